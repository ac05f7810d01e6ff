/*
 * A lookup hook that ManagerRegistry calls when the identifier is not null and is not a ProductIID
 * with ID 0.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.busobj.BasicIdentifier;

public interface ManagerRegistryPlugin
{
   public IAbstractManager lookupManager(BasicIdentifier identifier, String name, ClassLoader loader) throws ManagerNotFoundException;

   public void reset();
}
