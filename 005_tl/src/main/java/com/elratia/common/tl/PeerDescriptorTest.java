package com.elratia.common.tl;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class PeerDescriptorTest extends TestCase
{
	/**
	 * Prints the local descriptor and its addresses; nothing is asserted, so the test fails only
	 * if building the descriptor throws.
	 */
	public void testLocalhost()
	{
		PeerDescriptor myself = PeerDescriptor.createLocalPeerDescriptor(1234, PeerDescriptor.HOST);
		
		System.out.println("Myself = " + myself);

		String [] addresses = myself.getAddresses();
		
		for (int i = 0; i < addresses.length; i++)
		{
			System.out.println("\t" + addresses[i]);
		}
	}
	
	public static void main(String[] args)
	{
		TestRunner.run(suite());
	}
	
	public static Test suite()
	{
		return new TestSuite (PeerDescriptorTest.class);
	}
}
