/*
 * JUnit 3 tests for Parameter: the accessors return what the setters store, parse splits a
 * prefixed command-line style argument into a name and a value, and toString follows a fixed
 * sentence pattern. setUp gives each test a fresh Parameter at position 1 named x, so changes made
 * by one test never reach another.
 */
package com.elratia.common.core.util;

import junit.framework.TestCase;

/**
 * Test the public methods in {@link Parameter}
 */
public class ParameterTest extends TestCase {

	private Parameter p;

    protected void setUp() throws Exception {
        super.setUp();
        p = new Parameter(1, "x");
    }

    protected void tearDown() throws Exception {
        p = null;
        super.tearDown();
    }


    public void testGetRawString() {

        p.setRawString("abcdef");
        assertEquals("abcdef", p.getRawString());
    }

    
    public void testParse() {
        String prefix = "-p";

        // Parameter too short - should fail.
        try {
            // The argument equals the prefix exactly, so nothing is left for a name.
            Parameter.parse(0, prefix, prefix);
            fail("parse() accepted parameter that was not longer than the prefix");
        } catch (IllegalArgumentException expected) {
            // expected
        }

        // Parameter does not begin with the prefix
        try {
            Parameter.parse(0, prefix, "-xyz");
            fail("parse() accepted parameter that did not begin with the prefix");          
        } catch (IllegalArgumentException expected) {
            // expected
        }

        // Parameter with a value but no name
        try {
            Parameter.parse(0, prefix, prefix + "=23");
            fail("parse() accepted parameter with value but no name");
        } catch (IllegalArgumentException expected) {
            // expected
        }

        // With prefix -p, the argument -pxyz leaves xyz as the name; with no equals sign the value
        // comes back as an empty string rather than null.
        Parameter p1 = ((Parameter.parse(5, prefix, "-pxyz")));
        assertEquals("xyz", p1.getName());
        assertEquals("", p1.getValue());

        // Parameter with a name but no value after the equals sign
        try {
            Parameter.parse(0, prefix, prefix + "x=");
            fail("parse() accepted parameter with name but no value");
        } catch (IllegalArgumentException expected) {
            // expected
        }

        // With prefix -, the argument -xyz=234 splits at the equals sign into name xyz and value
        // 234, and the raw string keeps the whole argument, prefix included.
        Parameter p2 = ((Parameter.parse(12,"-", "-xyz=234")));
        assertEquals("xyz", p2.getName());
        assertEquals("234", p2.getValue());
        assertEquals("-xyz=234", p2.getRawString());
    }

    public void testGetPosition() {
        p.setPosition(13);
        assertEquals(13, p.getPosition());
    }

    /**
     * setName rejects null with IllegalArgumentException, unlike the null value accepted by the
     * three-argument constructor below.
     */
    public void testGetName() {
        try {
            // Null names
            p.setName(null);
            fail("setName() allowed null value");
        } catch (IllegalArgumentException expected) {
            // null names are not supported
        }

        p.setName("param1");
        assertEquals("param1", p.getName());
    }

    public void testGetValue() {

        p.setValue("value1");
        assertEquals("value1", p.getValue());
    }
    
    public void testToString() {

        Parameter p1 = new Parameter(13, "param1", "value1");
        assertEquals("Parameter at position 13 is named param1 with value: value1", p1.toString());
        // A null value drops the with value clause entirely, while the two-argument constructor in
        // the next test yields the clause with an empty value.
        Parameter p2 = new Parameter(12, "param1", null);
        assertEquals("Parameter at position 12 is named param1", p2.toString());
    }

    public void testConstructorWithoutValue() {
        Parameter p1 = new Parameter(5, "p1");
        assertEquals("Parameter at position 5 is named p1 with value: ", p1.toString());
    }

}
