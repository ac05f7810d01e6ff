/*
 * Declares two string keys for looking up a user identity's library list and auxiliary storage
 * pool group attributes.
 */
package com.elratia.common.as400.busobj;

public interface OS400UserIdentityAttributeKeys {
	public static final String LIBRARY_LIST = "os400.library_list";
	public static final String ASP_GROUP = "os400.asp_group";
}
