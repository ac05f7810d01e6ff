/*
 * A panel laid out in three stacked rows: a header, a body holding a scrollable sortable table,
 * and a footer with a Close button. The constructor builds the whole layout through jbInit. The
 * panels, button and table are protected fields, so code in the same package or a subclass can
 * place extra controls or wire the table and button after construction. The public setters pass
 * jump-to and selection settings straight through to the table.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ProxyListPanel extends JPanel {
   private static final ResourceBundleHandler rbh = ResourceBundleHandler
         .getHandler(ProxyListPanel.class);

   protected GridBagLayout gbMain = new GridBagLayout();
   protected GridBagLayout gbFooter = new GridBagLayout();
   protected GridBagLayout gbBody = new GridBagLayout();
   protected GridBagLayout gbHeader = new GridBagLayout();
   protected JPanel pnlHeader = new JPanel();
   protected JPanel pnlBody = new JPanel();
   protected JPanel pnlFooter = new JPanel();
   protected JButton btnClose = new JButton();
   protected JScrollPane scrollObjectTable = new JScrollPane();
   /**
    * Created inside jbInit, so it is null only while the constructor is still running.
    */
   protected SortableTable objectTable;

   protected SortField initialSort;

   protected ProxyListPanel() {
      // Initialize the layout
      jbInit();
   }

   // ------------------------------------------------------------------------
   // METHOD: jbInit (initialize the UI)
   // ------------------------------------------------------------------------
   private void jbInit() {
      this.setLayout(gbMain);
      pnlFooter.setLayout(gbFooter);
      pnlBody.setLayout(gbBody);
      pnlHeader.setLayout(gbHeader);

      // ////////////////////////////////////////////////////////////////////////////////

      // Create the list of objects with the header and it's sorting
      // capability.
      objectTable = new SortableTable(null);
      // Columns keep their own widths instead of being squeezed to fit the viewport, so wide
      // tables scroll horizontally.
      objectTable.setAutoResizeMode(SortableTable.AUTO_RESIZE_OFF);
      scrollObjectTable.getViewport().add(objectTable, null);

      objectTable.setColumnSelectionAllowed(false);
      // This multiple-interval default lasts only until setSelectionMode is called.
      objectTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // User cannot rearrange the table columns.
      objectTable.getTableHeader().setReorderingAllowed(false);

      // ////////////////////////////////////////////////////////////////////////////////

      btnClose.setText(rbh.getStdMsg("close_verb"));

      // ////////////////////////////////////////////////////////////////////////////////

      // Add this panel to the finder window
      this.add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // The body is the only row with a vertical weight of 1.0, so it takes all extra height when
      // the panel grows; the header and footer keep their preferred heights.
      this.add(pnlBody, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(pnlFooter, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      // Add the close button
      pnlFooter.add(btnClose, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      // Add the scrollable table to this panel.
      pnlBody.add(scrollObjectTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
   }

   // ------------------------------------------------------------------------
   // METHOD: setEnabled
   // ------------------------------------------------------------------------
   /**
    * Sets the enable state of all relevant components.
    * 
    * @param state
    *           enable state for this panel and all sub-components.
    */
   public void setEnabled(boolean state) {
      // Hiding the viewport blanks the table area entirely while disabled, instead of only greying
      // it out.
      scrollObjectTable.getViewport().setVisible(state);
      scrollObjectTable.setEnabled(state);
      super.setEnabled(state);
   }

   /**
    * Sets the comparator the table uses for its jump-to behaviour.
    */
   public void setJumpToComparator(Comparator comparator) {
      objectTable.setJumpToComparator(comparator);
   }

   /**
    * Forwarded to the table, and it replaces the multiple-interval mode set during construction.
    */
   public void setSelectionMode(int mode) {
      objectTable.setSelectionMode(mode);
   }
}
