/*
 * Turns command-line switches into a ConnectionInfo and two logger-level flags; the constructor
 * does all the parsing, and results are read afterwards through the getters. Each argument must
 * start with "-", is split by Parameter.parse and is dispatched on its upper-cased name. An alias
 * switch replaces the connection with a stored one and makes later connection switches be ignored.
 * Any help request or error shows a modal help dialog and sets parseCompleted, which ends the loop
 * before the next argument. Handlers create a default ConnectionInfo on demand through
 * chkConnInfo.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.core.util.Parameter;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class CommandLineArgumentParser {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandLineArgumentParser.class.getName());

	private IConnectionInfoManager cixmlMgr = null;

	private ConnectionInfo connInfo = null;

	private String application = null;

	/**
	 * Must lie between MIN_PORT_NUMBER and MAX_PORT_NUMBER for the port and TL switches; the value
	 * 0 fails checkDftPort.
	 */
	private int defaultPortNumber = 0;

	public static final int MIN_PORT_NUMBER = 1024;

	public static final int MAX_PORT_NUMBER = 65535;

	public static final String COMMAND_PARAMETER_PREFIX = "-";

	public static final String SHOW_HELP = "H";

	public static final String USE_CONNECTION_INFO = "A";

	public static final String CONNECTION_TYPE = "C";

	public static final String USAGE_MODE = "M";

	public static final String MODE_TL = "TL";

	public static final String MODE_DC = "DC";

	public static final String USE_PORT = "P";

	public static final String USE_USER = "U";

	public static final String USE_PASSWORD = "W";

	public static final String LOGGER_LEVEL_SIMPLE = "LS";

	public static final String LOGGER_LEVEL_DETAIL = "LD";

	public static final String USE_SYSTEM_NAME = "S";

	public static final String MODE_HOST = "HOST";

	public static final String MODE_NODE = "NODE";

	/**
	 * Indexed in step with args; entries stay null for arguments that were not parsed.
	 */
	private Parameter[] parameters = null;

	private boolean useDetailLevel = false;

	private boolean useSimpleLevel = false;

	/**
	 * Set by showHelpInfo and checked by the parse loop.
	 */
	private boolean parseCompleted = false;

	/**
	 * Set by handleAlias even when the lookup fails or no value is given.
	 */
	private boolean haveAlias = false;

	/**
	 * Class to handle class parameters.
	 * 
	 * @param cixmlMgr
	 */
	public CommandLineArgumentParser(final IConnectionInfoManager cixmlMgr, final String application, final int defaultPortNumber, final String[] args) {

		this.cixmlMgr = cixmlMgr;
		this.application = application;
		this.defaultPortNumber = defaultPortNumber;

		// The returned value is discarded; getConnectionInfo reads the field that parsing fills.
		this.parseArguments(args);

	}

	/**
	 * Parses the command line arguments and returns a ConnectionInfo object.
	 * 
	 * @param args
	 *            the command-line parameters
	 * @return a ConnectionInfo object
	 */
	private ConnectionInfo parseArguments(final String[] args) {

		this.connInfo = null;

		// An empty argument list shows the help dialog with no error text.
		if ((args == null) || (args.length < 1)) {
			this.showHelpInfo(null, "");
		}

		this.parameters = new Parameter[args.length];

		// Stops once help has been shown; with three arguments where the second lacks "-", help
		// appears for the second and the third is never read.
		for (int i = 0; i < args.length && !parseCompleted; i++) {
			if (args[i].startsWith(COMMAND_PARAMETER_PREFIX)) {
				parameters[i] = Parameter.parse(i, COMMAND_PARAMETER_PREFIX, args[i]);
			} else {
				this.showHelpInfo(null, rbh.getMsg("invalid_parameter", args[i]));
			}

			// An argument that was not parsed leaves a null entry, which is skipped.
			if (parameters[i] != null) {
				handleParam(parameters[i]);
			}

		}

		return this.connInfo;
	}

	private void handleParam(final Parameter p) {
		// Upper-casing makes switch names case-insensitive, so "a" and "A" both select the alias
		// handler.
		String pName = p.getName().toUpperCase();
		// The alias, logger-level and help switches are handled even after an alias; the
		// connection switches are skipped once haveAlias is set.
		if (pName.equals(USE_CONNECTION_INFO)) {
			handleAlias(p);
		} else if (pName.equals(USAGE_MODE)) {
			if (!haveAlias) {
				handleMode(p);
			}
		} else if (pName.equals(CONNECTION_TYPE)) {
			if (!haveAlias) {
				handleConnectionType(p);
			}
		} else if (pName.equals(USE_PORT)) {
			if (!haveAlias) {
				handlePort(p);
			}
		} else if (pName.equals(USE_USER)) {
			if (!haveAlias) {
				handleUser(p);
			}
		} else if (pName.equals(USE_PASSWORD)) {
			if (!haveAlias) {
				handlePassword(p);
			}
		} else if (pName.equals(LOGGER_LEVEL_SIMPLE)) {
			setLoggerLevel(false);
		} else if (pName.equals(LOGGER_LEVEL_DETAIL)) {
			setLoggerLevel(true);
		} else if (pName.equals(USE_SYSTEM_NAME)) {
			if (!haveAlias) {
				handleSystemName(p);
			}
		} else if (pName.equals(SHOW_HELP)) {
			showHelpInfo(null, "");
		} else if (!haveAlias) {
			this.showHelpInfo(p, rbh.getMsg("unknown_parameter"));
		}
	}

	private void handleMode(final Parameter p) {
		this.chkConnInfo();
		String value = p.getValue();
		// Only the exact value "HOST" gives mode 1; any other value, including null or lower-case
		// "host", gives mode 2.
		if (value != null && value.equals(MODE_HOST)) {
			this.connInfo.setMode(1);
		} else {
			this.connInfo.setMode(2);
		}

	}

	private void showHelpInfo(final Parameter p, final String errMsg) {

		// Error text is surrounded by <br> breaks and passed as the fifth argument of the
		// help_info message.
		StringBuffer errMsgBuf = new StringBuffer();

		if (p != null) {
			errMsgBuf.append(rbh.getMsg("invalid_parm", p.getRawString()));

			if (errMsg != null) {
				errMsgBuf.append("<br>" + errMsg + "<br>");
			}
		} else {
			// Without a parameter, an empty error string adds nothing, so plain help is shown.
			if (errMsg != null && errMsg.length() > 0) {
				errMsgBuf.append("<br>" + errMsg + "<br>");
			}
		}

		String helpInfoMsg = null;

		// Message arguments are the application name, the port range 1024 to 65535, the default
		// port and the error text.
		Object[] msgParms = new Object[5];
		msgParms[0] = this.application;
		msgParms[1] = new Integer(MIN_PORT_NUMBER);
		msgParms[2] = new Integer(MAX_PORT_NUMBER);
		msgParms[3] = new Integer(this.defaultPortNumber);
		msgParms[4] = errMsgBuf.toString();

		helpInfoMsg = rbh.getMsg("help_info", msgParms);

		// Set before the dialog opens so parsing stops whatever the user does in the dialog.
		parseCompleted = true;

		// Grab the font for the JOptionPane from the UIManager
		JOptionPane optionPane = new JOptionPane();
		optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		optionPane.setMessage(helpInfoMsg);
		optionPane.setFont(UIManager.getFont("TextField.font"));
		optionPane.updateUI();
		// createDialog returns a modal dialog with no parent, titled with the application name, so
		// setVisible blocks until it is dismissed.
		JDialog dialog = optionPane.createDialog(null, this.application);
		dialog.setVisible(true);
	}

	private void handleSystemName(final Parameter p) {
		this.chkConnInfo();
		if (p.getValue() != null) {
			// The trimmed value becomes both the system name and the alias, and the connection is
			// marked temporary.
			this.connInfo.setSystemName(p.getValue().trim());
			this.connInfo.setSystemAlias(p.getValue().trim());
			this.connInfo.setTemporary(true);
		} else {
			this.showHelpInfo(p, rbh.getMsg("system_missing", CommandLineArgumentParser.COMMAND_PARAMETER_PREFIX + CommandLineArgumentParser.USE_SYSTEM_NAME));
		}
	}

	/**
	 * The flags are independent, so passing both switches leaves both true.
	 */
	private void setLoggerLevel(final boolean detailLevel) {
		if (detailLevel) {
			this.useDetailLevel = true;
		} else {
			this.useSimpleLevel = true;
		}
	}

	private void handlePassword(final Parameter p) {
		this.chkConnInfo();
		if (p.getValue() != null && !haveAlias) {
			this.connInfo.setPassword(p.getValue().trim());
		}
	}

	private void handleUser(final Parameter p) {
		this.chkConnInfo();
		if (p.getValue() != null && !haveAlias) {
			this.connInfo.setUserName(p.getValue().trim());
		}
	}

	private void handlePort(final Parameter p) {

		// Throws when the default port is out of range, even if an explicit port value is given.
		this.checkDftPort();

		String value = p.getValue();

		if (value == null) {
			// Without a value, fall back to the default port when the mode is 8.
			if ((this.connInfo != null) && (this.connInfo.getMode() == 8)) {
				this.connInfo.setPort(this.defaultPortNumber);
			}
		} else {
			// connInfo is created here when no earlier option has created it.
			try {
				// A non-numeric value such as "abc" shows invalid_port help, and connInfo is
				// created only after the number parses.
				int i = Integer.parseInt(value.toString());
				this.chkConnInfo();
				this.connInfo.setPort(i);
			} catch (NumberFormatException e) {
				this.showHelpInfo(p, rbh.getMsg("invalid_port", p.getValue()));
			}
		}
	}

	private void handleConnectionType(final Parameter p) {
		// Only the exact value "TL" checks the default port and sets mode 1 with connect option 8;
		// any other value, "DC" included, sets option 4 and leaves the mode unchanged.
		if (p.getValue().equals(MODE_TL)) {
			this.checkDftPort();
			this.chkConnInfo();
			this.connInfo.setMode(1);
			this.connInfo.setConnectOption(8);
		} else {
			this.chkConnInfo();
			this.connInfo.setConnectOption(4);
		}
	}

	private void checkDftPort() {
		// For example, a default port of 0 or 70000 throws IllegalArgumentException, which
		// propagates out of the constructor instead of showing help.
		if (this.defaultPortNumber < MIN_PORT_NUMBER || this.defaultPortNumber > MAX_PORT_NUMBER) {
			throw new IllegalArgumentException(rbh.getMsg("tl_not_supported", this.application));
		}
	}

	private void handleAlias(final Parameter p) {

		// Throws out of the constructor when no manager was supplied.
		if (this.cixmlMgr == null) {
			throw new IllegalArgumentException(rbh.getText("missing_mgr"));
		}

		// A default connection is created first and is replaced when the lookup succeeds.
		this.chkConnInfo();

		if (p.getValue() != null) {
			try {
				this.connInfo = this.cixmlMgr.getByAlias(p.getValue().trim());
				this.connInfo.setTemporary(true);
			} catch (NullPointerException e) {
				this.showHelpInfo(p, rbh.getMsg("invalid_alias", p.getValue()));
				this.connInfo = null;
			} catch (Exception e) {
				this.showHelpInfo(p, rbh.getMsg("invalid_alias", p.getValue()));
				this.connInfo = null;
			}
		}

		// Set regardless of the outcome, so later connection switches are ignored even after a
		// failed lookup.
		this.haveAlias = true;

	}

	/**
	 * Returns a ConnectionInfo object based on the values parsed.
	 * 
	 * @return The newly created ConnectionInfo object. Will be null if no parameters were passed in on the command line.
	 */
	public ConnectionInfo getConnectionInfo() {
		return this.connInfo;
	}

	/**
	 * If connInfo is null, creates connInfo by default mode is direct connect.
	 */
	private void chkConnInfo() {
		// Creates a connection with connect option 4 only, leaving mode and alias for later
		// switches to set.
		if (this.connInfo == null) {
			// Just default stuff here, notice we don't set the
			// system alias, or mode ...

			this.connInfo = new ConnectionInfo();
			this.connInfo.setConnectOption(4);

		}
	}

	public boolean isUseDetailLevel() {
		return this.useDetailLevel;
	}

	public boolean isUseSimpleLevel() {
		return this.useSimpleLevel;
	}
}
