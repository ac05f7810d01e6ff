/*
 * Lists objects matching a filter by opening a list with QGYOLOBJ, reading it in segments of up to
 * 100 records with QGYGTLE, and closing it with QGYCLST. runAPI validates the filter and may
 * switch the job's ASP group first, then restores the previous group in its finally block.
 * callQGYOLOBJ drives the open, read and close sequence. getOpenListInfo parses each list
 * information block into an OS400ObjectListInformation, which carries the request handle between
 * calls, and processRecord decodes each fixed-length record into an OS400Object.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.access.AbstractAS400Manager;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class OS400ObjectListAPI {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(
            OS400ObjectListAPI.class);

    private final static Logger logger = Logger.getLogger(
            OS400ObjectListAPI.class);

    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private AS400 as400;
    private final int ccsid;

    public static final int SO_SELECT = 0;
    public static final int SO_OMIT = 1;

    /**
     * Keys of the optional fields in each record; setFinderObjectField maps these to OS400Object
     * setters and only logs any other key.
     */
    public static final int FLD_ATTR = 202;
    public static final int FLD_TEXT = 203;
    public static final int FLD_ASP = 301;
    public static final int FLD_ASPDEV = 605;

    public OS400ObjectListAPI(AS400 system) {
        if (system == null) {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }
        as400 = system;
        ccsid = as400.getCcsid();
    }

    public OS400Object[] runAPI(OS400ObjectListFilter filter) {
        if (filter == null) {
            throw new NullPointerException(
                    rbh.getText("object_list_filter_is_null"));
        }

        // A filter with *ALL for library, object and type at once is rejected before any call to
        // the system.
        if (filter.getLibrary().equals("*ALL")
                && filter.getObject().equals("*ALL")
                && filter.getType().equals("*ALL")) {
            throw new IllegalArgumentException(rbh.getText(
                    "library_object_and_type_filter_value_cannot_all_be_all"));
        }

        OS400ObjectListParameters parmBuilder = new OS400ObjectListParameters(
                as400);
        ProgramParameter[] parms = parmBuilder.getParms(filter);

        // Set only after SETASPGRP succeeds, so the finally block restores a group only when this
        // call changed it.
        boolean aspGroupWasSet = false;

        QUSRJOBI_Job currentJob = null;

        try {
            try {
                // The current job's attributes are read before switching, so its existing ASP
                // group can be put back afterwards.
                if (filter.getASPFilterType().equals("*ASPGRP")
                        && filter.isIncludeSysbas()) {

                    QUSRJOBI_API jobAPI = new QUSRJOBI_API(as400);
                    currentJob = jobAPI.runAPI();

                    CommandCall cc = new CommandCall(as400);
                    String cmd = "SETASPGRP ASPGRP("
                            + filter.getASPFilterDevice() + ")";
                    AbstractAS400Manager.runCommand(cmd, cc);
                    aspGroupWasSet = true;
                }
            } catch (Exception ex) {
                // Any failure in saving or setting the group is logged and swallowed; the list is
                // still opened under whatever group the job has.
                logger.debug("Error setting ASP Group.", ex);
            }

            return callQGYOLOBJ(parms);
        } catch (AS400Exception ex) {
            // Only AS400Exception from a failed program call is wrapped here; RuntimeExceptions
            // from callQGYOLOBJ pass through unchanged.
            String errorText = rbh.getText("object_list_failed");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        } finally {
            // The reset runs only when this call set a group and the job had a non-empty one
            // before; a failed reset is logged, not thrown, so it never replaces the result or the
            // original exception.
            if (aspGroupWasSet && currentJob != null
                    && currentJob.getAspGroup().length() > 0) {
                String cmd = "SETASPGRP ASPGRP(" + currentJob.getAspGroup()
                        + ")";
                try {
                    CommandCall cc = new CommandCall(as400);
                    AbstractAS400Manager.runCommand(cmd, cc);
                } catch (Exception ex) {
                    logger.debug("Error resetting ASP Group: " + cmd, ex);
                }
            }
        }
    }

    private OS400Object[] callQGYOLOBJ(ProgramParameter[] parms)
            throws AS400Exception {
        ArrayList<OS400Object> os400Objects = new ArrayList<OS400Object>();
        OS400Object[] objects = new OS400Object[] {};

        // Make the program call.
        ProgramCall pc = new ProgramCall(as400, "/QSYS.LIB/QGY.LIB/QGYOLOBJ.PGM", parms);

        boolean success = false;

        try {
            // Run the program.
            success = pc.run();
        } catch (Exception ex) {
            String errorText = rbh.getText("error_opening_object_list");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        // Check for errors
        if (success == false) {
            // A false result from run() means the program reported errors; its messages are logged
            // and carried in the AS400Exception that runAPI wraps.
            logger.debug("QGYOLOBJ call failed.");

            // Show the messages
            AS400Message[] messages = pc.getMessageList();
            for (int i = 0; i < messages.length; ++i) {
                logger.debug(" ** " + messages[i].getID() + " ** "
                        + messages[i].getText());
            }
            throw new AS400Exception(messages);
        }

        // Index 2 is read as list information and index 0 as receiver data, so these positions
        // must match the array built by OS400ObjectListParameters.
        OS400ObjectListInformation oli = getOpenListInfo(as400, parms[2].getOutputData(), parms[0].getOutputData());

        // An empty list still has a handle, so it is closed before the empty array is returned.
        if (oli.getTotalRecords() < 1) {
            closeIt(as400, oli);
            return objects;
        }

        // Records in the open call's receiver are not parsed; first record 1 with none returned
        // makes the first QGYGTLE request start at 1 + 0 = 1.
        oli.setFirstRecordNumber(1);
        oli.setRecordsReturned(0);

        // Now we need to call QGYGTLE and read through all the records.
        // We stop once the last segment reaches the total record count.
        do {
            // The loop stops once first + returned exceeds the total: with 250 records the
            // segments start at 1, 101 and 201, the third returns 50, and 250 >= 251 fails.
            oli = getNextListSegment(as400, oli);
            processList(as400, oli, os400Objects);
        } while (oli.getTotalRecords() >= (oli.getFirstRecordNumber() + oli.getRecordsReturned()));

        closeIt(as400, oli);

        // Convert to the result array
        objects = os400Objects.toArray(objects);

        return objects;
    }

    /**
     * Any close failure, AS400Exception included, is logged and swallowed, so the records already
     * read are still returned.
     */
    private void closeIt(AS400 localAS400, OS400ObjectListInformation oli) {
        // Close the list
        try {
            closeOpenList(localAS400, oli.getRequestHandle());
        } catch (Exception ex) {
            String errorText = rbh.getText("error_closing_the_object_list");
            logger.debug(errorText, ex);
        }
    }

    /**
     * Decodes binary(4) total records at offset 0, records returned at 4, the 4-byte handle at 8
     * and record length at 12. It then reads the one-character indicator at 16, the 13-character
     * date at 17, status at 30, length returned at 32 and first record number at 36. listData is
     * stored unparsed.
     */
    private OS400ObjectListInformation getOpenListInfo(AS400 system, byte[] listInfo,
            byte[] listData) {
        if (listInfo == null) {
            throw new NullPointerException(rbh.getText("the_list_is_null"));
        }

        OS400ObjectListInformation oli = new OS400ObjectListInformation();

        CharConverter converter;

        try {
            converter = new CharConverter(ccsid, system);
        } catch (Exception ex) {
            String errorText = rbh.getText("character_converter_error");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        // parse into Oli
        oli.setTotalRecords(BinaryConverter.byteArrayToInt(listInfo, 0));
        oli.setRecordsReturned(BinaryConverter.byteArrayToInt(listInfo, 4));
        // The handle is kept as raw bytes because it goes back unchanged to QGYGTLE and QGYCLST.
        byte[] requestHandle = new byte[4];
        System.arraycopy(listInfo, 8, requestHandle, 0, 4);
        oli.setRequestHandle(requestHandle);

        oli.setRecordLength(BinaryConverter.byteArrayToInt(listInfo, 12));

        oli.setInfoCompleteIndicator(converter.byteArrayToString(listInfo, 16, 1));

        oli.setDateReturned(converter.byteArrayToString(listInfo, 17, 13));

        oli.setListStatus(converter.byteArrayToString(listInfo, 30, 1));
        oli.setLengthReturned(BinaryConverter.byteArrayToInt(listInfo, 32));
        oli.setFirstRecordNumber(BinaryConverter.byteArrayToInt(listInfo, 36));

        oli.setListData(listData);

        return oli;
    }

    /**
     * Record i starts at i * recordLength, so with a length of 60 the third record spans bytes 120
     * to 179. One buffer is reused for every record, which works because processRecord copies
     * values out into new strings and ints.
     */
    private void processList(AS400 system, OS400ObjectListInformation oli,
            ArrayList<OS400Object> objects) {
        if (oli == null) {
            throw new NullPointerException(rbh.getText("open_list_information_is_null"));
        }

        // Grab list entries.
        int len = oli.getRecordLength();
        byte[] records = oli.getListData();
        byte[] record = new byte[len];
        for (int i = 0; i < oli.getRecordsReturned(); i++) {
            // Extract record
            System.arraycopy(records, (i * len), record, 0, len);
            OS400Object temp = processRecord(system, record);
            objects.add(temp);
        }
    }

    /**
     * Object, library and type are blank-trimmed char(10) at offsets 0, 10 and 20, the binary(4)
     * optional-field count is at 32, and the fields follow from 36.
     */
    private OS400Object processRecord(AS400 system, byte[] record) {
        CharConverter converter;

        try {
            converter = new CharConverter(ccsid, system);
        } catch (Exception ex) {
            String errorText = rbh.getText("character_converted_error2");
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        // Get the basic attributes of this object
        String object = converter.byteArrayToString(record, 0, 10).trim();
        String library = converter.byteArrayToString(record, 10, 10).trim();
        String type = converter.byteArrayToString(record, 20, 10).trim();
        int fieldCount = BinaryConverter.byteArrayToInt(record, 32);

        OS400Object finderObject = new OS400Object();
        finderObject.setLibrary(library);
        finderObject.setObject(object);
        finderObject.setType(type);

        // Handle optional fields
        int fieldOffset = 36;
        for (int i = 0; i < fieldCount; i++) {
            // Each field entry holds its entry length at +0, key at +4, type at +8, data length at
            // +12 and data at +16; advancing by the entry length moves to the next entry.
            int fieldInfoLength = BinaryConverter.byteArrayToInt(record, fieldOffset);
            int fieldKey = BinaryConverter.byteArrayToInt(record, fieldOffset + 4);
            String fieldType = converter.byteArrayToString(record, fieldOffset + 8, 1).trim();
            int fieldLength = BinaryConverter.byteArrayToInt(record, fieldOffset + 12);

            // Only types B (binary(4)) and C (fieldLength characters) are decoded; other types are
            // skipped, but the offset still advances.
            if (fieldType.equals("B")) {
                int tempInt = BinaryConverter.byteArrayToInt(record, fieldOffset + 16);
                setFinderObjectField(fieldKey, tempInt, finderObject);
            } else if (fieldType.equals("C")) {
                String tempString = converter.byteArrayToString(record, fieldOffset + 16, fieldLength).trim();
                setFinderObjectField(fieldKey, tempString, finderObject);
            }

            fieldOffset += fieldInfoLength;
        }

        return finderObject;
    }

    /**
     * String-valued keys come here and the ASP number goes to the int overload; unhandled keys are
     * logged at debug level and ignored.
     */
    private void setFinderObjectField(int fieldKey, String value, OS400Object object) {
        switch (fieldKey) {
            case FLD_ATTR:
                object.setAttribute(value);
                break;
            case FLD_TEXT:
                object.setText(value);
                break;
            case FLD_ASPDEV:
                object.setAspDevice(value);
                break;
            default:
                String errorText = rbh.getText("unknown_string_field") + fieldKey + " - " + value;
                logger.debug(errorText);
        }
    }

    private void setFinderObjectField(int fieldKey, int value, OS400Object object) {
        switch (fieldKey) {
            case FLD_ASP:
                object.setAsp(value);
                break;
            default:
                String errorText = rbh.getText("unkown_integer_field") + " " + fieldKey + " - " + value;
                logger.debug(errorText);
        }
    }

    private OS400ObjectListInformation getNextListSegment(AS400 system,
            OS400ObjectListInformation lastOLI) throws AS400Exception {
        // Just indicate we want 100 records
        int recordCnt = 100;
        // Receiver sized for a full segment, e.g. a record length of 60 gives 100 * 60 = 6000
        // bytes.
        int len = recordCnt * lastOLI.getRecordLength();
        // First record 101 with 100 returned makes this request start at 201.
        int nextRecord = lastOLI.getFirstRecordNumber()
                + lastOLI.getRecordsReturned();

        // Build the QGYGTLE parameters
        ProgramParameter[] parms = new ProgramParameter[7];

        // 0 - The receiver variable -- output -- char(*)
        parms[0] = new ProgramParameter(len);

        // 1 - Length of the receiver variable -- input -- binary(4)
        parms[1] = new ProgramParameter(bin4_.toBytes(len));

        // 2 - Request handle -- input -- binary(4)
        parms[2] = new ProgramParameter(lastOLI.getRequestHandle());

        // 3 - List information -- output -- char(80)
        parms[3] = new ProgramParameter(80);

        // 4 - Records to return -- input -- binary(4)
        parms[4] = new ProgramParameter(bin4_.toBytes(recordCnt));

        // 5 - Starting record -- input -- binary(4)
        parms[5] = new ProgramParameter(bin4_.toBytes(nextRecord));

        // 6 - Return message lists -- optional -- error code -- input,
        // bin(4)
        parms[6] = new ProgramParameter(bin4_.toBytes(0));

        // Make the program call.
        ProgramCall pc = new ProgramCall(system, "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM", parms);

        boolean success = false;

        try {
            // Run the program.
            success = pc.run();
        } catch (Exception ex) {
            String errorText = rbh.getText("error_processing_object_list_segment");
            logger.debug(errorText);
            throw new RuntimeException(errorText, ex);
        }

        // Check for errors
        if (success == false) {
            logger.debug("QGYGTLE call failed.");

            // Show the messages
            AS400Message[] messages = pc.getMessageList();
            for (int i = 0; i < messages.length; ++i) {
                logger.debug(" ** " + messages[i].getID() + " ** " + messages[i].getText());
            }
            throw new AS400Exception(messages);
        }

        // The new list information replaces the previous one, and its first record number and
        // returned count drive the loop in callQGYOLOBJ.
        OS400ObjectListInformation newOLI = getOpenListInfo(system,
                parms[3].getOutputData(), parms[0].getOutputData());

        return newOLI;
    }

    /**
     * A run() exception becomes a RuntimeException and a false result becomes an AS400Exception
     * with the messages; closeIt swallows both.
     */
    private void closeOpenList(AS400 system, byte[] handle) throws AS400Exception {
        ProgramParameter[] parms = new ProgramParameter[2];

        // 0 - Request handle -- input -- binary(4)
        parms[0] = new ProgramParameter(handle);

        // 1 - Return message lists -- optional -- error code -- input,
        // bin(4)
        parms[1] = new ProgramParameter(bin4_.toBytes(0));

        // Make the program call.
        ProgramCall pc = new ProgramCall(system, "/QSYS.LIB/QGY.LIB/QGYCLST.PGM", parms);

        boolean success = false;

        try {
            // Run the program.
            success = pc.run();
        } catch (Exception ex) {
            String errorText = rbh.getText("error_closing_object_list");
            logger.debug(errorText);
            throw new RuntimeException(errorText, ex);
        }

        // Check for errors
        if (success == false) {
            logger.debug("QGYCLST call failed.");

            // Show the messages
            AS400Message[] messages = pc.getMessageList();
            for (int i = 0; i < messages.length; ++i) {
                logger.debug(" ** " + messages[i].getID() + " ** "
                        + messages[i].getText());
            }
            throw new AS400Exception(messages);
        }
    }

}
