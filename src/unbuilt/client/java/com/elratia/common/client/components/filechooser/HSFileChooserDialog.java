/*
 * Modal file-picking dialog around an HSFileChooser: the user selects a RemoteFile and closes with
 * Select or Cancel, and the caller then reads getSelectedPath. The Select listener is shared by
 * the button and the chooser's own action events; it takes the first selected object, or in modes
 * 1 and 2 falls back to the chooser's current path. Whether Select is enabled follows one rule
 * applied in three places (init, the selection listener and setMode): mode 2 accepts anything,
 * mode 0 only a selected file, mode 1 only a selected non-file, and modes 1 and 2 also accept an
 * empty selection. Cancel clears the result.
 */
package com.elratia.common.client.components.filechooser;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HSFileChooserDialog extends HSJDialog
{

   private static final ResourceBundleHandler rbh = ResourceBundleHandler
         .getHandler(HSFileChooserDialog.class);

   private HSFileChooser fc;
   /**
    * Written only by the Select and Cancel listeners; it stays null until Select finds something.
    */
   private RemoteFile selectedPath;
   private JButton selectButton;

   public HSFileChooserDialog(Dialog parent, RemoteFileAM rfileAM)
   {
      super(parent, true);
      init(parent, rfileAM);

   }

   public HSFileChooserDialog(Frame parent, RemoteFileAM rfileAM)
   {
      super(parent, true);
      init(parent, rfileAM);
   }

   private void init(final Window window, RemoteFileAM rfileAM)
   {

      fc = new HSFileChooser(rfileAM);
      registerPopupMenu(fc.getPopupMenu());
      JPanel fcPanel = new JPanel();
      fcPanel.setLayout(new GridBagLayout());
      fcPanel.add(fc,
            new GridBagConstraints(0, 0, 2, 1, 1, 1.0, GridBagConstraints.WEST,
                  GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));

      // Kept in a field so setMode can re-evaluate the button after init.
      final JButton bok = new JButton(rbh.getStdMsg("select_verb"));
      selectButton = bok;
      ActionListener sokActionListener = new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Clearing first means that in mode 0 with nothing selected, Select returns null
            // rather than an earlier result.
            selectedPath = null;
            Object[] selectedOjects = fc.getSelectedObjects();

            if (selectedOjects != null && selectedOjects.length > 0)
               selectedPath = (RemoteFile) selectedOjects[0];
            else if (fc.getMode() == 1
                  || fc.getMode() == 2)
               selectedPath = fc.getRemoteFile();

            HSFileChooserDialog.this.setVisible(false);
         }
      };

      JPanel bsok = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));
      bok.addActionListener(sokActionListener);
      // The chooser's action events run the same code as the button, so both paths choose the same
      // result.
      fc.addActionListener(sokActionListener);
      bsok.add(bok);
      // Before any selection the button is enabled only in modes 1 and 2.
      if (fc.getMode() == 1
            || fc.getMode() == 2)
         bok.setEnabled(true);
      else
         bok.setEnabled(false);

      // Single selection makes the first selected object the whole selection.
      fc.setSelectionModel(ListSelectionModel.SINGLE_SELECTION);
      fc.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e)
         {

            // The cast assumes the chooser fires these events from a JList.
            Object value = ((JList) e.getSource()).getSelectedValue();

            // with no selection, modes 1 and 2 still accept the current path
            if (value == null && (fc.getMode() == 1
                  || fc.getMode() == 2))
            {
               bok.setEnabled(true);
            }
            else
            {
               if (value == null)
               {
                  bok.setEnabled(false);
               }
               else
               {
                  RemoteFile rf = (RemoteFile) value;
                  int mode = fc.getMode();

                  if (mode == 2)
                  {
                     bok.setEnabled(true);
                  }
                  else if (mode == 0)
                  {
                     // In mode 0 a directory selection disables Select; mode 1 does the reverse. A
                     // mode outside 0 to 2 with a selection leaves the button unchanged.
                     bok.setEnabled(rf.isFile());
                  }
                  else if (mode == 1)
                  {
                     bok.setEnabled(!rf.isFile());
                  }
               }
            }
         }
      });
      JButton cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
      ActionListener cancelListener = new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {

            // A null result is how the caller tells Cancel from Select.
            selectedPath = null;
            HSFileChooserDialog.this.setVisible(false);
         }
      };
      cancelButton.addActionListener(cancelListener);
      setCancelButton(cancelButton);
      bsok.add(cancelButton);
      fcPanel.add(bsok, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().add(fcPanel);
      addRefreshListener();
      // Pack first, then raise each side to its minimum: a packed 350 by 300 becomes 400 by 300.
      pack();
      // The minimum initial size for this dialog.
      final double MIN_WIDTH = 400;
      final double MIN_HEIGHT = 250;

      Dimension fcDim = this.getSize();

      // Just in case we're getting really small components.
      fcDim.width = (int) Math.max(fcDim.getWidth(), MIN_WIDTH);
      fcDim.height = (int) Math.max(fcDim.getHeight(), MIN_HEIGHT);

      this.setSize(fcDim);
      WindowSizing.centerWindowOverWindow(window, this, false);
   }

   public RemoteFile getSelectedPath()
   {
      return selectedPath;
   }

   /**
    * This only moves the chooser; getSelectedPath is unaffected until Select is used.
    */
   public void setSelectedPath(RemoteFile path)
   {
      fc.setPath(path);
   }

   /**
    * A mode change can flip whether the current selection is acceptable, so the button state is
    * recomputed with the same rules as the selection listener.
    */
   public void setMode(int mode)
   {
      fc.setMode(mode);
      Object[] sel = fc.getSelectedObjects();
      if (sel == null || sel.length == 0)
         selectButton.setEnabled(mode == 1 || mode == 2);
      else if (mode == 2)
         selectButton.setEnabled(true);
      else if (mode == 0)
         selectButton.setEnabled(((RemoteFile) sel[0]).isFile());
      else if (mode == 1)
         selectButton.setEnabled(!((RemoteFile) sel[0]).isFile());
   }

   /**
    * The dialog's refresh action reloads the chooser's list through its swingWorkerRefreshList
    * method.
    */
   private void addRefreshListener()
   {
      setRefreshAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e)
         {
            fc.swingWorkerRefreshList();
         }
      });
   }
}
