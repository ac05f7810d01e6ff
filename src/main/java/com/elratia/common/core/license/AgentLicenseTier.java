package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;

/** 
 * This enum defines the possible license tiers for agent licenses.
 */
public enum AgentLicenseTier
{
   UNDEFINED(0, ' '),
   TIER_1(1, 'A'),
   TIER_2(2, 'B'),
   TIER_3(3, 'C'),
   TIER_4(4, 'D')
   ;

   private int integerCode;
   private char characterCode;

   private static Map<Integer, AgentLicenseTier> map;
   private static Map<Character, AgentLicenseTier> codeMap;

   /**
    * Both lookup maps are filled once from values(), so a new constant needs unique codes; a
    * duplicate code would replace the earlier constant in the map.
    */
   static
   {
      // Build the integer code map:
      map = new HashMap<Integer, AgentLicenseTier>();
      for (AgentLicenseTier tier : values())
      {
         map.put(tier.integerCode, tier);
      }

      // Build the character code map:
      codeMap = new HashMap<Character, AgentLicenseTier>();
      for (AgentLicenseTier tier : values())
      {
         codeMap.put(tier.characterCode, tier);
      }
   }
   
   private AgentLicenseTier(int integerCode, char characterCode)
   {
      this.integerCode = integerCode;
      this.characterCode = characterCode;
   }

   public Integer integerCode()
   {
      return this.integerCode;
   }

   public char characterCode()
   {
      return this.characterCode;
   }

   /**
    * An unknown integer code yields UNDEFINED, never null.
    */
   public static AgentLicenseTier getTier(int code)
   {
      AgentLicenseTier tier = map.get(code);
      if (tier == null)
      {
         tier = AgentLicenseTier.UNDEFINED;
      }
      return tier;
   }

   /**
    * Unlike the int overload, an unknown character yields null; only ' ' maps to UNDEFINED.
    */
   public static AgentLicenseTier getTier(char code)
   {
      return codeMap.get(code);
   }

   /**
    * With getNextHigher, code 2 gives TIER_3, while 4 stays TIER_4 because no code 5 exists.
    */
   public static AgentLicenseTier getTier(int code, boolean getNextHigher)
   {
      AgentLicenseTier tier = AgentLicenseTier.getTier(code);

      if (getNextHigher)
      {
         int nextHigher = getNextHigherTier(code);
         tier = AgentLicenseTier.getTier(nextHigher);
      }

      return tier;
   }

   private static int getNextHigherTier(int priceLevelCode)
   {
      if (map.get(priceLevelCode+1) != null)
      {
         return priceLevelCode+1;
      }
      else
      {
         return priceLevelCode;
      }
   }

   /**
    * Returns a default tier map.  This map includes an entry for each of the tiers with
    * a value of zero.  The key is the enum of the tier, not its integer code.
    * 
    * @return A map of tiers keyed with values of zero.
    */
   public static Map<AgentLicenseTier, Integer> getDefaultTierValues()
   {
      Map<AgentLicenseTier, Integer> tierMap = new HashMap<AgentLicenseTier, Integer>();
      
      AgentLicenseTier[] tiers = AgentLicenseTier.values();
      for (AgentLicenseTier tier : tiers)
      {
         tierMap.put(tier, 0);
      }
      
      return tierMap;
   }
   
}
