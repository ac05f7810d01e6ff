package com.elratia.common.core.console;

import com.elratia.common.core.busobj.IMessage;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Date;

/**
 * A message received through the console.
 */
public class ConsoleMessage extends Proxy implements IMessage {

	private static final long serialVersionUID = 7402246311378213694L;

    /**
     * Keyed by the class itself, while ClientProxy keys its handler by class name.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConsoleMessage.class);


    // Console information ##############################################################
    /**
     *  The Enterprise Console message type of the console message.
     */
    private String messageType;
    /**
     *  The MS Sys Mgmt alert option of the console message.
     */
    private String messageAlertOption;

    /**
     *  The Enterprise Console message set condition met of the console message.
     */
    private String messageSetConditionMet;
    /**
     *  The Enterprise Console message status of the console message.
     */
    private String messageStatus;

    /**
     *  The Enterprise Console system that the message comes from
     *  (not necessarily the same as messageCenterName).
     */
    private String systemName;

    /**
     *  The MS Sys Mgmt system that created the alert.
     */
    private String createdSystem;

    private String messageDataExistenceIndicator;

    /**
     * Raw key bytes. ConsoleMessageDM.get looks a message up by these bytes together with a client
     * id.
     */
    private byte[] messageKey;


    // Replies ############################################################################
    /**
     *  The Enterprise Console reply value.
     */
    private String replyValue;

    /**
     *  The date and time of when a reply was sent to the message.
     */
    private Date replyDate;
    /**
     *  The job name of the job which sent the reply.
     */
    private String replyJobName;
    /**
     *  The job number of the job which sent the reply.
     */
    private String replyJobNumber;
    /**
     *  The user name of the user which sent the reply.
     */
    private String replyUserName;
    /**
     *  The system which the reply was sent from.
     */
    private String replySystem;
    /**
     *  The Enterprise Console reply message set number of the console message.
     */
    private int replyMessageSetNumber;


    // MS Message information
    private int messageDataLength;
    /**
     * Kept separately from messageDataLength. Nothing checks one against the other.
     */
    private int messageReceivedLength;
    private String sendingProgramStatement;
    private String assignedMessageGroup;

    /**
     * Kept separately from messageMilliseconds. Setting the date does not change the millisecond
     * field.
     */
    private Date messageDate;
    /** The format of the message date. **/
    private int messageDateSystemFormat;
    private String messageFile;

    /**
     *  The millisecond portion of the date when the message was created.
     */
    private int messageMilliseconds;

    /**
     *  The name of the Enterprise Console message center that this value comes from.
     */
    private String messageCenterName;

    /**
     *  The MS Sys Mgmt message queue that the message was on within
     *  the <code>messageQueueLibrary</code> library.
     */
    private String messageQueue;

    /**
     *  The MS Sys Mgmt library that the message was on.
     */
    private String messageQueueLibrary;

    /**
     *  The MS Sys Mgmt message library that
     *  <code>messageFile</code> resides in.
     */
    private String messageFileLibrary;

    private String messageId;

    /**
     *  The message set that the message is classified as.
     */
    private String messageSet;

    /**
     *  The message group that the message is classified as.
     */
    private String messageGroup;

    /**
     *  The message set that the message is classified as,
     *  as represented by an integer.
     */
    private int messageSetNumber;

    /**
     *  The main message text.
     */
    private String messageText;

    /**
     *  Information that expands on the main message text.
     */
    private String secondLevelText;

    private String sendingProgramName;

    private String sendingUserName;

    private String sendingJobName;

    private String sendingJobNumber;

    private int messageSeverity;



    // ACCESSORS ##########################################################################


    /**
     *  Gets the messageType attribute of the ConsoleMessage object as a number,
     *  or -1 if it is not numeric.
     *
     * @return    The messageType value
     */
    public int getType() {
    	// Any parse failure gives -1, for example null, "" or " 5". "05" gives 5. A stored "-1"
    	// also gives -1, so it cannot be told apart from non-numeric text.
    	try{
    		return Integer.parseInt(messageType);
    	}catch(Exception E){
    		return -1;
    	}

    }

    public void setType(int newType) {
        // Stored as decimal text. setType(5) stores "5".
        setType(Integer.toString(newType));
    }

    /**
     *  Gets the replyStatus attribute of the ConsoleMessage object.
     *
     * @return    The replyStatus value
     */
    public String getReplyStatus() {
        // Always empty, because setReplyStatus does not keep its argument.
        return "";
    }

    public void setReplyStatus(String status) {
        // The reply status is not kept
        return;
    }

    public void setSeverity(int severity) {
        this.messageSeverity = severity;
    }

    /**
     *  Gets the severity attribute of the ConsoleMessage object.
     *
     * @return    The severity value
     */
    public int getSeverity() {
        return messageSeverity;
    }

    /**
     *  Gets the systemName attribute of the ConsoleMessage object
     *
     * @return    The systemName value
     */
    public String getSystem() {
        // Reads the same field as getSystemName.
        return systemName;
    }

    public void setSystem(String id) {
        // Same field as setSystemName. The last call of either wins.
        this.systemName = id;
    }

    /**
     * Set the createdSystem attribute of the ConsoleMessage object
     * The system that created the alert
     * @param createdSystem
     */
    public void setCreatedSystem(String createdSystem) {
        this.createdSystem = createdSystem;
    }

    /**
     * Get the createdSystem attribute of the ConsoleMessage object
     * The system that created the alert
     * @return   The createdSystem value
     */
    public String getCreatedSystem() {
        return createdSystem;
    }

    /**
     *  Gets the messageId attribute of the ConsoleMessage object
     *
     * @return    The messageId value
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     *  Sets the messageId attribute of the ConsoleMessage object
     */
    public void setMessageId(String id) {
        messageId = id;
    }

    /**
     *  Gets the firstLevelText attribute of the ConsoleMessage object
     *
     * @return    The firstLevelText value
     */
    public String getFirstLevelText() {
        // The first-level text is held in messageText.
        return messageText;
    }

    /**
     *  Gets the secondLevelText attribute of the ConsoleMessage object
     *
     * @return    The secondLevelText value
     */
    public String getSecondLevelText() {
        return secondLevelText;
    }

    /**
     * Set the secondLevelText attribute of the ConsoleMessage object
     * @param secondLevelText
     */
    public void setSecondLevelText(String secondLevelText) {
        this.secondLevelText = secondLevelText;
    }

    /**
     *  Sets the firstLevelText attribute of the ConsoleMessage object
     */
    public void setFirstLevelText(String newText) {
        messageText = newText;
    }

    /**
     *  Gets the sendingProgram attribute of the ConsoleMessage object
     *
     * @return    The sendingProgram value
     */
    public String getSendingProgram() {
        return sendingProgramName;
    }

    /**
     *  Sets the sendingProgram attribute of the ConsoleMessage object
     */
    public void setSendingProgram(String program) {
        sendingProgramName = program;
    }

    /**
     *  Sets the sendingUser attribute of the ConsoleMessage object
     */
    public void setSendingUser(String user) {
        sendingUserName = user;
    }

    /**
     *  Gets the sendingUser attribute of the ConsoleMessage object
     *
     * @return    The sendingUser value
     */
    public String getSendingUser() {
        return sendingUserName;
    }

    /**
     *  Gets the sendingJobName attribute of the ConsoleMessage object
     *
     * @return    The sendingJobName value
     */
    public String getSendingJobName() {
        return sendingJobName;
    }

    /**
     *  Sets the sendingJobName attribute of the ConsoleMessage object
     */
    public void setSendingJobName(String job) {
        sendingJobName = job;
    }

    /**
     *  Gets the sendingJobNumber attribute of the ConsoleMessage object
     *
     * @return    The sendingJobNumber value
     */
    public String getSendingJobNumber() {
        return sendingJobNumber;
    }

    /**
     *  Sets the sendingJobNumber attribute of the ConsoleMessage object
     */
    public void setSendingJobNumber(String jobNum) {
        sendingJobNumber = jobNum;
    }

    /**
     *  Gets the libraryName, which attribute is the same as
     *  <code>messageFileLibrary</code>, of the ConsoleMessage object
     *
     * @return    The libraryName value
     */
    public String getLibraryName() {
        // Returns messageFileLibrary, which is set through setMessageFileLibrary.
        return messageFileLibrary;
    }

    /**
     *  Sets the <code>messageFileLibrary</code> attribute of the ConsoleMessage object
     */
    public void setMessageFileLibrary(String file) {
        messageFileLibrary = file;
    }

    /**
     *  Gets the alertOption attribute of the ConsoleMessage object
     *
     * @return    The alertOption value
     */
    public String getAlertOption() {
        return messageAlertOption;
    }

    /**
     *  Sets the alertOption attribute of the ConsoleMessage object
     */
    public void setAlertOption(String alertOption) {
        messageAlertOption = alertOption;
    }

    /**
     *  Gets the messageQueue attribute of the ConsoleMessage object
     *
     * @return    The messageQueue value
     */
    public String getMessageQueue() {
        return messageQueue;
    }

    /**
     *  Sets the messageQueue attribute of the ConsoleMessage object
     */
    public void setMessageQueue(String queue) {
        messageQueue = queue;
    }

    /**
     *  Gets the messageQueueLibrary attribute of the ConsoleMessage object
     *
     * @return    The messageQueueLibrary value
     */
    public String getMessageQueueLibrary() {
        return messageQueueLibrary;
    }

    /**
     *  Sets the messageQueueLibrary attribute of the ConsoleMessage object
     */
    public void setMessageQueueLibrary(String library) {
        messageQueueLibrary = library;
    }

    /**
     *  Gets the messageDate attribute of the ConsoleMessage object
     *
     * @return    The messageDate value
     */
    public Date getMessageDate() {
        return messageDate;
    }

    /**
     *  Sets the messageDate attribute of the ConsoleMessage object
     */
    public void setMessageDate(Date date) {
        // Stored by reference. Later changes to the caller's Date show through here.
        messageDate = date;
    }

    //set/getMessageMilliseconds()

    /**
     * Set the messageMilliseconds attribute of the ConsoleMessage object
     * @param milliseconds
     */
    public void setMessageMilliseconds(int milliseconds) {
        this.messageMilliseconds= milliseconds;
    }

    /**
     * Get the messageMilliseconds attribute of the ConsoleMessage object
     */
    public int getMessageMilliseconds() {
        return messageMilliseconds;
    }

    // set/getMessageDateSystemFormat()

    /**
     * Set the messageDateSystemFormat attribute of the ConsoleMessage object
     * @param messageDateSystemFormat
     */
    public void setMessageDateSystemFormat(int messageDateSystemFormat) {
        this.messageDateSystemFormat= messageDateSystemFormat;
    }

    /**
     * Get the messageDateSystemFormat attribute of the ConsoleMessage object
     */
    public int getMessageDateSystemFormat() {
        return messageDateSystemFormat;
    }

    //set/get SystemName

    /**
     * Set the systemName attribute of the ConsoleMessage object
     * @param systemName
     */
    public void setSystemName(String systemName) {
        // Same field as setSystem.
        this.systemName = systemName;
    }

    /**
     * Get the systemName attribute of the ConsoleMessage object
     */
    public String getSystemName() {
        return this.systemName;
    }

    //set/get messageGroup

    /**
     * set the messageGroup attribute of the ConsoleMessage object
     * @param messageGroup
     */
    public void setMessageGroup(String messageGroup) {
        this.messageGroup = messageGroup;
    }

    /**
     * get the messageGroup attribute of the ConsoleMessage object
     */
    public String getMessageGroup() {
        return messageGroup;
    }

    //set/get messageSet

    /**
     * Set the messageSet attribute of the ConsoleMessage object
     * @param messageSet
     */
    public void setMessageSet(String messageSet) {
        this.messageSet = messageSet;
    }

    /**
     * Get the messageSet attribute of the ConsoleMessage object
     */
    public String getMessageSet() {
        return messageSet;
    }

    //set/get messageSetNumber

    /**
     * Set the messageSetNumber attribute of the ConsoleMessage object
     * @param messageSetNumber
     */
    public void setMessageSetNumber(int messageSetNumber) {
        // Not kept in step with messageSet. Each is set on its own.
        this.messageSetNumber = messageSetNumber;
    }

    /**
     * Get the messageSetNumber attribute of the ConsoleMessage object
     */
    public int getMessageSetNumber() {
        return messageSetNumber;
    }

    // set/getMessageSetConditionMet()

    /**
     * Set the messageSetConditionMet attribute of the ConsoleMessage object
     * @param messageSetConditionMet
     */
    public void setMessageSetConditionMet(String messageSetConditionMet) {
        this.messageSetConditionMet= messageSetConditionMet;
    }

    /**
     * Get the messageSetConditonMet attribute of the ConsoleMessage object
     */
    public String getMessageSetConditionMet() {
        return messageSetConditionMet;
    }

    // set/get MessageStatus

    /**
     * Set the messageStatus attribute of the ConsoleMessage object
     * @param messageStatus
     */
    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Get the messageStatus attribute of the ConsoleMessage object
     */
    public String getMessageStatus() {
        return messageStatus;
    }

    //set MessageType

    /**
     * Set the messageType attribute of the ConsoleMessage object
     * @param messageType
     */
    public void setType(String messageType) {
        // Stored as given, without checking that it is numeric. getType returns -1 for non-numeric
        // text.
        this.messageType = messageType;
    }

    //set/getMessageCenterName()

    /**
     * Set the messageCenterName attribute of the ConsoleMessage object
     * @param messageCenterName
     */
    public void setMessageCenterName(String messageCenterName) {
        this.messageCenterName= messageCenterName;
    }

    /**
     * Get the messageCenterName attribute of the ConsoleMessage object
     */
    public String getMessageCenterName() {
        return messageCenterName;
    }

    //set/getMessageFileName()

    /**
     * Set the messageFile attribute of the ConsoleMessage object
     * @param messageFile
     */
    public void setMessageFileName(String messageFile) {
        // Only the file name is held here. Its library is in messageFileLibrary.
        this.messageFile= messageFile;
    }

    /**
     * Get the messageFile attribute of the ConsoleMessage object
     */
    public String getMessageFileName() {
        return messageFile;
    }

    //set/getMessageDataLength()

    /**
     * Set the messageDataLength attribute of the ConsoleMessage object
     * @param messageDataLength
     */
    public void setMessageDataLength(int messageDataLength) {
        this.messageDataLength= messageDataLength;
    }

    /**
     * Get the messageDataLength attribute of the ConsoleMessage object
     */
    public int getMessageDataLength() {
        return messageDataLength;
    }

    //set/getMessageReceivedLength()

    /**
     * Set the messageReceivedLength attribute of the ConsoleMessage object
     * @param messageReceivedLength
     */
    public void setMessageReceivedLength(int messageReceivedLength) {
        this.messageReceivedLength= messageReceivedLength;
    }

    /**
     * Get the messageReceivedLength attribute of the ConsoleMessage object
     */
    public int getMessageReceivedLength() {
        return messageReceivedLength;
    }

    //set/getSendingProgramStatement()

    /**
     * Set the sendingProgramStatement  attribute of the ConsoleMessage object
     * @param sendingProgramStatement
     */
    public void setSendingProgramStatement(String sendingProgramStatement) {
        this.sendingProgramStatement= sendingProgramStatement;
    }

    /**
     * Get the sendingProgramStatement attribute of the ConsoleMessage object
     */
    public String getSendingProgramStatement() {
        return sendingProgramStatement;
    }

    //set/getAssignedMessageGroup()

    /**
     * Set the assignedMessageGroup attribute of the ConsoleMessage object
     * @param assignedMessageGroup
     */
    public void setAssignedMessageGroup(String assignedMessageGroup) {
        // A separate field from messageGroup. Neither setter changes the other.
        this.assignedMessageGroup= assignedMessageGroup;
    }

    /**
     * Get the AssignedMessageGroup attribute of the ConsoleMessage object
     */
    public String getAssignedMessageGroup() {
        return assignedMessageGroup;
    }

    //checkMessageDataExists Stuff

    /**
     * Set the messageDataExistenceIndicator attribute of the ConsoleMessage object
     * @param messageDataExistenceIndicator
     */
    public void setMessageDataExistenceIndicator(String messageDataExistenceIndicator) {
        this.messageDataExistenceIndicator= messageDataExistenceIndicator;
    }

    /**
     * Get the messageDataExistenceIndicator attribute of the ConsoleMessage object
     */
    public String getMessageDataExistenceIndicator() {
        return messageDataExistenceIndicator;
    }

    // Replies

    /**
     * Set the replyValue attribute of the ConsoleMessage object
     * @param replyValue
     */
    public void setReplyValue(String replyValue) {
        this.replyValue = replyValue;
    }

    /**
     * Get the replyValue attribute of the ConsoleMessage object
     */
    public String getReplyValue() {
        return replyValue;
    }

    /**
     * Set the replyDate attribute of the ConsoleMessage object
     * @param replyDate
     */
    public void setReplyDate(Date replyDate) {
        // Stored by reference, like messageDate.
        this.replyDate = replyDate;
    }

    /**
     * Get the replyDate attribute of the ConsoleMessage object
     */
    public Date getReplyDate() {
        return replyDate;
    }

    /**
     * Set the replyJobName attribute of the ConsoleMessage object
     * @param replyJobName
     */
    public void setReplyJobName(String replyJobName) {
        this.replyJobName = replyJobName;
    }

    /**
     * Get the replyJobName attribute of the ConsoleMessage object
     */
    public String getReplyJobName() {
        return replyJobName;
    }

    /**
     * Set the replyJobNumber attribute of the ConsoleMessage object
     * @param replyJobNumber
     */
    public void setReplyJobNumber(String replyJobNumber) {
        this.replyJobNumber = replyJobNumber;
    }

    /**
     * Get the replyJobNumber attribute of the ConsoleMessage object
     */
    public String getReplyJobNumber() {
        return replyJobNumber;
    }

    /**
     * Set the replyUserName attribute of the ConsoleMessage object
     * @param replyUserName
     */
    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    /**
     * Get the replyUserName attribute of the ConsoleMessage object
     */
    public String getReplyUserName() {
        return replyUserName;
    }

    /**
     * Set the replySystem attribute of the ConsoleMessage object
     * @param replySystem
     */
    public void setReplySystem(String replySystem) {
        this.replySystem = replySystem;
    }

    /**
     * Get the replySystem attribute of the ConsoleMessage object
     */
    public String getReplySystem() {
        return replySystem;
    }

    /**
     * Set the replyMessageSetNumber attribute of the ConsoleMessage object
     * @param replyMessageSetNumber
     */
    public void setReplyMessageSetNumber(int replyMessageSetNumber) {
        this.replyMessageSetNumber = replyMessageSetNumber;
    }

    /**
     * Get the replyMessageSetNumber attribute of the ConsoleMessage object
     */
    public int getReplyMessageSetNumber() {
        return replyMessageSetNumber;
    }

    /**
    *  Sets the key attribute of the ConsoleMessage object
    */
    public void setMessageKey(byte[] key) {
        // The array is stored as given, not copied, so later changes by the caller show through.
        messageKey = key;
    }

    /**
    *  Gets the key attribute of the ConsoleMessage object
    * @return    The messageKey value
    */
   public byte[] getMessageKey() {
       // Returns the stored array itself, so a caller's changes alter this message.
       return messageKey;
   }


    /**
     * Maps the numeric type to a resource label. Codes without a case, such as 3 or 7, give "".
     */
    public String getTypeString() {
        String label = "";
        int type = getType();

        // There is no default branch, so unmatched codes keep the empty label.
        switch (type) {
            case OS400_COMPLETION :
                label = rbh.getText("completion");
                break;
            case OS400_DIAGNOSTIC :
                label = rbh.getText("diagnostic");
                break;
            case OS400_INFORMATIONAL :
                label = rbh.getText("informational");
                break;
            case OS400_INQUIRY :
                label = rbh.getText("inquiry");
                break;
            case OS400_SENDERS_COPY :
                label = rbh.getText("senders_copy");
                break;
            case OS400_REQUEST :
                label = rbh.getText("request");
                break;
            case OS400_REQUEST_WITH_PROMPTING :
                label = rbh.getText("request_with_prompting");
                break;
            case OS400_NOTIFY :
                label = rbh.getText("notify");
                break;
            case OS400_ESCAPE :
                label = rbh.getText("escape");
                break;
            case OS400_NOTIFY_NOT_HANDLED :
                label = rbh.getText("notify_not_handled");
                break;
            case OS400_ESCAPE_NOT_HANDLED :
                label = rbh.getText("escape_not_handled");
                break;
            case OS400_REPLY_NOT_VALIDITY_CHECKED :
                label = rbh.getText("reply_not_validity_checked");
                break;
            case OS400_REPLY_VALIDITY_CHECKED :
                label = rbh.getText("reply_validity_checked");
                break;
            case OS400_REPLY_MESSAGE_DEFAULT_USED :
                label = rbh.getText("reply_message_default_used");
                break;
            case OS400_REPLY_SYSTEM_DEFAULT_USED :
                label = rbh.getText("reply_system_default_used");
                break;
            case OS400_REPLY_FROM_SYSTEM_REPLY_LIST :
                label = rbh.getText("reply_from_system_reply_list");
                break;
            // Non-numeric types: just return the raw type
            case -1 :
                // Returns the raw text, which is null if no type was set. A stored "-1" comes back
                // as "-1".
                label = messageType;
        }
        return label;
    }


}
