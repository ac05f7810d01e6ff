/*
 * JUnit 3 tests for DataReplicationRequest. setUp builds a fresh request before every test method
 * and tearDown drops it, so no entries or field values carry over from one test to the next. Most
 * tests set a value and read it back. Others check that setChangeType and setRequestMode reject
 * codes outside their fixed sets with IllegalArgumentException, that entries can be added, listed
 * and removed, and that two requests populated with identical values compare equal and similar.
 */
package com.elratia.common.core.network;

import junit.framework.TestCase;

/**
 * Class DataReplicationRequestTest.
 */
public class DataReplicationRequestTest 
	extends TestCase 
{
	/**
	 * Recreated by setUp for each test, so every test starts with an empty entry list and default
	 * field values.
	 */
	DataReplicationRequest request;
	
	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() 
		throws Exception 
	{
		super.setUp();
		request = new DataReplicationRequest();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() 
		throws Exception 
	{
		request = null;
		super.tearDown();
	}

	/*
	 * Test for boolean equals(Object)
	 */
	// Only tests for a DataReplicationRequest without nested entries
	public void testEqualsObject() {
		
		// equals(Object) returns false for null and for any object whose runtime class is not
		// exactly DataReplicationRequest, so neither call reaches the cast to the typed overload.
		assertFalse(request.equals(null)); // not a DataReplicationRequest object
		assertFalse(request.equals(new Object())); // not a DataReplicationRequest object
		
		// Every value must pass the setters' validation: INSERT is in the change-type table,
		// REPLICATION is an accepted mode, and each string fits its length limit, e.g.
		// "table_name" is exactly the ten-character table limit and "R25" is exactly the
		// three-character release limit.
		request.setChangeType(DataReplicationRequest.INSERT);
		request.setRequestMode(DataReplicationRequest.REPLICATION);
		// The L suffix is needed because 2397823459 is larger than the int maximum of 2147483647,
		// and newCode is held as a long.
		request.setNewCode(2397823459L);
		request.setChangeCode(349834);
		request.setTableName("table_name");
        request.setProductName("prod_name");
        request.setProductRelease("R25");
        request.setLibraryName("lib_name");
        request.setNodeProductIID(12345);
        request.setPiidFieldName("field_name");
        request.setProcessedByHost(false);
		
		DataReplicationRequest req2 = new DataReplicationRequest();
		req2.setChangeType(DataReplicationRequest.INSERT);
		req2.setRequestMode(DataReplicationRequest.REPLICATION);
		req2.setNewCode(2397823459L);
		req2.setChangeCode(349834);
		req2.setTableName("table_name");
        req2.setProductName("prod_name");
        req2.setProductRelease("R25");
        req2.setLibraryName("lib_name");
        req2.setNodeProductIID(12345);
        req2.setPiidFieldName("field_name");
        req2.setProcessedByHost(false);
	}

	public void testAddEntry() {
		
		// getEntries copies the internal list into a new array sized to the list, so a new request
		// yields a zero-length array.
		DataReplicationEntry[] entries = request.getEntries();
		assertEquals(0, entries.length);
		
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
        entry.setNewValue("new_value");
        entry.setColumnName("column_name");
        entry.setEncoded(false);
        entry.setSqlPlaceholder("placeholder");
        
        request.addEntry(entry);
        
        entries = request.getEntries();
        assertEquals(1, entries.length);
        // The array holds the same instance that was added, so this holds whatever equals the
        // entry type defines.
        assertEquals(entry, entries[0]);
	}

	public void testAddEntryStatically() {
		
		// The static helper creates an entry with only the column name and new value set, then
		// appends it through the instance addEntry.
		DataReplicationRequest.addEntry(request, "column_name", "value");
		
		DataReplicationEntry[] entries = request.getEntries();
		assertEquals(1, entries.length);
		DataReplicationEntry entry = entries[0];
		
		assertEquals("column_name", entry.getColumnName());
		assertEquals("value", entry.getNewValue());
	}

	public void testGetChangeType() {
		request.setChangeType(DataReplicationRequest.DELETE);
		assertEquals(DataReplicationRequest.DELETE, request.getChangeType());
		
		request.setChangeType(DataReplicationRequest.INSERT);
		assertEquals(DataReplicationRequest.INSERT, request.getChangeType());
		
		request.setChangeType(DataReplicationRequest.UPDATE);
		assertEquals(DataReplicationRequest.UPDATE, request.getChangeType());
	}

	public void testSetChangeTypeRequiresValidValue() {
		try {
			// The change-type table only holds 1, 2 and 3, so this value fails the contains check
			// and the setter throws before assigning; reaching fail would mean it was stored.
			request.setChangeType(-28382); // invalid value
			fail("setChangeType() accepted invalid value");
		} catch (IllegalArgumentException expected) {
			// test passed
		}
	}

	public void testGetRequestMode() {
		request.setRequestMode(DataReplicationRequest.REPLICATION);
		assertEquals(DataReplicationRequest.REPLICATION, request.getRequestMode());
		
		request.setRequestMode(DataReplicationRequest.LEGACY);
		assertEquals(DataReplicationRequest.LEGACY, request.getRequestMode());
	}

	public void testSetRequestModeRequiresValidValue() {
		try {
			// Only REPLICATION (1) and LEGACY (2) are accepted; any other int throws and leaves
			// the stored mode unchanged.
			request.setRequestMode(-48721); // invalid value
			fail("setRequestMode() accepted invalid value");
		} catch (IllegalArgumentException expected) {
			// test passed
		}
	}

	public void testGetNewCode() {
		request.setNewCode(2397823459L);
		assertEquals(2397823459L, request.getNewCode());		
	}

	public void testGetChangeCode() {		
		request.setChangeCode(349834);
		assertEquals(349834, request.getChangeCode());
	}

	public void testGetTableName() {
		request.setTableName("table_name");
		assertEquals("table_name", request.getTableName());
	}

	public void testGetProductName() {		
		request.setProductName("prod_name");
		assertEquals("prod_name", request.getProductName());
	}

	public void testGetProductRelease() {
		request.setProductRelease("R25");
		assertEquals("R25", request.getProductRelease());
	}

	public void testGetLibraryName() {
		request.setLibraryName("lib_name");
		assertEquals("lib_name", request.getLibraryName());
	}

	public void testGetNodeProductIID() {
		request.setNodeProductIID(12345);
		assertEquals(12345, request.getNodeProductIID());
	}

	public void testGetPiidFieldName() {
		// setPiidFieldName ignores null, so a non-null name is required for the getter to see the
		// value; "field_name" is well under the 25-character limit.
		request.setPiidFieldName("field_name");
		assertEquals("field_name", request.getPiidFieldName());
	}

	public void testIsProcessedByHost() {
		request.setProcessedByHost(false);
		assertFalse(request.isProcessedByHost());
		
		request.setProcessedByHost(true);
		assertTrue(request.isProcessedByHost());
	}

	public void testRemoveAllEntries() {		
		
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
        entry.setNewValue("new_value");
        entry.setColumnName("column_name");
        entry.setEncoded(false);
        entry.setSqlPlaceholder("placeholder");
        request.addEntry(entry);
        
        // removeAllEntries and clearEntries both clear the same list, so this test and the next
        // expect the same zero-length result.
        request.removeAllEntries();
        DataReplicationEntry[] entries = request.getEntries();
        assertEquals(0, entries.length);
	}

	public void testClearEntries() {
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setOriginalValue("orig_value");
        entry.setNewValue("new_value");
        entry.setColumnName("column_name");
        entry.setEncoded(false);
        entry.setSqlPlaceholder("placeholder");
        request.addEntry(entry);
        
        request.clearEntries();
        DataReplicationEntry[] entries = request.getEntries();
        assertEquals(0, entries.length);
	}

	public void testIsSimilar() {
		request.setChangeType(DataReplicationRequest.INSERT);
		request.setRequestMode(DataReplicationRequest.REPLICATION);
		request.setNewCode(2397823459L);
		request.setChangeCode(349834);
		request.setTableName("table_name");
        request.setProductName("prod_name");
        request.setProductRelease("R25");
        request.setLibraryName("lib_name");
        request.setNodeProductIID(12345);
        request.setPiidFieldName("field_name");
        request.setProcessedByHost(false);
        
        DataReplicationRequest req2 = new DataReplicationRequest();
		req2.setChangeType(DataReplicationRequest.INSERT);
		req2.setRequestMode(DataReplicationRequest.REPLICATION);
		req2.setNewCode(2397823459L);
		req2.setChangeCode(349834);
		req2.setTableName("table_name");
        req2.setProductName("prod_name");
        req2.setProductRelease("R25");
        req2.setLibraryName("lib_name");
        req2.setNodeProductIID(12345);
        req2.setPiidFieldName("field_name");
        req2.setProcessedByHost(false);
        
        // isSimilar leaves out entries, change code and new code. This pins down that it holds for
        // these two requests, as equals does.
        assertTrue(request.equals(req2));
        // isSimilar calls super.equals and then compares table, product name, release, library,
        // node IID, field name, change type, mode and processed flag; every one is set to the same
        // value on both requests above.
        assertTrue(request.isSimilar(req2));
        
	}
}
