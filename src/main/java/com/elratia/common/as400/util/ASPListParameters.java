/*
 * Builds the eight-element ProgramParameter array for an ASP list request in one of three record
 * formats. The constructor captures the system and its CCSID, which every text parameter is later
 * encoded in. getParms validates the format, sizes the output buffer for one record of that
 * format, and fills each slot from a private helper. getFormat, getString and getErrorParm are
 * public, so callers can also build single parameters outside getParms.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.ASPListFilter;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

/**
 * Builds the program parameters for an ASP list request.
 */
public class ASPListParameters {
    /**
     * One binary converter is shared by all instances to encode the 4-byte integer parameters.
     */
    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ASPListParameters.class);

    private AS400 as400;
    /**
     * Read from the system once at construction; the text converters in getFormat and getString
     * use it so text is encoded in the system's CCSID.
     */
    private final int ccsid;

    public static final String NAME_GROUP = "YASP0100";
    public static final int NAME_GROUP_SIZE = 28;
    public static final String ASP_INFO = "YASP0200";
    public static final int ASP_INFO_SIZE = 124;
    public static final String DISK_UNIT_INFO = "YASP0300";
    public static final int DISK_UNIT_INFO_SIZE = 90;
    public static final String NO_FORMAT = rbh.getText("the_format_name_is_missing_or_not_supported");
    public static final String SYSTEM_NULL = rbh.getText("the_system_is_null");

    public ASPListParameters(AS400 system) {
        if (system == null) {
            throw new NullPointerException(SYSTEM_NULL);
        }

        as400 = system;
        ccsid = as400.getCcsid();
    }

    public ProgramParameter[] getParms(ASPListFilter filter, String fmt) {
        int recordCount = 1; // As of now, we will support only a single recrod count
        int len = 0;

        // Null or any string other than the three format constants is rejected here, so one of the
        // checks below always sets len and the buffer is never sized from the initial 0.
        if (fmt == null || !(fmt.equals(NAME_GROUP) || fmt.equals(ASP_INFO) || fmt.equals(DISK_UNIT_INFO))) {
            throw new IllegalArgumentException(NO_FORMAT);
        }

        // Example: fmt ASP_INFO with recordCount 1 gives len = 1 * 124 = 124. The same len sizes
        // the output buffer and is sent as parm 2, so the two always agree.
        if (fmt.equals(NAME_GROUP)) {
            len = recordCount * NAME_GROUP_SIZE;
        }
        if (fmt.equals(ASP_INFO)) {
            len = recordCount * ASP_INFO_SIZE;
        }
        if (fmt.equals(DISK_UNIT_INFO)) {
            len = recordCount * DISK_UNIT_INFO_SIZE;
        }

        // Each array index is the parameter's position in the call, so the slots must stay in this
        // order.
        ProgramParameter[] parms = new ProgramParameter[8];

        // Parm 1 - Output Buffer
        parms[0] = new ProgramParameter(len);

        // Parm 2 - Length of Output Buffer
        parms[1] = new ProgramParameter(bin4_.toBytes(len));

        // Parm 3 - Returned Information Size
        parms[2] = new ProgramParameter(80);

        // Parm 4 - Record Count
        parms[3] = getRecordCountParm();

        // Parm 5 - Number of ASP keys and distribution numbers
        parms[4] = getNumFilters(filter);

        // Parm 6 - ASP key and distribution number
        parms[5] = getFilterInfo(filter);

        // Parm 7 - Format Name
        parms[6] = getFormat(fmt);

        // Parm 8 - Error Code
        parms[7] = getErrorParm();

        return (parms);
    }

    /**
     * Always sends the fixed value -1, whatever recordCount getParms used to size the buffer.
     */
    private ProgramParameter getRecordCountParm() {
        int build = -1;
        return (new ProgramParameter(bin4_.toBytes(build)));
    }

    /**
     * Sends 1 only for a non-null filter whose isValid returns true, and 0 otherwise.
     */
    private ProgramParameter getNumFilters(ASPListFilter filter) {
        byte[] numFilter = null;

        if (filter == null || !filter.isValid()) {
            numFilter = bin4_.toBytes(0);
        } else {
            numFilter = bin4_.toBytes(1);
        }

        return (new ProgramParameter(numFilter));
    }

    /**
     * Builds one 16-byte block of four big-endian ints: offset 0 holds the block size 16, offset 4
     * the ASP key, offset 8 the data size 4, and offset 12 the ASP number. A null filter writes 0
     * for the key and the number. The block is built whether or not getNumFilters counted the
     * filter.
     */
    private ProgramParameter getFilterInfo(ASPListFilter filter) {
        int filterSize = 16; // As of now, we will allow only a single filter
        int dataSize = 4;
        AS400Text converter = new AS400Text(4, ccsid, as400);
        byte[] filterInfo = new byte[filterSize];

        BinaryConverter.intToByteArray(filterSize, filterInfo, 0);
        BinaryConverter.intToByteArray(filter == null ? 0 : filter.getAspKey(), filterInfo, 4);
        BinaryConverter.intToByteArray(dataSize, filterInfo, 8);
        BinaryConverter.intToByteArray(filter == null ? 0 : filter.getAspNumber(), filterInfo, 12);

        return (new ProgramParameter(filterInfo));
    }

    /**
     * Encodes the name into the first 8 bytes of a 10-byte buffer in the system CCSID; bytes 8 and
     * 9 keep their initial zero value.
     */
    public ProgramParameter getFormat(String format) {
        AS400Text text8 = new AS400Text(8, ccsid, as400);
        byte[] fmt = new byte[10];

        text8.toBytes(format, fmt, 0);
        return (new ProgramParameter(fmt));
    }

    /**
     * Encodes name into a buffer of exactly len bytes in the system CCSID.
     */
    public ProgramParameter getString(String name, int len) {
        AS400Text txt = new AS400Text(len, ccsid, as400);
        byte[] fmt = new byte[len];

        txt.toBytes(name, fmt, 0);
        return (new ProgramParameter(fmt));
    }

    /**
     * Sends four zero bytes.
     */
    public ProgramParameter getErrorParm() {
        return (new ProgramParameter(bin4_.toBytes(0)));
    }
}
