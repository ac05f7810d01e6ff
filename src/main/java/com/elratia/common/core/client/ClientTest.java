/*
 * Round-trips each operating-system and processor field of Client through its setter and getter,
 * one field per test, on a new Client made in setUp.
 */
package com.elratia.common.core.client;

import junit.framework.TestCase;

public class ClientTest extends TestCase {
	
	Client client;

	protected void setUp() throws Exception {
		super.setUp();
		client = new Client();
	}

	protected void tearDown() throws Exception {
		client = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getOsName()'
	 */
	public void testGetOsName() {
		// No field checks its format, so any string is stored and returned unchanged.
		client.setOsName("BeOS");
		assertEquals("BeOS", client.getOsName());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getOsLevel()'
	 */
	public void testGetOsLevel() {
		client.setOsLevel("3.2.1");
		assertEquals("3.2.1", client.getOsLevel());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getOsBuild()'
	 */
	public void testGetOsBuild() {
		client.setOsBuild("1234");
		assertEquals("1234", client.getOsBuild());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getOsInfo()'
	 */
	public void testGetOsInfo() {
		client.setOsInfo("Best OS Ever!");
		assertEquals("Best OS Ever!", client.getOsInfo());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getCpuType()'
	 */
	public void testGetCpuType() {
		client.setCpuType("x86");
		assertEquals("x86", client.getCpuType());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getCpuSpeed()'
	 */
	public void testGetCpuSpeed() {
		// 54321 would not fit in a short but fits the int speed field.
		client.setCpuSpeed(54321);
		assertEquals(54321, client.getCpuSpeed());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.Client.getCpuNumber()'
	 */
	public void testGetCpuNumber() {
		// The literal needs a short cast to match setCpuNumber; assertEquals then compares the
		// widened value with 234.
		client.setCpuNumber((short)234);
		assertEquals(234, client.getCpuNumber());
	}

}
