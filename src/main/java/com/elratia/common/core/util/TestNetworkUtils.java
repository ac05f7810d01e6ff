package com.elratia.common.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import junit.framework.TestCase;

/**
 * JUnit test for network utilities.
 * 
 */
public class TestNetworkUtils extends TestCase
{
   /**
    * Default constructor.
    */
   public TestNetworkUtils()
   {
      super();
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#setUp()
    */
   @Override
   protected void setUp() throws Exception
   {
      super.setUp();
      // The test host is a setting (default this machine); listeners on free ports stand in for
      // its host-server (8471) and FTP (21) services, and a freed port for one with no service.
      testHost = System.getProperty("elratia.test.host", "127.0.0.1");
      InetAddress bindAddr = InetAddress.getByName(testHost);
      hostServer = new ServerSocket(0, 50, bindAddr);
      ftpServer = new ServerSocket(0, 50, bindAddr);
      ServerSocket unused = new ServerSocket(0, 50, bindAddr);
      closedPort = unused.getLocalPort();
      unused.close();
   }

   private String testHost;
   private ServerSocket hostServer;
   private ServerSocket ftpServer;
   private int closedPort;

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#tearDown()
    */
   @Override
   protected void tearDown() throws Exception
   {
      hostServer.close();
      ftpServer.close();
      super.tearDown();
   }

   public void testConnect() throws UnknownHostException, IOException
   {
      InetAddress addr = null;
      int port = 0;
      
      try
      {
         // A null address must fail with NullPointerException before any network use.
         NetworkUtils.connect(addr, port);
         fail();
      }
      catch (NullPointerException npe)
      {
      }
      
      // Needs the named test host to resolve and accept on its host-server port (see setUp).
      addr = NetworkUtils.resolveAndConnect(testHost, hostServer.getLocalPort());
      
      // The test host is expected to run an FTP service
      NetworkUtils.connect(addr, ftpServer.getLocalPort());

      // Shouldn't be able to connect to port 0 (reserved)
      try
      {
         // Port 0 is reserved, so connecting must throw IOException.
         NetworkUtils.connect(addr, 0);
         fail();
      }
      catch (IOException e)
      {
      }
      
      // Port 27 is expected to have no service listening
      try
      {
         NetworkUtils.connect(addr, closedPort);
         fail();
      }
      catch (Exception e)
      {
      }
   }

   public void testResolveAndConnect() throws UnknownHostException, IOException
   {
      String host = null;
      int port = 0;
      
      try
      {
         NetworkUtils.resolveAndConnect(host, port);
         fail();
      }
      catch (NullPointerException npe)
      {
      }
      
      try
      {
         NetworkUtils.resolveAndConnect("", port);
         fail();
      }
      catch (IllegalArgumentException iae)
      {
      }
      
      try
      {
         // Port 0 on a reachable host fails with IOException.
         NetworkUtils.resolveAndConnect(testHost, port);
         fail();
      }
      catch (IOException ioe)
      {
      }
      
      try
      {
         // An unresolvable name must surface as IOException.
         NetworkUtils.resolveAndConnect("BLAH", ftpServer.getLocalPort());
         fail();
      }
      catch (IOException ioe)
      {
      }
      // The test host resolves to its own address.
      assertEquals(NetworkUtils.resolveAndConnect(testHost, ftpServer.getLocalPort()).getHostAddress(),
            InetAddress.getByName(testHost).getHostAddress());
   }
}
