/*
 * Response carrying a sequence number, while the generic response value stays null from
 * CommandResponse's constructor.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.CommandResponse;

public class PingResponse extends CommandResponse 
{
	long sequence;
	
	public PingResponse(long newSequence) 
	{
		this.sequence = newSequence;
	}

	public long getSequence() 
	{
		return sequence;
	}
}
