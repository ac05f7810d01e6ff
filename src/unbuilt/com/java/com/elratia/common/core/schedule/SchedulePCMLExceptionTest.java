/*
 * JUnit tests for SchedulePCMLException. Each of the four constructors gets the same two-message
 * list, with or without a reason string and a Throwable cause. Each test reads the list back and
 * checks its length and order. A final test replaces the list through setMessageList and checks
 * that the new list is returned.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class SchedulePCMLExceptionTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSchedulePCMLExceptionStringArray() {
		
		String[] msgList = { "message 1", "message 2" };
		SchedulePCMLException spe = new SchedulePCMLException(msgList);
		
		String[] mlOut = spe.getMessageList();
		assertEquals(2, mlOut.length);
		assertEquals("message 1", mlOut[0]);
		assertEquals("message 2", mlOut[1]);
	}

	public void testSchedulePCMLExceptionStringStringArray() {

		String err = "Error reason";
		String[] msgList = { "message 1", "message 2" };
		SchedulePCMLException spe = new SchedulePCMLException(err, msgList);
		
		// Only the message list is asserted; the reason string passed to this constructor is not
		// checked.
		String[] mlOut = spe.getMessageList();
		assertEquals(2, mlOut.length);
		assertEquals("message 1", mlOut[0]);
		assertEquals("message 2", mlOut[1]);
	}

	public void testSchedulePCMLExceptionThrowableStringArray() {

		// A bare Throwable serves as the cause; nothing about it is asserted.
		Throwable thr = new Throwable();
		String[] msgList = { "message 1", "message 2" };
		SchedulePCMLException spe = new SchedulePCMLException(thr, msgList);
		
		String[] mlOut = spe.getMessageList();
		assertEquals(2, mlOut.length);
		assertEquals("message 1", mlOut[0]);
		assertEquals("message 2", mlOut[1]);
	}

	public void testSchedulePCMLExceptionStringThrowableStringArray() {
		
		String err = "Error reason";
		Throwable thr = new Throwable();
		String[] msgList = { "message 1", "message 2" };
		SchedulePCMLException spe = new SchedulePCMLException(err, thr, msgList);
		
		String[] mlOut = spe.getMessageList();
		assertEquals(2, mlOut.length);
		assertEquals("message 1", mlOut[0]);
		assertEquals("message 2", mlOut[1]);
	}

	public void testGetMessageList() {

		String err = "Error reason";
		String[] msgList = { "message 1", "message 2" };
		SchedulePCMLException spe = new SchedulePCMLException(err, msgList);
		
		// Now set the list of messages
		String[] repMsgList = { "mensaje uno", "mensaje dos", "mensaje tres" };
		// The replacement has three entries where the original had two, so the later length check
		// of 3 shows the list was replaced rather than merged.
		spe.setMessageList(repMsgList);
		
		String[] mlOut = spe.getMessageList();
		assertEquals(3, mlOut.length);
		assertEquals("mensaje uno", mlOut[0]);
		assertEquals("mensaje dos", mlOut[1]);
		assertEquals("mensaje tres", mlOut[2]);
	}
}
