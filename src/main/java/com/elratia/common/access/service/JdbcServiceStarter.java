package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.DbcpException;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Builds a commons-dbcp pool from a JdbcServiceDescriptor and registers it under the descriptor's
 * name, both with the pooling driver and with JdbcPoolManager.
 */
public class JdbcServiceStarter implements ServiceStarter {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JdbcServiceStarter.class.getName());

    public static final String DBCP_URL_PREFIX = "jdbc:apache:commons:dbcp:";

    private static final Logger logger = Logger.getLogger(JdbcServiceStarter.class);

    /** This is the dbcp pool. */
    private GenericObjectPool connectionPool;

    /** If non-null, use this to decode the passwords coming in. */
    private EncryptUtil decoder;


    public JdbcServiceStarter() {
        super();
    }

    /**
     * Starts a JDBC service for the given descriptor.
     *
     * @param desc The descriptor, which must be a JdbcServiceDescriptor.
     * @return Service The running service.
     * @throws ServiceException If the descriptor is incompatible or the service cannot start.
     */
    public Service startService(ServiceDescriptor desc) throws ServiceException {
        if (desc instanceof JdbcServiceDescriptor) {
            return startJdbcService((JdbcServiceDescriptor) desc);
        } else {
            throw new ServiceException("The service descriptor passed in is incompatible with this ServiceStarter.");
        }
    }

    protected Service startJdbcService(JdbcServiceDescriptor desc) throws ServiceException {
        Properties props;

        if (desc == null) {
            throw new NullPointerException("The service descriptor passed in is null.");
        }

        String classname = desc.getDriverClassname();
        String url = desc.getUrl();
        String username = desc.getUsername();
        String encryptedPassword = desc.getEncryptedPassword();

        if (classname == null) {
            throw new ServiceException("The classname within the descriptor " + desc.getName() + " is null.");
        }

        if (url == null) {
            throw new ServiceException("The url within the descriptor " + desc.getName() + " is null.");
        }


        // Supply the username and password to the database.
        String password = null;
        props = new Properties();
        if (username != null) {
            props.setProperty("user", username);
        }
        // Without a decoder the stored value is sent as the password unchanged.
        if (encryptedPassword != null && decoder != null) {
            try {
                password = decoder.decode(encryptedPassword);
            } catch( Exception ex ){
                throw new ServiceException( "Unable to decrypt the JDBC password for service " + desc.getName(), ex );
            }
        } else {
            password = encryptedPassword;
        }
        if (password != null) {
            props.setProperty("password", password);
        }

        String name = desc.getName();
        String testQuery = desc.getTestQuery();
        boolean autoCommit = desc.getAutoCommit();
        PoolingDriver driver = null;
        RBTUSERPoolableConnectionFactory robotPool = null;

        try {
            // Load the JDBC driver.
            Class c = Class.forName(classname);
            Driver d = (Driver) c.newInstance();
            DriverManager.registerDriver(d);

            connectionPool = null;
            // The factory constructed below attaches itself to this pool, which is why its result
            // is not kept in the non-swap branch.
            connectionPool = new GenericObjectPool(null);

            DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(url, props);

            if (desc.getSwapToRBTUSER() == true) {   // Constructors properly set up pool for us here.
                robotPool = new RBTUSERPoolableConnectionFactory(connectionFactory, connectionPool, null,
                    testQuery, false, autoCommit);
                // This has to be set before the first borrow below, because makeObject builds the
                // CALL statements from this name.
                robotPool.setRobotSystemLibraryName("RBTSYSLIB");
            } else {
                new PoolableConnectionFactory(connectionFactory, connectionPool, null,
                    testQuery, false, autoCommit);
            }

            // Initialize the pooling driver.
            driver = new PoolingDriver();
            driver.registerPool(name, connectionPool);

            int maxConnections = desc.getMaxConnections();

            connectionPool.setMaxActive(maxConnections); 
            connectionPool.setMaxIdle(desc.getMaxIdleConnections());
            // With WHEN_EXHAUSTED_FAIL, a borrow that finds all maxConnections in use fails at
            // once instead of waiting.
            connectionPool.setMinIdle(1);              
            connectionPool.setMaxWait(3000);         // 3 seconds before giving up.
            connectionPool.setMinEvictableIdleTimeMillis(desc.getMinEvictableIdleTimeMillis());
            connectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_FAIL);

            if (testQuery != null) {
                connectionPool.setTestOnBorrow(true);
                connectionPool.setTestOnReturn(false);
                connectionPool.setTestWhileIdle(true);
                connectionPool.setTimeBetweenEvictionRunsMillis(60000L);  // 1 min between checks for idle connections.
            }

            // Try rolling out a test connection.
            Object thing = connectionPool.borrowObject();
            connectionPool.returnObject(thing);

            logger.debug("JdbcServiceStarter service has started: " + desc.getName());

        } catch (DbcpException ex) {
            if (ex.getCause() instanceof SQLException) {
                SQLException se = (SQLException) ex.getCause();
                // SQLState 08S01 is the standard communication-link failure; in that case the user
                // is given the recovery hints.
                if ("08S01".equals(se.getSQLState())) {
                    ResourceUnavailableException re =
                        new ResourceUnavailableException(rbh.getMsg("dm_start_fail"), ex);
                    String[] opts = {
                        rbh.getMsg("dm_start_fail_r1"),
                        rbh.getMsg("dm_start_fail_r2"),
                        rbh.getMsg("dm_start_fail_r3")
                    };
                    re.setRecoveryOptions(opts);

                    throw new ServiceException("Unable to start the service " + name, re);
                }
            }
            if (robotPool != null && testQuery != null)
            {
                connectionPool.setTestWhileIdle(false);
            }
            throw new ServiceException("Unable to start the service " + name, ex);

        } catch (Exception ex) {
            if (robotPool != null && testQuery != null)
            {
                connectionPool.setTestWhileIdle(false);
            }
            throw new ServiceException("Unable to start the service " + name, ex);
        }

        // Registration happens only after the test borrow succeeds, so a pool that fails to start
        // is never published.
        JdbcPoolManager.getInstance().registerPool(desc.getName(), connectionPool, desc);

        JdbcService service = new JdbcService();
        service.setDescriptor(desc);
        service.setStatus(1);
        // The URL becomes, for example, "jdbc:apache:commons:dbcp:MAIN", which DriverManager
        // resolves through the PoolingDriver registered above.
        service.setJdbcUrl(DBCP_URL_PREFIX + desc.getName());

        return service;
    }


    /**
     * Stops the jdbc pool.
     * @param service
     */
    public void stopService(Service service) throws ServiceException {
        if (service == null) {
            logger.debug("JdbcServiceStarter service is stopping null service." );
            return;
        }
        ServiceDescriptor desc = service.getDescriptor();
        logger.debug("JdbcServiceStarter service is stopping service descriptor: " + desc.getName() );

        if (!(desc instanceof JdbcServiceDescriptor)) {
            throw new ServiceException("The service passed in is incompatible with this ServiceStarter.");
        }

        // close the pool
        try {
            // A failure to close is ignored so that stopping never throws once the descriptor
            // check has passed.
            // The pool is looked up by the service's name, so the given service's pool is closed
            // even when another starter instance started it.
            JdbcPoolManager.getInstance().getPool(desc.getName()).close();
        } catch (Exception ex) {
            // Do nothing.
        }

    }


    /**
     * Tell the starter to use the pwdDecoder to decode the encrypted
     * passwords that the starter will be attempting to use to connect
     * to the various databases.
     *
     * @param pwdDecoder The utility for decoding the encrypted passwords.
     */
    public void useEncryption(EncryptUtil pwdDecoder) {
        this.decoder = pwdDecoder;
    }


}
