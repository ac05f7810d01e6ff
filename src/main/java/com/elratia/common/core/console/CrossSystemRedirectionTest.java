/*
 * Checks, one property per test, that a CrossSystemRedirection gives back through each getter
 * exactly the value passed to the matching setter. JUnit 3 runs setUp before and tearDown after
 * every test method, so each test works on a newly built object and nothing set in one test can
 * carry into another. Most tests store one String or int and compare it with assertEquals. The
 * boolean test sets both states, and the byte array test compares by object identity.
 */
package com.elratia.common.core.console;

import junit.framework.TestCase;

public class CrossSystemRedirectionTest extends TestCase {

	/**
	 * The object under test; setUp replaces it before each test method and tearDown clears it
	 * afterwards.
	 */
	CrossSystemRedirection mess;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new instance per test keeps each set-then-get check independent of the order in which
		// JUnit runs the methods.
		mess = new CrossSystemRedirection();
	}

	@Override
	protected void tearDown() throws Exception {
		// Dropping the reference lets the instance be collected, since JUnit 3 keeps the TestCase
		// objects in its suite until the whole run ends.
		mess = null;
		super.tearDown();
	}

	public void testGetCreatedSystem() {

		mess.setCreatedSystem("system_name");
		assertEquals("system_name", mess.getCreatedSystem());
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

		// The int overload of assertEquals is chosen here, so the check is on the numeric value;
		// the other int properties below follow the same pattern.
		mess.setMessageDate(1090415);
		assertEquals(1090415, mess.getMessageDate());
	}

	public void testGetMessageTime() {
		
		mess.setMessageTime(123456);
		assertEquals(123456, mess.getMessageTime());
	}

	public void testGetMessageMilliseconds() {
		
		mess.setMessageMilliseconds(123456);
		assertEquals(123456, mess.getMessageMilliseconds());
	}

	public void testGetMessageKey() {
		
		mess.setMessageKey("message_key");
		assertEquals("message_key", mess.getMessageKey());
	}

	public void testGetSystemName() {
		
		mess.setSystemName("sys_name");
		assertEquals("sys_name", mess.getSystemName());
	}

	public void testGetMessageData() {
		
		mess.setMessageData("message_data");
		assertEquals("message_data", mess.getMessageData());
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

	public void testGetMessageText1() {
		
		mess.setMessageText1("Message text 1");
		assertEquals("Message text 1", mess.getMessageText1());
	}

	public void testGetMessageText2() {
		
		mess.setMessageText2("Message text 2");
		assertEquals("Message text 2", mess.getMessageText2());
	}

	public void testIsComplete() {
		
		// Setting true and then false checks that the setter writes both states, so a getter that
		// always returned one constant would fail one of the two asserts.
		mess.setComplete(true);
		assertTrue(mess.isComplete());
		mess.setComplete(false);
		assertFalse(mess.isComplete());
	}

	public void testGetMessageFromJobName() {
		
		// The same String reference feeds both the setter and the expected value, but assertEquals
		// compares with equals, so a getter returning an equal copy would also pass.
		String s = "message from job name";
		mess.setMessageFromJobName(s);
		assertEquals(s, mess.getMessageFromJobName());
	}

	public void testGetMessageFromJobNumber() {
		
		String s = "message from job number";
		mess.setMessageFromJobNumber(s);
		assertEquals(s, mess.getMessageFromJobNumber());
	}

	public void testGetProgramDataQueue() {
		
		mess.setProgramDataQueue("program_data_queue");
		assertEquals("program_data_queue", mess.getProgramDataQueue());
	}

	public void testGetMessageSetProgramJob() {
		
		mess.setMessageSetProgramJob("msg_set_pgm_job");
		assertEquals("msg_set_pgm_job", mess.getMessageSetProgramJob());
	}

	public void testGetMessageSetConditionMet() {
		
		mess.setMessageSetConditionMet("condition_met");
		assertEquals("condition_met", mess.getMessageSetConditionMet());
	}

	public void testGetMessageSeverity() {
		
		mess.setMessageSeverity("message_severity");
		assertEquals("message_severity", mess.getMessageSeverity());
	}

	public void testGetMessageStatus() {
		
		mess.setMessageStatus("msg_status");
		assertEquals("msg_status", mess.getMessageStatus());
	}

	public void testGetMessageType() {
		
		mess.setMessageType("message_type");
		assertEquals("message_type", mess.getMessageType());
	}

	public void testGetMessageCenterName() {
		
		mess.setMessageCenterName("msg_center_name");
		assertEquals("msg_center_name", mess.getMessageCenterName());
	}

	public void testGetOpalCompileStatus() {
		mess.setOpalCompileStatus("opal_compile_status");
		assertEquals("opal_compile_status", mess.getOpalCompileStatus());
	}

	public void testGetMessageDataLength() {
		
		mess.setMessageDataLength(1029);
		assertEquals(1029, mess.getMessageDataLength());
	}

	public void testGetMessageFile() {
		
		mess.setMessageFile("message_file");
		assertEquals("message_file", mess.getMessageFile());
	}

	public void testGetMessageFileLibrary() {
		
		mess.setMessageFileLibrary("message_file_library");
		assertEquals("message_file_library", mess.getMessageFileLibrary());
	}

	public void testGetMessageAlertOption() {
		
		mess.setMessageAlertOption("alert_option");
		assertEquals("alert_option", mess.getMessageAlertOption());
	}

	public void testGetMessageID() {
		
		mess.setMessageID("message_Id");
		assertEquals("message_Id", mess.getMessageID());
	}

	public void testGetMessageReceivedLength() {
		
		mess.setMessageReceivedLength(10293);
		assertEquals(10293, mess.getMessageReceivedLength());
	}

	public void testGetMessageFromProgramName() {
		
		mess.setMessageFromProgramName("msg_from_pgm_name");
		assertEquals("msg_from_pgm_name", mess.getMessageFromProgramName());
	}

	public void testGetMessageFromProgramStatement() {
		
		mess.setMessageFromProgramStatement("msg_from_pgm_stmt");
		assertEquals("msg_from_pgm_stmt", mess.getMessageFromProgramStatement());
	}

	public void testGetMessageFromUserName() {
		
		mess.setMessageFromUserName("msg_from_user_name");
		assertEquals("msg_from_user_name", mess.getMessageFromUserName());
	}

	public void testGetAssignedMessageGroup() {
		
		mess.setAssignedMessageGroup("asn_msg_group");
		assertEquals("asn_msg_group", mess.getAssignedMessageGroup());
	}

	public void testGetMessageDataExistenceIndicator() {
		
		mess.setMessageDataExistenceIndicator("data_exists");
		assertEquals("data_exists", mess.getMessageDataExistenceIndicator());
	}

	public void testGetMessageTextWithHexPrefix() {
		
		mess.setMessageTextWithHexPrefix("msg_text_with_hex_prefix");
		assertEquals("msg_text_with_hex_prefix", mess.getMessageTextWithHexPrefix());
	}

	public void testGetDateTimeOnCenter() {
		
		// The value goes in as a String, so the test checks only that the same text comes back,
		// not any handling of dates or times.
		mess.setDateTimeOnCenter("12:34:56 12/13/2009");
		assertEquals("12:34:56 12/13/2009", mess.getDateTimeOnCenter());
	}

	public void testGetMessageDateSystemFormat() {
		
		mess.setMessageDateSystemFormat(12345);
		assertEquals(12345, mess.getMessageDateSystemFormat());
	}

	public void testGetMessageKeyBinary() {
		
		// The seven bytes are the character codes of the letters in "msg_key", built by casting
		// each char to byte.
		byte[] bs = new byte[]{(byte) 'm', (byte) 's', (byte) 'g', (byte) '_', (byte) 'k', (byte) 'e', (byte) 'y'};
		mess.setMessageKeyBinary(bs);
		// With array arguments assertEquals falls back to Object equals, which for arrays is
		// identity, so this passes only if the getter returns the very array given to the setter;
		// a copy with the same bytes would fail.
		assertEquals(bs, mess.getMessageKeyBinary());
	}
}
