/*
 * Reads a live status snapshot from an IBM i host through the toolbox SystemStatus class and
 * copies it into the program's own status and pool objects. getOS400SystemStatus and
 * getSystemStatus build a new OS400SystemStatus, and reloadSystemStatus refills one the caller
 * already holds. All three go through loadSystemStatus, which borrows a connection for the user,
 * fills the status, and releases the connection in a finally block. Pool data flows from
 * getSystemPools, which drains the toolbox enumeration into an array, to getSystemPoolProxyList,
 * which maps each pool to a proxy. copyToProxy is a separate path that copies a subset of fields
 * from an existing SystemStatus into a status proxy and gathers the failures of single fields.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400SystemPoolProxy;
import com.elratia.common.as400.busobj.OS400SystemStatus;
import com.elratia.common.as400.busobj.OS400SystemStatusProxy;
import com.elratia.common.as400.dm.OS400SystemStatusDM;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemPool;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * borrowConnection, releaseConnection and setName are inherited from AbstractAS400Manager, which
 * also receives the pool name.
 */
public class OS400SystemStatusDMAS400 extends AbstractAS400Manager implements OS400SystemStatusDM {

	public OS400SystemStatusDMAS400(String nameOfPool, String managerName) {

		super(nameOfPool);

		// A null manager name is rejected here, before it is stored.
		ValidationHelper.checkForNull("Manager Name", managerName);

		setName(managerName);

	}

	/**
	 * Each call gets a new object, so no state is shared between callers.
	 */
	public OS400SystemStatus getOS400SystemStatus(UserIdentity userproxy) throws ResourceUnavailableException {
		OS400SystemStatus os400SystemStatus = new OS400SystemStatus();

		loadSystemStatus(userproxy, os400SystemStatus);

		return os400SystemStatus;
	}

	/**
	 * The caller's object is refilled in place rather than replaced, so anyone holding a reference
	 * to it sees the new values.
	 */
	public void reloadSystemStatus(UserIdentity userproxy, OS400SystemStatus os400SystemStatus) throws ResourceUnavailableException {

		loadSystemStatus(userproxy, os400SystemStatus);

	}

	/**
     * This method copies the host system feature settings from an
     * SystemStatus object to an OS400SystemStatusProxy object.
     *
     * @param  systemstat    A reference to a SystemStatus object.
     * @param  systemStatProxy  A reference to the OS400SystemStatusProxy object.
	 * 	   If this paramater is null, then a new OS400SystemStatusProxy object will be created
	 * 	   and returned.
	 *
     * @return OS400SystemStatusProxy object
     * @throws BadDataException if one or more fields could not be copied.
     * @throws ResourceUnavailableException if the system status information could not be retrieved.
     **/
	public OS400SystemStatusProxy copyToProxy(SystemStatus systemstat, OS400SystemStatusProxy systemStatProxy)
			throws BadDataException, ResourceUnavailableException {
		// A null source fails at once with a NullPointerException instead of being wrapped like
		// the other errors.
		if (systemstat == null) throw new NullPointerException("The system status passed in is null.");

		OS400SystemStatusProxy proxy;

		// When a proxy is passed in it is updated and returned; otherwise a new one is created.
		if (systemStatProxy == null) {
			proxy = new OS400SystemStatusProxy();
		}
		else {
			proxy = systemStatProxy;
		}

		// Each field copy has its own try, so a RuntimeException from one field is recorded and
		// the rest are still copied. For example, if elapsed time and the pool list both fail, the
		// other seven setters still run and the list holds two exceptions.
		ExceptionErrorList errorList = new ExceptionErrorList();

		try {

			try {
				proxy.setCurrentUnprotectedStorageUsed(systemstat.getCurrentUnprotectedStorageUsed());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

			try {
				proxy.setElapsedTime(systemstat.getElapsedTime());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}
			try {
				proxy.setJobsInSystem(systemstat.getJobsInSystem());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}
			try {
				proxy.setMaximumUnprotectedStorageUsed(systemstat.getMaximumUnprotectedStorageUsed());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}
			try {
				proxy.setPercentPermanentAddresses(systemstat.getPercentPermanentAddresses());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

			try {
				proxy.setPercentProcessingUnitUsed(systemstat.getPercentProcessingUnitUsed());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

			try {
				proxy.setPercentSystemASPUsed(systemstat.getPercentSystemASPUsed());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

			try {
				proxy.setPercentTemporaryAddresses(systemstat.getPercentTemporaryAddresses());
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

			try {
				// getSystemPoolProxyList throws the checked ResourceUnavailableException, which
				// this inner catch does not take; the outer catch rewraps it and ends the copy.
				proxy.setOS400SystemPools(getSystemPoolProxyList(systemstat));
			}
			catch (RuntimeException ex) {
				errorList.addException(ex);
			}

		}
		catch (Exception ex) {
			// A checked exception from any getter stops the copy at that field and surfaces as
			// ResourceUnavailableException, so no BadDataException is thrown in that case.
			throw new ResourceUnavailableException("Error retrieving system status information.", ex);
		}

		if (errorList.getErrorCount() > 0) {
			// The exception carries the partly filled proxy and every collected error, and the
			// first error becomes its cause.
			BadDataException newEx = new BadDataException("Error copying fields into the system status.", proxy,
																								errorList);
			newEx.initCause(errorList.getExceptions()[0]);
			throw newEx;
		}

		return proxy;

	}

	/**
	 * Writes the results into the caller's object, so a failure partway through leaves the fields
	 * set before it in place.
	 */
	private void loadSystemStatus(UserIdentity userproxy, OS400SystemStatus os400SystemStatus) throws ResourceUnavailableException {
		AS400 as400 = borrowConnection(userproxy);
		SystemStatus systemStatus = new SystemStatus(as400);

		// With caching on, the getters below read the values loaded by refreshCache rather than
		// each querying the host, so the figures describe one moment.
		systemStatus.setCaching(true);
		systemStatus.refreshCache();

		try {
			os400SystemStatus.setName(as400.getSystemName());
			os400SystemStatus.setUsersCurrentSignedOn(systemStatus.getUsersCurrentSignedOn());
			os400SystemStatus.setUsersTemporarilySignedOff(systemStatus.getUsersTemporarilySignedOff());
			os400SystemStatus.setSuspendedBySystemRequest(systemStatus.getUsersSuspendedBySystemRequest());
			os400SystemStatus.setUsersSignedOffWithPrinterOutputWaitingToPrint(systemStatus.getUsersSignedOffWithPrinterOutputWaitingToPrint());
			os400SystemStatus.setBatchJobsWaitingForMessage(systemStatus.getBatchJobsWaitingForMessage());
			os400SystemStatus.setBatchJobsRunning(systemStatus.getBatchJobsRunning());
			os400SystemStatus.setBatchJobsHeldWhileRunning(systemStatus.getBatchJobsHeldWhileRunning());
			os400SystemStatus.setBatchJobsEnding(systemStatus.getBatchJobsEnding());
			os400SystemStatus.setBatchJobsWaitingToRunOrAlreadyScheduled(systemStatus.getBatchJobsWaitingToRunOrAlreadyScheduled());
			os400SystemStatus.setBatchJobsHeldOnJobQueue(systemStatus.getBatchJobsHeldOnJobQueue());
			os400SystemStatus.setBatchJobsOnUnassignedJobQueue(systemStatus.getBatchJobsOnUnassignedJobQueue());
			os400SystemStatus.setBatchJobsEndedWithPrinterOutputWaitingToPrint(systemStatus.getBatchJobsEndedWithPrinterOutputWaitingToPrint());
			os400SystemStatus.setElapsedTime(systemStatus.getElapsedTime());
			os400SystemStatus.setRestrictedStateFlag(systemStatus.getRestrictedStateFlag());
			os400SystemStatus.setPercentProcessingUnitUsed(systemStatus.getPercentProcessingUnitUsed());
			os400SystemStatus.setJobsInSystem(systemStatus.getJobsInSystem());
			os400SystemStatus.setPercentPermanentAddresses(systemStatus.getPercentPermanentAddresses());
			os400SystemStatus.setPercentTemporaryAddresses(systemStatus.getPercentTemporaryAddresses());
			os400SystemStatus.setSystemASP(systemStatus.getSystemASP());
			os400SystemStatus.setPercentSystemASPUsed(systemStatus.getPercentSystemASPUsed());
			os400SystemStatus.setTotalAuxiliaryStorage(systemStatus.getTotalAuxiliaryStorage());
			os400SystemStatus.setCurrentUnprotectedStorageUsed(systemStatus.getCurrentUnprotectedStorageUsed());
			os400SystemStatus.setDateAndTimeStatusGathered(systemStatus.getDateAndTimeStatusGathered());
			os400SystemStatus.setMaximumUnprotectedStorageUsed(systemStatus.getMaximumUnprotectedStorageUsed());

			// Pool failures arrive here as ResourceUnavailableException and are wrapped a second
			// time by the catch below.
			os400SystemStatus.setOS400SystemPools(getSystemPoolProxyList(systemStatus));

		}
		catch (Exception ex) {
			String message = "Error retrieving system status information";
			throw new ResourceUnavailableException(message, ex);
		}
		finally {
			// The connection goes back to the pool whether the copy succeeds or fails.
			if (as400 != null) releaseConnection(as400);
		}
	}

	/**
	 * Builds one proxy per pool, in enumeration order; when there are no pools, the result is a
	 * zero-length array, not null.
	 */
	private OS400SystemPoolProxy[] getSystemPoolProxyList(SystemStatus sysstat) throws ResourceUnavailableException {

		SystemPool[] pools = getSystemPools(sysstat);

		OS400SystemPoolProxy[] os400SystemPoolProxyList = new OS400SystemPoolProxy[pools.length];

		try {

			OS400SystemPoolProxy proxy = null;

			for (int i = 0; i < pools.length; i++) {

				// A new proxy for each pool, so no array slots share an object.
				proxy = new OS400SystemPoolProxy();

				proxy.setPoolIdentifier(pools[i].getPoolIdentifier());
				proxy.setPoolName(pools[i].getPoolName());
				proxy.setPoolDescription(pools[i].getDescription());
				proxy.setPoolSize(pools[i].getPoolSize());
				proxy.setReservedSize(pools[i].getReservedSize());
				proxy.setMaximumActiveThreads(pools[i].getMaximumActiveThreads());
				proxy.setActiveToIneligle(pools[i].getActiveToIneligible());
				proxy.setActiveToWait(pools[i].getActiveToWait());
				proxy.setWaitToIneligle(pools[i].getWaitToIneligible());
				proxy.setDatabaseFaults(pools[i].getDatabaseFaults());
				proxy.setDatabasePages(pools[i].getDatabasePages());
				proxy.setNonDatabaseFaults(pools[i].getNonDatabaseFaults());
				proxy.setNonDatabasePages(pools[i].getNonDatabasePages());
				proxy.setPagingOption(pools[i].getPagingOption());
				proxy.setSubsystemName(pools[i].getSubsystemName());

				os400SystemPoolProxyList[i] = proxy;

			}
		}
		catch (Exception ex) {
			// A failure on any pool discards the whole list rather than returning the pools copied
			// so far.
			throw new ResourceUnavailableException("Unable to get the pool proxy list.", ex);
		}

		return os400SystemPoolProxyList;
	}

	private SystemPool[] getSystemPools(SystemStatus sysstat) throws ResourceUnavailableException {

		SystemPool[] pools = null;

		try {
			// The list is typed Object because the toolbox enumeration is raw; the elements are
			// typed only when they are copied into the SystemPool array.
			List<Object> list = new ArrayList<Object>();

			Enumeration enumer = sysstat.getSystemPools();

			while (enumer.hasMoreElements()) {

				list.add(enumer.nextElement());

			}

			pools = new SystemPool[list.size()];
			// The array already has the exact size, so toArray fills it in place. An element that
			// is not a SystemPool raises ArrayStoreException, which the catch below wraps.
			list.toArray(pools);
			return pools;
		}
		catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to get a list of system pools.", ex);
		}

	}

	/**
	 * Behaves the same as getOS400SystemStatus: it returns a new, fully loaded status for the
	 * given user.
	 */
	@Override
	public OS400SystemStatus getSystemStatus(UserIdentity userproxy) throws ResourceUnavailableException {
		
		OS400SystemStatus os400SystemStatus = new OS400SystemStatus();

		loadSystemStatus(userproxy, os400SystemStatus);

		return os400SystemStatus;
	}
}
