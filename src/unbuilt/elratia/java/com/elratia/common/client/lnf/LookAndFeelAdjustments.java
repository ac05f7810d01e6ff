/*
 * Configures Swing's look and feel for the client. makeLookAndFeelAdjustments installs Enter-key
 * activation for focused buttons, the Alloy license property and three app-specific UIManager
 * colour keys. setTheme then switches between the Alloy themes, the platform look and feel and
 * Metal. The chosen theme code is kept in a static field for getCurrentTheme, and the Alloy and
 * platform paths reapply a few UIDefaults colour copies after installing, because installing a
 * look and feel replaces its defaults. All state is static and shared by the whole process.
 */
package com.elratia.common.client.lnf;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.SystemFontTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.Color;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LookAndFeelAdjustments {

    /**
     * Theme codes for setTheme: codes 0 to 3 pick an Alloy theme and 4 picks the platform look and
     * feel.
     */
    public static final int DEFAULT = 0;
    public static final int GLASS = 1;
    public static final int BEDOUIN = 2;
    public static final int ACID = 3;
    public static final int WINDOWS = 4;

    private static final Logger logger = LogManager.getLogger(LookAndFeelAdjustments.class);

    // Fonts
    private static HSFontTheme fallbackFonts = new HSFontTheme();

    /**
     * Every Alloy theme built in setAlloyTheme is given this one font theme, which is constructed
     * from fallbackFonts.
     */
    private static SystemFontTheme fonts = new SystemFontTheme(fallbackFonts);

    /**
     * Written by setAlloyTheme, and by setWindowsTheme only when installing succeeds; it stays
     * null until one of them has run.
     */
    private static LookAndFeel lnf = null;

    private static int theme = DEFAULT;

    private static final String licenseCode = "<ALLOY_LICENSE_CODE>";

    public static final String SEARCH_HIGHLIGHT_KEY = "ElraTia.searchHighlight";
    public static final String ERROR_FOREGROUND_KEY = "ElraTia.errorForeground";
    public static final String ERROR_BACKGROUND_KEY = "ElraTia.errorBackground";

    public static void makeLookAndFeelAdjustments() {
        LookAndFeelAdjustments.useEnterKeyOnFocusedButtons();
        AlloyLookAndFeel.setProperty("alloy.licenseCode", LookAndFeelAdjustments.licenseCode);

        // The fourth argument is alpha, 100 out of 255, so the light-blue highlight lets the text
        // behind it show through.
        UIManager.put(SEARCH_HIGHLIGHT_KEY, new Color(80, 200, 240, 100));
        UIManager.put(ERROR_FOREGROUND_KEY, Color.RED);
        UIManager.put(ERROR_BACKGROUND_KEY, Color.PINK);
    }

    /**
     * @return the theme
     */
    public static int getCurrentTheme() {
        return LookAndFeelAdjustments.theme;
    }

    /**
     * Binds Enter's press and release to the button's "pressed" and "released" actions, so a
     * focused button also fires on Enter. It edits the map held by the current defaults and then
     * stores it back under the same key.
     */
    private static void useEnterKeyOnFocusedButtons() {
        InputMap inputMap = (InputMap) UIManager.get("Button.focusInputMap");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        inputMap.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        UIManager.put("Button.focusInputMap", inputMap);
    }

    public static void setTheme(int theme) {
        // Values below 4, including negatives, take the Alloy path, where unknown values fall to
        // the default theme. WINDOWS goes to setWindowsTheme, and other values above it go to setJavaTheme.
        if (theme < DEFAULT + 4) {
            setAlloyTheme(theme);
        } else if (theme == WINDOWS) {
            setWindowsTheme();
        } else {
            setJavaTheme(theme);
        }

        // Stored after the branch has run, whatever branch it was, even when installing failed or
        // the code matched no named theme.
        LookAndFeelAdjustments.theme = theme;

        // Runs on every branch, including the non-Alloy ones, after the theme field has been
        // updated.
        AlloyLookAndFeel.updateAllUIs();
    }

    private static void setComponentColorOverrides() {
        // UIDefaults.put with a null value removes the key, so if a source key is absent in the
        // current look and feel, its target key is cleared rather than set.
        UIDefaults uid = UIManager.getDefaults();

        // Locked text fields and viewports take the label background.
        uid.put("TextField.lockedBackground", uid.get("Label.background"));

        uid.put("Viewport.background", uid.get("Label.background"));

        uid.put("PasswordField.inactiveBackground", uid.get("TextField.inactiveBackground"));
    }

    /**
     * On failure it only logs, leaves lnf as it was, and still copies the colours into whatever
     * defaults are current.
     */
    private static void setWindowsTheme() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            lnf = UIManager.getLookAndFeel();
        } catch (Exception e) {
            logger.error("Failure encountered setting Look&Feel.", e);
        }

        setComponentColorOverrides();
    }

    /**
     * Installs the first installed look and feel named Metal, and changes nothing if none is
     * found. Unlike the other paths it applies no colour copies and leaves lnf untouched. Failures
     * are logged at debug level only.
     */
    private static void setJavaTheme(int themeIndx) {
        try {
            UIManager.LookAndFeelInfo[] installedInfo = UIManager.getInstalledLookAndFeels();
            for (int i = 0; i < installedInfo.length; i++) {
                if ("Metal".equals(installedInfo[i].getName())) {
                    UIManager.setLookAndFeel(installedInfo[i].getClassName());
                    break;
                }
            }

        } catch (Exception e) {
            logger.debug("Failed to set the look and feel.", e);
        }

    }

    /**
     * Builds a new Alloy theme on each call. DEFAULT and any unmatched code, such as -1, get
     * DefaultAlloyTheme.
     */
    private static void setAlloyTheme(int themeIndx) {
        AlloyTheme theme = null;
        switch (themeIndx) {
        case GLASS:
            theme = new GlassTheme(fonts);
            break;
        case BEDOUIN:
            theme = new BedouinTheme(fonts);
            break;
        case ACID:
            theme = new AcidTheme(fonts);
            break;
        case DEFAULT:
        default:
            theme = new DefaultAlloyTheme(fonts);
            break;
        }
        lnf = new AlloyLookAndFeel(theme);
        setLookAndFeel();
    }

    /**
     * If installing lnf throws, the exception is dropped and the colour copies below still run
     * against the defaults that are then current.
     */
    private static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(lnf);
        } catch (Exception e) {
        }

        setComponentColorOverrides();
    }

}
