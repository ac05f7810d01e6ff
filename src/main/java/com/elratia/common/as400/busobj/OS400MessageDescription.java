/*
 * Holds the attributes of one OS/400 message description as a Proxy subclass: message id, message
 * file and library, first- and second-level text, severity, reply rules, default program, dump
 * entries, creation and modification details, and CCSID. The setters only store values, and the
 * getters hand them back as stored. A few methods derive answers from the fields: getName and
 * getDescription expose the id and a library/file path, while isReplyDecimalPositions and
 * isRangeReply classify the reply settings. No call order is enforced; fields that are never set
 * stay null, zero or false, except severity.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

import java.util.Date;
import java.util.HashMap;

public class OS400MessageDescription extends Proxy {

    private static final long serialVersionUID = -3822430994001721622L;

    private String alertOption;
    private Date messageCreationDate;
    private int messageCreationLevel;
    private Date messageModificationDate;
    private int messageModificationLevel;
    private int ccsid;
    private String defaultProgramName;
    private String defaultProgramLibraryName;
    private String[] dumpEntries;
    private MessageSubstitutionVariable[] messageSubstitutionVariables;
    private String replyType;
    private int replyLength;
    private int replyDecimalPositions;
    private String lowerReplyRange;
    private String upperReplyRange;
    private String messageId;
    private String messageFileName;
    private String messageFileLibrary;
    private String defaultReply;
    private String firstLevelText;
    private String secondLevelText;
    /**
     * Starts at -1, not 0, so getSeverity returns -1 until setSeverity is called, and a stored
     * severity of 0 can be told apart from no value.
     */
    private int severity = -1;
    private byte[] messageData;
    private String[] validReplies;
    /**
     * Raw HashMap with no declared key or value types; the getter and setter pass the same map
     * reference through, so any typing of its contents is up to the callers.
     */
    private HashMap specialReplies;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * directly as well as through isLogProblem and setLogProblem.
     */
    boolean logProblem;

    public String getAlertOption() {
        return alertOption;
    }

    public int getCCSID() {
        return ccsid;
    }

    public String getDefaultProgramLibraryName() {
        return defaultProgramLibraryName;
    }

    public String getDefaultProgramName() {
        return defaultProgramName;
    }

    public String getDefaultReply() {
        return defaultReply;
    }

    /**
     * Returns the stored array itself, and the array setters keep the caller's array, so changes
     * made on either side are seen by this object; the same holds for every array getter here.
     */
    public String[] getDumpEntries() {
        return dumpEntries;
    }

    public Date getMessageCreationDate() {
        return messageCreationDate;
    }

    public int getMessageCreationLevel() {
        return messageCreationLevel;
    }

    public Date getMessageModificationDate() {
        return messageModificationDate;
    }

    public int getMessageModificationLevel() {
        return messageModificationLevel;
    }

    public String getMessageId() {
        return messageId;
    }

    public MessageSubstitutionVariable[] getMessageSubstitutionVariables() {
        return messageSubstitutionVariables;
    }

    /**
     * Reads messageFileLibrary; the matching setter is setMessageFileLibrary, not setLibraryName.
     */
    public String getLibraryName() {
        return messageFileLibrary;
    }

    public int getSeverity() {
        return severity;
    }

    public byte[] getMessageData() {
        return messageData;
    }

    public String getMessageFileName() {
        return messageFileName;
    }

    public String getFirstLevelText() {
        return firstLevelText;
    }

    public String getSecondLevelText() {
        return secondLevelText;
    }

    /**
     * The message id serves as the name, so this is null until setMessageId is called.
     */
    @Override
    public String getName() {
        return messageId;
    }

    /**
     * Joins library and file with a slash, so MYLIB and MYMSGF give MYLIB/MYMSGF; a field left
     * unset appears as the text null through string concatenation.
     */
    @Override
    public String getDescription() {
        return messageFileLibrary + '/' + messageFileName;
    }

    public int getReplyDecimalPositions() {
        return replyDecimalPositions;
    }

    public int getReplyLength() {
        return replyLength;
    }

    public String getReplyType() {
        return replyType;
    }

    public HashMap getSpecialReplies() {
        return specialReplies;
    }

    public String[] getValidReplies() {
        return validReplies;
    }

    /**
     * Returns upperReplyRange, which is stored by setUpperReplyRange; the getter and setter order
     * their words differently, and the lower bound follows the same pattern.
     */
    public String getUpperRangeReply() {
        return upperReplyRange;
    }

    public String getLowerRangeReply() {
        return lowerReplyRange;
    }

    public boolean isLogProblem() {
        return logProblem;
    }

    /**
     * True only when replyType is exactly *DEC; the comparison is case-sensitive, and a null
     * replyType yields false whatever replyDecimalPositions holds.
     */
    public boolean isReplyDecimalPositions() {
        if (replyType != null && replyType.equals("*DEC")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A range reply needs validReplies to be null and both bounds to be set; any validReplies
     * array, even an empty one, makes this false, as does a missing upper or lower bound.
     */
    public boolean isRangeReply() {
        if (validReplies == null && upperReplyRange != null && lowerReplyRange != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setAlertOption(String alertOption) {
        this.alertOption = alertOption;
    }

    public void setCCSID(int ccsid) {
        this.ccsid = ccsid;
    }

    public void setDefaultProgramLibraryName(String defaultProgramLibraryName) {
        this.defaultProgramLibraryName = defaultProgramLibraryName;
    }

    public void setDefaultProgramName(String defaultProgramName) {
        this.defaultProgramName = defaultProgramName;
    }

    public void setDefaultReply(String defaultReply) {
        this.defaultReply = defaultReply;
    }

    public void setDumpEntries(String[] dumpEntries) {
        this.dumpEntries = dumpEntries;
    }

    public void setLogProblem(boolean logProblem) {
        this.logProblem = logProblem;
    }

    public void setMessageCreationDate(Date messageCreationDate) {
        this.messageCreationDate = messageCreationDate;
    }

    public void setMessageCreationLevel(int messageCreationLevel) {
        this.messageCreationLevel = messageCreationLevel;
    }

    public void setMessageModificationDate(Date messageModificationDate) {
        this.messageModificationDate = messageModificationDate;
    }

    public void setMessageModificationLevel(int messageModificationLevel) {
        this.messageModificationLevel = messageModificationLevel;
    }

    public void setMessageFileLibrary(String messageFileLibrary) {
        this.messageFileLibrary = messageFileLibrary;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setMessageData(byte[] messageData) {
        this.messageData = messageData;
    }

    public void setMessageFileName(String messageFileName) {
        this.messageFileName = messageFileName;
    }

    public void setMessageSubstitutionVariables(MessageSubstitutionVariable[] aMessageSubstitutionVariables) {
        messageSubstitutionVariables = aMessageSubstitutionVariables;
    }

    public void setReplyDecimalPositions(int replyDecimalPositions) {
        this.replyDecimalPositions = replyDecimalPositions;
    }

    public void setReplyLength(int replyLength) {
        this.replyLength = replyLength;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public void setFirstLevelText(String firstLevelText) {
        this.firstLevelText = firstLevelText;
    }

    public void setSecondLevelText(String secondLevelText) {
        this.secondLevelText = secondLevelText;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSpecialReplies(HashMap specialReplies) {
        this.specialReplies = specialReplies;
    }

    public void setValidReplies(String[] validReplies) {
        this.validReplies = validReplies;
    }

    public void setUpperReplyRange(String upperReplyRange) {
        this.upperReplyRange = upperReplyRange;
    }

    public void setLowerReplyRange(String lowerReplyRange) {
        this.lowerReplyRange = lowerReplyRange;
    }

}
