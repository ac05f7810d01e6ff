package com.elratia.common.core.schedule;

import java.util.Arrays;

import junit.framework.TestCase;

public class CommonScheduleJobTest extends TestCase {

	CommonScheduleJob csj;

	protected void setUp() throws Exception {
		super.setUp();

		csj = new CommonScheduleJob();
	}

	protected void tearDown() throws Exception {
		csj = null;
		super.tearDown();
	}

	/**
	 * Names are trimmed and upper-cased, while the description is only trimmed.
	 */
	public void testSetName() {
		
		csj.setName("  MyName  ");
		assertEquals("MYNAME", csj.getName());
	}

	public void testSetDescription() {
		
		csj.setDescription("  Test description  ");
		assertEquals("Test description", csj.getDescription());
	}

	public void testSetJobType() {

		csj.setJobType(" T ");
		assertEquals("T", csj.getJobType());
	}

	public void testSetJobName() {
		
		csj.setJobName(" MyName ");
		assertEquals("MYNAME", csj.getJobName());
	}

	/**
	 * Notes, job description, library, queue and application fields are stored exactly as given,
	 * spaces included; length limits are enforced only by validate().
	 */
	public void testSetNotes() {
	
		csj.setNotes(" My Notes ");
		assertEquals(" My Notes ", csj.getNotes());
	}

	public void testSetJobD() {

		csj.setJobD(" My Job D ");
		assertEquals(" My Job D ", csj.getJobD());
	}

	public void testSetJobDLib() {

		csj.setJobDLib(" My Lib ");
		assertEquals(" My Lib ", csj.getJobDLib());
	}

	public void testSetOutQ() {

		csj.setOutQ(" My Out Q ");
		assertEquals(" My Out Q ", csj.getOutQ());
	}

	public void testSetOutQLib() {

		csj.setOutQLib(" My Out Q Lib ");
		assertEquals(" My Out Q Lib ", csj.getOutQLib());
	}

	public void testSetJobNumber() {

		csj.setJobNumber(" My Job Num ");
		assertEquals(" My Job Num ", csj.getJobNumber());
	}

	/**
	 * A single command string is stored as a one-element array.
	 */
	public void testSetCommandStrString() {
	
		csj.setCommandStr(" My Command String ");

		String[] arrOut = csj.getCommandStr();
		assertEquals(1, arrOut.length);
		assertEquals(" My Command String ", arrOut[0]);
	}

	public void testSetCommandStrStringArray() {
		
		String[] arr = {" Cmd String 1 ", " Cmd String 2 "};
		csj.setCommandStr(arr);

		String[] arrOut = csj.getCommandStr();
		assertEquals(2, arrOut.length);
		assertEquals(" Cmd String 1 ", arrOut[0]);
		assertEquals(" Cmd String 2 ", arrOut[1]);
	}

	public void testSetApplication() {

		csj.setApplication(" My Appl ");
		assertEquals(" My Appl ", csj.getApplication());
	}

	public void testSetScheduleJobApplicationName() {
		
		csj.setScheduleJobApplicationName(" My Sched Job Appl Name ");
		assertEquals(" My Sched Job Appl Name ", csj.getScheduleJobApplicationName());
	}

	/**
	 * Exactly eight run times are required; any other length throws IllegalArgumentException.
	 */
	public void testSetRunTimes() {
		
		int[] rtIn = { 1, 2, 3, 4, 5, 6, 7, 8 };
		
		csj.setRunTimes(rtIn);
		
		int[] rtOut = csj.getRunTimes();
		assertEquals(8, rtOut.length);
		for ( int i=0; i<8; i++ ) {
			assertEquals(rtOut[i], (i+1));
		}
	}

	public void testSetRunTimesRequiresEightValues() {
		
		// Try to specify fewer than 8 run times
		try {
			csj.setRunTimes(new int[]{1, 2, 3, 4});
			fail("setRunTimes() accepted fewer than 8 run times");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}

		// Try to specify more than 8 run times
		try {
			csj.setRunTimes(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
			fail("setRunTimes() accepted more than 8 run times");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
	}

	/**
	 * Exactly seven run days are required, one per weekday.
	 */
	public void testSetRunDays() {
		
		char[] rdIn = { '1', '2', '3', '4', '5', '6', '7' };

		csj.setRunDays(rdIn);

		char[] rdOut = csj.getRunDays();
		assertEquals(7, rdOut.length);
		for ( int i=0; i<7; i++ ) {
			assertEquals(rdOut[i], (char)('1' + i));
		}
	}

	/**
	 * Despite the name, this test checks the seven-value rule.
	 */
	public void testSetRunDaysRequiresEightValues() {
		
		// Try to specify fewer than 7 run days
		try {
			csj.setRunDays(new char[]{'1', '2', '3', '4'});
			fail("setRunDays() accepted fewer than 7 run days");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		
		// Try to specify more than 7 run days
		try {
			csj.setRunDays(new char[]{'1', '2', '3', '4', '5', '6', '7', '8'});
			fail("setRunDays() accepted more than 7 run days");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
	}

	public void testSetPersistent() {
		
		csj.setPersistent(false);
		assertFalse(csj.isPersistent());
		
		csj.setPersistent(true);
		assertTrue(csj.isPersistent());
	}

	/**
	 * This is a baseline that passes validation. Each case below breaks one field, expects
	 * rejection, and then restores the field so that the next failure is caused only by its own
	 * field.
	 */
	public void testValidate() {
		
		csj.setJobName("ValidName");
		csj.setNotes("xxxxxxxxxxxxxxxxxxxx");
		csj.setJobD("jobd");
		csj.setJobDLib("jobdlib");
		csj.setOutQ("outq");
		csj.setOutQLib("outqlib");
		csj.setCommandStr(new String[]{"valid command"});
		csj.setApplication("RBT");
		csj.setJobType("C");
		csj.validate();

		// Test for too many characters in the Notes attribute
		char[] n = new char[61];
		Arrays.fill(n, 'X');
		csj.setNotes(new String(n));
		try {
			csj.validate();
			fail("validate() accepted too long value for notes");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setNotes("xxxxxxxxxxxxxxxxxxxx");
		
		// Test for too many characters in the JobD attribute
		csj.setJobD("toolongforjobd");
		try {
			csj.validate();
			fail("validate() accepted too long value for jobd");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setJobD("jobd");
		
		// Test for too many characters in the JobDLib attribute
		csj.setJobDLib("toolongforjobdlib");
		try {
			csj.validate();
			fail("validate() accepted too long value for jobdlib");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setJobDLib("jobdlib");
		
		// Test for too many characters in the OutQ attribute
		csj.setOutQ("toolongforoutq");
		try {
			csj.validate();
			fail("validate() accepted too long value for outq");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setOutQ("outq");
		
		// Test for too many characters in the OutQLib attribute
		csj.setOutQLib("toolongforoutqlib");
		try {
			csj.validate();
			fail("validate() accepted too long value for outqlib");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setOutQLib("outqlib");
		
		// Test for too many characters in the Application attribute
		csj.setApplication("toolong");
		try {
			csj.validate();
			fail("validate() accepted too long value for application");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setApplication("RBT");
		
		// Test for invalid value for JobType
		csj.setJobType("X");
		try {
			csj.validate();
			fail("validate() accepted invalid value for job type");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		csj.setJobType("C");
		
		// Test for too many characters in the CommandString attribute
		char[] c = new char[3001];
		Arrays.fill(c, 'X');
		csj.setCommandStr(new String(c));
		try {
			csj.validate();
			fail("validate() accepted too long command");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		
		// Test for value with in incorrect number of command strings
		csj.setCommandStr(new String[]{});
		try {
			csj.validate();
			fail("validate() accepted too few commands");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
		
		// Test for value with in incorrect number of command strings
		csj.setCommandStr(new String[]{"string 1", "string 2", "string 3", "string 4", "string 5",
		                               "string 6", "string 7", "string 8", "string 9", "string 10",
		                               "too many strings"});
		try {
			csj.validate();
			fail("validate() accepted too many commands");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
	}

	public void testValidateRequiresJobName() {

		// An empty job name is rejected even though the other fields are left at their defaults.
		csj.setJobName("");
		try {
			csj.validate();
			fail("validate() accepted no job name");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
	}

	/**
	 * Unlike the other length checks, an overlong description is cut down by validate() instead of
	 * rejected: its 26 letters become the first 24.
	 */
	public void testValidateTruncatesDescription() {
		
		/*
		 * We need to be sure that the Description property
		 * really does get truncated to 24 characters if it's too long.
		 */
		csj.setJobName("JOBNAME");
		csj.setJobType("C");

		csj.setDescription("abcdefghijklmnopqrstuvwxyz");
		assertEquals("abcdefghijklmnopqrstuvwxyz", csj.getDescription());

		csj.validate();
		assertEquals("abcdefghijklmnopqrstuvwx", csj.getDescription());
	}
}
