/*
 * Checks that both ResourceUnavailableException constructors keep the message and cause, and that
 * recovery options start unset and can be replaced.
 */
package com.elratia.common.core.access;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * A JUnit3/TestNG type class to exercise the ResourceUnavailableException tests.
 */
@SuppressWarnings("nls")
public class ResourceUnavailableExceptionTest
  extends
    TestCase
{
  ResourceUnavailableException rue;
  Throwable t;

  protected void setUp()
                 throws Exception
  {
    super.setUp();
    t = new Throwable();
  }

  protected void tearDown()
                  throws Exception
  {
    t = null;
    super.tearDown();
  }

  public void testResourceUnavailableExceptionString()
  {
    rue = new ResourceUnavailableException("message");
    assertEquals("message", rue.getMessage());
  }

  public void testResourceUnavailableExceptionStringThrowable()
  {
    rue = new ResourceUnavailableException("message", t);
    assertEquals("message", rue.getMessage());
    assertEquals(t, rue.getCause());
  }

  public void testGetRecoveryOptions()
  {
    rue = new ResourceUnavailableException("message", t);
    // No options are expected until set, so callers get null rather than an empty array.
    assertNull(rue.getRecoveryOptions());
    rue.setRecoveryOptions(new String[]{"option1", "option2"});
    assertNotNull(rue.getRecoveryOptions());
    String[] options = rue.getRecoveryOptions();
    // Arrays.equals compares contents, so the check holds whether the getter returns the stored
    // array or a copy.
    assertTrue(Arrays.equals(options, new String[]{"option1", "option2"}));
  }

}
