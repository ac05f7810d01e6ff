/*
 * Process-wide registry from string identifiers to weakly held objects. bind records an object.
 * expired removes it and, if it has not been garbage collected and implements
 * IRemoteLingeringObject, marks it expired. The weak references keep the cache from holding its
 * objects alive.
 */
package com.elratia.common.tl.access;

import com.elratia.common.tl.IRemoteLingeringObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class LingeringObjectCache
{
    private static final Logger logger = Logger.getLogger( LingeringObjectCache.class );

    private HashMap<String, WeakReference> cache = new HashMap<String, WeakReference>();
    private static LingeringObjectCache instance = new LingeringObjectCache();

    private LingeringObjectCache()
    {
    }

    @SuppressWarnings("unchecked")
	public static void bind( String pIdentifier, Object pObject )
    {
        synchronized( instance.cache )
        {
            logger.trace( "Server side object bound: " + pIdentifier ); //$NON-NLS-1$
            // Binding an identifier again replaces the earlier reference. Entries whose objects
            // were collected stay in the map until expired is called for them.
            instance.cache.put( pIdentifier, new WeakReference( pObject ) );
        }
    }

    public static void expired( String pIdentifier )
    {
        WeakReference ref = null;

        synchronized( instance.cache )
        {
           logger.trace( "Server side object has expired: " + pIdentifier ); //$NON-NLS-1$
           ref = instance.cache.remove( pIdentifier );
        }

        // setExpired runs outside the lock, so a slow callback does not block bind or other
        // expired calls.
        if( ref != null )
        {
            Object obj = ref.get();
            if( obj != null && obj instanceof IRemoteLingeringObject )
            {
                try
                {
                    ( (IRemoteLingeringObject) obj).setExpired( true );
                }
                catch( Exception pException )
                {
                    // Failures while marking the object expired are ignored.
                }
            }
        }
    }
    
}
