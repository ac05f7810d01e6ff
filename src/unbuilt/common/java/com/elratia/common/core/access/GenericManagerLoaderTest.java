/*
 * Checks GenericManagerLoader through a small concrete subclass. The tests cover library
 * validation, suffix storage and mode detection, and how registerManager obtains the interface
 * version and calls the attribute hook.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

public class GenericManagerLoaderTest extends TestCase
{
   GenericManagerLoader gml;
   
   @Override
   protected void setUp() throws Exception
   {
      super.setUp();
      // Most tests use the suffix "suffix", which is neither "_PM" nor "_DR".
      gml = new MyGML("libraryName", "suffix");
   }

   @Override
   protected void tearDown() throws Exception
   {
      gml = null;
      super.tearDown();
   }

   public void testConstructorRequiresNonNullLibrary()
   {
      try
      {
         // A null library name is expected to raise NullPointerException from the constructor's
         // validation.
         new MyGML(null, "suffix");
         fail("Constructor should require non-null library");
      }
      catch (NullPointerException e)
      {
         // This exception is expected.
      }
   }

   public void testConstructorRequiresNonBlankLibrary()
   {
      try
      {
         // An empty name and a whitespace-only name are both expected to raise
         // IllegalArgumentException.
         new MyGML("", "suffix");
         fail("Constructor should require non-empty library");
      }
      catch (IllegalArgumentException e)
      {
         // This exception is expected.
      }
      
      try
      {
         new MyGML("  ", "suffix");
         fail("Constructor should require non-blank library");
      }
      catch (IllegalArgumentException e)
      {
         // This exception is expected.
      }
   }
   
   public void testGetInterfaceVersion()
   {
      AbstractManager manager = new ManagerOne();
      manager.setName("one");

      gml.registerManager(manager);
      
      RelMod interfaceVersion = gml.getInterfaceVersion();
      // The loader's version comes from MyGML.retrieveInterfaceVersion as 5.5, not from the
      // manager's own 10.20.
      assertEquals(new RelMod(5, 5), interfaceVersion);
   }
   
   public void testSetAdditionalManagerAttributes()
   {
      // The flag stays false until the first registration runs the hook.
      assertFalse(((MyGML)gml).isAttrSet());
      
      AbstractManager manager = new ManagerOne();
      manager.setName("one");

      gml.registerManager(manager);
      
      assertTrue(((MyGML)gml).isAttrSet());
   }

   public void testGetLibrary()
   {
      assertEquals("libraryName", gml.getLibrary());
   }

   public void testGetSuffix()
   {
      assertEquals("suffix", gml.getSuffix());
   }

   public void testIsProductMasterMode()
   {
      // Each mode test builds a loader for both suffixes, so each flag is shown to be true for one
      // and false for the other.
      gml = new MyGML("libraryName", "_PM");
      
      assertTrue(gml.isProductMasterMode());

      gml = new MyGML("libraryName", "_DR");
      assertFalse(gml.isProductMasterMode());
   }

   public void testIsDataReplicationMode()
   {
      gml = new MyGML("libraryName", "_PM");
      
      assertFalse(gml.isDataReplicationMode());
      
      gml = new MyGML("libraryName", "_DR");
      assertTrue(gml.isDataReplicationMode());
   }

   /**
    * A minimal concrete loader that returns a fixed version and records whether
    * setAdditionalManagerAttributes was called.
    */
   class MyGML extends GenericManagerLoader
   {
      private boolean attrSet;

      protected MyGML(String libraryName, String suffix)
      {
         super(libraryName, suffix);
      }

      @Override
      protected RelMod retrieveInterfaceVersion() throws ResourceUnavailableException
      {
         // The fixed 5.5 gives testGetInterfaceVersion a known value to compare against.
         return new RelMod(5, 5);
      }

      @Override
      public void loadAll() throws ResourceUnavailableException
      {
      }
      
      @Override
      protected void setAdditionalManagerAttributes(AbstractManager manager)
      {
         super.setAdditionalManagerAttributes(manager);
         
         // The base hook is called first, then the flag is set for
         // testSetAdditionalManagerAttributes to observe.
         attrSet = true;
      }

      public boolean isAttrSet()
      {
         return attrSet;
      }
      
   }

   /**
    * A test manager whose fixed versions differ from the loader's and which records removal.
    */
   class ManagerOne extends AbstractManager
   {
      private boolean isRemoved;
      /**
       * These values differ from the loader's 5.5, so a test can tell which source a version came
       * from.
       */
      private RelMod iFaceVersion = new RelMod(10, 20);
      private RelMod mgrVersion = new RelMod(10, 35);

      @Override
      public RelMod getInterfaceVersion()
      {
         return iFaceVersion;
      }

      @Override
      public RelMod getManagerVersion()
      {
         return mgrVersion;
      }

      @Override
      public void managerRemoved()
      {
         // The flag is set when ManagerRegistry replaces or removes this manager.
         isRemoved = true;
      }

      public boolean isRemoved()
      {
         return isRemoved;
      }
   }
}
