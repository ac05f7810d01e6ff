package com.elratia.common.tl;

import java.net.InetAddress;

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

	/**
	 * A loopback address is replaced by the local addresses and host names, which must then be
	 * found again as they are returned.
	 */
	public void testLoopbackAddressesFound()
	{
		PeerDescriptor pd = new PeerDescriptor("127.0.0.1", 1234, PeerDescriptor.HOST, null);
		InetAddress[] local = pd.getLocalAddresses();

		for (int i = 0; i < local.length; i++)
		{
			String name = local[i].getHostName();
			if (!PeerDescriptor.isLoopbackAddress(name))
			{
				assertTrue(name, pd.containsAddress(name));
			}
		}
	}
	
	/**
	 * The local descriptor stores its addresses and host names uppercased, like addAddress, so
	 * each is held once and found again as the machine reports it.
	 */
	public void testLocalAddressesStoredUppercased()
	{
		PeerDescriptor myself = PeerDescriptor.createLocalPeerDescriptor(1234, PeerDescriptor.HOST);
		String[] addresses = myself.getAddresses();

		for (int i = 0; i < addresses.length; i++)
		{
			assertEquals(addresses[i].toUpperCase(), addresses[i]);
			assertTrue(addresses[i], myself.containsAddress(addresses[i].toLowerCase()));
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
