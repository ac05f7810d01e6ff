package com.elratia.common.client.access;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.net.InetAddress;

/** Manages the AS400 specific logic needed when changing a password.  This class is responsible for
 * managing the connection specific logic of changing an AS400 password.
 * @see com.elratia.common.client.access.ChangePasswordActionManager
 */
public class AS400ChangePasswordActionManager
  implements ChangePasswordActionManager
{

    /**
     * Sends the current credentials from userInfo with the new password, then records the address
     * the host resolved to.
     */
    public void changePassword(final ConnectionInfo userInfo, final char[] newPwd)
      throws ResourceUnavailableException
  {

    InetAddress inetAddr=  ValidateAS400Connection.changePassword(userInfo.getSystemName(), userInfo.getUserName(), userInfo.getPassword(), newPwd);
    // Keeps the resolved address on the same ConnectionInfo so later calls reuse the address that
    // was actually reached.
    userInfo.setResolvedAddress(inetAddr);
    }


}
