/*
 * Unit tests for DataFilter, run with JUnit 3. setUp builds a fresh filter named datafilter_name
 * before each test method and tearDown drops it, so no test sees another test's criteria or
 * sub-filters. Most tests add FilterCriteria or child DataFilter objects, then check the counts,
 * order, flags and names the filter reports back. Several tests replace df partway through to
 * start a clean case, and tearDown clears whichever instance is current.
 */
package com.elratia.common.core.filter;

import junit.framework.TestCase;

public class DataFilterTest extends TestCase {
	
	/**
	 * Filter under test. Some tests reassign it, so read it after the latest assignment rather
	 * than assuming it is still the setUp instance.
	 */
	DataFilter df;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Tests rely on this exact name: testEqualsName, testGetDataFilterName and testToString
		// compare against it. testGetGroup and testGetSQLString rely on a filter built from a name
		// alone having no group and no SQL text.
		df = new DataFilter("datafilter_name");
	}

	@Override
	protected void tearDown() throws Exception {
		df = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.equals(Object)'
	 */
	public void testEqualsObject() {
		// Equality must return false for null and for objects of another type without throwing,
		// and must be true for the same instance.
		assertFalse(df.equals(null));
		assertFalse(df.equals(new Object()));
		assertTrue(df.equals(df));
	}

	/**
	 * Helper class for dynamic filter criteria.
	 */
	private class DynamicFilterCriteria extends FilterCriteria {
		/**
		 * Built through the no-argument FilterCriteria constructor, so it needs no field name or
		 * operator. Only this overridden flag matters to hasDynamicFilterCriteria.
		 */
		@Override
		public boolean isDynamicFilter() {
			return true;
		}
	}
	
	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.hasDynamicFilterCriteria()'
	 */
	public void testHasDynamicFilterCriteria() {
		// The flag is false on an empty filter and stays false after adding a plain
		// FilterCriteria, whose isDynamicFilter returns false. Adding one dynamic criterion turns
		// it true.
		assertFalse(df.hasDynamicFilterCriteria());
		
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		df.addCriteria(fc);
		assertFalse(df.hasDynamicFilterCriteria());
		
		DynamicFilterCriteria dfc = new DynamicFilterCriteria();
		df.addCriteria(dfc);
		assertTrue(df.hasDynamicFilterCriteria());
		
		// Checks nesting: a parent holding only a static criterion and a static sub-filter reports
		// false. Once the same sub-filter also holds the dynamic criterion, both the sub-filter
		// and its parent report true, so the check must look into child filters.
		df = new DataFilter();
		df.addCriteria(fc);
		DataFilter subFilter = new DataFilter(0, new FilterCriteria[] { fc });
		df.addFilter(subFilter);
		assertFalse(df.hasDynamicFilterCriteria());
		
		df = new DataFilter();
		df.addCriteria(fc);
		// subFilter is reused, so it now holds both fc and dfc, while the parent is new and holds
		// that sub-filter once.
		subFilter.addCriteria(dfc);
		df.addFilter(subFilter);
		assertTrue(subFilter.hasDynamicFilterCriteria());
		assertTrue(df.hasDynamicFilterCriteria());
	}
	
	public void testClone() {
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		df.addCriteria(fc);
		DataFilter clonedDF = (DataFilter) df.clone();
		
		// A clone must be a distinct object with the same name and the same numbers of criteria
		// and sub-filters, here one criterion and zero sub-filters.
		assertFalse(df == clonedDF);
		assertEquals(df.getDataFilterName(), clonedDF.getDataFilterName());
		assertEquals(df.criteriaSize(), clonedDF.criteriaSize());
		assertEquals(df.filterSize(), clonedDF.filterSize());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.equalsName(DataFilter)'
	 */
	public void testEqualsName() {
		DataFilter df2 = new DataFilter("datafilter_name");
		assertTrue(df.equalsName(df2));

		df2 = new DataFilter("otherfilter_name");
		assertFalse(df.equalsName(df2));
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.equalsName(DataFilter)'
	 */
	public void testEqualsNameFalseForNull() {
		assertFalse(df.equalsName(null));
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.isEmpty()'
	 */
	public void testIsEmpty() {
		// Any one of three things makes a filter non-empty: a criterion, a sub-filter (even an
		// empty one), or SQL text. df is rebuilt before each case so that only one of these is
		// present at a time.
		assertTrue(df.isEmpty());

		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		df.addCriteria(fc);
		assertFalse(df.isEmpty());

		df = new DataFilter("datafilter_name");
		assertTrue(df.isEmpty());

		DataFilter filter = new DataFilter("datafilter2_name");
		df.addFilter(filter);
		assertFalse(df.isEmpty());
		
		df = new DataFilter("datafilter_name");
		assertTrue(df.isEmpty());
		
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		assertFalse(df.isEmpty());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		// The expected result is null, the same value FilterCriteria's override returns.
		assertNull(df.doNotInvoke());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter(int, FilterCriteria[])'
	 */
	public void testConstructorWithCriteria() {
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), FilterFieldConstants.OPERATOR_GREATER_THAN);

		// Conjunction 0 with two criteria: the array constructor must keep the criteria in the
		// given order and store the conjunction as passed.
		df = new DataFilter(0, new FilterCriteria[] { fc, fc2 });

		FilterCriteria[] fcs = df.getCriteria();

		assertEquals(2, fcs.length);

		assertEquals(fc, fcs[0]);
		assertEquals(fc2, fcs[1]);

		assertEquals(0, df.getConjunction());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getCriteria()'
	 */
	public void testGetCriteria() {
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), FilterFieldConstants.OPERATOR_GREATER_THAN);

		df.addCriteria(fc);
		df.addCriteria(fc2);

		FilterCriteria[] fcs = df.getCriteria();

		assertEquals(2, fcs.length);

		assertEquals(fc, fcs[0]);
		assertEquals(fc2, fcs[1]);
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getFilters()'
	 */
	public void testGetFilters() {
		DataFilter filter1 = new DataFilter("name1");
		DataFilter filter2 = new DataFilter("name2");
		DataFilter filter3 = new DataFilter("name3");

		df.addFilter(filter1);
		df.addFilter(filter2);
		df.addFilter(filter3);

		DataFilter[] filters = df.getFilters();

		assertEquals(3, filters.length);
		assertEquals(filter1, filters[0]);
		assertEquals(filter2, filters[1]);
		assertEquals(filter3, filters[2]);
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getCriteria(int)'
	 */
	public void testGetCriteriaInt() {
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), FilterFieldConstants.OPERATOR_GREATER_THAN);

		df.addCriteria(fc);
		df.addCriteria(fc2);

		assertEquals(fc, df.getCriteria(0));
		assertEquals(fc2, df.getCriteria(1));
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getFilter(int)'
	 */
	public void testGetFilter() {
		DataFilter filter1 = new DataFilter("name1");
		DataFilter filter2 = new DataFilter("name2");
		DataFilter filter3 = new DataFilter("name3");

		df.addFilter(filter1);
		df.addFilter(filter2);
		df.addFilter(filter3);

		assertEquals(filter1, df.getFilter(0));
		assertEquals(filter2, df.getFilter(1));
		assertEquals(filter3, df.getFilter(2));
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.criteriaSize()'
	 */
	public void testCriteriaSize() {
		assertEquals(0, df.criteriaSize());

		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), FilterFieldConstants.OPERATOR_GREATER_THAN);

		df.addCriteria(fc);
		df.addCriteria(fc2);

		assertEquals(2, df.criteriaSize());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.filterSize()'
	 */
	public void testFilterSize() {
		assertEquals(0, df.filterSize());

		DataFilter filter1 = new DataFilter("name1");
		DataFilter filter2 = new DataFilter("name2");
		DataFilter filter3 = new DataFilter("name3");

		df.addFilter(filter1);
		df.addFilter(filter2);
		df.addFilter(filter3);

		assertEquals(3, df.filterSize());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getConjunction()'
	 */
	public void testGetConjunction() {
		df.setConjunction(0);
		assertEquals(0, df.getConjunction());
		df.setConjunction(1);
		assertEquals(1, df.getConjunction());
	}
	
	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.setConjunction(int)'
	 */
	public void testSetConjunctionRejectsInvalidValues() {
		// The two assertFalse lines prove the bogus value is neither 0 nor 1, the values
		// testGetConjunction shows are accepted. The expected IllegalArgumentException can
		// therefore only come from the range check.
		int bogus = -29834;
		assertFalse(bogus == 0);
		assertFalse(bogus == 1);
		
		try {
			df.setConjunction(bogus);
			fail("setConjunction() accepted an invalid value");
		}
		
		catch (IllegalArgumentException e) {
			// Expected exception
		}
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.DataFilter.getDataFilterName()'
	 */
	public void testGetDataFilterName() {
		assertEquals("datafilter_name", df.getDataFilterName());
		df.setDataFilterName("changed_name");
		assertEquals("changed_name", df.getDataFilterName());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getGroup()'
	 */
	public void testGetGroup() {
		// A new filter has no group, and setGroup replaces the previous value rather than keeping
		// the first one.
		assertNull(df.getGroup());
		df.setGroup("some_group");
		assertEquals("some_group", df.getGroup());
		df.setGroup("other_group");
		assertEquals("other_group", df.getGroup());
	}
	
	public void testGetSQLString() {
		assertNull(df.getSQLString());
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		assertEquals("WHERE IN THE WORLD IS CARMEN SANDIEGO?", df.getSQLString());
	}
	
	public void testHasSQLString() {
		// hasSQLString follows getSQLString: it is false while the text is null and true once any
		// text is set.
		assertFalse(df.hasSQLString());
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		assertTrue(df.hasSQLString());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.DataFilter.toString()'
	 */
	public void testToString() {
		// toString must return the bare filter name and nothing else.
		assertEquals(df.getDataFilterName(), df.toString());
	}

}
