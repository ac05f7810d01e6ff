/*
 * Switches the application's Swing look and feel at runtime among ten numbered themes and keeps
 * shared UI defaults in step. makeLookAndFeelAdjustments runs the one-off setup: Enter-key button
 * bindings, the Alloy license property and custom color keys. setTheme sends numbers 0 to 3 to
 * Alloy with the shared HSFontTheme fonts, 4 to the platform's system look and feel, and all
 * others to Metal with a color theme. After each install, setComponentColorOverrides copies
 * background values between defaults keys, and the chosen number is stored for getCurrentTheme.
 */
package com.elratia.common.client.lnf;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.Color;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.Logger;

public class LookAndFeelAdjustments
{
    public static final int DEFAULT = 0;
    public static final int GLASS = 1;
    public static final int BEDOUIN = 2;
    public static final int ACID = 3;
    public static final int WINDOWS = 4;
    public static final int ROBOT = 5;
    public static final int FIESTA = 6;
    public static final int RAINFOREST = 7;
    public static final int DEFAULTMETAL = 8;
    public static final int DISCO = 9;

	private static final Logger logger = Logger.getLogger(LookAndFeelAdjustments.class);

	/**
	 * One font theme instance shared by every Alloy theme built in setAlloyTheme.
	 */
	private static HSFontTheme fonts = new HSFontTheme();
    /**
     * The most recently built look-and-feel instance, which setLookAndFeel installs.
     */
    private static LookAndFeel lnf = null;

    /**
     * Last number passed to setTheme, starting at DEFAULT before any call.
     */
    private static int theme = DEFAULT;
    private final static String licenseCode = "ALLOY_LICENSE_CODE_PLACEHOLDER";

    // Keys of the custom entries placed in the UIManager.
    public final static String SEARCH_HIGHLIGHT_KEY = "ElraTia.searchHighlight";
    public final static String ERROR_FOREGROUND_KEY = "ElraTia.errorForeground";
    public final static String ERROR_BACKGROUND_KEY = "ElraTia.errorBackground";

    // Sets up the button key bindings, the Alloy license and the custom UIManager colors.
    public static void makeLookAndFeelAdjustments()
    {
    	// Values set through UIManager.put go into the developer-level defaults, which stay in
    	// force across later look-and-feel changes, so this setup needs to run only once.
    	useEnterKeyOnFocusedButtons();

    	//Set the License
    	AlloyLookAndFeel.setProperty("alloy.licenseCode", licenseCode);

    	// Initialize our search/highlight keys in the UIManager.
    	UIManager.put(SEARCH_HIGHLIGHT_KEY, new Color(80, 200, 240, 100));

    	// Initialize error message colors
    	UIManager.put(ERROR_FOREGROUND_KEY, Color.RED);
    	UIManager.put(ERROR_BACKGROUND_KEY, Color.PINK);
    }

    public static int getCurrentTheme()
    {
        return theme;
    }

    /**
     * Adds bindings so Enter pressed and released on a focused button fire the same "pressed" and
     * "released" actions as the space bar. The current look and feel must define
     * "Button.focusInputMap", or map.put fails on null.
     */
    private static void useEnterKeyOnFocusedButtons()
    {
		InputMap map = (InputMap) UIManager.get("Button.focusInputMap");
		map.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
		map.put(KeyStroke.getKeyStroke("released ENTER"), "released");
		UIManager.put("Button.focusInputMap", map);
    }

    /**
     * Routes by range, so an unknown value falls back to a default. For example, setTheme(-1)
     * reaches setAlloyTheme and takes its default case, giving DefaultAlloyTheme, while
     * setTheme(12) reaches setMetalColorTheme and gives DefaultMetalTheme.
     */
    public static void setTheme(int theme)
    {
        // set the look and feel
        if (theme < WINDOWS)
        {
            setAlloyTheme(theme);
        }
        else
        {
            if (theme == WINDOWS)
            {
                setWindowsTheme();
            }
            else
            {
                setMetalColorTheme(theme);
            }
        }

        // Stores the raw argument, so after setTheme(12) getCurrentTheme returns 12, not
        // DEFAULTMETAL.
        LookAndFeelAdjustments.theme = theme;

        // Asks Alloy to refresh the UI delegates of existing components, so windows already open
        // take on the new look.
        AlloyLookAndFeel.updateAllUIs();
    }

    /**
     * Must run after each look-and-feel install, because the copied source values such as
     * "Label.background" come from the newly installed defaults. If a source key is missing,
     * UIDefaults.put with a null value removes the target key.
     */
    private static void setComponentColorOverrides()
    {
        UIDefaults defaults = UIManager.getDefaults();

        defaults.put("TextField.lockedBackground", defaults.get("Label.background"));
        defaults.put("Viewport.background", defaults.get("Label.background"));
        defaults.put("PasswordField.inactiveBackground", defaults.get("TextField.inactiveBackground"));
    }

    private static void setWindowsTheme()
    {
        try
        {
            // On failure the previous look and feel stays installed and lnf keeps its old value,
            // and the color overrides below still run.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            lnf = UIManager.getLookAndFeel();
        }
        catch (Exception e)
        {
            logger.error("Failure encountered setting Look&Feel.", e);
        }

        setComponentColorOverrides();
    }

    private static void setMetalColorTheme(int theme)
    {
        DefaultMetalTheme metalTheme = null;

        switch (theme)
        {
            case ROBOT:
            {
                metalTheme = new ThemeRobot();
                break;
            }
            case FIESTA:
            {
                metalTheme = new ThemeFiesta();
                break;
            }
            case RAINFOREST:
            {
                metalTheme = new ThemeRainForest();
                break;
            }
            case DISCO:
            {
                metalTheme = new ThemeDisco();
                break;
            }
            case DEFAULTMETAL:
            default:
            {
                metalTheme = new DefaultMetalTheme();
            }
        }

        lnf = new MetalLookAndFeel();
        // Metal reads its current theme when it is installed, so the theme must be set before
        // setLookAndFeel installs lnf.
        MetalLookAndFeel.setCurrentTheme(metalTheme);

        setLookAndFeel();
    }

    private static void setAlloyTheme(int theme)
    {
    	AlloyTheme alloyTheme = null;

        switch (theme)
        {
            case BEDOUIN:
            {
                alloyTheme = new BedouinTheme(fonts);
                break;
            }
            case GLASS:
            {
                alloyTheme = new GlassTheme(fonts);
                break;
            }
            case ACID:
            {
                alloyTheme = new AcidTheme(fonts);
                break;
            }
            case DEFAULT:
            default:
            {
                alloyTheme = new DefaultAlloyTheme(fonts);
            }
        }

        lnf = new AlloyLookAndFeel(alloyTheme);

        setLookAndFeel();
    }

    private static void setLookAndFeel()
    {
        try
        {
            // If installation throws, the previous look and feel remains, yet setTheme still
            // records the new number.
            UIManager.setLookAndFeel(lnf);
        }
        catch (Exception e)
        {
        }

        setComponentColorOverrides();
    }

}
