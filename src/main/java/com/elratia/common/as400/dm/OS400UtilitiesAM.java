package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Calendar;

/**
 * This interface defines an abstract manager that provides general utilities needed for working with OS/400 objects.
 *
 */
public interface OS400UtilitiesAM extends IAbstractManager {

   /**
    * Name of this manager.
    */
   public static final String NAME = "COMMON.OS400UtilitiesAM";

   /**
    * This converts a date to string (without the time).
    *
    * @param date
    *           the input date
    * @return the formatted date
    */
   String convertDateToString(Object date);

   /**
    * This converts a date to string (with the time). This always uses the system date as the calendar.
    *
    * @param date
    *           the input date
    * @return the formatted date
    */
   String convertSystemDateToString(Object date) throws ResourceUnavailableException;

   /**
    * This formats a date into a string. The user must pass in a calendar with the date set. If the includeTime parameter is
    * true, then the time will also be included.
    *
    * @param calendar
    *           the calendar holding the date
    * @param includeTime
    *           whether the time is included
    * @return the formatted date
    */
   String formatDate(Calendar calendar, boolean includeTime);

   /**
    * This method is used for verifying that an AS400 object exists.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param objectName
    *           the name of the AS400 object to verify
    * @param libraryName
    *           the library that should contain the object
    * @param objectType
    *           the AS400 object type
    * @return true if the object exists, false otherwise
    */
   boolean objectExists(UserIdentity userToken, String objectName, String libraryName, String objectType);

   /**
    * Sets the ASP group for the given system.
    *
    * @param system
    *           the system to set the ASP group for
    * @param aspGroup
    *           name of the ASP group
    * @return true if the ASP group was set, false otherwise
    */
   boolean setAspGroup(Object system, String aspGroup);
}
