package com.elratia.common.client.tmreports;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.FileWriter;

/**
 * Base class for report output formats. Subclasses are used in this order: openFile, openReport,
 * write/pageBreak, closeReport.
 */
public abstract class GenericWriter
{
 private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GenericWriter.class);
 
 /**
  * Pass this for either width when a format does not wrap lines.
  */
 public static final int IGNORED_VALUE = -1;  // Use when calling setPageWidth() if the width is really not pertinent;

 /************************************************************************
 * Calling this method will guarantee the file identified by the File
 * object exists and is empty.
 * 
 * If the named file exists, it is deleted and a new file is created
 * with the same name.
 * 
 * If the named file does not exist it is created. 
 *************************************************************************/
 public FileWriter openFile(File file)
 {
  try
  {
   
   // 1.  If the file already exists, delete it.
   if (file.exists())
   {
    // The return values of delete and createNewFile are ignored, so a failed delete is not
    // reported here. FileWriter truncates the file anyway, and any I/O failure surfaces as the
    // RuntimeException below.
    file.delete();
    file.createNewFile();
   }
   // 2.  If the file does not exist, create it.
   else
   {
    file.createNewFile();
   }
   return new FileWriter(file);
  }
  catch (Exception e)
  {
   // The checked I/O failure is wrapped unchecked, keeping the cause and naming the file in the
   // message.
   throw new RuntimeException(rbh.getMsg("file_error", file), e);
  }
 }
 
 /****************************************************************
 * Set the total number of characters per line, and the number of
 * of characters for the label column.
 ***************************************************************/
 public abstract int setPageWidth(int width,int labelWidth);
 
 /************************************************************************
 * Calling the openReport method implies the following:
 * 
 * 1.  A file has been 'opened' using the openFile() method.
 *************************************************************************/
 public abstract void openReport(String reportName);
 
 /************************************************************************
 * Calling the pageBreak method implies:
 * 
 * 1.  Add a page break to the output.
 * 
 *************************************************************************/
 public abstract void pageBreak();
 
 /************************************************************************
 * Calling the closeReport method implies the following:
 * 
 * 1.  Closes the report file that was open.
 *************************************************************************/
 public abstract void closeReport();
 
 /************************************************************************
 * Calling the write method will cause the write to happen, assuming it will
 * adhere to the page and column width.
 * 
 * It is the responsibility of the calling function to make sure 
 * the page width and label column width are set appropriately.
 *************************************************************************/
 public abstract void write(String dataToWrite);

 /************************************************************************
 * Calling this method will return the filename (including path) that is
 * currently open.
 *************************************************************************/
 public abstract String getFileName();
 
 /************************************************************************
 * Calling this method will return a boolean indicating whether this 
 * writer supports a pageBreak character.
 *************************************************************************/
 public abstract boolean pageBreakSupported();
}
