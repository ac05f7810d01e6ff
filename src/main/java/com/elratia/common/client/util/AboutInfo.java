package com.elratia.common.client.util;

/**
 * One name and value line of the About dialog; lines sort by name.
 */
public class AboutInfo implements Comparable<AboutInfo> {

   private final String name;
   private final String value;

   public AboutInfo(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   public int compareTo(AboutInfo other) {
      // Ordered by name only, case-sensitive; two entries with the same name compare equal,
      // whatever their values.
      return name.compareTo(other.name);
   }
}
