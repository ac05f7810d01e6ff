/*
 * Process record that keeps a PID and a command in the inherited Proxy name and description
 * fields, plus a user field of its own. getComparator builds a comparator from a SortField and a
 * direction, and an inner comparator resolves the field codes.
 */
package com.elratia.common.server.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.ProxyComparator;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.GenericComparator;

import java.util.Comparator;

public class BasicProcessInfo extends Proxy {

   private static final long serialVersionUID = 7013298140403570230L;

   /**
    * Sort field codes that getComparator and the inner comparator match against
    * SortField.getField().
    */
   public static final int SORT_PID = 10101;
   public static final int SORT_USER = 2222;
   public static final int SORT_COMMAND = 20202;

   private String user;

   /**
    * The PID is stored as the Proxy name, so getName() and getPid() return the same string.
    */
   public String getPid() {
      return getName();
   }

   public void setPid(String pid) {
      setName(pid);
   }

   public String getUser() {
      return user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   /**
    * The command is kept in the Proxy description.
    */
   public String getCommand() {
      return getDescription();
   }

   public void setCommand(String command) {
      setDescription(command);
   }

   public Comparator getComparator(SortField sortField, boolean descending) {

      // A null sort field falls back to ordering by PID.
      if (sortField == null) {
         sortField = new GenericSortField(SORT_PID, 0);
      }

      GenericComparator comparator = new BasicProcessInfoComparator(sortField, descending);

      // PIDs are strings, so numeric sorting is turned on for that field only. As plain text, "10"
      // would sort before "9".
      if (sortField.getField() == SORT_PID) {
         comparator.setNumericSort(true);
      }

      return comparator;
   }

   /**
    * This is an inner class, so each comparator holds a reference to the BasicProcessInfo that
    * created it.
    */
   class BasicProcessInfoComparator extends ProxyComparator {

      BasicProcessInfoComparator(SortField sortField, boolean descending) {
         super(sortField, descending);
      }

      @Override
      protected String getCompareValue(Object bean, int sortField) {

         // The user lives only in this subclass, so it is resolved here. Every other code goes to
         // ProxyComparator.
         if (sortField == SORT_USER) {
            return ((BasicProcessInfo) bean).getUser();
         }

         return super.getCompareValue(bean, sortField);
      }
   }
}
