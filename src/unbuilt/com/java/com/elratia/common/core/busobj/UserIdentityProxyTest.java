/*
 * Checks UserIdentityProxy's name, system and OID accessors and its equality, starting each test
 * from a fresh no-argument proxy.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class UserIdentityProxyTest extends TestCase {

	UserIdentityProxy prox;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		prox = new UserIdentityProxy();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		prox = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentityProxy.equals(Object)'
	 */
	public void testEqualsObject() {
		prox.setName("MyName");
		prox.setSystem("MySystem");
		prox.setOID(12345);

		assertFalse(prox.equals(null));
		assertFalse(prox.equals(new Object()));

		assertTrue(prox.equals(prox));

		// prox2 gets its name and system from the two-argument constructor and the same OID,
		// 12345, as prox. The steps below therefore vary only name and system: prox2 stays unequal
		// after matching the name alone and becomes equal only once both match.
		UserIdentityProxy prox2 = new UserIdentityProxy("OtherName", "OtherSystem");
		prox2.setOID(12345);
		assertFalse(prox.equals(prox2));

		prox2.setName("MyName");
		assertFalse(prox.equals(prox2));

		prox2.setSystem("MySystem");
		assertTrue(prox.equals(prox2));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentityProxy.getSystem()'
	 */
	public void testGetSystem() {
		prox.setSystem("MySystem");
		assertEquals("MySystem", prox.getSystem());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentityProxy.getOID()'
	 */
	public void testGetOID() {
		prox.setOID(12345);
		assertEquals(12345, prox.getOID());
	}

}
