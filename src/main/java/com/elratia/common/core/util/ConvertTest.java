/*
 * Exercises the static helpers of Convert with JUnit 3 assertions: boolean codes to text and back,
 * trimming, dates held as cyymmdd and hhmmss integers, binary and packed-decimal bytes, size
 * formatting, hex conversion, text escaping and stack dumps. Each test method stands alone, and
 * setUp and tearDown only delegate to TestCase. The Yes/No and Y/N expectations are read from a
 * resource bundle rather than written as literals. The rejects-null tests pass only when the call
 * throws NullPointerException, and the rejects-zero and odd-length tests only when it throws
 * IllegalArgumentException.
 */
package com.elratia.common.core.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * Tests for the Convert class.
 *
 * @see com.elratia.common.core.util.Convert
 *
 */
@SuppressWarnings("boxing")
public class ConvertTest extends TestCase {
    /**
     * The expected words come from the bundle named after Convert's class, so these tests hold
     * only while Convert produces the text of that same bundle.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(Convert.class.getName());
    private static final String yes = rbh.getText("Yes");
    private static final String no = rbh.getText("No");
    private static final String y = rbh.getText("Y");
    private static final String n = rbh.getText("N");

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testBooleanToYesNo() {
        assertEquals(yes, Convert.booleanToYesNo(true));
        assertEquals(no, Convert.booleanToYesNo(false));
    }

    public void testYesNoToBoolean() {
        assertTrue(Convert.yesNoToBoolean(yes));
        assertFalse(Convert.yesNoToBoolean(no));
    }

    public void testYesNoToBooleanRejectsNull() {
        try {
            Convert.yesNoToBoolean(null);
            fail("yesNoToBoolean() accepted null value");
        } catch (NullPointerException e) {
            // ok, we're in business
        }
    }

    public void testBooleanToYN() {
        assertEquals(y, Convert.booleanToYN(true));
        assertEquals(n, Convert.booleanToYN(false));
    }

    public void testYnToBoolean() {
        assertFalse(Convert.ynToBoolean(n));
        // Input other than the Y word, here "X", maps to false instead of raising an error.
        assertFalse(Convert.ynToBoolean("X"));
        assertTrue(Convert.ynToBoolean(y));
    }

    public void testYnToBooleanRejectsNull() {
        try {
            Convert.ynToBoolean(null);
            fail("ynToBoolean() accepted null value");
        } catch (NullPointerException e) {
            // ok, we're in business
        }
    }

    public void testBooleanToZeroOne() {
        assertEquals("1", Convert.booleanToZeroOne(true));
        assertEquals("0", Convert.booleanToZeroOne(false));
    }

    public void testZeroOneToBoolean() {
        assertFalse(Convert.zeroOneToBoolean("0"));
        // An empty string counts as false rather than as malformed input, while "1" gives true.
        assertFalse(Convert.zeroOneToBoolean(""));
        assertTrue(Convert.zeroOneToBoolean("1"));
    }

    public void testZeroOneToBooleanRejectsNull() {
        try {
            Convert.zeroOneToBoolean(null);
            fail("zeroOneToBoolean() accepted null value");
        } catch (NullPointerException e) {
            // ok, we're in business
        }
    }

    public void testBooleanToXOrBlank() {
        assertEquals("X", Convert.booleanToXOrBlank(true));
        assertEquals(" ", Convert.booleanToXOrBlank(false));
    }

    public void testXOrBlankToBoolean() {
        assertFalse(Convert.xOrBlankToBoolean(" "));
        // Matching is case-sensitive: lowercase "x" is false, while uppercase "X" is true.
        assertFalse(Convert.xOrBlankToBoolean("x"));
        assertTrue(Convert.xOrBlankToBoolean("X"));
    }

    public void testXOrBlankToBooleanRejectsNull() {
        try {
            Convert.xOrBlankToBoolean(null);
            fail("xOrBlankToBoolean() accepted null value");
        } catch (NullPointerException e) {
            // ok, we're in business
        }
    }

    public void testTrimL() {
        assertEquals("", Convert.trimL(""));
    }

    public void testTrimLNullReturnsNull() {
        // Null passes through as null instead of raising NullPointerException, unlike the boolean
        // parsers above.
        assertNull(Convert.trimL(null));
    }

    public void testTrimLBlanksReturnsEmptyString() {
        assertEquals("", Convert.trimL("     "));
    }

    public void testTrimR() {
        assertEquals("", Convert.trimR(""));
    }

    public void testTrimRNullReturnsNull() {
        assertNull(Convert.trimR(null));
    }

    public void testGetCalendarDate() {
        // The int is cyymmdd: 1090415 splits into century digit 1, year 09, month 04 and day 15,
        // consistent with year = 1900 + 100 × c + yy (1900 + 100 + 9 = 2009).
        Calendar c = Convert.getCalendar(1090415);

        // Calendar months are zero-based, so April, month 04 in the input, reads back as 3.
        assertEquals(3, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(2009, c.get(Calendar.YEAR));

        // Without an explicit zone the calendar is expected in the JVM default zone.
        assertEquals(TimeZone.getDefault(), c.getTimeZone());
    }

    public void testGetCalendarDateTime() {
        // The hhmmss value 123456 splits into 12 hours, 34 minutes and 56 seconds.
        Calendar c = Convert.getCalendar(1090415, 123456);

        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(34, c.get(Calendar.MINUTE));
        assertEquals(56, c.get(Calendar.SECOND));

        assertEquals(3, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(2009, c.get(Calendar.YEAR));

        assertEquals(TimeZone.getDefault(), c.getTimeZone());
    }

    public void testGetCalendarDateTimeTimeZone() {
        // The fields below are read from the same calendar, so they are GMT values and no zone
        // shift enters these assertions.
        Calendar c = Convert.getCalendar(1090415, 123456, TimeZone.getTimeZone("GMT"));

        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(34, c.get(Calendar.MINUTE));
        assertEquals(56, c.get(Calendar.SECOND));

        assertEquals(2009, c.get(Calendar.YEAR));
        assertEquals(3, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));

        assertEquals(TimeZone.getTimeZone("GMT"), c.getTimeZone());
    }

    /**
     * Try to get a calendar with a 0 date.
     */
    public void testGetCalendarDateTimeTimeZoneRejectsZero() {
        try {
            // A zero date carries no month or day, and the call must throw
            // IllegalArgumentException for the test to pass.
            Convert.getCalendar(0, 123456, TimeZone.getTimeZone("GMT"));
            fail("getCalendar(cyymmdd, hhmmss, timeZone) accepted 0 date");
        } catch (IllegalArgumentException e) {
            // Ok, we're in business.
        }
    }

    public void testGetDateInt() {
        // The Date is read back through a calendar in the default zone, so the day matches only if
        // getDate built it in that zone too.
        Date d = Convert.getDate(1090415);
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        assertEquals(2009, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    }

    public void testGetDateIntInt() {
        Date d = Convert.getDate(1090415, 123456);
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(34, cal.get(Calendar.MINUTE));
        assertEquals(56, cal.get(Calendar.SECOND));
        assertEquals(2009, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    }

    public void testGetDateGMT() {
        // Only year and month are asserted: read back in the default zone, a GMT date can fall on
        // a neighbouring day, though for 15 April never in another month.
        Date d = Convert.getDateGMT(1090415);
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        assertEquals(2009, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.MONTH));
    }

    public void testGetDateFromTimestamp() {
        // The long is cyymmdd followed by hhmmss: 1090415 and 123456 joined as 1090415123456.
        Date d = Convert.getDateFromTimestamp(1090415123456L);
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(34, cal.get(Calendar.MINUTE));
        assertEquals(56, cal.get(Calendar.SECOND));
        assertEquals(2009, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    }

    public void testGetCyymmdd() {
        // Only the date fields are set; hour, minute and second keep the current time, which the
        // cyymmdd result leaves out.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, 3);
        cal.set(Calendar.DAY_OF_MONTH, 15);

        assertEquals(1090415, Convert.getCyymmdd(cal));
    }

    public void testGetIsoDateString() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, 3);
        cal.set(Calendar.DAY_OF_MONTH, 15);

        // The ISO text carries the real month number, 04, for Calendar month 3.
        assertEquals("2009-04-15", Convert.getIsoDateString(cal.getTime()));
    }

    public void testGetIsoTimeString() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, 3);
        cal.set(Calendar.DAY_OF_MONTH, 15);

        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 34);
        cal.set(Calendar.SECOND, 56);

        // The time string separates its fields with dots, not colons.
        assertEquals("12.34.56", Convert.getIsoTimeString(cal.getTime()));
    }

    public void testGetDateString() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, 3);
        cal.set(Calendar.DAY_OF_MONTH, 15);

        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 34);
        cal.set(Calendar.SECOND, 56);

        // The result is the 13-character cyymmddhhmmss text, the same shape getDate(String) parses
        // below and getDateFromTimestamp reads as a long.
        assertEquals("1090415123456", Convert.getDateString(cal));
    }

    public void testGetDateStringRejectsNull() {
        Calendar cal = null;
        try {
            Convert.getDateString(cal);
            fail("getDateString() accepted a null parameter");
        } catch (NullPointerException e) {
            // ok, we're in business.
        }
    }

    public void testGetDate() {
        String s = "1090415123456";
        // This String overload returns a Calendar, not a Date like the int overloads.
        Calendar cal = Convert.getDate(s);

        assertEquals(2009, cal.get(Calendar.YEAR));
        assertEquals(3, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));

        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(34, cal.get(Calendar.MINUTE));
        assertEquals(56, cal.get(Calendar.SECOND));
    }

    public void testGetDateRejectsNull() {
        String s = null;
        try {
            Convert.getDate(s);
            fail("getDate() accepted a null parameter");
        } catch (NullPointerException e) {
            // ok, we're in business.
        }
    }

    public void testSingleQuotedString() {
        // The embedded apostrophe is doubled and the whole text wrapped in single quotes, the SQL
        // literal style.
        assertEquals("'Here''s a quote.'", Convert.singleQuotedString("Here's a quote."));
    }

    public void testRemoveNonDisplayableCharacters() {
        char[] charArray = {};
        assertEquals("", Convert.removeNonDisplableCharacters(new String(charArray)));
    }

    public void testRemoveNonDisplayableCharactersNullReturnsNull() {
        // Null passes through as null.
        assertNull(Convert.removeNonDisplableCharacters(null));
    }

    public void testGetDouble() {
        // Widening 1.23f directly gives 1.2300000190734863, which is not equal to
        // Double.valueOf(1.23), so the assertion requires getDouble to keep the decimal value the
        // float was written as.
        Double dbl = Convert.getDouble(1.23f);
        assertEquals(Double.valueOf(1.23), dbl);
    }

    public void testUnbinaryBytes() {
        // Bytes are read big-endian as one unsigned number: 0x01 × 256 + 0x02 = 258.
        assertEquals(new BigInteger("258"), Convert.unbinaryBytes(new byte[]{0x01, 0x02}));
    }

    public void testUnbinaryBytesLargeByte() {
        // The high bit is not a sign: 0x87 gives 135, not the signed byte value -121.
        assertEquals(new BigInteger("135"), Convert.unbinaryBytes(new byte[]{(byte) 0x87}));
    }

    public void testUnpackBytesLargeByte() {
        // Packed decimal: each nibble is a digit and the last nibble the sign, so 0x98 0x76 0x5F
        // gives digits 98765 with sign F (positive), and the scale of 3 places the point to give
        // 98.765.
        assertEquals(new BigDecimal("98.765"), Convert.unpackBytes(new byte[]{(byte) 0x98, 0x76, 0x5F}, 3));
    }

    /**
     * Another 'unpackBytes'
     */
    public void testUnpackBytesByteArrayInt() {
        // Sign nibble D marks a negative value: digits 12345 with scale 3 give -12.345.
        assertEquals(new BigDecimal("-12.345"), Convert.unpackBytes(new byte[]{0x12, 0x34, 0x5D}, 3));
    }

    /**
     * Another 'unpackBytes'
     */
    public void testUnpackBytesByteArrayIntInt() {
        // The four bytes hold digits 0123456 and sign F; with 6 and scale 3 the expected value is
        // 123.456, the leading zero nibble adding nothing.
        assertEquals(new BigDecimal("123.456"), Convert.unpackBytes(new byte[]{0x01, 0x23, 0x45, 0x6F}, 6, 3));
    }

    public void testFormatSizeLong() {
        // Units step by 1024 and the whole-number form drops the fraction: 12345/1024 ≈ 12.06
        // gives 12 KB, and 12345678/1048576 ≈ 11.77 gives 11 MB, not 12.
        assertEquals("12 KB", Convert.formatSize(12345l));
        assertEquals("11 MB", Convert.formatSize(12345678l));
        assertEquals("11 GB", Convert.formatSize(12345678901l));
    }

    public void testFormatSizeLongInt() {
        // With two decimals the value is rounded: 12.0557 KB shows as 12.06, and
        // 12345678901/1073741824 ≈ 11.4978 rounds to 11.50, shown without its trailing zero.
        assertEquals("12.06 KB", Convert.formatSize(12345l, 2));
        assertEquals("11.77 MB", Convert.formatSize(12345678l, 2));
        assertEquals("11.5 GB", Convert.formatSize(12345678901l, 2));
    }

    public void testFormatSizeInBytes() {
        // Below 1024 the count stays in bytes, singular for 1; larger sizes keep one rounded
        // decimal, so 12345 bytes becomes 12.1 KB.
        assertEquals("1 byte", Convert.formatSizeInBytes(1l));
        assertEquals("1023 bytes", Convert.formatSizeInBytes(1023l));
        assertEquals("12.1 KB", Convert.formatSizeInBytes(12345l));
        assertEquals("11.8 MB", Convert.formatSizeInBytes(12345678l));
        assertEquals("11.5 GB", Convert.formatSizeInBytes(12345678901l));
    }

    public void testToHexString() {
        byte[] array = new byte[0];
        assertEquals("", Convert.toHexString(array));

        array = new byte[]{(byte) 0x87};
        // The signed byte 0x87 must come out as two digits, not sign-extended as ffffff87 would be
        // by Integer.toHexString.
        assertEquals("87", Convert.toHexString(array));
    }

    public void testToHexStringPortionWithOffset() {
        // Offset 1 and length 2 select the bytes 0x03 and 0x02 of the four, giving "0302".
        assertEquals("0302", Convert.toHexString(new byte[]{0x01, 0x03, 0x02, 0x04}, 1, 2));
    }

    public void testHexToBytes() {
        byte[] array = new byte[]{0x12, 0x34, 0x56};
        // Each pair of hex characters becomes one byte: "12", "34", "56" give 0x12, 0x34, 0x56.
        assertTrue(Arrays.equals(array, Convert.hexToBytes("123456")));
    }

    public void testHexToBytesRejectsOddLength() {
        try {
            // Five characters cannot split into whole bytes, so IllegalArgumentException is
            // required.
            Convert.hexToBytes("12345");
            fail("");
        } catch (IllegalArgumentException e) {
            // ok, we're in business.
        }
    }

    public void testMakeSafeJavaScript() {
        // Null input yields an empty string rather than null.
        assertEquals("", Convert.makeSafeJavaScript(null));
        assertEquals("", Convert.makeSafeJavaScript(""));
        assertEquals("", Convert.makeSafeJavaScript(""));
    }

    public void testMakeSafeHtml() {
        assertEquals("", Convert.makeSafeHtml(null));
        assertEquals("", Convert.makeSafeHtml(""));
        assertEquals("", Convert.makeSafeHtml(""));
        assertEquals("", Convert.makeSafeHtml(""));

        assertEquals("", Convert.makeSafeHtml(""));
        assertEquals("", Convert.makeSafeHtml(""));

        assertEquals("", Convert.makeSafeHtml("", true, true));
        assertEquals("", Convert.makeSafeHtml("", true, false));
        assertEquals("", Convert.makeSafeHtml("", true));
    }

    public void testHtmlToText() {
        // As with the escaping helpers, null input gives an empty string rather than null.
        assertEquals("", Convert.htmlToText(null));
        assertEquals("", Convert.htmlToText(""));
        assertEquals("", Convert.htmlToText(""));
        assertEquals("", Convert.htmlToText(""));
        assertEquals("", Convert.htmlToText(""));
    }

    public void testGetDateFromString() {
        assertNull(Convert.getDateFromString(""));
        // The accepted layout is year-month-day, a comma and a space, then hour:minute:second.
        assertNotNull(Convert.getDateFromString("2009-04-15, 12:34:56"));
    }

    public void testGetDateFromStringKeepsMonth() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(Convert.getDateFromString("2009-04-15, 12:34:56"));

        // Month 04 in the text must come back as Calendar.APRIL (3), guarding against an
        // off-by-one with the zero-based month.
        assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    }

    public void testDumpStackToString() {
        // A null throwable gives null rather than an empty dump.
        assertNull(Convert.dumpStackToString(null));

        Throwable cause = new Throwable("Cause");

        // The dump follows the printStackTrace layout: the throwable's own toString first, then a
        // "Caused by:" section for its cause.
        String s = Convert.dumpStackToString(new Throwable("Description", cause));
        assertTrue(s.startsWith("java.lang.Throwable: Description"));
        assertTrue(s.contains("Caused by: java.lang.Throwable: Cause"));
    }
}
