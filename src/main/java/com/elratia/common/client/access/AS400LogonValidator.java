/*
 * Checks a user's logon against the system named in a ConnectionInfo, writes the address resolved
 * during that check back onto the same object, and returns the password expiration warning days
 * for those credentials.
 */
package com.elratia.common.client.access;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.net.InetAddress;

/** Manages logon validation against AS400 systems using ValidateAS400Connection class.
 * @see ValidateAS400Connection
 */
public class AS400LogonValidator
  implements LogonValidator
{

    public int validateLogon(final ConnectionInfo userInfo)
    throws ResourceUnavailableException
  {

      // getASPGroup never returns blank; it substitutes *CURUSR.
      String aspGroup = userInfo.getASPGroup();
      String productLibrary = userInfo.getLibrary();

    InetAddress inetAddr=  ValidateAS400Connection.validate(userInfo.getSystemName(),
                                                            userInfo.getUserName(),
                                                            userInfo.getPassword(),
                                                            aspGroup,productLibrary);
    // This is reached only if validate did not throw, so a failed logon leaves the previous
    // resolved address in place.
    userInfo.setResolvedAddress(inetAddr);

    // Makes a second call with the same system, user and password, after validation has succeeded.
    return ValidateAS400Connection.getPasswordExpirationWarningDays(userInfo.getSystemName(), userInfo.getUserName(), userInfo.getPassword());
    }
}
