/*
 * Holds one process-wide SimplePeer, created on first request and reused after that, and lets code
 * in this package drop all of its remote connections without discarding the instance.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.SimplePeer;

import org.apache.log4j.Logger;

public class SimplePeerSingleton {
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SimplePeerSingleton.class);
    private static final Logger logger = Logger.getLogger(SimplePeerSingleton.class);

    private static SimplePeer theInstance = null;

    /**
     * Synchronized, so concurrent first calls create a single instance; if creation fails,
     * theInstance stays null and the next call tries again.
     */
    public synchronized static SimplePeer getSimplePeer() throws ResourceUnavailableException {
        if (theInstance == null) {
            try {
                theInstance = SimplePeer.createAnInstance();
            } catch (Exception ex) {
                throw new ResourceUnavailableException(rbh.getText("start_up_error"), ex);
            }
        }
        return theInstance;
    }

    /**
     * Does nothing before the first creation; errors are logged and swallowed so callers can carry
     * on with cleanup.
     */
    protected static void disconnectFromRemote() {
        if (theInstance != null) {
            try {
                theInstance.disconnectAll();
            } catch (Exception ex) {
                // Log it and swallow it
                logger.error("Error disconnecting", ex);
            }
        }
    }

}
