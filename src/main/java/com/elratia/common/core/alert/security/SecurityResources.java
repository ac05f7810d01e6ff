/*
 * Supplies English display text for the security screens as a ListResourceBundle. Each row pairs a
 * key, prefixed with the class that shows it, with its text, and ResourceBundle lookups by key
 * read these rows through getContents. Entries whose text holds {0}, such as the invalid type
 * message, are patterns for MessageFormat-style substitution rather than plain labels.
 */
package com.elratia.common.core.alert.security;

import java.util.ListResourceBundle;

/**
 * Callers reach this bundle through ResourceBundle loading by its class name, so moving or
 * renaming it changes the base name they must ask for.
 */
public class SecurityResources  extends ListResourceBundle{

    /**
     * The array is created as String[][] but typed as Object[][], so storing anything other than a
     * String in it would throw ArrayStoreException. Every key and value must also be non-null,
     * because ListResourceBundle rejects null entries when it builds its lookup table.
     */
    private static final Object[][] contents = new String[][] {
        //---Assigned Authorities Text
        {"AssignedAuthorities_text_object_name", "Object Name"},
        {"AssignedAuthorities_text_product_code", "Product Code"},
        {"AssignedAuthorities_text_record_value_key", "Record Value Key"},
        {"AssignedAuthorities_text_user_name", "User Name"},

        //---Secured Object Text
        {"SecuredObject_text_authorization_list", "Authorization List"},
        {"SecuredObject_text_authorization_list_name", "Authorization List Name"},
        {"SecuredObject_text_description", "Description"},
        {"SecuredObject_text_object_name", "Object Name"},
        {"SecuredObject_text_product_code", "Product Code"},
        {"SecuredObject_text_public_aurhorities_must_be_null", "Public Authorities must be null if using " +
        		  "authorities from authorization list."},
        {"SecuredObject_text_public_authorities_cannot_be_null", "Public Authorities cannot be null if not using " +
        		    "authorities from authorization list."},
        {"SecuredObject_text_robot_console_secured_object", "Robot CONSOLE Secured Object"},
        {"SecuredObject_text_secured_object", "Secured Object"},
        {"SecuredObject_text_secured_object_name", "Secured Object Name"},
        {"SecuredObject_text_short_description", "Short Description"},

        //---Secured Object Proxy Text
        {"SecuredObjectProxy_text_object_name", "Object Name"},
        {"SecuredObjectProxy_text_short_description", "Short Description"},

        {"SecuredObjectProxy_msg_type_is_invalid", "Type {0} is invalid."},

        //---Secured Record Text
        {"SecuredRecord_text_authorization_list", "Authorization List"},
        {"SecuredRecord_text_authorization_list_name", "Authorization List Name"},
        {"SecuredRecord_text_description", "Description"},
        {"SecuredRecord_text_object_name", "Object Name"},
        {"SecuredRecord_text_product_code", "Product Code"},
        {"SecuredRecord_text_public_authorities_cannot_be_null", "Public Authorities cannot be null if not using " +
        		 "authorities from authorization list."},
        {"SecuredRecord_text_public_authorities_must_be_null", "Public Authorities must be null if using " +
      		      "authorities from authorization list."},
        {"SecuredRecord_text_record_value_key", "Record Value Key"},
        {"SecuredRecord_text_robot_console_secured_record", "Robot CONSOLE Secured Record"},
        {"SecuredRecord_text_secured_record", "Secured Record"},
        {"SecuredRecord_text_secured_record_settings", "Secured Record Settings"},

    };

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    protected Object[][] getContents() {
        // Hands back the shared array itself, not a copy. ListResourceBundle reads it to build its
        // key map, so the rows should not be changed afterwards.
        return contents;
    }

}
