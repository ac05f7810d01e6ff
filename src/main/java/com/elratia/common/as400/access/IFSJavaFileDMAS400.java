/*
 * Gives a caller a java.io.File view of an IFS path on an IBM i system, accessed as the user
 * profile named by userID. A pooled connection for the current user first checks with CHKOBJ that
 * this user has *USE authority to that profile. The same connection then creates a single-use
 * profile token for it. The token signs a new AS400 object for the named system or localhost, and
 * that object backs the returned IFSJavaFile. The pooled connection goes back to the pool, and
 * closeIFSJavaFile disconnects the file's own AS400 object.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IFSJavaFileDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.security.auth.ProfileTokenCredential;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class IFSJavaFileDMAS400 extends AbstractAS400Manager implements IFSJavaFileDM {

	private static final Logger logger = Logger.getLogger(IFSJavaFileDMAS400.class);

	// IBM i user profile name: 1-10 characters, not starting with a digit or underscore
	private static final Pattern PROFILE_NAME = Pattern.compile("[A-Za-z$#@][A-Za-z0-9$#@_]{0,9}");

	public IFSJavaFileDMAS400(final String nameOfPool, final String managerName) {
		super(nameOfPool);
		setName(managerName);
	}

	@Override
	public File getIFSJavaFile(final UserIdentity currentUser, final String systemName, final String userID, final String ifsPath)
			throws ResourceUnavailableException {
		ProfileTokenCredential ptc = null;
		try {
			ptc = this.getProfileTokenCredential(currentUser, userID);

			String system = systemName;
			// A null or blank system name falls back to localhost.
			if (systemName == null || systemName.trim().length() == 0){
				system = "localhost";
			}

			// This AS400 object is separate from the pooled connection and stays with the returned
			// file until closeIFSJavaFile disconnects it.
			AS400 userAS400 = new AS400(system, ptc);

			IFSJavaFile file = new IFSJavaFile(userAS400, ifsPath);

			return file;
		} finally {
			// ptc.getSystem() is the pooled connection the token was created on, so that
			// connection returns to the pool here while the file stays in use.
			if (ptc != null) {
				super.releaseConnection(ptc.getSystem());
			}
		}
	}

	/**
	 * Impersonating a future user to get ProfileTokenCredential.
	 * @throws	ResourceUnavailableException	Thrown if the authority check or the token creation fails.
	 */
	private ProfileTokenCredential getProfileTokenCredential(final UserIdentity currentUser, final String userID)
		throws ResourceUnavailableException {
		AS400 as400 = null;
		ProfileTokenCredential ptc = null;
		// Token lifetime in seconds, passed to setTimeoutInterval.
		int timeOutInterval = 3600; //60 * 60 = 1 hour

		if (userID == null || !PROFILE_NAME.matcher(userID).matches()) {
			throw new ResourceUnavailableException("Invalid user profile name: " + userID);
		}

		try {
			as400 = super.borrowConnection(currentUser);

			//Check to make sure user has authority to requested profile before continuing
			CommandCall commandCall = new CommandCall(as400);
			// For userID ABC the command text is CHKOBJ OBJ(ABC) OBJTYPE(*USRPRF) AUT(*USE).
			String chkobjCommand = "CHKOBJ OBJ(" + userID + ") OBJTYPE(*USRPRF) AUT(*USE)";
			commandCall.setCommand(chkobjCommand);

			boolean cmdOK = commandCall.run();

			// On failure, the first message's text goes into the exception and every message is
			// logged at debug level. The connection is released here and as400 set to null, so the
			// catch blocks below do not release it a second time.
			if (!cmdOK) {
				try {
					AS400Message[] ml = commandCall.getMessageList();

					String errorText = "N/A";
					if (ml.length > 0) {
						errorText = ml[0].getText();
						for (int i = 0; i < ml.length; i++) {
							logger.debug(ml[i].getID() + ": " + ml[i].getText());
						}
					}

					throw new ResourceUnavailableException("Error validating authority to profile " + userID + ": " + errorText);
				} finally {
					super.releaseConnection(as400);
					as400 = null;
				}
			}

			// The token is created on the current user's connection and tied to it through
			// setSystem, which getIFSJavaFile later uses to find the connection to release.
			ptc = new ProfileTokenCredential();
			ptc.setSystem(as400);
			ptc.setTimeoutInterval(timeOutInterval);
			ptc.setTokenType(ProfileTokenCredential.TYPE_SINGLE_USE);
			ptc.setToken(userID, 2);

			return ptc;
		} catch (AS400SecurityException secex) {
			String errorMsg = "A Security Exception occurred while creating Profile Token Credential for user id " + userID + ".";
			logger.debug(errorMsg, secex);
			if (as400 != null) {
				super.releaseConnection(as400);
			}
			throw new ResourceUnavailableException(errorMsg, secex);
		} catch (Exception ex) {
			String errorMsg = "An error occurred while creating Profile Token Credential for user id " + userID + ".";
			logger.debug(errorMsg, ex);
			if (as400 != null) {
				super.releaseConnection(as400);
			}
			throw new ResourceUnavailableException(errorMsg, ex);
		}
	}

	@Override
	public void closeIFSJavaFile(final File file) {
		if (file == null) {
			return;
		}

		// Only an IFSJavaFile carries an AS400 object to disconnect. A null file was already
		// ignored above.
		if (file instanceof IFSJavaFile) {
			IFSJavaFile ifsJavaFile = (IFSJavaFile) file;

			AS400 as400 = ifsJavaFile.getSystem();

			if (as400 != null) {
				as400.disconnectAllServices();
			}

		} else {
			throw new IllegalArgumentException("File to close must be an IFSJavaFile.");
		}
	}
}
