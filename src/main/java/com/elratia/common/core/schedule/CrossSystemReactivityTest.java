/*
 * Checks that each CrossSystemReactivity property returns through its getter exactly the value
 * given to its setter. JUnit runs setUp before and tearDown after every test method, so each test
 * works on a new object and no value carries over from one test to the next. Each test sets one
 * property and reads it back. The checks pass because the setters only assign the field, with no
 * trimming, validation or conversion.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class CrossSystemReactivityTest extends TestCase {

	/**
	 * Replaced by setUp before every test and set to null by tearDown, so no test can depend on a
	 * value stored by another.
	 */
	CrossSystemReactivity csr;
	
	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// The base class setUp runs first, so this class's fixture is built on top of the TestCase
		// setup.
		super.setUp();
		csr = new CrossSystemReactivity();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Dropping the reference before super.tearDown releases this class's fixture before the
		// base class finishes its own cleanup.
		csr = null;
		super.tearDown();
	}

	public void testSetDependentJobNumber() {
		csr.setDependentJobNumber("JobNumber");
		assertEquals("JobNumber", csr.getDependentJobNumber());
	}

	public void testSetDependentJobName() {
		csr.setDependentJobName("JobName");
		assertEquals("JobName", csr.getDependentJobName());
	}

	public void testSetCompletionCode() {
		csr.setCompletionCode("XYZ");
		assertEquals("XYZ", csr.getCompletionCode());
	}

	public void testSetLastTimeDone() {
		// lastTimeDone is a String field, unlike lastDateDone, so the digits are compared as text
		// here.
		csr.setLastTimeDone("123456");
		assertEquals("123456", csr.getLastTimeDone());
	}

	public void testSetLastDateDone() {
		// The int overload of assertEquals compares the primitive values directly, with no boxing.
		csr.setLastDateDone(123456);
		assertEquals(123456, csr.getLastDateDone());
	}

	public void testSetJobLogName() {
		csr.setJobLogName("log name");
		assertEquals("log name", csr.getJobLogName());
	}

	public void testSetJobLogUser() {
		csr.setJobLogUser("log user");
		assertEquals("log user", csr.getJobLogUser());
	}

	public void testSetJobLogNumber() {
		csr.setJobLogNumber("log number");
		assertEquals("log number", csr.getJobLogNumber());
	}

	public void testSetSystemCurrentlyOn() {
		csr.setSystemCurrentlyOn("current system");
		assertEquals("current system", csr.getSystemCurrentlyOn());
	}

	public void testSetSystemCreatedOn() {
		csr.setSystemCreatedOn("created on system");
		assertEquals("created on system", csr.getSystemCreatedOn());
	}

	public void testSetFeedbackSystemName() {
		csr.setFeedbackSystemName("feedback system");
		assertEquals("feedback system", csr.getFeedbackSystemName());
	}

	public void testSetDependentSystem() {
		csr.setDependentSystem("dependent system");
		assertEquals("dependent system", csr.getDependentSystem());
	}

	public void testSetDateTimeStamp() {
		// The L suffix picks the long overload of assertEquals, which matches the long
		// dateTimeStamp field.
		csr.setDateTimeStamp(123456L);
		assertEquals(123456L, csr.getDateTimeStamp());
	}

	public void testSetMessageID() {
		csr.setMessageID("messageID");
		assertEquals("messageID", csr.getMessageID());
	}

	public void testSetGroupName() {
		csr.setGroupName("GroupName");
		assertEquals("GroupName", csr.getGroupName());
	}

	public void testSetGroupSequenceNumber() {
		csr.setGroupSequenceNumber(54321);
		assertEquals(54321, csr.getGroupSequenceNumber());
	}

	public void testSetSystemGroupIsOn() {
		csr.setSystemGroupIsOn("SystemGroupIsOn");
		assertEquals("SystemGroupIsOn", csr.getSystemGroupIsOn());
	}

	public void testSetGroupEventID() {
		csr.setGroupEventID(24680);
		assertEquals(24680, csr.getGroupEventID());
	}

	public void testSetSendersRelMod() {
		csr.setSendersRelMod("RelMod");
		assertEquals("RelMod", csr.getSendersRelMod());
	}

	public void testSetJobEventID() {
		csr.setJobEventID(13579);
		assertEquals(13579, csr.getJobEventID());
	}

	public void testSetStatusID() {
		csr.setStatusID("StatusID");
		assertEquals("StatusID", csr.getStatusID());
	}

	public void testSetStatusData() {
		csr.setStatusData("StatusData");
		assertEquals("StatusData", csr.getStatusData());
	}

	public void testSetJobInitiationCode() {
		csr.setJobInitiationCode("JobInitiationCode");
		assertEquals("JobInitiationCode", csr.getJobInitiationCode());
	}

	public void testSetReactReserved() {
		csr.setReactReserved("reactReserved");
		assertEquals("reactReserved", csr.getReactReserved());
	}

}
