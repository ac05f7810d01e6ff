/*
 * Keeps one process-wide registry that maps each system identifier to a table of products keyed by
 * application code. Callers get the single instance from getInstance, add products per system and
 * ask whether a code is installed on a system. A missing system or code counts as not installed,
 * and otherwise the product's own isInstalled decides.
 */
package com.elratia.common.core.busobj;

import java.util.Hashtable;

public class InstalledProducts {
   private Hashtable<BasicIdentifier, Hashtable<String, InstalledProduct>> systems = null;
   static private InstalledProducts instance;

   private InstalledProducts() {
      systems = new Hashtable<BasicIdentifier, Hashtable<String, InstalledProduct>>();
   }

   static public InstalledProducts getInstance() {
      // Created lazily on the first call and then reused, so data added or cleared by one caller
      // is seen by all.
      if (instance == null) {
         instance = new InstalledProducts();
      }

      return instance;
   }

   public void clearProducts() {
      systems.clear();
   }

   public boolean isProductInstalled(String applCode, BasicIdentifier systemID) {
      InstalledProduct p = null;

      Hashtable<String, InstalledProduct> prods = systems.get(systemID);

      if (prods == null) {
         return false;
      }

      p = prods.get(applCode);

      if (p == null) {
         return false;
      } else {
         return p.isInstalled();
      }
   }

   public boolean isProductInstalled(int applCode, BasicIdentifier systemID) {
      // An out-of-range ID throws IllegalArgumentException from getApplCode(int) instead of
      // returning false.
      return isProductInstalled(InstalledProduct.getApplCode(applCode), systemID);
   }

   public void add(InstalledProduct p, BasicIdentifier systemID) {

      Hashtable<String, InstalledProduct> prods = systems.get(systemID);

      if (prods == null) {
         prods = new Hashtable<String, InstalledProduct>();
         systems.put(systemID, prods);
      }

      // A second product with the same code on the same system replaces the first.
      prods.put(p.getApplCode(), p);
   }

   public InstalledProduct getInstalledProduct(String applCode, BasicIdentifier systemID) {

      Hashtable<String, InstalledProduct> prods = systems.get(systemID);

      if (prods == null) {
         return null;
      }

      return prods.get(applCode);
   }

   public InstalledProduct[] getInstalledProducts() {

      return null;
   }

   public void logList() {

   }
}
