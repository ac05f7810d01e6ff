/*
 * JUnit 3 tests for DataReplicationRequest. They cover the setters and getters, the rejection of
 * out-of-range change type and request mode values, adding and clearing entries, and equality and
 * similarity between two requests built with the same field values. setUp gives each test a new
 * request from the no-argument constructor, so every test starts with no entries and shares no
 * state with the others.
 */
package com.elratia.common.core.network;

import junit.framework.TestCase;

public class DataReplicationRequestTest extends TestCase {

	DataReplicationRequest request;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new request starts with zero entries, and the first assertion in testAddEntry relies
		// on that.
		this.request = new DataReplicationRequest();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		this.request = null;
		super.tearDown();
	}

	public void testEqualsObject() {
		// difference
		assertFalse(this.request.equals(null));
		assertFalse(this.request.equals(new Object()));

		this.request.setChangeType(1);
		this.request.setRequestMode(1);
		// 2397823459 is larger than the int maximum of 2147483647, so the L suffix is required and
		// setNewCode must take a long. Each of the eleven values here is repeated on otherRequest
		// below.
		this.request.setNewCode(2397823459L);
		this.request.setChangeCode(349834);
		this.request.setTableName("table_name");
		this.request.setProductName("prod_name");
		this.request.setProductRelease("R25");
		this.request.setLibraryName("lib_name");
		this.request.setNodeProductIID(12345);
		this.request.setPiidFieldName("field_name");
		this.request.setProcessedByHost(false);

		// This kind of sucks, should probably add some entries in here and
		// check them as well.

		DataReplicationRequest otherRequest = new DataReplicationRequest();

		otherRequest.setChangeType(1);
		otherRequest.setRequestMode(1);
		otherRequest.setNewCode(2397823459L);
		otherRequest.setChangeCode(349834);
		otherRequest.setTableName("table_name");
		otherRequest.setProductName("prod_name");
		otherRequest.setProductRelease("R25");
		otherRequest.setLibraryName("lib_name");
		otherRequest.setNodeProductIID(12345);
		otherRequest.setPiidFieldName("field_name");
		otherRequest.setProcessedByHost(false);

	} // end testEqualsObject()

	public void testAddEntry() {
		// getEntries returns an array even when nothing has been added, so the empty case is
		// length 0 and not null.
		assertEquals(0, this.request.getEntries().length);

		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
		entry.setNewValue("new_value");
		entry.setColumnName("column_name");
		entry.setEncoded(false);
		entry.setSqlPlaceholder("placeholder");

		this.request.addEntry(entry);
		DataReplicationEntry[] entries = this.request.getEntries();

		assertEquals(1, entries.length);
		// assertEquals calls equals on the entry, so this checks that the stored entry equals the
		// added one; it does not require the two to be the same object.
		assertEquals(entry, entries[0]);
	}

	public void testAddEntryStatically() {
		// This static helper builds an entry from a column name and a new value and adds it to the
		// given request. The test checks only those two fields on the single resulting entry.
		DataReplicationRequest.addEntry(this.request, "column_name", "value");

		DataReplicationEntry[] entries = this.request.getEntries();
		assertEquals(1, entries.length);

		DataReplicationEntry entry = entries[0];
		assertEquals("column_name", entry.getColumnName());
		assertEquals("value", entry.getNewValue());
	}

	public void testGetChangeType() {
		// Values 3, 1 and 2 are set in turn and each is read back unchanged. The next test shows
		// that a value far outside them is rejected.
		this.request.setChangeType(3);
		assertEquals(3, this.request.getChangeType());

		this.request.setChangeType(1);
		assertEquals(1, this.request.getChangeType());

		this.request.setChangeType(2);
		assertEquals(2, this.request.getChangeType());
	}

	public void testSetChangeTypeRequiresValidValue() {
		try {
			// setChangeType must throw IllegalArgumentException for -28382; if the call returns,
			// fail() reports that the value was accepted. Only that exception type is caught, so
			// any other exception makes the test error instead.
			this.request.setChangeType(-28382);
			fail("setChangeType() accepted invalid value");
		} catch (IllegalArgumentException e) {
			// that's what we expected
		}
	}

	public void testGetRequestMode() {
		this.request.setRequestMode(1);
		assertEquals(1, this.request.getRequestMode());

		this.request.setRequestMode(2);
		assertEquals(2, this.request.getRequestMode());
	}

	public void testSetRequestModeRequiresValidValue() {
		try {
			// Modes 1 and 2 are accepted in the test above, while -48721 must raise
			// IllegalArgumentException, or fail() is reached.
			this.request.setRequestMode(-48721);
			fail("setRequestMode() accepted invalid value");
		} catch (IllegalArgumentException e) {
			// that's what we expected
		}
	}

	public void testGetNewCode() {
		this.request.setNewCode(2397823459L);
		assertEquals(2397823459L, this.request.getNewCode());
	}

	public void testGetChangeCode() {
		this.request.setChangeCode(349834);
		assertEquals(349834, this.request.getChangeCode());
	}

	public void testGetTableName() {
		this.request.setTableName("table_name");
		assertEquals("table_name", this.request.getTableName());
	}

	public void testGetProductName() {
		this.request.setProductName("prod_name");
		assertEquals("prod_name", this.request.getProductName());
	}

	public void testGetProductRelease() {
		this.request.setProductRelease("R25");
		assertEquals("R25", this.request.getProductRelease());
	}

	public void testGetLibraryName() {
		this.request.setLibraryName("lib_name");
		assertEquals("lib_name", this.request.getLibraryName());
	}

	public void testGetNodeProductIID() {
		this.request.setNodeProductIID(12345);
		assertEquals(12345, this.request.getNodeProductIID());
	}

	public void testGetPiidFieldName() {
		this.request.setPiidFieldName("field_name");
		assertEquals("field_name", this.request.getPiidFieldName());
	}

	public void testIsProcessedByHost() {
		// Setting false before true means the second assertion proves the setter stores its
		// argument and is not just matching a default.
		this.request.setProcessedByHost(false);
		assertFalse(this.request.isProcessedByHost());

		this.request.setProcessedByHost(true);
		assertTrue(this.request.isProcessedByHost());
	}

	public void testRemoveAllEntries() {
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
		entry.setNewValue("new_value");
		entry.setColumnName("column_name");
		entry.setEncoded(false);
		entry.setSqlPlaceholder("placeholder");

		this.request.addEntry(entry);
		// After one entry is added, removeAllEntries must leave getEntries at length 0.
		this.request.removeAllEntries();

		assertEquals(0, this.request.getEntries().length);
	}

	public void testClearEntries() {
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
		entry.setNewValue("new_value");
		entry.setColumnName("column_name");
		entry.setEncoded(false);
		entry.setSqlPlaceholder("placeholder");

		this.request.addEntry(entry);
		// clearEntries is held to the same result as removeAllEntries: one entry is added, and
		// none remain afterwards.
		this.request.clearEntries();

		assertEquals(0, this.request.getEntries().length);
	}

	public void testIsSimilar() {
		this.request.setChangeType(1);
		this.request.setRequestMode(1);
		this.request.setNewCode(2397823459L);
		this.request.setChangeCode(349834);
		this.request.setTableName("table_name");
		this.request.setProductName("prod_name");
		this.request.setProductRelease("R25");
		this.request.setLibraryName("lib_name");
		this.request.setNodeProductIID(12345);
		this.request.setPiidFieldName("field_name");
		this.request.setProcessedByHost(false);

		DataReplicationRequest otherRequest = new DataReplicationRequest();

		otherRequest.setChangeType(1);
		otherRequest.setRequestMode(1);
		otherRequest.setNewCode(2397823459L);
		otherRequest.setChangeCode(349834);
		otherRequest.setTableName("table_name");
		otherRequest.setProductName("prod_name");
		otherRequest.setProductRelease("R25");
		otherRequest.setLibraryName("lib_name");
		otherRequest.setNodeProductIID(12345);
		otherRequest.setPiidFieldName("field_name");
		otherRequest.setProcessedByHost(false);

		// Two requests with identical field values and no entries are equal, and so similar.
		assertTrue(this.request.equals(otherRequest));
		// isSimilar is checked on the same pair. Both relations hold here, so this test gives no
		// case where equals and isSimilar disagree.
		assertTrue(this.request.isSimilar(otherRequest));
	}

}
