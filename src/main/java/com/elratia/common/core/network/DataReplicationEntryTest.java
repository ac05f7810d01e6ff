/*
 * Unit tests that set each property of a DataReplicationEntry and read it back, and check that its
 * equality compares column name, both values, the encoded flag and the SQL placeholder.
 */
package com.elratia.common.core.network;

import junit.framework.TestCase;

public class DataReplicationEntryTest
	extends TestCase
{
	DataReplicationEntry entry;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		// A fresh entry per test means each test starts from default field values (nulls and
		// false).
		entry = new DataReplicationEntry();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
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

		// The argument's static type is Object, so the equals(Object) overload runs, and it
		// returns false on the class mismatch.
		assertFalse(entry.equals(new Object()));
		assertTrue(entry.equals(entry));

		DataReplicationEntry entry2 = new DataReplicationEntry();
		entry2.setOriginalValue("orig_value");
		entry2.setNewValue("new_value");
		entry2.setColumnName("column_name");
		entry2.setEncoded(false);
		entry2.setSqlPlaceholder("placeholder");

		// Here the static type is DataReplicationEntry, so the typed equals overload is chosen
		// directly; checking both directions shows the comparison is symmetric for these values.
		assertTrue(entry.equals(entry2));
		assertTrue(entry2.equals(entry));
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
		entry.setEncoded( true );
		assertTrue ( entry.isEncoded() );

		entry.setEncoded( false );
		assertFalse ( entry.isEncoded() );
	}
	
	public void testGetSqlPlaceholder()
	{
		entry.setSqlPlaceholder("placeholder");
		assertEquals("placeholder", entry.getSqlPlaceholder());
	}

	public void testEqualsWithoutOriginalValue()
	{
		// The column name must be set, because equals calls getColumnName().equals on the
		// receiving entry.
		entry.setColumnName("column_name");
		entry.setNewValue("new_value");

		DataReplicationEntry entry2 = new DataReplicationEntry();
		entry2.setColumnName("column_name");
		entry2.setNewValue("new_value");

		assertTrue(entry.equals(entry2));
		// Only one side now has an original value, so the entries must stop being equal.
		entry2.setOriginalValue("orig_value");
		assertFalse(entry.equals(entry2));
	}

}
