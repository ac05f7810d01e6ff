/*
 * Answers whether a user may add, change, use or delete an alert-secured object or a device record
 * by calling host program RBA808 in the installed alerting product's library. Both public methods
 * reduce to getAuthority. It borrows a connection for the user and finds the product library from
 * the installed-products list. It then puts that library first on the job's library list, calls
 * the program through the shared PCML document and removes the library again. The PCML setup, call
 * and result reads all run under one lock on that shared document.
 */
package com.elratia.common.as400.alert;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.UserProgramCallException;
import com.elratia.common.core.alert.AlertSecurityDM;
import com.elratia.common.core.alert.security.SecuredObjectProxy;
import com.elratia.common.core.alert.security.UserAuthority;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class AlertSecurityDMAS400 extends AbstractProgramCallManager implements AlertSecurityDM
{
   public static String NAME = "COMMON.AlertSecurityDM";
   private static Logger logger = Logger.getLogger(AlertSecurityDMAS400.class);

   private static final String PCML_FILE =
         "com.elratia.common.as400.alert.AlertSecurityDMAS400";

   private static final String PROGRAM_NAME = "RBA808";

   /**
    * Product code sent to RBA808 as its productCode input.
    */
   private static final String ALERT_PRODUCT_CODE = "RBA";

   /**
    * Source of the installed product list, read on every check to locate the alerting library.
    */
   private InstalledProductsDM installedProductsDM = null;

   public AlertSecurityDMAS400(String nameOfPool, String appLibrary,
         InstalledProductsDM installedProductsDM) throws PcmlException
   {
      super(PCML_FILE, nameOfPool);
      setName(NAME);

      this.installedProductsDM = installedProductsDM;
   }

   public UserAuthority getObjectAuthority(UserIdentity identity, SecuredObjectProxy proxy)
         throws ResourceUnavailableException, UserProgramCallException
   {
      ValidationHelper.checkForNull("Secured Object Proxy", proxy);

      // No record key is given, so the program receives a single blank as its secured record key.
      return getAuthority(identity, proxy.getName(), null);
   }

   public UserAuthority getDeviceAuthority(UserIdentity identity, String deviceName)
         throws ResourceUnavailableException, UserProgramCallException
   {
      ValidationHelper.checkForNull("Device Name", deviceName);

      // Device checks use the fixed object name DEVICES, with the device name as the record key.
      return getAuthority(identity, "DEVICES", deviceName);
   }

   private UserAuthority getAuthority(UserIdentity identity, String objectName, String deviceName)
         throws ResourceUnavailableException
   {
      // Borrowed for this user and released in the finally block, including when the check fails.
      AS400 as400 = borrowConnection(identity);
      UserAuthority userAut = new UserAuthority();

      CommandExecutionResponse pmResult = null;

      try
      {

         // The application code for id 2 is matched against each installed product; the first
         // match supplies the library, and no match means the product is treated as not installed.
         int alertID = 2;

         String alertApplCode = InstalledProduct.getApplCode(alertID);
         InstalledProduct[] installedProducts = installedProductsDM.getInstalledProducts();
         String alertLib = null;

         for (int i = 0; i < installedProducts.length; i++)
         {
            InstalledProduct product = installedProducts[i];
            if (product.getApplCode().equals(alertApplCode))
            {
               alertLib = product.getLibraryName();
               break;
            }
         }

         if (alertLib == null)
         {
            // Like every error in this block, this one is caught below and rewrapped as a general
            // security-settings failure.
            throw new ResourceUnavailableException("Robot ALERT is not installed.");
         }

         String sbmCmd = "ADDLIBLE LIB(" + alertLib + ") POSITION(*FIRST)";
         pmResult = null;

         String infoText = "Adding library " + alertLib +
               " to the user portion of the library list";

         logger.trace(infoText);

         try
         {
            // An unsuccessful response is only left unlogged; the program call still goes ahead.
            pmResult = runCommand(sbmCmd, as400);

            if (pmResult.isSuccessful())
            {
               // Log it.
               infoText = "Added library " + alertLib + " to the user portion of the library list";

               logger.trace(infoText);
            }
         }
         catch (Exception ex)
         {
            String errorText = "Error adding library name to the library list.";
            logger.debug(errorText, ex);
            throw new ResourceUnavailableException(errorText, ex);
         }

         // The system, path, inputs and output reads must not interleave with another thread using
         // the same PCML document.
         synchronized (pcml)
         {
            pcml.setSystem(as400);
            String path = QSYSObjectPathName.toPath(alertLib, PROGRAM_NAME, "PGM");
            pcml.setPath(PROGRAM_NAME, path);

            pcml.setValue(PROGRAM_NAME + ".productCode", ALERT_PRODUCT_CODE);
            pcml.setValue(PROGRAM_NAME + ".securedObjectName", objectName);
            if (deviceName != null && deviceName.length() > 0)
            {
               pcml.setValue(PROGRAM_NAME + ".securedRecordKey", deviceName);
            }
            else
            {
               // An empty or missing device name becomes a single blank record key.
               pcml.setValue(PROGRAM_NAME + ".securedRecordKey", " ");
            }

            doCall(PROGRAM_NAME);

            String addAuthority = (String) pcml.getValue(PROGRAM_NAME + ".addAuth");
            String changeAuthority = (String) pcml.getValue(PROGRAM_NAME + ".changeAuth");
            String deleteAuthority = (String) pcml.getValue(PROGRAM_NAME + ".deleteAuth");
            String useAuthority = (String) pcml.getValue(PROGRAM_NAME + ".useAuth");

            // Each right is granted when its flag is X or *; any other value, such as a blank,
            // denies it.
            userAut.setAdd(addAuthority.equals("X") || addAuthority.equals("*"));
            userAut.setChange(changeAuthority.equals("X") || changeAuthority.equals("*"));
            userAut.setUse(useAuthority.equals("X") || useAuthority.equals("*"));
            userAut.setDelete(deleteAuthority.equals("X") || deleteAuthority.equals("*"));

            // Exclude is derived, and it is true only when all four rights are denied.
            userAut.setExclude(!userAut.isAdd() && !userAut.isChange() && !userAut.isDelete() &&
                  !userAut.isUse());

            // Now remove it from the user portion of the library list
            sbmCmd = "RMVLIBLE LIB(" + alertLib + ")";

            // The library is removed only after the results are read; a failure here discards
            // those results and raises an error instead.
            try
            {
               pmResult = runCommand(sbmCmd, as400);

               if (pmResult.isSuccessful())
               {
                  // Log it.

                  infoText = "Removed library " + alertLib + " from the user portion of the library list";

                  logger.trace(infoText);
               }
            }
            catch (Exception ex)
            {
               String errorText = "Error adding library name to system library list.";
               logger.debug(errorText, ex);
               throw new ResourceUnavailableException(errorText, ex);
            }
         }

      }
      catch (Exception ex)
      {
         String errorText = "Error retrieving security settings.";
         logger.debug(errorText, ex);
         throw new ResourceUnavailableException(errorText, ex);
      }
      finally
      {
         if (as400 != null)
         {
            releaseConnection(as400);
         }
      }

      return userAut;
   }
}
