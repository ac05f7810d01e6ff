/*
 * Holds one process-wide GuiPeer, created lazily on first request. Package code can also ask that
 * peer to drop all its remote connections.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import org.apache.log4j.Logger;

public class GuiPeerSingleton
{
  private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiPeerSingleton.class);
  private final static Logger logger = Logger.getLogger(GuiPeerSingleton.class);

  private static GuiPeer guiPeer = null;


  /**
   * @return the shared GuiPeer, created on first use
   */
  public synchronized static GuiPeer getGuiPeer()
    throws ResourceUnavailableException
  {
    // The method is synchronized, so concurrent first callers create only one instance. If
    // creation fails, the field stays null and the next call tries again.
    if (guiPeer == null)
    {
      try
      {
        guiPeer = GuiPeer.createAnInstance();
      }
      catch (Exception ex)
      {
        throw new ResourceUnavailableException(rbh.getText("start_up_error"), ex);
      }
    }

    return guiPeer;
  }


  /**
   * The instance is kept after disconnecting, and nothing happens if no peer was ever created.
   */
  protected static void disconnectFromRemote()
  {
    if (guiPeer != null)
    {
      try
      {
        guiPeer.disconnectAll();
      }
      catch (Exception ex)
      {
        // Failures are logged, not rethrown.
        logger.error("Error disconnecting", ex);
      }
    }
  }

}
