/*
 * Supplies the English message texts as key and text pairs, with keys prefixed by the API or class
 * name. The last_entry row carries no message.
 */
package com.elratia.common.as400.util.api.QDCRDEVD;

import java.util.ListResourceBundle;

public class QDCRDEVDResources extends ListResourceBundle
{
	static private final Object[][] contents = new String[][]
	{
	{ "OS400_QDCRDEVD_API_text_the_system_is_null", "The system is null." },
	{ "OS400_QDCRDEVD_API_text_character_converter_error", "Character converter error." },
	{ "OS400_QDCRDEVD_API_text_error_retrieving_object_description", "Error retrieving object description." },
	{ "OS400_QDCRDEVD_API_text_object_list_filter_is_null", "Object List Filter is null." },
	{ "OS400_QDCRDEVD_Parameters_text_asp_device_is_not_specified", "ASP Device is not specified." },
	{ "OS400_QDCRDEVD_Parameters_text_the_system_is_null", "The system is null." },
	{ "last_entry", "unused placement entry" } };

	/**
	 * @return the contents.
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	protected Object[][] getContents()
	{
		// The same array is returned on every call.
		return contents;
	}
}
