package com.elratia.common.tl.busobj;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.RelMod;

/**
 * Describes one manager on a peer: a short name, implementation and interface class names, and
 * versions. Peers return arrays of these from listManagers, and lookups match on the name by
 * case-insensitive prefix.
 */
public class DataManagerEntry extends CommonVersionedObject {

	private static final long serialVersionUID = -5201599764471878131L;

	// Short name
	protected String name;

	// This managers implementation class.
	protected String className;

	// The managers interface class.
	protected String interfaceName;

	private RelMod managerVersion;
	private RelMod interfaceVersion;

	/**
	 * Blank constructor.
	 */
	public DataManagerEntry() {
	}

	/**
	 * Create a Data Manager Entry from the manager passed in.
	 *
	 * @param manager The manager to read the information from.
	 */
	public DataManagerEntry(IAbstractManager manager) {
		readManagerInfo(manager);
	}

	/**
	 * Create a Data Manager Entry using the provided args.
	 *
	 * @param name  The Manager Name
	 * @param impl  The Manager Implementation Class Name
	 * @param iface The Manager Interface Class Name
	 */
	public DataManagerEntry(String name, String impl, String iface) {
		// Store the data
		this.setName(name);
		this.setClassName(impl);
		this.setInterfaceName(iface);
	}

	/**
	 * Get the short name for the Data Manager
	 *
	 * @return Manager's Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the Manager's implementation class name.
	 *
	 * @return A Java class name.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Get the Manager interface class name.
	 *
	 * @return A Java interface name.
	 */
	public String getInterfaceName() {
		return interfaceName;
	}

	public RelMod getInterfaceVersion() {
		return interfaceVersion;
	}

	public RelMod getManagerVersion() {
		return managerVersion;
	}

	/**
	 * Set the short name for the Data Manager.
	 *
	 * @param name Manager's Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the Manager's implementation class name.
	 *
	 * @param className A Java class name.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Set the Manager interface class name.
	 *
	 * @param interfaceName A Java interface name.
	 */
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * Read the information from the given manager into this manager entry.
	 *
	 * @param manager Current manager being processed.
	 * @throws NullPointerException if the manager passed in is null.
	 */
	protected void readManagerInfo(IAbstractManager manager) {
		if (manager == null)
			throw new NullPointerException("The manager passed in is null.");

		// The simple things first
		this.setName(manager.getName());

		// Get the manager's implementation class
		if (manager instanceof AbstractManager)
			this.setClassName(manager.getClass().getName());

		// So our interface may in fact be in this list.
		Class<?>[] iface = manager.getClass().getInterfaces();

		// Look through the results and use the last one that is neither an
		// IAbstractManager interface nor Runnable.
		for (int i = 0; i < iface.length; i++) {
			String name = iface[i].getName();
			// Any interface whose name ends in IAbstractManager is skipped, along with Runnable.
			// If several remain, the last one listed wins. If none remain, interfaceName is left
			// unchanged.
			if (name.endsWith("IAbstractManager") ||
					name.equals("java.lang.Runnable"))
				continue;
			// Else we use that.
			this.interfaceName = name;
		}

		// Now for the versioning info.
		this.managerVersion = manager.getManagerVersion();
		this.interfaceVersion = manager.getInterfaceVersion();
	}

	@Override
	public String toString() {
		String s = this.name + "= " + this.interfaceName + "[ " + this.className + "]";
		return s;
	}

}
