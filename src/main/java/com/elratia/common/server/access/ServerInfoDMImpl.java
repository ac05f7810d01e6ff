/*
 * Describes the machine the JVM runs on, using only JVM system properties and the Runtime.
 * fillDefaultValues is static so that platform-specific implementations can fill the common fields
 * into their own Server subclasses before adding details.
 */
package com.elratia.common.server.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.Server;
import com.elratia.common.server.dm.ServerInfoDM;

import java.io.IOException;

public class ServerInfoDMImpl extends AbstractManager implements ServerInfoDM {

    public ServerInfoDMImpl() {
        super();
        setName("COMMON.ServerInfoDM");
    }

    /**
     * Sets OS name and version from system properties and the processor count from
     * Runtime.availableProcessors().
     */
    public static void fillDefaultValues(Server server) {
        //Fill all defaults we can possibly fill
    	
        server.setOSName(System.getProperty("os.name"));
        server.setOSVersion(System.getProperty("os.version"));
        int numProcessors = Runtime.getRuntime().availableProcessors();
        
        server.setNumberOfProcessors(numProcessors);
        String isaList = System.getProperty("sun.cpu.isalist");
        // The sun.cpu.isalist property is absent on many JVMs; os.arch is the fallback when it is
        // null or empty.
        if(isaList == null || isaList.length() == 0) {
        	isaList = System.getProperty("os.arch");
        }
        String[] processorTypes = new String[numProcessors];
        
        for(int i = 0; i < processorTypes.length; i++) {
        	processorTypes[i] = isaList;
        }
    }
    
	@Override
    public Server getServerInfo(UserIdentity requestingUser) throws IOException {
		// The requesting user has no effect on the result.
		Server si = new Server();
		fillDefaultValues(si);
		return si;
	}

}
