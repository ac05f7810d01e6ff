/*
 * Unit tests for ReportSelectionCriteria, each run on a new instance from setUp. They check the
 * two constructors and the label, value and restrictor accessors, and that a null label and a null
 * value read back as empty strings.
 */
package com.elratia.common.core.reporting;

import junit.framework.TestCase;

public class ReportSelectionCriteriaTest
    extends TestCase
{

    ReportSelectionCriteria rsc;

    @Override
    protected void setUp()
        throws Exception
    {
        super.setUp();

        this.rsc = new ReportSelectionCriteria();
    }

    @Override
    protected void tearDown()
        throws Exception
    {
        this.rsc = null;

        super.tearDown();
    }

    public void testConstructorWithLabelAndValue()
    {
        this.rsc = new ReportSelectionCriteria("my_label", "my_value");

        assertEquals("my_label", this.rsc.getLabel());
        assertEquals("my_value", this.rsc.getValue());
        // The two-argument constructor is expected to leave the restrictor flag true.
        assertTrue(this.rsc.isRestrictor());
    }

    public void testConstructorWithAllFields()
    {
        this.rsc = new ReportSelectionCriteria("my_label", "my_value", false);

        assertEquals("my_label", this.rsc.getLabel());
        assertEquals("my_value", this.rsc.getValue());
        // Passing false as the third argument overrides that default.
        assertFalse(this.rsc.isRestrictor());

    }

    public void testSetLabel()
    {
        this.rsc.setLabel("some_label");
        assertEquals("some_label", this.rsc.getLabel());

    }

    public void testGetLabelReturnsBlankIfNull()
    {
        this.rsc.setLabel(null);
        // Setting null is expected to read back as an empty string rather than null; the value
        // getter is checked the same way below.
        assertEquals("", this.rsc.getLabel());
    }

    public void testSetValue()
    {
        this.rsc.setValue("some_value");
        assertEquals("some_value", this.rsc.getValue());

    }

    public void testGetValueReturnsBlankIfNull()
    {
        this.rsc.setValue(null);
        assertEquals("", this.rsc.getValue());
    }

    public void testSetRestrictor()
    {
        this.rsc.setRestrictor(true);
        assertTrue(this.rsc.isRestrictor());

        this.rsc.setRestrictor(false);
        assertFalse(this.rsc.isRestrictor());
    }

}
