/*
 * Configuration bean for an AS/400 service: host, credentials, pool size, library settings, ASP
 * group and flags. AS400ServiceStarter reads it to sign on and build the connection pool. Unset
 * strings are null, maxConnections defaults to 3, cleanSystemLibraryList defaults to true and the
 * other flags default to false.
 */
package com.elratia.common.as400.service;

import com.elratia.common.core.service.ServiceDescriptor;

public class AS400ServiceDescriptor
      extends ServiceDescriptor {

   private static final long serialVersionUID = -732729537591414990L;

   protected String ipaddress;
   protected String username;
   /**
    * This field holds the stored form of the password. The starter decodes it only when an
    * EncryptUtil has been supplied, and otherwise uses it exactly as stored.
    */
   protected String encryptedPassword;
   protected int maxConnections;

   private String rbtsyslib;
   private String syslibOverride;
   private String library;

   private String aspGroup = null;
   private boolean prohibitSwapping;

   private boolean directConnectPool;

   private boolean cleanSystemLibraryList = true;


   public AS400ServiceDescriptor() {
      super();

      // The starter uses this as the pool's maximum number of active connections.
      maxConnections = 3;
   }


   /* (non-Javadoc)
    * @see com.elratia.common.core.service.ServiceDescriptor#doNotInvoke()
    */
   public String[] doNotInvoke() {
      // This names getStarterClassname, whose value comes from code rather than from a stored
      // field.
      return new String[] { "getStarterClassname" };
   }

   public String getEncryptedPassword() {
      return encryptedPassword;
   }

   public int getMaxConnections() {
      return maxConnections;
   }

   public String getStarterClassname() {
      return AS400ServiceStarter.class.getName();
   }

   /**
    * When this is "localhost" in any case, the starter ignores the username and password here and
    * signs on as the JVM's user with "*CURRENT".
    */
   public String getIPAddress() {
      return ipaddress;
   }

   public String getSysLibrary() {
      return rbtsyslib;
   }

   public String getSyslibOverride() {
      return syslibOverride;
   }

   public String getUsername() {
      return username;
   }

   public void setEncryptedPassword(String pw) {
      encryptedPassword = pw;
   }

   public void setMaxConnections(int max) {
      maxConnections = max;
   }

   public void setIPAddress(String ipaddress) {
      this.ipaddress = ipaddress;
   }

   public void setSyslibOverride(String override) {
      syslibOverride = override;
   }

   public void setSysLibrary(String rbtsyslib) {
      this.rbtsyslib = rbtsyslib;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public boolean getProhibitSwapping() {
      return prohibitSwapping;
   }

   public void setProhibitSwapping(boolean prohibitSwapping) {
      this.prohibitSwapping = prohibitSwapping;
   }

   public boolean getDirectConnectPool() {
      return directConnectPool;
   }

   public void setDirectConnectPool(boolean directConnectPool) {
      this.directConnectPool = directConnectPool;
   }

   public boolean getCleanSystemLibraryList() {
      return cleanSystemLibraryList;
   }

   public void setCleanSystemLibraryList(boolean cleanSystemLibraryList) {
      this.cleanSystemLibraryList = cleanSystemLibraryList;
   }

   /**
    * This getter and the setter below both use the library field, which the starter passes to the
    * connection factory as the product library.
    */
   public String getProductLibary() {
      return library;
   }

   public void setProductLibray(String prodLib) {
      library = prodLib;
   }


   public String getAspGroup() {
      return aspGroup;
   }

   public void setAspGroup(String aspGroup) {
      this.aspGroup = aspGroup;
   }


}
