/*
 * Contract for a manager that returns running processes as a DataSet of BasicProcessInfo. The
 * caller's identity, a filter and a sort field are passed in.
 */
package com.elratia.common.server.dm;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.server.busobj.BasicProcessInfo;

public interface ActiveProcessAM
   extends IAbstractManager, SortableDataSetProducer<BasicProcessInfo> {

   /**
    * Fixed identifier string for this manager type.
    */
   public static final String NAME = "COMMON.ActiveProcessAM";

   /**
    * Can fail with DataSetException or ResourceUnavailableException.
    */
   public DataSet<BasicProcessInfo> getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort)
      throws DataSetException, ResourceUnavailableException;
}
