/*
 * Builds a DataFilter with one case-insensitive equals criterion on getName, writes it to a temp
 * file with XMLUtil and loads it back. It then checks that the name, criteria count and
 * ignore-case flag survived, and matches Proxy objects against the loaded filter.
 */
package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.xml.XMLUtil;

import java.io.File;

import junit.framework.TestCase;

/**
 * A filter saved as XML, loaded back and evaluated in memory keeps its criteria and flags.
 */
public class SavedFilterTest extends TestCase {

	public void testFilterSavedAsXmlStillMatches() throws Exception {
		DataFilter df = new DataFilter("my filter");
		// "obJEct 1" matches "Object 1" only because ignore case is set; "Object 2" differs in its
		// digit, so it fails either way.
		FilterCriteria fc = new FilterCriteria("getName", "obJEct 1", FilterFieldConstants.OPERATOR_EQUALS);
		fc.setIgnoreCase(true);
		df.addCriteria(fc);

		File file = File.createTempFile("filter", ".xml");
		try {
			// An empty array from the write is taken as success.
			assertEquals(0, XMLUtil.writeObjectToFile(df, file.getAbsolutePath()).length);
			DataFilter loaded = (DataFilter) XMLUtil.loadObjectFromFile(file.getAbsolutePath());

			assertEquals("my filter", loaded.getDataFilterName());
			assertEquals(1, loaded.criteriaSize());
			assertTrue(loaded.getCriteria(0).isIgnoreCase());

			Proxy p = new Proxy();
			p.setName("Object 1");
			assertTrue(new DataFilterMatcher(loaded).matches(p));
			p.setName("Object 2");
			assertFalse(new DataFilterMatcher(loaded).matches(p));
		} finally {
			file.delete();
		}
	}
}
