/*
 * Checks that a ResourceBundleHandler obtained for this class returns non-empty strings for plain,
 * formatted and standard message lookups. Run from main, the suite runs twice: once in the default
 * locale and once after the thread session's locale is set to fr_FR.
 */
package com.elratia.common.core.util;

import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit test for ResourceBundleHandler
 *  
 */
public class TestResourceBundleHandler extends TestCase
{
   private static boolean VERBOSE = false;

   /**
    * Static, so every test instance in a run uses the same handler.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TestResourceBundleHandler.class);

   
   public void testMessage()
   {
      String test = rbh.getMsg("test", "Junit");

      if (VERBOSE)
         System.out.println(test);

      assertTrue(test.length() > 0);
   }

   public void testText()
   {
   String test = rbh.getText("test");

      if (VERBOSE)
         System.out.println(test);

      assertTrue(test.length() > 0);
   }

   public void testUniversal()
   {
   String test = rbh.getStdMsg("somethingLikeThis", "Junit");

      if (VERBOSE)
         System.out.println(test);

      assertTrue(test.length() > 0);
   }

   public void testParentPackage()
   {
   String test = rbh.getStdMsg("parentPackageTest");

      if (VERBOSE)
         System.out.println(test);

      assertTrue(test.length() > 0);
   }

   public static Test suite()
   {
      return new TestSuite(TestResourceBundleHandler.class);
   }

   public static void main(String[] args)
   {
      // Each looked-up string is printed when the program runs with the verbose system property
      // set to true.
      VERBOSE = "true".equalsIgnoreCase(System.getProperty("verbose"));

      Locale localeNow = Locale.getDefault();
      System.out.println("Round 1, locale = " + localeNow);
      TestRunner.run(suite());

      System.out.println();

      localeNow = new Locale("fr", "FR");

      // The session belongs to the current thread, and the text runner runs the second round on
      // that same thread.
      ThreadSession session = ThreadSession.getOrCreateSession();
      session.setLocale(localeNow);

      System.out.println("Round 2, locale = " + localeNow);
      TestRunner.run(suite());
   }
}
