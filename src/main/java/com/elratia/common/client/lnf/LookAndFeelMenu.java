/*
 * Shows a "Look & Feel" menu of mutually exclusive radio items, each wrapping one action from a
 * LookAndFeelActionList. Choosing an item fires the list's listener, which calls
 * LookAndFeelAdjustments.setTheme with the action's index. Only five of the ten actions get items
 * (four Alloy themes, then a separator and plain Metal), so the other slots of items stay null.
 * The constructor must build the action list before the menu, because the menu code reads actions
 * from it.
 */
package com.elratia.common.client.lnf;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class LookAndFeelMenu extends JMenu
{
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(LookAndFeelMenu.class.getName());

    private LookAndFeelActionList actionList;
    ButtonGroup selectionGroup = new ButtonGroup();
    private JRadioButtonMenuItem[] items;

    public LookAndFeelMenu()
    {
        super(rbh.getText("MenuName"));

        try
        {
            // A missing or empty mnemonic text throws here, and the menu is left without a
            // mnemonic.
            setMnemonic(rbh.getText("MenuMnemonic").charAt(0));
        }
        catch (Exception e)
        {
        }

        items = new JRadioButtonMenuItem[10];
        setupActionList();
        setupMenu();
    }

    /**
     * Changes only which radio item is marked and does not press it, so no theme change follows.
     * Indices without an item, such as 4 for Windows, are ignored, and values outside 0 to 9
     * throw.
     */
    public void setSelectedMenuItem(int i)
    {
        JRadioButtonMenuItem item = items[i];
        if (item != null)
        {
        	selectionGroup.setSelected(item.getModel(), true);
        }
    }

    private void setupActionList()
    {
        actionList = new LookAndFeelActionList();
        actionList.setupListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                LookAndFeelAdjustments.setTheme(actionList.getActionIndex(event));
            }
        });
    }

    private void setupMenu()
    {
        setupIncorsMenu();
        setupMetalMenu();
    }

    private void setupMetalMenu()
    {
        addSeparator();

        items[LookAndFeelActionList.loadMetalDefaultTheme] = addActionToRadioButtonMenu(this, LookAndFeelActionList.loadMetalDefaultTheme, 'J');
    }

    /**
     * Mnemonics must differ between items, so Acid uses 'C' because Alloy already has 'A'.
     */
    private void setupIncorsMenu()
    {
        items[LookAndFeelActionList.loadAlloyDefaultTheme] = addActionToRadioButtonMenu(this, LookAndFeelActionList.loadAlloyDefaultTheme, 'A');
        items[LookAndFeelActionList.loadAlloyAcidTheme] = addActionToRadioButtonMenu(this, LookAndFeelActionList.loadAlloyAcidTheme, 'C');
        items[LookAndFeelActionList.loadAlloyBedouinTheme] = addActionToRadioButtonMenu(this, LookAndFeelActionList.loadAlloyBedouinTheme, 'B');
        items[LookAndFeelActionList.loadAlloyGlassTheme] = addActionToRadioButtonMenu(this, LookAndFeelActionList.loadAlloyGlassTheme, 'G');
    }

    private JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu, int menuItem, char mnemonic)
    {
        HSAction action;

        action = actionList.getAction(menuItem);
        // The mnemonic is set on the shared action before the item is built, so the item picks it
        // up together with the action's name.
        action.setMnemonicKey(mnemonic);
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);

        selectionGroup.add(item);
        menu.add(item);

        return item;
    }
}
