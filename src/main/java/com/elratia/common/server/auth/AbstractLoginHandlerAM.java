package com.elratia.common.server.auth;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.ILoginHandlerAM;
import com.elratia.common.core.encryption.EncryptUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.xml.bind.DatatypeConverter;

/**
 * Base for login handlers. It decodes Base64 passwords given in String form and checks whether the
 * host in serverName is reachable. Subclasses do the actual check against the char[] password.
 */
public abstract class AbstractLoginHandlerAM extends AbstractManager implements ILoginHandlerAM {

	protected String serverName;

	/**
	 * Being transient, this field is not serialized. A deserialized instance therefore has no
	 * EncryptUtil and decodes with plain Base64.
	 */
	private transient EncryptUtil encryptUtil;

	/**
	 * @param serverName
	 */
	public AbstractLoginHandlerAM(String serverName) {
		this.serverName = serverName;
		setName("COMMON.ILoginHandlerAM");
	}

	/**
	 * Getter for server name.
	 *
	 * @return String
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Setter for server name.
	 *
	 * @param string
	 */
	public void setServerName(String string) {
		serverName = string;
	}

	/**
	 * @param encryptUtil
	 *            the encryptUtil to set
	 */
	public void setEncryptUtil(EncryptUtil encryptUtil) {
		this.encryptUtil = encryptUtil;
	}

	/**
	 * @param encodedPassword
	 * @return
	 * @throws IOException
	 */
	protected char[] decodePassword(String encodedPassword) throws IOException, ActionFailedException {
		char[] password;

		if (this.encryptUtil == null) {
			// Without an EncryptUtil, fall back to plain Base64 decoding.
			password = EncryptUtil.convertUTF8ByteToChar(DatatypeConverter.parseBase64Binary(encodedPassword));
		} else {
			password = encryptUtil.decodeBase64ToChar(encodedPassword);
		}

		return password;
	}

	/**
	 * Decodes the password and validates the user/pass.
	 *
	 * @param username
	 * @param password
	 * @return The error message if user validation failed, null if the user is valid.
	 * @throws ResourceUnavailableException
	 *             When the password cannot be decoded or the server cannot be contacted.
	 * @see com.elratia.common.core.dm.ILoginHandlerAM#validateUser(java.lang
	 *      .String, java.lang.String)
	 */
	@Override
	public String validateUser(String username, String password) throws ResourceUnavailableException {
		char[] pass = null;

		try {
			// Any decode failure, including an IOException, is reported as the resource being
			// unavailable, not as a login error message.
			pass = decodePassword(password);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to decode the password.", e);
		}

		return validateUser(username, pass);
	}

	/**
	 * @see com.elratia.common.core.dm.ILoginHandlerAM#validateUser(java.lang
	 *      .String, char[]);
	 */
	@Override
	public abstract String validateUser(String username, char[] password) throws ResourceUnavailableException;

	/**
	 * Establishes if a system is available.
	 *
	 * @return
	 * @see com.elratia.common.core.dm.ILoginHandlerAM#isSystemAvailable()
	 */
	@Override
	public boolean isSystemAvailable() {
		try {
			// Only name resolution is checked here; no connection is made.
			InetAddress address = InetAddress.getByName(getHostName());
			if (address != null) {
				address = null;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * The host part of the server name, which may be given as host:port.
	 */
	protected String getHostName() {
		// Example: "host:389" gives "host". A null name, a name without a colon, a name with a
		// leading colon, or a name with several colons (as in an IPv6 literal) is returned
		// unchanged.
		int colon = serverName == null ? -1 : serverName.indexOf(':');
		return (colon > 0 && colon == serverName.lastIndexOf(':')) ? serverName.substring(0, colon) : serverName;
	}

	/**
	 * Check if a port is open on the server. This does NOT throw an exception if the
	 * port is not available, just returns false.
	 *
	 * @param port
	 * @return
	 */
	protected boolean testPort(int port) {
		Socket ldapsSocket = null;

		try {
			// A successful connection is closed at once; only whether the port accepts a
			// connection matters.
			ldapsSocket = new Socket(getHostName(), port);
		} catch (Exception e) {
			// No worries.
			return false;
		} finally {
			try {
				ldapsSocket.close();
				ldapsSocket = null;
			} catch (Exception e) {
				// We don't care.
			}
		}

		return true;
	}
}
