/*
 * Abstract base for describing a service. It holds a name and an auto-startup flag through plain
 * getters and setters, and each subclass must supply the name of the class that starts the
 * service. It extends CommonVersionedObject and is marked XMLSerializable.
 */
package com.elratia.common.core.service;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

public abstract class ServiceDescriptor extends CommonVersionedObject implements XMLSerializable
{
  private static final long serialVersionUID = -6578756936663358604L;

  // Fields
  private String name;
  private boolean autoStartup;

  public boolean getAutoStartup()
  {
    return autoStartup;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Returns the name of the class that starts this service.
   */
  public abstract String getStarterClassname();

  public void setAutoStartup(boolean b)
  {
    autoStartup = b;
  }

  public void setName(String anyName)
  {
    name = anyName;
  }

}
