/*
 * Looks up a system's name by identifier through CommonMRHelper and keeps each name it finds in
 * one static map shared by all callers, so later calls with an equal identifier skip the lookup
 * until clearCache empties the map.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.SystemInformationDM;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class SystemNameUtil {
	private static final Logger logger = Logger.getLogger(SystemNameUtil.class);
	
	private SystemNameUtil() {
		// utility class, do not allow instantiation.
	}
	
	/**
	 * Access is guarded by synchronizing on the map itself.
	 */
	private static final HashMap<BasicIdentifier, String> nameMap = new HashMap<BasicIdentifier, String>();
	
	public static void clearCache() {
		synchronized (nameMap) {
			nameMap.clear();
		}
	}
	
	public static String getSystemName(BasicIdentifier identifier) {
		String name = null;
		
		if (identifier != null) {
			synchronized (nameMap) {
				name = nameMap.get(identifier);
			}
			// A miss is fetched outside the lock; a null result or any exception leaves the map
			// unchanged, so this call returns null and the next call tries again.
			if (name == null) {
				try {
					SystemInformationDM systemInformationDM = CommonMRHelper.getSystemInformationDM(identifier);
					if (systemInformationDM != null) {
						name = systemInformationDM.getSystemName();
						synchronized (nameMap) {
							nameMap.put(identifier, name);
						}
					}
				}
				catch (Exception ex) {
					logger.debug("Error getting system name.", ex);
				}
			}
		}
		
		return name;
	}
}
