package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * This abstract manager handles backend tasks related to retrieving, verifying and saving licenses.
 *
 */
public interface SoftCmdLicenseDM extends IAbstractManager {

   /**
    * Name of this manager.
    */
   public static final String MANAGER_NAME = "COMMON.SoftCmdLicenseDM";

   /**
    * This method returns the information for the license which is currently in use.
    *
    * @param library
    *           the library for the license to grab
    * @param encryptedLicense
    *           the long-form of the encrypted string
    * @return a representation of the information inside an SoftCmdLicense.
    */
   SoftCmdLicense getLicense(String library, String encryptedLicense) throws ResourceUnavailableException;

   /**
    * This method checks that the license is correct.
    *
    * @param columnData
    *           the license to verify
    * @param userId
    *           the user requesting the verification
    * @return the license with the information if verification was successful.
    */
   SoftCmdLicense verifyLicense(SoftCmdLicense columnData, String userId) throws ResourceUnavailableException;

   /**
    * This method attempts to store the license.
    *
    * @param columnData
    *           the license to save
    * @param userId
    *           the user requesting the write operation
    * @return the stored license.
    */
   SoftCmdLicense saveLicense(SoftCmdLicense columnData, String userId) throws ResourceUnavailableException;
}
