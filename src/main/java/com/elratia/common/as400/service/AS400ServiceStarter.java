/*
 * Creates and stops AS400Service instances from AS400ServiceDescriptor settings. Starting a
 * service optionally routes JT400 tracing into log4j, then checks the descriptor and works out the
 * credentials. It confirms sign-on with a throwaway AS400 object before building a factory-backed
 * pool and tuning it. It then borrows one connection to test the pool, registers the pool with
 * AS400PoolManager under the descriptor name and wraps it in an AS400Service. stopService closes
 * that pool. The decoder set through useEncryption applies to every later start.
 */
package com.elratia.common.as400.service;

import com.elratia.common.as400.access.AS400ConnectionFactory;
import com.elratia.common.as400.access.AS400ObjectPool;
import com.elratia.common.as400.access.AS400PoolManager;
import com.elratia.common.as400.access.PCMLUtil;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;
import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.core.util.OutputStreamLogger;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Trace;

import java.io.PrintWriter;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

public class AS400ServiceStarter implements ServiceStarter {

   private static final Logger logger = Logger.getLogger(AS400ServiceStarter.class);

   /**
    * This stays null until useEncryption is called, and while it is null stored passwords are used
    * without decoding.
    */
   private EncryptUtil decoder;

   /*
    * (non-Javadoc)
    *
    * @see com.elratia.common.core.service.ServiceStarter#startService(com.elratia.common.core.service.ServiceDescriptor)
    */
   public Service startService(ServiceDescriptor desc) throws ServiceException {
      if (desc instanceof AS400ServiceDescriptor) {
         return startAS400Service((AS400ServiceDescriptor) desc);
      }

      throw new ServiceException("The service descriptor passed in is incompatible with this ServiceStarter.");
   }

   protected Service startAS400Service(AS400ServiceDescriptor desc) throws ServiceException {
      // Catch any JT400 log messages and send them to our logger.
      if (HSJvmProperties.isJT400TraceEnabled()) {
         Logger jt400Logger = Logger.getLogger("jtopen");
         OutputStreamLogger osl = new OutputStreamLogger("jtopen", logger);
         PrintWriter pw = new PrintWriter(osl);
         try {
            // A failure to enable tracing is only logged, so startup goes on without JT400 trace
            // output.
            Trace.setPrintWriter(pw);
            Trace.setTraceAllOn(true);
            Trace.setTraceOn(true);
         } catch (Exception ex) {
            logger.debug("Unable to activate JT400 logging.", ex);
         }
      }

      AS400ObjectPool connectionPool;

      String name = null;

      if (desc == null) {
         throw new NullPointerException("The service descriptor passed in is null.");
      }

      name = desc.getName();

      if (name == null) {
         throw new ServiceException("An AS400 service descriptor is missing a name.");
      }

      String ipaddress = desc.getIPAddress();

      if (ipaddress == null) {
         throw new ServiceException("The IP Address within the descriptor " + name + " is null.");
      }

      String username = desc.getUsername();
      String encryptedPassword = desc.getEncryptedPassword();
      String password = null;
      String aspGrp = desc.getAspGroup();
      String prodLibrary = desc.getProductLibary();

      // For localhost, the descriptor's credentials are not required; the JVM user name and
      // "*CURRENT" are used instead.
      if (ipaddress.equalsIgnoreCase("localhost")) {
         username = System.getProperty("user.name");
         password = "*CURRENT";
      } else {
         if (username == null) {
            throw new ServiceException("The username within the descriptor " + desc.getName() + " is null.");
         }

         if (encryptedPassword == null) {
            throw new ServiceException("The password within the descriptor " + desc.getName() + " is null.");
         }

         if (decoder != null) {
            try {
               password = decoder.decode(encryptedPassword);
            } catch (Exception ex) {
               throw new ServiceException("Unable to decrypt the AS400 password for service " + desc.getName(), ex);
            }
         } else {
            password = encryptedPassword;
         }
      }

      // Can we connect to the server using the specified username and password?
      Exception badThing = null;
      boolean ok = false;
      AS400 as400 = null;

      try {
         as400 = new AS400(ipaddress);
         // Localhost skips validateSignon, so only remote hosts get a real credential check here.
         if (ipaddress.equalsIgnoreCase("localhost")) {
            ok = true;
         } else {
            ok = as400.validateSignon(username, password);
         }
      } catch (Exception ex) {
         badThing = ex;
         ok = false;
      } finally {
         try {
            // This drops any host connections the probe object opened. If the constructor threw,
            // as400 is null and the resulting exception is swallowed by the inner catch.
            as400.disconnectAllServices();
         } catch (Exception ex2) {
            // Ignore
         }
      }

      if (!ok) {
         // badThing is null when validateSignon simply returned false, so the exception may carry
         // no cause.
         throw new ServiceException("Unable to connect to the server " + ipaddress + " using the username " + username, badThing);
      }

      // The factory receives the resolved password: the decoded value, the stored value or
      // "*CURRENT".
      AS400ConnectionFactory factory = new AS400ConnectionFactory(ipaddress, username, password);
      factory.setSysLibrary(desc.getSysLibrary());
      factory.setSyslibOverride(desc.getSyslibOverride());
      factory.setCleanSystemLibraryList(desc.getCleanSystemLibraryList());
      factory.setAspGroup(desc.getAspGroup());
      factory.setProductLibrary(desc.getProductLibary());
      connectionPool = new AS400ObjectPool(factory);

      int maxConnections = desc.getMaxConnections();

      connectionPool.setMaxActive(maxConnections);
      // Under commons-pool rules, -1 puts no cap on idle connections, while a minimum idle of 1
      // lets the evictor keep one ready connection.
      connectionPool.setMaxIdle(-1);
      connectionPool.setMinIdle(1);
      // Because exhausted pools block, a borrow waits up to 3000 ms for a free connection before
      // it fails.
      connectionPool.setMaxWait(3000);
      // A negative idle time means idle connections are never evicted for age; the evictor only
      // tests them.
      connectionPool.setMinEvictableIdleTimeMillis(-1L);
      connectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_BLOCK);
      // These settings make the factory validate connections on borrow, on return and during each
      // 60-second evictor run.
      connectionPool.setTestOnBorrow(true);
      connectionPool.setTestOnReturn(true);
      connectionPool.setTestWhileIdle(true);
      connectionPool.setTimeBetweenEvictionRunsMillis(60000);
      connectionPool.setDescriptor(desc);

      // The pool is tested before it is registered, so a failing test throws here and the pool is
      // never handed to AS400PoolManager.
      testPool(connectionPool, desc.getName());

      AS400PoolManager.getInstance().registerPool(name, connectionPool);

      logger.debug("AS400ServiceStarter service has started: " + desc.getName());

      AS400Service service = new AS400Service();
      service.setDescriptor(desc);
      service.setStatus(1);
      service.setConnectionPool(connectionPool);

      return service;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.elratia.common.core.service.ServiceStarter#stopService(com.elratia.common.core.service.Service)
    */
   public void stopService(Service service) throws ServiceException {
      if (!(service instanceof AS400Service)) {
         throw new ServiceException("The service passed in is incompatible with this ServiceStarter.");
      }

      AS400Service as400Service = (AS400Service) service;

      GenericObjectPool connectionPool = as400Service.getConnectionPool();

      try {
         if (connectionPool != null) {
            connectionPool.close();
         }
      } catch (Exception ex) {
         // Ignore.
      }
   }

   protected void testPool(GenericObjectPool connectionPool, String name) throws ServiceException {
      try {
         // This borrow is subject to the 3000 ms wait set on the pool.
         AS400 as400 = (AS400) connectionPool.borrowObject();
         if (as400 == null) {
            throw new ServiceException("Unable to get a connection from the AS/400 pool " + name);
         }

         // The user name is used only in the trace message below.
         String username = PCMLUtil.whoami(as400);

         if (as400 instanceof WrappedAS400) {
            String aspGrp = ((WrappedAS400) as400).getAspGroup();

            logger.trace("The AS400 pool " + name + " is connected as user " + username + " and is using ASP Group " + aspGrp);
         } else {
            logger.trace("The AS400 pool " + name + " is connected as user " + username);
         }

         // The connection goes back to the pool only after the checks above succeed.
         connectionPool.returnObject(as400);
      } catch (Exception ex) {
         // Every failure here, including the ServiceException above, is wrapped into one exception
         // that names the pool.
         throw new ServiceException("Error getting a connection from the AS/400 pool " + name, ex);
      }
   }

   /**
    * This must be called before startService for encrypted passwords in descriptors to be decoded.
    */
   public void useEncryption(EncryptUtil pwdDecoder) {
      decoder = pwdDecoder;
   }
}
