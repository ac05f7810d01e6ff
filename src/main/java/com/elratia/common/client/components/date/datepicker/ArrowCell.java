/*
 * A calendar cell that wraps an IMenuAction: its name and click handling are passed to that
 * action, while hit-testing uses an arrow outline given later through setArrow. The mouse-over and
 * outside-range flags are only stored here, for callers to set and read.
 */
package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.date.common.Cell;
import com.elratia.common.client.components.date.common.IMenuAction;

import java.awt.geom.GeneralPath;

public class ArrowCell extends Cell {

	private GeneralPath arrow;
	private boolean mouseOver;
	private boolean outsideRange;
	
	public ArrowCell() {
	}
	public ArrowCell(IMenuAction object) {
		super(object);
	}
	public String getName() {
    	return ((IMenuAction) getObject()).getName();
    }
	
	public void performAction(int x, int y) {
		((IMenuAction) getObject()).performAction(x, y);
	}
	
	public void setArrow(GeneralPath arrow) {
		this.arrow = arrow;
	}
	
	/**
	 * Until setArrow is called, no point counts as inside, so the cell takes no clicks.
	 */
	public boolean contains(int x, int y) {
		if (arrow == null) {
			return false;
		}
		else {
			return arrow.contains(x, y);
		}
	}
	
	public boolean isMouseOver() {
		return mouseOver;
	}
	public void setMouseOver(boolean mouseOver) {
		this.mouseOver = mouseOver;
	}
	@Override
	public boolean isOutsideRange() {
		return outsideRange;
	}
	public void setOutsideRange(boolean outsideRange) {
		this.outsideRange = outsideRange;
	}
}
