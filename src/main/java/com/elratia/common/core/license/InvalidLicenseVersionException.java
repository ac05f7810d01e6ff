package com.elratia.common.core.license;

/**
 * This exception is thrown when an agent license is of an unknown version.
 */
public class InvalidLicenseVersionException extends Exception
{
   /**
    * Checked, so callers of getVersion must handle an unsupported version code.
    */
   public InvalidLicenseVersionException(String message)
   {
      super(message);
   }
}
