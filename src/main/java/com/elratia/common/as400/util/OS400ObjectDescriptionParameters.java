/*
 * Builds the ProgramParameter array for an object-description program call on one OS400Object,
 * with a layout that depends on the connected system's version and release. The constructor reads
 * the job CCSID and the version and release once. getParms then fills the slots through private
 * helpers that encode text in that CCSID. On 5.2 and later it adds an ASP control block, so the
 * object must carry a non-blank ASP device or getParms throws.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class OS400ObjectDescriptionParameters {
    /**
     * Receiver sizes in bytes; the chosen one sizes both the output buffer in slot 0 and the
     * binary(4) length in slot 1, so the two always agree.
     */
    public static final int V5R1_RECEIVER_LENGTH = 572;
    public static final int V5R2_RECEIVER_LENGTH = 598;

    private final static Logger logger = Logger.getLogger(
            OS400ObjectDescriptionParameters.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(
            OS400ObjectDescriptionParameters.class);

    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private AS400 as400;
    /**
     * Job CCSID, used by every AS400Text conversion so names reach the system in its encoding.
     */
    private final int ccsid;
    /**
     * Both stay 0 if the lookup in the constructor fails, which sends getParms down the pre-5.2
     * path.
     */
    private int osVersion;
    private int osRelease;

    private static final String OBJD0400 = "OBJD0400";

    public OS400ObjectDescriptionParameters(AS400 system) {
        if (system == null) {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }
        as400 = system;
        ccsid = as400.getCcsid();

        try {
            osVersion = system.getVersion();
            osRelease = system.getRelease();
        } catch (Exception ex) {
            logger.debug("Error getting system Version/Release.", ex);
        }

    }

    public ProgramParameter[] getParms(OS400Object obj) {
        ProgramParameter[] parms = null;

        // Joins version and release into a decimal: version 5 release 2 gives "5.2" and selects
        // seven parameters, 5 and 1 give 5.1 and six, and a failed lookup gives 0.0.
        double relmod = new Double(osVersion + "." + osRelease);
        if (relmod >= 5.2) {

            // Create the parms
            parms = new ProgramParameter[7];

            // Array position is the order the parameters are passed in, so the slots must not be
            // reordered.
            parms[0] = new ProgramParameter(V5R2_RECEIVER_LENGTH);
            parms[1] = new ProgramParameter(
                    bin4_.toBytes(V5R2_RECEIVER_LENGTH));
            parms[2] = getFormatParm();
            parms[3] = getObjectLibraryParm(obj);
            parms[4] = getObjectTypeParm(obj);
            parms[5] = getErrorParm();
            parms[6] = getASPParm(obj);
        } else {

            // Create the parms
            parms = new ProgramParameter[6];

            parms[0] = new ProgramParameter(V5R1_RECEIVER_LENGTH);
            parms[1] = new ProgramParameter(
                    bin4_.toBytes(V5R1_RECEIVER_LENGTH));
            parms[2] = getFormatParm();
            parms[3] = getObjectLibraryParm(obj);
            parms[4] = getObjectTypeParm(obj);
            parms[5] = getErrorParm();
        }

        return parms;
    }

    private ProgramParameter getFormatParm() {
        // 8 - Format name -- input, char(8)

        AS400Text text8 = new AS400Text(8, ccsid, as400);

        byte[] format = new byte[8];
        text8.toBytes(OBJD0400, format, 0);

        return new ProgramParameter(format);
    }

    private ProgramParameter getObjectLibraryParm(OS400Object obj) {
        // 20 - objlib -- qualified object name -- input, char(20)

        AS400Text text10 = new AS400Text(10, ccsid, as400);

        // Qualified name: object name padded to 10 bytes at offset 0, library padded to 10 bytes
        // at offset 10.
        byte[] objlib = new byte[20];
        text10.toBytes(obj.getObject(), objlib, 0);
        text10.toBytes(obj.getLibrary(), objlib, 10);

        return new ProgramParameter(objlib);
    }

    private ProgramParameter getObjectTypeParm(OS400Object obj) {
        // 10 - objtyp -- input, char(10)

        AS400Text text10 = new AS400Text(10, ccsid, as400);

        byte[] type = new byte[10];
        text10.toBytes(obj.getType(), type, 0);

        return new ProgramParameter(type);
    }

    private ProgramParameter getErrorParm() {
        // 4 - Return message lists -- optional -- error code -- input, bin(4)

        return new ProgramParameter(bin4_.toBytes(0));
    }

    private ProgramParameter getASPParm(OS400Object obj) {
        // Size of the control block: a binary(4) length plus two char(10) fields, 4 + 10 + 10 =
        // 24.
        int length = 24;

        String SEARCH_TYPE_BLANKS = "";
        String SEARCH_TYPE_ASP = "*ASP";
        String SEARCH_TYPE_ASPGRP = "*ASPGRP";

        String aspDevice = obj.getAspDevice();

        // A null or all-blank device falls through to the IllegalArgumentException below.
        if (aspDevice != null && aspDevice.trim().length() != 0) {

            logger.trace("Getting object from ASP Device: "
                    + obj.getAspDevice());
            AS400Text text10 = new AS400Text(10, ccsid, as400);

            // ASP control format: length bin(4), device char(10), search type char(10)
            byte[] aspCtlFmt = new byte[24];

            // The block starts with its own length, followed by the device at offset 4 and the
            // search type at offset 14.
            BinaryConverter.intToByteArray(length, aspCtlFmt, 0);

            // A device starting with an asterisk is written with the blank search type; other
            // names get the *ASP search type.
            if (aspDevice.startsWith("*")) {
                text10.toBytes(aspDevice, aspCtlFmt, 4);
                text10.toBytes(SEARCH_TYPE_BLANKS, aspCtlFmt, 14);
            } else {
                if (aspDevice.equals("*SYSBAS")) {
                    text10.toBytes(aspDevice, aspCtlFmt, 4);
                    text10.toBytes(SEARCH_TYPE_ASPGRP, aspCtlFmt, 14);
                } else {
                    text10.toBytes(aspDevice, aspCtlFmt, 4);
                    text10.toBytes(SEARCH_TYPE_ASP, aspCtlFmt, 14);
                }
            }

            return new ProgramParameter(aspCtlFmt);
        } else {
            throw new IllegalArgumentException(
                    rbh.getText("asp_device_is_not_specified"));
        }

    }

}
