package com.elratia.common.tl.processor.impl;

/**
 * Boolean result of a disconnect, with an optional message that stays null unless set.
 */
public class PeerDisconnectResponse extends BooleanCommandResponse 
{
	private String message;	

	public PeerDisconnectResponse(boolean retval) 
	{	
		super(retval);
	}
	
	/**
	 * @return Returns the message.
	 */
	public String getMessage() 
	{
		return message;
	}
	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) 
	{
		this.message = message;
	}
}
