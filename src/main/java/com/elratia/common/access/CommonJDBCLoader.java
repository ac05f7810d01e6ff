/*
 * Builds the common JDBC data managers for one database URL, registers them in the
 * ManagerRegistry, and later removes them again. loadAll first reads the interface version from
 * the registered COMMON.RelModDM. It then loads each group of managers only when the matching
 * installed product reports itself installed, passing that product's library name to the managers.
 * Every manager goes through registerManager, which stamps the interface version, applies the
 * optional suffix and records the final name in jdbcManagerIDs for unloadAll. A failing group is
 * logged and collected, and loadAll throws once after trying all groups.
 */
package com.elratia.common.access;

import com.elratia.common.access.alert.AlertSystemDefaultsDMJdbc;
import com.elratia.common.access.alert.BroadcastListDMJdbc;
import com.elratia.common.access.alert.RecipientJDBC;
import com.elratia.common.access.client.ClientJDBC;
import com.elratia.common.access.dm.jdbc.PacketDMJdbc;
import com.elratia.common.access.dm.jdbc.PacketDistributionDMJdbc;
import com.elratia.common.access.dm.jdbc.PacketDistributionHistoryDMJdbc;
import com.elratia.common.access.dm.jdbc.PacketElementAMJdbc;
import com.elratia.common.access.dm.jdbc.PacketElementDMJdbc;
import com.elratia.common.access.network.RuntimeNodeProxyDMJdbc;
import com.elratia.common.access.reports.ReportSetProxyDMJdbc;
import com.elratia.common.access.schedule.CommonCalendarObjectDMJdbc;
import com.elratia.common.access.schedule.CommonReservedCommandVariableDMJdbc;
import com.elratia.common.access.schedule.CommonScheduleJobListJDBC;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.AbstractManagerLoader;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.dm.EncodingManager;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.RelMod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manager loader that knows about the Common cross-platform data managers
 * that connect to a JDBC resource.
 * 
 */

public class CommonJDBCLoader extends AbstractManagerLoader {
	private static final Logger logger = Logger.getLogger(CommonJDBCLoader.class);
	/**
	 * Connection URL handed to every manager this loader creates; the constructor rejects it when
	 * blank.
	 */
	private String url;
	/**
	 * Optional; when non-empty, registerManager appends "." plus this text to each manager name,
	 * and loadAll uses it to look up COMMON.RelModDM.
	 */
	private String suffix;
	private ArrayList<String> jdbcManagerIDs = new ArrayList<String>();	// list of data managers that actually have been loaded
	/**
	 * Set by loadAll before any manager is built and copied onto each one by registerManager, so
	 * it stays null until loadAll runs.
	 */
	private RelMod interfaceVersion;
	
    /**
     * Classpath resource for the SQL mapping shared by the packet managers; the reports managers
     * load their own map instead.
     */
    public static final String XML_MAPPING_RESOURCENAME = "com/elratia/common/access/dbmap.xml";

	/**
	 * Construct a new CommonJDBCLoader that knows how to start up common JDBC managers once loadAll() is called.
	 * @param url is the URL for the database.
	 */
	public CommonJDBCLoader(String url) {
		// Delegates with a null suffix, so manager names are registered unchanged.
		this(url, null);
	}

	/**
	 * Construct a new CommonJDBCLoader that knows how to start up common JDBC managers once loadAll() is called.
	 * @param url is the URL for the database.
	 * @param suffix is optional and tells the CommonJDBCLoader to append ".{suffix}" to every data manager name.
	 */
	public CommonJDBCLoader(String url, String suffix) {
		super();
		
		// A null, empty or whitespace-only URL is rejected with a NullPointerException, even when
		// it is blank rather than null.
		if(url == null || url.trim().length() < 1) {
			throw new NullPointerException("The database URL passed in is null.");
		}
		this.url = url;
		this.suffix = suffix;
	}

	/**
	 * Returns normally only when every attempted group loaded; groups whose product is absent or
	 * not installed are skipped and do not count as failures.
	 */
	public void loadAll() throws ResourceUnavailableException {
		
		try {

			// The version must be read first because registerManager copies it onto each manager;
			// a NoDataException here stops loadAll before any manager is built.
			RelModDM relmodDM = (RelModDM) ManagerRegistry
					.getManagerOrFail("COMMON.RelModDM", suffix);
			interfaceVersion = relmodDM.retrieveInterfaceVersion();

		} catch (NoDataException nde) {
			logger.debug(nde);
			throw new ResourceUnavailableException(
					"Unable to get Release/Modification data.", nde);
		}
		
		logger.trace("Loading all Common JDBC Data Managers.");
		
		// failedList names each group that threw, in the order tried; badThing keeps only the
		// latest exception, so earlier ones survive only in the debug log.
		List<String> failedList = new ArrayList<String>();
		Throwable badThing = null;
		
		// Each group has its own try, so one failure does not stop the groups after it.
		try {
			String code = InstalledProduct.getApplCode(2);
			InstalledProduct ip = InstalledProducts.getInstance().
					getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
			if(ip != null && ip.isInstalled()) {
				loadAlertManagers(ip.getLibraryName());
			}
		} catch(Exception ex) {
			logger.debug("Unable to start up Common Alert managers", ex);
			failedList.add("ALERT");
			badThing = ex;
		}

		try {
			String code = InstalledProduct.getApplCode(1);
			InstalledProduct ip = InstalledProducts.getInstance().
					getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
			if(ip != null && ip.isInstalled()) {
				loadScheduleManagers(ip.getLibraryName());
			}
		} catch(Exception ex) {
			logger.debug("Unable to start up Common Schedule managers", ex);
			failedList.add("SCHEDULE");
			badThing = ex;
		}

		try {
			String code = InstalledProduct.getApplCode(28);
			InstalledProduct ip = InstalledProducts.getInstance().
					getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
			if(ip != null && ip.isInstalled()) {
				loadClientManagers(ip.getLibraryName());
			}
		} catch(Exception ex) {
			logger.debug("Unable to start up Common Client managers", ex);
			failedList.add("CLIENT");
			badThing = ex;
		}

		try {
			String code = InstalledProduct.getApplCode(20);
			InstalledProduct ip = InstalledProducts.getInstance().getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
			if(ip != null && ip.isInstalled()) {
				loadReportsManagers(ip.getLibraryName());
			}
		} catch(Exception ex) {
			logger.debug("Unable to start up Common Reports managers", ex);
			failedList.add("REPORTS");
			badThing = ex;
		}

		// getEnvironment() picks between two product codes for the network manager; only in the
		// first branch are the packet managers also loaded, with a fixed library name rather than
		// one taken from an installed product.
		if(getEnvironment() == 1) {

			try {
				String code = InstalledProduct.getApplCode(9);
				InstalledProduct ip = InstalledProducts.getInstance().
						getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
				if(ip != null) {
					if(ip.isInstalled()) {
						loadNetworkManagers(ip.getLibraryName());	
					} else {
						logger.debug("InstalledProduct " + ip.toString() + " is not installed.");
					}
				} else {
					logger.debug("InstalledProduct " + ProductIID.DIRECT_CONNECT + " returned null");
				}
				
				// Packet loading is attempted even when the network product was missing or not
				// installed, but not when loadNetworkManagers threw, since that jumps to the outer
				// catch and records NETWORK instead.
				try {				
					loadPacketManagers("RBTNETLIB");
				} catch(Exception e) {
					logger.debug("Unable to start up Common Packet managers", e);
					failedList.add("PACKET");
					badThing = e;
				}
				
			} catch(Exception ex) {
				logger.debug("Unable to start up Common Network managers", ex);
				failedList.add("NETWORK");
				badThing = ex;
			}

		} else {
			
			try {
				String code = InstalledProduct.getApplCode(10);
				InstalledProduct ip = InstalledProducts.getInstance().
						getInstalledProduct(code, ProductIID.DIRECT_CONNECT);
				if(ip != null) {
					if(ip.isInstalled()) {
						loadNetworkManagers(ip.getLibraryName());	
					} else {
						logger.debug("InstalledProduct " + ip.toString() + " is not installed.");
					}
				} else {
					logger.debug("InstalledProduct " + ProductIID.DIRECT_CONNECT + " returned null");
				}
			} catch(Exception ex) {
				logger.debug("Unable to start up Common Network managers", ex);
				failedList.add("NETWORK");
				badThing = ex;
			}
		}

		// Example: if the alert and reports groups threw, the message is "The following managers
		// failed to start: ALERT, REPORTS" and the cause is the reports exception.
		if(failedList.size() > 0) {
			StringBuffer sb = new StringBuffer("The following managers failed to start: ");

			boolean firstOne = true;
			for(Iterator i = failedList.iterator(); i.hasNext();) {
				if(!firstOne) {
					sb.append(", ");
				}
				sb.append(i.next());
				firstOne = false;
			}
			
			throw new ResourceUnavailableException(sb.toString(), badThing);
		}
	}
	
	/**
	 * The recipient manager is given the broadcast list manager, so that one must be built first;
	 * all three share the encoding manager looked up with ALERT as the second argument.
	 */
	private void loadAlertManagers(String alertLibrary) {
		
		EncodingManager encodingManager = 
			(EncodingManager) ManagerRegistry.getManager("COMMON.EncodingManager", "ALERT");
		
		AlertSystemDefaultsDMJdbc alertDefaultsMgr = new AlertSystemDefaultsDMJdbc(url, alertLibrary, "COMMON.AlertSystemDefaultsDM");
		alertDefaultsMgr.setEncodingManager(encodingManager);
		registerManager(alertDefaultsMgr);
		logger.trace("  Loaded Alert Common JDBC data manager: " + alertDefaultsMgr.getName());
		
		BroadcastListDMJdbc broadcastListMgr = new BroadcastListDMJdbc(url, alertLibrary, "COMMON.BroadcastListDM");
		broadcastListMgr.setEncodingManager(encodingManager);
		registerManager(broadcastListMgr);
		logger.trace("  Loaded Alert Common JDBC data manager: " + broadcastListMgr.getName());
		
		String managerID = "COMMON.RecipientDM";
		AbstractDatabaseManager mgr = new RecipientJDBC(url, alertLibrary, managerID, broadcastListMgr);
		mgr.setEncodingManager(encodingManager);
		registerManager(mgr);
		logger.trace("  Loaded Alert Common JDBC data manager: " + mgr.getName());
		
	}
	
	/**
	 * Only the job list manager receives the encoding manager; the calendar and reserved command
	 * variable managers are registered without one.
	 */
	private void loadScheduleManagers(String scheduleLibrary) {
		
		EncodingManager encodingManager = 
			(EncodingManager) ManagerRegistry.getManager("COMMON.EncodingManager", "SCHEDULE");
		
		String managerID = "COMMON.CommonScheduleJobListDM";
		AbstractDatabaseManager mgr = new CommonScheduleJobListJDBC(url, scheduleLibrary, managerID);
		mgr.setEncodingManager(encodingManager);
		registerManager(mgr);
		logger.trace("  Loaded Schedule Common JDBC data manager: " + mgr.getName());
		
		managerID = "COMMON.CommonCalendarDM";
		mgr = new CommonCalendarObjectDMJdbc(url, scheduleLibrary, managerID);
		registerManager(mgr);
		logger.trace("  Loaded Calendar Common JDBC data manager: " + mgr.getName());
		
		managerID = "COMMON.ReservedCommandVariableDM";
		mgr = new CommonReservedCommandVariableDMJdbc(url, scheduleLibrary, managerID);
		registerManager(mgr);
		logger.trace("  Loaded Reserved Command Variable Common JDBC data manager: " + mgr.getName());
		
	}
	
	private void loadClientManagers(String clientLibrary) {
		
		String managerID = "COMMON.ClientDM";
		AbstractManager mgr = new ClientJDBC(url, clientLibrary, managerID);
		registerManager(mgr);
		logger.trace("  Loaded Client Common JDBC data manager: " + mgr.getName());
		
	}	
	
	/**
	 * The SQL map is read from the reports resource through this class's loader; an IOException
	 * propagates and loadAll records it as a REPORTS failure.
	 */
	private void loadReportsManagers(String reportsLibrary) throws IOException {

		SQLManagerHelper helper = new SQLManagerHelper("com/elratia/common/access/reports/dbmap.xml",
				true, this.getClass().getClassLoader());

		String managerID = "COMMON.ReportSetProxyDM";
		AbstractManager mgr = new ReportSetProxyDMJdbc(url, reportsLibrary, managerID, helper);
		registerManager(mgr);
		logger.trace("  Loaded Reports Common JDBC data manager: " + mgr.getName());
	}

    
	/**
	 * Any exception from constructing or registering the node proxy manager is wrapped in a
	 * ResourceUnavailableException, which loadAll records as a NETWORK failure.
	 */
	private void loadNetworkManagers(String nodeLibrary) throws IOException, ResourceUnavailableException {
		
		String managerID = "NETWORK.RuntimeNodeProxyDM";
		try {
			AbstractManager mgr = new RuntimeNodeProxyDMJdbc(url, nodeLibrary, managerID);
			
			registerManager(mgr);
			logger.trace("  Loaded Network Node Common JDBC data manager: " + mgr.getName());
		} catch(Exception ex) {
			throw new ResourceUnavailableException("Unable to load Network Node Common JDBC data manager", ex);
		}
		
	}
	
	/**
	 * All five packet managers share one SQLManagerHelper built from XML_MAPPING_RESOURCENAME.
	 * Managers registered before a failure stay registered and listed for unloadAll. Any
	 * exception, including the one raised for an unreadable map, is wrapped once more.
	 */
	private void loadPacketManagers(String packetLibrary) throws IOException, ResourceUnavailableException {
		
		String managerID = "NETWORK.RuntimeNodeProxyDM";
		try {
			// Setup the SQL helper
			SQLManagerHelper sqlHelper = null;
			String dbmap = CommonJDBCLoader.XML_MAPPING_RESOURCENAME;
			try {
				sqlHelper = new SQLManagerHelper(dbmap, true, this.getClass().getClassLoader());
			} catch (IOException ex) {
				throw new ResourceUnavailableException("Unable to load db map " + dbmap, ex);
			}

			// Packet Distribution Data manager
			PacketDistributionDMJdbc packetDistDM =  new PacketDistributionDMJdbc(url, packetLibrary, sqlHelper);
			// Names are set before registerManager so that the suffix is applied to them.
			packetDistDM.setName("NETWORK.PacketDistributionDM");
			registerManager(packetDistDM);
			logger.trace("  Loaded Packet Common JDBC data manager: NETWORK.PacketDistributionDM");
				
			// Packet Element AM
			PacketElementAMJdbc packetElementAM =  new PacketElementAMJdbc(url, packetLibrary, sqlHelper);
			packetElementAM.setName("NETWORK.PacketElementAM");
			registerManager(packetElementAM);
			logger.trace("  Loaded Packet Common JDBC data manager: NETWORK.PacketElementAM");
		
			// Packet Element DM
			PacketElementDMJdbc packetElementDM = new PacketElementDMJdbc(url, packetLibrary, sqlHelper);
			packetElementDM.setName("NETWORK.PacketElementDM");
			registerManager(packetElementDM);
			logger.trace("  Loaded Packet Common JDBC data manager: NETWORK.PacketElementDM");
		
			// Packet Data manager
			PacketDMJdbc packetDM = new PacketDMJdbc(url, packetLibrary, 
					sqlHelper, packetElementDM, packetDistDM);
			packetDM.setName("NETWORK.PacketDM");
			// The distribution manager and the packet manager refer to each other, so the back
			// link is set only after the packet manager exists, built from the element and
			// distribution managers created above.
			packetDistDM.setPacketDM(packetDM);
			registerManager(packetDM);
			logger.trace("  Loaded Packet Common JDBC data manager: NETWORK.PacketDM");
			
			// Packet Distribution History Data manager
			PacketDistributionHistoryDMJdbc packetDistHistoryDM = 
				new PacketDistributionHistoryDMJdbc(url, packetLibrary, sqlHelper);
			packetDistHistoryDM.setName("NETWORK.PacketDistributionHistoryDM");
			registerManager(packetDistHistoryDM);
			logger.trace("  Loaded Packet Common JDBC data manager: NETWORK.PacketDistributionHistoryDM");
		} 
		catch(Exception ex) {
			throw new ResourceUnavailableException("Unable to load Packet Common JDBC data manager", ex);
		}
		
	}

	/**
	 * Example: with suffix TEST, COMMON.ClientDM is registered as COMMON.ClientDM.TEST, while a
	 * name already ending with TEST is left as is. The final name is what unloadAll later removes.
	 */
	private void registerManager(AbstractManager mgr) {
		mgr.setInterfaceVersion(interfaceVersion);
		
		// Add the suffix, if needed
		if(suffix != null && suffix.length() > 0) {
			String name = mgr.getName();
			if(!name.endsWith(suffix)) {
				mgr.setName(name + "." + suffix);
			}
		}

		ManagerRegistry.registerManager(mgr);
		jdbcManagerIDs.add(mgr.getName()); // add it to our list so we know to unload later
	}
	
	
	

	/**
	 * Removes each name recorded by registerManager from the registry; a name the registry no
	 * longer holds is only logged, so unloading never throws for it.
	 */
	public void unloadAll() throws ResourceUnavailableException {
		
		if(jdbcManagerIDs.size() < 1) {
			logger.trace("No common JDBC Data Managers exist to unload.");
		} else {
			logger.trace("Unloading JDBC Data Managers.");
		}
		
		for(int i=0; i < jdbcManagerIDs.size(); i++) {
			String managerName = jdbcManagerIDs.get(i);
			IAbstractManager removedMgr = ManagerRegistry.removeManager(managerName);
			if(removedMgr == null) {
				logger.debug("  ** Failed removing manager: " + managerName + " **");
			} else {
				logger.trace("  Common JDBC Manager was removed: " + managerName);
			}
			
		}
		
	}

}
