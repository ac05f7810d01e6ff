/*
 * Runs loadAll on a pool named TEST_POOL with no host behind it and checks which managers end up
 * registered. The load must throw and name only the utilities manager, yet all the other managers,
 * including the two built from earlier ones, must then be found by their lookup names. unloadAll
 * runs in finally, so registry entries do not outlive the test, and the last check confirms that
 * the job manager is gone.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.dm.OS400JobAM;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.as400.dm.OS400MessageDM;
import com.elratia.common.as400.dm.OS400ProductLicenseDM;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.as400.dm.SoftCmdLicenseDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.dm.SystemInformationDM;
import com.elratia.common.server.file.RemoteFileAM;

import junit.framework.TestCase;

/**
 * The loader builds the common IBM i managers (their PCML documents load without a host) and
 * registers each under the name its users look up.
 */
public class CommonPCMLLoaderTest extends TestCase
{
	public void testRegistration() throws Exception
	{
		// "COMMON" is only the application name, which appears in the trace message.
		CommonPCMLLoader loader = new CommonPCMLLoader("TEST_POOL", "COMMON");
		try
		{
			// Without a host only the utilities manager (it reads system values when built) fails.
			try
			{
				// Must throw, because the guarded utilities manager cannot be built without a
				// host; the exact message proves it is the only name in the failed list.
				loader.loadAll();
				fail("loaded without a host");
			}
			catch (ResourceUnavailableException ex)
			{
				assertEquals("Unable to load the IBM i managers [" + OS400UtilitiesAM.NAME + "] on pool TEST_POOL", ex.getMessage());
			}
			// The common PCML manager being present is also what lets the loader build
			// SystemInformationDMAS400, which is checked below.
			assertTrue(ManagerRegistry.getManagerOrFail(IAS400CommonPCMLManager.NAME) instanceof AS400CommonPCMLManager);
			assertTrue(ManagerRegistry.getManager(OS400SupportDM.MANAGER_NAME) instanceof OS400SupportDM);
			assertTrue(ManagerRegistry.getManager(OS400JobDM.NAME) instanceof OS400JobDM);
			assertTrue(ManagerRegistry.getManager(OS400JobAM.NAME) instanceof OS400JobAM);
			assertTrue(ManagerRegistry.getManager(OS400CommandInfoDM.NAME) instanceof OS400CommandInfoDM);
			assertTrue(ManagerRegistry.getManager(SoftCmdLicenseDM.MANAGER_NAME) instanceof SoftCmdLicenseDM);
			assertTrue(ManagerRegistry.getManager(OS400SpooledFileDM.NAME) instanceof OS400SpooledFileDM);
			assertTrue(ManagerRegistry.getManager(OS400MessageDM.NAME) instanceof OS400MessageDM);
			assertTrue(ManagerRegistry.getManager(OS400ProductLicenseDM.MANAGER_NAME) instanceof OS400ProductLicenseDM);
			// These two are checked against the concrete classes the loader builds, not just their
			// interfaces.
			assertTrue(ManagerRegistry.getManager(RemoteFileAM.NAME) instanceof RemoteFileAMAS400);
			assertTrue(ManagerRegistry.getManager(SystemInformationDM.NAME) instanceof SystemInformationDMAS400);
			// Matched by prefix, so the check holds whatever follows this name in the registry.
			assertNotNull(ManagerRegistry.getManagerStartsWith("COMMON.AS400LibraryManager"));
			assertNotNull(ManagerRegistry.getManager(AS400MRHelper.AS400UserListManager_NAME));
			// Needs no host: the sort fields come from the manager's static table, one per row.
			assertTrue(((OS400JobDM) ManagerRegistry.getManager(OS400JobDM.NAME)).getSortFields().length > 0);
			// No licence without the host's answer.
			try
			{
				((OS400ProductLicenseDM) ManagerRegistry.getManager(OS400ProductLicenseDM.MANAGER_NAME)).getProductLicense("RBT");
				// Reached only if getProductLicense returned; with no host the call must throw
				// ResourceUnavailableException.
				fail("licence read without a host");
			}
			catch (ResourceUnavailableException expected)
			{
				// no pool
			}
		}
		finally
		{
			// Runs even when an assertion fails, so managers registered here do not stay in the
			// shared registry for other tests.
			loader.unloadAll();
		}
		// Shows that unloadAll removed what loadAll registered, even though loadAll ended with an
		// exception.
		assertNull(ManagerRegistry.getManager(OS400JobDM.NAME));
	}
}
