/*
 * Unit tests for ReportField. Each test starts from a fresh instance made in setUp. They check the
 * constructors and accessors, font color validation, and the exact strings the two HTML methods
 * build, including wrapping, entity substitution, non-breaking spaces and font tags.
 */
package com.elratia.common.core.reporting;

import junit.framework.TestCase;

public class ReportFieldTest
    extends TestCase
{

    /**
     * This value lies outside the three accepted colors 0, 1 and 2, so setFonfColor must reject
     * it.
     */
    static final int FONTCOLOR_BOGUS = -1234;

    ReportField rf;

    /**
     * Each test gets a new ReportField with a null value, left alignment, normal font color and
     * non-breaking text off, so state set in one test never leaks into the next.
     */
    protected void setUp()
        throws Exception
    {
        super.setUp();

        this.rf = new ReportField();
    }

    protected void tearDown()
        throws Exception
    {
        this.rf = null;

        super.tearDown();
    }

    public void testConstructorWithValueDefaultsToLeftAlignment()
    {
        // The one-argument constructor sets only the value, so alignment and font color keep their
        // field defaults.
        this.rf = new ReportField("some_value");

        assertEquals("some_value", this.rf.getValue());
        assertEquals(ReportField.ALIGN_LEFT, this.rf.getAlignment());
        assertEquals(ReportField.FONTCOLOR_NORMAL, this.rf.getFontColor());
    }

    public void testConstructorWithValueAndAlignment()
    {
        this.rf = new ReportField("some_value", ReportField.ALIGN_RIGHT);

        assertEquals("some_value", this.rf.getValue());
        assertEquals(ReportField.ALIGN_RIGHT, this.rf.getAlignment());
        assertEquals(ReportField.FONTCOLOR_NORMAL, this.rf.getFontColor());
    }

    public void testSetAlignment()
    {
        assertEquals(ReportField.ALIGN_LEFT, this.rf.getAlignment());

        this.rf.setAlignment(ReportField.ALIGN_RIGHT);
        assertEquals(ReportField.ALIGN_RIGHT, this.rf.getAlignment());

        this.rf.setAlignment(ReportField.ALIGN_CENTER);
        assertEquals(ReportField.ALIGN_CENTER, this.rf.getAlignment());

        this.rf.setAlignment(ReportField.ALIGN_LEFT);
        assertEquals(ReportField.ALIGN_LEFT, this.rf.getAlignment());
    }

    public void testSetValue()
    {
        this.rf.setValue("some_value");
        assertEquals("some_value", this.rf.getValue());

        this.rf.setValue("other_value");
        assertEquals("other_value", this.rf.getValue());
    }

    public void testGetValueNullReturnsEmptyString()
    {
        this.rf.setValue(null);

        assertEquals("", this.rf.getValue());
    }

    public void testSetNonBreakingHTMLText()
    {
        this.rf.setNonBreakingHTMLText(true);
        assertTrue(this.rf.isNonBreakingHTMLText());

        this.rf.setNonBreakingHTMLText(false);
        assertFalse(this.rf.isNonBreakingHTMLText());
    }

    public void testGetValueAsMonoFontHTML()
    {
        this.rf.setValue("value");
        // "value" is exactly 5 characters, and a length equal to the width is kept whole, so no
        // <br> appears before the appended endTags.
        assertEquals("valueXYZ", this.rf.getValueAsMonoFontHTML(5, "XYZ"));

        this.rf.setValue("super long value");
        // The 16 characters at width 5 are cut at offsets 0, 5, 10 and 15. The leading spaces of
        // the second and third pieces stay because only the whole value is trimmed.
        assertEquals("super<br> long<br> valu<br>eXYZ", this.rf.getValueAsMonoFontHTML(5, "XYZ"));

        this.rf.setFonfColor(ReportField.FONTCOLOR_RED);
        // The font tag wraps everything including endTags, so XYZ sits just before </font>.
        assertEquals("<font color=red>" + "super<br> long<br> valu<br>eXYZ</font>", this.rf.getValueAsMonoFontHTML(5, "XYZ"));

        this.rf.setFonfColor(ReportField.FONTCOLOR_GREEN);
        assertEquals("<font color=green>" + "super<br> long<br> valu<br>eXYZ</font>", this.rf.getValueAsMonoFontHTML(5, "XYZ"));

    }

    /**
     * These cases cover null becoming "&nbsp;", the two exact "< " values, and trimming, with a
     * width wide enough that no wrapping happens.
     */
    public void testGetValueAsMonoFontHTMLWithVerySpecialValues()
    {
        this.rf.setValue(null);
        assertEquals("&nbsp;", this.rf.getValueAsMonoFontHTML(20, ""));

        this.rf.setValue("< 0.01");
        assertEquals("&lt;&nbsp;0.01", this.rf.getValueAsMonoFontHTML(20, ""));

        this.rf.setValue("< -0.01");
        assertEquals("&lt;&nbsp;-0.01", this.rf.getValueAsMonoFontHTML(20, ""));

        this.rf.setValue(" X Y ");
        assertEquals("X Y", this.rf.getValueAsMonoFontHTML(20, ""));

        this.rf.setNonBreakingHTMLText(true);
        // With non-breaking text on, only the inner space is left after trimming, and it becomes
        // "&nbsp;".
        assertEquals("X&nbsp;Y", this.rf.getValueAsMonoFontHTML(20, ""));
    }

    public void testGetValueAsMonoFontHTMLKeepsEntitiesWhole()
    {
        this.rf.setValue("");
        // The empty value becomes the 6-character "&nbsp;", which is longer than width 5, yet it
        // is not cut because it no longer equals the trimmed original. The same holds for the
        // 14-character "&lt;&nbsp;0.01" below.
        assertEquals("&nbsp;", this.rf.getValueAsMonoFontHTML(5, ""));

        this.rf.setValue("< 0.01");
        assertEquals("&lt;&nbsp;0.01", this.rf.getValueAsMonoFontHTML(5, ""));
    }

    public void testGetValueAsHTML()
    {
        this.rf.setValue("value");
        assertEquals("value", this.rf.getValueAsHTML());

        this.rf.setValue("");
        assertEquals("&nbsp;", this.rf.getValueAsHTML());

        this.rf.setValue("embedded blank");

        assertEquals("embedded blank", this.rf.getValueAsHTML());

        this.rf.setNonBreakingHTMLText(true);
        // Turning non-breaking text on replaces the inner space; with it off, the plain space
        // stays, as asserted just above.
        assertEquals("embedded&nbsp;blank", this.rf.getValueAsHTML());

        this.rf.setFonfColor(ReportField.FONTCOLOR_RED);
        // Color tagging happens after the space swap, so the tag wraps the already converted text.
        assertEquals("<font color=red>embedded&nbsp;blank</font>", this.rf.getValueAsHTML());

        this.rf.setFonfColor(ReportField.FONTCOLOR_GREEN);
        assertEquals("<font color=green>embedded&nbsp;blank</font>", this.rf.getValueAsHTML());

    }

    public void testGetValueAsHTMLWithVerySpecialValues()
    {
        this.rf.setValue(null);
        assertEquals("&nbsp;", this.rf.getValueAsHTML());

        this.rf.setValue("< 0.01");
        // getValueAsHTML applies the same blank and "< " substitutions as the mono font method but
        // never wraps.
        assertEquals("&lt;&nbsp;0.01", this.rf.getValueAsHTML());

        this.rf.setValue("< -0.01");
        assertEquals("&lt;&nbsp;-0.01", this.rf.getValueAsHTML());
    }

    public void testSetFontColor()
    {
        assertEquals(ReportField.FONTCOLOR_NORMAL, this.rf.getFontColor());

        this.rf.setFonfColor(ReportField.FONTCOLOR_GREEN);
        assertEquals(ReportField.FONTCOLOR_GREEN, this.rf.getFontColor());

        this.rf.setFonfColor(ReportField.FONTCOLOR_RED);
        assertEquals(ReportField.FONTCOLOR_RED, this.rf.getFontColor());

        this.rf.setFonfColor(ReportField.FONTCOLOR_NORMAL);
        assertEquals(ReportField.FONTCOLOR_NORMAL, this.rf.getFontColor());
    }

    public void testSetFontColorRejectsInvalidValue()
    {
        try
        {
            // The invalid color throws IllegalArgumentException before the field is set, so fail
            // is reached only if no exception occurs.
            this.rf.setFonfColor(FONTCOLOR_BOGUS);
            fail("setFonfColor() accepted an invalid value");
        }
        catch (IllegalArgumentException i)
        {
            // expected- this test passes
        }
    }
}
