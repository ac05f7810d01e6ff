/*
 * PeerConnectException subtype that only passes a message and an optional cause to its superclass.
 */
package com.elratia.common.tl.network;

import com.elratia.common.tl.ex.PeerConnectException;

public class DuplicateIdentifierException extends PeerConnectException 
{
	public DuplicateIdentifierException(String message) 
	{
		super(message);
	}

	public DuplicateIdentifierException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}
