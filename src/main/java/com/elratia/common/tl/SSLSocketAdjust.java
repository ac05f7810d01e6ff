/*
 * Narrows the SSL/TLS protocols enabled on client and server sockets according to the running Java
 * specification version. A nested enum maps version strings such as "1.7" to a list of protocols
 * to remove and, for 1.7 and 1.8, a list to allow. getFilteredProtocols strips the disallowed
 * names from a socket's current list. The two adjust methods apply that result only when it is
 * non-empty, otherwise leaving the socket unchanged. setProtocolsForJavaVersion instead replaces a
 * client socket's protocols with the allowed list outright.
 */
package com.elratia.common.tl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.apache.log4j.Logger;

/**
 * Util class for adjusting disabled SSL protocols, etc.
 */
public class SSLSocketAdjust {

   /**
    * Keyed by the java.specification.version string. For 1.6 only removal applies, since its
    * allowed list is null.
    */
   private enum JAVA_VERSION {
      JAVA_1_6("1.6", Arrays.asList(new String[] {"SSLv2Hello", "SSLv3", "TLSv1"}), null), JAVA_1_7("1.7", Arrays.asList(new String[] {"SSLv2Hello", "SSLv3"}), Arrays
            .asList(new String[] {"TLSv1", "TLSv1.1", "TLSv1.2"})), JAVA_1_8("1.8", Arrays
            .asList(new String[] {"SSLv2Hello", "SSLv3"}), Arrays.asList(new String[] {"TLSv1", "TLSv1.1", "TLSv1.2"}));

      private String specString;
      private List<String> disallowedProtocols;
      private List<String> allowedProtocols;

      /**
       * Filled once in the static block from every constant. A lookup for any other version, for
       * example "11", returns null, and callers then make no adjustment.
       */
      private static Map<String, JAVA_VERSION> specMap = new HashMap<String, JAVA_VERSION>();

      static {
         for (JAVA_VERSION jv : JAVA_VERSION.values()) {
            specMap.put(jv.specString, jv);
         }
      }

      JAVA_VERSION(String specString, List<String> disallowedProtocols, List<String> allowedProtocols) {
         this.specString = specString;
         this.disallowedProtocols = disallowedProtocols;
         this.allowedProtocols = allowedProtocols;
      }
   }

   private static final Logger logger = Logger.getLogger(SSLSocketAdjust.class);

   private static final boolean adjustmentEnabled = true;

   private SSLSocketAdjust() {
      // No instances
   }

   protected static void adjustSSLSocketProtocols(SSLSocket sslSocket) {
      String[] adjustedProtocols = getFilteredProtocols(sslSocket.getEnabledProtocols());

      // A null input, or an empty result because every enabled protocol was disallowed, leaves the
      // socket's existing protocols in place rather than enabling none.
      if (adjustedProtocols != null && adjustedProtocols.length > 0) {
         sslSocket.setEnabledProtocols(adjustedProtocols);
      } else {
         logger.warn("Adjusted SSL Socket protocols are null or empty.  Protocols will not be restricted.");
      }
   }

   protected static void adjustSSLServerSocketProtocols(SSLServerSocket sslServerSocket) {
      String[] adjustedProtocols = getFilteredProtocols(sslServerSocket.getEnabledProtocols());

      if (adjustedProtocols != null && adjustedProtocols.length > 0) {
         sslServerSocket.setEnabledProtocols(adjustedProtocols);
      } else {
         logger.warn("Adjusted SSL Server Socket protocols are null or empty.  Protocols will not be restricted.");
      }
      // Reads the list back from the socket so the trace shows what was actually applied.
      if (logger.isTraceEnabled()) {
         String[] protocols = sslServerSocket.getEnabledProtocols();
         for (String prot : protocols) {
            logger.trace("Protocol enabled: " + prot);
         }
      }


  }

   private static String[] getFilteredProtocols(String[] enabledProtocols) {
      if (enabledProtocols == null) {
         logger.warn("Protocol list is null.");
         return null;
      }

      String javaSpecVersion = System.getProperty("java.specification.version");
      logger.trace("Local Java Version: " + javaSpecVersion);

      JAVA_VERSION jv = JAVA_VERSION.specMap.get(javaSpecVersion);
      if (jv == null) {
         // Unknown Java version: leave the protocols as they are
         logger.trace("No SSL protocol adjustment for Java Version: " + javaSpecVersion);
         return enabledProtocols;
      }
      List<String> disallowedProtocols = jv.disallowedProtocols;
      for (String disabledProtocol : disallowedProtocols) {
         logger.trace("Disallowed Protocol: " + disabledProtocol);
      }

      // Adjusting enabled protocols
      List<String> adjustedProtocols = new ArrayList<String>();
      // Names are trimmed before matching, and the trimmed form is kept, in input order. For
      // example {SSLv2Hello, TLSv1, TLSv1.2} becomes {TLSv1, TLSv1.2} on 1.8, and {TLSv1.2} on
      // 1.6.
      for (int protocolIdx = 0; protocolIdx < enabledProtocols.length; protocolIdx++) {
         String protocol = enabledProtocols[protocolIdx].trim();
         if (disallowedProtocols.contains(protocol)) {
            logger.trace("Disabling Protocol: " + protocol);
         } else {
            logger.trace("Enabling Protocol: " + protocol);
            adjustedProtocols.add(protocol);
         }
      }
      return adjustedProtocols.toArray(new String[0]);

   }

   protected static void setProtocolsForJavaVersion(SSLSocket sslSocket) {
      String javaSpecVersion = System.getProperty("java.specification.version");
      logger.trace("Local Java Version: " + javaSpecVersion);
      JAVA_VERSION jv = JAVA_VERSION.specMap.get(javaSpecVersion);
      if (jv == null) {
         logger.trace("No enum and SSL protocol adjustment for Java Version: " + javaSpecVersion);
         return;
      }
      // 1.6 is a known version but has no allowed list, so it takes the default branch and the
      // socket is left as is.
      switch (jv) {
         case JAVA_1_7:
         case JAVA_1_8:
            // Sets the protocols to the allowed list wholesale instead of filtering what is
            // currently enabled.
            sslSocket.setEnabledProtocols((String[]) jv.allowedProtocols.toArray());
            logger.debug("SSL protocols have been adjusted.");
            break;
         default:
            logger.debug("No SSL protocol adjustment for known Java Version: " + jv);
      }
      // The trace also lists the enabled cipher suites, which this method does not change.
      if (logger.isTraceEnabled()) {
         String[] protocols = sslSocket.getEnabledProtocols();
         for (String prot : protocols) {
            logger.trace("*** Protocol enabled: " + prot);
         }
         String[] cipherSuites = sslSocket.getEnabledCipherSuites();
         for (String cipher : cipherSuites) {
            logger.trace("* SSL cipher Allowed: " + cipher);
         }



      }
   }


   public static String tlsV = "TLSv";

}
