package com.elratia.common.core.util;

import java.io.IOException;
import java.net.InetAddress;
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
   }

   /*
    * (non-Javadoc)
    * 
    * @see junit.framework.TestCase#tearDown()
    */
   @Override
   protected void tearDown() throws Exception
   {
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
      
      // Needs the named test host to resolve and accept on port 8471; this test depends on that
      // network environment.
      addr = NetworkUtils.resolveAndConnect("testhost.example", 8471);
      
      // The test host is expected to run an FTP service
      NetworkUtils.connect(addr, 21);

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
         NetworkUtils.connect(addr, 27);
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
         NetworkUtils.resolveAndConnect("testhost.example", port);
         fail();
      }
      catch (IOException ioe)
      {
      }
      
      try
      {
         // An unresolvable name must surface as IOException.
         NetworkUtils.resolveAndConnect("BLAH", 21);
         fail();
      }
      catch (IOException ioe)
      {
      }
      // Ties the test to the test host's fixed address.
      assertEquals(NetworkUtils.resolveAndConnect("testhost.example", 21).getHostAddress(), "192.168.1.46");
   }
}
