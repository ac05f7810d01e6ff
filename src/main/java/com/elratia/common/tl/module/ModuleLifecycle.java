package com.elratia.common.tl.module;

import com.elratia.common.tl.HeavyweightPeer;

/**
 * The lifecycle that all modules must implement.
 */
public interface ModuleLifecycle
{
    /**
     * Self startup method. When a module starts up it needs to perform a number of resource
     * allocations and other activities depending on the nature of the module. This method can throw
     * an exception if the module was unable to do its startup function.
     */
    public void startup(HeavyweightPeer peer, ModuleDescriptor desc) throws ModuleException;

    /**
     * Each module must have a shutdown routine for closing down any existing connections or
     * releasing resources.
     */
    public void shutdown() throws ModuleException;
}
