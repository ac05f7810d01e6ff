/*
 * Supplies the explorer client's user-visible strings as a Java list resource bundle. A single
 * static table of key/value pairs is read by ListResourceBundle through getContents and turned
 * into its key lookup. Keys follow a ClassName_kind_name shape. Entries such as
 * ExplorerNodeHolder_text_parent_node and ExplorerTableModelMap_msg_table_model_not_found line up
 * with the getText("parent_node") and getMsg("table_model_not_found") lookups those classes make
 * through their ResourceBundleHandler. Values are either fixed labels, titles and mnemonics, or
 * message patterns with numbered {n} slots that are filled at the point of use.
 */
package com.elratia.common.client.explorer;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle subclass with only the implicit public no-argument constructor, it can
 * be created by ResourceBundle.getBundle from its fully qualified name. Because the class name has
 * no locale suffix, it acts as the base bundle. A lookup for any locale falls back to these
 * entries when no more specific class, such as ExplorerResources_fr, defines the key, and a key
 * missing here as well makes getString throw MissingResourceException. A translation is therefore
 * added as a sibling class with the same keys.
 */
public class ExplorerResources extends ListResourceBundle
{

   /**
    * Each row must hold exactly a key at index 0 and its text at index 1. The array is created as
    * String[][] but typed Object[][], so storing a non-String value into it would fail with
    * ArrayStoreException. Keys are matched exactly and case sensitively, so renaming one here
    * breaks the caller that asks for it. Formatted MessageFormat-style with argument host1,
    * AbstractExplorerFrame_msg_connecting gives Attempting to connect to host1..., and the doubled
    * quotes in ''{0}'' stand for one literal quote. Plain messages break lines with \n, while the
    * command-line help uses <html>, <pre> and <br> markup.
    */
   private final static Object[][] contents = new String[][]
   {
      {"AbstractExplorerFrame_text_exitingApplication", "Exiting application"},
      {"AbstractExplorerFrame_text_Error", "Error"},
      {
         "AbstractExplorerFrame_msg_Connect_Failed",
         "Connection failed or cancelled."},
      {
         "AbstractExplorerFrame_msg_Error1",
         "An unexpected error has occurred."},
      {
         "AbstractExplorerFrame_msg_Error2",
         "The following exception occured while attempting ''{0}''. \n\n{1}"},
      {
         "AbstractExplorerFrame_msg_Error3",
         "The following error occured while loading {0}. \n\n{1} \n\n{2}"},
      {
         "AbstractExplorerFrame_msg_IncompatError",
         "This application is incompatible with the version installed on the server.\n"
            + "Contact your system administrator for updates. \n\n"
            + "   Client Interface Version: {0} \n"
            + "   Server Interface Version: {1}"},
      {
         "AbstractExplorerFrame_msg_NodeAuthority",
         "This menu item is not currently enabled. \nYou are not authorized to perform this action."},
      {
         "AbstractExplorerFrame_msg_connecting",
         "Attempting to connect to {0}..."},
      {
         "AbstractExplorerFrame_text_quickview_disabled",
         "You have QuickViews turned off. Use the 'View' menu to enable them."},

      {
         "ConnectionPropertiesDialog_msg_invalid_port",
         "Invalid Port Number"},
      {"ConnectionPropertiesDialog_text_title", "Connection Properties"},
      {"ConnectionPropertiesDialog_text_user_name", "User Name:"},
      {"ConnectionPropertiesDialog_text_password", "Password:"},
      {"ConnectionPropertiesDialog_text_password_confirm", "Confirm Password:"},
      {"ConnectionPropertiesDialog_text_alias", "Alias:"},
      {"ConnectionPropertiesDialog_text_ip_address", "IP Address:"},
      {"ConnectionPropertiesDialog_text_host_ip_address", "Host IP Address:"},
      {"ConnectionPropertiesDialog_text_port", "Port:"},
      {"ConnectionPropertiesDialog_text_verify", "Verify"},
      {"ConnectionPropertiesDialog_text_system_type", "System Type:"},
      {"ConnectionPropertiesDialog_text_host_type", "Robot/NETWORK Host"},
      {"ConnectionPropertiesDialog_text_node_type", "Robot/NETWORK Node"},
      {"ConnectionPropertiesDialog_text_stand_alone", "Standalone System"},
      {"ConnectionPropertiesDialog_text_connection_type", "Connection Type:"},
      {"ConnectionPropertiesDialog_text_type_direct", "Direct Connection"},
      {"ConnectionPropertiesDialog_text_type_server", "Example Corp Server"},
      {"ConnectionPropertiesDialog_text_login_confirm", "Login Confirmation"},
      {"ConnectionPropertiesDialog_text_conn_info", "Connection Information"},
      {
         "ConnectionPropertiesDialog_text_passwords_differ",
         "You have entered two different passwords."},
      {
         "ConnectionPropertiesDialog_text_alias_required",
         "Alias is required."},
      {
         "ConnectionPropertiesDialog_text_ipaddress_required",
         "IP Address is required."},
      {
         "ConnectionPropertiesDialog_text_verify_good",
         "Connection verified successfully."},
      {
         "ConnectionPropertiesDialog_msg_verify_unknown_host",
         "The address \"{0}\" could not be resolved."},
      {
         "ConnectionPropertiesDialog_text_verify_title",
         "Connection Verification"},
      {
         "ConnectionPropertiesDialog_text_verify_bad",
         "Connection cannot be verified."},
      {
         "ConnectionPropertiesDialog_text_verify_failed",
         "Connection Verification Failure"},
      {
         "ConnectionPropertiesDialog_text_address_empty_error",
         "You have not entered an address."},
      {"ConnectionPropertiesDialog_text_error", "Error"},
      {"ConnectionPropertiesDialog_text_conn_error", "Connection Error"},
      {
         "ConnectionPropertiesDialog_text_auto_connect",
         "Automatically connect at startup"},
      {
         "ConnectionPropertiesDialog_text_verify_not_completed",
         "Connection cannot be verified because you are currently connected."},
      {
         "ConnectionPropertiesDialog_text_rejected_credentials",
         "The server rejected your user credentials."},

      {
         "ConnectionPropertiesListDialog_text_remove_connection",
         "Remove Connection"},

      {
         "ConnectionPropertiesTableModel_text_stand_alone_mode",
         "Stand Alone"},
      {
         "ConnectionPropertiesTableModel_text_network_host_mode",
         "Robot/NETWORK Host"},

      {"DefaultExplorerTableModel_text_Name", "Name"},
      {"DefaultExplorerTableModel_text_Description", "Description"},

      {"ExplorerMenuBar_text_view", "View"},
      {"ExplorerMenuBar_text_viewmnemonic", "V"},
      {"ExplorerMenuBar_text_viewquickview_name", "QuickView"},
      {"ExplorerMenuBar_text_viewquickview_mnemonic", "Q"},
      {
         "ExplorerMenuBar_text_viewquickview_desc",
         "Toggles the QuickView window visible/invisible"},
      {"ExplorerMenuBar_text_viewstatusbar_name", "Status Bar"},
      {"ExplorerMenuBar_text_viewstatusbar_mnemonic", "B"},
      {
         "ExplorerMenuBar_text_viewstatusbar_desc",
         "Toggles the status bar visible/invisible"},
      {"ExplorerMenuBar_text_viewtoolbar_name", "Tool Bar"},
      {"ExplorerMenuBar_text_viewtoolbar_mnemonic", "T"},
      {
         "ExplorerMenuBar_text_viewtoolbar_desc",
         "Toggles the toolbar visible/invisible"},

      {
         "ExplorerToolbar_text_SystemToolTip",
         "Select the system you wish to connect to"},
      {"ExplorerToolbar_text_Address", "Address: "},
      {
         "ExplorerToolbar_msg_missing_connect_info",
         "The passed in connection info object is missing."},

      {
         "CommandLineArgumentParser_text_missing_mgr",
         "The ConnectionInfoManagerXML is a required parameter."},
      {
         "CommandLineArgumentParser_msg_help_info",
         "<html><b><pre><br>{4}<br>"
            + "The {0} application supports the following optional parameters for connecting.<br>"
            + "   <u>Connection Parameters </u><br>"
            + "   -A=<i>aliasname</i>  to get the connection information for <i>aliasname</i>,<br>"
            + "                 ALL other connection parameters will be ignored.<br>"
            + "   -H            to see the help<br>"
            + "   -S=<i>systemname</i> to connect to the supplied <i>systemname</i><br>"
            + "   -U=<i>user</i>       to connect as the supplied <i>user</i><br>"
            + "   -W=<i>password</i>   to connect using the supplied <i>password</i><br>"
            + "   -C=DC or      for direct connection<br>"
            + "   -C=TL         for Transport Layer<br>"
            + "   -M=HOST or    for Robot/NETWORK Host - Other products will ignore this option<br>"
            + "   -M=NODE       for Robot/NETWORK Node - Other products will ignore this option<br>"
            + "   -P=7474       for Transport Layer port number ({1} to {2})<br>"
            + "   -P            Use the default port {3}.  If the default port number is less <br>"
            + "                 than the minimum port number, the Trasport Layer is NOT a <br>"
            + "                 supported mode.<br>"
            + "   <u>Logging Parameters</u><br>"
            + "   -LD           to use Detail logging level<br>"
            + "   -LS           to use Simple logging level</pre></html>"},
      {
         "CommandLineArgumentParser_msg_invalid_parm",
         "Invalid parameter passed ---> <u>{0}</u>"},
      {
         "CommandLineArgumentParser_msg_system_missing",
         "System Name value is missing.  You must supply a system name when you specify {0}."},
      {
         "CommandLineArgumentParser_msg_invalid_port",
         "The port number {0} is invalid."},
      {
         "CommandLineArgumentParser_msg_tl_not_supported",
         "The product {0} does not support transport layer."},
      {
         "CommandLineArgumentParser_msg_invalid_alias",
         "The alias {0} could not be found.  You must add the alias {0}<br>"
            + "to the connection properties to use the -a or -A parameter."},
      {
         "CommandLineArgumentParser_msg_invalid_parameter",
         "Invalid parameter: {0}"},
      {
         "CommandLineArgumentParser_msg_unknown_parameter",
         "Unknown parameter"

      },
      {
         "AbstractExplorerFrame_msg_Connect_Failed_With_Messages",
         "Connection failed or cancelled.\n{0}\n{1}"},
      {"AbstractActionList_text_Invalid_Index", "Action index invalid."},
      {
         "AbstractExplorerFrame_text_must_override_method",
         "You must override this method to use "
            + " action classes that are not ExplorerAction."},
      {
         "AbstractExplorerFrame_text_must_set_load_list",
         "You must either set a load list or override this method."},
      {
         "AbstractExplorerFrame_text_must_use_explorertoolbar",
         "Must use ExplorerToolbar to use this method."},
      {
         "AbstractPopupList_msg_invalid_menu_index",
         "Popup menu index {0} is invalid."},
      {
         "AbstractPopupList_msg_invalid_updater_index",
         "Popup updater index {0} is invalid."},
      {"AbstractPopupList_text_invalid_index", "Popup menu list index invalid."},
      {"AbstractPopupList_text_null_explorer_node", "Explorer node cannot be null."},
      {
         "ConnectionPropertiesDataSetProducer_msg_alias_exists",
         "System Alias {0} already exists."},
      {"ConnectionPropertiesTableModel_text_alias", "Alias"},
      {"ConnectionPropertiesTableModel_text_ip_address", "IP Address"},
      {"ConnectionPropertiesTableModel_text_user_name", "User Name"},
      {"ConnectionPropertiesTableModel_text_system_type", "System Type"},
      {"ConnectionPropertiesTableModel_text_auto_reconnect", "Auto-Connect"},

      {
         "ConnectionPropertiesListDialog_text_connection_properties",
         "Connection Properties"},
      {
         "ConnectionPropertiesListDialog_text_remove_connection",
         "Remove Connection"},
      {
         "ConnectionPropertiesListDialog_text_remove_connection_confirm",
         "Are you sure you want to remove the selected connection?"},
      {
         "ConnectionPropertiesListDialog_text_remove_connections_confirm",
         "Are you sure you want to remove the selected connections?"},
      {
         "ConnectionPropertiesListDialog_text_retrieve_error",
         "Unable to retrieve connection info"},
      {
         "ConnectionPropertiesListDialog_text_save_connection_error",
         "Unable to save the Connection Information."},
      {
         "ConnectionPropertiesListDialog_msg_deny_remove",
         "Unable to remove active connections.\n" + "Disconnect {0} and retry the remove."},
      {
         "ConnectionPropertiesListDialog_text_unexpected_error",
         "Could not remove the Connection Information."},

      {"DataSetBottomTreeNode_text_cannot_add", "Cannot add children to this node"},
      {"ExplorerAction_text_not_authorized", "You are not authorized to perform this action."
      },
      {"AbstractExplorerFrame_text_explorer_node", "Explorer Node"},
      {"AbstractExplorerFrame_text_load_key", "Load Key"},
      {"AbstractExplorerFrame_text_manager", "Manager"},
      {"AbstractExplorerFrame_text_search_class", "Search Class"},
      {"ExplorerLoadList_text_invalid_load_id", "Load ID is invalid."},
      {"ExplorerLoadList_text_loader", "Loader"},
      {"ExplorerLoadList_text_loader_not_found", "Loader not found."},
      {"ExplorerLoadList_text_parent_tree_node", "Parent Tree Node"},

      {"ExplorerMenuBar_text_action_list", "Action List"},
      {"ExplorerMenuBar_text_explorer_frame", "Explorer Frame"},
      {"ExplorerMenuBar_text_menu", "Menu"},
      {
         "ExplorerNode_msg_not_authorized",
         "You are not authorized to use this part of the product."},
      {
         "ExplorerNode_text_not_authorized",
         "You are not authorized to use this part of the product."},
      {"ExplorerNodeHolder_text_parent_node", "Parent Node"
      },
      {"ExplorerTableModelMap_msg_table_model_not_found", "TableModel not found."},
      {"ExplorerTableModelMap_text_table_model", "TableModel"
      },
      {"ExplorerToolbar_msg_temporary", "{0} [Temporary]"},
      {
         "ExplorerToolbar_msg_unable_retrieve_info",
         "Unable to retrieve the selected connection's info."},
      {
         "ExplorerToolbar_msg_unable_retrieve_info_list",
         "Unable to retrieve a list of connections."},
      {
         "ExplorerToolbar_msg_unable_select_info",
         "Unable to select the requested connection info object."},
      {"ProxyNodeLoader_text_data_manager_name", "Data Manager Name"},
      {"ProxyNodeLoader_text_data_set_producer", "Data Set Producer"},
      {"ProxyNodeLoader_text_dataset_error", "DataSet Error Occurred."},
      {"ProxyNodeLoader_text_example_node", "Example Node"},
      {"ProxyNodeLoader_text_parent_node", "Parent Node"},
      {
         "ProxyNodeLoader_msg_data-manager-error",
         "The data manager {0} could not be retrieved."},

      {"StaticNodeLoader_text_parent_node", "Parent Node"},
      {"StaticNodeLoader_text_static_nodes", "Static Nodes"},

      {
         "TextQuickView_msg_quick_view_not_available",
         "Quick view is not available at this time."},
      {"AbstractExplorerFrame_msg_error_connecting", "Error connecting to {0}"},

   };


   /**
    * The one abstract method ListResourceBundle requires. The superclass calls it when it first
    * needs a key and copies every row into its own lookup table, rejecting a null key or a null
    * value with NullPointerException. It stays protected so that only the bundle machinery and
    * subclasses reach the raw array.
    */
   protected Object[][] getContents()
   {
      // Hands back the shared static array itself, so every instance of this bundle reads the same
      // rows. Slot numbers inside a pattern index the caller's arguments rather than their place
      // in the text, which is why the help entry can show {4} before {0}.
      return contents;
   }
}
