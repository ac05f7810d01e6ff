package com.elratia.common.client.components.date.common;

/**
 * A cell of the date selector menu; its name and click action come from the IMenuAction it wraps.
 */
public class MenuCell extends Cell {

	public MenuCell(IMenuAction action) {
		super(action);
	}

	public String getName() {
		// The cast holds while the wrapped object is the IMenuAction given to the constructor.
		return ((IMenuAction) getObject()).getName();
	}

	public void performAction(int x, int y) {
		((IMenuAction) getObject()).performAction(x, y);
	}
}
