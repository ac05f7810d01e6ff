/*
 * Static conversions between booleans and flag strings, numeric CYYMMDD dates and Calendar or Date
 * values, packed-decimal and binary bytes, hex text, byte-size labels, and HTML or JavaScript
 * escapes. The localized yes/no labels are read from a resource bundle once, when the class loads,
 * and the boolean converters share them. The int-based date helpers all build their result through
 * getCalendar, and their Date variants wrap it in LocalizedDate. The two shared SimpleDateFormat
 * instances are used only while holding the lock of that same instance, because SimpleDateFormat
 * keeps mutable state.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.LocalizedDate;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Convert {
    /**
     * The bundle is keyed by this class's name, and the four labels below are fetched from it once
     * during class initialization.
     */
    private static ResourceBundleHandler rbh
            = ResourceBundleHandler.getHandler( Convert.class.getName() );
    /**
     * The localized texts are what the formatters output, while the parsers below also accept the
     * English forms.
     */
    private static final String yes = rbh.getText( "Yes" );                             //$NON-NLS-1$
    private static final String no = rbh.getText( "No" );                               //$NON-NLS-1$
    private static final String y = rbh.getText( "Y" );                                 //$NON-NLS-1$
    private static final String n = rbh.getText( "N" );                                 //$NON-NLS-1$

    /**
     * Every use of these shared formatters must synchronize on the formatter itself, as
     * getIsoDateString and getIsoTimeString do. The time pattern uses dots, so 13:05:09 formats as
     * "13.05.09".
     */
    private static final SimpleDateFormat FORMATTED_ISO_DATE_STRING = new SimpleDateFormat( "yyyy-MM-dd" );
    private static final SimpleDateFormat FORMATTED_ISO_TIME_STRING = new SimpleDateFormat( "HH.mm.ss" );

    /**
     * The private constructor prevents instantiation, because every member is static.
     */
    private Convert() {}

    public static String booleanToYesNo( boolean value ) {
        return (value) ? yes : no;
    }

    /**
     * Accepts "YES" or the localized yes text, ignoring case. Any other non-null string, "Y"
     * included, gives false.
     */
    public static boolean yesNoToBoolean( String value ) {
        if( value == null )
            throw new NullPointerException( "String value must not be null." );

        if( ( value.equalsIgnoreCase( "YES" ) || value.equalsIgnoreCase( yes ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static String booleanToYN( boolean value ) {
        return (value) ? y : n;
    }

    /**
     * Accepts "Y" or the localized single-letter text, ignoring case, so "yes" gives false here.
     */
    public static boolean ynToBoolean( String value ) {
        if( value == null )
            throw new NullPointerException( "String value must not be null." );

        if( ( value.equalsIgnoreCase( "Y" ) || value.equalsIgnoreCase( y ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static String booleanToZeroOne( boolean value ) {
        return (value) ? "1" : "0";
    }

    /**
     * Only the exact string "1" gives true, so "01", " 1" and "true" all give false.
     */
    public static boolean zeroOneToBoolean( String value ) {
        if( value == null )
            throw new NullPointerException( "String value must not be null." );

        return (value.equals( "1" )) ? true : false;
    }

    public static String booleanToXOrBlank( boolean value ) {
        return (value) ? "X" : " ";
    }

    /**
     * Only an uppercase "X" gives true, so a lowercase "x", a blank or an empty string gives
     * false.
     */
    public static boolean xOrBlankToBoolean( String value ) {
        if( value == null )
            throw new NullPointerException( "String value must not be null." );

        return (value.equals( "X" )) ? true : false;
    }

    /**
     * Will produce a String that contains the contents of e.printStackTrace() as returned from
     * a stack dump.
     *
     * @param e Throwable to dump
     * @return String that looks like your stack with newlines
     */
    public static String dumpStackToString( Throwable e ) {
        // A null throwable yields null rather than an empty string.
        if( e == null )
            return null;

        CharArrayWriter caw = new CharArrayWriter( 1000 );
        PrintWriter pw = new PrintWriter( caw );
        dumpStack( e, pw );
        // Closing the PrintWriter flushes any buffered text into the CharArrayWriter before its
        // contents are read.
        pw.close();
        caw.close(); // this really does nothing
        return caw.toString();
    }

    /**
     * Algorithm to print the cause exception detail..
     *
     * @param e Throwable
     * @param pw PrintWriter to send output to
     */
    private static void dumpStack( Throwable e, PrintWriter pw ) {
        if( e == null )
            return;

        // Each level prints "ClassName: message", then one tab-indented "at" line for every frame,
        // with no frames elided for causes.
        pw.print( e.getClass().getName() );
        pw.print( ": " ); //$NON-NLS-1$
        pw.println( e.getMessage() );

        StackTraceElement[] ste = e.getStackTrace();
        if( ste != null ) {
            for( int i = 0; i < ste.length; i++ ) {
                pw.print( "\tat " ); //$NON-NLS-1$
                pw.println( ste[i].toString() );
            }
        }
        pw.flush();

        // Get the next exception (if there is one) in the chain...
        final Throwable cause = e.getCause();
        if( cause != null ) {
            pw.print( "Caused by: " ); //$NON-NLS-1$

            // The recursion walks the cause chain, so each cause's header line follows its "Caused
            // by: " prefix on the same line.
            dumpStack( cause, pw );
        }
    }

    /**
     * Gives midnight of the date in the default time zone.
     */
    public static Calendar getCalendar( int cyymmdd ) {
        return getCalendar( cyymmdd, 0 );
    }

    public static Calendar getCalendar( int cyymmdd, int hhmmss ) {
        return getCalendar( cyymmdd, hhmmss, TimeZone.getDefault() );
    }

    /**
     * C counts centuries after 1900, so 1240315 gives year 1900 + 124 = 2024, month 03 and day 15.
     * A time of 93005 gives 09:30:05.
     */
    public static Calendar getCalendar( int cyymmdd, int hhmmss, TimeZone timeZone ) {
        ValidationHelper.checkForNull( "Time Zone", timeZone );

        // Only zero is rejected here. Other out-of-range fields, such as month 13, go to the
        // lenient GregorianCalendar, which rolls them over into January of the next year.
        if( cyymmdd == 0 )
            throw new IllegalArgumentException( "cyymmdd cannot be 0." ); //$NON-NLS-1$

        // Set the year
        int year = 1900 + (cyymmdd / 10000);
        int month = (cyymmdd / 100) % 100;
        int day = cyymmdd % 100;

        int hour = hhmmss / 10000;
        int minutes = (hhmmss / 100) % 100;
        int seconds = hhmmss % 100;

        Calendar c = new GregorianCalendar( timeZone );
        // clear() zeroes every field, milliseconds included, so the result is exact to the second
        // and does not carry parts of the current time.
        c.clear();
        c.set( year, month - 1, day, hour, minutes, seconds );

        return c;
    }

    /**
     * Builds the calendar in the default zone, then hands the LocalizedDate to correctTime before
     * returning it.
     */
    public static Date getDate( int cyymmdd ) {
        LocalizedDate d = new LocalizedDate( getCalendar( cyymmdd ).getTime() );
        LocalizedDate.correctTime( d );
        return d;
    }

    public static Date getDate( int cyymmdd, int hhmmss ) {
        LocalizedDate d = new LocalizedDate( getCalendar( cyymmdd, hhmmss ).getTime() );
        LocalizedDate.correctTime( d );
        return d;
    }

    public static Date getDateGMT( int cyymmdd ) {

        // Gives midnight GMT. Unlike getDate, the zone is passed to LocalizedDate and correctTime
        // is not called.
        final TimeZone tz = TimeZone.getTimeZone( "GMT" );
        Date d = new LocalizedDate( getCalendar( cyymmdd, 0, tz ).getTime(), tz );

        return d;
    }
    

    public static Date getDateFromTimestamp( long timestamp ) {
        // A CYYMMDDHHMMSS long such as 1240315093005 splits into a date of 1240315 and a time of
        // 93005.
        int cyymmdd = (int)(timestamp / 1000000L);
        int hhmmss = (int)(timestamp % 1000000L);

        LocalizedDate d = new LocalizedDate( getCalendar( cyymmdd, hhmmss ).getTime() );
        LocalizedDate.correctTime( d );
        return d;
    }

    /**
     * Reads fixed positions, with year at 0-3, month at 5-6, day at 8-9, hour at 12-13, minute at
     * 15-16 and second at 18-19, as in "2024-03-15  09:30:05" with two characters between day and
     * time. A null, short or non-numeric input is caught and returns null.
     */
    public static Date getDateFromString( String timeDate ) {
        Calendar gc = Calendar.getInstance();

        try {
            // The month is shifted to Calendar's zero-based months, and milliseconds keep the
            // current value.
            gc.set( Integer.valueOf( timeDate.substring( 0, 4 ) ).intValue(),
                    Integer.valueOf( timeDate.substring( 5, 7 ) ).intValue() - 1,
                    Integer.valueOf( timeDate.substring( 8, 10 ) ).intValue(),
                    Integer.valueOf( timeDate.substring( 12, 14 ) ).intValue(),
                    Integer.valueOf( timeDate.substring( 15, 17 ) ).intValue(),
                    Integer.valueOf( timeDate.substring( 18, 20 ) ).intValue() );
        } catch( Exception e ) {
            return null;
        }

        LocalizedDate d = new LocalizedDate( gc.getTime() );
        LocalizedDate.correctTime( d );
        return d;
    }

    /**
     * Reverses getCalendar's date part. For 2024-03-15, part1 = (124 / 100) * 1000000 = 1000000
     * and part2 = 24 * 10000 = 240000, and adding 300 and 15 gives 1240315.
     */
    public static int getCyymmdd( Calendar c ) {
        int year = c.get( Calendar.YEAR );
        int part2 = (year % 100) * 10000;
        int part1 = ((year - 1900) / 100) * 1000000;
        int part3 = (c.get( Calendar.MONTH ) + 1) * 100;
        int part4 = c.get( Calendar.DAY_OF_MONTH );

        return part1 + part2 + part3 + part4;
    }

    public static String getIsoDateString( Date d ) {
        ValidationHelper.checkForNull( "Date", d );
        // Concurrent callers wait on the formatter's lock, so a format call never overlaps
        // another.
        synchronized( FORMATTED_ISO_DATE_STRING ) {
            return FORMATTED_ISO_DATE_STRING.format( d );
        }
    }

    public static String getIsoTimeString( Date d ) {
        ValidationHelper.checkForNull( "Date", d );
        synchronized( FORMATTED_ISO_TIME_STRING ) {
            return FORMATTED_ISO_TIME_STRING.format( d );
        }
    }

    /**
     * Return the CYYMMDDHHMMSS equivalent of the Calendar.
     */
    public static String getDateString( Calendar date ) {
        if( date == null )
            throw new NullPointerException( "Calendar value must not be null." ); //$NON-NLS-1$

        int year;
        int century;
        NumberFormat myNumberFormat;
        String centuryString;
        String hourString;
        String minuteString;
        String secondString;
        String yearString;
        String monthString;
        String dayString;
        String outString;

        // Get some formatting ready
        myNumberFormat = NumberFormat.getNumberInstance();
        myNumberFormat.setMinimumIntegerDigits( 2 );

        // Get all the pieces
        year = date.get( Calendar.YEAR );
        yearString = myNumberFormat.format( year % 100 );
        monthString = myNumberFormat.format( date.get( Calendar.MONTH )
            + 1 );
        dayString = myNumberFormat.format( date.get( Calendar.DATE ) );
        // The century counts hundreds after 1900 and is not padded. So 2024-03-15 09:30:05 gives
        // "1" + "24" + "03" + "15" + "09" + "30" + "05" = "1240315093005", and 1999 starts with
        // "0".
        century = (year - 1900) / 100;
        hourString = myNumberFormat.format( date.get( Calendar.HOUR_OF_DAY ) );
        minuteString = myNumberFormat.format( date.get( Calendar.MINUTE ) );
        secondString = myNumberFormat.format( date.get( Calendar.SECOND ) );
        centuryString = century + yearString;

        // Put all the pieces together
        outString = centuryString + monthString + dayString + hourString
            + minuteString + secondString;

        return outString;
    }

    /**
     * Return the Calendar equivalent of a CYYMMDDHHMMSS String.
     */
    public static Calendar getDate( String cyymmddhhmmss ) {
        if( cyymmddhhmmss == null )
            throw new NullPointerException( "String value must not be null." ); //$NON-NLS-1$

        // The length is checked before any parsing, so only strings of exactly 13 characters reach
        // the substring calls.
        final int DATE_STRING_SIZE = 13;
        // length of date String cyymmddhhmmss

        int year;
        int century;
        Calendar outDate;
        StringBuffer dateString;

        // The String must be exactly 13 chars long.
        ValidationHelper.validateBounds( "CYYMMDDHHMMSS", //$NON-NLS-1$
            DATE_STRING_SIZE, DATE_STRING_SIZE, cyymmddhhmmss.length() );

        // Allocate space for output
        outDate = new GregorianCalendar();

        // Parse the String
        dateString = new StringBuffer( cyymmddhhmmss );

        // Extract the year
        century = Integer.parseInt( dateString.substring( 0, 1 ) );
        // For "1240315093005" the year is 1900 + 24 + 1 * 100 = 2024. Any non-digit makes parseInt
        // throw NumberFormatException.
        year = 1900 + Integer.parseInt( dateString.substring( 1, 3 ) );
        year = year + (century * 100);

        // Set the year
        outDate.set( Calendar.YEAR, year );

        // Set the month
        // The 1 is subtracted because Calendar base month is 0
        outDate.set( Calendar.MONTH,
            Integer.parseInt( dateString.substring( 3, 5 ) ) - 1 );

        // Set the day
        outDate.set( Calendar.DATE,
            Integer.parseInt( dateString.substring( 5, 7 ) ) );

        // Set the hour
        outDate.set( Calendar.HOUR_OF_DAY,
            Integer.parseInt( dateString.substring( 7, 9 ) ) );

        // Set the minute
        outDate.set( Calendar.MINUTE,
            Integer.parseInt( dateString.substring( 9, 11 ) ) );

        // Set the second
        outDate.set( Calendar.SECOND,
            Integer.parseInt( dateString.substring( 11, 13 ) ) );

        return outDate;
    }

    /**
     * Trim the leading spaces of String i and return that trimmed String.
     */
    public static String trimL( String i ) {
        // Only the space character is stripped, unlike String.trim, which also removes tabs and
        // other characters up to 0x20. An all-space input leaves o as "".
        if( i == null )
            return null;

        String o = "";

        for( int j = 0; j < i.length(); j++ ) {
            if( i.charAt( j ) != ' ' ) {
                o = i.substring( j );
                break;
            }
        }

        return o;
    }

    /**
     * Trim the trailing spaces of String i and return that trimmed String.
     */
    public static String trimR( String i ) {
        if( i == null )
            return null;

        String o = "";

        // Scans from the end, so "ab  " returns "ab" and "   " returns "".
        for( int j = i.length(); j > 0; j-- ) {
            if( i.charAt( j - 1 ) != ' ' ) {
                o = i.substring( 0, j );
                break;
            }
        }

        return o;
    }

    public static String singleQuotedString( String s ) {
        ValidationHelper.checkForNull( "String", s );
        // Doubles each single quote and wraps the result in quotes, so O'Neil becomes 'O''Neil'.
        return '\'' + s.replaceAll( "'", "''" ) + '\'';
    }

    public static String removeNonDisplableCharacters( String input ) {
        if( input == null )
            return null;

        StringBuffer buffer = new StringBuffer( input.length() );
        for( int i = 0; i < input.length(); i++ ) {
            char c = input.charAt( i );
            // Every character below 0x20 is dropped, tab, CR and LF included, while everything
            // from 0x20 up is kept.
            if( c >= 0x20 ) // 0x20 is the first printable char in UTF-8
                buffer.append( c );
        }

        return buffer.toString();
    }

    /**
     * Round a float to the nearest 0.01 and return its double value.
     *
     * @param f - the float value to round
     *
     * @return - the double value rounded to the nearest 0.01
     */
    public static double getDouble( float f ) {
        // Math.rint rounds exact halves to the even neighbour, so 0.125f becomes 12.5 after
        // scaling and comes back as 0.12, not 0.13.
        return Math.rint( f * 100.0f ) / 100.0;
    }

    /**
     * Interprets the bytes as an unsigned big-endian binary number.
     */
    public static BigInteger unbinaryBytes( byte[] a ) {

        // Each byte is shifted in as 0-255, so {0x01, 0x02} gives 1 * 256 + 2 = 258. The total is
        // held in a long before it becomes a BigInteger.
        long l = 0;

        for( int i = 0; i < a.length; i++ ) {
            int temp = a[i];

            // Java bytes are signed, and adding 256 maps -1 to 255.
            if( temp < 0 )
                temp = 256 + temp;

            l = (l * 256) + temp;
        }

        return new BigInteger( Long.toString( l ) );
    }

    /**
     * Decodes packed decimal bytes; a trailing 'D' nibble marks a negative value.
     */
    public static BigDecimal unpackBytes( byte[] a, int base ) {

        // Every byte becomes two hex digits. With base 2, {0x12, 0x34, 0x5D} builds "12345d", gets
        // "-" for the trailing d, loses its last nibble to give "-12345", and takes a point two
        // places from the end, giving -123.45. A sign nibble other than d or D gives a positive
        // value.
        StringBuffer s = new StringBuffer();

        for( int i = 0; i < a.length; i++ ) {

            int temp = a[i];

            if( temp < 0 )
                temp = 256 + temp;

            // Values 0-15 produce a single hex digit, so the leading 0 keeps each byte at exactly
            // two digits.
            if( temp <= 0x0F )
                s.append( '0' );

            s.append( Integer.toHexString( temp ) );
        }

        char testChar = s.charAt( s.length() - 1 );
        if( (testChar == 'd') || (testChar == 'D') )
            s.insert( 0, '-' );

        s.delete( s.length() - 1, s.length() );
        // base is the number of decimal places. With base 0 the point lands at the end, and
        // "12345." parses as 12345.
        s.insert( s.length() - base, '.' );

        return new BigDecimal( s.toString() );
    }

    public static BigDecimal unpackBytes( byte[] a, int length, int base ) {

        return unpackBytes( a, base );
    }

    public static String formatSize( long bytes ) {
        return formatSize( bytes, 0 );
    }

    /**
     * Divides by 1024 until the value drops below 1024, so 1536 bytes with 1 place gives "1.5 KB".
     * With 0 places it gives "1 KB", and 500 bytes gives "500 " with a trailing space, because
     * that unit is empty.
     */
    public static String formatSize( long bytes, int decimalPlaces ) {
        double number = bytes;

        final String[] units = new String[] { "", "KB", "MB", "GB", "TB" }; // I18n exempt

        int unit = 0;

        // The loop stops at TB, so 2^50 bytes reads "1024 TB".
        while( !(number < 1024) && ((unit + 1) != units.length) ) {
            number /= 1024;
            unit++;
        }

        if( (decimalPlaces <= 0) || (unit <= 0) ) {
            // The long cast truncates rather than rounds, so 1023.9 KB with no places shows "1023
            // KB".
            return (long)number + " " + units[unit]; // I18n exempt
        } else {
            // Uses the default locale with at most decimalPlaces fraction digits. Trailing zeros
            // are dropped, so 2048 bytes gives "2 KB", and values from 1000 up can show a grouping
            // separator, as in "1,023.5 KB".
            NumberFormat fmt = NumberFormat.getNumberInstance();
            fmt.setMaximumFractionDigits( decimalPlaces );
            return fmt.format( number ) + " " + units[unit]; // I18n exempt
        }
    }

    public static String formatSizeInBytes( long bytes ) {
        String s = null;

        // Exactly 1 is singular. Zero and negative counts take "bytes", and 1024 and above use one
        // decimal place, so 1536 gives "1.5 KB".
        if( bytes == 1 ) {
            s = bytes + " byte"; // I18n exempt
        } else if( bytes < 1024 ) {
            s = bytes + " bytes"; // I18n exempt
        } else {
            s = formatSize( bytes, 1 );
        }

        return s;
    }

    public static String toHexString( byte[] b ) {

        // Emits lowercase hex with two digits per byte, so {0x0A, (byte) 0xFF} gives "0aff".
        return toHexString( b, 0, b.length );
    }

    public static String toHexString( byte[] b, int offset, int length ) {

        StringBuilder buf;
        int i;
        String temp;

        buf = new StringBuilder();

        // Reads b[offset] through b[offset + length - 1]. A range past the array throws
        // ArrayIndexOutOfBoundsException.
        for( i = offset; i < ( offset + length ) ; i++ ) {

            int v = b[i];

            if( v < 0 ) {
                v = 256 + v;
            }

            temp = Integer.toHexString( v );

            if( temp.length() < 2 ) {
                buf.append( '0' );
            }

            buf.append( temp );
        }

        return( buf.toString() );
    }

    public static byte[] hexToBytes( String s ) {

        byte[] b;
        int i;
        String temp;

        // Each byte needs two characters, so an odd length is rejected before the array is
        // allocated.
        if( ( s.length() % 2 ) != 0 ) {
            throw new IllegalArgumentException( "Odd number of chars: " + s.length() );
        }

        b = new byte[ s.length() / 2 ];

        for( i = 0 ; i < b.length ; i++ ) {

            temp = s.substring( i * 2, ( i * 2 ) + 2 );
            // Either letter case parses, and the cast wraps 255 to -1, so "0aFF" gives {10, -1}. A
            // non-hex pair throws NumberFormatException.
            b[ i ] = (byte) Integer.parseInt( temp, 16 );
        }

        return( b );
    }

    /**
     * Spaces are always encoded as &nbsp; in this overload.
     */
    public static String makeSafeHtml( String s, boolean trimR ) {

        return( makeSafeHtml( s, trimR, false ) );
    }

    public static String makeSafeJavaScript( String s ) {

        // Null and empty input both give "". Backslashes are escaped first, so the backslashes
        // added for quotes are not doubled again: it's becomes it\'s.
        if ( ( s == null ) || ( s.length() == 0 ) ) return "";
        // Backslashes, single quotes and double quotes are escaped with a backslash.
        return s.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\"", "\\\"" );
    }

    /**
     * Trims trailing spaces and encodes the remaining spaces as &nbsp;.
     */
    public static String makeSafeHtml( String s ) {

        return( makeSafeHtml( s, true, false ) );
    }

    public static String makeSafeHtml( String s, boolean trimR, boolean keepSpaces ) {

        int idx;
        StringBuffer buf;

        if ( ( s == null ) || ( s.length() == 0 ) ) {
            return "";
        }

        // Trailing spaces are stripped before encoding so they do not become &nbsp; entities.
        if ( trimR ) {
            // idx stops at the last non-space, or at -1 when every character is a space. In that
            // case the substring is "" and the loop below emits nothing.
            for( idx = s.length() - 1 ; idx > -1 ; idx-- ) {
                if ( s.charAt( idx ) != ' ' ) break;
            }
            s = s.substring( 0, idx + 1 );
        }

        buf = new StringBuffer();

        for( idx = 0 ; idx < s.length() ; idx++ ) {

            // With the defaults, "a < b\r\n" becomes "a&nbsp;&lt;&nbsp;b<br>". CR is dropped, so
            // CRLF and LF each yield one <br>. A tab always becomes four &nbsp; whatever
            // keepSpaces says.
            switch( s.charAt( idx ) ) {
                case '&':
                    buf.append( "&amp;" );
                    break;
                case '<':
                    buf.append( "&lt;" );
                    break;
                case '>':
                    buf.append( "&gt;" );
                    break;
                case '\t':
                    buf.append( "&nbsp;&nbsp;&nbsp;&nbsp;" );
                    break;
                case ' ':
                    if ( keepSpaces ) {
                        buf.append( s.charAt( idx ) );
                    } else {
                        buf.append( "&nbsp;" );
                    }
                    break;
                case '\r':
                    break;
                case '\n':
                    buf.append( "<br>" );
                    break;
                default:
                    buf.append( s.charAt( idx ) );
                    break;
            }
        }

        return( buf.toString() );
    }

    /**
     * Reverses these entities in one left-to-right pass. A tab encoded as four &nbsp; comes back
     * as four spaces, and a dropped CR is not restored.
     */
    public static String htmlToText( String html ) {

        // Order matters only for overlapping keys; matches are case-insensitive and each position
        // is consumed once, so "&amp;lt;" becomes "&lt;", not "<".
        final String[][] MAPPING = {
            { "&nbsp;", " " }, // I18n exempt
            { "&lt;", "<" }, // I18n exempt
            { "&gt;", ">" }, // I18n exempt
            { "&amp;", "&" }, // I18n exempt
            { "<br>", "\n" } // I18n exempt
        };

        String key;
        int index;
        boolean matched;
        StringBuffer buf;

        if ( ( html == null ) || ( html.length() == 0 ) )
            return( "" ); // I18n exempt

        buf = new StringBuffer();
        key = null;
        index = 0;

        while( index < html.length() ) {

            matched = false;

            for( int idx = 0 ; idx < MAPPING.length ; idx++ ) {

                key = MAPPING[ idx ][ 0 ];

                // The case-insensitive match means "&NBSP;" and "<BR>" are decoded too.
                if ( html.regionMatches( true, index, key, 0, key.length() ) ) {
                    buf.append( MAPPING[ idx ][ 1 ] );
                    index += key.length();
                    matched = true;
                    break;
                }
            }

            if ( !matched ) {
                buf.append( html.charAt( index ) );
                index++;
            }
        }

        return( buf.toString() );
    }
}
