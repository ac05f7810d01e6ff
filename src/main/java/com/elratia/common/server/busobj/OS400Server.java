/*
 * Extends Server with PTF levels, a model, a processor feature code and a partition number.
 * Setters turn null strings into "" and a null array into an empty one.
 */
package com.elratia.common.server.busobj;

import com.elratia.common.core.util.Equal;

import java.util.Arrays;

public class OS400Server extends Server {

   private static final long serialVersionUID = -1668294105894374715L;

   /**
    * These defaults, together with the null handling in the setters, mean the getters for these
    * three fields never return null.
    */
   private String[] ptfLevel = new String[0];
   private String model = "";
   private String procFeatCode = "";
   /**
    * Defaults to 0 when setPartition is never called.
    */
   private int partition = 0;

   public String getModel() {
      return model;
   }

   public String getProcessorFeatureCode() {
      return procFeatCode;
   }

   public String[] getPTFLevel() {
      return ptfLevel;
   }

   public int getPartition() {
      return partition;
   }

   public void setModel(String model) {
      if (model != null) {
         this.model = model;
      }
      else {
         this.model = "";
      }
   }

   public void setProcessorFeatureCode(String procFeatCode) {
      if (procFeatCode != null) {
         this.procFeatCode = procFeatCode;
      }
      else {
         this.procFeatCode = "";
      }
   }

   public void setPTFLevel(String[] ptfLevel) {
      if (ptfLevel != null) {
         this.ptfLevel = ptfLevel;
      }
      else {
         this.ptfLevel = new String[0];
      }
   }

   public void setPartition(int partition) {
      this.partition = partition;
   }

   @Override
   public boolean equals(Object otherObject) {

      if (otherObject != null && otherObject instanceof OS400Server) {
         OS400Server that = (OS400Server) otherObject;

         // Adds the PTF levels, model and feature code to the Server comparison. Arrays.equals is
         // order-sensitive, so {"A","B"} and {"B","A"} are unequal.
         return super.equals(that) && //
            Arrays.equals(this.ptfLevel, that.ptfLevel) && //
            Equal.isEqual(this.model, that.model) && //
            Equal.isEqual(this.procFeatCode, that.procFeatCode);
      }

      return false;
   }

}
