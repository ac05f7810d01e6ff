/*
 * Checks ClientProxy on a fresh instance per test: that numbers round-trip, and that text falls
 * back from a bundle label to the bare number.
 */
package com.elratia.common.core.client;

import junit.framework.TestCase;

public class ClientProxyTest extends TestCase {

	ClientProxy prox;
	
	protected void setUp() throws Exception {
		super.setUp();
		prox = new ClientProxy();
	}

	protected void tearDown() throws Exception {
		prox = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.client.ClientProxy.getType()'
	 */
	public void testGetType() {
		prox.setType(1234);
		assertEquals(1234, prox.getType());
		
		// No type1234 label exists, so the text falls back to the number.
		assertEquals("1234", prox.getTypeAsString());
		
		// Type 0 is also the default, so this covers an untouched proxy too.
		prox.setType(0);
		assertEquals(0, prox.getType());
		assertEquals("Windows", prox.getTypeAsString());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.ClientProxy.getStatus()'
	 */
	public void testGetStatus() {
		prox.setStatus(10);
		assertEquals(10, prox.getStatus());
		// Status 10 maps to the Down entry in ClientResources.
		assertEquals("Down", prox.getStatusAsString());
		
		prox.setStatus(2345);
		assertEquals(2345, prox.getStatus());
		assertEquals("2345", prox.getStatusAsString());
	}

	/*
	 * Test method for 'com.elratia.common.core.client.ClientProxy.getClientOid()'
	 */
	public void testGetClientOid() {
		prox.setClientOid("12345");
		assertEquals("12345", prox.getClientOid());
	}

}
