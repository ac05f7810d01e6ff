/*
 * Checks how a comparator picks a value per field: the name and the description come back for
 * their sort constants, and any other field number must raise IllegalStateException.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import junit.framework.TestCase;

public class ProxyComparatorTest extends TestCase {
	ProxyComparator comp;
	Proxy prox;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		SortField sf = new GenericSortField(Proxy.SORT_NAME, 0);
		// Built for case-sensitive name sorting, although getCompareValue is given the field on
		// each call.
		comp = new ProxyComparator(sf, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		comp = null;
		prox = null;
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.busobj.ProxyComparator#getCompareValue}
	 * .
	 */
	public void testGetCompareValue() {
		prox = new Proxy();
		prox.setName("MyName");
		prox.setDescription("MyDescription");

		assertEquals("MyName", comp.getCompareValue(prox, Proxy.SORT_NAME));
		assertEquals("MyDescription", comp.getCompareValue(prox, Proxy.SORT_DESCRIPTION));
		// Reaching the empty catch is the passing path; if the call returns normally, fail is
		// reached.
		try {
			// -1234 matches neither sort constant.
			comp.getCompareValue(prox, -1234);
			fail("getCompareValue(Object, int) accepted an invalid sort field");
		} catch (IllegalStateException e) {}
	}

}
