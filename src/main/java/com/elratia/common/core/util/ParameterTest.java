/*
 * JUnit 3 tests for Parameter, using a fresh Parameter(1, "x") from setUp for the accessor tests
 * and building other instances inline. The parse test goes through the rejection cases in turn:
 * text no longer than the prefix, wrong prefix, missing name and missing value. It then checks the
 * two accepted shapes, a bare name and a name=value pair that keeps its raw text.
 */
package com.elratia.common.core.util;

import junit.framework.TestCase;

public class ParameterTest extends TestCase
{
    private Parameter p;

    protected void setUp() throws Exception
    {
        super.setUp();
        p = new Parameter(1, "x");
    }

    protected void tearDown() throws Exception
    {
        p = null;
        super.tearDown();
    }

    public void testGetRawString()
    {
        p.setRawString("abcdef");
        assertEquals("abcdef", p.getRawString());
    }

    public void testParse()
    {
        try
        {
            // "-p" is exactly the prefix length, so it fails the length check before any prefix
            // comparison.
            Parameter.parse(0, "-p", "-p");
            fail("parse() accepted parameter that was not longer than the prefix");
        }
        catch (IllegalArgumentException ex)
        {
            //Good
        }

        try
        {
            Parameter.parse(0, "-p", "-xyz");
            fail("parse() accepted parameter that did not begin with the prefix");
        }
        catch (IllegalArgumentException ex)
        {
            //Good
        }

        try
        {
            // After "-p" is removed, the remainder "=23" has its equals sign at index 0.
            Parameter.parse(0, "-p", "-p=23");
            fail("parse() accepted parameter with value but no name");
        }
        catch (IllegalArgumentException ex)
        {
            //Good
        }

        // With no '=', "xyz" becomes the name and the value keeps its empty default.
        Parameter param = Parameter.parse(5, "-p", "-pxyz");
        assertEquals("xyz", param.getName());
        assertEquals("", param.getValue());

        try
        {
            Parameter.parse(0, "-p", "-px=");
            fail("parse() accepted parameter with name but no value");
        }
        catch (IllegalArgumentException ex)
        {
            //Good
        }

        // A one-character prefix "-" leaves "xyz=234", which splits at index 3.
        param = Parameter.parse(12, "-", "-xyz=234");
        assertEquals("xyz", param.getName());
        assertEquals("234", param.getValue());
        assertEquals("-xyz=234", param.getRawString());
    }

    public void testGetPosition()
    {
        p.setPosition(13);
        assertEquals(13, p.getPosition());
    }

    public void testGetName()
    {
        try
        {
            p.setName(null);
            fail("setName() allowed null value");
        }
        catch (IllegalArgumentException ex)
        {
            //Good
        }

        p.setName("param1");
        assertEquals("param1", p.getName());
    }

    public void testGetValue()
    {
        p.setValue("value1");
        assertEquals("value1", p.getValue());
    }

    public void testToString()
    {
        // The second case passes a null value, which toString renders without the " with value: "
        // suffix.
        assertEquals("Parameter at position 13 is named param1 with value: value1", new Parameter(13, "param1", "value1").toString());
        assertEquals("Parameter at position 12 is named param1", new Parameter(12, "param1", null).toString());
    }

    public void testConstructorWithoutValue()
    {
        // The two-argument constructor leaves value as the empty string, so the suffix is printed
        // with nothing after it.
        assertEquals("Parameter at position 5 is named p1 with value: ", new Parameter(5, "p1").toString());
    }

}
