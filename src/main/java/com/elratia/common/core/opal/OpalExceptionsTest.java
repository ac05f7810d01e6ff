/*
 * JUnit 3 tests for OpalExceptions and the message table it carries. setUp gives each holder one
 * message at index 0 so the setters accept it. Each test then checks one slot's flag and getter, a
 * constructor, an aggregate check, or the indexing and joining rules of AbstractOpalException.
 * Every test starts from a fresh OpalExceptions with nothing set.
 */
package com.elratia.common.core.opal;

import java.util.Hashtable;

import junit.framework.TestCase;

public class OpalExceptionsTest extends TestCase {

    Throwable t;
    OpalErrorsException oee;
    OpalWarningsException owe;
	OpalExceptions oe;
	
	@Override
    protected void setUp() throws Exception {
        super.setUp();

        t = new Throwable();
        oee = new OpalErrorsException("opal_errors_message");
        owe = new OpalWarningsException("opal_warnings_message");
        oe = new OpalExceptions();
        
        // Without a message, getMessageCount() would be 0 and every setter would ignore these
        // holders.
        oee.addException("message", 0);
        owe.addException("message", 0);
    }

    @Override
    protected void tearDown() throws Exception {
        oe = null;
        oee = null;
        owe = null;
        t = null;
        super.tearDown();
    }

    public void testContainsOpalErrors() {
        assertFalse(oe.containsOpalErrors());
        oe.setOpalErrors(oee);
        assertTrue(oe.containsOpalErrors());
    }

    public void testContainsOpalWarnings() {
        assertFalse(oe.containsOpalWarnings());
        oe.setOpalWarnings(owe);
        assertTrue(oe.containsOpalWarnings());
    }

    public void testContainsReplyOpalErrors() {
        assertFalse(oe.containsReplyOpalErrors());
        oe.setReplyOpalErrors(oee);
        assertTrue(oe.containsReplyOpalErrors());
    }

    public void testContainsReplyOpalWarnings() {
        assertFalse(oe.containsReplyOpalWarnings());
        oe.setReplyOpalWarnings(owe);
        assertTrue(oe.containsReplyOpalWarnings());
    }

    /**
     * The reply slots stay false because the constructors fill only the request slots.
     */
    public void testOpalExceptionsOpalErrorsExceptionOpalWarningsException() {
        oe = new OpalExceptions(oee, owe);
        assertTrue(oe.containsOpalErrors());
        assertTrue(oe.containsOpalWarnings());
        assertFalse(oe.containsReplyOpalErrors());
        assertFalse(oe.containsReplyOpalWarnings());
    }

    public void testOpalExceptionsOpalErrorsException() {
        oe = new OpalExceptions(oee);
        assertTrue(oe.containsOpalErrors());
        assertFalse(oe.containsOpalWarnings());
        assertFalse(oe.containsReplyOpalErrors());
        assertFalse(oe.containsReplyOpalWarnings());
    }

    public void testOpalExceptionsOpalWarningsException() {
        oe = new OpalExceptions(owe);
        assertFalse(oe.containsOpalErrors());
        assertTrue(oe.containsOpalWarnings());
        assertFalse(oe.containsReplyOpalErrors());
        assertFalse(oe.containsReplyOpalWarnings());
    }

    public void testSetOpalErrors() {
        oe.setOpalErrors(oee);
        assertTrue(oe.containsOpalErrors());
        assertEquals(oee, oe.getOpalErrors());
    }

    public void testSetOpalWarnings() {
        oe.setOpalWarnings(owe);
        assertTrue(oe.containsOpalWarnings());
        assertEquals(owe, oe.getOpalWarnings());
    }

    public void testSetReplyOpalErrors() {
        oe.setReplyOpalErrors(oee);
        assertTrue(oe.containsReplyOpalErrors());
        assertEquals(oee, oe.getReplyOpalErrors());
    }

    public void testSetReplyOpalWarnings() {
        oe.setReplyOpalWarnings(owe);
        assertTrue(oe.containsReplyOpalWarnings());
        assertEquals(owe, oe.getReplyOpalWarnings());
    }

    /**
     * Each set makes the result true on its own, but a later null set clears neither the holder
     * nor its flag. So after the first set, every later assert would hold even without the set
     * just before it.
     */
    public void testContainsAnyExceptions() {
        assertFalse(oe.containsAnyExceptions());
        oe.setReplyOpalWarnings(owe);
        assertTrue(oe.containsAnyExceptions());
        oe.setReplyOpalWarnings(null);

        oe.setOpalWarnings(owe);
        assertTrue(oe.containsAnyExceptions());
        oe.setOpalWarnings(null);

        oe.setReplyOpalErrors(oee);
        assertTrue(oe.containsAnyExceptions());
        oe.setReplyOpalErrors(null);

        oe.setOpalErrors(oee);
        assertTrue(oe.containsAnyExceptions());
    }

    /**
     * Warnings alone must leave the result false, since only the two error flags count.
     */
    public void testContainsAnyErrors() {
        assertFalse(oe.containsAnyErrors());
        oe.setReplyOpalWarnings(owe);
        oe.setOpalWarnings(owe);
        assertFalse(oe.containsAnyErrors());

        oe.setReplyOpalErrors(oee);
        assertTrue(oe.containsAnyErrors());
        // A null set does not clear the reply error flag, so the last assert would hold even
        // before setOpalErrors.
        oe.setReplyOpalErrors(null);

        oe.setOpalErrors(oee);
        assertTrue(oe.containsAnyErrors());
    }

    /**
     * Logic errors are flagged only through setContainsLogicErrors, never by adding messages.
     */
    public void testContainsLogicErrors() {
    	assertFalse(oe.containsLogicErrors());
    	oe.setContainsLogicErrors(true);
    	assertTrue(oe.containsLogicErrors());
    }

    /**
     * Walks the table from empty: the max index starts at -1, one message at index 0 gives a count
     * of 1 and a max of 0, and index 1 reads as null while it has no message.
     */
    public void testAbstractOpalExpressionMethods() {
        oee = new OpalErrorsException("errors_exception");
        assertEquals(-1, oee.getMaxIndex());
        oee.addException("message", 0);
        assertEquals(0, oee.getMaxIndex());
        assertEquals(1, oee.getMessageCount());
        assertEquals("message", oee.getMessageTextForIndex(0));
        assertNull(oee.getMessageTextForIndex(1));
        // Two messages at the same index are joined with a newline into one entry, so the count
        // becomes 2, not 3.
        oee.addException("message1a", 1);
        oee.addException("message1b", 1);
        String s = "message1a\nmessage1b";
        assertEquals(s, oee.getMessageTextForIndex(1));
        Hashtable all = oee.getAllMessages();
        assertEquals(2, all.size());
        // The int key autoboxes to Integer, matching the keys that addException stores.
        assertTrue(all.containsKey(0));
        assertEquals("message", all.get(0));
        assertTrue(all.containsKey(1));
        assertEquals(s, all.get(1));
    }

}
