package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.busobj.OS400System;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Data manager for classes that provide useful general purpose methods working with OS/400 data structures. These methods
 * mainly return object lists or other data.
 *
 */
public interface OS400SupportDM extends IAbstractManager {

   /**
    * The first level text value.
    */
   public static final int FIRST_LEVEL_TEXT = 100;

   /**
    * The second level text value.
    */
   public static final int SECOND_LEVEL_TEXT = 200;
   /**
    * The asp_all value.
    */
   public static final int ASP_ALL = -1;
   /**
    * The asp_all_user value.
    */
   public static final int ASP_ALL_USER = -2;
   /**
    * The asp_all_iasp value.
    */
   public static final int ASP_ALL_IASP = -3;
   /**
    * Name of this manager.
    */
   public static final String MANAGER_NAME = "COMMON.OS400SupportDM";

   /**
    * Name for LIBL.
    */
   public final static String LIBRARY_SPECIAL_VALUE_LIBL = "*LIBL";
   /**
    * Name for CURLIB.
    */
   public final static String LIBRARY_SPECIAL_VALUE_CURLIB = "*CURLIB";
   /**
    * Name for USRLIBL.
    */
   public final static String LIBRARY_SPECIAL_VALUE_USRLIBL = "*USRLIBL";
   /**
    * Name for ALLUSR.
    */
   public final static String LIBRARY_SPECIAL_VALUE_ALLUSR = "*ALLUSR";
   /**
    * Name for ALL.
    */
   public final static String LIBRARY_SPECIAL_VALUE_ALL = "*ALL";
   /**
    * Maximum length of ASP group name.
    */
   public final static int MAX_LENGTH_ASP_GROUP_NAME = 10;
   /**
    * Special message queue value SYSOPR.
    */
   public static final String MSG_QSYSOPR = "*SYSOPR";
   /**
    * Special message queue value ALLACT.
    */
   public static final String MSG_ALL_ACTIVE = "*ALLACT";

   /**
    * Returns the OS400 system instance.
    *
    * @return the OS400System instance with the name/description
    */
   OS400System getOS400System();

   /**
    * This method returns the list of OS400 object types registered with the AS400 system. The object types are the typical
    * "two character" abbreviations for object types returned as an array of strings.
    *
    * @return the list of object types in an array of strings
    */
   String[] getObjectTypeTable();


   /**
    * This method returns as an array of strings the list of attributes that may logically be associated with the given
    * object type parameter.
    *
    * @param objectType
    *           the type of object
    * @return the list of associated attributes as an array of strings
    *
    */
   String[] getSupportedAttributes(String objectType);

   /**
    * This is the primary method of obtaining a list of AS400 system objects based on a filter.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param filter
    *           the filter criteria for the object list
    * @return the object list matching the filter criteria
    */
   OS400Object[] getOS400ObjectList(UserIdentity userToken, OS400ObjectListFilter filter);

   /**
    * This method is used for checking if a specified AS400 system object really exists.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param object
    *           the AS400 system object whose existence should be checked
    * @return true if the object exists, false otherwise
    */
   boolean validOS400ObjectExists(UserIdentity userToken, OS400Object object);

   /**
    * This method is used for checking if a specified AS400 system object exists. Depending on the boolean parameter
    * verifyAuthority, the method might include authority checks during the check.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param object
    *           the AS400 system object whose existence should be checked
    * @param verifyAuthority
    *           determines whether the user authority should be checked or not
    * @return true if the object exists, false otherwise
    */
   boolean validOS400ObjectExists(UserIdentity userToken, OS400Object object, boolean verifyAuthority);

   /**
    * This method will return an object description detailing attributes and information about an OS400 object.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param object
    *           the system object to be described
    * @return the descriptor object when applicable
    */
   OS400ObjectDescription getOS400ObjectInfo(UserIdentity userToken, OS400Object object);

   /**
    * This returns the formatted message text for the provided message ID. Replacement data may be provided inline for the
    * template variables.
    *
    * @param userIdentity
    *           the user identity object for authorization and auditing purposes
    * @param messageId
    *           id of the message to be formatted
    * @param messageFile
    *           the message file containing the message
    * @param replacementData
    *           data to be inserted into the message before returning
    * @param dataCCSID
    *           the CCSID of the data
    * @return the formatted message
    */
   String getMsgText(UserIdentity userIdentity, String messageId, String messageFile, byte[] replacementData, int dataCCSID);

   /**
    * This returns the formatted message text for the provided message ID. Replacement data may be provided inline for the
    * template variables.
    *
    * @param userIdentity
    *           the user identity object for authorization and auditing purposes
    * @param messageId
    *           id of the message to be formatted
    * @param messageFile
    *           the message file containing the message
    * @param replacementData
    *           data to be inserted into the message before returning
    * @param dataCCSID
    *           the CCSID of the data
    * @return the formatted message
    */
   String getMsgText(UserIdentity userIdentity, String messageId, String messageFile, String replacementData, int dataCCSID);

   /**
    * This returns information about the ASP associated with the ASP number provided.
    *
    * @param aspNumber
    *           the number of the asp to be described
    * @return information about a single ASP.
    */
   ASP getAspInfo(int aspNumber);

   /**
    * This returns information about ASPs associated with the requested grouping.
    *
    * @param listType
    *           the grouping of ASPs to list
    * @return information about the ASPs in the grouping.
    */
   ASP[] getAspList(int listType);

   /**
    * This returns information about ASP Groups.
    *
    * @return an array of ASPs associated with an ASP group name.
    */
   ASP[] getAspGroupList();

   /**
    * This returns the names of the ASP groups as proxy objects.
    *
    * @return an array of proxy objects containing the ASP group names.
    */
   Proxy[] getAspGroupNamesAsProxies();

   /**
    * This method extracts the contents of a data area from the specified library. If an error occurs an exception will be
    * thrown.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param dataAreaName
    *           the data area name to be accessed
    * @param libraryName
    *           the library location for the data area
    */
   String getCharacterDataArea(UserIdentity userToken, String dataAreaName, String libraryName) throws ResourceUnavailableException;

   /**
    * This method extracts the contents of a data area from the specified library. If an error occurs an exception will be
    * thrown.
    *
    * @param userToken
    *           the user identity object for authorization and auditing purposes
    * @param dataAreaName
    *           the data area name to be accessed
    * @param libraryName
    *           the library location for the data area
    * @param offset
    *           the position to start reading from within the data area
    * @param length
    *           the number of characters to retrieve, starting at the offset
    */
   String getCharacterDataArea(UserIdentity userToken, String dataAreaName, String libraryName, int offset, int length)
         throws IllegalArgumentException;

   /**
    * This method validates the given type-attribute pair to verify that they are valid AS400 Object type and attribute.
    *
    * @param objectType
    *           the type of object
    * @param attribute
    *           the attribute for the specified objectType parameter
    */
   void validateTypeAttr(String objectType, String attribute);

   /**
    * Sends a message to a message queue.
    *
    * @param messageText
    *           The text of the message to send
    * @param messageQueueName
    *           The name of the message queue to send to
    */
   String sendMessage(String messageText, String messageQueueName) throws ResourceUnavailableException;

   /**
    * Checks for the existence of the named ASP group and throws an exception if it does not exist.
    *
    * @param aspGroupName
    *           the name of the ASP group
    * @param userToken
    *           the UserIdentity of the calling user
    * @throws ResourceUnavailableException
    *            if the ASP group does not exist
    */
   void checkAspGroupExistence(String aspGroupName, UserIdentity userToken) throws ResourceUnavailableException;
}
