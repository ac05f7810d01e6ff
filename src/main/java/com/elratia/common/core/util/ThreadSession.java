/*
 * Keeps one ThreadSession per thread, holding a locale and version info, in a static map keyed by
 * Thread and guarded by synchronizing on that map. getOrCreateSession is the only path that builds
 * a session: it first drops entries whose threads have died, then returns the caller's entry or a
 * new one seeded with the default locale and version info filled in by CommonVersionedObject.
 * getSession only looks up and may return null, and endSession removes the caller's entry.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ThreadSession
{
    private static final Map<Thread, ThreadSession> map = new HashMap<Thread,ThreadSession>();

    private Locale locale;
    private TargetVersionInfo versionInfo;

    private ThreadSession()
    {
        this.locale = Locale.getDefault();
        this.versionInfo = new TargetVersionInfo();
        CommonVersionedObject.staticFillInVersion(versionInfo);
    }

    public static void endSession()
    {
        Thread thread = Thread.currentThread();
        synchronized(map)
        {
            map.remove(thread);
        }
    }

    public static ThreadSession getSession()
    {
        Thread thread = Thread.currentThread();
        ThreadSession session = null;
        synchronized(map)
        {
            session = map.get(thread);
        }
        return session;
    }

    public static ThreadSession getOrCreateSession()
    {
        Thread thread = Thread.currentThread();
        ThreadSession session = null;
        synchronized(map)
        {
            purge();
            session = map.get(thread);
            if (session == null)
            {
                session = new ThreadSession();
                map.put(thread, session);
            }
        }
        return session;
    }

    /**
     * Drops the sessions of threads that are no longer alive.
     */
    private static void purge()
    {
        // Called only while getOrCreateSession holds the map's lock. Removing through the iterator
        // avoids the ConcurrentModificationException that map.remove would raise mid-loop.
        Iterator<Thread> it = map.keySet().iterator();
        while(it.hasNext())
        {
            Thread current = it.next();
            if(!current.isAlive())
            {
                it.remove();
            }
        }
    }

    public Locale getLocale()
    {
        return locale;
    }

    public TargetVersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public void setLocale(Locale locale)
    {
        ValidationHelper.checkForNull("Locale", locale);
        this.locale = locale;
    }

    public void setVersionInfo(TargetVersionInfo versionInfo)
    {
        ValidationHelper.checkForNull("Version Info", versionInfo);
        this.versionInfo = versionInfo;
    }


}
