/*
 * Starts, uses and stops pooled JDBC services through JdbcServiceStarter, with descriptors from
 * JdbcTestDatabase.newDescriptor. A started service registers a pool in the JdbcPoolManager
 * singleton under the descriptor name and exposes a dbcp URL for DriverManager. The first two
 * tests stop their services and remove the pools in finally, so the names are free for the next
 * run. The last test checks which descriptors startService refuses.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * Starts the pooled JDBC service on the test database (see JdbcTestDatabase).
 */
public class JdbcServiceStarterTest extends TestCase {

    public void testStartUseAndStopPool() throws Exception {
        JdbcServiceStarter starter = new JdbcServiceStarter();
        JdbcServiceDescriptor desc = JdbcTestDatabase.newDescriptor("STARTER_TEST");
        JdbcService service = (JdbcService) starter.startService(desc);
        try {
            // The JDBC URL is the dbcp prefix plus the descriptor name, and the manager keeps the
            // very descriptor object that was passed in.
            assertEquals("jdbc:apache:commons:dbcp:STARTER_TEST", service.getJdbcUrl());
            assertNotNull(JdbcPoolManager.getInstance().getPool("STARTER_TEST"));
            assertSame(desc, JdbcPoolManager.getInstance().getInfo("STARTER_TEST"));

            Connection con = DriverManager.getConnection(service.getJdbcUrl());
            // SELECT 41 + 1 proves a real round trip through the pool: 42 can only come from the
            // database.
            ResultSet rs = con.createStatement().executeQuery("SELECT 41 + 1");
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
            // toString is checked while this one connection is still open.
            assertTrue(service.toString().startsWith(" (1/"));
            con.close();
        } finally {
            starter.stopService(service);
            // Stopping the service leaves the name registered, so the pool is also removed from
            // the manager.
            JdbcPoolManager.getInstance().removePool("STARTER_TEST");
        }
    }

    public void testStopClosesTheGivenServicesPool() throws Exception {
        JdbcServiceStarter starter = new JdbcServiceStarter();
        JdbcService first = (JdbcService) starter.startService(JdbcTestDatabase.newDescriptor("STARTER_ONE"));
        JdbcService second = (JdbcService) starter.startService(JdbcTestDatabase.newDescriptor("STARTER_TWO"));
        try {
            starter.stopService(first);
            try {
                // The stopped pool stays registered but closed, so borrowObject throws
                // IllegalStateException.
                JdbcPoolManager.getInstance().getPool("STARTER_ONE").borrowObject();
                fail("The stopped service's pool is still open.");
            } catch (IllegalStateException expected) {
            }

            // Stopping the first service must not touch the second service's pool.
            Connection con = DriverManager.getConnection(second.getJdbcUrl());
            assertTrue(con.createStatement().executeQuery("SELECT 1").next());
            con.close();
        } finally {
            starter.stopService(second);
            JdbcPoolManager.getInstance().removePool("STARTER_ONE");
            JdbcPoolManager.getInstance().removePool("STARTER_TWO");
        }
    }

    public void testBadDescriptorsAreRefused() throws Exception {
        JdbcServiceStarter starter = new JdbcServiceStarter();

        JdbcServiceDescriptor noDriver = JdbcTestDatabase.newDescriptor("BAD_TEST");
        // A null driver class name makes startService fail with ServiceException.
        noDriver.setDriverClassname(null);
        try {
            starter.startService(noDriver);
            fail("A descriptor without a driver was accepted.");
        } catch (ServiceException expected) {
        }

        // Nothing listens on port 1, so the test borrow fails and the pool is not published.
        JdbcServiceDescriptor noServer = JdbcTestDatabase.newDescriptor("BAD_TEST");
        noServer.setUrl("jdbc:postgresql://127.0.0.1:1/elratia?connectTimeout=2");
        try {
            starter.startService(noServer);
            fail("A pool without a database was started.");
        } catch (ServiceException expected) {
        }
        // The failed start publishes no pool under BAD_TEST.
        assertNull(JdbcPoolManager.getInstance().getPool("BAD_TEST"));

        // A descriptor of another type, whose starter class name does not match this starter, is
        // refused as well.
        ServiceDescriptor other = new ServiceDescriptor() {
            public String getStarterClassname() {
                return "other";
            }

            public String[] doNotInvoke() {
                return new String[0];
            }
        };
        try {
            starter.startService(other);
            fail("A foreign descriptor was accepted.");
        } catch (ServiceException expected) {
        }
    }
}
