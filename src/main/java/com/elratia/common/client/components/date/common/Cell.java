/*
 * Describes a rectangular screen region that carries an arbitrary payload object and three flags:
 * last-focused, selected and special. Changes to selected and special are published through
 * PropertyChangeSupport under those property names, which is how CalendarDays learns of them;
 * last-focused is set without events by CellCollection. Coordinates come from the constructor or
 * setters and feed only the inclusive hit test.
 */
package com.elratia.common.client.components.date.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Cell {
   private int cellUpperLeftX;
   private int cellUpperLeftY;
   private int cellLowerRightX;
   private int cellLowerRightY;

   private Object object;
   private boolean lastFocused;

   private boolean selected;
   private boolean special;
   /**
    * The event source is this cell, which listeners cast back to Cell to read the payload.
    */
   private PropertyChangeSupport support = new PropertyChangeSupport(this);

   public Cell(int cellUpperLeftX, int cellUpperLeftY, int cellLowerRightX, int cellLowerRightY, Object object) {
      this.cellUpperLeftX = cellUpperLeftX;
      this.cellUpperLeftY = cellUpperLeftY;
      this.cellLowerRightX = cellLowerRightX;
      this.cellLowerRightY = cellLowerRightY;

      this.object = object;
   }

   public Cell(Object object) {
      this.object = object;
   }

   public Cell() {
   }

   public void setObject(Object object) {
      this.object = object;
   }

   public void setCellUpperLeftX(int cellUpperLeftX) {
      this.cellUpperLeftX = cellUpperLeftX;
   }

   public int getCellUpperLeftX() {
      return this.cellUpperLeftX;
   }

   public void setCellUpperLeftY(int cellUpperLeftY) {
      this.cellUpperLeftY = cellUpperLeftY;
   }

   public int getCellUpperLeftY() {
      return this.cellUpperLeftY;
   }

   public void setCellLowerRightX(int cellLowerRightX) {
      this.cellLowerRightX = cellLowerRightX;
   }

   public int getCellLowerRightX() {
      return this.cellLowerRightX;
   }

   public void setCellLowerRightY(int cellLowerRightY) {
      this.cellLowerRightY = cellLowerRightY;
   }

   public int getCellLowerRightY() {
      return this.cellLowerRightY;
   }

   /**
    * All four edges are inclusive: a cell from (0,0) to (9,9) contains (9,9) but not (10,5). Cells
    * built without coordinates cover only (0,0).
    */
   public boolean isInsideCell(int x, int y) {
      return ((x >= cellUpperLeftX) && (y >= cellUpperLeftY) && (x <= cellLowerRightX) && y <= cellLowerRightY);
   }

   public Object getObject() {
      return this.object;
   }

   public void setLastFocused(boolean lastFocused) {
      this.lastFocused = lastFocused;
   }

   public boolean isLastFocused() {
      return this.lastFocused;
   }

   public void setSelected(boolean selected) {
      boolean oldSelected = this.selected;
      this.selected = selected;
      // The boolean overload fires only when the value actually changes, so setting false on an
      // unselected cell notifies no one.
      support.firePropertyChange("selected", oldSelected, selected);
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSpecial(boolean special) {
      boolean oldSpecial = this.special;
      this.special = special;
      support.firePropertyChange("special", oldSpecial, special);
   }

   public boolean isSpecial() {
      return special;
   }

   public void addPropertyChangeListener(PropertyChangeListener listener) {
      support.addPropertyChangeListener(listener);
   }

   /**
    * Base cells are never out of range; CellCollection checks this before toggling selection.
    */
   public boolean isOutsideRange() {
      return false;
   }
}
