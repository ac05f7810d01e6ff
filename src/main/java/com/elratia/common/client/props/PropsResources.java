/*
 * Holds the English texts used by AbstractPropertiesFileManager for key validation errors, load
 * and save failures and the properties file header, where {0} is replaced by the file path or the
 * manager name.
 */
package com.elratia.common.client.props;

import java.util.ListResourceBundle;

public class PropsResources extends ListResourceBundle
{
	private static final Object[][] contents =
	{
		{
			"AbstractPropertiesFileManager_text_blankKey",
			"The key cannot be blank."
		},
		{
			"AbstractPropertiesFileManager_text_nullKey",
			"The key cannot be null."
		},
		{
			"AbstractPropertiesFileManager_msg_loadError",
			"Unable to load the properties file {0}"
		},
		{
			"AbstractPropertiesFileManager_msg_saveError",
			"Unable to save the properties file {0}"
		},
		{
			"AbstractPropertiesFileManager_msg_header",
			"Settings for {0}"
		},
		{ "last_entry", "unused placement entry" }
	};

	protected Object[][] getContents() { return contents; }
}
