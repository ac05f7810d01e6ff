/*
 * Checks UserIdentityProxy's equality, its system accessor and the object ID round trip, each test
 * starting from a fresh no-argument proxy made in setUp.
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
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		prox = new UserIdentityProxy();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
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
		assertEquals(false, prox.equals(null));
		assertEquals(false, prox.equals(new Object()));
		assertEquals(true, prox.equals(prox));
		// uip shares the OID but starts with a different name and system; equality is expected
		// only once both match, and the system half comes from UserIdentityProxy.equals comparing
		// system after super.equals.
		UserIdentityProxy uip = new UserIdentityProxy("OtherName", "OtherSystem");
		uip.setOID(12345);
		assertEquals(false, prox.equals(uip));
		uip.setName("MyName");
		assertEquals(false, prox.equals(uip));
		uip.setSystem("MySystem");
		assertEquals(true, prox.equals(uip));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserIdentityProxy.getSystem()'
	 */
	public void testGetSystem() {
		prox.setSystem("MySystem");
		assertEquals("MySystem", prox.getSystem());
	}

	public void testGetOID() {
		// setOID wraps the number in an ObjectID, and getOID unwraps it, giving 0 when the
		// identifier is missing or is not an ObjectID.
		prox.setOID(12345);
		assertEquals(12345, prox.getOID());
	}

}
