/*
 * Marker event: once it is serviced, the queue thread stops after draining the remaining events.
 */
package com.elratia.common.core.event;

public class ShutdownEvent extends GenericEvent {

  private static final long serialVersionUID = -2597752023465649216L;

}
