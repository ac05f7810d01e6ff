/*
 * Exercises TextFolder's folding of text into rows of a fixed maximum width, using one shared
 * 12-character fixture rebuilt by setUp before each test plus a separate 6-character case, and
 * checks the iterator contract, including the unsupported remove.
 */
package com.elratia.common.core.util;

import junit.framework.TestCase;

public class TextFolderTest extends TestCase
{
    private TextFolder tf ;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception
    {
        super.setUp();
        // With a limit of 12 this folds into five rows: the first 12 characters end in a space, so
        // that row is just trimmed; a cut inside a word is moved back to the last space; and a
        // word with no space in its first 12 characters is cut hard.
        String eastTXT = "one-a one-b two-a too-big-for-line-two line-five";
        int line12=12;
        tf = new TextFolder(eastTXT ,line12);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception
    {
        tf= null;
        super.tearDown();
    }

    public void testRemoveIsUnsupported()
    {
        try
        {
            tf.remove();
            fail("remove() should not have been supported for this class");
        }
        catch(UnsupportedOperationException e)
        {
            // the exception was expected
        }
    }

    /*
     * Test method for 'com.elratia.common.core.util.TextFolder.hasNext()'
     */
    public void testHasNext()
    {
        assertTrue(tf.hasNext());

        while(tf.hasNext())
        {
            String chunk = tf.nextString();
        }

        assertFalse(tf.hasNext());
    }

    /*
     * Test method for 'com.elratia.common.core.util.TextFolder.next()'
     */
    public void testNext()
    {
        Object next = tf.next();
        assertTrue (next instanceof String);
        assertEquals("one-a one-b",(String)next);
    }

    public void testNextString()
    {
        assertEquals("one-a one-b",tf.nextString());
        assertEquals("two-a",tf.nextString());
        assertEquals("too-big-for-",tf.nextString());
        assertEquals("line-two",tf.nextString());
        assertEquals("line-five",tf.nextString());
    }

    /*
     * Test method for 'com.elratia.common.core.util.TextFolder.getAll(String)'
     */
    public void testGetAll()
    {
        assertEquals("one-a one-b!two-a!too-big-for-!line-two!line-five",tf.getAll("!"));
        String strThatShouldntBeEqual =
            "one-a one-b two-atoo-big-for-line-twoline-five";
        tf.getAll(null);
    }

    public void testWholeChunker()
    {
        int maxChar = 6;
        TextFolder  cr = new TextFolder("12345 123456 1234567", maxChar);

        // The first cut falls right after the space at index 5, so the row is trimmed to 5
        // characters. The next cut lands exactly on a space. 1234567 has no space, so it is cut
        // hard into 123456 and 7.
        assertEquals("12345",cr.nextString());
        assertEquals("123456",cr.nextString());
        assertEquals("123456",cr.nextString());
        assertEquals("7",cr.nextString());
    }

}
