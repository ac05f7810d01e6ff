/*
 * Reads a passwd-style text file of delimited fields and turns each usable line into a Proxy whose
 * name is the first field and whose description is the part of the fifth field before the first
 * comma. The file is reread on every call, with nothing cached, so each result reflects its
 * current contents. getUsers narrows the list by a case-insensitive name prefix and returns only
 * names. getDataSet sorts the full list and wraps it in an ArrayDataSet. Any failure in either is
 * rethrown as ResourceUnavailableException with the original as cause.
 */
package com.elratia.common.server.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManagerDSP;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ValidationHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PasswdUserListDM extends AbstractManager implements IUserListManagerDSP {

	public static final String DEFAULT_PATH = "/etc/passwd";

	public static final char FIELD_DELIMITER = ':';

	/**
	 * Source file and field separator, both fixed at construction and read on every listUsers
	 * call.
	 */
	private String path;
	private char delimiter;

	public PasswdUserListDM() {
		this(DEFAULT_PATH, FIELD_DELIMITER);
	}

	public PasswdUserListDM(String path, char delimiter) {
		ValidationHelper.checkForNull("Path", path);
		this.path = path;
		this.delimiter = delimiter;
		setName("COMMON.UserListManagerDSP");
	}

	/**
	 * @return The path currently being used.
	 */
	public String getPath() {
		return this.path;
	}

	@Override
	public String[] getUsers(UserIdentity requestingUser, String nameFilter) throws ResourceUnavailableException {
		List<Proxy> userList = null;
		try {
			// Any exception, including an unreadable or missing file, is wrapped so callers see a
			// single failure type.
			userList = listUsers();
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to obtain a user list", e);
		}

		// A null or empty filter keeps every user; otherwise both sides are lowercased, so a
		// filter "Ro" keeps "root" and "ROBIN" but drops "daemon".
		if (nameFilter != null && nameFilter.length() > 0) {
			nameFilter = nameFilter.toLowerCase();
			// Filter out the values we don't want.
			for (Iterator<Proxy> iter = userList.iterator(); iter.hasNext();) {
				Proxy p = iter.next();
				// Names are never empty here, because listUsers skips lines whose first field is
				// empty.
				if (!p.getName().toLowerCase().startsWith(nameFilter)) {
					// This one needs to go away.
					iter.remove();
				}
			}
		}

		String[] results = new String[userList.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = userList.get(i).getName();
		}

		return results;
	}
	
	/**
	 * A packaged "helper" method. It just reads the file and returns a simple {@link List} of {@link Proxy}
	 * instances for future work.
	 * @return List of proxies representing the file contents.
	 * @throws IOException If any I/O errors occur.
	 */
	protected List<Proxy> listUsers() throws IOException {
	
		List<Proxy> results = new ArrayList<Proxy>();
		
		String currentLine;
		FileReader fin = null;
		BufferedReader bin;
		// String.split drops trailing empty fields, so "ann:x:1:1:" yields four values and no
		// description.
		String delimiterString = Character.toString(delimiter);
		try {
			fin = new FileReader(path);
			bin = new BufferedReader(fin);

			while ((currentLine = bin.readLine()) != null) {
				// A blank line splits into one empty value and is skipped by the length check
				// below.
				String[] values = currentLine.split(delimiterString);
				
				if( values.length > 1 ) {
					String username = values[0];
					//Skip empty names and names made of a single non-alphanumeric character.
					if( username.length() == 0 || (username.length() == 1 && !Character.isLetterOrDigit(username.charAt(0))) ) {
						continue;
					}
					
					String description = null;
					// The fifth field (index 4) holds the comment field; for "root:x:0:0:Root
					// User,Room 1:/root:/bin/bash" it is "Root User,Room 1".
					if(values.length >= 5) {
						description = values[4];
					}
					
					Proxy p = new Proxy();
					p.setName(username);
					// An empty fifth field leaves the description unset rather than setting "".
					if(description != null && description.length() > 0 ) {
						String[] fullName = description.split(",");
						// A field of only commas, such as ",,,", splits to an empty array, so the
						// description becomes ""; "Ann,,," gives "Ann".
						if( fullName.length > 0 ) {
							p.setDescription(fullName[0]);
						} else {
							p.setDescription("");
						}
					}
					
					results.add(p);
				}
			}
		} finally {
			// Only the FileReader is closed; the BufferedReader wrapping it holds just an
			// in-memory buffer.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					// Ignore
				}

			}
		}
		
		return results;
	}

	@Override
	public DataSet<Proxy> getDataSet(UserIdentity requestingUser, DataFilter filter, SortField sortField)
			throws DataSetException, ResourceUnavailableException {

		try {
			// The whole file is reread for each data set request.
			List<Proxy> proxies = listUsers();
			
			Proxy[] proxyArray = new Proxy[proxies.size()];
			proxies.toArray(proxyArray);
			
			SortField defaultSort = sortField;
			// When no sort field is given, a fixed GenericSortField is used so the array is always
			// sorted before wrapping.
			if(defaultSort == null) {
				defaultSort = new GenericSortField(10101, 0);
			}
			
			Proxy.sort(proxyArray, defaultSort);
			
			return new ArrayDataSet<Proxy>(proxyArray);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to obtain a list of users.", e);
		}
	}
	
	/**
	 * Command-line check: an optional first argument replaces the file path and an optional second
	 * is the name prefix. It prints the filtered names, then every user as "name: description"
	 * from the data set, passing a null requesting user to both calls.
	 */
	public static void main(String[] args ) throws Exception {
		String path = DEFAULT_PATH;
		String nameFilter = null;
		
		if( args.length > 0) {
			path = args[0];
		}
		
		if(args.length > 1) {
			nameFilter = args[1];
		}
		
		PasswdUserListDM dm = new PasswdUserListDM(path, FIELD_DELIMITER);
		
		String[] users = dm.getUsers(null, nameFilter);
		System.out.println(Arrays.toString(users));
		
		DataSet<Proxy> users2 = dm.getDataSet(null, null, new GenericSortField(10101, 1));
		for( Proxy p : new CachingDataSet<Proxy>(users2) ) {
			System.out.println(p.getName() + ": " + p.getDescription());
		}
	}
}
