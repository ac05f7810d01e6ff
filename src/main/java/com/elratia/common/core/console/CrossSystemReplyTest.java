/*
 * Checks that each property of CrossSystemReply reads back what its setter stored, one field per
 * test. setUp builds a new reply for every test method, so while one field is exercised the others
 * stay at their Java defaults of null or 0. Every int value used is non-zero, so a setter that
 * stored nothing would leave 0 and fail its test. The byte array test relies on the class keeping
 * the array reference it was given.
 */
package com.elratia.common.core.console;

import junit.framework.TestCase;

public class CrossSystemReplyTest extends TestCase {

	CrossSystemReply mess;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// With a fresh reply per test, a getter that read the wrong field would return that
		// field's default rather than the expected value, so the assert would catch it.
		mess = new CrossSystemReply();
	}

	@Override
	protected void tearDown() throws Exception {
		mess = null;
		super.tearDown();
	}

	public void testGetAnsweredByMessageCenter() {
		mess.setAnsweredByMessageCenter("msg_center");
		assertEquals("msg_center", mess.getAnsweredByMessageCenter());
	}

	public void testGetAnsweredByMessageSet() {
		mess.setAnsweredByMessageSet(13579);
		assertEquals(13579, mess.getAnsweredByMessageSet());
	}

	public void testGetAnsweredByJob() {
		mess.setAnsweredByJob("ans_by_job");
		assertEquals("ans_by_job", mess.getAnsweredByJob());

	}

	public void testGetAnsweredFromJobNumber() {
		mess.setAnsweredFromJobNumber("ans_from_job_nbr");
		assertEquals("ans_from_job_nbr", mess.getAnsweredFromJobNumber());

	}

	public void testGetAnsweredByUser() {
		mess.setAnsweredByUser("ans_by_user");
		assertEquals("ans_by_user", mess.getAnsweredByUser());

	}

	public void testGetMessageQueueName() {
		mess.setMessageQueueName("msg_queue_name");
		assertEquals("msg_queue_name", mess.getMessageQueueName());

	}

	public void testGetMessageKey() {
		mess.setMessageKey("msg_key");
		assertEquals("msg_key", mess.getMessageKey());
	}

	public void testGetMessageSetNumber() {
		mess.setMessageSetNumber(224466);
		assertEquals(224466, mess.getMessageSetNumber());

	}

	public void testGetMessageQueueLibrary() {
		mess.setMessageQueueLibrary("msg_queue_lib");
		assertEquals("msg_queue_lib", mess.getMessageQueueLibrary());

	}

	public void testGetMessageReply() {
		mess.setMessageReply("msg_reply");
		assertEquals("msg_reply", mess.getMessageReply());

	}

	public void testGetMessageStatus() {
		mess.setMessageStatus("msg_status");
		assertEquals("msg_status", mess.getMessageStatus());

	}

	public void testGetReplyDateYMD() {
		// The value is kept as a plain int; CrossSystemReply stores replyDateYMD and replyDate in
		// separate fields with no conversion between them, so each test checks only its own field.
		mess.setReplyDateYMD(1090415);
		assertEquals(1090415, mess.getReplyDateYMD());

	}

	public void testGetReplyDate() {
		mess.setReplyDate(12345);
		assertEquals(12345, mess.getReplyDate());

	}

	public void testGetReplyTime() {
		mess.setReplyTime(23456);
		assertEquals(23456, mess.getReplyTime());

	}

	public void testGetIoUpdate() {
		mess.setIoUpdate(4680);
		assertEquals(4680, mess.getIoUpdate());

	}

	public void testGetSystemName() {
		mess.setSystemName("sys_name");
		assertEquals("sys_name", mess.getSystemName());

	}

	public void testGetCreatedBySystem() {
		mess.setCreatedBySystem("crt_by_sys_name");
		assertEquals("crt_by_sys_name", mess.getCreatedBySystem());
	}

	public void testGetAnsweredBySystem() {
		mess.setAnsweredBySystem("ans_by_sys_name");
		assertEquals("ans_by_sys_name", mess.getAnsweredBySystem());

	}

	public void testGetMessageDate() {
		mess.setMessageDate(1090415);
		assertEquals(1090415, mess.getMessageDate());
	}

	public void testGetMessageTime() {
		mess.setMessageTime(123456);
		assertEquals(123456, mess.getMessageTime());
	}

	public void testGetMessageMilliseconds() {
		mess.setMessageMilliseconds(23456);
		assertEquals(23456, mess.getMessageMilliseconds());

	}

	public void testGetMessageGroupName() {
		mess.setMessageGroupName("msg_group_name");
		assertEquals("msg_group_name", mess.getMessageGroupName());

	}

	public void testGetMessageSetName() {
		mess.setMessageSetName("msg_set_name");
		assertEquals("msg_set_name", mess.getMessageSetName());
	}

	public void testGetRecordData() {
		mess.setRecordData("record_data");
		assertEquals("record_data", mess.getRecordData());

	}

	public void testGetFileName() {
		mess.setFileName("file_name");
		assertEquals("file_name", mess.getFileName());

	}

	public void testGetMessageKeyBinary() {

		byte[] bs = new byte[] { (byte) 'm', (byte) 's', (byte) 'g', (byte) '_', (byte) 'k', (byte) 'e', (byte) 'y' };
		mess.setMessageKeyBinary(bs);
		// setMessageKeyBinary stores the array reference without copying, so getMessageKeyBinary
		// returns the same object and the identity comparison that assertEquals applies to arrays
		// succeeds.
		assertEquals(bs, mess.getMessageKeyBinary());
	}

}
