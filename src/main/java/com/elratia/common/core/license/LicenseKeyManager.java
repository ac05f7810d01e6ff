package com.elratia.common.core.license;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.LicenseManagerDM;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.ValidationHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The designed functionality of this class is to allow the storage and 
 * retrieval of a list of license keys that are not necessarily related 
 * by product code or hardware code. The keys are grouped by hardware code
 * and, within that, by product code.
 */
public class LicenseKeyManager extends AbstractManager implements LicenseManagerDM
{
   private static final Logger logger = Logger.getLogger(LicenseKeyManager.class);

   /**
    * Maps each hardware code to the keys for that hardware, with at most one key per product code
    * when added through innerAddLicense. Every change to the map holds the table lock.
    */
   private HashMap<String, ArrayList<LicenseKey>> table;
   /**
    * Kept equal to the total number of keys across all lists. Every add, replacement and removal
    * adjusts it.
    */
   private int licenseCount;
   private String filename;
   private EncryptUtil encryptUtil;

   /**
    * Leaves filename and encryptUtil null. It is used directly only by getTemporaryInstance.
    */
   private LicenseKeyManager()
   {
      setName("COMMON.LicenseManagerDM");
      table = new HashMap<String, ArrayList<LicenseKey>>();
   }


   /**
    * Creates a new LicenseManager for the specified file. Any existing licenses
    * in the file are loaded into this object.
    * 
    * @throws IOException
    *            if an error occurs reading from the file
    */
   public LicenseKeyManager(String filename, EncryptUtil encryptUtil) throws IOException
   {
      this();
      // Both arguments are checked before load runs, so a null one fails before the file is
      // touched.
      ValidationHelper.checkForNull("Filename", filename);
      this.filename = filename;
      ValidationHelper.checkForNull("EncryptUtil", encryptUtil);
      this.encryptUtil = encryptUtil;
      // A missing file is not an error. The manager starts empty, and the first save creates the
      // file.
      if ((new File(filename)).exists())
      {
         load();
      }
   }


   /** 
    * This method adds a license for a machine/product combination. An existing 
    * license will be overwritten.
    * 
    * @throws ResourceUnavailableException if the licenses cannot be saved to the file
    */
   public void addLicense(LicenseKey license) throws ResourceUnavailableException
   {
      // The in-memory change comes before the save. If saving fails, the caller gets
      // ResourceUnavailableException, but the key is already held.
      innerAddLicense(license);
      innerSave();
   }

   private void innerAddLicense(LicenseKey license)
   {
      // All LicenseKeys are assumed to have valid (non-null) hardware codes
      // so no sanity checking is needed.
      String hardwareCode = license.getHardwareCode();

      // Lookup, replacement and add happen under one lock, so two threads adding the same product
      // cannot both keep a key.
      synchronized (table)
      {
         ArrayList<LicenseKey> productList = table.get(hardwareCode);
         if (productList == null)
         {
            productList = new ArrayList<LicenseKey>();
            table.put(hardwareCode, productList);
         }
         else
         {
            // The ArrayList has been found. We need to see if there is an existing
            // entry for this product code.
            for (Iterator<LicenseKey> iter = productList.iterator(); iter.hasNext();)
            {
               LicenseKey tempKey = iter.next();
               // Product codes are compared exactly here, while getLicense and removeLicense
               // upper-case the code they are given.
               if (license.getProductCode().equals(tempKey.getProductCode()))
               {
                  iter.remove();
                  // The replaced key is counted out here and the new one counted in below, so a
                  // replacement leaves the count unchanged.
                  licenseCount--;
                  break;
               }
            }
         }
         productList.add(license);
         licenseCount++;
      }
   }


   /**
    * Clears the license list in a thread-safe fashion. In essence, all machine
    * license hash keys are removed. Changes to the table hash are synchronized
    * at the table level.
    */
    public void clear() throws ResourceUnavailableException
   {
      synchronized (table)
      {
         table.clear();
         licenseCount = 0;
      }
      // The save runs after the table lock is released. save takes the instance lock and then the
      // table lock, and no code here takes them in the other order.
      innerSave();
   }


   /**
    * Gets the specified license from this manager based upon the hardware code.
    * 
    * @param hardwareCode The hardware code of the hardware for which the license is assigned.
    * @param productCode The product code of the actual license.
    */
    public LicenseKey getLicenseForCode(String hardwareCode, String productCode)
   {
      return getLicense(hardwareCode, productCode);
   }


   /**
    * Gets the specified license from this manager based upon the the LPAR/machine identifier.
    * 
    * @param identifier The LPAR/machine identifier of the hardware for which the license is assigned.
    * @param productCode The product code of the actual license.
    * @throws ResourceUnavailableException
    */
    public LicenseKey getLicenseForIdentifier(String identifier, String productCode) throws ResourceUnavailableException 
   {
      try 
      {
         // Keys are stored under the MD5 short hash of the identifier, so the identifier is hashed
         // before the lookup.
         return getLicense(MD5.shortHash(identifier), productCode);
      }
      catch (NoSuchAlgorithmException e) 
      {
         throw new ResourceUnavailableException("Unable to perform MD5 function.", e);
      }
   }


   /**
    * Gets the licenses that are associated with a particular hardware code.
    * 
    * @param hardwareCode The hardware code of the hardware for which the licenses is assigned.
    */
    public LicenseKey[] getLicensesForCode(String hardwareCode)
   {
      return getLicenses(hardwareCode);
   }


   /**
    * Gets the specified licenses from this manager based upon the LPAR/machine identifier.
    * 
    * @param identifier The LPAR/machine identifier of the hardware for which the licenses is assigned.
    * @throws ResourceUnavailableException
    */
    public LicenseKey[] getLicensesForIdentifier(String identifier) throws ResourceUnavailableException 
   {
      try 
      {
         return getLicensesForCode(MD5.shortHash(identifier));
      }
      catch (NoSuchAlgorithmException e) 
      {
         throw new ResourceUnavailableException("Unable to perform MD5 function.", e);
      }
   }


   /** 
    * Gets the specified license from this LicenseManager based upon the
    * hardware code.
    * 
    * @return <code>null</code> if the specified license does not exist
    */
   public LicenseKey getLicense(String hardwareCode, String productCode)
   {
      if (productCode == null)
      {
         throw new NullPointerException("The product code passed in is null.");
      }
      // Upper-cased before comparing, so a lookup finds only keys whose stored product code is
      // upper case, whatever case the caller passes.
      productCode = productCode.toUpperCase();

      if (hardwareCode == null)
      {
         throw new NullPointerException("The hardware code passed in is null.");
      }

      LicenseKey license = null;
      ArrayList<LicenseKey> productList = null;

      synchronized (table)
      {
         productList = table.get(hardwareCode);
      }

      if (productList == null)
      {
         // No licenses for the given machine
         return null;
      }
      else
      {
         for (LicenseKey tempKey : productList)
         {
            if (tempKey.getProductCode().equals(productCode))
            {
               license = tempKey;
               break;
            }
         }
      }
      // Either a valid license or null
      return license;
   }


   /** 
    * Gets the set of licenses for the specified machine code.
    * 
    * @return An empty array instead of null if none exist
    */
   public LicenseKey[] getLicenses(String hardwareCode)
   {
      if (hardwareCode == null)
      {
         throw new NullPointerException("The hardware code passed in is null.");
      }


      ArrayList<LicenseKey> productList = null;

      synchronized (table)
      {
         productList = table.get(hardwareCode);
      }

      if (productList == null)
      {
         // No licenses for the given machine
         return new LicenseKey[0];
      }
      else
      {
         // A new array is returned, so changing it does not change the stored keys.
         LicenseKey[] licenses = new LicenseKey[productList.size()];
         productList.toArray(licenses);
         return licenses;
      }
   }


   /**
    * Reads and parses the license file, storing the resulting licenses in the
    * current set of licenses.
    * 
    * @throws IOException
    *            if an error occurs opening or reading from the file
    */
   public void load() throws IOException
   {
      BufferedReader in = null;

      int lineNumber = 0;
      try
      {
         FileReader fr = new FileReader(filename);
         in = new BufferedReader(fr);

         String data = null;

         mainloop: while (true)
         {
            LicenseKey license = null;

            // Counted before the read and for every line, including blank and comment lines, so it
            // matches the 1-based line number in the file.
            lineNumber++;

            data = in.readLine();
            if (data == null)
            {
               break mainloop;
            }

            // Trimmed first, so indented comments and lines of only spaces are skipped too.
            data = data.trim();
            if ((data.startsWith("#")) || (data.length() == 0))
            {
               continue mainloop;
            }

            try
            {
               // A line that fails decoding throws IOException and is logged and skipped, so one
               // bad line does not stop the rest.
               license = LicenseKey.createLicenseKey(data, encryptUtil);
               // Adds to whatever is already held, since load neither clears the table first nor
               // saves.
               innerAddLicense(license);
            }
            catch (IOException ioe)
            {
               // Log error message
               logger.warn("Invalid license key found in file " + filename 
                         + " at line " + lineNumber + ": " + data, ioe);
            }
            finally
            {
               license = null;
            }
         }
      }
      finally
      {
         try
         {
            // If the file could not be opened, in is still null. The resulting
            // NullPointerException is swallowed, so the original IOException reaches the caller.
            in.close();
         }
         catch (Exception e)
         {
         }
      }
   }


   /**
    * Allows removal of a license based upon the hardware code.
    * 
    * @param hardwareCode The hardware code of the hardware for which the license is assigned.
    * @param productCode The product code of the actual license.
    */
    public void removeLicense(String hardwareCode, String productCode) throws ResourceUnavailableException
   {
      if (productCode == null)
      {
         throw new NullPointerException("The product code passed in is null.");
      }
      // Upper-cased as in getLicense, so removal matches only keys stored with an upper-case
      // product code.
      productCode = productCode.toUpperCase();

      if (hardwareCode == null)
      {
         throw new NullPointerException("The hardware code passed in is null.");
      }

      synchronized (table)
      {
         ArrayList<LicenseKey> productList = table.get(hardwareCode);
         if (productList != null)
         {
            for (Iterator<LicenseKey> iter = productList.iterator(); iter.hasNext();)
            {
               LicenseKey tempKey = iter.next();
               if (tempKey.getProductCode().equals(productCode))
               {
                  iter.remove();
                  licenseCount--;
                  break;
               }
            }
         }
      }
      // Saved even when nothing matched, so the file is rewritten on every call.
      innerSave();
   }


   /**
    * Removes the licenses from the list that are associated with a particular hardware code.
    * 
    * @param hardwareCode The hardware code of the hardware for which the licenses is assigned.
    */
    public void removeLicenses(String hardwareCode) throws ResourceUnavailableException
   {
      if (hardwareCode == null)
      {
         throw new NullPointerException("The hardware code passed in is null.");
      }

      synchronized (table)
      {
         ArrayList<LicenseKey> productList = table.get(hardwareCode);
         if (productList != null)
         {
            // The whole list is subtracted from the count before the list is cleared and its
            // hardware code dropped.
            licenseCount -= productList.size();
            productList.clear();
            table.remove(hardwareCode);
         }
      }
      innerSave();
   }


   /** 
    * Writes the licenses to a text file. The format of the file consists of the
    * encrypted license key entries on individual lines, possibly preceded by
    * comment lines that start with the '#' character.
    * 
    * @throws IOException if there are any problems writing to the file
    */
   public synchronized void save() throws IOException
   {
      // Only a manager from getTemporaryInstance has no file name. Its saves always fail here, so
      // its add and remove calls throw ResourceUnavailableException after changing memory.
      if (filename == null)
      {
         throw new IOException("Unable to save licenses, no file specified");
      }

      PrintWriter out = null;

      try
      {
         // The file is rewritten from the start each time. The header lines begin with '#', which
         // load skips.
         FileWriter fw = new FileWriter(filename);

         out = new PrintWriter(fw);

         out.println("# This file contains the encrypted license keys for");
         out.println("# Acme Suite (TM) products.");
         out.println("# Automatically updated at " + new java.util.Date());
         LicenseKey tempKey;
         // Held while writing, so no key list changes part way through the file.
         synchronized (table)
         {
            for (Iterator<ArrayList<LicenseKey>> iter = table.values().iterator(); iter.hasNext();)
            {
               ArrayList<LicenseKey> productList = iter.next();
               for (Iterator<LicenseKey> iter2 = productList.iterator(); iter2.hasNext();)
               {
                  tempKey = iter2.next();
                  out.println(tempKey.getEncryptedKey());
               }
            }
         }
      }
      finally
      {
         try
         {
            // If the FileWriter could not be created, out is null. The swallowed
            // NullPointerException lets the original IOException propagate.
            out.close();
         }
         catch (Exception e)
         {
         };
      }
   }

   private void innerSave() throws ResourceUnavailableException
   {
      try
      {
         save();
      }
      catch (IOException ioe)
      {
         // Wraps the IOException so every public mutator reports ResourceUnavailableException.
         throw new ResourceUnavailableException("Unable to save licenses to file " + filename, ioe);
      }
   }


   /**
    * This method is for inspection or auditing purposes only. It should not be
    * used for the delineation of the licenses held by this manager.
    * 
    * @return The number of licenses managed by this manager.
    */
   public int size()
   {
      return licenseCount;
   }
   

   /**
    * Allows your code to create a temporary instance of this class. 
    * Expect no persistence of anything you do here.
    */
   public static LicenseKeyManager getTemporaryInstance()
   {
      // The returned manager has no file and no EncryptUtil, so only reads and in-memory changes
      // work.
      return new LicenseKeyManager();
   }
}
