package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.CharConverter;

import org.apache.log4j.Logger;

/**
 * General EBCDIC Conversion utility.
 */
public class EBCDICConverter
{
    private static final Logger logger = Logger.getLogger(EBCDICConverter.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(EBCDICConverter.class);

    public static final String BAD_CONVERTER = rbh
            .getText("character_converter_error");

    private CharConverter converter;
    private int ccsid;

    /**
     * Constructor
     * 
     * @param ccsid
     *            - the code set identifier to use for translation
     */
    public EBCDICConverter(int ccsid)
    {
        this.ccsid = ccsid;
        String message;

        // Building the converter fails for a CCSID it cannot handle; the constructor then throws,
        // so a created instance always holds a working converter.
        try
        {
            this.converter = new CharConverter(this.ccsid);
        }
        catch (Exception ex)
        {
            // The original exception is logged but not chained, so only its toString text reaches
            // the caller.
            message = BAD_CONVERTER + "  " + ex.toString();
            logger.debug(message, ex);
            throw new RuntimeException(message);
        }
    }

    /**
     * Converts a byte array to Unicode String
     * 
     * @param b
     *            - the byte array to be converted
     * @return the String result of conversion
     */
    public String bytesToString(byte[] b)
    {
        String s = converter.byteArrayToString(b);
        return s;
    }

    /**
     * Converts a Unicode String to an EBCDIC byte array.
     * 
     * @param source
     *            - the Unicode String
     * @param dest
     *            - the resulting EBCDIC byte array
     * @param offset
     *            - the offset of the first byte in the array to be used
     * @param length
     *            - the length of the string
     */
    public void stringToByteArray(String source, byte[] dest, int offset,
            int length)
    {
        String message;
        try
        {
            converter.stringToByteArray(source, dest, offset, length);
        }
        catch (Exception ex)
        {
            // Unlike the constructor, no separator is put between the message and the exception
            // text.
            message = BAD_CONVERTER + ex.toString();
            logger.debug(message, ex);
            throw new RuntimeException(message);
        }
    }

    /**
     * Converts a Unicode string to a byte array.
     * 
     * @param source
     *            The Unicode String to be converted.
     * @param dest
     *            The resulting byte array.
     */
    public void stringToByteArray(String source, byte[] dest)
    {
        String message;
        try
        {
            converter.stringToByteArray(source, dest);
        }
        catch (Exception ex)
        {
            message = BAD_CONVERTER + ex.toString();
            logger.debug(message, ex);
            throw new RuntimeException(message);
        }
    }
}
