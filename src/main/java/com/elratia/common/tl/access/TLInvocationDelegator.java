package com.elratia.common.tl.access;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Identifiable;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a TL version of a ProxyInvocationHandlerDelegator. This handler
 * looks up the destination of each call. The methods that must be sent to the
 * Host are specified in the constructor.
 * 
 */
public class TLInvocationDelegator extends TLInvocationHandler {

	/**
	 * Only the keys matter, since routing uses containsKey; the values are never read.
	 */
	private Map<String, String> hostMethodMap;
	private DestinationCache cache;
	private String interfaceName;

	/**
	 * methodNames must not be null. Duplicate names are harmless.
	 */
	public TLInvocationDelegator(Peer pp, String interfaceName, String methodNames[]) {
		super(pp);

		this.interfaceName = interfaceName;

		this.hostMethodMap = new HashMap<String, String>();
		for (int i = 0; i < methodNames.length; i++) {
			this.hostMethodMap.put(methodNames[i], "hi"); // we just need a non-null value //$NON-NLS-1$
		}
		this.cache = new DestinationCache();
	}

	/**
	 * This method will process the method call by looking up the destination
	 * Peer and Library name for the method's first identifier parameter. Once
	 * it is determined what Library and Peer to use, the message will be sent
	 * and the response will be returned to the caller.
	 * 
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Checked first, so every call, including getName and managerRemoved, requires an
		// IAbstractManager proxy.
		if (!(proxy instanceof IAbstractManager)) {
			throw new IllegalArgumentException(
					"The proxy class " + proxy.getClass().getName() //$NON-NLS-1$
							+ " that was passed in is not" //$NON-NLS-1$
							+ " valid - it must be an IAbstractManager implementation."); //$NON-NLS-1$
		}

		// Check for the case of the getName() method. This means the caller is looking for the interface
		// name that this class represents.
		if ("getName".equals(method.getName())) { //$NON-NLS-1$
			return interfaceName;
		}

		// Check for the case of the managerRemoved() method. This means the caller wants to be notified
		// that the person who created the proxy released their usage. We will use this to clear our
		// cache.
		if ("managerRemoved".equals(method.getName())) { //$NON-NLS-1$
			// Dropping the cache makes later calls look their destinations up again.
			this.cache.clear();
			return null;
		}

		// A Host method needs exactly one Host in the routing table. Zero or several Hosts throw
		// ResourceUnavailableException rather than picking one.
		if (this.hostMethodMap.containsKey(method.getName())) {
			// This method needs to go to the Host, and exactly one Host
			// must be in the routing table.

			PeerID dd[] = this.localPeer.getHostsFromRoutingTable();
			// Validate that we have something in the routing table: 1 host
			if (dd.length == 0)
				throw new ResourceUnavailableException(
						"The local peer does not have any hosts in its routing table.",
						null);
			if (dd.length > 1)
				throw new ResourceUnavailableException(
						"The local peer is  connected to " + dd.length
								+ " hosts.", null);

			// With interface "IFoo" the Host manager is "IFoo.HOST".
			String libraryName = figureOutManagerName("HOST"); //$NON-NLS-1$

			return this.doInvoke(dd[0], libraryName, proxy, method, args);

		} else {
			// Get the identifier from the parameter list
			BasicIdentifier identifier = this.findIdentifier(args, null);

			// A Node call needs an identifier among its arguments. Null args, or args holding no
			// identifier, end here.
			if (identifier == null) {
				throw new IllegalArgumentException(
						"Unable to locate an identifier within the parameters."); //$NON-NLS-1$
			}

			// This is a reference comparison, so only the HOST_PIID instance itself is rejected,
			// not an equal copy.
			if (identifier == ProductIID.HOST_PIID) {
				throw new IllegalStateException(
						"The identifier specified a Host, but the method " + method + " is on a Node."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Now we ask the destination cache to figure out which PeerID +
			// Library name to use...this will not return null
			Object unused = null;
			DestinationCache.CacheValue cv = this.cache.lookupIdentifier( this.localPeer, identifier);
			if (cv == null) {
				throw new NullPointerException(
						"Unable to lookup the info for  identifier " //$NON-NLS-1$
								+ identifier);
			}

			// A null library name yields the bare interface name.
			String libraryName = figureOutManagerName(cv.getLibraryName());

			// peer is a dm destination
			return this.doInvoke(cv.getPeerID(), libraryName, proxy, method,
					args);
		}
	}

	/**
	 * This method returns the manager name: the interface name, followed by
	 * "." and the library name when a library name is specified.
	 */
	protected String figureOutManagerName(String lib) {
		// For example, interface "IFoo" with lib "lib1" gives "IFoo.lib1", and with null lib gives
		// "IFoo".
		if (lib == null) {
			return this.interfaceName;
		}

		return this.interfaceName + "." + lib;
	}

	/**
	 * Returns the first BasicIdentifier found among the parameters, either
	 * directly or from an Identifiable parameter.
	 */
	private BasicIdentifier findIdentifier(Object[] params, Class type) {
		if (params == null) {
			return null;
		}

		// Look through the parameters, and look for the first occurrence of the
		// BasicIdentifier...when found, return it.
		BasicIdentifier id = null;
		// Arguments are scanned in order and the first non-null identifier wins. An Identifiable
		// whose identifier is null is passed over.
		for (int i = 0; i < params.length; i++) {
			Object arg = params[i];
			if (arg == null) {
				continue;
			}

			if (arg instanceof Identifiable) {
				id = ((Identifiable) arg).getIdentifier();
			} else if (arg instanceof BasicIdentifier) {
				id = (BasicIdentifier) arg;
			}

			// If the id is a BasicIdentifier, then we are in good shape, return it
			// if it is not a BasicIdentifier, then keep looking...
			if (id != null) {
				// invoke always passes a null type, so the first identifier found is returned.
				if (type == null) {
					return id;
				}

				if (type.isAssignableFrom(type.getClass())) {
					return id;
				}
			}
		}

		// we didn't find anything
		return null;
	}
}
