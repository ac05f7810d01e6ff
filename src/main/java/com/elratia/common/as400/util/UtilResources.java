/*
 * Supplies the English message texts for the utility classes as a Java ListResourceBundle. Each
 * key begins with the name of the class it belongs to, followed by _text_ or _msg_ and a
 * description. Values containing {0} to {3} hold positional slots, while many _text_ values are
 * sentence fragments that begin or end with a space, a parenthesis or a partial phrase. Several
 * keys under different class prefixes carry identical wording, such as the many "The system is
 * null." and "Character converter error." entries. Each of these remains a separate key, so
 * editing one leaves the others unchanged.
 */
package com.elratia.common.as400.util;

import java.util.ListResourceBundle;

/**
 * Its name has no locale suffix, so this class is the base bundle for the family
 * com.elratia.common.as400.util.UtilResources. ResourceBundle falls back to it when no
 * locale-specific class of that family exists, and a translation would be a sibling class such as
 * UtilResources_fr holding the same keys.
 */
public class UtilResources extends ListResourceBundle {
	/**
	 * Each row is a {key, value} pair, and keys are matched exactly and case-sensitively.
	 * ListResourceBundle reads this array when the bundle is first searched and throws
	 * NullPointerException if any key or value is null; if a key appeared twice, the later row
	 * would replace the earlier one. Fragment values must keep their leading and trailing spaces
	 * and brackets, because a piece such as ") at position " only reads correctly when joined to
	 * other text. The {n} forms, such as "{0} ({1}) exceeds 10 characters.", expect their
	 * arguments in slot order, and the numbered recover1 to recover4 keys are four separate
	 * entries rather than one text.
	 */
	private static final Object[][] contents = {
		{"OS400HostServers_msg_server_not_started","The {0} server on system {1} is not responding."},
		{"OS400HostServers_msg_unable_to_connect","System {0} is not responding."},
		{"OS400HostServers_msg_recover1", "Your computer may not be properly connected to the network."},
		{"OS400HostServers_msg_recover2", "The target iSeries system may be down or not connected to the network."},
		{"OS400HostServers_msg_recover3", "The Host Servers on the target iSeries may be down."},
		{"OS400HostServers_msg_recover4", "The required Host Servers are *DATABASE, *FILE, *RMTCMD, *NETPRT, and *SIGNON."},
		{"OS400ObjectValidator_text_the_name", "The name"},
		{"OS400ObjectValidator_text_the_qual_name", "The qualified name"},
		{"OS400ObjectValidator_text_name_null", "name parameter is null."},
		{"OS400ObjectValidator_text_qual_name_null", "qualifiedName parameter cannot be null."},
		{"OS400ObjectValidator_msg_name_blank", "{0} cannot be blank."},
		{"OS400ObjectValidator_msg_name_too_long", "{0} ({1}) exceeds 10 characters."},
		{"OS400ObjectValidator_msg_invalid_letter", "{0} ({1}) does not start with a valid letter."},
		{"OS400ObjectValidator_msg_invalid_letter_at", "{0} ({1}) contains an invalid character ({2}) at position {3}."},
		{"OS400ObjectValidator_msg_invalid_format", "{0} ({1}) does not contain a valid qualified name in library/object format."},
		{"OS400ObjectValidator_msg_invalid_special_value", "{0} is not a supported library special value."},
		{"OS400ObjectValidator_text_no_quotes", "Library name cannot contain quotes."},
		{"OS400ObjectValidator_text_no_generics", "Generics NOT allowed on qualified names."},
		{"OS400ObjectValidator_text_name_parameter_is_null", "name parameter is null."},
		{"OS400ObjectValidator_text_is_not_a_supported", " is not a supported "},
		{"OS400ObjectValidator_text_library_object_format", " library/object format."},
		{"OS400ObjectValidator_text_exceeds_21_characters2", ") exceeds 21 characters."},
		{"OS400ObjectValidator_text_qualifiedName_parameter_cannot_be_null", "qualifiedName parameter cannot be null."},
		{"OS400ObjectValidator_text_cannot_be_blank", " cannot be blank."},
		{"OS400ObjectValidator_text_exceeds_10_characters", "exceeds 10 characters."},
		{"OS400ObjectValidator_text_does_not_start_with_a_valid_letter", "does not start with a valid letter."},
		{"OS400ObjectValidator_text_at_position", ") at position "},
		{"OS400ObjectValidator_text_contains_an_invalid_character", "contains an invalid character ("},
		{"OS400ObjectValidator_text_library_name_cannot", "Library name cannot "},
		{"OS400ObjectValidator_text_cannot_be_blank2", " cannot be blank."},
		{"OS400ObjectValidator_text_does_not_contain_a_valid_qualified_name_in", ") does not contain a valid qualified name in"},
		{"ASPAPI_text_system_asp_list_filter_is_not_valid", "System ASP List Filter is not valid."},
		{"ASPAPI_text_open_list_information_not_available", "Open List Information not available."},
		{"ASPAPI_text_character_converter_error", "Character converter error."},
		{"ASPAPI_text_asp_list_failed", "ASP List failed."},
		{"ASPAPI_text_asp_not_available", "ASP not available."},
		{"ASPAPI_text_error_processing_object_list_segment", "Error processing Object List segment."},
		{"ASPAPI_text_error_closing_object_list", "Error closing Object List."},
		{"ASPAPI_text_error_opening_object_list", "Error opening Object List."},
		{"ASPAPI_text_the_list_type_is_not_valid", "The list type is not valid."},
		{"ASPAPI_text_the_system_is_null", "The system is null."},
		{"ASPListParameters_text_the_format_name_is_missing_or_not_supported", "The format name is missing or not supported."},
		{"ASPListParameters_text_the_system_is_null", "The system is null."},
		{"EBCDICConverter_text_character_converter_error", "Character converter error."},
		{"ListInformation_text_the_list_info_is_null", "The list info is null."},
		{"ListInformation_text_character_converter_error", "Character converter error."},
		{"ListInformation_text_the_system_is_null", "The system is null."},
		{"OS400ObjectDescriptionAPI_text_the_system_is_null", "The system is null."},
		{"OS400ObjectDescriptionAPI_text_character_converter_error", "Character converter error."},
		{"OS400ObjectDescriptionAPI_text_error_retrieving_object_description", "Error retrieving object description."},
		{"OS400ObjectDescriptionAPI_text_object_list_filter_is_null", "Object List Filter is null."},
		{"OS400ObjectDescriptionParameters_text_asp_device_is_not_specified", "ASP Device is not specified."},
		{"OS400ObjectDescriptionParameters_text_the_system_is_null", "The system is null."},
		{"OS400ObjectListAPI_text_the_list_is_null", "The list info is null."},
		{"OS400ObjectListAPI_text_object_list_failed", "Object List failed."},
		{"OS400ObjectListAPI_text_library_object_and_type_filter_value_cannot_all_be_all", "Library, Object, and Type filter values cannot all be *ALL"},
		{"OS400ObjectListAPI_text_character_converter_error", "Character converter error."},
		{"OS400ObjectListAPI_text_error_opening_object_list", "Error opening Object List."},
		{"OS400ObjectListAPI_text_character_converted_error2", "Character converter error."},
		{"OS400ObjectListAPI_text_open_list_information_is_null", "Open List Information is null."},
		{"OS400ObjectListAPI_text_the_system_is_null", "The system is null."},
		{"OS400ObjectListAPI_text_error_closing_object_list", "Error closing Object List."},
		{"OS400ObjectListAPI_text_unkown_integer_field", "Unknown integer field:"},
		{"OS400ObjectListAPI_text_unknown_string_field", "Unknown string field: "},
		{"OS400ObjectListAPI_text_error_processing_object_list_segment", "Error processing Object List segment."},
		{"OS400ObjectListAPI_text_error_closing_the_object_list", "Error closing the Object List."},
		{"OS400ObjectListAPI_text_object_list_filter_is_null", "Object List Filter is null."},
		{"OS400ObjectListParameters_text_the_system_is_null", "The system is null."},
		{"OS400ObjectNameValidator_text_qualified_name_parameter_cannot_be_null", "qualifiedName parameter cannot be null."},
		{"OS400ObjectNameValidator_text_cannot_be_blank", "cannot be blank."},
		{"OS400ObjectNameValidator_text_exceeds_10_characters", "exceeds 10 characters."},
		{"OS400ObjectNameValidator_msg_exceeds_n_characters", "exceeds {0} characters."},
		{"OS400ObjectNameValidator_text_name_parameter_is_null", "name parameter is null."},
		{"OS400ObjectNameValidator_msg_contains_an", "{0} {1} contains an invalid character. Valid characters are: {2}"},
		{"OS400ObjectNameValidator_msg_is_invalid", "{0} {1} is invalid. It must begin with one of the following characters: {2}"},
		{"OS400ObjectNameValidator_text_exceeds_21_characters", ") exceeds 21 characters."},
		{"OS400ObjectNameValidator_text_does_not_contain", ") does not contain a valid qualified name in library/object format."},
		{"OS400ObjectNameValidator_text_is_not_a_supported", "is not a supported library special value."},
		{"OS400ObjectNameValidator_text_library_name_cannot", "Library name cannot contain quotes."},
		{"QUSRJOBI_API_text_character_convert_error", "Character converter error."},
		{"QUSRJOBI_API_text_error_retriving_job_information", "Error retriving job information."},
		{"QUSRJOBI_API_text_the_system_is_null", "The system is null."},
		{"QUSRJOBI_Parameters_text_invalid_format_parameter_prefix_for", "Invalid format parameter prefix for QUSRJOBI: "},
		{"QUSRJOBI_Parameters_text_the_system_is_null", "The system is null."},
		{"QUSRJOBI_Parameters_text_invalid_format_parameter_for", "Invalid format parameter for QUSRJOBI: "},
		{"last_entry", "unused placement entry"}
		};

	/**
	 * ListResourceBundle calls this method, not application code. It returns the same static array
	 * on every call rather than a copy, so the table is built only once per class load.
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}

}
