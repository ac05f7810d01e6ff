/*
 * Menu bar for an explorer frame. It adds menu items for actions fetched by index from an
 * AbstractActionList, and builds a View menu. That menu's three check-box items toggle the frame's
 * toolbar, status bar and quick view, followed by a look-and-feel submenu. Labels, mnemonics and
 * descriptions come from the resource bundle. setupViewMenu fills the three check-box fields, so
 * their getters return null until it has run.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.lnf.LookAndFeelMenu;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ExplorerMenuBar extends JMenuBar {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerMenuBar.class.getName());
	/**
	 * Created with the bar, but appears only once setupViewMenu places it in the View menu.
	 */
	private LookAndFeelMenu lnfMenu = new LookAndFeelMenu();
	/**
	 * Set by setupViewMenu, like statusbar and quickView.
	 */
	private JCheckBoxMenuItem toolbar;
	private JCheckBoxMenuItem statusbar;
	private JCheckBoxMenuItem quickView;

	private AbstractActionList actionList = null;
	private AbstractExplorerFrame exFrame = null;

	public ExplorerMenuBar(AbstractExplorerFrame exf, AbstractActionList al) {
		super();
        ValidationHelper.checkForNull(rbh.getText("explorer_frame"), exf);
        ValidationHelper.checkForNull(rbh.getText("action_list"), al);
        
		exFrame = exf;
		actionList = al;
	}

	public LookAndFeelMenu getLookAndFeelMenu() {
		return lnfMenu;
	}

	public AbstractActionList getActionList() {
		return actionList;
	}

	/**
	 * @return Returns the toolbar.
	 */
	public JCheckBoxMenuItem getToolbar() {
		return toolbar;
	}

	/**
	 * @return Returns the statusbar.
	 */
	public JCheckBoxMenuItem getStatusbar() {
		return statusbar;
	}

	/**
	 * @return Returns the quickView.
	 */
	public JCheckBoxMenuItem getQuickView() {
		return quickView;
	}

	protected JMenuItem addActionToMenu(JMenu menu, int index) {
		// A zero character means "no mnemonic" to the overload below.
		return addActionToMenu(menu, index, (char) 0x0000);
	}

	protected JMenuItem addActionToMenu(JMenu menu, int index, char mnemonic) {
        ValidationHelper.checkForNull(rbh.getText("menu"), menu);
		HSAction a = actionList.getAction(index);
		// Only a nonzero character is applied, so passing zero leaves the action's own mnemonic
		// unchanged.
		if (mnemonic > 0x0000) {
			a.setMnemonicKey(mnemonic);
		}

		return addActionToMenu(menu, a);
	}

	private JMenuItem addActionToMenu(JMenu menu, Action a) {
		JMenuItem temp = new JMenuItem(a);
		menu.add(temp);
		return temp;
	}

	protected JCheckBoxMenuItem addActionToCheckBoxMenu(JMenu menu, int index) {
        ValidationHelper.checkForNull(rbh.getText("menu"), menu);
		Action a = actionList.getAction(index);
		return addActionToCheckBoxMenu(menu, a);
	}

	private JCheckBoxMenuItem addActionToCheckBoxMenu(JMenu menu, Action a) {
		JCheckBoxMenuItem temp = new JCheckBoxMenuItem(a);
		// Check-box items start checked.
		temp.setState(true);
		menu.add(temp);
		return temp;
	}

	protected JMenu setupViewMenu() {
		// "view"
		JMenu viewmenu = new JMenu();
		// Takes the first character of the bundle text, so an empty string there throws
		// StringIndexOutOfBoundsException.
		viewmenu.setMnemonic(rbh.getText("viewmnemonic").charAt(0));
		viewmenu.setText(rbh.getText("view"));
		// The menu is added to this bar here as well as returned to the caller.
		add(viewmenu);

		// Toolbar
		toolbar = addActionToCheckBoxMenu(viewmenu, setupViewToolbarAction());
		// The accelerator is Ctrl plus the item's mnemonic key, which comes from the action's
		// bundle mnemonic; a mnemonic of T gives Ctrl+T.
		toolbar.setAccelerator(KeyStroke.getKeyStroke(toolbar.getMnemonic(), InputEvent.CTRL_DOWN_MASK));

		// Statusbar
		statusbar = addActionToCheckBoxMenu(viewmenu, setupViewStatusBarAction());
		statusbar.setAccelerator(KeyStroke.getKeyStroke(statusbar.getMnemonic(), InputEvent.CTRL_DOWN_MASK));

		// Quick View
		quickView = addActionToCheckBoxMenu(viewmenu, setupViewQuickViewAction());
		quickView.setAccelerator(KeyStroke.getKeyStroke(quickView.getMnemonic(), InputEvent.CTRL_DOWN_MASK));

		// Separators bracket the look-and-feel submenu, leaving the menu ending in a separator.
		viewmenu.addSeparator();

		// look and feel options
		viewmenu.add(lnfMenu);

		viewmenu.addSeparator();

		return viewmenu;
	}

  private HSAction setupViewQuickViewAction() {
    // Prefix for the bundle keys viewquickview_name, viewquickview_mnemonic and
    // viewquickview_desc, and for the command string viewquickview-command.
    String key = "viewquickview";

    HSAction quickViewAction =
        new HSAction() {
          public void actionPerformed(ActionEvent ev) {
            // Delegates to the frame, which shows or hides the quick view.
            exFrame.toggleQuickView(ev);
          }
        };
    quickViewAction.setActionCommand(key + "-command");
    quickViewAction.setName(rbh.getText(key + "_name"));
    quickViewAction.setMnemonicKey(rbh.getTextChar(key + "_mnemonic"));
    quickViewAction.setLongDescription(rbh.getText(key + "_desc"));
    quickViewAction.setSmallIcon("");
    quickViewAction.setServerConnectionRequired(false);

    return quickViewAction;
  }

  /**
   * Same pattern as the quick-view action, with the prefix viewstatusbar and the frame's
   * toggleStatusBar.
   */
  private HSAction setupViewStatusBarAction() {
    String key = "viewstatusbar";

    HSAction viewstatusbar =
        new HSAction() {
          public void actionPerformed(ActionEvent ev) {
            exFrame.toggleStatusBar(ev);
          }
        };
    viewstatusbar.setActionCommand(key + "-command");
    viewstatusbar.setName(rbh.getText(key + "_name"));
    viewstatusbar.setMnemonicKey(rbh.getTextChar(key + "_mnemonic"));
    viewstatusbar.setLongDescription(rbh.getText(key + "_desc"));
    viewstatusbar.setSmallIcon("");
    viewstatusbar.setServerConnectionRequired(false);

    return viewstatusbar;
  }

  /**
   * Same pattern again, with the prefix viewtoolbar and the frame's toggleToolBar.
   */
  private HSAction setupViewToolbarAction() {
    // View - Toolbar
    String key = "viewtoolbar";

    HSAction viewtoolbar =
        new HSAction() {
          public void actionPerformed(ActionEvent ev) {
            exFrame.toggleToolBar(ev);
          }
        };
    viewtoolbar.setActionCommand(key + "-command");
    viewtoolbar.setName(rbh.getText(key + "_name"));
    viewtoolbar.setMnemonicKey(rbh.getTextChar(key + "_mnemonic"));
    viewtoolbar.setLongDescription(rbh.getText(key + "_desc"));
    viewtoolbar.setSmallIcon("");
    viewtoolbar.setServerConnectionRequired(false);

    return viewtoolbar;
  }
}
