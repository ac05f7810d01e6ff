package com.elratia.common.client.components;

import com.elratia.common.client.explorer.ActionParamObject;
import com.elratia.common.client.util.ImageHandling;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.event.EventListenerList;

/**
 * Listeners are kept here, separately from AbstractAction's property listeners, and
 * actionPerformed forwards each event to them with this action's command.
 */
public class HSAction extends AbstractAction {

	private EventListenerList listeners;
	private boolean actionable = true;

	/**
	 * Property key for the server-connection flag. Until setServerConnectionRequired is called the
	 * value is absent, and isServerConnectionRequired then fails while unboxing null.
	 */
	private static final String SERVER_CONNECTION = "SERVER_CONNECTION";

	/**
	 * Automatically prepends the value of this parameter to the localized name
	 * of any images or icons loaded.
	 */
	public static final String HS_IMAGE_PATH = "images/";

	public HSAction() {

	}

	public String getActionCommand() {
		return (String) getValue(Action.ACTION_COMMAND_KEY);
	}

	public String getShortDescription() {
		return (String) getValue(Action.SHORT_DESCRIPTION);
	}

	public String getLongDescription() {
		return (String) getValue(Action.LONG_DESCRIPTION);
	}

	public String getName() {
		return (String) getValue(Action.NAME);
	}

	public ImageIcon getSmallIcon() {
		return (ImageIcon) getValue(Action.SMALL_ICON);
	}

	public Integer getMnemonicKey() {
		return (Integer) getValue(Action.MNEMONIC_KEY);
	}

	public boolean isServerConnectionRequired() {
		return ((Boolean) getValue(SERVER_CONNECTION)).booleanValue();
	}

	public boolean isActionable() {
		return this.actionable;
	}

	public void setActionCommand(String command) {
		putValue(Action.ACTION_COMMAND_KEY, command);
	}

	public void setShortDescription(String description) {
		putValue(Action.SHORT_DESCRIPTION, description);
	}

	public void setLongDescription(String description) {
		putValue(Action.LONG_DESCRIPTION, description);
	}

	public void setName(String name) {
		putValue(Action.NAME, name);
	}

	public void setSmallIcon(String s) {
		putValue(Action.SMALL_ICON, getIcon(s));
	}

	public void setSmallIcon(ImageIcon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Stored under a custom key instead of an Action constant, so buttons already showing this
	 * action are not updated when it changes.
	 */
	public void setLargeIcon(ImageIcon icon) {
		//TODO: find a way to update all buttons that display this action
		// whenever this changes...
		putValue("LARGE_ICON", icon);
	}
	
	public ImageIcon getLargeIcon() {
		return (ImageIcon) getValue("LARGE_ICON");
	}

	public void setMnemonicKey(int key) {
		putValue(Action.MNEMONIC_KEY, new Integer(key));
	}

	public void setServerConnectionRequired(boolean required) {
		putValue(SERVER_CONNECTION, Boolean.valueOf(required));
	}

	public void setActionable(boolean actionable) {
		this.actionable = actionable;
	}

	/**
	 * If the action call was triggered by an actionPerformed call this method
	 * will be called. Otherwise, the runAction with ParamObjects parameter
	 * should be called.
	 */
	public void runAction(ActionEvent evt) {
		// do nothing by default.
	}

	/**
	 * If the action call was triggered by an actionPerformed call this method
	 * will be called.
	 */
	public void runAction(ActionEvent evt, ActionParamObject obj) {
		// dispatch to parameterless version for legacy support.
		this.runAction(evt);
	}

	/**
	 * If the action call was triggered by an actionPerformed call this method
	 * will be called.
	 */
	public void runAction(ActionEvent evt, ActionParamObject[] pObjs) {
		// by default simply call the run method with only one parameter object.
		this.runAction(evt, pObjs[0]);
	}

	/**
	 * Does nothing until a listener is added. Each listener gets a new event carrying this
	 * action's command instead of the source event's command.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (listeners != null) {
			Object[] list = listeners.getListenerList();
			ActionEvent newEvent = new ActionEvent(evt.getSource(), evt.getID(),
					(String) getValue(ACTION_COMMAND_KEY));

			// EventListenerList stores its entries as pairs of (class, listener), so the listener
			// sits at every odd index.
			for (int i = 0; i <= (list.length - 2); i += 2) {
				ActionListener a = (ActionListener) list[i + 1];
				a.actionPerformed(newEvent);
			}
		}
	}

	public void addActionListener(ActionListener l) {
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		if (listeners == null) {
			return;
		}
		listeners.remove(ActionListener.class, l);
	}

	/**
	 * An empty path gives no icon. Any other path is looked up under HS_IMAGE_PATH on the
	 * classpath, and a null path throws.
	 */
	private ImageIcon getIcon(String path) {
		if (path.equals("")) {
			return null;
		}
		return ImageHandling.getIconFromClasspath(HS_IMAGE_PATH + path);
	}
}
