package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandCallSecurityException;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.InvalidIdentityException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.MissingIdentityException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.EncryptUtilAM;
import com.elratia.common.core.dm.UserIdentityAM;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.pool.ObjectPool;
import org.apache.log4j.Logger;

public abstract class AbstractAS400Manager extends AbstractManager {
    
    private static final Logger logger = Logger.getLogger(AbstractAS400Manager.class);
    protected String aspGroup = null;
    protected String poolName;
    protected String productLibrary = null;
    /**
     * When null, the product library is added to the default library list. When set, this list is
     * used instead of the product library.
     */
    private OS400LibraryList libraryList = null; // normally, leave this null to append the productLibrary to the default libl
    /**
     * Applied on each borrow. 0 means no override, and any previously saved job CCSID is restored.
     */
    private int commandServerOverrideCcsid; // if 0, don't override
    /**
     * When true, each borrowed object's CCSID is overridden with the user's CCSID, if that differs
     * from the object's own.
     */
    private boolean overrideAS400ObjectCcsid; // if true, override the CCSID of the AS400 object

    public AbstractAS400Manager(String nameOfPool) {
        this(nameOfPool, (String) null);
    }

    public AbstractAS400Manager(String nameOfPool, String prdLibrary) {
        this(nameOfPool, prdLibrary, (String) null);
    }

    public AbstractAS400Manager(String nameOfPool, String prdLibrary, String aspGroup) {
        this.poolName = nameOfPool;
        logger.debug("Constructor AbstractAS400Manager(" + nameOfPool + "," + prdLibrary + "," + aspGroup + ")");
        if (prdLibrary != null) {
            // A blank library becomes "", not null, so later checks on productLibrary also test
            // its length.
            this.productLibrary = prdLibrary.trim().toUpperCase();
            if (productLibrary.length() > 0) {
                logger.trace("PCML Product Library was specified: " + productLibrary);
            }
        } else {
            this.productLibrary = null;

        }
         
        this.setAspGroup(aspGroup);

    }

    public void setAspGroup(String aspGroupIn) {
        this.aspGroup = ASP.validateAspGroup(aspGroupIn);
    }

    public void setLibraryList(OS400LibraryList libl){
        this.libraryList = libl;
    }

    public OS400LibraryList getLibraryList(){
        return this.libraryList;
    }

    private boolean isOverrideAS400ObjectCcsid() {
        return overrideAS400ObjectCcsid;
    }

    /**
     * Every borrow marks the connection open, adjusts CCSIDs and rebuilds the library list, in
     * that order. Errors from the last two steps are not wrapped in ResourceUnavailableException.
     */
    protected WrappedAS400 borrowConnection() throws ResourceUnavailableException {
        // Borrow an AS400 object from our pool
        ObjectPool pool = AS400PoolManager.getInstance().getPool(this.poolName);

        if (pool == null) {
            throw new ResourceUnavailableException("Could not connect to "
                    + " the AS400 Object Pool: " + this.poolName, null);
        }

        WrappedAS400 as400 = null;

        try {
            as400 = (WrappedAS400) pool.borrowObject();

            if (logger.isTraceEnabled()) {
                logCaller(as400, "borrowed");
            }
            
            // The connection is now "opened"
            as400.isClosed = false;
        } catch (Exception ex) {
            throw new ResourceUnavailableException("Could not retrieve a connection from pool: " + poolName, ex);
        }
        
        boolean ready = false;
        try {
            performCcsidAdjustments(as400);

            setupUserLibl(as400, null);
            ready = true;
        } finally {
            if (!ready) {
                releaseConnection(as400);
            }
        }

        return as400;
    }
    
    /**
     * Must run after the connection is marked open and before the library list is set, because
     * every step here needs a live command server connection. If that connection is missing,
     * validateCommandServerConnection throws IllegalStateException, which is not wrapped in
     * ResourceUnavailableException.
     */
    private void performCcsidAdjustments(WrappedAS400 as400) {
        // Verify that the AS400 object has a connection to the command server.
        validateCommandServerConnection(as400);
        
        // Pooled objects keep their state between borrows, so the object-level override is cleared
        // on every borrow and set again only if this manager asks for it.
        as400.setAs400ObjectOverrideCcsid(0);
        
        // The override is applied only when the user's CCSID differs from the object's own CCSID,
        // so equal values leave it at 0.
        if (isOverrideAS400ObjectCcsid()) {
            int ccsidOfUser = CcsidManager.ccsidOfUser();
            if (ccsidOfUser != as400.getCcsid()) {
                as400.setAs400ObjectOverrideCcsid(ccsidOfUser);
            }
        }
        
        // A nonzero override always goes through the compare-and-change path. With no override, a
        // CCSID left behind by an earlier borrower of this pooled connection is put back, so one
        // manager's override does not leak into another's.
        if (commandServerOverrideCcsid != 0) {
            overrideCommandServerCcsidIfNecessary(as400);
        } else if (as400.getCommandServerCcsidToRestore() != 0) {
            restoreCommandServerCcsid(as400);
        }
    }

    /**
     * Failures while reading or changing the job CCSID surface as RuntimeException naming the job.
     * They are not reported as ResourceUnavailableException.
     */
    private void overrideCommandServerCcsidIfNecessary(WrappedAS400 as400) {
        CommandCall cmdCall = new CommandCall(as400);

        // Get the job associated with the Remote Command Server connection.
        Job commandServerJob = getCommandServerJob(cmdCall);      
        
        // Get the coded character set ID (CCSID) of the job.
        try {
            int currentCcsidOfCmdServer = commandServerJob.getCodedCharacterSetID();

            switch (commandServerOverrideCcsid) {
                // Binary CCSID 65535 counts as a match for 37 here, so a job already at 65535 is
                // left alone when 37 is requested. With override 37 and a job at 65535, no CHGJOB
                // is issued.
                case 37: // treat ebcdic and binary as equal.
                    if ((currentCcsidOfCmdServer != commandServerOverrideCcsid)
                        && (currentCcsidOfCmdServer != 65535)) {
                        changeCmdServerJobCcsid(cmdCall, commandServerOverrideCcsid);
                    }
                    break;
                // The mirror case: with override 65535 and a job at 37, no CHGJOB is issued
                // either.
                case 65535:  // treat ebcdic and binary as equal.
                    if ((currentCcsidOfCmdServer != commandServerOverrideCcsid)
                        && (currentCcsidOfCmdServer != 37)) {
                        changeCmdServerJobCcsid(cmdCall, commandServerOverrideCcsid);
                    }
                    break;
                // Any other override value must match the job CCSID exactly, or the job is
                // changed.
                default:
                    if (currentCcsidOfCmdServer != commandServerOverrideCcsid) {
                        changeCmdServerJobCcsid(cmdCall, commandServerOverrideCcsid);
                    }
                    break;
            }
        } catch (Exception ex) {
            String errText = MessageUtil.formatMsg("Error while attempting to change the CCSID of Job {0}.",
                                                   commandServerJob.toString());
            throw new RuntimeException(errText, ex);
        }        
    }
    
    /**
     * The original CCSID is read before CHGJOB runs, so the value saved for restore is the job's
     * value before this change.
     */
    private void changeCmdServerJobCcsid(CommandCall cmdCall, int overrideCcsid) throws Exception {
        // get the job
        Job commandServerJob = getCommandServerJob(cmdCall);
        
        // Get the original job CCSID.
        int currentCcsidOfCmdServer = commandServerJob.getCodedCharacterSetID();
        
        WrappedAS400 as400 = (WrappedAS400) cmdCall.getSystem();
        logger.trace(MessageUtil.formatMsg("Changing the CCSID of Remote Command Server Job {0} from {1} to {2}.",
                               commandServerJob.toString(), Integer.toString(currentCcsidOfCmdServer),
                               Integer.toString(overrideCcsid)));

        String cmd = MessageUtil.formatMsg("CHGJOB CCSID({0})", Integer.toString(overrideCcsid));
        runCommand(cmd, cmdCall);
        
        // Save the original job CCSID so it can be restored later.
        if (as400.getCommandServerCcsidToRestore() == 0) {
            as400.setCommandServerCcsidToRestore(currentCcsidOfCmdServer);
        }
    }
    
    /**
     * Runs CHGJOB back to the saved CCSID. The saved value is cleared only after the command call
     * returns without throwing.
     */
    private void restoreCommandServerCcsid(WrappedAS400 as400) {
        CommandCall cmdCall = new CommandCall( as400 );
        
        try {
            // Restore the job's original CCSID.
             String cmd = MessageUtil.formatMsg("CHGJOB CCSID({0})", 
                                        Integer.toString(as400.getCommandServerCcsidToRestore()));
            
            runCommand(cmd, cmdCall);
            // 0 is the sentinel that tells performCcsidAdjustments there is nothing to restore.
            as400.setCommandServerCcsidToRestore(0); // reset it to the value that indicates "don't restore". 
        } catch (Exception ex) {
            // On failure the command server job is looked up again only to name it in the error.
            // That lookup can itself throw a RuntimeException, which replaces this one.
            Job commandServerJob = getCommandServerJob(cmdCall); 
            String errText = MessageUtil.formatMsg("Error while attempting to change the CCSID of Job {0}.",
                                                   commandServerJob.toString());
            throw new RuntimeException(errText, ex);
        }
    } 

    /**
     * Checks the command server connection first, so a disconnected object fails with
     * IllegalStateException rather than a lookup error.
     */
    private static Job getCommandServerJob(CommandCall cmdCall) {
        validateCommandServerConnection(cmdCall.getSystem());
  
        try {
            return cmdCall.getServerJob();
        } catch (Exception ex) {
            String errText = MessageUtil.formatMsg("Error while attempting to retrieve the Command Server Job " +
                                                                "information associated with {0}.",
                                                                cmdCall.getSystem().toString());
            throw new RuntimeException(errText, ex);
        }
    }
    
    private static void validateCommandServerConnection(AS400 as400) {
        if(!as400.isConnected(AS400.COMMAND)) {
            String errText = MessageUtil.formatMsg("{0} has no connection to a Command Server.",
                                                   as400.toString());
            throw new IllegalStateException(errText);
        }
    }

    /**
     * Builds the library list from scratch on every call, in this order: ASP group, product
     * library (only when no explicit list is set), this manager's list, then the caller's
     * userLibs.
     */
    private void setupUserLibl(WrappedAS400 as400, OS400LibraryList userLibs) throws ResourceUnavailableException {
        OS400LibraryList libl = new OS400LibraryList();

        // Setup our ASP Group
        if (this.aspGroup != null && this.aspGroup.trim().length() > 0) {
            // "*NONE" is accepted as configured but is never pushed to the connection or the list.
            // The connection keeps whatever ASP group it already had.
            if ("*NONE".equals(this.aspGroup)) {
                logger.debug("ASP Group is set to *NONE.");
            } else {
                as400.setASPGroup(this.aspGroup);
                libl.setAspGroup(this.aspGroup);
            }
        } else if (as400.getAspGroup() != null && !as400.getAspGroup().equals("*NONE")) {
            libl.setAspGroup(as400.getAspGroup());
        } else {
            logger.debug("ASP Group is not set.");
        }

        // The product library is added on its own only when no explicit library list is set. A
        // configured list is expected to carry the product library itself if it needs one.
        if (this.libraryList == null && this.productLibrary != null) {
            // Without a library list, the product library is added directly.
            libl.addLibrary(this.productLibrary);
        }

        if (this.libraryList != null) {
            libl.appendLibraryList(this.libraryList);
        }

        if (userLibs != null) {
            libl.appendLibraryList(userLibs);
        }

        as400.setupUserLibl(libl);

    }
    
     /**
     * Gets a connection to the AS400 Object Pool associated with this manager. It then
     * swaps that connection to the specified UserIdentity. If swapping is prohibited
     * or fails, a separate connection is created for the user. If a problem occurs a
     * ResourceUnavailableException is thrown.
     *
     * @param identity to be used to swap to use for this connection.
     * @return a swapped-to connection to the AS400 Object Pool.
     */
    protected WrappedAS400 borrowConnection(UserIdentity identity) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("UserIdentity", identity);
        String username = null;
        char[] password = null;

        // Stays the caller's identity when no lookup is done, meaning NO_USER_SPECIFIED or a
        // direct connect pool. In that case username and password stay null.
        UserIdentity localIdentity = identity;
        AS400ObjectPool pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);


        // don't bother swapping on UserIdentity.NO_USER_SPECIFIED
        // also, don't look up id when there is a direct connect pool
        if (!identity.equals(UserIdentity.NO_USER_SPECIFIED)
                && !pool.getDescriptor().getDirectConnectPool()) {

            // Find and validate identity. This works with either
            // "fully rounded out" identities, or sparsely populated
            // ones with just a few of the identity attributes set.
            localIdentity = findIdentity(identity);

            // Convert identity to use all uppercase
            username = localIdentity.getName().toUpperCase();

            //  Decode our password.
            password = decodePassword(localIdentity);
        }


        // Do we need a new connection?
        //
        if (pool.getDescriptor().getProhibitSwapping()) {
            logger.trace("AS400 user swapping is prohibited, creating a new connection for a user.");

            return setupLiblAndASP(createConnectionForUser(localIdentity), localIdentity);
        } else {

            // We're good to go with trying to borrow from the pool.
            WrappedAS400 as400 = null;

            try {
                as400 = this.borrowConnection();
                // Direct connect pools return the borrowed connection as is, without swapping.
                if (pool.getDescriptor().getDirectConnectPool()) {
                    return setupLiblAndASP(as400, localIdentity);
                }

                // A null username means no swap is wanted. The pooled connection is used as the
                // pool's own user.
                if (username != null) {
                    // Generate our swap token
                    byte[] token = PCMLUtil.generateToken(as400, username, password);
                    boolean ok = PCMLUtil.swap(as400, token);

                    // The connection is closed before throwing so it goes back to the pool. The
                    // throw is then caught below and falls through to the non-pooled path.
                    if (!ok) {
                        as400.close();
                        throw new ResourceUnavailableException("Could not swap to user "
                                + username + " on server "
                                + localIdentity.getSystem(), null);
                    }

                    // Since we were able to swap, let's make 
                    // sure we've marked this identity as
                    // valid in case it was an unknown
                    // passwordState
                    localIdentity.setPasswordState(1);
                    if (logger.isTraceEnabled()) {
                        logger.trace("Swapped AS400 connection to user " + username);
                    }
                }
                return setupLiblAndASP(as400, localIdentity);

            } catch (Exception ex) {
                // We got an exception trying to swap using our pool. We'll
                // continue with an un-pooled AS400 connection.
                if (as400 != null) {
                    try {
                        as400.close();
                    } catch (Exception ex2) {
                        // Disregard, and continue on
                    }
                }
                logger.debug("Unable to swap to user "
                        + username + " on server "
                        + localIdentity.getSystem(), ex);
            }
            // End of else that determines if user swapping is prohibited.
            return setupLiblAndASP(createConnectionForUser(localIdentity), localIdentity);
        }
    }

    /**
     * A null identity leaves the connection untouched. Otherwise the ASP group is set to the
     * identity's attribute value, or its own ASP group, and may be null.
     */
    private WrappedAS400 setupLiblAndASP(WrappedAS400 as400, UserIdentity identity) throws ResourceUnavailableException {
        if (identity != null) {
            // The identity's "os400.library_list" attribute is appended after this manager's
            // libraries. Its "os400.asp_group" attribute takes precedence over getAspGroup().
            OS400LibraryList usrLibList = (OS400LibraryList) identity.getAttribute("os400.library_list");
            String aspGroupName = (String) identity.getAttribute("os400.asp_group");
            if (aspGroupName == null) {
                aspGroupName = identity.getAspGroup();
            }
            as400.setASPGroup(aspGroupName);
            setupUserLibl(as400, usrLibList);
        }

        return as400;
    }

    /**
     * Look up the stored user identity for this server and context. If
     * successfully looked up, but the user identity has not yet "been
     * validated", it will attempt to validate the identity by connecting it to
     * it's corresponding server. If this worked, it will return the UserIdentity,
     * if not, it throws an InvalidIdentityException.
     *
     * @param identity the UserIdentity to find, could be populated, or could
     * have just a few attributes.
     * @return a validated, populated, UserIdentity.
     */
    protected final UserIdentity findIdentity(UserIdentity identity) throws ResourceUnavailableException {
        // The lookup may fill in a sparse identity, so the returned object may differ from the
        // argument.
        UserIdentity localIdentity = identity;

        // Find the identity by any of its attributes.
        UserIdentityAM uidyAM = (UserIdentityAM) ManagerRegistry.getManagerOrFail("COMMON.UserIdentityAM");
        try {
            localIdentity = uidyAM.findIdentity(localIdentity, this.poolName);
        } catch (ActionFailedException ex) {
            throw new ResourceUnavailableException("An error occurred while looking up the user identity.", ex);
        }

        // Did we find the UserIdentity?
        if (localIdentity == null) {

            // Used only in the error message. "localhost" remains if the name lookup fails for any
            // reason.
            String systemName = "localhost";
            try {
                AS400CommonPCMLManager nameMgr = (AS400CommonPCMLManager) ManagerRegistry.getManagerOrFail("COMMON.IAS400CommonPCMLManager");
                systemName = nameMgr.retrieveSystemName();
            } catch (Exception ex) {
                logger.debug("Unable to look up the local system's name", ex);
            }

            throw new MissingIdentityException(systemName);
        }


        // if UserIdentity has not been validated, try connecting with it and
        // determine its passwordState.
        String username = localIdentity.getName().toUpperCase();
        // Password state 0 means not yet checked, 1 valid, -1 invalid. Only unchecked identities
        // are validated here, and always against "localhost".
        if (localIdentity.getPasswordState() == 0) {
            //  Decode password
            char[] password = decodePassword(localIdentity);

            // Validate password against localhost
            AS400LoginHandlerAM mgr = new AS400LoginHandlerAM("localhost");
            try {
                // A null result from validateUser is treated as success. Any non-null result marks
                // the identity invalid.
                if (mgr.validateUser(username, password) == null) {
                    localIdentity.setPasswordState(1);
                } else {
                    localIdentity.setPasswordState(-1);
                }
            } catch (Exception ex) {
                // Leave the passwordState unchanged.
            }
        }

        // Did we get past the above and yet the user is still not valid?
        if (localIdentity.getPasswordState() == -1) {
            throw new InvalidIdentityException(localIdentity);
        }

        // Identity Looks Good!
        return localIdentity;
    }

    /**
     * Low level method to decode a password. Could throw
     * ResourceUnavailableException for many reasons - all tied to the encrypt
     * manager, which this method retrieves.
     */
    private final char[] decodePassword(UserIdentity identity) throws ResourceUnavailableException {
        // Get our encryption manager
        EncryptUtilAM encryptMgr = (EncryptUtilAM) ManagerRegistry.getManagerOrFail("COMMON.EncryptUtilAM");

        try {
            // Get the identity's encrypted password
            return encryptMgr.decodeBase64ToChar(identity.getEncryptedPassword());
        } catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to decode the password for user "
                    + identity.getName() + " for server "
                    + identity.getSystem(), ex);
        }
    }

    /**
     * Create a one-time-use connection object. This will not come from any
     * pool. It is the responsibility of the caller to call close() on it when
     * it is no longer needed.
     *
     * @param identity an AS400 user to swap to.
     * @return a swapped-to AS400 object
     * @throws ResourceUnavailableException if something goes seriously wrong
     * (not the connection, but something else).
     */
    protected WrappedAS400 createOneTimeUseConnection(UserIdentity identity) throws ResourceUnavailableException {
        String serverAddress = null;
        String username = null;
        char[] password = null;
        WrappedAS400 as400 = null;
        AS400ObjectPool pool = null;
        UserIdentity localIdentity = identity;

        ValidationHelper.checkForNull("UserIdentity", localIdentity);
        // NO_USER_SPECIFIED and direct connect pools both return a pooled connection, not a
        // one-time-use one. Callers still release it through close().
        if (localIdentity.equals(UserIdentity.NO_USER_SPECIFIED)) {
            return this.borrowConnection();
        }

        pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);

        // no point in doing extra work if we knew we were using a direct connect pool
        if (pool.getDescriptor().getDirectConnectPool()) {
            return this.borrowConnection();
        }

        // Find the identity
        localIdentity = findIdentity(localIdentity);

        // Convert identity to use all uppercase
        username = localIdentity.getName().toUpperCase();

        //  Decode our password.
        password = decodePassword(localIdentity);

        // Make a new WrappedAS400 object outside of the pool.
        serverAddress = pool.getFactory().getServerAddress();
        // Built directly rather than through the pool factory, so pool connection settings are not
        // applied here.
        as400 = new WrappedAS400(serverAddress, username);
        as400.setPassword(new String(password));
        
        if (isOverrideAS400ObjectCcsid()) {
            // Socket mode is forced when the object CCSID override is on.
            as400.setMustUseSockets(true); // use sockets when the CCSID of the AS400 object is overridden
        }

        // Validate as400 object.
        try {
            // Validates the signon before returning, so a bad user or password fails here rather
            // than on first use.
            as400.validateSignon();
        } catch (Exception ex) {
            String errorText = MessageUtil.formatMsg("Error trying to create a one-time use connection "
                    + "for user {0} on server {1}. "
                    + "Unable to validate the user.",
                    username,
                    localIdentity.getSystem());
            throw new ResourceUnavailableException(errorText, ex);
        }

        // Make sure no popups take place.
        try {
            as400.setGuiAvailable(false);
        } catch (PropertyVetoException vetoEx) {
            // GUI available should never be vetoed, so let's just "eat this one"
        }
        // Static setting that turns off password expiration warnings for every AS400 object in the
        // JVM, not just this one.
        AS400.setPasswordExpirationWarningDays(-1);

        // Marks the object so that close() disconnects it instead of returning it to a pool.
        as400.setOneTimeUse(true);
        // If we're active, this log message is worth the time, 
        // but not otherwise.
        if (logger.isTraceEnabled()) {
            logCaller(as400, "one-time-use created");
        }

        return as400;
    } // end createOneTimeUseConnection(UserIdentity identity)

    /**
     * Create a connection object for the given UserIdentity. This will not come
     * from the pool. It is the responsibility of the caller to call close() on
     * it when it is no longer needed.
     *
     * @param identity an AS400 user to swap to.
     * @return a swapped-to AS400 object
     * @throws ResourceUnavailableException if something goes seriously wrong
     * (not the connection, but something else).
     */
    protected WrappedAS400 createConnectionForUser(UserIdentity identity) throws ResourceUnavailableException {
        String username = null;
        char[] password = null;
        WrappedAS400 as400 = null;
        AS400ObjectPool pool = null;
        UserIdentity localIdentity = identity;
        AS400ConnectionFactory factory = null;

        ValidationHelper.checkForNull("UserIdentity", localIdentity);
        if (localIdentity.equals(UserIdentity.NO_USER_SPECIFIED)) {
            return this.borrowConnection();
        }
        // no point in doing extra work if we knew we were using a direct connect pool
        pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);
        if (pool.getDescriptor().getDirectConnectPool()) {
            return this.borrowConnection();
        }

        // Find the identity
        localIdentity = findIdentity(localIdentity);

        // Convert identity to use all uppercase
        username = localIdentity.getName().toUpperCase();

        //  Decode our password.
        password = decodePassword(localIdentity);

        // The pool is looked up again by name, which yields the same pool as above.
        pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);
        factory = pool.getFactory();
        as400 = null;
        try {
            // The pool's factory is used with the user's credentials, so the connection gets the
            // factory's setup but is never owned by the pool.
            as400 = (WrappedAS400) factory.makeObject(username, new String(password));
            as400.setOneTimeUse(true);
            // If we're active, this log message is worth the time, 
            // but not otherwise.
            if (logger.isTraceEnabled()) {
                logCaller(as400, "one-time-use created");
            }

            return as400;
        } catch (Exception ex) {
            // Clean up the partially created connection.
            if (as400 != null) {
                try {
                    as400.close();
                } catch (Exception ex2) {
                    // Disregard, and continue on
                }
            }
            // The message is taken from the exception, or else from its cause, to give a specific
            // reason. The generic message is used only when neither has text.
            String reason = null;
            if (ex.getLocalizedMessage() != null) {
                reason = ex.getLocalizedMessage();
            } else if (ex.getCause() != null && ex.getCause().getLocalizedMessage() != null) {
                reason = ex.getCause().getLocalizedMessage();
            }

            if (reason != null) {
                // The reason is appended directly after the username with no separator.
                throw new ResourceUnavailableException(username + reason + " on server " + localIdentity.getSystem(), ex);
            } else {
                throw new ResourceUnavailableException("Unable to swap to user "
                        + username + " on server "
                        + localIdentity.getSystem(), ex);
            }
        }
    } // end createConnectionForUser(UserIdentity identity)

    /**
     * Releases this AS400 connection to the pool. This will work for any pooled
     * connections.
     *
     * @param as400 the AS400 connection to return to the pool.
     */
    protected void releaseConnection(AS400 as400) {
        this.releaseConnection(as400, false);
    }

    /**
     * Release connection with logic to remove the productLibrary library.
     *
     * @param as400 the AS400 connection to return to the pool.
     * @param removePrdLib indicates if the product library should be removed
     * from the libl.
     */
    protected void releaseConnection(AS400 as400, boolean removePrdLib) {
        // A null connection is ignored, so callers may release in finally blocks without checking.
        if (as400 == null) {
            return;
        }

        // Only a nonblank product library is removed. A failure to remove it is logged at TRACE
        // and does not stop the connection from closing.
        if (removePrdLib && this.productLibrary != null && this.productLibrary.trim().length() > 0) {
            // try to remove our PRODUCTLIBRARY from the library list.
            try {
                String cmd = "RMVLIBLE LIB(" + this.productLibrary + ")";
                CommandCall cc = new CommandCall(as400, cmd);
                cc.run();
            } catch (Exception ignored) {
                // This is no big deal
                String error = "Error removing product library ("
                        + this.productLibrary
                        + ") when releasing connection: "
                        + ignored.getMessage();
                logger.trace(error);
            }
        }//end removing product library from libl

        // Close the connection.
        try {
            // Only WrappedAS400 can be released. Any other AS400 causes a ClassCastException,
            // which is caught and logged at DEBUG, and the object is not closed.
            WrappedAS400 wrapper = (WrappedAS400) as400; // closing the wrapper releases the connection
            wrapper.close();
        } catch (Exception ex) {
            // Continue on, but log this issue.
            logger.debug("Exception thrown when releasing an AS400 connection to pool: " + this.poolName, ex);
        }
    }

    /**
     * Logs the stack trace of a connection activity. The activity is whatever the
     * what string says it is. What we are searching for is the first call stack
     * outside of WrappedAS400, which is the caller. This will log at TRACE.
     *
     * @param as400 the AS400 object that is being inspected for its caller.
     * @param what the activity that occurred on the object: borrowed, released,
     * created, destroyed, etc...
     */
    static void logCaller(WrappedAS400 as400, String what) {
        // Building a Throwable and querying jobs is costly, so everything is skipped unless TRACE
        // is on.
        if (!logger.isTraceEnabled()) {
            return;
        }
        boolean foundOurself = false;
        Throwable t = new Throwable("Stack trace");
        StackTraceElement[] stackTrace = t.getStackTrace();

        // The frame logged is the first one after this class's frames that belongs to neither this
        // class nor WrappedAS400. Frames above the first AbstractAS400Manager frame, such as pool
        // internals, are skipped.
        for (int i = 0; i < stackTrace.length; i++) {
            String className = stackTrace[i].getClassName();

            if (className.indexOf("AbstractAS400Manager") > -1) {
                foundOurself = true;
            }

            if (className.indexOf("AbstractAS400Manager") > -1
                    || className.indexOf("WrappedAS400") > -1
                    || foundOurself == false) {

                // not the caller yet, so keep searching
                continue; // index i for loop
            }

            // If we got here, then this is the stack dump line of the
            //  caller, so let's trace log it.
            AS400ObjectPool pool = as400.getPool();
            int poolSize = 0;
            int numActive = 0;
            int maxActive = 0;
            if (pool != null) {
                // Logged as active/total/max. For example, 3 active and 2 idle with a maximum of
                // 10 prints "(3/5/10)".
                poolSize = pool.getNumActive() + pool.getNumIdle();
                numActive = pool.getNumActive();
                maxActive = pool.getMaxActive();
            }
            Job[] commandJobs = null;
            Job serverJob = null;
            String os400JobNumber = "Unavailable";
            String os400JobName = "Unavailable";
            String os400JobUser = "Unavailable";
            try {
                commandJobs = as400.getJobs(AS400.COMMAND);
                if (commandJobs.length == 0) {
                    // Logging can connect the command service as a side effect when no command job
                    // exists yet.
                    as400.connectService(AS400.COMMAND);
                    commandJobs = as400.getJobs(AS400.COMMAND);
                }
                serverJob = commandJobs[0];
                os400JobName = serverJob.getName();
                os400JobNumber = serverJob.getNumber();
                os400JobUser = serverJob.getUser();
            } catch (Exception ex) {
                // fail silently
            }
            StringBuffer sb = new StringBuffer();
            sb.append("AS400 Connection ");
            sb.append(System.identityHashCode(as400));
            sb.append(" ");
            sb.append(what);
            sb.append(" (");
            sb.append(numActive);
            sb.append("/");
            sb.append(poolSize);
            sb.append("/");
            sb.append(maxActive);
            sb.append(") ");
            sb.append("Job ");
            sb.append(os400JobNumber);
            sb.append("/");
            sb.append(os400JobUser);
            sb.append("/");
            sb.append(os400JobName);
            sb.append("\n\t");
            sb.append(stackTrace[i].toString());
            logger.trace(sb.toString());

            // We're done, so let's get out of here.
            break;
        }
    }

    /**
     * Run a target command using an AS400 object. This method is helpful in
     * improving the syntax and consistency when running repeated commands for a
     * call. You may need to access other methods of the CommandCall object such
     * as getMessageList() or getInfopopMessage() depending on the command being
     * run.
     *
     * Alternatively, you can get a CommandCall of their own from the connection
     * and manage running the command on their own. @see
     * com.ibm.as400.access.CommandCall
     *
     * @param command the command to run with the proper syntax and any
     * parameters.
     * @param commandCall set up with the target AS400 object.
     * @return a boolean flag indicating the success of the command.
     */
    public static boolean runCommand(final String command, CommandCall commandCall)
            throws AS400SecurityException,
            ErrorCompletingRequestException,
            IOException,
            InterruptedException {

        ValidationHelper.checkForNullAndBlank("Command", command);
        ValidationHelper.checkForNull("Command Call", commandCall);

        //Command must be converted to a byte array and run as a command byte array
        AS400 as400 = commandCall.getSystem();
        // The command is converted to bytes with the AS400 object's CCSID and run in that byte
        // form, not as a String.
        byte[] cmdBytes = CharConverter.stringToByteArray(as400, command);

        try {
            // Returns the command's success flag. Failures reported by the server show up as
            // false, not as exceptions.
            return commandCall.run(cmdBytes);
        } catch (java.beans.PropertyVetoException ex) {
            // Exception will never be thrown as no listeners are registered 
            // for this object
            throw new RuntimeException("A PropertyVetoException occurred while attempting to run a command.", ex);
        }
    }

    /**
     * Runs a target AS400 command with a command execution response returned
     * indicating success or failure. Includes the OS400Job information for the
     * job that was used to run the command and the messages (if any) issued by
     * the command.
     *
     * @param command AS400 command intended for execution.
     * @param as400 the AS400 object to run the command on.
     * @return a command execution response object.
     * @throws CommandCallException if the command could not be processed
     * normally
     */
    public static CommandExecutionResponse runCommand(String command, AS400 as400)
            throws CommandCallException, CommandCallSecurityException {

        ValidationHelper.checkForNullAndBlank("Command", command);
        ValidationHelper.checkForNull("AS400 object", as400);

        CommandCall commandCall = new CommandCall(as400);
        // The response starts out unsuccessful and is attached to any exception thrown, so callers
        // catching the exception still get the command, job and messages.
        CommandExecutionResponse cmdExResp = new CommandExecutionResponse(false);
        cmdExResp.setCommand(command);
        try {
            Job job = commandCall.getServerJob();
            // Job info is filled in before the command runs, so it is present even when the run
            // fails.
            if (job != null) {
                OS400JobDescriptor jobInfo = new OS400JobDescriptor(job.getName(), job.getUser(), job.getNumber());
                cmdExResp.setJobInfo(jobInfo);
            }

            byte[] cmdBytes = CharConverter.stringToByteArray(as400, command);
            boolean response = commandCall.run(cmdBytes);
            cmdExResp.setSuccessful(response);

            return cmdExResp;
        } catch (AS400SecurityException ex) {
            throw new CommandCallSecurityException(cmdExResp, ex);
        } catch (Exception ex) {
            throw new CommandCallException(cmdExResp, ex);
        } finally {
            // Extract message list from command call
            CommandExecutionMessage[] messages = AbstractAS400Manager.extractMessages(commandCall);
            cmdExResp.setMessages(messages);
        }
    }

    /**
     * Runs an AS400 command with a command execution response returned
     * indicating success or failure. Includes the OS400Job information for the
     * job that was used to run the command and the messages (if any) issued by
     * the command.
     *
     * @param cmdCall an instance of CommandCall.
     * @param cmd AS400 command intended for execution.
     * @return a command execution response object.
     * @throws CommandCallException if the command could not be processed
     * normally
     */
    public static CommandExecutionResponse runCommand(CommandCall cmdCall, String cmd)
            throws CommandCallException, CommandCallSecurityException {

        // A blank command is reported as NullPointerException as well, not as
        // IllegalArgumentException.
        if (cmdCall == null) {
            throw new NullPointerException("The command call object cannot be null.");
        }

        if (cmd == null || cmd.trim().length() == 0) {
            throw new NullPointerException("A command is required.");
        }

        CommandExecutionResponse cmdExResp = new CommandExecutionResponse(false);
        cmdExResp.setCommand(cmd);

        logger.debug("Executing command: " + cmd);
        // Run the command
        try {
            Job job = cmdCall.getServerJob();
            if (job != null) {
                OS400JobDescriptor jobInfo = new OS400JobDescriptor(job.getName(), job.getUser(), job.getNumber());
                cmdExResp.setJobInfo(jobInfo);
            }

            // Unlike the other overloads, this one runs the command as a String.
            boolean response = cmdCall.run(cmd);
            cmdExResp.setSuccessful(response);

            return cmdExResp;
        } catch (AS400SecurityException asex) {
            throw new CommandCallSecurityException(cmdExResp, asex);
        } catch (Exception ex) {
            throw new CommandCallException(cmdExResp, ex);
        } finally {
            logger.debug("Command completed successfully: " + cmdExResp.isSuccessful());
            // Message text here is copied as returned, without the CCSID conversion that
            // extractMessages applies.
            AS400Message[] messages = cmdCall.getMessageList();

            CommandExecutionMessage cem = null;
            CommandExecutionMessage[] messageList = new CommandExecutionMessage[messages.length];

            for (int i = 0; i < messages.length; i++) {
                cem = new CommandExecutionMessage();

                Calendar dateCal = messages[i].getDate();
                if (dateCal != null) {
                    cem.setDateTimeSent(dateCal.getTimeInMillis());
                }

                cem.setMessageID(messages[i].getID());
                cem.setMessageFile(messages[i].getFileName());
                cem.setMessageFileLib(messages[i].getLibraryName());
                cem.setText(messages[i].getText());
                cem.setSecondLevelText(messages[i].getHelp());
                cem.setSeverity(messages[i].getSeverity());
                cem.setType(messages[i].getType());

                messageList[i] = cem;
                logger.debug("  Message ID: " + cem.getMessageID()
                        + "  Sev: " + cem.getSeverity()
                        + "  Type: " + CommandExecutionMessage.getTypeText(cem.getType())
                        + "  Text: " + cem.getText());
            } // end messages for loop
            cmdExResp.setMessages(messageList);
        } // end finally
    } // end runCommand(cmdCall, command)

    /**
     * Message text is re-encoded only when the command server job's CCSID is neither 65535 nor the
     * object's CCSID. Otherwise the text is copied unchanged.
     */
    public static CommandExecutionMessage[] extractMessages(CommandCall commandCall) {
        CharConverter from = null;
        CharConverter to = null;
        // The object's CCSID is the target for the converted text.
        int ccsidOfGui = commandCall.getSystem().getCcsid(); // get this once outside the loop

        // In order to correctly decode messages, we need the ccsid of the
        // job that is running the command. 
        try {
            Job job = AbstractAS400Manager.getCommandServerJob(commandCall);
            int ccsidOfServerJob = job.getCodedCharacterSetID();

            // 65535 means no conversion, so converters are created only for a real mismatch. When
            // both are null, convertText returns its input unchanged.
            if (ccsidOfServerJob != 65535
                && ccsidOfServerJob != ccsidOfGui) {
                    from = new CharConverter(ccsidOfServerJob);
                    to = new CharConverter(ccsidOfGui);
            }

        } catch (Exception ex) {
            String logMsg = "Error in extractMessages.";
            logger.debug(logMsg, ex);
        }

        AS400Message[] messages = commandCall.getMessageList();

        CommandExecutionMessage cem = null;
        CommandExecutionMessage[] messageList = new CommandExecutionMessage[messages.length];

        for (int i = 0; i < messages.length; i++) {
            cem = new CommandExecutionMessage();

            Calendar dateCal = messages[i].getDate();
            if (dateCal != null) {
                cem.setDateTimeSent(dateCal.getTimeInMillis());
            }

            cem.setMessageID(messages[i].getID());
            cem.setMessageFile(convertText(messages[i].getFileName(), from, to));
            cem.setMessageFileLib((convertText(messages[i].getLibraryName(), from, to)));
            cem.setText(convertText(messages[i].getText(), from, to));
            cem.setSecondLevelText(convertText(messages[i].getHelp(), from, to));
            cem.setSeverity(messages[i].getSeverity());
            cem.setType(messages[i].getType());

            messageList[i] = cem;
            String logMsg = MessageUtil.formatMsg("  Message ID: {0}  Sev: {1}  Type: {2}  Text: {3}",
                                  cem.getMessageID(),
                                  Integer.toString(cem.getSeverity()),
                                  CommandExecutionMessage.getTypeText(cem.getType()),
                                  cem.getText());
            logger.debug(logMsg);
        } // end messages for loop
        return messageList;

    }
    
    /**
     * The text is turned back into bytes with the job's CCSID and then decoded with the object's
     * CCSID. A null text or converter returns the input unchanged.
     */
    private static String convertText(String text, CharConverter from, CharConverter to) {
        if ((text == null) || (from == null) || (to == null)) {
            return text;
        } else {
            return to.byteArrayToString( from.stringToByteArray(text) );
        }
     }

    /**
     * Common method to easily run a ProgramCall and catch any errors that might
     * have occurred.
     *
     * @param call the program to be run
     * @throws ResourceUnavailableException if failed for any reason
     */
    public static void runProgram(ProgramCall call) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("Program", call);

        // Make sure the job is set to send the *DFT for any inquiry message.
        try {
            // Inquiry messages get their default reply instead of waiting for an answer that no
            // one will give. If this fails, it is only logged and the program still runs.
            Job[] commandJobs = call.getSystem().getJobs(AS400.COMMAND);
            // Connects the command service when no command job exists yet, so there is always a
            // job to configure.
            if (commandJobs.length == 0) {
                call.getSystem().connectService(AS400.COMMAND);
                commandJobs = call.getSystem().getJobs(AS400.COMMAND);
            }
            Job serverJob = commandJobs[0];
            serverJob.setInquiryMessageReply("*DFT");

            // Send the changes to the server or they only live on
            // the client.
            if (serverJob.getCacheChanges()) {
                serverJob.commitChanges();
            }
        } catch (Exception ex) {
            logger.debug("Unable to set job/message preferences.", ex);
        }

        // Now that we have taken the steps necessary to correctly handle
        // possible inquiry messages, we can now run the program.
        boolean rc = false;
        try {
            rc = call.run();
        } catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to run program  " + call.getProgram(), ex);
        }

        // A false return becomes an exception carrying the server messages. An empty message list
        // gives an empty reason, never null.
        if (rc == false) {
            String msgs = messagesToString(call.getMessageList()); // ok to be null...
            throw new ResourceUnavailableException("Error running program  " + call.getProgram() + ": " + msgs, null);
        }
    }

    /**
     * Given an array of messages, turn them into a nicely formatted string
     * showing the message ID and the message text. All messages will be
     * delimited by the line.separator system property, and an empty string is
     * returned in the event of a null or empty array.
     *
     * @param msgs array of AS400Message
     * @return a formatted string representing retrieved messages or the empty
     * string if the array was empty or null.
     */
    public static String messagesToString(AS400Message[] msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        String newline = System.getProperty("line.separator");
        String msgId, msgText;

        for (int m = 0; m < msgs.length; m++) {
            msgId = msgs[m].getID();
            msgText = msgs[m].getText();
            sb.append(msgId);
            sb.append(" - ");
            sb.append(msgText);
            sb.append(' ');
            sb.append(newline);
        }
        return sb.toString();
    }

    /**
     * Same format as the AS400Message overload, for messages already copied into
     * CommandExecutionMessage.
     */
    public static String messagesToString(CommandExecutionMessage[] msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        String newline = System.getProperty("line.separator");

        for (int i = 0; i < msgs.length; i++) {
            sb.append(msgs[i].getMessageID());
            sb.append(" - ");
            sb.append(msgs[i].getText());
            sb.append(' ');
            sb.append(newline);
        }
        return sb.toString();
    }

    public void setOverrideAS400ObjectCcsid(boolean overrideAS400ObjectCcsid) {
        this.overrideAS400ObjectCcsid = overrideAS400ObjectCcsid;
    }

    /**
     * 0 turns the command server override off. On the next borrow, any CCSID saved on the
     * connection is then restored.
     */
    public void setCommandServerOverrideCcsid(int commandServerOverrideCcsid) {
        this.commandServerOverrideCcsid = commandServerOverrideCcsid;
    }
}
