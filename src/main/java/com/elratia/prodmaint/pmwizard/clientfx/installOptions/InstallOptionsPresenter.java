/*
 * Drives the install-options screen. It builds the install and stage labels from resource-bundle
 * patterns filled with the product, release and system name, and they update live as the bound
 * system name or ASP group changes. It shows or hides notes according to the settings'
 * system-value code and the end-subsystem flag. Its buttons go back to the connection screen, or
 * open a new install view with the saveFilesOnly flag chosen as full install or stage-only.
 */
package com.elratia.prodmaint.pmwizard.clientfx.installOptions;

import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.application.DisplayScale;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.install.InstallView;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallOptionsPresenter extends ScreenController implements Initializable {

    private static Logger logger = LogManager.getLogger(InstallOptionsPresenter.class);

    @FXML
    private VBox vboxButtons;

    @FXML
    private Button btnInstallStandard;
    @FXML
    private Button btnStageStandard;

    @FXML
    private Button btnCancel;
    @FXML
    private Button btnNext;
    @FXML
    private Button btnBack;

    @FXML
    private Text txtInstallStandard;
    @FXML
    private Text txtStageStandard;

    @FXML
    private Group sysValText;
    @FXML
    private Group ptSysValText;
    
    @FXML
    private Text ptSysValText06;
    
    @FXML
    private Group seqSysValText;

    @FXML
    private Group endSbsText;

    private StringProperty installButtonText = new SimpleStringProperty("");
    private StringProperty stageButtonText = new SimpleStringProperty("");

    @Inject
    ConnectionView connectionView;
    @Inject
    InstallOptionsView installOptionsView;

    /**
     * Makes the stage-button focus redirect happen once per visit; each navigation handler clears
     * it so the next visit redirects again.
     */
    private boolean focusedOnceAlready = false;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Sets the navigation buttons' minimum width to five em, so it follows the display scale.
        navButtons.setButtonMinWidth( 5.0 * DisplayScale.getEm() );

        // When only staging save files, move focus to the stage button the first time
        btnInstallStandard.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean focused) {
                // Fires on any focus change of the install button, gain or loss, and redirects
                // only in stage-only mode, which goStage sets.
                if (ftpProps.isSaveFilesOnly() && !focusedOnceAlready) {
                    btnStageStandard.requestFocus();
                    focusedOnceAlready = true;
                }
            }
        });
        // When the product save file is NETCHECK11, the install label uses the runPreChecker
        // pattern instead of an install pattern.
        if (ftpProps.getFilePropsProductSaveFile().equals("NETCHECK11")) {
            // Only the system name is a dependency, so product and release values are read at
            // recompute but their changes alone do not refresh the label.
            installButtonText.bind(Bindings.createStringBinding(
                () -> MessageFormat.format(rb.getString("runPreChecker"),
                    ftpProps.getFilePropsProduct(),ftpProps.getFilePropsRelmod(),ftpProps.systemNameProperty().get()), ftpProps.systemNameProperty()));
        } else {
                // ASP-enabled products get the ASP group as the fourth pattern argument ({3}), and
                // the label also recomputes when the group changes.
                if (ftpProps.isAspEnabledProduct()) {
                    installButtonText.bind(Bindings.createStringBinding(
                            () -> MessageFormat.format(rb.getString("installWithAsp"),
                                    ftpProps.getFilePropsProduct(), ftpProps.getFilePropsRelmod(),
                                    ftpProps.systemNameProperty().get(), ftpProps.aspGroupProperty().get()),
                            ftpProps.systemNameProperty(), ftpProps.aspGroupProperty()));
                } else {
                    installButtonText.bind(Bindings.createStringBinding(
                            () -> MessageFormat.format(rb.getString("installWithoutAsp"),
                                    ftpProps.getFilePropsProduct(), ftpProps.getFilePropsRelmod(),
                                    ftpProps.systemNameProperty().get()), ftpProps.systemNameProperty()));
                }
            }

        txtInstallStandard.textProperty().bind(installButtonText);

        stageButtonText.bind(Bindings.createStringBinding(
                () -> MessageFormat.format(rb.getString("stageButtonText"),
                        ftpProps.getFilePropsProduct(),ftpProps.getFilePropsRelmod(),ftpProps.systemNameProperty().get()), ftpProps.systemNameProperty()));

        txtStageStandard.textProperty().bind(stageButtonText);
        
        // All flags start false, so an unknown or missing code hides every note.
        BooleanProperty showHSSysvalText = new SimpleBooleanProperty(false);
        BooleanProperty showPTSysvalText = new SimpleBooleanProperty(false);
        BooleanProperty showSEQSysvalText = new SimpleBooleanProperty(false);
        BooleanProperty showPTNSSysvalText = new SimpleBooleanProperty(false);

        try {
            // Code "ns" shows the pt group plus its extra line: "pt" gives the group only, "ns"
            // gives the group and ptSysValText06.
            showHSSysvalText.set(ftpProps.getSysValText().equals("rbt"));
            showPTSysvalText.set(ftpProps.getSysValText().equals("pt") || ftpProps.getSysValText().equals("ns"));
            showPTNSSysvalText.set(ftpProps.getSysValText().equals("ns"));
            showSEQSysvalText.set(ftpProps.getSysValText().equals("seq"));
        } catch (NullPointerException npe) {
            logger.debug("No system value text to display.");
        }
        
        sysValText.visibleProperty().bind(showHSSysvalText);
        seqSysValText.visibleProperty().bind(showSEQSysvalText);

        ptSysValText.visibleProperty().bind(showPTSysvalText);
        ptSysValText.visibleProperty().bind(showPTSysvalText);
        ptSysValText06.visibleProperty().bind(showPTNSSysvalText);

        BooleanProperty showEndSbsText = new SimpleBooleanProperty(false);

        try {
            // If reading the flag throws NullPointerException, the end-subsystem note stays
            // hidden.
            showEndSbsText.set(ftpProps.getEndsbs());
        } catch (NullPointerException npe) {
            logger.debug("Subsystem will not be ended.");
        }

        endSbsText.visibleProperty().bind(showEndSbsText);
    }

    @FXML
    private void goToConnection(ActionEvent event) {
        logger.debug("Back option selected. Returning to connection view...");
        // Returns through the parent container shared by the screens.
        installOptionsView.getParent().setScreen(connectionView.getView());
        focusedOnceAlready = false;
    }

    @FXML
    private void goToInstall(ActionEvent event) {
        // False marks a full install; the install service saves this flag as XFRONLY when its task
        // starts.
        ftpProps.setSaveFilesOnly(false);
        InstallView installView = new InstallView();
        logger.debug("Install option selected.  Installing to system " + ftpProps.getSystem() + ":" + ftpProps.getAspGroup());
        installOptionsView.getParent().setScreen(installView.getView());
        focusedOnceAlready = false;
    }

    @FXML
    private void goToStage(ActionEvent event) {
        // True marks stage-only, which is also what makes the focus listener move focus to the
        // stage button on a later visit.
        ftpProps.setSaveFilesOnly(true);
        InstallView installView = new InstallView();
        logger.debug("Stage option selected.  Staging to system " + ftpProps.getSystem() );
        connectionView.getParent().setScreen(installView.getView());
        focusedOnceAlready = false;
    }

}
