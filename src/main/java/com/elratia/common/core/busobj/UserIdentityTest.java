/*
 * Checks UserIdentity's validated setters, its group and child-identity collections, free-form
 * attributes, login and state values, and equality. Groups, child identities, named attributes and
 * the internal login, flag, state and parent values all share one attributes map, so several tests
 * confirm that one kind of entry never leaks into another's view. Setters go through an
 * immutability check that the shared NO_USER_SPECIFIED instance must fail.
 */
package com.elratia.common.core.busobj;

import java.io.Serializable;

import junit.framework.TestCase;

public class UserIdentityTest extends TestCase {
	UserIdentity uid;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The no-argument constructor leaves system null, which later lets addIdentity skip its
		// same-system check.
		uid = new UserIdentity();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		uid = null;
		super.tearDown();
	}
	
	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setName(String)'
	 */
	public void testSetName() {
		uid.setName("MyName");
		assertEquals("MyName", uid.getName());
		uid.setName("NewName");
		assertEquals("NewName", uid.getName());
	}

	/**
	 * NO_USER_SPECIFIED is a shared static instance, so this passes only if checkIfImmutable
	 * throws before the name is changed; otherwise later tests would see the altered name.
	 */
	public void testNameIsImmutableForNoUserSpecified() {
		try {
			UserIdentity.NO_USER_SPECIFIED.setName("NewName");
			fail("NO_USER_SPECIFIED allowed name change");
		}
		catch (IllegalStateException e) {
			// expected exception
		}
	}
	
	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setSystem(String)'
	 */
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
		}
		catch (IllegalStateException e) {
			// expected exception
		}
	}
	
	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.UserIdentity(String, String)'
	 */
	public void testUserIdentityConstructorNameSystem() {
		// The two-argument constructor calls setName and setSystem, which dispatch to
		// UserIdentity's overrides; those pass because immutable is still false while the object
		// is being built.
		UserIdentity uid = new UserIdentity("MyName", "MySystem");
		assertEquals("MyName", uid.getName());
		assertEquals("MySystem", uid.getSystem());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.addGroup(String)'
	 */
	public void testAddGroup() {
		// Each group is stored under a Key of the group type, and getGroups filters the map by
		// that type; HashMap order is undefined, so membership is checked rather than position.
		uid.addGroup("MyGroup");
		assertTrue(contains(uid.getGroups(), "MyGroup"));
		uid.addGroup("MyOtherGroup");
		String[] groups = uid.getGroups();
		assertTrue(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.addIdentity(UserIdentity)'
	 */
	public void testAddIdentity() {
		uid.setSystem("MySystem");
		UserIdentity ui1 = new UserIdentity("InnerID1", "InnerSystem1");
		uid.addIdentity(ui1);
		UserIdentity ui2 = new UserIdentity("InnerID2", "InnerSystem2");
		uid.addIdentity(ui2);
		UserIdentity[] identities = uid.getIdentities();
		assertTrue(contains(identities, ui1));
		assertTrue(contains(identities, ui2));
		
		// Add a new server with the same name as ui2
		UserIdentity ui3 = new UserIdentity("InnerID3", "InnerSystem2");
		uid.addIdentity(ui3);

		UserIdentity[] identities2 = uid.getIdentities();
		assertTrue(contains(identities2, ui1));
		assertFalse(contains(identities2, ui2));
		assertTrue(contains(identities2, ui3));
		
		// The case-insensitive check against the parent's own system throws
		// IllegalArgumentException before anything is stored.
		try {
			// Add a new server with the same name as the parent
			uid.addIdentity(new UserIdentity("OtherName", "MySystem"));
			fail("addIdentity(UserIdentity) allowed child with same system name as parent");
		}
		catch (IllegalArgumentException e) {
			// Expected exception
		}
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.getIdentity(String)'
	 */
	public void testGetIdentity() {
		// getIdentity throws its own NullPointerException for a null server name, before any
		// lookup.
		try {
			uid.getIdentity(null);
			fail("getIdentity(String) accepted null value");
		}
		catch (NullPointerException e) {
			// expected exception
		}
		
		uid.setSystem("MySystem");
		// A match on the instance's own system returns the instance itself, so identity is checked
		// with == rather than equals.
		assertTrue(uid.getIdentity("MySystem") == uid);
		
		UserIdentity ui = new UserIdentity("OtherID", "OtherSystem");
		uid.addIdentity(ui);
		// A child is found by searching each child recursively, depth first; an unknown name only
		// gives null after every branch has been searched.
		assertEquals(ui, uid.getIdentity("OtherSystem"));
		assertNull(uid.getIdentity("BogusSystem"));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.removeGroup(String)'
	 */
	public void testRemoveGroup() {
		uid.addGroup("MyGroup");
		uid.addGroup("MyOtherGroup");
		String[] groups = uid.getGroups();
		assertTrue(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));
		// removeGroup rebuilds the same Key and stores a null value through internalSetAttribute,
		// which removes the entry.
		uid.removeGroup("MyGroup");
		groups = uid.getGroups();
		assertFalse(contains(groups, "MyGroup"));
		assertTrue(contains(groups, "MyOtherGroup"));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.removeIdentity(String)'
	 */
	public void testRemoveIdentity() {
		UserIdentity ui1 = new UserIdentity("InnerID1", "InnerSystem1");
		// uid has no system here, so the parent comparison is skipped, and getIdentity compares
		// the name with null, which never matches.
		uid.addIdentity(ui1);
		UserIdentity ui2 = new UserIdentity("InnerID2", "InnerSystem2");
		uid.addIdentity(ui2);
		UserIdentity[] identities = uid.getIdentities();
		assertTrue(contains(identities, ui1));
		assertTrue(contains(identities, ui2));
		
		uid.removeIdentity("InnerSystem1");
		identities = uid.getIdentities();
		assertFalse(contains(identities, ui1));
		assertTrue(contains(identities, ui2));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.removeAttribute(Serializable)'
	 */
	public void testRemoveAttribute() {
		uid.setAttribute("MyAttrib1", new Integer(1024));
		// getAttributeNames collects only String keys into a String array, which makes the cast
		// valid and leaves out the Key entries and the internal number-keyed values.
		assertTrue(contains((String[])uid.getAttributeNames(), "MyAttrib1"));
		assertEquals(Integer.valueOf(1024), uid.getAttribute("MyAttrib1"));
		uid.removeAttribute("MyAttrib1");
		assertFalse(contains((String[])uid.getAttributeNames(), "MyAttrib1"));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setAttribute(Serializable, Serializable)'
	 */
	public void testSetAttribute() {
		uid.setAttribute("MyAttrib1", new Integer(1024));
		Serializable ser = uid.getAttribute("MyAttrib1");
		Integer i = new Integer(1024);
		assertTrue(ser.getClass().equals(i.getClass()));
		assertEquals(i, (Integer)ser);
		// A null value is sent to removeAttribute, so the name disappears instead of being stored
		// with null.
		uid.setAttribute("MyAttrib1", null);
		assertFalse(contains((String[])uid.getAttributeNames(), "MyAttrib1"));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setLastLogin(long)'
	 */
	public void testSetLastLogin() {
		// getLongAttribute returns 0 when no value has been stored; each setter stores a Long.
		assertEquals(0, uid.getLastLogin());
		uid.setLastLogin(12345);
		assertEquals(12345, uid.getLastLogin());
	}
	
	public void testSetWhenSaved() {
		uid.setWhenSaved(23456);
		assertEquals(23456, uid.getWhenSaved());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setCurrentLogin(long)'
	 */
	public void testSetCurrentLogin() {
		uid.setCurrentLogin(1234567);
		assertEquals(1234567, uid.getCurrentLogin());
	}

	public void testSetFlags() {
		// Flags are stored as a Long and cast back to int on read.
		uid.setFlags(234);
		assertEquals(234, uid.getFlags());
	}
	
	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setEncryptedPassword(String)'
	 */
	public void testSetEncryptedPassword() {
		uid.setEncryptedPassword("encPassword");
		assertEquals("encPassword", uid.getEncryptedPassword());
		// Null is replaced with an empty string before the length check, and the password state is
		// reset to UNKNOWN.
		uid.setEncryptedPassword(null);
		assertEquals("", uid.getEncryptedPassword());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setParentIdentity(UserIdentity)'
	 */
	public void testSetParentIdentity() {
		UserIdentity mp = new UserIdentity("MyParent", "ParentSystem");
		uid.setParentIdentity(mp);
		assertEquals(mp, uid.getParentIdentity());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.setParentOID(int)'
	 */
	public void testSetParentOID() {
		// With no parent, getParentOID returns -1; otherwise it reads the parent's own OID.
		assertEquals(-1, uid.getParentOID());
		UserIdentity mp = new UserIdentity("MyParent", "ParentSystem");
		mp.setOID(1234);
		uid.setParentIdentity(mp);
		assertEquals(1234, uid.getParentOID());
		// setParentOID only runs the immutability check, so the value still comes from the parent,
		// 1234.
		uid.setParentOID(12345);
		assertEquals(1234, uid.getParentOID());
	}

	public void testSetPasswordState() {
		uid.setPasswordState(UserIdentity.UNKNOWN);
		assertEquals(UserIdentity.UNKNOWN, uid.getPasswordState());
		uid.setPasswordState(UserIdentity.PASSWORD_VALID);
		assertEquals(UserIdentity.PASSWORD_VALID, uid.getPasswordState());
		uid.setPasswordState(UserIdentity.PASSWORD_INVALID);
		assertEquals(UserIdentity.PASSWORD_INVALID, uid.getPasswordState());
	}

	public void testSetPasswordStateRejectsInvalidValue() {
		try {
			// Only UNKNOWN (0), PASSWORD_VALID (1) and PASSWORD_INVALID (-1) pass the switch; any
			// other value throws.
			uid.setPasswordState(-2983892);
			fail("setPasswordState(int) accepted an invalid value");
		}
		catch (IllegalArgumentException e) {
			// Expected exception
		}
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentity.equals(Object)'
	 */
	public void testEqualsObject() {
		assertFalse(uid.equals(null));
		assertFalse(uid.equals(new Object()));
		
		uid.setName("MyUser");
		uid.setSystem("MySystem");
		uid.setEncryptedPassword("12345");
		
		UserIdentity ui1 = new UserIdentity("MyUser", "MySystem");
		ui1.setEncryptedPassword("12346");
		
		// Same class, name and system, but the encrypted passwords differ, "12345" against
		// "12346", so equals returns false until they match.
		assertFalse(uid.equals(ui1));
		ui1.setEncryptedPassword("12345");
		assertTrue(uid.equals(ui1));
	}

	public void testProxyNotEqualsNonProxyObject() {
		UserIdentityProxy uip = new UserIdentityProxy();
		// A different runtime class returns false before any cast or field comparison.
		assertFalse(uip.equals(new Object()));
	}

	/**
	 * A linear scan using equals, so the result does not depend on map order or object identity.
	 */
	private boolean contains(String[] haystack, String needle) {
		for(String hay : haystack) {
			if (hay.equals(needle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For UserIdentity, equals also compares system and encrypted password, so a match here means
	 * more than the same name.
	 */
	private boolean contains(UserIdentity[] haystack, UserIdentity needle) {
		for(UserIdentity hay : haystack) {
			if (hay.equals(needle)) {
				return true;
			}
		}
		return false;
	}
}
