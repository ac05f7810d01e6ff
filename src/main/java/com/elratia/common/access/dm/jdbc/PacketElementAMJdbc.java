/*
 * Reads the packet element properties that a packet element's payload supplies about itself, when
 * that payload implements IPacketable. The shown method queries no database. It returns null when
 * there is no element, no payload or a payload of another type, and wraps any failure from the
 * payload.
 */
package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.IPacketable;
import com.elratia.common.core.network.PacketElement;
import com.elratia.common.core.network.PacketElementAM;

import java.util.Properties;

import org.apache.log4j.Logger;

public class PacketElementAMJdbc extends AbstractHelpingDatabaseManager implements PacketElementAM {
	private static Logger logger = Logger.getLogger(PacketElementAMJdbc.class);

	/**
	 * Registers under its own manager name; the database settings go to the base class unchanged.
	 */
	public PacketElementAMJdbc(String databaseURL, String library, SQLManagerHelper helper) {
		super(databaseURL, library, helper);
		setName("NETWORK.PacketElementAM");
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementAM#getPacketElementProperties(PacketElement)
	 */
	@Override
	public Properties getPacketElementProperties(PacketElement packeElement) throws ResourceUnavailableException,
			ActionFailedException {
		Properties elementProperties = null;

		try {
			// A null element, a null payload or a payload that is not IPacketable all lead to a
			// null return rather than an exception; instanceof is already false for null.
			if (packeElement != null && packeElement.getPayload() != null && packeElement.getPayload() instanceof IPacketable) {
				IPacketable packetElementObject = (IPacketable) packeElement.getPayload();
				if (packetElementObject != null) {
					// The returned Properties is whatever the payload builds, possibly null.
					elementProperties = packetElementObject.getPacketElementProperties();
				}
			}
		}
		catch (Exception ex) {
			// Any exception raised by the payload while building its properties is rethrown as
			// ActionFailedException with the original as cause.
			throw new ActionFailedException("Error retrieving Packet Element Properties for Packet Element.", ex);
		}

		return elementProperties;
	}

}
