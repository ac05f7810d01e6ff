/*
 * Builds the shared IBM i managers on one named pool and registers each in the ManagerRegistry.
 * The first group is built and registered directly, so an exception from any of them ends loadAll
 * at once. The second group goes through tryRegister, which catches a failure, records the
 * manager's name and keeps the first exception, so the rest still load. SystemInformationDMAS400
 * and ProductSupportPCML are built from earlier managers, so each is registered only when the
 * manager it needs was built. Once every manager has been tried, any recorded failure becomes one
 * ResourceUnavailableException naming all of them, with the first failure as its cause.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.DateConversionProgramCallDM;
import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.as400.dm.IFSJavaFileDM;
import com.elratia.common.as400.dm.LicensedProductDM;
import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.dm.OS400DataQueueDM;
import com.elratia.common.as400.dm.OS400DiskStatusDM;
import com.elratia.common.as400.dm.OS400JobAM;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.as400.dm.OS400MessageDM;
import com.elratia.common.as400.dm.OS400ProductLicenseDM;
import com.elratia.common.as400.dm.OS400ProfileDM;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.as400.dm.OS400SystemStatusDM;
import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.as400.dm.SoftCmdLicenseDM;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.dm.SystemInformationDM;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.server.dm.ServerInfoDM;
import com.elratia.common.server.file.RemoteFileAM;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the common IBM i managers on one AS400 connection pool and registers them in the
 * ManagerRegistry under the names their users look up (COMMON.xxx, no suffix).
 */
public class CommonPCMLLoader extends GenericManagerLoaderAS400 {

	private static final Logger logger = Logger.getLogger(CommonPCMLLoader.class);

	/** Library of the vendor programs (RSL070, RSL071 ...). */
	public static final String SYSTEM_LIBRARY = "RBTSYSLIB";

	/**
	 * Pool name, checked non-blank in the constructor and passed to every manager loadAll builds.
	 */
	private final String poolName;

	/**
	 * Used only in the trace message of loadAll; the constructor does not check it, so it may be
	 * null.
	 */
	private final String applicationName;

	/**
	 * @param poolName name of the started AS400 pool the managers borrow from
	 * @param applicationName the application loading them (for messages)
	 */
	public CommonPCMLLoader(String poolName, String applicationName) {
		super(SYSTEM_LIBRARY, null);
		// A name of only spaces, such as "  ", trims to length 0 and is refused like null, before
		// either field is set.
		if (poolName == null || poolName.trim().length() == 0) {
			throw new IllegalArgumentException("A pool name must be given.");
		}
		this.poolName = poolName;
		this.applicationName = applicationName;
	}

	/**
	 * The version from COMMON.RelModDM when one is registered, else unknown.
	 */
	@Override
	protected RelMod retrieveInterfaceVersion() throws ResourceUnavailableException {
		// Found by its registered name, so a real version is only available once some loader has
		// registered COMMON.RelModDM; with none, the result is UNKNOWN rather than an error.
		RelModDM relModDM = (RelModDM) ManagerRegistry.getManager("COMMON.RelModDM");
		if (relModDM == null) {
			return RelMod.UNKNOWN;
		}
		// ResourceUnavailableException passes through unchanged; any other exception from the
		// manager is wrapped, so callers only ever see the declared type.
		try {
			return relModDM.retrieveInterfaceVersion();
		} catch (ResourceUnavailableException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to get Release/Modification data.", ex);
		}
	}

	/**
	 * Registers every manager; one that cannot be built (e.g. a PCML document fails to load) is
	 * skipped, and the failures are reported together at the end.
	 */
	@Override
	public void loadAll() throws ResourceUnavailableException {
		logger.trace("Loading the common IBM i managers for " + applicationName + " on pool " + poolName);
		// Names of managers whose construction or registration threw, in the order tried; printed
		// in the final message.
		List<String> failed = new ArrayList<String>();
		// One-element array, so tryRegister can record the first exception for loadAll; later
		// failures do not overwrite it.
		Throwable[] firstFailure = new Throwable[1];

		// Kept in locals because SystemInformationDMAS400 and ProductSupportPCML are built from
		// them at the end.
		SystemValueManager systemValueMgr = new SystemValueManager(poolName);
		OS400SupportPCML supportMgr = new OS400SupportPCML(poolName);
		// These registrations are not guarded: an exception here leaves loadAll at once, with the
		// managers before it already registered and none of the later ones.
		registerManagerWithSuffix(systemValueMgr);
		registerManagerWithSuffix(supportMgr);
		registerManagerWithSuffix(new AS400UserListManager(poolName, AS400MRHelper.AS400UserListManager_NAME));
		registerManagerWithSuffix(new IFSFileManager(poolName));
		registerManagerWithSuffix(new IFSJavaFileDMAS400(poolName, IFSJavaFileDM.NAME));
		registerManagerWithSuffix(new OS400DataQueueDMAS400(poolName, OS400DataQueueDM.MANAGER_NAME));
		registerManagerWithSuffix(new RemoteFileAMAS400(poolName, RemoteFileAM.NAME));
		registerManagerWithSuffix(new OS400DiskStatusDMAS400(poolName, OS400DiskStatusDM.NAME));
		registerManagerWithSuffix(new OS400SystemStatusDMAS400(poolName, OS400SystemStatusDM.NAME));
		registerManagerWithSuffix(new OS400ProfileDMAS400(poolName, OS400ProfileDM.NAME));
		registerManagerWithSuffix(new OS400SpooledFileAMAS400(poolName, OS400SpooledFileAM.NAME));
		registerManagerWithSuffix(new OS400SpooledFileDMAS400(poolName, OS400SpooledFileDM.NAME));
		registerManagerWithSuffix(new OS400JobDMAS400(poolName, OS400JobDM.NAME));
		// The same class is registered a second time under the OS400JobAM name, so one
		// implementation serves both interfaces as two registry entries.
		registerManagerWithSuffix(new OS400JobDMAS400(poolName, OS400JobAM.NAME));

		// The program-call managers load their PCML document when built; the utilities manager
		// reads system values from the host when built.
		AS400CommonPCMLManager commonMgr = (AS400CommonPCMLManager) tryRegister(IAS400CommonPCMLManager.NAME,
				() -> new AS400CommonPCMLManager(IAS400CommonPCMLManager.NAME, poolName), failed, firstFailure);
		// Kept for ProductSupportPCML; null when building or registering it failed.
		LibraryManager libraryMgr = (LibraryManager) tryRegister("COMMON.AS400LibraryManager", () -> new LibraryManager(poolName), failed, firstFailure);
		tryRegister(OS400CommandInfoDM.NAME, () -> new OS400CommandInfoPCML(poolName), failed, firstFailure);
		tryRegister(SoftCmdLicenseDM.MANAGER_NAME, () -> new SoftCmdLicenseDMAS400(poolName), failed, firstFailure);
		tryRegister(LicensedProductDM.MANAGER_NAME, () -> new LicensedProductDMAS400(poolName), failed, firstFailure);
		tryRegister(OS400ProductLicenseDM.MANAGER_NAME, () -> new OS400ProductLicenseDMAS400(poolName), failed, firstFailure);
		// getLibrary() is handed to the message manager as the library holding its history-log
		// program, and to the server-info manager as well.
		tryRegister(OS400MessageDM.NAME, () -> new OS400MessageDMAS400(poolName, getLibrary(), OS400MessageDM.NAME), failed, firstFailure);
		tryRegister(DateConversionProgramCallDM.MANAGER_NAME, () -> new DateConversionProgramCallPCML(poolName), failed, firstFailure);
		tryRegister(InstalledProductsDM.MANAGER_NAME, () -> new InstalledProductsDMAS400(poolName, InstalledProductsDM.MANAGER_NAME), failed, firstFailure);
		tryRegister(ServerInfoDM.NAME, () -> new OS400ServerInfoDMAS400(poolName, getLibrary(), ServerInfoDM.NAME), failed, firstFailure);
		tryRegister(OS400UtilitiesAM.NAME, () -> new OS400UtilitiesAMAS400(poolName, OS400UtilitiesAM.NAME), failed, firstFailure);
		// Built only when the common PCML manager loaded, because it is constructed from it; that
		// failure is already in the list, so skipping adds no second entry.
		if (commonMgr != null) {
			registerManager(new SystemInformationDMAS400(systemValueMgr, commonMgr, SystemInformationDM.NAME));
		}
		// Depends on the library manager in the same way; the support manager is always present
		// here, since an exception there would already have ended loadAll.
		if (libraryMgr != null) {
			registerManagerWithSuffix(new ProductSupportPCML(poolName, libraryMgr, supportMgr));
		}

		// Reached only after every guarded manager has been tried. Example: if only the utilities
		// manager fails, failed holds that one name and List.toString gives the message "Unable to
		// load the IBM i managers [name] on pool TEST_POOL".
		if (!failed.isEmpty()) {
			throw new ResourceUnavailableException("Unable to load the IBM i managers " + failed + " on pool " + poolName, firstFailure[0]);
		}
	}

	/**
	 * Factory for one manager; unlike a standard supplier it may throw checked exceptions, such as
	 * PcmlException from a program-call manager's constructor, and tryRegister catches them.
	 */
	private interface Maker {
		AbstractAS400Manager make() throws Exception;
	}

	/**
	 * Builds and registers one manager; a failure is noted and null returned.
	 */
	private AbstractAS400Manager tryRegister(String name, Maker maker, List<String> failed, Throwable[] firstFailure) {
		try {
			// A failure in make() and a failure in registration are treated alike: the manager is
			// left out, its name is recorded, and only the first exception is kept as the cause.
			AbstractAS400Manager manager = maker.make();
			registerManagerWithSuffix(manager);
			return manager;
		} catch (Exception ex) {
			// Logged at debug level only; the failure reaches callers through the exception
			// loadAll throws at the end.
			logger.debug("Unable to load " + name, ex);
			failed.add(name);
			if (firstFailure[0] == null) {
				firstFailure[0] = ex;
			}
			return null;
		}
	}
}
