package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandCallSecurityException;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.as400.util.QUSRJOBI_API;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.data.PcmlException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Reads command definitions, message texts, the server's character map and command checks, and
 * calls prompt-control programs on IBM i, each on a borrowed pool connection.
 */
public class OS400CommandInfoPCML extends AbstractProgramCallManager implements OS400CommandInfoDM {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400CommandInfoPCML.class);

	private static final Logger logger = Logger.getLogger(OS400CommandInfoPCML.class);

	/**
	 * Closing tag of the XML returned by QCDRCMDD; getCommandInfo inserts its extra elements just
	 * before it.
	 */
	private static final String END_XML = "</QcdCLCmd>";

	// A system object name: up to 10 characters, not starting with a digit or underscore
	private static final Pattern OBJECT_NAME = Pattern.compile("[A-Za-z$#@][A-Za-z0-9$#@_.]{0,9}");

	// Every possible byte value, used to map the server's bytes to java chars
	private static final byte[] LOWER_CODE_PAGE = new byte[256];

	static
	{
		for (int i = 0; i < LOWER_CODE_PAGE.length; i++) {
			// Holds byte values 0 to 255 in order; values above 127 wrap to negatives, so
			// (byte)200 is -56.
			LOWER_CODE_PAGE[i] = (byte)i;
		}
	}

	public OS400CommandInfoPCML(String poolName) throws PcmlException
	{
		// Loads the named PCML document; a PcmlException from it stops this manager from being
		// built.
		super("com.elratia.common.as400.access.commandprompter", poolName);

		setName("COMMON.OS400CommandInfoDM");
	}

	@Override
	public String getCommandInfo(UserIdentity identity, String aspGroupName, String commandName, String commandLibrary)
			throws ResourceUnavailableException
	{
		String data = null;
		// Borrowed before the ASP group is set, so every exit below must release it.
		WrappedAS400 as400 = borrowConnection(identity);
		QUSRJOBI_Job currentJob = null;
		// ASP group is set.
		if (aspGroupName != null)
		{
			// "*SYSBAS" is sent as *NONE; any other value goes into SETASPGRP as given.
			String aspGroup = aspGroupName;
			if (aspGroupName.equals("*SYSBAS"))
			{
				aspGroup = "*NONE";
			}

			// Run the QUSRJOBI_API to get information about the current job.
			QUSRJOBI_API aspApi = new QUSRJOBI_API(as400);
			// The job's current ASP group is read first so it can be set back after the call.
			currentJob = aspApi.runAPI();

			// Build the commandcall object
			CommandCall cc = new CommandCall(as400);

			String cmd = "SETASPGRP ASPGRP(" + aspGroup + ")";

			try
			{
				runCommand(cmd, cc);
			}
			catch (Exception ex)
			{
				releaseConnection(as400);
				throw new ResourceUnavailableException("Unable to switch to ASP group " + aspGroup, ex);
			}
		}
		try
		{
			// The pcml object is shared, so calls on it are synchronized.
			synchronized (pcml)
			{
				// The shared pcml holds one system at a time, so the system is set inside the lock
				// on every call.
				pcml.setSystem(as400);
				pcml.setPath("QCDRCMDD", "/QSYS.lib/QCDRCMDD.pgm");
				// A null command or library name fails here and surfaces as "Unable to retrieve
				// command info".
				pcml.setValue("QCDRCMDD.Command.Name", commandName.toUpperCase());
				pcml.setValue("QCDRCMDD.Command.Library", commandLibrary.toUpperCase());
				doCall("QCDRCMDD");

				byte[] bytes = (byte[])pcml.getValue("QCDRCMDD.Receiver.Data"); // The receiver data is UTF-8 encoded
				data = new String(bytes, "UTF-8");
				// trim also drops trailing nulls and blanks from the receiver, so that
				// endsWith(END_XML) below can match.
				data = data.trim();
			}
		}
		catch (Exception ex)
		{
			releaseConnection(as400);

			// Determine why this failed and create an exception.
			String message = ex.getMessage();
			// CPF9801 in the message means the command object was not found.
			if (message != null && message.indexOf("CPF9801") > -1)
			{
				throw new ResourceUnavailableException("The command " + commandLibrary + "/" + commandName + " was not found.", ex);
			}
			else
			{
				// Passed through unchanged so it is not wrapped twice.
				if (ex instanceof ResourceUnavailableException)
					throw (ResourceUnavailableException)ex;
				throw new ResourceUnavailableException("Unable to retrieve command info: " + commandLibrary + "/" + commandName, ex);
			}
		}

		// This will occur if an ASP GROUP was set.
		if (currentJob != null)
		{
			// A failed switch back is only logged. Disconnecting all services drops the job that
			// still has the other ASP group, so later use of this connection starts a new job.
			String cmd = "SETASPGRP ASPGRP(" + currentJob.getAspGroup() + ")";
			CommandCall cc = new CommandCall(as400);

			try
			{
				runCommand(cmd, cc);
			}
			catch (Exception ex)
			{
				logger.debug("Unable to switch back to ASP " + currentJob.getAspGroup());
				as400.disconnectAllServices();
			}
		}

		// Without the closing tag the data is returned unchanged. With it, "...</QcdCLCmd>"
		// becomes "...<Extra name="dateFormat" value="MDY"/><Extra name="dateSeparator"
		// value="/"/><Extra name="timeSeparator" value=":"/></QcdCLCmd>" for those system values.
		if (data.endsWith(END_XML))
		{
			// Append the system date and time formatting info to the XML returned by the API.

			try
			{
				StringBuffer sb = new StringBuffer(data);
				sb.delete(sb.length() - END_XML.length(), sb.length()); // Strip off the end and add the extra data

				// Get the information from the system value that we'll need
				SystemValue systemValue = new SystemValue(as400, "QDATFMT");
				String dateFormat = (String)systemValue.getValue();

				sb.append("<Extra name=\"dateFormat\" value=\"" + dateFormat + "\"/>");

				systemValue = new SystemValue(as400, "QDATSEP");
				String dateSeparator = (String)systemValue.getValue();

				sb.append("<Extra name=\"dateSeparator\" value=\"" + dateSeparator + "\"/>");

				systemValue = new SystemValue(as400, "QTIMSEP");
				String timeSeparator = (String)systemValue.getValue();

				sb.append("<Extra name=\"timeSeparator\" value=\"" + timeSeparator + "\"/>");

				sb.append(END_XML);

				data = sb.toString();
			}
			catch (Exception ex)
			{
				throw new ResourceUnavailableException("Unable to retrieve system data/time formatting info.", ex);
			}
		}

		releaseConnection(as400);

		return data;
	}


	@Override
	public Properties fetchMessages(UserIdentity identity, String library, String file, String[] array) throws ResourceUnavailableException
	{
		// A null array is rejected before a connection is borrowed.
		ValidationHelper.checkForNull("Key array", array);

		Properties props = new Properties();
		WrappedAS400 as400 = borrowConnection(identity);
		MessageFile systemMessageFile = null;
		MessageFile otherMessageFile = null;
		// Holds the path being opened, so the error below names the file that failed.
		String path = "/QSYS.LIB/QCPFMSG.MSGF";

		try
		{
			systemMessageFile = new MessageFile(as400, path);

			// Now let's try the other message file that was passed in
			if (file != null)
			{
				StringBuffer sb = new StringBuffer("/QSYS.LIB/");

				// Library "mylib" and file "usrmsg" give "/QSYS.LIB/MYLIB.LIB/USRMSG.MSGF"; a null
				// library or QSYS gives "/QSYS.LIB/USRMSG.MSGF".
				if (library != null && !"QSYS".equalsIgnoreCase(library))
				{
					// Files in QSYS need no library part in the path
					sb.append(library.toUpperCase());
					sb.append(".LIB/");
				}

				sb.append(file.toUpperCase());
				sb.append(".MSGF");

				path = sb.toString();

				otherMessageFile = new MessageFile(as400, path);
			}
		}
		catch (Exception ex)
		{
			releaseConnection(as400);
			throw new ResourceUnavailableException("Unable to open Message File " + path, ex);
		}

		// Names the key being read when a lookup fails unexpectedly.
		String lastMessageKey = null;

		try
		{
			for (int i = 0; i < array.length; i++)
			{
				lastMessageKey = array[i];
				String text = null;

				// First try the message file that was passed in, then QCPFMSG
				if (otherMessageFile != null)
				{
					try
					{
						AS400Message amg = otherMessageFile.getMessage(array[i]);

						// Texts are stored as "ID: text"; a missing message or file falls through
						// to the next source.
						if (amg != null)
							text = lastMessageKey + ": " + amg.getText();
					}
					catch (ObjectDoesNotExistException ex)
					{
						// Continue on and try the other message
					}
					catch (AS400Exception ex)
					{
						// Continue on and try the other message
					}
				}

				if (text == null)
				{
					// Let's check the system message file
					try
					{
						AS400Message amg = systemMessageFile.getMessage(array[i]);

						if (amg != null)
							text = lastMessageKey + ": " + amg.getText();
					}
					catch (ObjectDoesNotExistException ex)
					{
						// Fall back to the default text
					}
					catch (AS400Exception ex)
					{
						// Fall back to the default text
					}
				}

				// Neither file had the message, giving text such as "Text not available for
				// message ABC0001 in QCPFMSG or MYLIB/USRMSG".
				if (text == null)
				{
					StringBuffer sb = new StringBuffer();
					sb.append("Text not available for message ");
					sb.append(array[i]);
					sb.append(" in QCPFMSG");

					if (file != null && !file.equalsIgnoreCase("QCPFMSG"))
					{
						sb.append(" or ");

						if (library != null)
						{
							sb.append(library.toUpperCase());
							sb.append("/");
						}

						sb.append(file.toUpperCase());
					}

					text = sb.toString();
				}

				// A key repeated in the array is read again and stored once.
				props.setProperty(array[i], text);
			}
		}
		catch (Exception ex)
		{
			throw new ResourceUnavailableException("Unable to retrieve message ID " + lastMessageKey, ex);
		}
		finally
		{
			releaseConnection(as400);
		}

		return props;
	}

	@Override
	public char[] getCharMap() throws ResourceUnavailableException
	{
		WrappedAS400 as400 = borrowConnection();

		try
		{
			// Converts all 256 byte values with the connection's CCSID; char i of the result is
			// what byte i decodes to.
			String s = CharConverter.byteArrayToString(as400, LOWER_CODE_PAGE);
			final char[] array = new char[s.length()];
			s.getChars(0, s.length(), array, 0);

			return array;
		}
		catch (Exception ex)
		{
			throw new ResourceUnavailableException("Unable to get the character set from the server. ", ex);
		}
		finally
		{
			try
			{
				as400.close(); // Close the connection instead of returning it to the pool.
			}
			catch (Exception do_not_care)
			{}
		}
	}


	@Override
	public String getCommandHelp(UserIdentity identity, String commandName) throws ResourceUnavailableException {
		throw new ResourceUnavailableException("Not yet implemented.", null);
	}

	@Override
	public Object validateCommandString(UserIdentity identity, String commandString) throws ResourceUnavailableException
	{
		CommandExecutionResponse result = null;
		WrappedAS400 as400;

		// A null identity uses the pool's default connection.
		if (identity != null)
		{
			as400 = borrowConnection(identity);
		}

		else
		{
			as400 = borrowConnection();
		}

		//make sure single quote in command string is valid
		String formattedCommand = commandString.replaceAll("'", "''");

		// Set up NumberFormat object
		NumberFormat format = new DecimalFormat("##########");
		format.setMinimumIntegerDigits(10);

		// We have to get the length of the commandString
		int length = commandString.length();
		// The length is taken before quotes are doubled, since CL turns each doubled quote back
		// into one. It is sent as a packed decimal (15,5) hex literal: ten digits, then five zero
		// decimals and the sign F.
		String numberString = "' x'" + format.format(length) + "00000F')";

		// DSPLIB, 6 characters long, gives "call qcmdchk parm('DSPLIB' x'000000000600000F')".
		String cmd = "call qcmdchk parm('" + formattedCommand + numberString;
		try
		{
			result = runCommand(cmd, as400);

			if (!result.isSuccessful())
			{
				CommandExecutionMessage[] m = result.getMessages();
				// The last message's text becomes the error.
				throw new ResourceUnavailableException(m[m.length -1].getText());
			}
		}
		catch (CommandCallSecurityException e) {
			throw new ResourceUnavailableException(rbh.getMsg("user_not_authorized", commandString), e);
		}
		catch (CommandCallException e) {
			throw new ResourceUnavailableException("CommandCallException", e);
		}
		finally {
			releaseConnection(as400);
		}

		return result;
	}

	@Override
	public String callPromptControl(String programLibrary, String programName, String commandName, String parameterName, String parameterValue)
			throws ResourceUnavailableException
	{
		// Validate parms.
		ValidationHelper.checkForNullAndBlank("Program name", programName);
		// Names are upper-cased; a null or blank name is rejected before any connection is
		// borrowed.
		String wProgramName = programName.toUpperCase();
		ValidationHelper.checkForNullAndBlank("Command name", commandName);
		String wCommandName = commandName.toUpperCase();
		ValidationHelper.checkForNullAndBlank("Parameter name", parameterName);
		String wParameterName = parameterName.toUpperCase();

		// Check if the program name passed to us ends in .pgm, if not, add it.
		if(!wProgramName.endsWith(".PGM"))
		{	wProgramName += ".PGM";
		}

		// Get the library and see if it ends with .lib, if not... you get the idea.
		String wProgramLibrary = null;
		// Library "mylib" and program "prmctl" give "/QSYS.LIB/MYLIB.LIB/PRMCTL.PGM"; a null,
		// empty or QSYS library gives "/QSYS.LIB/PRMCTL.PGM".
		if (programLibrary == null || programLibrary.length() == 0)
			wProgramLibrary = "QSYS.LIB";
		else
			wProgramLibrary = programLibrary.toUpperCase();
		if (!wProgramLibrary.endsWith(".LIB"))
		{	wProgramLibrary += ".LIB";
		}

		// Get the parameter value.
		String wParameterValue = null;
		if (parameterValue == null)
		{
			wParameterValue = "";
		}
		else
		{
			wParameterValue = parameterValue;
		}

		String programPath = null;
		// Set the path, if it's not started with QSYS.LIB, then we add it.
		if (wProgramLibrary.startsWith("QSYS.LIB"))
			programPath = "/" + wProgramLibrary + "/" + wProgramName;
		else
			programPath = "/QSYS.LIB/" + wProgramLibrary + "/" + wProgramName;

		// Only a name matching OBJECT_NAME reaches the ADDLIBLE and RMVLIBLE command strings; QSYS
		// is exempt because it is never added.
		if ((null != programLibrary) && (programLibrary.length() > 0) && (!programLibrary.equals("QSYS"))
				&& !OBJECT_NAME.matcher(programLibrary).matches())
		{
			throw new ResourceUnavailableException("The library name is not valid: " + programLibrary);
		}

		// Initialize the initial response string variable.
		String data = null;
		String sbmCmd = null;

		// Borrow the connection
		WrappedAS400 as400 = borrowConnection();

		CommandCall cmd = new CommandCall(as400);
		// Set to '1' once ADDLIBLE succeeds; only then is the library removed again and the
		// connection kept for the call.
		char wLibraryAdded = '0';

		if ((null != programLibrary) && (programLibrary.length() > 0) && (!programLibrary.equals("QSYS")))
		{
			// The library goes first in the job's library list for the call and is removed in the
			// finally below.
			sbmCmd = "ADDLIBLE LIB(" + programLibrary + ") POSITION(*FIRST)";
			try {
				executeCmd(sbmCmd, cmd);
				wLibraryAdded = '1';
			}
			catch (Exception ex)
			{
				String errorText = "Error adding library name to library list.";
				logger.debug(errorText, ex);
				throw new ResourceUnavailableException(errorText, ex);
			}
			finally
			{
				// This runs after success too. An escape message in the list undoes the add,
				// releases the connection and throws; an exception thrown here replaces the one
				// from the catch.
				String messageString="";
				AS400Message[] messageList = cmd.getMessageList();
				for(int i=0;i<messageList.length;++i)
				{
					AS400Message message = messageList[i];
					messageString += message.getText()+"\n";
					if(message.getType()==AS400Message.ESCAPE)
					{
						if (wLibraryAdded == '1')
						{
							try {
								executeCmd("RMVLIBLE LIB(" + programLibrary + ")", cmd);
							}
							catch (Exception rex)
							{
								logger.debug("Error removing library name from library list.", rex);
							}
						}
						releaseConnection(as400);
						throw new ResourceUnavailableException(messageString);
					}
				}
				// When ADDLIBLE failed, the connection is released here before the catch's
				// exception propagates.
				if (wLibraryAdded != '1')
				{
					releaseConnection(as400);
				}
			}
		}

		try
		{
			// Declare objects we will use.
			ProgramCall call = new ProgramCall(as400);
			ProgramParameter[] parameterArray = new ProgramParameter[3];

			// Parm 1 = Cmd name + Parm Name
			// Length: 10 is CHAR(10), 10 is CHAR(10)
			byte[] param1 = new byte[20];
			// Each name becomes exactly 10 blank-padded bytes in the connection's CCSID: the
			// command name at bytes 0-9, the parameter name at 10-19.
			AS400Text text10 = new AS400Text(10);
			byte[] tempParam = text10.toBytes(wCommandName);
			System.arraycopy(tempParam, 0, param1, 0, tempParam.length);
			tempParam = text10.toBytes(wParameterName);
			System.arraycopy(tempParam, 0, param1, 10, tempParam.length);
			parameterArray[0] = new ProgramParameter(param1);

			// Parm 2 = Parm Value
			AS400Text text20 = new AS400Text(20);
			// 20 bytes; a null value is sent as 20 blanks.
			parameterArray[1] = new ProgramParameter(text20.toBytes(wParameterValue));

			// Parm 3 = Result
			// Length=32 = CHAR(32)
			parameterArray[2] = new ProgramParameter(32);

			// Set the program to call
			call.setProgram(programPath, parameterArray); // Call the program and get the results
			// The third parameter is a 32-byte output the program fills.
			AbstractAS400Manager.runProgram(call);

			// Convert the result.
			AS400Text text32 = new AS400Text(32);
			data = (String) text32.toObject(parameterArray[2].getOutputData());
		}
		catch (Exception ex)
		{
			if (ex instanceof ResourceUnavailableException)
				throw (ResourceUnavailableException)ex;
			throw new ResourceUnavailableException("Unable to call the prompt control program " + programPath, ex);
		}
		finally
		{
			// Remove the library we added, and release the connection
			if ((wLibraryAdded == '1') && (null != programLibrary) && (programLibrary.length() > 0) && (!programLibrary.equals("QSYS")))
			{
				// The library is removed only if this call added it.
				sbmCmd = "RMVLIBLE LIB(" + programLibrary + ")";

				try {
					executeCmd(sbmCmd, cmd);
				}
				catch (Exception ex)
				{
					String errorText = "Error removing library name from library list.";
					logger.debug(errorText, ex);
					throw new ResourceUnavailableException(errorText, ex);
				}
				finally
				{
					String messageString="";
					AS400Message[] messageList = cmd.getMessageList();
					for(int i=0;i<messageList.length;++i)
					{
						AS400Message message = messageList[i];
						messageString += message.getText()+"\n";
						if(message.getType()==AS400Message.ESCAPE)
						{
							throw new ResourceUnavailableException(messageString);
						}
					}
				}
			}

			releaseConnection(as400);
		}

		return data;
	}

	/**
	 * Runs a CL command and reports the messages if it fails.
	 *
	 * @param sbmCmd the command to run
	 * @param cmd the command call used to run it
	 * @throws Exception if the command fails with an escape or inquiry message
	 */
	private void executeCmd(String sbmCmd, CommandCall cmd) throws Exception
	{
		// Returns without an exception when the command succeeds.
		boolean isOK = cmd.run(sbmCmd);
		boolean failed = false;
		boolean report = false;

		if (!isOK)
		{
			StringBuffer sb = new StringBuffer();
			AS400Message[] msgs = cmd.getMessageList();

			for (int x = 0; x < msgs.length; x++)
			{
				report = true;

				// Only escape, unhandled escape or inquiry messages make the call fail. Otherwise
				// the messages are only logged, and a failure with no messages passes silently.
				if (msgs[x].getType() == AS400Message.ESCAPE_NOT_HANDLED ||
					msgs[x].getType() == AS400Message.ESCAPE ||
					msgs[x].getType() == AS400Message.INQUIRY)
				{
					failed = true;
				}

				// Each line reads "    (0) <ID> - <text>", numbered from 0.
				sb.append("    (" + Integer.toString(x) + ") " + msgs[x].getID() + " - " + msgs[x].getText() + "\n");
			}

			if (report)
			{
				String msg = sbmCmd.toString() + " failed.\n" + sb.toString();

				if (failed)
					throw new ResourceUnavailableException(msg);
				else
					logger.error(msg);
			}
		}
	}
}
