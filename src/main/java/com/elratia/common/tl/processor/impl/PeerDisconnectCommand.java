/*
 * Command with no data of its own beyond the inherited ID and source.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.Command;

public class PeerDisconnectCommand extends Command 
{
	public PeerDisconnectCommand() 
	{ 
		super();
	}
}
