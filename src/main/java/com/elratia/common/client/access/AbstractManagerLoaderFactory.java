/*
 * Picks a ManagerLoader for a ConnectionInfo by its connect option, after filling in a default
 * library when the connection names none. Subclasses supply the two concrete loaders.
 * getManagerLoader is the single entry point: it either dispatches to one of them or throws
 * ResourceUnavailableException.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public abstract class AbstractManagerLoaderFactory {
	private static final ResourceBundleHandler rbh = 
		ResourceBundleHandler.getHandler(AbstractManagerLoaderFactory.class.getName());
	
	/**
	 * Copied into any ConnectionInfo whose library is null or empty when it passes through
	 * getManagerLoader.
	 */
	private String defaultLibrary = null;
	
	public AbstractManagerLoaderFactory(String defaultLibrary) {
		this.defaultLibrary = defaultLibrary;
	}
	
	public String getDefaultLibrary(){
		return defaultLibrary;
	}
	
	/**
	 * Changes the passed ConnectionInfo itself: a missing library is replaced before the subclass
	 * sees it, so both loaders can expect a library to be set.
	 */
	public ManagerLoader getManagerLoader (ConnectionInfo ci) throws ResourceUnavailableException{
		ValidationHelper.checkForNull("Connection Info", ci);
		String connLib = ci.getLibrary();
		if (connLib == null || connLib.length() == 0){
			ci.setLibrary(defaultLibrary);
		}
		
		int connectOption = ci.getConnectOption();
		if (connectOption == ConnectionInfo.DIRECT_CONNECT){
			return getDirectConnectLoader(ci);
		}
		else if (connectOption == ConnectionInfo.TRANSPORT_LAYER){
			return getTLLoader(ci);
		}
		
		// Reached for any option other than 4 or 8. Since setConnectOption only admits 0, 4 and 8,
		// in practice this is the UNKNOWN (0) option.
		throw new ResourceUnavailableException(rbh.getText("loader_not_available"), null);
	}
	
	protected abstract ManagerLoader getDirectConnectLoader(ConnectionInfo ci);
	
	protected abstract ManagerLoader getTLLoader(ConnectionInfo ci);
}
