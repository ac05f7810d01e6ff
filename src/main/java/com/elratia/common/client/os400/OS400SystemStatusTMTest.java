package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SystemPoolProxy;
import com.elratia.common.core.access.dataset.ArrayDataSet;

import junit.framework.TestCase;

/**
 * The storage-pool model hands out its rows as the pools they hold.
 */
public class OS400SystemStatusTMTest extends TestCase {

	public void testGetRowReturnsPool() {
		OS400SystemPoolProxy pool = new OS400SystemPoolProxy();
		OS400SystemStatusTM tm = new OS400SystemStatusTM(
				new ArrayDataSet<OS400SystemPoolProxy>(new OS400SystemPoolProxy[] { pool }));
		assertSame(pool, tm.getRow(0));
	}
}
