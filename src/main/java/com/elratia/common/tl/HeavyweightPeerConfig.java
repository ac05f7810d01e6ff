/*
 * Holds a heavyweight peer's settings: a listen port, service descriptors keyed by name, an
 * ordered module list, a backlog directory, an encrypted password string and log4j properties. The
 * constructor's private initializer creates empty collections and sets the backlog directory to
 * "backlog", so the getters start from empty collections and a valid directory rather than null.
 * Log4j settings are stored as string Properties and exposed both as the raw Properties object and
 * as an ObjectPair array. doNotInvoke returns the name of the raw getter.
 */
package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.module.ModuleDescriptor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class HeavyweightPeerConfig extends CommonVersionedObject implements XMLSerializable {

	private static final long serialVersionUID = 5748595661866936928L;
	private int listenPort;
	private Hashtable<String, ServiceDescriptor> serviceTable;
	private ArrayList<ModuleDescriptor> moduleList;
	private String backlogDirectory;
	private String encryptedPassword;
	private Properties log4jprops;

	public HeavyweightPeerConfig() {
		super();
		_internalInit();
	}

	/**
	 * Calls setBacklogDirectory rather than assigning the field, so the default passes the same
	 * null and blank checks as later values.
	 */
	private void _internalInit() {
		this.serviceTable = new Hashtable<>();
		this.moduleList = new ArrayList<>();
		this.log4jprops = new Properties();
		this.setBacklogDirectory("backlog");
	}

	/**
	 * Both key and value are required and each is stored through toString, so the Properties hold
	 * only strings; a repeated key replaces the earlier value.
	 */
	public void addLog4jSetting(ObjectPair pair) {
		Object key = pair.getKey();
		Object value = pair.getValue();

		if (key == null) {
			throw new NullPointerException("The key is null.");
		}

		if (value == null) {
			throw new NullPointerException("The value is null.");
		}

		this.log4jprops.put(key.toString(), value.toString());
	}

	public void addModuleDescriptor(ModuleDescriptor d) {
		moduleList.add(d);
	}

	/**
	 * Services are keyed by name, so a second descriptor with the same name replaces the first,
	 * and getServiceDescriptor returns only the latest one.
	 */
	public void addServiceDescriptor(ServiceDescriptor d) {
		if (d.getName() == null) {
			throw new NullPointerException("The descriptor's name is null.");
		}

		serviceTable.put(d.getName(), d);
	}

	public String[] doNotInvoke() {
		return new String[] { "getLog4jProperties" };
	}

	public String getBacklogDirectory() {
		return backlogDirectory;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public int getListenPort() {
		return listenPort;
	}

	public Properties getLog4jProperties() {
		return this.log4jprops;
	}

	public ObjectPair[] getLog4jSettings() {
		return ObjectPair.toArray(this.log4jprops);
	}

	public ModuleDescriptor[] getModuleDescriptors() {
		ModuleDescriptor[] rv = new ModuleDescriptor[moduleList.size()];
		moduleList.toArray(rv);
		return rv;
	}

	/**
	 * Matches product names ignoring case, so "abc" selects a module whose product name is "ABC".
	 * A null productName throws NullPointerException, while modules with a null product name
	 * simply do not match.
	 */
	public ModuleDescriptor[] getModuleDescriptorsForProduct(String productName) {
		ModuleDescriptor[] mods = getModuleDescriptors();
		ArrayList<ModuleDescriptor> rvlist = new ArrayList<>();

		for (int ix = 0; ix < mods.length; ++ix) {
			if (productName.equalsIgnoreCase(mods[ix].getProductName())) {
				rvlist.add(mods[ix]);
			}
		}

		ModuleDescriptor[] rv = new ModuleDescriptor[rvlist.size()];
		rvlist.toArray(rv);
		return rv;
	}

	public ServiceDescriptor getServiceDescriptor(String name) {
		return serviceTable.get(name);
	}

	/**
	 * Fills the array from the table's enumeration, so the order follows the Hashtable's internal
	 * order, not insertion order.
	 */
	public ServiceDescriptor[] getServiceDescriptors() {
		ServiceDescriptor[] rv = new ServiceDescriptor[serviceTable.size()];

		Enumeration<ServiceDescriptor> e = serviceTable.elements();

		int ix = 0;
		while (e.hasMoreElements()) {
			rv[ix] = e.nextElement();
			++ix;
		}

		return rv;
	}

	public void setListenPort(int i) {
		listenPort = i;
	}

	/**
	 * A missing key is ignored, but a null key throws NullPointerException because Properties is a
	 * Hashtable.
	 */
	public void removeLog4jSetting(String key) {
		this.log4jprops.remove(key);
	}

	public void removeService(String name) {
		if (name == null) {
			throw new NullPointerException("The service name passed in is null.");
		}

		serviceTable.remove(name);
	}

	public void removeAllModuleDescriptors() {
		moduleList.clear();
	}

	/**
	 * Removes the first module that is equal to d and reports whether one was found.
	 */
	public boolean removeModuleDescriptor(ModuleDescriptor d) {
		return moduleList.remove(d);
	}

	/**
	 * Rejects null and the empty string, but a name made only of spaces passes.
	 */
	public void setBacklogDirectory(String backlogDirectory) {
		if (backlogDirectory == null) {
			throw new NullPointerException("The directory name passed in is null.");
		}

		if (backlogDirectory.length() == 0) {
			throw new IllegalArgumentException("The directory name passed in is blank.");
		}

		this.backlogDirectory = backlogDirectory;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

}
