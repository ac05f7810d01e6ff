/*
 * Supplies the English texts of the command prompter as a list resource bundle: each row pairs a
 * lookup key with a display string. Entries containing {0} or {1} are message patterns whose
 * placeholders the caller fills in when the text is shown.
 */
package com.elratia.common.client.os400.prompter;

import java.util.ListResourceBundle;

public class PrompterResources extends ListResourceBundle
{
    /**
     * Keys follow the form class name, then text or msg, then a short name, and callers ask for
     * the short name, as QualifiedParameterRenderer does with more_values. In the msg patterns a
     * doubled single quote stands for one literal quote if the pattern is formatted with
     * MessageFormat, so ParameterRenderer_msg_unable_clear shows the parameter name in single
     * quotes.
     */
    private static final Object[][] contents = {
        { "CommandPrompterDialog_text_command_prompter", "Command Prompter" },
        { "CommandPrompterDialog_text_load_command", "Loading command information...." },
        { "CommandPrompterDialog_text_param_error", "Parameter error" },
        { "CommandPrompterDialog_msg_unable_retrieve_ebcdic_charset",
            "Unable to retrieve the EBCDIC character set from the server." },
        { "CommandPrompterDialog_msg_err_getting_info_msg", "There was a problem retrieving the command information.\n{0}" },
        { "CommandPrompterDialog_msg_invalid_command", "Invalid library/command: {0}" },
        { "CommandPrompterDialog_msg_unable_parse_command", "There was a problem parsing the command line.\n{0}" },
        { "CommandPrompterDialog_text_debug_title", "Command Prompter Debugging" },
        { "CommandPrompterDialog_text_err_getting_info", "Error retrieving command info" },
        { "CommandPrompterDialog_text_no_debug_info", "There is not any XML debugging information available." },
        { "CommandPrompterDialog_text_no_params", "This command does not have any parameters." },
        { "CommandPrompterDialog_text_unable_build_command", "Unable to build the command string." },
        { "CommandPrompterDialog_text_unable_determine_command", "Unable to determine the command name." },
        { "CommandPrompterDialog_text_unable_to_display", "Unable to display this command's parameters." },
        { "CommandPrompterDialog_text_xml_debug", "XmlDebug" },
        { "CommandPrompterDialog_text_xml_ready",
            "The XML data has been copied to the clipbaord.\n" + "Please paste it into an e-mail and send it to Acme Software support.\n" },
        { "MultiParameterDialog_text_add_another", "Add another value" },
        { "MultiParameterPanel_msg_max_params_exceeded", "The maximum number of parameter values ({0}) has been exceeded." },
        { "ParameterRenderer_text_more", "More..." },
        { "ParameterRenderer_msg_unable_clear", "Unable to clear entry in class {0} for parameter \'\'{1}\'\'" },
        { "ParameterRenderer_msg_unable_get", "Unable to get value in class {0} for parameter \'\'{1}\'\'" },
        { "ParameterRendererMap_msg_no_renderer", "No renderer available for {0}" },
        { "QualifiedParameterRenderer_text_bad_param", "Error qualified parameter" },
        { "QualifiedParameterRenderer_text_more_values", "More Values..." },
    };

    /**
     * ListResourceBundle calls this when it first builds its lookup table; every key and value
     * must be non-null or that step throws NullPointerException.
     */
    protected Object[][] getContents()
    {
        return contents;
    }
}
