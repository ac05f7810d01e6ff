/*
 * Pushes three entries, pops one and closes the queue, then reopens the same file. It checks that
 * the two remaining entries come back in order, and that clear leaves the file empty for a third
 * instance.
 */
package com.elratia.common.core.util;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * A durable queue keeps its FIFO contents in its file across reopening.
 */
public class DurableQueueTest extends TestCase {

    public void testFifoSurvivesReopen() throws Exception {
        File file = File.createTempFile("backlog", ".q");
        // Deleting the new temp file makes the queue start with no file, the case where nothing is
        // loaded.
        file.delete();
        try {
            DurableQueue queue = new DurableQueue(file.getAbsolutePath());
            assertTrue(queue.isEmpty());
            assertNull(queue.peek());
            queue.push("first");
            queue.push(Integer.valueOf(2));
            queue.push("third");
            assertEquals("first", queue.pop());
            // close only marks this instance as closed; the file still holds 2 and "third" for the
            // reopened queue.
            queue.close();
            try {
                queue.push("late");
                fail("a closed queue accepted an entry");
            } catch (IOException e) {
                // expected
            }

            DurableQueue reopened = new DurableQueue(file.getAbsolutePath());
            assertEquals(Integer.valueOf(2), reopened.peek());
            assertEquals(Integer.valueOf(2), reopened.pop());
            assertEquals("third", reopened.pop());
            assertTrue(reopened.isEmpty());
            // pop on an empty queue returns null instead of throwing.
            assertNull(reopened.pop());
            reopened.push("x");
            reopened.clear();
            assertTrue(new DurableQueue(file.getAbsolutePath()).isEmpty());
        } finally {
            file.delete();
        }
    }
}
