package com.elratia.prodmaint.pmwizard.busobj;

import java.util.ArrayList;

/*
 * This class is responsible to hold a list of "WizardMessage"
 * objects received from the IBM i.  It also contains a property
 * to represent the overall state of the success/failure of the
 * request made to the Wizard application.  
 */
public class WizardMessageList
{
	// Constants representing the possible success roll-up severity of
	// the return codes for the wizard request:
	public static final int COMP_NORMAL		= 0;
	public static final int COMP_WARNING	= 1;
	public static final int COMP_ERROR		= 2;

	// Attributes:
	private ArrayList<WizardMessage>	messages	= new ArrayList<WizardMessage>();
	/**
	 * Severity is clamped by setSeverity: any value other than 0 or 1 is stored as COMP_ERROR.
	 */
	private int							severity	= COMP_NORMAL;
	private WizardRequest 				request 	= new WizardRequest();
	
	/*
	 * Default constructor to set some defaults.
	 */
	public WizardMessageList()
	{
		// This call relies on the field initializer to have created the list first; passing null
		// here replaces it with a fresh one.
		this.setMessages(null);
		this.setSeverity(COMP_NORMAL);
	}
	
	/*
	 * Constructor for receiving a list of WizardMessage objects and a
	 * severity level.
	 */
	public WizardMessageList(WizardMessage[] msgs, int severity)
	{
		this.setMessages(msgs);
		this.setSeverity(severity);
	}
	
	/*
	 * This method will accept a WizardMessage object and add
	 * it to the internal list.
	 */
	public void addWizarMessage(WizardMessage wm)
	{
		if (wm != null)	this.getMessages().add(wm);
	}

	/*
	 * This method returns the list of messages or an empty
	 * list when null.
	 */
	public ArrayList<WizardMessage> getMessages()
	{
		// A fresh list is returned when the field is null, so additions made to it would be lost.
		// In practice the field is never null after construction.
		if (messages == null)	return new ArrayList<WizardMessage>();
		
		return messages;
	}
	
	/*
	 * This method will populate the internal list with the
	 * valid arrays of WizardMessage objects received.
	 */
	public void setMessages(WizardMessage[] messages)
	{
		if (messages == null)
		{
			this.messages = new ArrayList<WizardMessage>();
		}
		else
		{
			for (int i = 0; i < messages.length; i++)
			{
				// Appends to the existing list rather than replacing it; null entries in the array
				// are kept.
				this.messages.add(messages[i]);
			}
		}
	}

	/*
	 * This is the getter method for the Severity attribute.
	 */
	public int getSeverity() { return severity; }

	/*
	 * This method received responses from the Wizard and bases the
	 * severity on that response.  It will default to an error if an
	 * incorrect response is received.
	 */
	public void setSeverity(int severity)
	{
		switch (severity)
		{
			case COMP_NORMAL:
			case COMP_WARNING:
				this.severity = severity;
				break;
			default:
				this.severity = COMP_ERROR;
		}
	}
	
	/*
	 * This method will set a WizardRequest object in this class for later
	 * retrieval.
	 */
	public void setWizardResult(WizardRequest wr) { request = wr; }
	
	/*
	 * This method returns the internal WizardRequest object of this class.
	 */
	public WizardRequest getWizardRequest() { return request; }
}
