/*
 * Checks that an EmptyDataSet typed with String.class closes without error, reports size 0, and
 * returns an empty array even for an offset and length outside it.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;

import junit.framework.TestCase;

public class EmptyDataSetTest extends TestCase {
	private EmptyDataSet<String> ds;

	protected void setUp() throws Exception {
		super.setUp();
		ds = new EmptyDataSet<String>(String.class);
	}

	protected void tearDown() throws Exception {
		ds = null;
		super.tearDown();
	}

	public void testClose() {
		try {
			ds.close();
		} catch (DataSetException e) {
			fail("EmptyDataSet should never throw DataSetException on close()");
		}
	}

	public void testGet() throws Exception {
		// Any offset and length give a zero-length array.
		assertEquals(0, ds.get(23, 13).length);
	}

	public void testSize() throws Exception {
		assertEquals(0, ds.size());
	}
}
