/*
 * JUnit tests for UserProgramCallException. They check that clone returns a separate object and
 * that each job setter is read back by its getter.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class UserProgramCallExceptionTest extends TestCase {

	UserProgramCallException upce;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
		// A fresh instance is built before each test, so values set in one test do not carry over
		// into the next.
		upce = new UserProgramCallException("message", t);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testClone() {
		UserProgramCallException upce2 = (UserProgramCallException) upce.clone();
		// Only identity is checked here: clone must return a distinct object, and its fields are
		// not compared.
		assertFalse(upce == upce2);
	}

	public void testSetJobName() {
		upce.setJobName("job_name");
		assertEquals("job_name", upce.getJobName());
	}

	public void testSetJobNumber() {
		upce.setJobNumber("job_number");
		assertEquals("job_number", upce.getJobNumber());
	}

	public void testSetJobUser() {
		upce.setJobUser("job_user");
		assertEquals("job_user", upce.getJobUser());
	}

}
