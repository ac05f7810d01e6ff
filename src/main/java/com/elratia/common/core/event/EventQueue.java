package com.elratia.common.core.event;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Single-consumer event queue. Producers append events and one background thread delivers each
 * event, in FIFO order, to a snapshot of the registered listeners.
 */
public class EventQueue implements SimpleEventSubject {
	private static final Logger logger = Logger.getLogger(EventQueue.class);

	private ArrayList<GenericEvent> eventQueue;
	private SimpleEventListenerList listenerList;

	/**
	 * Set by the queue thread once run() starts. The constructor reads it so it does not wait for
	 * a notify that was already sent.
	 */
	private boolean innerThreadRunning;

	private Object lockObject = new Object();

	// Use this while we're starting the common thread
	private Object initLockObject = new Object();

	/**
	 * Set only by the queue thread after it services a ShutdownEvent. From then on, the loop exits
	 * the first time it finds the queue empty.
	 */
	private boolean shutdownWhenQueueIsEmpty;

	private Thread eventQueueThread;

	/**
	 * Default constructor.
	 */
	public EventQueue() {
		innerThreadRunning = false;

		eventQueue = new ArrayList<GenericEvent>();
		listenerList = new SimpleEventListenerList();

		// The thread is created before setThreadName() so the name can be applied to it. The
		// thread is started only after it has been named and its priority set.
		eventQueueThread = new EventQueueThread();
		setThreadName(null);

		// Raise our priority a little, to make this thread more responsive.
		eventQueueThread.setPriority(Thread.NORM_PRIORITY + 2);
		eventQueueThread.start();

		logger.trace("Our EventQueue is being started.");

		// Wait for our thread to finish starting.
		synchronized (initLockObject) {
			try {
				// This check must stay inside the lock. If the thread already flagged itself and
				// sent its notify, waiting here would block forever.
				if (!innerThreadRunning) {
					initLockObject.wait();
				}
			} catch (InterruptedException ex) {
				// innerThreadRunning should be true
			}
		}
	}

	/**
	 * Queues an event for the listeners.
	 * 
	 * @param ev the event to queue
	 * @param waitForCompletion true to block until the event has been serviced
	 */
	public void addEvent(GenericEvent ev, boolean waitForCompletion) {
		if (logger.isTraceEnabled()) {
			logger.trace("Event: " + ev);
		}
		// The event must be queued before the notify. If the order were reversed, a wakeup could
		// find the queue empty and go back to waiting.
		synchronized (eventQueue) {
			eventQueue.add(ev);
		}
		synchronized (lockObject) {
			lockObject.notifyAll();
		}

		if (waitForCompletion) {
			// The loop re-checks the flag because wait() can return spuriously. An interrupt is
			// swallowed, so the caller keeps waiting until the event is serviced.
			// The flag is checked while holding the event's lock, so a notify sent between the
			// check and the wait cannot be missed.
			synchronized (ev) {
				while (!ev.hasBeenServiced()) {
					// wait for someone else to notify us
					try {
						// The queue thread notifies us after it has
						// marked the event as serviced.
						ev.wait();
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}

	@Override
	public void addListener(SimpleEventListener l) {
		synchronized (listenerList) {
			listenerList.addListener(l);
		}
	}

	public SimpleEventListener[] getListeners() {
		SimpleEventListener[] listeners;
		synchronized (listenerList) {
			listeners = listenerList.getListeners();
		}
		return listeners;
	}

	public String getInfoHTML() {
		return listenerList.getInfoHTML();
	}

	@Override
	public SimpleEventListener removeListener(SimpleEventListener l) {
		synchronized (listenerList) {
			if (listenerList.removeListener(l)) {
				return l;
			} else {
				return null;
			}
		}
	}

	/**
	 * Sets the name of the queue thread.
	 * 
	 * @param s suffix appended to the default thread name, may be null
	 */
	public void setThreadName(String s) {
		String name = "EventQueue Thread";
		if (s != null && s.length() > 0) {
			name += " - " + s;
		}
		eventQueueThread.setName(name);
	}

	class EventQueueThread extends java.lang.Thread {
		@Override
		public void run() {
			GenericEvent nextEvent = null;
			SimpleEventListener[] listenerArray = null;

			// Releases the constructor once this thread is actually running.
			synchronized (initLockObject) {
				innerThreadRunning = true;
				initLockObject.notifyAll();
			}

			boolean exit = false;

			try {
				while (!exit) {
					nextEvent = null;

					synchronized (eventQueue) {
						if (eventQueue.size() > 0) {
							// Always takes index 0, so events are delivered in the order they were
							// added.
							nextEvent = eventQueue.get(0);
							eventQueue.remove(0);
						}
					}

					if (nextEvent == null) {
						// The thread stops only after a ShutdownEvent and only once the queue is
						// empty. Events queued after the ShutdownEvent are still delivered first.
						if (shutdownWhenQueueIsEmpty) {
							exit = true;
						} else {
							// The 500 ms timeout bounds the delay for an event added between the
							// empty check and the wait, because that notify can arrive before the
							// thread waits.
							synchronized (lockObject) {
								try {
									// wait until somebody notifies us that we
									// have
									// another event
									lockObject.wait(500);
								} catch (InterruptedException ex) {
									// we should have a new event in the queue
								}
							}
						}
					} else {
						// This is a copy taken under the listener lock, so listeners can be added
						// or removed during delivery without affecting this event.
						listenerArray = getListeners();
						if (listenerArray != null) {
							for (int i = 0; i < listenerArray.length; i++) {
								try {
									// Every listener receives every event,
									// even if another listener fails.
									listenerArray[i].serviceEvent(nextEvent);
								} catch (Exception ex) {
									logger.debug("The Event Listener "
											+ listenerArray[i]
											+ " threw an exception on"
											+ " event: "
											+ nextEvent, ex);
								}
							}
						}

						// The flag is set before notifying. A waiter that wakes up therefore sees
						// it set, and its loop in addEvent ends.
						nextEvent.setServiced(true);
						synchronized (nextEvent) {
							nextEvent.notifyAll();
						}

						// After a ShutdownEvent the thread ends
						// once the queue is empty.
						if (nextEvent instanceof ShutdownEvent) {
							shutdownWhenQueueIsEmpty = true;
						}
					}
				} // End of while() loop
			} catch (Throwable t) {
				// Exceptions thrown in this thread have nowhere else
				// to go, so they are logged here.
				logger.debug("!!! The Event Queue thread is no longer running",
						t);
			}
		}
	}
}
