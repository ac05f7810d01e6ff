package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.core.service.Service;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Wraps a running connection pool that is reached through the dbcp pooling driver URL.
 */
public class JdbcService extends Service {
    
    /** The unique JDBC URL assigned to the pooling driver. */
    protected String jdbcUrl;

    /**
     * Returns the url to use in the DriverManager for this service,
     * or null if the service is not running.
     * 
     * @return A valid JDBC url.
     */
    public String getJdbcUrl() {
        // A status of 1 is the value JdbcServiceStarter sets when the pool has started.
        if (getStatus() == 1) {
            return jdbcUrl;
        }

        return null;
    }

    /**
     * Sets the jdbcUrl for this service.
     *
     * @param jdbcUrl The pooling driver URL.
     */
    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    /**
     * @return A short summary of pool details of a running JdbcService.
     */
    @Override
    public String toString() {
        if (jdbcUrl == null) return "(no details)";
        // The pool name is the part after the last colon, so "jdbc:apache:commons:dbcp:MAIN" gives
        // "MAIN"; a service name that contains a colon would not match.
        String[] pieces = jdbcUrl.split(":");
        if (pieces.length == 0) return "(no details)";

    	// If the URL ends in a colon, split drops the trailing empty string, so the last remaining
    	// piece is looked up instead.
    	String poolName = pieces[pieces.length - 1];
    	GenericObjectPool pool = (GenericObjectPool) JdbcPoolManager.getInstance().getPool(poolName);

        if (pool == null) return "(no details)";

        String poolSize = "x";
        String numActive = "x";
        String maxActive = "x";
        String maxIdle = "x";
        String minEvictableIdleTime = "x";

        // This check is always true here because of the earlier return, so the "x" defaults never
        // reach the output.
        if (pool != null) {
            poolSize = Integer.toString(pool.getNumActive() + pool.getNumIdle());
            numActive = Integer.toString(pool.getNumActive());
            maxActive = Integer.toString(pool.getMaxActive());
            maxIdle = Integer.toString(pool.getMaxIdle());
            minEvictableIdleTime = Long.toString(pool.getMinEvictableIdleTimeMillis());
        }

        StringBuffer sb = new StringBuffer();
        // Produces for example " (2/3/3/-1/-1) ", which is active/total/max active/max idle/min
        // idle time.
        sb.append(" (");
        sb.append(numActive);         // Number of active connections.
        sb.append("/");
        sb.append(poolSize);          // Number of active + number of idle connections.
        sb.append("/");
        sb.append(maxActive);         // Maximum total number of active connections allowed.
        sb.append("/");
        sb.append(maxIdle);           // Maximum number of idle connections.
        sb.append("/");
        sb.append(minEvictableIdleTime);  // Min idle time before dropping completely.
        sb.append(") ");

        return sb.toString();
    }

}
