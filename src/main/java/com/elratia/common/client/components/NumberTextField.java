package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class NumberTextField extends JTextField {
	/**
	 * Bounds used by getValueAsLong and getValueAsInt to refuse values that would overflow.
	 */
	private static final BigInteger MAX_LONG_VALUE = BigInteger.valueOf(Long.MAX_VALUE);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(NumberTextField.class);
	private static final BigInteger MIN_LONG_VALUE = BigInteger.valueOf(Long.MIN_VALUE);

	private static final BigInteger MAX_INT_VALUE = BigInteger.valueOf(Integer.MAX_VALUE);
	private static final BigInteger MIN_INT_VALUE = BigInteger.valueOf(Integer.MIN_VALUE);
	private static final String NUMERIC_CHARACTERS = "1234567890-";
	/**
	 * The default locale's grouping separator; it is the only character stripped before parsing.
	 */
	private static final String FORMATTING_CHARACTERS =  Character.toString (new DecimalFormatSymbols().getGroupingSeparator());
	private NumberFormat numberFormat;
    private BigInteger maxValue = null;
    private BigInteger minValue = null;

    public NumberTextField(String fieldName) {
    	init(fieldName);
    }

    private void init(String fieldName) {
    	setName(fieldName);
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				reformatValue();
			}
		});
		numberFormat = NumberFormat.getNumberInstance();
    }

    @Override
    protected Document createDefaultModel() {
        RestrictedInputDocument document = new RestrictedInputDocument();
        // Only digits and minus are accepted as typed input.
        document.setCharacterSet(NUMERIC_CHARACTERS, 1);
        document.setFormattingCharacters(FORMATTING_CHARACTERS);
        return document;
    }

    private RestrictedInputDocument getRealDocument() {
        return (RestrictedInputDocument) getDocument();
    }

    public void setMinAndMaxValues(long minValue, long maxValue, boolean autoSetColumns) {
        if (minValue > maxValue) {
            throw new IllegalArgumentException(rbh.getMsg("min_greater_than_max", String.valueOf(minValue), String.valueOf(maxValue)));
        }

        this.minValue = BigInteger.valueOf(minValue);
        this.maxValue = BigInteger.valueOf(maxValue);
        // Base-10 is understood to be the default base here.
        int minNumChars = BigInteger.valueOf(minValue).toString().length();
        int maxNumChars = BigInteger.valueOf(maxValue).toString().length();
        // Caps typed length at the longer unformatted bound, counting the minus sign, e.g.
        // -500..99 gives 4.
        int idealNumChars = (maxNumChars >= minNumChars ? maxNumChars : minNumChars);
        getRealDocument().setMaxTextLength(idealNumChars);

        if (autoSetColumns) {
        	// Size the columns to fit the longer of the formatted min and max values
        	int formattedMinNumChars = format(minValue).length();
        	int formattedMaxNumChars = format(maxValue).length();
        	int idealFormattedNumChars = (formattedMaxNumChars >= formattedMinNumChars ? formattedMaxNumChars : formattedMinNumChars);
        	setColumns(idealFormattedNumChars);
        }
    }

    public void setup(long minValue, long maxValue, boolean setColumns) {
        setMinAndMaxValues(minValue, maxValue, setColumns);
    }

    public BigInteger getMinValue() {
        return minValue;
    }

    public BigInteger getMaxValue() {
        return maxValue;
    }

    private String format(BigInteger value){
    	return numberFormat.format(value);
    }
    private String format(long value) {
    	return numberFormat.format(value);
    }

    public void reformatValue() {
    	BigInteger currentValue;
		try {
			currentValue = getValueAsBigInteger();
		} catch (IllegalStateException ise) {
			// this can be caused by the text being empty or non-numeric,
			// or by it being out of the min/max range
			return;
		}
		String reformattedValue = format(currentValue);
		// Writes the formatted text only if stripping separators gives back the same number, so a
		// format whose output does not parse back leaves the text untouched.
		try {
			if (currentValue.equals(new BigInteger(removeFormatting(reformattedValue)))) {
				this.setText(reformattedValue);
			}
		} catch (NumberFormatException nfe) {
			// the formatted text does not parse back, so the text is left untouched
		}
    }

    private static String removeFormatting(String input) {
        StringBuffer sb = new StringBuffer(input);
        char currentCharacter;

        for (int x=0;x<sb.length();x++) {
        	currentCharacter = sb.charAt(x);
            if (FORMATTING_CHARACTERS.indexOf(currentCharacter) != -1) {
                // Steps back after deleting so the character shifted into this position is also
                // checked.
                sb.deleteCharAt(x);
                x--;
            }
        }

        return sb.toString();
    }

    private String getUnformattedValue() {
        return removeFormatting(getText());
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as a {@link BigInteger},
     * first checking to make sure that it has a value at all, and next
     * ensuring that it is within the allowable value range.
     *
     * <p>This method throws an {@link IllegalStateException} if there is no
     * value, if the value is non-numeric, or if it is outside the allowable range.</p>
     *
     * @see {@link #getValueAsBigIntegerUnchecked()}
     */
    public BigInteger getValueAsBigInteger() throws IllegalStateException {
    	String fieldName = getName();
    	BigInteger bi = getValueAsBigIntegerUnchecked();

    	if (bi == null) {
    		throw new IllegalStateException(rbh.getMsg("no_value", fieldName));
    	} else if ((minValue != null) && (bi.compareTo(minValue) < 0)) {
    		throw new IllegalStateException(rbh.getMsg("smaller_than_min", fieldName , format(bi), format(minValue)));
    	} else if ((maxValue != null) && (bi.compareTo(maxValue) > 0)) {
    		throw new IllegalStateException(rbh.getMsg("larger_than_max", fieldName, format(bi), format(maxValue)));
    	}

    	return bi;
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as a {@link BigInteger},
     * <i>without</i> first testing whether it is within the allowable range. Use of this
     * method requires more explicit coding to test for error conditions than
     * does {@link #getValueAsBigInteger()}, so unless you absolutely need it (or
     * knowledge of the inner workings of this <code>Class</code>), please use that
     * one instead.
     *
     * <p>This method returns <code>null</code> if there is no value in this
     * <code>NumberTextField</code>, and throws an {@link IllegalStateException}
     * if the value in this <code>NumberTextField</code> is non-numeric.</p>
     *
     * @see {@link #getValueAsBigInteger()}
     */
    protected BigInteger getValueAsBigIntegerUnchecked() throws IllegalStateException {
    	String fieldName = getName();
        String value = getUnformattedValue();
        
        // Blank after stripping means no value, which callers treat differently from non-numeric
        // text.
        if (value.length() == 0) {
            return null;
        } else {
        	try {
        		return new BigInteger(value);
        	}catch (NumberFormatException nfe){
        		IllegalStateException ise = new IllegalStateException(rbh.getMsg("non_numeric_value", fieldName, getText()));
        		ise.initCause(nfe);
        		throw ise;
        	}
        }
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as a <code>long</code> 
     * after conducting a check to see whether or not it fits in a <code>long</code>. If 
     * it does not, this method throws an {@link IllegalStateException}.
     * <p>
     * @throws IllegalStateException if the value in this <code>NumberTextField</code> does not fit in a <code>long</code>.
     * @see {@link #getValueAsBigInteger()}
     */
    public long getValueAsLong() throws IllegalStateException {
        String fieldName = getName();
        BigInteger value = getValueAsBigInteger();
        // Range checks from getValueAsBigInteger run first, so this only guards bounds wider than
        // long or none set.
        if ((value.compareTo(MIN_LONG_VALUE) >= 0)
                && (value.compareTo(MAX_LONG_VALUE) <= 0)) {
            return value.longValue();
        } else {
            throw new IllegalStateException(rbh.getMsg("too_large", fieldName, format(value)));
        }
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as an <code>int</code> 
     * after conducting a check to see whether or not it fits in an
     * <code>int</code>. If it does not, this method
     * throws an {@link IllegalStateException}.
     * <p>
     * @throws IllegalStateException if the value in this <code>NumberTextField</code> does not fit in an <code>int</code>.
     * @see {@link #getValueAsBigInteger()}
     */
    public int getValueAsInt() throws IllegalStateException {
    	String fieldName = getName();
    	BigInteger value = getValueAsBigInteger();
    	
    	if ((value.compareTo(MIN_INT_VALUE) >= 0) && (value.compareTo(MAX_INT_VALUE) <= 0)) {
    		return value.intValue();
    	} else {
    		throw new IllegalStateException(rbh.getMsg("too_large2", fieldName, format(value)));
    	}
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as a <code>String</code>.
     *
     * <p>This method digs down into {@link #getValueAsBigInteger()} and
     * {@link BigInteger#toString()} to actually get its work done, so
     * therefore it will throw the same exceptions as those two methods.</p>
     *
     * @see #getValueAsString(boolean)
     */
    public String getValueAsString() throws IllegalStateException {
        return getValueAsBigInteger().toString();
    }

    /**
     * Returns the value of this <code>NumberTextField</code> as a <code>String</code>
     * optionally padded with '0' (ie: zero) so that it will be of the same length
     * as the unformatted maximum value.
     *
     * <p>This method digs down into {@link #getValueAsBigInteger()} and
     * {@link BigInteger#toString()} to actually get its work done, so
     * therefore it will throw the same exceptions as those two methods.</p>
     *
     * @see #getValueAsString()
     */
    public String getValueAsString(boolean padWithZeros) throws IllegalStateException {
        String value = getValueAsString();

        if (padWithZeros && maxValue != null) {
            int idealLength = maxValue.toString().length();
            int currentLength = value.length();
            // Pads on the left, so a negative value gets zeros before its minus sign, e.g. "-5"
            // with max 100 becomes "0-5".
            while (currentLength < idealLength) {
                value = "0" + value;
                currentLength++;
            }
        }

        return value;
    }

    /**
     * Checks to see if this <code>NumberTextField</code> has any value.
     *
     * @see #getValueAsBigInteger()
     */
    public boolean hasValue() {
        // Counts any non-blank text, even non-numeric text that the getters would reject.
        return (getText().trim().length() > 0);
    }
    
    public void setNumberFormat(NumberFormat numberFormat) {
    	ValidationHelper.checkForNull("NumberFormat", numberFormat);
    	this.numberFormat = numberFormat;
    }

}
