/*
 * A base for loaders that register managers from one library, optionally under a name suffix.
 * Every registration fetches the interface version once, stamps it on the manager, lets the
 * subclass add attributes, hands the manager to ManagerRegistry and records it locally. unloadAll
 * uses that local record to remove exactly those names from the registry.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class GenericManagerLoader extends AbstractManagerLoader
{
   private static final Logger logger = Logger.getLogger(GenericManagerLoader.class);

   private String libraryName;
   private RelMod interfaceVersion;
   /**
    * The suffix stays "" unless a non-blank one is given.
    */
   private String suffix = "";

   private List<AbstractManager> list;

   protected GenericManagerLoader(String libraryName, String suffix)
   {
      ValidationHelper.checkForNullAndBlank("Library", libraryName);

      this.libraryName = libraryName;

      // A blank suffix such as "  " is ignored, while a non-blank one is stored untrimmed.
      if (suffix != null && suffix.trim().length() > 0)
         this.suffix = suffix;

      this.list = new ArrayList<AbstractManager>();
   }

   public RelMod getInterfaceVersion()
   {
      return interfaceVersion;
   }

   public String getLibrary()
   {
      return libraryName;
   }

   public String getSuffix()
   {
      return suffix;
   }

   protected boolean isProductMasterMode()
   {
      // The suffix must equal "_PM" exactly, so it is case-sensitive and leading spaces break the
      // match.
      return suffix.equals("_PM");
   }

   protected boolean isDataReplicationMode()
   {
      return suffix.equals("_DR");
   }

   protected abstract RelMod retrieveInterfaceVersion() throws ResourceUnavailableException;

   protected final void registerManager(AbstractManager manager)
   {
      // The version is fetched only on the first registration. A failure is cached as UNKNOWN and
      // is not retried later.
      if (interfaceVersion == null)
      {
         try
         {
            interfaceVersion = retrieveInterfaceVersion();
         }
         catch (Exception e)
         {
            logger.debug("Unable to retrieve the interface version.", e);
            interfaceVersion = RelMod.UNKNOWN;
         }
      }

      // All managers registered through this loader share one interface version object.
      manager.setInterfaceVersion(interfaceVersion);
      
      setAdditionalManagerAttributes(manager);

      // ManagerRegistry replaces any manager already registered under the same name and calls
      // managerRemoved on the old one.
      ManagerRegistry.registerManager(manager);

      // The manager is recorded only after registration succeeds, so unloadAll removes only
      // managers that were registered.
      list.add(manager);
   }

   protected final void registerManagerWithSuffix(AbstractManager manager)
   {
      String name = manager.getName();
      // With the default empty suffix, every name already ends with it, so the name is left
      // unchanged.
      if (!name.endsWith(suffix))
         manager.setName(name, suffix);

      registerManager(manager);
   }
   
   protected void setAdditionalManagerAttributes(AbstractManager manager)
   {
   }

   public void unloadAll()
   {
      // Managers are removed by name, so a different manager registered later under the same name
      // is also removed.
      for (IAbstractManager manager : list)
         ManagerRegistry.removeManager(manager.getName());

      list.clear();
   }
}
