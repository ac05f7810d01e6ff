/*
 * Static lookup helpers that fetch AS/400 data and action managers from ManagerRegistry and cast
 * each one to its interface. Each method passes a fixed registry name and returns the registry's
 * result after a cast. The name comes either from a constant on the target interface or from a
 * string literal. Overloads taking a BasicIdentifier call getManagerStartsWith with the identifier
 * first. Overloads taking a String system id call getManager with the name first. The class keeps
 * no mutable state.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.IUserListManager;

public class AS400MRHelper {

	/**
	 * A null from the registry passes through the cast as null. A registered object that does not
	 * implement OS400DataQueueDM makes the cast throw ClassCastException, and the same holds for
	 * every getter here.
	 */
	public static OS400DataQueueDM getOS400DataQueueDM(BasicIdentifier systemIdentifier) {

		return (OS400DataQueueDM) ManagerRegistry.getManagerStartsWith(systemIdentifier, OS400DataQueueDM.MANAGER_NAME);
	}

	public static OS400DataQueueDM getOS400DataQueueDM(String systemId) {

		// Note the argument order: getManager takes the manager name first and the system id
		// second, the reverse of getManagerStartsWith.
		return (OS400DataQueueDM) ManagerRegistry.getManager(OS400DataQueueDM.MANAGER_NAME, systemId);
	}

	public static OS400SupportDM getOS400SupportDM(BasicIdentifier systemIdentifier) {

		// The lookup name is a literal here, not a constant on OS400SupportDM, so keep it equal to
		// the literal in the String overload below; otherwise the two overloads resolve different
		// names.
		return (OS400SupportDM) ManagerRegistry.getManagerStartsWith(systemIdentifier, "COMMON.OS400SupportDM");
	}

	public static OS400SupportDM getOS400SupportDM(String systemId) {

		return (OS400SupportDM) ManagerRegistry.getManager("COMMON.OS400SupportDM", systemId);
	}

	public static ILibraryManager getLibraryManager(BasicIdentifier systemIdentifier) {

		return (ILibraryManager) ManagerRegistry.getManagerStartsWith(systemIdentifier, ILibraryManager.NAME);
	}

	public static ILibraryManager getLibraryManager(String systemId) {

		return (ILibraryManager) ManagerRegistry.getManager(ILibraryManager.NAME, systemId);
	}

	public static OS400ProductLicenseDM getOS400ProductLicenseDM(BasicIdentifier basicIdentifier) {

		return (OS400ProductLicenseDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, OS400ProductLicenseDM.MANAGER_NAME);
	}

	public static LicensedProductDM getLicensedProductDM(BasicIdentifier basicIdentifier) {

		return (LicensedProductDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, LicensedProductDM.MANAGER_NAME);
	}

	public static SoftCmdLicenseDM getSoftCmdLicenseDM(BasicIdentifier basicIdentifier) {

		return (SoftCmdLicenseDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, "COMMON.SoftCmdLicenseDM");
	}

	public static OS400JobDM getOS400JobDM(BasicIdentifier basicIdentifier) {

		return (OS400JobDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, "COMMON.OS400JobDM");
	}

	public static OS400JobAM getOS400JobAM(BasicIdentifier basicIdentifier) {

		// Looks up OS400JobAM under its own literal name, separate from the OS400JobDM name above.
		return (OS400JobAM) ManagerRegistry.getManagerStartsWith(basicIdentifier, "COMMON.OS400JobAM");
	}

	public static OS400MessageDM getOS400MessageDM(BasicIdentifier basicIdentifier) {

		return (OS400MessageDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, OS400MessageDM.NAME);
	}

	public static IIFSFileManager getIIFSFileManager(BasicIdentifier basicIdentifier) {

		return (IIFSFileManager) ManagerRegistry.getManagerStartsWith(basicIdentifier, IIFSFileManager.NAME);
	}

	public static IFSJavaFileDM getIFSJavaFileDM(BasicIdentifier basicIdentifier) {

		return (IFSJavaFileDM) ManagerRegistry.getManagerStartsWith(basicIdentifier, IFSJavaFileDM.NAME);
	}

	/**
	 * Registry name for the user list manager, defined here rather than on IUserListManager;
	 * getUserListManager uses it, and as a public constant it is visible to other code.
	 */
	public static final String AS400UserListManager_NAME = "COMMON.AS400UserListManager";

	public static IUserListManager getUserListManager(BasicIdentifier basicIdentifier) {

		return (IUserListManager) ManagerRegistry.getManagerStartsWith(basicIdentifier, AS400UserListManager_NAME);
	}

	public static OS400UtilitiesAM getOS400UtilitiesAM(BasicIdentifier basicIdentifier) {

		return (OS400UtilitiesAM) ManagerRegistry.getManagerStartsWith(basicIdentifier, "COMMON.OS400UtilitiesAM");
	}

	/**
	 * The method name is spelled getSystemValueManger, and callers must use that spelling.
	 */
	public static ISystemValueManager getSystemValueManger(BasicIdentifier basicIdentifier) {

		return (ISystemValueManager) ManagerRegistry.getManagerStartsWith(basicIdentifier, ISystemValueManager.NAME);
	}

}
