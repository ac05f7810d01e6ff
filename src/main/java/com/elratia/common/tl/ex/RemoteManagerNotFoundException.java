/*
 * Reports that a named manager could not be reached on a remote peer, with an extended error code
 * that selects the wording getMessage builds. Both shorter constructors funnel into the
 * four-argument one, which stores the code and ensures the PeerDescriptor is never null. The
 * message-and-cause constructor fixes the code at SPECIAL_MESSAGE and keeps its text for
 * getMessage to append.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.tl.PeerDescriptor;

import java.io.Serializable;

public class RemoteManagerNotFoundException extends ManagerNotFoundException implements Serializable
{
	private static final long serialVersionUID = 368148106277615850L;

	/**
	 * Codes 0 to 4 each select a case in getMessage; any other value falls through to the default
	 * wording.
	 */
	public static final int NO_EXTENDED_ERROR = 0;
	public static final int PEER_NOT_CONNECTED = 1;
	public static final int AMBIGOUS_MATCH = 2;
	public static final int NO_PROVIDER = 3;
	public static final int SPECIAL_MESSAGE = 4;
	
	/**
	 * Set only by the message-and-cause constructor, which also forces SPECIAL_MESSAGE, the only
	 * case that reads it.
	 */
	private String message;
	private PeerDescriptor who;
	private int extendedErrorCode;
	
	public RemoteManagerNotFoundException(PeerDescriptor who, String managerName, int extendedErrorCode)
	{
		this(who, managerName, extendedErrorCode, null);
	}
	
	public RemoteManagerNotFoundException(String managerName, String msg, Throwable cause)
	{
		this(null, managerName, SPECIAL_MESSAGE, cause);
		// Assigned after this(...) returns because the delegating call must come first in a
		// constructor.
		this.message = msg;
	}
	
	public RemoteManagerNotFoundException(PeerDescriptor who, String managerName, int extendedErrorCode, Throwable cause)
	{
		super(managerName, cause);
		this.extendedErrorCode = extendedErrorCode;
		// A null peer is replaced with an empty descriptor so that getPeerDescriptor and
		// getMessage never see null.
		if (who != null)
		{
			this.who = who;
		}
		else
		{
			this.who = new PeerDescriptor();
		}
	}
	
	public PeerDescriptor getPeerDescriptor()
	{
		return who;
	}
	
	public int getExtendedErrorCode()
	{
		return this.extendedErrorCode;
	}
	
	/**
	 * Builds the text on each call from the code, getManagerName and who; e.g. code 1 with manager
	 * Orders yields "The peer <who> is not currently connected, and is unable to provide the data
	 * manager Orders".
	 */
	public String getMessage()
	{
		StringBuilder buf = new StringBuilder();
		
		switch (this.extendedErrorCode)
		{
			case NO_EXTENDED_ERROR:
			{
				buf.append("The Data Manager ").append(getManagerName());
				buf.append(" is not available on peer ").append(this.who);
				break;
			}
			
			case PEER_NOT_CONNECTED:
			{
				buf.append("The peer ").append(this.who).append(" is not currently connected,");
				buf.append(" and is unable to provide the data manager ").append(getManagerName());
				break;
			}
			
			case AMBIGOUS_MATCH:
			{
				buf.append("Two or more peers match the criteria for ").append(this.who);
				buf.append(", a non-unique provider could not be found for the data manager ").append(getManagerName());
				break;
			}
			
			case NO_PROVIDER:
			{
				buf.append("None of the connected servers is able to provide access to ").append(getManagerName());
				break;
			}
			
			// Puts the stored text on its own line after the manager name.
			case SPECIAL_MESSAGE:
			{
				buf.append("Unable to access the Data Manager ").append(getManagerName()).append("\n").append(this.message);
				break;
			}
			
			default:
			{
				buf.append("Unable to access the Data Manager ").append(getManagerName());
				buf.append(" on peer ").append(this.who);
				break;
			}
		}
		
		return buf.toString();
	}
}
