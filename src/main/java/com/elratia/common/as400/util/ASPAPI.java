/*
 * Builds ASP objects for one ASP number or a filter group by opening the same list twice, once per
 * format, and merging the two sets of records by ASP number. Each open goes through records, which
 * calls the list API and reads all entries in a single read call into one buffer. It then cuts
 * that buffer into fixed-length records and closes the list in a finally block. The connection
 * passed to the constructor is the only instance state, so no list stays open between calls.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.ASPListFilter;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Lists auxiliary storage pools through the Open List of ASPs API (QYASPOL): YASP0100 gives the
 * device, usage and status, YASP0200 the capacities (in megabytes); records are read with QGYGTLE
 * and the list closed with QGYCLST.
 */
public class ASPAPI
{
    private static final Logger logger = Logger.getLogger(ASPAPI.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ASPAPI.class);

    /**
     * Converts the 4-byte binary input parameters of the read and close calls.
     */
    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private static final String PGM = "/QSYS.LIB/QGY.LIB/QYASPOL.PGM";

    private static final String READ_LIST_PGM = "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM";

    private static final String CLOSE_PGM = "/QSYS.LIB/QGY.LIB/QGYCLST.PGM";

    private AS400 as400;

    public ASPAPI(AS400 system)
    {
        // A null system fails here with a localized message, rather than at the first program
        // call.
        if (system == null)
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        this.as400 = system;
    }

    /**
     * The ASP with this number.
     * @throws RuntimeException when the system has no such ASP
     */
    public ASP getAsp(int aspNumber)
    {
        // Takes the first entry of the list filtered by this number. An empty result becomes a
        // RuntimeException instead of an array index error.
        ASP[] list = getAspList(aspNumber);
        if (list.length == 0)
            throw new RuntimeException(rbh.getText("asp_not_available"));
        return list[0];
    }

    /**
     * The ASPs selected by key: an ASP number, or ASPListFilter.ASP_ALL (-1), ASP_ALL_USER (-2),
     * ASP_ALL_IASP (-3).
     */
    public ASP[] getAspList(int key)
    {
        ASPListFilter filter = new ASPListFilter();
        filter.setAspNumber(key);
        // An invalid key is rejected before any host call is made.
        if (!filter.isValid())
            throw new IllegalArgumentException(rbh.getText("system_asp_list_filter_is_not_valid"));

        CharConverter con;
        try
        {
            // Text fields in the records are converted with this connection's CCSID.
            con = new CharConverter(as400.getCcsid(), as400);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(rbh.getText("character_converter_error"), ex);
        }

        // Keyed by ASP number in insertion order, so the result keeps the order of the name-group
        // records and the second pass can find each ASP by its number.
        Map<Integer, ASP> asps = new LinkedHashMap<Integer, ASP>();
        for (byte[] rec : records(filter, ASPListParameters.NAME_GROUP))
        {
            ASP asp = new ASP();
            int number = BinaryConverter.byteArrayToInt(rec, 0);
            String device = con.byteArrayToString(rec, 14, 10).trim();
            // Later fields are read only when the record is long enough: usage needs 32 bytes,
            // status 36 and the primary name 64. A shorter record gives USAGE_UNKNOWN, no status
            // and an empty primary name.
            int usage = rec.length >= 32 ? BinaryConverter.byteArrayToInt(rec, 28) : ASP.USAGE_UNKNOWN;
            asp.setAspNumber(number);
            asp.setAspDevice(device);
            asp.setAspUsage(usage);
            if (rec.length >= 36)
                asp.setAspStatus(BinaryConverter.byteArrayToInt(rec, 32));
            // A secondary ASP belongs to the group of its primary ASP.
            String primary = rec.length >= 64 ? con.byteArrayToString(rec, 54, 10).trim() : "";
            // Example: a secondary ASP whose primary name is IASP01 gets the group IASP01. Any
            // other ASP, or a secondary one with a blank primary name, gets its own device name as
            // its group.
            asp.setAspGroup(usage == ASP.USAGE_SECONDARY && primary.length() > 0 ? primary : device);
            asps.put(Integer.valueOf(number), asp);
        }
        for (byte[] rec : records(filter, ASPListParameters.ASP_INFO))
        {
            // Capacity records for ASPs not seen in the first pass are skipped. An ASP without a
            // capacity record keeps its default sizes.
            ASP asp = asps.get(Integer.valueOf(BinaryConverter.byteArrayToInt(rec, 0)));
            if (asp == null)
                continue;
            asp.setTotalSize(BinaryConverter.byteArrayToInt(rec, 8));
            asp.setTotalFree(BinaryConverter.byteArrayToInt(rec, 12));
            asp.setProtectedTotal(BinaryConverter.byteArrayToInt(rec, 16));
            asp.setProtectedFree(BinaryConverter.byteArrayToInt(rec, 20));
            asp.setUnprotectedTotal(BinaryConverter.byteArrayToInt(rec, 24));
            asp.setUnprotectedFree(BinaryConverter.byteArrayToInt(rec, 28));
        }
        return asps.values().toArray(new ASP[asps.size()]);
    }

    /**
     * Opens the list in the given format, reads every record and closes it.
     */
    private List<byte[]> records(ASPListFilter filter, String format)
    {
        // The output of parameters 2 and 0 goes to ListInformation. ListInformation later supplies
        // the total count, the record length and the request handle used by the read and close
        // calls.
        ProgramParameter[] parms = new ASPListParameters(as400).getParms(filter, format);
        ListInformation info = new ListInformation();
        try
        {
            ProgramCall pc = new ProgramCall(as400, PGM, parms);
            // A false run means the program ended with messages. They are wrapped so that the
            // caller sees a single RuntimeException.
            if (!pc.run())
                throw new AS400Exception(pc.getMessageList());
            info.setList(as400, parms[2].getOutputData(), parms[0].getOutputData());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(rbh.getText("error_opening_object_list"), ex);
        }

        List<byte[]> result = new ArrayList<byte[]>();
        try
        {
            int total = info.getTotalRecords();
            int length = info.getRecordLength();
            if (total > 0 && length > 0)
            {
                byte[] data = readList(info, total);
                // Stops early if the buffer holds fewer bytes than total times length. For
                // example, total 3 and length 64 with a 150-byte buffer yields two records.
                for (int i = 0; i < total && (i + 1) * length <= data.length; i++)
                {
                    byte[] rec = new byte[length];
                    System.arraycopy(data, i * length, rec, 0, length);
                    result.add(rec);
                }
            }
        }
        finally
        {
            // Runs even when reading throws, so the list opened above is still closed.
            closeList(info);
        }
        return result;
    }

    private byte[] readList(ListInformation info, int numRecs)
    {
        // A single read fetches all records; for example, 5 records of 64 bytes need a 320-byte
        // receiver.
        int len = numRecs * info.getRecordLength();
        // The parameters are, in order: the receiver and its length, the request handle, an
        // 80-byte list information output, the record count, starting record 1, and an error code
        // of length 0.
        ProgramParameter[] parms = new ProgramParameter[7];
        parms[0] = new ProgramParameter(len);
        parms[1] = new ProgramParameter(bin4_.toBytes(len));
        parms[2] = new ProgramParameter(info.getRequestHandle());
        parms[3] = new ProgramParameter(80);
        parms[4] = new ProgramParameter(bin4_.toBytes(numRecs));
        parms[5] = new ProgramParameter(bin4_.toBytes(1));
        parms[6] = new ProgramParameter(bin4_.toBytes(0));
        try
        {
            ProgramCall pc = new ProgramCall(as400, READ_LIST_PGM, parms);
            if (!pc.run())
                throw new AS400Exception(pc.getMessageList());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(rbh.getText("error_processing_object_list_segment"), ex);
        }
        return parms[0].getOutputData();
    }

    private void closeList(ListInformation info)
    {
        // Without a handle the open never completed, so there is nothing to close.
        if (info.getRequestHandle() == null)
            return;
        ProgramParameter[] parms = new ProgramParameter[2];
        parms[0] = new ProgramParameter(info.getRequestHandle());
        parms[1] = new ProgramParameter(bin4_.toBytes(0));
        try
        {
            // Close failures are only logged at debug level, so they never replace the result or
            // an exception already in flight.
            new ProgramCall(as400, CLOSE_PGM, parms).run();
        }
        catch (Exception ex)
        {
            logger.debug(rbh.getText("error_closing_object_list"), ex);
        }
    }
}
