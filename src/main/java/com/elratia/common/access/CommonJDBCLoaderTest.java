/*
 * Checks that a CommonJDBCLoader, given the pooled test database URL and a name suffix, registers
 * data managers in ManagerRegistry under "name.suffix" for the installed products, and removes
 * them again on unload. A stub release manager registered under the same suffix supplies release
 * 12.0, which the test expects loaded managers to report as their interface version. Without that
 * stub, loading is expected to fail. tearDown clears the registry entries and the installed
 * products so that each test starts from an empty state.
 */
package com.elratia.common.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.alert.AlertSystemDefaultsDM;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.network.PacketDM;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

/**
 * CommonJDBCLoader registers the JDBC data managers of the installed products.
 */
public class CommonJDBCLoaderTest extends TestCase {
	/**
	 * Product ids added as installed products before loading. Each one gets release "12.0" and the
	 * default library for its id.
	 */
	private static final int[] PRODUCTS = {1, 2, 9, 20, 28};
	/**
	 * Appended to every manager name, so the lookups below read keys such as
	 * "COMMON.ClientDM.JDBCTEST".
	 */
	private static final String SUFFIX = "JDBCTEST";

	/** The release the loader stamps on its managers; on IBM i it comes from the host. */
	private static class FixedRelModDM extends AbstractManager implements RelModDM {
		FixedRelModDM() {
			// Registers under RelModDM.NAME plus the suffix, which is the same key that tearDown
			// removes.
			setName(RelModDM.NAME, SUFFIX);
		}

		public RelMod retrieveProductVersion() {
			return new RelMod(12, 0);
		}

		public RelMod retrieveInterfaceVersion() {
			return new RelMod(12, 0);
		}

		public RelMod retrieveVersion(String major, String minor) {
			return new RelMod(12, 0);
		}
	}

	/**
	 * Runs after every test, including the one whose load fails, so no packet managers, release
	 * stub or installed products carry over into the next test.
	 */
	protected void tearDown() throws Exception {
		ManagerRegistry.removeAll("NETWORK.Packet");
		ManagerRegistry.removeManager(RelModDM.NAME + "." + SUFFIX);
		InstalledProducts.getInstance().clearProducts();
	}

	public void testLoadAndUnloadAll() throws Exception {
		String url = JdbcTestDatabase.getPooledUrl();
		ManagerRegistry.registerManager(new FixedRelModDM());
		for (int id : PRODUCTS) {
			InstalledProducts.getInstance().add(
					new InstalledProduct(id, "12.0", InstalledProduct.getDefaultLibrary(id)), ProductIID.DIRECT_CONNECT);
		}

		CommonJDBCLoader loader = new CommonJDBCLoader(url, SUFFIX);
		loader.setEnvironment(1);
		loader.loadAll();

		// The loader is expected to pass the stub's 12.0 on to this manager as its interface
		// version.
		AlertSystemDefaultsDM asd = (AlertSystemDefaultsDM) ManagerRegistry.getManager("COMMON.AlertSystemDefaultsDM." + SUFFIX);
		assertNotNull(asd);
		assertEquals(new RelMod(12, 0), asd.getInterfaceVersion());
		String[] names = {"COMMON.BroadcastListDM", "COMMON.RecipientDM", "COMMON.CommonScheduleJobListDM",
				"COMMON.CommonCalendarDM", "COMMON.ReservedCommandVariableDM", "COMMON.ClientDM",
				"COMMON.ReportSetProxyDM", "NETWORK.RuntimeNodeProxyDM"};
		for (String name : names) {
			assertNotNull(name, ManagerRegistry.getManager(name + "." + SUFFIX));
		}
		PacketDM packetDM = (PacketDM) ManagerRegistry.getManager(PacketDM.MANAGER_NAME + "." + SUFFIX);
		assertNotNull(packetDM);
		assertEquals(new RelMod(12, 0), packetDM.getInterfaceVersion());

		// After unloading, lookups by the same suffixed names are expected to return null.
		loader.unloadAll();
		assertNull(ManagerRegistry.getManager("COMMON.ClientDM." + SUFFIX));
		assertNull(ManagerRegistry.getManager(PacketDM.MANAGER_NAME + "." + SUFFIX));
	}

	/**
	 * No release manager is registered here, so loadAll is expected to throw
	 * ManagerNotFoundException rather than load managers without a release.
	 */
	public void testMissingReleaseManagerIsReported() throws Exception {
		CommonJDBCLoader loader = new CommonJDBCLoader(JdbcTestDatabase.getPooledUrl(), SUFFIX);
		try {
			loader.loadAll();
			fail("Managers were loaded without a release.");
		} catch (com.elratia.common.core.access.ManagerNotFoundException expected) {
		}
	}
}
