package com.elratia.common.client.components.table;

import java.util.ListResourceBundle;

//=============================================================================
public class TableResources extends ListResourceBundle
{
   /**
    * Keys follow the pattern ClassName_text_x for fixed text and ClassName_msg_x for text with
    * {0}-style MessageFormat arguments. Values here are the default-locale strings, and keys must
    * stay unique within the array. Several messages are listed twice under different keys, such as
    * SortableTable_text_bad_data and SortableTable_text_bad_data_detected. Both entries must be
    * kept, since either key may be looked up. The array is typed String[][] but exposed as
    * Object[][], so every value must be a String. A localized sibling bundle has to supply the
    * same keys. A key missing from the bundle makes getString throw MissingResourceException.
    */
   static private final Object[][] contents = new String[][] {
      /*--- DataSetTableModel.java ---*/
      /*column*/                { "DataSetTableModel_msg_column" , "Column {0}{1}" },
      /*loading...*/            { "DataSetTableModel_text_loading" , "Loading..." },

      /*--- SortableTable.java ---*/
      /*Unable to load {0} data.*/{ "SortableTable_msg_unableLoadNamedData", "Unable to load {0} data." },
      /*Unable to load the data.*/{ "SortableTable_text_unableLoadData", "Unable to load the data." },

      /*--- AbstractColumnDefinitionTableModel.java ---*/
      /*Column*/{ "AbstractColumnDefinitionTableModel_text_column", "Column" },
      /*Column Definitions*/{ "AbstractColumnDefinitionTableModel_text_column_definitions", "Column Definitions" },
      /*Table model may not be edited.*/ {"AbstractColumnDefinitionTableModel_text_table_model_not_editable", "Table model may not be edited." },

      /*--- AbstractOrderedTableModel.java ---*/
      /*table property can only be set once*/{ "AbstractOrderedTableModel_text_table_property_set_once_only", "table property can only be set once" },

      /*--- DataSetTableModel.java ---*/
      /*Incompatible classes: {0} and {1}*/{ "DataSetTableModel_msg_incompatible_class", "Incompatible classes: {0} and {1}" },
      /*DataSet is null*/{ "DataSetTableModel_text_null_dataset", "DataSet is null." },

      /*--- GreyBarTableCellRenderer.java ---*/
      /*Child Renderer may not be null.*/{ "GreyBarTableCellRenderer_text_null_renderer" , "Child Renderer may not be null." },

      /*--- ImageTableCellRenderer.java ---*/
      /*Image hashtable cannot be null*/{ "ImageTableCellRenderer_text_null_image_hashtable", "Image hashtable cannot be null." },

      /*--- MixedColumnRenderer.java ---*/
      /*Invalid alignment used.  {0}*/{ "MixedColumnRenderer_msg_invalid_alignment", "Invalid alignment used.  {0}" },
      /*Invalid padding range.  Should be 0-256.  {0}*/{ "MixedColumnRenderer_msg_invalid_padding", "Invalid padding range.  Should be 0-256.  {0}" },

      /*--- OrderedTablePanel.java ---*/
      /*The leftmost select-the-row column cannot have it's value set.*/{ "OrderedTablePanel_msg_invalid_leftmost_column", "The leftmost select-the-row column cannot have it's value set." },
      /*column cannot have a model index of {0}*/{ "OrderedTablePanel_msg_invalid_model_index", "column cannot have a model index of {0}" },
      /*The newTableModel parameter must be an instance of AbstractSingleDataListTableModel, you passed in a instance of {0}*/{ "OrderedTablePanel_msg_invalid_object_type", "The newTableModel parameter must be an instance of AbstractSingleDataListTableModel, you passed in a instance of {0}" },
      /*Move Up*/{ "OrderedTablePanel_msg_move_up", "Move Up" },
      /*You cannot set the table model to null.*/{ "OrderedTablePanel_msg_null_table_model", "You cannot set the table model to null." },
      /*Table model was already set once to an instance of {0}. You cannot set the table model more than once.*/{ "OrderedTablePanel_msg_table_model_set_once_only", "Table model was already set once to an instance of {0}. You cannot set the table model more than once." },
      /*Move Down*/{ "OrderedTablePanel_text_move_down", "Move Down" },
      /*U*/{ "OrderedTablePanel_text_move_up_mnemonic", "U" },
      /*D*/{ "OrderedTablePanel_text_move_dowm_mnemonic", "D" },

      /*ProxyTableModel.java*/
      /*The table data cannot be updated.*/{ "ProxyTableModel_text_table_cannot_update", "The table data cannot be updated." },

      /*--- SortableTable.java ---*/
      /*Bad data detected*/{ "SortableTable_text_bad_data_detected", "Bad data detected" },
      /*Cannot execute reload on Event Dispatch thread.*/{ "SortableTable_text_cannot_reload", "Cannot execute reload on Event Dispatch thread." },
      /*Exception class*/{ "SortableTable_text_exception_class", "Exception class" },
      /*Table model passed in is null.*/{ "SortableTable_text_null_table_model", "Table model passed in is null." },
      /*parentWindow parameter cannot be null*/{ "SortableTable_text_null_window_parameter", "parentWindow parameter cannot be null" },
      /*There was a problem retrieving the data for this row.*/{ "SortableTable_text_problem_retrieving_data", "There was a problem retrieving the data for this row." },
      /*Unable to finish the request.*/{ "SortableTable_text_unable_finish_request", "Unable to finish the request." },
      /*Unable to start the request.*/{ "SortableTable_text_unable_start_request", "Unable to start the request." },
      /*Bad data detected*/{ "SortableTable_text_bad_data", "Bad data detected" },
      /*There was a problem retrieving the data for this row.*/{ "SortableTable_msg_bad_data", "There was a problem retrieving the data for this row." },
      /*Unable to start the request.*/{ "SortableTable_msg_unable_start_request", "Unable to start the request." },
      /*Unable to finish the request.*/{ "SortableTable_msg_unable_finish_request", "Unable to finish the request." },
      
      /*LocalizedRenderer.java*/
      { "LocalizedRenderer_text_timezone", "Timezone" },
      { "LocalizedRenderer_text_invalid_mode", "Invalid mode: " },
      { "LocalizedRenderer_text_servers_time_zone", "Server's Time Zone" },
      { "LocalizedRenderer_msg_local_gui", "Local GUI [{0}]" },
      { "LocalizedRenderer_text_use_pc_time_zone", "Use your PC's time zone" },
      { "LocalizedRenderer_text_use_server_time_zone", "Use the server's time zone" },
      { "LocalizedRenderer_text_change_displayed_time_zone", "Change displayed timezone" }
   };

   /**
    * ListResourceBundle reads this array when building its lookup table, and the array is shared,
    * not copied.
    */
   protected Object[][] getContents() { return contents; }

}
