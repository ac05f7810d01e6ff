/*
 * Checks EventQueue delivery: 200 numbered events reach the second listener in order although the
 * first throws on every event, delivery runs on a thread other than the caller's, and a
 * ShutdownEvent added with the flag set is serviced and lets that thread end within 5 seconds.
 */
package com.elratia.common.core.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * Events reach every listener in order on the queue's thread, even past a failing listener, and
 * a ShutdownEvent ends the thread once the queue is empty.
 */
public class EventQueueTest extends TestCase {

	static class NumberedEvent extends GenericEvent {
		private static final long serialVersionUID = 1L;
		final int number;

		NumberedEvent(int number) {
			this.number = number;
		}
	}

	public void testDeliversInOrderAndShutsDown() throws Exception {
		final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
		EventQueue queue = new EventQueue();
		queue.setThreadName("test");
		queue.addListener(new SimpleEventListener() {
			public void serviceEvent(GenericEvent event) {
				throw new IllegalStateException("failing listener");
			}
		});
		queue.addListener(new SimpleEventListener() {
			public void serviceEvent(GenericEvent event) {
				threads.add(Thread.currentThread());
				if (event instanceof NumberedEvent) {
					received.add(Integer.valueOf(((NumberedEvent) event).number));
				}
			}
		});

		for (int i = 0; i < 200; i++) {
			// Events 9, 19, up to 199 are added with the flag true; the count is checked right
			// after the loop, so the flag on event 199 must hold the caller until it is serviced.
			queue.addEvent(new NumberedEvent(i), i % 10 == 9);
		}
		assertEquals(200, received.size());
		for (int i = 0; i < 200; i++) {
			assertEquals(i, received.get(i).intValue());
		}

		ShutdownEvent shutdown = new ShutdownEvent();
		queue.addEvent(shutdown, true);
		assertTrue(shutdown.hasBeenServiced());
		// The first recorded thread is taken as the queue's thread and joined.
		Thread thread = threads.get(0);
		assertNotSame(Thread.currentThread(), thread);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
