/*
 * Command that carries a monitoring message's text, ID, severity and flags as plain strings, with
 * no validation. Its arbitrary ID comes from the Command constructor.
 */
package com.elratia.common.tl.monitor;

import com.elratia.common.tl.processor.Command;

public class MonitorThresholdCommand extends Command 
{	
	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * without going through the setters.
	 */
	String messageText ;
	String messageID ;
	String severity   ;
	String flags ;

	public MonitorThresholdCommand() 
	{
	}

	public void setMessageText(String messageText) 
	{
		this.messageText = messageText;
	}

	public String getMessageText() 
	{
		return messageText;
	}

	public void setMessageID(String messageID) 
	{
		this.messageID = messageID;
	}

	public String getMessageID() 
	{
		return messageID;
	}

	public void setSeverity(String severity) 
	{
		this.severity = severity;
	}

	public String getSeverity() 
	{
		return severity;
	}

	public void setFlags(String flags) 
	{
		this.flags = flags;
	}

	public String getFlags() 
	{
		return flags;
	}

}
