/*
 * Base for help map IDs. The constructor and the setter both pass the map ID through
 * ValidationHelper.checkForNull, and subclasses supply getHelpInfo.
 */
package com.elratia.common.client.components;

import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ValidationHelper;

public abstract class AbstractHelpMapID implements HelpMapID {

	private String mapID = null;

	public AbstractHelpMapID(String mapID) {
		setMapID(mapID);
	}

	public String getMapID() {
		return mapID;
	}

	public void setMapID(String mapID) {
		ValidationHelper.checkForNull("Map ID", mapID);
		this.mapID = mapID;
	}

	public abstract HelpInfo getHelpInfo();
}
