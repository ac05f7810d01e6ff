/*
 * JUnit 3 tests that set each CommonScheduleJobProxy string and read it back, check that a new
 * proxy is not persistent, and check that getFullObj returns an object. setUp gives every test a
 * fresh proxy.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class CommonScheduleJobProxyTest extends TestCase {
    
    CommonScheduleJobProxy prox;
    
    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        prox=new CommonScheduleJobProxy();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        prox=null;
        super.tearDown();
    }

    public void testSetJobType() {
        prox.setJobType("C");
        assertEquals("C", prox.getJobType());
    }

    public void testSetScheduleCode() {
        prox.setScheduleCode("DO");
        assertEquals("DO", prox.getScheduleCode());
    }

    public void testSetJobNumber() {
        // The job number is held as a String, so a 12-digit value round-trips with no numeric
        // conversion.
        prox.setJobNumber("123456789012");
        assertEquals("123456789012", prox.getJobNumber());
    }

    public void testIsPersistent() {
        assertFalse(prox.isPersistent());
    }

    public void testGetFullObj() {
        assertNotNull(prox.getFullObj());
    }

}
