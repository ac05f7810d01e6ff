package com.elratia.common.client.components;

import com.elratia.common.core.util.HelpInfo;

/**
 * This interface allows retrieval of a help map ID associated to a component or object
 */
public interface HelpMapID {
	/**
	 * Method to retrieve the help map ID 
	 * @return the name of the help map ID associated to the object or component.
	 */
    public String getMapID();

    /**
     * getHelpInfo returns the HelpInfo associated with specific pages or panels
     * within an HSWindow. This does NOT affect the HelpInfo attached to a window.
     * @return the HelpInfo
     */
    HelpInfo getHelpInfo();
}
