/*
 * Base event recording its creation time and a serviced flag, which the queue thread sets after
 * the listeners have run so that senders waiting on the event resume.
 */
package com.elratia.common.core.event;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.Date;

public abstract class GenericEvent extends CommonVersionedObject {

  private static final long serialVersionUID = -6500562245704756583L;
  private boolean hasBeenServiced;
  private long when = System.currentTimeMillis();

  public Date getTimestamp() {
    return new Date(when);
  }

  public boolean hasBeenServiced() {
    return (hasBeenServiced);
  }

  public void setServiced(boolean serviced) {
    hasBeenServiced = serviced;
  }

}
