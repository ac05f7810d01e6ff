/*
 * JUnit 3 tests of TargetVersionInfo.testCompatibility, whose integer result the cases pin down.
 * It is 1 when the versions both objects set agree, 2 when the caller's are higher, 3 when they
 * are lower, and 4 when some are higher and some lower. Indexes 10 and 20 are each set on only one
 * side and do not prevent a result of 1.
 */
package com.elratia.common.core.util;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TargetVersionInfoTest extends TestCase {

	public void testSame() {
		TargetVersionInfo v1 = new TargetVersionInfo();
		v1.setVersion(0, 400);
		v1.setVersion(1, 500);
		v1.setVersion(10, 1000);
		TargetVersionInfo v2 = new TargetVersionInfo();
		v2.setVersion(0, 400);
		v2.setVersion(1, 500);
		v2.setVersion(20, 2000);
		int test = v1.testCompatibility(v2);
		assertEquals(1, test);
	}

	public void testOlder() {
		TargetVersionInfo v1 = new TargetVersionInfo();
		v1.setVersion(0, 400);
		v1.setVersion(1, 600);
		v1.setVersion(10, 1000);
		TargetVersionInfo v2 = new TargetVersionInfo();
		v2.setVersion(0, 400);
		v2.setVersion(1, 500);
		v2.setVersion(20, 2000);
		int test = v1.testCompatibility(v2);
		assertEquals(2, test);
	}

	public void testNewer() {
		TargetVersionInfo v1 = new TargetVersionInfo();
		v1.setVersion(0, 400);
		v1.setVersion(1, 500);
		v1.setVersion(10, 1000);
		TargetVersionInfo v2 = new TargetVersionInfo();
		v2.setVersion(0, 500);
		v2.setVersion(1, 500);
		v2.setVersion(20, 2000);
		int test = v1.testCompatibility(v2);
		assertEquals(3, test);
	}

	public void testMixed() {
		TargetVersionInfo v1 = new TargetVersionInfo();
		v1.setVersion(0, 300);
		v1.setVersion(1, 600);
		v1.setVersion(10, 1000);
		TargetVersionInfo v2 = new TargetVersionInfo();
		v2.setVersion(0, 400);
		v2.setVersion(1, 500);
		v2.setVersion(20, 2000);
		int test = v1.testCompatibility(v2);
		assertEquals(4, test);
	}

	/**
	 * Setting only index 29 is enough for getCommon to report 600.
	 */
	public void testGetCommon() {
		TargetVersionInfo v1 = new TargetVersionInfo();
		v1.setVersion(29, 600);
		assertEquals(600, v1.getCommon());
	}

	/**
	 * Lets the suite run from the command line with the JUnit text runner.
	 */
	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(TargetVersionInfoTest.class);
	}
}
