/*
 * Runs an interactive Swing logon and password change against a server, then starts its data
 * managers. connectAndLogIn stores the ConnectionInfo in info and hands it to
 * connectUsingConnectionInfo, which loops between validateLogon and a LogonDialog until the
 * credentials pass, then calls loadManagers to get a ManagerLoader from the factory and load all
 * managers. validateLogon maps each LogonValidator outcome to one of the CONNECT_* codes and
 * records an expired password in reason; the logon loop then turns over to changePassword, which
 * can save the new password and connect or reconnect. info, reason, savedPassword, connectedStatus
 * and managerLoader are shared by these methods across calls, and disconnect clears them.
 */
package com.elratia.common.client.access;

import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.client.components.ChangePasswordDialog;
import com.elratia.common.client.components.LogonDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.client.explorer.AbstractExplorerFrame;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.client.xml.ConnectionInfoManagerXML;
import com.elratia.common.core.access.InterfaceVersionMismatch;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ProductMissingException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerNotLicensedException;
import com.elratia.common.tl.network.HostStartingException;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class GuiServerConnection implements ServerConnection, ServerHelper {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiServerConnection.class.getName());
    private static final Logger logger = Logger.getLogger(GuiServerConnection.class);

    /**
     * getDefaultConnection copies these three values into each new ConnectionInfo it builds.
     */
    public static final int DEFAULT_PORT = 7473;
    public static final int DEFAULT_MODE = 2;
    public static final int DEFAULT_CONN_OPTION = 4;

    // Order is important, as the connect method will check for success or
    // failure.
    // So do not change the values without changing that method too.
    public static final int CONNECT_SUCCESSSFUL        = 1;
    /**
     * Returned when a dialog has already explained a condition that retrying cannot fix (peer not
     * licensed, host starting, host unavailable, a wrapped AS400Exception); every caller here
     * stops on it.
     */
    public static final int CONNECT_CANCELED           = 2;
    /**
     * Returned for rejected credentials and unclassified logon errors; connectUsingConnectionInfo
     * then clears the password and prompts again.
     */
    public static final int CONNECT_FAILED             = 3; // As in, couldn't connect
    /**
     * Returned after reason has been set, so the logon loop goes on to changePassword.
     */
    public static final int CONNECT_USER_EXPIRED       = 4;
    /**
     * Returned after DspMsgPane has already shown the error; callers give up without prompting
     * again.
     */
    public static final int CONNECT_FAILED_NOSHOW      = 5;

    /**
     * Connection being logged on or in use; null before connectAndLogIn and after disconnect, and
     * changePassword treats null as a password change with no connection held by this object.
     */
    private ConnectionInfo info = null;

    /**
     * Set true only once validation and loadManagers have both succeeded.
     */
    public boolean connectedStatus = false;

    private LogonValidator validator;

    /**
     * Last logon or password-change failure; while it is non-null the logon loop hands control to
     * changePassword, and the change dialog shows it.
     */
    private Throwable reason = null;

    /**
     * True when the ConnectionInfo arrived with a non-blank password; changePassword uses it to
     * decide whether a changed password is written back.
     */
    private boolean savedPassword = false;

    private String address = null;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String realSystemName = null;

    public String getRealSystemName() {
        return realSystemName;
    }

    public void setRealSystemName(String realSystemName) {
        this.realSystemName = realSystemName;
    }

    protected IConnectionInfoManager conInfoManager;
    private AbstractManagerLoaderFactory managerLoaderFactory;
    private ManagerLoader managerLoader;

    public GuiServerConnection(AbstractManagerLoaderFactory managerLoaderFactory, IConnectionInfoManager conInfoManager,
            LogonValidator validator) {
        this.managerLoaderFactory = managerLoaderFactory;
        this.conInfoManager = conInfoManager;
        this.validator = validator;
    }

    /**
     * Loops the change dialog until the user cancels (false) or a change succeeds and its
     * follow-up ends: either a plain return true, or a connect or reconnect whose outcome is
     * returned. A failed change or failed re-logon shows the same dialog again.
     */
    @Override
    public boolean changePassword(Window window, ConnectionInfo conIn) {

        ChangePasswordDialog cd = null;

        boolean changeOnly = false;

        // Starts without a reason; inside the loop it is set only by a failed change.
        reason = null;

        // With no active connection and a non-blank supplied password, the call is a standalone
        // change, so both flags are raised before the dialog opens.
        if ((info == null) && (conIn != null) && (conIn.getPassword() != null) && conIn.getPassword().trim().length() > 0) {
            savedPassword = true;
            changeOnly = true;
        }

        for (;;) {

            // The dialog is built once, on the first pass, and reused for every retry.
            if (cd == null) {
                cd = createChangePasswordDialog(window, conIn);

                // pre-populate the address and the real system name
                if(getAddress() != null && getAddress().length() > 0
                        && getRealSystemName() != null && getRealSystemName().length() > 0){
                    cd.setAddress(getAddress());
                    cd.setRealSystemName(getRealSystemName());
                }
            }

            cd.setReason(reason);
            cd.showCentered();

            // If the dialog reports neither OK nor cancel, the loop simply shows it again.
            if (cd.isOkButtonPressed()) {

                conIn.setUserName(cd.getUserName());
                // conIn holds the old password while cd.changePassword runs and gets newPwd only
                // after that call returns, so a failed change leaves the old password in conIn.
                conIn.setPassword(String.copyValueOf(cd.getPassword()));
                String newPwd = String.copyValueOf(cd.getNewPassword());

                try {

                    // A ResourceUnavailableException here skips every later step and is kept as
                    // the reason for the next pass.
                    cd.changePassword(conIn);

                    conIn.setPassword(newPwd);

                    if (savedPassword) {

                        // Correct User changing their own password, or new system.

                        if ((conIn.isTemporary() || (info != null && conIn.getSystemName().equalsIgnoreCase(info.getSystemName()) == false))
                                && (conIn.isTemporary() == false || info == null || info.equals(conIn)
                                        || conIn.getSystemName().equalsIgnoreCase(info.getSystemName()) == false)) {
                            // different system or unsaved - cannot save the password changes.
                            JOptionPane.showMessageDialog(window, rbh.getMsg("pwd_changed"));
                            // With no active connection, return straight after the message; with
                            // one, fall through to the reconnect step below.
                            if (info == null) {
                                // just connecting
                                savedPassword = false;
                                changeOnly = true;// check if 'just changing'
                                return true;
                            }
                        } else {
                            // Same system, save changed password.
                            if (info != null) {
                                // The new password goes into the active info, and every stored
                                // entry for the same system and user is saved with it.
                                info.setPassword(conIn.getPassword());
                                doSaveNewPassword(info);
                            } else {
                                // just connecting
                                // not saving new password
                                // check if 'just changing'
                                changeOnly = true;
                            }
                            JOptionPane.showMessageDialog(window, rbh.getMsg("pwd_changed_saved", conIn.getSystemName()));
                            // for quick change that must return before attempting a connect.
                            if (changeOnly) {
                                savedPassword = false;
                                return true;
                            }
                        }
                    } else {
                        // Changed Password but either No Saved Login or new system
                        JOptionPane.showMessageDialog(window, rbh.getMsg("pwd_changed"));
                        // Nothing was saved; with no active connection the new password is also
                        // cleared from conIn before returning.
                        if (info == null) {
                            // just connecting
                            conIn.setPassword("");
                            savedPassword = false;
                            changeOnly = true;
                            return true;
                        }
                    }

                    // Clear the reason now that password change succeeded.
                    // this is semi redundant in that we say we setReason on the cd earlier.
                    reason = null;

                    // Every path with info null has returned by now, so loadManagers works from
                    // the active info.
                    if (isConnected() == false) {
                        // Connect after a change password for TLC
                        if (loadManagers(window) == false) {
                            return false;
                        }
                        connectedStatus = true;
                        return true;
                    } else {
                        // Change Password to previous system, disconnect and
                        // reconnect at the new logon
                        reason = null;
                        // A temporary entry returns true without disconnecting or reconnecting.
                        if (conIn.isTemporary()) {
                            /*
                             * Different System - do nothing here when just
                             * 'changing', call back is, for now, closing the app
                             */
                            return true;
                        } else {
                            /*
                             * changing password on system we are already
                             * connected to.
                             */
                            if (window instanceof AbstractExplorerFrame) {
                                ((AbstractExplorerFrame) window).disconnect();
                                ((AbstractExplorerFrame) window).clearExplorer();
                            }
                            // Clearing the flag and pointing info at conIn makes the re-logon and
                            // loadManagers below use the new credentials.
                            connectedStatus = false;
                            info = conIn;

                            if (window instanceof AbstractExplorerFrame) {
                                // An explorer frame runs its own connect, and its result is
                                // returned unchanged.
                                return ((AbstractExplorerFrame) window).connectAndLogIn(conIn);
                            } // else window is never explorer frame

                            // For other windows the re-logon happens here; CONNECT_FAILED,
                            // CONNECT_USER_EXPIRED and CONNECT_FAILED_NOSHOW all reach the empty
                            // branch and bring the change dialog back.
                            int loginResult = validateLogon(window, conIn);
                            if (loginResult == CONNECT_SUCCESSSFUL) {
                                if (loadManagers(window) == false) {
                                    return false;
                                }
                                connectedStatus = true;
                                return true;
                            } else if (loginResult == CONNECT_CANCELED) {
                                return false; // Cancel Connect
                            } else {
                                // Retry Connect
                            }
                        }
                    }
                } catch (ResourceUnavailableException e) {
                    cd.setReason(e);
                    reason = e;
                }

            } else if (cd.isCancelledAction()) {
                reason = null;
                return false;
            }

        }
    }

    /**
     * Expects info to be set by connectAndLogIn; loops until the logon and manager loading succeed
     * (true), or the user cancels, validation gives up, or the password change path returns its
     * result.
     */
    private boolean connectUsingConnectionInfo(Window window) {
        LogonDialog ld = null;

        for (;;) {

            // Stored credentials are tried only when no failure is pending and info reports a
            // valid user name and password; otherwise the user is asked.
            if (reason == null && info.hasValidUserNameAndPassword()) {

                int loginResult = validateLogon(window, info);

                if (loginResult == CONNECT_SUCCESSSFUL) {

                    if (loadManagers(window) == false) {
                        return false;
                    }

                    connectedStatus = true;

                    return true;
                } else if (loginResult == CONNECT_CANCELED || loginResult == CONNECT_FAILED_NOSHOW) {
                    // no reason to continue.
                    return false;
                } else if (loginResult == CONNECT_USER_EXPIRED) {
                    // Expired, but handled later.
                } else { // They got their password wrong.
                    // stop bogus password from getting hung on
                    // in validate logon
                    // Unless user explicitly cancels out, keep trying.
                    info.setPassword("");
                }

            } else {
                // A password typed into the logon dialog replaces info's before the change dialog
                // is opened.
                if (reason != null) { // Give the options of changing the
                    // password.
                    String pwd = null;
                    if ((ld != null) && (ld.getPassword().length > 0)) {
                        pwd = String.copyValueOf(ld.getPassword());
                    }
                    if (pwd != null) {
                        info.setPassword(pwd);
                    }

                    // true => attempted connect and loadMgr
                    return changePassword(window, info);

                }

                // Built once and pre-filled with info's system and user names, so repeated prompts
                // reuse the same dialog.
                if (ld == null) {
                    ld = createLogonDialog(window);
                }

                ld.showCentered();

                if (ld.isOkButtonPressed() == false) {
                    return false;
                }
                // The entered credentials replace info's and are validated on the next pass.
                info.setUserName(ld.getUserName());
                info.setPassword(ld.getPasswordText());
            }
        }

    }

    /**
     * Saves to the registered connection manager, which must be a ConnectionInfoManagerXML for the
     * cast to succeed. Each non-temporary entry whose system and user names match ci
     * case-insensitively gets the new password and is saved. Failures are only logged at debug
     * level; the user is not told.
     */
    private void doSaveNewPassword(ConnectionInfo ci) {
        ConnectionInfoManagerXML conMgr = (ConnectionInfoManagerXML) ManagerRegistry.getManager("COMMON.ConnectionInfoManager");

        String systemName = ci.getSystemName();
        String userName = ci.getUserName();

        if (conMgr != null) {

            try {

                ConnectionInfo[] list = conMgr.listConnectionInfo(true);

                for (int i = 0; i < list.length; i++) {

                    ConnectionInfo comp = list[i];

                    if (comp.isTemporary() == false && comp.getSystemName().equalsIgnoreCase(systemName) && comp.getUserName().equalsIgnoreCase(userName)) {

                        comp.setPassword(ci.getPassword());

                        if (logger.isInfoEnabled()) {
                            logger.info("Updating new password in Connection alias " + ci.getSystemAlias() + ".");
                        }

                        conMgr.save(comp);
                    }
                }
            } catch (ResourceUnavailableException e) {
                logger.debug("Unable to save your new password.", e);
            }
        } else {
            logger.debug("Unable to save your new password.  Cannot find proper data manager.");
        }
    }

    /**
     * Only Frame and Dialog owners are accepted; any other Window, or null, ends in a
     * RuntimeException.
     */
    private LogonDialog createLogonDialog(Window window) {
        LogonDialog ld;
        if (window instanceof Frame) {
            ld = new LogonDialog((Frame) window, info.getSystemName(), info.getUserName());
        } else if (window instanceof Dialog) {
            // A Dialog parent is passed on as a Dialog.
            ld = new LogonDialog((Dialog) window, info.getSystemName(), info.getUserName());
        } else {
            throw new RuntimeException(rbh.getText("invalid_component"));
        }
        return ld;
    }

    /**
     * Same owner rule as createLogonDialog; the dialog is pre-filled with conIn's system, user and
     * current password.
     */
    private ChangePasswordDialog createChangePasswordDialog(Window window, ConnectionInfo conIn) {
        ChangePasswordDialog cd;
        if (window instanceof Frame) {
            cd = new ChangePasswordDialog((Frame) window, conIn.getSystemName(), conIn.getUserName(), conIn.getPassword(), null);
        } else if (window instanceof Dialog) {
            // A Dialog parent is passed on as a Dialog, as in createLogonDialog.
            cd = new ChangePasswordDialog((Dialog) window, conIn.getSystemName(), conIn.getUserName(), conIn.getPassword(), null);
        } else {
            throw new RuntimeException(rbh.getText("invalid_component"));
        }
        return cd;
    }

    /**
     * Returns true only when the factory gives a non-null loader for info and loadAll succeeds;
     * each failure is shown to the user and returns false. managerLoader keeps the loader even
     * when loadAll fails.
     */
    private boolean loadManagers(Window window) throws HeadlessException {
        // Reset first so a failed lookup leaves null rather than the previous connection's loader.
        managerLoader = null;
        try {
            managerLoader = managerLoaderFactory.getManagerLoader(info);
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(window, rbh.getText("managerloader_error"), ex);
            return false;
        }

        if (managerLoader == null) {
            logger.warn("The managerLoader returned is null.");
            JOptionPane.showMessageDialog(window, rbh.getText("managerloader_error"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE); // I
            // DO
            // NOT
            // want
            // to
            // make
            // this
            // an
            // exception
            // message.
            return false;
        }

        try {
            managerLoader.loadAll(); // kick off the data managers
        } catch (RobotSyslibUnavailableException rsue) {
            // Both RobotSyslibUnavailableException and ProductMissingException are reported with
            // the same no_syslib message.
            ThrowableDialog.showThrowable(window, rbh.getMsg("no_syslib"), rsue);
            return false;
        } catch (ProductMissingException pme) {
            ThrowableDialog.showThrowable(window, rbh.getMsg("no_syslib"), pme);
            return false;
        } catch (InterfaceVersionMismatch ex) {
            ThrowableDialog.showThrowable(window, rbh.getMsg("interface_mismatch"), ex);
            // After the message, an explorer frame also gets its own mismatch handling.
            if (window instanceof AbstractExplorerFrame) {
                AbstractExplorerFrame aef = (AbstractExplorerFrame) window;
                aef.handleInterfaceVersionMismatch();
            }
            return false;
        } catch (ResourceUnavailableException rue) {
            ThrowableDialog.showThrowable(window, rbh.getMsg("dm_start_fail"), rue);
            return false;
        }
        return true;

    }

    @Override
    public boolean isConnected() {
        return connectedStatus;
    }

    /**
     * Expects an earlier connect: managerLoader and info are dereferenced without a null check.
     * Flags are cleared first, and unload errors are logged and ignored, so the object is marked
     * disconnected whatever unloadAll does.
     */
    @Override
    public void disconnect() {
        connectedStatus = false;
        savedPassword = false;

        try {
            managerLoader.unloadAll();
        } catch (ResourceUnavailableException ex) {
            // Swallow it for now.
            logger.debug("Exception caught when disconnecting", ex);
        }
        // Connections using option 8 also drop every remote peer connection held by the shared
        // SimplePeer.
        if (info.getConnectOption() == 8) {
            SimplePeerSingleton.disconnectFromRemote();
        }

        info = null;
        managerLoader = null;

    }

    @Override
    public String getCurrentSystemName() {
        // Null whenever no connection is held, that is before connectAndLogIn or after disconnect.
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

    @Override
    public ConnectionInfo getConnectionInfo() {
        return info;
    }

    /**
     * Alias and system name are both set to the given name, and the library is empty.
     */
    public static ConnectionInfo getDefaultConnection(String systemName) {
        ConnectionInfo info = new ConnectionInfo();
        info.setSystemAlias(systemName);
        info.setSystemName(systemName);
        info.setMode(DEFAULT_MODE);
        info.setConnectOption(DEFAULT_CONN_OPTION);
        info.setPort(DEFAULT_PORT);
        info.setLibrary("");
        return info;
    }

    /**
     * Returns one of the CONNECT_* codes. A positive day count from the validator is an expiry
     * warning; answering yes (option 0) opens changePassword, whose result is ignored, and the
     * logon still returns CONNECT_SUCCESSSFUL.
     */
    protected int validateLogon(Window window, ConnectionInfo conInfo) {
        try {
            int days = validator.validateLogon(conInfo);
            if (days > 0 && 0 == JOptionPane.showConfirmDialog(window, rbh.getMsg("expires_in_days", days), rbh.getStdMsg("warning_noun"),
                    JOptionPane.YES_NO_OPTION)) {
                changePassword(window, conInfo);
            }
            // A library of "*DEFAULT" is replaced with the factory's default library.
            if ((conInfo != null) && "*DEFAULT".equals(conInfo.getLibrary())) {
                conInfo.setLibrary(managerLoaderFactory.getDefaultLibrary());
            }
            return CONNECT_SUCCESSSFUL;
        } catch (ResourceUnavailableException ex) {

            // The outcome is chosen from the wrapped cause; licence, host-starting and
            // initial-connect failures cancel, an expired password returns CONNECT_USER_EXPIRED,
            // and anything else returns CONNECT_FAILED after a dialog.
            Throwable cause = ex.getCause();

            if (cause instanceof PeerNotLicensedException) {
                ThrowableDialog.showThrowable(window, rbh.getText("not_licensed"), rbh.getMsg("not_licensed", conInfo.getSystemAlias()), cause);
                return CONNECT_CANCELED;
            } else if (cause instanceof HostStartingException) {
                ThrowableDialog.showThrowable(window, rbh.getText("host_starting"), rbh.getMsg("host_starting", conInfo.getSystemAlias()), cause);
                return CONNECT_CANCELED;
            } else if (cause instanceof PeerInitialConnectException) {
                ThrowableDialog.showThrowable(window, rbh.getText("host_not_available"), rbh.getMsg("host_not_available", conInfo.getSystemAlias()), cause);
                return CONNECT_CANCELED;
            } else if (cause instanceof InvalidCredentialsException) {
                // The text is compared in upper case, so "Password is expired" matches as well.
                if (cause.getMessage().toUpperCase().contains("PASSWORD IS EXPIRED")) {
                    setLogonException(cause);
                    return CONNECT_USER_EXPIRED;
                } else {
                    ThrowableDialog.showThrowable(window, rbh.getText("LogonError"), cause.getMessage(), cause);
                }
            } else if (cause instanceof AS400SecurityException) {
                AS400SecurityException ase = (AS400SecurityException) cause;

                switch (ase.getReturnCode()) {
                case 7: // password expired
                    // reason receives the wrapping exception here, while the
                    // InvalidCredentialsException branch stores the cause itself.
                    setLogonException(ex);
                    return CONNECT_USER_EXPIRED;
                default:
                    ThrowableDialog.showThrowable(window, ex.getMessage(), ex);
                    break;
                }
            } else {
                ThrowableDialog.showThrowable(window, ex.getMessage(), ex);
            }
            return CONNECT_FAILED;
        } catch (RuntimeException ex) {
            Throwable cause = ex.getCause();

            // Matches the chain RuntimeException, RuntimeException, ResourceUnavailableException,
            // AS400Exception; only the ResourceUnavailableException is shown, so the user sees its
            // message without the outer wrappers.
            if (cause instanceof RuntimeException && cause.getCause() instanceof ResourceUnavailableException
                    && cause.getCause().getCause() instanceof AS400Exception) {
                Throwable t = cause.getCause(); // clean it up so we don't see
                // all the other stack trace
                ThrowableDialog.showThrowable(window, rbh.getText("LogonError"), t.getMessage(), t);
                return CONNECT_CANCELED;
            }

            DspMsgPane.showError(window, ex, rbh.getText("LogonError"));
            return CONNECT_FAILED_NOSHOW;

        } catch (Exception ex) {
            // This case should not occur.
            if (ex instanceof AS400SecurityException) {
                setLogonException(ex);
                return CONNECT_USER_EXPIRED;
            } else {
                // Developers need to see the erros
                DspMsgPane.showError(window, ex, rbh.getText("LogonError"));
                return CONNECT_FAILED_NOSHOW;
            }

        }
    }

    private void setLogonException(Throwable expired) {
        reason = expired;
    }

    /**
     * An existing connection returns true without looking at connectTo. A null connectTo raises
     * IllegalArgumentException. info keeps connectTo even when the logon fails, and only
     * savedPassword is reset then.
     */
    @Override
    public boolean connectAndLogIn(Window window, ConnectionInfo connectTo) {
        if (connectedStatus == true) {
            // we are good, just leave this connected state
            logger.debug("Running connectAndLogIn when already connected.");
            return true;
        }
        if (connectTo == null) {
            throw new IllegalArgumentException(rbh.getText("missing_connection_info"));
        }

        info = connectTo;

        savedPassword = (connectTo.getPassword() != null && connectTo.getPassword().trim().length() > 0) ? true : false;

        boolean connected = connectUsingConnectionInfo(window);
        if (!connected) {
            savedPassword = false;
        }
        return connected;
    }
}
