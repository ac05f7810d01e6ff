package com.elratia.common.tl.access;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;

import java.lang.reflect.Proxy;

/**
 * the TLManagerFactory class is used for creating proxies of the specified interfaces. A proxy is
 * an instance of a java.lang.reflect.Proxy object, and the proxy's handler is a
 * com.elratia.common.tl.access.TLInvocationHandler object.
 *
 *
 * @see java.lang.reflect.Proxy
 * @see com.elratia.common.tl.access.TLInvocationHandler
 */
public abstract class TLManagerFactory {
    /**
     * The createProxy() method will create a proxy for the specified interface, peer and remote
     * manager name, using priority 0. This method is equivalent to the method call:<br>
     * <pre>
     * TLManagerFactory.createProxy( interfaceToProxy, p, descriptor, remoteManagerName, 0 );
     * </pre>
     *
     * @return the remote manager
     */
    public static IAbstractManager createProxy( Class pInterfaceToProxy, Peer pPeer, PeerID pDescriptor, String pRemoteManagerName ) {
        // Priority 0 is used.
        return createProxy( pInterfaceToProxy, pPeer, pDescriptor, pRemoteManagerName, 0 );
    }

    /**
     * This method will create a proxy for the specified information. The proxy returned will be for
     * the interfaceToProxy class, and will be a proxy that uses a TLInvocationHandler for it's
     * InvocationHandler.
     *
     * @param pInterfaceToProxy
     *        The interface that will be proxied
     * @param pPeer
     *        the local peer to transmit the envelopes from
     * @param pDescriptor
     *        the PeerID of the remote instance to forward the requests to
     * @param pRemoteManagerName
     *        the DataManager name to send the messages to on the remote instance
     * @param pPriority
     *        the priority of the envelopes that are sent
     * @return
     *      the proxy that is associated with the specified service, library, and remote system
     *
     * @see java.lang.reflect.Proxy
     * @see com.elratia.common.tl.access.TLInvocationHandler
     */
    public static IAbstractManager createProxy( Class pInterfaceToProxy, Peer pPeer, PeerID pDescriptor, String pRemoteManagerName, int pPriority ) {
        // Create the invocation handler for the remote peer and manager name
        TLInvocationHandler handler = new TLInvocationHandler( pPeer, pDescriptor, pRemoteManagerName, pPriority );

        // Create the proxy
        Object proxy = Proxy.newProxyInstance( pInterfaceToProxy.getClassLoader(), new Class[] { pInterfaceToProxy }, handler );

        // The proxy implements only the given interface, so this passes only when that interface
        // extends IAbstractManager. Otherwise the proxy is built and then discarded with a
        // ClassCastException. A null peer or descriptor fails earlier, in the handler constructor.
        if( proxy instanceof IAbstractManager ) {
            return (IAbstractManager) proxy;
        } else {
            throw new ClassCastException( "The class passed in, " + pInterfaceToProxy.getName() + " is not an implementation of IAbstractManager." ); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * This method will construct a proxy for the given interface that uses the
     * com.elratia.common.tl.access.TLInvocationDelegator class for the InvocationHandler.
     *
     * @param ifToProxy
     *      the interface that will be used to construct the proxy from
     * @param p
     *      the local peer to transmit the envelopes from
     * @param ifName
     *      the name of the interface to use to look up the DataManager on
     * @param methods
     *      the methods that are sent to the Host
     * @return
     *      the proxied interface
     *
     * @see java.lang.reflect.Proxy
     * @see com.elratia.common.tl.access.TLInvocationDelegator
     */
    public static IAbstractManager createDelegator( Class ifToProxy, Peer p, String ifName, String methods[] ) {
        // This handler has no fixed destination. Each call picks the single Host or the Node
        // owning the identifier in its arguments.
        TLInvocationDelegator delegator = new TLInvocationDelegator( p, ifName, methods );

        Object proxy = Proxy.newProxyInstance( ifToProxy.getClassLoader(),  new Class[] { ifToProxy }, delegator );
        // Same rule as createProxy: the interface must extend IAbstractManager, or the call ends
        // in a ClassCastException.
        if( proxy instanceof IAbstractManager ) {
            return (IAbstractManager) proxy;
        } else {
            throw new ClassCastException( "The class passed in, " + ifToProxy.getName() + " is not an implementation of IAbstractManager." ); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
