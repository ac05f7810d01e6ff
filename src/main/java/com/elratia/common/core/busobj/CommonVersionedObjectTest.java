package com.elratia.common.core.busobj;

import java.io.IOException;

import junit.framework.TestCase;

/**
 * Verifies the behavior of the versioned object class.
 */
public class CommonVersionedObjectTest extends TestCase {

	/**
	 * Common, versioned object reference
	 */
	private CommonVersionedObject obj;

	/**
	 * Default constructor
	 */
	public CommonVersionedObjectTest() {
		super();
	}

	/**
	 * Sets up the test environment.
	 * 
	 * @exception java.lang.Exception
	 *                any exception the methods in this class
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// The class is abstract, so an empty anonymous subclass is used to test the inherited
		// no-op hooks.
		obj = new CommonVersionedObject() {
		};
	}

	/**
	 * Tears down the test environment.
	 * 
	 * @exception Exception
	 *                when in trouble
	 */
	protected void tearDown() throws Exception {
		obj = null;
		super.tearDown();
	}

	/**
	 * Test method for adjustForReading.
	 */
	public void testAdjustForReading() {
		try {
			// Null arguments must be tolerated, since the base hooks do nothing.
			obj.adjustForReading(null, null);
		} catch (IOException e) {
			fail("Could not adjustForReading");
		}
	}

	/**
	 * Test method for adjustForWriting.
	 */
	public void testAdjustForWriting() {
		try {
			obj.adjustForWriting(null, null);
		} catch (IOException e) {
			fail("Could not adjustForWriting");
		}
	}

}
