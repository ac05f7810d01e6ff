/*
 * Exercises UserIdentity with JUnit 3 tests. Each test starts from a fresh, empty instance built
 * in setUp(), so no test sees changes made by another. The tests check setters against getters,
 * the group, identity and attribute collections, and the shared NO_USER_SPECIFIED instance, whose
 * name and system must reject changes with IllegalStateException. Membership checks go through the
 * two contains() helpers, which scan the arrays returned by the getters, so the tests do not
 * depend on element order.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class UserIdentityTest extends TestCase {

	UserIdentity uid;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		uid = new UserIdentity();
	}

	@Override
	protected void tearDown() throws Exception {
		// Clearing the reference lets the instance be collected, because JUnit 3 keeps each
		// TestCase object alive for the whole run.
		uid = null;
		super.tearDown();
	}

	public void testSetName() {
		uid.setName("MyName");
		assertEquals("MyName", uid.getName());
		uid.setName("NewName");
		assertEquals("NewName", uid.getName());
	}

	public void testNameIsImmutableForNoUserSpecified() {
		try {
			UserIdentity.NO_USER_SPECIFIED.setName("NewName");
			fail("NO_USER_SPECIFIED allowed name change");
		} catch (IllegalStateException ise) {
			/* expected */
		}
	}

	public void testSetSystem() {
		uid.setSystem("System");
		assertEquals("System", uid.getSystem());
		uid.setSystem("NewSystem");
		assertEquals("NewSystem", uid.getSystem());
	}

	public void testSystemIsImmutableForNoUserSpecified() {
		try {
			UserIdentity.NO_USER_SPECIFIED.setSystem("NewSystem");
			fail("NO_USER_SPECIFIED allowed system change");
		} catch (IllegalStateException ise) {
			/* expected */
		}
	}

	public void testUserIdentityConstructorNameSystem() {
		UserIdentity myUid = new UserIdentity("MyName", "MySystem");
		assertEquals("MyName", myUid.getName());
		assertEquals("MySystem", myUid.getSystem());
	}

	public void testAddGroup() {
		uid.addGroup("MyGroup");
		String[] groups = uid.getGroups();
		assertTrue(contains(groups, "MyGroup"));
		uid.addGroup("MyOtherGroup");
		groups = uid.getGroups();
		assertTrue(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));
	}

	public void testAddIdentity() {
		uid.setSystem("MySystem");

		UserIdentity myUid1 = new UserIdentity("InnerID1", "InnerSystem1");
		uid.addIdentity(myUid1);
		UserIdentity myUid2 = new UserIdentity("InnerID2", "InnerSystem2");
		uid.addIdentity(myUid2);
		UserIdentity[] ids = uid.getIdentities();
		assertTrue(contains(ids, myUid1));
		assertTrue(contains(ids, myUid2));

		// This identity has the same system (InnerSystem2) as an existing child, so it replaces
		// that child. myUid2 must be gone afterwards while myUid1 stays.
		UserIdentity myUid2a = new UserIdentity("InnerID3", "InnerSystem2");
		uid.addIdentity(myUid2a);
		ids = uid.getIdentities();
		assertTrue(contains(ids, myUid1));
		assertFalse(contains(ids, myUid2));
		assertTrue(contains(ids, myUid2a));

		// A child whose system equals the parent's own system (MySystem, set at the top of this
		// test) must be refused with IllegalArgumentException.
		try {
			uid.addIdentity(new UserIdentity("OtherName", "MySystem"));
			fail("addIdentity(UserIdentity) allowed child with same system name as parent");
		} catch (IllegalArgumentException iae) {
			/* expected */
		}
	}

	public void testGetIdentity() {
		// A null system name must throw NullPointerException rather than return null.
		try {
			uid.getIdentity(null);
			fail("getIdentity(String) accepted null value");
		} catch (NullPointerException npe) {
			/* expected */
		}

		uid.setSystem("MySystem");
		// Asking for the parent's own system returns the parent itself. The check uses reference
		// identity, not equals().
		UserIdentity uid2 = uid.getIdentity("MySystem");
		assertTrue(uid2 == uid);

		UserIdentity uid3 = new UserIdentity("OtherID", "OtherSystem");
		uid.addIdentity(uid3);
		uid2 = uid.getIdentity("OtherSystem");
		assertEquals(uid3, uid2);

		// An unknown system yields null rather than an exception.
		uid2 = uid.getIdentity("BogusSystem");
		assertNull(uid2);
	}

	public void testRemoveGroup() {
		uid.addGroup("MyGroup");
		uid.addGroup("MyOtherGroup");
		String[] groups = uid.getGroups();

		assertTrue(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));

		uid.removeGroup("MyGroup");
		groups = uid.getGroups();

		assertFalse(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));
	}

	public void testRemoveIdentity() {
		// The parent's system is left unset here; identities are removed by
		// their system name.

		UserIdentity myUid1 = new UserIdentity("InnerID1", "InnerSystem1");
		uid.addIdentity(myUid1);
		UserIdentity myUid2 = new UserIdentity("InnerID2", "InnerSystem2");
		uid.addIdentity(myUid2);
		UserIdentity[] ids = uid.getIdentities();
		assertTrue(contains(ids, myUid1));
		assertTrue(contains(ids, myUid2));

		// Removal is keyed by system name, so only the child in InnerSystem1 goes and the
		// InnerSystem2 child remains.
		uid.removeIdentity("InnerSystem1");
		ids = uid.getIdentities();
		assertFalse(contains(ids, myUid1));
		assertTrue(contains(ids, myUid2));
	}

	public void testRemoveAttribute() {
		uid.setAttribute("MyAttrib1", new Integer(1024));
		String[] names = (String[]) uid.getAttributeNames();

		assertTrue(contains(names, "MyAttrib1"));
		assertEquals(new Integer(1024), uid.getAttribute("MyAttrib1"));

		uid.removeAttribute("MyAttrib1");
		names = (String[]) uid.getAttributeNames();
		assertFalse(contains(names, "MyAttrib1"));
	}

	public void testSetAttribute() {
		uid.setAttribute("MyAttrib1", new Integer(1024));

		Object obj = uid.getAttribute("MyAttrib1");
		Integer anInt = new Integer(1024);
		assertTrue(obj.getClass().equals(anInt.getClass()));
		Integer theInt = (Integer) obj;
		assertEquals(anInt, theInt);

		// Setting an attribute to null drops its name from getAttributeNames(), which has the same
		// visible effect as removeAttribute().
		uid.setAttribute("MyAttrib1", null);
		String[] names = (String[]) uid.getAttributeNames();
		assertFalse(contains(names, "MyAttrib1"));
	}

	public void testSetLastLogin() {
		// A new instance reports a last login of 0. setLastLogin is called here with an int
		// literal, which widens to long.
		assertEquals(0L, uid.getLastLogin());
		uid.setLastLogin(12345);
		assertEquals(12345L, uid.getLastLogin());
	}

	public void testSetWhenSaved() {
		uid.setWhenSaved(23456L);
		assertEquals(23456L, uid.getWhenSaved());
	}

	public void testSetCurrentLogin() {
		uid.setCurrentLogin(1234567L);
		assertEquals(1234567L, uid.getCurrentLogin());
	}

	public void testSetFlags() {
		uid.setFlags(234);
		assertEquals(234, uid.getFlags());
	}

	public void testSetEncryptedPassword() {
		uid.setEncryptedPassword("encPassword");
		assertEquals("encPassword", uid.getEncryptedPassword());

		// A null password reads back as the empty string, not as null.
		uid.setEncryptedPassword(null);
		assertEquals("", uid.getEncryptedPassword());
	}

	public void testSetParentIdentity() {
		UserIdentity uid2 = new UserIdentity("MyParent", "ParentSystem");
		uid.setParentIdentity(uid2);

		UserIdentity parent = uid.getParentIdentity();
		assertEquals(uid2, parent);
	}

	public void testSetParentOID() {
		// With no parent, getParentOID() reports -1. Once a parent with OID 1234 is set, it
		// reports 1234, and the direct setter below does not override that value.
		assertEquals(-1, uid.getParentOID());
		UserIdentity uid2 = new UserIdentity("MyParent", "ParentSystem");
		uid2.setOID(1234);
		uid.setParentIdentity(uid2);

		assertEquals(1234, uid.getParentOID());
		uid.setParentOID(12345);
		// This is a no-op.
		assertEquals(1234, uid.getParentOID());
	}

	public void testSetPasswordState() {
		uid.setPasswordState(0);
		assertEquals(0, uid.getPasswordState());
		uid.setPasswordState(1);
		assertEquals(1, uid.getPasswordState());
		uid.setPasswordState(-1);
		assertEquals(-1, uid.getPasswordState());
	}

	public void testSetPasswordStateRejectsInvalidValue() {
		try {
			// The accepted values shown are 0, 1 and -1. This value lies outside them and must be
			// rejected with IllegalArgumentException.
			uid.setPasswordState(-2983892); /* magic number */
			fail("setPasswordState(int) accepted an invalid value");
		} catch (IllegalArgumentException iae) {
			/* expected */
		}
	}

	public void testEqualsObject() {
		// Null test...
		assertFalse(uid.equals(null));

		// Random different object test...
		assertFalse(uid.equals(new Object()));

		// Different password test...
		uid.setName("MyUser");
		uid.setSystem("MySystem");
		uid.setEncryptedPassword("12345");
		// Equality depends on the encrypted password as well as name and system. This pair differs
		// only in password (12345 vs 12346), so it is unequal until the passwords match.
		UserIdentity uidx = new UserIdentity("MyUser", "MySystem");
		uidx.setEncryptedPassword("12346");
		assertFalse(uid.equals(uidx));

		// Same name/system/password test...
		uidx.setEncryptedPassword("12345");
		assertTrue(uid.equals(uidx));
	}

	public void testProxyNotEqualsNonProxyObject() {
		// Random non-null object test...
		UserIdentityProxy prox = new UserIdentityProxy();
		// A default-constructed UserIdentityProxy must also return false when compared with a
		// plain Object.
		assertFalse(prox.equals(new Object()));
	}

	/**
	 * Linear scan using equals(), called on each array element, so every element must be non-null.
	 * An empty array returns false.
	 */
	private boolean contains(final String[] array, final String string) {
		for (String s : array) {
			if (s.equals(string)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan for identities using UserIdentity.equals(), so a match means equal content rather
	 * than the same reference.
	 */
	private boolean contains(final UserIdentity[] array, final UserIdentity aUid) {
		for (UserIdentity id : array) {
			if (id.equals(aUid)) {
				return true;
			}
		}

		return false;
	}
}
