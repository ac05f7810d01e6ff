package com.elratia.common.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Represents an SNMP trap manager. Used for sending SNMP traps.
 * 
 */
public class SNMPTrapManager extends Proxy
{
   /**
    * Default port number.
    */
   public static final int DEFAULT_PORT_NUMBER = 162;

   private static final long serialVersionUID = 940169229219068327L;

   private String managerAddress;
   private String communityName;
   private int portNumber = DEFAULT_PORT_NUMBER;
   /**
    * Timeout in milliseconds; 8000 is eight seconds.
    */
   private int timeout = 8000;

   /**
    * Constructor.
    */
   public SNMPTrapManager()
   {
      super();
   }

   /**
    * Returns the manager's community name.
    * 
    * @return A String that is the manager's community name.
    */
   public String getCommunityName()
   {
      return communityName;
   }

   /**
    * Returns the IP address of the manager that is to receive the SNMP trap.
    * 
    * @return A String that is the SNMP manager's IP address.
    */
   public String getManagerAddress()
   {
      return managerAddress;
   }

   /**
    * Returns the port number that the manager is listening to.
    * 
    * @return A int.
    */
   public int getPortNumber()
   {
      return portNumber;
   }

   /**
    * Returns the timeout in milliseconds.
    * 
    * @return An int that represents a timeout in milliseconds.
    */
   public int getTimeout()
   {
      return timeout;
   }

   /**
    * Sets the manager's community name, for security.
    * 
    * @param name A String that is the SNMP manager's community name.
    */
   public void setCommunityName(String name)
   {
      ValidationHelper.checkForNull("Community Name", name);
      this.communityName = name;
   }

   /**
    * Sets the manager's IP address.
    * 
    * @param address A String IP address.
    */
   public void setManagerAddress(String address)
   {
      ValidationHelper.checkForNull("Manager Address", address);
      this.managerAddress = address;
   }

   /**
    * Sets the port number that the manager is listening to.
    * 
    * @param num An int.
    */
   public void setPortNumber(int num)
   {
      // Not range checked; any int is kept.
      this.portNumber = num;
   }

   /**
    * Sets the timeout value.
    * 
    * @param timeout An int which is the time out value in milliseconds.
    */
   public void setTimeout(int timeout)
   {
      this.timeout = timeout;
   }

    /* (non-Javadoc)
    * @see com.elratia.common.core.busobj.Proxy#equals(java.lang.Object)
    */
   public boolean equals(Object obj)
   {
      boolean same = false;

      if (obj != null && obj instanceof SNMPTrapManager)
      {
         SNMPTrapManager thatSNMP = (SNMPTrapManager) obj;

         // Timeout is not compared, so managers differing only in timeout are equal. hashCode is
         // not overridden either.
         same = super.equals(obj) && Equal.isEqual(managerAddress, thatSNMP.managerAddress)
            && Equal.isEqual(communityName, thatSNMP.communityName) && Equal.isEqual(portNumber, thatSNMP.portNumber);
      }

      return same;
   }  

}
