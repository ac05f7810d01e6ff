/*
 * A Service that carries the connection pool built by AS400ServiceStarter and reports its usage in
 * toString. setConnectionPool is package-private, so only classes in this package can attach a
 * pool.
 */
package com.elratia.common.as400.service;

import com.elratia.common.core.service.Service;

import org.apache.commons.pool.impl.GenericObjectPool;

public class AS400Service extends Service {

    private GenericObjectPool connectionPool;

    public GenericObjectPool getConnectionPool() {
        return connectionPool;
    }

    void setConnectionPool(GenericObjectPool pool) {
        connectionPool = pool;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.core.service.Service#toString()
     */
    @Override
    public String toString() {
        if (connectionPool == null) {
            return "(no details)";
        }

        int poolSize = 0;
        int numActive = 0;
        int maxActive = 0;

        // Pool size counts both borrowed and idle connections. For example, 2 active, 1 idle and a
        // max of 3 give " (2/3/3) ".
        poolSize = connectionPool.getNumActive() + connectionPool.getNumIdle();
        numActive = connectionPool.getNumActive();
        maxActive = connectionPool.getMaxActive();

        StringBuffer sb = new StringBuffer();

        sb.append(" (");
        sb.append(numActive);
        sb.append("/");
        sb.append(poolSize);
        sb.append("/");
        sb.append(maxActive);
        sb.append(") ");

        return sb.toString();
    }
}
