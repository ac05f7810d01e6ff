/*
 * English texts for the file chooser, looked up by key through the standard ListResourceBundle
 * lookup.
 */
package com.elratia.common.client.components.filechooser;

import java.util.ListResourceBundle;

public class FilechooserResources extends ListResourceBundle {

	/**
	 * Each row is a key and its text, and keys must be unique within the bundle.
	 */
	private static final Object[][] contents = new String[][] {
		{"HSFileChooser_text_retrieve_file_listing_error", "Unable to retrieve the file listing."},

		{"HSFileChooser_text_look_in", "Look In:"},
		{"HSFileChooser_text_tooltip_up_one_level", "Up One Level"},
		{"HSFileChooser_text_tooltip_home", "Home"},
		{"HSFileChooser_text_include_hidden", "Include hidden directories and files"},
		{"HSFileChooser_text_include_hidden_dirs", "Include hidden directories"},
		{"HSFileChooser_text_include_hidden_files", "Include hidden files"},
		{"HSFileChooser_text_native", "Native"},
		{"HSFileChooser_text_ifs", "IFS"},
		{"HSFileChooser_text_both", "Both"},

	};
	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
