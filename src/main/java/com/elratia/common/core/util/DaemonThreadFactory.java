package com.elratia.common.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory {

    private String defaultThreadName = null;

    public DaemonThreadFactory() {
    }

    /**
     * @param threadName
     *            The name to use for any generated threads. If left
     *            blank, the threads will have the identical default thread
     *            factory naming.
     */
    public DaemonThreadFactory(String threadName) {
        this();
        this.defaultThreadName = threadName;
    }

    @Override
    public Thread newThread(Runnable job) {
        Thread t = Executors.defaultThreadFactory().newThread(job);
        if (defaultThreadName != null && defaultThreadName.trim().length() > 0) {
            t.setName(defaultThreadName);
        }
        t.setDaemon(true);
        return t;
    }
}
