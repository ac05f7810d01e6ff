/*
 * Builds the fixed set of ten theme-switching actions that LookAndFeelMenu turns into menu items,
 * one HSAction per look and feel, each stored at the array slot named by a public index constant.
 * Each action gets an action command string, a name and long description looked up through the
 * class's resource handler, and a false server-connection flag. The constructor installs the array
 * through the inherited setActions. The menu's listener passes the index of the chosen action
 * straight to LookAndFeelAdjustments.setTheme, so these slot numbers act as theme numbers.
 */
package com.elratia.common.client.lnf;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.explorer.AbstractActionList;
import com.elratia.common.core.util.ResourceBundleHandler;

public class LookAndFeelActionList extends AbstractActionList
{
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(LookAndFeelActionList.class.getName());
    
    /**
     * Slot numbers in the array from setupActions; each value equals the LookAndFeelAdjustments
     * theme constant for the same look and feel (for example loadAlloyAcidTheme and ACID are both
     * 3), and setTheme relies on that match to pick the right theme.
     */
    public static final int loadAlloyDefaultTheme = 0;
    public static final int loadAlloyGlassTheme = 1;
    public static final int loadAlloyBedouinTheme = 2;
    public static final int loadAlloyAcidTheme = 3;
    public static final int loadWindowsTheme = 4;
    public static final int loadMetalRobotTheme = 5;
    public static final int loadMetalFiestaTheme = 6;
    public static final int loadMetalRainforestTheme = 7;
    public static final int loadMetalDefaultTheme = 8;
    public static final int loadMetalDiscoTheme = 9;

    public LookAndFeelActionList()
    {
        super();
        // The action array must be handed to the base class here, before LookAndFeelMenu calls
        // getAction or setupListener on this list.
        setActions(setupActions());
    }

    /**
     * Fills all ten slots, indexing each by its constant rather than by position, so the order of
     * these assignments does not matter. Windows is assigned last but lands in slot 4. A slot left
     * unassigned would stay null, and a menu item built from it would fail when setMnemonicKey is
     * called.
     */
    public HSAction[] setupActions()
    {
        HSAction[] actions = new HSAction[10];

        actions[loadAlloyDefaultTheme] = setuploadAlloyDefaultThemeAction();
        actions[loadAlloyGlassTheme] = setuploadAlloyGlassThemeAction();
        actions[loadAlloyBedouinTheme] = setuploadAlloyBedouinThemeAction();
        actions[loadAlloyAcidTheme] = setuploadAlloyAcidThemeAction();
        actions[loadMetalRobotTheme] = setuploadMetalRobotThemeAction();
        actions[loadMetalFiestaTheme] = setuploadMetalFiestaThemeAction();
        actions[loadMetalRainforestTheme] = setuploadMetalRainforestThemeAction();
        actions[loadMetalDefaultTheme] = setuploadMetalDefaultThemeAction();
        actions[loadMetalDiscoTheme] = setuploadMetalDiscoThemeAction();
        actions[loadWindowsTheme] = setuploadWindowsThemeAction();

        return actions;
    }

    /**
     * Each builder below follows the same steps: create the action, set a unique command string,
     * then look up the display name and description by resource key. The key is also the suffix of
     * the LnfResources entry, so "AlloyDesc" resolves to "Brightline Default Theme".
     */
    private HSAction setuploadAlloyDefaultThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        // The command strings differ between actions, so a listener can tell which theme was
        // chosen from the command alone.
        action.setActionCommand("hslaf-default-command");
        action.setLongDescription(rbh.getText("AlloyDesc"));
        action.setName(rbh.getText("Alloy"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadAlloyGlassThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-glass-command");
        action.setLongDescription(rbh.getText("GlassDesc"));
        action.setName(rbh.getText("Glass"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadAlloyBedouinThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-bedouin-command");
        action.setLongDescription(rbh.getText("BedouinDesc"));
        action.setName(rbh.getText("Bedouin"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadAlloyAcidThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-acid-command");
        action.setLongDescription(rbh.getText("AcidDesc"));
        action.setName(rbh.getText("Acid"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadMetalRobotThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-robot-command");
        action.setLongDescription(rbh.getText("RobotDesc"));
        action.setName(rbh.getText("Robot"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadMetalFiestaThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-fiesta-command");
        action.setLongDescription(rbh.getText("FiestaDesc"));
        action.setName(rbh.getText("Fiesta"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadMetalRainforestThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-rainforest-command");
        action.setLongDescription(rbh.getText("RainforestDesc"));
        action.setName(rbh.getText("Rainforest"));
        action.setServerConnectionRequired(false);

        return action;
    }

    /**
     * Plain Metal takes its text from the "Java" and "JavaDesc" keys, which show as "Java Look and
     * Feel".
     */
    private HSAction setuploadMetalDefaultThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-metal-command");
        action.setLongDescription(rbh.getText("JavaDesc"));
        action.setName(rbh.getText("Java"));
        action.setServerConnectionRequired(false);

        return action;
    }

    private HSAction setuploadMetalDiscoThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-disco-command");
        action.setLongDescription(rbh.getText("DiscoDesc"));
        action.setName(rbh.getText("Disco"));
        action.setServerConnectionRequired(false);

        return action;
    }

    /**
     * Although it is built last, this action belongs to slot 4 (loadWindowsTheme). Its command
     * selects whatever look and feel the platform reports as its system one.
     */
    private HSAction setuploadWindowsThemeAction()
    {
        HSAction action = null;

        action = new HSAction();

        action.setActionCommand("hslaf-windows-command");
        action.setLongDescription(rbh.getText("WindowsDesc"));
        action.setName(rbh.getText("Windows"));
        action.setServerConnectionRequired(false);

        return action;
    }

}
