/*
 * Adapts a Toolbox MessageQueue to MessageSource by passing each call straight to the queue.
 * MessageDataSet can then page queue messages through the same code it uses for job logs.
 */
package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

public class MessageQueueSource implements MessageSource {

    private MessageQueue queue;

    public MessageQueueSource(MessageQueue queue) {
        this.queue = queue;
    }

    public void close() throws Exception {
        queue.close();
    }

    public QueuedMessage[] getMessages(int offset, int length) throws Exception {
        return queue.getMessages(offset, length);
    }

    public int getLength() {
        return queue.getLength();
    }

    public AS400 getSystem() {
        return queue.getSystem();
    }

    /**
     * MessageDataSet.createDataSet calls this first, before getLength or getMessages are used.
     */
    public void load() throws Exception {
        queue.load();

    }

}
