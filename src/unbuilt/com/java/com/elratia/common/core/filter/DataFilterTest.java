package com.elratia.common.core.filter;

import junit.framework.TestCase;

/**
 * Unit tests for DataFilter's accessors, emptiness rules, dynamic-criteria detection and cloning.
 */
public class DataFilterTest extends TestCase {
	
	DataFilter df;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Every test starts from a named, empty filter. Some tests rely on this name.
		df = new DataFilter("datafilter_name");
	}

	@Override
	protected void tearDown() throws Exception {
		df = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.equals(Object)'
	 */
	public void testEqualsObject() {
		// equals() must return false for null and for unrelated types rather than throw.
		assertFalse(df.equals(null));
		assertFalse(df.equals(new Object()));
		assertTrue(df.equals(df));
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.hasDynamicFilterCriteria()'
	 */
	public void testHasDynamicFilterCriteria() {
		// No FilterCriteria have been added yet
		assertFalse(df.hasDynamicFilterCriteria());

		// Operator 3 and a Long value. The criterion is ordinary, not dynamic.
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), 3);

		// Now we've added a FilterCriteria ...
		df.addCriteria(fc);

		// ... but it is not a dynamic one
		assertFalse(df.hasDynamicFilterCriteria());

		// Stir the pot
		FilterCriteria dfc = new DynamicFilterCriteria();
		// The test subclass reports itself as dynamic, which is enough to flip the filter's
		// result.
		df.addCriteria(dfc);

		// Whammo!
		assertTrue(df.hasDynamicFilterCriteria());

		// Reset
		df = new DataFilter();
		df.addCriteria(fc);
		
		// The inner filter holds only the ordinary criterion, so the outer filter must still
		// report no dynamic criteria.
		DataFilter df2 = new DataFilter(0, new FilterCriteria[]{fc});
		df.addFilter(df2);
		
		// The inner filter does not have the dynamic FilterCriteria
		assertFalse(df.hasDynamicFilterCriteria());

		// Reset
		df = new DataFilter();
		df.addCriteria(fc);
		
		// df2 is the same object as above. It now holds both criteria and is nested in a fresh
		// outer filter.
		df2.addCriteria(dfc);
		df.addFilter(df2);
		
		// This time the inner filter DOES have the dynamic FilterCriteria
		assertTrue(df2.hasDynamicFilterCriteria());
		// Dynamic detection must look into nested filters, not only the filter's own criteria.
		assertTrue(df.hasDynamicFilterCriteria());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.clone()'
	 */
	public void testClone() {
		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), 3);
		
		df.addCriteria(fc);

		DataFilter theClone = (DataFilter) df.clone();
		// The clone must be a distinct object. Only the name and the sizes are checked, not
		// element identity.
		assertFalse(df == theClone);
		assertEquals(df.getDataFilterName(), theClone.getDataFilterName());
		// Other items in df may not be strictly equal
		assertEquals(df.criteriaSize(), theClone.criteriaSize());
		assertEquals(df.filterSize(), theClone.filterSize());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.equalsName(DataFilter)'
	 */
	public void testEqualsName() {
		// The name should match the one created in setUp();
		DataFilter f = new DataFilter("datafilter_name");
		assertTrue(df.equalsName(f));
		
		f = new DataFilter("otherfilter_name");
		assertFalse(df.equalsName(f));
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.equalsName(DataFilter)'
	 */
	public void testEqualsNameFalseForNull() {
		// equalsName() must return false for null rather than throw.
		assertFalse(df.equalsName(null));
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.isEmpty()'
	 */
	public void testIsEmpty() {
		// A new filter should be empty - no FilterCriteria or DataFilters defined in it
		assertTrue(df.isEmpty());

		FilterCriteria fc = new FilterCriteria("field_1", new Long(1234), 3);
		df.addCriteria(fc);
		assertFalse(df.isEmpty());
		
		// Reset
		df = new DataFilter("datafilter_name");
		assertTrue(df.isEmpty());
		
		DataFilter df2 = new DataFilter("datafilter2_name");
		// A filter holding only an empty sub-filter still counts as non-empty.
		df.addFilter(df2);
		assertFalse(df.isEmpty());
		
		// Reset
		df = new DataFilter("datafilter_name");
		
		assertTrue(df.isEmpty());
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		// A SQL string alone is enough to make a filter non-empty.
		assertFalse(df.isEmpty());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		String[] dni = df.doNotInvoke();
		// A plain DataFilter has no method names to exclude.
		assertNull(dni);
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.DataFilter(int, FilterCriteria[])'
	 */
	public void testConstructorWithCriteria() {
		FilterCriteria fc1 = new FilterCriteria("field_1", new Long(1234), 3);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), 4);
		
		df = new DataFilter(0, new FilterCriteria[] {fc1, fc2});
		
		FilterCriteria[] fc = df.getCriteria();
		
		assertEquals(2, fc.length);
		assertEquals(fc1, fc[0]);
		assertEquals(fc2, fc[1]);
		// The conjunction passed to the constructor is kept as given. Here 0 is the value matched
		// as AND.
		assertEquals(0, df.getConjunction());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getCriteria()'
	 */
	public void testGetCriteria() {
		FilterCriteria fc1 = new FilterCriteria("field_1", new Long(1234), 3);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), 4);
		
		df.addCriteria(fc1);
		df.addCriteria(fc2);
		
		FilterCriteria[] fc = df.getCriteria();
		
		assertEquals(2, fc.length);
		// Criteria are returned in insertion order.
		assertEquals(fc1, fc[0]);
		assertEquals(fc2, fc[1]);
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getFilters()'
	 */
	public void testGetFilters() {
		DataFilter df1 = new DataFilter("name1");
		DataFilter df2 = new DataFilter("name2");
		DataFilter df3 = new DataFilter("name3");
		
		df.addFilter(df1);
		df.addFilter(df2);
		df.addFilter(df3);
		
		DataFilter[] filters = df.getFilters();
		
		assertEquals(3, filters.length);
		// Sub-filters are returned in insertion order.
		assertEquals(df1, filters[0]);
		assertEquals(df2, filters[1]);
		assertEquals(df3, filters[2]);
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getCriteria(int)'
	 */
	public void testGetCriteriaInt() {
		FilterCriteria fc1 = new FilterCriteria("field_1", new Long(1234), 3);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), 4);
		
		df.addCriteria(fc1);
		df.addCriteria(fc2);
		
		assertEquals(fc1, df.getCriteria(0));
		assertEquals(fc2, df.getCriteria(1));
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getFilter(int)'
	 */
	public void testGetFilter() {
		DataFilter df1 = new DataFilter("name1");
		DataFilter df2 = new DataFilter("name2");
		DataFilter df3 = new DataFilter("name3");
		
		df.addFilter(df1);
		df.addFilter(df2);
		df.addFilter(df3);
		
		assertEquals(df1, df.getFilter(0));
		assertEquals(df2, df.getFilter(1));
		assertEquals(df3, df.getFilter(2));
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.criteriaSize()'
	 */
	public void testCriteriaSize() {
		assertEquals(0, df.criteriaSize());
		
		FilterCriteria fc1 = new FilterCriteria("field_1", new Long(1234), 3);
		FilterCriteria fc2 = new FilterCriteria("field_2", new Long(2345), 4);
		
		df.addCriteria(fc1);
		df.addCriteria(fc2);
		
		assertEquals(2, df.criteriaSize());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.filterSize()'
	 */
	public void testFilterSize() {
		assertEquals(0, df.filterSize());
		
		DataFilter df1 = new DataFilter("name1");
		DataFilter df2 = new DataFilter("name2");
		DataFilter df3 = new DataFilter("name3");
		
		df.addFilter(df1);
		df.addFilter(df2);
		df.addFilter(df3);
		
		assertEquals(3, df.filterSize());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getConjunction()'
	 * Test method for 'com.elratia.common.core.filter.DataFilter.setConjunction(int)'
	 */
	public void testGetConjunction() {
		df.setConjunction(0);
		assertEquals(0, df.getConjunction());
		
		df.setConjunction(1);
		assertEquals(1, df.getConjunction());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.setConjunction(int)'
	 */
	public void testSetConjunctionRejectsInvalidValues() {
		// Yeah, that's not a Conjunction
		int NOT_A_CONJUNCTION = -29834;
		// These asserts confirm the sentinel does not collide with the valid values 0 and 1.
		assertFalse(NOT_A_CONJUNCTION == 0);
		assertFalse(NOT_A_CONJUNCTION == 1);
		
		try {
			df.setConjunction(NOT_A_CONJUNCTION);
			fail("setConjunction() accepted an invalid value");
		} catch (IllegalArgumentException e) {
			// This is expected.
		}
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getDataFilterName()'
	 * Test method for 'com.elratia.common.core.filter.DataFilter.setDataFilterName(String)'
	 */
	public void testGetDataFilterName() {
		assertEquals("datafilter_name", df.getDataFilterName());
		
		df.setDataFilterName("changed_name");
		assertEquals("changed_name", df.getDataFilterName());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getGroup()'
	 * Test method for 'com.elratia.common.core.filter.DataFilter.setGroup(String)'
	 */
	public void testGetGroup() {
		// This value is null by default
		assertNull(df.getGroup());
		
		df.setGroup("some_group");
		assertEquals("some_group", df.getGroup());
		
		df.setGroup("other_group");
		assertEquals("other_group", df.getGroup());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.getSQLString()'
	 */
	public void testGetSQLString() {
		// This value is null by default
		assertNull(df.getSQLString());
		
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		assertEquals("WHERE IN THE WORLD IS CARMEN SANDIEGO?", df.getSQLString());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.hasSQLString()'
	 */
	public void testHasSQLString() {
		// This value is null by default, so hasSQLString() should return false
		assertFalse(df.hasSQLString());
		
		df.setSQLString("WHERE IN THE WORLD IS CARMEN SANDIEGO?");
		assertTrue(df.hasSQLString());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.DataFilter.toString()'
	 */
	public void testToString() {
		// With the String constructor, toString() returns the filter name.
		assertEquals(df.getDataFilterName(), df.toString());
	}

	/* testCloneHandlesFilterCriteriaBooleans
	 * 
	 * Ensures that clone() properly sets the boolean fields for FilterCriteria
	 */
	public void testCloneHandlesFilterCriteriaBooleans() {
		
		// All three boolean flags are set to true so that a clone dropping any of them fails.
		FilterCriteria testCrit = new FilterCriteria("getAssignedTo", "JoeUser", 0);
		testCrit.setIgnoreCase(true);
		testCrit.setIsValueAField(true);
		testCrit.setProtectedCriteria(true);
		
		FilterCriteria [] testCriteria = {testCrit};
		DataFilter testFilter = new DataFilter(0, testCriteria);
		testFilter.setDataFilterName("test_filter");
		
		DataFilter theClone = (DataFilter) testFilter.clone();

		// The source criterion is checked too, so a failure in the clone is not caused by the
		// setters.
		FilterCriteria crit1 = testFilter.getCriteria(0);
		assertTrue(crit1.isIgnoreCase());
		assertTrue(crit1.isValueAField());
		assertTrue(crit1.isProtectedCriteria());

		FilterCriteria crit2 = theClone.getCriteria(0);
		assertTrue(crit2.isIgnoreCase());
		assertTrue(crit2.isValueAField());
		assertTrue(crit2.isProtectedCriteria());
	}
	
	// Just here for the test case
	private class DynamicFilterCriteria extends FilterCriteria {
		@Override
		public boolean isDynamicFilter() {
			return true;
		}
	}
	
}
