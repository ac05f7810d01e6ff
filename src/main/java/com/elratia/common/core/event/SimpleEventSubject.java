package com.elratia.common.core.event;

/**
 * This is the interface for classes that allow listeners to subscribe to in
 * order to be notified through generic events that may be not be inherently tied
 * to a particular listener.
 *
 */
public interface SimpleEventSubject {
  /**
   * Adds a listener to the event queue.
   *
   * @param listener
   *          An object that supports the Listener interface.
   */
  public void addListener(SimpleEventListener listener);

  /**
   * Removes a listener from the event queue.
   *
   * @param listener
   *          An object that supports the Listener interface.
   */
  public SimpleEventListener removeListener(SimpleEventListener listener);
}
