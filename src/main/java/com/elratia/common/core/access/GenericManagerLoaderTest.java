/*
 * Exercises GenericManagerLoader through MyGML, a subclass whose interface version is fixed at 5.5
 * and which records when its pre-registration hook runs. Each test gets a fresh loader from setUp
 * with library "libraryName" and suffix "suffix", and the mode tests replace it with loaders using
 * "_PM" or "_DR". Registering goes through registerManager, which fetches the loader's version
 * once, stamps it on the manager, runs the hook and then passes the manager to ManagerRegistry.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

/**
 * A JUnit3/TestNG type class to exercise the GenericManagerLoader tests.
 */
public class GenericManagerLoaderTest
  extends
    TestCase
{
  GenericManagerLoader gml;

  protected void setUp()
                 throws Exception
  {
    super.setUp();
    gml = new MyGML("libraryName", "suffix"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  protected void tearDown()
                  throws Exception
  {
    gml = null;
    super.tearDown();
  }

  public void testConstructorRequiresNonNullLibrary()
  {
    try
    {
      // A null library is expected to fail in the constructor with NullPointerException, before
      // any field is set.
      new MyGML(null, "suffix"); //$NON-NLS-1$
      fail("Constructor should require non-null library"); //$NON-NLS-1$
    }
    catch(NullPointerException expected)
    {
      // expected this - passed the test
    }
  }

  public void testConstructorRequiresNonBlankLibrary()
  {
    try
    {
      // An empty or all-space library is expected to raise IllegalArgumentException, because the
      // constructor checks for blank as well as null.
      new MyGML("", "suffix"); //$NON-NLS-1$ //$NON-NLS-2$
      fail("Constructor should require non-empty library"); //$NON-NLS-1$
    }
    catch(IllegalArgumentException expected)
    {
      // expected this - passed the test
    }

    try
    {
      new MyGML("  ", "suffix"); //$NON-NLS-1$ //$NON-NLS-2$
      fail("Constructor should require non-blank library"); //$NON-NLS-1$
    }
    catch(IllegalArgumentException expected)
    {
      // expected this - passed the test
    }
  }

  public void testGetInterfaceVersion()
  {
    AbstractManager manager = new ManagerOne();
    manager.setName("one"); //$NON-NLS-1$
    // The loader's version is still null here, so registerManager calls retrieveInterfaceVersion
    // and caches 5.5. ManagerOne's overridden getter still reports 10.20, which is why the check
    // is made on the loader and not on the manager.
    gml.registerManager(manager);

    RelMod relMod = gml.getInterfaceVersion();
    assertEquals(new RelMod(5, 5), relMod);
  }

  public void testSetAdditionalManagerAttributes()
  {
    assertFalse(((MyGML)gml).isAttrSet());
    AbstractManager manager = new ManagerOne();
    manager.setName("one"); //$NON-NLS-1$
    gml.registerManager(manager);
    assertTrue(((MyGML)gml).isAttrSet());
  }

  public void testGetLibrary()
  {
    assertEquals("libraryName", gml.getLibrary()); //$NON-NLS-1$
  }

  public void testGetSuffix()
  {
    // The suffix is stored as given; unlike AbstractManager.setName, the loader does not
    // upper-case it.
    assertEquals("suffix", gml.getSuffix()); //$NON-NLS-1$
  }

  public void testIsProductMasterMode()
  {
    // Mode checks are exact string matches on the suffix, so "_PM" counts as product-master only
    // and "_DR" as data-replication only.
    gml = new MyGML("libraryName", "_PM"); //$NON-NLS-1$ //$NON-NLS-2$
    assertTrue(gml.isProductMasterMode());
    gml = new MyGML("libraryName", "_DR"); //$NON-NLS-1$ //$NON-NLS-2$
    assertFalse(gml.isProductMasterMode());
  }

  public void testIsDataReplicationMode()
  {
    gml = new MyGML("libraryName", "_PM"); //$NON-NLS-1$ //$NON-NLS-2$
    assertFalse(gml.isDataReplicationMode());
    gml = new MyGML("libraryName", "_DR"); //$NON-NLS-1$ //$NON-NLS-2$
    assertTrue(gml.isDataReplicationMode());
  }

  @SuppressWarnings("nls")
  class MyGML
    extends
      GenericManagerLoader
  {

    private boolean attrSet;

    protected MyGML(String libraryName, String suffix)
    {
      super(libraryName, suffix);
    }

    /*
     * @see com.elratia.common.core.access.GenericManagerLoader#retrieveInterfaceVersion()
     */
    protected RelMod retrieveInterfaceVersion()
                                       throws ResourceUnavailableException
    {
      return new RelMod(5, 5);
    }

    /**
     * Left empty; no test loads managers through it.
     */
    public void loadAll()
                 throws ResourceUnavailableException
    {
    }

    /*
     * @see com.elratia.common.core.access.GenericManagerLoader#setAdditionalManagerAttributes(com.elratia.common.core.access.AbstractManager)
     */
    protected void setAdditionalManagerAttributes(AbstractManager manager)
    {
      super.setAdditionalManagerAttributes(manager);
      // Set after the base hook, so isAttrSet turns true only once registerManager has reached
      // this hook.
      attrSet = true;
    }

    public boolean isAttrSet()
    {
      return attrSet;
    }

  }

  @SuppressWarnings("nls")
  class ManagerOne
    extends
      AbstractManager
  {
    private boolean isRemoved;
    /**
     * These fixed versions come back from the overridden getters whatever value the loader passes
     * to setInterfaceVersion.
     */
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

}
