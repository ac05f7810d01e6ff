/*
 * Lazily creates and holds one started GuiPeer for the whole process, and lets package code
 * disconnect that peer from all its remote peers. getGuiPeer is synchronized, so concurrent first
 * calls create a single peer. A failed start leaves the field null, so the next call tries again.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import org.apache.log4j.Logger;

public class GuiPeerSingleton {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiPeerSingleton.class);
	private static final Logger logger = Logger.getLogger(GuiPeerSingleton.class);
	
	private static GuiPeer guiPeer = null;
	
	public static synchronized GuiPeer getGuiPeer() 
	throws ResourceUnavailableException {
		if (guiPeer == null) {
			try {
				guiPeer = GuiPeer.createAnInstance();
			}
			catch (Exception e) {
				// Any startup failure is wrapped, and the cause is kept for the caller.
				throw new ResourceUnavailableException(rbh.getText("start_up_error"), e);
			}
		}
		
		return guiPeer;
	}
	
	/**
	 * Not synchronized, and it keeps the peer afterwards, so getGuiPeer still returns the same
	 * instance. Failures are logged, not thrown.
	 */
	protected static void disconnectFromRemote() {
		if(guiPeer != null){
			try {
				guiPeer.disconnectAll();
			}
			catch (Exception e){
				logger.error("Error disconnecting", e);
			}
		}
	}
}
