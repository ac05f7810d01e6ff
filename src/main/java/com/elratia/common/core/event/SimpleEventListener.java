package com.elratia.common.core.event;

/*************************************************************************************************
 * <code>SimpleEventListener</code> This is an interface, when subscribing to a
 * <code>SimpleEventSubject</code> you can give an object that implement this
 * interface instead of just anonymously adding a listener. This has the
 * advantage of hiding the implementation and (most likely) allows for a finer
 * grain of addition or deletion of properties or another implementation aspect.
 */
public interface SimpleEventListener {
  /**
   * Called on the delivering thread; under EventQueue an exception thrown here is logged and the
   * other listeners still run.
   */
  public void serviceEvent(GenericEvent event);
}
