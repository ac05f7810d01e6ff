/*
 * Holds one alert message's fields, checking and normalizing each as it is set, and builds them
 * into a single command string with buildSndMsgCommand. Device name and message text are required.
 * The two-argument constructor sets both through their setters, and buildSndMsgCommand throws
 * while either is still null, as it is after the default constructor. Subject and attachment path
 * are optional and appear in the command only when non-null. responseRequired picks the RSP value.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Class to hold information about an alert message that is to be sent.
 */
public class AlertMessageInfo extends CommonVersionedObject {

	/**
	 * Limits passed to ValidationHelper.validateLength by the setters. Device name, message text
	 * and subject are measured after Convert.trimR; attachment path is measured as given.
	 */
	public static final int MAXLEN_DEVICE_NAME = 10;
	public static final int MAXLEN_MESSAGE_TEXT = 1000;
	public static final int MAXLEN_SUBJECT = 256;
	public static final int MAXLEN_ATTACH_PATH = 256;

	/**
	 * Codes for setResponseRequired. buildSndMsgCommand maps 1 to *NO and 2 to *YES; any other
	 * value, including 0, gives *SETUP.
	 */
	public static final int RESP_REQ_SETUP = 0;
	public static final int RESP_REQ_NO = 1;
	public static final int RESP_REQ_YES = 2;

	private String deviceName = null;
	private String messageText = null;
	private String subject = null;
	private String attachmentPath = null;
	private int responseRequired = RESP_REQ_SETUP;

	/**
	 * Default ctor.
	 */
	public AlertMessageInfo() {
	}

	/**
	 * Convenience ctor for building a basic AlertMessageInfo.
	 *
	 * @param deviceName
	 * @param messageText
	 */
	public AlertMessageInfo(String deviceName, String messageText) {
		// Going through the setters applies the same null, blank and length checks and the
		// uppercasing of the device name as later setter calls.
		this.setDeviceName(deviceName);
		this.setMessageText(messageText);
	}

	/**
	 * Build SNDMSG command based on recipient and text information.
	 *
	 * @return Command string
	 */
	public String buildSndMsgCommand() {
		// Both required fields are checked before anything is appended, so no partial command is
		// ever returned.
		if (this.deviceName == null) {
			throw new IllegalStateException("Alert device name is null.");
		}
		if (this.messageText == null) {
			throw new IllegalStateException("Alert message text is null.");
		}
		StringBuffer command = new StringBuffer("RBASNDMSG MSG('");
		// Each single quote is doubled so the text stays inside its quoted parameter; for example,
		// It's becomes MSG('It''s').
		command.append(this.messageText.replaceAll("'", "''")).append("') TOPG('");
		command.append(this.deviceName.replaceAll("'", "''")).append("')");

		// Example: responseRequired 2 gives " RSP(*YES)". A value the switch does not match falls
		// through and keeps *SETUP.
		String responseValue = "*SETUP";
		switch (this.responseRequired) {
		case RESP_REQ_NO:
			responseValue = "*NO";
			break;
		case RESP_REQ_YES:
			responseValue = "*YES";
			break;
		}
		command.append(" RSP(").append(responseValue).append(")");
		command.append(" TRUNCATE(*YES)");

		// Only a null check, so a non-null but empty subject is still emitted as SUBJECT('').
		if (this.subject != null) {
			command.append(" SUBJECT('").append(this.subject.replaceAll("'", "''")).append("')");
		}
		if (this.attachmentPath != null) {
			command.append(" ATTACH('").append(this.attachmentPath.replaceAll("'", "''")).append("')");
		}
		return command.toString();
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return this.deviceName;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		String fldName = "Alert Device Name";
		// A null argument is rejected before Convert.trimR runs. The blank and length checks then
		// test the trimmed value, and that value is what gets stored.
		ValidationHelper.checkForNull(fldName, deviceName);

		String tName = Convert.trimR(deviceName);
		ValidationHelper.checkForBlankIgnoreNull(fldName, tName);
		ValidationHelper.validateLength(fldName, MAXLEN_DEVICE_NAME, tName);

		// Uppercased only after validation; buildSndMsgCommand sends it in this case.
		this.deviceName = tName.toUpperCase();
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return this.messageText;
	}

	/**
	 * @param messageText
	 *            the messageText to set
	 */
	public void setMessageText(String messageText) {
		String fldName = "Message Text";
		ValidationHelper.checkForNull(fldName, messageText);

		String tMsg = Convert.trimR(messageText);
		ValidationHelper.checkForBlankIgnoreNull(fldName, tMsg);
		ValidationHelper.validateLength(fldName, MAXLEN_MESSAGE_TEXT, tMsg);

		// Stored with its case kept, unlike the device name.
		this.messageText = tMsg;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return this.subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		String fldName = "Message Subject";
		// Null clears the subject, so the command leaves out SUBJECT. There is no blank check
		// here, unlike the required fields.
		if (subject == null) {
			this.subject = null;
		} else {
			String tSub = Convert.trimR(subject);
			ValidationHelper.validateLength(fldName, MAXLEN_SUBJECT, tSub);
			this.subject = tSub;
		}
	}

	/**
	 * @return the attachmentPath
	 */
	public String getAttachmentPath() {
		return this.attachmentPath;
	}

	/**
	 * @param attachmentPath
	 *            the attachmentPath to set
	 */
	public void setAttachmentPath(String attachmentPath) {
		String fldName = "Alert Message Attachment Path";
		if (attachmentPath == null) {
			this.attachmentPath = null;
		} else {
			// Checked and stored as given, without Convert.trimR, unlike the other string setters.
			ValidationHelper.validateLength(fldName, MAXLEN_ATTACH_PATH, attachmentPath);
			this.attachmentPath = attachmentPath;
		}
	}

	/**
	 * @return the responseRequired
	 */
	public int getResponseRequired() {
		return this.responseRequired;
	}

	/**
	 * @param responseRequired
	 *            the responseRequired to set
	 */
	public void setResponseRequired(int responseRequired) {
		// No range check; an unknown value is sent as *SETUP by buildSndMsgCommand.
		this.responseRequired = responseRequired;
	}

}
