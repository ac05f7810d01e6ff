package com.elratia.common.client.components;

/**
 * Used to associate a specific frame with a RoutingID for use by the messaging framework.
 *
 */
public interface IdentifiedFrame extends IdentifiedComponent {
    /**
     * Retrieves the frame associcated with this routing ID
     * @return
     */
    HSJFrame getFrame();
}
