/*
 * Tests DecimalNumber, which the assertions treat as an unscaled integer plus a count of decimal
 * places. For example, 12345 with 2 places reads 123.45, and a negative place count is rejected.
 */
package com.elratia.common.core.busobj;

import java.math.BigDecimal;

import junit.framework.TestCase;

public class DecimalNumberTest extends TestCase
{

    DecimalNumber dn;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception
    {
        super.setUp();
        dn = new DecimalNumber(12345, 2);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception
    {
        dn = null;
        super.tearDown();
    }

    public void testGetUnscaledValue(){
        assertEquals(12345, dn.getUnscaledValue());
    }

    public void testGetDecimalPlaces(){
        assertEquals(2, dn.getDecimalPlaces());
    }

    public void testDecimalPlacesCannotBeLessThanZero(){
        try{
            new DecimalNumber(123, -2);
            fail("DecimalNumber(int,int) allowed negative number of decimal places");
        }catch(IllegalArgumentException e){
            // expected
        }
    }

    public void testToString(){
        assertEquals("123.45", dn.toString());
        assertEquals("-123", new DecimalNumber(-123, 0).toString());
        // Short values are padded with a leading zero, so 2 with 2 places prints 0.02. With 0
        // places the output has no decimal point at all.
        assertEquals("0.02", new DecimalNumber(2, 2).toString());
        assertEquals("-123.4", new DecimalNumber(-1234, 1).toString());
    }

    public void testToBigDecimal(){
        // BigDecimal.equals compares scale as well as value, so these expectations also fix the
        // scale: 123.45 needs scale 2 and 12345 needs scale 0.
        assertEquals(new BigDecimal("123.45"), dn.toBigDecimal());
        assertEquals(new BigDecimal("12345"), new DecimalNumber(12345, 0).toBigDecimal());
        assertEquals(new BigDecimal("-123"), new DecimalNumber(-123, 0).toBigDecimal());
        assertEquals(new BigDecimal("0.02"), new DecimalNumber(2, 2).toBigDecimal());
        assertEquals(new BigDecimal("-123.4"), new DecimalNumber(-1234, 1).toBigDecimal());
    }
}
