/*
 * Saves the wizard's FTP settings to the "PMWIZ" application configuration and runs the install as
 * a JavaFX Task tied to an FtpStatus. When the task runs, it first saves the settings. It then
 * attaches listeners that copy progress, messages, the message list and pause requests from the
 * FtpStatus into the task. Next it resets the status counters and hands the status to the shared
 * FTPProperties to do the work. A cancelled task stops the install only through the status's
 * cancel flag, which the next status event sets.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallService {

    private static Logger logger = LogManager.getLogger(InstallService.class);

    /**
     * One shared settings object is used twice: saveFTPProperties persists it, and each
     * InstallTask passes its FtpStatus to its start method.
     */
    @Inject
    FTPProperties ftpProps;

    @PostConstruct
    public void init() {

    }

    @PreDestroy
    public void cleanup() {

    }

    /**
     * A JavaFX Task can run only once, so each install run needs a fresh task from this method,
     * bound to the given status.
     */
    public InstallTask installTask(FtpStatus ftpStatus) {
        return new InstallTask(ftpStatus);
    }

    /**
     * Writes each setting under a fixed key only when it holds a usable value; settings that are
     * absent or blank leave their keys untouched by this call.
     */
    public void saveFTPProperties() {
        IApplicationConfigManager config;

        config = CommonMRHelper.getApplicationConfigManager("PMWIZ");

        // With no configuration manager the method returns without saving and without reporting
        // anything.
        if (config == null) {
            return;
        }

        try {
            if (ftpProps.getFileName() != null && ftpProps.getFileName().length() > 0) {
                config.setProperty("FILENAME", ftpProps.getFileName());
            }
            if (ftpProps.getSystemList().length > 0) {
                config.setPropertyArray("SYSTEMLIST", ftpProps.getSystemList());
            }
            if (ftpProps.getSystem() != null && !ftpProps.getSystem().equals("")) {
                config.setProperty("CURRENTSYSTEM", ftpProps.getSystem().trim());
            }
            // User and directory are written whenever they are non-null, even if empty, unlike the
            // file name and ASP group checks.
            if (ftpProps.getUserID() != null) {
                config.setProperty("CURRENTUSER", ftpProps.getUserID());
            }
            if (ftpProps.getDirectory() != null) {
                config.setProperty("CURRENTDIR", ftpProps.getDirectory());
            }
            // A port of 0 counts as unset and is not written.
            if (ftpProps.getFtpPort() != 0) {
                config.setProperty("CURRENTPORT", Integer.toString(ftpProps.getFtpPort()));
            }
            // The ASP group and save-file library must contain non-blank text, but they are stored
            // untrimmed.
            if (ftpProps.getAspGroup() != null && ftpProps.getAspGroup().trim().length() > 0) {
                config.setProperty("ASPGROUP", ftpProps.getAspGroup());
            }
            if (ftpProps.getSaveFileLibrary() != null && ftpProps.getSaveFileLibrary().trim().length() > 0) {
                config.setProperty("SAVEFILELIB", ftpProps.getSaveFileLibrary());
            }
            // The library list is written only with two or more entries; a one-entry list such as
            // ["QGPL"] is not stored here.
            if (ftpProps.getSaveFileLibList() != null && ftpProps.getSaveFileLibList().length > 1) {
                config.setPropertyArray("SAVEFILELIBLIST", ftpProps.getSaveFileLibList());
            }
            // Both flags are always written, as the strings "true" or "false".
            config.setProperty("XFRONLY", Boolean.toString(ftpProps.isSaveFilesOnly()));
            config.setProperty("DLTCDRATEND", Boolean.toString(ftpProps.isSaveCDRLibraryAtEnd()));
            if (ftpProps.getASPList().length > 0) {
                config.setPropertyArray("ASPLIST", ftpProps.getASPList());
            }
        } catch (Throwable t) {
            // Any failure from the config manager is wrapped with its cause; when thrown inside
            // call() it fails the task, so failed() runs.
            throw new RuntimeException("Unable to save settings.", t);
        }
    }

    /**
     * The result is true once the settings object's start returns, or earlier, via updateValue,
     * when a pause is requested.
     */
    public class InstallTask extends Task<Boolean> {

        private FtpStatus ftpStatus;
        /**
         * Rebuilt in full from the status's list on every change, for views that observe this
         * task's messages.
         */
        private ObservableList<WizardMessage> messageList = FXCollections.observableArrayList();
        private BooleanProperty uploadComplete = new SimpleBooleanProperty(false);
        private BooleanProperty restoreComplete = new SimpleBooleanProperty(false);

        public InstallTask(FtpStatus ftpStatus) {
            this.ftpStatus = ftpStatus;
            // Bound one-way, so these mirror the status; calling set on them while bound throws.
            uploadComplete.bind(ftpStatus.uploadCompleteProperty());
            restoreComplete.bind(ftpStatus.restoreCompleteProperty());
        }

        public BooleanProperty uploadCompleteProperty() {
            return uploadComplete;
        }

        public BooleanProperty restoreCompleteProperty() {
            return restoreComplete;
        }

        @Override
        protected Boolean call() throws Exception {
            // Saving comes before any listener is attached, so a save failure ends the task before
            // the install starts.
            InstallService.this.saveFTPProperties();

            ftpStatus.workDoneProperty().addListener(new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> ov, Number old_val, Number workDone) {
                    // Progress is workDone over the status's current max, read each time the value
                    // changes.
                    updateProgress(workDone.doubleValue(), ftpStatus.maxProperty().get());
                    // Cancelling the task does not interrupt start directly; it is passed on by
                    // raising the status's cancel flag at the next event.
                    if (InstallTask.this.isCancelled()) {
                        ftpStatus.cancelInstallProperty().set(true);
                    }
                }
            });

            ftpStatus.messageProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> ov, String old_val, String message) {
                    updateMessage(message);
                    if (InstallTask.this.isCancelled()) {
                        ftpStatus.cancelInstallProperty().set(true);
                    }
                }
            });

            ftpStatus.messageList.addListener(new ListChangeListener() {
                @Override
                public void onChanged(ListChangeListener.Change c) {
                    // Ignores the change details and copies the whole list, so removals and
                    // reorders are reflected too.
                    messageList.clear();
                    ObservableList<WizardMessage> list = ftpStatus.getMessageList();
                    for (WizardMessage message : list) {
                        messageList.add(message);
                    }
                    if (InstallTask.this.isCancelled()) {
                        ftpStatus.cancelInstallProperty().set(true);
                    }
                }
            });

            ftpStatus.pauseNodeInstallProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean pause) {
                    // Only a change to true acts; clearing the pause flag does nothing here.
                    if (pause) {
                        updateValue(true);
                        if (InstallTask.this.isCancelled()) {
                            ftpStatus.cancelInstallProperty().set(true);
                        }
                    }
                }
            });

            // Max is reset before workDone so that, if the workDone listener fires on the reset,
            // it reads the cleared max.
            ftpStatus.maxProperty().set(0);
            ftpStatus.workDoneProperty().set(0);
            ftpProps.start(ftpStatus);

            return true;
        }

        public ObservableList<WizardMessage> messageListProperty() {
            return messageList;
        }

        /**
         * These three callbacks run on the FX thread after call() ends and replace the last
         * forwarded message with a final status line.
         */
        @Override
        protected void succeeded() {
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
