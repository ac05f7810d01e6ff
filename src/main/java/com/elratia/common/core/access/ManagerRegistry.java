package com.elratia.common.core.access;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.network.ProductIID;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Process-wide registry of managers by name; all access goes through a single lazily created
 * instance.
 */
public class ManagerRegistry
{
   private Hashtable<String, IAbstractManager> managerTable;

   private static ManagerRegistry theInstance;
   private static ManagerRegistryPlugin plugin;

   private ManagerRegistry()
   {
      super();

      // The constructor records the instance itself, so getInstance() only has to create one.
      theInstance = this;

      managerTable = new Hashtable<String, IAbstractManager>();
   }

   private static ManagerRegistry getInstance()
   {
      // The null check and creation are not synchronized, so two threads starting together could
      // each create a table.
      if (theInstance == null)
         new ManagerRegistry();

      return theInstance;
   }

   /**
    * Find a matching DataManager for the given identifier and name. Without an identifier, or with the product
    * identifier 0, the manager is looked up by name (using the startsWith() rules in getManagerStartsWith method);
    * otherwise the registered plug-in performs the lookup.
    */
   public static IAbstractManager getManagerStartsWith(BasicIdentifier identifier, String name)
   {
      return getManagerStartsWith(identifier, name, null);
   }

   public static IAbstractManager getManagerStartsWith(BasicIdentifier identifier, String name, ClassLoader loader)
   {
      if (identifier == null)
         return getManagerStartsWith(name);

      // Product ID 0 means no specific product, so the lookup by name is used instead of the
      // plug-in.
      if (identifier instanceof ProductIID && ((ProductIID)identifier).getID() == 0)
         return getManagerStartsWith(name);

      // Other identifiers need a plug-in; without one this throws rather than returning null.
      if (plugin == null)
         throw new ManagerPlugInException("There is no plug-in available to search for the data manager " + identifier + ":" + name);

      return plugin.lookupManager(identifier, name, loader);
   }

   /**
    * Return the specified DataManager or null if it does not exist.
    */
   public static IAbstractManager getManager(String name)
   {
      return getInstance().internalGetManager(name);
   }

   /**
    * Return the DataManger for the given type and name. The name is the manager name and the type becomes the suffix.
    */
   public static IAbstractManager getManager(String name, String type)
   {
      String fullName = name;

      // A null or empty type leaves the name unchanged; otherwise "NAME" with type "T" becomes
      // "NAME.T".
      if (type != null && type.length() > 0)
         fullName = fullName + "." + type;

      return getManager(fullName);
   }

   /**
    * Return the specified DataManager or throw a ManagerNotFoundException if it does not exist.
    *
    * @throws ManagerNotFoundException
    */
   public static IAbstractManager getManagerOrFail(String name)
   {
      IAbstractManager manager = getManager(name);

      if (manager == null)
         throw new ManagerNotFoundException(name);

      return manager;
   }

   /**
    * Return the DataManger for the given type and name. The name is the manager name and the type becomes the suffix.
    * Throw a ManagerNotFoundException if the manger does not exist.
    *
    * @throws ManagerNotFoundException
    */
   public static IAbstractManager getManagerOrFail(String name, String type)
   {
      String fullName = name;

      if (type != null && type.length() > 0)
         fullName = fullName + "." + type;

      return getManagerOrFail(fullName);
   }

   /**
    * This method returns a DataManager depending on the name specified. The following rules apply: 1. Return a manager
    * if the name matches exactly; 2. Return the match if the name matches the exact beginning of exactly one of the
    * manager names
    *
    * (e.g. the name SCHEDULE would match SCHEDULE_HEADER); 3. Throw an ManagerNotUniqueException if the name does not
    * match exactly but matches the beginning of more than one other manager.
    *
    * (e.g. Searching for SCHEDULE matches SCHEDULE_HEADER and SCHEDULE_RELATIONSHIP).
    *
    * @throws ManagerNotUniqueException
    *            if there are multiple matches
    * @throws ManagerNotFoundException
    *            if there are no matches
    */
   public static IAbstractManager getManagerStartsWith(String name)
   {
      IAbstractManager managerFound = null;
      IAbstractManager manager;
      int found = 0;

      // First try for exact match
      manager = getManager(name);
      if (manager != null)
         return manager;

      // Next look for a partial match... first add "." if required
      String searchName;
      // The prefix ends in a dot so that only whole name parts match: "SCHEDULE" becomes
      // "SCHEDULE.", which does not match "SCHEDULES.X".
      if (!name.endsWith("."))
         searchName = name + ".";
      else
         searchName = name;

      // Loops over a live view of the table without a lock, so registering or removing during the
      // search can break the iteration.
      Iterator<IAbstractManager> i = getManagers().iterator();
      while (i.hasNext())
      {
         manager = i.next();

         if (manager.getName().startsWith(searchName))
         {
            managerFound = manager;
            found++;
         }
      }

      // Both exceptions report the dotted search name, not the name the caller passed in.
      if (found == 0)
         throw new ManagerNotFoundException(searchName);

      if (found < 2)
         return managerFound;
      else
         throw new ManagerNotUniqueException(searchName);
   }

   private IAbstractManager internalGetManager(String name)
   {
      return managerTable.get(name);
   }

   public static void registerManager(IAbstractManager manager)
   {
      getInstance().internalRegisterManager(manager);
   }

   private void internalRegisterManager(IAbstractManager manager)
   {
      if (manager == null)
         throw new NullPointerException("The manager passed in was null.");

      // The name is the key: registering again under a name replaces the old entry and tells the
      // old manager it was removed.
      IAbstractManager previous = managerTable.put(manager.getName(), manager);
      if (previous != null)
         previous.managerRemoved();
   }

   public static Collection<IAbstractManager> getManagers()
   {
      return getInstance().internalGetManagers();
   }

   private Collection<IAbstractManager> internalGetManagers()
   {
      synchronized (managerTable)
      {
         // Returns a read-only view that stays live, not a snapshot, and the lock covers only
         // building the view.
         return Collections.unmodifiableCollection(managerTable.values());
      }
   }

   public static IAbstractManager removeManager(String name)
   {
      return getInstance().internalRemoveManager(name);
   }

   private IAbstractManager internalRemoveManager(String name)
   {
      IAbstractManager manager = null;

      // managerRemoved() runs outside the lock, so a callback that touches the registry cannot
      // block on it.
      synchronized (managerTable)
      {
         manager = managerTable.remove(name);
      }

      if (manager != null)
         manager.managerRemoved();

      return manager;
   }

   public void removeAll()
   {
      // The empty prefix matches every key, so this clears the whole registry.
      removeAll("");
   }

   public static void removeAll(String prefix)
   {
      getInstance().internalRemoveAll(prefix);
   }

   private void internalRemoveAll(String prefix)
   {
      String key;

      if (prefix == null)
         throw new NullPointerException("Prefix cannot be null.");

      synchronized (managerTable)
      {
         // Hashtable's key enumeration does not fail fast, so entries can be removed while
         // looping; the lock is reentrant for the nested remove.
         Enumeration<String> e = managerTable.keys();
         while (e.hasMoreElements())
         {
            key = e.nextElement();

            if (key.startsWith(prefix))
               internalRemoveManager(key);
         }
      }
   }

   /**
    * Only one plug-in is kept; setting a new one replaces the old, and null turns plug-in lookups
    * off.
    */
   public static void setPlugin(ManagerRegistryPlugin plugin)
   {
      ManagerRegistry.plugin = plugin;
   }

   public static ManagerRegistryPlugin getPlugin()
   {
      return plugin;
   }
}
