/*
 * Tests that HSJvmProperties.isRuntimeModeDevelopment is false when elratia.runtime.mode is
 * absent, empty, blank, other text or dev padded with spaces, and true for dev in any letter case.
 * The test changes this JVM-wide property and leaves it set to DEv.
 */
package com.elratia.common.core.util;

import junit.framework.TestCase;

/**
 * JUnit test for JVM property accessors.
 * 
 */
public class TestHSJvmProperties extends TestCase
{
   /**
    * Default constructor.
    */
   public TestHSJvmProperties()
   {
      super();
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#setUp()
    */
   @Override
   protected void setUp() throws Exception
   {
      super.setUp();
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#tearDown()
    */
   @Override
   protected void tearDown() throws Exception
   {
      super.tearDown();
   }

   public void testIsRuntimeModeDevelopment()
   {
      // Removing the property covers the absent case before any value is set.
      System.getProperties().remove("elratia.runtime.mode");
      assertEquals("return value", false, HSJvmProperties.isRuntimeModeDevelopment());
      
      System.setProperty("elratia.runtime.mode", "");
      assertEquals("return value", false, HSJvmProperties.isRuntimeModeDevelopment());
      
      System.setProperty("elratia.runtime.mode", "            ");
      assertEquals("return value", false, HSJvmProperties.isRuntimeModeDevelopment());
      
      System.setProperty("elratia.runtime.mode", "     sfdgs       ");
      assertEquals("return value", false, HSJvmProperties.isRuntimeModeDevelopment());
      
      // The surrounding spaces are not trimmed away, so padded dev still counts as not
      // development.
      System.setProperty("elratia.runtime.mode", "     dev       ");
      assertEquals("return value", false, HSJvmProperties.isRuntimeModeDevelopment());
      
      System.setProperty("elratia.runtime.mode", "dev");
      assertEquals("return value", true, HSJvmProperties.isRuntimeModeDevelopment());
      
      // Upper and mixed case both match, so the comparison ignores case.
      System.setProperty("elratia.runtime.mode", "DEV");
      assertEquals("return value", true, HSJvmProperties.isRuntimeModeDevelopment());
      
      System.setProperty("elratia.runtime.mode", "DEv");
      assertEquals("return value", true, HSJvmProperties.isRuntimeModeDevelopment());
   }
   
}
