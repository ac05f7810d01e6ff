/*
 * Registers two GUI data managers with ManagerRegistry: an application config manager backed by
 * common.cfg in the user home directory of PRODUCT_NAME, and a filter manager backed by filter.cfg
 * in the directory of the requested product. loadAll creates both directories first, then builds
 * and registers each manager in its own try block, so a failure in the first does not stop the
 * second. The name of each manager that registers is recorded so unloadAll can remove exactly
 * those. A failure is reported only after both attempts, wrapped in ResourceUnavailableException.
 */
package com.elratia.common.client.dm;

import com.elratia.common.client.props.ApplicationConfigManagerProps;
import com.elratia.common.client.util.GuiUserHome;
import com.elratia.common.client.xml.FilterManagerXML;
import com.elratia.common.core.access.AbstractManagerLoader;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.util.ArrayList;

public class CommonGuiLoader extends AbstractManagerLoader {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonGuiLoader.class.getName());

	public static final String PRODUCT_NAME = "Automate Schedule Common Java";
	public static final String CONFIG_PRODUCT_NAME = "COMMON";

	private ArrayList<String> loadedManagers;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.AbstractManagerLoader#loadAll(java.lang.String)
	 */
	public void loadAll(final String productName) throws ResourceUnavailableException {

		String pName = null;
		// A null or blank name falls back to PRODUCT_NAME; otherwise the trimmed name is used, so
		// " X " becomes "X".
		if (productName == null || productName.trim().length() == 0) {
			pName = PRODUCT_NAME;
		} else {
			pName = productName.trim();
		}

		File cixml = null;
		File filterxml = null;
		ApplicationConfigManagerProps acf = null;
		FilterManagerXML filterMgr = null;
		Exception ex = null;

		// The list is replaced on every call, so unloadAll removes only the managers from the most
		// recent load.
		loadedManagers = new ArrayList<String>();

		// The shared directory is always created because common.cfg lives there even when another
		// product name is given.
		GuiUserHome.createUserHomeDirectoryForProduct(PRODUCT_NAME);
		GuiUserHome.createUserHomeDirectoryForProduct(pName);

		cixml = GuiUserHome.getUserFile(PRODUCT_NAME, "common.cfg");
		filterxml = GuiUserHome.getUserFile(pName, "filter.cfg");

		try {
			acf = new ApplicationConfigManagerProps(CONFIG_PRODUCT_NAME, cixml);
			ManagerRegistry.registerManager(acf);
			// A name is recorded only after registration succeeds, so a failed manager is never
			// removed later.
			loadedManagers.add(acf.getName());
		} catch (Exception e) {
			ex = e;
		}

		try {
			filterMgr = new FilterManagerXML(filterxml);
			ManagerRegistry.registerManager(filterMgr);
			loadedManagers.add(filterMgr.getName());
		} catch (Exception e) {
			// The field is overwritten, so if both managers fail the cause reported is the filter
			// manager's exception.
			ex = e;
		}

		if (ex != null) {
			throw new ResourceUnavailableException(rbh.getText("managerLoadFailed"), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.AbstractManagerLoader#loadAll()
	 */
	public void loadAll() throws ResourceUnavailableException {
		loadAll(PRODUCT_NAME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.AbstractManagerLoader#unloadAll()
	 */
	public void unloadAll() {
		// Nothing is removed if loadAll never ran or registered no manager.
		if (loadedManagers == null || loadedManagers.size() == 0) {
			return;
		}
		for (String mgr : loadedManagers) {
			ManagerRegistry.removeManager(mgr);
		}
	}
}
