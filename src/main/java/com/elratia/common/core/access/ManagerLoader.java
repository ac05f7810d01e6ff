/*
 * Loads and unloads managers as a group and records which kind of runtime environment the loader
 * serves, as one of the int codes below.
 */
package com.elratia.common.core.access;

public interface ManagerLoader
{
   
   public void loadAll() throws ResourceUnavailableException;
   
   public void unloadAll() throws ResourceUnavailableException;
   
   public void setEnvironment(int iEnvironment);
   
   public int getEnvironment();
   
   /**
    * These codes are plain ints, so setEnvironment does not check that a value is one of them.
    */
   static final public int UNKNOWN = 0;
   static final public int HOST = 1;
   static final public int NODE = 2;
   static final public int UI = 3;
   static final public int AGENT = 4;
   static final public int PORTAL = 5;
   static final public int SCHENT_SERVER = 6;

}
