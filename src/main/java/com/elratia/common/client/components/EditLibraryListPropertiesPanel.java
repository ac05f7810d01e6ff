/*
 * Lets the current user edit an ordered library list and pick an ASP group, checks both, and
 * stores them in the user's identity. setObject fills the one-column table and the ASP combo from
 * a list of names, an OS400LibraryList or a UserIdentity. getObject rebuilds the list from the
 * table rows. prepareForSave checks the ASP group and each library against the host before
 * saveObject writes the list and group into the CurrentUser identity. The static myParent is
 * shared by every instance and is used as the parent for the job description finder behind the
 * import button.
 */
package com.elratia.common.client.components;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400ProfileDM;
import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.client.components.table.AbstractOrderedTableModel;
import com.elratia.common.client.components.table.CompositeCellEditorKeyListener;
import com.elratia.common.client.components.table.OrderedTablePanel;
import com.elratia.common.client.components.table.PromptingTextCellEditor;
import com.elratia.common.client.components.table.SimpleCellEditorTabListener;
import com.elratia.common.client.os400.LibraryFinder;
import com.elratia.common.client.os400.ObjectFinder;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class EditLibraryListPropertiesPanel extends PropertiesPanel
{
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(EditLibraryListPropertiesPanel.class);
   
   /**
    * Static, so it is shared across instances; only showEditLibraryListPropertiesPanel sets it,
    * and the import button's finder uses it as its parent.
    */
   private static Frame myParent = null;

   // GUI controls
   private JPanel nameDescriptionPanel = new JPanel();
   private JLabel nameLabel = new JLabel();
   private RestrictedInputTextField nameTextField = new RestrictedInputTextField();
   // ASP support
   private JPanel pnlHeader = new JPanel(new GridBagLayout());
   /**
    * Preferred size of the ASP combo, 120 by 21 pixels.
    */
   private Dimension comboBoxDim = new Dimension(120, 21);
   private JLabel lblASP = new JLabel();
   private RestrictedInputComboBox cmbASP = new RestrictedInputComboBox();

   private OrderedTablePanel libraryListTablePanel = new OrderedTablePanel();

   /**
    * ASP group read from the identity at the start of prepareForSave, and put back on the identity
    * when validation ends or fails.
    */
   private String oldASP = null;

   /**
    * Last loaded list; when setObject receives an ArrayList, an existing instance is reused and
    * only its libraries are replaced.
    */
   private OS400LibraryList originalLibraryList = null;

   public EditLibraryListPropertiesPanel(BasicIdentifier ownerID)
   {
      super(ownerID);

      // jbInit must run before anything touches the table model, because setupLibraryListTable
      // creates the model that getLibraryListTableModel casts.
      initialize();
   }

   public static void showEditLibraryListPropertiesPanel(Frame myParent, BasicIdentifier ownerID)
   {
      // The static parent is assigned before the panel is built, so the import button of this
      // panel sees this frame.
      EditLibraryListPropertiesPanel.myParent = myParent;
      PropertiesPanel panel = new EditLibraryListPropertiesPanel(ownerID);
      PropertiesDialog.editShowAndSave(myParent, panel, CurrentUser.getInstance().getIdentity());
   }

   private void initialize()
   {
      setHelpMapID(CommonHelpManager.ID_OS400_OBJECT_FINDER);
      jbInit();
      setupEditors();
   }

   private Frame getMyParent()
   {
      return myParent;
   }

   private void setupEditors()
   {
      nameTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);
   }

   public void setObject(Object object)
   {
      Object libraryList = null;
      String aspValue = null;
      // Each element is read as a String while copying; an element of another type throws
      // ClassCastException.
      if (object instanceof ArrayList)
      {
         if (originalLibraryList == null)
            originalLibraryList = new OS400LibraryList();
         ArrayList libList = (ArrayList) object;
         ArrayList libs = new ArrayList(libList.size());
         for (String lib : (ArrayList<String>)libList)
            libs.add(lib);
         originalLibraryList.setLibraries(libs);
      }
      else if (object instanceof OS400LibraryList)
      {
         libraryList = object;
         originalLibraryList = (OS400LibraryList) libraryList;
      }
      else if (object instanceof UserIdentity)
      {
         UserIdentity ui = (UserIdentity) object;
         // The profile data manager is found by the routing ID and a name prefix; this branch is
         // the only one that also yields an ASP group name.
         OS400ProfileDM pm = (OS400ProfileDM) ManagerRegistry.getManagerStartsWith(getRoutingID(),
                                                                                   "COMMON.OS400ProfileDM");

         try
         {
            originalLibraryList = pm.getLocalLibraryList(ui);
            aspValue = pm.getASPGroupName(ui);
         }
         catch (ResourceUnavailableException e)
         {
            // Wraps the host failure in an unchecked exception with a localized message, since
            // setObject declares no checked exceptions.
            throw new RuntimeException(rbh.getText("error_getting_lib_list"), e);
         }

      }

      // Any other argument type, including null, keeps the previously loaded list; with nothing
      // loaded yet the table starts empty.
      if (originalLibraryList == null)
         originalLibraryList = new OS400LibraryList();

      getLibraryListTableModel().setLibraries(originalLibraryList.getLibraries());

      // "*SYSBAS" is always the first entry; after it come only the groups whose status is 4 or 2.
      cmbASP.addItem("*SYSBAS");
      ASP[] aspGroups = AS400MRHelper.getOS400SupportDM(getRoutingID()).getAspGroupList();
      for (int i = 0; i < aspGroups.length; i++)
      {
         if (aspGroups[i].getAspStatus() == 4
             || aspGroups[i].getAspStatus() == 2)
            cmbASP.addItem(aspGroups[i].getAspGroup());
      }
      // aspValue is only set in the UserIdentity branch, so every other input selects "*SYSBAS".
      if (aspValue == null || aspValue.trim().length() <= 0)
         cmbASP.setSelectedItem("*SYSBAS");
      else
         cmbASP.setSelectedItem(aspValue);
   }

   public Object getObject()
   {
      // Rows are copied in table order, so the row order becomes the library list order; rows left
      // blank are passed along as empty strings.
      OS400LibraryList libraryList = new OS400LibraryList();

      String[] libraryNames = getLibraryListTableModel().getLibraryNames();
      for (int i = 0; i < libraryNames.length; i++)
         libraryList.addLibrary(libraryNames[i]);

      return libraryList;
   }

   protected String getPreferredTitle()
   {
      return rbh.getText("libraryListProperties");
   }

   /**
    * Returns null: this panel never loads its data through a proxy.
    */
   public Object loadObject(Proxy proxy)
   {
      return null;
   }

   public void saveObject(Object object) throws Exception
   {
      OS400LibraryList libraryList = (OS400LibraryList) object;
      // A blank selection is treated like the special values that getSelectedAspGroup maps to
      // null.
      String selASP = getSelectedAspGroup();
      if (selASP != null && selASP.trim().length() == 0)
         selASP = null;
      OS400ProfileDM pm = (OS400ProfileDM) ManagerRegistry.getManagerStartsWith(getRoutingID(),
                                                                                "COMMON.OS400ProfileDM");
      UserIdentity currentUserIdentity = CurrentUser.getInstance().getIdentity();
      if (libraryList != null)
      {
         // The data manager returns an identity that carries the new list and group, and this
         // identity replaces the current user's identity; a null object saves nothing.
         UserIdentity newIdentity = pm.updateLiblInUserIdentity(currentUserIdentity, libraryList, selASP);
         CurrentUser.getInstance().setIdentity(newIdentity);
      }
   }

   /**
    * Returns null to let the save go on, or a status with stopSave set after an error dialog has
    * been shown. Stops at the first library that fails.
    */
   protected PropertiesPanel.SavePrepareStatus prepareForSave(Object object) throws Exception
   {
      UserIdentity newIdentity = CurrentUser.getInstance().getIdentity();
      String[] libraryNames = ((OS400LibraryList) object).getLibraries();

      String selASP = this.getSelectedAspGroup();
      // The full list from the host is used here, not the status-filtered list shown in the combo.
      ASP[] allasps = AS400MRHelper.getOS400SupportDM(getRoutingID()).getAspGroupList();

      OS400ProfileDM pm = (OS400ProfileDM) ManagerRegistry.getManagerStartsWith(getRoutingID(),
                                                                                "COMMON.OS400ProfileDM");
      // Save old library list
      OS400LibraryList liblist = pm.getLocalLibraryList(newIdentity);

      oldASP = pm.getASPGroupName(newIdentity);
      // Only a named group is checked. The match is case-sensitive, and the combo forces
      // uppercase, so names typed there arrive in uppercase.
      if (selASP != null && selASP.trim().length() > 0 && !selASP.equalsIgnoreCase("*SYSBAS"))
      {
         // With no ASP groups on the system, any named group is rejected.
         if (allasps.length < 1)
         {
            PropertiesPanel.SavePrepareStatus status = new PropertiesPanel.SavePrepareStatus(rbh.getMsg("asp_name_not_exist",
                                                                                    selASP));
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), status.getWarning(),
                                       rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            status.setStopSave(true);
            return status;
         }

         // Verify asp name is correct
         boolean foundIt = false;
         for (int i = 0; i < allasps.length; i++)
         {
            if (allasps[i].getAspGroup().equals(selASP))
            {
               foundIt = true;
               break;
            }
         }

         if (!foundIt)
         {
            PropertiesPanel.SavePrepareStatus status = new PropertiesPanel.SavePrepareStatus(rbh.getMsg("asp_name_not_exist",
                                                                                    selASP));
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), status.getWarning(),
                                       rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            status.setStopSave(true);
            return status;
         }
      }
      else if (selASP != null && selASP.trim().length() < 1)
         selASP = null;

      // Switches the identity to the selected group but keeps the old list, so the checks below
      // resolve libraries in the chosen ASP group.
      newIdentity = pm.updateLiblInUserIdentity(newIdentity, liblist, selASP);

      // Make sure qsyslibl not re-added
      Map<Object,Object> sysLiblMap = new HashMap<Object,Object>();
      // QSYSLIBL is read as an array of names; any failure is swallowed, which just skips the
      // system library check.
      try
      {
         // Support list of system libl if exists
         String[] sysLibl = (String[])AS400MRHelper.getSystemValueManger(getRoutingID()).getSystemValue("QSYSLIBL");

         if (sysLibl != null && sysLibl.length > 0)
         {
            for (int i = 0; i < sysLibl.length; i++)
               sysLiblMap.put(sysLibl[i].trim(), sysLibl[i].trim());
         }

      }
      catch (Exception ex)
      {
         // Ignore error
      }

      // Update new library list
      for (int i = 0; i < libraryNames.length; i++)
      {
         String lib = libraryNames[i];

         // use asp from form
         UserIdentity idObject = pm.updateLiblInUserIdentity(newIdentity, new OS400LibraryList(), selASP);

         // Checks that the name exists as a *LIB object in QSYS. A missing library is reported
         // before the system library check for the same name.
         if (!AS400MRHelper.getOS400UtilitiesAM(getRoutingID()).objectExists(idObject, lib, "QSYS", "*LIB"))
         {
            PropertiesPanel.SavePrepareStatus status = new PropertiesPanel.SavePrepareStatus(rbh.getMsg("library_not_exist", lib));
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), status.getWarning(),
                                       rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            status.setStopSave(true);

            // Restore old asp
            idObject.setAttribute("os400.asp_group", oldASP);

            return status;
         }

         // Restores the old library list on the identity before the next library is checked.
         newIdentity = pm.updateLiblInUserIdentity(idObject, liblist, selASP);

         // Check qsyslibl
         if (sysLiblMap.containsKey(lib))
         {
            PropertiesPanel.SavePrepareStatus status = new PropertiesPanel.SavePrepareStatus(rbh.getMsg("library_in_system_libl", lib));
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), status.getWarning(),
                                       rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            status.setStopSave(true);

            // Restore old asp
            newIdentity.setAttribute("os400.asp_group", oldASP);

            return status;
         }
      }

      // Restore the old ASP group for this user profile
      pm.updateLiblInUserIdentity(newIdentity, liblist, oldASP);
      return null;
   }

   public void resetFields()
   {
      // Takes the OS400LibraryList branch: empty table, and the combo selects "*SYSBAS".
      setObject(new OS400LibraryList());
   }

   private void jbInit()
   {
      lblASP.setText(rbh.getText("ASPGroup"));
      cmbASP.setPreferredSize(comboBoxDim);
      // Editable, up to 10 characters, forced uppercase; a typed group may not exist, which is why
      // prepareForSave verifies it.
      cmbASP.setEditable(true);
      cmbASP.setMaxTextLength(10, false);
      cmbASP.setForcedCase(RestrictedInputComboBox.FORCE_UPPERCASE);

      setLayout(new GridBagLayout());
      nameDescriptionPanel.setLayout(new GridBagLayout());

      nameLabel.setText(rbh.getText("name"));
      // Header row: label in column 0, combo in column 1, each with 6-pixel insets.
      pnlHeader.add(lblASP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      pnlHeader.add(cmbASP, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      // The header stretches horizontally in row 0; the table fills both directions in row 1 with
      // a 6-pixel gap above.
      add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(libraryListTablePanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                         ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));

      setupLibraryListTable();
   }

   private void setupLibraryListTable()
   {
      libraryListTablePanel.setup(new LibraryListTableModel());
      libraryListTablePanel.getTable().getColumnModel().getColumn(0).setResizable(false);

      TableColumn col;
      col = new TableColumn(0);
      col.setHeaderValue(rbh.getText("library"));
      col.setResizable(false);
      PromptingTextCellEditor editor = new PromptingTextCellEditor(libraryListTablePanel.getTable());
      // The cell editor takes up to 10 characters, forces uppercase and accepts only characters
      // valid in object or library names; its prompt button opens the library finder.
      editor.setup(10,
                   RestrictedInputTextField.FORCE_UPPERCASE,
                   OS400ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters());
      editor.setFinder(this.getLibraryFinderDef(getRoutingID()));
      editor.getFinderButton().setToolTipText(rbh.getText("library_finder"));

      col.setCellEditor(editor);
      libraryListTablePanel.addColumn(col);
      libraryListTablePanel.setPreferredSizeForScrollPane(new Dimension(300, 300));
      this.setPopupMenu(libraryListTablePanel.getPopupMenu());

      libraryListTablePanel.getTable().setDisplayOnlyMode(false);

      // add listeners for tab/shift tab to editors so if autocomplete kicks in, will still work
      // and shift tab should go back out of the table
      JComponent editc = editor.getEditorTextField();
      // Listeners on both the text field and the finder button keep Tab and Shift+Tab moving
      // between cells when autocomplete is showing.
      editc.addKeyListener(new CompositeCellEditorKeyListener(libraryListTablePanel.getTable(), editor, editc));
      editc = editor.getFinderButton();
      editc.addKeyListener(new SimpleCellEditorTabListener(libraryListTablePanel.getTable(), editor, editc));
   }

   public FinderDefinition getLibraryFinderDef(final BasicIdentifier routingID)
   {
      // Returns the chosen library's object name, or null when the finder returns no object.
      return new FinderDefinition()
      {

         public String showFinder(Component originatingComponent)
         {

            Window w = (Window) SwingUtilities.getRoot(originatingComponent);
            OS400Object o = LibraryFinder.findLibrary(w, routingID);
            if (o != null)
               return o.getObject();
            return null;
         }

      };
   }

   private LibraryListTableModel getLibraryListTableModel()
   {
      return (LibraryListTableModel) libraryListTablePanel.getRealModel();
   }

   /**
    * One column of library names kept as Objects. The ordered base class works on the list from
    * getDataList, creates new rows as empty strings and caps the row count at
    * OS400LibraryList.getMaxLibraries().
    */
   private static class LibraryListTableModel extends AbstractOrderedTableModel
   {
      private List<Object> libraries = new ArrayList<Object>();

      public void setLibraries(String[] libraries)
      {
         // The ArrayList constructor copies the wrapped array, so table edits never write into the
         // caller's array.
         this.libraries = new ArrayList<Object>(Arrays.asList((Object[]) libraries));
         fireTableDataChanged();
      }

      public String[] getLibraryNames()
      {
         String names[] = new String[libraries.size()];
         // Every element must be a String or toArray throws ArrayStoreException; rows come from
         // setLibraries, setValueAt casts or empty-string creation.
         libraries.toArray(names);
         return names;
      }

      public List<Object> getDataList()
      {
         // Returns the live backing list, not a copy, so changes made through it change the rows
         // directly.
         return libraries;
      }

      public Object createNewDataObject()
      {
         return "";
      }

      public int getColumnCount()
      {
         return 1;
      }

      public int getRowCount()
      {
         return libraries.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         return libraries.get(rowIndex);
      }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         // The column index is ignored because the model has a single column.
         String library = (String) aValue;
         libraries.set(rowIndex, library);
      }

      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         return true;
      }

      public Class<?> getColumnClass(int columnIndex)
      {
         return String.class;
      }

      protected int getMaximumNumberOfRows()
      {
         return OS400LibraryList.getMaxLibraries();
      }
   }

   /**
    * One extra button. It picks a job description and builds its IFS path; for example library
    * MYLIB and object MYJOBD give "/qsys.lib/MYLIB.lib/MYJOBD.jobd". It then replaces every table
    * row with that description's library list.
    */
   protected JButton[] getExtraButtons()
   {
      JButton[] buttons = new JButton[1];
      JButton importButton = new JButton();
      importButton.setText(rbh.getStdMsg("import_verb"));
      importButton.setToolTipText(rbh.getText("import_lib_using_job_desc"));
      importButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            OS400Object jobdesc = ObjectFinder.findJOBD(getMyParent(), getRoutingID());
            // A blank or cancelled pick does nothing.
            if (jobdesc != null && jobdesc.getName().trim().length() > 0)
            {
               String libraryList[] = null;
               OS400ProfileDM pm = (OS400ProfileDM) ManagerRegistry.getManagerStartsWith(getRoutingID(),
                                                                                         "COMMON.OS400ProfileDM");

               try
               {
                  String path = "/qsys.lib" + "/" + jobdesc.getLibrary().trim() + ".lib/" + jobdesc.getObject().trim()
                                + ".jobd";
                  libraryList = pm.getJobDescriptionLibl(CurrentUser.getInstance().getIdentity(), path);

               }
               catch (ResourceUnavailableException e)
               {
                  // A host failure leaves the table unchanged and shows no message.
                  libraryList = null;
               }
               if (libraryList != null)
               {
                  ((LibraryListTableModel) (libraryListTablePanel.getRealModel())).setLibraries(libraryList);
               }
            }
         }
      });
      buttons[0] = importButton;
      return buttons;
   }

   /**
    * Returns null for "*ALLAVL", "*SYSBAS" or "*" in any case and with surrounding spaces; any
    * other item is returned as selected, untrimmed. For example " *sysbas " gives null and "IASP1"
    * gives "IASP1".
    */
   private String getSelectedAspGroup()
   {
      Object obj = this.cmbASP.getSelectedItem();
      if (obj != null)
      {
         String aspValue = obj.toString().trim().toUpperCase();
         if (aspValue != null && (aspValue.equals("*ALLAVL") || aspValue.equals("*SYSBAS") || aspValue.equals("*")))
            obj = null;
      }

      return (String) obj;
   }

}
