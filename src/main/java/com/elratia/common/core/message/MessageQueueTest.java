package com.elratia.common.core.message;

import junit.framework.TestCase;

/**
 * Testing interfaces for the MessageQueue system only, not interruptions occurring along the way.
 * 
 * @see com.elratia.common.core.message.MessageQueue
 * 
 */
public class MessageQueueTest extends TestCase {

	private MessageQueue queue;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		queue = new MessageQueue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		queue = null;
		super.tearDown();
	}

	/**
	 * A new queue must not start a thread that keeps the JVM from exiting.
	 */
	public void testNewQueueStartsNoNonDaemonThread() {
		int before = countNonDaemonThreads();
		new MessageQueue();
		new MessageQueue();
		assertEquals(before, countNonDaemonThreads());
	}

	private static int countNonDaemonThreads() {
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && !t.isDaemon()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.message.MessageQueue#clearMessages(java.lang.String)}.
	 * Creates a varied set of messages from various "clients" to ensure only the location specified
	 * is evicted.
	 */
	public void testClearMessages() {

		MessageEvent[] results = null;
		// Two sessions (guids) against one queue.
		String guid1 = "guid1";
		MessageEvent event = new MessageEvent(guid1, 1001, "message 1-1");
		queue.addMessage(event);
		event = new MessageEvent(guid1, 1002, "message 2-1");
		queue.addMessage(event);
		event = new MessageEvent(guid1, 1003, "message 3-1");
		queue.addMessage(event);
		event = new MessageEvent(guid1, 1004, "message 4-1");
		queue.addMessage(event);

		String guid2 = "guid2";
		event = new MessageEvent(guid2, 1001, "message 1-2");
		queue.addMessage(event);
		event = new MessageEvent(guid2, 1002, "message 2-2");
		queue.addMessage(event);
		event = new MessageEvent(guid2, 1003, "message 3-2");
		queue.addMessage(event);

		// ensure the same session can have multiple entries
		String guid3 = "guid1";
		event = new MessageEvent(guid3, 1005, "message 5-1");
		queue.addMessage(event);
		event = new MessageEvent(guid3, 1006, "message 6-1");
		queue.addMessage(event);

		// ensure what we get out is what we want is in...
		results = queue.getAllMessagesForGUID(guid1, true);
		// guid1 holds 4 + 2 = 6 messages, each with a distinct action request, so none were
		// merged.
		assertEquals(6, results.length);

		results = queue.getAllMessagesForGUID(guid2, true);
		assertEquals(3, results.length);

		// perform the clear and test again...
		queue.clearMessages(guid1);
		results = queue.getAllMessagesForGUID(guid1, true);
		assertEquals(0, results.length);

		results = queue.getAllMessagesForGUID(guid2, true);
		assertEquals(3, results.length);

	}

}
