package com.elratia.common.client.util;

import com.elratia.common.client.components.AbstractHelpMapID;
import com.elratia.common.core.util.HelpInfo;

/**
 * <p>Title: CommonHelpMapID</p>
 * <p>Description: This class is meant as a convenience wrapper around
 * AbstractHelpMapID for the common help manager.</p>
 */
public class CommonHelpMapID extends AbstractHelpMapID
{
	/**
	 * CommonHelpMapID Constructor.
	 * @param mapID String The unique (within the whole help file) id for the help info object
	 */
	public CommonHelpMapID(String mapID)
	{
	   // The map ID is expected to be unique within the whole common help file.
	   super(mapID);
	}

	/**
	 * Getter for help info.
	 * @return HelpInfo The help info for this help id.
	 *
	 */
	public HelpInfo getHelpInfo()
	{
		// Every common map ID ignores any per-ID choice and always uses the main help file.
		return CommonHelpManager.getHelpInfo(CommonHelpManager.MAIN_HELP_FILE);
	}
}
