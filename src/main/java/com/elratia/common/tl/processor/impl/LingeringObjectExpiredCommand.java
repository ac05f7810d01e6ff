/*
 * Lingering-object command with no method, types or arguments, marked finished from the start.
 */
package com.elratia.common.tl.processor.impl;

public class LingeringObjectExpiredCommand extends LingeringObjectCommand 
{
	public LingeringObjectExpiredCommand(String objectID) 
	{
		super(objectID, null, null, null);
		super.setFinishedWithObject(true);
	}
}
