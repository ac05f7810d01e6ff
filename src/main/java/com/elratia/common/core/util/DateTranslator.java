package com.elratia.common.core.util;

import com.elratia.common.core.busobj.LocalizedDate;
import com.elratia.common.core.dm.IApplicationConfigManager;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.TimeZone;

/**
 * <p>
 * Formats and parses dates and times in various formats.
 * 
 * Methods containing "ShortTime", "ShortDate", "NoYear" or "NoDay" will not use all the parts of the date or time, and therefore, loss of
 * information will occur when parsing or unpacking these formatted versions.
 * </p>
 * 
 * <p>
 * All of these methods are thread-safe.
 * </p>
 */
public abstract class DateTranslator {

    /**
     * Packed time format with only hours and minutes. Calling the methods with this time format will not include the seconds value.
     */
    public static final int TIME_FORMAT_HHMM = 0;

    /**
     * Packed time format with hours, minutes, and seconds. Calling the methods with this time format will include the seconds value.
     */
    public static final int TIME_FORMAT_HHMMSS = 1;

    private static final int MAX_YEAR = 9999;
    private static final int MAX_MONTH = 12;
    private static final int MAX_DAY = 31;

    private static final String YEAR_LABEL = "Year";
    private static final String MONTH_LABEL = "Month";
    private static final String DAY_LABEL = "Day";

    private static SimpleDateFormat dateFormatYY;
    private static SimpleDateFormat dateFormatYYYY;
    private static SimpleDateFormat dateFormatNoDay;
    private static SimpleDateFormat dateFormatNoYear;
    private static SimpleDateFormat timeFormatHHMM;
    private static SimpleDateFormat timeFormatHHMMSS;
    private static SimpleDateFormat timeFormatHHMMSSms;
    private static Object changeLock;

    private static int datePattern;
    private static char dateSeparator;
    private static char timeSeparator;
    private static final DateFormat TZ_FORMAT = new SimpleDateFormat("z");
    public static final String DATE_SEPARATOR = "DateSeparator";
    public static final String TIME_SEPARATOR = "TimeSeparator";
    public static final String DATE_FORMAT_INDEX = "DateFormatIndex";

    // Note: Do not change these indexes. They are used elsewhere to interpret configuration data.
    /**
     * Month-day-year order.
     */
    public static final int MDY = 0;

    /**
     * Day-month-year order.
     */
    public static final int DMY = 1;

    /**
     * Year-month-day order.
     */
    public static final int YMD = 2;

    private static IApplicationConfigManager configManager;

    static {
        // Find the Date Pattern, Date Separator, and Time Separator
        StringBuilder basicPattern = new StringBuilder(20);

        String inputDateFormatString = "M/DY";
        try {
            inputDateFormatString = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
        } catch (MissingResourceException mre) {
            // Ignore
        }

        // Collapses the locale pattern to its field letters in order, dropping repeats, so
        // "dd.MM.yy" gives "DMY" and "M/d/yy" gives "MDY". The first non-letter becomes the date
        // separator.
        for (int i = 0; i < inputDateFormatString.length(); i++) {
            char currentChar = inputDateFormatString.charAt(i);

            if (Character.isLetterOrDigit(currentChar)) {
                currentChar = Character.toUpperCase(currentChar);
                // Only a letter different from the previous one is appended; a letter reappearing
                // after another field would be appended again and leave a string that matches none
                // of the three orders.
                if (basicPattern.length() == 0) {
                    basicPattern.append(currentChar);
                } else if (basicPattern.charAt(basicPattern.length() - 1) != currentChar) {
                    basicPattern.append(currentChar);
                }
            } else {
                if (dateSeparator == 0) {
                    dateSeparator = currentChar;
                }
            }
        }

        // Falls back to '/' when the locale pattern has no separator character.
        if (dateSeparator == 0) {
            dateSeparator = '/';
        }

        // An order other than the three known ones leaves datePattern at its default 0, which is
        // MDY.
        String sb = basicPattern.toString();
        if ("MDY".equals(sb)) {
            datePattern = MDY;
        } else if ("DMY".equals(sb)) {
            datePattern = DMY;
        } else if ("YMD".equals(sb)) {
            datePattern = YMD;
        }

        // Find the Time Separator
        String inputTimeFormatString = "";
        try {
            inputTimeFormatString = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern();
        } catch (MissingResourceException mre) {
            // Ignore
        }

        // Default
        timeSeparator = ':';

        // Takes the first non-letter of the short time pattern; for "HH:mm" this is ':'. Without a
        // time pattern the ':' set above stays.
        for (int i = 0; i < inputTimeFormatString.length(); i++) {
            char currentChar = inputTimeFormatString.charAt(i);

            if (!Character.isLetterOrDigit(currentChar)) {
                timeSeparator = currentChar;
                break;
            }
        }

        // The lock must exist before setFormatting runs, since it synchronizes on it; a null lock
        // would throw there.
        changeLock = new Object();

        // Format the formatters
        setFormatting(datePattern, dateSeparator, timeSeparator);
    }

    /**
     * Packs the given timestamp to a String. This String will sort properly in a database. The format is CYYMMDD, where CYY is the number of
     * years since 1900.
     * 
     * If the user time zone is not set, the default time zone is used.
     * 
     * @param date
     *            The timestamp to pack.
     * @return The packed timestamp.
     */
    public static String packDate(Date date) {
        return packDate(date, null);
    }

    /**
     * Packs the given timestamp to a String. This String will sort properly in a database. The format is CYYMMDD, where CYY is the number of
     * years since 1900. The time zone is used in the Calendar.
     * 
     * @param date
     *            The timestamp to pack.
     * @param userTimeZone
     *            The time zone.
     * @return The packed timestamp.
     */
    public static String packDate(Date date, TimeZone userTimeZone) {
        StringBuilder newDateString = new StringBuilder(20);

        Calendar calendar = getCalendar(userTimeZone);

        calendar.setTime(date);

        // CYY is the year minus 1900: 2024 gives 124, 1999 gives 099. Years before 1900 give a
        // negative value and a malformed string.
        int year = calendar.get(Calendar.YEAR) - 1900;

        // Pads a two-digit offset to three characters so packed dates of both centuries sort as
        // text.
        if (year < 100) {
            newDateString.append("0");
            newDateString.append(year);
        } else {
            newDateString.append(year);
        }

        int month = calendar.get(Calendar.MONTH) + 1;

        if (month < 10) {
            newDateString.append("0");
        }

        newDateString.append(month);

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (day < 10) {
            newDateString.append("0");
        }

        newDateString.append(day);

        return newDateString.toString();
    }

    /**
     * @param userTimeZone
     *            The time zone, or null for the default time zone.
     * @return A calendar in the given time zone.
     */
    private static Calendar getCalendar(TimeZone userTimeZone) {
        Calendar calendar = null;
        if (userTimeZone != null) {
            calendar = Calendar.getInstance(userTimeZone);
        } else {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Calls {@link #packTime(Date, int, TimeZone)} with {@link #TIME_FORMAT_HHMM}.
     * 
     * @param date
     *            The timestamp to pack.
     * 
     * @return The packed timestamp.
     */
    public static String packTime(Date date) {
        return packTime(date, TIME_FORMAT_HHMM, null);
    }

    /**
     * Calls {@link #packTime(Date, int, TimeZone)} with {@link #TIME_FORMAT_HHMM}.
     * 
     * @param date
     *            The timestamp to pack.
     * @param userTimeZone
     *            The time zone.
     * 
     * @return The packed timestamp.
     */
    public static String packTime(Date date, TimeZone userTimeZone) {
        return packTime(date, TIME_FORMAT_HHMM, userTimeZone);
    }

    /**
     * Packs the given timestamp to a String. The format is either HHmm or HHmmss, depending on the given timeFormat. The hour is not padded.
     * 
     * @param date
     *            The timestamp.
     * @param timeFormat
     *            {@link #TIME_FORMAT_HHMM} or {@link #TIME_FORMAT_HHMMSS}.
     * 
     * @return The packed timestamp.
     */
    public static String packTime(Date date, int timeFormat) {
        return packTime(date, timeFormat, null);
    }

    /**
     * Packs the given timestamp to a String. The format is either HHmm or HHmmss, depending on the given timeFormat. The hour is not padded.
     * The time zone is used in the Calendar.
     * 
     * @param date
     *            The timestamp.
     * @param timeFormat
     *            {@link #TIME_FORMAT_HHMM} or {@link #TIME_FORMAT_HHMMSS}.
     * @param userTimeZone
     *            The time zone.
     * 
     * @return The packed timestamp.
     */
    public static String packTime(Date date, int timeFormat, TimeZone userTimeZone) {
        if (timeFormat != TIME_FORMAT_HHMM && timeFormat != TIME_FORMAT_HHMMSS) {
            throw new IllegalArgumentException("Time Format is invalid.");
        }

        StringBuffer newTimeString = new StringBuffer();

        Calendar calendar = getCalendar(userTimeZone);
        calendar.setTime(date);

        // Set the hour.
        newTimeString.append(calendar.get(Calendar.HOUR_OF_DAY));

        // Set the minutes.
        int minutes = calendar.get(Calendar.MINUTE);

        if (minutes < 10) {
            newTimeString.append("0");
        }

        newTimeString.append(minutes);

        if (timeFormat == TIME_FORMAT_HHMMSS) {
            // Set the seconds.
            int seconds = calendar.get(Calendar.SECOND);

            if (seconds < 10) {
                newTimeString.append("0");
            }

            newTimeString.append(seconds);
        }

        return newTimeString.toString();
    }

    /**
     * Unpacks the date/time string of either 11 or 13 characters into a java.util.Date object. The 11 character format is CYYMMDDHHMM, and the
     * 13 character format is CYYMMDDHHMMSS.
     * 
     * @param packedString
     *            The packed string.
     * @return The date.
     */
    public static Date unpackDate(String packedString) {
        // The first seven characters are always CYYMMDD; the rest is the time, four or six digits.
        if (packedString.length() == 11) {
            String dateYYMMDD = packedString.substring(0, 7);
            String timeHHMM = packedString.substring(7);

            return unpackDate(dateYYMMDD, timeHHMM, DateTranslator.TIME_FORMAT_HHMM);
        }

        else if (packedString.length() == 13) {
            String dateYYMMDD = packedString.substring(0, 7);
            String timeHHMMSS = packedString.substring(7);

            return unpackDate(dateYYMMDD, timeHHMMSS, DateTranslator.TIME_FORMAT_HHMMSS);
        }

        throw new IllegalArgumentException("The packed timestamp " + packedString + " is not valid.");
    }

    /**
     * Calls {@link #unpackDate(String, String, int)} with {@link #TIME_FORMAT_HHMM}.
     * 
     * @param packedDate
     * @param packedTime
     * @return The date.
     */
    public static Date unpackDate(String packedDate, String packedTime) {
        return unpackDate(packedDate, packedTime, TIME_FORMAT_HHMM);
    }

    /**
     * Unpacks the date/time strings into a java.util.Date. The packedDate should be in the format CYYMMDD. The packedTime can be either HHmm or
     * HHmmss, depending on the format specified in timeFormat.
     * 
     * @param packedDate
     *            The packed date.
     * @param packedTime
     *            The packed time.
     * @param timeFormat
     *            {@link #TIME_FORMAT_HHMM} or {@link #TIME_FORMAT_HHMMSS}
     * 
     * @return The date.
     */
    public static Date unpackDate(String packedDate, String packedTime, int timeFormat) {
        if (timeFormat != TIME_FORMAT_HHMM && timeFormat != TIME_FORMAT_HHMMSS) {
            throw new IllegalArgumentException("Time Format is invalid.");
        }

        // Handle null values.
        if (packedDate == null) {
            // A null date is treated like "0", which unpacks to the inception date below.
            packedDate = "0";
        }

        if (packedTime == null) {
            // Let it default to midnight.
            packedTime = "0";
        }

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.clear();

        // Special case for the inception date, packed as "0"
        boolean isUnpackingInceptionDate = false;
        if (packedDate.equals("0")) {
            isUnpackingInceptionDate = true;
            // "0" becomes 1 January 1900 and is exempt from the century correction, which would
            // otherwise move it to 2000.
            packedDate = "0000101"; // Revert it back to a real number string
        }
        // Short dates are zero-padded on the left, so "240115" becomes "0240115", year 1924, which
        // the correction below then moves to 2024.
        if (packedDate.length() < 7) {
            StringBuffer b = new StringBuffer(packedDate);
            while (b.length() < 7)
                b.insert(0, "0");
            packedDate = b.toString();
        }

        // Get the year.
        int year = 1900 + Integer.parseInt(packedDate.substring(0, 3));

        // Some of the iSeries's dates are for the 21st century but are coded as the 20th. See if
        // this
        // needs correction.
        if (year < 1980 && !isUnpackingInceptionDate) {
            year += 100;
        }

        calendar.set(Calendar.YEAR, year);

        // Get the month.
        calendar.set(Calendar.MONTH, Integer.parseInt(packedDate.substring(3, 5)) - 1);

        // Get the day.
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(packedDate.substring(5, 7)));

        // If the time was not passed, set everything to zero.
        if (packedTime == null || packedTime.length() == 0) {
            packedTime = "000000";
        }

        // If only the hours and minutes were passed, add seconds.
        if (timeFormat == TIME_FORMAT_HHMM) {
            // Appending "00" happens before padding, so "905" in HHMM form becomes "90500" and
            // then "090500", 09:05:00.
            packedTime = packedTime + "00";
        }

        // Correct a time that is less than six characters.
        if (packedTime.length() == 1) {
            packedTime = "00000" + packedTime;
        }

        if (packedTime.length() == 2) {
            packedTime = "0000" + packedTime;
        }

        if (packedTime.length() == 3) {
            packedTime = "000" + packedTime;
        }

        if (packedTime.length() == 4) {
            packedTime = "00" + packedTime;
        }

        if (packedTime.length() == 5) {
            packedTime = "0" + packedTime;
        }

        // Hours.
        calendar.set(Calendar.HOUR, Integer.parseInt(packedTime.substring(0, 2)));

        // Minutes.
        calendar.set(Calendar.MINUTE, Integer.parseInt(packedTime.substring(2, 4)));

        // Seconds.
        calendar.set(Calendar.SECOND, Integer.parseInt(packedTime.substring(4, 6)));

        LocalizedDate date = new LocalizedDate(calendar.getTime());
        LocalizedDate.correctTime(date);
        return date;
    }

    private static String doFormat(DateFormat dateFormat, Date date, TimeZone userTimeZone) {
        String timeString = null;
        // The shared formatters are mutable and not thread-safe, so formatting and the temporary
        // time-zone swap happen under the lock.
        synchronized (changeLock) {
            // Change the TimeZone of the SimpleDateFormat temporarily.
            TimeZone originalTimeZone = null;
            if (userTimeZone != null) {
                originalTimeZone = dateFormat.getTimeZone();
                dateFormat.setTimeZone(userTimeZone);
            }

            timeString = dateFormat.format(date);

            // Change back to the original TimeZone.
            if (originalTimeZone != null) {
                dateFormat.setTimeZone(originalTimeZone);
            }
        }

        return timeString;
    }

    /**
     * Parses the given String into a java.util.Date. The String holds hours, minutes and seconds split by the current time separator. If minutes
     * and seconds are not provided, they will be defaulted to zero.
     * 
     * @param timeString
     *            The time in String format.
     * @return The java.util.Date.
     * @throws ParseException
     *             If a piece of the time is not valid.
     */
    public static Date parseTime(String timeString) throws ParseException {
        return parseTime(timeString, null);
    }

    /**
     * Parses the given String into a java.util.Date. The String holds hours, minutes and seconds split by the current time separator. If minutes
     * and seconds are not provided, they will be defaulted to zero. The time zone is used in the DateFormat.
     * 
     * @param timeString
     *            The time in String format.
     * @param userTimeZone
     *            The time zone.
     * 
     * @return The java.util.Date.
     * @throws ParseException
     *             If a piece of the time is not valid.
     */
    public static Date parseTime(String timeString, TimeZone userTimeZone) throws ParseException {
        // Leading and trailing spaces are trimmed at the SimpleDateFormat level. This trim() call
        // is here to keep the checkForNullAndBlank() check from blowing up.
        if (timeString != null) {
            timeString = timeString.trim();
        }

        // Check if time is null or empty.
        ValidationHelper.checkForNullAndBlank("Time", timeString);

        Date returnDate = null;

        synchronized (changeLock) {
            String localeTimeSeparator = Character.toString(timeSeparator);
            if (timeSeparator == '.') {
                // Escape the period, since String.split() splits by a regular expression.
                localeTimeSeparator = "\\.";
            }

            // With a '.' separator the split needs an escaped regex, handled above; other regex
            // metacharacters used as a separator would not be escaped.
            String[] splitTime = timeString.split(localeTimeSeparator);
            // Each piece is range-checked before building the string, so "25:00" fails here
            // instead of being rolled over by a lenient parser.
            int hours = parsePiece(splitTime[0], "hour", 23);

            int minutes = 0;
            if (splitTime.length > 1) {
                minutes = parsePiece(splitTime[1], "minute", 59);
            }

            int seconds = 0;
            if (splitTime.length > 2) {
                seconds = parsePiece(splitTime[2], "second", 59);
            }

            // Let the SimpleDateFormat parse the time.
            String normalizedTime = Integer.toString(hours) + timeSeparator + minutes + timeSeparator + seconds;

            // Change the TimeZone of the SimpleDateFormat temporarily.
            TimeZone originalTimeZone = null;
            if (userTimeZone != null) {
                originalTimeZone = timeFormatHHMMSS.getTimeZone();
                timeFormatHHMMSS.setTimeZone(userTimeZone);
            }

            returnDate = timeFormatHHMMSS.parse(normalizedTime);

            // Change back to the original TimeZone.
            if (originalTimeZone != null) {
                timeFormatHHMMSS.setTimeZone(originalTimeZone);
            }
        }

        return returnDate;
    }

    /*
     * Turns a String like "08" into an int. If it is null or empty, returns 0. Throws a ParseException with the time field indicated by
     * exceptionLabel.
     */
    private static int parsePiece(String piece, String exceptionLabel, int maxValue) throws ParseException {
        int number = 0;
        if (piece != null) {
            if (piece.length() == 0) {
                return 0;
            }

            try {
                number = Integer.parseInt(piece);
            } catch (NumberFormatException nfe) {
                throw new ParseException("Invalid value, " + exceptionLabel + " = " + piece, 0);
            }

            // Make sure it's between 0 and maxValue.
            if (number < 0 || number > maxValue) {
                throw new ParseException("Invalid value, " + exceptionLabel + " = " + piece, 0);
            }
        }

        return number;
    }

    /**
     * Parses the given String into a java.util.Date.
     * 
     * @param dateString
     *            The date in String format, where the order of the numeric pieces conforms to {@link #getDateFormat()}. A two digit year will be
     *            added to 2000 if it is below 70. Otherwise, it will be added to 1900. Year will still be parsed from four digits.
     * @return The java.util.Date.
     * @throws ParseException
     */
    public static Date parseDate(String dateString) throws ParseException {
        return parseDate(dateString, null);
    }

    /**
     * Parses the given String into a java.util.Date.
     * 
     * @param dateString
     *            The date in String format, where the order of the numeric pieces conforms to {@link #getDateFormat()}. A two digit year will be
     *            added to 2000 if it is below 70. Otherwise, it will be added to 1900. Year will still be parsed from four digits.
     * 
     * @param userTimeZone
     *            The time zone.
     * 
     * @return The java.util.Date.
     * @throws ParseException
     */
    public static Date parseDate(String dateString, TimeZone userTimeZone) throws ParseException {
        // Leading and trailing spaces are trimmed at the SimpleDateFormat level. This trim() call
        // is here to keep the checkForNullAndBlank() check from blowing up.
        if (dateString != null) {
            dateString = dateString.trim();
        }

        // Check if date is null or empty.
        ValidationHelper.checkForNullAndBlank("Date", dateString);

        Date date = null;

        synchronized (changeLock) {
            String localeDateSeparator = Character.toString(dateSeparator);
            if (dateSeparator == '.') {
                // Escape the period, since String.split() splits by a regular expression.
                localeDateSeparator = "\\.";
            }

            String[] dateArray = dateString.split(localeDateSeparator);

            // Missing pieces are padded with nulls, which the piece parsers default: day and month
            // to 1, year to 0.
            if (dateArray.length < 3) {
                String[] normalizedDateArray = new String[3];

                System.arraycopy(dateArray, 0, normalizedDateArray, 0, dateArray.length);

                dateArray = normalizedDateArray;
            }

            // Pieces after the third are ignored, since only indexes 0 to 2 are appended.
            StringBuffer normalizedDate = new StringBuffer();

            // Check the date values.
            for (int i = 0; i < dateArray.length; i++) {
                String datePiece = dateArray[i];

                switch (datePattern) {
                case MDY:
                    // The first item should be the month.
                    if (i == 0) {
                        normalizedDate.append(parseMonth(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The second item should be the day.
                    else if (i == 1) {
                        normalizedDate.append(parseDay(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The third item should be the year.
                    else if (i == 2) {
                        normalizedDate.append(parseYear(datePiece));
                    }
                    break;

                case DMY:
                    // The first item should be the day.
                    if (i == 0) {
                        normalizedDate.append(parseDay(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The second item should be the month.
                    else if (i == 1) {
                        normalizedDate.append(parseMonth(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The third item should be the year.
                    else if (i == 2) {
                        normalizedDate.append(parseYear(datePiece));
                    }
                    break;

                case YMD:
                    // The first item should be the year.
                    if (i == 0) {
                        normalizedDate.append(parseYear(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The second item should be the month.
                    else if (i == 1) {
                        normalizedDate.append(parseMonth(datePiece));
                        normalizedDate.append(dateSeparator);
                    }
                    // The third item should be the day.
                    else if (i == 2) {
                        normalizedDate.append(parseDay(datePiece));
                    }
                    break;

                default:
                    throw new IllegalStateException("Unable to determine " + " the current date pattern.");
                }

            }

            // Change the TimeZone of the SimpleDateFormat temporarily, if applicable.
            TimeZone originalTimeZone = null;
            if (userTimeZone != null) {
                originalTimeZone = dateFormatYYYY.getTimeZone();
                dateFormatYYYY.setTimeZone(userTimeZone);
            }

            // Let the SimpleDateFormat parse the date.
            date = dateFormatYYYY.parse(normalizedDate.toString());

            // Change back to the original TimeZone.
            if (originalTimeZone != null) {
                dateFormatYYYY.setTimeZone(originalTimeZone);
            }
        }

        return date;
    }

    /**
     * Parses the given String, holding only month and year, into a java.util.Date with the day of 1.
     * <ul>
     * <li>For {@link #MDY}, "01" and the date separator are inserted after the month, e.g., "10.01.2001" from "10.2001".</li>
     * <li>For {@link #DMY}, the date is prefixed with "01" and the date separator, e.g., "01.10.2001" from "10.2001".</li>
     * <li>For {@link #YMD}, the date is appended with the date separator and "01", e.g., "2001.10.01" from "2001.10".</li>
     * </ul>
     * The result is then passed to {@link #parseDate(String, TimeZone)}.
     * 
     * @param dateString
     *            The date in String format.
     * 
     * @return The java.util.Date.
     * @throws ParseException
     */
    public static Date parseDateNoDay(String dateString) throws ParseException {
        return parseDateNoDay(dateString, null);
    }

    /**
     * Parses the given String, holding only month and year, into a java.util.Date with the day of 1.
     * <ul>
     * <li>For {@link #MDY}, "01" and the date separator are inserted after the month, e.g., "10.01.2001" from "10.2001".</li>
     * <li>For {@link #DMY}, the date is prefixed with "01" and the date separator, e.g., "01.10.2001" from "10.2001".</li>
     * <li>For {@link #YMD}, the date is appended with the date separator and "01", e.g., "2001.10.01" from "2001.10".</li>
     * </ul>
     * The result is then passed to {@link #parseDate(String, TimeZone)}.
     * 
     * @param dateString
     *            The date in String format.
     * @param userTimeZone
     *            The time zone.
     * @return The java.util.Date.
     * @throws ParseException
     */
    public static Date parseDateNoDay(String dateString, TimeZone userTimeZone) throws ParseException {
        String dateCopy = dateString;

        Date toReturn = null;
        synchronized (changeLock) {

            // Only the first separator is used to split month from year; the day is inserted
            // relative to it.
            int index = dateCopy.indexOf(dateSeparator);

            // Check for missing date separator
            if (index < 0) {
                throw new ParseException("Unable to find date separator " + dateSeparator + " in date " + dateCopy, 0);
            }

            // Catch invalid dates as early as possible.
            if (index == 0 || index == dateCopy.length() - 1) {
                throw new ParseException("Invalid date format: " + dateCopy, 0);
            }

            switch (datePattern) {

            case MDY:

                // Insert day 01 after the month, e.g., 10.01.2001 from 10.2001
                String begin = dateCopy.substring(0, index + 1);
                String end = dateCopy.substring(index + 1);

                dateCopy = begin + "01" + dateSeparator + end;

                break;

            case DMY:
                // Prepend day 01, e.g. 01.10.2001
                dateCopy = "01" + dateSeparator + dateCopy;

                break;

            case YMD:
                // Append day 01, e.g. 2001.10.01
                dateCopy = dateCopy + dateSeparator + "01";

            }

            // Calls parseDate while holding the lock; this works because the lock is reentrant for
            // the same thread.
            toReturn = parseDate(dateCopy, userTimeZone);
        }

        return toReturn;
    }

    /**
     * Parses the year to a reasonable number. Accepts the value to be null or empty, which defaults to 0. Parses the value to an integer,
     * throwing a ParseException if it is not valid. If the number is under 100, then it is added to 2000 if less than 70, or to 1900 otherwise.
     * If it is 100 or greater, then it will accept the number as is.
     */
    private static int parseYear(String dateYear) throws ParseException {
        // An empty or absent year returns 0, which becomes year 0 in the parsed date, not the
        // current year.
        if (dateYear == null || dateYear.length() == 0) {
            return 0;
        }

        int year = parsePiece(dateYear, YEAR_LABEL, MAX_YEAR);

        // Parses the year to a reasonable number.
        if (year < 100) {
            if (year < 70) {

                // Add the 2000's.
                year += 2000;
            } else {

                // Add the 1900's.
                year += 1900;
            }
        }

        return year;
    }

    /**
     * Parses the month into a reasonable value. If the string is null or empty, the month is 1. Checks if the month is within the bounds
     * (1 - 12). If an invalid month is given, it throws a ParseException with the label "Month".
     */
    private static int parseMonth(String dateMonth) throws ParseException {

        // Check for default month.
        if (dateMonth == null || dateMonth.length() == 0) {
            return 1;
        }

        int month = parsePiece(dateMonth, MONTH_LABEL, MAX_MONTH);

        // parsePiece allows 0, so zero is rejected separately for month and day.
        if (month < 1) {
            throw new ParseException("Invalid value, " + MONTH_LABEL + " = 0", 0);
        }

        return month;
    }

    /**
     * Parses the day into a reasonable value. If the string is null or empty, the day is 1. Checks if the day is within the bounds (1 - 31). If
     * the day is invalid, it throws a ParseException with the label "Day".
     */
    private static int parseDay(String dateDay) throws ParseException {

        // Check for default day.
        if (dateDay == null || dateDay.length() == 0) {
            return 1;
        }

        int day = parsePiece(dateDay, DAY_LABEL, MAX_DAY);

        if (day < 1) {
            throw new ParseException("Invalid value, " + DAY_LABEL + " = 0", 0);
        }

        return day;
    }

    /**
     * Uses the current date format and separator to format the date into a String, specifically in the yyyy format.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date formatted with the four digit year.
     */
    public static String formatDate(Date date) {
        return formatDate(date, null);
    }

    /**
     * Uses the current date format and separator to format the date into a String, specifically in the yyyy format. The time zone is used in the
     * DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date formatted with the four digit year.
     */
    public static String formatDate(Date date, TimeZone userTimeZone) {
        return doFormat(dateFormatYYYY, date, userTimeZone);
    }

    /**
     * Uses the current date format and separator to format the date into a String, specifically in the yy format.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date formatted with the two digit year.
     */
    public static String formatShortDate(Date date) {
        return formatShortDate(date, null);
    }

    /**
     * Uses the current date format and separator to format the date into a String, specifically in the yy format. The time zone is used in the
     * DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date formatted with the two digit year.
     */
    public static String formatShortDate(Date date, TimeZone userTimeZone) {
        return doFormat(dateFormatYY, date, userTimeZone);
    }

    /**
     * Uses the current date format and separator to format the date into a String, without the year.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date formatted without the year.
     */
    public static String formatDateNoYear(Date date) {
        return formatDateNoYear(date, null);
    }

    /**
     * Uses the current date format and separator to format the date into a String, without the year. The time zone is used in the DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date formatted without the year.
     */
    public static String formatDateNoYear(Date date, TimeZone userTimeZone) {
        return doFormat(dateFormatNoYear, date, userTimeZone);
    }

    /**
     * Uses the current date format and separator to format the date into a String, without the day.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date formatted without the day.
     */
    public static String formatDateNoDay(Date date) {
        return formatDateNoDay(date, null);
    }

    /**
     * Uses the current date format and separator to format the date into a String, without the day. The time zone is used in the DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date formatted without the day.
     */
    public static String formatDateNoDay(Date date, TimeZone userTimeZone) {
        return doFormat(dateFormatNoDay, date, userTimeZone);
    }

    /**
     * Uses the current time separator to format the time as hours, minutes and seconds. Delimiters are included.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date value.
     * @return The time.
     */
    public static String formatTime(Date date) {
        return formatTime(date, null);
    }

    /**
     * Uses the current time separator to format the time as hours, minutes and seconds. Delimiters are included. The time zone is used in the
     * DateFormat.
     * 
     * @param date
     *            The date value.
     * @param userTimeZone
     *            The time zone.
     * @return The time.
     */
    public static String formatTime(Date date, TimeZone userTimeZone) {
        return doFormat(timeFormatHHMMSS, date, userTimeZone);
    }

    // Small time format helper
    public static String formatShortTime(Date date) {
        return formatShortTime(date, null);
    }

    // Small time format helper
    public static String formatShortTime(Date date, TimeZone userTimeZone) {
        return doFormat(timeFormatHHMM, date, userTimeZone);
    }

    /**
     * Formats a date and time String to show date and time. Uses the current separators, and HHmmss time.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date and time formatted, e.g., 12.12.2003 09:30:00.
     */
    public static String formatDateTime(Date date) {
        return formatDateTime(date, null);
    }

    /**
     * Formats a date and time String to show date and time. Uses the current separators, and HHmmss time. The time zone is used in the
     * DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date and time formatted, e.g., 12.12.2003 09:30:00.
     */
    public static String formatDateTime(Date date, TimeZone userTimeZone) {
        return formatDate(date, userTimeZone) + " " + formatTime(date, userTimeZone);
    }

    /**
     * Adds the zone description to the formatted date time.
     * 
     * @param date
     *            The date.
     * @return The formatted date and time with the time zone identifier.
     */
    public static String formatDateTimeWithTZ(Date date) {
        // TZ_FORMAT always shows the default zone, not a user zone.
        synchronized (changeLock) {
            return formatDateTime(date) + " " + TZ_FORMAT.format(date);
        }
    }

    /**
     * Formats a date and time String to show date, time, and milliseconds. Uses HHmmss.SSS, e.g., 10:00:00.500 and the current date format and
     * separators.
     * 
     * If the user time zone is not set, the formatter's time zone is used.
     * 
     * @param date
     *            The date.
     * @return The date and time, formatted with milliseconds at the end.
     */
    public static String formatDateTimeWithMillis(Date date) {
        return formatDateTimeWithMillis(date, null);
    }

    /**
     * Formats a date and time String to show date, time, and milliseconds. Uses HHmmss.SSS, e.g., 10:00:00.500 and the current date format and
     * separators. The time zone is used in the DateFormat.
     * 
     * @param date
     *            The date.
     * @param userTimeZone
     *            The time zone.
     * @return The date and time, formatted with milliseconds at the end.
     */
    public static String formatDateTimeWithMillis(Date date, TimeZone userTimeZone) {
        return formatDate(date, userTimeZone) + " " + doFormat(timeFormatHHMMSSms, date, userTimeZone);
    }

    /**
     * Sets the formatters used in this utility, and stores the settings in the configuration manager, if one is set.
     * 
     * @param newDatePattern
     *            <code>MDY</code>, <code>DMY</code>, or <code>YMD</code>.
     * @param newDateSeparator
     *            e.g, <code>'/' or '.'</code>.
     * @param newTimeSeparator
     *            e.g, <code>':' or '.'</code>.
     */
    public static void setFormatting(int newDatePattern, char newDateSeparator, char newTimeSeparator) {

        synchronized (changeLock) {

            // Reject unknown date patterns
            String format;
            switch (newDatePattern) {

            case MDY:
                format = "MDY";
                break;
            case DMY:
                format = "DMY";
                break;
            case YMD:
                format = "YMD";
                break;
            default:
                throw new IllegalArgumentException("Invald date pattern: " + newDatePattern);
            }

            // The fields are written only after the pattern has been accepted, so an invalid
            // pattern leaves the old settings and formatters in place.
            datePattern = newDatePattern;
            dateSeparator = newDateSeparator;
            timeSeparator = newTimeSeparator;

            /*
             * This may seem overly complex, but it really clarifies what is going on.
             */
            String noDayFormat = format.replaceAll("D", ""); // Lop off day

            // For "YMD" we get "YM"
            StringBuffer finalSDFASD = new StringBuffer(noDayFormat);

            // Builds the two-field pattern from "MD", "DM" or "YM": doubles the first letter, adds
            // the separator, doubles the last letter. For DMY with '.' this gives "DD.MM" before
            // case fixes; this pattern keeps the uppercase D and becomes "dd.MM" only for the
            // no-year pattern below.
            finalSDFASD.insert(1, finalSDFASD.charAt(0));
            finalSDFASD.insert(2, newDateSeparator);
            finalSDFASD.insert(4, finalSDFASD.charAt(3));

            // With "YMD" we should have "YY.MM"
            String pattern = finalSDFASD.toString().replaceAll("Y", "yy");

            dateFormatNoDay = new SimpleDateFormat(pattern);

            String noYearFormat = format.replaceAll("Y", "");

            // For "YMD" we get "MD"
            finalSDFASD = new StringBuffer(noYearFormat);

            finalSDFASD.insert(1, finalSDFASD.charAt(0));
            finalSDFASD.insert(2, newDateSeparator);
            finalSDFASD.insert(4, finalSDFASD.charAt(3));

            // With "YMD" we should have "MM.DD"
            pattern = finalSDFASD.toString();

            // Day letters must be lowercase for SimpleDateFormat
            pattern = pattern.replaceAll("D", "d");

            dateFormatNoYear = new SimpleDateFormat(pattern);

            finalSDFASD = new StringBuffer(format);

            // Double each letter and add the separators
            finalSDFASD.insert(1, finalSDFASD.charAt(0));
            finalSDFASD.insert(2, newDateSeparator);
            finalSDFASD.insert(4, finalSDFASD.charAt(3));
            finalSDFASD.insert(5, newDateSeparator);
            finalSDFASD.append(finalSDFASD.charAt(6));

            // With "YMD" we should have "YY.MM.DD"
            pattern = finalSDFASD.toString();

            // Year and day letters must be lowercase for SimpleDateFormat
            pattern = pattern.replaceAll("Y", "y");
            pattern = pattern.replaceAll("D", "d");

            dateFormatYY = new SimpleDateFormat(pattern);

            // Change the year part of the pattern to be 'yyyy' instead of 'yy'
            pattern = pattern.replaceAll("yy", "yyyy");

            dateFormatYYYY = new SimpleDateFormat(pattern);

            // Build the time pattern.
            pattern = "HH" + timeSeparator + "mm";

            timeFormatHHMM = new SimpleDateFormat(pattern);

            pattern += timeSeparator + "ss";

            timeFormatHHMMSS = new SimpleDateFormat(pattern);

            timeFormatHHMMSSms = new SimpleDateFormat(pattern + ".SSS");

            // Stores the new settings only when a manager is attached; setConfigManager calls this
            // method before assigning its field, so reading stored values never writes them back
            // to the manager being attached.
            if (configManager != null) {
                configManager.setProperty(DATE_FORMAT_INDEX, Integer.toString(getDateFormat()));
                configManager.setProperty(DATE_SEPARATOR, Character.toString(getDateSeparator()));
                configManager.setProperty(TIME_SEPARATOR, Character.toString(getTimeSeparator()));
            }
        }
    }

    /**
     * Returns the current date format index. All formatted dates will use this format.
     * 
     * @return {@link #MDY}, {@link #DMY}, or {@link #YMD}.
     */
    public static int getDateFormat() {
        return datePattern;
    }

    /**
     * Returns the current time separator.
     * 
     * @return The time separator.
     */
    public static char getTimeSeparator() {
        return timeSeparator;
    }

    /**
     * Returns the current date separator.
     * 
     * @return The date separator.
     */
    public static char getDateSeparator() {
        return dateSeparator;
    }

    /**
     * Sets the configuration manager to be used by this class. The formatting stored in the configuration manager is applied.
     * 
     * @param configManager
     */
    public static void setConfigManager(IApplicationConfigManager configManager) {
        // Reattaching the same manager returns early without reapplying its stored formatting.
        if (configManager == DateTranslator.configManager) {
            return;
        }

        // Detaching keeps the current formatting; only the persistence target is dropped.
        if (configManager == null) {
            DateTranslator.configManager = null;
            return;
        }

        // Start from the current settings
        int newDatePattern = datePattern;
        char newDateSeparator = dateSeparator;
        char newTimeSeparator = timeSeparator;

        String datePatternAsString = configManager.getProperty(DATE_FORMAT_INDEX);
        if (datePatternAsString != null) {
            try {
                // An unparsable index keeps the current pattern; a number outside 0..2 reaches
                // setFormatting and throws IllegalArgumentException before the manager is stored.
                newDatePattern = Integer.parseInt(datePatternAsString);
            } catch (NumberFormatException nfe) {
                // Ignore
            }
        }

        String newDateSeparatorAsString = configManager.getProperty(DATE_SEPARATOR);
        if (newDateSeparatorAsString != null && newDateSeparatorAsString.length() > 0) {
            // Only the first character of a stored separator is used; an empty value keeps the
            // current separator.
            newDateSeparator = newDateSeparatorAsString.charAt(0);
        }

        String newTimeSeparatorAsString = configManager.getProperty(TIME_SEPARATOR);
        if (newTimeSeparatorAsString != null && newTimeSeparatorAsString.length() > 0) {
            newTimeSeparator = newTimeSeparatorAsString.charAt(0);
        }

        setFormatting(newDatePattern, newDateSeparator, newTimeSeparator);

        DateTranslator.configManager = configManager;
    }

    /**
     * Formats an elapsed time as minutes and seconds, with hours and days added when present, using the current time separator.
     * 
     * @param duration
     *            delta ms to format.
     * @return formatted e.g. <br>
     *         05:30 <br>
     *         01:05:30 <br>
     *         2 days 01:05:30 <br>
     *         A negative duration is prefixed with "- ".
     */
    public static String formatElapsedTime(long duration) {
        // minutes:seconds for less than an hour,
        // and days hours:minutes:seconds for longer
        boolean isNegative = duration < 0;
        StringBuffer sb = new StringBuffer();
        // Math.abs of Long.MIN_VALUE stays negative, giving wrong output only for that single
        // value.
        duration = Math.abs(duration);
        // 3930500 ms is 3930 s, 65 min, 1 h: shown as "01:05:30"; 90061000 ms is "1 day 01:01:01".
        long sec1 = duration / 1000L;
        long min1 = sec1 / 60l;
        long hours = min1 / 60l;
        long days = hours / 24l;
        int sec = (int) (sec1 % 60);
        int min = (int) (min1 % 60);
        hours = hours % 24;
        // Locked only so the time separator read is consistent with a concurrent setFormatting.
        synchronized (DateTranslator.changeLock) {
            if (isNegative) {
                sb.append("- ");
            }
            if (days > 0) {
                sb.append(days);
                if (days == 1) {
                    sb.append(" day ");
                } else {
                    sb.append(" days ");
                }
            }
            if (days > 0 || hours > 0) {
                if (hours < 10) {
                    sb.append('0');
                }
                sb.append(hours).append(timeSeparator);
            }
            if (min < 10) {
                sb.append('0');
            }
            sb.append(min).append(timeSeparator);
            if (sec < 10) {
                sb.append('0');
            }
            sb.append(sec);
        }
        return sb.toString();

    } // end formatElapsedTime

    /**
     * Returns the current time minus the given number of days, in milliseconds. For instance, if the value provided is "1" you will get the time
     * from 24 hours ago.
     * 
     * Constant = Milliseconds in 24 hours
     * 
     */
    public static long getDaysOldAsMilliseconds(long daysAgo) {
        final long millisecondsIn24Hours = 86400000L;
        // Counts fixed 24-hour days, so across a daylight-saving change the result is an hour off
        // calendar days.
        return System.currentTimeMillis() - millisecondsIn24Hours * daysAgo;
    }

    private static String getFullString(int timeValue) {
        if (timeValue >= 10)
            return Integer.toString(timeValue);
        else {
            StringBuffer b = new StringBuffer("0");
            b.append(timeValue);
            return b.toString();
        }
    }

    /**
     * Converts a time in milliseconds to the number YYYYMMDDHHMMSS.
     * 
     * @param sysTime
     * @return
     */
    public static BigDecimal getBigDecimalFromDate(long sysTime) {
        GregorianCalendar calItem = null;
        calItem = new GregorianCalendar();
        calItem.clear();
        calItem.setTimeInMillis(sysTime);
        StringBuffer buff = new StringBuffer();
        // The year is not padded; years below 1000 give fewer digits and the string no longer
        // reads as YYYYMMDDHHMMSS.
        buff.append(calItem.get(Calendar.YEAR));
        buff.append(getFullString(calItem.get(Calendar.MONTH) + 1));
        buff.append(getFullString(calItem.get(Calendar.DAY_OF_MONTH)));
        buff.append(getFullString(calItem.get(Calendar.HOUR_OF_DAY)));
        buff.append(getFullString(calItem.get(Calendar.MINUTE)));
        buff.append(getFullString(calItem.get(Calendar.SECOND)));
        return new BigDecimal(buff.toString());

    }

    /**
     * Given a number that represents a date of the format YYYYMMDDHHMMSS, create a date object out of it. Missing trailing parts default to the
     * start of the period; a null or non-positive number gives 1970-01-01.
     * 
     * @param bigD
     * @return
     */
    public static Date getDateFromBigDecimal(BigDecimal bigD) {
        String year = "1970";
        String month = "01";
        String day = "01";
        String hour = "00";
        String min = "00";
        String sec = "00";
        // longValue drops fractions, so values between 0 and 1 give the 1970 default. A number
        // with fewer than 14 digits fills from the left, e.g. 20121221 is 2012-12-21 00:00:00.
        if (bigD != null && bigD.longValue() > 0) {
            String dString = bigD.toPlainString();
            int length = dString.length();
            if (length >= 4) {
                year = dString.substring(0, 4);
            }
            if (length >= 6) {
                month = dString.substring(4, 6);
            }
            if (length >= 8) {
                day = dString.substring(6, 8);
            }
            if (length >= 10) {
                hour = dString.substring(8, 10);
            }
            if (length >= 12) {
                min = dString.substring(10, 12);
            }
            if (length >= 14) {
                sec = dString.substring(12, 14);
            }
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.clear();
        gc.set(Calendar.YEAR, Integer.parseInt(year));
        gc.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        gc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        // Like unpackDate, HOUR is the 12-hour field; on a cleared calendar 13 still resolves to 1
        // PM.
        gc.set(Calendar.HOUR, Integer.parseInt(hour));
        gc.set(Calendar.MINUTE, Integer.parseInt(min));
        gc.set(Calendar.SECOND, Integer.parseInt(sec));
        LocalizedDate date = new LocalizedDate(gc.getTime());
        LocalizedDate.correctTime(date);
        return date;

    }

    /**
     * Used to test the date format parsing.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {

        setFormatting(DMY, '.', '.');

        Date date;
        if (args.length > 0) {
            date = parseDate(args[0]);
        } else {
            date = new Date();
        }

        for (int i = 0; i < 3; i++) {
            setFormatting(i, '-', ',');
            System.out.println(formatDate(date));
            System.out.println(formatShortDate(date));
            System.out.println(formatDateNoYear(date));
            System.out.println(formatDateNoDay(date));
            System.out.println(formatTime(date));
            System.out.println();
        }

        System.out.println("Testing getDaysOldAsMilliseconds()");
        for (int i = 365; i > 0; i--) {
            System.out.println("Days old number: " + i + " Date: " + new Date(getDaysOldAsMilliseconds(i)));
        }

        // Testing numeric to Date Translations
        BigDecimal asBigD = new BigDecimal(20120501111523L);
        System.out.println("BigDecimal times...");
        System.out.println("Plain String: " + asBigD.toPlainString());
        System.out.println("Converted: " + getDateFromBigDecimal(asBigD));
        long sysTime = System.currentTimeMillis();
        System.out.println("Now is: " + new Date(sysTime));
        BigDecimal bigD = getBigDecimalFromDate(sysTime);
        System.out.println("Big D: " + bigD);
        System.out.println("Resolved back: " + getDateFromBigDecimal(bigD));
        System.out.println("Should be Inception: " + getDateFromBigDecimal(null));
        System.out.println("When I was born: " + getDateFromBigDecimal(new BigDecimal(19620928081532L)));
        System.out.println("End of Myan calendar date only: " + getDateFromBigDecimal(new BigDecimal(20121221L)));

    }
}
