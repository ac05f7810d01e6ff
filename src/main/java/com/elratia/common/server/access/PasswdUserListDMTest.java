package com.elratia.common.server.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.busobj.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Lists users from a passwd file made here.
 */
public class PasswdUserListDMTest extends TestCase {

	private File passwd;

	@Override
	protected void setUp() throws Exception {
		passwd = File.createTempFile("passwd", ".txt");
		// Of these seven lines only four yield users: the "+" entry, the entry with an empty name
		// and the line without fields are expected to be skipped.
		Files.write(passwd.toPath(), ("root:x:0:0:root:/root:/bin/bash\n" //
				+ "jdoe:x:1000:1000:Jane Doe,Room 1,555:/home/jdoe:/bin/bash\n" //
				+ "+:x:0:0:::\n" //
				+ ":x:1:1:no name::\n" //
				+ "nofields\n" //
				+ "bsmith:x:1001:1001::/home/bsmith:/bin/sh\n" //
				+ "Janet:x:1002:1002:Janet Roe:/home/janet:/bin/sh\n").getBytes("UTF-8"));
	}

	@Override
	protected void tearDown() throws Exception {
		passwd.delete();
	}

	public void testMain() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			PasswdUserListDM.main(new String[] { passwd.getPath() });
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\\R");
		// The first printed line holds the names in the order they appear in the file.
		assertEquals("[root, jdoe, bsmith, Janet]", lines[0]);
		// Then name: description, sorted by name descending (case-sensitive).
		assertEquals("root: root", lines[1]);
		// Only the part of the description before the first comma is printed.
		assertEquals("jdoe: Jane Doe", lines[2]);
		// An empty description still prints the separator and its trailing space.
		assertEquals("bsmith: ", lines[3]);
		assertEquals("Janet: Janet Roe", lines[4]);
	}

	public void testFilterAndSort() throws Exception {
		PasswdUserListDM dm = new PasswdUserListDM(passwd.getPath(), ':');
		// "J" matches both jdoe and Janet, so the filter ignores case; an empty filter returns all
		// four names.
		String[] users = dm.getUsers(null, "J");
		assertEquals(2, users.length);
		assertEquals("jdoe", users[0]);
		assertEquals("Janet", users[1]);
		assertEquals(4, dm.getUsers(null, "").length);

		List<String> names = new ArrayList<String>();
		for (Proxy p : new CachingDataSet<Proxy>(dm.getDataSet(null, null, null))) {
			names.add(p.getName());
		}
		assertEquals(4, names.size());
		// The data set is sorted ascending and case-sensitive, so uppercase "Janet" comes before
		// "bsmith".
		assertEquals("Janet", names.get(0));
		assertEquals("bsmith", names.get(1));
		assertEquals("root", names.get(3));

		try {
			// Points at a path that does not exist.
			new PasswdUserListDM(new File(passwd.getPath() + ".missing").getPath(), ':').getUsers(null, null);
			fail("missing file");
		} catch (ResourceUnavailableException expected) {
		}
	}
}
