/*
 * Command carrying a caller-chosen sequence number, fixed at construction.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.Command;

public class PingCommand extends Command 
{
	long sequence;

	public PingCommand(long newSequence) 
	{
		this.sequence = newSequence;
	}

	public long getSequence() 
	{
		return sequence;
	}
}
