/*
 * Turns spinner text into TimeSpinnerTime values in three ways. parse accepts loose input and pads
 * or trims the minute but never range-checks, leaving that to callers. parseAndFix clamps
 * out-of-range parts to 23 or 59 and marks the result valid only for in-range text with the
 * delimiter between digits. increment steps one field of text that already has the delimiter,
 * wrapping around midnight.
 */
package com.elratia.common.client.components.timespinner;

public class TimeSpinnerTimeParser
{
    private TimeSpinnerTimeParser()
    {
        super();
    }

    /**
     * Splits the text around the delimiter, which must be present. The minute field is chosen when
     * the selection starts at or after the first minute character, and the returned time marks the
     * chosen field as selected.
     */
    public static TimeSpinnerTime increment(String txt, final int cursorPos, final int cursorPosEnd, final int increment, final String delimiter)
    {
        String hour = null;
        String minute = null;
        int field = TimeSpinnerTime.HOUR_FIELD;

        //parse the text
        int positionOfDelimiter = txt.indexOf(delimiter);
        hour = txt.substring(0, positionOfDelimiter);
        minute = txt.substring(positionOfDelimiter + 1, txt.length());

        int cursorPosMinute = positionOfDelimiter + 1;
        int textLength = txt.length();

        //Add to either the hour or the minute
        if ((cursorPos >= cursorPosMinute) && (cursorPosEnd <= textLength))
        {
            int x = Integer.valueOf(minute).intValue() + increment;
            // With ':' as delimiter, 9:59 stepped up gives minute 60, which wraps to 0 and carries
            // to 10:00. 23:59 stepped up gives 0:00, and 0:00 stepped down gives 23:59.
            if (x > 59)
            {
                x = x + increment;
                x = 0;
                minute = String.valueOf(x);
                int y = Integer.valueOf(hour);
                if (y < 23)
                {
                    y = y + 1;
                    hour = String.valueOf(y);
                }
                else
                {
                    hour = "0";
                }
            }
            else
            {
                if (x < 0)
                {
                    x = 59;
                    minute = String.valueOf(x);
                    int y = Integer.valueOf(hour);
                    if (y > 0)
                    {
                        y = y - 1;
                        hour = String.valueOf(y);
                    }
                    else
                    {
                        hour = "23";
                    }
                }
                else
                {
                    minute = String.valueOf(x);
                }
            }
            // The minute is padded to two digits only in this branch; stepping the hour keeps the
            // minute text as it was typed.
            if (minute.length() == 1)
            {
                minute = "0" + minute;
            }
            field = TimeSpinnerTime.MINUTE_FIELD;
        }
        else
        {
            // The hour wraps without touching the minute: 23 up gives 0, and 0 down gives 23.
            int y = Integer.valueOf(hour).intValue() + increment;
            if (y > 23)
            {
                hour = "0";
            }
            else
            {
                if (y < 0)
                {
                    hour = "23";
                }
                else
                {
                    hour = String.valueOf(y);
                }
            }
            field = TimeSpinnerTime.HOUR_FIELD;
        }

        TimeSpinnerTime value = new TimeSpinnerTime(delimiter);
        value.setHour(hour);
        value.setMinute(minute);
        value.setSelectedField(field);

        return value;
    }

    /**
     * Without a delimiter, the last two characters are the minute and the rest is the hour, so 930
     * gives 9 and 30, 45 gives 0 and 45, and 7 gives 0 and 07. With a delimiter, the text is split
     * at its first occurrence.
     */
    public static TimeSpinnerTime parse(String txt, final String delimiter)
    {
        String hour = "0";
        String minute = "00";

        int positionOfDelimiter = txt.indexOf(delimiter);
        if (positionOfDelimiter < 0)
        {
            switch (txt.length())
            {
                case 2:
                    hour = "0";
                    minute = txt;
                break;
                case 1:
                    hour = "0";
                    minute = "0" + txt;
                break;
                case 0:
                break;
                default:
                    hour = txt.substring(0, txt.length() - 2);
                    minute = txt.substring(txt.length() - 2, txt.length());
                break;
            }
        }
        else
        {
            hour = txt.substring(0, positionOfDelimiter);
            minute = txt.substring(positionOfDelimiter + 1, txt.length());
        }

        // An empty hour becomes 0. The minute is padded to two characters or cut to its first two,
        // so 12:5 gives 05 and 1:234 gives 23.
        if (hour.length() == 0)
        {
            hour = "0";
        }

        if (minute.length() == 0)
        {
            minute = "00";
        }
        else
        {
            if (minute.length() == 1)
            {
                minute = "0" + minute;
            }
            else
            {
                if (minute.length() > 1)
                {
                    minute = minute.substring(0, 2);
                }
            }
        }

        TimeSpinnerTime value = new TimeSpinnerTime(delimiter);
        value.setHour(hour);
        value.setMinute(minute);

        return value;
    }

    /**
     * valid starts false and is set only where the delimiter has digits on both sides and both
     * parts are in range. Every other shape still gets a best-effort hour and minute, with parts
     * above 23 or 59 clamped.
     */
    public static TimeSpinnerTime parseAndFix(String txt, final String delimiter)
    {
        boolean valid = false;

        TimeSpinnerTime value = new TimeSpinnerTime(delimiter);

        final int length = txt.length();

        String hour = "0";
        String minute = "00";

        int positionOfDelimiter = txt.indexOf(delimiter);

        if (positionOfDelimiter < 0)
        {
            // Four digits split two and two, three digits split one and two, and one or two digits
            // are all minute, so 2575 gives 23 and 59. A one-digit hour cannot exceed 23, so only
            // minutes are clamped there. Other lengths keep 0 and 00.
            switch (length)
            {
                case 4:
                    hour = txt.substring(0, 2);
                    minute = txt.substring(2, 4);

                    //fix
                    if (Integer.valueOf(hour) > 23)
                    {
                        hour = "23";
                    }
                    if (Integer.valueOf(minute) > 59)
                    {
                        minute = "59";
                    }
                break;
                case 3:
                    hour = txt.substring(0, 1);
                    minute = txt.substring(1, 3);

                    //fix
                    if (Integer.valueOf(minute) > 59)
                    {
                        minute = "59";
                    }
                break;
                case 2:
                    hour = "0";
                    minute = txt;

                    //fix
                    if (Integer.valueOf(minute) > 59)
                    {
                        minute = "59";
                    }
                break;
                case 1:
                    hour = "0";
                    minute = "0" + txt;
                break;
            }
        }
        else
        {
            // With a leading delimiter the hour is 0 and the rest is the minute, so :7 gives 07
            // and :75 gives 59.
            if (positionOfDelimiter == 0)
            {
                //delimiter is at the beginning
                hour = "0";
                switch (length)
                {
                    case 2:
                        minute = "0" + txt.substring(1, length);

                        //fix
                        if (Integer.valueOf(minute) > 59)
                        {
                            minute = "59";
                        }
                    break;
                    case 1:
                        minute = "00";
                    break;
                    default:
                        minute = txt.substring(1, length);

                        //fix
                        if (Integer.valueOf(minute) > 59)
                        {
                            minute = "59";
                        }
                    break;
                }
            }
            else
            {
                // With a trailing delimiter the minute is 00 and the hour is clamped to 23, so 30:
                // gives 23 and 00.
                if (positionOfDelimiter == length - 1)
                {
                    //the delimiter is at the end.
                    minute = "00";
                    switch (length)
                    {
                        case 1:
                            hour = "0";
                        break;
                        case 2: //fall through
                        default:
                            hour = txt.substring(0, positionOfDelimiter);
                            //fix
                            if (Integer.valueOf(hour) > 23)
                            {
                                hour = "23";
                            }
                        break;
                    }
                }
                else
                {
                    hour = txt.substring(0, positionOfDelimiter);
                    minute = txt.substring(positionOfDelimiter + 1, length);

                    int hourInt = Integer.valueOf(hour);
                    int minuteInt = Integer.valueOf(minute);

                    // Out-of-range parts are clamped and a one-digit minute is padded, but the
                    // result stays invalid, so 25:5 gives 23 and 05.
                    if ((hourInt > 23) || (minuteInt > 59))
                    {
                        if (hourInt > 23)
                        {
                            hour = "23";
                        }
                        if (minute.length() == 1)
                        {
                            minute = "0" + minute;
                        }
                        else
                        {
                            if (minuteInt > 59)
                            {
                                minute = "59";
                            }
                        }
                    }
                    else
                    {
                        valid = true;
                    }
                }
            }
        }

        value.setHour(hour);
        value.setMinute(minute);
        value.setValid(valid);

        return value;
    }
}
