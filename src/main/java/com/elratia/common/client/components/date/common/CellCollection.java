/*
 * Keeps cells in insertion order, finds them by point or index, and tracks one focused cell. Focus
 * moves through setCurrentlyFocusedCell, focusNextCell and focusPreviousCell, each clearing the
 * old cell's lastFocused flag and setting it on the new one, so when only these are used at most
 * one listed cell carries it. Toggle methods change selected or special flags, optionally clearing
 * all others first, then focus the toggled cell; subclasses add typed lookups and date navigation
 * on the same list and focus field.
 */
package com.elratia.common.client.components.date.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CellCollection {
   protected List<Cell> cellList = new ArrayList<Cell>();
   protected Cell currentlyFocusedCell;

   public int getNumberOfItems() {
      return cellList.size();
   }

   /**
    * The first hit in list order wins when cells overlap; null when no cell covers the point.
    */
   protected Cell getCell(int x, int y) {
      for (Cell cell : this.cellList) {
         if (cell.isInsideCell(x, y)) {
            return cell;
         }
      }
      return null;
   }

   public Cell getCell(int index) {
      return cellList.get(index);
   }

   /**
    * Matching is by identity, so only a cell held in this list takes focus; for any other
    * argument, null included, the focus field stays as it was, though the previous cell has
    * already lost its lastFocused flag.
    */
   public void setCurrentlyFocusedCell(Cell cell) {
      if (currentlyFocusedCell != null) {
         currentlyFocusedCell.setLastFocused(false);
      }

      for (Cell cell2 : this.cellList) {
         if (cell2 == cell) {
            cell2.setLastFocused(true);
            this.currentlyFocusedCell = cell2;
            break;
         }
      }
   }

   /**
    * Returns the cell under the point, or null with focus unchanged.
    */
   public Cell setCurrentlyFocusedCell(int x, int y) {
      Cell cell = getCell(x, y);
      if (cell != null) {
         setCurrentlyFocusedCell(cell);
      }
      return cell;
   }

   public Cell getCurrentlyFocusedCell() {
      return this.currentlyFocusedCell;
   }

   /**
    * Moves forward and wraps: from the last of five cells focus returns to index 0. With no focus
    * yet it starts at index 0, which throws on an empty list.
    */
   public void focusNextCell() {
      Cell focused = null;
      if (currentlyFocusedCell != null) {
         Iterator<Cell> cellIterator = this.cellList.iterator();
         // if the focused cell is not found, the last cell ends up focused
         while (cellIterator.hasNext()) {
            focused = cellIterator.next();
            if (focused == currentlyFocusedCell) {
               if (cellIterator.hasNext()) {
                  focused = cellIterator.next();
               } else {
                  focused = cellList.get(0);
               }
               break;
            }
         }
      } else {
         focused = getCell(0);
      }

      if (focused != null) {
         if (currentlyFocusedCell != null) {
            currentlyFocusedCell.setLastFocused(false);
         }
         focused.setLastFocused(true);

         currentlyFocusedCell = focused;
      }
   }

   /**
    * Moves backward and wraps: from index 0 of five cells focus goes to index 4. With no focus it
    * goes to the first cell.
    */
   public void focusPreviousCell() {
      Cell reverseFocused = null;
      if (currentlyFocusedCell == null) {
         reverseFocused = cellList.get(0);
      } else {
         if (cellList.size() > 0) {
            // if the focused cell is not found, the first cell ends up focused
            for (int i = cellList.size() - 1; i >= 0; i--) {
               reverseFocused = cellList.get(i);
               if (reverseFocused == currentlyFocusedCell) {
                  if (i > 0) {
                     reverseFocused = cellList.get(i - 1);
                  } else {
                     reverseFocused = cellList.get(cellList.size() - 1);
                  }
                  break;
               }
            }
         }
      }

      if (reverseFocused != null) {
         if (currentlyFocusedCell != null) {
            currentlyFocusedCell.setLastFocused(false);
         }
         reverseFocused.setLastFocused(true);

         currentlyFocusedCell = reverseFocused;
      }
   }

   /**
    * Returns null and changes nothing when no cell is under the point, when excludeFocused is set
    * and the hit cell is the last-focused one, or when the cell is out of range; otherwise returns
    * the toggled cell.
    */
   public Cell toggleCell(int x, int y, boolean excludeFocused, boolean exclusive) {
      Cell cell = getCell(x, y);
      if (cell == null) {
         return null;
      }
      if (excludeFocused && cell.isLastFocused()) {
         return null;
      }
      if (!toggleCell(cell, exclusive)) {
         return null;
      }
      return cell;
   }

   public Cell toggleCell(int x, int y) {
      return toggleCell(x, y, false, false);
   }

   /**
    * Exclusive mode deselects every cell, each firing only if it was selected, then selects the
    * target, so listeners see deselections before the selection. Non-exclusive mode flips only the
    * target. Either way the cell becomes focused; false only for out-of-range cells.
    */
   public boolean toggleCell(Cell cell, boolean exclusive) {
      if (cell.isOutsideRange()) {
         return false;
      }

      if (exclusive) {
         for (Cell otherCell : this.cellList) {
            otherCell.setSelected(false);
         }

         cell.setSelected(true);
      } else {
         cell.setSelected(!cell.isSelected());
      }
      setCurrentlyFocusedCell(cell);

      return true;
   }

   public Cell toggleSpecialCell(int x, int y, boolean excludeFocused, boolean exclusive) {
      Cell cell = getCell(x, y);
      if (cell == null) {
         return null;
      }

      // The range check happens here, since the Cell overload below has none.
      if (cell.isOutsideRange() || (excludeFocused && cell.isLastFocused())) {
         return null;
      }
      toggleSpecialCell(cell, exclusive);
      return cell;
   }

   public Cell toggleSpecialCell(int x, int y) {
      return toggleSpecialCell(x, y, false, false);
   }

   /**
    * Special-flag counterpart of toggleCell with the same exclusive and focus behaviour, but with
    * no range check and no result.
    */
   public void toggleSpecialCell(Cell cell, boolean exclusive) {
      if (exclusive) {
         for (Cell otherCell : cellList) {
            otherCell.setSpecial(false);
         }
         cell.setSpecial(true);
      } else {
         cell.setSpecial(!cell.isSpecial());
      }
      setCurrentlyFocusedCell(cell);
   }
   
   public void removeAllCells() {
      cellList.clear();
   }
}
