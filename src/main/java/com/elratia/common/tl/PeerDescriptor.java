package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLSerializable;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * Describes a peer by its addresses, port, type and operating system.
 * <p>
 * The 'equals' method considers two peers equal when type and port match and
 * they share at least one address (or one address is a domain prefix of the other).
 */

public final class PeerDescriptor extends CommonVersionedObject implements XMLSerializable, Cloneable
{
	private static final long serialVersionUID = 887444929099592853L;

	public static final String AGENT_NAME_KEY = "HS_AGENT_ALIAS";

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PeerDescriptor.class);

	public static final int UNKNOWN = 0;
	public static final int HOST = 1;
	public static final int NODE = 2;
	public static final int UI = 3;
	public static final int AGENT = 4;
	public static final int SCHENT_SERVER = 6;
	public static final int AGENT_SERVICE_MANAGER = 7;
	public static final int SCHENT_SERVER_SERVICE = 8;
	public static final int SCHENT_STANDBY_SERVER = 9;
	public static final int SKYBOT_COMMAND_PEER = 10;

	private TreeSet<String> addressList;
	private int port;
	private int peerType;
	private String computerName;
	private String osName;
	private InetAddress preferredInetAddress;

	//Local addresses are cached once for the whole process.
	private static transient InetAddress[] localAddresses;

	public void addAddress(String address)
	{
		// Addresses are stored trimmed and uppercased, so host names compare without regard to
		// case; containsAddress applies the same normalization before looking up.
		address = address.trim().toUpperCase();

		// Only strings with a colon are tried as IPv6; if resolution fails, the uppercased input
		// is stored as it was given.
		if (address.indexOf(":") > -1)
		{
			//This may be an IPv6 address. Normalize it to the host address form
			//(uppercased) so that loopback checks and comparisons are consistent.
			InetAddress iad;
			try
			{
				iad = InetAddress.getByName(address);

				if (iad instanceof Inet6Address)
				{
					//Let's reuse the variable to check for loopbacks.
					address = iad.getHostAddress().toUpperCase();
				}
			}
			catch (UnknownHostException e)
			{
			}
		}

		// A loopback entry is never stored itself; it is replaced by every non-loopback address
		// and host name of this machine, so remote peers get something reachable.
		if (isLoopbackAddress(address))
		{
			//If the address is the loopback address, then get the list of local addresses
			//and add each non-loopback one instead.
			InetAddress[] addresses;

			addresses = getLocalAddresses();

			for (int i = 0; i < addresses.length; i++)
			{
				String address_s = addresses[i].getHostAddress().toUpperCase();

				if (!isLoopbackAddress(address_s))
				{
					synchronized (addressList)
					{
						addressList.add(address_s);
					}
				}

				// The host name may come from a reverse lookup and can equal the IP text; the set
				// then keeps a single entry.
				address_s = addresses[i].getHostName().toUpperCase();

				if (!isLoopbackAddress(address_s))
				{
					synchronized (addressList)
					{
						addressList.add(address_s);
					}
				}
			}

			// Returning here keeps the loopback string itself out of the list.
			return;
		}

		synchronized (addressList)
		{
			addressList.add(address);
		}
	}

	public void clearAddresses()
	{
		// This is the only write to addressList that does not lock it.
		addressList.clear();
	}

	@Override
	public Object clone()
	{
		PeerDescriptor clone = new PeerDescriptor();
		clone.peerType = peerType;
		clone.port = port;
		clone.osName = osName;
		// A new set is made so the clone's addresses can change independently; the strings are
		// immutable, so sharing them is harmless.
		clone.addressList = new TreeSet<String>(addressList);
		clone.computerName = computerName;
		// The InetAddress is shared with the original, not copied.
		clone.preferredInetAddress = preferredInetAddress;
		return clone;
	}

	public PeerDescriptor()
	{
		addressList = new TreeSet<String>();
	}

	public PeerDescriptor(String address, int port, int type, String os)
	{
		this();
		addAddress(address);
		setPort(port);
		setType(type);
		setOSName(os);
	}

	/**
	 * This method should only be used on the local peer (ie UI or agent). The
	 * addresses are determined from the local host and its network interfaces.
	 */
	public static PeerDescriptor createLocalPeerDescriptor(final int portNumber, final int peerType)
	{
		PeerDescriptor result = new PeerDescriptor();

		result.setPort(portNumber);
		result.setType(peerType);
		result.setOSName(getLocalOSName());

		String hostname = getLocalHostname();

		// The canonical host name is already uppercased, and addAddress stores it unchanged.
		result.addAddress(hostname);

		// This fills or reuses the process-wide address cache, so the type set just above decides
		// whether only the local host address is used.
		InetAddress[] addresses = result.getLocalAddresses();

		for (int i = 0; i < addresses.length; i++)
		{
			if (!isLoopbackAddress(addresses[i].getHostAddress()))
			{
				synchronized (result.addressList)
				{
					result.addressList.add(addresses[i].getHostAddress().toUpperCase());
				}
			}

			// NOTE: There are times when InetAddress.getHostName() will perform
			// a reverse lookup and will return the IP address.
			if (!isLoopbackAddress(addresses[i].getHostName()))
			{
				synchronized (result.addressList)
				{
					result.addressList.add(addresses[i].getHostName().toUpperCase());
				}
			}
		}

		// "localhost" is a loopback name, so this adds the local addresses through addAddress's
		// loopback branch, not the literal name.
		result.addAddress("localhost");

		//The computer name is taken from the environment, suffixed by the agent alias if one is set.
		String tempcn = System.getenv().get("COMPUTERNAME");

		String agentname = System.getenv().get(AGENT_NAME_KEY);
		if ((agentname != null) && (agentname.length() > 0))
		{
			result.computerName = tempcn + "_" + agentname;
		}
		else
		{
			result.computerName = tempcn;
		}

		return result;
	}

	public boolean containsAddress(String address)
	{
		if (address == null)
		{
			throw new NullPointerException("The address passed in is null.");
		}

		// Normalized like addAddress; otherwise lowercase input would never match stored entries.
		address = address.trim().toUpperCase();

		boolean result;
		synchronized (addressList)
		{
			result = addressList.contains(address);
		}

		return result;
	}

	public boolean containsAddress(String[] addresses)
	{
		if (addresses == null)
		{
			throw new NullPointerException("The address array passed in is null.");
		}

		// An empty array gives false. A null element throws from the single-address overload.
		for (int i = 0; i < addresses.length; i++)
		{
			if (containsAddress(addresses[i]))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a list of method names that should not be invoked.
	 * 
	 * @return String []
	 */
	public String[] doNotInvoke()
	{
		// The names are fixed strings; renaming any of these methods without updating this list
		// leaves it stale.
		return new String[] { "getLocalAddresses", "getLocalHostname", "getLocalOSName", "getOSName", "getTypeAsString", "getPeerName" };
	}

	/* Three criteria need to be checked:
			1). Are the peer types the same?
			2). Is the port the same?
			3). Do the address sets share an entry, or is one address a domain prefix of another?
		
		If #1 & #2 are true, then the address check can be made.
	*/

	public boolean equals(Object toCompare)
	{
		if (toCompare == null)
		{
			return false;
		}

		if (!(toCompare instanceof PeerDescriptor))
		{
			return false;
		}

		PeerDescriptor descriptor = (PeerDescriptor) toCompare;

		if (descriptor == this)
		{
			return true;
		}

		if (port != descriptor.port || peerType != descriptor.peerType)
		{
			//Peers with different ports or types are never equal.
			return false;
		}

		//Port and type match, so let's check the addresses.
		//If the total number of entries < total both lists, then the lists must contain at least one common entry
		TreeSet<String> compare = new TreeSet<String>();

		compare.addAll(addressList);
		compare.addAll(descriptor.addressList);

		if (compare.size() < addressList.size() + descriptor.addressList.size())
		{
			return true;
		}

		//Have to do it the harder way, since we probably have a mix of short and qualified hostnames
		String[] myAddresses = this.getAddresses();

		String[] theirAddresses = descriptor.getAddresses();

		//Outer loop over "my" array
		for (int i = 0; i < myAddresses.length; i++)
		{
			if (myAddresses[i] == null)
			{
				continue;
			}

			//Check to see if the address is an IPv6 value 
			if (myAddresses[i].indexOf(":") > -1)
			{
				myAddresses[i] = null;
				continue;
			}

			for (int j = 0; j < theirAddresses.length; j++)
			{
				if (theirAddresses[j] == null)
				{
					continue;
				}

				//Check to see if the address is an IPv6 value 
				if (theirAddresses[j].indexOf(":") > -1)
				{
					theirAddresses[j] = null;
					continue;
				}

				//One address is a domain prefix of the other.
				if (theirAddresses[j].startsWith(myAddresses[i] + ".") || myAddresses[i].startsWith(theirAddresses[j] + "."))
				{
					return true;
				}
			}
		}

		return false;
	}

	public String findIPAddress()
	{
		String result = null;
		String[] sourceAddr = getAddresses();

		//Prefer the first non-loopback IPv4 address.
		for (String s : sourceAddr)
		{
			if (s.matches("[\\d]{0,3}\\.[\\d]{0,3}\\.[\\d]{0,3}\\.[\\d]{0,3}") && !isLoopbackAddress(s))
			{
				result = s;
				break;
			}
		}

		if (result == null)
		{
			result = findPrintableAddress();
		}

		return result;
	}

	/**
	 * Returns a consistent printable address value for this peer.
	 * 
	 * @return a string containing this instance's printable remote address value
	 */
	public String findPrintableAddress()
	{
		String result = null;
		String[] addresses = getAddresses();

		if (addresses.length == 0)
		{
			// The literal text "null" is returned, not a null reference.
			return "null";
		}

		// Grab the last non-loopback, non-IPv6 value from the address list if possible.

		for (int i = (addresses.length - 1); i > -1; i--)
		{
			if (isLoopbackAddress(addresses[i]) || addresses[i].indexOf(":") > -1)
			{
				continue;
			}

			result = addresses[i];
			break;
		}

		if (result == null)
		{
			// Reached when every entry is loopback or IPv6; the smallest entry is returned
			// instead.
			result = addressList.first();
		}

		return result;
	}

	public String[] getAddresses()
	{
		String[] results;

		synchronized (addressList)
		{
			results = new String[addressList.size()];
			addressList.toArray(results);
		}

		return results;
	}

	public String getComputerName()
	{
		return computerName;
	}

	public void setComputerName(String cn)
	{
		computerName = cn;
	}

	public String findName()
	{
		String result = getComputerName();

		if (result != null)
		{
			return result;
		}

		return findPrintableAddress();
	}

	/**
	 * Returns all of the valid local addresses for this host. The result is cached.
	 */
	public synchronized InetAddress[] getLocalAddresses()
	{
		if (localAddresses != null)
		{
			return localAddresses;
		}

		//A UI only uses the local host address if it can be determined
		if (peerType == PeerDescriptor.UI)
		{
			try
			{
				localAddresses = new InetAddress[] { InetAddress.getLocalHost() };
				return localAddresses;
			}
			catch (Exception uhe)
			{
			}
		}

		NetworkInterfaceTester tester = new NetworkInterfaceTester(this);

		try
		{
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

			InetAddress iAddr;
			NetworkInterface nic;
			Enumeration addresses;

			while (interfaces.hasMoreElements())
			{
				nic = (NetworkInterface) interfaces.nextElement();

				addresses = nic.getInetAddresses();

				while (addresses.hasMoreElements())
				{
					iAddr = (InetAddress) addresses.nextElement();
					tester.test(iAddr);
				}
			}

			localAddresses = tester.getValidAddresses();
		}
		catch (SocketException se)
		{
			// A failure here leaves the cache empty, so the next call tries again.
			throw new RuntimeException("Unable to retrieve the network interface information for this system.", se);
		}

		return localAddresses;
	}

	/**
	 * Returns the hostname of this machine. The call to InetAddress.getLocalHost() will perform a
	 * system call so be aware of overhead.
	 */
	public static String getLocalHostname()
	{
		String result = null;
		UnknownHostException uhe = null;

		// This might cause a dns lookup on unix systems if the hostname
		// being looked up is not in the /etc/hosts file and the machine has
		// not already been cached.
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			result = addr.getCanonicalHostName().toUpperCase();
		}
		catch (UnknownHostException e)
		{
			uhe = e;
		}

		if (result == null)
		{
			// getCanonicalHostName falls back to the IP text if the lookup fails, so only a
			// failing getLocalHost leads here.
			throw new RuntimeException("Could not determine the hostname of this machine.", uhe);
		}

		return result;
	}

	public static String getLocalOSName()
	{
		String name = System.getProperty("os.name") + " " + System.getProperty("os.version");
		return name;
	}

	public String getOSName()
	{
		return osName;
	}

	public int getPort()
	{
		return port;
	}

	public int getType()
	{
		return peerType;
	}

	public String getTypeAsString()
	{
		return getTypeAsString(peerType);
	}

	@Override
	public int hashCode()
	{
		// The address set is part of the hash, yet equals accepts peers that only share one
		// address or a domain prefix.
		long l = addressList.hashCode();
		// With port 0 the product is always 0; peerType + 1 keeps UNKNOWN from zeroing it.
		return (int) l * port * (peerType + 1);
	}

	public static boolean isLoopbackAddress(String address)
	{
		// IPv4 loopback, the IPv6 loopback forms, and the loopback host names.
		if (address.startsWith("127.") || address.equals("0:0:0:0:0:0:0:1") || address.startsWith("0:0:0:0:0:0:0:1:")
		|| address.equals("::1") || address.equalsIgnoreCase("LOOPBACK") || address.equalsIgnoreCase("LOCALHOST"))
		{
			return true;
		}

		return false;
	}

	public boolean isGateway()
	{
		return (peerType == HOST || peerType == SCHENT_SERVER);
	}

	public boolean isValid()
	{
		return isValid(true);
	}

	public boolean isValid(boolean checkType)
	{
		if (addressList.size() == 0)
		{
			return false;
		}

		if (checkType)
		{
			if (peerType == UNKNOWN)
			{
				return false;
			}
		}

		// Ports of 0 or below fail, except the value -1234.
		if (port < 1)
		{
			// A port of -1234 is accepted as well
			if (port != Peer.NO_SERVER_SOCKET)
			{
				return false;
			}
		}

		return true;
	}

	public void removeLoopbackAddresses()
	{
		// The set is copied first, so removing entries does not disturb the loop.
		String[] addresses = getAddresses();

		for (int i = 0; i < addresses.length; i++)
		{
			if (isLoopbackAddress(addresses[i]))
			{
				synchronized (addressList)
				{
					addressList.remove(addresses[i]);
				}
			}
		}
	}

	public InetAddress getPreferredInetAddress()
	{
		return preferredInetAddress;
	}

	public void setPreferredInetAddress(InetAddress iad)
	{
		preferredInetAddress = iad;
	}

	public void setOSName(String os)
	{
		osName = os;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setType(int type)
	{
		peerType = type;
	}

	/**
	 * Only these strings are accepted; AGENT_STANDBY-type values such as SCHENT_STANDBY_SERVER and
	 * SKYBOT_COMMAND_PEER have no text form here, so they throw.
	 */
	public void setType(String type)
	{
		if (type == null || type.length() == 0)
		{
			peerType = UNKNOWN;
		}
		else if ("unknown".equalsIgnoreCase(type))
		{
			peerType = UNKNOWN;
		}
		else if ("node".equalsIgnoreCase(type))
		{
			peerType = NODE;
		}
		else if ("host".equalsIgnoreCase(type))
		{
			peerType = HOST;
		}
		else if ("ui".equalsIgnoreCase(type))
		{
			peerType = UI;
		}
		else if ("schentServer".equalsIgnoreCase(type))
		{
			peerType = SCHENT_SERVER;
		}
		else if ("agent-service-manager".equalsIgnoreCase(type))
		{
			peerType = AGENT_SERVICE_MANAGER;
		}
		else if ("agent".equalsIgnoreCase(type))
		{
			peerType = AGENT;
		}
		else if ("service".equalsIgnoreCase(type))
		{
			peerType = SCHENT_SERVER_SERVICE;
		}
		else
		{
			throw new IllegalArgumentException("The type '" + type + "' is not valid.");
		}
	}

	public static String getTypeAsString(int type)
	{
		if (type == HOST)
		{
			return rbh.getStdMsg("host_noun");
		}
		if (type == NODE)
		{
			return rbh.getStdMsg("node_noun");
		}
		if (type == UI)
		{
			return rbh.getStdMsg("gui");
		}
		if (type == AGENT)
		{
			return rbh.getStdMsg("agent");
		}
		if (type == SCHENT_SERVER)
		{
			return rbh.getStdMsg("schentServer");
		}
		if (type == AGENT_SERVICE_MANAGER)
		{
			return rbh.getStdMsg("agent-service-manager");
		}
		if (type == SCHENT_SERVER_SERVICE)
		{
			return rbh.getStdMsg("schentServerService");
		}
		if (type == SCHENT_STANDBY_SERVER)
		{
			return rbh.getStdMsg("schentServerStandby");
		}
		if (type == SKYBOT_COMMAND_PEER)
		{
			return rbh.getStdMsg("skybot-command-peer");
		}
		return rbh.getStdMsg("unknown");
	}

	public String getPeerName()
	{
		StringBuffer sb = new StringBuffer();

		if (computerName != null && computerName.length() != 0)
		{
			sb.append(computerName);
		}
		else
		{
			sb.append(findPrintableAddress());
		}

		// The port is left off when it is 0 or below.
		if (port > 0)
		{
			sb.append(":");
			sb.append(port);
		}

		return sb.toString();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(getPeerName());

		String typeName = getTypeAsString(peerType);
		// Comparing against the localized "unknown" text keeps the type out of the output for
		// unmatched types.
		if (!typeName.equals(rbh.getStdMsg("unknown")))
		{
			sb.append(" ");
			sb.append(typeName);
		}

		return sb.toString();
	}

	public static void main(String[] args)
	{
		PeerDescriptor ap1a = new PeerDescriptor("a.b.c.d", 1234, 1, "a");
		PeerDescriptor ap1b = new PeerDescriptor("a.B.c.D", 1234, 1, "b");
		PeerDescriptor ap2a = new PeerDescriptor("x.y.Z", 1234, 1, "c");
		PeerDescriptor ap3a = new PeerDescriptor("x.y.Z", 1234, 2, "d");
		PeerDescriptor ap4a = new PeerDescriptor("a.b.c.d", 1235, 1, "e");

		System.out.print("comparing 1a to 1b - should be true: ");
		System.out.println(ap1a.equals(ap1b));

		System.out.print("comparing 1b to 1a - should be true: ");
		System.out.println(ap1b.equals(ap1a));

		System.out.print("comparing 1a to 2a - should be false: ");
		System.out.println(ap1a.equals(ap2a));

		System.out.print("comparing 1a to 3a - should be false: ");
		System.out.println(ap1a.equals(ap3a));

		System.out.print("comparing 1a to 4a - should be false: ");
		System.out.println(ap1a.equals(ap4a));

	}

	/**
	 * Checks to see if this peerDescriptor belongs to an agent on IBMi
	 */
	protected boolean isIBMiAgent()
	{
		// Throws if the OS name was never set.
		String os = getOSName();
		return os.startsWith("OS/400");
	}
}
