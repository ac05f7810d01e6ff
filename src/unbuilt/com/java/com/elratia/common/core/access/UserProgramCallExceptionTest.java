/*
 * Checks that UserProgramCallException clones into a distinct object and that its job name, number
 * and user setters each round-trip their values.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

/**
 * A JUnit3/TestNG type class to exercise the UserProgramCallException tests.
 */
@SuppressWarnings("nls")
public class UserProgramCallExceptionTest
  extends TestCase
{
  UserProgramCallException upce;
  Throwable t;

  protected void setUp() throws Exception
  {
    super.setUp();
    t = new Throwable();
    upce = new UserProgramCallException("message", t);
  }

  protected void tearDown() throws Exception
  {
    super.tearDown();
  }

  public void testClone()
  {
    // clone returns Object, hence the cast; only identity is compared, not field contents.
    UserProgramCallException theClone = (UserProgramCallException)upce.clone();
    assertFalse (upce == theClone);
  }

  public void testSetJobName()
  {
    upce.setJobName("job_name");
    assertEquals("job_name", upce.getJobName());
  }

  public void testSetJobNumber()
  {
    upce.setJobNumber("job_number");
    assertEquals("job_number", upce.getJobNumber());
  }

  public void testSetJobUser()
  {
    upce.setJobUser("job_user");
    assertEquals("job_user", upce.getJobUser());
  }
}
