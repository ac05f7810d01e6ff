/*
 * Checks that the reporting bundle is non-empty and that each entry is a key and text pair.
 */
package com.elratia.common.core.reporting;

import junit.framework.TestCase;

public class ReportingResourcesTest
    extends TestCase
{

    protected void setUp()
        throws Exception
    {
        super.setUp();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown()
        throws Exception
    {
        super.tearDown();
    }

    public void testGetContents()
    {
        ReportingResources rr = new ReportingResources();
        // The cast works because the array is created as String[][] even though it is declared as
        // Object[][].
        String[][] contents = (String[][])rr.getContents();

        assertTrue(contents.length > 0);

        for (String[] row : contents)
        {
            assertEquals(2, row.length);
        }
    }

}
