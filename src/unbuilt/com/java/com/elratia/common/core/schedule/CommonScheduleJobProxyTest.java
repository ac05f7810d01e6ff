/*
 * JUnit tests for CommonScheduleJobProxy. Each one uses a fresh proxy from setUp and reads back a
 * single set value or checks a default.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class CommonScheduleJobProxyTest extends TestCase {

	CommonScheduleJobProxy prox;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		prox = new CommonScheduleJobProxy();
	}

	protected void tearDown() throws Exception {
		prox = null;
		super.tearDown();
	}

	public void testSetJobType() {
		
		prox.setJobType("C");
		assertEquals("C", prox.getJobType());
	}

	public void testSetScheduleCode() {
		
		prox.setScheduleCode("DO");
		assertEquals("DO", prox.getScheduleCode());
	}

	public void testSetJobNumber() {
		
		prox.setJobNumber("123456789012");
		assertEquals("123456789012", prox.getJobNumber());
	}

	public void testIsPersistent() {
		
		// A newly built proxy, with nothing set, must report that it is not persistent.
		assertFalse(prox.isPersistent());
	}

	public void testGetFullObj() {
		
		CommonScheduleJob job = prox.getFullObj();
		assertNotNull(job);
	}
}
