/*
 * Carries the settings for sending one OS/400 message: message type, id, message file and library,
 * replacement data, and delivery targets (history log flag, QSYSOPR flag, a user, or a message
 * queue and its library). Each String setter passes its argument through cleanString, which
 * decides per field whether input is trimmed and whether null is kept or turned into an empty
 * string. The two library getters substitute *LIBL when no library was given, so callers always
 * receive a library name to use.
 */
package com.elratia.common.as400.busobj;

/**
 * This class is used to send messages to OS/400.
 * 
 */
public class OS400MessageSendInfo {

    /**
     * Returned by getMsgFileLib and getSendToMsgQueueLib whenever their library is null or empty.
     */
    public static final String LIBL = "*LIBL";

    public static final int TYPE_COMPLETION = 1;
    public static final int TYPE_DIAGNOSTIC = 2;
    public static final int TYPE_INFORMATIONAL = 3;
    public static final int TYPE_INQUIRY = 4;

    /**
     * Public and unchecked: setMsgType and direct assignment accept any int, not only the four
     * TYPE_ constants; the default is TYPE_INFORMATIONAL (3).
     */
    public int msgType = TYPE_INFORMATIONAL;
    private String msgID = "";
    private String msgFile = "";
    private String msgFileLib = "";
    private String msgData = "";

    private static final boolean TRIMMED = true;
    private static final boolean NOT_TRIMMED = false;
    private static final boolean ALLOW_NULL = true;
    private static final boolean NOT_ALLOW_NULL = false;

    private boolean sendToHistoryLog = false;
    private boolean sendToQSYSOPR = false;

    private String sendToUser = null;

    private String sendToMsgQueue = null;
    private String sendToMsgQueueLib = null;

    public OS400MessageSendInfo() {

    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = cleanString(msgID, TRIMMED, NOT_ALLOW_NULL);
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        // Message data is not trimmed, so leading and trailing blanks in the replacement text are
        // kept; null still becomes an empty string.
        this.msgData = cleanString(msgData, NOT_TRIMMED, NOT_ALLOW_NULL);
    }

    public String getMsgFile() {
        return msgFile;
    }

    public void setMsgFile(String msgFile) {
        this.msgFile = cleanString(msgFile, TRIMMED, NOT_ALLOW_NULL);
    }

    public String getMsgFileLib() {
        // The setter trims and maps null to empty, so both setMsgFileLib("  ") and
        // setMsgFileLib(null) leave an empty string, and this returns *LIBL.
        if (msgFileLib == null || msgFileLib.length() == 0) {
            return LIBL;
        }

        return msgFileLib;
    }

    public void setMsgFileLib(String msgFileLib) {
        this.msgFileLib = cleanString(msgFileLib, TRIMMED, NOT_ALLOW_NULL);
    }

    public boolean isSendToHistoryLog() {
        return sendToHistoryLog;
    }

    public void setSendToHistoryLog(boolean sendToHistoryLog) {
        this.sendToHistoryLog = sendToHistoryLog;
    }

    public boolean isSendToQSYSOPR() {
        return sendToQSYSOPR;
    }

    public void setSendToQSYSOPR(boolean sendToQSYSOPR) {
        this.sendToQSYSOPR = sendToQSYSOPR;
    }

    public String getSendToUser() {
        return sendToUser;
    }

    public void setSendToUser(String sendToUser) {
        // Null stays null here, unlike the message fields, so getSendToUser can report that no
        // user was given.
        this.sendToUser = cleanString(sendToUser, TRIMMED, ALLOW_NULL);
    }

    public String getSendToMsgQueue() {
        return sendToMsgQueue;
    }

    public void setSendToMsgQueue(String sendToMsgQueue) {
        this.sendToMsgQueue = cleanString(sendToMsgQueue, TRIMMED, ALLOW_NULL);
    }

    public String getSendToMsgQueueLib() {
        if (sendToMsgQueueLib == null || sendToMsgQueueLib.length() == 0) {
            return LIBL;
        }

        return sendToMsgQueueLib;
    }

    public void setSendToMsgQueueLib(String sendToMsgQueueLib) {
        this.sendToMsgQueueLib = cleanString(sendToMsgQueueLib, TRIMMED, ALLOW_NULL);
    }

    /**
     * If allowNull is true then a null value will be returned as null if it is null, otherwise null is returned as "".
     * 
     */
    private String cleanString(String s, boolean trimString, boolean allowNull) {
        // With allowNull false, null becomes "", so msgID, msgFile, msgFileLib and msgData never
        // hold null once they are set through their setters.
        if (s == null) {
            if (allowNull) {
                return null;
            } else {
                return "";
            }
        }

        // Trimming applies only to non-null input: " ABC " becomes "ABC" when trimString is true
        // and is returned unchanged otherwise.
        if (trimString) {
            return s.trim();
        } else {
            return s;
        }

    }
}
