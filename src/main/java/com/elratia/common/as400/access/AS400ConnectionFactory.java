package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;

import java.beans.PropertyVetoException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.log4j.Logger;

/**
 * Factory for creating pooled AS400 connections.
 */
public class AS400ConnectionFactory implements PoolableObjectFactory {
	static Logger logger = Logger.getLogger(AS400ConnectionFactory.class);

	private String serverAddress;
	private String username;
	private String password;
	private String rbtsyslib;
	private String sysLibOverride;
	private boolean cleanSystemLibraryList = true;
	private String productLibrary;
	private String aspGroup;

	public AS400ConnectionFactory(String serverAddress, String user, String password) {
		this.serverAddress = serverAddress;
		// The user is upper-cased once here, and checkUser compares against this stored value; a
		// null user throws here.
		this.username = user.toUpperCase();
		this.password = password;

	}

	public void activateObject(Object obj) {
	}

	public void destroyObject(Object obj) {
		if (!(obj instanceof AS400)) {
			// Not an AS400. We have no idea how to deal with it. Skip.
			return;
		}

		AS400 as400 = (AS400) obj;
		// A pooled connection is dropped by disconnecting all of its services.
		as400.disconnectAllServices();
	}

	public String getSysLibrary() {
		return rbtsyslib;
	}

	public String getSysLibOverride() {
		return sysLibOverride;
	}
	
	/**
	 * @param cleanSystemLibl If true, cleanSystemLibraryList will be called which will remove all libs that are on the list besides those for our product.
	 * If false, the library provided for *SYSLIBL will be set as the *SYSLIB.
	 */
	public void setCleanSystemLibraryList(boolean cleanSystemLibl) {
		cleanSystemLibraryList = cleanSystemLibl;
	}

	public Object makeObject() throws Exception {
		return makeObject(username, password);
	}

	public Object makeObject(String user, String pwd) throws Exception {
		// WrappedAS400 implements the necessary equals and hashCode methods.
		WrappedAS400 as400 = new WrappedAS400(serverAddress, user);
		as400.setPassword(pwd);
		// A blank ASP group defaults to *CURUSR; *NONE leaves it unset.
		if (aspGroup != null && !aspGroup.equals("*NONE")) {
			if (aspGroup.trim().length() < 1) {
				aspGroup = "*CURUSR";
			}
			as400.setASPGroup(aspGroup);
		}
		// The sign-on is checked before any library change, so bad credentials fail before the
		// library list is touched.
		signonConnection(as400);

		String localSyslib;

		// When nothing is set, the default RBTSYSLIB is used; for example a null or "" setting
		// yields "RBTSYSLIB".
		if (rbtsyslib == null || rbtsyslib.length() == 0) {
			// No system library was set, so fall back to the default name.
			localSyslib = "RBTSYSLIB"; // Default.
		} else {
			localSyslib = rbtsyslib;
		}

		String localOverride;
		if (sysLibOverride == null || sysLibOverride.length() == 0) {
			// No override was set.
			localOverride = ""; // Default.
		} else {
			localOverride = sysLibOverride;
		}

		if (cleanSystemLibraryList) {

			// Doing this while creating the connection gets any error reported right away.
			boolean deadConnection = false;
			try {
				// Any failure here marks the connection dead, and it is disconnected in finally
				// before the exception reaches the pool.
				as400.cleanSystemLibl(localSyslib, localOverride);
			} catch (ResourceUnavailableException ex) {
				deadConnection = true;
				throw ex;
				
			} catch (Exception ex) {
				// The message shows the configured field, which can be null while the default name
				// was the one actually used.
				String errorText = "Unable to override RBTSYSLIB to " + rbtsyslib;
				deadConnection = true;
				throw new ResourceUnavailableException(errorText, ex);
			} finally {
				// We do this so that we don't keep a dead connection in our pool.
				if (deadConnection) {
					try {
						as400.disconnectAllServices();
					} catch (Exception ex) {
						// Do nothing.
					}
				}
			}
			
		} else {
			as400.setSysLibrary(localSyslib);
		}

		return as400;
	}

	public static void signonConnection(AS400 as400) throws Exception {
		// We have to signon every time so that we get the correct user.
		try {
			as400.setGuiAvailable(false);
		} catch (PropertyVetoException ex) {
			logger
					.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). Unwanted GUI prompting may occur.");
		}
		// A value of -1 turns off password-expiry warnings for every AS400 object in the JVM, not
		// only this one.
		com.ibm.as400.access.AS400.setPasswordExpirationWarningDays(-1);
		as400.validateSignon();
	}

	public void passivateObject(Object obj) {
		// Do nothing.
	}

	public void setSysLibrary(String libname) {
		rbtsyslib = libname;
	}
	
	public void setSyslibOverride(String libname) {
		sysLibOverride = libname;
	}

	public boolean validateObject(Object obj) {
		// The pool is expected to hand in only AS400 objects; anything else fails the cast.
		return checkUser((AS400) obj);
	}

	protected boolean checkUser(AS400 as400) {
		if (as400 == null) return false;

		// The connection cannot be switched to another user when no password is stored or when it
		// is *CURRENT.
		String pwd = password;
		try {
			// Validate that the user on the AS400 object is the same as the one we thought we attached.
			// Do a quick check using whoami to see if it works.
			String whoami = PCMLUtil.whoami(as400);

			if (username.equalsIgnoreCase(whoami)) return true;

			// We didn't get the user we wanted. Try to set things right.
			if (pwd == null || pwd.length() == 0 || pwd.equals("*CURRENT")) {
				// We can't set this thing up without a password to get the token.
				// If we were using *CURRENT, we can't really go about creating a new connection this way.
				return false;
			} else {
				byte[] token = PCMLUtil.generateToken(as400, username, pwd);
				// After the swap, the user is checked a second time so that a swap that reports
				// success still fails unless the user really changed.
				boolean ok = PCMLUtil.swap(as400, token);
				if (!ok) return false;

				// Now, ensure that we have properly swapped to the correct user.
				whoami = PCMLUtil.whoami(as400);
				if (!username.equalsIgnoreCase(whoami)) return false;
			}
		} catch (Exception ex) {
			logger.debug("CheckUser failed.", ex);
			return false;
		}

		return true;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * @return Returns the productLibrary.
	 */
	public String getProductLibrary() {
		return productLibrary;
	}
	/**
	 * @param productLibrary The productLibrary to set.
	 */
	public void setProductLibrary(String productLibrary) {
		this.productLibrary = productLibrary;
	}
	/**
	 * @return Returns the aspGroup.
	 */
	public String getAspGroup() {
		return aspGroup;
	}
	/**
	 * @param aspGroup The aspGroup to set.
	 */
	public void setAspGroup(String aspGroup) {
		this.aspGroup = aspGroup;
	}

}
