/*
 * Checks that a data set whose source reports three messages but returns none still answers a
 * three-row read, with null rows, within five seconds.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.core.access.DataSet;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QueuedMessage;

import junit.framework.TestCase;

/**
 * Reading a message data set whose source holds fewer messages than it reported.
 */
public class MessageDataSetTest extends TestCase {

    public void testReadPastTheEndOfTheSource() throws Exception {
        // The source reports three messages but returns none when asked.
        MessageSource source = new MessageSource() {
            public void close() {
            }

            public QueuedMessage[] getMessages(int offset, int length) {
                return new QueuedMessage[0];
            }

            public int getLength() {
                return 3;
            }

            public AS400 getSystem() {
                return null;
            }

            public void load() {
            }
        };
        final DataSet ds = MessageDataSet.createDataSet(source, 0);
        // One-element holder that lets the anonymous thread hand back its result. It stays null if
        // get throws, and the length assertion then fails.
        final Object[][] result = new Object[1][];
        Thread reader = new Thread() {
            public void run() {
                try {
                    result[0] = ds.get(0, 3);
                } catch (Exception ex) {
                    // result stays null
                }
            }
        };
        // A daemon thread, so a read that never ends cannot keep the test JVM alive; join then
        // waits at most 5000 ms.
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);

        assertFalse("The read did not end.", reader.isAlive());
        // Rows the source never supplied still count toward the reported length of 3, and they
        // come back as null.
        assertEquals(3, result[0].length);
        assertNull(result[0][0]);
    }
}
