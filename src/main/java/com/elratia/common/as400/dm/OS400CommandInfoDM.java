/*
 * Declares a manager for command-related calls. It covers command info, help text, validation of a
 * command string, message fetching, a character map and a prompt-control call.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Properties;

public interface OS400CommandInfoDM extends IAbstractManager {

	public static final String NAME = "COMMON.OS400CommandInfoDM";

	public String getCommandInfo(UserIdentity userIntf, String commandName, String forLanguage, String forActGrpDftExc) throws ResourceUnavailableException;

	/**
	 * Returns the messages as Properties, a string-to-string map, and takes both a single error
	 * message and an array of them.
	 */
	public Properties fetchMessages(UserIdentity userIntf, String msgfilObj, String errormsg, String[] errormsgs) throws ResourceUnavailableException;

	public String getCommandHelp(UserIdentity userIntf, String commandValuePlusQual) throws ResourceUnavailableException;

	public Object validateCommandString(UserIdentity uintf, String commandValuePlusQual) throws ResourceUnavailableException;

	/**
	 * Unlike the other methods, getCharMap and callPromptControl take no UserIdentity.
	 */
	public char[] getCharMap() throws ResourceUnavailableException;

	public String callPromptControl(String file, String xml, String lang, String designedCMD, String designedLIB) throws ResourceUnavailableException;

}
