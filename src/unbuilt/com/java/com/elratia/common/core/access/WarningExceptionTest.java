/*
 * Checks WarningException's two constructors and its warning list, which the tests expect to start
 * empty, grow by one per addWarning and keep insertion order.
 */
package com.elratia.common.core.access;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * A JUnit3/TestNG type class to exercise the WarningException tests.
 */
@SuppressWarnings("nls")
public class WarningExceptionTest
  extends TestCase
{
  WarningException we;

  protected void setUp() throws Exception
  {
    super.setUp();
    we = new WarningException();
  }

  protected void tearDown() throws Exception
  {
    we = null;
    super.tearDown();
  }

  public void testWarningException()
  {
    we = new WarningException();
    assertNull(we.getMessage());
  }

  public void testWarningExceptionString()
  {
    we = new WarningException("message");
    assertEquals("message", we.getMessage());
  }

  public void testAddWarning()
  {
    String[] warnings = we.getWarnings();
    // An exception with no warnings is expected to return an empty array, not null.
    assertEquals(0, warnings.length);
    we.addWarning("warning 1");
    warnings = we.getWarnings();
    assertEquals(1, warnings.length);
  }

  public void testGetWarnings()
  {
    we.addWarning("warning 1");
    we.addWarning("warning 2");
    we.addWarning("warning 3");
    we.addWarning("warning 4");
    String[] warnings = we.getWarnings();
    assertEquals(4, warnings.length);
    // Four adds give four entries, in the same order they were added.
    assertTrue(Arrays.equals(warnings, new String[]{"warning 1", "warning 2", "warning 3", "warning 4"}));
  }

  public void testHasWarnings()
  {
    // hasWarnings is expected to go from false to true on the first addWarning.
    assertFalse(we.hasWarnings());
    we.addWarning("warning 1");
    assertTrue(we.hasWarnings());
  }
}
