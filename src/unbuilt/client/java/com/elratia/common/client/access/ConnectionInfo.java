/*
 * Holds the settings for one connection to a system: address and alias, port, mode, libraries,
 * connect option, credentials, and the address resolved at logon. Most setters normalise and check
 * their input by trimming strings, enforcing maximum lengths and rejecting unknown mode or option
 * codes, so the full constructor fails on the first rejected argument. Identity is an oid taken
 * from IDGenerator when the object is built. equals and hashCode use only the oid, so two
 * instances with identical settings are unequal, while a clone keeps the oid and equals its
 * source.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.IDGenerator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.PeerDescriptor;

import java.net.InetAddress;

public class ConnectionInfo implements XMLSerializable, Cloneable {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionInfo.class.getName());

	/**
	 * Mode codes accepted by setMode. makePeerDescriptor passes the mode on as the descriptor
	 * type.
	 */
	public static final int HOST = 1;
	public static final int NODE = 2;

	/**
	 * Connect option codes accepted by setConnectOption. UNKNOWN (0) is shared by mode and option,
	 * and an UNKNOWN option makes isValid false.
	 */
	public static final int DIRECT_CONNECT = 4;
	public static final int TRANSPORT_LAYER = 8;

	public static final int UNKNOWN = 0;

	/**
	 * Resolved once when the class initialises, not on each call to the AsString getters.
	 */
	private static final String UNKNOWN_TEXT = rbh.getText("unknown");
	private static final String HOST_TEXT = rbh.getText("host");
	private static final String NODE_TEXT = rbh.getText("node");
	private static final String DIRECT_CONNECT_TEXT = rbh.getText("direct_connect");
	private static final String TRANSPORT_LAYER_TEXT = rbh.getText("transportlayer");

	/**
	 * Applied to the trimmed value by the matching setter. The port has no limit here and is only
	 * checked by validatePort.
	 */
	public static final int ALIAS_MAX_LENGTH = 30;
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
	/**
	 * These start empty rather than null, so the default constructor already leaves usable
	 * credentials of length zero.
	 */
	private String userName = "";
	private String pwd = "";
	private boolean autoReconnect;
	private InetAddress inetAddr;

	/**
	 * Leaves systemName, systemAlias and library null and the option UNKNOWN, so isValid is false
	 * until they are set.
	 */
	public ConnectionInfo() {
		/*
		 * Make a oid as we create this connection info object. This is the
		 * programmatic oid for this object.
		 */
		this.oid = IDGenerator.nextLong();
	}

	/**
	 * Constructs a new ConnectionInfo object with the given system, alias,
	 * port, mode, library and connecting option. The user and password are
	 * set to "" and auto reconnect is off.
	 */
	public ConnectionInfo(String system, String alias, int port, int mode, String library, int connectingOption) {
		this(system, alias, port, mode, library, connectingOption, "", "", false);
	}

	/**
	 * Constructs a new ConnectionInfo object with the given system, alias,
	 * port, mode, library, connecting option, user and password. Auto
	 * reconnect is off.
	 */
	public ConnectionInfo(String system, String alias, int port, int mode, String library, int connectingOption,
			String user, String password) {
		this(system, alias, port, mode, library, connectingOption, user, password, false);

	}

	/**
	 * The setters run in this order and any of them can throw. A null library throws
	 * NullPointerException in setLibrary. Mode must be 0, 1 or 2 and the option 0, 4 or 8. The oid
	 * is drawn only after every setter has succeeded.
	 */
	public ConnectionInfo(String system, String alias, int port, int mode, String library, int connectingOption,
			String user, String password, boolean autoReconnect) {
		setSystemName(system);
		setSystemAlias(alias);
		setPort(port);
		setMode(mode);
		setLibrary(library);
		setConnectOption(connectingOption);
		setUserName(user);
		setPassword(password);
		setAutoReconnect(autoReconnect);
		/*
		 * Make a oid as we create this connection info object. This is the
		 * programmatic oid for this object.
		 */
		this.oid = IDGenerator.nextLong();
	}

	/**
	 * Lists the getters that return derived display text or the address resolved at logon, rather
	 * than stored settings.
	 */
	public String[] doNotInvoke() {
		return new String[] { "getModeAsString", "getConnectOptionAsString", "getResolvedAddress" };
	}

	/**
	 * Shallow copy: the clone gets the same oid, so it equals the original, and it shares the same
	 * InetAddress reference. The catch cannot fire in practice because the class implements
	 * Cloneable.
	 */
	public Object clone() {
		ConnectionInfo ci = null;

		try {
			ci = (ConnectionInfo) super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new RuntimeException(rbh.getText("clone_error"));
		}

		return ci;
	}

	/**
	 * Null until a logon check, such as AS400LogonValidator, stores the address it resolved.
	 */
	public InetAddress getResolvedAddress() {
		return inetAddr;
	}

	public void setResolvedAddress(InetAddress inetAddr) {
		this.inetAddr = inetAddr;
	}
	
	
	public int getConnectOption() {
		return connectOption;
	}

	/**
	 * An unmatched code would give "", but setConnectOption only stores the three listed codes.
	 */
	public String getConnectOptionAsString() {
		String connect = "";

		switch (connectOption) {
		case UNKNOWN:
			connect = UNKNOWN_TEXT;
			break;
		case DIRECT_CONNECT:
			connect = DIRECT_CONNECT_TEXT;
			break;
		case TRANSPORT_LAYER:
			connect = TRANSPORT_LAYER_TEXT;
			break;
		}

		return connect;
	}

	public String getLibrary() {
		return library;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Returns "" only for a code outside 0 to 2, which setMode never stores.
	 */
	public String getModeAsString() {
		String modeStr = "";

		switch (mode) {
		case UNKNOWN:
			modeStr = UNKNOWN_TEXT;
			break;
		case HOST:
			modeStr = HOST_TEXT;
			break;
		case NODE:
			modeStr = NODE_TEXT;
			break;
		}

		return modeStr;
	}

	public String getSysLibrary() {
		// A null value is reported as "" so callers need no null check, while the field itself can
		// still hold null.
		if (sysLibrary == null)
			return "";
		else
			return sysLibrary;
	}
	
	public String getOverrideLibrary() {
		if(overrideLibrary == null)
			return "";
		else
			return overrideLibrary;
	}
	
	public int getPort() {
		return port;
	}

	public String getSystemAlias() {
		return systemAlias;
	}

	public String getSystemName() {
		return systemName;
	}

	/**
	 * Null and "" both give false. The setter already rejects blanks, so false here means the
	 * alias was never set.
	 */
	public boolean hasAlias() {
		return ((getSystemAlias() != null) && (getSystemAlias().length() > 0));
	}

	public boolean hasSystem() {
		return ((getSystemName() != null) && (getSystemName().length() > 0));
	}

	public boolean isTemporary() {
		return this.isTemporary;
	}

	/**
	 * Only the option, the system name and, for the transport layer, port and mode are checked;
	 * the alias is not. For example, TRANSPORT_LAYER with name "sys1" and port 0 is invalid
	 * because of the port, while DIRECT_CONNECT with the same values is valid.
	 */
	public boolean isValid() {
		boolean valid = true;

		if (connectOption == ConnectionInfo.UNKNOWN) {
			valid = false;
		} else if (systemName == null || systemName.length() == 0) {
			valid = false;
		} else if (connectOption == ConnectionInfo.TRANSPORT_LAYER
				&& (port < 1 || mode == ConnectionInfo.UNKNOWN)) {
			valid = false;
		}

		return valid;
	}

	public void setConnectOption(int connectOption) {
		switch (connectOption) {
		case UNKNOWN:
		case DIRECT_CONNECT:
		case TRANSPORT_LAYER:
			this.connectOption = connectOption;
			break;
		default:
			throw new IllegalArgumentException(rbh.getMsg("invalid_option", String.valueOf(connectOption)));
		}
	}

	

	public void setLibrary(String library) {
		// library must be non-null. Surrounding spaces are dropped, so "  LIB " is stored as
		// "LIB".
		this.library = library.trim();
	}

	public void setMode(int mode) {

		switch (mode) {
		case UNKNOWN:
		case HOST:
		case NODE:
			this.mode = mode;
			break;
		default:
			throw new IllegalArgumentException(rbh.getMsg("invalid_mode", String.valueOf(mode)));
		}
	}
	
	public void setOverrideLibrary(String overrideLibrary) {
		this.overrideLibrary = overrideLibrary;
	}

	public void setSysLibrary(String sysLibrary) {
		this.sysLibrary = sysLibrary;
	}

	public void setPort(int port) {
		// Stored without any range check; validatePort performs the range check on request.
		this.port = port;
	}

	public void setSystemAlias(String systemAlias) {
		// The length is checked after trimming, so "  abc  " is stored as "abc" and the padding
		// does not count toward the 30-character limit.
		ValidationHelper.checkForNullAndBlank ("System Alias", systemAlias);
		String validated = systemAlias.trim();
		ValidationHelper.validateLength("System Alias", ALIAS_MAX_LENGTH, validated);
		this.systemAlias = validated;
	}

	public void setSystemName(String systemAddress) {
		// Same order as setSystemAlias: reject null or blank, trim, then check the trimmed length
		// against 50 characters.
		ValidationHelper.checkForNullAndBlank("System Address", systemAddress);
		String validated = systemAddress.trim();
		ValidationHelper.validateLength("System Address", ADDRESS_MAX_LENGTH, validated);
		this.systemName = validated;
	}

	public void setTemporary(boolean temporary) {
		this.isTemporary = temporary;
	}

	public String getPassword() {
		return pwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		// Null becomes "", and other values are trimmed before the 128-character check, so leading
		// and trailing spaces never reach the stored password.
		String pw = password;
		if (pw == null)
			pw = "";
		else
			pw = pw.trim();
		ValidationHelper.validateLength("Password", PASSWORD_MAX_LENGTH, pw);
		pwd = pw;
	}

	public void setUserName(String userName) {
		// Handled like setPassword: null becomes "", the value is trimmed, and the limit is 50
		// characters.
		String un = userName;
		if (un == null)
			un = "";
		if (un != null) {
			un = un.trim();
		}
		ValidationHelper.validateLength("Username", USERNAME_MAX_LENGTH, un);
		this.userName = un;
	}

	public boolean hasValidUserNameAndPassword() {
		// Both values must be non-empty. The setters store "" rather than null, so an unset user
		// or password fails here through the length test.
		return (userName != null && userName.length() > 0 && pwd != null && pwd
				.length() > 0);
	}

	public void validatePort(int minPort, int maxPort) {
		// Both bounds are inclusive. validatePort(1, 65535) accepts 1 and 65535 but rejects 0 and
		// 65536.
		if (port < minPort || port > maxPort)
			throw new IllegalArgumentException(rbh.getMsg("invalid_port",
					new Integer(port), new Integer(minPort), new Integer(
							maxPort)));
	}

	public void validateAliasAndSystemName() {
		// Throws only when both the alias and the name are null or blank; either one alone is
		// enough.
		if ((systemAlias == null || systemAlias.trim().length() < 1)
				&& (systemName == null || systemName.trim().length() < 1))
			throw new IllegalArgumentException(rbh.getMsg(
					"missing_alias_and_address"));
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		// Exact class match rather than instanceof, so a subclass instance never equals a plain
		// ConnectionInfo even with the same oid.
		if (!this.getClass().equals(o.getClass()))
			return false;

		return (oid == ((ConnectionInfo) o).oid);

	}

	/**
	 * Hashes the oid only, consistent with equals().
	 */
	public int hashCode() {
		// Folds the high 32 bits into the low ones. For example, an oid of 2^32 + 1 gives (2^32 +
		// 1) ^ 1 = 2^32, which the int cast turns into 0.
		return (int) (oid ^ (oid >>> 32));
	}

	public String toString() {
		// Returns null for an instance whose alias was never set, such as one built by the default
		// constructor.
		return getSystemAlias();
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public boolean getAutoReconnect() {
		return this.autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public void setOid(long oid) {
		// Changes identity. An instance already held in a HashSet, or used as a HashMap key, is
		// then in the wrong bucket and will not be found.
		this.oid = oid;
	}

	public long getOid() {
		return oid;
	}

	public PeerDescriptor makePeerDescriptor() {
		// A new descriptor each call, with the system name as its only address, the mode as its
		// type, and the port unchanged.
		PeerDescriptor pd = new PeerDescriptor();
		pd.addAddress(this.getSystemName());
		pd.setType(this.getMode());
		pd.setPort(this.getPort());
		return pd;
	}

}
