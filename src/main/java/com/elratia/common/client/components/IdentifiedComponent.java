package com.elratia.common.client.components;

import com.elratia.common.core.busobj.BasicIdentifier;

/**
 * This interface is used to associate a particular type of routing ID with the various components found within
 * the application.
 */
public interface IdentifiedComponent {
    /**
     * Gets the routing ID associated with this specific component.
     * 
     * @return The ID to be used when routing updates through the system
     */
    public BasicIdentifier getRoutingID();
}
