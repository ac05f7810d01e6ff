/*
 * Tests Feedback, which collects errors, warnings and successes in three separate lists. Each test
 * follows the same pattern. A new instance reports none and returns an empty array rather than
 * null, a single add makes the count 1, and a bulk add of two appends to reach 3. A bulk add on a
 * second fresh instance yields 2.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class FeedbackTest extends TestCase
{
    Feedback fb1;
    Feedback fb2;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception
    {
        super.setUp();
        fb1 = new Feedback();
        // The second instance lets each test show that bulk adds work on an empty Feedback and
        // that items added to fb1 do not appear in fb2.
        fb2 = new Feedback();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception
    {
        fb1 = null;
        fb2 = null;
        super.tearDown();
    }

    public void testHandleErrors(){
        assertFalse(fb1.hasErrors());
        Throwable[] errorArray = fb1.getErrors();
        assertNotNull(errorArray);
        // An empty Feedback still returns a zero-length array, so callers can loop over the result
        // without a null check.
        assertEquals(0, errorArray.length);

        Throwable t = new IllegalArgumentException("An illegal argument exception");
        fb1.addError(t);
        assertTrue(fb1.hasErrors());
        errorArray = fb1.getErrors();
        assertEquals(1, errorArray.length);

        Throwable t1 = new NullPointerException("A null pointer exception");
        Throwable t2 = new IllegalStateException("An illegal state exception");
        fb1.addErrors(new Throwable[] { t1, t2 });
        errorArray = fb1.getErrors();
        // The two errors are appended after the first one, so the count goes from 1 to 1 + 2 = 3
        // rather than being replaced.
        assertEquals(3, errorArray.length);

        assertFalse(fb2.hasErrors());
        fb2.addErrors(new Throwable[] { t1, t2 });
        assertTrue(fb2.hasErrors());
        errorArray = fb2.getErrors();
        // fb2 holds only its own two errors, not fb1's three, which shows the lists belong to each
        // instance.
        assertEquals(2, errorArray.length);
    }

    public void testHandleWarnings(){
        assertFalse(fb1.hasWarnings());
        //check that we didn't return null if the user hasn't added any warnings
        String[] warnArray = fb1.getWarnings();
        assertNotNull(warnArray);
        assertEquals(0, warnArray.length);

        fb1.addWarning("Warning one");
        assertTrue(fb1.hasWarnings());
        warnArray = fb1.getWarnings();
        assertEquals(1, warnArray.length);

        fb1.addWarnings(new String[] { "Warning two", "Warning three" });
        warnArray = fb1.getWarnings();
        assertEquals(3, warnArray.length);

        assertFalse(fb2.hasWarnings());
        fb2.addWarnings(new String[] { "Warning two", "Warning three" });
        assertTrue(fb2.hasWarnings());
        warnArray = fb2.getWarnings();
        assertEquals(2, warnArray.length);
    }

    public void testHandleSuccesses(){
        assertFalse(fb1.hasSuccesses());
        String[] successArray = fb1.getSuccesses();
        assertNotNull(successArray);
        assertEquals(0, successArray.length);

        fb1.addSuccess("Success one");
        assertTrue(fb1.hasSuccesses());
        successArray = fb1.getSuccesses();
        assertEquals(1, successArray.length);

        fb1.addSuccesses(new String[] { "Success two", "Success three" });
        successArray = fb1.getSuccesses();
        assertEquals(3, successArray.length);

        assertFalse(fb2.hasSuccesses());
        fb2.addSuccesses(new String[] { "Success two", "Success three" });
        assertTrue(fb2.hasSuccesses());
        successArray = fb2.getSuccesses();
        assertEquals(2, successArray.length);
    }
}
