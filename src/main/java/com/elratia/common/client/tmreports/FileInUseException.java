/*
 * Unchecked exception for a file that is open elsewhere. It carries a localized message and three
 * localized recovery hints, which it exposes through RecoverableException. Both constructors build
 * the message first and then fill the options through createRecoveryStrings, so every new instance
 * starts with the same three strings.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

class FileInUseException 
 extends RuntimeException
 implements RecoverableException
{
 private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FileInUseException.class);
 private String[] recoveryOptions = null;
  
 public FileInUseException(String fileName)
 {
  super(rbh.getMsg("file_in_use", fileName));
  createRecoveryStrings();
 }
 
 public FileInUseException(Throwable t)
 {
  super(rbh.getMsg("file_in_use_no_file"), t);
  createRecoveryStrings();
 }
 

 /**
  * Public, and it replaces whatever options were set before, so calling it again wipes out any
  * custom options.
  */
 public void createRecoveryStrings()
 {
  setRecoveryOptions(new String[]{rbh.getMsg("file_being_edited"),
                                 rbh.getMsg("file_being_written"),
                                 rbh.getMsg("file_being_copied")});
 }
 
 public String[] getRecoveryOptions()
 {
  return recoveryOptions;
 }
 
 public void setRecoveryOptions(String[] recoveryOptions)
 {
  this.recoveryOptions = recoveryOptions;
 }
}
