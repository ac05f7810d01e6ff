/*
 * Connects the client to a server and logs in. connectAndLogIn stores the ConnectionInfo, then
 * connectUsingConnectionInfo loops. It shows a LogonDialog when credentials are missing and checks
 * them through the injected LogonValidator. On success it creates and runs a ManagerLoader from
 * the factory. A retryable failure clears the password and loops again. A non-retryable failure, a
 * cancelled dialog or a failed manager load ends the attempt and returns false. The connection
 * state is info, managerLoader and connectedStatus, and disconnect clears all three.
 */
package com.elratia.common.client.access;

import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.client.components.LogonDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.client.explorer.AbstractExplorerFrame;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.core.access.InterfaceVersionMismatch;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ProductMissingException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerNotLicensedException;
import com.elratia.common.tl.network.HostStartingException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Use this class in the client to connect to a server.
 *
 */
public class GuiServerConnection implements ServerConnection {

  private static ResourceBundleHandler rbh = ResourceBundleHandler
      .getHandler(GuiServerConnection.class.getName());
  private static final Logger logger = Logger.getLogger(GuiServerConnection.class);

  /**
   * These defaults are copied into new ConnectionInfo objects by getDefaultConnection.
   */
  public static final int DEFAULT_PORT = 7473;
  public static final int DEFAULT_MODE = 2;
  public static final int DEFAULT_CONN_OPTION = 4;

  /**
   * Results of validateLogon. CANCELED stops the loop with no retry. FAILED clears the password
   * and goes round again.
   */
  public static final int CONNECT_SUCCESSSFUL = 1;
  public static final int CONNECT_CANCELED = 2;
  public static final int CONNECT_FAILED = 3;

  protected IConnectionInfoManager conInfoManager;

  private ConnectionInfo info = null;
  /**
   * Set to true only after both validation and manager loading succeed. disconnect resets it.
   */
  public boolean connectedStatus = false;
  private LogonValidator validator = null;

  private ManagerLoader managerLoader;

  private AbstractManagerLoaderFactory managerLoaderFactory;


  /**
   * Base constructor for the class.
   *
   * @param mgrLoaderFactory The class to create the ManagerLoader for running in the client.
   * @param conInfoManager The connection info manager for persisting connections
   * @param validator The validator to use for validating users.
   */
  public GuiServerConnection(AbstractManagerLoaderFactory mgrLoaderFactory,
      IConnectionInfoManager conInfoManager, LogonValidator validator) {

    this.managerLoaderFactory = mgrLoaderFactory;
    this.conInfoManager = conInfoManager;
    this.validator = validator;
  }

  /**
   * Connect to a system using the ConnectionInfo of the class. Verify the username and password if
   * they aren't saved.
   *
   */
  private boolean connectUsingConnectionInfo(Window parentWindow) {
    // The dialog is created at most once per connect attempt and shown again on each retry.
    LogonDialog dialog = null;

    while (true) {
      // The loop ends only when the dialog is cancelled, validation returns CANCELED, manager
      // loading fails, or the connection succeeds.
      if (!info.hasValidUserNameAndPassword()) {
        if (dialog == null) {
          dialog = createLogonDialog(parentWindow);
        }

        dialog.showCentered();
        if (dialog.isOkButtonPressed()) {

          info.setUserName(dialog.getUserName());
          info.setPassword(dialog.getPasswordText());
          // Loops back so the new credentials go through the same check before validation. A
          // rejected entry shows the dialog again.
          continue;
        } else {
          return false;
        }
      }

      int result = validateLogon(parentWindow, info);
      if (result == CONNECT_SUCCESSSFUL) {

        // Passing validation alone does not mark the connection as up. If the managers fail to
        // load, connectedStatus stays false.
        if (!loadManagers(parentWindow)) {
          return false;
        }
        connectedStatus = true;
        return true;

      } else if (result == CONNECT_CANCELED) {
        return false;
      }

      // Keeps the user name and clears only the password before the next pass.
      info.setPassword("");
    }
  }

  private LogonDialog createLogonDialog(Window parentWindow) {

    LogonDialog dialog;

    // Only Frame and Dialog parents are accepted. Any other Window, or null, throws a
    // RuntimeException.
    if (parentWindow instanceof Frame) {
      dialog =
          new LogonDialog((Frame) parentWindow, info.getSystemName(), info.getUserName());
    } else if (parentWindow instanceof Dialog) {
      // A Dialog parent is passed on as a Dialog.
      dialog =
          new LogonDialog((Dialog) parentWindow, info.getSystemName(), info.getUserName());
    } else {
      throw new RuntimeException(rbh.getText("invalid_component"));
    }
    return dialog;
  }

  private boolean loadManagers(Window parentWindow) throws HeadlessException {
    // Cleared first so a failed load never leaves the previous connection's loader in place.
    managerLoader = null;

    // Get the loader given the ConnectionInfo:
    try {
      managerLoader = managerLoaderFactory.getManagerLoader(info);
    } catch (Exception e) {
      ThrowableDialog
          .showThrowable(parentWindow, rbh.getText("managerloader_error"), e);
      return false;
    }

    // A null loader from the factory is reported with the same message as a factory exception.
    if (managerLoader == null) {
      logger.warn("The managerLoader returned is null.");
      JOptionPane.showMessageDialog(parentWindow, rbh.getText("managerloader_error"),
          rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Try to load the managers - handle all exceptions and stop the connection.
    try {
      // Each listed exception shows its own message and returns false. A runtime exception from
      // loadAll is not caught and reaches the caller.
      managerLoader.loadAll();
    } catch (RobotSyslibUnavailableException e) {
      ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("no_syslib"), e);
      return false;
    } catch (ProductMissingException e) {
      ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("no_syslib"), e);
      return false;
    } catch (InterfaceVersionMismatch e) {
      ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("interface_mismatch"),
          e);
      // An explorer-frame parent is also told about the interface mismatch.
      if (parentWindow instanceof AbstractExplorerFrame) {
        ((AbstractExplorerFrame) parentWindow)
            .handleInterfaceVersionMismatch();
      }
      return false;
    } catch (ResourceUnavailableException e) {
      ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("dm_start_fail"), e);
      return false;
    }
    return true;
  }

  @Override
  public boolean isConnected() {
    return connectedStatus;
  }

  @Override
  public void disconnect() {
    // Use this only after a successful connectAndLogIn: managerLoader and info are dereferenced
    // here without null checks and then set to null. An unload failure is only logged, so cleanup
    // continues.
    connectedStatus = false;
    try {
      managerLoader.unloadAll();
    } catch (ResourceUnavailableException e) {
      logger.debug("Exception caught when disconnecting", e);
    }
    // Connections with option 8 also drop the shared remote peer.
    if (info.getConnectOption() == 8) {
      GuiPeerSingleton.disconnectFromRemote();
    }
    info = null;
    managerLoader = null;
  }

  @Override
  public String getCurrentSystemName() {
    if (info == null) {
      return null;
    }
    return info.getSystemName();
  }

  @Override
  public String getCurrentUserName() {
    if (info == null) {
      return null;
    }
    return info.getUserName();
  }

  /**
   * Return the connection info for the connection that is managed. If no connection, it will
   * return null.
   *
   */
  @Override
  public ConnectionInfo getConnectionInfo() {
    return info;
  }

  /**
   * Create a default connection info that this class supports with the systemName entered.
   *
   */
  public static ConnectionInfo getDefaultConnection(String systemName) {
    // The system name doubles as the alias. User name and password are not set here.
    ConnectionInfo info = new ConnectionInfo();
    info.setSystemAlias(systemName);
    info.setSystemName(systemName);
    info.setMode(DEFAULT_MODE);
    info.setConnectOption(DEFAULT_CONN_OPTION);
    info.setPort(DEFAULT_PORT);

    // We need to set the library to something.
    info.setLibrary("");

    return info;
  }

  /**
   * Use our ServerConnection Interface to validate the logon to the data manager master.
   */
  protected int validateLogon(Window parent, ConnectionInfo info) {

    // First try to connect.
    try {
      // The validator's returned value is not used; reaching the next line means success.
      validator.validateLogon(info);
      return CONNECT_SUCCESSSFUL;
    } catch (ResourceUnavailableException e) {
      // The wrapped cause decides the outcome. Unlicensed, host starting and host not available
      // each end with no retry. Invalid credentials and any other cause fall through to
      // CONNECT_FAILED, so the user can try again.
      Throwable cause = e.getCause();
      if (cause instanceof PeerNotLicensedException) {
        ThrowableDialog.showThrowable(parent, rbh.getText("not_licensed"), rbh
            .getMsg("not_licensed", info.getSystemAlias()), cause);
        return CONNECT_CANCELED; // FAIL Won't retry
      } else if (cause instanceof HostStartingException) {
        ThrowableDialog.showThrowable(parent, rbh.getText("host_starting"), rbh
            .getMsg("host_starting", info.getSystemAlias()), cause);
        return CONNECT_CANCELED; // FAIL Won't retry
      } else if (cause instanceof PeerInitialConnectException) {
        ThrowableDialog.showThrowable(parent, rbh.getText("host_not_available"), rbh
            .getMsg("host_not_available", info.getSystemAlias()), cause);
        return CONNECT_CANCELED; // FAIL - Won't retry
      } else if (cause instanceof InvalidCredentialsException) {
        ThrowableDialog.showThrowable(parent, rbh.getText("LogonError"), cause
            .getMessage(), cause);
      } else {
        ThrowableDialog.showThrowable(parent, e.getMessage(), e);
      }
    } catch (Exception e) {
      // Any other exception, such as a runtime one, is shown as a logon error and treated as
      // retryable.
      DspMsgPane.showError(parent, e, rbh.getText("LogonError"));
    }

    return CONNECT_FAILED;
  }

  @Override
  public boolean connectAndLogIn(Window parent, ConnectionInfo info) {
    // A call while already connected returns true and ignores the new info.
    if (connectedStatus) {
      logger.debug("Running connectAndLogIn when already connected.");
      return true;
    }
    if (info == null) {
      throw new IllegalArgumentException(rbh.getText("missing_connection_info"));
    }
    // Stored before the attempt, so getConnectionInfo and the name getters return this info even
    // if the attempt then fails.
    this.info = info;
    return connectUsingConnectionInfo(parent);
  }
}
