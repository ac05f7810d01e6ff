/*
 * A mutable, cloneable description of how to reach a system: address, alias, port, mode (HOST or
 * NODE), connect option (DIRECT_CONNECT or TRANSPORT_LAYER), libraries and credentials. The full
 * constructor sends every value through its setter, so values are trimmed and checked for length
 * and range there. Identity is a long oid taken from IDGenerator; equals and hashCode use only
 * that oid, so a clone equals its original. makePeerDescriptor copies the address, mode and port
 * into a PeerDescriptor.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.IDGenerator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.PeerDescriptor;

import java.net.InetAddress;

public class ConnectionInfo implements XMLSerializable, Cloneable
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionInfo.class.getName());

	// mode flags
	public static final int HOST = 1;
	public static final int NODE = 2;

	// connect options
	public static final int DIRECT_CONNECT = 4;
	public static final int TRANSPORT_LAYER = 8;

	/**
	 * UNKNOWN is shared by mode and connect option; each setter accepts exactly 0 and its own two
	 * values, so a field never holds a combination of flags.
	 */
	public static final int UNKNOWN = 0;

	//
	// UI labels
	//
	private static final String UNKNOWN_TEXT = rbh.getText("unknown");
	/**
	 * Labels are resolved from the resource bundle once, when the class loads.
	 */
	private static final String HOST_TEXT = rbh.getText("host");
	private static final String NODE_TEXT = rbh.getText("node");
	private static final String DIRECT_CONNECT_TEXT = rbh.getText("direct_connect");
	private static final String TRANSPORT_LAYER_TEXT = rbh.getText("transportlayer");

	//
	// field max length constants
	//
	public static final int ALIAS_MAX_LENGTH = 30;
	/**
	 * All maximum lengths are checked after trimming.
	 */
	public static final int ADDRESS_MAX_LENGTH = 50;
	public static final int USERNAME_MAX_LENGTH = 50;
	public static final int PASSWORD_MAX_LENGTH = 128;

	private String systemName;
	private String systemAlias;
	private int port;
	private long oid;
	private int mode;
	private String library;
	private String sysLibrary;
	private String overrideLibrary;
	private int connectOption;
	private boolean isTemporary;
	private String userName = "";
	private String pwd = "";
	private boolean autoReconnect;
	private InetAddress inetAddr;

	public ConnectionInfo()
	{
		// Only the oid is set; name, alias and library stay null while user name and password stay
		// "".
		oid = IDGenerator.nextLong();
	}

	public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption)
	{
		// Uses blank credentials and no auto-reconnect.
		this(systemName, systemAlias, port, mode, library, connectOption, "", "", false);
	}

	public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption, String userName, String pwd)
	{
		this(systemName, systemAlias, port, mode, library, connectOption, userName, pwd, false);
	}

	public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption, String userName, String pwd, boolean autoReconnect)
	{
		// A null or blank name or alias throws here. setLibrary needs a non-null value because it
		// trims.
		setSystemName(systemName);
		setSystemAlias(systemAlias);
		setPort(port);
		setMode(mode);
		setLibrary(library);
		setConnectOption(connectOption);
		setUserName(userName);
		setPassword(pwd);
		setAutoReconnect(autoReconnect);

		// The oid is drawn only after every setter above has passed.
		oid = IDGenerator.nextLong();
	}

	public String[] doNotInvoke()
	{
		return new String[] { "getModeAsString", "getConnectOptionAsString", "getResolvedAddress" };
	}

	public Object clone()
	{
		try
		{
			// Shallow copy; the oid is kept, so the copy is equal to the original and has the same
			// hash.
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new RuntimeException(rbh.getText("clone_error"));
		}
	}

	public InetAddress getResolvedAddress()
	{
		return inetAddr;
	}

	public void setResolvedAddress(InetAddress inetAddr)
	{
		this.inetAddr = inetAddr;
	}

	public int getConnectOption()
	{
		return connectOption;
	}

	public String getConnectOptionAsString()
	{
		switch (connectOption)
		{
			case UNKNOWN:
				return UNKNOWN_TEXT;

			case DIRECT_CONNECT:
				return DIRECT_CONNECT_TEXT;

			case TRANSPORT_LAYER:
				return TRANSPORT_LAYER_TEXT;
		}

		// Reached only by values that the setter would reject, and gives an empty label.
		return "";
	}

	public String getLibrary()
	{
		return library;
	}

	public int getMode()
	{
		return mode;
	}

	public String getModeAsString()
	{
		switch (mode)
		{
			case UNKNOWN:
				return UNKNOWN_TEXT;

			case HOST:
				return HOST_TEXT;

			case NODE:
				return NODE_TEXT;
		}

		return "";
	}

	public String getSysLibrary()
	{
		// Null library settings are reported as "" so callers can concatenate them without a null
		// check.
		if (sysLibrary == null) return "";
		return sysLibrary;
	}

	public String getOverrideLibrary()
	{
		if (overrideLibrary == null) return "";
		return overrideLibrary;
	}

	public int getPort()
	{
		return port;
	}

	public String getSystemAlias()
	{
		return systemAlias;
	}

	public String getSystemName()
	{
		return systemName;
	}

	public boolean hasAlias()
	{
		return (getSystemAlias() != null && getSystemAlias().length() > 0);
	}

	public boolean hasSystem()
	{
		return (getSystemName() != null && getSystemName().length() > 0);
	}

	public boolean isTemporary()
	{
		return isTemporary;
	}

	public boolean isValid()
	{
		if (connectOption == UNKNOWN)
		{
			return false;
		}

		if (systemName == null || systemName.length() == 0)
		{
			return false;
		}

		// DIRECT_CONNECT needs only a system name. TRANSPORT_LAYER also needs a port of 1 or more
		// and a known mode, e.g. port 0 makes it invalid.
		if ((connectOption == TRANSPORT_LAYER) && (port < 1 || mode == UNKNOWN))
		{
			return false;
		}
		return true;
	}

	public void setConnectOption(int connectOption)
	{
		switch (connectOption)
		{
			case UNKNOWN:
			case DIRECT_CONNECT:
			case TRANSPORT_LAYER:
				this.connectOption = connectOption;
				break;

			default:
				throw new IllegalArgumentException(rbh.getMsg("invalid_option", String.valueOf(connectOption)));
		}
	}

	public void setLibrary(String library)
	{
		this.library = library.trim();
	}

	public void setMode(int mode)
	{
		switch (mode)
		{
			case UNKNOWN:
			case HOST:
			case NODE:
				this.mode = mode;
				break;

			default:
				throw new IllegalArgumentException(rbh.getMsg("invalid_mode", String.valueOf(mode)));
		}
	}

	public void setOverrideLibrary(String libraryName)
	{
		overrideLibrary = libraryName;
	}

	public void setSysLibrary(String sysLibrary)
	{
		this.sysLibrary = sysLibrary;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setSystemAlias(String systemAlias)
	{

		// Blankness is checked before trimming and length after, so "   " is rejected and 31
		// characters after trimming throw.
		ValidationHelper.checkForNullAndBlank("System Alias", systemAlias);
		String temp = systemAlias.trim();
		ValidationHelper.validateLength("System Alias", ALIAS_MAX_LENGTH, temp);

		this.systemAlias = temp;
	}

	public void setSystemName(String systemName)
	{
		ValidationHelper.checkForNullAndBlank("System Address", systemName);
		String temp = systemName.trim();
		ValidationHelper.validateLength("System Address", ADDRESS_MAX_LENGTH, temp);
		this.systemName = temp;
	}

	public void setTemporary(boolean isTemporary)
	{
		this.isTemporary = isTemporary;
	}

	public String getPassword()
	{
		return pwd;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setPassword(String pwd)
	{
		String localPwd = pwd;
		// Null becomes "", and other values are trimmed before the 128-character check.
		if (localPwd == null)
		{
			localPwd = "";
		}
		else
		{
			localPwd = localPwd.trim();
		}
		ValidationHelper.validateLength("Password", PASSWORD_MAX_LENGTH, localPwd);
		this.pwd = localPwd;
	}

	public void setUserName(String userName)
	{
		String localUsername = userName;
		if (localUsername == null)
		{
			localUsername = "";
		}
		if (localUsername != null)
		{
			localUsername = localUsername.trim();
		}
		ValidationHelper.validateLength("Username", USERNAME_MAX_LENGTH, localUsername);
		this.userName = localUsername;
	}

	public boolean hasValidUserNameAndPassword()
	{
		// Both must be non-empty; the setters never store null, but the user name and password can
		// still be "".
		return (userName != null && userName.length() > 0 && pwd != null && pwd.length() > 0);
	}

	public void validatePort(int minVal, int maxVal)
	{

		// Both bounds are inclusive: with a range of 1 to 65535, port 0 throws and 65535 passes.
		if (port >= minVal && port <= maxVal)
		{
			return;
		}
		else
		{
			throw new IllegalArgumentException(rbh.getMsg("invalid_port", new Integer(port), new Integer(minVal), new Integer(maxVal)));
		}
	}

	public void validateAliasAndSystemName()
	{
		// Either a non-blank alias or a non-blank name is enough.
		if ((systemAlias != null && systemAlias.trim().length() >= 1) || (systemName != null && systemName.trim().length() >= 1))
		{
			return;
		}
		throw new IllegalArgumentException(rbh.getMsg("missing_alias_and_address"));
	}

	/**
	 * Overrides Object.equals() to only compare OIDs.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		// Exact class comparison, so a subclass instance is never equal to a ConnectionInfo even
		// when the oid matches.
		if (!getClass().equals(o.getClass()))
		{
			return false;
		}

		return oid == ((ConnectionInfo) o).oid;
	}

	/**
	 * Hashes the oid only, consistent with equals().
	 */
	public int hashCode()
	{
		// XOR of the high and low 32 bits, the same folding that Long.hashCode uses.
		return (int) (oid ^ (oid >>> 32));
	}

	public String toString()
	{
		// Gives null for an object made with the no-argument constructor until an alias is set.
		return getSystemAlias();
	}

    public boolean isAutoReconnect()
    {
        return autoReconnect;
    }

	public boolean getAutoReconnect()
    {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoConnect)
    {
        this.autoReconnect = autoConnect;
    }

	public void setOid(long oid) {
		// Changing the oid changes equals and hashCode, so set it before the object is put in a
		// hash-based collection.
		this.oid = oid;
	}

	public long getOid() {
		return oid;
	}
	
	public PeerDescriptor makePeerDescriptor() {

		PeerDescriptor peerDescriptor = new PeerDescriptor();
		// Only the system name is added as an address, and the mode is passed on as the peer type.
		peerDescriptor.addAddress(getSystemName());
		peerDescriptor.setType(getMode());
		peerDescriptor.setPort(getPort());
		
		return peerDescriptor;
	}
}
