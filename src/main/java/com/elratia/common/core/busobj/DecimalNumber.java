package com.elratia.common.core.busobj;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * A DecimalNumber is used to represent numbers with a fixed number of decimal
 * places. It does that by keeping an int value and the number of decimal places
 * that are implied. An int value of 1234 with 2 implied decimal places would
 * represent the decimal value 12.34.
 */

public class DecimalNumber extends CommonVersionedObject {

	private static final long serialVersionUID = -3669216706405061236L;

	private int unscaledValue;
	private int decimalPlaces;

	public DecimalNumber(int unscaledValue, int decimalPlaces) {
		// Zero places is allowed and means a plain integer; the unscaled value itself may be any
		// int.
		if (decimalPlaces < 0) {
			throw new IllegalArgumentException("Program eror: The number of" +
				"implied decimal places must be >= zero.");
		}

		this.unscaledValue = unscaledValue;
		this.decimalPlaces = decimalPlaces;
	}

	/**
	 * Returns the unscaled integer value, i.e., the value as if there were no
	 * decimal places.
	 * 
	 * @return Unscaled value.
	 */
	public int getUnscaledValue() {
		return unscaledValue;
	}

	/**
	 * Returns the number of implied decimal places.
	 * 
	 * @return Number of implied decimal places.
	 */
	public int getDecimalPlaces() {
		return decimalPlaces;
	}

	/**
	 * Returns a String representation of this value.
	 */
	public String toString() {
		if (decimalPlaces == 0)
			return NumberFormat.getIntegerInstance().format(unscaledValue);

		char decimalSeparator =
			new DecimalFormatSymbols().getDecimalSeparator();

		// Digits are formatted without their sign, and the minus is added at the end.
		// Math.abs(Integer.MIN_VALUE) stays negative, though, so its digits keep a '-'.
		String decDigits = Integer.toString(Math.abs(unscaledValue));
		String result;

		// With 12345 and 2 places, the split is "123" and "45", giving 123.45 with locale grouping
		// applied to the whole part.
		if (decDigits.length() > decimalPlaces) {
			String wholePart = decDigits.substring(0, decDigits.length() - decimalPlaces);
			String fractionPart = decDigits.substring(decDigits.length() -
				decimalPlaces);

			int wholeNumber = Integer.parseInt(wholePart);
			String wholeString =
				NumberFormat.getIntegerInstance().format(wholeNumber);

			result = wholeString + decimalSeparator + fractionPart;
		} else {
			// With 2 and 2 places, zero padding "0" is added after "0.", giving 0.02.
			char[] numZeros = new char[decimalPlaces - decDigits.length()];
			Arrays.fill(numZeros, '0');

			result = ("0" + decimalSeparator + new String(numZeros) +
				decDigits);
		}

		if (unscaledValue < 0) {
			char minusSign = new DecimalFormatSymbols().getMinusSign();
			result = minusSign + result;
		}

		return result;
	}

	/**
	 * Returns this value as a BigDecimal.
	 * 
	 * @return BigDecimal representation of this value.
	 */
	public BigDecimal toBigDecimal() {
		return new BigDecimal(toNonLocalizedString());
	}

	/**
	 * Returns a non-localized string value for this number (suitable for use in
	 * constructing a BigDecimal).
	 * 
	 * @return Non-localized string value of this number.
	 */
	private String toNonLocalizedString() {
		// Always uses '.' and '-' regardless of locale, so the BigDecimal constructor can parse
		// the result.
		if (decimalPlaces == 0)
			return Integer.toString(unscaledValue);

		String decDigits = Integer.toString(Math.abs(unscaledValue));
		String result;

		if (decDigits.length() > decimalPlaces) {
			result =
				(new StringBuffer(decDigits).insert((decDigits.length()
					- decimalPlaces), '.')).toString();
		} else {
			char[] numZeros = new char[decimalPlaces - decDigits.length()];
			Arrays.fill(numZeros, '0');
			result = ("0." + new String(numZeros) + decDigits);
		}

		if (unscaledValue < 0)
			result = "-" + result;

		return result;
	}

}
