package com.elratia.common.client.components.date.common;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers that format and parse dates both in the default time zone and in GMT. The
 * formatter instances are shared by every caller.
 */
public class DateFormatter
{
    /**
     * These formatters keep the default time zone they were created with. "d" has no leading zero,
     * while "MM" is zero-padded.
     */
    protected static final SimpleDateFormat DAY_OF_MONTH_FORMAT = new SimpleDateFormat("d");
    protected static final SimpleDateFormat WEEKDAY_FORMAT       = new SimpleDateFormat("EEE");
    protected static final SimpleDateFormat MONTH_FORMAT         = new SimpleDateFormat("MM");
    protected static final SimpleDateFormat YEAR_FORMAT          = new SimpleDateFormat("yyyy");
    protected static final SimpleDateFormat FULL_MONTH_FORMAT    = new SimpleDateFormat("MMMMMMMM");
    protected static final SimpleDateFormat FULL_MONTH_YEAR_FORMAT    = new SimpleDateFormat("MMMMMMMM yyyy");
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DateFormatter.class);

    // Formatters for the GMT timezone
    protected static final SimpleDateFormat DAY_OF_MONTH_FORMAT_GMT = new SimpleDateFormat("d");
    protected static final SimpleDateFormat WEEKDAY_FORMAT_GMT       = new SimpleDateFormat("EEE");
    protected static final SimpleDateFormat MONTH_FORMAT_GMT         = new SimpleDateFormat("MM");
    protected static final SimpleDateFormat YEAR_FORMAT_GMT          = new SimpleDateFormat("yyyy");
    protected static final SimpleDateFormat FULL_MONTH_FORMAT_GMT    = new SimpleDateFormat("MMMMMMMM");
    protected static final SimpleDateFormat FULL_MONTH_YEAR_FORMAT_GMT    = new SimpleDateFormat("MMMMMMMM yyyy");

    /**
     * Only the *_GMT formatters are switched to GMT, so each plain/GMT method pair can report a
     * different day, month or year for the same instant.
     */
    static
    {
        DAY_OF_MONTH_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        WEEKDAY_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        MONTH_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        YEAR_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        FULL_MONTH_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        FULL_MONTH_YEAR_FORMAT_GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    protected DateFormatter()
    {
        // The class only exposes static methods
    }

    public static String getDayOfMonthText(Date date)
    {
        return DAY_OF_MONTH_FORMAT.format(date);
    }

    public static String getDayOfMonthTextGMT(Date date)
    {
        return DAY_OF_MONTH_FORMAT_GMT.format(date);
    }

    public static int getDayOfMonth(Date date)
    {
        // Unboxes the parsed text, so "7" becomes 7.
        return Integer.valueOf(getDayOfMonthText(date));
    }

    public static int getDayOfMonthGMT(Date date)
    {
        return Integer.valueOf(getDayOfMonthTextGMT(date));
    }

    public static String getWeekDay(Date date)
    {
        return WEEKDAY_FORMAT.format(date);
    }

    public static String getWeekDayGMT(Date date)
    {
        return WEEKDAY_FORMAT_GMT.format(date);
    }

    public static int getMonth(Date date)
    {
        // "MM" gives "03" for March, which parses to 3.
        return Integer.valueOf(getMonthText(date));
    }

    public static int getMonthGMT(Date date)
    {
        return Integer.valueOf(getMonthTextGMT(date));
    }

    private static String getMonthText(Date date)
    {
        return MONTH_FORMAT.format(date);
    }

    private static String getMonthTextGMT(Date date)
    {
        return MONTH_FORMAT_GMT.format(date);
    }

    public static String getFullMonthText(Date date)
    {
        return FULL_MONTH_FORMAT.format(date);
    }

    public static String getFullMonthTextGMT(Date date)
    {
        return FULL_MONTH_FORMAT_GMT.format(date);
    }

    public static String getFullMonthYearText(Date date)
    {
        return FULL_MONTH_YEAR_FORMAT.format(date);
    }

    public static String getFullMonthYearTextGMT(Date date)
    {
        return FULL_MONTH_YEAR_FORMAT_GMT.format(date);
    }

    public static int getYear(Date date)
    {
        return Integer.valueOf(getYearText(date));
    }

    public static int getYearGMT(Date date)
    {
        return Integer.valueOf(getYearTextGMT(date));
    }

    public static String getFullDateString(Date date)
    {
        return DateTranslator.formatDate(date);
    }

    public static String getFullDateStringGMT(Date date)
    {
        return DateTranslator.formatDate(date, TimeZone.getTimeZone("GMT"));
    }

    public static String getNoDayDateStringGMT(Date date)
    {
	return DateTranslator.formatDateNoDay(date, TimeZone.getTimeZone("GMT"));
    }

    private static String getYearText(Date date)
    {
        return YEAR_FORMAT.format(date);
    }

    private static String getYearTextGMT(Date date)
    {
        return YEAR_FORMAT_GMT.format(date);
    }

    /**
     * Takes a date string made of three portions split by the date separator and
     * limits each portion to two characters. Characters beyond the second one are
     * carried over to the front of the next portion; the excess of the last portion
     * is dropped. If any portion is empty, the string is returned unchanged.
     *
     * @param dateString The unformatted date string.
     * @return The formatted date string.
     */
    public static String formatDate(String dateString)
    {
        // The portions are split on the first and the last separator. Any separators in between
        // stay inside the second portion.
        String firstPortion  = getFirstPortion(dateString);
        String secondPortion = getSecondPortion(dateString);
        String thirdPortion  = getThirdPortion(dateString);

        // This returns the input unchanged when there are fewer than two separators or any portion
        // is empty. For example, "1//3" and "12/5" are not changed.
        if (firstPortion.length() == 0 || secondPortion.length() == 0 || thirdPortion.length() == 0)
            return dateString;

        // Overflow cascades forward. With "/" as the separator, "123/4/5" gives "12", then "34"
        // (the carried "3" plus "4"), then "5", so the result is "12/34/5".
        String secondPadding = "";
        String thirdPadding = "";
        if (firstPortion.length() > 2)
        {
            secondPadding = firstPortion.substring(2);
            firstPortion = firstPortion.substring(0, 2);
        }
        secondPortion = secondPadding + secondPortion;

        if (secondPortion.length() > 2)
        {
            thirdPadding = secondPortion.substring(2);
            secondPortion = secondPortion.substring(0, 2);
        }
        // Carried text goes in front of the third portion, and anything past two characters is
        // dropped. For example, "1/234/5" gives "1/23/45".
        thirdPortion = thirdPadding + thirdPortion;

        if (thirdPortion.length() > 2)
        {
            thirdPortion = thirdPortion.substring(0, 2);
        }

        // The result always uses the current separator, and each portion is at most two characters
        // long.
        return firstPortion + DateTranslator.getDateSeparator() + secondPortion + DateTranslator.getDateSeparator() + thirdPortion;
    }

    /**
     * Returns the index of the first date separator.
     *
     * @param dateString The date string.
     * @return The index of the first date separator.
     */
    public static int getFirstIndexOfDateSeparator(String dateString)
    {
        return dateString.indexOf(DateTranslator.getDateSeparator());
    }

    /**
     * Returns the index of the second (last) date separator.
     *
     * @param dateString The date string.
     * @return The index of the last date separator.
     */
    public static int getSecondIndexOfDateSeparator(String dateString)
    {
        // With more than two separators this is the last one, not the second one.
        return dateString.lastIndexOf(DateTranslator.getDateSeparator());
    }

    /**
     * Returns the first portion of the date string.
     *
     * @param dateString The date string.
     * @return The first portion of the date string.
     */
    private static String getFirstPortion(String dateString)
    {
        int firstIndex = getFirstIndexOfDateSeparator(dateString);
        // With no separator there is no first portion.
        if (firstIndex < 0)
            return "";

        return dateString.substring(0, firstIndex);
    }

    /**
     * Returns the length of the first portion of the date string.
     *
     * @param dateString The date string.
     * @return The length of the first portion of the date string.
     */
    public static int getFirstPortionLength(String dateString)
    {
        return getFirstPortion(dateString).length();
    }

    /**
     * Returns the second portion of the date string.
     *
     * @param dateString The date string.
     * @return The second portion of the date string.
     */
    private static String getSecondPortion(String dateString)
    {
        int firstIndex = getFirstIndexOfDateSeparator(dateString);
        int lastIndex = getSecondIndexOfDateSeparator(dateString);
        // With a single separator, the first and last indexes are equal, so the second portion is
        // empty.
        if (firstIndex < 0 || lastIndex <= firstIndex)
            return "";

        return dateString.substring(firstIndex + 1, lastIndex);
    }

    /**
     * Returns the length of the second portion of the date string.
     *
     * @param dateString The date string.
     * @return The length of the second portion of the date string.
     */
    public static int getSecondPortionLength(String dateString)
    {
        return getSecondPortion(dateString).length();
    }

    /**
     * Returns the third portion of the date string.
     *
     * @param dateString The date string.
     * @return The third portion of the date string.
     */
    private static String getThirdPortion(String dateString)
    {
        int lastIndex = getSecondIndexOfDateSeparator(dateString);
        // With a single separator, this still returns the text after it, but formatDate then
        // treats the second portion as empty.
        if (lastIndex < 0)
            return "";

        return dateString.substring(lastIndex+1);
    }

    public static Date parseString(String dateString) throws ParseException
    {
        // Null, empty, or a string made only of two separators counts as "no date" and yields null
        // instead of an error.
        if (dateString == null || dateString.length() == 0 || isDoubleSeparatorOnly(dateString))
        {
        	return null;
        }
    	Date newDate;
        try
        {
            newDate = DateTranslator.parseDate(dateString);
        }
        catch (ParseException pe)
        {
        	// The message is replaced with the localized "invalid_date" text, but the error offset
        	// from the original exception is kept.
        	throw new ParseException(rbh.getText("invalid_date"), pe.getErrorOffset());
        }
        return newDate;
    }

    private static boolean isDoubleSeparatorOnly(String dateString)
    {
        // Converting the first operand to a String makes + concatenate the separators as text,
        // even if getDateSeparator returns a char.
        return dateString.equals(String.valueOf(DateTranslator.getDateSeparator()) + 	// compare to a double separator only string
                String.valueOf(DateTranslator.getDateSeparator()));
    }

    public static Date parseStringGMT(String dateString) throws ParseException
    {
        // The same "no date" rules as parseString apply here, but a non-empty string is parsed in
        // GMT.
        if (dateString == null || dateString.length() == 0 || isDoubleSeparatorOnly(dateString))
        {
        	return null;
        }
    	Date newDate;
        try
        {
            newDate = DateTranslator.parseDate(dateString, TimeZone.getTimeZone("GMT"));
        }
        catch (ParseException pe)
        {
        	throw new ParseException(rbh.getText("invalid_date"), pe.getErrorOffset());
        }
        return newDate;
    }

    public static String formatShort(Date date)
    {
        return DateTranslator.formatShortDate(date);
    }

    public static String formatShortGMT(Date date)
    {
        return DateTranslator.formatShortDate(date, TimeZone.getTimeZone("GMT"));
    }

}
