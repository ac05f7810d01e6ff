package com.elratia.common.client.xml;

import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;

import java.io.File;

import junit.framework.TestCase;

/**
 * Keeps data filters in an XML file: they survive a reload, a group can be replaced as a whole,
 * and one filter can be exported and imported alone.
 */
public class FilterManagerXMLTest extends TestCase {

	private File file;
	private File export;

	protected void setUp() throws Exception {
		// Deleting the new temp file leaves a unique path that does not exist, so the first
		// manager starts from an empty table.
		file = File.createTempFile("filters", ".xml");
		file.delete();
		export = File.createTempFile("filter", ".xml");
	}

	protected void tearDown() throws Exception {
		file.delete();
		export.delete();
	}

	public void testSaveReloadReplaceGroupAndExport() throws Exception {
		FilterManagerXML manager = new FilterManagerXML(file);
		DataFilter a = filter("A", "group1");
		a.setConjunction(1);
		a.addCriteria(new FilterCriteria("Field A", "Some value", 6));
		manager.save(a);
		manager.save(filter("B", "group1"));
		manager.save(filter("C", "other"));

		// A second manager reads only the file, which proves save() wrote it.
		FilterManagerXML reloaded = new FilterManagerXML(file);
		assertEquals(3, reloaded.listAll().length);
		assertEquals(2, reloaded.listForGroup("group1").length);

		// Replacing a group drops the filters not given again.
		reloaded.updateGroup(new DataFilter[] { filter("D", "group1") });
		// Read through a fresh manager so the check sees what updateGroup wrote, not the cache of
		// the manager that made the change.
		DataFilter[] group1 = new FilterManagerXML(file).listForGroup("group1");
		assertEquals(1, group1.length);
		assertEquals("D", group1[0].getDataFilterName());
		assertEquals(1, new FilterManagerXML(file).listForGroup("other").length);

		try {
			reloaded.updateGroup(new DataFilter[] { filter("E", "group1"), filter("F", "other") });
			fail("mixed groups accepted");
		} catch (IllegalArgumentException expected) {
		}

		// Deleting needs the same name and group the filter was saved under.
		reloaded.delete("C", "other");
		assertEquals(0, new FilterManagerXML(file).listForGroup("other").length);

		FilterManagerXML.exportToFile(a, export.getPath());
		DataFilter imported = FilterManagerXML.importFromFile(export.getPath());
		assertEquals("A", imported.getDataFilterName());
		assertEquals(1, imported.getCriteria().length);
	}

	public void testWriteFailureReachesCaller() throws Exception {
		// The filter file's folder does not exist, so the file cannot be written.
		FilterManagerXML manager = new FilterManagerXML(new File(file.getPath() + ".missing", "filters.xml"));
		try {
			manager.save(filter("A", "group1"));
			fail("a filter that was not written was reported saved");
		} catch (RuntimeException expected) {
		}
	}

	private static DataFilter filter(String name, String group) {
		DataFilter df = new DataFilter();
		df.setDataFilterName(name);
		df.setGroup(group);
		return df;
	}
}
