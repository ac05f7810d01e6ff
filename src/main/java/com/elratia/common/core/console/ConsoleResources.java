/*
 * Supplies the English display texts for console message types as a ListResourceBundle, which
 * ResourceBundle looks up by key.
 */
package com.elratia.common.core.console;

import java.util.ListResourceBundle;

/**
 * Resource bundle for the console message type text.
 */
public class ConsoleResources extends ListResourceBundle
{
	/**
	 * Each row holds a key and its text. ListResourceBundle indexes the rows by key, so row order
	 * does not matter, but a duplicate key would leave only one of its texts reachable.
	 */
	private static final Object[][] contents = new String[][]
	{
			/* Console Message Type Text */
			{"ConsoleMessage_text_reply_system_default_used", "Reply system default used"},
			{"ConsoleMessage_text_request_with_prompting", "Request with prompting"},
			{"ConsoleMessage_text_reply_validity_checked", "Reply validity checked"},
			{"ConsoleMessage_text_reply_from_system_reply_list", "Reply from system reply list"},
			{"ConsoleMessage_text_inquiry", "Inquiry"},
			{"ConsoleMessage_text_escape", "Escape"},
			{"ConsoleMessage_text_notify", "Notify"},
			{"ConsoleMessage_text_reply_message_default_used", "Reply message default used"},
			{"ConsoleMessage_text_request", "Request"},
			{"ConsoleMessage_text_escape_not_handled", "Escape not handled"},
			{"ConsoleMessage_text_notify_not_handled", "Notify not handled"},
			{"ConsoleMessage_text_reply_not_validity_checked", "Reply not validity checked"},
			{"ConsoleMessage_text_informational", "Informational"},
			{"ConsoleMessage_text_diagnostic", "Diagnostic"},
			{"ConsoleMessage_text_senders_copy", "Senders copy"},
			{"ConsoleMessage_text_completion", "Completion"}
	};

	/* (non-Javadoc)
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents()
	{
		// Returns the shared array itself; ListResourceBundle reads it into its own lookup table
		// when the first key is requested.
		return contents;
	}
}
