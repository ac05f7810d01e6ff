package com.elratia.common.as400.access;

import com.elratia.common.as400.util.OS400HostServers;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.data.ProgramCallDocument;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 *
 * This class performs various validation checks. It validates that an IBM i system can be signed onto, that the user has a valid asp group, and that the user can access the libraries for the installed
 * product.
 * 
 */
public class ValidateAS400Connection {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ValidateAS400Connection.class.getName());

    private static final Logger logger = Logger.getLogger(ValidateAS400Connection.class);

    /**
     * The path to the Program to Call xml files used to identify the product libraries.
     */
    private static final String PCML_SRC = "com.elratia.common.as400.access.common";

    /**
     * Private constructor - this class should be used statically.
     */
    private ValidateAS400Connection() {
    }

    /**
     * Validate that the given system can be signed onto using the provided user / password, and that the *CURUSR asp group and the correct libraries are available.
     * 
     * @param system
     *            The name of the system to sign on to.
     * @param user
     *            The user name to supply to the AS400 for the signon.
     * @param password
     *            The password specified for the signon.
     * @return The InetAddress of the system.
     * @throws ResourceUnavailableException
     *             If the signon, the ASP group or the library is rejected by the system.
     */
    public static InetAddress validate(String system, String user, String password) throws ResourceUnavailableException {
        return validate(system, user, password, null, null);
    }

    /**
     * Validate that the given system can be signed onto using the provided user / password, and that the ASP group specified and the specified library is available.
     * 
     * @param system
     *            The name of the system to sign on to.
     * @param user
     *            The user name to supply to the AS400 for the signon.
     * @param password
     *            The password specified for the signon.
     * @param aspGroup
     *            The asp group for the library. A null value or blank value results in *CURUSR being used for the libl value.
     * @param library
     *            The library to check. A null, blank or *DEFAULT value uses the default library of the current product.
     * @return The InetAddress of the system.
     * @throws ResourceUnavailableException
     *             If the signon, the ASP group or the library is rejected by the system.
     */
    public static InetAddress validate(String system, String user, String password, String aspGroup, String library) throws ResourceUnavailableException {

        // The system and user must be non-blank, but the password only has to be non-null, so an
        // empty password is passed through to the sign-on.
        if (system == null || system.trim().length() == 0) {
            throw new IllegalArgumentException("A system must be specified.");
        }

        if (user == null || user.trim().length() == 0) {
            throw new IllegalArgumentException("A user name must be specified.");
        }

        if (password == null) {
            throw new IllegalArgumentException("A password must be specified.");
        }

        // The address returned here is used for the connection and returned to the caller.
        InetAddress inetAddress = OS400HostServers.checkDCHostServers(system);

        // Connects by numeric address rather than by the name that was given.
        AS400 as400 = new AS400(inetAddress.getHostAddress(), user, password);
        String lib = library;
        boolean valid = false;
        boolean aspGroupvalid = false;
        boolean libraryValid = false;

        try {
            valid = as400.validateSignon();
            if (valid) {
                String rAspGroup = aspGroup;
                // A null or blank group falls back to *CURUSR. The error messages below still
                // report the caller's original aspGroup value, which may be null.
                if (rAspGroup == null || rAspGroup.trim().length() < 1) {
                    rAspGroup = "*CURUSR";
                }
                try {
                    // A NullPointerException while setting the group is treated as the group being
                    // unavailable.
                    aspGroupvalid = setAspGroup(as400, rAspGroup);
                    aspGroupvalid = true;
                } catch (NullPointerException npe) {
                    aspGroupvalid = false;
                }
                if (aspGroupvalid) {
                    // A blank or *DEFAULT library is resolved from the current product. The result
                    // can still be "*DEFAULT" if no product is current or the lookup fails.
                    if (lib == null || lib.trim().length() < 1 || lib.equals("*DEFAULT")) {
                        lib = getDefaultLibrary(as400);
                    }
                    // The library is looked up through *LIBL as an object of type *LIB. For
                    // example, "MYLIB" runs "CHKOBJ OBJ(*LIBL/MYLIB) OBJTYPE(*LIB)". It goes
                    // through the same connection whose ASP group was just set.
                    libraryValid = objectExists(as400, lib, "*LIBL", "*LIB");
                    libraryValid = true;
                }
            }

        } catch (Throwable thr) {

            // Security rejections keep the server's own message. When the cause is an
            // AS400Exception, the first flag still false shows which step failed. The ASP group is
            // checked first, then the library. Everything else becomes a generic sign-on failure.
            if (thr instanceof AS400SecurityException) {
                throw new ResourceUnavailableException(thr.getMessage(), thr);
            } else if (null != thr && null != thr.getCause() && thr.getCause() instanceof AS400Exception) {
                if (!aspGroupvalid) {
                    throw new ResourceUnavailableException(rbh.getMsg("asp_group_not_available", aspGroup), thr.getCause());
                }
                if (!libraryValid) {
                    throw new ResourceUnavailableException(rbh.getMsg("invalid_product_library", lib), thr.getCause());
                }
            }
            throw new RuntimeException(rbh.getMsg("unable_signon", system, user), thr);
        } finally {
            // Runs on success and on every thrown path, so the services opened by the sign-on and
            // the commands are always closed.
            as400.disconnectAllServices();
        }

        // validateSignon returned false without throwing, so no ASP group or library check was
        // attempted.
        if (!valid) {
            throw new RuntimeException(rbh.getMsg("unable_signon", system, user));
        }

        if (!aspGroupvalid) {
            throw new RuntimeException(rbh.getMsg("asp_group_not_available", aspGroup));
        }
        if (!libraryValid) {
            throw new RuntimeException(rbh.getMsg("invalid_product_library", lib));
        }

        return inetAddress;
    }

    /**
     * Returns "*DEFAULT" when no product is current or the lookup throws. The failure is logged
     * only at debug level.
     */
    private static String getDefaultLibrary(AS400 as400) {
        String libName = "*DEFAULT";

        try {
            ProgramCallDocument pcml = new ProgramCallDocument(PCML_SRC);

            int curPrd = InstalledProducts.getInstance().getCurrentProduct();

            // -1 means no current product is set.
            if (curPrd == -1) {
                return "*DEFAULT";
            }

            libName = LibraryManager.getLibraryName(as400, pcml, InstalledProduct.getApplCode(curPrd));
        } catch (Throwable t) {
            logger.debug("Unable to retrieve the default library.", t);
        }

        return libName;
    }

    /**
     * Change the user's password on the specified system.
     * 
     * @param system
     *            The name of the system to connect to.
     * @param user
     *            The user to change the password for.
     * @param password
     *            The users current password.
     * @param newPwd
     *            The new password to use.
     * @return The InetAddress of the system.
     * @throws ResourceUnavailableException
     *             If the system rejects the password change for security reasons.
     */
    public static InetAddress changePassword(String system, String user, String password, char[] newPwd) throws ResourceUnavailableException {
        if (system == null || system.trim().length() == 0) {
            throw new IllegalArgumentException("A system must be specified.");
        }

        if (user == null || user.trim().length() == 0) {
            throw new IllegalArgumentException("A user name must be specified.");
        }

        if (password == null) {
            throw new IllegalArgumentException("A password must be specified.");
        }

        if (newPwd == null) {
            throw new IllegalArgumentException("A new password must be specified.");
        }

        InetAddress inetAddress = OS400HostServers.checkDCHostServers(system);

        // No password is given here; the current password is passed to changePassword instead.
        AS400 as400 = new AS400(inetAddress.getHostAddress(), user);

        try {
            // The new password is copied from the char array into a String for the Toolbox call.
            as400.changePassword(password, new String(newPwd));
        } catch (Throwable thr) {
            if (thr instanceof AS400SecurityException) {
                throw new ResourceUnavailableException(thr.getMessage(), thr);
            }
            throw new RuntimeException(rbh.getMsg("unable_signon", system, user), thr);
        } finally {
            as400.disconnectAllServices();
        }

        return inetAddress;
    }

    /**
     * Returns the number of days until the user's password expires. A value of 0 means that the password will not expire within the warning period set by the Toolbox (7 days if it cannot be read).
     * 
     * @param system
     *            The name of the system to connect to.
     * @param user
     *            The user to check the password for.
     * @param password
     *            The users current password.
     * @return The number of days until the password expires.
     * @throws ResourceUnavailableException
     */
    public static int getPasswordExpirationWarningDays(String system, String user, String password) throws ResourceUnavailableException {

        if (system == null || system.trim().length() == 0) {
            throw new IllegalArgumentException("A system must be specified.");
        }

        if (user == null || user.trim().length() == 0) {
            throw new IllegalArgumentException("A user name must be specified.");
        }

        if (password == null) {
            throw new IllegalArgumentException("A password must be specified.");
        }

        InetAddress inetAddress = OS400HostServers.checkDCHostServers(system);

        AS400 as400 = null;
        try {
            as400 = new AS400(inetAddress.getHostAddress(), user, password);
            //
            // Retrieve the password expiration date from the system.
            //
            GregorianCalendar now = new GregorianCalendar();

            GregorianCalendar cal = as400.getPasswordExpirationDate();
            
            if (cal == null) {
                return 0;
            }

            // A date that has already passed, or no date at all, gives 0, the same as "not within
            // the warning period".
            long milidif = cal.getTimeInMillis() - now.getTimeInMillis();

            if (milidif < 1) {
                return 0;
            }

            // 86,400,000 fits in an int, so the product cannot overflow before it is widened to
            // long.
            long aDay = 1000 * 60 * 60 * 24;

            // Integer division drops part days. For example, 3.5 days is 302,400,000 ms, and
            // 302,400,000 / 86,400,000 = 3. Anything under one day left gives 0.
            long days = milidif / aDay;

            int notifyDays = 7;
            try {
                // A process-wide Toolbox setting. If it cannot be read, 7 is used.
                notifyDays = AS400.getPasswordExpirationWarningDays();
            } catch (Throwable t) {
                // Fall back to the default warning period.
                notifyDays = 7;
            }

            // For example, with a 7-day window, 10 days left returns 0 and 3 days left returns 3.
            if (days > notifyDays) {
                return 0;
            }

            return (int) days;

        } catch (Throwable thr) {
            if (thr instanceof AS400SecurityException) {
                throw new ResourceUnavailableException(thr.getMessage(), thr);
            }
            throw new RuntimeException(rbh.getMsg("unable_signon", system, user), thr);
        } finally {
            as400.disconnectAllServices();
        }
    }

    /**
     * Helper method to check for the existence of an object. This utility method should only be used if an exception will be thrown if the object does not exist or if other information about the object
     * will be used.
     * 
     * @param as400
     *            Handle to the AS400 object, for the connection to be used.
     * @param object
     *            Name of the object being checked for existence.
     * @param library
     *            Name of the library where the object resides.
     * @param type
     *            Type of object being checked for existence.
     * 
     * @return Flag indicating if the object exists.
     */
    public static boolean objectExists(AS400 as400, String object, String library, String type) {
        boolean exists = false;
        if (as400 == null || object == null || library == null || type == null) {
            return false;
        }

        String objectType = null;
        // The type must not be empty, or substring throws. A bare type is prefixed, so "LIB"
        // becomes "*LIB".
        String firstChar = type.substring(0, 1);
        if (firstChar.equals("*")) {
            objectType = type;
        } else {
            objectType = "*" + type;
        }
        String chkobjCommand = "CHKOBJ OBJ(" + library + "/" + object + ")" + " OBJTYPE(" + objectType + ")";
        try {
            // A failing CHKOBJ reports messages, so runCommand throws. A missing object therefore
            // ends in a RuntimeException, not false.
            exists = ValidateAS400Connection.runCommand(chkobjCommand, new CommandCall(as400));
        } catch (AS400Exception ex) {
            String messageString = OS400Utilities.convertAS400ExceptionToString(ex);
            throw new RuntimeException(messageString, ex);
        } catch (Exception ex) {
            throw new RuntimeException("Error checking object.", ex);
        }
        return exists;
    }

    /**
     * Set the ASP Group on the given AS400.
     * 
     * @param connection
     *            The AS400 connection to set the ASP Group on. Any other type of object is ignored.
     * @param aspGroupName
     *            The name of the ASP Group to set, *SYSBAS results in no ASP Group (*NONE) being set.
     * @return true if the ASP Group is successfully changed, false if not.
     */
    public static boolean setAspGroup(Object connection, String aspGroupName) {
        AS400 as400 = null;
        if (aspGroupName == null) {
            return false;
        }

        String aspGroup = aspGroupName;

        // *SYSBAS means no ASP group, which SETASPGRP expresses as *NONE.
        if ("*SYSBAS".equals(aspGroupName)) {
            aspGroup = "*NONE";
        }

        // Anything other than an AS400 returns false without running a command.
        if (connection instanceof AS400) {
            as400 = (AS400) connection;
        } else {
            return false;
        }

        boolean exists = false;
        String setAspGrpCmd = "SETASPGRP ASPGRP(" + aspGroup + ")";
        try {
            exists = ValidateAS400Connection.runCommand(setAspGrpCmd, new CommandCall(as400));
        } catch (AS400Exception ex) {
            // For *CURUSR the cause is a ResourceUnavailableException carrying recovery options,
            // wrapped in a RuntimeException. Other groups carry the converted server message.
            if ("*CURUSR".equals(aspGroup)) {
                ResourceUnavailableException re = new ResourceUnavailableException(rbh.getMsg("verify_fail"), ex);
                String[] opts = { rbh.getMsg("verify_fail_r1"), rbh.getMsg("verify_fail_r2"), rbh.getMsg("verify_fail_r3") };
                re.setRecoveryOptions(opts);
                throw new RuntimeException("Unable to set the ASP Group using *CURUSR.", re);
            }
            String messageString = OS400Utilities.convertAS400ExceptionToString(ex);
            throw new RuntimeException(messageString, ex);
        } catch (Exception ex) {
            if ("*CURUSR".equals(aspGroup)) {
                ResourceUnavailableException re = new ResourceUnavailableException(rbh.getMsg("verify_fail"), ex);
                String[] opts = { rbh.getMsg("verify_fail_r1"), rbh.getMsg("verify_fail_r2"), rbh.getMsg("verify_fail_r3") };
                re.setRecoveryOptions(opts);
                throw new RuntimeException("Unable to set the ASP Group using *CURUSR.", re);
            }
            throw new RuntimeException("Unable to Set Asp Group to " + aspGroup + ".", ex);
        }
        return exists;
    }

    /**
     * Runs a command on an AS/400. If command fails, an AS400Exception is thrown.
     * 
     * @param command
     *            String representing command to run.
     * 
     * @return Boolean indicating if the command was processed without error.
     * 
     * @throws InterruptedException
     * @throws IOException
     * @throws ErrorCompletingRequestException
     * @throws AS400SecurityException
     * @throws ResourceUnavailableException
     * 
     */
    public static boolean runCommand(String command, CommandCall commandCall) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, ResourceUnavailableException {
        ValidationHelper.checkForNullAndBlank("Command", command);
        ValidationHelper.checkForNull("Command Call", commandCall);

        AS400 as400 = commandCall.getSystem();
        // The command text is converted with the system's character conversion before it is sent,
        // which is why run takes bytes here.
        byte[] cmdBytes = CharConverter.stringToByteArray(as400, command);

        try {
            // Run the command. If it fails, throw an exception.
            boolean cmdOK = commandCall.run(cmdBytes);
            // A failure that left no messages is returned as false instead of being thrown.
            if (!cmdOK) {
                AS400Message[] ml = commandCall.getMessageList();
                if (ml.length > 0) {
                    throw new AS400Exception(ml);
                }
            }

            return cmdOK;
        } catch (PropertyVetoException ex) {
            throw new RuntimeException("A PropertyVetoException occurred while attempting to run a command.", ex);
        }
    }
}
