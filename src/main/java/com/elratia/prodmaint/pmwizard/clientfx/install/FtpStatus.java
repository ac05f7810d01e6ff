/*
 * Holds the observable state of an install run for JavaFX views to bind to or listen on: a status
 * message and message log, progress as work done against a maximum, host and node address strings,
 * and boolean flags for pausing, cancelling, upload completion and restore completion. Each value
 * sits in its own property, so changing it notifies the listeners bound to it.
 */
package com.elratia.prodmaint.pmwizard.clientfx.install;

import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FtpStatus {
    private StringProperty message = new SimpleStringProperty("");
    /**
     * The getter and addMessage both reach this same list instance, so list listeners see
     * additions made either way.
     */
    public ObservableList<WizardMessage> messageList = FXCollections.observableArrayList();
    /**
     * Both progress values start at 0.0 until set.
     */
    private DoubleProperty workDone = new SimpleDoubleProperty();
    private DoubleProperty max = new SimpleDoubleProperty();
    /**
     * Every flag starts false.
     */
    private BooleanProperty pauseNodeInstall = new SimpleBooleanProperty(false);
    /**
     * Both addresses start as an empty string rather than null, so the getters return "" until a
     * setter runs.
     */
    private StringProperty hostAddress = new SimpleStringProperty("");
    private StringProperty nodeAddress = new SimpleStringProperty("");
    private BooleanProperty cancelInstall = new SimpleBooleanProperty(false);
    private BooleanProperty uploadComplete = new SimpleBooleanProperty(false);
    private BooleanProperty restoreComplete = new SimpleBooleanProperty(false);

    public StringProperty messageProperty() {
        return message;
    }

    public ObservableList<WizardMessage> getMessageList() {
        return messageList;
    }
    
    public void addMessage(WizardMessage message) {
        messageList.add(message);
    }

    public DoubleProperty workDoneProperty() {
        return workDone;
    }

    public DoubleProperty maxProperty() {
        return max;
    }

    public BooleanProperty pauseNodeInstallProperty() {
        return pauseNodeInstall;
    }
    
    public StringProperty hostAddressProperty() {
        return hostAddress;
    }

    public StringProperty nodeAddressProperty() {
        return nodeAddress;
    }

    public String getHostAddress() {
        return hostAddressProperty().get();
    }
    
    public String getNodeAddress() {
        return nodeAddressProperty().get();
    }

    /**
     * Setting through the property notifies its change listeners only when the new value differs
     * from the old.
     */
    public void setHostAddress(String hostAddress) {
        hostAddressProperty().set(hostAddress);
    }
    
    public void setNodeAddress(String nodeAddress) {
        nodeAddressProperty().set(nodeAddress);
    }
    
    public BooleanProperty cancelInstallProperty() {
        return cancelInstall;
    }

    public BooleanProperty uploadCompleteProperty() {
        return uploadComplete;
    }
    
    public BooleanProperty restoreCompleteProperty() {
        return restoreComplete;
    }
}
