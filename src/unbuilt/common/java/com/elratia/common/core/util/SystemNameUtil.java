package com.elratia.common.core.util;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.SystemInformationDM;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class SystemNameUtil
{
   private static final Logger logger = Logger.getLogger(SystemNameUtil.class);

   private SystemNameUtil()
   {

   }

   /**
    * Access is guarded by synchronizing on the map itself.
    */
   private static final HashMap<BasicIdentifier,String> nameMap  = new HashMap<BasicIdentifier,String>();

   /**
    * Just in case we want to flush the cache at runtime and force the code to
    * load new system names from the MR.
    */
   public static void clearCache()
   {
      synchronized (nameMap)
      {
         nameMap.clear();
      }
   }

   public static String getSystemName(BasicIdentifier systemID)
   {
      String name = null;
      if (systemID != null)
      {
         synchronized (nameMap)
         {
            name = (String)nameMap.get(systemID);
         }

         // A failed or null lookup is not cached, so it is retried on every call; null is returned
         // for a null ID, an unknown system or an error.
         if (name == null)
         {
            try
            {
               SystemInformationDM dm = CommonMRHelper.getSystemInformationDM(systemID);
               if (dm != null)
               {
                  name = dm.getSystemName();
                  synchronized (nameMap)
                  {
                     nameMap.put(systemID, name);
                  }
               }
            }
            catch (Exception e)
            {
               logger.debug("Error getting system name.", e);
            }
         }
      }
      return name;
   }

}
