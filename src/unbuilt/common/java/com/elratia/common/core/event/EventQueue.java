package com.elratia.common.core.event;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class provides a queue to process Events. All Events added to this queue
 * will be sent to the registered listeners. This allows an asychronous message
 * delivery system. Events are delivered in the order they are added to the queue.
 */
public class EventQueue implements SimpleEventSubject {
  private static final Logger logger = Logger.getLogger(EventQueue.class);

  private ArrayList<GenericEvent> eventQueue;
  private SimpleEventListenerList listenerList;
  private boolean innerThreadRunning;

  private Object lockObject = new Object();
  private Object initLockObject = new Object();

  private boolean shutdownWhenQueueIsEmpty;

  private Thread eventQueueThread; // The thread that processes the queue.

  /**
   * Creates a new event queue.
   */
  public EventQueue() {
    innerThreadRunning = false;
    eventQueue = new ArrayList<GenericEvent>();
    listenerList = new SimpleEventListenerList();
    // The worker thread is started from the constructor, so it may run before the caller uses this
    // queue; the name and priority must be set before start().
    eventQueueThread = new EventQueueThread();
    setThreadName(null);
    eventQueueThread.setPriority(Thread.NORM_PRIORITY + 2);
    eventQueueThread.start();
    logger.trace("Our EventQueue is being started.");

    // Make sure the thread is up and running before we go any farther.
    synchronized (initLockObject) {
      try {
        // The flag check stops the wait from hanging if the worker already set the flag and
        // notified before this thread reached the lock; an interrupt lets construction finish
        // without that guarantee.
        if (!innerThreadRunning)
          initLockObject.wait();
      } catch (InterruptedException iex) {
        // Do nothing...
      }
    }
  }

  /**
   * Adds an Event to the queue, optionally waiting until it has been serviced.
   */
  public void addEvent(GenericEvent event, boolean waitForService) {
    if (logger.isTraceEnabled()) {
      logger.trace("Event: " + event);
    }
    // The queue list and the wake-up monitor are locked separately, so the event is visible to the
    // worker before it is woken.
    synchronized (eventQueue) {
      eventQueue.add(event);
    }
    synchronized (lockObject) {
      lockObject.notifyAll();
    }

    if (waitForService) {
      // The serviced flag is rechecked under the event's lock, so a notify sent between the loop
      // check and the wait is not missed; the loop also absorbs interrupts and spurious wakeups.
      while (!event.hasBeenServiced()) {
        try {
          synchronized (event) {
            // Calling this on the queue's own thread with waitForService set would block forever,
            // since only that thread marks events serviced.
            if (!event.hasBeenServiced())
              event.wait();
          }
        } catch (InterruptedException iex) {
          // Ignore exception and retry.
        }
      }

    }
  }

  /**
   * Adds an event listener.
   */
  public void addListener(SimpleEventListener listener) {
    synchronized (listenerList) {
      listenerList.addListener(listener);
    }
  }

  /**
   * Returns an array of the listeners.
   */
  public SimpleEventListener[] getListeners() {
    SimpleEventListener[] array = null;

    synchronized (listenerList) {
      array = listenerList.getListeners();
    }

    return array;
  }

  /**
   * Create a description of the EventListeners in an HTML table.
   */
  public String getInfoHTML() {
    // Reads the list without taking the listener lock; the list takes its own snapshot.
    return listenerList.getInfoHTML();
  }

  /**
   * Removes an event listener.
   */
  public SimpleEventListener removeListener(SimpleEventListener listener) {
    SimpleEventListener listenerReturn = null;

    synchronized (listenerList) {
      if (listenerList.removeListener(listener))
        listenerReturn = listener;
    }

    return listenerReturn;
  }

  public void setThreadName(String name) {
    String s = "EventQueue Thread";
    // A null or empty name leaves the base name, so "EventQueue Thread - X" appears only for a
    // non-empty name.
    if (name != null && name.length() > 0)
      s += " - " + name;
    eventQueueThread.setName(s);
  }

  class EventQueueThread extends Thread {
    @Override
    public void run() {

      GenericEvent event = null;

      synchronized (initLockObject) {
        innerThreadRunning = true;
        initLockObject.notifyAll();
      }

      try {
        // Setup loop to process Event from the queue.
        // This loop ends once a ShutdownEvent has been serviced and the queue is empty.
        while (true) {
          event = null;

          synchronized (eventQueue) {
            if (eventQueue.size() > 0) {
              event = eventQueue.get(0);
              eventQueue.remove(0);
            }
          }

          // If there are no more queued Events then tell the queue
          // to wait until more are added.
          if (event == null) {
            if (shutdownWhenQueueIsEmpty)
              break;

            synchronized (lockObject) {
              try {
                // The timed wait bounds the delay if a notify is missed between the empty check
                // and the wait.
                lockObject.wait(500);
              } catch (InterruptedException exInterrupt) {
                // Ignore this exception. It is okay that an
                // interrupt happened.
              }
            }
          } else {
            // Listeners are copied to an array, so listeners added or removed while this event is
            // being delivered do not affect it.
            SimpleEventListener[] listeners = getListeners();

            if (listeners != null) {
              for (int i = 0; i < listeners.length; i++) {
                try {
                  listeners[i].serviceEvent(event);
                } catch (Exception exGeneral) {
                  // A failing listener is logged and skipped, so the other listeners still get the
                  // event and the event is still marked serviced.
                  logger.debug("The Event Listener " + listeners[i] + " threw an exception on" + " event: " + event,
                      exGeneral);
                }
              }
            }

            // Mark the event serviced and wake any waiting senders.
            event.setServiced(true);
            synchronized (event) {
              event.notifyAll();
            }

            if (event instanceof ShutdownEvent) {
              // Events queued after the ShutdownEvent are still delivered; the thread ends only
              // once the queue is empty.
              shutdownWhenQueueIsEmpty = true;
            }
          }
        }
      } catch (Throwable th) {
        // Any error that escapes the loop ends the thread, and no later event is delivered.
        logger.error("The EventQueue thread ended in error.", th);
      }

    }
  }

}
