package com.elratia.common.as400.access;

import com.elratia.common.as400.service.AS400ServiceDescriptor;
import com.ibm.as400.access.Job;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * The pool tracks which server job each connection uses so that getJobs can report those jobs.
 */
public class AS400ObjectPool extends GenericObjectPool {
	private AS400ConnectionFactory factory;

	/**
	 * Map containing job numbers used by connections created in the pool.
	 * It is locked by synchronized
	 */
	private Map<WrappedAS400, String> jobMap;

	private AS400ServiceDescriptor descriptor;

	public AS400ObjectPool(AS400ConnectionFactory factory) {
		super(factory);
		this.factory = factory;
		jobMap = new HashMap<WrappedAS400, String>();

	}

	@Override
	public Object borrowObject() throws Exception {
		WrappedAS400 as400 = (WrappedAS400) super.borrowObject();
		// The connection gets a back-reference to this pool on every borrow, so a connection is
		// tied to the pool it last came from.
		as400.setPool(this);

		// Apply the descriptor's ASP group to the connection.
		if (descriptor != null) {
			if (descriptor.getAspGroup() != null) {
				as400.setASPGroup(descriptor.getAspGroup());
				if (descriptor.getAspGroup().equals("*NONE")) {
					String none = "*NONE";
				}
			}
		}

		// Record the job of the service this connection uses (service 2).
		Job[] jobArray = as400.getJobs(2);
		if (jobArray != null && jobArray.length == 1) {
			synchronized (jobMap) {
				// The result is written as "number/user/name" for the job; a later borrow of the
				// same connection replaces its entry.
				jobMap.put(as400, jobArray[0].getNumber() + '/' + jobArray[0].getUser() + '/' + jobArray[0].getName());
			}
		}
		return as400;
	}

	@Override
	public void invalidateObject(Object object) throws Exception {
		synchronized (jobMap) {
			// Entries stay in the map after a normal return and are removed only when the
			// connection is invalidated.
			jobMap.remove(object);
		}
		super.invalidateObject(object);
	}

	/**
	 * Get the number/user/name of the jobs used by connections borrowed from this pool.
	 * 
	 * @return The number, user, and name of each recorded job.
	 */
	public String[] getJobs() {
		String[] array;
		synchronized (jobMap) {
			array = new String[jobMap.size()];
			array = jobMap.values().toArray(array);
		}
		return array;
	}

	public AS400ConnectionFactory getFactory() {
		return factory;
	}

	/**
	 * @return Returns the descriptor.
	 */
	public AS400ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * @param descriptor The descriptor to set.
	 */
	public void setDescriptor(AS400ServiceDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
