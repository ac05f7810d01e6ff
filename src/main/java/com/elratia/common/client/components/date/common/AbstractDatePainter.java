/*
 * Paints a grid of month calendars onto a Graphics2D and records where each month and day cell
 * lands, so a single cell can later be repainted from its stored rectangle. render with null runs
 * a full pass: initCalendarSize measures cells from the selector's font, drawCalendarFrame paints
 * the background, header bands, separators and optional year arrows, and drawMonth then lays out
 * each month's heading, day headings and days. render with a cell redraws only that cell from the
 * coordinates saved by an earlier full pass. Colors, fonts, focus state and the calendar model all
 * come from dateSelector, while subclasses supply the month counts, time zone choice and date
 * construction.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.UIManager;

public abstract class AbstractDatePainter {
    protected final static int INNER_MONTH_MARGIN       = 3;
    protected final static int MENU_ITEM_MARGIN         = 2;
    protected final static int NUMBER_OF_DAYS_PER_WEEK  = 7;  
    protected final static int NUMBER_OF_ROWS_PER_MONTH = 6;
    protected final static int NUMBER_OF_COLS_PER_MONTH = 7;

    /**
     * Outer padding around the whole grid; the adjusted size getters add it on both sides.
     */
    protected int marginX = 10;
    protected int marginY = 5;
    
    /**
     * Set by subclasses; render draws this many consecutive months beginning at the model's
     * starting month.
     */
    protected int numberOfMonthsToBePainted;
    protected int numberOfMonthsPerRow;
    protected int numberOfMonthsPerCol;
    
    /**
     * Zero until initCalendarSize runs, so before the first full render the size getters return
     * only margin terms.
     */
    protected int cellWidth;
    protected int cellHeight;
    
    protected int textDescent;
    
    protected boolean showGrid;
    
    protected IDateSelector dateSelector;
    
    public void setShowGrid(boolean flag) {
        this.showGrid = flag;
    }
    
    public int getCellWidth() {
        return cellWidth;
    }
    
    public int getCellHeight() {
        return cellHeight;
    }
    
	/**
	 * Centers the text between minX and maxX; for minX 10, maxX 40 and a 10-pixel-wide string it
	 * returns 25 - 5 = 20, with integer division flooring both halves.
	 */
	protected int getTextStartingXPosition(Graphics2D g, String text, int minX, int maxX) {
		FontMetrics fm = g.getFontMetrics();
		int width = fm.stringWidth(text);
		return (minX + maxX) / 2 - width / 2;
	}

	/**
	 * Rows are 1-based: with the month starting in column 3, day 1 gives (3 + 0) / 7 + 1 = 1 and
	 * day 5 gives 7 / 7 + 1 = 2. The division is already integer, so Math.floor changes nothing.
	 */
	protected int getActualStartingWeekRow(int startingCol, int day) {
		return (int)Math.floor((startingCol + day - 1) / this.NUMBER_OF_DAYS_PER_WEEK) + 1;
	}

	/**
	 * Columns are 0-based; in the same example day 5 lands in column 7 % 7 = 0, the first column
	 * of row 2.
	 */
	protected int getActualStartingDayColumn(int startingCol, int day) {
		return (startingCol + day - 1) % this.NUMBER_OF_DAYS_PER_WEEK;
	}
	
	protected int getMonthHeadingHeight() {
        return cellHeight;
    }

    protected int getDayHeadingHeight() {
        return cellHeight; 
    }

	/**
	 * Six week rows, the month and day headings, and the inner margin on both sides; with
	 * cellHeight 16 this is 96 + 16 + 16 + 6 = 134.
	 */
	protected int getMonthHeight() {
		return this.cellHeight * this.NUMBER_OF_ROWS_PER_MONTH +
				this.getMonthHeadingHeight() +
				this.getDayHeadingHeight() +
				(2 * this.INNER_MONTH_MARGIN); //allot for the margins around the calendar
	}
	
	/**
	 * For cellWidth 30 this is 210 + 6 = 216 pixels.
	 */
	protected int getMonthWidth() {
	    return this.cellWidth * this.NUMBER_OF_COLS_PER_MONTH +
	           (2 * this.INNER_MONTH_MARGIN); //allot for the margins around the calendar
	}

	protected int getCalendarHeight() {
	    return getMonthHeight() * numberOfMonthsPerCol;
	}
	
	protected int getCalendarWidth() {
		return getMonthWidth() * numberOfMonthsPerRow;
	}
	
	public int getAdjustedCalendarHeight() {
		return getCalendarHeight() + 2 * marginY;
	}
	
	public int getAdjustedCalendarWidth() {
		return getCalendarWidth() + 2 * marginX;
	}
	
    /**
     * Has to run before any geometry is used, because the cell size starts at zero; render calls
     * it at the start of every full pass. Cell height follows the font's line height, and cell
     * width is three widths of 'N', plus 3 pixels when the Windows look and feel is active.
     */
    protected void initCalendarSize(Graphics2D g) {
        FontMetrics fm = g.getFontMetrics(dateSelector.getTextFont());
    
        this.cellHeight = fm.getHeight();
    
        if("Windows".equals(UIManager.getLookAndFeel().getID())){
            cellWidth = fm.charWidth('N') * 3 + 3;
        }else{
            cellWidth = fm.charWidth('N') * 3;
        }
    
        this.textDescent = fm.getDescent();
    }
	
	/**
	 * The background fill comes first so that the border, header bands and separators paint over
	 * it.
	 */
	protected void drawCalendarFrame(Graphics2D g) {
		g.setColor(this.dateSelector.getBackgroundColor());
		g.fillRect(marginX, 
		           marginY, 
		           getCalendarWidth(),  
		           getCalendarHeight());
		g.setColor(UIManager.getColor("Control.borderColor"));
		g.drawRect(marginX, 
		           marginY, 
		           getCalendarWidth(),  
		           getCalendarHeight());
		// One pass per row of months: fill the heading band, then draw a line along the month's
		// top edge and one under its heading.
		for(int i = 0; i < this.numberOfMonthsPerCol; i++) {
		    g.setColor(this.dateSelector.getHeaderBackgroundColor());
		    g.fillRect(marginX, 
		               marginY + getMonthHeight() * i, 
		               getCalendarWidth(),  
		               getMonthHeadingHeight());
			
	        g.setColor(UIManager.getColor("Control.borderColor"));
            
			g.drawLine(marginX, 
					   marginY + getMonthHeight() * i, 
					   marginX + getCalendarWidth(), 
					   marginY + getMonthHeight() * i);
			g.drawLine(marginX, 
	                   marginY + getMonthHeadingHeight() + getMonthHeight() * i, 
	                   marginX + getCalendarWidth(), 
	                   marginY + getMonthHeadingHeight() + getMonthHeight() * i);
		}
	
		// Vertical separators at the left edge of each month column; the outer right edge comes
		// from the border rectangle.
		for(int i = 0; i < this.numberOfMonthsPerRow; i++) {
			g.drawLine(marginX + getMonthWidth() * i, 
					   marginY, 
					   marginX + getMonthWidth() * i, 
					   marginY + getCalendarHeight());
		}
		
		// The year arrows are triangles centered on half the grid height, one just left of the
		// grid and one just right of it; their shapes are stored on the model's year ArrowCells
		// before drawing.
		if (getCalendarModel().getHasYearArrows()) {
    		//Year arrows
            //Arrows
            GeneralPath arrow = new GeneralPath();
            arrow.moveTo(1.0f, this.getCalendarHeight() / 2); //Left
            arrow.lineTo(9.0f, this.getCalendarHeight() / 2 + 8); //bottom
            arrow.lineTo(9.0f, this.getCalendarHeight() / 2 - 8); //top
            arrow.closePath();
            
            GeneralPath arrow2 = new GeneralPath();
            arrow2.moveTo(marginX + this.getCalendarWidth() + 10, this.getCalendarHeight() / 2); //Right
            arrow2.lineTo(marginX + this.getCalendarWidth() + 2, this.getCalendarHeight() / 2 + 8); //bottom
            arrow2.lineTo(marginX + this.getCalendarWidth() + 2, this.getCalendarHeight() / 2 - 8); //top
            arrow2.closePath();
            
            ArrowCell leftArrow = getCalendarModel().getLeftYearArrowCell();
            leftArrow.setArrow(arrow);
            ArrowCell rightArrow = getCalendarModel().getRightYearArrowCell();
            rightArrow.setArrow(arrow2);
        
            g.setColor(UIManager.getColor("TextArea.caretForeground"));
            // Outside range takes precedence over mouse-over: such an arrow is filled in the
            // outside-range color, a hovered arrow is only outlined, and any other is filled in
            // the normal arrow color.
            if (leftArrow.isOutsideRange()) {
                g.setColor(dateSelector.getOutsideRangeArrowColor());
                g.fill(arrow);
            } else if (leftArrow.isMouseOver()) {
                g.setColor(dateSelector.getMouseOverArrowColor());
                g.draw(arrow);
            } else {
                g.setColor(dateSelector.getArrowColor());
                g.fill(arrow);
            }
            
            if (rightArrow.isOutsideRange()) {
                g.setColor(dateSelector.getOutsideRangeArrowColor());
                g.fill(arrow2);
            } else if (rightArrow.isMouseOver()) {
                g.setColor(dateSelector.getMouseOverArrowColor());
                g.draw(arrow2);
            } else {
                g.setColor(dateSelector.getArrowColor());
                g.fill(arrow2);
            }
		    
		}
	}
	
	/**
	 * Read from dateSelector on every call rather than kept in a field.
	 */
	protected ICalendarModel getCalendarModel() {
		return this.dateSelector.getCalendarModel();
	}
		
	protected void drawCalendarCell(Graphics2D g, CalendarDayCell dayCell) {
		
		// Selected cells get the selected background and any other cell is cleared to the normal
		// one, which also erases an old highlight on a single-cell repaint.
		if(dayCell.isSelected()) {
			g.setColor(this.dateSelector.getSelectedDayBackgroundColor());
		} else {
			g.setColor(this.dateSelector.getBackgroundColor());
		}
		g.fillRect(dayCell.getCellUpperLeftX(), 
				   dayCell.getCellUpperLeftY(), 
				   dayCell.getCellLowerRightX() - dayCell.getCellUpperLeftX(), 
				   dayCell.getCellLowerRightY() - dayCell.getCellUpperLeftY());
		
		 if (this.showGrid) {
	            g.setColor(UIManager.getColor("controlShadow"));
	            // Width and height are reduced by 1 so the outline stays inside the cell's own
	            // rectangle.
	            g.draw(new Rectangle(dayCell.getCellUpperLeftX(), 
	                    dayCell.getCellUpperLeftY(),
	                    dayCell.getCellLowerRightX() - dayCell.getCellUpperLeftX() - 1,
	                    dayCell.getCellLowerRightY() - dayCell.getCellUpperLeftY() - 1));
	        }
	    
	    // The dotted focus box appears only while the selector owns keyboard focus; the stroke is
	    // reset afterwards so later drawing is not dotted.
	    if (dayCell.isLastFocused() && this.dateSelector.isFocusOwner()) {
	        g.setColor(UIManager.getColor("TextArea.caretForeground"));
	        g.setStroke(GraphicsConstants.DOTTED_STROKE);
	        g.draw(new Rectangle(dayCell.getCellUpperLeftX(), 
	                    dayCell.getCellUpperLeftY(),
	                    dayCell.getCellLowerRightX() - dayCell.getCellUpperLeftX() - 1,
	                    dayCell.getCellLowerRightY() - dayCell.getCellUpperLeftY() - 1));
	        g.setStroke(GraphicsConstants.DEFAULT_STROKE);
	    }
		
		// Special cells get an oval inscribed in the cell, drawn over any selection fill.
		if (dayCell.isSpecial()) {
            g.setColor(UIManager.getColor("TextArea.caretForeground"));
			g.setStroke(GraphicsConstants.DEFAULT_STROKE);
			g.drawOval(dayCell.getCellUpperLeftX(), 
					   dayCell.getCellUpperLeftY(), 
					   dayCell.getCellLowerRightX() - dayCell.getCellUpperLeftX() - 1, 
					   dayCell.getCellLowerRightY() - dayCell.getCellUpperLeftY() - 1);
		}
	}
	
	protected void setCellCoordinates(int cellUpperLeftX, int cellUpperLeftY, int cellLowerRightX, int cellLowerRightY, Cell cell) {
	    cell.setCellUpperLeftX(cellUpperLeftX);
	    cell.setCellUpperLeftY(cellUpperLeftY);
	    cell.setCellLowerRightX(cellLowerRightX);
	    cell.setCellLowerRightY(cellLowerRightY);
	}
	
	protected void drawDayHeading(Graphics2D g, int column, int startingX, int startingY) {
		
		String text = WeekUtil.getDayHeading(column);    
		// Horizontal span of this heading's column inside the month, after the inner margin.
		int minCellX = startingX + INNER_MONTH_MARGIN + column * this.cellWidth;
		int maxCellX = minCellX + this.cellWidth;
        
		g.setColor(this.dateSelector.getHeaderTextColor());
		
		g.setFont(this.dateSelector.getHeaderTextFont());
		
	    // The baseline sits below the day heading band, offset by the font descent.
	    g.drawString(text, 
		             getTextStartingXPosition(g, text, minCellX, maxCellX), 
		             startingY + getMonthHeadingHeight() + getDayHeadingHeight() + this.textDescent);
	}
	
	protected abstract Date getCurrentDate(Date monthDate, int day);
	
	protected void drawDay(Graphics2D g,
	                       CalendarMonthCell monthCell,
	                       int day, 
	                       int startingWeekDay, 
	                       int startingX, 
	                       int startingY) {
		String text = "" + day;
		
		int actualColumn = getActualStartingDayColumn(startingWeekDay, day);
		int minCellX = startingX + INNER_MONTH_MARGIN + actualColumn * this.cellWidth;
		int maxCellX = minCellX + this.cellWidth;
		
		// Despite the names, minCellY ends up as the bottom edge and maxCellY as the top, because
		// the 1-based row times cellHeight reaches the row's lower boundary. With startingY 5,
		// heading heights and cellHeight 16, descent 4 and row 1: 5 + 16 + 16 + 3 + 16 + 4 = 60,
		// and the top is 44.
		int actualRow = getActualStartingWeekRow(startingWeekDay, day);
		int minCellY = startingY + getMonthHeadingHeight() + getDayHeadingHeight() + INNER_MONTH_MARGIN + actualRow * this.cellHeight + this.textDescent;
		int maxCellY = minCellY - this.cellHeight;
		
		CalendarDayCell dayCell = getCalendarModel().getDayCell(getCurrentDate(monthCell.getDate(), day));
		// Upper-left receives the top y (maxCellY) and lower-right the bottom y (minCellY); render
		// reuses these stored corners when repainting one cell.
		setCellCoordinates(minCellX, maxCellY, maxCellX, minCellY, dayCell);
		drawCalendarCell(g, dayCell);
		
	    // Out-of-range days use the inactive text color whether or not they fall on a weekday.
	    if (dayCell.isOutsideRange()) {
	        g.setColor(UIManager.getColor("TextField.inactiveForeground"));
	    } else {
			if (dayCell.isWeekDay()) {
				g.setColor(this.dateSelector.getWeekDayTextColor());
			} else { //is a weekend day
				g.setColor(this.dateSelector.getWeekEndTextColor());
			}
		}
		
		g.setFont(this.dateSelector.getTextFont());
	    // The baseline is the bottom edge minus the descent, 60 - 4 = 56 in the example above.
	    g.drawString(text, getTextStartingXPosition(g, text, minCellX, maxCellX), minCellY - this.textDescent);
	}
	
	protected void drawDays(Graphics2D g, CalendarMonthCell monthCell, int startingX, int startingY) {
		
	    String startingDate = null;
	    // The weekday name of the month's first day is read in GMT or local time, following
	    // isUsingGMT, then turned into the starting column.
	    if(isUsingGMT()){
	        startingDate = DateFormatter.getWeekDayGMT(monthCell.getDate());
	    }else{
	        startingDate = DateFormatter.getWeekDay(monthCell.getDate());
	    }
		
		int startingWeekDay = WeekUtil.getCalendarCellNumberInWeek(startingDate);

		for(int day = 1; day <= monthCell.getNumberOfDaysInMonth(); day++) {
			drawDay(g, monthCell, day, startingWeekDay, startingX, startingY);
		}
	}
	
	protected abstract boolean isUsingGMT();
	protected abstract Date getDate(int year, int month, int day);
	
	protected void drawMonth(Graphics2D g, int month, int order) {
		// Months fill rows left to right; with 3 months per row, order 4 gives column 1 and row 1.
		int startingX = marginX + (order % numberOfMonthsPerRow) * this.getMonthWidth();
		int endingX = startingX + this.getMonthWidth();
		
		int startingY = marginY + (int)Math.floor(order / numberOfMonthsPerRow) * this.getMonthHeight(); 
		int endingY = startingY + this.getMonthHeight();
		
		//get month text
		CalendarMonthCell monthCell = getCalendarModel().getMonthCell(getDate(getCalendarModel().getStartingYear(), month, 1));
		
			// Month arrows sit inside the heading band, the left triangle 4 to 12 pixels in from
			// the month's left edge and the right one mirrored from its right edge; hovering
			// outlines an arrow instead of filling it.
			if (monthCell.getHasArrows()) {
	            //Arrows
                GeneralPath arrow = new GeneralPath();
                arrow.moveTo(startingX + 4, this.getMonthHeadingHeight() / 2 + startingY); //Left
                arrow.lineTo(startingX + 12, startingY + 3); //top
                arrow.lineTo(startingX + 12, startingY + this.getMonthHeadingHeight() - 3); //bottom
                arrow.closePath();
                
                GeneralPath arrow2 = new GeneralPath();
                arrow2.moveTo(endingX - 4, this.getMonthHeadingHeight() / 2 + startingY); //Right
                arrow2.lineTo(endingX - 12, startingY + 3); //top
                arrow2.lineTo(endingX - 12, startingY + this.getMonthHeadingHeight() - 3); //bottom
                arrow2.closePath();
                
                ArrowCell leftArrow = monthCell.getLeftArrowCell();
                leftArrow.setArrow(arrow);
                ArrowCell rightArrow = monthCell.getRightArrowCell();
                rightArrow.setArrow(arrow2);
            
                if (leftArrow.isMouseOver()) {
                    g.setColor(UIManager.getColor("TextArea.caretForeground"));
                    g.draw(arrow);
                } else {
                    g.setColor(UIManager.getColor("TextArea.caretForeground"));
                    g.fill(arrow);
                }
                
                if (rightArrow.isMouseOver()) {
                    g.setColor(UIManager.getColor("TextArea.caretForeground"));
                    g.draw(arrow2);
                } else {
                    g.setColor(UIManager.getColor("TextArea.caretForeground"));
                    g.fill(arrow2);
                }
			}
			
        // Stores the month's full rectangle, heading included, on its cell.
        setCellCoordinates(startingX, startingY, endingX, endingY, monthCell);
            
        String monthText = monthCell.getMonthText();
		//Draw month header
		g.setColor(dateSelector.getHeaderTextColor());
		g.setFont(dateSelector.getHeaderTextFont());
		// The baseline sits one descent above the heading's bottom edge.
		g.drawString(monthText, 
		             marginX + this.getTextStartingXPosition(g, monthText,startingX, endingX),
		             getMonthHeadingHeight() + startingY - this.textDescent);
	
		//draw day headings
		for (int i = 0; i < this.NUMBER_OF_DAYS_PER_WEEK; i++) {
			drawDayHeading(g, i, startingX, startingY);
		}
			
	    drawDays(g, monthCell, startingX, startingY);
	}
	
	/**
	 * A null cell means a full repaint; a non-null cell is redrawn in place and depends on
	 * coordinates set by an earlier full pass.
	 */
	public void render(Graphics2D g, CalendarDayCell dayCell) {
		if (dayCell == null) {
		    initCalendarSize(g);
			
			drawCalendarFrame(g);
			
			//draw months
			int order = 0;
			// month counts up from the starting month without wrapping and reaches drawMonth as
			// is, while order counts 0, 1, 2 for grid placement.
			for (int month = getCalendarModel().getStartingMonth(); month < numberOfMonthsToBePainted + getCalendarModel().getStartingMonth(); month++) {
				drawMonth(g, month, order++);
			}
		} else {
		    drawCalendarCell(g, dayCell);
		    
		    //draw day text
		    if (dayCell.isWeekDay()) {
				g.setColor(this.dateSelector.getWeekDayTextColor());
			} else { //is a weekend day
				g.setColor(this.dateSelector.getWeekEndTextColor());
			}
			
			g.setFont(this.dateSelector.getTextFont());
			// The text is centered in the stored cell and sits one descent above its bottom edge,
			// the same placement drawDay uses.
			g.drawString(dayCell.getDayOfMonth(), getTextStartingXPosition(g, dayCell.getDayOfMonth(), dayCell.getCellUpperLeftX(), dayCell.getCellLowerRightX()), dayCell.getCellLowerRightY() - this.textDescent);
		}
	}
}
