package com.elratia.common.core.util;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.List;

/**
 * The ValidationHelper class is a utility (no instance creation) class used to
 * assist in validating user input. All the methods are public static.
 *
 */
public class ValidationHelper
{
  private static ResourceBundleHandler rbh =
      ResourceBundleHandler.getHandler(ValidationHelper.class.getName()) ;

  /**
   * The ValidationHelper is a utility class only static methods are available.
   */
  private ValidationHelper()
  {
  }
  /**
   * Throws an exception if the field value is null.
   *
   * @param fieldName The name by which this field is known (will be used
   * in error messages resulting from validation/
   * @param fieldValue The object to test for null
   *
   * @throws NullPointerException if the value or the fieldName argument is
   * null
   * @throws IllegalArgumentException if the fieldName argument is blank.
   */
  public static void checkForNull(String fieldName, Object fieldValue)
  {
    checkForNull(fieldName, fieldValue, null);
  }
  /**
   * Throws an exception if the field value is null.
   *
   * @param fieldName The name by which this field is known (will be used
   * in error messages resulting from validation/
   * @param fieldValue The object to test for null
   * @param errorList A list of valication errors to which any validation errors
   * identified by this method will be added. If an error occurs and this list
   * is null, an exception with the same message as the error will be thrown.
   *
   * @throws NullPointerException if the value is null and the error list is
   * null, or if the fieldName argument is null.
   * @throws IllegalArgumentException if the fieldName argument is blank.
   */
  public static void checkForNull(String fieldName, Object fieldValue,
                                  List<String> errorList)
  {
    // The name is checked with a null list first, so a bad fieldName always throws, even when the
    // caller supplied an error list for the value.
    internalCheckForNullAndBlank("fieldName", fieldName, null);
    internalCheckForNull(fieldName, fieldValue, errorList);
  }
  /**
   * Throws an exception if the field value is blank (i.e., is a string
   * containing only whitespace characters). A null value is accepted.
   *
   * @param fieldName The name by which this field is known (will be used
   * in error messages resulting from validation/
   * @param fieldValue The string to test for blank
   *
   * @throws NullPointerException if the fieldName argument is null.
   * @throws IllegalArgumentException if the value or the fieldName argument
   * is blank.
   */
  public static void checkForBlankIgnoreNull(String fieldName,
                                             String fieldValue)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null);
    internalCheckForBlankIgnoreNull(fieldName, fieldValue, null);
  }
  /**
   * Throws an exception if the field value is null or blank (i.e., is a
   * string containing only whitespace characters).
   *
   * @param fieldName The name by which this field is known (will be used
   * in error messages resulting from validation/
   * @param fieldValue The string to test for null and blank
   *
   * @throws NullPointerException if the value or the fieldName argument is
   * null.
   * @throws IllegalArgumentException if the value or the fieldName argument
   * is blank.
   */
  public static void checkForNullAndBlank(String fieldName, String fieldValue)
  {
    checkForNullAndBlank(fieldName, fieldValue, null);
  }
  /**
   * Throws an exception if the field value is null or blank (i.e., is a
   * string containing only whitespace characters).
   *
   * @param fieldName The name by which this field is known (will be used
   * in error messages resulting from validation/
   * @param fieldValue The string to test for null and blank
   * @param errorList A list of valication errors to which any validation errors
   * identified by this method will be added. If an error occurs and this list
   * is null, an exception with the same message as the error will be thrown.
   *
   * @throws NullPointerException if the fieldName argument is null, or if the
   * value is null and the errorList argument is null.
   * @throws IllegalArgumentException if the fieldName argument is blank, or
   * if the value is blank and the errorList argument is null.
   */
  public static void checkForNullAndBlank(String fieldName, String fieldValue,
                                          List<String> errorList)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null);
    internalCheckForNullAndBlank(fieldName, fieldValue, errorList);
  }

  /**
   * Requires a non-zero int; a zero throws IllegalStateException carrying the "required" message
   * for the field.
   */
  public static void validateReqFieldNotZero
  (String fieldName,
   int     fieldValue)
  {
    validateReqFieldNotZero(fieldName, fieldValue, null) ;
  }

  /**
   * Unlike the int overload, this one takes no error list, so a zero value always throws.
   */
  public static void validateReqFieldNotZero
  (String fieldName,
   long    fieldValue)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    // Zero counts as "not supplied"; negative values pass.
    if (fieldValue == 0)
    {
      String errMsg = rbh.getMsg("required", fieldName) ;
      throw new IllegalStateException(errMsg);
    }
  }

  /**
   * With a null list a zero value throws; otherwise the message is appended and the method returns
   * normally.
   */
  public static void validateReqFieldNotZero
  (String     fieldName,
   int        fieldValue,
   List<String> validationErrors)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    if (fieldValue == 0)
    {
      String errMsg = rbh.getMsg("required", fieldName) ;

      if (validationErrors == null)
      {
        throw new IllegalStateException(errMsg);
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
  }

  /**
   * Requires a non-null value and reports it with the "required" message as an
   * IllegalStateException, not the NullPointerException used by checkForNull.
   */
  public static void validateReqFieldNotNull
  (String fieldName,
   Object fieldValue)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    if (fieldValue == null)
    {
      String errMsg = rbh.getMsg("required", fieldName) ;
      throw new IllegalStateException(errMsg) ;
    }
  }

  /**
   * Rejects a null value or one that is only whitespace, always by throwing IllegalStateException.
   */
  public static void validateReqFieldForNullAndBlank
  (String fieldName,
   String fieldValue)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    if (fieldValue == null || fieldValue.trim().length() == 0)
    {
      String errMsg = rbh.getMsg("required", fieldName) ;
      throw new IllegalStateException(errMsg) ;
    }
  }

  /**
   * Bounds are inclusive: min and max themselves pass.
   */
  public static void validateBounds
  (String fieldName,
   long    min,
   long    max,
   long    fieldValue)
  {
    validateBounds(fieldName, min, max, fieldValue, null) ;
  }

  /**
   * Both checks run separately, so if min is greater than max a value can fail both and add two
   * messages to the list.
   */
  public static void validateBounds
  (String       fieldName,
   long         min,
   long         max,
   long         fieldValue,
   List<String> validationErrors)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    // With a null list the first failure throws and the max check is never reached.
    if (fieldValue < min)
    {
      String errMsg = rbh.getMsg("less_than",
                                 fieldName, Long.toString(min)) ;

      if (validationErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
    if (fieldValue > max)
    {
      String errMsg = rbh.getMsg("greater_than",
                                 fieldName, Long.toString(max)) ;

      if (validationErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
  }

  public static void validateBounds
  (String fieldName,
   double min,
   double max,
   double fieldValue)
  {
    validateBounds(fieldName, min, max, fieldValue, null, null) ;
  }

  /**
   * numFormat only affects how the bound is shown in the message; null falls back to
   * Double.toString, for example 2.5 becomes "2.5".
   */
  public static void validateBounds
  (String       fieldName,
   double       min,
   double       max,
   double       fieldValue,
   List<String> validationErrors,
   NumberFormat numFormat)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    // A NaN value fails both comparisons and passes as in bounds.
    if (fieldValue < min)
    {
      String msg = null;
      if (numFormat == null)
      {
        msg = Double.toString(min);
      }
      else
      {
        msg = numFormat.format(min);
      }
      String errMsg = rbh.getMsg("less_than",
                                 fieldName,
                                 msg) ;

      if (validationErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
    if (fieldValue > max)
    {
      String msg = null;
      if (numFormat == null)
      {
        msg = Double.toString(max);
      }
      else
      {
        msg = numFormat.format(max);
      }
      String errMsg = rbh.getMsg("greater_than",
                                 fieldName,
                                 msg) ;

      if (validationErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
  }

  /**
   * Counts UTF-16 chars, not bytes; a null value is accepted.
   */
  public static void validateLength
  (String fieldName,
   int    maxLength,
   String fieldValue)
  {
    validateLength(fieldName, maxLength, fieldValue, null) ;
  }

  public static void validateLength
  (String       fieldName,
   int          maxLength,
   String       fieldValue,
   List<String> validationErrors)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    // Null is accepted, so the internalCheckForNull call below never adds an error here.
    if (fieldValue == null)
    {
      return ;
    }
    internalCheckForNull(fieldName, fieldValue, validationErrors);
    if (fieldValue.length() > maxLength)
    {
      String errMsg = rbh.getMsg("max_length",
                                 fieldName,
                                 Integer.toString(maxLength)) ;

      if (validationErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        validationErrors.add(errMsg) ;
      }
    }
  }

  /**
   * Limits the UTF-8 byte count, so "é" counts as 2 toward maxLength although its String length is
   * 1.
   */
  public static void validateLengthUTF8
  (String fieldName,
   int    maxLength,
   String fieldValue)
  {
    validateLengthUTF8(fieldName, maxLength, fieldValue, null) ;
  }

  public static void validateLengthUTF8
  (String       fieldName,
   int          maxLength,
   String       fieldValue,
   List<String> fieldErrors)
  {
    internalCheckForNullAndBlank("fieldName", fieldName, null) ;

    if (fieldValue == null)
    {
      return ;
    }
    internalCheckForNull(fieldName, fieldValue, fieldErrors);
    byte[] utf8Bytes = null ;
    try
    {
      // Any Java platform must support UTF-8, so the catch is not expected to run.
      utf8Bytes = fieldValue.getBytes("utf-8") ;
    }
    catch(UnsupportedEncodingException ueex)
    {
      throw new RuntimeException("Unable to perform utf-8 conversion.", ueex) ;
    }
    if (utf8Bytes.length > maxLength)
    {
      String errMsg = rbh.getMsg("max_length",
                                 fieldName,
                                 Integer.toString(maxLength)) ;

      if (fieldErrors == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        fieldErrors.add(errMsg) ;
      }
    }
  }

  /**
   * Flags only a whitespace-only value; null passes. The failure is an IllegalArgumentException
   * with the "required" message.
   */
  private static void internalCheckForBlankIgnoreNull(String       fieldName,
                                                      String       fieldValue,
                                                      List<String> errorList)
  {
    if (fieldValue != null && fieldValue.trim().length() == 0)
    {
      String errMsg = rbh.getMsg("required", fieldName);
      if (errorList == null)
      {
        throw new IllegalArgumentException(errMsg) ;
      }
      else
      {
        errorList.add(errMsg) ;
      }
    }
  }
  private static void internalCheckForNull(String fieldName, Object fieldValue,
                                           List<String> errorList)
  {
    if (fieldValue == null)
    {
      // This message is built directly rather than read from the resource bundle, so it is not
      // localized.
      String errMsg = fieldName + " cannot be null.";
      if (errorList == null)
      {
        throw new NullPointerException(errMsg);
      }
      else
      {
        errorList.add(errMsg);
      }
    }
  }
  /**
   * Null is checked before blank; with a list, a null value adds one error, because the blank
   * check skips null.
   */
  private static void internalCheckForNullAndBlank(String fieldName,
                                                   String fieldValue,
                                                   List<String> errorList)
  {
    internalCheckForNull(fieldName, fieldValue, errorList);
    internalCheckForBlankIgnoreNull(fieldName, fieldValue, errorList);
  }
}
