package com.elratia.common.as400.util;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.NetworkUtils;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * This utility class checks the viability of the IBM host server jobs on the specified
 * AS/400.  Viability is determined by attempting to connect to the well known port for
 * the server.
 * <p>
 * The ports checked are *SIGNON (8476), *DATABASE (8471), *FILE (8473),
 * *NETPRT (8474) and *RMTCMD (8475).
 */
public class OS400HostServers
{
    private static Logger logger = Logger.getLogger(OS400HostServers.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400HostServers.class.getName());

    /**
     * The four recovery texts are loaded once and attached to every ResourceUnavailableException
     * this class throws.
     */
    private static String[] recoveryOptions = new String[4];

    static
    {
        recoveryOptions[0] = rbh.getMsg("recover1");
        recoveryOptions[1] = rbh.getMsg("recover2");
        recoveryOptions[2] = rbh.getMsg("recover3");
        recoveryOptions[3] = rbh.getMsg("recover4");
    }

    /**
     * Seemingly useless, but it disables construction.
     */
    private OS400HostServers()
    {
        
    }
    
    /**
     * Test all of the Host Server ports.
     *
     * @param hostname The host name of the AS/400 on which to check the host servers
     * @return an InetAddress to which a connection test was successful, if any of the 
     * host servers cannot be tested successfully, ResourceUnavailableException is thrown
     * @throws ResourceUnavailableException if any of the host servers cannot be connected to
     */
    public static InetAddress checkDCHostServers(String hostname)
    throws ResourceUnavailableException
    {
        InetAddress inetAddr = null;
        
        logger.debug("Testing port 8476 on system " + hostname);

        try
        {
            // Only this step resolves the host name; a failure here is reported as a general
            // connect failure rather than as a server that is not started.
            inetAddr = NetworkUtils.resolveAndConnect(hostname, 8476);
        }
        catch (IOException ex)
        {
            logger.debug("Exception on port 8476 on system " + hostname, ex);
            ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("unable_to_connect", hostname), ex);
            rue.setRecoveryOptions(recoveryOptions);
            throw rue;
        }
                    
		logger.debug("Testing port 8471 on system " + hostname);
        try
        {
            // The later checks reuse the address resolved above, so every port is tested on the
            // same address.
            NetworkUtils.connect(inetAddr, 8471);
        }
        catch (IOException ex)
        {
			logger.debug("Exception on port 8471 on system " + hostname, ex);
			ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*DATABASE", hostname), ex);
			rue.setRecoveryOptions(recoveryOptions);
            throw rue;
        }

		logger.debug("Testing port 8473 on system " + hostname);
        try
        {
            NetworkUtils.connect(inetAddr, 8473);
        }
        catch (IOException ex)
        {
			logger.debug("Exception on port 8473 on system " + hostname, ex);
         	ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*FILE", hostname), ex);
			rue.setRecoveryOptions(recoveryOptions);
			throw rue;
        }
		
		logger.debug("Testing port 8474 on system " + hostname);
		try
        {
   		    NetworkUtils.connect(inetAddr, 8474);
        }
        catch (IOException ex)
        {
			logger.debug("Exception on port 8474 on system " + hostname, ex);
		    ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*NETPRT", hostname), ex);
			rue.setRecoveryOptions(recoveryOptions);
            throw rue;
        }

		logger.debug("Testing port 8475 on system " + hostname);
		try
        {
		    NetworkUtils.connect(inetAddr, 8475);
        }
        catch (IOException ex)
        {
			logger.debug("Exception on port 8475 on system " + hostname, ex);
		    ResourceUnavailableException rue = new ResourceUnavailableException(rbh.getMsg("server_not_started", "*RMTCMD", hostname), ex);
			rue.setRecoveryOptions(recoveryOptions);
            throw rue;
        }
        
        // Reached only when all five ports accept a connection; the address returned is the
        // resolved one from the first check.
        return inetAddr;
    }
}
