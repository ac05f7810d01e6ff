/*
 * Adapts a Toolbox JobLog to MessageSource by passing each call straight through to the wrapped
 * log. This lets MessageDataSet page a job's messages the same way it pages a message queue.
 */
package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.QueuedMessage;

public class JobLogSource implements MessageSource {

    private JobLog log;

    public JobLogSource(JobLog log) {
        this.log = log;
    }

    public void close() throws Exception {
        log.close();
    }

    public QueuedMessage[] getMessages(int offset, int length) throws Exception {
        return log.getMessages(offset, length);
    }

    public int getLength() {
        return log.getLength();
    }

    public AS400 getSystem() {
        return log.getSystem();
    }


    /**
     * MessageDataSet.createDataSet calls this before it builds the data set, so later size and get
     * calls read a loaded log.
     */
    public void load() throws Exception {
        log.load();

    }


}
