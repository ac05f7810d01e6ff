package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.service.ServiceException;

/**
 * This is a static convenience class that is used to start up
 * an Apache DBCP (DB Connection Pool) resource on an
 * OS/400 or iSeries system so a Java application can access
 * a db2 database.<p>
 * 
 * It allows you to use more than one connection at a time into
 * the database.<p>
 *
 * This class also loads the common JDBC data managers into the ManagerRegistry for you.
 *
 */
public abstract class DB2JDBCTestEnv {

  /**
   * Pool name used for the service; the URL below routes JDBC requests to this DBCP pool.
   */
  public static final String JDBC_CONNECTION_POOL_NAME = "JDBC_POOL";
  public static final String JDBC_CONNECTION_POOL_URL =
    "jdbc:apache:commons:dbcp:" + JDBC_CONNECTION_POOL_NAME;

  /**
   * Opens and starts OS/400 database as a System Resource.
   *
   * @param system the system containing the DB2 database.
   * @param user  the user name to use when logging on.
   * @param password the password for the user profile.
   */
  public static void start(String system, String user, String password) throws ResourceUnavailableException {

    /* Call the real start() method.  Set the maximum connections pooled to 1:
     * only one open and active connection at a time. */

    start(system, user, password, 1);
  }

  /**
   * Opens and starts OS/400 database as a System Resource.
   *
   * @param system the system containing the DB2 database.
   * @param user  the user name to use when logging on.
   * @param password the password for the user profile.
   * @param maxConnections	maximum number of connections to pool in the connection pooling engine
   * 	
   */
  public static void start(String system, String user, String password, int maxConnections)
    throws ResourceUnavailableException {

    /* Start up the JDBC connection pool service... */

    JdbcServiceStarter jdbcServiceStarter = new JdbcServiceStarter();

    String JDBC_DRIVER = "com.ibm.as400.access.AS400JDBCDriver";
    String JDBC_URL_PROPERTIES = ";sort=hex;translate binary=true";
    String URL = "jdbc:as400://" + system + JDBC_URL_PROPERTIES;
    // Query the pool runs to check that a connection is usable.
    String TEST_QUERY = "SELECT * FROM SYSTABLES";

    JdbcServiceDescriptor jdbcSrvDesc = new JdbcServiceDescriptor();
    jdbcSrvDesc.setAutoCommit(true);
    // The service is started explicitly below, so it is not set to start by itself.
    jdbcSrvDesc.setAutoStartup(false);
    jdbcSrvDesc.setDriverClassname(JDBC_DRIVER);
    jdbcSrvDesc.setEncryptedPassword(password);
    jdbcSrvDesc.setMaxConnections(maxConnections);
    jdbcSrvDesc.setName(JDBC_CONNECTION_POOL_NAME);
    jdbcSrvDesc.setTestQuery(TEST_QUERY);
    jdbcSrvDesc.setUrl(URL);
    jdbcSrvDesc.setUsername(user);

    try {
      // The pool has to be running before loadAll, since the managers reach the database through
      // JDBC_CONNECTION_POOL_URL.
      jdbcServiceStarter.startService(jdbcSrvDesc);
    } catch (ServiceException ex) {
      String errorTxt = "Error starting up the JDBC Connection pool.";
      throw new ResourceUnavailableException(errorTxt, ex);
    }

    /* Now load the common JDBC data managers into memory... */

    CommonJDBCLoader commonJdbcLoader = new CommonJDBCLoader(JDBC_CONNECTION_POOL_URL);
    commonJdbcLoader.loadAll();

  }
}
