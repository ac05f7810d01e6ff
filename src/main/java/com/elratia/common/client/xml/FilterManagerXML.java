/*
 * Stores DataFilter objects in an in-memory table backed by an XML file, keyed by each filter's
 * name followed directly by its group. Changes go into the table under its lock and are then
 * written by rewriting the whole file through save, which first copies the table. Group operations
 * scan all stored filters for a matching group, and updateGroup replaces one group's filters with
 * a new set. Static helpers write a single filter to, or read one from, a separate XML file.
 */
package com.elratia.common.client.xml;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.IFilterManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.xml.AbstractXMLFileManager;
import com.elratia.common.core.xml.XMLHashtable;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class FilterManagerXML extends AbstractXMLFileManager implements IFilterManager {
	private static final Logger logger = Logger.getLogger(FilterManagerXML.class);
	/**
	 * The key is name plus group with nothing between; for example, name "f2" in group "group1" is
	 * stored under "f2group1".
	 */
	private XMLHashtable filterCache;

	public FilterManagerXML(File f) throws IOException, ResourceUnavailableException {
		super(f);
		this.setName("COMMON.FilterManager");

		// A missing file starts an empty table with capacity 100; a file holding anything other
		// than an XMLHashtable fails with a RuntimeException.
		if (f.exists()){
			XMLSerializable readIn = load();

			if (readIn instanceof XMLHashtable) {
				filterCache = (XMLHashtable) readIn;
			}
			else {
				throw new RuntimeException("Error: The file " + f.getAbsolutePath() + 
										   " contains an object of type " + readIn.getClass().getName() + 
										   " we were expecting a " + "XMLHashtable.");
			}
		}
		else {
			filterCache = new XMLHashtable(100);
		}
	}

	public void delete(String filter, String group){
		if (filter == null){
			throw new NullPointerException("The name passed in is null.");
		}
		else if (group == null){
			throw new NullPointerException("The group passed in is null.");
		}

		boolean changedStuff = false;
		synchronized (filterCache){
			// Removing by the joined key deletes only that filter in that group; the file is
			// rewritten only when an entry was actually removed.
			if (filterCache.remove(filter + group) != null){
				changedStuff = true;
			}
		}

		if (changedStuff){
			// Now persist the output...
			save();
		}
	}

	public void deleteGroup(String group){
		if (group == null){
			throw new NullPointerException("The group passed in is null.");
		}

		boolean changedStuff = false;
		DataFilter df;
		synchronized (filterCache){
			// Removing through the values iterator drops each matching entry from the table during
			// the scan itself.
			for(Iterator i = filterCache.values().iterator(); i.hasNext(); ) {
				df = (DataFilter)i.next();
				if (group.equals(df.getGroup())){
					i.remove();
					changedStuff = true;
				}
			}
		}

		if (changedStuff){
			// Now persist the output...
			save();
		}
	}

	public static void exportToFile(DataFilter df, String fileName)
	throws IOException 
	{
		XMLUtil.writeObjectToFile(df, fileName);
	}

	public static DataFilter importFromFile(String fileName)
	throws IOException
	{
		Object input = XMLUtil.loadObjectFromFile(fileName);

		// A file holding any other object raises an IOException naming its type.
		if (input instanceof DataFilter){
			return (DataFilter) input;
		}
		
		throw new IOException("The object read was of type "
					           + input.getClass().getName()
					           + ", but should have been a DataFilter");
	}

	public DataFilter[] listAll(){
		List<DataFilter> list = new ArrayList<DataFilter>();
		Collection c = null;

		synchronized (filterCache){
			// c keeps the values view so that its size can set the array length after the loop.
			for(Iterator i = (c = filterCache.values()).iterator(); i.hasNext(); ) {
				DataFilter filter = (DataFilter)i.next();
				list.add(filter);
			}
		}

		DataFilter[] filters = new DataFilter[c.size()];
		list.toArray(filters);

		return filters;
	}

	/**
	 * @see com.elratia.common.core.dm.IFilterManager#listForGroup(java.lang.String)
	 */
	public DataFilter[] listForGroup(String group) throws ResourceUnavailableException{
		ArrayList<DataFilter> set = new ArrayList<DataFilter>();
		DataFilter df;

		synchronized (filterCache){
			for(Iterator i = filterCache.values().iterator(); i.hasNext(); ) {
				df = (DataFilter)i.next();

				// Matches on the group alone, so every filter in the group is returned, whatever
				// its name.
				if (group.equals(df.getGroup())){
					set.add(df);
				}
			}
		}

		// Now put the set into an array...
		DataFilter[] found = new DataFilter[set.size()];
		set.toArray(found);

		return found;
	}

	/**
	 * Only updates the table; callers must call save afterwards to write the file.
	 */
	private void put(DataFilter df) {
		if (df == null){
			throw new NullPointerException("The filter passed in was null.");
		}

		String filter = df.getDataFilterName();
		if (filter == null){
			throw new NullPointerException("The filter passed in has a null name.");
		}

		String group = df.getGroup();
		if (group == null){
			throw new NullPointerException("The group passed in is null.");
		}

		synchronized (filterCache){
			filterCache.put(filter + group, df);
		}
	}

	public void save(DataFilter ci) throws ResourceUnavailableException {
		// put checks the name and group first, so a rejected filter changes neither the table nor
		// the file.
		put(ci);

		// Now persist the output...
		save();
	}

	/**
	 * Write failures are logged and passed to the caller as a RuntimeException.
	 */
	protected void save(){
		// Copies under the lock so that the file write happens without holding it.
		XMLHashtable toWrite = new XMLHashtable(filterCache.size() * 2);
		synchronized (filterCache){
			toWrite.putAll(filterCache);
		}

		// Now persist the output...
		try {
			save(toWrite);
		}
		catch(Exception e){
			logger.error("Error writing XML data to the file.", e);
			throw new RuntimeException("Error writing XML data to the file.", e);
		}
	}

	/**
	 * @see com.elratia.common.core.dm.IFilterManager#updateGroup(com.elratia.common.core.filter.DataFilter[])
	 */
	public void updateGroup(DataFilter[] filters) 
	throws BadDataException, ResourceUnavailableException 
	{
		// A null array is rejected, and an empty array changes nothing.
		if (filters == null)
			throw new NullPointerException("The array passed in is null.");
		else if (filters.length == 0)
			return;

		// All filters must share the first filter's group; a mismatch is reported before anything
		// is deleted.
		String group = filters[0].getGroup();

		for(int i = 1; i < filters.length; i++) {
			if (group.equals(filters[i].getGroup()) == false){
				throw new IllegalArgumentException("The group of filters passed in need to contain the same group name.");
			}
		}

		// Replace the existing group with the passed in filters
		deleteGroup(group);

		// deleteGroup has already removed the old group and saved if anything was removed, so the
		// final save writes only the new set for this group.
		for(int i = 0; i < filters.length; i++) {
			put(filters[i]);
		}

		save();
	}

	/**
	 * Demo against f.xml in the working directory. GOOBER and f2 are saved to group1 and f3 to
	 * blah. updateGroup with only f4 then replaces the whole of group1, so the loop prints just
	 * "Found filter f4".
	 */
	public static void main(String[] args) throws Exception {
		FilterManagerXML m = new FilterManagerXML(new File("f.xml"));
		
		DataFilter[] list = m.listAll();

		DataFilter df = new DataFilter();
		df.setDataFilterName("GOOBER");
		df.setGroup("group1");
		df.setConjunction(1);

		df.addCriteria(new FilterCriteria("Field A", "Some value", 6));
		df.addCriteria(new FilterCriteria("Field B", "Another value", 1));
		df.addCriteria(new FilterCriteria("Field N", new Integer(45), 5));

		m.save(df);

		df = new DataFilter();
		df.setDataFilterName("f2");
		df.setGroup("group1");
		m.save(df);

		df = new DataFilter();
		df.setDataFilterName("f3");
		df.setGroup("blah");
		m.save(df);

		df = new DataFilter();
		df.setDataFilterName("f4");
		df.setGroup("group1");

		m.updateGroup(new DataFilter[] { df });

		DataFilter[] filters = m.listForGroup("group1");
		for(int i = 0; i < filters.length; i++) {
			System.out.println("Found filter " + filters[i].getDataFilterName());
		}
	}
}
