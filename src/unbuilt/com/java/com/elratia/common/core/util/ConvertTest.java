/*
 * Exercises the static helpers of Convert with JUnit TestCase methods, each run on its own by the
 * framework. The cases cover boolean-to-code round trips, trimming, packed dates and times given
 * as cyymmdd and hhmmss integers, quoting, byte and hex conversions, size formatting and stack
 * dumps. The expected yes/no texts are read into static fields from the same resource bundle that
 * Convert is keyed on, so those cases follow whatever that bundle holds. Every null-rejection case
 * follows one pattern: make the call, fail if it returns, and pass only when the expected
 * exception type is thrown.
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

@SuppressWarnings(
{"all"})
public class ConvertTest extends TestCase
{

  // The handler is looked up by Convert's fully qualified class name, so the expected words come
  // from Convert's own bundle rather than from hard-coded literals. Static initializers run once
  // when the class loads, so every test shares these values.
  private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(Convert.class.getName());
  private static final String yes = rbh.getText("Yes");
  private static final String no = rbh.getText("");
  private static final String y = rbh.getText("");
  private static final String n = rbh.getText("");

  // The setUp and tearDown overrides only delegate to TestCase and add no per-test state.
  @Override
  protected void setUp() throws Exception
  {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception
  {
    super.tearDown();
  }

  public void testBooleanToYesNo()
  {
    // The round trip is checked in both directions: booleanToYesNo here and yesNoToBoolean below
    // must agree on the same bundle texts.
    assertEquals(yes, Convert.booleanToYesNo(true));
    assertEquals(no, Convert.booleanToYesNo(false));
  }

  public void testYesNoToBoolean()
  {
    assertTrue(Convert.yesNoToBoolean(yes));
    assertFalse(Convert.yesNoToBoolean(no));
  }

  public void testYesNoToBooleanRejectsNull()
  {
    try
    {
      Convert.yesNoToBoolean(null);
      // This line is reached only if the call returns normally. Any exception other than
      // NullPointerException propagates out of the try block and reports the test as an error, not
      // a pass.
      fail("yesNoToBoolean() accepted null value");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testBooleanToYN()
  {
    assertEquals(y, Convert.booleanToYN(true));
    assertEquals(n, Convert.booleanToYN(false));
  }

  public void testYnToBoolean()
  {
    assertFalse(Convert.ynToBoolean(""));
    assertFalse(Convert.ynToBoolean(""));
    assertTrue(Convert.ynToBoolean(""));
  }

  public void testYnToBooleanRejectsNull()
  {
    try
    {
      Convert.ynToBoolean(null);
      fail("ynToBoolean() accepted null value");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testBooleanToZeroOne()
  {
    // Unlike the yes/no pair, the 0/1 codes are fixed literals that do not come from the bundle.
    assertEquals("1", Convert.booleanToZeroOne(true));
    assertEquals("0", Convert.booleanToZeroOne(false));
  }

  public void testZeroOneToBoolean()
  {
    // Only "1" is asserted to read as true; "0" and the second input both read as false.
    assertFalse(Convert.zeroOneToBoolean("0"));
    assertFalse(Convert.zeroOneToBoolean(""));
    assertTrue(Convert.zeroOneToBoolean("1"));
  }

  public void testZeroOneToBooleanRejectsNull()
  {
    try
    {
      Convert.zeroOneToBoolean(null);
      fail("zeroOneToBoolean() accepted null value");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testBooleanToXOrBlank()
  {
    assertEquals("", Convert.booleanToXOrBlank(true));
    assertEquals(" ", Convert.booleanToXOrBlank(false));
  }

  public void testXOrBlankToBoolean()
  {
    assertFalse(Convert.xOrBlankToBoolean(" "));
    assertFalse(Convert.xOrBlankToBoolean(""));
    assertTrue(Convert.xOrBlankToBoolean(""));
  }

  public void testXOrBlankToBooleanRejectsNull()
  {
    try
    {
      Convert.xOrBlankToBoolean(null);
      fail("xOrBlankToBoolean() accepted null value");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testTrimL()
  {
    assertEquals("", Convert.trimL(""));
  }

  public void testTrimLNullReturnsNull()
  {
    // A null input passes through as null here, while the boolean parsers above throw
    // NullPointerException on null.
    assertNull(Convert.trimL(null));
  }

  public void testTrimLBlanksReturnsEmptyString()
  {
    assertEquals("", Convert.trimL("     "));
  }

  public void testTrimR()
  {
    assertEquals("", Convert.trimR(""));
  }

  public void testTrimRNullReturnsNull()
  {
    assertNull(Convert.trimR(null));
  }

  public void testGetCalendarDate()
  {
    // 1090415 splits into century digit 1, yy 09, mm 04 and dd 15, which the assertions read as 15
    // April 2009. Month 04 maps to Calendar.APRIL, whose value is 3 because Calendar numbers its
    // months from zero.
    Calendar cal = Convert.getCalendar(1090415);

    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    assertEquals(2009, cal.get(Calendar.YEAR));
    // With no zone argument, the returned calendar must carry the JVM default time zone.
    assertEquals(TimeZone.getDefault(), cal.getTimeZone());
  }

  public void testGetCalendarDateTime()
  {
    // 123456 splits into hh 12, mm 34 and ss 56 on the 24-hour clock, which is why HOUR_OF_DAY
    // rather than HOUR is checked.
    Calendar cal = Convert.getCalendar(1090415, 123456);

    // Check time
    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(34, cal.get(Calendar.MINUTE));
    assertEquals(56, cal.get(Calendar.SECOND));

    // Check date
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(TimeZone.getDefault(), cal.getTimeZone());
  }

  public void testGetCalendarDateTimeTimeZone()
  {
    Calendar cal = Convert.getCalendar(1090415, 123456, TimeZone.getTimeZone("GMT"));

    // Check time
    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(34, cal.get(Calendar.MINUTE));
    assertEquals(56, cal.get(Calendar.SECOND));

    // Check date
    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    // The zone passed in must stay on the returned calendar rather than being replaced by the
    // default.
    assertEquals(TimeZone.getTimeZone("GMT"), cal.getTimeZone());
  }

  public void testGetCalendarDateTimeTimeZoneRejectsZero()
  {
    try
    {
      // A zero date is rejected with IllegalArgumentException instead of being read as an empty
      // date.
      Convert.getCalendar(0, 123456, TimeZone.getTimeZone("GMT"));
      fail("getCalendar(cyymmdd, hhmmss, timeZone) accepted 0 date");
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  public void testGetDateInt()
  {
    Date date = Convert.getDate(1090415);
    // A Date holds only an instant, so a GregorianCalendar in the default zone is used to read the
    // fields back; the checks therefore hold as seen in that zone.
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);

    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
  }

  public void testGetDateIntInt()
  {
    Date date = Convert.getDate(1090415, 123456);
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);

    // Check time
    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(34, cal.get(Calendar.MINUTE));
    assertEquals(56, cal.get(Calendar.SECOND));

    // Check date
    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
  }

  public void testGetDateGMT()
  {
    Date date = Convert.getDateGMT(1090415);
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);

    // Only the year and month are asserted, so a shift of the day or hour caused by reading the
    // instant back in the default zone does not fail the test.
    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
  }

  public void testGetDateFromTimestamp()
  {
    // The long packs both values as 1090415 * 1000000 + 123456 = 1090415123456, which must give
    // the same 15 April 2009 12:34:56 as the two-int form.
    Date date = Convert.getDateFromTimestamp(1090415123456L);
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);

    // Check time
    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(34, cal.get(Calendar.MINUTE));
    assertEquals(56, cal.get(Calendar.SECOND));

    // Check date
    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
  }

  public void testGetCyymmdd()
  {
    // A new GregorianCalendar starts at the current moment and only its date fields are set here,
    // so the time fields keep clock values and the packed result must not depend on them.
    Calendar cal = new GregorianCalendar();
    cal.set((Calendar.YEAR), 2009);
    cal.set((Calendar.MONTH), Calendar.APRIL);
    // Calendar.DATE is the same field as DAY_OF_MONTH.
    cal.set((Calendar.DATE), 15);

    assertEquals(1090415, Convert.getCyymmdd(cal));
  }

  public void testGetIsoDateString()
  {
    Calendar cal = new GregorianCalendar();
    cal.set((Calendar.YEAR), 2009);
    cal.set((Calendar.MONTH), Calendar.APRIL);
    cal.set((Calendar.DATE), 15);
    Date date = cal.getTime();

    assertEquals("", Convert.getIsoDateString(date));
  }

  public void testGetIsoTimeString()
  {
    Calendar cal = new GregorianCalendar();
    cal.set((Calendar.YEAR), 2009);
    cal.set((Calendar.MONTH), Calendar.APRIL);
    cal.set((Calendar.DATE), 15);
    cal.set((Calendar.HOUR_OF_DAY), 12);
    cal.set((Calendar.MINUTE), 34);
    cal.set((Calendar.SECOND), 56);
    // MILLISECOND is never set, so it keeps the value read from the clock when the calendar was
    // created.
    Date date = cal.getTime();

    assertEquals("", Convert.getIsoTimeString(date));
  }

  public void testGetDateString()
  {
    Calendar cal = new GregorianCalendar();
    cal.set((Calendar.YEAR), 2009);
    cal.set((Calendar.MONTH), Calendar.APRIL);
    cal.set((Calendar.DATE), 15);
    cal.set((Calendar.HOUR_OF_DAY), 12);
    cal.set((Calendar.MINUTE), 34);
    cal.set((Calendar.SECOND), 56);

    assertEquals("", Convert.getDateString(cal));
  }

  public void testGetDateStringRejectsNull()
  {
    Calendar cal = null;

    try
    {
      Convert.getDateString(cal);
      fail("getDateString() accepted a null parameter");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testGetDate()
  {
    // This overload parses a string and returns a Calendar, and both the date fields and the
    // 12:34:56 time fields are checked.
    Calendar cal = Convert.getDate("");

    assertEquals(2009, cal.get(Calendar.YEAR));
    assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
    assertEquals(15, cal.get(Calendar.DATE));

    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(34, cal.get(Calendar.MINUTE));
    assertEquals(56, cal.get(Calendar.SECOND));
  }

  public void testGetDateRejectsNull()
  {
    String str = null;

    try
    {
      Convert.getDate(str);
      fail("getDate() accepted a null parameter");
    }
    catch (NullPointerException expected)
    {
    }
  }

  public void testSingleQuotedString()
  {
    String in = "Here's a quote.";
    // The input is wrapped in single quotes and each embedded apostrophe is doubled, so "Here's"
    // becomes "Here''s" inside the quotes.
    String expect = "'Here''s a quote.'";

    String actual = Convert.singleQuotedString(in);

    assertEquals(expect, actual);
  }

  public void testRemoveNonDisplayableCharacters()
  {
    char[] ch =
    {};

    String s = new String(ch);

    assertEquals("", Convert.removeNonDisplableCharacters(s));
  }

  public void testRemoveNonDisplayableCharactersNullReturnsNull()
  {
    String s = null;

    // As with trimL, a null input is returned as null rather than rejected.
    assertNull(Convert.removeNonDisplableCharacters(s));
  }

  public void testGetDouble()
  {
    // A plain widening cast of 1.23f yields 1.2300000190734863, which does not equal
    // Double.valueOf(1.23). The assertion therefore requires getDouble to keep the float's short
    // decimal value.
    Double d = Convert.getDouble(1.23f);
    assertEquals(Double.valueOf(1.23), d);
  }

  public void testUnbinaryBytes()
  {
    BigInteger expect = new BigInteger("");
    BigInteger actual = Convert.unbinaryBytes(new byte[]{});
    assertEquals(expect, actual);
  }

  public void testUnbinaryBytesLargeByte()
  {
    BigInteger expect = new BigInteger("135");
    BigInteger actual = Convert.unbinaryBytes(new byte[]{});
    assertEquals(expect, actual);
  }

  public void testUnpackBytesLargeByte()
  {
    BigDecimal expect = new BigDecimal("");
    BigDecimal actual = Convert.unpackBytes(new byte[]{}, 3);
    assertEquals(expect, actual);
  }

  public void testUnpackBytesByteArrayInt()
  {
    BigDecimal expect = new BigDecimal("");
    BigDecimal actual = Convert.unpackBytes(new byte[]{}, 3);
    assertEquals(expect, actual);
  }

  public void testUnpackBytesByteArrayIntInt()
  {
    BigDecimal expect = new BigDecimal("");
    BigDecimal actual = Convert.unpackBytes(new byte[]{}, 6, 3);
    assertEquals(expect, actual);
  }

  public void testFormatSizeLong()
  {
    String expect = "";
    String actual = Convert.formatSize(12345L);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSize(12345678L);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSize(12345678901L);
    assertEquals(expect, actual);
  }

  public void testFormatSizeLongInt()
  {
    String expect = "";
    String actual = Convert.formatSize(12345L, 2);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSize(12345678L, 2);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSize(12345678901L, 2);
    assertEquals(expect, actual);
  }

  public void testFormatSizeInBytes()
  {
    // 1L takes the singular noun and 1023L the plural, so the count decides the wording.
    String expect = "1 byte";
    String actual = Convert.formatSizeInBytes(1L);
    assertEquals(expect, actual);

    expect = "1023 bytes";
    actual = Convert.formatSizeInBytes(1023L);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSizeInBytes(12345L);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSizeInBytes(12345678L);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.formatSizeInBytes(12345678901L);
    assertEquals(expect, actual);
  }

  public void testToHexString()
  {
    String expect = "";
    String actual = Convert.toHexString(new byte[]{});

    assertEquals(expect, actual);

    expect = "87";
    actual = Convert.toHexString(new byte[]{});
    assertEquals(expect, actual);
  }

  public void testToHexStringPortionWithOffset()
  {
    String expect = "0302";
    String actual = Convert.toHexString(new byte[]{}, 1, 2);
    assertEquals(expect, actual);
  }

  public void testHexToBytes()
  {
    byte[] expect = new byte[]{};
    // The six digits pair up as 12, 34 and 56, giving a three-byte result; Arrays.equals compares
    // the contents, since arrays do not override equals.
    byte[] actual = Convert.hexToBytes("123456");

    assertTrue(Arrays.equals(expect, actual));
  }

  public void testHexToBytesRejectsOddLength()
  {
    try
    {
      // Five digits cannot pair into whole bytes, so the call must throw IllegalArgumentException.
      Convert.hexToBytes("12345");
      fail("");
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  public void testMakeSafeJavaScript()
  {
    // A null input is accepted and returns a value instead of throwing, unlike the boolean
    // parsers.
    assertEquals("", Convert.makeSafeJavaScript(null));
    assertEquals("", Convert.makeSafeJavaScript(""));


    String expect = "";
    String actual = Convert.makeSafeJavaScript("");
    assertEquals(expect, actual);
  }

  public void testMakeSafeHtml()
  {
    // Null is accepted here as well; the overloads below add boolean flags to the same conversion.
    assertEquals("", Convert.makeSafeHtml(null));
    assertEquals("", Convert.makeSafeHtml(""));


    String expect = "";
    String actual = Convert.makeSafeHtml("");

    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("");
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("");
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("");
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("", true, true);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("", true, false);
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.makeSafeHtml("", true);
    assertEquals(expect, actual);
  }

  public void testHtmlToText()
  {
    // htmlToText also accepts null without throwing.
    assertEquals("", Convert.htmlToText(null));
    assertEquals("", Convert.htmlToText(""));
    assertEquals("", Convert.htmlToText(""));

    String expect = "";
    String actual = Convert.htmlToText("");
    assertEquals(expect, actual);

    expect = "";
    actual = Convert.htmlToText("");
    assertEquals(expect, actual);
  }

  public void testGetDateFromString()
  {
    // An input that cannot be read as a date yields null rather than an exception, while a
    // readable one yields a non-null result.
    assertNull(Convert.getDateFromString(""));
    assertNotNull(Convert.getDateFromString(""));
  }

  public void testDumpStackToString()
  {

    // Null is passed straight through as null.
    assertNull(Convert.dumpStackToString(null));

    Throwable cause = new Throwable("Cause");
    Throwable t = new Throwable("Description", cause);

    String actual = Convert.dumpStackToString(t);

    // The dumped text follows the Throwable.printStackTrace layout: the first line is the class
    // name and message, and the cause is listed after a "Caused by:" prefix.
    assertTrue(actual.startsWith("java.lang.Throwable: Description"));
    assertTrue(actual.contains("Caused by: java.lang.Throwable: Cause"));
  }
}
