package com.elratia.common.client.images;

import com.elratia.common.client.util.ImageHandling;

import javax.swing.ImageIcon;

/**
 * Retrieve images stored in
 * zip or jar files.  Images must have paths
 * defined in order for the GUI components to work
 * properly.
 *
 */

public class HSImages {
    /**
     * A classpath-relative resource prefix with no leading slash. Every path constant below is
     * built from it, so renaming the package folder means changing this string.
     */
    private static final String iPath = "com/elratia/common/client/images/";


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //    PATHS TO 8 TO 48 PIXEL WIDTH/HEIGHT IMAGES                                               //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /** If your app does not have a similar concept, use another image */
    public static final String ASCENDING_GIF_8 = iPath + "ascending_8.gif";
    /**
     * These constants are resource paths only. Nothing is loaded until one of the getImage methods
     * is called with them.
     */
    public static final String CALENDAR_48 = iPath + "calendar_48.png";
    public static final String CHECK_24 = iPath + "check_24.png";
    public static final String DELETE_24 = iPath + "delete_24.png";
    public static final String DESCENDING_GIF_8 = iPath + "descending_8.gif";
    public static final String ERROR_32 = iPath + "error_32.png";
    public static final String HELP_32 = iPath + "help_32.png";
    public static final String INFO_32 = iPath + "info_32.png";
    public static final String REFRESH_32 = iPath + "refresh_32.png";
    /**
     * The file name differs from the constant name, so look at the string, not the constant, when
     * locating the image.
     */
    public static final String SECURITY_INFO_32 = iPath + "lock_information.png";
    /** If your app does not have a similar concept, use another image */
    public static final String SPLF_VIEWER_32 = iPath + "splf_viewer_32.png";
    public static final String WARNING_32 = iPath + "warning_32.png";

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //    PATHS TO 16 PIXEL WIDTH/HEIGHT IMAGES                                                    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public static final String ABOUT_16 = iPath + "about_16.png";
    public static final String ADD_16 = iPath + "add_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String ARROW_RIGHT_BLUE_16 = iPath + "arrow_right_blue_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String ARROW_UP_16 = iPath + "arrow_up_green_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String ARROW_DOWN_16 = iPath + "arrow_down_green_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String ASCENDING_16 = iPath + "ascending_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String ASCENDING_GIF_16 = iPath + "ascending_16.gif";
    public static final String AUDITING_16 = iPath + "auditing_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String DISK_BLUE_16 = iPath + "disk_blue_16.png";
    public static final String CALENDAR_DOWN_16 = iPath + "calendar_down_16.png";
    public static final String CALENDAR_UP_16 = iPath + "calendar_up_16.png";
    /** Use this image when setting display an Exited job in the active jobs queue */
    public static final String CLOCK_16 = iPath + "clock_16.png";
    public static final String COLOR_16 = iPath + "colors_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String CONTENTS_16 = iPath + "contents_16.png";
    /** Use this image when the user needs to connect  */
    public static final String CONNECT_16 = iPath + "connect_16.png";
    /**
     * The constant has no size suffix, but the file it names is the 16 pixel one.
     */
    public static final String CONNECTION_PROPS = iPath + "connection_props_16.png";
    public static final String COPY_16 = iPath + "copy_16.png";
     public static final String CUT_16 = iPath + "cut_16.png";
    public static final String DELETE_16 = iPath + "delete_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String DESCENDING_16 = iPath + "descending_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String DESCENDING_GIF_16 = iPath + "descending_16.gif";
    /** Use this image when the user needs to disconnect  */
    public static final String DISCONNECT_16 = iPath + "disconnect_16.png";
    public static final String DIRECTORY_16 = iPath + "directory_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String DOWN_PLUS_16 = iPath + "down_plus_16.png";
    /** Use this image as a generic action, viewOutputs, some button press, etc */
    public static final String EMPTY_ACTION_16 = iPath + "empty_action_16.gif";
    /**
     * Holds the same string as EMPTY_ACTION_16, so both constants compare equal and load the same
     * image.
     */
    public static final String EXIT_16 = EMPTY_ACTION_16;  // Use same image as empty action
    public static final String EXPORT_16 = iPath + "export_16.png";
    public static final String FINDER = iPath + "finder.png";
    public static final String FIND_AGAIN_16 = iPath + "find_again_16.png";
    public static final String FIND_TEXT_16 = iPath + "find_text_16.png";
    public static final String FILE_16 = iPath + "file_16.png";
    public static final String FOLDER_UP_16 = iPath + "folder_up_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String FONT_16 = iPath + "font_16.png";
    public static final String FRAME_ICON_16 = iPath + "frame_icon_16.gif";
    /** If your app does not have a similar concept, use another image */
    public static final String HELP_16 = iPath + "help_16.png";
    public static final String HISTORY_16 = iPath + "history_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String HOME_16 = iPath + "home_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String HOURGLASS_16 = iPath + "hourglass_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String HSLOGO_SMALL = iPath + "hslogo-small.gif";
    /** If your app does not have a similar concept, use another image */
    public static final String IMPORT_16 = iPath + "import_16.png";
    /**
     * The file name carries no size suffix even though the constant ends in _16. INBOX_INTO_16 is
     * the same.
     */
    public static final String INBOX_16 = iPath + "inbox.png";
    public static final String INBOX_INTO_16 = iPath + "inbox_into.png";
    public static final String INDEX_16 = iPath + "index_16.png";
    public static final String JOB_C_16 = iPath + "job_command_16.png";
    public static final String JOB_G_16 = iPath + "job_group_16.png";
    public static final String JOB_P_16 = iPath + "job_program_16.png";
    public static final String JOB_W_16 = iPath + "job_client_16.png";
    public static final String LICENSE_16 = iPath + "license_16.png";
    public static final String LIST_ACTIVE_JOBS_16 = iPath + "list_active_jobs_16.png";
    public static final String LOCK_16 = iPath + "lock_16.png";
    public static final String MAILBOX_EMPTY_16 = iPath + "mailbox_empty_16.png";
    public static final String MAILBOX_FULL_16 = iPath + "mailbox_full_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String NAVIGATE_MINUS_16 = iPath + "navigate_minus_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String NAVIGATE_PLUS_16 = iPath + "navigate_plus_16.png";
    public static final String NON_SORTED_16 = iPath + "notsorted_16.png";
    public static final String PASTE_16 = iPath + "paste_16.png";
    public static final String PRINT_16 = iPath + "print_16.png";
    public static final String PROPERTIES_16 = iPath + "properties_16.png";
    public static final String RECIPIENT_DEVICE_16 = iPath + "recipient_device_16.png";
    public static final String RECIPIENT_GROUP_16 = iPath + "recipient_group_16.png";
    public static final String REFRESH_16 = iPath + "refresh_16.png";
    public static final String REPORT_16 = iPath + "report_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String REPORTS_16 = iPath + "reports_16.png";
    public static final String SAVE_AS_PDF_16 = iPath + "save_as_pdf_16.png";
    public static final String SCHEDULE_16 = iPath + "schedule_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String SEARCH_16 = iPath + "search_16.png";
    public static final String SETUP_16 = iPath + "setup_16.png";
    /** Use to depict software update */
    public static final String SOFTWARE_UPDATE_16 = iPath + "cd_gold_16.png";
    public static final String SPLF_VIEWER_16 = iPath + "splf_viewer_16.png";
    public static final String START_16 = iPath + "start_16.png";
    public static final String STOP_16 = iPath + "stop_16.png";
    public static final String SUBMIT_16 = iPath + "submit_16.png";
    public static final String SYSTEM_16 = iPath + "system_16.png";
    public static final String SYSTEM_SETUP_16 = iPath + "system_setup_16.png";
    public static final String TRANSPARENT_16 = iPath + "transparent_16.png";
    public static final String THE_AT_SYMBOL_16 = iPath + "the_at_symbol_16.png";
    public static final String UP_MINUS_16 = iPath + "up_minus_16.png";
    /** If your app does not have a similar concept, use another image */
    public static final String USER_16 = iPath + "user_16.png";
    public static final String USER_PREFERENCES_16 = iPath + "user_preferences_16.png";

    /**
     * Declared apart from the alphabetical list above, but it belongs to the same 16 pixel set as
     * ERROR_32 and WARNING_32's smaller forms.
     */
    public static final String ERROR_16 = iPath + "error_16.png";
    public static final String CHECK_16 = iPath + "check_16.png";
    public static final String WARNING_16 = iPath + "warning_16.png";

    /**
     * No size is given in either the constant or the file name.
     */
    public static final String WIZARD = iPath + "wizard_robot.png";

    /** To denote more info exists below  */
    public static final String PLUS_SIGN = iPath + "plus.png";
    /** To denote that info is 'below' row heading  */
    public static final String MINUS_SIGN = iPath + "minus.png";

    /** img used to identify a system */
    public static final String HOST_16 = iPath + "host_16.png";
    /** img used to identify an individual node */
    public static final String NODE_INDIV_16 = iPath + "node_indiv_16.png";
    /** img used to identify an individual production master */
    public static final String PROD_MASTER_INDIV_16 = iPath + "prod_master_indiv_16.png";
    /** img used to identify a network of 9 nodes */
    public static final String NETWORK_9_NODE_16 = iPath + "node_9_16.png";
    /** Use a similar image if this type of entity exists in the app */
    public static final String DATA_REP_16 = iPath + "prod_mast_network_16.png";
    /** Use a similar image if this type of entity exists in the app */
    public static final String FUNNEL_16 = iPath + "funnel_16.png";
    /** Use a similar image if this type of entity exists in the app */
    public static final String TIMEZONE_16 = iPath + "earth_time_16.png";


    /** Get the image at the path as an ImageIcon */
    public static ImageIcon getImage(String pathToImageIcon, boolean caching) {
        // Lookup is fully delegated to ImageHandling with the path and caching flag passed as
        // given. What happens for a path that does not resolve is decided there.
        return ImageHandling.getIconFromClasspath(pathToImageIcon, caching);
    }

    public static ImageIcon getImage(String pathToImageIcon) {
        // The one-argument form always requests no caching.
        return getImage(pathToImageIcon, false);
    }

    /** Get the image at the path as an ImageIcon */
    public static ImageIcon getImageOrFail(String pathToImageIcon) {
        // Use this form when a missing resource should not pass unnoticed; how the failure is
        // reported is decided by ImageHandling.
        return ImageHandling.getIconFromClasspathOrFail(pathToImageIcon);
    }
}
