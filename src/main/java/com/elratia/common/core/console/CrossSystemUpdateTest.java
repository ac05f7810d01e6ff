/*
 * Runs a set-then-get round trip for each of the ten properties of CrossSystemUpdate, on a new
 * instance that setUp builds for every test. The int tests use non-zero values, so a setter that
 * stored nothing would leave the default 0 and fail.
 */
package com.elratia.common.core.console;

import junit.framework.TestCase;

public class CrossSystemUpdateTest extends TestCase {

	CrossSystemUpdate mess;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mess = new CrossSystemUpdate();
	}

	@Override
	protected void tearDown() throws Exception {
		mess = null;
		super.tearDown();
	}

	public void testGetMessageCenterName() {
		mess.setMessageCenterName("msg_center");
		assertEquals("msg_center", mess.getMessageCenterName());
	}

	public void testGetMessageQueueName() {
		mess.setMessageQueueName("msg_queue_name");
		assertEquals("msg_queue_name", mess.getMessageQueueName());
	}

	public void testGetMessageKey() {
		mess.setMessageKey("msg_key");
		assertEquals("msg_key", mess.getMessageKey());
	}

	public void testGetMessageQueueLibrary() {
		mess.setMessageQueueLibrary("msg_queue_lib");
		assertEquals("msg_queue_lib", mess.getMessageQueueLibrary());
	}

	public void testGetSystemName() {
		mess.setSystemName("sys_name");
		assertEquals("sys_name", mess.getSystemName());
	}

	public void testGetCreatedBySystem() {
		mess.setCreatedBySystem("crt_by_sys_name");
		assertEquals("crt_by_sys_name", mess.getCreatedBySystem());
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

	public void testGetMessageKeyBinary() {

		byte[] bs = new byte[] { (byte) 'm', (byte) 's', (byte) 'g', (byte) '_', (byte) 'k', (byte) 'e', (byte) 'y' };
		mess.setMessageKeyBinary(bs);
		// Passes because the class stores and returns the same array reference; arrays compare by
		// identity here, so a getter that returned a copy would make this test fail.
		assertEquals(bs, mess.getMessageKeyBinary());
	}

}
