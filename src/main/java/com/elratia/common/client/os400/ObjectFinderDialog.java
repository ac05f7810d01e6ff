/*
 * Provides a modal Swing dialog for searching OS/400 objects by library, object name, type and ASP
 * group, showing the matches in a sortable table and returning one or several chosen objects. The
 * static findObject and findObjects methods find the top-level window, build the dialog, and call
 * showFinder or showMultiFinder. Those set the selection mode, start a background load, and show
 * the dialog. After it closes, they return whatever btnSelect_actionPerformed or
 * cancelButtonAction left in selectedObj or selectedObjs. The current* fields and the popup flags
 * are shared by the key and editor listeners, so that pressing Enter reloads only when a filter
 * has changed. The final library and object filters are written back into the caller's
 * ObjectFinderControl so the next search can start from them.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.RestrictedInputComboBox;
import com.elratia.common.client.components.table.deprecated.HeaderRenderer;
import com.elratia.common.client.components.table.deprecated.SortTableModel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.ColumnData;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class ObjectFinderDialog extends HSJDialog {

	private static final Logger logger = Logger.getLogger(ObjectFinderDialog.class);

	/**
	 * Supplies the localized labels and messages through getText, getMsg and getStdMsg.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ObjectFinderDialog.class);

	public static final String LIBRARYFILTER_ALL = "*ALL";
	public static final String LIBRARYFILTER_LIBL = "*LIBL";
	public static final String LIBRARYFILTER_USRLIBL = "*USRLIBL";
	public static final String LIBRARYFILTER_QSYS = "QSYS";
	/**
	 * These are the entries offered in the library dropdown; typed values are checked separately
	 * by getLibraryFilter.
	 */
	private static final String[] libraryFilterSpecialValues = { LIBRARYFILTER_ALL, LIBRARYFILTER_LIBL,
			LIBRARYFILTER_USRLIBL };

	public static final String OBJECTFILTER_ALL = "*ALL";
	/**
	 * The object dropdown offers only *ALL, and getObjectFilter rejects any other value that
	 * starts with an asterisk.
	 */
	private static String[] objectFilterSpecialValues = { OBJECTFILTER_ALL };

	public static final String TYPEFILTER_ALL = "*ALL";
	public static final String TYPEFILTER_LIB = "*LIB";
	public static final String TYPEFILTER_OUTQ = "*OUTQ";
	public static final String TYPEFILTER_JOBD = "*JOBD";
	public static final String TYPEFILTER_USRPRF = "*USRPRF";
	/**
	 * These are the dropdown choices for the type combo; because the combo is editable, other
	 * types that start with an asterisk can also be typed.
	 */
	private static String[] typeFilterSpecialValues = { TYPEFILTER_ALL, TYPEFILTER_LIB, TYPEFILTER_OUTQ,
			TYPEFILTER_JOBD, TYPEFILTER_USRPRF };

	/**
	 * Supplies the title, the visibility and editability flags, the initial filter values and the
	 * view mode; every constructor replaces this default with the caller's control.
	 */
	private ObjectFinderControl ofc = new ObjectFinderControl();
	/**
	 * Set by showFinder or showMultiFinder before loading; it decides the table's selection mode
	 * and whether a selection fills selectedObj or selectedObjs.
	 */
	private boolean multiSelect = false;

	/**
	 * Holds the single-selection result returned by showFinder; it is null after Cancel or when no
	 * row was selected.
	 */
	private OS400Object selectedObj;
	private OS400Object[] selectedObjs;

	// UI Stuff
	private JPanel pnlMain = new JPanel();
	private JPanel pnlHeader = new JPanel();
	private JPanel pnlList = new JPanel();
	private JPanel pnlButtons = new JPanel();

	private Dimension comboBoxDim = new Dimension(120, 21);

	private JLabel lblASP = new JLabel();
	/**
	 * These three entries come first; jbInit's background worker appends the ASP group names read
	 * from the server after them.
	 */
	private String[] ASP_VALUES = new String[] { "*", "*SYSBAS", "*ALLAVL" };
	private JComboBox cmbASP = new JComboBox(ASP_VALUES);
	private JCheckBox chkIncludeSYSBAS = new JCheckBox();

	private JLabel lblLibrary = new JLabel();
	/**
	 * The filter combos and buttons stay null until jbInit creates them, so setupActionListeners
	 * must run after jbInit.
	 */
	private RestrictedInputComboBox cmbLib = null;

	private JLabel lblObjType = new JLabel();
	private RestrictedInputComboBox cmbObjType = null;

	private JLabel lblObj = new JLabel();
	private RestrictedInputComboBox cmbObj = null;

	private JButton btnCancel = null;
	private JButton btnSelect = null;
	private JButton btnRefresh = null;
	private FinderButton btnFindLibrary = null;
	/**
	 * Created before jbInit because btnSelect is built from it; it stays disabled until the table
	 * has a selected row.
	 */
	private AbstractAction selectAction = null;

	private HSJTable tableLibs;
	private HeaderRenderer renderer;
	private ListSelectionModel lsm = null;

	/**
	 * Wraps objectFinderTM for sorting; it has no model until the first load finishes, and
	 * getRealRowNumber maps sorted view rows back to model rows.
	 */
	private SortTableModel sorter;
	private ObjectFinderTM objectFinderTM;

	/**
	 * Passed to AS400MRHelper on every server call and to the nested library finder.
	 */
	private BasicIdentifier routingID;

	/**
	 * The current sort column and direction (1 ascending, -1 descending) are kept across reloads
	 * so loadObjects_PartDeux can apply them again.
	 */
	private int currSortColumn = 0;
	private int currSortDirection = 1;

	// Control view flags.
	private boolean showASPPrompts = true;

	// The filter values are tracked so that the refresh operation is only used if
	// the user has
	// changed a filter.
	private String currentASPEntry = null;
	/**
	 * Records the filter values of the last refresh; jbInit seeds the library, object and type
	 * entries, and btnRefresh_actionPerformed updates all of them.
	 */
	private String currentLibraryEntry = LIBRARYFILTER_LIBL;
	private String currentObjectEntry = OBJECTFILTER_ALL;
	private String currentTypeEntry = TYPEFILTER_ALL;
	private boolean currentIncludeSYSBASSetting = true;

	// These are flags to handle user use of the drop down for the combo boxes.
	private boolean cmbASPPopupUsed = false; // Whether a user used the asp dropdown
	/**
	 * While a dropdown is open, Enter in its editor does not reload; the flags are set when the
	 * popup shows and cleared when it hides.
	 */
	private boolean libraryPopupUsed = false; // Whether a user used the library dropdown
	private boolean objectPopupUsed = false; // Whether a user used the object dropdown
	private boolean typePopupUsed = false; // Whether a user used the specific type filter dropdown

	/**
	 * Uses a fresh ObjectFinderControl with its default settings and shows the ASP prompts.
	 */
	public static OS400Object findObject(Component parent, BasicIdentifier routingID) {
		return ObjectFinderDialog.findObject(parent, routingID, new ObjectFinderControl());
	}

	public static OS400Object findObject(Component parent, BasicIdentifier routingID, ObjectFinderControl control) {
		return ObjectFinderDialog.findObject(parent, routingID, control, true);
	}

	/**
	 * Resolves the top-level window of parent and builds the dialog against it. It then runs a
	 * single-selection search and writes the library and object filters back into control. It
	 * returns the chosen object, or null if the user cancelled or selected nothing.
	 */
	public static OS400Object findObject(Component parent, BasicIdentifier routingID, ObjectFinderControl control,
			boolean showASPPrompts) {
		ObjectFinderDialog lf = null;

		OS400Object o = null;
		// getRoot walks up to the top-level window; if that window is neither a Frame nor a
		// Dialog, a RuntimeException is thrown.
		parent = SwingUtilities.getRoot(parent);
		if (parent instanceof Frame) {
			Frame frame = (Frame) parent;
			// The Frame constructor does not take showASPPrompts, so on this path the field's
			// default of true applies.
			lf = new ObjectFinderDialog(frame, true, control, routingID);
		} else if (parent instanceof Dialog) {
			Dialog dialog = (Dialog) parent;
			lf = new ObjectFinderDialog(dialog, true, control, routingID, showASPPrompts);
		} else
			throw new RuntimeException("Object finder parent must be a Frame or Dialog.");

		// The search starts in the control's initial ASP group; selectedObj is read back once
		// showCentered returns.
		o = lf.showFinder(control.getInitialASPGroup());

		// Set the filters for later reuse.
		control.setInitialLibFilter(lf.getLibraryFilter());
		// The filter getters validate again here; blank text is reset to *ALL, and invalid text
		// throws IllegalArgumentException to the caller.
		control.setInitialObjFilter(lf.getObjectFilter());

		return o;
	} // Show finder

	public static OS400Object[] findObjects(Component parent, BasicIdentifier routingID) {
		return ObjectFinderDialog.findObjects(parent, routingID, new ObjectFinderControl());
	}

	/**
	 * Works like findObject but allows several rows to be chosen. Both constructor paths show the
	 * ASP prompts, and the method returns null when nothing was selected.
	 */
	public static OS400Object[] findObjects(Component parent, BasicIdentifier routingID, ObjectFinderControl control) {
		ObjectFinderDialog lf = null;
		OS400Object[] o = null;

		parent = SwingUtilities.getRoot(parent);
		if (parent instanceof Frame) {
			Frame frame = (Frame) parent;
			lf = new ObjectFinderDialog(frame, true, control, routingID);
		} else if (parent instanceof Dialog) {
			Dialog dialog = (Dialog) parent;
			lf = new ObjectFinderDialog(dialog, true, control, routingID);
		} else
			throw new RuntimeException("Object finder parent must be a Frame or Dialog.");

		o = lf.showMultiFinder(control.getInitialASPGroup());

		// Set the filters for later reuse.
		control.setInitialLibFilter(lf.getLibraryFilter());
		control.setInitialObjFilter(lf.getObjectFilter());

		return o;
	} // Show finder

	/**
	 * The control and routingID must be stored before init, because init reads them to build the
	 * layout and to fetch ASP groups.
	 */
	private ObjectFinderDialog(final Frame frame, boolean modal, ObjectFinderControl ofc,
			final BasicIdentifier routingID) {
		super(frame, modal);
		this.ofc = ofc;
		this.routingID = routingID;
		init();
	} // Constructor

	private ObjectFinderDialog(Dialog dialog, boolean modal, ObjectFinderControl control, BasicIdentifier identifier) {
		this(dialog, modal, control, identifier, true);
	}

	/**
	 * showASPPrompts must be assigned before init, because jbInit uses it to decide whether the
	 * ASP label, combo and check box are created and laid out.
	 */
	private ObjectFinderDialog(final Dialog dialog, boolean modal, ObjectFinderControl ofc,
			final BasicIdentifier routingID, boolean showASPPrompts) {
		super(dialog, modal);
		this.ofc = ofc;
		this.routingID = routingID;
		this.showASPPrompts = showASPPrompts;
		init();
	}

	/**
	 * The order matters. createActions must run before jbInit, which builds btnSelect from
	 * selectAction. setupTable creates tableLibs and lsm, which jbInit and the listeners use.
	 * jbInit creates the combos and buttons that setupActionListeners attaches to.
	 */
	private void init() {
		createActions();
		setupTable();
		jbInit();
		setupActionListeners();

	} // init

	private void jbInit() {
		this.setTitle(ofc.getTitle());

		btnCancel = new JButton(rbh.getStdMsg("cancel_verb"));

		btnRefresh = new JButton(rbh.getStdMsg("refresh_verb"));
		btnRefresh.setMnemonic(rbh.getStdMsg("refresh_verb_mnemonic").charAt(0));

		btnSelect = new JButton(selectAction);

		setCancelButton(btnCancel);
		setDefaultButton(btnSelect);
		setRefreshButton(btnRefresh);
		setDefaultHelp(CommonHelpManager.ID_OS400_OBJECT_FINDER);

		this.getContentPane().setLayout(new GridBagLayout());

		pnlList.setLayout(new GridBagLayout());
		pnlHeader.setLayout(new GridBagLayout());
		// Hiding this panel hides the whole filter header, including the library, object and ASP
		// prompts, whenever the type selector is turned off.
		pnlHeader.setVisible(ofc.getShowTypeFilterSelector());
		pnlMain.setLayout(new GridBagLayout());
		pnlButtons.setLayout(new GridBagLayout());

		pnlMain.setMaximumSize(new Dimension(610, 500));
		pnlMain.setPreferredSize(new Dimension(610, 500));

		lblLibrary.setText(rbh.getText("LibFilter"));
		lblObjType.setText(rbh.getText("TypeFilter"));
		lblObj.setText(rbh.getText("ObjFilter"));

		// If we are to show the ASP stuff.
		if (showASPPrompts) {
			lblASP.setText(rbh.getText("ASPGroup"));

			chkIncludeSYSBAS.setText(rbh.getText("IncSYSBAS"));
			chkIncludeSYSBAS.setVisible(ofc.getShowSYSBASCkBox());
			// Enter on the check box reloads only when some filter or the SYSBAS setting differs
			// from the last refresh.
			chkIncludeSYSBAS.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					// If the enter key was pressed and any of the header items changed then
					// refresh.
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						if (anyFilterChanges()) {
							btnRefresh_actionPerformed();
						}
					}
				}
			});

			cmbASP.setPreferredSize(comboBoxDim);
			// This may not match an item yet, because the server's ASP group names are only added
			// when the worker below finishes.
			cmbASP.setSelectedItem(ofc.getInitialASPGroup());
			cmbASP.setVisible(ofc.getShowASPSelector());

			// Make sure that if the user uses the drop down we don't refresh.
			cmbASP.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					cmbASPPopupUsed = true;
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					cmbASPPopupUsed = false;
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});

			// If the user manually enters in ASP Group. This makes sure the refresh
			// operation only
			// happens if they have made changes in one the filters.
			cmbASP.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					// If the enter key was pressed and any of the header items changed then
					// refresh.
					if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (cmbASPPopupUsed == false)) {
						if (anyFilterChanges()) {
							btnRefresh_actionPerformed();
						}
					}
				}
			});

			// Fetches the ASP group names in the background and fixes the dialog title. finished
			// then appends the names and selects the initial group again, now that it can match
			// one of the added items.
			suspendAndRun(new SwingWorkerTarget() {
				Proxy[] aspGroups = null;

				@Override
				public void construct() {
					aspGroups = AS400MRHelper.getOS400SupportDM(routingID).getAspGroupNamesAsProxies();
					TitleUtil.fixTitle(ObjectFinderDialog.this, routingID);
				}

				@Override
				public void finished() {

					// A null or empty result keeps only the three starting entries.
					if ((aspGroups != null) && (aspGroups.length > 0)) {
						for (int i = 0; i < aspGroups.length; i++)
							cmbASP.addItem(aspGroups[i].getName());

						cmbASP.setSelectedItem(ofc.getInitialASPGroup());
					} else {
						logger.debug("No ASP items found. Using defaults.");
					}
				}
			});
		} // If show asp

		cmbLib = new RestrictedInputComboBox(libraryFilterSpecialValues);
		// The editors are limited to 10 characters, the same limit the filter getters enforce.
		cmbLib.setMaxTextLength(10, false);
		cmbLib.setPreferredSize(comboBoxDim);
		cmbLib.setEditable(true);
		cmbLib.setVisible(ofc.getShowLibFilterSelector());

		btnFindLibrary = new FinderButton();
		btnFindLibrary.setVisible(ofc.getShowLibFilterSelector());

		cmbObj = new RestrictedInputComboBox(objectFilterSpecialValues);
		cmbObj.setMaxTextLength(10, false);
		cmbObj.setPreferredSize(comboBoxDim);
		// The object combo can be typed into only when the control allows the object to be
		// configured.
		cmbObj.setEditable(ofc.isConfigObj());
		cmbObj.setVisible(ofc.getShowObjFilterSelector());

		cmbObjType = new RestrictedInputComboBox(typeFilterSpecialValues);
		cmbObjType.setMaxTextLength(10, false);
		cmbObjType.setPreferredSize(comboBoxDim);
		cmbObjType.setEditable(true);
		cmbObjType.setVisible(ofc.getShowTypeFilterSelector());

		// Main panel goes in center and displays everything else.
		this.getContentPane().add(pnlMain,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		// Inside main panel header goes at top.
		pnlMain.add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlHeader.add(lblLibrary, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		pnlHeader.add(cmbLib, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		// Row 0 of the header holds the ASP controls and is added only when the ASP prompts are
		// shown.
		if (showASPPrompts) {
			pnlHeader.add(lblASP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			pnlHeader.add(cmbASP, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			pnlHeader.add(chkIncludeSYSBAS, new GridBagConstraints(3, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		}
		pnlHeader.add(lblObjType, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		pnlHeader.add(cmbObjType, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

		pnlHeader.add(lblObj, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		pnlHeader.add(cmbObj, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		// The library finder button sits in column 2 of row 1, next to the library combo.
		pnlHeader.add(btnFindLibrary, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

		pnlMain.add(pnlList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		pnlList.add(new JScrollPane(tableLibs),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		pnlMain.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
		pnlButtons.add(btnRefresh, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
		pnlButtons.add(btnSelect, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
		pnlButtons.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));

		// Set current selections to the control defaults.
		chkIncludeSYSBAS.setSelected(ofc.getInitialIncludeSYSBASFlag());

		cmbLib.setSelectedItem(ofc.getInitialLibFilter());
		currentLibraryEntry = (String) cmbLib.getSelectedItem();

		cmbObj.setSelectedItem(ofc.getInitialObjFilter());
		currentObjectEntry = (String) cmbObj.getSelectedItem();

		cmbObjType.setSelectedItem(ofc.getInitialTypeFilter());
		currentTypeEntry = (String) cmbObjType.getSelectedItem();
		// Even when disabled, the type combo's value is still read and validated by getTypeFilter
		// on each load.
		cmbObjType.setEnabled(ofc.isConfigType());

		// Check the header status and disable chkIncludeSYSBAS if necessary.
		if (showASPPrompts)
			checkHeaderStatus();

	}

	private void createActions() {
		selectAction = new AbstractAction(rbh.getStdMsg("select_verb")) {
			public void actionPerformed(ActionEvent evt) {
				btnSelect_actionPerformed();
			}
		};

		selectAction.setEnabled(false);

	} // createActions

	private void setupActionListeners() {

		// Add the listeners.
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Force the ComboBox to commit its data.
				if (showASPPrompts)
					cmbASP.setSelectedItem(cmbASP.getEditor().getItem());

				cmbObj.setSelectedItem(cmbObj.getEditor().getItem());
				cmbLib.setSelectedItem(cmbLib.getEditor().getItem());
				cmbObjType.setSelectedItem(cmbObjType.getEditor().getItem());

				btnRefresh_actionPerformed();
			}
		});

		cmbObj.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				objectPopupUsed = false;
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				objectPopupUsed = true;
			}
		});

		// When the user enters an object in the editor we need to commit the
		// value to the combobox and then refresh.
		cmbObj.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (objectPopupUsed == false) {
					cmbObj.setSelectedItem(cmbObj.getEditor().getItem());

					if (anyFilterChanges())
						btnRefresh_actionPerformed();
				}
			}

		});

		cmbLib.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				libraryPopupUsed = false;
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				libraryPopupUsed = true;
			}

		});

		// When the user enters a library in the editor we need to commit the
		// value to the combobox and then refresh.
		cmbLib.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (libraryPopupUsed == false) {
					cmbLib.setSelectedItem(cmbLib.getEditor().getItem());

					if (anyFilterChanges())
						btnRefresh_actionPerformed();
				}
			}
		});

		cmbObjType.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				typePopupUsed = false;
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				typePopupUsed = true;
			}
		});

		// When the user enters a type in the editor we need to commit
		// the value to the combobox and
		// then refresh.
		cmbObjType.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (typePopupUsed == false) {
					cmbObjType.setSelectedItem(cmbObjType.getEditor().getItem());

					if (anyFilterChanges())
						btnRefresh_actionPerformed();
				}
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonAction();
			}
		});

		// Changing the ASP combo only updates the SYSBAS check box; the list is reloaded only on
		// refresh.
		cmbASP.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmbASP_actionPerformed();
			}
		});

		// Select is enabled exactly when at least one table row is selected.
		lsm.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				selectAction.setEnabled(tableLibs.getSelectedRowCount() > 0);
			}
		});

		// This opens a FinderDialog for libraries and then loads the dialog with the
		// selection.
		btnFindLibrary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnFindLibrary_actionPerformed();
			}
		});

		// Let the user double click the table to make a selection rather than click the
		// Select button.
		tableLibs.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (tableLibs.hasFocus()) {
					processMouseEvent(evt);

					if ((evt.getModifiers() == MouseEvent.BUTTON1_MASK) && (evt.getClickCount() == 2)) {
						if (btnSelect.isEnabled())
							btnSelect_actionPerformed();
					}
				}
			}
		});

		// Listen for column heading clicks.
		addMouseListenerToHeaderInTable();

	} // Setup action listeners

	/**
	 * The sorter's cells are never editable; its model is set later by loadObjects' finished step.
	 */
	private void setupTable() {
		// Create sorter from the model.
		sorter = new SortTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		tableLibs = new HSJTable();

		lsm = tableLibs.getSelectionModel();

	} // Setup table

	/**
	 * multiSelect must be set before loadObjects, which reads it to choose the selection mode.
	 */
	private OS400Object showFinder(String aspGroupIn) {

		multiSelect = false;
		loadObjects(aspGroupIn);
		showCentered();
		return selectedObj;
	}

	private OS400Object[] showMultiFinder(String aspGroupIn) {

		multiSelect = true;
		loadObjects(aspGroupIn);
		showCentered();
		return selectedObjs;

	} // ShowMultiFinder

	/**
	 * Trims the library combo's value and checks it. The value may be at most 10 characters and
	 * hold one asterisk, which must come last unless it is the first character. A leading asterisk
	 * is allowed only for the listed special values, which are then uppercased. For example, "AB*"
	 * passes, "*AB*" fails LFOneGeneric, "A*B" fails LFGenericEnd, "*libl" becomes "*LIBL", and
	 * "*XYZ" fails LFInvalidSpecial. Other names are returned with their case unchanged.
	 */
	private String getLibraryFilter() {
		Object libraryFilterObject = cmbLib.getSelectedItem();
		if (libraryFilterObject == null)
			throw new NullPointerException("A Library Filter is not set.");

		String libFilterValue = libraryFilterObject.toString().trim();

		if (libFilterValue.length() > 10) {
			throw new IllegalArgumentException(rbh.getMsg("LFTooLong"));
		}
		if (libFilterValue.indexOf("*") != -1) {
			if (libFilterValue.indexOf("*") != libFilterValue.lastIndexOf("*")) {
				throw new IllegalArgumentException(rbh.getMsg("LFOneGeneric"));
			}
			if (libFilterValue.indexOf("*") > 0 && !libFilterValue.endsWith("*")) {
				throw new IllegalArgumentException(rbh.getMsg("LFGenericEnd"));
			}
		}
		if (libFilterValue.startsWith("*")) {
			if (!(libFilterValue.equalsIgnoreCase("*ALL") || libFilterValue.equalsIgnoreCase("*LIBL")
					|| libFilterValue.equalsIgnoreCase("QSYS") || libFilterValue.equalsIgnoreCase("*USRLIBL")))
				throw new IllegalArgumentException(rbh.getMsg("LFInvalidSpecial"));
			libFilterValue = libFilterValue.toUpperCase();
		}

		// Blank text also resets the combo to *ALL, so the screen matches the value used.
		if (libFilterValue.length() > 0)
			return libFilterValue;
		else {
			cmbLib.setSelectedItem("*ALL");
			return "*ALL";
		}

	} // getLibraryFilter

	/**
	 * Uses the same rules as getLibraryFilter, except that *ALL is the only special value. For
	 * example, "*all" becomes "*ALL", "PAY*" passes, and blank becomes *ALL and resets the combo.
	 */
	private String getObjectFilter() {
		Object objFilterObject = cmbObj.getSelectedItem();
		if (objFilterObject == null)
			throw new NullPointerException("An object filter is not set.");

		String objFilterValue = objFilterObject.toString().trim();

		if (objFilterValue.length() > 10) {
			throw new IllegalArgumentException(rbh.getMsg("OFTooLong"));
		}
		if (objFilterValue.indexOf("*") != -1) {
			if (objFilterValue.indexOf("*") != objFilterValue.lastIndexOf("*")) {
				throw new IllegalArgumentException(rbh.getMsg("OFOneGeneric"));
			}
			if (objFilterValue.indexOf("*") > 0 && !objFilterValue.endsWith("*")) {
				throw new IllegalArgumentException(rbh.getMsg("OFGenericEnd"));
			}
		}
		if (objFilterValue.startsWith("*")) {
			if (!objFilterValue.equalsIgnoreCase("*ALL"))
				throw new IllegalArgumentException(rbh.getMsg("OFInvalidSpecial"));
			objFilterValue = objFilterValue.toUpperCase();
		}

		if (objFilterValue.length() > 0)
			return objFilterValue;
		else {
			cmbObj.setSelectedItem("*ALL");
			return "*ALL";
		}
	} // Get object filter

	/**
	 * Unlike the other two filters, the type is always uppercased, and blank is rejected instead
	 * of defaulted. It must start with an asterisk and contain no other asterisk. For example,
	 * "*outq" becomes "*OUTQ", "OUTQ" fails TFStartSplat, and "*A*" fails TFFirstSplat.
	 */
	private String getTypeFilter() {
		Object typeFilterObject = cmbObjType.getSelectedItem();
		if (typeFilterObject == null)
			throw new NullPointerException("A type filter is not set.");

		String typeFilterValue = typeFilterObject.toString().trim().toUpperCase();

		if (typeFilterValue.length() == 0)
			throw new IllegalArgumentException(rbh.getMsg("TFRequired"));
		if (typeFilterValue.length() > 10)
			throw new IllegalArgumentException(rbh.getMsg("TFTooLong"));
		if (!typeFilterValue.startsWith("*"))
			throw new IllegalArgumentException(rbh.getMsg("TFStartSplat"));
		if ((typeFilterValue.indexOf("*") != -1)
				&& (typeFilterValue.indexOf("*") != typeFilterValue.lastIndexOf("*")))
			throw new IllegalArgumentException(rbh.getMsg("TFFirstSplat"));

		return typeFilterValue;
	} // getTypeFilter

	/**
	 * Clears the selection and sets the selection mode, then loads in the background. construct
	 * reads and validates the filters, settles the ASP group, checks that the library exists,
	 * confirms an unavailable ASP group, and fetches the list into a new ObjectFinderTM. Any
	 * failure sets hadError, so finished installs an empty model instead.
	 */
	private void loadObjects(final String aspGroupIn) {
		lsm.clearSelection();

		if (multiSelect)
			lsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		suspendAndRun(new SwingWorkerTarget() {
			boolean hadError = false;
			String libFilter, objFilter, typeFilter;
			boolean includeSYSBAS;

			public void construct() {
				try {
					hadError = false;

					OS400ObjectListFilter listFilter = new OS400ObjectListFilter();
					// The filter components are read (and blank ones reset) on the event thread.
					invokeOnEventThread(new Runnable() {
						public void run() {
							libFilter = getLibraryFilter();
							objFilter = getObjectFilter();
							typeFilter = getTypeFilter();
							includeSYSBAS = chkIncludeSYSBAS.isSelected();
						}
					});
					// A search with *ALL for library, object and type at once is refused; the
					// RuntimeException reaches the general handler, which shows the AllAll
					// message.
					if (libFilter.equals(LIBRARYFILTER_ALL) && objFilter.equals(OBJECTFILTER_ALL)
							&& typeFilter.equals(TYPEFILTER_ALL)) {
						throw new RuntimeException(rbh.getMsg("AllAll"));
					}

					listFilter.setLibrary(libFilter);
					listFilter.setObject(objFilter);
					listFilter.setType(typeFilter);

					String aspGroup = aspGroupIn;
					boolean validateLibraryExists = false;

					// A library-list filter cannot be combined with a named ASP group. For
					// example, *LIBL with a named group shows the SpecialASPandLIBL warning,
					// switches the combo to "*", and continues with "*".
					if ((libFilter.equals("*LIBL") || libFilter.equals("*USRLIBL")) && !aspGroup.equals("*")) {
						// Library list filters cannot be combined with an ASP group; warn and reset it.
						invokeOnEventThread(new Runnable() {
							public void run() {
								if (libFilter.equals(LIBRARYFILTER_LIBL)) {
									JOptionPane.showMessageDialog(ObjectFinderDialog.this,
											rbh.getMsg("SpecialASPandLIBL"), rbh.getText("Warning"),
											JOptionPane.WARNING_MESSAGE);
								}
								if (libFilter.equals(LIBRARYFILTER_USRLIBL)) {
									JOptionPane.showMessageDialog(ObjectFinderDialog.this,
											rbh.getMsg("SpecialASPandUSRLIBL"),
											rbh.getText("Warning"), JOptionPane.WARNING_MESSAGE);
								}
								cmbASP.setSelectedItem("*");
							}
						});
						// The local copy is also reset, because changing the combo does not affect
						// the aspGroup already read for this run.
						aspGroup = "*";
					}

					// Special ASP values pass an empty first argument and always include SYSBAS. A
					// named group passes "*ASPGRP" together with the check box value. Library
					// existence is checked for every special value except *ALLAVL.
					if (aspGroup.startsWith("*")) {
						if (!aspGroup.equalsIgnoreCase("*ALLAVL")) {
							// Library existence is not validated for *ALLAVL; otherwise it is.
							validateLibraryExists = true;
						}
						listFilter.setASPFilter("", aspGroup, true);
					} else
						listFilter.setASPFilter("*ASPGRP", aspGroup, includeSYSBAS);

					// This is only checked for non-special libraries.
					if (!(libFilter.startsWith("*")) && validateLibraryExists) {
						// Make sure the library actually exists.
						if (!AS400MRHelper.getOS400UtilitiesAM(routingID).objectExists(UserIdentity.NO_USER_SPECIFIED,
								libFilter, "QSYS", "*LIB")) {
							throw new RuntimeException(rbh.getMsg("invalidLibrary", libFilter));
						}
					}

					OS400SupportDM osd = AS400MRHelper.getOS400SupportDM(routingID);

					// confirmASPGroup returns false only when the user answered No. In that case
					// no message is shown, and finished installs an empty list.
					if (!confirmASPGroup(aspGroup, includeSYSBAS, osd)) { // User declined to use an unavailable
																			// ASP group.
						hadError = true;
						return;
					}

					OS400Object[] objectList = osd.getOS400ObjectList(CurrentUser.getInstance().getIdentity(),
							listFilter);
					// The model is built on the worker and only installed into the table in
					// finished.
					objectFinderTM = new ObjectFinderTM(objectList, ofc);
				} catch (IllegalArgumentException e) {
					hadError = true;
					String msg = rbh.getText("ErrorLoading");
					logger.debug(msg, e);
					ThrowableDialog.showThrowable(ObjectFinderDialog.this, e.getMessage(), e);
				} catch (Exception eOrig) {
					hadError = true;
					Exception e = eOrig;
					String msg = rbh.getText("ErrorLoading");
					boolean foundMsg = false;

					// CPF9810 Library not found special logic to make a nicer error
					// message.
					// CPF3C31 Object not allowed for this type - special logic to make a nicer
					// error message.
					Exception cause = e;
					// Walks the cause chain looking for the two message IDs. The first match
					// replaces the exception with a localized message naming the library or type
					// filter that was read at the start of construct. Without a match, the
					// original exception is shown.
					while (cause != null) {
						String causeMsg = cause.getMessage();
						if (causeMsg != null && causeMsg.contains("CPF9810")) {
							// Names the filter as read at the start of construct().
							e = new RuntimeException(rbh.getMsg("invalidLibrary", libFilter));
							foundMsg = true;
						} else if (causeMsg != null && causeMsg.contains("CPF3C31")) {
							foundMsg = true;
							e = new RuntimeException(rbh.getMsg("invalidType", typeFilter));
						}

						if (foundMsg)
							break;

						cause = (Exception) cause.getCause();
					}

					logger.debug(msg, e);

					// Toss up the new message.
					ThrowableDialog.showThrowable(ObjectFinderDialog.this, msg, e.getMessage(), e);
				}
			} // Construct

			// Runs after construct. On error, the table is given an empty model so stale results
			// are not left on screen. loadObjects_PartDeux then rebuilds the header and sorting
			// before the data-changed event is fired.
			public void finished() {
				if (hadError)
					objectFinderTM = getEmptyListTableModel();

				sorter.setModel(objectFinderTM);

				loadObjects_PartDeux();
				sorter.fireTableDataChanged();
			}
		});
	} // Load objects

	/**
	 * Values that start with an asterisk always pass. A named group is matched to an ASP device by
	 * exact, case-sensitive comparison. An unknown name throws undefined_aspgroup. An unavailable
	 * group throws unavailable_aspgroup when SYSBAS is excluded; otherwise the user is asked. Only
	 * a No answer returns false, so closing the prompt counts as continuing.
	 */
	private boolean confirmASPGroup(String aspGroupIn, boolean includeSYSBASIn, OS400SupportDM osd) {
		if (!aspGroupIn.startsWith("*")) {
			ASP asp = null;
			ASP[] aspGroups = osd.getAspGroupList();

			// See if a specific ASP Group was passed in as a parameter.
			for (int idx = 0; idx < aspGroups.length; idx++) {
				if (aspGroupIn.equals(aspGroups[idx].getAspDevice())) {
					asp = aspGroups[idx];
					break;
				}
			}

			if (asp == null)
				throw new IllegalArgumentException(rbh.getMsg("undefined_aspgroup", aspGroupIn));
			else if (asp.getAspStatus() != 4) { // 4 = available
				if (includeSYSBASIn == false)
					throw new IllegalArgumentException(rbh.getMsg("unavailable_aspgroup", aspGroupIn));
				else {
					// Asp group is unavailable, prompt the user and see if they want to continue or
					// not.
					final int[] answer = new int[1];
					// construct calls this method from the worker, so the prompt is shown on the
					// event thread; the one-element array carries the answer out of the anonymous
					// Runnable.
					invokeOnEventThread(new Runnable() {
						public void run() {
							answer[0] = JOptionPane.showConfirmDialog(ObjectFinderDialog.this,
									rbh.getMsg("unavailable_aspgroup_continue", aspGroupIn), rbh.getStdMsg("confirmation"),
									JOptionPane.YES_NO_OPTION);
						}
					});
					if (answer[0] == JOptionPane.NO_OPTION) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Runs r on the event thread and waits for it; a RuntimeException from r is thrown again here.
	 */
	private static void invokeOnEventThread(Runnable r) {
		// Running r directly on the event thread is needed because SwingUtilities.invokeAndWait
		// throws an Error when called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// Unwrapping the cause lets callers catch the original IllegalArgumentException; other
			// causes are wrapped in a RuntimeException.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Still carries the control, so the table gets column data and headers even when a load fails.
	 */
	private ObjectFinderTM getEmptyListTableModel() {
		OS400Object[] objectArray = new OS400Object[0];
		return new ObjectFinderTM(objectArray, ofc);
	}

	/**
	 * Installs the sorter in the table and builds a header renderer from the model's column data,
	 * clearing every sortable column's mark. It sets the resize mode from the view mode and
	 * applies the column widths. It then listens for model changes to refresh the table and
	 * widths, and re-sorts by the saved column and direction. Each load creates a new model, so
	 * the listener is added to that new model.
	 */
	private void loadObjects_PartDeux() {
		if ((sorter != null) && (sorter.getModel() != null)) {
			// Load the table
			tableLibs.setModel(sorter);

			// Setup renderer.
			ColumnData[] cd = objectFinderTM.getColumnData();

			renderer = new HeaderRenderer(cd.length);
			for (int i = 0; i < cd.length; i++) {
				renderer.setColumnData(cd[i], i);
				if (renderer.isSortable(i))
					renderer.setSort(i, 0);
			}
			tableLibs.getTableHeader().setDefaultRenderer(renderer);

			switch (ofc.getViewMode()) {
				case 104: // detail view
					tableLibs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					break;
				default:
					tableLibs.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}

			setColumnWidths();

			// Listener fires on model change.
			sorter.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					ObjectFinderDialog.this.tableLibs.tableChanged(e);
					setColumnWidths();
				}
			});

			// The saved sort is applied again after reset, so a reload keeps the user's order; at
			// first this is column 0 ascending.
			sorter.reset();

			renderer.setSort(currSortColumn, currSortDirection);
			sorter.sortByColumn(currSortColumn, (currSortDirection == 1));
			sorter.sort();
		}
	}

	/**
	 * Only the library filter is checked before loading; the object and type filters are validated
	 * inside loadObjects' worker, where an error leaves an empty list.
	 */
	private boolean validFilterValues() {
		boolean ok = true;

		try {
			getLibraryFilter();
		} catch (Exception e) {
			showError(e);
			ok = false;
		}

		return ok;
	}

	/**
	 * The current* fields are updated before the reload, so a later Enter compares against the
	 * values used for this load. Without ASP prompts, the control's initial ASP group is used
	 * instead of the combo.
	 */
	private void btnRefresh_actionPerformed() {
		if (showASPPrompts) {
			currentASPEntry = cmbASP.getSelectedItem().toString();
		}

		currentObjectEntry = cmbObj.getSelectedItem().toString();
		currentLibraryEntry = cmbLib.getSelectedItem().toString();
		currentTypeEntry = cmbObjType.getSelectedItem().toString();
		currentIncludeSYSBASSetting = chkIncludeSYSBAS.isSelected();

		// The combo box is read only when the ASP prompts are shown. Otherwise the initial ASP
		// group is used.
		if (validFilterValues())
			loadObjects(showASPPrompts ? cmbASP.getSelectedItem().toString() : ofc.getInitialASPGroup());
	} // Refresh

	/**
	 * Clicking the column that is already sorted reverses its direction; clicking another column
	 * clears the old column's mark and sorts the new one ascending. For example, with column 2
	 * ascending, clicking column 2 gives -1 (descending), while clicking column 3 sets column 2 to
	 * 0 and column 3 to 1. The first row is selected afterward if any rows exist.
	 */
	private synchronized void sort(int curColumn, int newColumn) {
		boolean ascending = true;

		if (newColumn != curColumn)
			renderer.setSort(curColumn, 0); // Indicate that it's not sorted
		else
			ascending = !sorter.getIsAscending(); // Sort direction

		// Let the table know.
		currSortColumn = newColumn;
		if (ascending) // Set the sort direction
		{
			renderer.setSort(newColumn, 1);
			currSortDirection = 1;
		} else {
			renderer.setSort(newColumn, -1);
			currSortDirection = -1;
		}

		sorter.sortByColumn(newColumn, ascending); // Sort
		if (sorter.getRowCount() > 0)
			tableLibs.setRowSelectionInterval(0, 0);

	} // Sort

	/**
	 * Maps each selected view row to its model row through the sorter and stamps the trimmed,
	 * uppercased ASP combo value onto each chosen object. It then closes through the superclass,
	 * not this class's cancelButtonAction, which would clear selectedObj.
	 */
	private void btnSelect_actionPerformed() {
		String aspGroupValue = cmbASP.getSelectedItem().toString().trim().toUpperCase();

		if (tableLibs.getSelectedRowCount() > 0) {
			if (multiSelect) {
				int[] rows = tableLibs.getSelectedRows();
				selectedObjs = new OS400Object[rows.length];
				int realRowNumber;

				for (int i = 0; i < rows.length; i++) {
					realRowNumber = sorter.getRealRowNumber(rows[i]);
					selectedObjs[i] = objectFinderTM.getObjectAtRow(realRowNumber);
					selectedObjs[i].setAspGroup(aspGroupValue);
				}
			} else {
				selectedObj = new OS400Object();
				int row = tableLibs.getSelectedRow();
				int realRowNumber = sorter.getRealRowNumber(row);
				selectedObj = objectFinderTM.getObjectAtRow(realRowNumber);
				selectedObj.setAspGroup(aspGroupValue);
			}
		} else {
			// With no selected row, both results are null, so either finder method returns null.
			selectedObj = null;
			selectedObjs = null;
		}

		super.cancelButtonAction();
	}

	/**
	 * Converts the clicked x position to a model column. A double click, a column that cannot be
	 * sorted, or a click past the last column (index -1) does nothing. The sorter's current sort
	 * column is passed as the old column so its mark can be cleared.
	 */
	private void addMouseListenerToHeaderInTable() {
		tableLibs.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				int columnAtPoint = tableLibs.getColumnModel().getColumnIndexAtX(evt.getX());
				int realModelIndex = tableLibs.convertColumnIndexToModel(columnAtPoint);
				int modelIndex = realModelIndex;

				int adjustedModelIndex = sorter.getSortByCol();

				if (modelIndex != -1 && evt.getClickCount() != 2) // Make sure we actually clicked a column, not just
																	// beyond the last
				{
					if (renderer.isSortable(realModelIndex)) // Make sure the column is sortable.
					{
						sort(adjustedModelIndex, modelIndex); // Sort the users request.
					}
				}
			}
		});
	} // Add mouse listener

	private void setColumnWidths() {
		// Turning off reordering keeps view column i equal to model column i, which this loop and
		// the header's sort handling depend on.
		tableLibs.getTableHeader().setReorderingAllowed(false);
		for (int i = 0; i < renderer.getColumnCount(); i++) {
			TableColumn tableColumn = tableLibs.getColumnModel().getColumn(i);

			int width = (renderer.getColumnData(i)).getWidth();

			tableColumn.setPreferredWidth(width);

			// Columns whose configured width is over 199 are then sized to fit their contents.
			if (width > 199)
				tableColumn.sizeWidthToFit();

			tableColumn.setResizable(true);
		}
	} // setColumn widths

	/**
	 * Clears the table selection and selectedObj so that findObject returns null.
	 */
	public void cancelButtonAction() {
		tableLibs.clearSelection();
		selectedObj = null;

		super.cancelButtonAction();
	}

	/**
	 * Logs the error at debug level and shows it with the generic ObjFinderError title;
	 * validFilterValues uses it for library filter errors.
	 */
	private void showError(Exception e) {
		String msg = rbh.getText("ObjFinderError");
		logger.debug(msg, e);
		ThrowableDialog.showThrowable(ObjectFinderDialog.this, msg, e);
	}

	void cmbASP_actionPerformed() {
		checkHeaderStatus();
	}

	/**
	 * construct is empty, so all the work runs in finished. The nested library finder starts from
	 * the control's initial ASP group, not the current combo value. It uses a forced *ALL filter,
	 * ASP configuration as set by the control, and library configuration turned on. The chosen
	 * library's name is put into cmbLib without reloading; any exception is only logged.
	 */
	void btnFindLibrary_actionPerformed() {
		suspendAndRun(new SwingWorkerTarget() {
			private OS400Object bean = null;

			public void construct() {
			}

			public void finished() {
				try {
					LibraryFinderControl lfc = new LibraryFinderControl();

					lfc.setInitialASPGroup(ofc.getInitialASPGroup(), ofc.getInitialIncludeSYSBASFlag());

					// Force a *ALL filter.
					lfc.setInitialLibFilter(LIBRARYFILTER_ALL);

					// Configure the asp group
					lfc.setConfigASP(ofc.isConfigASP());

					// Enable library configuration.
					lfc.setConfigLib(true);

					bean = LibraryFinderDialog.findLibrary(ObjectFinderDialog.this, routingID, lfc, showASPPrompts);
				} catch (Exception e) {
					logger.error(rbh.getText("LibFinderError"), e);
				}

				if (bean != null) {
					cmbLib.setSelectedItem(bean.getObject());
				}
			}
		});

	}

	/**
	 * For example, " *allavl" becomes "*ALLAVL", which disables the check box and forces it on. A
	 * named group enables the check box and keeps the user's choice. A null selection changes
	 * nothing.
	 */
	private void checkHeaderStatus() {
		Object aspObj = cmbASP.getSelectedItem();

		if (aspObj != null) {
			String aspValue = aspObj.toString().trim().toUpperCase();

			logger.debug("Updating header status for: " + aspValue);

			// Take care of the include *SYSBAS check box.

			// *SYSBAS data is always included for *ALLAVL, *SYSBAS and *, so the check box
			// is disabled and forced on for those values.
			if (!(aspValue.equals("*ALLAVL") || aspValue.equals("*SYSBAS") || aspValue.equals("*"))) {
				chkIncludeSYSBAS.setEnabled(true);
			} else {
				chkIncludeSYSBAS.setEnabled(false);
				chkIncludeSYSBAS.setSelected(true);
			}
		}

	}

	// Whether any filter differs from the values used for the last refresh.
	private boolean anyFilterChanges() {
		// When the ASP prompts are hidden, the ASP combo and the SYSBAS check box are left out of
		// the comparison.
		if (showASPPrompts)
			return ((currentASPEntry != cmbASP.getSelectedItem().toString())
					|| (currentLibraryEntry != cmbLib.getSelectedItem().toString())
					|| (currentObjectEntry != cmbObj.getSelectedItem().toString())
					|| (currentTypeEntry != cmbObjType.getSelectedItem().toString())
					|| (currentIncludeSYSBASSetting != chkIncludeSYSBAS.isSelected()));
		else
			return ((currentLibraryEntry != cmbLib.getSelectedItem().toString())
					|| (currentObjectEntry != cmbObj.getSelectedItem().toString())
					|| (currentTypeEntry != cmbObjType.getSelectedItem().toString()));
	}

} // Main class
