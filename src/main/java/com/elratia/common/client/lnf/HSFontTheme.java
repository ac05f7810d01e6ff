/*
 * Supplies the fonts that Alloy look-and-feel themes use, returning one of six shared
 * FontUIResource constants per text role, all 12-point Dialog, bold for control, menu and sub text
 * and plain for system, user and window-title text. LookAndFeelAdjustments passes a single
 * instance to each of the four Alloy themes it builds, so changing a constant here changes that
 * text in all of them.
 */
package com.elratia.common.client.lnf;

import com.incors.plaf.alloy.AlloyFontTheme;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class HSFontTheme implements AlloyFontTheme
{
    private static final FontUIResource controlTextFont = new FontUIResource("Dialog", Font.BOLD, 12);
    private static final FontUIResource systemTextFont = new FontUIResource("Dialog", Font.PLAIN, 12);
    private static final FontUIResource userTextFont = new FontUIResource("Dialog", Font.PLAIN, 12);
    private static final FontUIResource menuTextFont = new FontUIResource("Dialog", Font.BOLD, 12);
    private static final FontUIResource windowTitleFont = new FontUIResource("Dialog", Font.PLAIN, 12);
    private static final FontUIResource subTextFont = new FontUIResource("Dialog", Font.BOLD, 12);

    public FontUIResource getControlTextFont()
    {
        return controlTextFont;
    }

    public FontUIResource getSystemTextFont()
    {
        return systemTextFont;
    }

    public FontUIResource getUserTextFont()
    {
        return userTextFont;
    }

    public FontUIResource getMenuTextFont()
    {
        return menuTextFont;
    }

    public FontUIResource getWindowTitleFont()
    {
        return windowTitleFont;
    }

    public FontUIResource getSubTextFont()
    {
        return subTextFont;
    }

}
