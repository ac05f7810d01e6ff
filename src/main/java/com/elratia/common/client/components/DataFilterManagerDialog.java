package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.GuiUserHome;
import com.elratia.common.client.util.HSFileFilter;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.dm.IFilterManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * A dialog that lets the user manage a list of data filters.
 * This includes editing, creating, copying, importing, exporting and
 * deleting.  The user may also select one filter to be the "default".
 *
 * When showing this dialog from your code, use a method like
 *     DataFilterManagerDialog.showDataFilterManagerDialog(myFrame, ...)
 *
 */
public class DataFilterManagerDialog extends HSJDialog {
    private static final Logger logger = Logger.getLogger(DataFilterManagerDialog.class);
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DataFilterManagerDialog.class);
    public static final String PROPERTIES_KEY = "DataFilterManager";
    public static final String PROPERTY_DEFAULT_FILTER = "DEFAULT_FILTER";

    private String filterGroupName; // The group the filters in this dialog belong to.  Also used to look up the default filter.
    private String productSettingsDir; // The settings directory for our product.  Used to store/retrieve default filter info.
    private IApplicationConfigManager configManager;
    private String defaultFilterName;
    private boolean hideConnector = false;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList list = new JList();
    private FilterListModel listModel;
    private JButton setDefaultButton = new JButton();
    private JButton editButton = new JButton();
    private JButton newButton = new JButton();
    private JButton deleteButton = new JButton();
    private JButton importButton = new JButton();
    private JButton exportButton = new JButton();
    private JButton copyButton = new JButton();
    private JButton selectButton = new JButton();
    private JButton cancelButton = new JButton();
    private HSAction setDefaultAction;
    private HSAction editAction;
    private HSAction newAction;
    private HSAction deleteAction;
    private HSAction importAction;
    private HSAction exportAction;
    private HSAction copyAction;
    private JPanel jPanel1 = new JPanel();

    private IFilterManager filterManager;    // The back-end storage manager for filters.

    private DataFilterManagerDialog(Frame frame) {
        super(frame, true);
    }

    private DataFilterManagerDialog(Dialog dialog) {
        super(dialog, true);
    }

    // data fields
    private FilterField[] filterFields = null;
    private DataFilter selectedDataFilter; // The DataFilter the user selected.  Null if they clicked "cancel".

    /**
     * The purpose of initialize() is to do two-phase construction; if we
     * use initialize() and do work there, then this will be non-static
     * and we will have access to the HSDialog methods.
     */
    private void initialize(FilterField[] filterFields, String filterGroupName, DataFilter[] filters, String productSettingsDir, DataFilter quickFilter, String selectFilterName) {
        this.filterFields = filterFields;
        this.filterGroupName = filterGroupName;
        this.productSettingsDir = productSettingsDir;

        setDefaultHelp(CommonHelpManager.ID_DATA_FILTER_MANAGER);

        this.listModel = new FilterListModel();
        for(int i = 0; filters != null && i < filters.length; i++)
            listModel.addPredefinedFilter(filters[i]);
        listModel.setQuickFilter(quickFilter);


        jbInit();
        this.pack();

        // Allow the caller to specify which filter we want to select when the dialog opens:
        DataFilter filterToSelect = getFilterByName(selectFilterName);
        if(filterToSelect != null)
            selectFilter(filterToSelect);

    } // initialize()

    /**
     * Displays the data filter dialog.
     *
     * @param caller is used to center our dialog over the proper frame.
     * @param filterFields are the filter fields that will be shown on the Edit window.
     * @param filters is an array of pre-existing filters (usually fixed, not editable by the user, and not "group" specific)
     * @param filterGroupName is used to look up a user default filter.
     * @param productSettingsDir is the directory used to store properties for looking up default filters
     * @param hideConnector is used to indicate whether the connector box should be shown on the Edit window
     * @param quickFilter any other filter currently being used elsewhere in the GUI.  This should not be confused with the "default" filter.
     * @return the DataFilter object that has been selected by the user,
     *     or null if the dialog was closed without a selection.
     *
     *
     */
    public static DataFilter showDataFilterManagerDialog(Component caller, FilterField[] filterFields, DataFilter[] filters, String filterGroupName, String productSettingsDir, boolean hideConnector, DataFilter quickFilter) {
        return showDataFilterManagerDialog(caller, filterFields, filters, filterGroupName, productSettingsDir, hideConnector, quickFilter, null, null, null);
    }

    public static DataFilter showDataFilterManagerDialog(Component caller, FilterField[] filterFields, DataFilter[] filters, String filterGroupName, String productSettingsDir, boolean hideConnector, DataFilter quickFilter, IApplicationConfigManager configManager, IFilterManager filterManager, String selectFilterName) {
        Window parent = null;
        // If the root is not a Frame or a Dialog, the dialog is created with no owner.
        if(caller != null)
            parent = (Window)SwingUtilities.getRoot(caller);

        DataFilterManagerDialog dialog = null;
        if(parent == null) {
            dialog = new DataFilterManagerDialog((Frame)null);
        }
        else if(parent instanceof Frame) {
            dialog =new DataFilterManagerDialog((Frame)parent);
        }
        else if(parent instanceof Dialog) {
            dialog = new DataFilterManagerDialog((Dialog)parent);
        }
        else {
            dialog = new DataFilterManagerDialog((Frame)null);
        }

        dialog.configManager = configManager;
        dialog.filterManager = filterManager;
        dialog.initialize(filterFields, filterGroupName, filters, productSettingsDir, quickFilter, selectFilterName);
        // hideConnector is set after initialize, but it is read only when a filter is edited,
        // which happens after the dialog is shown.
        dialog.setHideConnector(hideConnector);
        
        // A caller that is itself a window is used directly. For a DataFilterPanel, the window
        // around its filter button is used. Otherwise the dialog is centered on the screen.
        if (caller instanceof Window) {
        	WindowSizing.centerWindowOverWindow((Window)caller, dialog, true);
        } else {
        	// Centers the filter manager over the top-level window of the filter panel (if we can).
        	Component dfpWindow = null;
        	if (caller instanceof DataFilterPanel) {
            	dfpWindow = SwingUtilities.getRoot(((DataFilterPanel)caller).getFilterButton());
        	}
            if (dfpWindow instanceof Window)
            	WindowSizing.centerWindowOverWindow((Window)dfpWindow, dialog, true);
            else
            	WindowSizing.centerWindow(dialog, true);
        	
        }

        // The dialog is modal, so this blocks until select or close, and the result is read
        // afterwards.
        dialog.setVisible(true);


        return dialog.getSelectedDataFilter();
    } // showDataFilterManagerDialog()

    private void jbInit() {
        this.setTitle(rbh.getText("title"));
        this.getContentPane().setLayout(gridBagLayout1);

        setDefaultAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                setDefaultButton_actionPerformed();
            }};
        actionSetup(setDefaultAction, "set_default");
        setDefaultButton.setAction(setDefaultAction);

        editAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed();
            }};
        actionSetup(editAction, "edit");
        editButton.setAction(editAction);

        newAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                createButton_actionPerformed();
            }};
        actionSetup(newAction, "new");
        newButton.setAction(newAction);

        deleteAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                deleteButton_actionPerformed();
            }};
        actionSetup(deleteAction, "delete");
        deleteButton.setAction(deleteAction);

        importAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                importButton_actionPerformed();
            }};
        actionSetup(importAction, "import");
        importButton.setAction(importAction);

        exportAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                exportButton_actionPerformed();
            }};
        actionSetup(exportAction, "export");
        exportButton.setAction(exportAction);

        copyAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                copyButton_actionPerformed();
            }};
        actionSetup(copyAction, "copy");
        copyButton.setAction(copyAction);

        selectButton.setText(rbh.getStdMsg("select_verb"));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectButton_actionPerformed();
            }});

        cancelButton.setText(rbh.getStdMsg("close_verb"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }});
        setCancelButton(cancelButton);

        jPanel1.setLayout(gridBagLayout2);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setModel(listModel);
        list.setCellRenderer(new FilterCellRenderer());
        
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    selectButton.doClick();
                }
            }
        });
        
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                enableButtonsOnSelection();
            }});
        setDefaultButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        cancelButton.setEnabled(true);
        selectButton.setEnabled(false);
        exportButton.setEnabled(false);
        copyButton.setEnabled(false);

        jScrollPane1.setMinimumSize(new Dimension(380, 200));
        jScrollPane1.setPreferredSize(new Dimension(380, 200));
        jScrollPane1.getHorizontalScrollBar().setFocusable(false);
        jScrollPane1.getVerticalScrollBar().setFocusable(false);
        this.getContentPane().add(jScrollPane1, new GridBagConstraints(0, 0, 1, 7, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 3, 3), 0, 0));
        this.getContentPane().add(setDefaultButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 3, 3, 6), 0, 0));
        this.getContentPane().add(editButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(newButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(copyButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(deleteButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(importButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(exportButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(selectButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jScrollPane1.getViewport().add(list, null);

        setDefaultButton(selectButton);

        // Find the application config manager so we can get user information:
        if (configManager == null) {
        	configManager = CommonMRHelper.getApplicationConfigManager(productSettingsDir);
        }

        if (configManager != null) {
            String dfManagerKey = getFilterKey(filterGroupName);

            defaultFilterName = configManager.getProperty(dfManagerKey);
        }
        else {
            logger.debug("Could not find ApplicationConfigManager for " + productSettingsDir);
        }

        DataFilter[] loadedFilters = loadUserDataFilters();
        for(int i = 0; loadedFilters != null && i < loadedFilters.length; i++)
            listModel.addUserFilter(loadedFilters[i]);

    } // jbInit()

    /**
     * Enables/disables the buttons when the list of filters
     * selection changes.  This keeps the user from being able
     * to click buttons that won't do anything.
     */
    private void enableButtonsOnSelection() {
        if(list.getSelectionModel().isSelectionEmpty()) {
            setDefaultButton.setEnabled(false);;
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            exportButton.setEnabled(false);
            copyButton.setEnabled(false);
            selectButton.setEnabled(false);
        }
        else {
            setDefaultButton.setEnabled(true);
            editButton.setEnabled(true);
            exportButton.setEnabled(true);
            copyButton.setEnabled(true);
            selectButton.setEnabled(true);
            deleteButton.setEnabled(true);

            DataFilter selectedFilter = (DataFilter)list.getSelectedValue();
            // The default and the quick filter cannot be made the default again. Pre-defined and
            // quick filters cannot be edited or deleted.
            if(isDefaultFilter(selectedFilter) || listModel.isQuickFilter(selectedFilter) )
                setDefaultButton.setEnabled(false);
            else
                setDefaultButton.setEnabled(true);

            if(listModel.isPreDefinedFilter(selectedFilter) ||
               listModel.isQuickFilter(selectedFilter)) {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }

            // If a button just got disabled while it had focus, focus is moved on so keyboard
            // input is not lost.
            if((getFocusOwner() != null) && (!getFocusOwner().isEnabled()))
                getFocusOwner().transferFocus();
        }
    } // enableButtonsOnSelection()

    /**
     * When the user clicks "Select", we store the filter they selected
     * in our member variable, and then hide/dispose.
     */
    private void selectButton_actionPerformed() {
        DataFilter filterResult = (DataFilter)list.getSelectedValue();
        if(filterResult == null)
            return; // nothing is selected

        selectedDataFilter = filterResult;
        // Closing through the superclass skips this class's override, which would clear the
        // selection.
        super.cancelButtonAction();
    } // selectButton_actionPerformed()

    @Override
    public void cancelButtonAction() {
        // Close or Escape always gives null to the caller.
        selectedDataFilter = null;
        super.cancelButtonAction();
    }

    /**
     * Update our default filter variable, update the persisted properties
     * file, and update the list on the dialog.
     */
    private void setDefaultButton_actionPerformed() {
        DataFilter defaultFilter = (DataFilter)list.getSelectedValue();
        if(defaultFilter == null)
            return; // nothing is selected

        updateDefault(defaultFilter.getDataFilterName());
    } // setDefaultButton_actionPerformed()

    /** Ensures a particular filter name becomes the new default. */
    private void updateDefault(String newDefaultFilterName) {
        defaultFilterName = newDefaultFilterName;
        String dfManagerKey = getFilterKey(filterGroupName);
        if(configManager != null)
            configManager.setProperty(dfManagerKey, defaultFilterName);
        enableButtonsOnSelection();
        listModel.fireContentsChanged();
    }

    /**
     * For example, group "Jobs" gives "DataFilterManager.DEFAULT_FILTERJobs", with no separator
     * before the group name.
     */
    public static String getFilterKey(String groupName) {
        return PROPERTIES_KEY + "." + PROPERTY_DEFAULT_FILTER + groupName;
    }

    /** Ensures that a particular filter is selected in the JList */
    private void selectFilter(DataFilter theFilter) {
        // A null filter clears the selection. setSelectedValue(null) then does nothing more.
        if(theFilter == null)
            list.clearSelection();
        list.setSelectedValue(theFilter, true);
    }

    /**
     * Copies the selected filter
     */
    private void copyButton_actionPerformed() {
        DataFilter filter = (DataFilter)list.getSelectedValue();
        if(filter == null)
            return;

        // The copy is edited as a clone, so cancelling leaves the original untouched.
        DataFilter aFilter = (DataFilter) filter.clone();
        String copyName = generateUniqueName(filter.getDataFilterName(), "- Copy{0}");

        try {
            aFilter.setDataFilterName(copyName);
        } catch (Exception x) {
            // If renaming fails, the clone keeps its old name and the edit dialog still opens.
            ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), rbh.getMsg("name_cannot_greater", String.valueOf(50)), x);
        }

        aFilter = editTheFilter(aFilter);

        if(aFilter != null) {
            listModel.addUserFilter(aFilter);
            persistFilters();
            selectFilter(aFilter);
        }
    }

    /** The user has clicked the "New" button, open a blank filter. */
    private void createButton_actionPerformed() {
        String p = generateUniqueName(rbh.getText("new_filter"), "{0}");

        DataFilter f2 = null;
        f2 = new DataFilter();
        try {
            f2.setDataFilterName(p);
        } catch (Exception x) {
            ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), rbh.getMsg("name_cannot_greater", String.valueOf(50)), x);
        }
        f2 = editTheFilter(f2);

        if(f2 != null) {
            listModel.addUserFilter(f2);
            persistFilters();
            selectFilter(f2);
        }
    } // createButton_actionPerformed()

    /**
     * Do the deed of deleting the selected filter.  Update the persisted filters,
     * the filters in the default property file, and the list on the dialog.
     */
    private void deleteButton_actionPerformed() {
        DataFilter filter = (DataFilter)list.getSelectedValue();
        int listIndex = list.getSelectedIndex();
        if(filter == null)
            return; // nothing is selected

        String nameToDelete = filter.getDataFilterName();
        if(listModel.isPreDefinedFilter(filter) || listModel.isQuickFilter(filter)) {
            JOptionPane.showMessageDialog(this, rbh.getText("no_delete_pre-defined"), rbh.getStdMsg("warning_noun"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        if(JOptionPane.showConfirmDialog(this,
                                         rbh.getStdMsg("delete_confirm", nameToDelete),
                                         rbh.getStdMsg("delete_verb"),
                                         JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

            listModel.removeUserFilter(filter);
            persistFilters();

            // After removal, the same index is re-selected so the selection stays in place. If the
            // deleted row was last, the index drops by one. If the list is now empty, the index
            // becomes -1.
            if(listModel.getSize() <= listIndex)
                listIndex--;
            list.getSelectionModel().setSelectionInterval(listIndex, listIndex);

            // Deleted the default filter, so unset default
            if(nameToDelete.equals(defaultFilterName)) {
                defaultFilterName = null;
                updateDefault("");
            }
        }
    } // deleteButton_actionPerformed()

    /** Opens the filter dialog for editing */
    private void editButton_actionPerformed() {
        final DataFilter df = (DataFilter)list.getSelectedValue();

        if(df == null)
            return; // nothing is currently selected

        suspendAndRun(new SwingWorkerTarget() {
            DataFilter newFilter = null;

            public void construct() {
                newFilter = editTheFilter(df);
            }

            // finished() runs after construct(). The old entry is removed before the edited one is
            // added, so a renamed filter does not leave the old name behind. Because the sets
            // compare by name, the old entry also has to be gone first for an edited filter with
            // the same name to be stored.
            public void finished() {
                if(newFilter != null) {
                    listModel.removeUserFilter(df);
                    listModel.addUserFilter(newFilter);
                    persistFilters();
                    selectFilter(newFilter);
                }
            }
        }); // suspendAndRun()
    } // editButton_actionPerformed()

    /**
     * Opens the Edit-Filter dialog to create a new filter or edit an existing filter
     *
     * @param filter you want to be preloaded into the dialog.
     * @return the new or edited filter, or null if the user clicks Cancel
     */
    private DataFilter editTheFilter(DataFilter filter) {
        // The default status is read before editing, so a renamed default filter keeps being the
        // default under its new name.
        boolean wasDefault = false;
        if(defaultFilterName != null && defaultFilterName.equals(filter.getDataFilterName()))
            wasDefault = true;

        boolean isQuickFilter = listModel.isQuickFilter(filter);

        DataFilter editedFilter = filter;
        // The edit dialog loops until the user cancels or gives a name that is unique. Keeping the
        // original name (ignoring case and surrounding whitespace) counts as unique, because the
        // filter being edited is still in the list.
        while(true) {
            editedFilter = EditFilterDialog.show(this, filterFields, editedFilter, true, hideConnector, isQuickFilter, this);

            if(editedFilter == null)
                return null; // user cancelled

            editedFilter.setGroup(filterGroupName);

            String newName = editedFilter.getDataFilterName().trim();
            String originalName = filter.getDataFilterName().trim();
            if(newName.equalsIgnoreCase(originalName) || !containsFilterName(newName))
                break; // we have a unique name - we're done

            JOptionPane.showMessageDialog(this, rbh.getText("duplicate_name"), rbh.getText("duplicate_title"), JOptionPane.WARNING_MESSAGE);
            try {
                // On a duplicate name, the name is reset to the original and the dialog is shown
                // again with the rest of the user's edits kept.
                editedFilter.setDataFilterName(originalName);
            } catch (Exception x) {
                ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), rbh.getMsg("name_cannot_greater", String.valueOf(50)), x);
            }
            // Try again
        }

        if(wasDefault)
            updateDefault(editedFilter.getDataFilterName());

        // If the edited filter was the quick filter, the model now points to the edited instance,
        // so the identity check in isQuickFilter keeps working.
        if(isQuickFilter)
            listModel.setQuickFilter(editedFilter);

        return editedFilter;
    } // editTheFilter()

    /**
     * The user has clicked the "import" button.  Let them pick a filter to import.
     */
    private void importButton_actionPerformed() {
        DataFilter importFilter = null;

        JFileChooser dlg = new JFileChooser();
        dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        dlg.setDialogTitle(rbh.getText("import_title"));
        HSFileFilter xmlFilter = new HSFileFilter(rbh.getStdMsg("xml_files"), true);
        xmlFilter.addExtension("xml");
        dlg.setFileFilter(xmlFilter);
        dlg.setCurrentDirectory(new File(GuiUserHome.getUserHomeDirectoryForProduct(productSettingsDir)));
        int ret = dlg.showOpenDialog(this);
        // The import happens only when the user approved the dialog and a file was chosen.
        File file = dlg.getSelectedFile();
        if (file != null && ret == JFileChooser.APPROVE_OPTION) {
            // The labeled block lets each failure step leave the import early with a break, so the
            // filter is not added or persisted.
            fileimport:
            {
               try {
                    importFilter = (DataFilter)XMLUtil.loadObjectFromFile(file.getAbsolutePath());
                } catch (Exception e) {
                    String msg = rbh.getText("import_failed");
                    ThrowableDialog.showThrowable(this, rbh.getText("title"),msg , e);
                    break fileimport;
                }
                if(importFilter == null)
                    break fileimport;

                String filterGroup = importFilter.getGroup();
                // Only filters saved with the same group as this dialog are accepted. A filter
                // with no group is rejected.
                if(filterGroup == null || !filterGroup.equals(filterGroupName)) {
                    JOptionPane.showMessageDialog(this, rbh.getText("import_incompatible"), rbh.getStdMsg("import_verb"), JOptionPane.ERROR_MESSAGE);
                    break fileimport;
                }

                // Append "- Imported" to the name of the import filter
                String importFilterName = generateUniqueName(importFilter.getDataFilterName(), "- " + rbh.getText("imported") + "{0}");
                try {
                    importFilter.setDataFilterName(importFilterName);
                } catch (Exception x) {
                    ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), rbh.getMsg("name_cannot_greater", String.valueOf(50)), x);
                    break fileimport;
                }

                listModel.addUserFilter(importFilter);
                persistFilters();
                selectFilter(importFilter);
            }
        } // if(file != null && ret == JFileChooser.APPROVE_OPTION)

    } // importButton_actionPerformed()

    /** Exports a selected filter. */
    private void exportButton_actionPerformed() {
        DataFilter filter = (DataFilter)list.getSelectedValue();
        if(filter == null) {
            JOptionPane.showMessageDialog(this, rbh.getText("select_something"), rbh.getStdMsg("export_verb"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        JFileChooser dlg = new JFileChooser();
        dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        dlg.setDialogTitle(rbh.getText("export_title"));
        dlg.setSelectedFile(new File(filter.getDataFilterName() + ".xml"));
        HSFileFilter xmlFilter = new HSFileFilter(rbh.getStdMsg("xml_files"), true);
        xmlFilter.addExtension("xml");
        dlg.setFileFilter(xmlFilter);
        dlg.setCurrentDirectory(new File(GuiUserHome.getUserHomeDirectoryForProduct(productSettingsDir)));

        int ret = dlg.showSaveDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = dlg.getSelectedFile();
            //if the filename doesn't exist and doesn't contain a dot (period), put it in there
            //(same as if they'd typed it...)
            if ((!file.exists()) && (file.getName().indexOf(".") == -1))
                file = new File(file.getPath() + "." + "xml");

            // With a new file, result stays 0, which equals JOptionPane.YES_OPTION, so writing
            // goes ahead without a prompt. Only an existing file asks for confirmation.
            int result = 0;
            //if the file exists, give them a confirmation prompt box
            if (file.exists())
                result = JOptionPane.showConfirmDialog(this, rbh.getStdMsg("file_overwrite_confirm"), rbh.getStdMsg("export_verb"), JOptionPane.YES_NO_OPTION);

            //if they opted to chance it...in most cases, they will
            if (result == JOptionPane.YES_OPTION) {

                try {
                    // Before the filter is written, it is stamped with this dialog's group, so
                    // importing it in the same group passes the group check. This also changes the
                    // group on the in-memory filter.
                    filter.setGroup(filterGroupName);
                    XMLUtil.writeObjectToFile(filter, file.getAbsolutePath());
                } catch (Exception e) {
                    String msg = rbh.getText("export_failed");
                    ThrowableDialog.showThrowable(this, rbh.getText("title"),msg , e);
                }
            }
        }



    } // exportButton_actionPerformed()

    /**
     * Attempt to load the user-defined (as opposed to pre-defined)
     * filters from the back-end storage.
     */
    private DataFilter[] loadUserDataFilters() {
        // If no filter manager was passed in, one is looked up. If that lookup fails, nothing is
        // loaded and only a debug message is logged.
        if (filterManager == null) {
        	try {
        		filterManager = CommonMRHelper.getIFilterManager();
        	} catch (Exception e) {
        		logger.debug("Unable to get the FilterManager", e);
        	}
        }
        
        if (filterManager != null) {
            DataFilter[] f;
            try {
                f = filterManager.listForGroup(filterGroupName);
            }
            catch(Exception e) {
                String msg = rbh.getText("load_error");
                ThrowableDialog.showThrowable(this, rbh.getText("title"),msg , e);
                return null;
            }
            return f;
        }
        return null;
    } // loadUserDataFilters()

    /**
     * Store our list of user-defined filters into the backend storage.
     */
    private synchronized void persistFilters() {
        DataFilter[] doomedDataFilters = listModel.getUserFilters();

        try {
            filterManager.updateGroup(doomedDataFilters);
        } catch (Exception e) {
            String msg = rbh.getText("save_error");
            ThrowableDialog.showThrowable(this, rbh.getText("title"),msg , e);
        }
    } // persistFilters()

    public boolean isHideConnector() {
        return hideConnector;
    }

    public void setHideConnector(boolean hideConnector) {
        this.hideConnector = hideConnector;
    }

    public DataFilter getSelectedDataFilter() {
        return selectedDataFilter;
    }

    public boolean isCancelSelected() {
        return selectedDataFilter == null;
    }

    /**
     * Generates a name that is not yet used by any filter in the list.
     *
     * @param baseName is the initial part of the name you want to generate
     * @param pattern dictates how a number may be appended if you already
     * have a filter with "baseName".  It MUST contain "{0}" to indicate
     * where to put the number.
     * @return the unique name, at most 50 characters long
     */
    private String generateUniqueName(String baseName, String pattern) {
        // Creates candidate names in this order: the base name, then the base name with the
        // pattern filled with "", then with " 2", " 3" and so on. For baseName "A" and pattern "-
        // Copy{0}", the candidates are "A", "A - Copy", "A - Copy 2". A pattern that is exactly
        // "{0}" gets no leading space, so "New" becomes "New", then "New", then "New 2". Because
        // the first two candidates are the same in that case, the loop just goes on to "New 2".
        if(pattern == null) pattern = "";
        boolean gotIt = false;
        int i = 0;
        MessageFormat mf = new MessageFormat(pattern);
        String suggestedName = null;
        String suffix = null;
        while(!gotIt) {
            if(i == 0) {
                suggestedName = baseName;
            }
            else if(i == 1) {
                if(pattern.equals("{0}"))
                    suffix = mf.format(new Object[] {""});
                else
                    suffix = " " + mf.format(new Object[] {""});
            }
            else {
                if(pattern.equals("{0}"))
                    suffix = mf.format(new Object[]{ " " + i });
                else
                    suffix = " " + mf.format(new Object[]{ " " + i});
            }

            if(suffix != null) {
                suggestedName = baseName + suffix;
                // Keeps the name within 50 characters by cutting the base name, not the suffix.
                // For example, a 48-character base with suffix " - Copy 2" (9 characters) keeps 41
                // base characters. A suffix longer than 50 characters would give a negative
                // substring length.
                if(suggestedName.length() > 50) {
                    int oldLength = 50 - suffix.length();
                    suggestedName = suggestedName.substring(0, oldLength) + suffix;
                }
            }

            // The loop ends only when a free name is found. The list is finite, so a higher number
            // always becomes free eventually.
            if(!containsFilterName(suggestedName)) {
                gotIt = true;
                break;
            }

            i++;
        }

        return suggestedName;
    } // generateUniqueName()

    /**
     * A utility that tells us if a filter with a given name is currently
     * in our list (ignoring surrounding whitespace and case).
     */
    public boolean containsFilterName(String name) {
        name = name.trim();
        for(int i = 0; i < listModel.getSize(); i++) {
            DataFilter thisf = (DataFilter)listModel.getElementAt(i);
            if(name.equalsIgnoreCase(thisf.getDataFilterName().trim()))
                return true;
        }
        return false;
    }

    /** Retrieve a filter by its unique name, returns null if there is no match */
    public DataFilter getFilterByName(String name) {
        if(name == null) return null;
        name = name.trim();
        for(int i = 0; i < listModel.getSize(); i++) {
            DataFilter thisf = (DataFilter)listModel.getElementAt(i);
            if(name.equalsIgnoreCase(thisf.getDataFilterName().trim()))
                return thisf;
        }
        return null;
    } // getFilterByName()

    /** A utility that tells us if the passed in filter is marked as the "default" filter. */
    boolean isDefaultFilter(DataFilter theFilter) {
        if(theFilter == null) return false;
        // A null default name never matches. The comparison ignores case.
        return theFilter.getDataFilterName().equalsIgnoreCase(defaultFilterName);
    } // isDefaultFilter()

    /**
     * Custom cell renderer that marks the default and temporary filters,
     * and paints the quick and pre-defined filters in bold.
     */
    public class FilterCellRenderer extends DefaultListCellRenderer {
        public FilterCellRenderer() {
            super();
            // Needed so the selection background still paints after the font is changed for bold
            // rows.
            this.setOpaque(true); // this is needed to prevent strangeness when font is changed on selected values
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            DataFilter f = (DataFilter)value;

            String extraStr = "";
            if(isDefaultFilter(f))
                extraStr = " [" + rbh.getStdMsg("default_noun") + "]"; // Default
            else if(listModel.isQuickFilter(f))
                extraStr = " [" + rbh.getStdMsg("temporary") + "]"; // Temporary

            super.getListCellRendererComponent(list, f.getDataFilterName() + extraStr, index, isSelected, cellHasFocus);
            if(listModel.isQuickFilter(f) ||
               listModel.isPreDefinedFilter(f))
                setFont(UIManager.getFont("List.font").deriveFont(Font.BOLD));
            return this;
        } // getListCellRendererComponent()
    } // class FilterCellRenderer

    /**
     * Custom list model to handle both user-defined and pre-defined
     * filters.  The user may select from either, but only alter
     * user-defined filters.
     */
    class FilterListModel extends AbstractListModel {
        /**
         * Both sets are ordered and de-duplicated by DataFilter.NAME_COMPARATOR. A filter the
         * comparator treats as equal to one already present is not added, and remove() matches by
         * that comparator rather than by identity.
         */
        private SortedSet predefinedFilterSet = new TreeSet(DataFilter.NAME_COMPARATOR);
        private SortedSet userFilterSet = new TreeSet(DataFilter.NAME_COMPARATOR);
        private DataFilter quickFilter;

        void fireContentsChanged() {
            fireContentsChanged(list, 0, getSize());
        }

        void addPredefinedFilter(DataFilter filter) {
            predefinedFilterSet.add(filter);
            fireContentsChanged(list, 0, getSize());
        }

        void addUserFilter(DataFilter filter) {
            userFilterSet.add(filter);
            fireContentsChanged(list, 0, getSize());
        }

        /**
         * Row order is the quick filter first if there is one, then the pre-defined filters, then
         * the user filters, each set sorted by NAME_COMPARATOR. For example, with a quick filter,
         * 2 pre-defined and 3 user filters, index 0 is the quick filter, 1 and 2 are pre-defined,
         * and 3 to 5 map to user filters 0 to 2. Each call copies the set to an array, so a lookup
         * costs time linear in the set size.
         */
        public Object getElementAt(int index) {
            int offsetIndex = index;

            // The quick filter is always first in the list
            if(quickFilter != null) {
                if(index == 0) return quickFilter;
                offsetIndex--;
            }

            if(offsetIndex < predefinedFilterSet.size()) {
                Object[] f = predefinedFilterSet.toArray();
                return f[offsetIndex];
            }

            offsetIndex -= predefinedFilterSet.size();
            Object[] f2 = userFilterSet.toArray();
            return f2[offsetIndex];
        } // getElementAt()

        public int getSize() {
            int ret = predefinedFilterSet.size() + userFilterSet.size();
            if(quickFilter != null)
                ret++;
            return ret;
        }

        DataFilter[] getUserFilters() {
            DataFilter[] ret = new DataFilter[userFilterSet.size()];
            userFilterSet.toArray(ret);
            return ret;
        }

        /**
         * The quick filter is matched by identity, not by name, so an equal-named copy is not
         * treated as the quick filter.
         */
        boolean isQuickFilter(DataFilter filter) {
            if(filter != null && filter == quickFilter)
                return true;
            return false;
        }

        /**
         * Pre-defined membership is also matched by identity, so a clone or an imported filter
         * with the same name counts as a user filter.
         */
        boolean isPreDefinedFilter(DataFilter filter) {
            if(filter != null) {
                Object[] list = predefinedFilterSet.toArray();
                for(int i = 0; i < list.length; i++)
                    if(list[i] == filter)
                        return true;
            }
            return false;
        }

        /**
         * A quick filter is something the caller wants in the list
         * that is not permanently stored in the filter list.  For
         * example, they could have a filter they want in the list
         * because it's currently selected with DataFilterPanel.
         * However, they would not want to permanently add it to
         * the list.
         *
         * @param input the quick filter to set.  If null, then
         * no quick filter will get set.
         */
        void setQuickFilter(DataFilter input) {
            this.quickFilter = input;
            fireContentsChanged(list, 0, getSize());
        }

        void removeUserFilter(DataFilter filter) {
            // When the last user filter is removed, it is also deleted directly from the filter
            // manager. This happens before the set shrinks and while the size is still 1, because
            // updateGroup is later called with an empty array. This path calls filterManager
            // without a null check.
            if(userFilterSet.size() == 1) {
                try {
                    filterManager.delete(filter.getDataFilterName(), filter.getGroup());
                } catch (Exception e) {
                    logger.debug("Error on delete in FilterManager", e);
                }
            }
            userFilterSet.remove(filter);
            fireContentsChanged(list, 0, getSize());
        }
    } // class FilterListModel

    /** Gives the passed in action the name and mnemonic from our resource bundle. */
    public void actionSetup(HSAction action, String actionName) {
        action.setName(rbh.getText(actionName + "_name"));
        // Only the first character of the mnemonic text is used. Empty text throws.
        action.setMnemonicKey(rbh.getText(actionName + "_mnemonic").charAt(0));
    }

}
