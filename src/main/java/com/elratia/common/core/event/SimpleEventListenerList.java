package com.elratia.common.core.event;

import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>SimpleEventListenerList</code> This class provides a more type-safe
 * implementation than the java Listener facilities where implementors of the
 * <code>SimpleEventListener</code> interface can store and fire the
 * <code>Event</code> objects as needed.
 *
 */
public class SimpleEventListenerList {
  private List<SimpleEventListener> list; // List used to store the
                                          // Listeners.

  public SimpleEventListenerList() {
    list = new ArrayList<SimpleEventListener>();
  }

  /**
   * Adds a listener to the list, if it is not null and it is not present.
   *
   * @param listener
   *          The new listener to add.
   * @exception NullPointerException
   *              is thrown if the listener is null.
   */
  public void addListener(SimpleEventListener listener) {
    ValidationHelper.checkForNull("Listener", listener);

    synchronized (list) {
      // Duplicates are ignored, judged by the listener's equals.
      if (list.contains(listener)) {
        return;
      }
      list.add(listener);
    }
  }


	/**
	 * Clears out all current listeners.
     */
    public void clear() {
    	synchronized (list){
        	list.clear();      		
    	}
    }

  /**
   * Returns a snapshot array of the listeners.
   *
   * @see SimpleEventListenerList#fireEvent
   */
  public SimpleEventListener[] getListeners() {
    SimpleEventListener[] array = null;

    // The copy is made under the lock, so callers may iterate it while others change the list.
    synchronized (list) {
      array = new SimpleEventListener[list.size()];
      list.toArray(array);
    }

    return array;
  }

  /**
   * Create a description of the EventListeners in an HTML table.
   *
   * @return The description.
   */
  public String getInfoHTML() {
    SimpleEventListener[] listeners = getListeners();
    StringBuffer buf = new StringBuffer();

    buf.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");
    if (listeners.length == 0) {
      buf.append("<tr><td>None.</td></tr>\n");
    } else {
      buf.append("<tr><td><b>Classname</b></td><td><b>Implementation</b></td></tr>\n");
      for (int i = 0; i < listeners.length; i++) {
        buf.append("<tr><td>");
        buf.append(listeners[i].getClass().getName());
        buf.append("</td><td>");
        buf.append(listeners[i].toString());
        buf.append("</td></tr>\n");
      }
    }
    buf.append("</table>\n");
    return buf.toString();
  }

  /**
   * Removes the listener from the list, if it is not null and it is present.
   *
   * @param listener
   *          The listener to remove.
   * @return <code>true</code> if the listener was removed.
   * @exception NullPointerException
   *              is thrown if the listener is null.
   */
  public boolean removeListener(SimpleEventListener listener) {
    ValidationHelper.checkForNull("Listener", listener);
    boolean success = false;

    synchronized (list) {
      // Only the first equal entry is removed; false when none is present.
      success = list.remove(listener);
    }

    return success;
  }

  /**
   * Fires a new event to all the listeners and executes it right there ...
   * right now. This is so that absolute order can be guaranteed where as, as
   * opposed to using the <code>EventQueue</code>. The first in would be
   * processed first but order would only be more of a loosely loose term to
   * apply.
   *
   * @param event
   *          the event to send outward.
   * @exception NullPointerException
   *              is thrown if the event is null.
   */
  public void fireEvent(GenericEvent event) {
    ValidationHelper.checkForNull("Event", event);

    // Listeners run while the lock is held, so one that adds or removes a listener from another
    // thread blocks, and one that changes the list on this thread throws
    // ConcurrentModificationException.
    synchronized (list) {
      for (SimpleEventListener listener : list) {
        listener.serviceEvent(event);
      }
    }
  }
}
