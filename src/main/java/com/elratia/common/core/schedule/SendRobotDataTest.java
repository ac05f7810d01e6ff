/*
 * Exercises SendRobotData command building and the input normalising done by its setters.
 * buildSndMsgCommand prefers a job number that is exactly twelve characters after trimming, then
 * falls back to a nonblank job name, and throws IllegalStateException when it can use neither.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class SendRobotDataTest extends TestCase {

	SendRobotData srd;
	
    @Override
	protected void setUp() throws Exception {
		super.setUp();
		srd = new SendRobotData();
	}

    @Override
	protected void tearDown() throws Exception {
		srd = null;
		super.tearDown();
	}

	public void testBuildSndMsgCommand() {
		// This constructor stores a blank job number, so the name branch is taken and the command
		// is PRQJOB(MYNAME) STATUS(B).
		srd = new SendRobotData("MYNAME", "B");
		assertEquals("SNDRBTDTA PRQJOB(MYNAME) STATUS(B)", srd.buildSndMsgCommand());
		// A twelve-character number now takes priority over the existing name, which switches the
		// output to PRQJOB#.
		srd.setJobNumber("000000123456");
		assertEquals("SNDRBTDTA PRQJOB#(000000123456) STATUS(B)", srd.buildSndMsgCommand());
		srd = new SendRobotData("MYNAME", "000000123456", "T");
		assertEquals("SNDRBTDTA PRQJOB#(000000123456) STATUS(T)", srd.buildSndMsgCommand());
	}
	
	public void testBuildSndMsgCommandRequiresJobNameOrNumber() {
		boolean exceptionThrown = false;
		try {
			// The default constructor leaves both name and number null, so both checks fail and
			// the method throws.
			srd.buildSndMsgCommand();
			fail("buildSndMsgCommand() didn't require job name or number");
		} catch (IllegalStateException e) {
			exceptionThrown = true;
		}
		assertTrue(exceptionThrown);

		srd.setJobName("  ");
		// Six characters is less than the twelve that are required, and the name is blank after
		// trimming, so the method still throws.
		srd.setJobNumber("123456");
		exceptionThrown = false;
		try {
			srd.buildSndMsgCommand();
			fail("buildSndMsgCommand() didn't require valid job name or number");
		} catch (IllegalStateException e) {
			exceptionThrown = true;
		}
		assertTrue(exceptionThrown);
	}

	public void testSetJobName() {
		srd.setJobName("JobName");
		assertEquals("JobName", srd.getJobName());
		srd.setJobName(null);
		assertEquals("", srd.getJobName());
		// Convert.trimR removes only trailing spaces, so "Name   " is stored as "Name".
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
		srd.setStatusCode(null);
		// A null, empty or all-space status code falls back to COMP_CODE_, which is "B".
		assertEquals("B", srd.getStatusCode());
		srd.setStatusCode("");
		assertEquals("B", srd.getStatusCode());
		srd.setStatusCode("  ");
		assertEquals("B", srd.getStatusCode());
		// The status code is trimmed on both sides, unlike the name and number, so " X " is stored
		// as "X".
		srd.setStatusCode(" X ");
		assertEquals("X", srd.getStatusCode());
	}
}
