/*
 * Holds, moves to the top of its queue, or releases one spooled file on behalf of a user. The
 * three public operations pass an action code to performAction. It opens a connection for the
 * identity and finds the spooled file by name, number and owning job. It then runs the matching
 * operation and releases the connection in finally. Failures come back as
 * ResourceUnavailableException, with host messages turned into text when the library throws an
 * AS400Exception.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public class OS400SpooledFileAMAS400
    extends AbstractAS400Manager
    implements OS400SpooledFileAM {

  static private final int ACTION_HOLD = 0;
  static private final int ACTION_MOVE_TO_TOP = 1;
  static private final int ACTION_RELEASE = 2;

  public OS400SpooledFileAMAS400(String poolName, String managerName) {
    super(poolName);

    com.elratia.common.core.util.ValidationHelper.checkForNull("Manager Name", managerName);

    this.setName(managerName);
  }

  @Override
public void hold(OS400SpooledFileProxy os400SpooledFileProxy, UserIdentity identity) throws ResourceUnavailableException {

    performAction(os400SpooledFileProxy, identity, ACTION_HOLD);
  }

  @Override
public void moveToTop(OS400SpooledFileProxy os400SpooledFileProxy, UserIdentity identity)
      throws ResourceUnavailableException {

    performAction(os400SpooledFileProxy, identity, ACTION_MOVE_TO_TOP);

  }

  @Override
public void release(OS400SpooledFileProxy os400SpooledFileProxy, UserIdentity identity)
      throws ResourceUnavailableException {

    performAction(os400SpooledFileProxy, identity, ACTION_RELEASE);
  }

  /**
   * Uses createConnectionForUser rather than a borrowed pool connection, yet hands the connection
   * back through releaseConnection. errorString starts as "accessing", so a failure while building
   * the SpooledFile reads as an access error, and each case updates it before its call. An unknown
   * action code does nothing.
   */
  private void performAction(OS400SpooledFileProxy os400SpooledFileProxy, UserIdentity identity, int action)
      throws ResourceUnavailableException {

    com.elratia.common.core.util.ValidationHelper.checkForNull("OS400SpooledFileProxy", os400SpooledFileProxy);

    String errorString = "accessing";

    com.ibm.as400.access.AS400 as400 = this.createConnectionForUser(identity);

    try {
      com.ibm.as400.access.SpooledFile spooledFile = new com.ibm.as400.access.SpooledFile(as400, os400SpooledFileProxy
          .getSpooledFileName(), os400SpooledFileProxy.getSpooledFileNumber(), os400SpooledFileProxy.getJobName(),
          os400SpooledFileProxy.getJobUser(), os400SpooledFileProxy.getJobNumber());

      switch (action) {
      case ACTION_HOLD:
        errorString = "holding";
        // *IMMED holds the file at once rather than at the end of the current page.
        spooledFile.hold("*IMMED");
        break;
      case ACTION_MOVE_TO_TOP:
        errorString = "moving";
        spooledFile.moveToTop();
        break;
      case ACTION_RELEASE:
        errorString = "releasing";
        spooledFile.release();
        break;
      default:
        break;
      }

    } catch (com.ibm.as400.access.AS400Exception ex) {
      String messageString = OS400Utilities.convertAS400ExceptionToString(ex);
      throw new ResourceUnavailableException(messageString, ex);
    } catch (Exception ex) {
      String message = "Error " + errorString + " OS400 spooled file.";
      throw new ResourceUnavailableException(message, ex);
    } finally {
      if (as400 != null)
        this.releaseConnection(as400);
    }
  }
}
