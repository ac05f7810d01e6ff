/*
 * Unchecked exception for a file that can't be found, holding a localized message that names the
 * file and three localized recovery hints (deleted, moved, read-only) for RecoverableException
 * callers.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

class FileMissingException 
 extends RuntimeException
 implements RecoverableException
{
 private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FileMissingException.class);
 private String[] recoveryOptions = null;
  
 public FileMissingException(String fileName)
 {
  super(rbh.getMsg("file_not_found", fileName));
  setRecoveryOptions(new String[]{rbh.getMsg("file_deleted"),
                                  rbh.getMsg("file_moved"),
                                  rbh.getMsg("file_read_only")});
 }
 
 /**
  * Returns the stored array itself, so changes a caller makes to its elements show up in later
  * calls.
  */
 public String[] getRecoveryOptions()
 {
  return recoveryOptions;
 }
 
 public void setRecoveryOptions(String[] recoveryOptions)
 {
  this.recoveryOptions = recoveryOptions;
 }
}
