package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;

import java.util.Collection;
import java.util.Hashtable;

import org.apache.commons.pool.ObjectPool;

/**
 * Use this internal but global class to register JDBC resources
 * such as Apache DBCP connection pooling.  Once a pool is
 * registered, it stays registered until it is removed, so be
 * careful if you decide to remove it.
 * 
 */
public class JdbcPoolManager {
	
	private Hashtable<String, ObjectPool> poolTable;
	private Hashtable<String, JdbcServiceDescriptor> infoTable;
	/**
	 * Maps pool name to thread ID to the stack captured when that thread borrowed a connection;
	 * one entry per thread per pool.
	 */
	private Hashtable<String, Hashtable<Long,StackTraceElement[]>> borrowerTable;
	
	private static JdbcPoolManager theInstance;
	
	/**
	 * Private constructor -- this is a singleton.
	 */
	private JdbcPoolManager() {
		// The static field is assigned here, so creating the object is enough for getInstance. The
		// lazy creation has no synchronization.
		theInstance = this;
		poolTable = new Hashtable<String, ObjectPool>();
		infoTable = new Hashtable<String, JdbcServiceDescriptor>();
		borrowerTable = new Hashtable<String, Hashtable<Long,StackTraceElement[]>>();
	}
	
	public static JdbcPoolManager getInstance() {
		if(theInstance == null) {
			new JdbcPoolManager();
		}
		return theInstance;
	}
	
	/**
	 * Retrieves information about the client side's JDBC pool.
	 * 
	 * @param name the name the pool was registered under
	 * @return null if no information is registered under the provided name.
	 */
	public JdbcServiceDescriptor getInfo(String name) {
		return infoTable.get(name);
	}
	
	/**
	 * Retrieves a JDBC pool 
	 * @param name the name the pool was registered under
	 * @return null if no pool is found registered under the provided name.
	 */
	public ObjectPool getPool(String name) {
		return poolTable.get(name);
	}
	
	/**
	 * Registers a pool, typically an Apache DBCP connection pool.
	 * 
	 * Make sure you remember to remove it during shutdown.  Once
	 * a pool is registered, it stays registered until it is removed.
	 * 
	 * @param name the name to register the pool under
	 * @param pool the pool
	 * @param info information about the pool
	 */
	public void registerPool(String name, ObjectPool pool, JdbcServiceDescriptor info) {
		if(pool == null) {
			throw new NullPointerException("The pool passed in was null.");
		}
		if(name == null) {
			throw new NullPointerException("The name passed in was null.");
		}
		// Registering an existing name replaces both its pool and its info; the replaced pool is
		// not closed.
		poolTable.put(name, pool);
		infoTable.put(name, info);
	}
	
	public Collection getPoolNames() {
		// These are live views of the table, so later registrations and removals show in them.
		return poolTable.keySet();
	}
	
	public Collection getPools() {
		return poolTable.values();
	}
	
	/**
	 * Removes the pool and its information.  The pool itself is not closed.
	 * 
	 * @param name the name the pool was registered under
	 * @return the removed pool, or null if none was registered under the name.
	 */
	public ObjectPool removePool(String name) {
		// Info and pool are removed together, so neither is left behind for the name.
		infoTable.remove(name);
		return poolTable.remove(name);
	}
	

	/**
	 * When a connection is asked for and received, use this method to register it
	 * @param poolName
	 * @param thread
	 * @param stack
	 */
	public void connectionBorrowed(String poolName, Long thread, StackTraceElement[] stack) {
		
		synchronized(borrowerTable) {
			Hashtable<Long, StackTraceElement[]> table = borrowerTable.get(poolName);
			if(table == null) {
				table = new Hashtable<Long, StackTraceElement[]>();
				borrowerTable.put(poolName, table);
			}
			// A second borrow by the same thread on one pool replaces the earlier stack, so only
			// the latest is kept.
			table.put(thread, stack);
		}
		
	}
	
	/**
	 * When the connection is returned, use this method to register that fact. 
	 * @param poolName
	 * @param thread
	 */
	public void connectionReleased(String poolName, Long thread) {
		
		synchronized(borrowerTable) {
			Hashtable<Long, StackTraceElement[]> table = borrowerTable.get(poolName);
			if(table != null) {
				// Releasing a thread with no recorded borrow does nothing.
				table.remove(thread);
			}
		}
		
	}
	
	/**
	 * Return a copy of the currently borrowed connections for a given pool.
	 * 
	 * @param poolName the name of the pool
	 * @return a copy of the borrowers, empty if none are registered.
	 */
	public Hashtable<Long, StackTraceElement[]> getBorrowers(String poolName) {
		
		Hashtable<Long, StackTraceElement[]> returnMap = new Hashtable<Long, StackTraceElement[]>();
		
		synchronized(borrowerTable) {
			Hashtable<Long, StackTraceElement[]> table = borrowerTable.get(poolName);
			if(table != null) {
				// clone it
				returnMap.putAll(table);
			}
		}
		
		return returnMap;
	}
	

}
