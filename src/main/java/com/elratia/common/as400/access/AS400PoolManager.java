/*
 * Keeps a process-wide registry of named object pools and builds one-connection temporary pools
 * for ad hoc sign-ons. createTempPool makes and signs on a connection through
 * AS400ConnectionFactory, wraps it in TempAS400ObjectPool and registers it under a generated
 * unique name that callers then pass to getPool. removePool closes the pool it drops.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Collection;
import java.util.Hashtable;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;

public class AS400PoolManager {

	private Hashtable<String, ObjectPool> poolTable;

	private static AS400PoolManager theInstance;

	/**
	 * getInstance creates the single instance on first call; the constructor stores itself into
	 * theInstance.
	 */
	private AS400PoolManager() {
		theInstance = this;
		poolTable = new Hashtable<String, ObjectPool>();
	}

	public static AS400PoolManager getInstance() {
		if (theInstance == null) new AS400PoolManager();
		return theInstance;
	}

	public ObjectPool getPool(String name) {
		return poolTable.get(name);
	}

	public void registerPool(String name, ObjectPool pool) {
		if (pool == null) throw new NullPointerException("The pool passed in was null.");
		if (name == null) throw new NullPointerException("The name passed in was null.");
		poolTable.put(name, pool);
	}

	public Collection getPoolNames() {
		return poolTable.keySet();
	}

	public Collection getPools() {
		return poolTable.values();
	}

	/**
	 * The name must be registered; the removed pool is closed, disconnecting its connections,
	 * before being returned.
	 */
	public ObjectPool removePool(String name) throws Exception {
		ObjectPool pool = poolTable.remove(name);
		pool.close();
		return pool;
	}

	public static String createTempPool(String systemName, String user, String password) throws ResourceUnavailableException {
		return createTempPool(systemName, user, password, null, null);
	}

	public static String createTempPool(String systemName, String user, String password, String aspGroup, String library)
			throws ResourceUnavailableException {
		ValidationHelper.checkForNull("System name", systemName);
		ValidationHelper.checkForNull("User name", user);
		ValidationHelper.checkForNull("User password", password);

		AS400ConnectionFactory factory = new AS400ConnectionFactory(systemName, user, password);
		factory.setAspGroup(aspGroup);
		factory.setProductLibrary(library);
		try {
			ValidationHelper.checkForNull("Factory name", factory);
			// makeObject signs on and sets up the library list now, so a bad system, user or
			// password fails here before any pool is registered.
			WrappedAS400 w400 = (WrappedAS400) factory.makeObject();
			ValidationHelper.checkForNull("Wrapped w400", w400);

			TempAS400ObjectPool pool = new TempAS400ObjectPool(w400);
			ValidationHelper.checkForNull("Pool", pool);

			// This should set the wrapped object's pool field and make cleanup better
			w400.setPool(pool);

			// The name is made unique with the current time in milliseconds, for example "SYS1"
			// plus the time; if that name is taken, the number is raised until it is free.
			AS400PoolManager manager = AS400PoolManager.getInstance();
			long stamp = System.currentTimeMillis();
			String name;
			// Holding the Hashtable's own monitor makes the name check and registration atomic;
			// registerPool's put reenters the same lock. Example: with "SYS1" and stamp 5000
			// taken, the loop tries SYS15001 and registers that.
			synchronized (manager.poolTable) {
				while (manager.poolTable.containsKey(name = systemName.toUpperCase() + stamp)) stamp++;
				manager.registerPool(name, pool);
			}
			return name;

		} catch (Exception ex) {
			// ResourceUnavailableException passes through unchanged; any other failure is wrapped.
			if (ex instanceof ResourceUnavailableException) throw (ResourceUnavailableException) ex;

			throw new ResourceUnavailableException("Unable to create a connection pool.", ex);
		}
	}

	/**
	 * A pool around one already signed-on connection: borrowObject always hands back that same
	 * object, returnObject keeps it, close disconnects it, and the counts are fixed at one active
	 * and none idle.
	 */
	static class TempAS400ObjectPool extends AS400ObjectPool {
		WrappedAS400 as400;

		TempAS400ObjectPool(WrappedAS400 as400) {
			// With no factory the base pool cannot create objects, so every borrow goes through
			// the override.
			super(null);
			this.as400 = as400;
		}

		public void addObject() {
			throw new UnsupportedOperationException("Not implemented.");
		}

		public Object borrowObject() {
			return as400;
		}

		public void clear() {
			throw new UnsupportedOperationException("Not implemented.");
		}

		public void close() {
			as400.disconnectAllServices();
		}

		public int getNumActive() {
			return 1;
		}

		public int getNumIdle() {
			return 0;
		}

		public void invalidateObject(Object obj) {
			throw new UnsupportedOperationException("Not implemented.");
		}

		public void returnObject(Object obj) {
			// Do nothing -- the single connection is released when close() is called.
		}

		public void setFactory(PoolableObjectFactory factory) {
			throw new UnsupportedOperationException("Not implemented.");
		}
	}
}
