package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;

/**
 * Holds a fixed-point number as a long scaled by 10^decimalDigits; with 2 decimal digits, 12.34 is
 * stored as 1234.
 */
public class VariableDecimalTextField extends JTextField
{
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(VariableDecimalTextField.class.getName());

    /**
     * One less than the digit count of Long.MAX_VALUE (19), so 18: any 18-digit value fits in a
     * long without overflow.
     */
    public static final int MAX_DIGITS = Long.toString(Long.MAX_VALUE).length() - 1;

    /**
     * Padding source for substring(); holds 52 zeros, more than MAX_DIGITS, so any pad needed here
     * fits.
     */
    private static final String BUNCH_OF_ZEROS = "0000000000000000000000000000000000000000000000000000";

    private char decimalSeparator;
    protected long internalValue;
    private short totalDigits;
    private short decimalDigits;
    private boolean showLeadingZeros;
    private boolean showTrailingZeros;

    public VariableDecimalTextField()
    {
        this((short) 5, (short) 2);
    }

    public VariableDecimalTextField(short total, short decimal)
    {
        // Columns allow room for sign, separator and padding beyond the digits themselves.
        super("0", total + 5);

        // Set up the total digits and decimal digits.
        if (total < 1 || total > MAX_DIGITS)
            throw new IllegalArgumentException(rbh.getMsg("invalid_total_digits", String.valueOf(total)));
        // The constructor needs at least one decimal digit, while setDecimalDigits accepts zero.
        if (decimal < 1 || decimal > total)
            throw new IllegalArgumentException(rbh.getMsg("invalid_decimal_digits", String.valueOf(total)));

        totalDigits = total;
        decimalDigits = decimal;

        // Taken from the default locale at construction; parseText and updateDisplay both use this
        // character.
        decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
    }

    public short getDecimalDigits()
    {
        return decimalDigits;
    }

    public short getTotalDigits()
    {
        return totalDigits;
    }

    public long getValue()
    {
        return getValue(decimalDigits);
    }

    public long getValue(short desiredDecimalDigits)
    {
        // Reads the text on every call, so a malformed entry throws NumberFormatException here.
        internalValue = parseText();
        if (desiredDecimalDigits == decimalDigits)
            return internalValue;
        // Rescales in long arithmetic and truncates: 1234 with 2 digits asked for at 1 gives 123,
        // and at 4 gives 123400.
        return scaleByPowerOfTen(internalValue, desiredDecimalDigits - decimalDigits);
    }

    public boolean isShowingLeadingZeros()
    {
        return showLeadingZeros;
    }

    public boolean isShowingTrailingZeros()
    {
        return showTrailingZeros;
    }

    public void setDecimalDigits(short decimal)
    {
        if (decimal < 0 || decimal > totalDigits)
            throw new IllegalArgumentException(rbh.getMsg("invalid_value", String.valueOf(decimal)));

        // Must run before decimalDigits changes, since it checks against the old settings.
        updateInternalValue(totalDigits, decimalDigits, totalDigits, decimal);
        decimalDigits = decimal;
    }

    public void setTotalDigits(short t)
    {
        if (t < 1 || t > MAX_DIGITS)
            throw new IllegalArgumentException(rbh.getMsg("invalid_value1", String.valueOf(t)));

        // Make sure decimal digits do not exceed total digits.
        short d = decimalDigits;
        if (t < decimalDigits)
            d = t;

        // Called with the old values still in the fields, then the fields are updated.
        updateInternalValue(totalDigits, decimalDigits, t, d);
        totalDigits = t;
        decimalDigits = d;
    }

    public void setValue(long v)
    {
        setValue(v, decimalDigits);
    }

    public void setValue(long value, short valueDecimalDigits)
    {
        // Is the number too big?
        //
        long scaledValue = scaleByPowerOfTen(value, decimalDigits - valueDecimalDigits);
        // Counts digits of the scaled value; the minus sign is not counted as a digit.
        int len = Long.toString(scaledValue).length();
        if (scaledValue < 0)
            len--;

        if (len > totalDigits)
        {
            // Only builds the readable value for the error message.
            double realVal = value / Math.pow(10, valueDecimalDigits);
            throw new IllegalArgumentException(rbh.getMsg("number_greater_than_allowed", String.valueOf(realVal),
                                                          String.valueOf(totalDigits)));
        }

        internalValue = scaledValue;
        updateDisplay();
    }

    public void showLeadingZeros(boolean show)
    {
        showLeadingZeros = show;
    }

    public void showTrailingZeros(boolean show)
    {
        showTrailingZeros = show;
    }

    protected void updateDisplay()
    {
        // Format the value.
        StringBuffer buf = new StringBuffer();
        if (internalValue < 0)
            buf.append('-');

        // With decimalDigits 2 and internalValue -1205: val is 12, fr is 5, and the sign is
        // written separately.
        long fr, temp = 0;
        long val, n = 0;
        // Get integer and fractional parts.
        val = Math.abs(scaleByPowerOfTen(internalValue, -decimalDigits));
        fr = Math.abs(internalValue % scaleByPowerOfTen(1, decimalDigits));

        // Get number of digits needed to contain int part.
        int n1 = totalDigits - decimalDigits;

        if (showLeadingZeros)
        {
            // Pads the integer part to totalDigits - decimalDigits places, for 5 total and 2
            // decimal digits 7 becomes 007.
            int leadingZeros = n1 - Long.toString(val).length();
            if (leadingZeros > 0)
                buf.append(BUNCH_OF_ZEROS.substring(0, leadingZeros));
        }

        // Append integer part.
        buf.append(val);

        // Append decimal part and decimal point.
        if (fr != 0 || showTrailingZeros)
        {
            buf.append(decimalSeparator);

            int maxLen = Long.toString(fr).length();
            // Restores zeros lost by the long: fr 5 with 2 decimal digits prints as 05.
            int leadingZeros = decimalDigits - maxLen;
            if (leadingZeros > 0)
                buf.append(BUNCH_OF_ZEROS.substring(0, leadingZeros));

            buf.append(fr);

            // Delete trailing zero's?
            //
            if (!showTrailingZeros)
            {
                // Strips zeros from the end of the whole buffer, so 12.50 shows as 12.5.
                while (buf.length() > 0 && buf.charAt(buf.length() - 1) == '0')
                    buf.deleteCharAt(buf.length() - 1);
            }
        }
        setText(buf.toString());
    }

    /**
     * Scales the internal value up or down as needed based on the given parameters. That is, if the the total number of digits is set smaller, this method
     * will eliminate the need for that last digit by removing a decimal place. If the number of decimal digits is changed, this operation will be
     * completely transparent to the user. This operation doesn't worry about updating the text field's value.
     *
     */
    protected void updateInternalValue(short oldTotalDigits, short oldDecimalDigits, short newTotalDigits, short newDecimalDigits)
    {
        if (oldTotalDigits < 1 || oldTotalDigits > MAX_DIGITS)
            throw new IllegalArgumentException(rbh.getMsg("invalid_old_total_digits", String.valueOf(oldTotalDigits)));

        if (newTotalDigits < 1 || newTotalDigits > MAX_DIGITS)
            throw new IllegalArgumentException(rbh.getMsg("invalid_new_total_digits", String.valueOf(newTotalDigits)));

        if (oldDecimalDigits < 0 || oldDecimalDigits > oldTotalDigits)
            throw new IllegalArgumentException(rbh.getMsg("invalid_old_decimal_digits", String.valueOf(oldTotalDigits)));

        if (newDecimalDigits < 0 || newDecimalDigits > newTotalDigits)
            throw new IllegalArgumentException(rbh.getMsg("invalid_new_decimal_digits", String.valueOf(newDecimalDigits)));

        // Nothing is rescaled unless the total digit count shrinks.
        if (newTotalDigits >= oldTotalDigits)
            return;

        // First, we need to see how many digits we will drop.
        //
        int len = Long.toString(internalValue).length();
        if (internalValue < 0)
            len--;
        if (len > newTotalDigits)
        {
            // We need to change the internal value.
            //
            // Drops low-order digits: 12345 reduced to 4 total digits gives 1234.
            internalValue = scaleByPowerOfTen(internalValue, newTotalDigits - len);
        }
    }

    /**
     * Parse the text into a long. A NumberFormatException is thrown if the syntax is wrong.
     *
     * @return a long that represents this number. The value will be the number of decimal digits specified.
     */
    protected long parseText()
    {
        String txt = getText().trim();
        if (txt.length() == 0)
            return 0;

        String parseText = null;
        // First, we need to have a period as the decimal separator.
        if (decimalSeparator != '.')
            parseText = txt.replace(decimalSeparator, '.');
        else
            parseText = txt;

        // Validate the format of the number.
        try
        {
            // Only checks syntax; the value itself is rebuilt from the digit strings below.
            Double.parseDouble(parseText);
        }
        catch (NumberFormatException nfe)
        {
            // Doesn't parse if not formatted correctly.
            throw nfe;
        }

        boolean neg = false;

        // Check for leading plus or minus sign.
        if (txt.startsWith("-"))
        {
            neg = true;
            if (txt.length() == 1)
                throw new NumberFormatException(rbh.getMsg("InvalidNumber", txt));
            txt = txt.substring(1);
        }
        else if (txt.startsWith("+"))
        {
            if (txt.length() == 1)
                throw new NumberFormatException(rbh.getMsg("InvalidNumber", txt));
            txt = txt.substring(1);
        }

        long whole = 0;
        long fractional = 0;
        // Searches the original text for the locale separator, not the converted '.' form.
        int decPnt = txt.indexOf(decimalSeparator + "");
        String wh = "0";
        String fr = "0";
        // See if a period exists.
        if (decPnt < 0)
        {
            // Gotta be a whole number.
            wh = txt;
            fr = "0";
        }
        else if (decPnt == 0)
        {
            if (txt.length() == 1)
                throw new NumberFormatException(rbh.getMsg("PeriodError"));
            wh = "0";
            fr = txt.substring(1);
        }
        else
        {
            // Grab parts left and right of decimal point.
            wh = txt.substring(0, decPnt);
            fr = "0";
            if (decPnt < txt.length())
                fr = txt.substring(decPnt + 1, txt.length());
        }

        // Strip off any leading zeros from the whole part.
        while (wh.length() > 0 && wh.charAt(0) == '0')
        {
            wh = wh.substring(1);
        }

        int len = totalDigits - decimalDigits;
        // Whole digits beyond totalDigits - decimalDigits are rejected rather than truncated.
        if (wh.length() > len)
            throw new NumberFormatException(rbh.getMsg("WholeTooLarge"));

        if (wh.length() == 0)
            whole = 0;
        else
        {
            try
            {
                whole = Long.parseLong(wh);
            }
            catch (NumberFormatException nfe)
            {
                // Doesn't parse if not formatted correctly.
                throw nfe;
            }
        }

        // Too many digits in the fraction? If so, strip them off.
        if (fr.length() > decimalDigits)
        {
            // Extra fraction digits are truncated, not rounded: 1.239 with 2 decimal digits gives
            // 1.23.
            fr = fr.substring(0, decimalDigits);
            if (fr == null || fr.length() == 0)
                fr = "0";
        }

        if (fr.length() == 0)
            fractional = 0;
        else
        {
            try
            {
                fractional = Long.parseLong(fr);
            }
            catch (NumberFormatException nfe)
            {
                // Doesn't parse if not formatted correctly.
                throw nfe;
            }
        }

        // If # decimal places is fewer than fractional, scale fractional up.
        if (fr.length() < decimalDigits)
            fractional = scaleByPowerOfTen(fractional, decimalDigits - fr.length());

        long returnVal = scaleByPowerOfTen(whole, decimalDigits) + fractional;
        if (neg)
            returnVal *= -1;

        return returnVal;
    }

    /**
     * Multiplies or divides by 10 for each step of the exponent using long arithmetic, truncating
     * toward zero and saturating at the long limits.
     */
    private static long scaleByPowerOfTen(long value, int exponent)
    {
        long result = value;
        for (int i = 0; i < exponent; i++)
        {
            if (result > Long.MAX_VALUE / 10 || result < Long.MIN_VALUE / 10)
                return result < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
            result *= 10;
        }
        for (int i = 0; i > exponent; i--)
            result /= 10;
        return result;
    }
}
