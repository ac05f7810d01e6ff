/*
 * Decodes the fixed-layout list information block returned by a list API call. setList reads
 * four-byte integers, a 4-byte request handle and three text fields from set offsets, and decodes
 * the text with a converter for the system's CCSID. The record data is kept as a separate array
 * beside the decoded header. The getters return nothing useful until setList has run.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;

import org.apache.log4j.Logger;

/**
 * This object encapsulates the list information data area used by the
 * Systems/400 list APIs.
 */
public class ListInformation
{
    private static final Logger logger = Logger.getLogger(ListInformation.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ListInformation.class);

    public static final String MISSING_SYSTEM = rbh.getText("the_system_is_null");
    public static final String NULL_LIST = rbh.getText("the_list_info_is_null");
    public static final String CHAR_CONV_ERROR = rbh.getText("character_converter_error");

    /**
     * Until setList runs, the int fields are 0 and the reference fields are null.
     */
    private int totalRecords;
    private int recordsReturned;
    private byte[] requestHandle;
    private int recordLength;
    private int lengthReturned;
    private int firstRecordNumber;
    private String infoCompleteIndicator;
    private String listStatus;
    private String dateReturned;
    private byte[] listData;

    public int getTotalRecords()
    {
        return totalRecords;
    }

    private void setTotalRecords(int totalRecords)
    {
        this.totalRecords = totalRecords;
    }

    public int getRecordsReturned()
    {
        return recordsReturned;
    }

    /**
     * This setter and setFirstRecordNumber are public, so callers can overwrite the parsed values
     * after setList runs; the other setters are private.
     */
    public void setRecordsReturned(int recordsReturned)
    {
        this.recordsReturned = recordsReturned;
    }

    public byte[] getRequestHandle()
    {
        return requestHandle;
    }

    private void setRequestHandle(byte[] requestHandle)
    {
        this.requestHandle = requestHandle;
    }

    public int getRecordLength()
    {
        return recordLength;
    }

    private void setRecordLength(int recordLength)
    {
        this.recordLength = recordLength;
    }

    public int getLengthReturned()
    {
        return lengthReturned;
    }

    private void setLengthReturned(int lengthReturned)
    {
        this.lengthReturned = lengthReturned;
    }

    public int getFirstRecordNumber()
    {
        return firstRecordNumber;
    }

    public void setFirstRecordNumber(int firstRecordNumber)
    {
        this.firstRecordNumber = firstRecordNumber;
    }

    public String getInfoCompleteIndicator()
    {
        return infoCompleteIndicator;
    }

    private void setInfoCompleteIndicator(String infoCompleteIndicator)
    {
        this.infoCompleteIndicator = infoCompleteIndicator;
    }

    public String getListStatus()
    {
        return listStatus;
    }

    private void setListStatus(String listStatus)
    {
        this.listStatus = listStatus;
    }

    public String getDateReturned()
    {
        return dateReturned;
    }

    private void setDateReturned(String dateReturned)
    {
        this.dateReturned = dateReturned;
    }

    public byte[] getListData()
    {
        return listData;
    }

    private void setListData(byte[] listData)
    {
        this.listData = listData;
    }

    /**
     * The last value read sits at offset 36, so listInfo must hold at least 40 bytes. A null
     * system or listInfo throws a NullPointerException before any field changes.
     */
    public void setList(AS400 system, byte[] listInfo, byte[] listData)
    {
        if (system == null)
        {
            throw new NullPointerException(MISSING_SYSTEM);
        }

        if (listInfo == null)
        {
            throw new NullPointerException(NULL_LIST);
        }

        CharConverter con;

        try
        {
            // A new converter is built on each call. If it cannot be built, the exception is
            // logged and replaced by a RuntimeException that carries only the message, so the
            // cause is not attached.
            con = new CharConverter(system.getCcsid(), system);
        }
        catch (Exception ex)
        {
            logger.debug(CHAR_CONV_ERROR, ex);
            throw new RuntimeException(CHAR_CONV_ERROR);
        }

        // The integers are read as big-endian 4-byte values.
        this.setTotalRecords(BinaryConverter.byteArrayToInt(listInfo, 0));
        this.setRecordsReturned(BinaryConverter.byteArrayToInt(listInfo, 4));

        // Copying the four handle bytes keeps the stored handle independent of later changes to
        // the caller's listInfo array.
        byte[] rqHandle = new byte[4];

        System.arraycopy(listInfo, 8, rqHandle, 0, 4);
        this.setRequestHandle(rqHandle);
        this.setRecordLength(BinaryConverter.byteArrayToInt(listInfo, 12));
        // Text fields are one character at 16, thirteen at 17 and one at 30. Byte 31 is not read,
        // so the next integer starts aligned at 32.
        this.setInfoCompleteIndicator(con.byteArrayToString(listInfo, 16, 1));
        this.setDateReturned(con.byteArrayToString(listInfo, 17, 13));
        this.setListStatus(con.byteArrayToString(listInfo, 30, 1));
        this.setLengthReturned(BinaryConverter.byteArrayToInt(listInfo, 32));
        this.setFirstRecordNumber(BinaryConverter.byteArrayToInt(listInfo, 36));
        // listData is kept exactly as passed, without copying or checking, and may be null.
        this.setListData(listData);
    }
}
