/*
 * Builds the ordered ProgramParameter array for a call to the QGYOLOBJ program from an
 * OS400ObjectListFilter. The constructor records the system's CCSID and turns its version and
 * release into a decimal number. getParms uses that number to pick a 12-entry layout below 5.2 or
 * a 15-entry layout otherwise, and fills each slot from a private helper. Text fields are
 * converted with AS400Text in the recorded CCSID, and integers are written as 4-byte binary values
 * with AS400Bin4 or BinaryConverter.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

/**
 * Helper Class for building parameter lists for the QGYOLOBJ program.
 * 
 */
public class OS400ObjectListParameters
{

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectListParameters.class);

    private static final Logger logger = Logger.getLogger(OS400ObjectListParameters.class);
    private static final AS400Bin4 bin4_ = new AS400Bin4();
    private AS400 as400;
    private final int ccsid;
    /**
     * Stays 0.0 if the version lookup fails, and so selects the pre-V5R2 layout in getParms.
     */
    double verRel = 0.0;

    /*
     * This class provides a convenience method to return a ProgramParameter[] for use with the QGYOLOBJ program.
     */

    public OS400ObjectListParameters(AS400 system)
    {
        if (system == null)
        {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        this.as400 = system;
        // Read once here; every AS400Text built later uses this CCSID.
        this.ccsid = as400.getCcsid();
        try
        {
            int osVersion = system.getVersion();
            int osRelease = system.getRelease();
            // The number is built from text, so version 5 and release 4 become "5.4" and then 5.4.
            verRel = new Double(osVersion + "." + osRelease);
        }
        catch (Exception ex)
        {
            // The failure is only logged, so construction still succeeds.
            logger.debug("Error getting system Version/Release.", ex);
        }
    }

    public ProgramParameter[] getParms(OS400ObjectListFilter filter)
    {
        final int recordCount = 1;
        final int recSize = 120;
        // One record of 120 bytes gives a 120-byte receiver, and slot 1 sends the same 120 as its
        // size.
        final int len = recordCount * recSize;
        ProgramParameter[] parms = null;
        // At 5.2 and above, three more parameters are appended: job identification, its format,
        // and ASP control.
        if (verRel < 5.2)
        {
            logger.trace("Loading pre-V5R2 parameter list...");
            /* These are the fields returned */
            int[] fieldKeys = { 0xCA, 0xCB, 0x12D, }; // 202 - object name, 203 - library name, 301 - object type

            // The program reads parameters by position, so each index here must not be reordered.
            parms = new ProgramParameter[12];
            parms[0] = new ProgramParameter(len);               // Receiver variable
            parms[1] = new ProgramParameter(bin4_.toBytes(len));    // Receiver size
            // An output-only parameter given only a length, 0x50 (80) bytes, with no input data.
            parms[2] = new ProgramParameter(0x50);              // Format name
            parms[3] = getRecordCountParm(); 
            parms[4] = getSortParm();
            parms[5] = getObjectLibraryParm(filter);
            parms[6] = getObjectTypeParm(filter);
            parms[7] = getAuthorityControlParm(filter.getLibAutList(), filter.getObjAutList());
            parms[8] = getSelectionControlParm(); 
            parms[9] = getFieldsCountParm(fieldKeys); 
            parms[10] = getFieldsParm(fieldKeys);
            parms[11] = getErrorParm();
        }
        else
        {
            logger.trace("Loading V5R2 parameter list...");
            /* These are the fields returned */
            int[] fieldKeys = { 0x00CA, // 202 - object name
                    0x00CB, // 203 - library name
                    0x012D, // 301 - object type
                    0x025D, // 605 - library ASP group 
            };

            parms = new ProgramParameter[15];
            parms[0] = new ProgramParameter(len);               // Receiver variable
            parms[1] = new ProgramParameter(bin4_.toBytes(len));    // Receiver size
            parms[2] = new ProgramParameter(0x50);              // Format name
            parms[3] = getRecordCountParm();
            parms[4] = getSortParm();
            parms[5] = getObjectLibraryParm(filter);
            parms[6] = getObjectTypeParm(filter);
            parms[7] = getAuthorityControlParm(filter.getLibAutList(), filter.getObjAutList());
            parms[8] = getSelectionControlParm();
            parms[9] = getFieldsCountParm(fieldKeys);
            parms[10] = getFieldsParm(fieldKeys);
            parms[11] = getErrorParm();
            parms[12] = getJobIDInfoParm();
            parms[13] = getFormatOfJobIDInfoParm();
            parms[14] = getASPControlParm(filter);
        }
        return parms;
    }

    private ProgramParameter getRecordCountParm()
    {
        // A fixed value that does not depend on the filter.
        return new ProgramParameter(bin4_.toBytes(-1));
    }

    private ProgramParameter getSortParm()
    {
        byte[] sortInfo = null;
        // A single 4-byte zero with nothing after it.
        sortInfo = bin4_.toBytes(0);
        return new ProgramParameter(sortInfo);
    }

    private ProgramParameter getObjectLibraryParm(OS400ObjectListFilter filter)
    {
        AS400Text text10 = new AS400Text(10, ccsid, as400);
        // The object name fills bytes 0-9 and the library name fills bytes 10-19.
        byte[] objlib = new byte[20];
        text10.toBytes(filter.getObject(), objlib, 0);
        text10.toBytes(filter.getLibrary(), objlib, 10);
        return new ProgramParameter(objlib);
    }

    private ProgramParameter getObjectTypeParm(OS400ObjectListFilter filter)
    {
        AS400Text text10 = new AS400Text(10, ccsid, as400);
        byte[] type = new byte[10];
        text10.toBytes(filter.getType(), type, 0);
        return new ProgramParameter(type);
    }

    private ProgramParameter getAuthorityControlParm(String[] libAutList, String[] objAutList)
    {
        AS400Text text10 = new AS400Text(10, ccsid, as400);

        // The header is seven 4-byte integers (28 bytes), followed by 10-byte authority names,
        // object entries first. With 2 object and 1 library authorities, the object offset is 28,
        // the library offset is 28+20=48, and the total length is 58.
        final int fixedLen = 28;
        int callLevel = 0;
        int objAuthOffset = fixedLen;
        // A null list throws NullPointerException here, while an empty list gives a header-only
        // 28-byte array with a count of zero.
        int objAuthCount = objAutList.length;
        int libAuthOffset = fixedLen + (10 * objAuthCount);
        int libAuthCount = libAutList.length;
        int reserved = 0;
        int length = fixedLen + (10 * objAuthCount) + (libAuthCount * 10);
        byte[] parmArray = new byte[length];
        // The header fields go at offsets 0, 4, 8, ..., 24, in the same order as the variables
        // above.
        BinaryConverter.intToByteArray(length, parmArray, 0);
        BinaryConverter.intToByteArray(callLevel, parmArray, 4);
        BinaryConverter.intToByteArray(objAuthOffset, parmArray, 8);
        BinaryConverter.intToByteArray(objAuthCount, parmArray, 12);
        BinaryConverter.intToByteArray(libAuthOffset, parmArray, 16);
        BinaryConverter.intToByteArray(libAuthCount, parmArray, 20);
        BinaryConverter.intToByteArray(reserved, parmArray, 24);
        for (int i = 0; i < objAutList.length; i++)
        {
            int objOffset = objAuthOffset + (i * 10);
            logger.debug("Object authority list item #" + (i + 1) + ": " + objAutList[i]);
            // Each name is written into its own 10-byte slot, so entry i starts at the offset plus
            // i*10.
            text10.toBytes(objAutList[i], parmArray, objOffset);
        }
        for (int i = 0; i < libAutList.length; i++)
        {
            int libOffset = libAuthOffset + (i * 10);
            logger.debug("Library authority list item #" + (i + 1) + ": " + libAutList[i]);
            text10.toBytes(libAutList[i], parmArray, libOffset);
        }
        return new ProgramParameter(parmArray);
    }

    private ProgramParameter getSelectionControlParm()
    {
        AS400Text text1 = new AS400Text(1, ccsid, as400);
        
        // Five 4-byte integers take bytes 0-19, and the single status character sits at offset 20,
        // so the total is 21.
        int length = 21;
        int select_omit = 1;
        int statusOffset = 20;
        int statusCount = 1;
        int reserved = 0;
        String status = "A";
        byte[] parmArray = new byte[21];
        BinaryConverter.intToByteArray(length, parmArray, 0);
        BinaryConverter.intToByteArray(select_omit, parmArray, 4);
        BinaryConverter.intToByteArray(statusOffset, parmArray, 8);
        BinaryConverter.intToByteArray(statusCount, parmArray, 12);
        BinaryConverter.intToByteArray(reserved, parmArray, 16);
        text1.toBytes(status, parmArray, 20);
        return new ProgramParameter(parmArray);
    }

    private ProgramParameter getFieldsCountParm(int[] fields)
    {
        // This count and the key array in getFieldsParm both come from the same fieldKeys, so they
        // always agree.
        return new ProgramParameter(bin4_.toBytes(fields.length));
    }

    private ProgramParameter getFieldsParm(int[] fields)
    {
        // Four bytes per key, so the three pre-V5R2 keys take 12 bytes and the four V5R2 keys take
        // 16.
        byte[] fldArray = new byte[4 * fields.length];
        int offset = 0;
        for (int i = 0; i < fields.length; i++)
        {
            BinaryConverter.intToByteArray(fields[i], fldArray, offset);
            offset += 4;
        }
        return new ProgramParameter(fldArray);
    }

    private ProgramParameter getErrorParm()
    {
        // A 4-byte error parameter whose value is zero.
        return new ProgramParameter(bin4_.toBytes(0));
    }

    private ProgramParameter getJobIDInfoParm()
    {
        AS400Text text10 = new AS400Text(10, ccsid, as400);
        byte[] jobID = new byte[10];
        // The "*" value is placed at the start of a 10-byte field.
        text10.toBytes("*", jobID, 0);
        return new ProgramParameter(jobID);
    }

    private ProgramParameter getFormatOfJobIDInfoParm()
    {
        AS400Text text8 = new AS400Text(8, ccsid, as400);
        byte[] jobIDFormat = new byte[8];
        // The 8-byte format name matches the fixed length of the AS400Text.
        text8.toBytes("JIDF0000", jobIDFormat, 0);
        return new ProgramParameter(jobIDFormat);
    }
    
    private ProgramParameter getASPControlParm(OS400ObjectListFilter filter)
    {
        // A null ASP type throws NullPointerException at the equals call below.
        String aspType = filter.getASPFilterType();
        String aspDevice = filter.getASPFilterDevice();
        boolean incSYSBAS = filter.isIncludeSysbas();
        
        logger.trace("Setting ASP Control Parameter: " + aspDevice + "/" + aspType + "/" + incSYSBAS);
        
        // For example, type "*ASPGRP" with SYSBAS included is sent as device "*" with a blank
        // type, whatever device the filter named.
        if (aspType.equals("*ASPGRP") && incSYSBAS)
        {
            // an ASP group together with SYSBAS is requested as device "*" with a blank type
            logger.trace("Overriding QGYOLOBJ ASP control parameter.");
            aspType = "";
            aspDevice = "*";
        }
        
        AS400Text text10 = new AS400Text(10, ccsid, as400);
        // The 4-byte length is followed by a 10-byte device at offset 4 and a 10-byte type at
        // offset 14, for a total of 24 bytes.
        final int length = 24;
        byte[] aspControl = new byte[length];
        BinaryConverter.intToByteArray(length, aspControl, 0);
        text10.toBytes(aspDevice, aspControl, 4);
        text10.toBytes(aspType, aspControl, 14);
        return new ProgramParameter(aspControl);
    }
}
