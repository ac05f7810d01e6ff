package com.elratia.common.server.auth;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Both fields start null and setters store values unchecked.
 */
public class LoginHandlerDefinition extends CommonVersionedObject implements XMLSerializable {

	private static final long serialVersionUID = -7862148652587696792L;

	/**
	 * Class name of the login handler.
	 */
	private String classname;

	/**
	 * The name of the server the handler should contact to perform the login.
	 */
	private String serverName;

	/**
	 * @see com.elratia.common.core.busobj.CommonVersionedObject#doNotInvoke()
	 */
	@Override
	public String[] doNotInvoke() {
		// Returns null, not an empty array, so callers must handle null.
		return null;
	}

	/**
	 * @return the classname
	 */
	public String getHandlerClassName() {
		// The bean property is handlerClassName, not the field name classname.
		return classname;
	}

	/**
	 * @param classname
	 *            the classname to set
	 */
	public void setHandlerClassName(String classname) {
		this.classname = classname;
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
	 * Getter for server name.
	 *
	 * @return String
	 */
	public String getServerName() {
		return serverName;
	}
}
