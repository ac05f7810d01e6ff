package com.elratia.common.tl.access;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.IRemoteLingeringObject;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.PeerDisconnectedException;
import com.elratia.common.tl.ex.PeerResourceDisconnectedException;
import com.elratia.common.tl.ex.RuntimePeerDisconnectedException;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Sends each proxied call to a remote peer as a DataManagerCommand inside an Envelope, then blocks
 * for the CommandResponse.
 */
public class TLInvocationHandler implements InvocationHandler
{
    private static final Logger logger = Logger.getLogger( TLInvocationHandler.class );

    /**
     * The timeout in milliseconds is the configured value in seconds times 1000; for example, 30
     * gives 30000. A zero or negative setting falls back to 300000 ms, which is five minutes.
     */
    private static final int TIMEOUT;
    static
    {
        long timeoutval = HSJvmProperties.getTLTimeout() * 1000L;
        if( timeoutval < 1 )
        {
            timeoutval = 300000;
        }
        TIMEOUT = (int) timeoutval;
    }

    /**
     * Protected so that subclasses can send through the same peer.
     */
    protected Peer localPeer;

    private PeerID remotePeerID;
    private String remoteDataManagerName;
    private int envelopePriority;

    private String cachedName;
    private Integer cachedVersion;

    /**
     * This leaves the remote peer and manager name null, so invoke() would fail doInvoke's null
     * checks. Subclasses using this constructor must pass their own destination to doInvoke.
     */
    protected TLInvocationHandler( Peer peer )
    {
        if( peer == null )
        {
            throw new NullPointerException( "The local peer passed in is null." ); //$NON-NLS-1$
        }
        localPeer = peer;
    }

    /**
     * dataManagerName is not checked here; a null value is rejected only when a call is made.
     */
    public TLInvocationHandler( Peer peer, PeerID id, String dataManagerName, int priority )
    {
        this( peer );
        if( id == null )
        {
            throw new NullPointerException( "The remote peer passed in is null." ); //$NON-NLS-1$
        }
        remotePeerID = id;
        remoteDataManagerName = dataManagerName;
        envelopePriority = priority;
    }

    /**
     * This method processes the method call, and forwards the method to the remote system.
     *
     * @param proxy
     *      the proxy instance the method was invoked on
     * @param method
     *      the method to invoke on the remote side
     * @param args
     *      the arguments to pass to the method
     * @return
     *      the return value from the remote procedure call
     * @throws Throwable
     *      this is the function's public interface's definition ;-)
     *
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
    {
        return doInvoke( remotePeerID, remoteDataManagerName, proxy, method, args );
    }

    /**
     * Every destination argument is checked before anything is logged or sent.
     */
    protected Object doInvoke( PeerID pPeerDescriptor, String pRemoteDataManagerName, Object pProxy, Method pMethod, Object[] pArgs ) throws Throwable
    {
        if( localPeer == null )
        {
            throw new NullPointerException( "The local peer is null." ); //$NON-NLS-1$
        }

        if( pPeerDescriptor == null )
        {
            throw new NullPointerException( "The remote peer descriptor is null." ); //$NON-NLS-1$
        }

        if( pRemoteDataManagerName == null )
        {
            throw new NullPointerException( "The remote DataManager name is null." ); //$NON-NLS-1$
        }

        String methName = pMethod.getName();

        // Calls to managerRemoved() on a proxy are not forwarded to the remote side.

        if( pMethod.getName().equals( "managerRemoved" ) && pProxy instanceof IAbstractManager ) //$NON-NLS-1$
        {
            logger.debug( "TLInvocationHandler blocking a 'managerRemoved' call on virtual proxy " + pProxy ); //$NON-NLS-1$
            return null;
        }

        // After the first remote answer, getName and getInterfaceVersion are served from this
        // handler's cache. That cache is never cleared, so later remote changes go unseen.
        if( methName.equals( "getName" ) && cachedName != null ) //$NON-NLS-1$
        {
            return cachedName;
        }

        if( methName.equals( "getInterfaceVersion" ) && cachedVersion != null ) //$NON-NLS-1$
        {
            return cachedVersion;
        }

        // The argument list is built only when trace is on. Arguments appear through toString(),
        // and Files appear as absolute paths.
        if( logger.isTraceEnabled() )
        {
            StringBuffer sb = new StringBuffer( "Invoking " ); //$NON-NLS-1$
            sb.append( methName );
            sb.append( "(" ); //$NON-NLS-1$

            if( pArgs == null || pArgs.length == 0 )
            {
                sb.append( "NULL" ); //$NON-NLS-1$
            }
            else
            {
                for( int i = 0; i < pArgs.length; i++  )
                {
                    if( i > 0 )
                    {
                        sb.append( ",  " ); //$NON-NLS-1$
                    }

                    if( pArgs[i] == null )
                    {
                        sb.append( "null" ); //$NON-NLS-1$
                    }
                    else
                    {
                        sb.append( pArgs[i].getClass().getName() );
                        sb.append( "= " ); //$NON-NLS-1$
                        if( pArgs[i] instanceof File )
                        {
                            sb.append( ( (File) pArgs[i] ).getAbsolutePath() );
                        }
                        else
                        {
                            sb.append( pArgs[i] );
                        }
                    }
                }
            }

            sb.append( ")" ); //$NON-NLS-1$
            sb.append( " on peer.DM " + pPeerDescriptor + "." + pRemoteDataManagerName ); //$NON-NLS-1$ //$NON-NLS-2$

            logger.trace( sb.toString() );
        }

        // Create the Envelope
        Envelope env = new Envelope();
        env.setDestination( pPeerDescriptor );
        env.setPriority( envelopePriority );

        // Create the command to send
        DataManagerCommand cmd = new DataManagerCommand( pRemoteDataManagerName, methName, pMethod.getParameterTypes(), pArgs );

        // Make sure the response from the remote side will come back to us
        cmd.setSource( localPeer.getRemotePeerID() );

        Object rv = null;
        Envelope response = null;

        // Send the command to the remote system and wait for the response.
        env.setPayload( cmd );
        env.setPriority( envelopePriority );
        // handleThrownObject always throws, so a failed send never reaches the timeout branch
        // below. A null return from sendEnvelopeAndWait means no reply arrived within TIMEOUT.
        try
        {
            response = localPeer.sendEnvelopeAndWait( env, TIMEOUT );
        }
        catch( EnvelopeException pException )
        {
            // The envelope could not be sent to the remote peer, or the msg came back and told us what was wrong.
            handleThrownObject( pMethod, pException );
        }

        if( response != null )
        {
            // On a successful invocation, we'll get the return value from the remote side.
            // On an exception, we'll get the exception.
            CommandResponse cr = (CommandResponse) response.getPayload();

            // A reply without a payload is not a timeout; the caller receives null.
            if( cr != null )
            {
                rv = cr.getResponse();

                if( rv != null )
                {
                    // A remote exception is always thrown to the caller, never returned as a
                    // value.
                    if( rv instanceof Throwable )
                    {
                        // On an exception, we'll get the exception.
                        handleThrownObject( pMethod, (Throwable) rv );
                    }
                }

                // A returned lingering object is attached to the local peer so it can reach back
                // through it.
                if( rv instanceof IRemoteLingeringObject )
                {
                    // Bind the returned lingering object to the local peer.
                    ( (IRemoteLingeringObject) rv ).setLocalPeer( localPeer );
                }
            }
            else
            {
                // The reply envelope carried no response.
                logger.debug( "Remote DataManager exec got a null Response back." ); //$NON-NLS-1$
            }
        }
        else
        {
            // If the response is null, then the remote side didn't respond in time.
            throw new RuntimeException( "Timeout while waiting for a response from peer " + pPeerDescriptor ); //$NON-NLS-1$
        }

        // A result is cached only when it has the expected type. A null or other result leaves the
        // next call going remote again.
        if( methName.equals( "getName" ) && rv instanceof String ) //$NON-NLS-1$
        {
            cachedName = (String) rv;
        }
        else if( methName.equals( "getInterfaceVersion" ) && rv instanceof Integer ) //$NON-NLS-1$
        {
            cachedVersion = (Integer) rv;
        }

        // Send the response back to the caller
        return rv;
    }

    /**
     * This method will figure out if it can pass the exception through to the caller, or if it needs to create a runtime exception.
     *
     * @param method
     *      the method that was being invoked when the exception occurred
     * @param t
     *      the throwable that was returned by the remote side and will possibly be thrown to the caller
     * @throws Throwable
     *      thrown to the caller to signify that something very bad has happened
     */
    private void handleThrownObject( Method method, Throwable t ) throws Throwable
    {
        // This always throws. The order is: runtime exceptions unchanged, then exceptions the
        // method declares unchanged, then wrapping depending on whether
        // ResourceUnavailableException fits the throws clause.
        if( t instanceof RuntimeException )
        {
            // we can just throw this back out to the caller
            throw (RuntimeException) t;
        }

        // see if the exception is one of the exceptions that the method throws...if so, throw it, if not, throw
        // a RuntimeException...
        Throwable toThrow = t;
        Class thrownClass = t.getClass();

        Class exceptions[] = method.getExceptionTypes();
        boolean foundRUE = false;
        // A declared type matches its subclasses, so declaring IOException passes a remote
        // FileNotFoundException through unchanged. foundRUE is set only when no declared type
        // matched and a declared type can hold a ResourceUnavailableException.
        for( int i = 0; i < exceptions.length; i++  )
        {
            if( exceptions[i].isAssignableFrom( thrownClass ) )
            {
                // we found it, so throw the original one back out here
                throw toThrow;
            }
            else if( exceptions[i].isAssignableFrom( ResourceUnavailableException.class ) )
            {
                // keep track of this exception in case we need to throw one back to the caller.
                foundRUE = true;
            }
        }

        // A lost peer becomes PeerResourceDisconnectedException when the method can throw
        // ResourceUnavailableException. Otherwise it becomes RuntimePeerDisconnectedException, so
        // the caller never sees an undeclared checked exception.
        if( t instanceof PeerDisconnectedException )
        {
            if( foundRUE )
            {
                // The method throws a RUE, and we have an instance that disappeared, so we'll just wrap
                // the exception into a RUE
                throw new PeerResourceDisconnectedException( t.getMessage(), t );
            }
            else
            {
                // The method does not declare a RUE, so throw a runtime version.
                throw new RuntimePeerDisconnectedException( t.getMessage(), t );
            }
        }
        else if( foundRUE )
        {
            // The method throws some kind of RUE, and we can really throw anything that is subclassed from RUE
            throw new ResourceUnavailableException( toThrow.getMessage(), toThrow );
        }
        else
        {
            // not a clue what to do here, so we will just => throw new RuntimeException( t.getMessage(), t );
            if( toThrow instanceof RuntimeException )
            {
                throw (RuntimeException) toThrow;
            }
            else
            {
                throw new RuntimeException( toThrow.getMessage(), toThrow );
            }
        }
    }

}
