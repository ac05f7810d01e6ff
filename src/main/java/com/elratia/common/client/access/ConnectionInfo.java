package com.elratia.common.client.access;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.core.util.IDGenerator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.PeerDescriptor;

import java.net.InetAddress;

/**
 * Describes one server connection: address, alias, port, mode, connect option, credentials and
 * libraries; equality depends on oid alone.
 */
public class ConnectionInfo
  implements XMLSerializable, Cloneable
{
  private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionInfo.class.getName());

  // Mode values:
  public static final int HOST = 1;
  /**
   * Mode and connect option values come from one set of bit values, but each setter accepts only
   * its own subset.
   */
  public static final int NODE = 2;
  public static final int DIRECT_CONNECT = 4;
  public static final int TRANSPORT_LAYER = 8;
  public static final int UNKNOWN = 0;

  // Mode text:
  private static final String UNKNOWN_TEXT = rbh.getText("unknown");
  /**
   * Texts are looked up once when the class loads.
   */
  private static final String HOST_TEXT = rbh.getText("host");
  private static final String NODE_TEXT = rbh.getText("node");
  private static final String DIRECT_CONNECT_TEXT = rbh.getText("direct_connect");
  private static final String TRANSPORT_LAYER_TEXT = rbh.getText("transportlayer");

  // Max string lengths:  (need these for GUI components)
  public static final int ALIAS_MAX_LENGTH = 30;
  public static final int ADDRESS_MAX_LENGTH = 50;
  public static final int USERNAME_MAX_LENGTH = 50;
  public static final int PASSWORD_MAX_LENGTH = 128;
  public static final int ASPGROUP_MAX_LENGTH = 10;
  public static final int LIBRARY_MAX_LENGTH = 10;

  private String systemName;
  private String systemAlias; // A more user friendly system name.  For display purposes.
  private int port;
  private long oid; // Used to uniquely identify this object.

  // mode = one of NODE, HOST,  or UNKNOWN.
  public int mode;

  // The library in which the product resides on the system.
  private String library;
  private String sysLibrary;  // The system library.
  private String overrideLibrary; // The library we should look in to find the cmddta files

  /**
   * User name and password start empty, not null, and their setters keep them non-null.
   */
  private String userName = "";
  private String pwd = "";

  private int connectOption;  // Tells whether this connectionInfo represents direct connect, transport layer or unknown.

  // Temporary flag.
  private boolean isTemporary;

  private boolean autoReconnect;
  private InetAddress inetAddr;

  /**
   * "*CURUSR" is also restored by setASPGroup and getASPGroup whenever the group is blank.
   */
  private String aspGroup = "*CURUSR";  // ASP group to connect to. Default is the current ASP group in user profile.


/***********************************************************************/
/********************* Constructors and initialization *****************/
/***********************************************************************/

  public ConnectionInfo()
  {
    // Each new instance gets its own oid, so two instances with the same fields are still not
    // equal.
    this.oid = IDGenerator.nextLong();
  }

  public ConnectionInfo(String systemName, String systemAlias, int port, int mode,
                        String library, int connectOption)
  {
    // Every shorter constructor passes empty credentials, no auto reconnect, or "*CURUSR" for what
    // it leaves out.
    this(systemName, systemAlias, port, mode, library, connectOption, "", "", false, "*CURUSR");
  }

  public ConnectionInfo(String systemName, String systemAlias, int port, int mode,
                        String library, int connectOption, String userName, String pwd)
  {
    this(systemName, systemAlias, port, mode, library, connectOption, userName, pwd, false, "*CURUSR");
  }

  public ConnectionInfo(String systemName, String systemAlias, int port, int mode,
                        String library, int connectOption,
                        String userName, String pwd, boolean autoReconnect)
  {
    this(systemName, systemAlias, port, mode, library, connectOption, userName, pwd, autoReconnect, "*CURUSR");
  }

  public ConnectionInfo(String systemName, String systemAlias, int port, int mode,
                        String library, int connectOption,
                        String userName, String pwd, boolean autoReconnect, String aspGroup)
  {
    // The setters validate their input; a null or blank name or alias, a null library, or an
    // unlisted mode or option throws here.
    setSystemName(systemName);
    setSystemAlias(systemAlias);
    setPort(port);
    setMode(mode);
    setLibrary(library);
    setConnectOption(connectOption);
    setUserName(userName);
    setPassword(pwd);
    setAutoReconnect(autoReconnect);

    // The oid is set before setASPGroup, which can still throw after it.
    this.oid = IDGenerator.nextLong();
    setASPGroup(aspGroup);

  }


  /***********************************************************************/
  /********************************* Overrides ***************************/
  /***********************************************************************/

 /** Returns an array of strings which tell the bean field operator
  *  which methods of this class should not be invoked.
  */
  public String[] doNotInvoke(){

    // These getters return derived values, so they are listed to be skipped.
    return new String[]{"getModeAsString", "getConnectOptionAsString","getResolvedAddress"};
  }

 /** Overrides clone method of Object.  Clones this instance
  */
  public Object clone()
  {
    try
    {
      // The copy is shallow and keeps the same oid, so a clone equals its source.
      return super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new RuntimeException(rbh.getText("clone_error"));
    }
  }


  /**
   * @return InetAddress
   */
  public InetAddress getResolvedAddress()
  {
      return inetAddr;
  }

  public void setResolvedAddress(InetAddress inetAddr)
  {
      this.inetAddr = inetAddr;
  }

  /** Returns the value of connectOption
   * @return int
   */
  public int getConnectOption()
  {
    return connectOption;
  }

   /** Returns the text of the connect option.
    * @return String
    */
  public String getConnectOptionAsString()
  {
    // Any value not listed gives an empty string.
    switch (connectOption)
    {
      case (UNKNOWN):
        return UNKNOWN_TEXT;

      case (DIRECT_CONNECT):
        return DIRECT_CONNECT_TEXT;

      case (TRANSPORT_LAYER):
        return TRANSPORT_LAYER_TEXT;

      default:
        return "";
    }
  }

  /** Returns the library name
   * @return String
   */
  public String getLibrary()
  {
    return library;
  }

 /** Returns the mode integer
  *  @return int
  */
  public int getMode()
  {
    return mode;
  }

  /** Returns the text of the mode
    * @return String
    */
  public String getModeAsString()
  {
    // Any value not listed gives an empty string.
    switch (mode)
    {
      case (UNKNOWN):
        return UNKNOWN_TEXT;

      case (HOST):
        return HOST_TEXT;

      case (NODE):
        return NODE_TEXT;

      default:
        return "";
    }
  }

  /** Returns the sysLibrary value.
   * @return String
   */
  public String getSysLibrary()
  {
    // A null value is reported as an empty string.
    if (sysLibrary == null) return "";
    return sysLibrary;
  }

  /** Returns the overrideLibrary value.
   * @return String
   */
  public String getOverrideLibrary()
  {
    if (overrideLibrary == null) return "";
    return overrideLibrary;
  }

  /** Returns the port integer
   * @return int
   */
  public int getPort()
  {
    return port;
  }

  /** Returns the system alias
  * @return String
  */
  public String getSystemAlias()
  {
    return systemAlias;
  }

  /** Returns the system network address (e.g. 203.0.113.2)
   * @return String
   */
  public String getSystemName()
  {
    return systemName;
  }

  /** Returns true if system alias exists.  False otherwise.
   * @return boolean
   */
  public boolean hasAlias()
  {
    // Only a non-empty alias counts, though whitespace is enough.
    return ( getSystemAlias() != null && getSystemAlias().length() > 0 );
  }

  /** Returns true if systemName exists.  False otherwise.
   * @return boolean
   */
  public boolean hasSystem()
  {
    return ( getSystemName() != null && getSystemName().length() > 0 );
  }

  /** Returns the value of isTemporary.
   * @return boolean
   */
  public boolean isTemporary()
  {
     return isTemporary;
  }

  /** Returns true if this is a valid connection (all required fields are present) or false otherwise.
   * @return boolean
   */
  public boolean isValid()
  {
    // Checks run in order and the first failure returns false.
    if (connectOption == UNKNOWN) return false;

    if (systemName == null || systemName.length() == 0) return false;

    // Port only required for transport layer mode.
    if (connectOption == TRANSPORT_LAYER && ( port < 1 || mode == UNKNOWN )) return false;

    // In HOST mode the only ASP group allowed is "*CURUSR"; the comparison is case sensitive.
    if (mode == HOST && !"*CURUSR".equals(aspGroup) ) return false;  // For F/S connections only *CURUSR is allowed.

    return true;
  }

  public void setConnectOption(int connectOption)
  {
    switch (connectOption)
    {
      case (UNKNOWN):
      case (DIRECT_CONNECT):
      case (TRANSPORT_LAYER):
        this.connectOption = connectOption;
        break;

      default:
        throw new IllegalArgumentException(rbh.getMsg("invalid_option", String.valueOf(connectOption)));
    }
  }

  public void setLibrary(String library)
  {
    // A null library throws NullPointerException here.
    this.library = library.trim();
  }

  public void setMode(int mode)
  {
    switch (mode)
    {
      case (HOST):
      case (NODE):
      case (UNKNOWN):
        this.mode = mode;
        break;

      default:
        throw new IllegalArgumentException(rbh.getMsg("invalid_mode", String.valueOf(mode)));
    }
  }

  public void setOverrideLibrary(String libraryName)
  {
    this.overrideLibrary = libraryName;
  }

  public void setSysLibrary(String sysLibrary)
  {
    this.sysLibrary = sysLibrary;
  }

  public void setPort(int port)
  {
    // No range check is made here; validatePort checks against bounds given by the caller.
    this.port = port;
  }

  /** Sets the systemAlias string.
   * @param systemAlias
   */
  public void setSystemAlias(String systemAlias)
  {
    // Check for a required field
    ValidationHelper.checkForNullAndBlank("System Alias", systemAlias);

    // Trim spaces and store
    String temp = systemAlias.trim();

    // Validate maximum length
    ValidationHelper.validateLength("System Alias", ALIAS_MAX_LENGTH, temp);

    this.systemAlias = temp;
  }

  /** Sets the systemName string.
   * @param systemName
   */
  public void setSystemName(String systemName)
  {
    // Check for a required field
    ValidationHelper.checkForNullAndBlank("System Address", systemName);

    // Trim spaces and store
    String temp = systemName.trim();

    // Validate maximum length
    ValidationHelper.validateLength("System Address", ADDRESS_MAX_LENGTH, temp);

    this.systemName = temp;
  }

  /** Sets isTemporary to given value (true or false).
   * @param isTemporary
   */
  public void setTemporary (boolean isTemporary)
  {
    this.isTemporary = isTemporary;
  }


  /** Returns password for this session.
   * @return String
   */
  public String getPassword()
  {
    return pwd;
  }

  /** Returns user name for this session
   * @return String
   */
  public String getUserName()
  {
    return userName;
  }

  public void setPassword(String pwd)
  {
    String localPwd = pwd;
    // Null becomes empty and the rest is trimmed, so leading or trailing spaces are never kept in
    // the password.
    if (localPwd == null)
    {
      localPwd = "";
    }
    else
    {
      localPwd = localPwd.trim();
    }
      // Length is checked after trimming, against 128 characters.
      ValidationHelper.validateLength("Password", PASSWORD_MAX_LENGTH, localPwd);

    this.pwd = localPwd;

  }

  public void setUserName(String userName)
  {
    String localUsername = userName;
    // After this line the value is never null, so the next check always passes.
    if (localUsername == null) localUsername = "";

    if (localUsername != null) localUsername = localUsername.trim();

    ValidationHelper.validateLength("Username", USERNAME_MAX_LENGTH, localUsername);

    this.userName = localUsername;
  }

  /** Returns true if username and password are both non-null and non-empty.
   * @return
   */
  public boolean hasValidUserNameAndPassword(){
    return ( userName != null && userName.length() > 0 && pwd != null && pwd.length() > 0);
  }

  /** Throws an exception if the port not in the given range.  */
  public void validatePort(int minVal, int maxVal){

    if (port >= minVal && port <= maxVal) return;

    // The message shows the port with the allowed bounds, both inclusive.
    throw new IllegalArgumentException(rbh.getMsg("invalid_port", new Integer(port), new Integer(minVal), new Integer(maxVal)));

  }

  /** Throws an IllegalArgumentException if there is no value for both
   * alias and system name.
   */
  public void validateAliasAndSystemName()
  {
    // Either field is enough, as long as it holds a non-space character.
    if (  (systemAlias != null && systemAlias.trim().length() >= 1) ||
          (systemName != null && systemName.trim().length() >= 1) ) return;

    throw new IllegalArgumentException(rbh.getMsg("missing_alias_and_address"));
  }


 /*
  * Determined equal if same class and have same oid
  * (non-Javadoc)
  * @see java.lang.Object#equals(java.lang.Object)
  */
  public boolean equals(Object o)
  {
    if (o == null) return false;

    if ( !this.getClass().equals(o.getClass()) ) return false;

    // Only the oid is compared, so two connections with different fields but one oid are equal.
    return (this.oid == ((ConnectionInfo) o).oid);
  }

  /**
   * @return int
   */
  public int hashCode()
  {
    // Hashes the oid only, consistent with equals().
    return (int) (this.oid ^ (this.oid >>> 32));
  }


  /**
   * @return String
   */
  public String toString()
  {
    return this.getSystemAlias();
  }

  /** Returns autoReconnect boolean.
   * @return boolean
   */
  public boolean isAutoReconnect() {
    return autoReconnect;
  }

   /*  Needed for JavaBean rules
    *  Returns autoReconnect boolean.
    * @return boolean
    */
   public boolean getAutoReconnect() {
     return autoReconnect;
   }

  public void setAutoReconnect(boolean autoConnect)
  {
    this.autoReconnect = autoConnect;
  }

  public void setOid(long oid)
  {
    this.oid = oid;
  }

  public long getOid()
  {
    return this.oid;
  }

  public PeerDescriptor makePeerDescriptor()
  {
    PeerDescriptor peerDescriptor = new PeerDescriptor();
    // Only the system name is added as an address, and the mode value is used as the peer type.
    peerDescriptor.addAddress(getSystemName());
    peerDescriptor.setType(getMode());
    peerDescriptor.setPort(getPort());
    return peerDescriptor;
  }

  /** Sets the ASP group name to connect to on the host.
     * @param aspGrpIn (char 10) ASP Group to use for machine connect.
     */
    public void setASPGroup(String aspGrpIn)
    {
        // A null argument throws here, while blank input becomes "*CURUSR" before validation.
        if( aspGrpIn.trim().length() < 1 ) aspGrpIn = "*CURUSR";      // Blank implies none given. Correct automatically to default.
        aspGroup = ASP.validateAspGroup(aspGrpIn);       // Validate and set the ASP Group.
    }

    /** Returns ASP group name to be used for a machine connection.
     * @return String containing the ASP group name, *CURUSR if none is set.
     */
    public String getASPGroup()
    {
        // Also writes the default back into the field, so a blank value is replaced on first read.
        if( aspGroup == null || aspGroup.trim().length() < 1 ) aspGroup = "*CURUSR";
        return aspGroup;
    }

}
