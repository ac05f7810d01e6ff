/*
 * Identifies a job by number, user and name, validating each part as it is set and building the
 * "number/user/name" qualified form. Objects come from the three parts, from a qualified string
 * parsed by setAll, or empty from the no-argument constructor and filled in afterwards. The job
 * number is normalised to six zero-padded digits unless it starts with "*". getQualifiedName trims
 * every field, so all three must be set before it is called.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

public class OS400JobDescriptor
    extends Proxy
{
  private static final long serialVersionUID = -6746484461478465697L;
  /**
   * Numeric job numbers are left-padded with zeros to exactly this width by setJobNumber.
   */
  public static final int MAX_LENGTH_JOB_NUMBER = 6;
  public static final int MAX_VALUE_JOB_NUMBER = 999999;
  public static final int MAX_LENGTH_JOB_NAME = 10;
  public static final int MAX_LENGTH_JOB_USER = 10;
  private String jobNumber;
  private String jobName;
  private String jobUser;
  
  public OS400JobDescriptor(String jobName, String jobUser, String jobNumber)
  {
    // Each setter validates its part, so a bad argument makes construction throw.
    setJobName(jobName);
    setJobUser(jobUser);
    setJobNumber(jobNumber);
  }
  
  public OS400JobDescriptor(String qualifiedJobName)
  {
    setAll(qualifiedJobName);
  }
  
  public OS400JobDescriptor() {}
  
  public String getJobName()
  {
    return this.jobName;
  }
  
  public String getJobUser()
  {
    return this.jobUser;
  }
  
  public String getJobNumber()
  {
    return this.jobNumber;
  }
  
  public String getName()
  {
    return getQualifiedName();
  }
  
  /**
   * Uses only its arguments, not the fields: it trims each one and joins them in number/user/name
   * order, e.g. ("JOBA", " USERB ", "000123") gives "000123/USERB/JOBA".
   */
  public String getQualifiedName(String name, String user, String number)
  {
    String qualifiedName = number.trim() + "/" + user.trim() + "/" + name.trim();
    return qualifiedName;
  }
  
  public String getQualifiedName()
  {
    String qualifiedName = this.jobNumber.trim() + "/" + this.jobUser.trim() + "/" + this.jobName.trim();
    return qualifiedName;
  }
  
  /**
   * Values starting with "*" are stored as given, with no length or digit check. Any other value
   * is zero-padded to six characters, must then be exactly six long, and must parse as an int. For
   * example "123" becomes "000123", "1234567" fails the length check, and "12a" becomes "00012a"
   * and fails the parse.
   */
  public void setJobNumber(String jobNumber)
    throws NullPointerException, IllegalArgumentException
  {
    ValidationHelper.checkForNullAndBlank("Job number", jobNumber);
    String jobNbr = jobNumber;
    if (!jobNbr.startsWith("*"))
    {
      if ((jobNbr.length() > 0) && (jobNbr.length() < MAX_LENGTH_JOB_NUMBER)) {
        while (jobNbr.length() < MAX_LENGTH_JOB_NUMBER) {
          jobNbr = "0" + jobNbr;
        }
      }
      if (jobNbr.length() != MAX_LENGTH_JOB_NUMBER) {
        throw new IllegalArgumentException("Job Number " + jobNbr + " is not valid. It must be exactly " + MAX_LENGTH_JOB_NUMBER + " characters long.");
      }
      try
      {
        // Only the parse succeeding matters; its value is discarded, and the padded string is what
        // gets stored.
        Integer.parseInt(jobNbr);
      }
      catch (Exception ex)
      {
        throw new IllegalArgumentException("Job Number " + jobNbr + " is not valid.");
      }
    }
    this.jobNumber = jobNbr;
  }
  
  public void setJobName(String jobName)
    throws NullPointerException, IllegalArgumentException
  {
    ValidationHelper.checkForNullAndBlank("Job name", jobName);
    // The name is stored untrimmed, so surrounding blanks count toward the length limit.
    ValidationHelper.validateLength("Job name", MAX_LENGTH_JOB_NAME, jobName);
    this.jobName = jobName;
  }
  
  public void setJobUser(String jobUser)
    throws NullPointerException, IllegalArgumentException
  {
    ValidationHelper.checkForNullAndBlank("Job user", jobUser);
    ValidationHelper.validateLength("Job user", MAX_LENGTH_JOB_USER, jobUser);
    this.jobUser = jobUser;
  }
  
  /**
   * Splits on the first and the last '/': the number comes before the first, the user between
   * them, and the name after the last, so "000123/USERB/JOBA" sets all three. Zero or one slash
   * makes both indexes equal and is rejected. A null jobText throws NullPointerException before
   * the try, while any failure from a setter is rethrown as IllegalArgumentException with the same
   * message.
   */
  public void setAll(String jobText)
    throws NullPointerException, IllegalArgumentException
  {
    if (jobText.indexOf("/") == jobText.lastIndexOf("/")) {
      throw new IllegalArgumentException("Qualified job name not valid.  The required format is job-number/job-user/job-name.");
    }
    try
    {
      setJobNumber(jobText.substring(0, jobText.indexOf("/")));
      setJobUser(jobText.substring(jobText.indexOf("/") + 1, jobText.lastIndexOf("/")));
      setJobName(jobText.substring(jobText.lastIndexOf("/") + 1));
    }
    catch (Exception ex)
    {
      throw new IllegalArgumentException(ex.getMessage());
    }
  }
  
  /**
   * The constructor only validates the parts; the result is built from the raw arguments trimmed,
   * so ("123", "USERB", "JOBA") passes validation but returns "123/USERB/JOBA" rather than the
   * padded number.
   */
  public static String createQualifiedJobName(String jobNumber, String jobUser, String jobName)
  {
    return new OS400JobDescriptor(jobName, jobUser, jobNumber).getQualifiedName(jobName, jobUser, jobNumber);
  }
  
  /**
   * Unlike getQualifiedName, this does not trim, and it prints "null" for unset fields instead of
   * throwing.
   */
  public String toString()
  {
    return this.jobNumber + "/" + this.jobUser + "/" + this.jobName;
  }
}
