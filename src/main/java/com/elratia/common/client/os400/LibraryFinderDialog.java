/*
 * Lets a user pick one or several IBM i libraries in a modal Swing dialog. The static findLibrary
 * and findLibraries methods build the dialog, set the single or multi-select mode and block in
 * setVisible until Select or Cancel hides it, then return the chosen rows. The library filter, ASP
 * group and Include SYSBAS controls build an OS400ObjectListFilter that is sent through
 * OS400SupportDM on a background worker, and the result fills a sortable, read-only table.
 * Refreshing saves the filter values it used, so the Enter-key handlers reload only when an entry
 * has changed since then.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.RestrictedInputComboBox;
import com.elratia.common.client.components.table.deprecated.HeaderRenderer;
import com.elratia.common.client.components.table.deprecated.SortTableModel;
import com.elratia.common.client.util.ColumnData;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Modal finder dialog whose behaviour and initial values come from the LibraryFinderControl passed
 * in: title, initial library filter, initial ASP group, initial Include SYSBAS state, and whether
 * the library and ASP controls are enabled.
 */
public class LibraryFinderDialog extends HSJDialog
{
    // ************************************************
    // Resources...
    // ************************************************
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.common.client.os400.LibraryFinderDialog");
    
    private final static Logger logger = Logger.getLogger(LibraryFinderDialog.class);
    
    // ************************************************
    // Constants...
    // ************************************************

    public static final String LIBRARYFILTER_ALL = "*ALL";
    
    /**
     * Preset entries offered by the library filter combo box. getLibraryFilter accepts *ALL as the
     * only value that starts with an asterisk.
     */
    private static final String [] libraryFilterSpecialValues =
    {
        LIBRARYFILTER_ALL,
    };
    
    // ************************************************
    // Instance variables...
    // ************************************************
    private LibraryFinderControl olfc = new LibraryFinderControl();

    /**
     * Set by showFinder or showMultiFinder before the first load. It picks the selection mode in
     * loadObjects and decides which return field btnSelect_actionPerformed fills.
     */
    private boolean multiSelect = false;
    
    // *************************************************************************************
    // selected_OFB and selected_OFBS are the return values from this dialog
    // for single and multi-selection, respectively.
    // *************************************************************************************
    private OS400Object selected_OFB;
    private OS400Object [] selected_OFBS;

    /**
     * One GridBagLayout per panel and one for the content pane. Each panel is given its own layout
     * in jbInit.
     */
    private GridBagLayout gbMain = new GridBagLayout();
    private GridBagLayout gbHeader = new GridBagLayout();
    private GridBagLayout gbList = new GridBagLayout();
    private GridBagLayout gbThis = new GridBagLayout();
    private GridBagLayout gbButtons = new GridBagLayout();

    private JPanel pnlMain = new JPanel();
    private JPanel pnlHeader = new JPanel();
    private JPanel pnlList = new JPanel();
    private JPanel pnlButtons = new JPanel();

    /**
     * Preferred size shared by the ASP combo box and the library filter combo box, so both prompts
     * line up in the header grid.
     */
    private Dimension comboBoxDim = new Dimension(120, 21);

    private JLabel lblASP = new JLabel();
    /**
     * Starting entries of the ASP combo box. Group names fetched from the server are appended
     * after them in jbInit. Any entry that starts with an asterisk is treated as a special value
     * in loadObjects, confirmASPGroup and the Include SYSBAS enablement.
     */
    private String [] ASP_VALUES =
    {
        "*",
        "*SYSBAS",
        "*ALLAVL",
    };
    private JComboBox cmbASP = new JComboBox(ASP_VALUES);
    /**
     * Only meaningful for a named ASP group. For special values it is disabled and forced on by
     * cmbASP_actionPerformed.
     */
    private JCheckBox chkIncludeSYSBAS = new JCheckBox();

    private JLabel lblLibrary = new JLabel();
    /**
     * Created in jbInit with the special values list and limited to 10 characters of input.
     */
    private RestrictedInputComboBox jcbLibraryFilter = null;

    private JButton btnCancel = new JButton();
    private JButton btnSelect = new JButton();
    private JButton btnRefresh = new JButton();

    private JScrollPane scrollLibs = new JScrollPane();
    
    //
    // Instance Variables...
    private HSJTable tableLibs;
    /**
     * Holds the column titles built by getColumnHeaders. Its size sets how many columns
     * setColumnWidth sizes.
     */
    @SuppressWarnings("unchecked")
    private Vector gridColumns = new Vector();
    /**
     * Header renderer that holds each column's ColumnData and the sort marker shown on the header:
     * 1 ascending, -1 descending, 0 unsorted.
     */
    private HeaderRenderer renderer;
    /**
     * Selection model installed on the table by loadObjects. Its mode is switched between single
     * and multiple interval selection on each load.
     */
    private DefaultListSelectionModel lsm = new DefaultListSelectionModel();
    /**
     * Action behind the Select button. The selection listener keeps it enabled only while at least
     * one row is selected.
     */
    private HSAction selectAction = new HSAction();
    /**
     * Sorting wrapper around libraryFinderTM. Its view row numbers differ from model rows, so
     * selections must be mapped with getRealRowNumber.
     */
    private SortTableModel_NoEdit sorter;
    /**
     * Replaced on every load by the worker in loadObjects, or by an empty model when loading fails
     * or is cancelled.
     */
    private LibraryFinderTM libraryFinderTM;

    /**
     * Component that had focus when the screen was last disabled. enableScreen(true) returns focus
     * to it.
     */
    private Component lastFocused = null;

    /**
     * Identifies the system to talk to. It is passed to AS400MRHelper for every data manager
     * lookup and to TitleUtil when loading.
     */
    private BasicIdentifier routingID;

    /**
     * Column and direction of the last sort (1 ascending, -1 descending). loadObjects_PartDeux
     * reapplies them after each reload.
     */
    private int currSortColumn = 0;
    private int currSortDirection = 1;

    /**
     * Set the first time a load finishes, so the 3-pixel widening of the dialog happens only once
     * per dialog.
     */
    private boolean tweakedSize;

    // Whether the ASP prompts are shown.
    private boolean showASPPrompts = true;

    // Filter values in effect at the last refresh, used to detect whether the
    // Library Filter, the ASP Group, or Include SYSBAS has changed since then.
    private String currentLibraryEntry = null;
    /**
     * Stays null when ASP prompts are hidden, because only the prompt branches in jbInit and
     * btnRefresh_actionPerformed assign it.
     */
    private String currentASPEntry = null;
    private boolean currentIncludeSYSBASSetting = true;


    // *************************************************************************************
    // The field cmbASPPopupUsed is maintained by adding a PopupMenuListener to the cmbASP.
    // While the popup list is open, Enter key presses on the combo box are ignored.
    // *************************************************************************************
    private boolean cmbASPPopupUsed = false;
    /**
     * Same role as cmbASPPopupUsed, for the library filter: while its popup is open, the editor
     * action listener skips the refresh.
     */
    private boolean libraryPopupUsed = false;

    // *************************************************************************************
    // Constructor...
    // *************************************************************************************

    private LibraryFinderDialog(Frame owner, boolean modal, BasicIdentifier routingID, LibraryFinderControl olfc)
    {
        // showASPPrompts keeps its default of true here, so dialogs owned by a Frame always show
        // the ASP prompts.
        super(owner, modal);
        this.olfc = olfc;
        this.routingID = routingID;
        init();
    }

    /**
     * Always shows the ASP prompts. The multi-select finder builds Dialog-owned finders through
     * this constructor.
     */
    private LibraryFinderDialog(Dialog owner, boolean modal, BasicIdentifier routingID, LibraryFinderControl olfc)
    {
        this(owner, modal, routingID, olfc, true);
    }

    private LibraryFinderDialog(Dialog owner, boolean modal, BasicIdentifier routingID, LibraryFinderControl olfc, boolean showASPPrompts)
    {
        // The fields must be assigned before init, because jbInit reads olfc and showASPPrompts
        // while building the controls.
        super(owner, modal);
        this.olfc = olfc;
        this.routingID = routingID;
        this.showASPPrompts = showASPPrompts;
        init();
    }

    // *************************************************************************************
    // Static method that calls showFinder...
    // *************************************************************************************

    public static OS400Object findLibrary(Window owner, BasicIdentifier routingID)
    {
        // Uses a default LibraryFinderControl when the caller supplies none.
        LibraryFinderControl olfc = new LibraryFinderControl();
        return findLibrary(owner, routingID, olfc);
    }

    public static OS400Object findLibrary(Window owner, BasicIdentifier routingID, LibraryFinderControl olfc)
    {
        return findLibrary(owner, routingID, olfc, true);
    }

    /**
     * Builds a modal finder under the given window, shows it in single-select mode and returns the
     * chosen library, or null when the user cancels or nothing is selected. The showASPPrompts
     * flag only takes effect when the owner is a Dialog.
     */
    public static OS400Object findLibrary(Window owner, BasicIdentifier routingID, LibraryFinderControl olfc, boolean showASPPrompts)
    {
        LibraryFinderDialog libFinder = null;

        if (owner instanceof Frame)
        {
            libFinder = new LibraryFinderDialog((Frame)owner, true, routingID, olfc);
        }
        else if (owner instanceof Dialog)
        {
            libFinder = new LibraryFinderDialog((Dialog)owner, true, routingID, olfc, showASPPrompts);
        }
        else
        {
            // Any other Window type is rejected, since the dialog constructors need a Frame or
            // Dialog owner.
            throw new RuntimeException("Library finder parent must be a Frame or Dialog.");
        }

        // The first load uses the control's initial ASP group, whatever the combo box shows.
        return libFinder.showFinder(olfc.getInitialASPGroup());
    }

    // *************************************************************************************
    // Static method that calls showMultiFinder...
    // *************************************************************************************

    public static OS400Object [] findLibraries(Window owner, BasicIdentifier routingID)
    {
        LibraryFinderControl olfc = new LibraryFinderControl();
        return findLibraries(owner, routingID, olfc);
    }

    /**
     * Multi-select counterpart of findLibrary. It returns the selected libraries, or null when
     * none are selected. The ASP prompts are always shown here.
     */
    public static OS400Object [] findLibraries(Window owner, BasicIdentifier routingID, LibraryFinderControl olfc)
    {
        LibraryFinderDialog libFinder = null;

        if (owner instanceof Frame)
        {
            libFinder = new LibraryFinderDialog((Frame)owner, true, routingID, olfc);
        }
        else if (owner instanceof Dialog)
        {
            libFinder = new LibraryFinderDialog((Dialog)owner, true, routingID, olfc);
        }
        else
        {
            throw new RuntimeException("Library finder parent must be a Frame or Dialog.");
        }

        return libFinder.showMultiFinder(olfc.getInitialASPGroup());
    }

    // *************************************************************************************
    // Initialization...
    // *************************************************************************************

    private void init()
    {
        // jbInit must build the table and controls first, because enableScreen reads tableLibs and
        // the combo boxes.
        jbInit();
        enableScreen(true);
    }

    private void jbInit()
    {
        // Registers the help topic shown for this dialog through HSJDialog.
        setDefaultHelp(CommonHelpManager.ID_OS400_OBJECT_FINDER);

        // Title comes from the control object, so each caller can label the finder.
        setTitle(olfc.getTitle());

        // Registering these buttons with HSJDialog lets its key handling reach refresh, cancel and
        // the default Select action.
        setRefreshButton(btnRefresh);
        setCancelButton(btnCancel);
        setDefaultButton(btnSelect);

        getContentPane().setLayout(gbThis);
        pnlList.setLayout(gbList);
        pnlHeader.setLayout(gbHeader);
        pnlMain.setLayout(gbMain);
        pnlButtons.setLayout(gbButtons);

        // Fixes the main panel at 610 by 500 so the dialog opens at a stable size whatever the
        // table contents.
        pnlMain.setMaximumSize(new Dimension(610,500));
        pnlMain.setPreferredSize(new Dimension(610,500));

        lblLibrary.setText(rbh.getText("LibFilter"));

        btnCancel.setText(rbh.getText("Cancel"));

        btnRefresh.setText(rbh.getText("Refresh"));
        // The mnemonic is the first character of the localized refresh verb mnemonic message.
        btnRefresh.setMnemonic(rbh.getStdMsg("refresh_verb_mnemonic").charAt(0));

        // Only setup ASP if ASP prompts were advertised...
        if (showASPPrompts == true)
        {
            lblASP.setText(rbh.getText("ASPGroup"));

            chkIncludeSYSBAS.setText(rbh.getText("IncSYSBAS"));
            // Enter on the checkbox reloads only when the library filter, ASP group or checkbox
            // differs from the values saved at the last refresh.
            chkIncludeSYSBAS.addKeyListener(new KeyAdapter()
                                            {
                                                public void keyPressed(KeyEvent e)
                                                {
                                                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                                    {
                                                        if (anyFilterChanges())
                                                        {
                                                            btnRefresh_actionPerformed();
                                                        }
                                                    }
                                                }
                                            }
                                           );

            cmbASP.setPreferredSize(comboBoxDim);
            // Initial selection is set before the server group names are added. If the initial
            // group is not in the preset list, it is selected again once the fetched names are
            // added in the worker below.
            cmbASP.setSelectedItem(olfc.getInitialASPGroup());
            // Keeps cmbASPPopupUsed true while the drop-down list is open, so the Enter key
            // listener below can tell list navigation from a request to refresh.
            cmbASP.addPopupMenuListener(new PopupMenuListener()
                                        {
                                            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                                            {
                                                // Popup menu was opened...
                                                cmbASPPopupUsed = true;
                                            }

                                            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                                            {
                                                // Popup menu was closed...
                                                cmbASPPopupUsed = false;
                                            }

                                            public void popupMenuCanceled(PopupMenuEvent e)
                                            {
                                                // Popup menu was closed without selecting an item...
                                            }
                                        }
                                       );
            cmbASP.addKeyListener(new KeyAdapter()
                                  {
                                      public void keyPressed(KeyEvent e)
                                      {
                                          if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                          {
                                              // An Enter that only closes the open list does not
                                              // trigger a reload.
                                              if (cmbASPPopupUsed == false &&
                                                      anyFilterChanges())
                                              {
                                                  btnRefresh_actionPerformed();
                                              }
                                          }
                                      }
                                  }
                                 );

            // Fetches ASP group names off the event thread through suspendAndRun. construct calls
            // the data manager and finished updates the combo box on the Swing side. When no
            // groups come back, the preset values stay as the only choices.
            suspendAndRun(new SwingWorkerTarget()
            {
                Proxy [] aspGroups = null;
                
                public void construct()
                {
                    OS400SupportDM oSupportDM = AS400MRHelper.getOS400SupportDM(routingID);
                    aspGroups = oSupportDM.getAspGroupNamesAsProxies();
                }
                
                public void finished()
                {
                    if(aspGroups != null && aspGroups.length > 0)
                    {
                        for( int i = 0; i < aspGroups.length; i++)
                        {
                            cmbASP.addItem(aspGroups[i].getName());
                        }
                        // Selects the initial group again now that named groups exist in the list.
                        cmbASP.setSelectedItem(olfc.getInitialASPGroup());
                    }
                    else
                    {
                        logger.debug("No ASP items found. Using defaults.");
                    }
                }
            });
        }
        
        // Setup the rest of the library filter components...
        jcbLibraryFilter = new RestrictedInputComboBox(libraryFilterSpecialValues);
        // Input is capped at 10 characters, the same limit getLibraryFilter enforces after
        // trimming.
        jcbLibraryFilter.setMaxTextLength(10, false);   // Only 10-characters allowed, period.
        jcbLibraryFilter.setPreferredSize(comboBoxDim);
        jcbLibraryFilter.setEditable(true);
        // Placeholder selection until the control's initial filter is applied later in jbInit.
        jcbLibraryFilter.setSelectedItem(LIBRARYFILTER_ALL);
        
        // Enter in the editable filter text commits the typed text as the selected item, then
        // refreshes only if some filter value has changed since the last refresh.
        jcbLibraryFilter.getEditor().addActionListener(
                                                      new ActionListener() {
                                                          public void actionPerformed(ActionEvent e) {
                                                              if (libraryPopupUsed == false)
                                                              {
                                                                  jcbLibraryFilter.setSelectedItem(jcbLibraryFilter.getEditor().getItem());
                                                                  if (anyFilterChanges())
                                                                      btnRefresh_actionPerformed();
                                                              }
                                                          }  
                                                      }
                                                     );

        jcbLibraryFilter.addPopupMenuListener(
                                             new PopupMenuListener()
                                             {
                                                 public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                                                 {
                                                     // Popup menu was opened...
                                                     libraryPopupUsed = true;
                                                 }

                                                 public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                                                 {
                                                     // Popup menu was closed...
                                                     libraryPopupUsed = false;
                                                 }

                                                 public void popupMenuCanceled(PopupMenuEvent e)
                                                 {
                                                     // Popup menu was closed without selecting an item...
                                                 }
                                             }
                                            );

        // The main panel fills the whole content pane and grows with the dialog in both
        // directions.
        getContentPane().add(pnlMain, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // Header panel: row 0 holds the ASP prompts when shown, row 1 holds the library filter.
        pnlMain.add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlHeader.add(lblLibrary, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlHeader.add(jcbLibraryFilter, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // Only setup ASP if ASP prompts were advertised...
        if (showASPPrompts == true)
        {
            // ASP label and combo go in row 0, above the library filter row, so they only appear
            // when the prompts are enabled.
            pnlHeader.add(lblASP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            pnlHeader.add(cmbASP, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            // A weightx of 1.0 on the checkbox takes the spare header width, so the other prompts
            // stay packed to the left.
            pnlHeader.add(chkIncludeSYSBAS, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        }

        // The list panel is the only part of the main panel that grows vertically, so resizing
        // goes to the table.
        pnlMain.add(pnlList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        pnlList.add(scrollLibs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        pnlMain.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));

        // A weightx of 1.0 on Refresh, with EAST anchoring, pushes the three buttons to the right
        // edge of the button row.
        pnlButtons.add(btnRefresh, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
        pnlButtons.add(btnSelect, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
        pnlButtons.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));

        // Replaces the *ALL placeholder with the control's initial filter. The selected item must
        // not be null here, or the toString call below fails.
        jcbLibraryFilter.setSelectedItem(olfc.getInitialLibFilter());
        // Baseline for anyFilterChanges until the first refresh.
        currentLibraryEntry = jcbLibraryFilter.getSelectedItem().toString();

        // Only setup ASP if ASP prompts were advertised...
        if (showASPPrompts == true)
        {
            cmbASP.setSelectedItem(olfc.getInitialASPGroup());
            // Baseline ASP entry, saved only when the prompts exist.
            currentASPEntry = cmbASP.getSelectedItem().toString();
        }
        // Set even when the prompts are hidden, because loadObjects reads the checkbox for named
        // ASP groups in either case.
        chkIncludeSYSBAS.setSelected(olfc.isInitialIncludeSYSBAS());

        // The table must exist before setupActionListeners, whose selection listener and Select
        // action work with tableLibs.
        setupTable();

        setupActionListeners();
    }

    private void setupActionListeners()
    {
        // The Refresh button commits any text still in the combo editors before reloading, so an
        // edit that was not confirmed with Enter is still used.
        btnRefresh.addActionListener(
                                    new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            // Commit any typed combo box text before refreshing...
                                            if (showASPPrompts == true)
                                            {
                                                cmbASP.setSelectedItem(cmbASP.getEditor().getItem());
                                            }
                                            jcbLibraryFilter.setSelectedItem(jcbLibraryFilter.getEditor().getItem());
                                            btnRefresh_actionPerformed();
                                        }
                                    }
                                   );

        // Select is wired through an HSAction so the button, its label and its enabled state come
        // from one place.
        selectAction.addActionListener(
                                  new ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          btnSelect_actionPerformed();
                                      }
                                  }
                                 );
        selectAction.setName(rbh.getText("Select"));
        selectAction.setActionCommand("select_library");
        // setAction takes the button text from the action name set just above.
        btnSelect.setAction(selectAction);

        btnCancel.addActionListener(
                                   new ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           btnCancel_actionPerformed();
                                       }
                                   }
                                  );

        // Only setup ASP if ASP prompts were advertised...
        if (showASPPrompts == true)
        {
            // Keeps the Include SYSBAS checkbox in step with the ASP group chosen.
            cmbASP.addActionListener(
                                  new ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          cmbASP_actionPerformed();
                                      }
                                  }
                                 );
        }

        // The Select action follows the table selection: it is enabled with one or more selected
        // rows and disabled with none.
        lsm.addListSelectionListener(new ListSelectionListener()
                                     {
                                         public void valueChanged(ListSelectionEvent e)
                                         {
                                             selectAction.setEnabled(tableLibs.getSelectedRowCount() > 0);
                                         }
                                     }
                                    );
    }


    /**
     * Builds a four-column read-only table. Each heading and width comes from LibraryFinderTM, the
     * renderer holds the sort markers, and clicks on the header trigger sorting.
     */
    private void setupTable()
    {
        // Four columns, matching the headings and columnWidths indexes 0 to 3 used below.
        renderer = new HeaderRenderer(4);

        ColumnData libNameCD = new ColumnData(LibraryFinderTM.headings[0],
            LibraryFinderTM.columnWidths[0], 10, false, 1, "", 0, 0);
        renderer.setColumnData(libNameCD, 0);

        ColumnData txtCD = new ColumnData(LibraryFinderTM.headings[1],
            LibraryFinderTM.columnWidths[1], 10, false, 1, "", 0, 0);
        renderer.setColumnData(txtCD, 1);

        ColumnData aspRoadNumCD = new ColumnData(LibraryFinderTM.headings[2], LibraryFinderTM.columnWidths[2],
            10, false, 1, "", 0, 0);
        renderer.setColumnData(aspRoadNumCD, 2);
        
        ColumnData ownerCD = new ColumnData(LibraryFinderTM.headings[3], LibraryFinderTM.columnWidths[3],
            10, false, 1, "", 0, 0);
        renderer.setColumnData(ownerCD, 3);
        
        // At this point sorter is still null, so getColumnHeaders only primes the renderer and
        // skips sorter.setSortByColumn.
        gridColumns = getColumnHeaders();
        sorter = new SortTableModel_NoEdit();
        tableLibs = new HSJTable(sorter);
        scrollLibs.getViewport().add(tableLibs, null);
        
        // Double-click with only the left button and no modifier key acts like Select, but only
        // when the table has focus and Select is enabled.
        tableLibs.addMouseListener(
                                  new MouseAdapter()
                                  {
                                      public void mouseClicked(MouseEvent e)
                                      {
                                          if (tableLibs.hasFocus())
                                          {
                                              processMouseEvent(e);
                                              //check if double clicked
                                              if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2)
                                              {
                                                  if (btnSelect.isEnabled())
                                                  {
                                                      btnSelect_actionPerformed();
                                                  }
                                              }
                                          }
                                      }
                                  }
                                 );

        addMouseListenerToHeaderInTable();
    }

    /**
     * Single-select entry point. The first load starts, then setVisible blocks because the dialog
     * is modal, and the selected library is returned after Select or Cancel hides it.
     */
    private OS400Object showFinder(String aspGroup)
    {
        multiSelect = false;
        loadObjects(aspGroup);
        // Returns only after the dialog is hidden.
        setVisible(true);

        return selected_OFB;
    }

    /**
     * Multi-select entry point. The array is left null unless Select is pressed with rows
     * selected.
     */
    private OS400Object [] showMultiFinder(String aspGroup)
    {
        multiSelect = true;
        loadObjects(aspGroup);
        setVisible(true);

        return selected_OFBS;
    }
    
    /**
     * Validates and normalizes the library filter text. A single asterisk is allowed only as the
     * last character, or as the special value *ALL, which is uppercased. Examples: "AB*" is
     * returned as is, "*all" becomes "*ALL", "A*B" fails with GenericEnd, "A**" fails with
     * OneGeneric, "*AB" fails with InvalidSpecial, and a blank entry resets the combo box to *ALL
     * and returns it.
     */
    private String getLibraryFilter()
    {
        Object obj = jcbLibraryFilter.getSelectedItem();
        if (obj == null)
        {
            throw new NullPointerException("A Library Filter is not set.");
        }
        
        // Trimmed before the length check, so surrounding blanks don't count toward the 10
        // characters.
        String temp = obj.toString().trim();
        if (temp.length() > 10)
        {
            throw new IllegalArgumentException(rbh.getMsg("FilterTooLong"));
        }
        
        // Make sure an asterisk is only at the beginning or end.
        if (temp.indexOf("*") != -1)
        {
            // Two or more asterisks anywhere are rejected before position is checked.
            if (temp.indexOf("*") != temp.lastIndexOf("*"))
            {
                throw new IllegalArgumentException(rbh.getMsg("OneGeneric"));
            }
            else if (temp.indexOf("*") > 0 && !temp.endsWith("*"))
            {
                throw new IllegalArgumentException(rbh.getMsg("GenericEnd"));
            }
        }
        
        // Check special values, which all begin with an asterisk (*)
        if (temp.startsWith("*"))
        {
            if (!temp.equalsIgnoreCase(LIBRARYFILTER_ALL))
            {
                throw new IllegalArgumentException(rbh.getMsg("InvalidSpecial"));
            }
            else
            {
                // It did equal one of the library filter special values (ie. *ALL).
                temp = temp.toUpperCase();
            }
        }
        
        // It's a valid library filter...
        if (temp.length() > 0)
        {
            // Non-special names keep the case the user typed. Only special values are uppercased.
            return temp;
        }
        else
        {
          // Set it to default...
          jcbLibraryFilter.setSelectedItem(LIBRARYFILTER_ALL);
          return LIBRARYFILTER_ALL;
        }
    }

    /**
     * Resets the selection, switches selection mode for the current show, builds a library list
     * filter and runs the server query in a worker. When the worker finishes it swaps the new
     * model into the sorter and reapplies the last sort.
     */
    private void loadObjects(String aspGroup)
    {
        // Clears the previous selection so nothing from the earlier list stays selected in the new
        // rows.
        lsm.clearSelection();

        if (multiSelect == true)
        {
            lsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        else
        {
            lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        // Create filter...
        final OS400ObjectListFilter filter = new OS400ObjectListFilter();
        
        // Installs the selection model so the mode chosen above applies to the table.
        if (tableLibs != null)
        {
            tableLibs.setSelectionModel(lsm);
        }

        try
        {
            // Libraries are listed as objects of type *LIB in QSYS, with the validated filter as
            // the object name.
            filter.setLibrary("QSYS");

            filter.setObject(getLibraryFilter());

            filter.setType("*LIB");

            // Set ASP group and include_SYSBAS to the filter...
            String aspGrp = aspGroup;
            boolean includeSYSBASBool = chkIncludeSYSBAS.isSelected();

            // Special ASP values are passed as the device with an empty group type and SYSBAS
            // always included, which matches the checkbox being forced on for them. A named group
            // is sent as *ASPGRP together with the checkbox setting.
            if (aspGrp.startsWith("*"))
            {
                // If it was a special value then just use it as the ASP filter...
                filter.setASPFilter("", aspGrp, true);
            }
            else
            {
                // If it was a regular named ASP Group then filter it differently...
                filter.setASPFilter("*ASPGRP", aspGrp, includeSYSBASBool);
            }
        }
        catch (Exception e)
        {
            // A validation failure from getLibraryFilter is shown in an error dialog and logged as
            // a warning.
            showError(e);
        }

        // Now suspend the dialog...
        suspendAndRun(new SwingWorkerTarget()
        {
            // Tells finished to swap in an empty model. It is set on any exception and when the
            // user declines to query an unavailable ASP group.
            boolean hadError = false;

            public void construct()
            {
                hadError = false;
                try
                {
                    // Updates the dialog title for the routing system before querying.
                    TitleUtil.fixTitle(LibraryFinderDialog.this, routingID);
                    
                    OS400SupportDM oSupportDM = AS400MRHelper.getOS400SupportDM(routingID);
                    
                    // For a named group, confirmASPGroup checks that the group exists and is
                    // available. It may throw, which lands in the catch below, or return false
                    // when the user answers No.
                    if(!confirmASPGroup(filter.getASPFilterDevice(), filter.isIncludeSysbas(), oSupportDM))
                    {
                        // user canceled the query
                        hadError = true;
                        return;
                    }
                    
                    // Queries the library list as the current user's identity, so the server
                    // decides which libraries are returned.
                    OS400Object[] os400Objects = oSupportDM.getOS400ObjectList(CurrentUser.getInstance().getIdentity(), filter);
                    libraryFinderTM = new LibraryFinderTM(os400Objects);
                }
                catch (Exception ex)
                {
                    hadError = true;
                    String titleMsg = rbh.getMsg("ErrorLoadingLibs");
                    DspMsgPane.showError(LibraryFinderDialog.this, ex, titleMsg);
                    logger.error(titleMsg, ex);
                }
            }

            public void finished()
            {
                if (hadError)
                {
                    // An empty model replaces the old rows, so the table never shows a stale list
                    // after a failed or cancelled load.
                    libraryFinderTM = getEmptyListTableModel();
                }

                sorter.setModel(libraryFinderTM);

                // Widens the dialog by 3 pixels only after the first load, using tweakedSize as a
                // one-time guard.
                if (!tweakedSize)
                {
                    // Widen the dialog by 3 pixels the first time the list is loaded
                    tweakedSize = true;
                    Dimension dim = getSize();
                    dim.width += 3;
                    setSize(dim);
                }

                // Header setup and sorting run after the model is set, since the sorter needs rows
                // to sort.
                loadObjects_PartDeux();
                sorter.fireTableDataChanged();
            }
        });
    }

    /**
     * Returns true at once for special values that start with an asterisk. For a named group it
     * throws if the name is not in the server's group list, and it throws if the group status is
     * anything but 4 and SYSBAS is excluded. Otherwise it asks the user whether to continue. Only
     * a No answer returns false, so closing the prompt counts as continuing.
     */
    private boolean confirmASPGroup(String aspDevice, boolean includeSysBas, OS400SupportDM oSupportDM)
    {
        if(!aspDevice.startsWith("*")) // non-special ASP group - check status
        {
            ASP targetASP = null;
            ASP[] aspList = oSupportDM.getAspGroupList();

            // Linear, case-sensitive match of the device name against the server's ASP group list.
            // The first match wins.
            for(int i = 0; i < aspList.length; i++)
            {
                if(aspDevice.equals(aspList[i].getAspDevice()))
                {
                    targetASP = aspList[i];
                    break;
                }
            }
            if(targetASP == null)
            {
                throw new IllegalArgumentException(rbh.getMsg("undefined_aspgroup", aspDevice));
            }

            // Any status other than 4 is treated as unavailable.
            if(targetASP.getAspStatus() != 4)
            {
                if(!includeSysBas)
                {
                    throw new IllegalArgumentException(rbh.getMsg("unavailable_aspgroup", aspDevice));
                }
                int i = JOptionPane.showConfirmDialog(this, rbh.getMsg("unavailable_aspgroup_continue", aspDevice),
                                                      rbh.getStdMsg("confirmation"), JOptionPane.YES_NO_OPTION);
                if(i == JOptionPane.NO_OPTION)
                {
                    return false;
                }
            }
        }
        return true;
    }

    // Table model with no rows, used when loading fails.
    private LibraryFinderTM getEmptyListTableModel()
    {
        OS400Object[] emptyList = new OS400Object[0];
        return new LibraryFinderTM(emptyList);
    }

    // After objects have been loaded, adjust the table header and column widths
    private void loadObjects_PartDeux()
    {
        if (sorter !=  null && sorter.getModel() != null)
        {
            // Model changes are forwarded to the table and followed by setColumnWidth, so widths
            // from LibraryFinderTM are restored after each change.
            sorter.getModel().addTableModelListener(new TableModelListener()
                                                    {
                                                        public void tableChanged(TableModelEvent e)
                                                        {
                                                            tableLibs.tableChanged(e);
                                                            setColumnWidth();
                                                        }
                                                    }
                                                   );

            tableLibs.getTableHeader().setDefaultRenderer(renderer);
            // With auto resize off, the preferred widths hold, and the scroll pane scrolls
            // sideways when the columns are wider than the view.
            tableLibs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            sorter.getModel().addTableModelListener(new TableModelListener()
                                                    {
                                                        public void tableChanged(TableModelEvent e)
                                                        {
                                                            tableLibs.tableChanged(e);
                                                            setColumnWidth();
                                                        }
                                                    }
                                                   );

            sorter.reset();

            // Reapplies the last column and direction. For example, after the user sorted column 2
            // descending, currSortDirection is -1, so the reload shows column 2 descending again.
            renderer.setSort(currSortColumn, currSortDirection);
            sorter.sortByColumn(currSortColumn, currSortDirection == 1);
            sorter.sort();
        }
    }

    /**
     * Saves or restores keyboard focus and applies the control's enable flags to the library and
     * ASP prompts. Include SYSBAS is enabled only for a named ASP group. Select is enabled only
     * when enabled is true and rows are selected.
     */
    private void enableScreen(boolean enabled)
    {
        if (enabled == false)
        {
            // Remembers the focus owner so a later enableScreen(true) can put focus back where it
            // was.
            lastFocused = getFocusOwner();
        }
        else if (lastFocused != null)
        {
            lastFocused.requestFocusInWindow();
        }
        else
        {
            cmbASP.requestFocusInWindow();
        }

        // Library Control...
        boolean isEnabled = olfc.getConfigLib();
        // Whether the library filter can be changed is decided by the control's configuration.
        lblLibrary.setEnabled(isEnabled);
        jcbLibraryFilter.setEnabled(isEnabled);

        // ASP Control...
        isEnabled = olfc.getConfigASP();
        // The control's ASP configuration flag disables the group combo and the checkbox together.
        lblASP.setEnabled(isEnabled);
        cmbASP.setEnabled(isEnabled);
        if(isEnabled == false)
        {
            chkIncludeSYSBAS.setEnabled(isEnabled);
        }
        else
        {
            Object item = cmbASP.getSelectedItem();
            if(item != null)
            {
                // Trimmed and uppercased, so the checkbox decision ignores case and blanks around
                // the entry.
                String aspGroup = item.toString().trim().toUpperCase();
                // The Include SYSBAS checkbox should be disabled if the user selected a special aspGroup
                chkIncludeSYSBAS.setEnabled(!aspGroup.startsWith("*"));
            }
            else
            {
                chkIncludeSYSBAS.setEnabled(false);
            }
        }

        // Select action...
        selectAction.setEnabled(enabled && tableLibs.getSelectedRowCount() > 0);
    }

    /**
     * Returns false, after showing the error, when the library filter text fails
     * getLibraryFilter's checks. It returns true otherwise.
     */
    private boolean validFilterValues()
    {
        boolean ok;
        
        ok = true;
        try
        {
            getLibraryFilter();
        }
        catch (Exception e)
        {
            showError(e);
            ok = false;
        }
        return ok;
    }

    /**
     * Saves the current filter values as the baseline for anyFilterChanges, then reloads if the
     * library filter is valid. The baseline is saved before validation, so Enter on an unchanged
     * invalid entry does not show the same error again.
     */
    private void btnRefresh_actionPerformed()
    {
        if (showASPPrompts == true)
        {
            // Store the refresh action's initial values for later comparison...
            currentASPEntry = cmbASP.getSelectedItem().toString();
            // The checkbox baseline only changes when the prompts are shown. Otherwise it keeps
            // its initial value of true.
            currentIncludeSYSBASSetting = chkIncludeSYSBAS.isSelected();
        }

        // Store the refresh action's initial value for later comparison...
        currentLibraryEntry = jcbLibraryFilter.getSelectedItem().toString();

        // An invalid filter stops the reload, so the table keeps the previous list.
        if (validFilterValues())
        {
            // Reads cmbASP only when the ASP prompts are shown. Otherwise the initial ASP
            // group is used.
            loadObjects(showASPPrompts ? cmbASP.getSelectedItem().toString() : olfc.getInitialASPGroup());
        }
    }

    /**
     * Copies each LibraryFinderTM heading into the renderer, clears the sort marker on sortable
     * columns, then marks column 0 ascending. It returns the titles in column order.
     */
    private Vector getColumnHeaders()
    {
        @SuppressWarnings("unchecked")
        Vector<Comparable> name =  new Vector<Comparable>(1);
        String extra;
        for (int k = 0; k < LibraryFinderTM.headings.length; k++)
        {
            extra = LibraryFinderTM.headings[k];
            renderer.setTitle(k, extra);
            if (renderer.isSortable(k))
            {
                // Clears any earlier sort marker on this column.
                renderer.setSort(k, 0);
            }
            name.add((Comparable)renderer.getTitle(k));
        }
        // Column 0 starts ascending, matching the initial currSortColumn of 0 and
        // currSortDirection of 1.
        renderer.setSort(0, 1);
        if (sorter != null)
        {
            sorter.setSortByColumn(0);
        }
        return name;
    }

    /**
     * Sorts by the clicked column. Clicking the column already sorted flips its direction.
     * Clicking a new column clears the old column's marker and sorts the new one ascending. For
     * example, with column 0 ascending, clicking column 0 gives descending (-1), and then clicking
     * column 3 gives column 3 ascending (1).
     */
    private synchronized void sort(int columnToUnsort, int columnToSort)
    {
        boolean ascending = true;
        if (columnToSort != columnToUnsort)
        {
            renderer.setSort(columnToUnsort, 0);
        }
        else
        {
            ascending = !sorter.getIsAscending();
        }
        currSortColumn = columnToSort;

        if (ascending)
        {
            renderer.setSort(columnToSort, 1);
            currSortDirection = 1;
        }
        else
        {
            renderer.setSort(columnToSort, -1);
            currSortDirection = -1;
        }
        sorter.sortByColumn(columnToSort, ascending);

        // After a sort, selects the first row when there is one, so Select has a target.
        if(sorter.getRowCount() > 0)
        {
            // reselect first member
            tableLibs.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Fills the return value for the current mode, then hides the dialog, which lets the blocked
     * showFinder or showMultiFinder return. With no rows selected, both return fields are set to
     * null.
     */
    private void btnSelect_actionPerformed()
    {
        if (tableLibs.getSelectedRowCount() > 0)
        {
            if (multiSelect)
            {
                int indexes[] = tableLibs.getSelectedRows();
                selected_OFBS = new OS400Object[indexes.length];

                int row;
                for(int i = 0; i < indexes.length; i++)
                {
                    // Sorted view rows differ from model rows, so each selected index is mapped
                    // back before the model is read. For example, view row 0 may be model row 5
                    // after a descending sort.
                    row = sorter.getRealRowNumber(indexes[i]);
                    selected_OFBS[i] = libraryFinderTM.getObjectAtRow(row);
                }
            }
            else
            {
                selected_OFB = new OS400Object();
                int rowNum = tableLibs.getSelectedRow();
                rowNum = sorter.getRealRowNumber(rowNum);
                selected_OFB = libraryFinderTM.getObjectAtRow(rowNum);
            }
        }
        else
        {
            selected_OFB = null;
            selected_OFBS = null;
        }

        // Hiding the modal dialog returns control to the caller of setVisible(true).
        setVisible(false);
    }

    /**
     * Header clicks on a sortable column call sort with the previously sorted column. A double
     * click sorts only once, because its second click has a count of 2 and is ignored.
     */
    private void addMouseListenerToHeaderInTable()
    {
        MouseAdapter listMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                TableColumnModel columnModel = tableLibs.getColumnModel();
                // A click past the last column gives -1, and convertColumnIndexToModel passes a
                // negative index through unchanged, so the -1 check below skips it.
                int tableColumnIndex = columnModel.getColumnIndexAtX(e.getX());
                int finalIndex = tableLibs.convertColumnIndexToModel(tableColumnIndex);
                int wasSortedOn = sorter.getSortByCol();
                if (finalIndex != -1)
                {
                    if (e.getClickCount() != 2)
                    {
                        if (renderer.isSortable(finalIndex))
                        {
                            sort(wasSortedOn, finalIndex);
                        }
                    }
                }
            }
        };
        tableLibs.getTableHeader().addMouseListener(listMouseListener);
    }

    /**
     * Restores each column's preferred width from LibraryFinderTM.columnWidths and keeps columns
     * in fixed order. The loop runs over the gridColumns count, which getColumnHeaders built from
     * the same headings.
     */
    private void setColumnWidth()
    {
        // Reordering is turned off so view column k always matches heading and width k.
        tableLibs.getTableHeader().setReorderingAllowed(false);

        for (int k = 0; k < gridColumns.size(); k++)
        {
            TableColumn column = tableLibs.getColumnModel().getColumn(k);
            column.setPreferredWidth(LibraryFinderTM.columnWidths[k]);
            column.setResizable(true);
        }
    }

    /**
     * Clears the selection and the single-select result, then hides the dialog, so showFinder
     * returns null.
     */
    private void btnCancel_actionPerformed()
    {
        tableLibs.clearSelection();
        selected_OFB = null;
        setVisible(false);
    }

    /**
     * Logs the exception as a warning and shows it to the user under the localized error title.
     */
    private void showError(Exception e)
    {
        String title = rbh.getText("ErrorTitle");
        logger.warn(title, e);
        DspMsgPane.showError(this, e, title);
    }

    /**
     * Sort model whose cells can never be edited, so clicks only select rows.
     */
    class SortTableModel_NoEdit extends SortTableModel
    {
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
    }

    /**
     * Goes through Refresh's doClick, so typed combo text is committed before reloading.
     */
    void jcbLibraryFilter_actionPerformed()
    {
        btnRefresh.doClick();
    }

    /**
     * Enables Include SYSBAS only for named ASP groups. For any special value such as *ALLAVL it
     * disables and checks the box, which matches loadObjects always including SYSBAS for special
     * values.
     */
    void cmbASP_actionPerformed()
    {
        Object item = cmbASP.getSelectedItem();
        if(item != null)
        {
            String aspGroup = item.toString().trim().toUpperCase();

            // The Include SYSBAS checkbox should be disabled if the user selected a special aspGroup
            chkIncludeSYSBAS.setEnabled(!aspGroup.startsWith("*"));

            if (aspGroup.startsWith("*"))
            {
                chkIncludeSYSBAS.setSelected(true);
            }
        }
    }

    /**
     * Used by the Enter-key handlers so Enter reloads only when an entry differs from what the
     * last refresh used. With ASP prompts hidden, only the library filter is considered, since the
     * other baselines are never updated then.
     */
    private boolean anyFilterChanges()
    {
        // Based on what content was saved for the three key filters since the last
        // Refresh, return whether any of those changed.
        if (showASPPrompts == true)
        {
            return (currentLibraryEntry != jcbLibraryFilter.getSelectedItem().toString() ||
                    currentASPEntry != cmbASP.getSelectedItem().toString() ||
                    currentIncludeSYSBASSetting != chkIncludeSYSBAS.isSelected());
        }
        else
        {
            return (currentLibraryEntry != jcbLibraryFilter.getSelectedItem().toString());
        }
    }
}
