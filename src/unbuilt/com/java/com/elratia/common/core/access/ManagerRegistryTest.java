/*
 * Tests the static ManagerRegistry using three stub managers named "one", "two.main" and
 * "two.other". setUp registers the first two, so each test starts with those names present, and
 * the tests expect a fresh registration to replace an earlier manager of the same name. Each stub
 * sets a flag in managerRemoved, which lets the tests see which managers the registry dropped.
 * Lookups are checked by exact name and by name prefix with a uniqueness rule, alongside the
 * removal methods and the plugin setter.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.RelMod;

import java.util.Collection;

import junit.framework.TestCase;

/**
 * A JUnit3/TestNG type class to exercise the ManagerRegistry tests.
 */
public class ManagerRegistryTest
  extends
    TestCase
{
  IAbstractManager one;
  IAbstractManager two;
  IAbstractManager oneA;
  IAbstractManager three;
  ManagerRegistryPlugin plugin;

  protected void setUp()
                 throws Exception
  {
    super.setUp();
    one = new ManagerOne();
    two = new ManagerTwo();
    // A second ManagerOne with the same name "one", used to show that registering it displaces the
    // first.
    oneA = new ManagerOne();
    three = new ManagerThree();
    // Stub plugin whose lookup always returns null and whose reset does nothing; only
    // testSetPlugin uses it, to check that it is stored and handed back.
    plugin = new ManagerRegistryPlugin()
    {
      public IAbstractManager lookupManager(BasicIdentifier id,
                                            String prefix,
                                            ClassLoader classloader)
                                     throws ManagerNotFoundException
      {
        return null;
      }

      public void reset()
      {
      }
    };
    ManagerRegistry.registerManager(one);
    ManagerRegistry.registerManager(two);
  }

  protected void tearDown()
                  throws Exception
  {
    one = null;
    two = null;
    super.tearDown();
  }

  public void testGetManagerOrFailString()
  {
    IAbstractManager mgr = ManagerRegistry.getManagerOrFail("one"); //$NON-NLS-1$
    assertEquals(one, mgr);
    try
    {
      // "bogus" matches no registered name, so the OrFail lookup is expected to throw rather than
      // return null.
      mgr = ManagerRegistry.getManagerOrFail("bogus"); //$NON-NLS-1$
      fail("getManagerOrFail() should have thrown ManagerNotFoundException"); //$NON-NLS-1$
    }
    catch(ManagerNotFoundException expected)
    {
    }
  }

  public void testGetManagers()
  {
    Collection<IAbstractManager> mgrs = ManagerRegistry.getManagers();
    // Two because setUp registers "one" and "two.main"; managers removed or replaced by other
    // tests come back when setUp registers under the same names again.
    assertEquals(2, mgrs.size());
  }

  public void testRemoveManager()
  {
    ManagerRegistry.removeManager("one"); //$NON-NLS-1$
    Collection<IAbstractManager> mgrs = ManagerRegistry.getManagers();
    assertEquals(1, mgrs.size());
    // Removal is expected to call managerRemoved on the dropped manager only, so "two.main" keeps
    // its flag false.
    assertTrue(((ManagerOne)one).isRemoved());
    assertFalse(((ManagerTwo)two).isRemoved());
  }

  public void testReregisterManagerRemovesOldOne()
  {
    ManagerRegistry.registerManager(oneA);
    // Re-registering under an existing name is expected to notify the displaced manager and leave
    // the new one as the lookup result.
    assertTrue(((ManagerOne)one).isRemoved());
    assertFalse(((ManagerOne)oneA).isRemoved());
    IAbstractManager mgr = ManagerRegistry.getManagerOrFail("one"); //$NON-NLS-1$
    assertEquals(oneA, mgr);
  }

  public void testRegisterNullManagerFailsGracefully()
  {
    try
    {
      ManagerRegistry.registerManager(null);
      fail("registerManager should have thrown NullPointerException"); //$NON-NLS-1$
    }
    catch(NullPointerException expected)
    {
    }
  }

  public void testRemoveAllWithNullPrefix()
  {
    try
    {
      // A null prefix is expected to be rejected with NullPointerException instead of being
      // treated as a match for every name.
      ManagerRegistry.removeAll(null);
      fail("removeAll should have thrown NullPointerException"); //$NON-NLS-1$
    }
    catch(NullPointerException expected)
    {
    }
  }

  public void testRemoveAllWithPrefix()
  {
    // Every name starts with the empty string, so both "one" and "two.main" are expected to be
    // removed and notified.
    ManagerRegistry.removeAll(""); //$NON-NLS-1$
    assertTrue(((ManagerOne)one).isRemoved());
    assertTrue(((ManagerTwo)two).isRemoved());
  }

  public void testSetPlugin()
  {
    // Assumes no plugin is set on entry; setting null at the end restores that state for later
    // tests.
    assertNull(ManagerRegistry.getPlugin());
    ManagerRegistry.setPlugin(plugin);
    assertEquals(plugin, ManagerRegistry.getPlugin());
    ManagerRegistry.setPlugin(null);
    assertNull(ManagerRegistry.getPlugin());
  }

  public void testGetManagerStartsWithExactMatch()
  {
    IAbstractManager mgr = ManagerRegistry.getManagerStartsWith("one"); //$NON-NLS-1$
    assertEquals(one, mgr);
  }

  public void testGetManagerStartsWithFoundOne()
  {
    IAbstractManager mgr = ManagerRegistry.getManagerStartsWith("two"); //$NON-NLS-1$
    assertEquals(two, mgr);
    // "two" and "two." are both prefixes of "two.main", the only matching name until ManagerThree
    // is registered.
    mgr = ManagerRegistry.getManagerStartsWith("two."); //$NON-NLS-1$
    assertEquals(two, mgr);
  }

  @SuppressWarnings("nls")
  public void testGetManagerStartsWithFoundNone()
  {
    try
    {
      ManagerRegistry.getManagerStartsWith("bogus");
      fail("getManagerStartsWith() should have thrown ManagerNotFoundException");
    }
    catch(ManagerNotFoundException expected)
    {
    }
  }

  @SuppressWarnings("nls")
  public void testGetManagerStartsWithFoundMoreThanOne()
  {
    // Adds "two.other", so the prefix "two" now matches two names and the lookup is expected to
    // refuse to choose between them.
    ManagerRegistry.registerManager(three);

    try
    {
      ManagerRegistry.getManagerStartsWith("two");
      fail("getManagerStartsWith() should have thrown ManagerNotUniqueException");
    }
    catch(ManagerNotUniqueException expected)
    {
    }
    finally
    {
      // Removed in finally so the extra manager does not raise the count seen by testGetManagers,
      // even when the assertion above fails.
      ManagerRegistry.removeManager(three.getName());
    }
  }

  @SuppressWarnings("nls")
  class ManagerOne
    implements
      IAbstractManager
  {
    /**
     * Fixed name so the manager registered in setUp can be looked up as "one".
     */
    private String name = "one"; //$NON-NLS-1$
    private boolean isRemoved;
    private RelMod iFaceVersion = new RelMod(10, 20);
    private RelMod mgrVersion = new RelMod(10, 35);

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getInterfaceVersion()
     */
    public RelMod getInterfaceVersion()
    {
      return iFaceVersion;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getManagerVersion()
     */
    public RelMod getManagerVersion()
    {
      return mgrVersion;
    }

    public String getName()
    {
      return name;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#managerRemoved()
     */
    public void managerRemoved()
    {
      isRemoved = true;
    }

    public boolean isRemoved()
    {
      return isRemoved;
    }
  }

  @SuppressWarnings("nls")
  class ManagerTwo
    implements
      IAbstractManager
  {
    private String name = "two.main"; //$NON-NLS-1$
    private boolean isRemoved;
    private RelMod iFaceVersion = new RelMod(10, 20);
    private RelMod mgrVersion = new RelMod(10, 35);

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getInterfaceVersion()
     */
    public RelMod getInterfaceVersion()
    {
      return iFaceVersion;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getManagerVersion()
     */
    public RelMod getManagerVersion()
    {
      return mgrVersion;
    }

    public String getName()
    {
      return name;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#managerRemoved()
     */
    public void managerRemoved()
    {
      isRemoved = true;
    }

    public boolean isRemoved()
    {
      return isRemoved;
    }
  }

  @SuppressWarnings("nls")
  class ManagerThree
    implements
      IAbstractManager
  {
    /**
     * Shares the "two." prefix with ManagerTwo, which is what makes a "two" prefix lookup
     * ambiguous.
     */
    private String name = "two.other";
    private boolean isRemoved;

    private RelMod iFaceVersion = new RelMod(10, 20);
    private RelMod mgrVersion = new RelMod(10, 35);

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getInterfaceVersion()
     */
    @Override
    public RelMod getInterfaceVersion()
    {
      return iFaceVersion;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getManagerVersion()
     */
    @Override
    public RelMod getManagerVersion()
    {
      return mgrVersion;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#getName()
     */
    @Override
    public String getName()
    {
      return this.name;
    }

    /*
     * @see com.elratia.common.core.access.IAbstractManager#managerRemoved()
     */
    @Override
    public void managerRemoved()
    {
      this.isRemoved = true;
    }

    public boolean isRemoved()
    {
      return this.isRemoved;
    }

  }
}
