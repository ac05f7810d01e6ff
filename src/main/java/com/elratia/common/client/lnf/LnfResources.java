/*
 * Holds the English display strings for the look-and-feel actions and menu as a
 * ListResourceBundle, whose lookup code reads the table from getContents and finds values by key.
 * LookAndFeelActionList and LookAndFeelMenu ask their handlers for keys such as "Alloy",
 * "GlassDesc" or "MenuMnemonic", and these match the text after "_text_" in the keys here.
 */
package com.elratia.common.client.lnf;

import java.util.ListResourceBundle;

public class LnfResources extends ListResourceBundle
{

    /**
     * Each row is a key followed by its value. The Metal entries are keyed "Java" and "JavaDesc",
     * not "Metal". The mnemonic value must be at least one character long, because LookAndFeelMenu
     * takes only its first character and gives the menu no mnemonic if that fails.
     */
    private static final Object[][] contents = new String[][]
    {
    { "LookAndFeelActionList_text_Alloy", "Alloy" },
    { "LookAndFeelActionList_text_AlloyDesc", "Brightline Default Theme" },

    { "LookAndFeelActionList_text_Glass", "Glass" },
    { "LookAndFeelActionList_text_GlassDesc", "Brightline Glass Theme" },

    { "LookAndFeelActionList_text_Bedouin", "Bedouin" },
    { "LookAndFeelActionList_text_BedouinDesc", "Brightline Bedouin Theme" },

    { "LookAndFeelActionList_text_Acid", "Acid" },
    { "LookAndFeelActionList_text_AcidDesc", "Brightline Acid Theme" },

    { "LookAndFeelActionList_text_Java", "Java Look and Feel" },
    { "LookAndFeelActionList_text_JavaDesc", "Java's Metal Theme" },

    { "LookAndFeelActionList_text_Windows", "Microsoft Windows" },
    { "LookAndFeelActionList_text_WindowsDesc", "Microsoft Windows Appearance" },

    { "LookAndFeelActionList_text_Robot", "Robot" },
    { "LookAndFeelActionList_text_RobotDesc", "Brightline Robot Theme" },

    { "LookAndFeelActionList_text_Fiesta", "Fiesta" },
    { "LookAndFeelActionList_text_FiestaDesc", "Brightline Fiesta Theme" },

    { "LookAndFeelActionList_text_Rainforest", "Rainforest" },
    { "LookAndFeelActionList_text_RainforestDesc", "Brightline Rainforest Theme" },

    { "LookAndFeelActionList_text_Disco", "Disco" },
    { "LookAndFeelActionList_text_DiscoDesc", "Brightline Disco Theme" },

    { "LookAndFeelMenu_text_MenuName", "Look & Feel"},
    { "LookAndFeelMenu_text_MenuMnemonic", "L"},

    { "last_entry", "unused placement entry" }
    };

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }

}
