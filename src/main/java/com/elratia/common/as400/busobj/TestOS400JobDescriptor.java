/*
 * JUnit 3 tests for OS400JobDescriptor, which splits a qualified job name of the form
 * number/user/name into three parts and joins it back. Before each test, setUp builds a fresh
 * descriptor from "123456/TSTUSR/QTSTJOB123", so the getter tests can read it directly. The
 * constructor tests check that each part lands in the right field. The setter tests expect valid
 * values to be accepted, and over-long or empty names and users to be rejected with
 * IllegalArgumentException. The last test checks that the static joiner rebuilds the same string.
 */
package com.elratia.common.as400.busobj;

import junit.framework.TestCase;

public class TestOS400JobDescriptor extends TestCase
{

    private OS400JobDescriptor oS400JobDescriptor = null;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // The qualified form puts the number first, then the user, then the name, so the getters
        // must return "123456", "TSTUSR" and "QTSTJOB123".
        oS400JobDescriptor = new OS400JobDescriptor("123456/TSTUSR/QTSTJOB123");
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        oS400JobDescriptor = null;
        super.tearDown();
    }

    public void testOS400JobDescriptor() {
        String qualifiedJobName = "123456/TSTUSR/QTSTJOB123";
        oS400JobDescriptor = new OS400JobDescriptor(qualifiedJobName);
        assertEquals("job number", "123456", oS400JobDescriptor.getJobNumber());
        assertEquals("job user", "TSTUSR", oS400JobDescriptor.getJobUser());
        assertEquals("job name", "QTSTJOB123", oS400JobDescriptor.getJobName());
    }

    public void testOS400JobDescriptor1() {
        String jobName = "QTSTJOB123";
        String jobUser = "TSTUSR";
        String jobNumber = "123456";
        // This constructor takes name, user, number, which is the reverse of the qualified string,
        // so these asserts catch swapped parameters.
        oS400JobDescriptor = new OS400JobDescriptor(jobName, jobUser, jobNumber);
        assertEquals("job number", "123456", oS400JobDescriptor.getJobNumber());
        assertEquals("job user", "TSTUSR", oS400JobDescriptor.getJobUser());
        assertEquals("job name", "QTSTJOB123", oS400JobDescriptor.getJobName());
    }

    public void testGetJobName() {
        String expectedReturn = "QTSTJOB123";

        String actualReturn = oS400JobDescriptor.getJobName();

        assertEquals("return value", expectedReturn, actualReturn);
    }

    public void testGetJobNumber() {
        String expectedReturn = "123456";

        String actualReturn = oS400JobDescriptor.getJobNumber();

        assertEquals("return value", expectedReturn, actualReturn);
    }

    public void testGetJobUser() {
        String expectedReturn = "TSTUSR";

        String actualReturn = oS400JobDescriptor.getJobUser();

        assertEquals("return value", expectedReturn, actualReturn);
    }

    public void testSetAll() {
        String qualifiedName = "123456/TSTUSR/QTSTJOB123";

        // There is no assertion here; the test passes as long as setAll does not throw on a
        // well-formed qualified name.
        oS400JobDescriptor.setAll(qualifiedName);
    }

    public void testSetJobName() {
        String jobName = "QTSTJOB123";

        oS400JobDescriptor.setJobName(jobName);
    }

    public void testSetJobName1() {
        // "JOBNAMETOOLONG" is 14 characters, and the test expects the setter to refuse it; fail()
        // is reached only if no IllegalArgumentException is thrown.
        String jobName = "JOBNAMETOOLONG";
        try {
            oS400JobDescriptor.setJobName(jobName);
            fail();
        } catch (IllegalArgumentException ex) {
        }

    }

    public void testSetJobName2() {
        // An empty name must also be refused with IllegalArgumentException, not stored.
        String jobName = "";
        try {
            oS400JobDescriptor.setJobName(jobName);
            fail();
        } catch (IllegalArgumentException ex) {
        }

    }

    public void testSetJobNumber() {
        String jobNumber = "123456";

        oS400JobDescriptor.setJobNumber(jobNumber);
    }

    public void testSetJobUser() {
        String jobUser = "TSTUSR";

        oS400JobDescriptor.setJobUser(jobUser);
    }

    public void testSetJobUser1() {
        // The same over-length rule applies to the user, again with 14 characters.
        String jobUser = "JOBUSERTOOLONG";
        try {
            oS400JobDescriptor.setJobUser(jobUser);
            fail();
        } catch (IllegalArgumentException ex) {
        }

    }

    public void testSetJobUser2() {
        String jobUser = "";
        try {
            oS400JobDescriptor.setJobUser(jobUser);
            fail();
        } catch (IllegalArgumentException ex) {
        }

    }

    public void testCreateQualifiedJobName() {
        String jobUser = "TSTUSR";
        String jobName = "QTSTJOB123";
        String jobNumber = "123456";

        String expectedQualifiedName = "123456/TSTUSR/QTSTJOB123";
        // The arguments go in as number, user, name and come out joined by slashes, which matches
        // the string parsed in setUp, so parsing and joining round-trip.
        String actualQualifiedName =
            OS400JobDescriptor.createQualifiedJobName(jobNumber, jobUser, jobName);

        assertEquals("Job name", expectedQualifiedName, actualQualifiedName);
        // Console output only; the assertEquals above decides the result.
        System.out.println("Job name . :  " + actualQualifiedName);

    }
}
