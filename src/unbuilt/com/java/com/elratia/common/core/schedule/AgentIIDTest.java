/*
 * JUnit tests for AgentIID. setUp builds a fresh instance for each test and tearDown clears it.
 * The tests check that hashCode is stable, that equality depends on the ID, and cover the long
 * constructor, setID, toString, the createAgentID factory and doNotInvoke.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class AgentIIDTest extends TestCase {

	AgentIID agentIID;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		agentIID = new AgentIID();
	}

	protected void tearDown() throws Exception {
		agentIID = null;
		super.tearDown();
	}

	public void testHashCode() {
		
		agentIID.setID(234234L);
		
		int hash = agentIID.hashCode();
		
		// Ten more calls to hashCode on the unchanged object must each return the first value.
		for ( int i=0; i<10; i++ ) {
			assertEquals(hash, agentIID.hashCode());
		}
	}

	public void testEqualsObject() {
		
		assertFalse(agentIID.equals(null));
		assertFalse(agentIID.equals(new Object()));
		
		assertTrue(agentIID.equals(agentIID));

		// Verify that the equals() method works correctly
		AgentIID aid1 = new AgentIID(234L);
		AgentIID aid2 = new AgentIID(234L);
		AgentIID aid3 = new AgentIID(666L);
		
		// Two instances built from ID 234 must be equal in both directions, while ID 666 differs
		// from each.
		assertTrue(aid1.equals(aid2));
		assertTrue(aid2.equals(aid1));
		assertFalse(aid1.equals(aid3));
		assertFalse(aid2.equals(aid3));
	}

	public void testAgentIIDLong() {
		
		agentIID = new AgentIID(1234567L);
		assertEquals(1234567L, agentIID.getID());
	}

	public void testSetID() {
		
		agentIID.setID(12345L);
		assertEquals(12345L, agentIID.getID());
	}

	public void testToString() {
		
		agentIID.setID(12345L);
		
		String expected = "AgentIID 12345";
		String actual = agentIID.toString();
		assertEquals(expected, actual);
	}

	public void testCreateAgentID() {
		
		agentIID = AgentIID.createAgentID();
		
		// Only a positive ID is required, not any particular value.
		assertTrue(agentIID.getID() > 0L);
	}

	/**
	 * The doNotInvoke() method should always return null.
	 */
	public void testDoNotInvoke() {
		String[] dni = agentIID.doNotInvoke();
		assertNull(dni);
	}
}
