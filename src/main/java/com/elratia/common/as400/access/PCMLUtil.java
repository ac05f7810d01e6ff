package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

/**
 * Static helpers for host program calls: profile tokens, swapping a job to another user, and
 * finding the current user.
 */
public abstract class PCMLUtil {

    static Logger logger = Logger.getLogger(PCMLUtil.class);

    protected static ProgramCallDocument pcmlGenerateToken;
    protected static ProgramCallDocument pcmlSetToken;
    protected static ProgramCallDocument pcmlWhoami;
    protected static ProgramCallDocument pcmlRTVNETA;

    public static String WHOAMI_PROGRAM = "RSL841";

    static {
        try {
            pcmlGenerateToken = new ProgramCallDocument(null, "com.elratia.common.as400.access.common");
            pcmlSetToken = new ProgramCallDocument(null, "com.elratia.common.as400.access.common");
            pcmlWhoami = new ProgramCallDocument(null, "com.elratia.common.as400.access.common");
            pcmlRTVNETA = new ProgramCallDocument(null, "com.elratia.common.as400.access.common");
        }
        catch (Exception ex) {
            logger.debug("Error when creating PCML docs.", ex);
        }
    }

    /**
     * Null passwords are rejected here; the char[] overload sends null or empty as *NOPWD.
     */
    public static byte[] generateToken(AS400 as400, String username, String password) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("Password", password);

        return generateToken(as400, username, password.toCharArray());
    }

    /**
     * This method generates an AS/400 profile token using the specified username and password for the AS/400 on which the AS400
     * object is connected. In order to use the token, it must be set for an AS400 object using the method swap(). An empty or
     * null password is sent as *NOPWD.
     * 
     * @param as400
     *            An instance of AS400.
     * @param username
     *            The AS/400 user name.
     * @param password
     *            The AS/400 password for the specified user name.
     * @return A byte array containing the profile token for the specified username.
     * @throws ResourceUnavailableException
     *             An error occurred calling QSYGENPT.
     * @see #swap
     */
    public static byte[] generateToken(AS400 as400, String username, char[] password) throws ResourceUnavailableException {
        char[] localPwd = password;

        if (as400 == null) throw new NullPointerException("The AS400 object passed in was null.");
        if (username == null) throw new NullPointerException("The username passed in was null.");

        if (localPwd == null || localPwd.length == 0) {
            localPwd = "*NOPWD".toCharArray();
        }

        try {
            ProgramCallDocument pcml = null;

            // The document is shared by all threads, so its settings and the call must happen
            // under one lock, or threads would mix each other's values.
            synchronized (pcmlGenerateToken) {
                pcml = pcmlGenerateToken;
                pcml.setSystem(as400);
                pcml.setValue("QSYGENPT.Username", username);
                pcml.setValue("QSYGENPT.Password", new String(localPwd));
                // The token is requested with a 60-second timeout.
                pcml.setValue("QSYGENPT.Timeout", new Integer(60));
                pcml.setValue("QSYGENPT.TokenType", "2");
                // A 500-character blank error area is passed for the API's error code parameter.
                pcml.setValue("QSYGENPT.err", new String(new char[500]));
                // The length sent is the length of the password actually sent, including the
                // *NOPWD case, which is 6.
                pcml.setValue("QSYGENPT.PasswordLength", new Integer(localPwd.length));

                byte[] buf = (byte[]) AbstractProgramCallManager.doCallAndReturn(pcml, "QSYGENPT", "ProfileToken");
                return buf;
            }
        } catch (Exception ex) {
            throw new ResourceUnavailableException("An error occurred when invoking QSYGENPT to generate a  Token for "
                + username + " on server " + as400.getSystemName(), ex);
        }
    }

    /**
     * This method uses a profile token (obtained with the generateToken method) to swap the job of this AS400 object to a
     * different user profile on the AS/400.
     * 
     * @param as400
     *            An instance of AS400.
     * @param token
     *            A byte array containing a profile token.
     * @return boolean, true if this operation succeeded.
     * @exception ResourceUnavailableException
     *                An error occurred calling QSYSETPT.
     * @see #generateToken
     **/
    public static boolean swap(AS400 as400, byte[] token) throws ResourceUnavailableException {
        if (as400 == null) throw new NullPointerException("The AS400 object passed in was null.");
        if (token == null) throw new NullPointerException("The token passed in was null.");

        try {
            ProgramCallDocument pcml = null;

            // Locked for the same reason as token generation; any failure is thrown and true is
            // never returned for a failed call.
            synchronized (pcmlSetToken) {
                pcml = pcmlSetToken;
                pcml.setSystem(as400);
                pcml.setValue("QSYSETPT.ProfileToken", token);
                pcml.setValue("QSYSETPT.err", new String(new char[500]));

                AbstractProgramCallManager.doCallAndReturn(pcml, "QSYSETPT", null);
                return true;
            }
        } catch (Exception ex) {
            throw new ResourceUnavailableException(
                "An error occurred when invoking QSYSETPT to swap to a different user on server " + as400.getSystemName(), ex);
        }
    }

    /**
     * Returns the name of the user the connection is running under, using the whoami program in the connection's system
     * library.
     * 
     * @param as400
     *            An instance of AS400.
     * @return The name of the connected user.
     * @throws ResourceUnavailableException
     *             An error occurred calling the whoami program.
     */
    public static String whoami(AS400 as400) throws ResourceUnavailableException {
        return whoami(as400, null);
    }

    /**
     * Returns the name of the user the connection is running under, by calling the whoami program in the given library. When no
     * library is given, the system library of a WrappedAS400 is used, or RBTSYSLIB if there is none.
     * 
     * @param as400
     *            An instance of AS400.
     * @param rbtsyslibName
     *            The library holding the whoami program, or null.
     * @return The name of the connected user.
     * @throws ResourceUnavailableException
     *             An error occurred calling the whoami program.
     */
    public static String whoami(AS400 as400, String rbtsyslibName) throws ResourceUnavailableException {
        if (as400 == null) throw new NullPointerException("The AS400 object passed in was null.");

        String workSysLib = rbtsyslibName;

        // An explicit library always wins; otherwise the wrapper's system library is used, and
        // RBTSYSLIB is used when neither gives one.
        if (rbtsyslibName == null) {
            if (as400 instanceof WrappedAS400) {
                workSysLib = ((WrappedAS400) as400).getSysLibrary();
            }

            if (workSysLib == null) {
                workSysLib = "RBTSYSLIB";
            }
        }

        try {
            ProgramCallDocument pcml = null;

            synchronized (pcmlWhoami) {
                pcml = pcmlWhoami;
                pcml.setSystem(as400);

                // The program path is built with IFS syntax: /QSYS.lib/LIB.lib/PGM.pgm.
                pcml.setPath("whoami", "/QSYS.lib/" + workSysLib + ".lib/" + WHOAMI_PROGRAM + ".pgm");

                String username = (String) AbstractProgramCallManager.doCallAndReturn(pcml, "whoami", "Username");
                return username;
            }
        } catch (Exception ex) {
            throw new ResourceUnavailableException("An error occurred while executing " + workSysLib + "." + WHOAMI_PROGRAM + " on "
                + as400.getSystemName(), ex);
        }
    }

}
