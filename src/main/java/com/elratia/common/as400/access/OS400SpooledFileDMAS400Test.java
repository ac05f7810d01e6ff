package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The host-free rules of the spooled file manager: pages of the line data, sorting, queue paths,
 * status codes and the filters the list screen starts from.
 */
public class OS400SpooledFileDMAS400Test extends TestCase
{
	public void testLineDataPages() throws Exception
	{
		// A form feed starts page 2; a line ending in BEL is overprinted by the next one.
		String text = "a\r\nb\r\n\fc\r\nd\u0007\r\ne\r\n";
		OS400SpooledFileLine[] lines = OS400SpooledFileDMAS400.readLines(new BufferedReader(new StringReader(text)), 3);
		assertEquals(6, lines.length);
		assertEquals("", lines[2].getFirstLine());
		assertEquals(2, lines[3].getPageNumber());
		assertEquals(1, lines[3].getPageLineNumber());
		assertEquals(Arrays.asList("d", "e"), Arrays.asList(lines[4].getAllLines()));
		assertEquals(6, lines[5].getLineNumber());

		// Without form feeds a page ends at the page length.
		lines = OS400SpooledFileDMAS400.readLines(new BufferedReader(new StringReader("a\nb\nc\n")), 2);
		assertEquals(4, lines.length);
		assertEquals(2, lines[2].getPageNumber());

		OS400SpooledFile file = new OS400SpooledFile();
		file.setPageSizeLenth(3f);
		OS400SpooledFileDMAS400 dm = new OS400SpooledFileDMAS400("TEST_POOL", OS400SpooledFileDM.NAME);
		assertEquals(4, dm.getFirstLineNumberOfPage(5, file));
	}

	public void testListRules() throws Exception
	{
		OS400SpooledFileProxy small = new OS400SpooledFileProxy();
		small.setTotalPages(1);
		OS400SpooledFileProxy big = new OS400SpooledFileProxy();
		big.setTotalPages(9);
		OS400SpooledFileProxy[] files = { small, big };
		Arrays.sort(files, OS400SpooledFileDMAS400.comparator(new GenericSortField(OS400SpooledFileProxy.SORT_TOTAL_PAGES, SortField.DESCENDING)));
		assertSame(big, files[0]);

		assertEquals("/QSYS.LIB/QGPL.LIB/QPRINT.OUTQ", OS400SpooledFileDMAS400.outputQueuePath("QGPL/QPRINT"));
		assertEquals("/QSYS.LIB/%LIBL%.LIB/QPRINT.OUTQ", OS400SpooledFileDMAS400.outputQueuePath("QPRINT"));
		assertEquals(OS400SpooledFileProxy.STATUS_HELD, OS400SpooledFileDMAS400.statusCode("*HELD"));
		assertEquals(-1, OS400SpooledFileDMAS400.statusCode("*OTHER"));

		OS400SpooledFileDMAS400 dm = new OS400SpooledFileDMAS400("TEST_POOL", OS400SpooledFileDM.NAME);
		DataFilter first = dm.getDataFilters()[OS400SpooledFileDM.DEFAULT_FILTER];
		assertEquals("*CURRENT", first.getCriteria()[0].getValue());
		assertEquals(4, dm.getFilterFields().length);
	}
}
