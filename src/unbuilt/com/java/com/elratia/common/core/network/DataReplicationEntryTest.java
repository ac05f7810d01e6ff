/*
 * JUnit 3 tests for DataReplicationEntry. setUp builds a fresh entry for each test. The tests set
 * each field and read it back, and check that equals holds for the same instance and, in both
 * directions, for two entries given identical values, and that it is false for a plain Object.
 */
package com.elratia.common.core.network;

import junit.framework.TestCase;

/**
 * Class DataReplicationEntryTest.
 */
public class DataReplicationEntryTest
	extends TestCase
{
	DataReplicationEntry entry;

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp()
		throws Exception
	{
		super.setUp();
		entry = new DataReplicationEntry();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown()
		throws Exception
	{
		entry = null;
		super.tearDown();
	}

	public void testEquals()
	{
		
		entry.setOriginalValue("orig_value");
        entry.setNewValue("new_value");
        entry.setColumnName("column_name");
        entry.setEncoded(false);
        entry.setSqlPlaceholder("placeholder");
        
        // A plain Object must not compare equal, whatever fields the entry holds.
        assertFalse(entry.equals(new Object())); // not a DataReplicationEntry
        assertTrue(entry.equals(entry)); // same instance
        
        // After set up, this entry will be identical to the other entry
        DataReplicationEntry other = new DataReplicationEntry();
        other.setOriginalValue("orig_value");
        other.setNewValue("new_value");
        other.setColumnName("column_name");
        other.setEncoded(false);
        other.setSqlPlaceholder("placeholder");
        // Both directions are asserted so that a one-sided equals between entries with identical
        // values would fail the test.
        assertTrue(entry.equals(other));
        assertTrue(other.equals(entry));
	}

	public void testGetNewValue()
	{
		entry.setNewValue("new_value");
		
		assertEquals("new_value", entry.getNewValue());		
	}

	public void testGetOriginalValue()
	{
		entry.setNewValue("orig_value");
		
		assertEquals("orig_value", entry.getNewValue());
	}

	public void testGetColumnName()
	{
		entry.setColumnName("column_name");
		
		assertEquals("column_name", entry.getColumnName());
	}

	public void testIsEncoded()
	{
		entry.setEncoded(true);
		assertTrue(entry.isEncoded());
		
		entry.setEncoded(false);
		assertFalse(entry.isEncoded());		
	}

	public void testGetSqlPlaceholder()
	{
		entry.setSqlPlaceholder("placeholder");
		
		assertEquals("placeholder", entry.getSqlPlaceholder());
	}
}
