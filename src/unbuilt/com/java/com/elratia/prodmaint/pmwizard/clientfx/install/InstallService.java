/*
 * Saves the wizard's FTP settings into the PMWIZ application configuration and runs the install as
 * a JavaFX Task. installTask wraps an FtpStatus in an InstallTask. Its call first saves the
 * settings, then adds listeners that copy the status's progress, message, message list and pause
 * state onto the task, resets max and work done to zero, and passes the status to ftpProps.start.
 * Cancelling the task reaches the status only through those listeners, which set cancelInstall on
 * the status's next change. Saving and installing both use the injected ftpProps.
 */
package com.elratia.prodmaint.pmwizard.clientfx.install;

import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.log4j.Logger;

public class InstallService {
	private static Logger logger = Logger.getLogger(InstallService.class);

	@Inject FTPProperties ftpProps;

	@PostConstruct
	public void init() {

	}

	@PreDestroy
	public void cleanup() {

	}
	
	public InstallTask installTask(FtpStatus ftpStatus) {
		return new InstallTask(ftpStatus);
	}

	public void saveFTPProperties() {

		IApplicationConfigManager configManager = null;

		configManager = CommonMRHelper.getApplicationConfigManager("PMWIZ");

		// With no PMWIZ config manager, nothing is saved and no error is raised.
		if (configManager == null) {
			return;
		}

		try {

			// Each optional field is written only when it holds a value, so empty fields are
			// skipped rather than stored as blanks.
			if ((ftpProps.getFileName() != null) && (ftpProps.getFileName().length() > 0)) {
				configManager.setProperty("FILENAME", ftpProps.getFileName());
			}

			if (ftpProps.getSystemList().length > 0) {
				configManager.setPropertyArray("SYSTEMLIST", ftpProps.getSystemList());
			}

			if ((ftpProps.getSystem() != null) && (!ftpProps.getSystem().equals(""))) {
				// Only the system name is trimmed before it is stored.
				configManager.setProperty("CURRENTSYSTEM", ftpProps.getSystem().trim());
			}

			if (ftpProps.getUserID() != null) {
				configManager.setProperty("CURRENTUSER", ftpProps.getUserID());
			}

			if (ftpProps.getDirectory() != null) {
				configManager.setProperty("CURRENTDIR", ftpProps.getDirectory());
			}

			// A port of 0 counts as unset and is not stored.
			if (ftpProps.getFtpPort() != 0) {
				configManager.setProperty("CURRENTPORT", Integer.toString(ftpProps.getFtpPort()));
			}

			if ((ftpProps.getAspGroup() != null) && (ftpProps.getAspGroup().trim().length() > 0)) {
				configManager.setProperty("ASPGROUP", ftpProps.getAspGroup());
			}

			if ((ftpProps.getSaveFileLibrary() != null) && (ftpProps.getSaveFileLibrary().trim().length() > 0)) {
				configManager.setProperty("SAVEFILELIB", ftpProps.getSaveFileLibrary());
			}

			// A list with a single entry is not stored; it needs at least two.
			if ((ftpProps.getSaveFileLibList() != null) && (ftpProps.getSaveFileLibList().length > 1)) {
				configManager.setPropertyArray("SAVEFILELIBLIST", ftpProps.getSaveFileLibList());
			}

			// Both flags are written on every save, whether true or false.
			configManager.setProperty("XFRONLY", Boolean.toString(ftpProps.isSaveFilesOnly()));

			configManager.setProperty("DLTCDRATEND", Boolean.toString(ftpProps.isSaveCDRLibraryAtEnd()));

			if (ftpProps.getASPList().length > 0) {
				configManager.setPropertyArray("ASPLIST", ftpProps.getASPList());
			} 
		} catch (Throwable t) {
			// Any Throwable, including Errors, is rethrown unchecked; inside InstallTask.call this
			// fails the task before any FTP work starts.
			throw new RuntimeException("Unable to save settings.", t);
		}
	}

	/**
	 * Mirrors an FtpStatus onto the task's progress, message, value and properties so the UI can
	 * observe one Task.
	 */
	public class InstallTask extends Task<Boolean> {
		private FtpStatus ftpStatus;
		/**
		 * A copy of the status's message list, rebuilt in full on every change.
		 */
		private ObservableList<WizardMessage> messageList = FXCollections.observableArrayList();
		private BooleanProperty uploadComplete = new SimpleBooleanProperty(false);
		private BooleanProperty restoreComplete = new SimpleBooleanProperty(false);

		public InstallTask(FtpStatus ftpStatus) {
			this.ftpStatus = ftpStatus;
			// Binding makes these follow the status; calling set on them directly would throw
			// while bound.
			uploadComplete.bind(ftpStatus.uploadCompleteProperty());
			restoreComplete.bind(ftpStatus.restoreCompleteProperty());
		}

		public BooleanProperty uploadCompleteProperty() {
			return uploadComplete;
		}

		public BooleanProperty restoreCompleteProperty() {
			return restoreComplete;
		}

		/**
		 * The listeners are added before max and workDone are reset, so if workDone was nonzero
		 * the reset itself reports zero progress.
		 */
		@Override
		protected Boolean call() throws Exception {

			// Save the settings from the wizard to the file
			saveFTPProperties();

			// update the progress if ftpStatus workDone changes
			ftpStatus.workDoneProperty().addListener(new ChangeListener<Number>() {

				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number workDone) {
					// For example, workDone 25 with max 100 reports progress 0.25.
					updateProgress(workDone.doubleValue(), ftpStatus.maxProperty().get());
					// A cancelled task is passed on to the status only when it next reports a
					// change, by setting cancelInstall.
					if (isCancelled()) {
						ftpStatus.cancelInstallProperty().set(true);
					}
				}
			});
			
			// update the message
			ftpStatus.messageProperty().addListener(new ChangeListener<String>() {

				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String message) {
					updateMessage(message);
					if (isCancelled()) {
						ftpStatus.cancelInstallProperty().set(true);
					}
				}
			});
			
			ftpStatus.messageList.addListener(new ListChangeListener<WizardMessage>() {

				@Override
				public void onChanged(javafx.collections.ListChangeListener.Change<? extends WizardMessage> change) {
					// The whole list is cleared and copied again, whatever kind of change
					// occurred.
					messageList.clear();
					ObservableList<WizardMessage> list = ftpStatus.getMessageList();
					for (WizardMessage message : list) {
						messageList.add(message);
					}
					
					if (isCancelled()) {
						ftpStatus.cancelInstallProperty().set(true);
					}
				}
			});
			
			ftpStatus.pauseNodeInstallProperty().addListener(new ChangeListener<Boolean>() {

				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean pause) {
					// Only a change to true publishes the task value; a change back to false does
					// nothing here.
					if (pause) {
						updateValue(true);
						if (isCancelled()) {
							ftpStatus.cancelInstallProperty().set(true);
						}
					}
				}
			});

			// Make sure the ftp is set to 0 before starting
			ftpStatus.maxProperty().set(0d);
			ftpStatus.workDoneProperty().set(0d);

			// call returns true once start returns; if start throws, the task fails and failed()
			// runs.
			ftpProps.start(ftpStatus);
			return true;
		}
		
		public ObservableList<WizardMessage> messageListProperty() {
			return messageList;
		}

		@Override
		protected void succeeded() {
			// super runs first, then the message is replaced with the final status text.
			super.succeeded();
			updateMessage("Process completed successfully.");
			logger.info("Process completed successfully.");
		}

		@Override
		protected void cancelled() {
			super.cancelled();
			updateMessage("Process cancelled.");
			logger.info("Process cancelled.");
		}

		@Override
		protected void failed() {
			super.failed();
			updateMessage("Process failed.");
			logger.error("Process failed.");
		}
	}

}
