package com.elratia.common.client.os400;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.EmptyDataSet;

import junit.framework.TestCase;

/**
 * The message queue producer hands out the set its dialog fetched, an empty one included (as after
 * a refused queue), without asking the server again.
 */
public class MessageQueueDataSetProducerTest extends TestCase {

	public void testEmptyPrefetchedSetIsHandedOut() throws Exception {
		MessageQueueDataSetProducer producer = new MessageQueueDataSetProducer("QSYSOPR", "QSYS", null);
		DataSet empty = new EmptyDataSet();
		producer.ds = empty;
		DataSet ds = producer.getDataSet(null, null, null);
		// assertSame holds only because an empty set skips the copy. A non-empty set would come
		// back as a new ArrayDataSet.
		assertSame(empty, ds);
		assertEquals(0, ds.size());
	}
}
