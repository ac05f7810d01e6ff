/*
 * Exercises the InstalledProducts registry by adding InstalledProduct entries under one system
 * identifier and checking lookups by product code, by integer and by direct retrieval. setUp
 * clears the registry returned by getInstance before each test, so products left by an earlier
 * test cannot make a later lookup succeed.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.network.SystemIID;

import junit.framework.TestCase;

public class InstalledProductsTest extends TestCase {
	InstalledProducts prods;
	BasicIdentifier id;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		prods = InstalledProducts.getInstance();
		prods.clearProducts();
		// Every test adds and queries under this one identifier, so lookups for other systems are
		// not exercised.
		id = new SystemIID(1234);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		id = null;
		prods = null;
		super.tearDown();
	}

	public void testClearProducts() {
		InstalledProduct ipCON = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		InstalledProduct ipRBT = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");
		prods.add(ipCON, id);
		prods.add(ipRBT, id);
		assertTrue(prods.isProductInstalled("CON", id));
		assertTrue(prods.isProductInstalled("RBT", id));

		// Clearing must remove every entry, not just the last one added, so both codes are checked
		// again afterwards.
		prods.clearProducts();
		assertFalse(prods.isProductInstalled("CON", id));
		assertFalse(prods.isProductInstalled("RBT", id));
	}

	public void testIsProductInstalledStringBasicIdentifier() {
		InstalledProduct ipCON = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		InstalledProduct ipRBT = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");
		prods.add(ipCON, id);
		prods.add(ipRBT, id);

		assertTrue(prods.isProductInstalled("CON", id));
		assertTrue(prods.isProductInstalled("RBT", id));
		// REP was never added, so a code absent from the registry must report false.
		assertFalse(prods.isProductInstalled("REP", id));
	}

	public void testIsProductInstalledIntBasicIdentifier() {
		InstalledProduct ipCON = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		InstalledProduct ipRBT = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");
		prods.add(ipCON, id);
		prods.add(ipRBT, id);

		// After CON and RBT are added, the integer overload is expected to report 3 and 1 as
		// installed and 20 as not installed.
		assertTrue(prods.isProductInstalled(3, id));
		assertTrue(prods.isProductInstalled(1, id));
		assertFalse(prods.isProductInstalled(20, id));
	}

	public void testGetInstalledProductReturnsNullIfNotInstalled() {
		InstalledProduct ip = prods.getInstalledProduct("RBT", id);
		assertNull(ip);
	}

	public void testAdd() {
		InstalledProduct ip = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		prods.add(ip, id);
		// Retrieval by code and identifier must give back an object equal to the one that was
		// added.
		assertEquals(ip, prods.getInstalledProduct("CON", id));
	}

	// This method is deprecated and should always return null
	public void testGetInstalledProductsDeprecatedReturnsNull() {
		InstalledProduct ipCON = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		InstalledProduct ipRBT = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");
		prods.add(ipCON, id);
		prods.add(ipRBT, id);

		InstalledProduct[] ipArray = prods.getInstalledProducts();
		assertNull(ipArray);
	}

	// This method is deprecated
	public void testLogListDeprecated() {
		InstalledProduct ip = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
		prods.add(ip, id);
		// The test passes as long as logList returns without throwing; its output is not checked.
		prods.logList();
	}
}
