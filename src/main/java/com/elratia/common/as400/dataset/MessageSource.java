/*
 * Lists the paging operations MessageDataSet needs from a message list. MessageDataSet calls load
 * before any other method.
 */
package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QueuedMessage;

public interface MessageSource {

    public void close() throws Exception;

    public QueuedMessage[] getMessages(int offset, int length) throws Exception;

    public int getLength();

    public AS400 getSystem();

    public void load() throws Exception;

}
