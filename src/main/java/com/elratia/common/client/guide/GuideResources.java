package com.elratia.common.client.guide;

import java.util.ListResourceBundle;

public class GuideResources extends ListResourceBundle {
    /**
     * Keys carry the class-name prefix. GuideDialog asks its handler for short keys such as
     * "next", so the prefix is presumably added by ResourceBundleHandler. A renamed class would
     * need renamed keys.
     */
    private static final Object[][] contents = new String[][]{
        { "GuideControl_msg_out_of_range", "Step {0} is out of range.  Value values are {1} to {2}." }

        , {"GuideDialog_text_next", "Next"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_next_mnemonic", "N"} //$NON-NLS-2$

        , {"GuideDialog_text_create", "Save"} //$NON-NLS-2$
        , {"GuideDialog_text_create_mnemonic", "S"} //$NON-NLS-2$
        , {"GuideDialog_text_cancel", "Cancel"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_cancel_mnemonic", "C"} //$NON-NLS-2$
        , {"GuideDialog_text_back", "Back"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_back_mnemonic", "B"} //$NON-NLS-2$

        , {"GuideDialog_text_finish", "Finish"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_finish_mnemonic", "F"} //$NON-NLS-2$

        , {"GuideDialog_text_confirm", "Confirm"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_error", "Error"} //$NON-NLS-2$ //$NON-NLS-1$

        , {"GuideDialog_msg_cancel_msg", "Do you want to exit before saving?"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_msg_save_not_allowed", "Save not Allowed"} //$NON-NLS-2$
        , {"GuideDialog_msg_back_not_allowed", "Back step not allowed"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_msg_step_not_allowed", "Next step not allowed"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_msg_finish_not_allowed", "Finish step not allowed"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_insert_desc_here", "Insert description here!"} //$NON-NLS-2$ //$NON-NLS-1$
        , {"GuideDialog_text_insert_step_title", "insert step title"} //$NON-NLS-2$ //$NON-NLS-1$
    };

    //Empty constructor
    public GuideResources() {
    }

    //Override method from parent
    protected Object[][] getContents() {
        // The same static array is returned to every caller, so a change made by one caller is
        // seen by every bundle instance.
        return contents;
    }
}
