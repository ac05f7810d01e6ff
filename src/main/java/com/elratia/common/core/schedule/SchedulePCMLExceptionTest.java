/*
 * Verifies that every SchedulePCMLException constructor keeps the message list it is given, and
 * that setMessageList replaces that list. Each constructor test passes the same two-element list
 * and checks its length and order. The message and cause arguments are passed but never asserted,
 * so only the handling of the list is tested. setUp and tearDown only call the base class, because
 * each test builds its own exception.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class SchedulePCMLExceptionTest extends TestCase {

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /*
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testSchedulePCMLExceptionStringArray() {
        String[] testList = {"message 1", "message 2"};
        SchedulePCMLException ex = new SchedulePCMLException(testList);

        String[] msgList = ex.getMessageList();
        // A length of 2 shows the list came back whole, and the two element checks show that order
        // is kept.
        assertEquals(2, msgList.length);
        assertEquals("message 1", msgList[0]);
        assertEquals("message 2", msgList[1]);
    }

    public void testSchedulePCMLExceptionStringStringArray() {
        String message = "Error reason";
        String[] testList = {"message 1", "message 2"};
        SchedulePCMLException ex = new SchedulePCMLException(message, testList);

        String[] msgList = ex.getMessageList();
        assertEquals(2, msgList.length);
        assertEquals("message 1", msgList[0]);
        assertEquals("message 2", msgList[1]);
    }

    public void testSchedulePCMLExceptionThrowableStringArray() {
        // A bare Throwable is enough as the cause, because only the message list is checked
        // afterwards.
        Throwable e = new Throwable();
        String[] testList = {"message 1", "message 2"};
        SchedulePCMLException ex = new SchedulePCMLException(e, testList);

        String[] msgList = ex.getMessageList();
        assertEquals(2, msgList.length);
        assertEquals("message 1", msgList[0]);
        assertEquals("message 2", msgList[1]);
    }

    public void testSchedulePCMLExceptionStringThrowableStringArray() {
        String message = "Error reason";
        Throwable e = new Throwable();
        String[] testList = {"message 1", "message 2"};
        SchedulePCMLException ex = new SchedulePCMLException(message, e, testList);

        String[] msgList = ex.getMessageList();
        assertEquals(2, msgList.length);
        assertEquals("message 1", msgList[0]);
        assertEquals("message 2", msgList[1]);
    }

    public void testGetMessageList() {
        String message = "Error reason";
        String[] testList = {"message 1", "message 2"};
        SchedulePCMLException ex = new SchedulePCMLException(message, testList);
        // Three entries differ from the original two, so a length of 3 afterwards shows the setter
        // replaced the list instead of keeping the old one.
        String[] newMsgList = new String[3];
        newMsgList[0] = "mensaje uno";
        newMsgList[1] = "mensaje dos";
        newMsgList[2] = "mensaje tres";
        ex.setMessageList(newMsgList);

        String[] msgList = ex.getMessageList();
        assertEquals(3, msgList.length);
        assertEquals("mensaje uno", msgList[0]);
        assertEquals("mensaje dos", msgList[1]);
        assertEquals("mensaje tres", msgList[2]);
    }
}
