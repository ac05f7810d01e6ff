/*
 * Defines the contract for entries held by ManagerRegistry, which keys them by getName and calls
 * managerRemoved when one is replaced or removed.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;

public interface IAbstractManager 
{
    public String getName();
    public void   managerRemoved();

    public RelMod getManagerVersion();
    public RelMod getInterfaceVersion();
}
