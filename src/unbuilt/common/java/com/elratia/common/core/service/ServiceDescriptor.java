/*
 * Abstract, XML-serializable base for a service's settings: a name, an auto-start flag, and a
 * starter class name that each subclass must supply through getStarterClassname.
 */
package com.elratia.common.core.service;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

public abstract class ServiceDescriptor extends CommonVersionedObject
                                        implements XMLSerializable {

	/**
	 * The fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 * Changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -6578756936663358604L;

	private String name;
	/**
	 * Starts false, and name starts null, until the setters are called.
	 */
	private boolean autoStartup;

    public boolean getAutoStartup() {
        return autoStartup;
    }

    public String getName() {
        return name;
    }

    public abstract String getStarterClassname();

    public void setAutoStartup(boolean autoStartup) {
        this.autoStartup = autoStartup;
    }

    public void setName(String name) {
        this.name = name;
    }
}
