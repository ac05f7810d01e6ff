package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

/**
 * Calls made through the instance share one PCML document, so each call locks on it while the
 * connection is set and the program runs.
 */
public class AS400CommonPCMLManager extends AbstractProgramCallManager implements IAS400CommonPCMLManager {
	private String cachedName;
	private final static String PCML_RESOURCE = "com.elratia.common.as400.access.common";

	/**
	 * Constructs a manager and gives it the name for this manager in the pool as well as the pool that this manager will use for getting its AS400s.
	 * 
	 * @param nameOfThisManager The name of this manager in the pool.
	 * @param nameOfPool The name of the pool to use.
	 * @throws PcmlException If the PCML cannot be initialized properly.
	 */
	public AS400CommonPCMLManager(String nameOfThisManager, String nameOfPool) throws PcmlException {
		super(PCML_RESOURCE, nameOfPool);
		setName(nameOfThisManager);
	}

	@Override
	public int retrievePartitionNumber() throws ResourceUnavailableException {
		AS400 as400 = null;
		try {
			// The document holds one system at a time; without the lock a second thread could swap
			// the connection in the middle of a call.
			synchronized (pcml) {
				as400 = borrowConnection();
				pcml.setSystem(as400);

				return retrievePartitionNumber(pcml);
			}
		} catch (ResourceUnavailableException ex1) {
			throw ex1;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to retrieve the partition number.", ex);
		} finally {
			// The connection goes back to the pool on success and on failure alike, but only if
			// one was actually borrowed.
			if (as400 != null) releaseConnection(as400);
		}
	}

	@Override
	public String retrieveSystemName() throws ResourceUnavailableException {

		// The name is cached per instance after the first successful lookup.
		if (cachedName != null) return cachedName;

		AS400 as400 = null;
		try {
			synchronized (pcml) {
				as400 = borrowConnection();
				pcml.setSystem(as400);
				this.cachedName = retrieveSystemName(pcml);
				return cachedName;
			}
		} finally {
			if(as400 != null) releaseConnection(as400);
		}
	}

	/**
	 * This builds a fresh document for the given connection and does not touch any pool; the
	 * caller keeps ownership of the connection.
	 */
	public static String retrieveSystemName(AS400 as400) throws ResourceUnavailableException {
		// We have a connection.
		ValidationHelper.checkForNull("As400", as400);
		ProgramCallDocument pcml = null;
		try {
			pcml = new ProgramCallDocument(as400, PCML_RESOURCE, AS400CommonPCMLManager.class.getClassLoader());
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to load the PCML resource.", ex);
		}

		return retrieveSystemName(pcml);
	}

	private static String retrieveSystemName(ProgramCallDocument pcml) throws ResourceUnavailableException {
		// We have the PCML.
		try {
			Object value = doCallAndReturn(pcml, "RSL0010", "sysname");

			// A null value from the call would throw here, and that is reported as a
			// ResourceUnavailableException.
			String systemName = value.toString();
			return systemName;
		} catch (ResourceUnavailableException ex1) {
			throw ex1;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to retrieve the system name.", ex);
		}
	}

	/**
	 * This builds a fresh document for the given connection; the caller keeps ownership of the
	 * connection.
	 */
	public static int retrievePartitionNumber(AS400 as400) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("As400", as400);
		if (as400 == null) throw new IllegalArgumentException("The AS400 passed in is null.");

		// We have a connection.
		ProgramCallDocument pcml = null;
		try {
			pcml = new ProgramCallDocument(as400, PCML_RESOURCE, AS400CommonPCMLManager.class.getClassLoader());
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to load the PCML resource.", ex);
		}

		return retrievePartitionNumber(pcml);
	}

	private static int retrievePartitionNumber(ProgramCallDocument pcml) throws ResourceUnavailableException {
		// We have the PCML.
		try {
			Object value = doCallAndReturn(pcml, "QWCRSSTS_SSTS0200", "Everything.PartitionIdentifier");

			// A value that is not a Number fails the cast, and that is reported as a
			// ResourceUnavailableException.
			int partitionNumber = ((Number) value).intValue();
			return partitionNumber;
		} catch (ResourceUnavailableException ex1) {
			throw ex1;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to retrieve the partition number.", ex);
		}
	}

}
