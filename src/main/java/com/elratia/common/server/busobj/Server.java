/*
 * Host description whose OS name and version are kept in the inherited Proxy name and description
 * fields. Its own fields hold the processor count, memory, processor speed and type arrays, and
 * two serial numbers. Each String and array setter maps null to "" or to an empty array.
 * Subclasses add platform fields and chain their equals to this one.
 */
package com.elratia.common.server.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;

import java.util.Arrays;

public class Server extends Proxy {

   private static final long serialVersionUID = -6721862355318330230L;

   /**
    * Left at 0 until setNumberOfProcessors is called; no range is checked.
    */
   private int numberOfProcessors;
   private String physicalMemory = "";
   private String[] processorSpeed = new String[0];
   private String[] processorType = new String[0];
   private String hardwareSerialNumber = "";
   private String osSerialNumber = "";

   public int getNumberOfProcessors() {
      return numberOfProcessors;
   }

   /**
    * The version shares storage with the Proxy description, so setDescription also changes what
    * this returns.
    */
   public String getOSVersion() {
      return getDescription();
   }

   /**
    * The OS name is the Proxy name.
    */
   public String getOSName() {
      return getName();
   }

   public String getPhysicalMemory() {
      return physicalMemory;
   }

   public String[] getProcessorSpeed() {
      return processorSpeed;
   }

   public String[] getProcessorType() {
      return processorType;
   }

   public String getHardwareSerialNumber() {
      return hardwareSerialNumber;
   }

   public String getOSSerialNumber() {
      return osSerialNumber;
   }

   public void setNumberOfProcessors(int numberOfProcessors) {
      this.numberOfProcessors = numberOfProcessors;
   }

   public void setOSVersion(String osVersion) {
      // Null becomes "", so Proxy never receives a null description through this setter.
      if (osVersion != null) {
         this.setDescription(osVersion);
      }
      else {
         this.setDescription("");
      }
   }

   public void setOSName(String osName) {
      if (osName != null) {
         this.setName(osName);
      }
      else {
         this.setName("");
      }
   }

   public void setPhysicalMemory(String memory) {
      if (memory != null) {
         this.physicalMemory = memory;
      }
      else {
         this.physicalMemory = "";
      }
   }

   /**
    * Null becomes a zero-length array, so callers can iterate without a null check.
    */
   public void setProcessorSpeed(String[] speed) {
      if (speed != null) {
         this.processorSpeed = speed;
      }
      else {
         this.processorSpeed = new String[0];
      }
   }

   public void setProcessorType(String[] type) {
      if (type != null) {
         this.processorType = type;
      }
      else {
         this.processorType = new String[0];
      }
   }

   public void setHardwareSerialNumber(String hardwareSerialNumber) {
      if (hardwareSerialNumber != null) {
         this.hardwareSerialNumber = hardwareSerialNumber;
      }
      else {
         this.hardwareSerialNumber = "";
      }
   }

   public void setOSSerialNumber(String osSerialNumber) {
      if (osSerialNumber != null) {
         this.osSerialNumber = osSerialNumber;
      }
      else {
         this.osSerialNumber = "";
      }
   }

   @Override
   public String toString() {
      // For name X, version Y and 4 CPUs the result is "OS: X  version Y \t #CPUS: 4". Memory, the
      // processor arrays and the serial numbers are left out.
      StringBuffer result = new StringBuffer();

      result.append("OS: ");
      result.append(getName());
      result.append("  version ");
      result.append(getDescription());
      result.append(" \t #CPUS: ");
      result.append(numberOfProcessors);

      return result.toString();
   }

   @Override
   public boolean equals(Object otherObject) {

      if (otherObject != null && otherObject instanceof Server) {
         Server that = (Server) otherObject;

         // The Proxy check comes first, then the hardware fields. The processor arrays are
         // compared element by element, in order.
         return super.equals(otherObject) && //
            Equal.isEqual(this.hardwareSerialNumber, that.hardwareSerialNumber) && //
            Equal.isEqual(this.numberOfProcessors, that.numberOfProcessors) && //
            Equal.isEqual(this.osSerialNumber, that.osSerialNumber) && //
            Equal.isEqual(this.physicalMemory, that.physicalMemory) && //
            Arrays.equals(this.processorSpeed, that.processorSpeed) && //
            Arrays.equals(this.processorType, that.processorType);
      }

      return false;
   }

}
