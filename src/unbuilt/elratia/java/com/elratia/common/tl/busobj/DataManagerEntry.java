package com.elratia.common.tl.busobj;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.RelMod;

/**
 * A DataManagerEntry represents information about a remote manager. It is sent between Peers to be able to reconstruct
 * the remote manager on the other side. All that would be needed to construct a remote proxy of this manager are the
 * Peer instance where the agent lives and the interface name. The class information is there in case the other side
 * chooses to load the class definition locally and perform reflection on it. An implementation might be able to
 * communicate using serialized objects if it knows the exact fields used within those objects, while others may use
 * simple strings or ints. Thus, in order to support those that use the classname, we provide it.
 */
public class DataManagerEntry extends CommonVersionedObject {

    private static final long serialVersionUID = -5201599764471878131L;

    // Name that this manager answers to.
    protected String name;

    // Name of the actual implementation's class.
    protected String className;

    // Name of the interface (advertised to clients) that the implementer implements.
    protected String interfaceName;

    // Versions of the manager itself and of its interface.
    private RelMod managerVersion;
    private RelMod interfaceVersion;

    /**
     * Leaves every field null; needed to rebuild the object on the receiving side.
     */
    public DataManagerEntry() {
        super();
    }

    public DataManagerEntry(IAbstractManager mgr) {
        super();
        readManagerInfo(mgr);
    }

    public DataManagerEntry(String name, String className, String interfaceName) {
        super();
        setName(name);
        setClassName(className);
        setInterfaceName(interfaceName);
    }

    public String getName() {
        return name;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return Returns the interfaceName.
     */
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * @return Returns the interfaceVersion.
     */
    public RelMod getInterfaceVersion() {
        return interfaceVersion;
    }

    /**
     * @return Returns the managerVersion.
     */
    public RelMod getManagerVersion() {
        return managerVersion;
    }

    /**
     * @param s The name to set.
     */
    public void setName(String s) {
        name = s;
    }

    /**
     * @param s The className to set.
     */
    public void setClassName(String s) {
        className = s;
    }

    /**
     * @param s The interfaceName to set.
     */
    public void setInterfaceName(String s) {
        interfaceName = s;
    }

    /**
     * Extracts relevant info from a manager: its name, class name, interface name and versions.
     * 
     * @param mgr A non-null Manager.
     */
    protected void readManagerInfo(IAbstractManager mgr) {

        if (mgr == null) {
            throw new NullPointerException("The manager passed in is null.");
        }

        setName(mgr.getName());
        setClassName(mgr.getClass().getName());

        // Get the interface. It must be something other than IAbstractManager.
        Class clazz = mgr.getClass();
        // Only directly declared interfaces are seen, not inherited ones; when several qualify the
        // last one wins, and with none the field keeps its prior value.
        Class[] interfaceArray = clazz.getInterfaces();
        for (int i = 0; i < interfaceArray.length; i++) {
            String someName = interfaceArray[i].getName();
            // Matched by suffix, so any interface whose name ends in IAbstractManager is skipped,
            // not just the one in this package.
            if (!someName.endsWith("IAbstractManager")) {
                interfaceName = someName;
            }
        }

        // Versions are copied as returned and have no setters, so they are only set through this
        // method.
        managerVersion = mgr.getManagerVersion();
        interfaceVersion = mgr.getInterfaceVersion();
    }

    /**
     * Overridden to incorporated relevant instance fields.
     */
    @Override
    public String toString() {
        // Null fields print as "null", e.g. "PM= null[ null]" for a name-only entry.
        return name + "= " + interfaceName + "[ " + className + "]";
    }
}
