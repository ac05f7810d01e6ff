/*
 * Holds a suspend count that never goes below zero, because setCount clamps negative values to
 * zero.
 */
package com.elratia.common.client.components;

public class SuspendCounter
{
	private int suspendCount;

	public int getCount()
	{
		return suspendCount;
	}

	public void setCount(int suspendCount)
	{
		if(suspendCount < 0)
		{
			this.suspendCount = 0;
		}
		else
		{
			this.suspendCount = suspendCount;
		}
	}
}
