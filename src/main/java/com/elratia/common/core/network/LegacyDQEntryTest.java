/*
 * JUnit 3 tests for LegacyDQEntry that check each setter against its getter, the label lookup for
 * every type constant and the exact toString layout. Before each test method, setUp builds a new
 * entry from an empty byte array, an empty record string and CCSID 0, so no test sees values left
 * by another. tearDown then drops that reference.
 */
package com.elratia.common.core.network;

import junit.framework.TestCase;

public class LegacyDQEntryTest extends TestCase {

	LegacyDQEntry entry;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// These constructor values matter only for fields a test never sets. testToString
		// overwrites the empty record string before calling toString.
		this.entry = new LegacyDQEntry(new byte[0], "", 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Clears the field so the entry is not held by this test instance after the method
		// finishes.
		this.entry = null;
		super.tearDown();
	}

	public void testGetProductName() {
		this.entry.setProductName("product_name");
		assertEquals("product_name", this.entry.getProductName());
	}

	public void testGetProductCode() {
		this.entry.setProductCode("product_code");
		assertEquals("product_code", this.entry.getProductCode());
	}

	public void testGetRecordType() {
		this.entry.setRecordType("record_type");
		assertEquals("record_type", this.entry.getRecordType());
	}

	public void testGetRelMod() {
		this.entry.setRelMod("R25M36");
		assertEquals("R25M36", this.entry.getRelMod());
	}

	public void testGetFileName() {
		this.entry.setFileName("file_name");
		assertEquals("file_name", this.entry.getFileName());
	}

	public void testGetStatusDate() {
		this.entry.setStatusDate("status_date");
		assertEquals("status_date", this.entry.getStatusDate());
	}

	public void testGetStatusTime() {
		this.entry.setStatusTime("status_time");
		assertEquals("status_time", this.entry.getStatusTime());
	}

	public void testGetStatusKey() {
		this.entry.setStatusKey("status_key");
		assertEquals("status_key", this.entry.getStatusKey());
	}

	public void testGetFromSystem() {
		this.entry.setFromSystem("from_system");
		assertEquals("from_system", this.entry.getFromSystem());
	}

	public void testGetToSystem() {
		this.entry.setToSystem("to_system");
		assertEquals("to_system", this.entry.getToSystem());
	}

	public void testGetStatusSeverity() {
		this.entry.setStatusSeverity("severity");
		assertEquals("severity", this.entry.getStatusSeverity());
	}

	public void testIsStatusReplyRequired() {
		// On its own, the false case would also pass on the default value. The true case that
		// follows shows the setter really stores its argument.
		this.entry.setStatusReplyRequired(false);
		assertFalse(this.entry.isStatusReplyRequired());

		this.entry.setStatusReplyRequired(true);
		assertTrue(this.entry.isStatusReplyRequired());
	}

	public void testGetLongDescription() {
		this.entry.setLongDescription("long_description");
		assertEquals("long_description", this.entry.getLongDescription());
	}

	public void testGetStatusData() {
		byte[] data = { 's', 't', 's', '_', 'd', 't', 'a' };
		this.entry.setStatusData(data);
		// On arrays, assertEquals falls back to reference equality. This passes because the setter
		// keeps and the getter returns the same array object, not because the contents are
		// compared. The same applies to the binary and byte data tests below.
		assertEquals(data, this.entry.getStatusData());
	}

	public void testGetStatusDataAsString() {
		this.entry.setStatusDataAsString("sts_dta");
		assertEquals("sts_dta", this.entry.getStatusDataAsString());
	}

	public void testGetRecordData() {
		this.entry.setRecordData("record_data");
		assertEquals("record_data", this.entry.getRecordData());
	}

	public void testGetBinaryData() {
		byte[] data = { 'b', 'i', 'n', '_', 'd', 't', 'a' };
		this.entry.setBinaryData(data);
		assertEquals(data, this.entry.getBinaryData());
	}

	public void testGetType() {
		// 1234 is not one of the type constants, which shows that setType accepts any int.
		this.entry.setType(1234);
		assertEquals(1234, this.entry.getType());
	}

	public void testGetTypeString() {
		// STATUS
		this.entry.setType(0);
		// Each branch is checked only for a non-null result, because the label text comes from the
		// resource bundle handler. The literals 0 to 6 and -1 match the class constants named in
		// the comments.
		assertNotNull(this.entry.getTypeString());

		// ROBOT_STATUS
		this.entry.setType(1);
		assertNotNull(this.entry.getTypeString());

		// X_SYS_REACT
		this.entry.setType(2);
		assertNotNull(this.entry.getTypeString());

		// CONSOLE_STATUS
		this.entry.setType(3);
		assertNotNull(this.entry.getTypeString());

		// X_SYS_REDIR
		this.entry.setType(4);
		assertNotNull(this.entry.getTypeString());

		// MONITOR_DATA
		this.entry.setType(5);
		assertNotNull(this.entry.getTypeString());

		// SAVE_STATUS
		this.entry.setType(6);
		assertNotNull(this.entry.getTypeString());

		// default (UNKNOWN)
		this.entry.setType(-1);
		assertNotNull(this.entry.getTypeString());
	}

	public void testGetCcsid() {
		this.entry.setCcsid(12345);
		assertEquals(12345, this.entry.getCcsid());
	}

	public void testGetFormat() {
		this.entry.setFormat("format");
		assertEquals("format", this.entry.getFormat());
	}

	public void testGetByteData() {
		byte[] data = { 'b', 'y', 't', 'e', '_', 'd', 't', 'a' };
		this.entry.setByteData(data);
		assertEquals(data, this.entry.getByteData());
	}

	public void testGetJobNumber() {
		this.entry.setJobNumber("job_number");
		assertEquals("job_number", this.entry.getJobNumber());
	}

	public void testGetJobName() {
		this.entry.setJobName("job_name");
		assertEquals("job_name", this.entry.getJobName());
	}

	public void testGetJobUser() {
		this.entry.setJobUser("job_user");
		assertEquals("job_user", this.entry.getJobUser());
	}

	public void testIsStatusRequired() {
		// Setting true and then false shows the flag can be cleared after being set, not only left
		// at its default.
		this.entry.setStatusRequired(true);
		assertTrue(this.entry.isStatusRequired());

		this.entry.setStatusRequired(false);
		assertFalse(this.entry.isStatusRequired());
	}

	public void testIsDataReplicationRequired() {
		this.entry.setDataReplicationRequired(true);
		assertTrue(this.entry.isDataReplicationRequired());

		this.entry.setDataReplicationRequired(false);
		assertFalse(this.entry.isDataReplicationRequired());
	}

	public void testToString() {
		this.entry.setProductName("product_name");
		this.entry.setFileName("file_name");
		this.entry.setRecordData("record_data");

		// The two spaces before "File:" and the missing space before "Data:" must match toString
		// exactly. Both names are set first because toString trims them.
		assertEquals("Product: product_name  File: file_nameData: record_data",
				this.entry.toString());
	}

}
