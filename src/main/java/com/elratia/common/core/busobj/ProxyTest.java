/*
 * Checks Proxy's accessors one at a time on a fresh instance from setUp. The tests cover equality
 * against null and foreign types, round trips of the identifier, name and description, the
 * ProductIID accessors, the key fallback and the static packet element helpers.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.ProductIID;

import junit.framework.TestCase;

public class ProxyTest extends TestCase {
	Proxy prox;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		prox = new Proxy();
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

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		assertFalse(prox.equals(null));
		assertFalse(prox.equals(new Object()));
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getIdentifier()}.
	 */
	public void testGetIdentifier() {
		BasicIdentifier id = new ObjectID(12345);
		prox.setIdentifier(id);
		assertEquals(id, prox.getIdentifier());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getDescription()}.
	 */
	public void testGetDescription() {
		prox.setDescription("MyDescription");
		assertEquals("MyDescription", prox.getDescription());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getName()}.
	 */
	public void testGetName() {
		prox.setName("MyName");
		assertEquals("MyName", prox.getName());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getProductIID()}.
	 */
	public void testGetProductIID() {
		// A fresh Proxy has no identifier, so the typed accessor returns null until one is set.
		assertNull(prox.getProductIID());

		ProductIID piid = new ProductIID(12345);
		prox.setIdentifier(piid);
		prox.getProductIID();
		assertEquals(piid, prox.getProductIID());

	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getProductIIDInt()}.
	 */
	public void testGetProductIIDInt() {
		ProductIID piid = new ProductIID(12345);
		prox.setIdentifier(piid);
		int piidInt = prox.getProductIIDInt();
		assertTrue(piidInt == 12345);

		ObjectID oid = new ObjectID(2345);
		prox.setIdentifier(oid);
		int oidInt = prox.getProductIIDInt();
		// An ObjectID is not a ProductIID, so the integer accessor returns 0 even though this
		// identifier holds 2345.
		assertTrue(oidInt == 0);

		// setProductIIDInt replaces the ObjectID with a new ProductIID that wraps 456456.
		prox.setProductIIDInt(456456);
		piidInt = prox.getProductIIDInt();
		assertTrue(piidInt == 456456);
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getKey()}.
	 */
	public void testGetKey() {
		prox.setName("MyName");
		// With no key set, getKey returns the name.
		assertEquals("MyName", prox.getKey());
		Object key = new Object();
		prox.setKey(key);
		// Once a key is set, it takes precedence over the name.
		assertEquals(key, prox.getKey());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.Proxy#getPacketElementType(java.lang.Object)}.
	 */
	public void testGetPacketElementType() {
		// Nothing in this test registers Proxy through setPacketElementInfo, so the lookup returns
		// the unknown-type string.
		assertEquals("Unknown Object Type", Proxy.getPacketElementType(prox));
	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.busobj.Proxy#getPacketElementDescription(java.lang.Object)}.
	 */
	public void testGetPacketElementDescription() {
		prox.setName("MyName");
		// The description helper returns the proxy's name, not its description.
		assertEquals("MyName", Proxy.getPacketElementDescription(prox));
	}
}
