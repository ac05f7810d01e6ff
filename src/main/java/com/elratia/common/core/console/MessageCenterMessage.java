package com.elratia.common.core.console;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

/**
 * 
 * MessageCenterMessage models the sending of a message to a 
 * message center.
 *
 */
@SuppressWarnings("deprecation")
public class MessageCenterMessage extends CommonVersionedObject {

	/**
	 * Both limits are checked against the value after trailing blanks are trimmed, so trailing
	 * padding does not count toward the length.
	 */
	public static final int MAXLEN_CENTER_NAME = 10;
	public static final int MAXLEN_MESSAGE_TEXT = 256;

	public static final String RESP_REQ_YES = "*YES";
	public static final String RESP_REQ_NO = "*NO";

	private String messageCenter = null;
	private String messageText = null;
	private boolean responseRequired = false;

	public MessageCenterMessage() {
	}

	public MessageCenterMessage(String messageCenter, String messageText) {
		this(messageCenter, messageText, false);
	}

	/**
	 * 
	 * @param messageCenter the name of the message center (10 char max)
	 * @param messageText the message text (UP TO 256 char)
	 * @param responseRequired true if the message requires a response,
	 * false otherwise.
	 */
	public MessageCenterMessage(String messageCenter, String messageText,
			boolean responseRequired) {
		setMessageCenter(messageCenter);
		setMessageText(messageText);
		setResponseRequired(responseRequired);
	}

	/**
	 * Both fields must have been set, either through the three-argument constructor or through the
	 * setters; a default-constructed instance throws IllegalStateException here. responseRequired
	 * is not used in the command.
	 */
	public String buildSndMsgCommand() {
		if (messageCenter == null) throw new IllegalStateException(
				"Message Center name is null.");
		
		if (messageText == null) throw new IllegalStateException(
				"Message text is null.");
		
		// Use repl. operator to quote single quotes
		// From the CL doc:
		// (For example, to specify the value WON'T, you must type it as WON''T.
		// WONT is the value that is sent as the message.)
		
		String translatedText = 
			messageText.replaceAll("'", "''");
		
		// The center name also has its quotes doubled, even though the command puts it in MSGCTR
		// without surrounding quotes.
		String translatedMsgCtr = 
			messageCenter.replaceAll("'", "''");
		
		// For example, center MYCTR and text WON'T give the command SENDMC MSG('WON''T')
		// MSGCTR(MYCTR).
		String cmd = "SENDMC" +
					 " MSG('" + translatedText + "')" +
					 " MSGCTR(" + translatedMsgCtr + ")";
		
		return cmd;
	}
	
	public String getMessageCenter() {
		return messageCenter;
	}

	public void setMessageCenter(String messageCenter) {		
		String fieldName = "Message Center Name";
		
		// The null check must come before trimR because the value is passed into the trim. The
		// blank check runs on the trimmed value, so an all-space name is rejected.
		ValidationHelper.checkForNull(fieldName, messageCenter);
		String center = Convert.trimR(messageCenter);
		ValidationHelper.checkForBlankIgnoreNull(fieldName, center);
		ValidationHelper.validateLength(fieldName, MAXLEN_CENTER_NAME, center);
		
		// The trimmed value is stored, so the getter returns it without trailing blanks.
		this.messageCenter = center;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		String fieldName = "Message Text";
		
		// The text goes through the same null, trim, blank and length checks as the center name,
		// using the 256 limit.
		ValidationHelper.checkForNull(fieldName, messageText);
		String text = Convert.trimR(messageText);
		ValidationHelper.checkForBlankIgnoreNull(fieldName, text);
		ValidationHelper.validateLength(fieldName, MAXLEN_MESSAGE_TEXT, text);
		
		this.messageText = text;
	}

	public boolean getResponseRequired() {
		return responseRequired;
	}

	public void setResponseRequired(boolean responseRequired) {
		this.responseRequired = responseRequired;
	}	
}
