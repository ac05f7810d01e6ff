/*
 * Tests MessageCenterMessage under JUnit 3. setUp gives each test a fresh instance from the
 * no-argument constructor. Each test fills fields through a constructor or the setters and checks
 * the getters and the response-required flag. Other tests check that buildSndMsgCommand formats a
 * SENDMC command and throws IllegalStateException when the center or the text is unset.
 */
package com.elratia.common.core.console;

import junit.framework.TestCase;

public class MessageCenterMessageTest extends TestCase
{

	MessageCenterMessage mess;

	protected void setUp() throws Exception
	{
		super.setUp();
		mess = new MessageCenterMessage();
	}

	protected void tearDown() throws Exception
	{
		mess = null;
		super.tearDown();
	}

	public void testConstructorCenterAndText()
	{
		mess = new MessageCenterMessage("msg_ctr", "message_text");

		assertEquals("msg_ctr", mess.getMessageCenter());
		assertEquals("message_text", mess.getMessageText());
		// The two-argument constructor leaves responseRequired false.
		assertFalse(mess.getResponseRequired());
	}

	public void testConstructorCenterTextResponseRequired()
	{
		mess = new MessageCenterMessage("msg_ctr", "message_text", true);

		assertEquals("msg_ctr", mess.getMessageCenter());
		assertEquals("message_text", mess.getMessageText());
		assertTrue(mess.getResponseRequired());
	}

	public void testBuildSndMsgCommand()
	{
		mess.setMessageCenter("msg_ctr");
		mess.setMessageText("message_text");

		// The whole string is compared, so field order matters: the quoted text goes in MSG first,
		// then the unquoted center goes in MSGCTR.
		assertEquals("SENDMC MSG('message_text') MSGCTR(msg_ctr)", mess.buildSndMsgCommand());
	}

	public void testBuildSndMsgCommandRequiresMessageCenter()
	{
		mess.setMessageText("message_text");

		try
		{
			mess.buildSndMsgCommand();
			// fail runs only if no exception was thrown, which would mean the missing-center check
			// did not fire.
			fail("buildSndMsgCommand() didn't require Message Center");
		}
		catch (IllegalStateException e)
		{
			// pass
		}
	}

	public void testBuildSndMsgCommandRequiresMessageText()
	{
		mess.setMessageCenter("msg_ctr");

		try
		{
			mess.buildSndMsgCommand();
			fail("buildSndMsgCommand() didn't require Message Text");
		}
		catch (IllegalStateException e)
		{
			// pass
		}
	}

	public void testGetMessageCenter()
	{
		mess.setMessageCenter("msg_ctr");

		assertEquals("msg_ctr", mess.getMessageCenter());
	}

	public void testGetMessageText()
	{
		mess.setMessageText("message_text");

		assertEquals("message_text", mess.getMessageText());
	}

	public void testGetResponseRequired()
	{
		mess.setResponseRequired(true);

		assertTrue(mess.getResponseRequired());

		// Setting false after true proves the setter overwrites the flag rather than only turning
		// it on.
		mess.setResponseRequired(false);

		assertFalse(mess.getResponseRequired());
	}
}
