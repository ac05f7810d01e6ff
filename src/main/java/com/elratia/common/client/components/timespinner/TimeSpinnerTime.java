/*
 * Carries one parsed or stepped time, as hour and minute strings, between TimeSpinnerTimeParser
 * and TimeSpinner, along with a validity flag and the field that was last stepped. Its text form
 * is hour, delimiter, minute, and the selection getters turn the selected field into character
 * offsets in that text.
 */
package com.elratia.common.client.components.timespinner;

import com.elratia.common.core.util.DateTranslator;

public class TimeSpinnerTime
{
    private String hour;
    private String minute;
    private String second;

    private boolean valid = true;
    private String delimiter = String.valueOf(DateTranslator.getTimeSeparator());

    public static final int HOUR_FIELD = 1;
    public static final int MINUTE_FIELD = 2;

    private int selectedField = HOUR_FIELD;

    public TimeSpinnerTime(String delimiter)
    {
        this.delimiter = delimiter;
    }

    public void setHour(String hour)
    {
        this.hour = hour;
    }

    public void setSecond(String second)
    {
        this.second = second;
    }

    public void setMinute(String minute)
    {
        this.minute = minute;
    }

    public String getHour()
    {
        return hour;
    }

    /**
     * Returns -1 when the part was never set; otherwise the string must be all digits or
     * Integer.valueOf throws NumberFormatException.
     */
    public int getHourValue()
    {
        if (hour == null)
        {
            return -1;
        }
        return Integer.valueOf(hour);
    }

    public String getMinute()
    {
        return minute;
    }

    public int getMinuteValue()
    {
        if (minute == null)
        {
            return -1;
        }
        return Integer.valueOf(minute);
    }

    public String getSecond()
    {
        return second;
    }

    public int getSecondValue()
    {
        if (second == null)
        {
            return -1;
        }
        return Integer.valueOf(second);
    }

    public boolean isValid()
    {
        return valid;
    }

    public String getDelimiter()
    {
        return delimiter;
    }

    public int getSelectedField()
    {
        return selectedField;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    public void setSelectedField(int field)
    {
        this.selectedField = field;
    }

    /**
     * With ':' as delimiter, 10:45 gives a selection of 3 to 5 for the minute field and 0 to 2 for
     * the hour field.
     */
    public int getSelectionStart()
    {
        if (selectedField == MINUTE_FIELD)
        {
            return toString().indexOf(delimiter) + 1;
        }
        return 0;
    }

    public int getSelectionEnd()
    {
        if (selectedField == MINUTE_FIELD)
        {
            return toString().length();
        }
        return toString().indexOf(delimiter);
    }

    /**
     * The second part is not included.
     */
    public String toString()
    {
        return hour + delimiter + minute;
    }
}
