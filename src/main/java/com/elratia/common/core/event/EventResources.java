/*
 * Resource bundle holding two user messages, keyed by name: one for a listener failing on an
 * event, one for event processing stopping for good.
 */
package com.elratia.common.core.event;

import java.util.ListResourceBundle;

public class EventResources extends ListResourceBundle {
  private static final Object contents[][] = new String[][] {
      { "EventQueue_msg_listenerException", "A server error occurred while processing an event." },
      { "EventQueue_msg_deadThread",
          "A severe server error occurred while processing an event. No more events will be processed." } };

  @Override
  protected Object[][] getContents() {
    return contents;
  }
}
