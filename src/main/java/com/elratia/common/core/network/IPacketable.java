/*
 * Lets an object supply properties and a text description for its packet element.
 */
package com.elratia.common.core.network;

import java.util.Properties;

public interface IPacketable {

	public Properties getPacketElementProperties();

	public String getPacketElementDescription();

}
