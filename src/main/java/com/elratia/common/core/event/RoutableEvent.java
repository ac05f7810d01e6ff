package com.elratia.common.core.event;

import java.util.Date;

/**
 * Routable Event. A base class for events to extend.
 */
public abstract class RoutableEvent extends GenericEvent {

  private long actionRequest;
  private String guid;

  /**
   * Constructs a new <code>RoutableEvent</code> event.
   *
   * @param guid
   *          The global unique identifier
   */
  public RoutableEvent(String guid) {
    // Without an explicit action, the creation time in milliseconds is used as the action request.
    setActionRequest(new Date().getTime());
    setGUID(guid);
  }

  /**
   * Constructs a new <code>RoutableEvent</code> event.
   *
   * @param GUID
   *          The global user identification
   * @param action
   *          the action requested
   */
  public RoutableEvent(String GUID, long action) {
    setGUID(GUID);
    setActionRequest(action);
  }

  /**
   * Constructs a new <code>RoutableEvent</code> event.
   */
  public RoutableEvent() {
    // The GUID stays null with this constructor.
    setActionRequest(new Date().getTime());
  }

  /**
   * Sets the routable event global user identification.
   *
   * @param guid
   *          The global user identification
   */
  public void setGUID(String guid) {
    this.guid = guid;
  }

  /**
   * Returns the routable event global user identification.
   *
   * @return guid the global user identification
   */
  public String getGUID() {
    return guid;
  }

  /**
   * Sets the routable event action request.
   *
   * @param action
   *          The action request.
   */
  public void setActionRequest(long action) {
    actionRequest = action;
  }

  /**
   * Returns the routable event action request.
   * 
   * @return actionRequest the action being requested.
   */
  public long getActionRequest() {
    return actionRequest;
  }

  public boolean shouldExpire(long millis) {
    // Returns true while the event is younger than millis; e.g. created at 1000 with millis 500,
    // it is true until time 1500.
    return getTimestamp().getTime() + millis > new Date().getTime();
  }

  /**
   * Checks whether the given object equals this event.
   *
   * @param obj
   *          The object to compare with
   */
  @Override
  public abstract boolean equals(Object obj);

  /**
   * Returns a string representation of this event.
   */
  @Override
  public abstract String toString();

}
