/*
 * A single callback that takes no arguments and returns nothing.
 */
package com.elratia.common.core.network;

public interface IWakeup {
	
	public void wakeup();
}
