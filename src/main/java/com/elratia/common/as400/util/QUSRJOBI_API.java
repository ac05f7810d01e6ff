/*
 * Retrieves job information for the current job and reduces it to a QUSRJOBI_Job holding one ASP
 * group name. runAPI makes the program call and builds a converter from the connection's CCSID.
 * parse is static and package-visible, so it works on a plain byte array without a host.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

/**
 * Calls Retrieve Job Information (QUSRJOBI, format JOBI0400) for the current job and reads its
 * ASP group from the ASP group information section.
 */
public class QUSRJOBI_API
{
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QUSRJOBI_API.class);

    private static final String PGM = "/QSYS.LIB/QUSRJOBI.PGM";

    /** JOBI0400: offset to, number of, and length of the ASP group information entries. */
    private static final int OFFSET_ASP_GROUP_INFO = 532;

    private AS400 as400;

    public QUSRJOBI_API(AS400 system)
    {
        if (system == null)
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        this.as400 = system;
    }

    public QUSRJOBI_Job runAPI() throws ResourceUnavailableException
    {
        ProgramParameter[] parms = new QUSRJOBI_Parameters(as400).getParms();
        try
        {
            ProgramCall pc = new ProgramCall(as400, PGM, parms);
            if (!pc.run())
                throw new AS400Exception(pc.getMessageList());
        }
        catch (Exception ex)
        {
            // Any failure of the call, including messages from a false run, surfaces as
            // ResourceUnavailableException.
            throw new ResourceUnavailableException(rbh.getText("error_retriving_job_information"), ex);
        }
        CharConverter con;
        try
        {
            con = new CharConverter(as400.getCcsid(), as400);
        }
        catch (Exception ex)
        {
            throw new ResourceUnavailableException(rbh.getText("character_convert_error"), ex);
        }
        return parse(parms[0].getOutputData(), con);
    }

    /**
     * Reads the first ASP group name of a JOBI0400 receiver; "" when the job has none.
     */
    static QUSRJOBI_Job parse(byte[] data, CharConverter con)
    {
        QUSRJOBI_Job job = new QUSRJOBI_Job();
        String group = "";
        // The length stated in the first four bytes is capped at the array size, so a stated
        // length larger than the buffer cannot push reads past its end.
        int returned = Math.min(BinaryConverter.byteArrayToInt(data, 0), data.length);
        // The offset and count words must lie within the returned length. Example: returned 600,
        // offset 580, count 1 gives 580+10 <= 600, so the ten characters at 580 become the group.
        // With returned 500 the check fails and the group stays empty.
        if (returned >= OFFSET_ASP_GROUP_INFO + 12)
        {
            int offset = BinaryConverter.byteArrayToInt(data, OFFSET_ASP_GROUP_INFO);
            int count = BinaryConverter.byteArrayToInt(data, OFFSET_ASP_GROUP_INFO + 4);
            if (count > 0 && offset > 0 && offset + 10 <= returned)
                group = con.byteArrayToString(data, offset, 10).trim();
        }
        job.setAspGroup(group);
        return job;
    }
}
