package com.elratia.common.core.xml;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A set of tests that verify that the methods in the XMLReflector class work.
 *
 */
public class TestXMLReflector
  extends TestCase
{
  /**
   * The name of the file to use in these tests.
   */
  // Kept in the temp directory so runs leave nothing in the working directory.
  static String FILENAME = new java.io.File(System.getProperty("java.io.tmpdir"), "xmltest.xml").getPath();
  /**
   * The test object that was loaded from or save to an XML file.
   */
  static XMLTestObject testObject;

  public TestXMLReflector()
  {
  }

  /**
   * @see TestCase#setUp()
   */
  protected void setUp()
    throws Exception
  {
    super.setUp();
    // A fresh object for every test, stored in a static field that the tests share.
    testObject = XMLTestObject.makeAnObject();
  }

  /**
   * @see TestCase#tearDown()
   */
  protected void tearDown()
    throws Exception
  {
    super.tearDown();
  }

  public void testEquality()
    throws Exception
  {
    if (!testObject.equals(testObject))
    {
      fail("The 'equals' method doesn't work.");
    }
  }

  public void testSaveAndLoadFromFile()
    throws Exception
  {
    // The test expects exactly one RuntimeException warning, returned rather than thrown, from a
    // method on the test object that fails during writing.
    Exception[] exceptions = XMLUtil.writeObjectToFile(testObject, FILENAME);
    XMLTestObject obj2 = (XMLTestObject)XMLUtil.loadObjectFromFile(FILENAME);

    // Equality is checked before the warning count, so a bad round trip is reported first.
    if (!obj2.equals(testObject))
    {
      System.out.println("Original object -------------");
      System.out.println(testObject);
      System.out.println("Restored object -------------");
      System.out.println(obj2);

      fail("Restored object is not equal.");
    }

    if (exceptions.length != 1)
    {
      fail("The cranky method didn't return a warning.");
    }
    if (!(exceptions[0] instanceof RuntimeException))
    {
      fail("The cranky warning should have been a RuntimeException");
    }
  }

  public static void main(String[] args)
  {
    TestRunner.run(TestXMLReflector.suite());
  }

  public static Test suite()
  {
    return new TestSuite(TestXMLReflector.class);
  }

}
