/*
 * Checks a logon by opening a TL connection to the host named in the ConnectionInfo through the
 * shared GuiPeer. It rejects null info and connect option 4 before trying. It then builds a peer
 * descriptor and credential from the info and connects. Any connection failure disconnects the
 * shared peer and is rethrown as a ResourceUnavailableException whose cause is the original
 * exception.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserCredential;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;

import org.apache.log4j.Logger;

/**
 * A TL-specific implementation of the Logon Validator interface.
 *
 */
public class TLLogonValidator implements LogonValidator {

  private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TLLogonValidator.class);
  private static final Logger logger = Logger.getLogger(TLLogonValidator.class);

  private GuiPeer guiPeer;

  @Override
  public void validateLogon(ConnectionInfo info) throws ResourceUnavailableException {

    if (info == null) {
      throw new NullPointerException("The user info passed in is null.");
    }

    // Connect option 4 is refused before any network attempt is made.
    if (info.getConnectOption() == 4) {
      throw new IllegalArgumentException(rbh.getText("invalid_connection_info"));
    }

    connectThePeer(info);

    logger.trace("TL Logon");
  }

  /**
   * Do the TL connection right here.
   * @param info
   */
  protected void connectThePeer(ConnectionInfo info) throws ResourceUnavailableException {

    // First get the GuiPeer.
    guiPeer = GuiPeerSingleton.getGuiPeer();

    // The system name is the single address, and the mode becomes the descriptor type.
    PeerDescriptor hubDescriptor = new PeerDescriptor();
    hubDescriptor.addAddress(info.getSystemName());
    hubDescriptor.setType(info.getMode());
    hubDescriptor.setPort(info.getPort());

    // The password is passed as a char array; a null password throws NullPointerException here.
    UserCredential credential = new UserCredential(info.getUserName(), info.getPassword()
        .toCharArray());

    try {
      guiPeer.connectToPeer(hubDescriptor, credential);
    } catch (Exception e) {
      // Disconnecting first leaves no half-open shared connection. Callers such as
      // GuiServerConnection classify the failure by the wrapped cause.
      GuiPeerSingleton.disconnectFromRemote();
      
      throw new ResourceUnavailableException(rbh.getMsg("connect_to_remote_peer_error", 
          info.getSystemName()), e);
    }
  }
}
