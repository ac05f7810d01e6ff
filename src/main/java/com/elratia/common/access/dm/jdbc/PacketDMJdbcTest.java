/*
 * Exercises the packet data managers against library RBTNETLIB: saving a packet with its elements
 * and distributions, reading it back, listing and filtering through data sets, logging
 * distribution history, and deleting. setUp builds every manager over one SQLManagerHelper; the
 * packet manager takes the element and distribution managers, and the distribution manager gets
 * the packet manager back through setPacketDM, so the two refer to each other. It then inserts one
 * product header (901), one product (9101) and one node (9001) for the packets and distributions
 * to point at. cleanUp removes those three rows by key and empties the four packet tables.
 */
package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.CommonJDBCLoader;
import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketDistribution;
import com.elratia.common.core.network.PacketDistributionHistory;
import com.elratia.common.core.network.PacketElement;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * Packets with their elements, distributions and distribution history in library RBTNETLIB,
 * mapped by com/elratia/common/access/dbmap.xml.
 */
public class PacketDMJdbcTest extends TestCase {
	/**
	 * Passed to every manager and must match the library named in the fixture SQL.
	 */
	private static final String LIB = "RBTNETLIB";
	private PacketDMJdbc packetDM;
	private PacketElementDMJdbc elementDM;
	private PacketDistributionDMJdbc distDM;
	private PacketDistributionHistoryDMJdbc historyDM;

	protected void setUp() throws Exception {
		String url = JdbcTestDatabase.getPooledUrl();
		SQLManagerHelper helper = new SQLManagerHelper(CommonJDBCLoader.XML_MAPPING_RESOURCENAME, true,
				getClass().getClassLoader());
		elementDM = new PacketElementDMJdbc(url, LIB, helper);
		distDM = new PacketDistributionDMJdbc(url, LIB, helper);
		packetDM = new PacketDMJdbc(url, LIB, helper, elementDM, distDM);
		// distDM has to exist before packetDM is built, so its back reference can only be set
		// afterwards.
		distDM.setPacketDM(packetDM);
		historyDM = new PacketDistributionHistoryDMJdbc(url, LIB, helper);
		// Runs before the inserts so the fixed keys 901, 9101 and 9001 are absent when they are
		// inserted.
		cleanUp();
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRH VALUES (901, 'JTP')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDDESC, PRDPRC) VALUES (9101, 9001, 'ROBOT', 'Robot Schedule', 'RBT')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNCS VALUES (9001, 9101, 'JTNODE', 0)");
	}

	protected void tearDown() throws Exception {
		cleanUp();
	}

	private void cleanUp() throws Exception {
		// These four tables are emptied whole; the fixture tables lose only the rows with the test
		// keys.
		String[] tables = {"RBNPDH", "RBNPKE", "RBNPKD", "RBNPKH"};
		for (String t : tables) {
			JdbcTestDatabase.execute("DELETE FROM RBTNETLIB." + t);
		}
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNPRH WHERE PRHOID = 901");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNPRD WHERE PRDPIID = 9101");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNCS WHERE CSSIID = 9001");
	}

	public void testPacketsStoreReadSearchAndDelete() throws Exception {
		// The second packet is created 100 seconds later (1000000100000) and the install time is
		// 600 seconds after creation (1000000600000).
		Packet packet = newPacket("First packet", new Timestamp(1000000000000L));
		PacketElement element = new PacketElement();
		element.setElementType("FILE");
		element.setPayload("payload text");
		PacketDistribution dist = new PacketDistribution();
		dist.setDestinationPIID(9101);
		dist.setTargetHostSIID(9001);
		dist.setInstallNow(true);
		dist.setInstallDateTime(new Timestamp(1000000600000L));
		dist.setStatus(PacketDistribution.STATUS_PENDING);
		packet.setElements(new PacketElement[] {element});
		packet.setDistributions(new PacketDistribution[] {dist});
		// save gives the packet its OID, asserted above 0 below, and the reads that follow find
		// the element and distribution by that OID.
		packetDM.save(packet);
		packetDM.save(newPacket("Second packet", new Timestamp(1000000100000L)));
		assertTrue(packet.getOID() > 0);

		Packet read = packetDM.get(new ObjectID(packet.getOID()));
		assertEquals("First packet", read.getDescription());
		assertEquals(901, read.getProductHeaderOID());
		assertTrue(read.isLegacy());
		assertEquals(new Timestamp(1000000000000L), read.getCreateDateTime());
		// cleanUp emptied the packet tables, so only the two packets saved here are listed.
		assertEquals(2, packetDM.getList().length);

		PacketElement[] elements = elementDM.getListByPacket(new ObjectID(packet.getOID()));
		assertEquals(1, elements.length);
		assertEquals("payload text", elements[0].getPayload());

		PacketDistribution[] dists = distDM.getListByPacket(new ObjectID(packet.getOID()));
		assertEquals(1, dists.length);
		assertTrue(dists[0].isInstallNow());
		// The assertion expects 1 for a packet whose only distribution was saved with
		// STATUS_PENDING.
		assertEquals(1, distDM.getCurrentPacketStatus(new ObjectID(packet.getOID())));

		// The packet list joins the product header; sorted by description, descending.
		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("pkhcrtr", "JTEST", 0));
		// Both packets have creator JTEST, so the filter keeps 2 rows, and "Second packet" comes
		// first because S sorts after F.
		DataSet ds = packetDM.getDataSet(null, filter, new GenericSortField(100, 1));
		assertEquals(2, ds.size());
		Object[] rows = ds.get(0, 2);
		ds.close();
		assertEquals("Second packet", ((Packet) rows[0]).getDescription());

		// The distribution list joins product and node.
		DataSet dds = distDM.getDataSet(null, null, new GenericSortField(405, 0));
		// Only the first packet has a distribution, so the unfiltered list holds 1 row.
		assertEquals(1, dds.size());
		PacketDistribution row = (PacketDistribution) dds.get(0, 1)[0];
		dds.close();
		assertEquals("JTNODE", row.getDestinationName());
		assertEquals("Robot Schedule", row.getProductName());

		// A history text over 50 characters is stored in several rows.
		historyDM.logEntry(dists[0].getObjectIDInt(),
				"Sent to JTNODE. The packet was received and is waiting for its install time.");
		PacketDistributionHistory[] history =
				historyDM.getListByPacketDistribution(new ObjectID(dists[0].getObjectIDInt()));
		// The message is 76 characters, so split into rows of at most 50 it takes 2 rows.
		assertEquals(2, history.length);

		// The element and distribution lists are attached before delete; the check below expects
		// the distributions to be gone as well as the packet.
		read.setElements(elements);
		read.setDistributions(dists);
		packetDM.delete(read);
		try {
			packetDM.get(new ObjectID(packet.getOID()));
			fail("A deleted packet was found.");
		} catch (NoDataException expected) {
		}
		try {
			// With no distributions left, getListByPacket throws NoDataException and does not
			// return an empty array.
			distDM.getListByPacket(new ObjectID(packet.getOID()));
			fail("The distributions of a deleted packet were found.");
		} catch (NoDataException expected) {
		}
	}

	public void testPacketNameOfNonLegacyPacket() throws Exception {
		Packet packet = newPacket("Update", new Timestamp(1000000000000L));
		packet.setLegacy(false);
		packetDM.save(packet);
		// The expected name is the JTP text of product header 901 followed by the OID padded to 10
		// digits, so OID 42 gives JTP0000000042.
		assertEquals(String.format("JTP%010d", packet.getOID()), packetDM.get(new ObjectID(packet.getOID())).getName());
	}

	public void testDistributionsFilteredByPacketName() throws Exception {
		Packet packet = newPacket("Update", new Timestamp(1000000000000L));
		packet.setLegacy(false);
		PacketDistribution dist = new PacketDistribution();
		dist.setDestinationPIID(9101);
		dist.setTargetHostSIID(9001);
		dist.setInstallDateTime(new Timestamp(1000000600000L));
		dist.setStatus(PacketDistribution.STATUS_PENDING);
		packet.setDistributions(new PacketDistribution[] {dist});
		packetDM.save(packet);

		// The packet name field of the filter, as the user fills it in.
		String name = String.format("RBT%010d", packet.getOID());
		DataFilter filter = new DataFilter();
		// The packet name field is picked by its position in getFilterFields, so reordering those
		// fields would change what this test filters on.
		filter.addCriteria(distDM.getFilterFields()[3].getFilterCriteria(0, name));
		DataSet dds = distDM.getDataSet(null, filter, null);
		assertEquals(1, dds.size());
		assertEquals(name, ((PacketDistribution) dds.get(0, 1)[0]).getPacketName());
		dds.close();
	}

	/**
	 * Every packet here uses header 901, creator JTEST and type TYPE_UPDATE, and starts as legacy;
	 * callers set legacy to false when needed.
	 */
	private static Packet newPacket(String desc, Timestamp created) {
		Packet p = new Packet();
		p.setDescription(desc);
		p.setProductHeaderOID(901);
		p.setCreator("JTEST");
		p.setCreateDateTime(created);
		p.setType(Packet.TYPE_UPDATE);
		p.setLegacy(true);
		return p;
	}
}
