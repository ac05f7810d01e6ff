/*
 * Unit tests for ConsoleMessage, run under JUnit 3. Each test method gets a new ConsoleMessage
 * from setUp, writes one property through its setter and asserts that the matching getter gives it
 * back. Most tests are plain round trips, but a few pin down behaviour beyond storage: the numeric
 * type code is mapped to display text, a non-numeric type string yields type -1, the reply status
 * reads back as an empty string, and the message key must come back as the same array object. The
 * tests share no state, so they can run in any order.
 */
package com.elratia.common.core.console;

import java.util.Date;

import junit.framework.TestCase;

/**
 * Extends junit.framework.TestCase, so the runner finds every public void method whose name starts
 * with test and calls setUp before and tearDown after each one.
 */
public class ConsoleMessageTest extends TestCase {

	/**
	 * The object under test, replaced by setUp before each test so that a value set in one test
	 * never leaks into another.
	 */
	ConsoleMessage mess;

	protected void setUp() throws Exception {
		super.setUp();
		// A fresh instance per test means every assertion starts from the object's default values.
		mess = new ConsoleMessage();

	}

	protected void tearDown() throws Exception {
		// Dropping the reference lets the instance be collected, because JUnit 3 keeps each
		// TestCase object alive for the whole run.
		mess = null;
		super.tearDown();
	}

	public void testGetCreatedSystem() {
		mess.setCreatedSystem("system_name");
		assertEquals("system_name", mess.getCreatedSystem());
	}

	public void testGetMessageDateSystemFormat() {
		mess.setMessageDateSystemFormat(12345);
		assertEquals(12345, mess.getMessageDateSystemFormat());
	}

	public void testGetMessageMilliseconds() {
		mess.setMessageMilliseconds(123456);
		assertEquals(123456, mess.getMessageMilliseconds());
	}

	public void testGetSystemName() {
		mess.setSystemName("sys_name");
		assertEquals("sys_name", mess.getSystemName());
	}

	public void testGetMessageGroup() {
		mess.setMessageGroup("msg_group");
		assertEquals("msg_group", mess.getMessageGroup());
	}

	public void testGetMessageSet() {
		mess.setMessageSet("msg_set");
		assertEquals("msg_set", mess.getMessageSet());
	}

	public void testGetMessageSetNumber() {
		mess.setMessageSetNumber(38472);
		assertEquals(38472, mess.getMessageSetNumber());
	}

	public void testGetMessageSetConditionMet() {
		mess.setMessageSetConditionMet("condition_met");
		assertEquals("condition_met", mess.getMessageSetConditionMet());
	}

	public void testGetMessageStatus() {
		mess.setMessageStatus("msg_status");
		assertEquals("msg_status", mess.getMessageStatus());
	}

	public void testGetMessageCenterName() {
		mess.setMessageCenterName("msg_center_name");
		assertEquals("msg_center_name", mess.getMessageCenterName());
	}

	public void testGetMessageDataLength() {
		mess.setMessageDataLength(1029);
		assertEquals(1029, mess.getMessageDataLength());
	}

	public void testGetMessageReceivedLength() {
		mess.setMessageReceivedLength(10293);
		assertEquals(10293, mess.getMessageReceivedLength());
	}

	public void testGetSendingProgramStatement() {
		mess.setSendingProgramStatement("sending_pgm_stmt");
		assertEquals("sending_pgm_stmt", mess.getSendingProgramStatement());
	}

	public void testGetAssignedMessageGroup() {
		mess.setAssignedMessageGroup("asnd_msg_group");
		assertEquals("asnd_msg_group", mess.getAssignedMessageGroup());
	}

	public void testGetMessageDataExistenceIndicator() {
		mess.setMessageDataExistenceIndicator("data_exists");
		assertEquals("data_exists", mess.getMessageDataExistenceIndicator());
	}

	public void testGetReplyValue() {
		mess.setReplyValue("rply_value");
		assertEquals("rply_value", mess.getReplyValue());
	}

	public void testGetReplyDate() {
		Date d = new Date();
		mess.setReplyDate(d);
		// Date.equals compares the millisecond values, so this passes whenever the getter returns
		// the same instant, whether or not it is the same object.
		assertEquals(d, mess.getReplyDate());
	}

	public void testGetReplyJobName() {
		mess.setReplyJobName("reply_job_name");
		assertEquals("reply_job_name", mess.getReplyJobName());
	}

	public void testGetReplyJobNumber() {
		mess.setReplyJobNumber("reply_job_number");
		assertEquals("reply_job_number", mess.getReplyJobNumber());
	}

	public void testGetReplyUserName() {
		mess.setReplyUserName("reply_user_name");
		assertEquals("reply_user_name", mess.getReplyUserName());
	}

	public void testGetReplySystem() {
		mess.setReplySystem("reply_system");
		assertEquals("reply_system", mess.getReplySystem());
	}

	public void testGetReplyMessageSetNumber() {
		mess.setReplyMessageSetNumber(13579);
		assertEquals(13579, mess.getReplyMessageSetNumber());
	}

	public void testGetMessageQueue() {
		mess.setMessageQueue("message_queue");
		assertEquals("message_queue", mess.getMessageQueue());
	}

	public void testGetMessageQueueLibrary() {
		mess.setMessageQueueLibrary("message_queue_library");
		assertEquals("message_queue_library", mess.getMessageQueueLibrary());
	}

	public void testGetMessageDate() {
		Date d = new Date();
		mess.setMessageDate(d);
		assertEquals(d, mess.getMessageDate());
	}

	public void testGetFirstLevelText() {
		mess.setFirstLevelText("First level text.");
		assertEquals("First level text.", mess.getFirstLevelText());
	}

	public void testGetSendingJobName() {
		mess.setSendingJobName("sending_job_name");
		assertEquals("sending_job_name", mess.getSendingJobName());
	}

	public void testGetSendingJobNumber() {
		mess.setSendingJobNumber("sending_job_number");
		assertEquals("sending_job_number", mess.getSendingJobNumber());
	}

	public void testGetSeverity() {
		mess.setSeverity(10987);
		assertEquals(10987, mess.getSeverity());
	}

	public void testGetMessageFileName() {
		mess.setMessageFileName("message_file_name");
		assertEquals("message_file_name", mess.getMessageFileName());
	}

	public void testGetLibraryName() {
		// The setter and getter names differ here: the value goes in through setMessageFileLibrary
		// and is expected back from getLibraryName.
		mess.setMessageFileLibrary("library_name");
		assertEquals("library_name", mess.getLibraryName());
	}

	public void testGetAlertOption() {
		mess.setAlertOption("alert_option");
		assertEquals("alert_option", mess.getAlertOption());
	}

	public void testGetMessageId() {
		mess.setMessageId("message_Id");
		assertEquals("message_Id", mess.getMessageId());
	}

	public void testGetTypeString() {
		// This string setting is overwritten by the next call; testGetType shows that a
		// non-numeric string leaves the type at -1.
		mess.setType("message_type");
		// Each code below is paired with its expected text; the codes between the listed ones,
		// such as 3, 7, 9 and 11 to 13, are not checked.
		mess.setType(1);
		assertEquals("Completion", mess.getTypeString());
		mess.setType(2);
		assertEquals("Diagnostic", mess.getTypeString());
		mess.setType(4);
		assertEquals("Informational", mess.getTypeString());
		mess.setType(5);
		assertEquals("Inquiry", mess.getTypeString());
		mess.setType(6);
		assertEquals("Senders copy", mess.getTypeString());
		mess.setType(8);
		assertEquals("Request", mess.getTypeString());
		mess.setType(10);
		assertEquals("Request with prompting", mess.getTypeString());
		mess.setType(14);
		assertEquals("Notify", mess.getTypeString());
		mess.setType(15);
		assertEquals("Escape", mess.getTypeString());
		mess.setType(16);
		assertEquals("Notify not handled", mess.getTypeString());
		mess.setType(17);
		assertEquals("Escape not handled", mess.getTypeString());
		mess.setType(21);
		assertEquals("Reply not validity checked", mess.getTypeString());
		mess.setType(22);
		assertEquals("Reply validity checked", mess.getTypeString());
		mess.setType(23);
		assertEquals("Reply message default used", mess.getTypeString());
		mess.setType(24);
		assertEquals("Reply system default used", mess.getTypeString());
		mess.setType(25);
		assertEquals("Reply from system reply list", mess.getTypeString());
		// A code with no text mapping is expected to come back as its decimal digits, so -1 gives
		// "-1".
		mess.setType(-1);
		assertEquals("-1", mess.getTypeString());
	}

	public void testGetSendingProgram() {
		mess.setSendingProgram("sending_program");
		assertEquals("sending_program", mess.getSendingProgram());
	}

	public void testGetSendingUser() {
		mess.setSendingUser("sending_user");
		assertEquals("sending_user", mess.getSendingUser());
	}

	public void testGetType() {
		mess.setType(-1);
		assertEquals(-1, mess.getType());
		mess.setType(234);
		assertEquals(234, mess.getType());
		// Setting the type from text that is not an integer is expected to leave the numeric type
		// at -1, the same value used in the unmapped case of testGetTypeString.
		mess.setType("not_an_integer");
		assertEquals(-1, mess.getType());
	}

	public void testGetReplyStatus() {
		mess.setReplyStatus("anything");
		// The getter is expected to return an empty string rather than the value that was just
		// set.
		assertEquals("", mess.getReplyStatus());
	}

	public void testGetSystem() {
		mess.setSystem("sys_name");
		assertEquals("sys_name", mess.getSystem());
	}

	public void testGetSecondLevelText() {
		mess.setSecondLevelText("Second level text.");
		assertEquals("Second level text.", mess.getSecondLevelText());
	}

	public void testGetMessageKey() {
		byte [] ba = new byte[]{0x6d, 0x73, 0x67, 0x5f, 0x6b, 0x65, 0x79};
		mess.setMessageKey(ba);
		// assertEquals with two arrays falls back to Object.equals, which for arrays is identity,
		// so this passes only when getMessageKey returns the very array that was set and not a
		// copy with equal bytes.
		assertEquals(ba, mess.getMessageKey());
	}

}
