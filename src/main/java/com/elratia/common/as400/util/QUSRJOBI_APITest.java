package com.elratia.common.as400.util;

import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;

import junit.framework.TestCase;

/**
 * Reading the current job's ASP group from a JOBI0400 receiver.
 */
public class QUSRJOBI_APITest extends TestCase
{
    public void testAspGroupFromReceiver() throws Exception
    {
        // A CCSID 37 converter, built without a system.
        CharConverter con = new CharConverter(37);
        byte[] data = new byte[1024];
        // Setting bytes returned to 600 covers the name stored at 580 through 589.
        BinaryConverter.intToByteArray(600, data, 0);
        // one ASP group entry at offset 580
        BinaryConverter.intToByteArray(580, data, 532);
        BinaryConverter.intToByteArray(1, data, 536);
        BinaryConverter.intToByteArray(16, data, 540);
        System.arraycopy(con.stringToByteArray("IASP01    "), 0, data, 580, 10);
        assertEquals("IASP01", QUSRJOBI_API.parse(data, con).getAspGroup());

        // no entries, or a receiver too short to hold the section: no group
        BinaryConverter.intToByteArray(0, data, 536);
        assertEquals("", QUSRJOBI_API.parse(data, con).getAspGroup());
        BinaryConverter.intToByteArray(1, data, 536);
        // 500 is below 544 (532 + 12), so the section is not read even though the count is 1.
        BinaryConverter.intToByteArray(500, data, 0);
        assertEquals("", QUSRJOBI_API.parse(data, con).getAspGroup());
    }
}
