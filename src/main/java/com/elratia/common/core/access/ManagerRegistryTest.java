package com.elratia.common.core.access;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

/**
 * ManagerRegistry is static, so every test starts from whatever the previous test left registered;
 * setUp re-registers "one" and "two" to reset the counts the tests assert on.
 */
public class ManagerRegistryTest extends TestCase {

	IAbstractManager one; 
	IAbstractManager two; 
	IAbstractManager oneA; 
	IAbstractManager three; 
	ManagerRegistryPlugin plugin;

	protected void setUp() throws Exception {
		super.setUp();
		one = new ManagerOne();
		two = new ManagerTwo();
		// A second ManagerOne with the same name "one", used to check that registering under an
		// existing name replaces the earlier manager.
		oneA = new ManagerOne(); // Duplicate
		three = new ManagerThree();
		
		// A do-nothing plugin used only to check that setPlugin and getPlugin round-trip; it is
		// never asked to find a manager.
		plugin = new ManagerRegistryPlugin() {
			
			@Override
			public void reset() { }
			
			@Override
			public IAbstractManager lookupManager(BasicIdentifier credential,
					String managerName, ClassLoader classLoader)
					throws ManagerNotFoundException {
				return null;
			}
		};
		
		// Registering under a name already present replaces the earlier entry, which keeps the
		// registry at two managers across repeated setUp calls.
		ManagerRegistry.registerManager(one);
		ManagerRegistry.registerManager(two);
	}

	protected void tearDown() throws Exception {
		one = null;
		two = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.access.ManagerRegistry.getManagerOrFail(String)'
	 */
	public void testGetManagerOrFailString() {
		
		// grab something that exists
		IAbstractManager manager = ManagerRegistry.getManagerOrFail("one");
		assertEquals(one, manager);
		
		try {
			ManagerRegistry.getManagerOrFail("bogus");
			fail("getManagerOrFail() should have thrown ManagerNotFoundException");
		} catch (ManagerNotFoundException mnfe) {
		}
		
	}

	/*
	 * Test method for 'com.elratia.common.core.access.ManagerRegistry.getManagers()'
	 */
	public void testGetManagers() {
		// Expects exactly two because setUp registers two managers and re-registration replaces
		// rather than adds.
		assertEquals(2, ManagerRegistry.getManagers().size());
	}

	/*
	 * Test method for 'com.elratia.common.core.access.ManagerRegistry.removeManager(String)'
	 */
	public void testRemoveManager() {
		ManagerRegistry.removeManager("one");
		assertEquals(1, ManagerRegistry.getManagers().size());
		// removeManager must call managerRemoved on the manager it drops and leave the others
		// alone.
		assertTrue(((ManagerOne)one).isRemoved());
		assertFalse(((ManagerTwo)two).isRemoved());
	}

	/*
	 * Test method for 'com.elratia.common.core.access.ManagerRegistry.registerManager(IAbstractManager)'
	 */
	public void testReregisterManagerRemovesOldOne() {
		ManagerRegistry.registerManager(oneA);
		// The replaced manager receives managerRemoved, while its replacement stays live.
		assertTrue(((ManagerOne)one).isRemoved());
		assertFalse(((ManagerOne)oneA).isRemoved());
		
		IAbstractManager manager = ManagerRegistry.getManagerOrFail("one");
		assertEquals(oneA, manager);
	}

	/**
	 * Attempt to register a null manager.  Should throw a NullPointerException
	 */
	public void testRegisterNullManagerFailsGracefully() {
		try {
			ManagerRegistry.registerManager(null);
			fail("registerManager should have thrown NullPointerException");
		} catch (NullPointerException npe) {
			// this is good
		}
	}

	/**
	 * Attempt to remove managers with a null prefix.  Should throw a NullPointerException
	 */
	public void testRemoveAllWithNullPrefix() {
		try {
			ManagerRegistry.removeAll(null);
			fail("removeAll should have thrown NullPointerException");
		} catch (NullPointerException npe) {
			// this is good
		} 
	}

	/**
	 * Attempt to remove managers with a blank prefix.
	 */
	public void testRemoveAllWithPrefix() {
		// An empty prefix matches every name, so every registered manager is removed and notified.
		ManagerRegistry.removeAll("");
		assertTrue(((ManagerOne)one).isRemoved());
		assertTrue(((ManagerTwo)two).isRemoved());
	}

	public void testSetPlugin() {
		// Passes only if no earlier test has left a plugin set, since the registry is static.
		assertNull(ManagerRegistry.getPlugin());
		
		ManagerRegistry.setPlugin(plugin);
		assertEquals(plugin, ManagerRegistry.getPlugin());
		
		ManagerRegistry.setPlugin(null);
		assertNull(ManagerRegistry.getPlugin());
	}

	/**
	 * Tests the matching system.  One manager should have an exact name match.
	 */
	public void testGetManagerStartsWithExactMatch() {
		// "one" is both a full name and a prefix of itself, so an exact match must still resolve
		// to a single manager.
		IAbstractManager manager = ManagerRegistry.getManagerStartsWith("one");
		assertEquals(one, manager);
	}

	/**
	 * Find one manager that matches.
	 */
	public void testGetManagerStartsWithFoundOne() {
		IAbstractManager manager = ManagerRegistry.getManagerStartsWith("two");
		assertEquals(two, manager);

		// A prefix with a trailing dot still matches "two.main" when that is the only manager
		// starting with it.
		manager = ManagerRegistry.getManagerStartsWith("two.");
		assertEquals(two, manager);

	}

	/**
	 * Deliberately ask for a bogus manager name.  Pass.
	 */
	public void testGetManagerStartsWithFoundNone() {

		// grab a manager that definitely doesn't exist.
		try {
			ManagerRegistry.getManagerStartsWith("bogus");
			fail("getManagerStartsWith() should have thrown ManagerNotFoundException");
		} catch (ManagerNotFoundException mnfe) {
			// this is what we should have thrown
		}
	}

	/**
	 * More than one (but not all) of the managers match.  
	 */
	public void testGetManagerStartsWithFoundMoreThanOne() {

		// register an extra one
		ManagerRegistry.registerManager(three);
		
		// this should throw  ManagerNotUniqueException
		try {
			// A prefix that matches more than one manager must throw ManagerNotUniqueException
			// rather than pick one.
			ManagerRegistry.getManagerStartsWith("two");
			fail("getManagerStartsWith() should have thrown ManagerNotUniqueException");
		} catch (ManagerNotUniqueException mnue) {
			// this is what we should have thrown
		} finally {
			ManagerRegistry.removeManager(three.getName());
		}
	}

	/**
	 * Test manager named "one".
	 */
	class ManagerOne implements IAbstractManager {
		private String name = "one";
		private boolean isRemoved;
		private RelMod iFaceVersion = new RelMod(10, 20);
		private RelMod mgrVersion = new RelMod(10, 35);
		
		public RelMod getInterfaceVersion() {
			return iFaceVersion;
		}
		public RelMod getManagerVersion() {
			return mgrVersion;
		}
		public String getName() {
			return name;
		}
		public void managerRemoved() {
			isRemoved = true;
		}
		public boolean isRemoved() {
			return isRemoved;
		}
	}
	
	/**
	 * Test manager named "two.main".
	 */
	class ManagerTwo implements IAbstractManager {
		private String name = "two.main";
		private boolean isRemoved;
		private RelMod iFaceVersion = new RelMod(10, 20);
		private RelMod mgrVersion = new RelMod(10, 35);
		
		public RelMod getInterfaceVersion() {
			return iFaceVersion;
		}
		public RelMod getManagerVersion() {
			return mgrVersion;
		}
		public String getName() {
			return name;
		}
		public void managerRemoved() {
			isRemoved = true;
		}
		public boolean isRemoved() {
			return isRemoved;
		}
	}
	
	/**
	 * Test manager named "two.other", sharing the "two" prefix with ManagerTwo.
	 */
	class ManagerThree implements IAbstractManager {
		private String name = "two.other";
		private boolean isRemoved;
		private RelMod iFaceVersion = new RelMod(10, 20);
		private RelMod mgrVersion = new RelMod(10, 35);
		
		public RelMod getInterfaceVersion() {
			return iFaceVersion;
		}
		public RelMod getManagerVersion() {
			return mgrVersion;
		}
		public String getName() {
			return name;
		}
		public void managerRemoved() {
			isRemoved = true;
		}
		public boolean isRemoved() {
			return isRemoved;
		}
	}
	
}
