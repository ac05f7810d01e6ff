package com.elratia.common.as400.console;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.console.ConsoleProgramCallDM;
import com.elratia.common.core.console.MessageCenterMessage;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class ConsoleProgramCallPCML extends AbstractProgramCallManager implements ConsoleProgramCallDM {

    private static final Logger logger = Logger.getLogger(ConsoleProgramCallPCML.class);

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private InstalledProductsDM installedProductsDM = null;

    /**
     * Main constructor.
     * @param nameOfPool String Name of the resource pool
     * @param appLibrary String Name of the applications library
     * @param installedProductsDM InstalledProductsDM The installed products data manager
     * @throws PcmlException if the PCML document cannot be loaded
     */
    public ConsoleProgramCallPCML(String nameOfPool, String appLibrary, InstalledProductsDM installedProductsDM)
            throws PcmlException {
        super("com.elratia.common.as400.console.ConsoleProgramCall", nameOfPool, appLibrary);
        setName("COMMON.ConsoleProgramCall");
        this.installedProductsDM = installedProductsDM;
    }

    /**
     * Retrieves the current date and time stamp from the system.
     * @return String Current date and time
     */
    @SuppressWarnings("JavaDoc")
    public String getDateTimeStamp() throws ResourceUnavailableException {

        final WrappedAS400 as400 = borrowConnection();

        String s;
        try {

            // The document is shared by every caller of this manager, so system, path, call and
            // read must happen under one lock or another thread could overwrite the inputs or
            // outputs mid-call.
            synchronized (pcml) {
                pcml.setSystem(as400);
                pcml.setPath("QWCCVTDT", "/QSYS.lib/QWCCVTDT.pgm");

                doCall("QWCCVTDT");

                String data = (String) pcml.getValue("QWCCVTDT.CURDTS");

                data = data.trim();

                s = data;
            }
        }
        catch (Exception ex) {
            // Resource errors from the call are passed through unchanged; anything else, such as a
            // PCML failure, is wrapped so callers see one exception type.
            if (ex instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException) ex;
            }
            else {
                throw new ResourceUnavailableException("Unable to retrieve CURDTS", ex);
            }
        }
        finally {
            // The connection is returned whether or not the call succeeded.
            releaseConnection(as400);
        }

        return s;
    }

    /**
     * Sends a message to the console message center
     * @param consoleMsg MessageCenterMessage Message to send
     * @return String - CL command executed
     */
    public String sendMessageToMessageCenter(MessageCenterMessage consoleMsg) throws
            ResourceUnavailableException {

        // The command is built before a connection is borrowed, so a failure here never holds a
        // connection.
        final String command = consoleMsg.buildSndMsgCommand();

        final WrappedAS400 as400 = borrowConnection();

        try {
            try {
                logger.trace("SENDMC Command: " + command);

                final CommandExecutionResponse cer = runCommand(command, as400);

                if (!cer.isSuccessful()) {
                    //noinspection StringConcatenationMissingWhitespace
                    final String errMsg = "An error occurred sending the Console Message.\n" +
                                          cer.getMessageString(1);

                    throw new ResourceUnavailableException(errMsg);
                }
            } catch (Exception ccex) {
                logger.debug("An error occurred sending the Console message: " + command, ccex);

                throw new ResourceUnavailableException("An error occurred sending the Console message.", ccex);
            }
        } finally {
            // Unlike getDateTimeStamp, this release passes true; the connection goes back even
            // when the command failed.
            releaseConnection(as400, true);
        }

        // The executed CL text is returned so the caller can record what was sent.
        return command;
    }
}
