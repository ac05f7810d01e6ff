/*
 * Drives the install-options screen. initialize binds the install and stage button texts to
 * resource patterns filled from ftpProps, decides which system-value and end-subsystem notes are
 * visible, and sets up the initial focus. The button handlers then set ftpProps' saveFilesOnly
 * flag and switch the parent presenter's screen. The install text is picked three ways: a
 * pre-checker pattern for save file NETCHECK11, an ASP pattern for ASP-enabled products, or a
 * plain pattern. Each handler resets focusedOnceAlready, so the focus redirect can happen again
 * when the screen returns.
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

public class InstallOptionsPresenter extends ScreenController implements Initializable {

	@FXML private VBox vboxButtons;
	@FXML private Button btnInstallStandard, btnStageStandard, btnCancel, btnNext, btnBack;
	@FXML private Text txtInstallStandard, txtStageStandard;
	@FXML private Group sysValText, ptSysValText, seqSysValText, endSbsText;
	@FXML private Text ptSysValText06;

	private StringProperty installButtonText = new SimpleStringProperty("");
	private StringProperty stageButtonText = new SimpleStringProperty("");

	@Inject ConnectionView connectionView;
	@Inject InstallOptionsView installOptionsView;

	/**
	 * Ensures the install button passes focus to the stage button only once per visit.
	 */
	private boolean focusedOnceAlready = false;
	
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Buttons are at least five em wide, so they scale with the display.
		navButtons.setButtonMinWidth(5 * DisplayScale.getEm());
		
		// when only staging save files, move the initial focus to the stage button
		btnInstallStandard.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean focused) {
				// Any focus change on the install button triggers this, gained or lost; the flag
				// keeps later changes from pulling focus away again.
				if (ftpProps.isSaveFilesOnly() && !focusedOnceAlready) {
					btnStageStandard.requestFocus();
					focusedOnceAlready = true;
				}
				
			}
		});
		
		// dynamically change text on button for bundle install type
		if (ftpProps.getFilePropsProductSaveFile().equals("NETCHECK11")) { // special case for PRECHECKER
			// Only the system name is a dependency; product and relmod are read on each recompute
			// but changes to them alone do not refresh the text.
			installButtonText.bind(Bindings.createStringBinding(
					() -> MessageFormat.format(resourceBundle.getString("runPreChecker"),
							ftpProps.getFilePropsProduct(),
							ftpProps.getFilePropsRelmod(),
							ftpProps.systemNameProperty().get()),
					 ftpProps.systemNameProperty()));
		} else if (ftpProps.isAspEnabledProduct()) {
			// The ASP group is also a dependency, so the text updates when either the system or
			// the group changes.
			installButtonText.bind(Bindings.createStringBinding(
					() -> MessageFormat.format(resourceBundle.getString("installWithAsp"),
							ftpProps.getFilePropsProduct(),
							ftpProps.getFilePropsRelmod(),
							ftpProps.systemNameProperty().get(),
							ftpProps.aspGroupProperty().get()),
					 ftpProps.systemNameProperty(),
					 ftpProps.aspGroupProperty()));
		} else {
			installButtonText.bind(Bindings.createStringBinding(
					() -> MessageFormat.format(resourceBundle.getString("installWithoutAsp"),
							ftpProps.getFilePropsProduct(),
							ftpProps.getFilePropsRelmod(),
							ftpProps.systemNameProperty().get()),
					 ftpProps.systemNameProperty()));
		} 
		
		txtInstallStandard.textProperty().bind(installButtonText);
		
		stageButtonText.bind(Bindings.createStringBinding(
				() -> MessageFormat.format(resourceBundle.getString("stageButtonText"),
						ftpProps.getFilePropsProduct(),
						ftpProps.getFilePropsRelmod(),
						ftpProps.systemNameProperty().get()),
				 ftpProps.systemNameProperty()));
		
		txtStageStandard.textProperty().bind(stageButtonText);
		
		// All four notes stay hidden unless the value below matches.
		BooleanProperty showHSSysvalText = new SimpleBooleanProperty(false);
		BooleanProperty showPTSysvalText = new SimpleBooleanProperty(false);
		BooleanProperty showSEQSysvalText = new SimpleBooleanProperty(false);
		BooleanProperty showPTNSSysvalText = new SimpleBooleanProperty(false);
	   
	    try {
	    	// A null sysValText throws at the first equals, leaving every flag false; for "ns",
	    	// both the pt group and ptSysValText06 become visible.
	    	showHSSysvalText.set(ftpProps.getSysValText().equals("rbt"));
	    	showPTSysvalText.set(ftpProps.getSysValText().equals("pt") || ftpProps.getSysValText().equals("ns"));
	    	showPTNSSysvalText.set(ftpProps.getSysValText().equals("ns"));
	    	showSEQSysvalText.set(ftpProps.getSysValText().equals("seq"));
	    }
	    catch (NullPointerException npe) {
	    	System.out.println("No system value text to display.");
	    }
	    
		// hide the sysVal text unless the product is one being tracked
		sysValText.visibleProperty().bind(showHSSysvalText);    
		seqSysValText.visibleProperty().bind(showSEQSysvalText);
		ptSysValText.visibleProperty().bind(showPTSysvalText);
		ptSysValText.visibleProperty().bind(showPTSysvalText);
		ptSysValText06.visibleProperty().bind(showPTNSSysvalText);

		BooleanProperty showEndSbsText = new SimpleBooleanProperty(false);

		try {
			// A missing end-subsystem value throws here and leaves the note hidden.
			showEndSbsText.set(ftpProps.getEndsbs());
		} catch (NullPointerException npe) {
			// then don't show it
		}
		
	    endSbsText.visibleProperty().bind(showEndSbsText);

	}

	@FXML
	private void goToConnection(ActionEvent event) {
		installOptionsView.getParent().setScreen(connectionView.getView());
		focusedOnceAlready = false;
	}

	@FXML
	private void goToInstall(ActionEvent event) {
		// False selects a full install rather than staging; saveFTPProperties later stores this
		// flag as XFRONLY.
		ftpProps.setSaveFilesOnly(false);
		// A new InstallView is created on each visit rather than reused.
		InstallView installView = new InstallView();
		installOptionsView.getParent().setScreen(installView.getView());
		focusedOnceAlready = false;
	}

	@FXML
	private void goToStage(ActionEvent event) {
		// True selects staging of save files only, which also makes the install button redirect
		// focus to the stage button on later visits.
		ftpProps.setSaveFilesOnly(true);
		InstallView installView = new InstallView();
		connectionView.getParent().setScreen(installView.getView());
		focusedOnceAlready = false;
	}
}
