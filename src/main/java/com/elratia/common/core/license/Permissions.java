package com.elratia.common.core.license;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.TreeSet;

/**
 * The intent of this object is to provide access to the permissions that are allowed for
 * each user manager logged in agent.
 */
public class Permissions extends CommonVersionedObject
{
   private static final long serialVersionUID = 6462964087959258426L;

   /* The TreeSet allows for binary search of allowed permissions */
   private TreeSet<String> permissionTree;

   /**
    * A TreeSet stores each permission once, lists them in natural string order, and throws
    * NullPointerException on null arguments.
    */
   public Permissions()
   {
      this.permissionTree = new TreeSet<String>();
   }

   /**
    * Adds a permission description to the managed set.
    */
   public void addPermission(String permissionDescription)
   {
      this.permissionTree.add(permissionDescription);
   }

   /**
    * Empties the stored permissions.
    */
   public void clear()
   {
      this.permissionTree.clear();
   }

   /**
    * Determines if the specified permission is contained in the permission set.
    */
   public boolean isAllowed(String permissionDescription)
   {
      return this.permissionTree.contains(permissionDescription);
   }

   /**
    * Gets a list of the permissions stored within this managed set.
    */
   public String[] listPermissions()
   {
      // The caller gets a new array; changing it does not change the set.
      String[] permissions = new String[this.permissionTree.size()];
      this.permissionTree.toArray(permissions);
      return permissions;
   }

   /**
    * Removes a permission from the managed set.
    */
   public boolean removePermission(String permissionDescription)
   {
      // Returns true only if the permission was present.
      return this.permissionTree.remove(permissionDescription);
   }
}
