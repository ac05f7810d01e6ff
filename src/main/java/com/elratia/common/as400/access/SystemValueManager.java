/*
 * Reads one IBM i system value by name on a connection borrowed from the named pool, and returns
 * that connection afterward.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ISystemValueManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;

public class SystemValueManager extends AbstractAS400Manager implements ISystemValueManager {

    public SystemValueManager(String nameOfPool) {
        super(nameOfPool);
        setName("COMMON.SystemValueManager");
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.dm.ISystemValueManager#getSystemValue(java.lang.String)
     */
    @Override
    public Object getSystemValue(String key) throws ResourceUnavailableException {
        AS400 as400 = null;
        try {
            as400 = borrowConnection();
            SystemValue systemValue = new SystemValue(as400, key);
            return systemValue.getValue();
        }
        catch (Exception ex) {
            // Any failure, such as an unknown key or a borrow error, becomes a
            // ResourceUnavailableException naming the key.
            throw new ResourceUnavailableException("Unable to retrieve the system value " + key, ex);
        }
        finally {
            // The null check matters because borrowConnection may throw before assignment, leaving
            // nothing to release.
            if (as400 != null) {
                releaseConnection(as400);
            }
        }
    }
}
