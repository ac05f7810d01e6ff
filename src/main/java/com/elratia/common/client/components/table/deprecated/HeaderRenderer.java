/*
 * Renders JTable header cells from an array of ColumnData, one per column, which holds the title,
 * width, alignment, editability, sort state and sort keys. The array is either sized empty and
 * filled through setColumnData, or read from a resource bundle. Each cell gets a sort icon chosen
 * by its sort state. A title containing "~" splits into an upper and a lower line, controlled by
 * the multiLined flag that setTitle and getColumnNames update and that rendering reads for every
 * column. makeSort keeps at most one sortable column marked ascending or descending.
 */
package com.elratia.common.client.components.table.deprecated;

import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.ColumnData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer extends JPanel implements TableCellRenderer
{
   /**
    * noIcon is never loaded, so unsortable columns render with no icon.
    */
   private ImageIcon upIcon = null;
   private ImageIcon downIcon = null;
   private ImageIcon notSorted = null;
   private ImageIcon noIcon = null;
   /**
    * Applies to every column at render time. setTitle sets it from the one title being changed,
    * and getColumnNames recomputes it over all titles.
    */
   private boolean multiLined = false;

   private ColumnData[] headers;
   /**
    * Taken from the look and feel once, when the renderer is built.
    */
   private Border border = UIManager.getBorder("TableHeader.cellBorder");

   public final static String ERROR_HEADER_NULL = "Headers not created yet.  makeSort() must be called after creating Headers.";
   public final static String ERROR_INVALID_SORT_MAKE = "Invalid sort value.  makeSort() requires ColumnData.ASCENDING or  ColumnData.DESCENDING.";
   public final static String ERROR_COL_OUT_OF_RANGE = "Supplied column number is out of range.";

   /**
    * Entries stay null until setColumnData, so per-column accessors called before that throw
    * NullPointerException.
    */
   public HeaderRenderer(int numblColumns)
   {
      loadIcons();
      headers = new ColumnData[numblColumns];
   }

   public HeaderRenderer(ResourceBundle props) // properties file with column headers, widths, alignment, sort status, etc.
   {
      loadIcons();
      // A missing key throws MissingResourceException, and a non-numeric value throws
      // NumberFormatException, out of the constructor.
      int numblColumns = Integer.parseInt(props.getString("TABLE.columns"));
      headers = new ColumnData[numblColumns];
      loadHeaders(numblColumns, props);
   }

   private void loadIcons()
   {
      upIcon = HSImages.getImage("com/elratia/common/client/images/ascending_16.png");
      downIcon = HSImages.getImage("com/elratia/common/client/images/descending_16.png");
      notSorted = HSImages.getImage("com/elratia/common/client/images/notsorted_16.png");
   }

   private void loadHeaders(int numblColumns, ResourceBundle props)
   {
      // One try spans the whole loop, so the first failing column stops the load. For example, if
      // COL2.width is missing, columns 0 and 1 are set and columns 2 onward stay null.
      try {
         for (int i = 0; i < numblColumns; i++)
            headers[i] =
               new ColumnData(props.getString("COL" + i + ".header"), Integer.parseInt(props.getString("COL" + i + ".width")),
                              Integer.parseInt(props.getString("COL" + i + ".alignment")),
                              Boolean.parseBoolean(props.getString("COL" + i + ".editable")),
                              Integer.parseInt(props.getString("COL" + i + ".sort")), props.getString("COL" + i + ".sortField"),
                              Integer.parseInt(props.getString("COL" + i + ".ascendingKey")),
                              Integer.parseInt(props.getString("COL" + i + ".descendingKey")));

      } catch (Exception e) {
         // columns that could not be read are left unset
      }

   }

   public ColumnData getColumnData(int colNumbl)
   {
      return headers[colNumbl];
   }

   public void setColumnData(ColumnData data, int colNumbl)
   {
      headers[colNumbl] = data;
   }

   public boolean isSortable(int colNumbl)
   {
      return headers[colNumbl].isSortable();
   }

   public boolean isEditable(int colNumbl)
   {
      return headers[colNumbl].isEditable();
   }

   public String getSortField(int colNumbl)
   {
      return headers[colNumbl].getSortField();
   }

   public String getTitle(int colNumbl)
   {
      return headers[colNumbl].getTitle();
   }

   public int getWidth(int colNumbl)
   {
      return headers[colNumbl].getWidth();
   }

   public void setWidth(int colNumbl, int colWidth)
   {
      headers[colNumbl].setWidth(colWidth);
   }

   public void setTitle(int colNumbl, String title)
   {
      // A "~" at index 0 does not count as a line split.
      multiLined = (title.indexOf("~") > 0);
      headers[colNumbl].setTitle(title);
   }

   public void setSortField(int colNumbl, String sortField)
   {
      headers[colNumbl].setSortField(sortField);
   }

   public void setAlignment(int colNumbl, int alignment)
   {
      // Any value other than LEADING, CENTER or TRAILING is stored as LEADING.
      if (alignment == JLabel.LEADING || alignment == JLabel.CENTER || alignment == JLabel.TRAILING)
         headers[colNumbl].setAlignment(alignment);
      else
         headers[colNumbl].setAlignment(JLabel.LEADING);
   }

   public int getAlignment(int colNumbl)
   {
      return headers[colNumbl].getAlignment();
   }

   // accepted sort values: 1 ascending, -1 descending, 0 not sorted, 2 not sortable
   public void setSort(int colNumbl, int sortVal)
   {
      // Any other value is stored as 2, not sortable.
      if (sortVal == 1 || sortVal == -1 || sortVal == 0
          || sortVal == 2)
         headers[colNumbl].setSort(sortVal);
      else
         headers[colNumbl].setSort(2);
   }

   /**
    * Checks in order that headers exist, that sortVal is 1 or -1, and that the column is in range,
    * each failure throwing RuntimeException. It then resets each column not marked 2 to 0 before
    * marking the chosen one. For example, sorts {1, 0, 2} with makeSort(2, -1) become {0, 0, -1}.
    */
   public void makeSort(int colNumbl, int sortVal)
   {
      if (headers != null && headers.length >= 1) {
         if (sortVal == 1 || sortVal == -1) {
            if (colNumbl >= 0 && colNumbl < headers.length) {

               for (int i = 0; i < headers.length; i++) {
                  if (headers[i].getSort() != 2)
                     headers[i].setSort(0);
               }
               headers[colNumbl].setSort(sortVal);
            } else
               throw new RuntimeException(ERROR_COL_OUT_OF_RANGE);
         } else
            throw new RuntimeException(ERROR_INVALID_SORT_MAKE);
      } else
         throw new RuntimeException(ERROR_HEADER_NULL);
   }

   public int getSort(int colNumbl)
   {
      return headers[colNumbl].getSort();
   }

   public int getSortKey(int colNumbl)
   {
      return headers[colNumbl].getSortKey();
   }

   public int getAscendingKey(int colNumbl)
   {
      return headers[colNumbl].getAscendingKey();
   }

   public int getDescendingKey(int colNumbl)
   {
      return headers[colNumbl].getDescendingKey();
   }

   //// methods from TableCellRenderer interface /////////

   // This is the renderer for the JTableHeader's default renderer.
   public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int colNumbl)
   {
      // Builds new components on every call rather than reusing this panel.
      final ColumnData data = headers[colNumbl];
      JLabel headerLabel;
      JPanel headerPanel = new JPanel();

      String title = data.getTitle();
      if (multiLined) {
         // Splits at the first "~", so "Qty~Shipped" shows "Qty" above "Shipped". When the flag is
         // on but this title has no "~" (pos -1), the upper line is a blank and the whole title
         // goes below. With a leading "~" (pos 0), the upper line is blank and the "~" is dropped.
         int pos = title.indexOf("~");
         if (pos < 1) {
            headerLabel = new JLabel(" ");
         } else {
            headerLabel = new JLabel(title.substring(0, pos));
         }
         headerLabel.setHorizontalAlignment(data.getAlignment());
         title = title.substring(pos + 1);
         headerPanel.setLayout(new BorderLayout());
         headerPanel.add("North", headerLabel);
      }

      headerLabel = new JLabel(title);
      headerLabel.setIcon(getSortIcon(data));
      headerLabel.setHorizontalAlignment(data.getAlignment());
      headerLabel.setHorizontalTextPosition(JLabel.LEADING);

      // A single-line header is the bordered label alone; otherwise the panel carries the border
      // with the label in its South slot.
      if (!multiLined) {
         headerLabel.setBorder(border);
         return headerLabel;
      }

      headerPanel.setBorder(border);
      headerPanel.add("South", headerLabel);

      return headerPanel;
   }

   public ImageIcon getSortIcon(ColumnData data)
   {
      if (!data.isSortable()) {
         return noIcon;
      }

      // Sort 0 shows the not-sorted icon and 1 shows ascending; any other value, such as -1, shows
      // descending.
      if (data.getSort() == 0) {
         return notSorted;
      }
      if (data.getSort() == 1) {
         return upIcon;
      }
      return downIcon;
   }

   private boolean hasMultipleLines()
   {
      // Only a "~" after the first character counts, matching setTitle.
      for (int i = 0; i < headers.length; i++)
         if (headers[i].getTitle().indexOf("~") > 0)
            return true;
      return false;
   }

   public String[] getColumnNames()
   {
      String[] colName = new String[headers.length];
      for (int i = 0; i < headers.length; i++)
         colName[i] = headers[i].getTitle();
      // Calling this refreshes multiLined for later rendering.
      multiLined = hasMultipleLines();

      return colName;
   }

   public int getColumnCount()
   {
      // Returns -1, not 0, when there are no headers.
      if (headers == null || headers.length == 0)
         return -1;
      return headers.length;
   }

}
