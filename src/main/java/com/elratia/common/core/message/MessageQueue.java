package com.elratia.common.core.message;

import com.elratia.common.core.event.RoutableEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * MessageQueue contains a list of current message waiting to be picked up by a client. It provides
 * thread-safe handling for the message handling system.
 */
public class MessageQueue {

	private static final Logger logger = Logger.getLogger(MessageQueue.class);

	/**
	 * Shared daemon timer that runs the evictor tasks of all queues.
	 */
	private static final Timer evictorTimer = new Timer(true);

	/**
	 * The central queue for delivering requested system messages.
	 */
	private ArrayList<MessageEvent> messageQueue;

	/**
	 * the object for synchronizing new topics posted
	 */
	private Object lockObject = new Object();

	/**
	 * Thread object that is never started; eviction runs on a timer.
	 */
	private Thread messageQueueEvictorThread;

	/**
	 * Constructor, creates the queue and schedules the evictor.
	 */
	public MessageQueue() {
		messageQueue = new ArrayList<MessageEvent>();
		messageQueueEvictorThread = new Thread();
		messageQueueEvictorThread.setPriority(Thread.NORM_PRIORITY - 1);
		Timer timer = evictorTimer;
		logger.trace("Our Message Queue Evictor is being started.");
		// The first eviction pass runs 5000 ms after construction, then every 1000 * 180 = 180,000
		// ms (three minutes), on the Timer's own thread.
		timer.schedule(new MessageQueueEvictorThread(), 5000, 1000 * 180);
	}

	/**
	 * Add a message to our message queue to be sent to our client that is requesting this message.
	 *
	 * @param rEvent RoutableEvent topic to be delivered up to
	 * @param message String containing the message itself.
	 */
	public void addMessage(RoutableEvent rEvent, String message) {

		// Fail fast here, because the GUID and action request are copied from this event on the
		// next lines.
		if (rEvent == null) {
			throw new IllegalArgumentException("Routable Event must not be null.");
		}

		logger.debug("====> Adding message " + message);

		// A new MessageEvent is built from the GUID and action request, so the queue never holds
		// the caller's RoutableEvent.
		MessageEvent event = new MessageEvent(rEvent.getGUID(), rEvent.getActionRequest());
		event.setMessage(message);

		addMessage(event);
	}

	/**
	 * Add a message to our message queue to be sent to our client that is requesting this message.
	 * If an equal event is already queued, only its message text is replaced.
	 *
	 * @param event MessageEvent to be queued
	 */
	public void addMessage(MessageEvent event) {

		if (logger.isTraceEnabled()) {
			logger.trace("Message: " + event);
		}

		// All reads and changes of the list happen while holding messageQueue; waiters are woken
		// afterwards on the separate lockObject.
		synchronized (messageQueue) {

			// new messages being added.
			int eventIndex = messageQueue.indexOf(event);

			if (eventIndex == -1) {
				// At most one entry is queued per GUID and action request pair; a later add for
				// the same pair only overwrites the text.
				messageQueue.add(event);
			} else {
				// set the message within the existing instance
				messageQueue.get(eventIndex).setMessage(event.getMessage());
			}
		}

		// Wake any thread waiting on lockObject once the queue has changed.
		synchronized (lockObject) {
			lockObject.notifyAll();
		}
	}

	/**
	 * Return and remove the queued message for the GUID and action request requested.
	 */
	public MessageEvent getMessage(String guid, long actionRequest) {

		MessageEvent returnEvent = null;

		if (logger.isTraceEnabled()) {
			logger.trace("Message requested for GUID: " + guid);
		}

		MessageEvent requestEvent = new MessageEvent(guid, actionRequest);

		synchronized (messageQueue) {
			// The probe event carries no message, which is fine because equality ignores the text.
			int index = messageQueue.indexOf(requestEvent);

			if (index < 0 || messageQueue.size() < 1) {
				return null;
			}

			returnEvent = messageQueue.get(index);

			// The event is marked serviced before it leaves the queue, so the caller receives it
			// already flagged.
			returnEvent.setServiced(true);

			// kick the index out of the queue.
			messageQueue.remove(index);
		}

		// The notify happens only after the entry is removed and the queue lock is released.
		synchronized (lockObject) {
			lockObject.notifyAll();
		}

		return returnEvent;
	}

	/**
	 * Get all the current messages in the queue for the requested GUID (target), usually their
	 * session instance. Message events are "taken" off the queue when requested, unless info is
	 * set.
	 *
	 * @param guid for the query in question
	 * @param info true to only peek at the messages without removing them from the queue.
	 */
	public MessageEvent[] getAllMessagesForGUID(String guid, boolean info) {
		ArrayList<MessageEvent> workList = new ArrayList<MessageEvent>();

		if (logger.isTraceEnabled()) {
			logger.trace("Requesting messages for GUID: " + guid);
		}

		synchronized (messageQueue) {
			// move the messages to deliver to the work list, removing them from the queue
			// unless only peeking.
			for (int i = 0; i < messageQueue.size(); i++) {

				// GUIDs are compared with equals, so a queued event with a null GUID would throw
				// here.
				MessageEvent event = messageQueue.get(i);

				if (event.getGUID().equals(guid)) {
					// A peek marks the event not serviced; a real take marks it serviced.
					event.setServiced(!info);

					// take it off the queue unless only peeking.
					if (!info) {
						messageQueue.remove(i);
						// After a removal the following element shifts into slot i, so i is
						// stepped back to avoid skipping it.
						i--;
					}

					workList.add(event);
				}
			}
		}

		synchronized (lockObject) {
			lockObject.notifyAll();
		}

		return workList.toArray(new MessageEvent[workList.size()]);
	}

	/**
	 * Will evict the messages of the queue for the GUID provided
	 */
	public void clearMessages(String guid) {

		MessageEvent event = null;
		ArrayList<MessageEvent> workList = new ArrayList<MessageEvent>();
		// Matches are collected first and removed in a second pass, so the scan index never shifts
		// during the loop.
		synchronized (messageQueue) {
			// move the messages to a work list first.
			for (int i = 0; i < messageQueue.size(); i++) {

				event = messageQueue.get(i);

				if (event.getGUID().equals(guid)) {
					if (logger.isTraceEnabled()) {
						logger.trace("Clearing messages for GUID: " + event.getGUID());
					}
					event.setServiced(false);
					workList.add(event);
				}
			}

			for (int i = 0; i < workList.size(); i++) {
				event = workList.get(i);
				// This removes by equals, that is by GUID and action request, which is unique
				// within the queue.
				messageQueue.remove(event);
			}

			workList.clear();
			messageQueue.notifyAll();
		}
	}

	/**
	 * Return all queued messages for the GUID as an html table, without removing them.
	 */
	public String getInfoHTML(String guid) {
		// This is a peek, so building the table leaves the queued messages in place.
		MessageEvent[] messages = getAllMessagesForGUID(guid, true);

		StringBuffer sb = new StringBuffer();
		sb.append("<table>");
		sb.append("<tr><th>Action Request</th>");
		sb.append("<th>Message</th></tr>");

		// An empty result still produces one placeholder row, so the table is never empty.
		if (messages.length < 1) {
			sb.append("<tr><td>None present</td><td>");
			sb.append("No messages currently pending...");
			sb.append("</td></tr>");
		} else {
			for (int i = 0; i < messages.length; i++) {
				sb.append("<tr><td>");
				sb.append(messages[i].getActionRequest());
				sb.append("</td><td>");
				sb.append(messages[i].getMessage());
				sb.append("</td></tr>");
			}
		}

		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * Cleanup task, removes expired messages from the queue.
	 *
	 *
	 */
	class MessageQueueEvictorThread extends TimerTask {

		/**
		 * 1000 * 60 = 60,000 ms, one minute, is passed as the expiry limit.
		 */
		private final static long MESSAGE_LIMIT = 1000 * 60;

		public void run() {
			MessageEvent event = null;

			try {
				synchronized (messageQueue) {
					for (int i = 0; i < messageQueue.size(); i++) {
						event = messageQueue.get(i);
						if (event.shouldExpire(MESSAGE_LIMIT)) {
							event.setServiced(false);
							messageQueue.remove(i);
						}
					}

					messageQueue.notifyAll();
				}
			} catch (Throwable t) {
				logger.debug("The Message Queue Evictor thread is no longer running", t);
			}

		}
	}
}
