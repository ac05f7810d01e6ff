/*
 * Wraps a float with an optional NumberFormat: conversions and ordering use the float alone, while
 * toString uses the format when one is set.
 */
package com.elratia.common.core.busobj;

import java.text.NumberFormat;

/**
 * A number that displays through its own format.
 */
public class FormattedNumber extends Number implements Comparable<FormattedNumber> {

	private static final long serialVersionUID = 2308061652311894027L;

	private final float value;
	private final NumberFormat format;

	public FormattedNumber(float value, NumberFormat format) {
		this.value = value;
		this.format = format;
	}

	@Override
	public int intValue() { return (int) value; }

	@Override
	public long longValue() { return (long) value; }

	@Override
	public float floatValue() { return value; }

	@Override
	public double doubleValue() { return value; }

	@Override
	public int compareTo(FormattedNumber o) {
		// Float.compare ranks NaN above every value and -0.0 below 0.0, unlike the < operator.
		return Float.compare(value, o.value);
	}

	@Override
	public String toString() {
		// With a null format, 2.5f shows as "2.5".
		return format == null ? String.valueOf(value) : format.format(value);
	}
}
