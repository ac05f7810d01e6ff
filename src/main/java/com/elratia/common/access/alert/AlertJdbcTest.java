/*
 * Exercises the alert data managers against tables in library RBTALRLIB: system defaults through
 * AlertSystemDefaultsDMJdbc, broadcast lists with their entries through BroadcastListDMJdbc, and
 * devices through RecipientJDBC, which is built on a BroadcastListDMJdbc. Each test writes rows,
 * reads them back and checks the refusals the managers signal by exception. cleanUp runs before
 * and after each test, so every test starts with an empty defaults table and no JT-named lists,
 * entries or devices.
 */
package com.elratia.common.access.alert;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.AlertSystemDefaults;
import com.elratia.common.core.alert.BroadcastList;
import com.elratia.common.core.alert.BroadcastListEntry;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;

import junit.framework.TestCase;

/**
 * Alert system defaults, broadcast lists and devices (recipients) in library RBTALRLIB of the
 * test database (see JdbcTestDatabase).
 */
public class AlertJdbcTest extends TestCase {
	/**
	 * Library name handed to each data manager; it matches the RBTALRLIB qualifier in the SQL
	 * here.
	 */
	private static final String LIB = "RBTALRLIB";
	private String url;

	protected void setUp() throws Exception {
		url = JdbcTestDatabase.getPooledUrl();
		cleanUp();
	}

	protected void tearDown() throws Exception {
		cleanUp();
	}

	/**
	 * RBASU is emptied whole, while the other tables lose only their JT-prefixed rows, so other
	 * data in them is kept.
	 */
	private void cleanUp() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBASU");
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBABI WHERE BIBRNM LIKE 'JT%'");
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBABJ1 WHERE BJBRNM LIKE 'JT%'");
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBABL WHERE BLBRNM LIKE 'JT%'");
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBADI WHERE DITOPG LIKE 'JT%'");
	}

	public void testSystemDefaultsReadAndUpdate() throws Exception {
		// The one defaults row is written with SQL, since save refuses defaults that were not
		// first loaded with get.
		JdbcTestDatabase.execute("INSERT INTO RBTALRLIB.RBASU (SUUSNT, SUDTBL, SUCLRM, SUDBLN, SUREP, SUMNRP, SUTIMZ)"
				+ " VALUES ('QSYSOPR', 1, 1, 0, 3, 5, 60)");
		AlertSystemDefaultsDMJdbc dm = new AlertSystemDefaultsDMJdbc(url, LIB, "COMMON.AlertSystemDefaultsDM");

		AlertSystemDefaults asd = dm.get();
		assertEquals("QSYSOPR", asd.getUserToNotify());
		assertEquals(1, asd.getClearMessageText());
		assertEquals(0, asd.getIncludeLocation());
		assertEquals(3, asd.getRepeatLimit());

		asd.setUserToNotify("OPERATOR");
		asd.setIncludeLocation(1);
		asd.setIncludeLocationName("HQ");
		asd.setRepeatLimit(4);
		asd.setUseAlertSecurity(1);
		// The UserIdentity passed to save is a fixed tester identity.
		dm.save(asd, new UserIdentity("TESTER", "localhost"));

		AlertSystemDefaults again = dm.get();
		assertEquals("OPERATOR", again.getUserToNotify());
		assertEquals(1, again.getIncludeLocation());
		assertEquals("HQ", again.getIncludeLocationName());
		assertEquals(4, again.getRepeatLimit());
		// Minutes between, time zone and clear-message text were not set after get, so reading
		// back the inserted 5, 60 and 1 shows save writes the unchanged fields too.
		assertEquals(5, again.getMinutesBetween());
		assertEquals(60, again.getTimeZoneOffset());
		assertEquals(1, again.getUseAlertSecurity());
		assertEquals(1, again.getClearMessageText());

		// Only loaded (persistent) defaults can be saved.
		try {
			dm.save(new AlertSystemDefaults(), new UserIdentity("TESTER", "localhost"));
			fail("New defaults were saved.");
		} catch (NotSavedException expected) {
		}
		// With the only row gone, get has nothing to load and must raise NoDataException rather
		// than return defaults.
		JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBASU");
		try {
			dm.get();
			fail("Defaults were read from an empty table.");
		} catch (NoDataException expected) {
		}
	}

	public void testBroadcastListStoreReadListAndDelete() throws Exception {
		BroadcastListDMJdbc dm = new BroadcastListDMJdbc(url, LIB, "COMMON.BroadcastListDM");

		BroadcastList list = new BroadcastList();
		list.setName("JTLIST1");
		list.setDescription("On call team");
		list.setCalendarName("");
		list.setDepartmentName("IT");
		list.setResponseRequiredCode("N");
		list.setResponseRequiredRepeatLimit(2);
		list.setMinutesBetweenRepeat(5);
		// The first constructor argument comes back as getRepeatLimit, as the check for 2 below
		// shows.
		BroadcastListEntry entry = new BroadcastListEntry(2, 5);
		entry.setDeviceName("JTDEV1");
		entry.setAvailableMonday(true);
		entry.setAvailableTuesday(false);
		list.setEntriesSave(new BroadcastListEntry[] {entry});
		dm.save(list);
		// save marks the list persistent once it is stored.
		assertTrue(list.isPersistent());

		BroadcastList read = dm.get("JTLIST1");
		assertEquals("On call team", read.getDescription());
		assertEquals("IT", read.getDepartmentName());
		assertEquals(5, read.getMinutesBetweenRepeat());
		BroadcastListEntry[] entries = read.getEntries();
		assertEquals(1, entries.length);
		assertEquals("JTDEV1", entries[0].getDeviceName());
		assertTrue(entries[0].isAvailableMonday());
		assertFalse(entries[0].isAvailableTuesday());
		assertEquals(2, entries[0].getRepeatLimit());

		// JTDEV1 appears in exactly this one list, so the lookup by device finds one.
		assertEquals(1, dm.getBroadcastLists_ThatReferToDevice("JTDEV1").size());

		// A second list with the same name is refused.
		BroadcastList twin = new BroadcastList();
		twin.setName("JTLIST1");
		twin.setDescription("twin");
		twin.setCalendarName("");
		twin.setDepartmentName("");
		try {
			dm.save(twin);
			fail("A duplicate broadcast list was saved.");
		} catch (ExistsAlreadyException expected) {
		}

		dm.delete("JTLIST1");
		// After delete the name is gone, and a second delete of it must raise NoDataException
		// instead of passing quietly.
		assertFalse(dm.isInDatabase("JTLIST1"));
		try {
			dm.delete("JTLIST1");
			fail("A deleted list was deleted again.");
		} catch (NoDataException expected) {
		}
	}

	public void testBroadcastListDeviceRemoval() throws Exception {
		BroadcastListDMJdbc dm = new BroadcastListDMJdbc(url, LIB, "COMMON.BroadcastListDM");

		BroadcastList list = new BroadcastList();
		list.setName("JTLIST2");
		list.setDescription("Two devices");
		list.setCalendarName("");
		list.setDepartmentName("");
		BroadcastListEntry first = new BroadcastListEntry(2, 5);
		first.setDeviceName("JTDEV1");
		BroadcastListEntry second = new BroadcastListEntry(3, 5);
		second.setDeviceName("JTDEV2");
		list.setEntriesSave(new BroadcastListEntry[] {first, second});
		dm.save(list);

		// Removing one device keeps the other, with its extended row.
		dm.delete_device("JTLIST2", "JTDEV1");
		BroadcastListEntry[] entries = dm.get("JTLIST2").getEntries();
		assertEquals(1, entries.length);
		assertEquals("JTDEV2", entries[0].getDeviceName());
		assertEquals(3, entries[0].getRepeatLimit());

		// Saving the list with no entries removes the stored ones.
		BroadcastList read = dm.get("JTLIST2");
		// The empty array is saved as the new entry set; afterwards neither the list read nor the
		// device lookup finds JTDEV2.
		read.setEntriesSave(new BroadcastListEntry[0]);
		dm.save(read);
		assertEquals(0, dm.get("JTLIST2").getEntries().length);
		assertEquals(0, dm.getBroadcastLists_ThatReferToDevice("JTDEV2").size());
	}

	public void testDevicesStoreReadSearchAndDelete() throws Exception {
		BroadcastListDMJdbc blDM = new BroadcastListDMJdbc(url, LIB, "COMMON.BroadcastListDM");
		// RecipientJDBC is given the broadcast list manager alongside its own connection settings.
		RecipientJDBC dm = new RecipientJDBC(url, LIB, "COMMON.RecipientDM", blDM);

		dm.save(newDevice("JTDEVA", "Pager A", "555-0101"));
		dm.save(newDevice("JTDEVB", "Pager B", "555-0102"));

		AlertDevice read = dm.get("JTDEVA");
		assertEquals("Pager A", read.getPagerDescription());
		assertEquals("555-0101", read.getPagerPhoneNumber());
		assertTrue(read.isPersistent());

		read.setPagerPhoneNumber("555-0199");
		// Saving a device that get returned updates it in place under the same name.
		dm.save(read);
		assertEquals("555-0199", dm.get("JTDEVA").getPagerPhoneNumber());

		Recipient r = dm.getRecipient("JTDEVB");
		// A device found through getRecipient reports type 1.
		assertEquals(1, r.getType());
		try {
			dm.getRecipient("JTNONE");
			fail("An unknown recipient was found.");
		} catch (NoDataException expected) {
		}

		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("NAME", "JTDEV", 6));
		// The name filter keeps both JTDEV rows, and sort field 10101 with direction 1 must put
		// JTDEVB before JTDEVA. Names are compared after trim, so padding on a returned name does
		// not fail the checks.
		DataSet ds = dm.getRecipientList(filter, new GenericSortField(10101, 1));
		assertEquals(2, ds.size());
		Object[] rows = ds.get(0, 2);
		assertEquals("JTDEVB", ((Recipient) rows[0]).getName().trim());
		assertEquals("JTDEVA", ((Recipient) rows[1]).getName().trim());
		ds.close();

		// After delete, both get and a repeat delete of the device raise NoDataException.
		dm.delete("JTDEVA");
		try {
			dm.get("JTDEVA");
			fail("A deleted device was found.");
		} catch (NoDataException expected) {
		}
		try {
			dm.delete("JTDEVA");
			fail("A deleted device was deleted again.");
		} catch (NoDataException expected) {
		}
	}

	/**
	 * Builds a new, unsaved device with fixed department, user, vendor, status and flag values;
	 * only name, description and phone number vary between calls.
	 */
	private static AlertDevice newDevice(String name, String desc, String phone) {
		AlertDevice d = new AlertDevice();
		d.setPagerName(name);
		d.setPagerDescription(desc);
		d.setPagerPhoneNumber(phone);
		d.setDepartmentName("IT");
		d.setUserAssignedToPager("JTUSER");
		d.setPagerserviceVendorName("JTVEND");
		d.setDeviceCurrentStatus("A");
		d.setAllowAttachments("0");
		d.setIncludeSubject("0");
		return d;
	}
}
