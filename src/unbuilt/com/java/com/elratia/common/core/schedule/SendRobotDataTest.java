package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class SendRobotDataTest extends TestCase {

	SendRobotData srd;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		srd = new SendRobotData();
	}

	protected void tearDown() throws Exception {
		srd = null;
		super.tearDown();
	}

	/**
	 * A job number of twelve characters takes precedence over the name and switches the keyword
	 * from PRQJOB to PRQJOB#. The status appears as given.
	 */
	public void testBuildSndMsgCommand() {

		// Verify that we can build a SndRbtDta command from constructors and setters
		srd = new SendRobotData("MYNAME", "B");
		String actual = srd.buildSndMsgCommand();
		String expected = "SNDRBTDTA PRQJOB(MYNAME) STATUS(B)";
		assertEquals(expected, actual);
		
		// Re-verify using an job ID that's numeric
		srd.setJobNumber("000000123456");
		actual = srd.buildSndMsgCommand();
		expected = "SNDRBTDTA PRQJOB#(000000123456) STATUS(B)";
		assertEquals(expected, actual);
		
		// With both a name and a twelve-digit number, the number is the one used.
		srd = new SendRobotData("MYNAME", "000000123456", "T");
		actual = srd.buildSndMsgCommand();
		expected = "SNDRBTDTA PRQJOB#(000000123456) STATUS(T)";
		assertEquals(expected, actual);
	}
	
	/**
	 * Building the command requires a valid job name or job number.
	 */
	public void testBuildSndMsgCommandRequiresJobNameOrNumber() {
		
		// Try to build command without a job name or job number
		try {
			srd.buildSndMsgCommand();
			fail("buildSndMsgCommand() didn't require job name or number");
		}
		catch ( IllegalStateException ise  ) {
			// Don't care what it says, so no assert is needed here
		}
		
		// Set a blank job name and a short job number and verify that it still fails
		srd.setJobName("  ");
		srd.setJobNumber("123456");
		try {
			srd.buildSndMsgCommand();
			fail("buildSndMsgCommand() didn't require valid job name or number");
		}
		catch ( IllegalStateException ise  ) {
			// Don't care what it says, so no assert is needed here
		}
	}

	/**
	 * Null becomes an empty string and trailing blanks are trimmed; the job number setter behaves
	 * the same way.
	 */
	public void testSetJobName() {
		
		srd.setJobName("JobName");
		assertEquals("JobName", srd.getJobName());
		
		srd.setJobName(null);
		assertEquals("", srd.getJobName());
		
		srd.setJobName("Name   ");
		assertEquals("Name", srd.getJobName());
	}

	public void testSetJobNumber() {
		
		srd.setJobNumber("jobNumber");
		assertEquals("jobNumber", srd.getJobNumber());
		
		srd.setJobNumber(null);
		assertEquals("", srd.getJobNumber());
		
		srd.setJobNumber("Number   ");
		assertEquals("Number", srd.getJobNumber());
	}

	public void testSetStatusCode() {
		
		srd.setStatusCode("X");
		assertEquals("X", srd.getStatusCode());
		
		// Verify that the setter reverts to "B" for null, empty string, and blank string
		srd.setStatusCode(null);
		assertEquals("B", srd.getStatusCode());
		
		srd.setStatusCode("");
		assertEquals("B", srd.getStatusCode());
		
		srd.setStatusCode("  ");
		assertEquals("B", srd.getStatusCode());
		
		// A status code with surrounding blanks is trimmed rather than treated as blank.
		srd.setStatusCode(" X ");
		assertEquals("X", srd.getStatusCode());
	}
}
