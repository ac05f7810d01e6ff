/*
 * Lets the user pick one of three install choices and saves it right away. Each toggle carries an
 * index into the load selection list. Selecting a toggle copies that entry into ftpProps as the
 * silo and writes the properties out through FTPPropertiesDA. Moving to the connection screen goes
 * through the MainPresenter held by PreselectorView.
 */
package com.elratia.prodmaint.pmwizard.clientfx.preselector;

import com.elratia.prodmaint.pmwizard.access.FTPPropertiesDA;
import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.application.DisplayScale;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.text.Text;

public class PreselectorPresenter extends ScreenController implements Initializable {

    @FXML
    private Text txtInstructions;

    @FXML
    private ToggleButton btnConsolidatorOnly;

    @FXML
    private ToggleButton btnEndPointOnly;

    @FXML
    private ToggleButton btnBoth;

    @FXML
    private Button btnNext;

    @FXML
    private Button btnCancel;

    @javax.inject.Inject
    PreselectorView preselectorView;

    @javax.inject.Inject
    ConnectionView connectionView;

    // Initializes the controller class.
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Minimum width is five times DisplayScale.getEm(), so buttons grow with the display
        // scale.
        navButtons.setButtonMinWidth(5 * DisplayScale.getEm());

        // use the toggle data to relate to toggle position in the load selection list
        btnEndPointOnly.setUserData(2);
        btnConsolidatorOnly.setUserData(1);
        btnBoth.setUserData(0);

        ToggleGroup group = new ToggleGroup();
        btnConsolidatorOnly.setToggleGroup(group);
        btnEndPointOnly.setToggleGroup(group);
        btnBoth.setToggleGroup(group);
        // Needs ftpProps' load selection list to be non-null with at least three entries, because
        // indexes 0 to 2 are read here.
        group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
                if (new_toggle != null) { // is null when toggled to reset to nothing selected.
                    // For example, choosing btnEndPointOnly stores entry 2 of the list as the
                    // silo.
                    ftpProps.setSilo(ftpProps.getLoadSelectionList()[(int) new_toggle.getUserData()]); // set the new silo choice
                    // write the updated settings now.
                    FTPPropertiesDA fileAccess = new FTPPropertiesDA();
                    // Every non-null selection is persisted immediately, each time with a fresh
                    // FTPPropertiesDA.
                    fileAccess.setFileProps(ftpProps);
                }
            }
        });

        // This first selection fires the listener, so the silo is set to entry 0 and saved before
        // the deselect below.
        group.selectToggle(btnBoth); // select a default choice
        // Deselecting fires the listener with null, which it ignores, so the saved silo stays at
        // entry 0 while no button appears chosen.
        group.selectToggle(null); // Then deselect it, so nothing is selected.

    }

    @FXML
    public void gotoConnection() {
        // Depends on MainPresenter.initialize having given preselectorView its parent; before that
        // getParent returns null.
        preselectorView.getParent().setScreen(connectionView.getView());
    }

}
