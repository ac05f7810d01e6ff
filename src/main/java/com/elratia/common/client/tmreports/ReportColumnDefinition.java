/*
 * Table column definition extended with settings used only for report output: a width in
 * characters, an alignment chosen from three constants, and a flag marking the column as
 * non-breaking HTML. The shorter constructor delegates to the full one with left alignment. The
 * fields are package-visible, so other report classes in this package can read them directly.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.components.table.ColumnDefinition;

import javax.swing.table.TableCellRenderer;

public class ReportColumnDefinition
 extends ColumnDefinition
{
 /**
  * Alignment values run from 0 to 2. Neither the constructor nor setAlignment checks the range, so
  * any other int is stored as given.
  */
 public static final int ALIGN_LEFT = 0; 
 public static final int ALIGN_CENTER = 1;
 public static final int ALIGN_RIGHT = 2;
 
 int characterWidth = 0;
 int alignment = ALIGN_LEFT;
 boolean nonBreakingHTMLColumn = false;  // assume this is false until we find out otherwise 
 
 public ReportColumnDefinition(String name,
                               int size,
                               boolean visible,
                               TableCellRenderer renderer,
                               int characterWidth)
 {   
  this(name, size, visible, renderer, characterWidth, ALIGN_LEFT);
 }
 
 public ReportColumnDefinition(String name,
                               int size,
                               boolean visible,
                               TableCellRenderer renderer,
                               int characterWidth,
                               int alignment)
 {   
  super(name, 
        size, 
        visible,
        renderer);
  
  this.alignment = alignment;
  this.characterWidth = characterWidth;
 }
 
 public int getCharacterWidth()
 {
  return characterWidth;
 }
 
 public void setCharacterWidth(int characterWidth)
 {
  this.characterWidth = characterWidth;
 }
 
 public int getAlignment()
 {
  return alignment;
 }
 
 public void setAlignment(int alignment)
 {
  this.alignment = alignment;
 }
 
 public boolean isNonBreakingHTMLColumn()
 {
  return nonBreakingHTMLColumn;
 }
 
 public void setNonBreakingHTMLColumn(boolean nonBreakingHTMLColumn)
 {
  this.nonBreakingHTMLColumn = nonBreakingHTMLColumn;
 }
}
