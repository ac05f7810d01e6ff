package com.elratia.common.client.components;

import com.elratia.common.client.images.HSImages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DropDownToolBarButton extends JButton {
	
	private JPopupMenu popup;
	
	private HashMap<String, Object> itemMap = new HashMap<String, Object>();
	private Icon actualIcon = null;
	private CompoundIcon cmpIcon = null;
	/**
	 * Shared arrow icon appended to the button icon while in drop-down mode.
	 */
	private static Icon DOWN_ARROW =
	HSImages.getImage("com/elratia/common/client/images/descending_8.gif");
	private boolean dropDownMode = false;
	
	private Action action = null;
	
	private HashMap<ActionListener, ActionListener> wrappedListeners =
	new HashMap<ActionListener, ActionListener>();
	
	public DropDownToolBarButton() {
		super();
		popup = new JPopupMenu();
		jbInit();
	}
	
	/**
	 * Component initialization
	 */
	private void jbInit() {
		
		popup.setInvoker(this);
		
		this.addMouseListener(new MouseAdapter() {
			// In drop-down mode a press opens the menu below the button instead of acting as a
			// normal click.
			public void mousePressed(MouseEvent e) {
				if (dropDownMode)
					popup.show(e.getComponent(), 0, getSize().height);
			}
		});
		
		this.setFocusable(false);
		this.setMnemonic(0);
	}
	
	public void setDropDownMode(boolean mode) {
		dropDownMode = mode;
		
		if (dropDownMode) {
			// cmpIcon is null until setIcon has been called, leaving the button without an icon.
			super.setIcon(cmpIcon);
		} else {
			super.setIcon(actualIcon);
		}
		
	}
	
	public void setPopupMenu(JPopupMenu menu) {
		// The new menu is not given this button as invoker, and items added to the old menu are
		// not moved.
		popup = menu;
	}
	
	public boolean getDropDownMode() {
		return dropDownMode;
	}
	
	public void setIcon(Icon icon) {
		actualIcon = icon;
		cmpIcon = new CompoundIcon(actualIcon, DOWN_ARROW);
		
		if (dropDownMode)
			super.setIcon(cmpIcon);
		else
			super.setIcon(actualIcon);
	}
	
	/**
	 * Adds an item with given text and value to the menu
	 *
	 * @param value
	 * @param text
	 */
	public void addMenuItem(Object value, String text) {
		JMenuItem menu = new JMenuItem();
		
		// Items share the button's action so choosing one fires it; the action's accelerator,
		// mnemonic, icon and tooltip are then cleared so only the text shows.
		if (action != null)
			menu.setAction(action);
		
		menu.setText(text);
		menu.setAccelerator(null);
		menu.setMnemonic(0);
		menu.setIcon(null);
		menu.setToolTipText(null);
		
		popup.add(menu);
		
		// Keyed by text, so items with equal text keep only the last value.
		itemMap.put(text, value);
	}
	
	/**
	 * Adds an item with given text and value to the menu. Also sets the
	 * itemtooltip for the menuitem
	 *
	 * @param value
	 * @param text
	 * @param toolTipText
	 */
	public void addMenuItem(Object value, String text, String toolTipText) {
		JMenuItem menu = new JMenuItem();
		
		if (action != null)
			menu.setAction(action);
		
		menu.setText(text);
		menu.setAccelerator(null);
		menu.setMnemonic(0);
		menu.setIcon(null);
		menu.setToolTipText(toolTipText);
		
		popup.add(menu);
		
		itemMap.put(text, value);
	}
	
	/**
	 * Adds an item with given text and value to the menu that fires its own action
	 * rather than the button's.
	 *
	 * @return the added menu item
	 */
	public JMenuItem addMenuItemAndAction(Object value, String text, Action itemAction) {
		JMenuItem menu = new JMenuItem(itemAction);
		
		menu.setText(text);
		menu.setAccelerator(null);
		menu.setMnemonic(0);
		menu.setIcon(null);
		
		popup.add(menu);
		
		itemMap.put(text, value);
		return menu;
	}
	
	/**
	 * Clears all contents of button menu.
	 */
	public void clearMenu() {
		itemMap.clear();
		popup.removeAll();
	}
	
	/**
	 * Returns the value stored for the menu item with the given text.
	 *
	 * @param key
	 * @return
	 */
	public Object getData(String key) {
		return itemMap.get(key);
	}
	
	
	/**
	 * Every listener is wrapped so it is skipped while in drop-down mode; the press opens the menu
	 * instead.
	 */
	public void addActionListener(final ActionListener listener) {
		ActionListener wrapper = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!dropDownMode) {
					listener.actionPerformed(e);
				}
			}
		};
		wrappedListeners.put(listener, wrapper);
		super.addActionListener(wrapper);
	}
	
	public void removeActionListener(ActionListener listener) {
		// The current action goes to the base class as is, which unsets it and so removes its
		// wrapper through this method again.
		ActionListener wrapper = (listener == getAction()) ? null : wrappedListeners.remove(listener);
		super.removeActionListener(wrapper != null ? wrapper : listener);
	}
	
	public void setAction(Action act) {
		super.setAction(act);
		
		action = act;
		for (int i = 0; i < popup.getComponentCount(); ++i) {
			if (popup.getComponent(i) instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) popup.getComponent(i);
				
				String text = menuItem.getText();
				
				// setAction replaces the item text with the action name, so the saved text is
				// restored right after.
				menuItem.setAction(act);
				
				menuItem.setText(text);
				menuItem.setAccelerator(null);
				menuItem.setMnemonic(0);
				menuItem.setIcon(null);
				// Clears tooltips here, including those given through the three-argument
				// addMenuItem.
				menuItem.setToolTipText(null);
			}
		}
	}
	
	public void addPopupMenuSeparator() {
		popup.addSeparator();
	}
	
}
