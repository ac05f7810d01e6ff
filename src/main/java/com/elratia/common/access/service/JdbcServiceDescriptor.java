/*
 * Holds the settings of one pooled JDBC service as a bean. JdbcServiceStarter, which
 * getStarterClassname names, reads them to build the connection factory and size the pool. The
 * constructor sets an empty schema name and three connections, and the idle limit and eviction
 * time start at -1.
 */
package com.elratia.common.access.service;

import com.elratia.common.core.service.ServiceDescriptor;

public class JdbcServiceDescriptor extends ServiceDescriptor {
    private static final long serialVersionUID = -8951422671341041568L;
    /**
     * Default auto-commit state given to each pooled connection; false unless set.
     */
    protected boolean autoCommit;
    protected String schemaName;
    /**
     * The starter refuses to start the service if this or the driver classname is null.
     */
    protected String url;
    protected String jdbcDriverClassname;
    protected String username;
    /**
     * The starter decodes this only when a decoder was supplied through useEncryption; otherwise
     * it sends the value to the database as the password unchanged.
     */
    protected String encryptedPassword;
    /**
     * When non-null, the starter turns on validation on borrow and while idle, with eviction runs
     * every 60 seconds.
     */
    protected String testQuery;
    /**
     * Becomes the pool's maximum active count; the pool is set to fail, not wait, when all
     * connections are taken.
     */
    protected int maxConnections;
    /**
     * When true, the starter makes connections through RBTUSERPoolableConnectionFactory with
     * library RBTSYSLIB.
     */
    protected boolean swapToRBTUSER;
    protected int retryCount;
    protected int retryDelay;
    /**
     * Passed straight to the commons-pool setters: a negative idle limit means no limit, and a
     * non-positive eviction time means idle time alone never evicts a connection.
     */
    protected int maxIdleConnections = -1;
    protected long minEvictableIdleTimeMillis = -1;
    private String aspGroup;
    private String productLibrary;
    
    public JdbcServiceDescriptor() {
        this.schemaName = "";
        this.maxConnections = 3;
    }

    /**
    * This function is overriden to prevent the
    * framework from attempting to invoke this method in the service
    * @return A set of 1 method named: getStarterClassname
    */
    public String[] doNotInvoke() {
        return new String[] {"getStarterClassname"};
    }

    public boolean getAutoCommit() {
        return this.autoCommit;
    }


    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getDriverClassname() {
        return this.jdbcDriverClassname;
    }

    public int getMaxConnections() {
        return this.maxConnections;
    }

    public String getStarterClassname() {
        return JdbcServiceStarter.class.getName();
    }


    public boolean getSwapToRBTUSER() {
        return this.swapToRBTUSER;
    }

    public String getTestQuery() {
        return this.testQuery;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getRetryDelay() {
        return this.retryDelay;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUsername() {
        return this.username;
    }


    public void setAutoCommit(boolean useAutoCommit) {
        this.autoCommit = useAutoCommit;
    }

    public void setEncryptedPassword(String pw) {
    	this.encryptedPassword = pw;
    }

    public void setDriverClassname(String classname) {
        this.jdbcDriverClassname = classname;
    }

    public void setMaxConnections(int max) {
        this.maxConnections = max;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setSwapToRBTUSER(boolean swapEm) {
        this.swapToRBTUSER = swapEm;
    }

    public void setTestQuery(String query) {
        this.testQuery = query;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * @return the maxIdleConnections
     */
    public int getMaxIdleConnections() {
    	return maxIdleConnections;
    }


    /**
     * @param maxIdleConnections the maxIdleConnections to set
     */
    public void setMaxIdleConnections(int maxIdleConnections) {
    	this.maxIdleConnections = maxIdleConnections;
    }


    /**
     * @return the minEvictableIdleTimeMillis
     */
    public long getMinEvictableIdleTimeMillis() {
    	return minEvictableIdleTimeMillis;
    }

    /**
     * @param minEvictableIdleTimeMillis the minEvictableIdleTimeMillis to set
     */
    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
    	this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	
    public void setProductLibrary(String productLibrary) {
        this.productLibrary = productLibrary;
    }

    public String getProductLibrary() {
        return productLibrary;
    }
    
	public String getAspGroup() {
		return aspGroup;
	}
	public void setAspGroup(String aspGroup) {
		this.aspGroup = aspGroup;
	}	
   


}
