package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketDM;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;

/**
 * This class is responsible for taking the results of a database query
 * (ResultSet), that has been properly constructed, and using the data values to
 * populate a new Packet object.
 */

public class PacketGenerator extends AbstractBusObjGenerator {
	private NumberFormat numFormat = NumberFormat.getIntegerInstance();
	private PacketDM packetDM = null;

	public PacketGenerator(PacketDM packetDM) {

		// 9 is max passes
		super(9, "Packet");
		this.packetDM = packetDM;
		// Pads the OID to 10 digits with no grouping. For example, OID 42 becomes "0000000042".
		numFormat.setMinimumIntegerDigits(10);
		numFormat.setGroupingUsed(false);
	}

	protected Object constructObject() {

		// Create a new, empty packet object.
		return new Packet();
	}

	protected void getDataFromRS(ResultSet rs, Object object, int pass) throws SQLException {

		ValidationHelper.checkForNull("ResultSet", rs);
		ValidationHelper.checkForNull("Object", object);

		Packet packet = (Packet) object;

		switch (pass) {

		case 1: {
			packet.setOID(rs.getInt("PKHOID"));
			break;
		}

		// Product Header OID
		case 2: {
			packet.setProductHeaderOID(rs.getInt("PKHPRHOID"));
			break;
		}

		// create date-time
		case 3: {
			packet.setCreateDateTime(rs.getTimestamp("PKHCRTDT"));
			break;
		}

		// Packet creator
		case 4: {
			packet.setCreator(Convert.trimR(rs.getString("PKHCRTR")));
			break;
		}

		// install date-time
		case 5: {
			packet.setInstallDateTime(rs.getTimestamp("PKHINSDT"));
			break;
		}

		// Description
		case 6: {
			packet.setDescription(Convert.trimR(rs.getString("PKHDESC")));
			break;
		}

		// Packet Type
		case 7: {
			packet.setType(rs.getInt("PKHTYPE"));
			break;
		}

		// legacy field
		case 8: {
			String legacy = rs.getString("PKHLEGACY");
			// A null PKHLEGACY column throws NullPointerException here.
			legacy = legacy.trim();
			packet.setLegacy(Convert.zeroOneToBoolean(legacy));

			break;
		}

		// NOTE - NOT a database field - Packet Name
		case 9: {
			try {
				// This runs last, so OID is already set by pass 1 before the name is looked up.
				packet.setName(packetDM.getPacketName(packet));
			}
			catch (Exception ex) {

				// fall back to the product code followed by the zero-padded OID
				String prdCode = rs.getString("PRHPRC").trim();

				// For example, product code "ABC" and OID 42 give the name "ABC0000000042".
				packet.setName(prdCode + numFormat.format(packet.getOID()));
			}

			break;
		}
		default: {
			throw new java.lang.IllegalArgumentException("Pass number argument exceeds maximum.");
		}

		}

	}

}
