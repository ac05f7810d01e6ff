/*
 * RMI server socket factory that creates SSL server sockets backed by a JKS keystore.
 * createServerSocket first gets an SSL context and a key manager factory. It loads keys from an
 * 'sslkeys' file in the working directory when one can be opened, and from a bundled peer key
 * resource otherwise. It then initialises the context, binds the socket and narrows its protocols
 * and cipher suites. findSSLContext and findKeyManagerFactory honour system properties naming an
 * algorithm or provider; otherwise they try a fixed provider list whose order is reversed on IBM
 * JVMs.
 */
package com.elratia.common.tl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.apache.log4j.Logger;

public class SecureServerSocketFactory implements RMIServerSocketFactory, Serializable {
   private static final Logger logger = Logger.getLogger(SecureServerSocketFactory.class);

   public static final String SKYBOT_USE_LEGACY_PEERKEY_PROPERTY = "skybot.legacy.peerkey";

   /**
    * Resources are loaded through the class loader, so these paths are relative to the classpath
    * root.
    */
   public static final String PEERKEYS_PATH = "com/elratia/common/tl/";

   // Legacy Peerkeys file.
   public static final String PEERKEYS_RESOURCE1 = PEERKEYS_PATH + "peerkeys";
   // Preferred (New) Peerkeys file
   public static final String PEERKEYS_RESOURCE2 = PEERKEYS_PATH + "peerkeys2";

   /**
    * Each flag is cleared after the first lookup of its kind, whether it succeeds or fails, so
    * provider trace messages appear only on that first lookup.
    */
   private static boolean kmfFirstTime = true;
   private static boolean sslFirstTime = true;

   public SecureServerSocketFactory() {
      // Do nothing
   }

   /**
    * This method creates the SSL server socket to be accepting connection on the port number specified. Includes checks for user
    * specified algorithm and provider. A system property 'skybot.legacy.peerkey' set to true specifies that the older 'peerkeys' file
    * should be used; otherwise the 'peerkeys2' file is used.
    */
   @Override
   public ServerSocket createServerSocket(int port) throws IOException {
      logger.trace("Preparing a Secure Server Socket for port " + port);
      SSLContext context = findSSLContext();
      KeyManagerFactory kmf = findKeyManagerFactory();
      char[] passphrase = null;

      InputStream is = null;
      InputStream isSSLPassPhrase = null;
      InputStreamReader isr = null;
      // To determine if default certificate or 'sslkeys' certificate
      boolean sslCertificate = false;

      // The newer peerkeys2 resource is the default. Only the value true, in any case and ignoring
      // surrounding spaces, selects the legacy resource.
      String peerKeysResource = PEERKEYS_RESOURCE2;
      // Use Legacy Peerkeys only if Property has been defined to use it =>true
      try {
         String legacyPeerFlag = System.getProperty(SKYBOT_USE_LEGACY_PEERKEY_PROPERTY);
         if (legacyPeerFlag != null && "true".equalsIgnoreCase(legacyPeerFlag.trim())) {
            peerKeysResource = PEERKEYS_RESOURCE1;
            logger.debug("Using legacy peer key override.");
         }
      } catch (Exception ex) {
         logger.warn("Error checking legacy peer key override.", ex);
      }

      SSLServerSocketFactory factory;
      try {
         // Try to load SSL certificates first, then go to the "peerkeys" file if
         // they don't exist.
         KeyStore ks = KeyStore.getInstance("JKS");

         // Try to load a sslkeys file.
         try {
            is = new FileInputStream("sslkeys");
            // Records that a local certificate file was opened, so a later load failure falls back
            // to the bundled keys instead of failing.
            sslCertificate = true;
         } catch (Exception ex) {
            logger.trace("No 'sslkeys' SSL certificate was found, using default certificate.");
         }

         // If the file exists, then read in the password protection file.
         if (is != null) {
            logger.trace("Using 'sslkeys' SSL certificate.");
            try {
               isSSLPassPhrase = new FileInputStream("sslpassphrase");

               if (isSSLPassPhrase != null) {
                  logger.debug("Using 'sslpassphrase' for SSL certificate.");
               }
               isr = new InputStreamReader(isSSLPassPhrase);
               // Takes first line of passphrase file for use
               passphrase = new BufferedReader(isr).readLine().toCharArray();

            } catch (Exception ex) {
               logger.debug("Unable to use 'sslpassphrase', using default passphrase.");
               passphrase = "secret1".toCharArray();
            }
         }

         // If there is no 'sslkeys' file, use the default peer keys.
         if (is == null) {
            // The bundled keys use their own built-in passphrase whatever any 'sslpassphrase' file
            // holds.
            passphrase = "favorite0robot".toCharArray();
            is = getClass().getClassLoader().getResourceAsStream(peerKeysResource);

            // No peerkeys file, can't do anything.
            if (is == null) {
               throw new IOException("The file " + peerKeysResource + " could not be found. This file should be in the"
                     + " same JAR file as the SecurePeer.class.");
            }
         }

         // We might actually be loading the default
         try {
            // The stream here is either the 'sslkeys' file or the bundled resource, each paired
            // with its matching passphrase.
            ks.load(is, passphrase);
         } catch (Exception ex) {
            // Unable to load 'sslkeys'.
            if (sslCertificate) {
               // Let's try the default cert as last attempt.
               logger.debug("Can not use 'sslkeys', using default certificate.");
               is = getClass().getClassLoader().getResourceAsStream(peerKeysResource);
               passphrase = "favorite0robot".toCharArray();
               // Retry with the bundled resource and its passphrase. If this load also fails, the
               // exception goes to the outer catch and is wrapped there.
               ks.load(is, passphrase);
            } else {
               if (ex instanceof IOException) {
                  throw (IOException) ex;
               }

               IOException ioex = new IOException("Unable to load keystore for Secure Socket Factory.");
               ioex.initCause(ex);

               throw ioex;
            }
         }

         // The store passphrase also serves as the key password, so each private key must be
         // protected by the same passphrase as the keystore.
         kmf.init(ks, passphrase);
         // Only key managers are supplied. The null trust managers and null random source leave
         // those to the context's defaults.
         context.init(kmf.getKeyManagers(), null, null);

         factory = context.getServerSocketFactory();
      } catch (Exception ex) {
         // IOExceptions pass through unchanged. Anything else, such as a KeyStoreException, is
         // wrapped with its cause kept, so callers see a single exception type.
         if (ex instanceof IOException) {
            throw (IOException) ex;
         }

         IOException ioex = new IOException("Unable to create a Secure Socket Factory.");
         ioex.initCause(ex);

         throw ioex;
      } finally {
         // Closes whichever keystore stream is held when the try block ends, plus the passphrase
         // file stream.
         if (is != null) {
            is.close();
         }
         if (isSSLPassPhrase != null) {
            isSSLPassPhrase.close();
         }
      }

      ServerSocket ssock = null;
      // When this flag is set, the socket listens only on the loopback interface. A backlog of 0
      // asks for the implementation's default queue length.
      if (Peer.USE_LOCAL_IP_ONLY) {
         ssock = factory.createServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
      } else {
         ssock = factory.createServerSocket(port);
      }

      // Protocol and cipher narrowing happens after binding but before the socket is returned to
      // RMI.
      adjustCiphers((SSLServerSocket) ssock);

      return ssock;
   }

   private static KeyManagerFactory findKeyManagerFactory() throws IOException {
      KeyManagerFactory kmf = null;

      // If either kmfa or kmfp is set, only that choice is tried and the fallback list is skipped.
      String algorithmP = System.getProperty("kmfa");
      String providerP = System.getProperty("kmfp");

      // The user has specified their algorithm and/or their provider
      if (algorithmP != null || providerP != null) {
         if (kmfFirstTime && logger.isTraceEnabled()) {
            logger.trace("Using user specified KMF parameters:");
            logger.trace("\tKMF Protocol (kmfa) = " + algorithmP);
            logger.trace("\tKMF Provider (kmfp) = " + providerP);
         }

         if (algorithmP == null) {
            // When only a provider is given, the algorithm defaults to SunX509.
            algorithmP = "SunX509";
         }       
 
         try {
        	 if(providerP==null) kmf = KeyManagerFactory.getInstance(algorithmP);
        	 else kmf = KeyManagerFactory.getInstance(algorithmP, providerP);
        	 logKeyManagerFactory(kmf); 
         } catch (NoSuchAlgorithmException ex) {
            IOException e = new IOException("Unable to use KMF Algorithm: " + algorithmP);
            e.initCause(ex);
            throw e;
         } catch (NoSuchProviderException ex) {
            IOException e = new IOException("Unable to use KMF Provider: " + providerP);
            e.initCause(ex);
            throw e;
         } finally {
            // Cleared in finally so the flag drops even when the lookup throws.
            kmfFirstTime = false;
         }

         return kmf;
      }

      // Parallel arrays: index i pairs a provider with its algorithm. Pairs are tried in order
      // until one is available.
      String[] providers = {"SunJSSE", "IBMJSSE", "IBMJSSE2"};
      String[] algorithms = {"SunX509", "IbmX509", "IbmX509"};
      // On an IBM JVM the order becomes IBMJSSE2/IbmX509, IBMJSSE/IbmX509, SunJSSE/SunX509.
      flipArraysForIBM(providers, algorithms);

      for (int i = 0; i < providers.length; i++) {
         String providerNamePartial = providers[i];
         String algorithmPartial = algorithms[i];
         try {
            kmf = KeyManagerFactory.getInstance(algorithmPartial, providerNamePartial);
            logKeyManagerFactory(kmf);
            // Cleared only after logging, so the first successful factory is still traced.
            kmfFirstTime = false;
            return kmf;
         } catch (NoSuchAlgorithmException ex) {
            if (kmfFirstTime) {
               logger.trace("Unable to use KMF Algorithm: " + providerNamePartial + "/" + algorithmPartial, ex);
            }
         } catch (NoSuchProviderException ex) {
            if (kmfFirstTime) {
               logger.trace("Unable to use KMF Provider: " + providerNamePartial, ex);
            }
         }
      }

      // None of the providers are usable, so we throw an exception.
      kmfFirstTime = false;
      throw new IOException("Unable to find a usuable KMF implementation.");
   }

   /**
    * Package-private and also called by SecureClientSocketFactory, so client and server share the
    * ssla/sslp overrides and the sslFirstTime flag.
    */
   static SSLContext findSSLContext() throws IOException {
      SSLContext context = null;

      String protocolNamePartial = System.getProperty("ssla");
      String providerNamePartial = System.getProperty("sslp");

      // If the user says he knows of an SSL that he wants us to use, then we'll just try and use that...
      if (protocolNamePartial != null || providerNamePartial != null) {
         if (sslFirstTime && logger.isTraceEnabled()) {
            logger.trace("Using user specified SSL parameters:");
            logger.trace("\tSSL Protocol (ssla) = " + protocolNamePartial);
            logger.trace("\tSSL Provider (sslp) = " + providerNamePartial);
         }

         if (protocolNamePartial == null) {
            // The protocol defaults to TLS when only a provider is given.
            protocolNamePartial = "TLS";
         }

         try {
            if (providerNamePartial == null) {
               context = SSLContext.getInstance(protocolNamePartial);
            } else {
               context = SSLContext.getInstance(protocolNamePartial, providerNamePartial);
            }

            logSSLContext(context);
         } catch (NoSuchAlgorithmException ex) {
            IOException e = new IOException("Unable to use SSL Protocol: " + protocolNamePartial);
            e.initCause(ex);
            throw e;
         } catch (NoSuchProviderException ex) {
            IOException e = new IOException("Unable to use SSL Provider: " + providerNamePartial);
            e.initCause(ex);
            throw e;
         } finally {
            sslFirstTime = false;
         }

         return context;
      }

      // Fallback order is SunJSSE/TLS, IBMJSSE/SSL_TLS, IBMJSSE2/SSL_TLS, reversed on IBM JVMs.
      // The first available pair wins; if none is available, an IOException follows.
      String[] providers = {"SunJSSE", "IBMJSSE", "IBMJSSE2"};
      String[] algorithms = {"TLS", "SSL_TLS", "SSL_TLS"};
      flipArraysForIBM(providers, algorithms);

      for (int i = 0; i < providers.length; i++) {
         providerNamePartial = providers[i];
         protocolNamePartial = algorithms[i];
         try {
            context = SSLContext.getInstance(protocolNamePartial, providerNamePartial);
            logSSLContext(context);
            sslFirstTime = false;
            return context;
         } catch (NoSuchAlgorithmException ex) {
            if (sslFirstTime) {
               logger.trace("Unable to use Algorithm: " + providerNamePartial + "/" + protocolNamePartial, ex);
            }
         } catch (NoSuchProviderException ex) {
            if (sslFirstTime) {
               logger.trace("Unable to use Provider: " + providerNamePartial, ex);
            }
         }
      }

      // None of the providers are usable, so we throw an exception.
      sslFirstTime = false;
      throw new IOException("Unable to find a usable SSL implementation.");
   }

   private static void logSSLContext(SSLContext context) {
      if (sslFirstTime && logger.isTraceEnabled()) {
         logger.trace("Using an SSL Context with provider " + context.getProvider() + " and protocol " + context.getProtocol());
      }
   }

   private static void logKeyManagerFactory(KeyManagerFactory factory) {
      if (kmfFirstTime && logger.isTraceEnabled()) {
         logger.trace("Using a KeyManagerFactory with provider " + factory.getProvider() + " and algorithm " + factory.getAlgorithm());
      }
   }

   // Swaps the first and last elements of the Provider and Algorithm lists when running on an IBM JVM.
   private static void flipArraysForIBM(String[]... arraysToFlip) {
      // A null vendor property leaves the order untouched.
      String jvmVendor = System.getProperty("java.vendor");

      if (jvmVendor == null) {
         return;
      }

      // The vendor prefix is matched case-insensitively, and the caller's arrays are changed in
      // place. The loop runs length/2 times, each time swapping element i with the last one. For
      // the three-element arrays passed here it runs once, swapping first and last and leaving the
      // middle in place.
      if (jvmVendor.toUpperCase().startsWith("IBM")) {
         for (String[] arrayToFlip : arraysToFlip) {
            for (int i = 0; i < arrayToFlip.length / 2; i++) {
               String tempString = arrayToFlip[i];
               arrayToFlip[i] = arrayToFlip[arrayToFlip.length - 1];
               arrayToFlip[arrayToFlip.length - 1] = tempString;
            }
         }
      }
   }

   private void adjustCiphers(SSLServerSocket ssock) {
      SSLSocketAdjust.adjustSSLServerSocketProtocols(ssock);
      // Reads the cipher suites after the protocols have been narrowed.
      String[] allCiphers = ssock.getEnabledCipherSuites();

      // Keep only the AES and 3DES ciphers.
      List<String> ciphers = new ArrayList<String>();

      for (String cipherName : allCiphers) {
         // Plain substring test. For example TLS_RSA_WITH_AES_128_CBC_SHA and
         // SSL_RSA_WITH_3DES_EDE_CBC_SHA are kept, while SSL_RSA_WITH_RC4_128_SHA is dropped.
         if (cipherName.indexOf("AES") > -1 || cipherName.indexOf("3DES") > -1) {
            ciphers.add(cipherName);
            logger.debug("Allowing SSL cipher: " + cipherName);
         } else {
            logger.debug("Disallowing SSL cipher: " + cipherName);
         }
      }

      String[] validCiphers = new String[ciphers.size()];
      ciphers.toArray(validCiphers);

      // Replaces the enabled list with the kept suites, in their original order.
      ssock.setEnabledCipherSuites(validCiphers);
   }
}
