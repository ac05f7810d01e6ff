/*
 * Declares one call that sends a reply, tagged with a format string, to the console; NAME holds
 * the lookup key string.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.ResourceUnavailableException;

public interface INetworkConsoleReplyManager {

	public final static String NAME = "COMMON.NetworkConsoleReplyManager";

	public boolean sendReplyToConsole(String format, String reply)
			throws ResourceUnavailableException;

}
