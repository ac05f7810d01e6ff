package com.elratia.common.core.reporting;

import junit.framework.TestCase;

public class ReportFieldTest extends TestCase {
	
	/**
	 * Deliberately outside the color codes used elsewhere in these tests (0, 1 and 2), so
	 * setFonfColor must reject it.
	 */
	static final int FONTCOLOR_BOGUS = -1234;

	ReportField rf;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		rf = new ReportField();
	}

	protected void tearDown() throws Exception {
		rf = null;
		super.tearDown();
	}

	/**
	 * A new field with only a value starts at alignment 0 and font color 0, the same defaults the
	 * no-argument constructor gives.
	 */
	public void testConstructorWithValueDefaultsToLeftAlignment () {
		
		rf = new ReportField("some_value");
		
		assertEquals("some_value", rf.getValue());
		assertEquals(0, rf.getAlignment());
		assertEquals(0, rf.getFontColor());
	}

	public void testConstructorWithValueAndAlignment() {
		
		rf = new ReportField("some_value", 2);
		
		assertEquals("some_value", rf.getValue());
		assertEquals(2, rf.getAlignment());
		assertEquals(0, rf.getFontColor());
	}

	public void testSetAlignment() {

		assertEquals(0, rf.getAlignment());

		rf.setAlignment(2);
		assertEquals(2, rf.getAlignment());

		rf.setAlignment(1);
		assertEquals(1, rf.getAlignment());
		
		rf.setAlignment(0);
		assertEquals(0, rf.getAlignment());
	}

	public void testSetValue() {
		
		rf.setValue("some_value");
		assertEquals("some_value", rf.getValue());
		
		rf.setValue("other_value");
		assertEquals("other_value", rf.getValue());
	}

	/**
	 * A null value reads back as an empty string, so callers never need a null check on
	 * getValue().
	 */
	public void testGetValueNullReturnsEmptyString() {
		
		rf.setValue(null);
		assertEquals("", rf.getValue());
	}

	public void testSetNonBreakingHTMLText() {

		rf.setNonBreakingHTMLText(true);
		assertTrue( rf.isNonBreakingHTMLText() );
		
		rf.setNonBreakingHTMLText(false);
		assertFalse( rf.isNonBreakingHTMLText() );
	}

	/**
	 * With width 5, "super long value" is broken into chunks of at most five characters, each
	 * chunk but the first carrying the space that preceded it: "super", " long", " valu", "e". The
	 * suffix is appended after the last chunk, and a nonzero color wraps the whole result in one
	 * font tag.
	 */
	public void testGetValueAsMonoFontHTML() {
		
		rf.setValue("value");
		String actual = rf.getValueAsMonoFontHTML(5, "XYZ");
		String expect = "valueXYZ";
		assertEquals(expect, actual);
		
		rf.setValue("super long value");
		actual = rf.getValueAsMonoFontHTML(5, "XYZ");
		expect = "super<br> long<br> valu<br>eXYZ";
		assertEquals(expect, actual);
		
		// Color 2 renders as red and color 1 as green; color 0 adds no font tag at all.
		rf.setFonfColor(2);
		actual = rf.getValueAsMonoFontHTML(5, "XYZ");
		expect = "<font color=red>super<br> long<br> valu<br>eXYZ</font>";
		assertEquals(expect, actual);
		
		rf.setFonfColor(1);
		actual = rf.getValueAsMonoFontHTML(5, "XYZ");
		expect = "<font color=green>super<br> long<br> valu<br>eXYZ</font>";
		assertEquals(expect, actual);
	}

	public void testGetValueAsMonoFontHTMLWithVerySpecialValues() {
		
		// If the value is null we need to be sure to send back a non-breaking space character
		rf.setValue(null);
		String actual = rf.getValueAsMonoFontHTML(20, "");
		String expect = "&nbsp;";
		assertEquals(expect, actual);
		
		// For a value that starts with a less-than symbol, we want to be sure it's converted
		// to a character entity before it's returned for display
		rf.setValue("< 0.01");
		actual = rf.getValueAsMonoFontHTML(20, "");
		expect = "&lt;&nbsp;0.01";
		assertEquals(expect, actual);

		rf.setValue("< -0.01");
		actual = rf.getValueAsMonoFontHTML(20, "");
		expect = "&lt;&nbsp;-0.01";
		assertEquals(expect, actual);
		
		// This next value should not have leading and trailing whitespace converted
		// to non-breaking space characters
		rf.setValue(" X Y ");
		actual = rf.getValueAsMonoFontHTML(20, "");
		expect = "X Y";
		assertEquals(expect, actual);
		
		// The flag only changes the inner blank here, so trimming happens before spaces are turned
		// into entities.
		rf.setNonBreakingHTMLText(true);
		actual = rf.getValueAsMonoFontHTML(20, "");
		expect = "X&nbsp;Y";
		assertEquals(expect, actual);
	}

	public void testGetValueAsHTML() {

		rf.setValue("value");
		String actual = rf.getValueAsHTML();
		String expect = "value";
		assertEquals(expect, actual);

		// An empty value becomes a non-breaking space, which keeps the HTML cell from collapsing.
		rf.setValue("");
		actual = rf.getValueAsHTML();
		expect = "&nbsp;";
		assertEquals(expect, actual);

		rf.setValue("embedded blank");
		actual = rf.getValueAsHTML();
		expect = "embedded blank";
		assertEquals(expect, actual);

		// The flag, once set, stays on for the color checks that follow, which is why they expect
		// the entity form.
		rf.setNonBreakingHTMLText(true);
		actual = rf.getValueAsHTML();
		expect = "embedded&nbsp;blank";
		assertEquals(expect, actual);
		
		rf.setFonfColor(2);
		actual = rf.getValueAsHTML();
		expect = "<font color=red>embedded&nbsp;blank</font>";
		assertEquals(expect, actual);
		
		rf.setFonfColor(1);
		actual = rf.getValueAsHTML();
		expect = "<font color=green>embedded&nbsp;blank</font>";
		assertEquals(expect, actual);

	}

	public void testGetValueAsHTMLWithVerySpecialValues() {
		
		// If the value is null we need to be sure to send back a non-breaking space character
		rf.setValue(null);
		String actual = rf.getValueAsHTML();
		String expect = "&nbsp;";
		assertEquals(expect, actual);
		
		// For a value that starts with a less-than symbol, we want to be sure it's converted
		// to a character entity before it's returned for display
		rf.setValue("< 0.01");
		actual = rf.getValueAsHTML();
		expect = "&lt;&nbsp;0.01";
		assertEquals(expect, actual);

		rf.setValue("< -0.01");
		actual = rf.getValueAsHTML();
		expect = "&lt;&nbsp;-0.01";
		assertEquals(expect, actual);
	}

	public void testSetFontColor() {
		
		// Initial value should be zero
		assertEquals(0, rf.getFontColor());
		
		rf.setFonfColor(1);
		assertEquals(1, rf.getFontColor());
		
		rf.setFonfColor(2);
		assertEquals(2, rf.getFontColor());
		
		rf.setFonfColor(0);
		assertEquals(0, rf.getFontColor());
	}

	/**
	 * Any color outside the accepted codes must raise IllegalArgumentException rather than be
	 * stored.
	 */
	public void testSetFontColorRejectsInvalidValue() {
		
		try {
			
			rf.setFonfColor(ReportFieldTest.FONTCOLOR_BOGUS);
			fail("setFonfColor() accepted an invalid value");
		}
		catch ( IllegalArgumentException iae ) {
			// Don't care what it says, so no assert is needed here
		}
	}
}
