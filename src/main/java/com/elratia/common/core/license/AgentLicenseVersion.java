package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 
 * This enum defines the possible versions of an agent's license.
 */
public enum AgentLicenseVersion
{
   UNKNOWN(-1),
   NONE(0),
   ONE(1);

   private int integerCode;

   private static Map<Integer, AgentLicenseVersion> map;

   static
   {
      // Build the integer code map:
      map = new HashMap<Integer, AgentLicenseVersion>();
      for (AgentLicenseVersion param : values())
      {
         map.put(param.integerCode, param);
      }
   }

   private AgentLicenseVersion(int integerCode)
   {
      this.integerCode = integerCode;
   }

   /**
    * Only -1, 0 and 1 are known; any other code throws instead of mapping to UNKNOWN.
    */
   public static AgentLicenseVersion getVersion(int version) throws InvalidLicenseVersionException
   {
      AgentLicenseVersion versionToReturn = map.get(version);
      if (versionToReturn == null)
      {
         throw new InvalidLicenseVersionException("Version " + version + " is not a supported license key version.");
      }
      return versionToReturn;
   }

   /** 
    * This will return the version with the largest value.
    */
   public static AgentLicenseVersion getLatest()
   {
      // ONE is only the fallback; the scan below picks the largest code, so a constant with a
      // higher code becomes the latest without changing this method.
      AgentLicenseVersion latestVersion = AgentLicenseVersion.ONE;

      // Find the largest integral value for a license version:
      int latestIntCode = -1;
      Set<Integer> keys = map.keySet();
      for (Integer versionKey : keys)
      {
         if (versionKey > latestIntCode)
         {
            latestIntCode = versionKey;
         }
      }

      // Get the associated enum value for that version:
      try
      {
         latestVersion = AgentLicenseVersion.getVersion(latestIntCode);
      }
      catch (InvalidLicenseVersionException ilve)
      {
         // The code comes from the map itself, so this should not happen;
         // fall back to the default version.
      }
      return latestVersion;
   }
   
}
