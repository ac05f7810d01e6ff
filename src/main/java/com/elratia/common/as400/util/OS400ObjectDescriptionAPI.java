/*
 * Retrieves one object's description by calling the QUSROBJD program and returns it as an
 * OS400ObjectDescription. runAPI gets the parameters from OS400ObjectDescriptionParameters and
 * passes them to callQUSROBJD. That method runs the program, turns a failed run into an
 * AS400Exception, and hands the first parameter's output bytes to processDescription.
 * processDescription decodes fixed offsets into the returned object. Every failure reaches the
 * caller of runAPI as a RuntimeException.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

/**
 * This is the class that actually handles the API call to QUSROBJD.
 */
public class OS400ObjectDescriptionAPI {
    private static final Logger logger = Logger.getLogger(OS400ObjectDescriptionAPI.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectDescriptionAPI.class);

    private AS400 as400;
    /**
     * Captured at construction and used by processDescription to decode text, so the system's
     * CCSID is read only once.
     */
    private final int ccsid;

    public OS400ObjectDescriptionAPI(AS400 system) {
        if (system == null) {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        as400 = system;
        ccsid = as400.getCcsid();
    }

    /**
     * A null obj is rejected before any parameters are built. The AS400Exception thrown for a
     * failed run is caught here and rethrown unchecked, so callers never see a checked exception.
     */
    public OS400ObjectDescription runAPI(OS400Object obj) {
        String errorText;

        if (obj == null) {
            throw new NullPointerException(rbh.getText("object_list_filter_is_null"));
        }

        OS400ObjectDescriptionParameters parmBuilder = new OS400ObjectDescriptionParameters(as400);
        ProgramParameter[] parms = parmBuilder.getParms(obj);

        try {
            return (callQUSROBJD(parms));
        } catch (AS400Exception ex) {
            // Example: a message with ID X and text T gives the error text "(X) T", which is
            // logged and used as the RuntimeException message with the original exception as its
            // cause.
            errorText = "(" + ex.getAS400Message().getID() + ") " + ex.getAS400Message().getText();
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }
    }

    /**
     * There are two failure paths. If run itself throws, a RuntimeException with a generic text is
     * thrown at once. If run returns false, every returned message is logged and an AS400Exception
     * is thrown for runAPI to translate.
     */
    private OS400ObjectDescription callQUSROBJD(ProgramParameter[] parms) throws AS400Exception {
        AS400Message[] messages;
        ProgramCall pc = new ProgramCall(as400, "/QSYS.LIB/QUSROBJD.PGM", parms);
        boolean success = false;
        String errorText;

        try {
            success = pc.run();
        } catch (Exception ex) {
            errorText = rbh.getText("error_retrieving_object_description");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        if (!success) {
            logger.debug("QUSROBJD call failed.");

            messages = pc.getMessageList();
            for (int i = 0; i < messages.length; i++) {
                logger.debug(" ** " + messages[i].getID() + " ** " + messages[i].getText());
            }

            throw new AS400Exception(messages);
        }

        // The decoded data is read from parameter index 0, so the parameter builder must keep the
        // output buffer in that slot.
        byte[] apiData = parms[0].getOutputData();

        OS400ObjectDescription fullObject = processDescription(as400, apiData);

        return fullObject;
    }

    private OS400ObjectDescription processDescription(AS400 system, byte[] data) {
        OS400ObjectDescription fullObject = new OS400ObjectDescription();
        CharConverter converter;
        String errorText;
        String wrkStr;
        int wrkInt;

        // A new converter is built on each call, using the stored CCSID together with the system.
        try {
            converter = new CharConverter(ccsid, system);
        } catch (Exception ex) {
            errorText = rbh.getText("character_converter_error");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        // Extract the key information fields at their offsets.
        wrkStr = converter.byteArrayToString(data, 8, 10).trim();
        // Each text field is decoded from its fixed width and trimmed, so padding blanks do not
        // reach the description object.
        fullObject.setObject(wrkStr);

        wrkStr = converter.byteArrayToString(data, 18, 10).trim();
        fullObject.setLibrary(wrkStr);

        wrkStr = converter.byteArrayToString(data, 28, 10).trim();
        fullObject.setType(wrkStr);

        // Bytes 38 to 47 are skipped. The ASP number is a big-endian int at 48, followed by the
        // owner at 52.
        wrkInt = BinaryConverter.byteArrayToInt(data, 48);
        fullObject.setAsp(wrkInt);

        wrkStr = converter.byteArrayToString(data, 52, 10).trim();
        fullObject.setOwner(wrkStr);

        wrkStr = converter.byteArrayToString(data, 64, 13).trim();
        fullObject.setCreateDate(wrkStr);

        wrkStr = converter.byteArrayToString(data, 77, 13).trim();
        fullObject.setChangeDate(wrkStr);

        wrkStr = converter.byteArrayToString(data, 90, 10).trim();
        fullObject.setAttribute(wrkStr);

        wrkStr = converter.byteArrayToString(data, 100, 50).trim();
        fullObject.setText(wrkStr);

        wrkStr = converter.byteArrayToString(data, 193, 13).trim();
        fullObject.setSaveDate(wrkStr);

        wrkStr = converter.byteArrayToString(data, 206, 13).trim();
        fullObject.setRestoreDate(wrkStr);

        wrkStr = converter.byteArrayToString(data, 219, 10).trim();
        fullObject.setCreatedByUser(wrkStr);

        wrkStr = converter.byteArrayToString(data, 229, 8).trim();
        fullObject.setCreatedOnSystem(wrkStr);

        // The last-used date is read as 7 characters, unlike the 13-character dates above; bytes
        // 467 and 480 to 492 are not read.
        wrkStr = converter.byteArrayToString(data, 460, 7).trim();
        fullObject.setLastUsedDate(wrkStr);

        wrkInt = BinaryConverter.byteArrayToInt(data, 468);
        fullObject.setDaysUsed(wrkInt);

        wrkInt = BinaryConverter.byteArrayToInt(data, 472);
        fullObject.setSizeUnits(wrkInt);

        wrkInt = BinaryConverter.byteArrayToInt(data, 476);
        fullObject.setSizeMultiplier(wrkInt);

        wrkStr = converter.byteArrayToString(data, 493, 1).trim();
        // Only the exact character "1" counts as overflowed; a blank or any other value gives
        // false.
        boolean overflowed = wrkStr.equals("1");
        fullObject.setAspOverflowed(overflowed);

        wrkInt = BinaryConverter.byteArrayToInt(data, 564);
        fullObject.setSaveSizeUnits(wrkInt);

        wrkInt = BinaryConverter.byteArrayToInt(data, 568);
        fullObject.setSaveSizeMultiplier(wrkInt);

        // Example: a 572-byte buffer ends just before offset 572, so the library ASP is set to 0
        // and both device names to "". Any longer buffer is read at 572, 576 and 586 instead.
        if (data.length <= 572) {
            fullObject.setLibraryASP(0);
            fullObject.setAspDevice("");
            fullObject.setLibraryASPDevice("");
        } else {
            wrkInt = BinaryConverter.byteArrayToInt(data, 572);
            fullObject.setLibraryASP(wrkInt);

            wrkStr = converter.byteArrayToString(data, 576, 10).trim();
            fullObject.setAspDevice(wrkStr);

            wrkStr = converter.byteArrayToString(data, 586, 10).trim();
            fullObject.setLibraryASPDevice(wrkStr);
        }

        return fullObject;
    }
}
