/*
 * Provides the default English text for the report tools as a java.util.ListResourceBundle. The
 * static contents table pairs each lookup key with its display string, and getContents hands that
 * table to the ResourceBundle machinery, which reads it when the bundle is first used and then
 * answers getString or getObject calls by key. Keys follow a ClassName_kind_description pattern,
 * with msg_ and text_ marking the kind, so each string can be traced to the component that asks
 * for it. Values holding {0} or {1} are patterns whose numbered slots the caller fills with
 * arguments at lookup time.
 */
package com.elratia.common.client.tmreports;

import java.util.ListResourceBundle;

/**
 * The class name carries no locale suffix, so ResourceBundle treats it as the base bundle. A
 * translation would be a sibling class such as TmreportsResources_fr with the same keys, and any
 * key it leaves out falls back to the value here. Adding a string means adding one more
 * two-element row to the table below. A key found in no bundle makes ResourceBundle throw
 * MissingResourceException at lookup, so renaming a key here means renaming it wherever it is
 * requested.
 */
public class TmreportsResources extends ListResourceBundle {

   /*
    Just add the new resource String to this table.
   */
   private static final Object [][] contents = new String[][]
   {
      {"stdMsg_error",                                           "Error"},
      {"GenericWriter_msg_file_error",                           "Error opening: {0}"},
      {"SummaryRecord_text_loading",                             "-"},
      {"SummaryRecord_text_summary_record_is_reqired",           "Summary record is reqired."},
      {"SummaryRecord_text_header_is_required",                  "Header is required."},
      {"TextFileWriter_msg_file_close_error",                    "Error closing Text File writer."},
      {"TextFileWriter_msg_file_put_error",                      "Error writing data to file."},
      {"TextHTMLWriter_msg_file_close_error",                    "Error closing Text File writer."},
      {"TextHTMLWriter_msg_file_put_error",                      "Error writing data to file."},
      {"TextPDFWriter_msg_error_initializing",                   "Error initializing the PDF writer."},
      {"TextPDFWriter_msg_error_starting",                       "Error starting the PDF report."},
      {"TextPDFWriter_msg_error_inserting_page_break",           "Error inserting PDF page break."},
      {"TextPDFWriter_msg_error_writing_line",                   "Error writing PDF line."},
      {"TextPDFWriter_msg_error_closing",                        "Error closing the PDF report."},
      {"TMReportGenerator_text_comment_heading",                 "Comment:"},
      {"TMReportGenerator_msg_report_error",                     "Error generating the report."},
      {"TMReportOptions_text_user_comment",                      "Comment"},
      {"TMReportOptionsDialog_text_report_complete_title",       "Complete"},
      {"TMReportOptionsDialog_msg_title",                        "{0} - On-Demand Reporting"},
      {"TMReportOptionsDialog_msg_report_name",                  "Report Name:"},
      {"TMReportOptionsDialog_msg_comment",                      "Comment:"},
      {"TMReportOptionsDialog_msg_output_type",                  "Output Type:"},
      {"TMReportOptionsDialog_msg_save_as",                      "Save As:"},
      {"TMReportOptionsDialog_msg_available_columns",            "Available Columns"},
      {"TMReportOptionsDialog_msg_selected_columns",             "Selected Columns"},
      {"TMReportOptionsDialog_msg_remove",                       "Remove"},
      {"TMReportOptionsDialog_msg_add",                          "Add"},
      {"TMReportOptionsDialog_msg_move_up",                      "Move Up"},
      {"TMReportOptionsDialog_msg_move_down",                    "Move Down"},
      {"TMReportOptionsDialog_msg_close",                        "Close"},
      {"TMReportOptionsDialog_msg_save",                         "Save"},
      {"TMReportOptionsDialog_msg_preview",                      "Preview"},
      {"TMReportOptionsDialog_msg_html",                         "HTML"},
      {"TMReportOptionsDialog_msg_text_html",                    "Text in HTML"},
      {"TMReportOptionsDialog_msg_text_pdf",                     "Text in PDF"},
      {"TMReportOptionsDialog_msg_text",                         "Text"},
      {"TMReportOptionsDialog_msg_replace",                      "replace"},
      {"TMReportOptionsDialog_msg_error_panel_name",             "Report Definition"},
      {"TMReportOptionsDialog_msg_file_is_blank",                "Save As file name cannot be left blank."},
      {"TMReportOptionsDialog_msg_file_not_created",             "Unabled to create Save As file name."},
      {"TMReportOptionsDialog_msg_dir_not_valid",                "Save As file directory does not exist.\nCreate the directory?"},
      {"TMReportOptionsDialog_msg_file_already_exists",          "Save As file already exists.\nReplace the existing file?"},
      {"TMReportOptionsDialog_msg_file_protected",               "Save As file is protected"},
      {"TMReportOptionsDialog_msg_like_to_view",                 "The report was successfully created.\nWould you like to view the report now?"},
      {"TMReportOptionsDialog_msg_unable_to_view_file",          "Unable to view the file: {0}"},
      {"TMReportOptionsDialog_text_type_html",                   "HTML Document"},
      {"TMReportOptionsDialog_text_type_html_text",              "Text in HTML"},
      {"TMReportOptionsDialog_text_type_pdf_text",               "Text in PDF"},
      {"TMReportOptionsDialog_text_type_text",                   "Text Document"},
      {"TMReportOptionsDialog_msg_file_conflict",                "A file with the Report Preview directory {0} already exists.  Remove it and try operation again."},
      {"TMReportOptionsDialog_msg_preview_directory_not_created","Could not create the Report Preview directory {0}."},
      {"TMReportOptionsDialog_msg_directory_not_created",        "Could not create the directory {0}."},
      {"TMReportOptionsDialog_text_config_manager",              "Configuration manager could not be found."},
      {"TMReportOptionsDialog_text_columns_corrupt",             "The saved column numbers are corrupt.  Using Report Defaults."},
      {"FileMissingException_msg_file_not_found",                "The file {0} cannot be found."},
      {"FileMissingException_msg_file_deleted",                  "The file may have been deleted.  Run report again."},
      {"FileMissingException_msg_file_moved",                    "The file may have been moved.  Find the report and open it."},
      {"FileMissingException_msg_file_read_only",                "The file attributes may be read only by another.  Remove the read only attribute."},
      {"FileInUseException_msg_file_in_use",                     "File {0} in use."},
      {"FileInUseException_msg_file_in_use_no_file",             "The file is in use."},
      {"FileInUseException_msg_file_being_edited",               "The file may be open in an editor or viewer.  Find the report and close it."},
      {"FileInUseException_msg_file_being_written",              "The file may be open for creation.  Wait for the process to finish, then find the report and open it."},
      {"FileInUseException_msg_file_being_copied",               "The file may opened for copy.  Wait for the process to finish, then find the report and open it."},
      {"TextReportWriter_msg_selection_criteria",                "Selection Criteria"},
      {"TextReportWriter_text_page",                             "Page"},
      {"TextReportWriter_msg_end_of_report",                     "*** End of Report ***"},
      {"TextReportWriter_msg_the_row_exceeds",                   "The row width ({0}) exceeds the maximum available row width ({1}."},
      {"TextReportWriter_text_a_table_is_not_currently_started", "A table is not currently started."},
      {"TextReportWriter_text_a_table_must_be_active_when_starting_an_inner_table", "A table must be active when starting an inner table."},
      {"TextReportWriter_text_an_inner_table_is_not_active_to_be_ended", "An inner table is not active to be ended."},
      {"TextReportWriter_text_a_paired_value_table_is_already_active", "A paired value table is already active."},
      {"TextReportWriter_text_no_columns_defined_for_the_table_heading", "No columns defined for the table heading."},
      {"TextReportWriter_text_row_text_is_not_active",           "Row Text is not active."},
      {"TextReportWriter_msg_maximum_spooled_file_page_length_exceeded", "Maximum spooled file page length ({0}) exceeded."},
      {"TextReportWriter_text_error_closing_text_report_writer", "Error closing text report writer."},
      {"TextReportWriter_msg_number_of_column_sizes_does_not_match", "Number of column sizes ({0}) does not match the number of columns ({1})."},
      {"TextReportWriter_msg_the_number_of_fields_inner_table",  "The number of fields ({0}) does not match the number of columns ({1}) for the active inner table."},
      {"TextReportWriter_msg_the_number_of_fields_table",        "The number of fields ({0}) does not match the number of columns ({1}) for the active table."},
      {"TextReportWriter_text_error_writing_page_break",         "Error writing page break."},
      {"TextReportWriter_text_an_inner_table_is_already_active", "An inner table is already active."},
      {"TextReportWriter_text_no_fields_for_the_table_row",      "No fields for the table row."},
      {"TextReportWriter_text_row_text_is_already_active",       "Row Text is already active."},
      {"TextReportWriter_text_an_table_must_be_active_to_start_row_text", "An table must be active to start Row Text."},
      {"TextReportWriter_text_an_inner_table_is_active",         "An inner table is active.  It must be ended before the normal table is ended."},
      {"TextReportWriter_text_a_size_array_with_2_values_must_be_provided", "A size array with 2 values must be provided."},
      {"TextReportWriter_text_report_width_has_not_been_set",    "Report width has not been set"},
      {"TextReportWriter_text_an_inner_table_is_not_currently_started", "An inner table is not currently started."},
      {"TextReportWriter_text_a_paired_value_table_must_be_active", "A paired value table must be active."},
      {"TextReportWriter_text_a_table_is_already_active",        "A table is already active."},
      {"TextReportWriter_text_)_exceeded",                       ") exceeded."},
      {"TMReportGenerator_text_lines_only",                      " lines only."},
      {"TMReportGenerator_text_table_model_does_not_support_reportabletablemodel", "Table model does not support ReportableTableModel."},
      {"TMReportGenerator_text_undefined_output_type:",          "Undefined output type: "},
      {"TMReportGenerator_text_table_model_does_not_support_specialcopytoclipboard", "Table model does not support SpecialCopyToClipboard."},
      {"TMReportGenerator_text_interrupted_at_line",             "Interrupted at line "},
      {"TMReportGenerator_text_report_preview",                  "Report preview"},
      {"TMReportGenerator_text_report_preview_limited",          "Report preview (limited to 10 lines)"},
      {"TMReportGenerator_text_report_cancelled",                "!!! Report Cancelled !!!"},
      {"TMReportGenerator_text_nbr_of_records",                  "Number of records"},
      {"TMReportGenerator_text_summary_info",                    "Summary Information"},
      {"TMReportGenerator_text_records",                         "Records..."}
   };

   /**
    * Returns the shared static table itself. ListResourceBundle expects each row to hold a
    * non-null key followed by a non-null value, and throws NullPointerException when it loads a
    * row with either one null. The table is created as String[][] although it is typed Object[][],
    * so storing anything other than a String in it fails with ArrayStoreException, and every value
    * stays readable through getString.
    */
   protected Object[][] getContents(){
      // Some values are fragments with leading or trailing spaces, such as " lines only." or
      // "Undefined output type: ", meant to be joined to numbers or names, so their spacing must
      // survive edits. Several values embed \n line breaks. The 10 in the preview-limited heading
      // is literal text, not a placeholder, so changing either means editing the string itself.
      return contents;
   }
}
