/*
 * JUnit 3 tests for AgentIID. setUp builds a fresh default instance before each test and tearDown
 * drops it, so a test that calls setID starts from id 0 and does not affect the others. The tests
 * cover hash stability, the equals contract, the id constructor and setter, the text form and the
 * random factory.
 */
package com.elratia.common.core.schedule;

import junit.framework.TestCase;

public class AgentIIDTest extends TestCase {
    
    AgentIID agentIID;
    
    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        
        agentIID = new AgentIID();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        agentIID=null;
        super.tearDown();
    }

    /**
     * hashCode depends only on the id, so repeated calls on an unchanged object must return the
     * same value.
     */
    public void testHashCode() {
     // test initial hashCode
        agentIID.setID(234234);
        int hashCode=agentIID.hashCode();
        
        // ensure it stays the same
        for(int i=0; i<10; i++){
            assertEquals(hashCode, agentIID.hashCode());
        }
    }

    public void testEqualsObject() {
        // equals returns false for null before its instanceof check, and false for any object that
        // is not an AgentIID.
        assertFalse(agentIID.equals(null));
        assertFalse(agentIID.equals(new Object()));
        // reflexive relationship
        assertTrue(agentIID.equals(agentIID));
        
        AgentIID agentIID1=new AgentIID(234);
        AgentIID agentIID2=new AgentIID(234);
        AgentIID agentIID3=new AgentIID(666);
        // symmetric relationship
        assertTrue(agentIID1.equals(agentIID2));
        assertTrue(agentIID2.equals(agentIID1));
        assertFalse(agentIID1.equals(agentIID3));
        assertFalse(agentIID2.equals(agentIID3));
    }

    public void testAgentIIDLong() {
        agentIID=new AgentIID(1234567);
        assertEquals(1234567, agentIID.getID());
    }

    public void testSetID() {
        agentIID.setID(12345);
        assertEquals(12345, agentIID.getID());
    }

    public void testToString() {
        agentIID.setID(12345);
        assertEquals("AgentIID 12345",agentIID.toString());
    }

    /**
     * createAgentID multiplies the current millisecond time by a factor in [1, 2), so the id is
     * positive whenever the clock reads after the epoch.
     */
    public void testCreateAgentID() {
        agentIID=AgentIID.createAgentID();
        assertTrue(agentIID.getID()>0);
    }

    public void testDoNotInvoke() {
        assertNull(agentIID.doNotInvoke());
    }

}
