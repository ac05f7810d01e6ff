/*
 * Holds an indexed array of HSAction objects that subclasses supply through the constructor or
 * setActions. Callers look actions up by index or by the command string of an ActionEvent, enable
 * or disable all of them, or attach one listener to them. Null slots are allowed, and the bulk
 * methods skip them. The array must be set before any method that reads its length is called.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class AbstractActionList {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractActionList.class.getName());

	private HSAction[] actions;

	public AbstractActionList() {
	}

	public AbstractActionList(final HSAction[] actions) {
		this.actions = actions;
	}

	public HSAction getAction(final int num) {
		// Valid indexes run from 0 to length - 1; for a three-element array, -1 and 3 both throw.
		if (num < 0 || num > actions.length - 1) {
			throw new RuntimeException(rbh.getText("Invalid_Index"));
		}

		// A null slot is an error here, while getActionCommand returns an empty string for the
		// same slot.
		if (actions[num] == null) {
			throw new RuntimeException("Action at index " + num + " is null.");
		}

		return actions[num];
	}

	public String getActionCommand(final int num) {
		if (num < 0 || num > actions.length - 1) {
			throw new RuntimeException(rbh.getText("Invalid_Index"));
		}

		if (actions[num] == null) {
			return "";
		}

		return actions[num].getActionCommand();
	}

	/**
	 * Returns the first slot whose command equals the event's command, or -1 if none matches.
	 */
	public int getActionIndex(final ActionEvent ae) {
		final String command = ae.getActionCommand();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				if (actions[i].getActionCommand().equals(command)) {
					return i;
				}
			}
		}

		return -1;
	}

	public void setAllActionsEnabled(final boolean enable) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				actions[i].setEnabled(enable);
			}
		}
	}

	public void setupListener(final ActionListener al) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				// Only actions reporting isActionable get the listener, so the other actions never
				// fire it.
				if (actions[i].isActionable()) {
					actions[i].addActionListener(al);
				}
			}
		}
	}

	public int size() {
		return actions.length;
	}

	public HSAction[] getActions() {
		return actions;
	}

	public void setActions(final HSAction[] actions) {
		this.actions = actions;
	}
}
