/*
 * Unit tests for Packet under JUnit 3: setUp gives each test a new Packet and tearDown drops it,
 * so every test starts from default state. Most tests set a property and read it back.
 * testGetTypeString and testGetStatusText compare against text fetched through
 * ResourceBundleHandler for Packet's class instead of literals. The tests pin type 1 to update,
 * type 2 to delete and other types to an unknown text, and status 1 to 4 to pending, in process,
 * completed and failed.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class PacketTest extends TestCase {

	private static final ResourceBundleHandler	rbh					= ResourceBundleHandler.getHandler(Packet.class);

	private static final String					TYPE_UPDATE_STRING	= rbh.getText("update");
	private static final String					TYPE_DELETE_STRING	= rbh.getText("delete");
	/**
	 * Unlike STATUS_UNKNOWN_STRING, the expected unknown type text carries a leading "!", so
	 * getTypeString must add that prefix.
	 */
	private static final String					TYPE_UNKNOWN_STRING	= "!" + rbh.getText("unknown");

	private static final String					STATUS_PENDING_STRING		= rbh.getText("pending");
	private static final String					STATUS_IN_PROCESS_STRING	= rbh.getText("in_process");
	private static final String					STATUS_COMPLETED_STRING		= rbh.getText("completed");
	private static final String					STATUS_FAILED_STRING		= rbh.getText("failed");
	private static final String					STATUS_UNKNOWN_STRING		= rbh.getText("unknown");

	Packet										packet;

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

		this.packet = new Packet();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {

		this.packet = null;
		super.tearDown();
	}

	public void testEquals() {

		// Covers the equals contract for null, a foreign type and reflexivity; no two distinct
		// packets are compared.
		assertFalse(this.packet.equals(null));
		assertFalse(this.packet.equals(new Object()));

		assertTrue(this.packet
				.equals(this.packet));
	}

	public void testGetProductHeaderOID() {

		this.packet.setProductHeaderOID(12345);

		assertEquals(12345, this.packet.getProductHeaderOID());
	}

	public void testGetCreateDateTime() {

		Timestamp now = new Timestamp(System.currentTimeMillis());

		this.packet.setCreateDateTime(now);

		assertEquals(now, this.packet.getCreateDateTime());
	}

	public void testGetCreator() {

		this.packet.setCreator("creator");

		assertEquals("creator", this.packet.getCreator());
	}

	public void testGetInstallDateTime() {

		Timestamp now = new Timestamp(System.currentTimeMillis());

		this.packet.setInstallDateTime(now);

		assertEquals(now, this.packet.getInstallDateTime());
	}

	public void testGetType() {

		this.packet.setType(2);

		assertEquals(2, this.packet
				.getType());

		this.packet.setType(1);

		assertEquals(1, this.packet
				.getType());

		// An arbitrary negative value: the test expects setType to store any int unchanged, with
		// no range check.
		int whacky = -28342938;

		this.packet.setType(whacky);

		assertEquals(whacky, this.packet.getType());
	}

	public void testGetTypeString() {

		this.packet.setType(2);

		assertEquals(TYPE_DELETE_STRING,
				this.packet.getTypeString());

		this.packet.setType(1);

		assertEquals(TYPE_UPDATE_STRING,
				this.packet.getTypeString());

		int whacky = -28342938;

		this.packet.setType(whacky);

		assertEquals(TYPE_UNKNOWN_STRING,
				this.packet.getTypeString());
	}

	public void testGetLegacy() {

		this.packet.setLegacy(true);

		assertTrue(this.packet.getLegacy());

		this.packet.setLegacy(false);

		assertFalse(this.packet.getLegacy());
	}

	public void testIsLegacy() {

		this.packet.setLegacy(true);

		// isLegacy and getLegacy are expected to read the same flag.
		assertTrue(this.packet.isLegacy());

		this.packet.setLegacy(false);

		assertFalse(this.packet.isLegacy());
	}

	public void testGetElements() {

		PacketElement[] elements = new PacketElement[] { new PacketElement() };

		this.packet.setElements(elements);

		PacketElement[] newElements = this.packet.getElements();

		assertEquals(1,
				newElements.length);

		// Checks only length and element equality, so it passes whether getElements returns the
		// stored array or a copy.
		assertEquals(elements[0],
				newElements[0]);
	}

	public void testGetDistributions() {

		PacketDistribution[] dists = new PacketDistribution[] { new PacketDistribution() };

		this.packet.setDistributions(dists);

		PacketDistribution[] newDists = this.packet.getDistributions();

		assertEquals(1, newDists.length);
		assertEquals(dists[0], newDists[0]);
	}

	public void testGetOID() {

		// A new Packet is expected to report OID 0 before any setter runs.
		assertEquals(0, this.packet.getOID());

		this.packet.setOID(12394823);
		
		assertEquals(12394823, this.packet.getOID());
	}

	public void testGetDescription() {

		this.packet.setDescription("description");

		assertEquals("description", this.packet.getDescription());
	}

	public void testGetStatusText() {

		assertEquals(STATUS_PENDING_STRING,
				Packet.getStatusText(1));

		assertEquals(STATUS_IN_PROCESS_STRING,
				Packet.getStatusText(2));

		assertEquals(STATUS_COMPLETED_STRING,
				Packet.getStatusText(3));

		assertEquals(STATUS_FAILED_STRING,
				Packet.getStatusText(4));

		// -99 must give the unknown text, while -2934823 below must throw
		// IllegalArgumentException, so getStatusText names some unlisted codes unknown and rejects
		// others.
		assertEquals(STATUS_UNKNOWN_STRING,
				Packet.getStatusText(-99));

		try {
			Packet.getStatusText(-2934823);
			// Reached only when no exception was thrown, which fails the test.
			fail("Packet.getStatusText(int) accepted an invalid value");
		} catch (IllegalArgumentException iae) {
			// expected
		}
	}
}
