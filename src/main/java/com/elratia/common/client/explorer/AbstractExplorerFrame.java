/*
 * Builds a Swing explorer window with a navigation tree on the left, a sortable table on the right
 * that lists the selected tree node's children or data set, a quick-view pane under the table, a
 * status bar, and an optional toolbar and menu bar. Selecting a tree node installs that node's
 * table model from tmList, and ExplorerFrameDSP supplies the rows whenever the table reloads.
 * Unloaded nodes get their children from the ExplorerLoadList in background work, and
 * addLoadedNodes then inserts them into the tree. Menu and toolbar actions pass through
 * actionPerformedPrep, which connects if the action needs it and then calls allActionsPerformed to
 * run the ExplorerAction. Refreshes record which paths were expanded, clear the tree, and let
 * TreeReloadWorker re-expand paths as their nodes reappear while ReloadFinishedListener restores
 * the table row. The load list, table model map, popup list and quick-view list must be set before
 * the user opens or selects nodes.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.access.ServerConnection;
import com.elratia.common.client.access.ServerHelper;
import com.elratia.common.client.audio.ApplicationAudio;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.RefreshableWindow;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.ISortableTableListener;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.table.SortableTableEvent;
import com.elratia.common.client.components.table.ToolTipTextRenderer;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.AbstractImageList;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.GuiLogging;
import com.elratia.common.client.util.HSSwingWorker;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the window's behaviour through five abstract methods: restoreSavedProperties,
 * closeFrame, initialActionState, postConnectSetup and setupHardCodedTreeNodes; the protected
 * hooks preCheckAction, postRefresh, isItemBlocked and finishShutdown can be overridden as well.
 */
public abstract class AbstractExplorerFrame extends HSJFrame
implements RefreshableWindow, ConnectionAware {

	private static final Logger logger = Logger.getLogger(AbstractExplorerFrame.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractExplorerFrame.class.getName());
	/**
	 * Prefix of every property key this window reads or writes through IApplicationConfigManager;
	 * for example, the horizontal divider is stored as "EXPLORER.HORIZONTAL".
	 */
	public static final String EXPLORER_KEY = "EXPLORER";
	/**
	 * Suffix joined to EXPLORER_KEY, which gives the key "EXPLORER.LOGGING_LEVEL" for the saved
	 * GUI logging level.
	 */
	private static final String LOGGING_LEVEL = ".LOGGING_LEVEL";

	// panel values
	private JSplitPane horizontal = new JSplitPane();
	/**
	 * Holds the table scroll pane on top and the quick-view scroll pane below; the horizontal
	 * splitter has the tree on its left and this splitter on its right.
	 */
	private JSplitPane vertical = new JSplitPane();
	private JScrollPane qvScroll;
	private JScrollPane tabScroll;
	private JScrollPane treeScroll;
	/**
	 * Created without a model; setupTree installs a DefaultTreeModel whose hidden root holds every
	 * visible node.
	 */
	private JTree tree = new JTree((TreeModel)null);
	/**
	 * Shows either defaultModel, when no tree node is selected, or the model from tmList chosen by
	 * the selected node's table model index.
	 */
	private ExplorerTable table = new ExplorerTable();
	private JLabel watermark;

	// table values
	private ExplorerNode selectedExplorerNode;

	// divider positions applied when the window opens
	private int verticalSliderPostition = 180;
	/**
	 * Default divider positions in pixels; loadExplorerSettings can replace them, and the
	 * windowOpened listener added in setupListeners applies them.
	 */
	private int horizontalSliderPostition = 250;

	/**
	 * The path whose children are loading at the moment; prepLoadData skips a second load of an
	 * equal path while this is set, and the loader's finished step, clearNode and
	 * refreshExplorerNode reset it to null.
	 */
	private TreePath expandingPath = null;

	// quick view
	private boolean quickViewsEnabled;

	// possible menu or toolbar
	protected JToolBar toolbar;
	/**
	 * Set only when the installed toolbar is an ExplorerToolbar; connectAndLogIn,
	 * updateConnections and saveExplorerSettings read the selected system from it.
	 */
	private ExplorerToolbar exToolbar;
	private JMenuBar explorerMenuBar;
	protected AbstractActionList actionList;
	private AbstractPopupList popupMenus;
	private AbstractImageList icons;
	private AbstractQuickViewList quickViews;
	/**
	 * When this is null, checkClientServerLevels skips the interface-version check and accepts the
	 * connection.
	 */
	protected AbstractClientServerInterface clientServer = null;

	// remote system connection variables
	protected ServerConnection connection = null;

	// load list
	private ExplorerLoadList loadList = null;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private String relmod;

	/**
	 * Built by setupListeners during construction and handed to the action list in setActionList,
	 * so every action button ends up in actionPerformedPrep.
	 */
	private ActionListener actionListener;

	/**
	 * Attached to menu items and toolbar buttons; hovering shows the action's long description in
	 * the status bar, and releasing or leaving puts the kept statusBarText back.
	 */
	private MouseListener menuMouseListener;
	/**
	 * Index into tmList of the model the table shows; -1 means defaultModel is installed, and the
	 * tree selection listener compares this value to decide whether to swap models.
	 */
	private int currentTableModel = -1;
	/**
	 * Maps each ExplorerNode table model index to a TableModel and keeps the last sort field used
	 * with each index.
	 */
	private ExplorerTableModelMap tmList = null;

	/**
	 * Decides whether connection features are available; connectAndLogIn throws when it is false.
	 */
	private boolean usesExplorerToolbar = false;

	/**
	 * The single child of the hidden root that setExplorerRootNode adds; allActionsPerformed falls
	 * back to it when nothing is selected.
	 */
	private ExplorerTreeNode explorerRootNode;

	/**
	 * Set before an expansion started by code; the loader's finished step then reloads the table
	 * as if the node had been selected, and resets the flag.
	 */
	private boolean programmaticExpand = false;

	/**
	 * Recreated in updateUI so that a look-and-feel change takes effect on the tree cells.
	 */
	private ExplorerTreeCellRenderer treeRenderer;

	// quick view delay timer
	private Timer qvTimer;

	/**
	 * The latest background re-check that TreeReloadWorker started off the event thread; it is
	 * interrupted before a newer one replaces it.
	 */
	private InterruptibleSwingWorker waitLonger;

	/**
	 * The current TreeReloadWorker; InterruptibleSwingWorker calls its checkPaths after sleeping.
	 */
	private TreeReloadWorker reloader;

	// status bar
	private JLabel statusBarLabel = new JLabel();
	/**
	 * The button that setStatusBarButton shares with the message label; it is kept here so the
	 * next call can remove it.
	 */
	private JButton statusBarButton;
	/**
	 * The status text that is kept; menu hovering and setStatusBarTextOnce show other text only
	 * until it is restored from here.
	 */
	private String statusBarText = "";
	/**
	 * Stays null until setupStatusBar runs at the end of construction; addStatusPanel and
	 * toggleStatusBar add to it and hide it.
	 */
	private JPanel statusPanel = null;
	private Border statusBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	/**
	 * Clears the label one minute (60000 ms) after its last restart; setupStatusBar makes it fire
	 * once, and statusBarText itself is left unchanged, so resetStatusBarText can show it again.
	 */
	private Timer timer = new Timer(60000,
			new ActionListener() {
		public void actionPerformed(ActionEvent _ev)
		{
			statusBarLabel.setText("");
		}
	});

	// expand string
	private String initialAlias;

	// default model
	private TableModel defaultModel = new TableModel() {
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			return null;
		}
		public int getRowCount()
		{
			return 0;
		}
		public int getColumnCount()
		{
			return 0;
		}
		public String getColumnName(int columnIndex)
		{
			return "";
		}
		public Class<?> getColumnClass(int columnIndex)
		{
			return Object.class;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}
		// Listeners are not stored because this empty model never changes, so it never fires an
		// event.
		public void addTableModelListener(TableModelListener l)
		{
		}
		public void removeTableModelListener(TableModelListener l)
		{
		}
	};

	/**
	 * True while a mouse button is held on the table or its viewport; ExplorerTable's focus
	 * listener then does not auto-select row 0, so the click's own selection wins.
	 */
	private boolean mouseDown = false;
	/**
	 * Set when a table double-click or Enter expands a tree node; checkTableFocus consumes the
	 * flag after the load so that focus returns to the table.
	 */
	private boolean giveFocusToTable = false;

	int temp = 0;

	/**
	 * Builds only the empty UI; the content arrives later through the setters,
	 * loadExplorerSettings and a connection.
	 */
	public AbstractExplorerFrame()
	{
		jbInit();
	}

	/**
	 * Each panel added gets the same bevel border and a fixed height of 22 pixels, so it lines up
	 * with the message panel.
	 */
	public void addStatusPanel(JPanel statusPanel)
	{
		statusPanel.setBorder(this.statusBorder);
		statusPanel.setPreferredSize(new Dimension(150, 22));
		statusPanel.setMinimumSize(new Dimension(150, 22));

		// A gridx of -1 is GridBagConstraints.RELATIVE, so each panel is placed right of the last
		// one; 13 and 1 are the EAST anchor and BOTH fill, and the weightx of 0 leaves the spare
		// width to the message panel.
		this.statusPanel.add(statusPanel, new GridBagConstraints(-1, 0, 1, 1, 0.0D, 1.0D,
				13, 1, new Insets(1,0,2,0), 0, 0));
	}

	public void removeStatusPanel(JPanel statusPanel)
	{
		// A null argument is ignored, so it is harmless to remove a panel that was never added.
		if (statusPanel != null) {
			this.statusPanel.remove(statusPanel);
		}
	}

	/** Sets the <code>ServerConnection</code> in the <code>Explorer</code>. */
	public void setConnection(ServerConnection connection)
	{
		this.connection = connection;
	}

	public ServerConnection getConnection()
	{
		return connection;
	}

	/** The connection as a ServerHelper (password change), or null if it is not one. */
	public ServerHelper getServerHelper()
	{
		return (connection instanceof ServerHelper) ? (ServerHelper)connection : null;
	}

	/** Disconnects from the current system, if connected. */
	public void disconnect()
	{
		// Does nothing when there is no connection or the connection is down.
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	public void setDataFilter(DataFilter dataFilter)
	{
		table.setDataFilter(dataFilter);
	}

	public DataFilter getDataFilter()
	{
		// Guards against table being null, although the field initializer always creates it.
		if (table != null) {
			return table.getDataFilter();
		}
		else {
			return null;
		}
	}

	public void setWatermarkImage(String watermarkImageResource)
	{
		// When the resource is not found, the previous watermark stays; clearQuickView then shows
		// the watermark at once if quick views are on.
		ImageIcon icon = ImageHandling.getIconFromClasspath(watermarkImageResource);
		if (icon != null) {
			watermark = new JLabel(icon);
		}
		clearQuickView();
	}

	protected ExplorerLoadList getLoadList()
	{
		return loadList;
	}

	/**
	 * Sets the ExplorerLoadList for the Explorer.
	 *
	 */
	public void setLoadList(ExplorerLoadList loadList)
	{
		this.loadList = loadList;
	}

	/**
	 * Sets the AbstractQuickViewList for the Explorer.
	 *
	 */
	public void setQuickViewList(AbstractQuickViewList quickViewList)
	{
		this.quickViews = quickViewList;
	}

	/**
	 * Stores the AbstractPopupList and set up the popup menus.
	 *
	 */
	public void setPopupList(AbstractPopupList popupList)
	{
		// The list must not be null; every non-null menu gets menuMouseListener on its buttons, so
		// hovering a popup item shows its long description.
		popupMenus = popupList;
		for (int i=0; i < popupMenus.size(); i++) {
			JPopupMenu popupMenu = popupMenus.getMenu(i);
			if (popupMenu != null) {
				setMouseListenerOnContainer(popupMenu);
			}
		}
	}

	/**
	 * Stores the AbstractActionList for the Explorer.
	 *
	 */
	public void setActionList(AbstractActionList actionList)
	{
		// The listener is attached before initialActionState runs, so the subclass enables and
		// disables actions that are already wired to actionPerformedPrep.
		this.actionList = actionList;
		this.actionList.setupListener(actionListener);
		initialActionState();
	}

	/**
	 * Stores the AbstractImageList for the Explorer.
	 *
	 */
	public void setImageList(AbstractImageList iconList)
	{
		icons = iconList;
	}

	/**
	 * Sets the menu bar for the Explorer.
	 *
	 */
	public void setJMenuBar(JMenuBar menuBar)
	{
		// The listener is added to the items of each top-level menu and, recursively, of its
		// submenus; the menu bar is also kept so the view settings can find ExplorerMenuBar items.
		explorerMenuBar = menuBar;
		super.setJMenuBar(menuBar);
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			setMouseListenerOnMenu(menuBar.getMenu(i));
		}
	}

	/**
	 * Sets the toolbar for the Explorer.
	 *
	 */
	public void setExplorerToolBar(JToolBar _toolBar)
	{
		toolbar = _toolBar;

		// Index 0 places the toolbar ahead of the other content-pane children in the NORTH area.
		getContentPane().add(toolbar, BorderLayout.NORTH, 0);

		setMouseListenerOnContainer(toolbar);

		// Decides, for the whole life of the window, whether saving, loading and connecting use
		// the toolbar's system selector.
		usesExplorerToolbar = toolbar instanceof ExplorerToolbar;
		if (usesExplorerToolbar) {
			exToolbar = ((ExplorerToolbar)toolbar);
			setRefreshButton(exToolbar.getRefreshButton());
		}
	}

	public void setClientServerInterface(AbstractClientServerInterface cliSrv)
	{
		clientServer = cliSrv;
	}

	/** Setter for property loadList.
	 * @param loadList New value of property loadList.
	 */
	public void setExplorerLoadList(ExplorerLoadList loadList)
	{
		// Does the same as setLoadList; both store the list that loadNodeChildren uses.
		this.loadList = loadList;
	}

	/** Setter for property tmList.
	 * @param tmList New value of property tmList.
	 */
	public void setTableModelList(ExplorerTableModelMap tmList)
	{
		this.tmList = tmList;
	}

	public void setGuiRelMod(String _relmod)
	{
		relmod = _relmod;
	}

	public String getGuiRelMod()
	{
		return relmod;
	}

	/**
	 * Writes window bounds, the current system alias, both divider positions, the view-menu states
	 * and theme, and the logging level; with dividers at 250 and 180 it stores
	 * "EXPLORER.HORIZONTAL"="250" and "EXPLORER.VERTICAL"="180".
	 */
	public void saveExplorerSettings(IApplicationConfigManager manager)
	{
		ValidationHelper.checkForNull(rbh.getText("manager"), manager);

		WindowSizing.storeWindowSettings(manager, EXPLORER_KEY, this);

		if (usesExplorerToolbar) {
			ConnectionInfo selectedConnection = exToolbar.getSelectedSystem();
			String systemName = null;
			if (selectedConnection != null) {
				systemName = selectedConnection.getSystemAlias();
			}

			if (systemName != null)
				systemName = systemName.trim();

			// A blank or missing alias is not written, so the previously saved system stays in the
			// configuration.
			if (systemName != null && systemName.length() > 0)
				manager.setProperty(EXPLORER_KEY + ".CURRENTSYSTEM", systemName);
		}

		String hor = Integer.toString(horizontal.getDividerLocation());
		String vert = Integer.toString(vertical.getDividerLocation());

		manager.setProperty(EXPLORER_KEY + ".HORIZONTAL", hor);
		manager.setProperty(EXPLORER_KEY + ".VERTICAL", vert);

		// The view toggles and the theme are saved only when the menu bar is an ExplorerMenuBar,
		// because the states are read from its check-box items.
		if (explorerMenuBar instanceof ExplorerMenuBar) {
			ExplorerMenuBar emb = (ExplorerMenuBar)explorerMenuBar;
			boolean toolState = (emb.getToolbar()).getState();
			boolean statusState = (emb.getStatusbar()).getState();
			boolean quickState = (emb.getQuickView()).getState();

			manager.setProperty(EXPLORER_KEY + ".VIEWTOOLBAR", Boolean.toString(toolState));
			manager.setProperty(EXPLORER_KEY + ".VIEWSTATUSBAR", Boolean.toString(statusState));
			manager.setProperty(EXPLORER_KEY + ".VIEWQUICKVIEW", Boolean.toString(quickState));
			manager.setProperty(EXPLORER_KEY + ".THEME", LookAndFeelAdjustments.getCurrentTheme() + "");
		}

		// The logging level is written on every save, whatever the toolbar and menu types are.
		manager.setProperty(EXPLORER_KEY + LOGGING_LEVEL, GuiLogging.getLoggingLevel());
	}

	/**
	 * Must run after setExplorerToolBar and setJMenuBar, because it checks usesExplorerToolbar and
	 * explorerMenuBar to decide which settings apply.
	 */
	public void loadExplorerSettings(IApplicationConfigManager manager)
	{
		ValidationHelper.checkForNull(rbh.getText("manager"), manager);

		WindowSizing.restoreWindowSettings(manager, EXPLORER_KEY, this);

		if (usesExplorerToolbar) {
			// check to see if there is an entry for it in init
			initialAlias = manager.getProperty(EXPLORER_KEY + ".CURRENTSYSTEM");

			// Choosing the system waits for windowOpened, so the toolbar is showing when the alias
			// is selected and the connections are updated; connectAndLogIn also sets initialAlias
			// for the same event.
			addWindowListener(
					new WindowAdapter() {
						public void windowOpened(WindowEvent _ev)
						{
							if (initialAlias != null && initialAlias.length() != 0) {
								exToolbar.setSelectedSystem(initialAlias, true);
								updateConnections();
								initialAlias = null;	// not needed anymore
							}
						}
					}
			);
		}

		// A saved theme that is not a number throws NumberFormatException out of this method,
		// because this call sits outside the try block below.
		loadViewMenuSettings(manager);

		try {
			// Both values are parsed inside one try; if the horizontal value is missing or bad,
			// the vertical one is not read and both keep their defaults of 250 and 180.
			horizontalSliderPostition = Integer.parseInt(manager.getProperty(EXPLORER_KEY + ".HORIZONTAL"));
			verticalSliderPostition = Integer.parseInt(manager.getProperty(EXPLORER_KEY + ".VERTICAL"));
		}
		catch (RuntimeException e)
		{
			// possibly catches a NullPointerException or a NumberFormatException
			logger.debug("Unable to parse a number", e);
		}

		// An unset level leaves logging unchanged, and an unknown level name is ignored.
		String levelChoice = manager.getProperty(EXPLORER_KEY + LOGGING_LEVEL);
		if (levelChoice != null) {
			try
			{
				GuiLogging.setLoggingLevel(levelChoice);
			}
			catch (IllegalArgumentException e)
			{
				// an unknown level is ignored
			}
		}
	}

	/**
	 * Return the boolean represented by the string.  If an unexpected value
	 * is found return true as it makes the most sense when setting visibility.
	 */
	private boolean getSavedBooleanValue(String stringValue)
	{
		// Only "true" and "false", in any letter case, are recognised; for example "TRUE" gives
		// true, "False" gives false and "no" gives true.
		boolean isFalse = stringValue.equalsIgnoreCase("false"); // $NON-NLS-1$
		boolean isTrue = stringValue.equalsIgnoreCase("true"); // $NON-NLS-1$

		if (!isFalse && !isTrue)
			return true;

		return Boolean.parseBoolean(stringValue);
	}

	/**
	 * Setup the state for all of the View Menu items.
	 */
	private void loadViewMenuSettings(IApplicationConfigManager manager)
		throws NumberFormatException
	{
		// no need to continue if there is no explorer menu bar
		if (explorerMenuBar instanceof ExplorerMenuBar) {
			com.elratia.common.client.explorer.ExplorerMenuBar emb = (com.elratia.common.client.explorer.ExplorerMenuBar)explorerMenuBar;
			// load up the states for the toolbar
			boolean desired = true;

			// The same pattern repeats for each of the three view items: a missing key or an
			// unrecognised value leaves the item checked.
			String savedSetting = manager.getProperty(EXPLORER_KEY + ".VIEWTOOLBAR"); //$NON-NLS-1$
			if (savedSetting != null)
				desired = getSavedBooleanValue(savedSetting);

			emb.getToolbar().setState(desired);

			desired = true;
			savedSetting = manager.getProperty(EXPLORER_KEY + ".VIEWSTATUSBAR"); //$NON-NLS-1$
			if (savedSetting != null)
				desired = getSavedBooleanValue(savedSetting);

			emb.getStatusbar().setState(desired);

			desired = true;
			savedSetting = manager.getProperty(EXPLORER_KEY + ".VIEWQUICKVIEW"); //$NON-NLS-1$
			if (savedSetting != null)
				desired = getSavedBooleanValue(savedSetting);

			emb.getQuickView().setState(desired);
			// The field is set here so configureQuickViewPanel lays out the panes right away; the
			// toggleQuickView call below sets it again from the same item.
			quickViewsEnabled = desired;
			configureQuickViewPanel();

			// get the index of the current theme if it was initialized otherwise default to zero
			savedSetting = manager.getProperty(EXPLORER_KEY + ".THEME");
			// Without a saved theme, the first look-and-feel menu item (index 0) is selected.
			int index = 0;
			if (savedSetting != null)
				index = Integer.parseInt(savedSetting);

			emb.getLookAndFeelMenu().setSelectedMenuItem(index);

			// apply the restored states; the menu item is the event source
			toggleToolBar(new ActionEvent(emb.getToolbar(),
					ActionEvent.ACTION_PERFORMED, ""));
			toggleStatusBar(new ActionEvent(emb.getStatusbar(),
					ActionEvent.ACTION_PERFORMED, ""));
			toggleQuickView(new ActionEvent(emb.getQuickView(),
					ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	/**
	 * Allows calling applications to set the tree and table focusable or not.
	 *
	 * @param focusable boolean
	 */
	public void setTreeAndTableFocusable(boolean focusable)
	{
		// The tree and the table both start non-focusable in setupTree and setupTable; this is the
		// only public way to make them focusable.
		tree.setFocusable(focusable);
		table.setFocusable(focusable);
	}

	/**
	 * Loads the saved properties for an Explorer.
	 *
	 */
	abstract public void restoreSavedProperties();

	/**
	 * Does nothing by default; a subclass can react when the client and server interface levels
	 * differ.
	 */
	public void handleInterfaceVersionMismatch() {
		return; // not used by default
	}

	/**
	 * Returns whether the item is blocked for the given identifier and node.
	 * The base class version blocks nothing.
	 *
	 * @param item SecureableExplorerItem
	 * @param identifier BasicIdentifier
	 * @param subjectNode ExplorerNode
	 * @return boolean
	 */
	public boolean isItemBlocked(SecureableExplorerItem item, BasicIdentifier identifier,
			ExplorerNode subjectNode)
	{
		return false;
	}

	/**
	 * This method is called when an action button is pressed in the Action Bar.
	 *
	 */
	protected void allActionsPerformed(ActionEvent ev)
	{
		// The event source must be an AbstractButton whose action is an ExplorerAction; any other
		// action throws RuntimeException, which actionPerformedPrep shows in an error dialog.
		AbstractButton button = (AbstractButton) ev.getSource();
		Action clickedAction = button.getAction();
		ExplorerAction exAction;

		if (clickedAction instanceof ExplorerAction) {
			exAction = (ExplorerAction) clickedAction;
		}
		else {
			throw new RuntimeException(rbh.getText("must_override_method"));
		}

		ActionParamObject apo = new ActionParamObject(this);
		apo.setAction(exAction);
		apo.setSourceFrame(this);

		// When no node is selected yet, the explorer root stands in, so toolbar actions still get
		// a location and a routing ID.
		ExplorerNode activeNode = getSelectedExplorerNode();
		if (activeNode == null && explorerRootNode != null) {
			// prevent a null pointer exception if one of the toolbar actions is clicked
			// without the tree node actually being loaded/selected
			activeNode = getExplorerNode(explorerRootNode);
		}
		if (activeNode != null) {
			apo.setLocationObject(activeNode);
			apo.setProxy(activeNode.getProxy());
			selectBasicIDs(apo, activeNode, ev);		// protected
		}

		// preCheckAction runs only for actions that need the server; returning false ends the
		// action quietly after a trace log.
		if (exAction.isServerConnectionRequired()) {
			if (!preCheckAction(apo)) {
				logger.trace("Action " + exAction.getName() + " blocked by preCheckAction.");
				return;
			}
		}

		// A secured action with no routing ID throws instead of running; a routing ID that
		// isBlocked rejects ends it quietly.
		if (exAction.isSecured()) {
			if (apo.getRoutingID() == null) {
				String s = "A routing ID was not available for the selected action.";
				logger.debug(s);
				throw new RuntimeException(s);
			}
			if (isItemBlocked(exAction, apo.getRoutingID(), activeNode)) {
				logger.trace("Action " + exAction.getName() + " blocked.");
				return;
			}
		}

		logger.debug("Executing ExplorerAction: " + exAction.getActionCommand());
		//just delegate action to the specific action class implementation
		exAction.runAction(ev, new ActionParamObject[] { apo });
	}

	/**
	 * This allows a subclass to precheck the current explorer state to allow
	 * an ExplorerAction to be performed.
	 *
	 * @param apo ActionParamObject
	 * @return boolean
	 */
	protected boolean preCheckAction(ActionParamObject apo)
	{
		return true;
	}

	/**
	 * This method tries to find the base object for this.
	 */
	protected void selectBasicIDs(ActionParamObject apo, ExplorerNode activeNode,
			ActionEvent ev)
	{
		// Gets the first identifier found from the node up toward the root, as traverseTreeFindId
		// does.
		BasicIdentifier id = traverseTreeFindId(activeNode);

		// If a direct connection is being handled, return the proper product id.
		if (id == null && getConnection() != null) {
			ConnectionInfo info = getConnection().getConnectionInfo();
			if (info != null && info.getConnectOption() == 4) {
				id = ProductIID.DIRECT_CONNECT;
			}
		}

		// A null ID is stored as it is; allActionsPerformed then rejects secured actions, and
		// unsecured ones run without a routing ID.
		apo.setRoutingID(id);
	}

	/**
	 * This method returns true if the Explorer is currently connected
	 * to the <code>ConnectionInfo</code> specified.
	 *
	 * @param info The <code>ConnectionInfo</code> to check if it is connected
	 * @return True if it is connected, false if not
	 */
	public boolean isConnected(ConnectionInfo info)
	{
		// Returns true only when a connection exists, its ConnectionInfo equals info, and that
		// connection is up; in every other case it returns false.
		if (info != null && connection != null && connection.getConnectionInfo() != null) {
			if (connection.getConnectionInfo().equals(info)) {
				return connection.isConnected();
			}
			return false;
		}
		else
			return false;
	}

	protected abstract void closeFrame();

	// loads a node (its children)
	// this is the tree being loaded
	protected ExplorerNodeHolder loadNodeChildren(DefaultMutableTreeNode node)
	{
		// Throws when no load list is set; otherwise the load list builds the children of node.
		if (loadList == null)
			throw new RuntimeException(rbh.getText("must_set_load_list"));

		return loadList.buildNodeList(node);
	}

	/**
	 * This method should specify which actions are enable and disable
	 */
	protected abstract void initialActionState();

	/**
	 * This method should take care of all setup after connecting and validating the identity.
	 *
	 */
	protected abstract boolean postConnectSetup();

	/**
	 * This method adds any hardcoded tree nodes to the initial tree.
	 *
	 */
	protected abstract void setupHardCodedTreeNodes();

	/**
	 * This method will add the ExplorerNode the given DefaultMutableTreeNode.
	 *
	 */
	protected DefaultMutableTreeNode addExplorerNode(ExplorerNode nodeInfo,
			DefaultMutableTreeNode parent,
			boolean needsLazyParent, boolean emptyList)
	{
		// The node type follows from the arguments: a lazy node with bottom type 3 becomes a
		// DataSetBottomTreeNode that gets a ProxyNodeLoader from the load list, any other lazy
		// node becomes a BottomTreeNode, and a non-lazy node becomes a plain ExplorerTreeNode.
		DefaultMutableTreeNode newNode = null;
		// 3 marks a node backed by a data set
		if (needsLazyParent && nodeInfo.getBottomTreeNode() == 3) {
			DataSetBottomTreeNode dstn = new DataSetBottomTreeNode(nodeInfo);

			// The loader at the node's load index must be a ProxyNodeLoader, or this cast throws
			// ClassCastException.
			ProxyNodeLoader proxLoader = (ProxyNodeLoader) loadList.getLoader(nodeInfo.getLoadIndex());
			dstn.setNodeLoader(proxLoader);
			newNode = dstn;
		}
		else if (needsLazyParent) {
			newNode = new BottomTreeNode(nodeInfo);
		}
		else {
			newNode = new ExplorerTreeNode(nodeInfo);
		}

		// A node from an empty list is marked not loaded, so expanding it later loads its children
		// again.
		parent.add(newNode);
		((ExplorerTreeNode)newNode).setLoaded(!emptyList);

		// Children of a BottomTreeNode are not announced to the tree model, and the parent is only
		// marked loaded; for any other parent, nodesWereInserted reports the new last index, which
		// is the child just added.
		if (parent instanceof BottomTreeNode)
			((BottomTreeNode)parent).setLoaded(true);
		else {
			((DefaultTreeModel)tree.getModel()).nodesWereInserted(
					parent, new int[] { parent.getChildCount()-1 });
		}
		return newNode;
	}

	/**
	 * The user has clicked the cancel button of the GUI. When this action is finished, the Explorer will close.
	 */
	public void cancelButtonAction()
	{
		(new HSSwingWorker() {
			public Object construct()
			{
				closeFrame();
				return null;
			}
		}).start();
	}

	/**
	 * Clears all children of given DefaultMutableTreeNode.
	 *
	 * @param node The <code>DefaultMutableTreeNode</code> whose children to clear
	 */
	protected void clearNode(DefaultMutableTreeNode node)
	{
		// Each child is removed through the model, so the tree receives removal events; the node
		// is then marked unloaded so the next expansion reloads it, and expandingPath is cleared
		// so that load is not skipped.
		ExplorerTreeNode etn;
		DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());

		if (node != null) {
			while (node.getChildCount() != 0) {
				model.removeNodeFromParent((DefaultMutableTreeNode)node.getChildAt(0));
			}
		}

		if (node instanceof ExplorerTreeNode) {
			etn = (ExplorerTreeNode)node;
			etn.setLoaded(false);
		}
		expandingPath = null;
	}

	protected void removeNode(DefaultMutableTreeNode node)
	{
		DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());

		if (node != null) {
			model.removeNodeFromParent(node);
		}
	}

	/**
	 * Returns the window to its state before connecting: the sort of the current model is saved to
	 * tmList, the empty model is installed, all children of the hidden root are removed, and the
	 * selected and root nodes are forgotten.
	 */
	public void clearExplorer()
	{
		Runnable rebuilder = new Runnable() {
			public void run() {
				DefaultMutableTreeNode node = null;
				DefaultTreeModel model = null;
				setCurrentSortField(table.getCurrentSort());
				table.setModel(defaultModel);
				table.getTableHeader().setBackground(table.getBackground());
				currentTableModel = -1;
				updateTable();

				clearQuickView();
				table.clearSelection();
				tree.clearSelection();
				model = ((DefaultTreeModel)tree.getModel());
				node = (DefaultMutableTreeNode)model.getRoot();

				if (node != null) {

					while (node.getChildCount() != 0) {
						model.removeNodeFromParent((DefaultMutableTreeNode)node.getChildAt(0));
					}
				}
				selectedExplorerNode = null;
				explorerRootNode = null;
			}
		};

		// The work has to happen on the event thread; from any other thread the caller waits for
		// it, and an exception is only logged.
		if (SwingUtilities.isEventDispatchThread()) {
			rebuilder.run();
		}
		else {
			try {
				SwingUtilities.invokeAndWait(rebuilder);
			}
			catch (Exception e) {
				logger.debug("Error occured during table refresh clear.", e);
			}
		}
	}

	/**
	 * This method finds the given DefaultMutableTreeNode in the tree and expands it.
	 *
	 */
	protected void expandTreeNode(DefaultMutableTreeNode start)
	{
		// programmaticExpand is set before expanding, so the load's finished step also reloads the
		// table; selecting the path fires the tree selection listener, and any failure is shown in
		// an error dialog.
		TreePath path = null;
		DefaultTreeModel model = null;
		try {
			model = (DefaultTreeModel)tree.getModel();
			if (model != null) {
				path = new TreePath(model.getPathToRoot(start));
				if (!tree.isExpanded(path)) {
					programmaticExpand = true;
					tree.expandPath(path);
				}
				tree.setSelectionPath(path);
				tree.scrollRowToVisible(tree.getRowForPath(path));
			}
		}
		catch (Throwable _t) {
			logger.debug("Caught Exception while attempting expandTreeNode '" +
					start.toString() + "'", _t);
			ThrowableDialog.showThrowable(this,
					rbh.getText("Error"),
					rbh.getMsg("Error1"),
					_t);
		}
	}

	/**
	 * This method returns the action command at the given index of the action list.
	 *
	 */
	protected String getActionCommand(int index)
	{
		return actionList.getActionCommand(index);
	}

	/**
	 * This method will try and find the corresponding action for the given name in the action command index.
	 *
	 */
	protected HSAction getHSAction(String actionFind)
	{
		// Looks through the action list in order and returns the first action whose command equals
		// actionFind, or null when none matches.
		HSAction action = null;
		boolean found = false;
		for (int i=0; i < actionList.size() && !found; i++) {
			if ((actionList.getActionCommand(i)).equals(actionFind)) {
				found = true;
				action = actionList.getAction(i);
			}
		}
		return action;
	}

	public ExplorerNode getSelectedExplorerNode()
	{
		return selectedExplorerNode;
	}

	/**
	 * This method sets the root node of the tree.
	 *
	 * @param node The <code>ExplorerNode</code> that is the root of the tree
	 */
	protected DefaultMutableTreeNode setExplorerRootNode(ExplorerNode node)
	{
		// Inserts the node at index 0 of the hidden root and marks it unloaded, so its first
		// expansion loads children; actionRefreshTree relies on it being child 0.
		DefaultMutableTreeNode newNode = null;
		DefaultTreeModel model = null;

		explorerRootNode = new ExplorerTreeNode(node);
		explorerRootNode.setLoaded(false);

		model = (DefaultTreeModel)tree.getModel();
		newNode = (DefaultMutableTreeNode)model.getRoot();
		model.insertNodeInto(explorerRootNode, newNode, 0);

		return explorerRootNode;
	}

	/**
	 * This method will clear an ExplorerNode, then reloads its children.
	 *
	 */
	protected void refreshExplorerNode(ExplorerNode node)
	{
		// A node without a refresh node reloads the whole tree; otherwise only its refresh node's
		// subtree is reloaded.
		expandingPath = null;
		DefaultMutableTreeNode treeNode = node.getRefreshNode();

		if (treeNode == null) {
			actionRefreshTree();
		}
		else {
			refreshTreeNode(treeNode);
		}
	}

	/**
	 * This method will clear a DefaultMutableTreeNode, then reloads its children.
	 *
	 */
	protected void refreshTreeNode(final DefaultMutableTreeNode node)
	{
		// The listener is created first, so it records the table's selected row and scroll
		// position before anything is cleared.
		final ReloadFinishedListener tableListener = new ReloadFinishedListener();

		final DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());

		clearQuickView();

		selectedExplorerNode = null;
		// The tree scroll position, selection, sort and expanded paths are recorded on the calling
		// thread before the worker clears the node, so expandAndSelect can restore them
		// afterwards.
		final int scrollValue = treeScroll.getVerticalScrollBar().getValue();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

		final TreePath selected = tree.getSelectionPath();
		final SortField lastSort = table.getCurrentSort();

		final ArrayList pathsToExpand = getExpandedPaths(root, model);

		suspendAndRun(new SwingWorkerTarget() {
			public void construct() {
				// Makes sure finished is called even when construct ends early or fails.
				setForceFinishedCall(true);
				node.removeAllChildren();
				model.nodeChanged(node);
				// reload fires expansion events for this node; this flag makes the resulting load
				// refresh the table as well.
				programmaticExpand = true;
				model.reload(node);
				// Data-set nodes under the cleared node also lose their children, so their data
				// sets are fetched again.
				clearAllDataSetNodes(node);
				((ExplorerTreeNode)node).setLoaded(false);

				clearQuickView();
				table.clearSelection();
				tree.clearSelection();
				table.setCurrentSort(lastSort);

				updateTable();

				// Blocks this worker until TreeReloadWorker has re-expanded the recorded paths and
				// restored the selection.
				expandAndSelect(pathsToExpand, scrollValue, selected,
						tableListener);
			}
			public void finished() {
			}
		});
	}

	/**
	 * With getRefreshChildren set, the location node's own children are reloaded; otherwise its
	 * refresh node is reloaded, or the whole tree when it has none; a parameter of another type
	 * only clears the status text and schedules a quick-view load.
	 */
	public void refreshWindow(Object param)
	{
		DefaultMutableTreeNode treeNode = null;
		if (param instanceof ActionParamObject) {
			ActionParamObject apo = (ActionParamObject)param;
			if (apo.getRefreshChildren()) {
				treeNode = getTreeNode((ExplorerNode)apo.getLocationObject());
				refreshTreeNode(treeNode);
			}
			else {
				refreshExplorerNode((ExplorerNode)apo.getLocationObject());
			}
		}

		setStatusBarText("");

		// Starts a new 300 ms timer that shows the quick view for the selected row again.
		fireQuickViewLoad();
	}

	public void refreshExplorerRootNode()
	{
		((DefaultTreeModel)tree.getModel()).nodeChanged(explorerRootNode);
	}

	public void updateTreeNode(DefaultMutableTreeNode node)
	{
		((DefaultTreeModel)tree.getModel()).nodeChanged(node);
	}

	/**
	 * Runs later on the event thread, so calls take effect in the order made; the clear timer
	 * restarts if either the old or the new text is non-blank, and stops only when both are blank,
	 * so clearing an old message leaves the timer running for a while.
	 */
	public void setStatusBarText(final String message)
	{
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						if (statusBarText.length() > 0) {
							timer.restart();
						}
						else if (message.trim().length() > 0) {
							timer.restart();
						}
						else {
							timer.stop();
						}
						statusBarText = message;
						statusBarLabel.setText(statusBarText);
					}
				});
	}

	/**
	 * Shows message in the status bar without keeping it; resetStatusBarText brings back the
	 * kept text.
	 */
	public void setStatusBarTextOnce(final String message)
	{
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						statusBarLabel.setText(message);
					}
				});
	}

	/** Shows the kept status bar text again after setStatusBarTextOnce. */
	public void resetStatusBarText()
	{
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						statusBarLabel.setText(statusBarText);
					}
				});
	}

	/**
	 * Returns focus to the table if a table action asked for it or the table already owns focus,
	 * and then drops the request.
	 */
	private void checkTableFocus()
	{
		if (giveFocusToTable || table == getFocusOwner()) {
			table.requestFocusInWindow();
			giveFocusToTable = false;
		}
	}

	/**
	 * A protected hook around prepLoadData; a subclass can override it to change how a tree
	 * expansion loads children.
	 */
	protected void nodeExpanding(TreePath path, boolean changeMouseCursor,
			boolean expandPath)
	{
		prepLoadData(path, changeMouseCursor, expandPath);
	}

	private void setQVCursorWaiting()
	{
		qvScroll.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	private void setQVCursorNormal()
	{
		qvScroll.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void toggleToolBar(ActionEvent ev)
	{
		// The event source must be a JCheckBoxMenuItem; loadViewMenuSettings builds such events
		// with the menu items as their source.
		toolbar.setVisible((((JCheckBoxMenuItem)ev.getSource()).getState()));
	}

	public void toggleStatusBar(ActionEvent ev)
	{
		statusPanel.setVisible((((JCheckBoxMenuItem)ev.getSource()).getState()));
	}

	public void toggleQuickView(java.awt.event.ActionEvent ae)
	{
		this.quickViewsEnabled = (((JCheckBoxMenuItem)ae.getSource()).getState());

		configureQuickViewPanel();
	}

	public void setTableToolTipTextRenderer(ToolTipTextRenderer toolTipTextRenderer)
	{
		table.setToolTipTextRenderer(toolTipTextRenderer);
	}

	/**
	 * When enabled, the divider matches the horizontal divider's size and sits at the middle, with
	 * resize weight 0.5; when disabled, its size is 0 and it sits at the bottom with weight 1, so
	 * the table takes all the height.
	 */
	private void configureQuickViewPanel()
	{
		if (quickViewsEnabled) {
			vertical.setDividerSize(horizontal.getDividerSize());
			vertical.setDividerLocation(0.5D);
			vertical.setResizeWeight(0.5D);
		}
		else {
			vertical.setDividerSize(0);
			vertical.setDividerLocation(1D);
			vertical.setResizeWeight(1D);
		}
		if (qvScroll != null) {
			qvScroll.setEnabled(quickViewsEnabled);
			qvScroll.setVisible(quickViewsEnabled);
		}
		vertical.setEnabled(quickViewsEnabled);

		clearQuickView();
	}

	/**
	 * Starts from node's own identifier and, while it is null, climbs parent tree nodes; for
	 * example, a node without an ID under a server node that has one returns the server's ID, and
	 * the result is null when the hidden root's parent is reached.
	 */
	public BasicIdentifier traverseTreeFindId(ExplorerNode node)
	{
		DefaultMutableTreeNode treeNode = getTreeNode(node);

		if (treeNode == null) {
			treeNode = node.getRefreshNode();
		}

		ExplorerNode exNode = getExplorerNode(treeNode);

		BasicIdentifier id = node.getIdentifier();
		while (id == null) {
			treeNode = (DefaultMutableTreeNode)treeNode.getParent();
			if (treeNode == null)
				return null;

			exNode = getExplorerNode(treeNode);
			id = exNode.getIdentifier();
		}

		return id;
	}

	/**
	 * Climbs from node toward the root until a load key's class equals c exactly; a key of a
	 * subclass of c does not match, so a search for Number skips an Integer key and keeps
	 * climbing.
	 */
	protected Object traverseTreeFindLoadKey(Class<?> c, ExplorerNode node)
	{
		ValidationHelper.checkForNull(rbh.getText("explorer_node"), node);
		ValidationHelper.checkForNull(rbh.getText("search_class"), c);

		DefaultMutableTreeNode treeNode = getTreeNode(node);

		if (treeNode == null) {
			treeNode = node.getRefreshNode();
		}

		ExplorerNode exNode = getExplorerNode(treeNode);

		Object key = exNode.getLoadKey();
		// verify its type
		while (key == null || !key.getClass().equals(c)) {
			treeNode = (DefaultMutableTreeNode)treeNode.getParent();
			if (treeNode == null)
				return null;

			exNode = getExplorerNode(treeNode);
			key = exNode.getLoadKey();
		}

		return key;
	}

	protected void updateTable()
	{
		// Without a tree selection the table is left as it is; otherwise it reloads through
		// ExplorerFrameDSP using its current sort.
		TreePath currentPath = getCurrentTreePath();

		if (currentPath != null)
		{
			table.reload(table.getCurrentSort());
		}
	}

	/**
	 * The scroll panes must exist before setupTable runs, because fireQuickViewLoad and
	 * ReloadFinishedListener use them; setupListeners creates actionListener before any
	 * setActionList call can hand it on.
	 */
	private void jbInit()
	{
		setupContentPane();
		setupGlassPane();
		setupSplittersAndScrollers();
		setupTree();
		setupTable();
		setupListeners();
		setupStatusBar();
	}

	private void setupContentPane()
	{
		// The JPanel constructor itself calls updateUI, and look-and-feel changes call it again;
		// the frame's updateUI is queued on the event thread so it runs after the new UIManager
		// colors are in place.
		javax.swing.JPanel contentPane = new JPanel() {
			/**
			 * Invoked by <code>setUI</code> when the look and feel
			 * is changed.
			 *
			 * @see JComponent#updateUI
			 * @see UIManager#addAuxiliaryLookAndFeel(javax.swing.LookAndFeel)
			 * @see UIManager#removeAuxiliaryLookAndFeel(javax.swing.LookAndFeel)
			 * @see UIManager#setLookAndFeel(javax.swing.LookAndFeel)
			 */
			@Override
			public void updateUI()
			{
				super.updateUI();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (AbstractExplorerFrame.this == null)		// in case we're already closed
							return;

						AbstractExplorerFrame.this.updateUI();
					}
				});
			}
		};

		contentPane.setName(getName() + ".contentPane");
		contentPane.setLayout(new BorderLayout());
		setContentPane(contentPane);
	}

	/**
	 * With quick views on, every repaint also re-reads the selected row and restarts the 300 ms
	 * quick-view timer, so the quick view is reloaded after the repaint.
	 */
	public void repaint()
	{
		if (tabScroll != null)
			tabScroll.repaint();
		if (treeRenderer != null)
			treeRenderer.repaint();
		if (quickViewsEnabled && qvScroll != null) {
			reloadQuickView(true);
		}

		super.repaint();
	}

	/**
	 * The header background depends on whether the empty model is shown; the renderer is recreated
	 * only after setupTree has created the first one; a hidden quick-view pane is laid out again
	 * because a look-and-feel change can reset the divider size.
	 */
	public void updateUI()
	{
		if (tabScroll != null) {
			tabScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
			if (table.getRealModel() == defaultModel)
				table.getTableHeader().setBackground(UIManager.getColor("Table.background"));
			else
				table.getTableHeader().setBackground(UIManager.getColor("Tableheader.background"));
		}

		if (treeRenderer != null) {
			treeRenderer = new ExplorerTreeCellRenderer();
			tree.setCellRenderer(treeRenderer);
		}

		if (! quickViewsEnabled)
			configureQuickViewPanel();
	}

	/**
	 * This simulates a modal dialog.
	 *
	 */
	private void setupGlassPane()
	{
		// Turning off focus traversal keys keeps Tab from moving focus out of the glass pane while
		// it is shown.
		JPanel glassPane = (JPanel) getRootPane().getGlassPane();
		glassPane.setFocusTraversalKeysEnabled(false);

		// Having a mouse listener makes the glass pane receive mouse events, so clicks do not
		// reach the components below it while it is visible.
		glassPane.addMouseListener(new MouseAdapter() {
			// nothing, just blocking
		});
	}

	private void setupSplittersAndScrollers()
	{
		treeScroll = new JScrollPane(tree);
		treeScroll.setMinimumSize(new Dimension(100, 100));
		treeScroll.setPreferredSize(new Dimension(200, 300));
		// Scroll bars are made non-focusable throughout, so keyboard focus moves only between the
		// tree and the table.
		treeScroll.getHorizontalScrollBar().setFocusable(false);
		treeScroll.getVerticalScrollBar().setFocusable(false);

		tabScroll = new JScrollPane(this.table);
		tabScroll.setMinimumSize(new Dimension(100, 50));
		tabScroll.setPreferredSize(new Dimension(300, 150));
		tabScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
		tabScroll.getHorizontalScrollBar().setFocusable(false);
		tabScroll.getVerticalScrollBar().setFocusable(false);

		//setting of mouse listener on ScrollPane table where sortable table is not showing any data on table
		tabScroll.getViewport().addMouseListener(new ExplorerTableScrollPanePopupListener());

		// Starts with no view; clearQuickView later puts the watermark into the viewport, and
		// displayExplorerNodeQuickView puts the quick view there.
		qvScroll = new JScrollPane(null);
		qvScroll.getVerticalScrollBar().setFocusable(false);
		qvScroll.setMinimumSize(new Dimension(100, 75));
		qvScroll.getHorizontalScrollBar().setFocusable(false);
		qvScroll.getVerticalScrollBar().setFocusable(false);

		vertical.setOrientation(JSplitPane.VERTICAL_SPLIT);
		vertical.add(tabScroll, JSplitPane.TOP);
		vertical.add(qvScroll, JSplitPane.BOTTOM);
		vertical.setResizeWeight(0.5D);

		horizontal.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		horizontal.add(vertical, JSplitPane.RIGHT);
		horizontal.add(this.treeScroll, JSplitPane.LEFT);
		// The tree receives a quarter of any extra width and the table and quick-view side the
		// other three quarters.
		horizontal.setResizeWeight(0.25D);

		this.getContentPane().add(horizontal, BorderLayout.CENTER);
	}

	/**
	 * This sets the GUI for the Status Bar.
	 *
	 */
	private void setupStatusBar()
	{
		// The message panel fills the first grid cell with weight 1, and any panels added by
		// addStatusPanel line up to its right.
		statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());

		JPanel messagePanel = new JPanel();
		messagePanel.setPreferredSize(new Dimension(0,22));
		messagePanel.setLayout(new GridBagLayout());
		messagePanel.setBorder(statusBorder);
		messagePanel.add(statusBarLabel, new GridBagConstraints(0, 0, 1, 1,
				1.0D, 1.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		statusPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1,0,2,0), 0, 0));

		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		// The clear timer fires once per restart, and coalescing folds queued events into one.
		timer.setRepeats(false);
		timer.setCoalesce(true);
	}

	/**
	 * The button shares cell (0,0) with the label but is anchored EAST, so it sits at the right
	 * end of the message panel; passing null just removes the current button.
	 */
	protected void setStatusBarButton(final JButton button)
	{
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						Container parent = statusBarLabel.getParent();
						if (parent == null)
							return;		// we're being destroyed
						if (statusBarButton != null)
							parent.remove(statusBarButton);
						statusBarButton = button;
						if (button != null)
							parent.add(statusBarButton, new GridBagConstraints(0, 0, 1, 1,
									0.0D, 0.0D, GridBagConstraints.EAST,
									GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						parent.invalidate();
						parent.doLayout();
					}
				});
	}

	private void setupTree()
	{
		// The hidden root holds a placeholder ExplorerNode named "root"; single selection keeps
		// exactly one node driving the table.
		JTree localTree = this.tree;

		DefaultMutableTreeNode rootNode =
			new DefaultMutableTreeNode(new ExplorerNode("root", "root", -1));
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		localTree.setModel(treeModel);
		localTree.setRootVisible(false);

		localTree.setFocusable(false);

		localTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		localTree.addTreeSelectionListener(new ExplorerTreeSelectionListener());
		localTree.addTreeWillExpandListener(new ExplorerTreeWillExpandListener());
		localTree.addMouseListener(new ExplorerTreePopupListener());
		localTree.addKeyListener(new ExplorerTreeKeyListener());

		treeRenderer = new ExplorerTreeCellRenderer();
		localTree.setCellRenderer(treeRenderer);
	}

	private void setupTable()
	{
		ExplorerTableSelectionListener tableSelectionListener;
		JTableHeader tableHeader;

		// The table starts non-focusable and with the empty model; columns are not rebuilt
		// automatically from each model swapped in.
		table.setFocusable(false);
		table.setDisplayRefresh(false);
		table.setChangeCursor(false);

		table.setModel(defaultModel);
		table.getTableHeader().setBackground(table.getBackground());
		table.setRowHeight(table.getRowHeight() + 1);
		table.setAutoCreateColumnsFromModel(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowSelectionAllowed(true);
		table.setShowGrid(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.setPreferredSize(new Dimension(150, 20));
		tableHeader.setResizingAllowed(true);

		tableSelectionListener = new ExplorerTableSelectionListener();

		table.getSelectionModel().addListSelectionListener(tableSelectionListener);

		table.addMouseListener(new ExplorerTablePopupListener());
		table.addKeyListener(new ExplorerTableKeyListener());

		// Every table reload asks ExplorerFrameDSP for its rows.
		table.setProducer(new ExplorerFrameDSP());
		table.setSuspendOnReload(true, this);

		// Creates qvTimer here, before any selection listener can call restart on it.
		fireQuickViewLoad();
	}

	private void fireQuickViewLoad()
	{
		// Each call replaces qvTimer with a new one-shot 300 ms timer that shows the quick view
		// for the selected row.
		qvTimer = new Timer(300,
				new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayExplorerNodeQuickView();
				qvTimer.stop();
			}
		});

		qvTimer.setRepeats(false);
		qvTimer.start();
	}

	private void setupListeners()
	{
		actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				actionPerformedPrep(ev);
			}
		};

		// Casts the source to AbstractButton, so it must only be attached to buttons and menu
		// items.
		menuMouseListener = new MouseAdapter() {
			public void mouseEntered(MouseEvent _ev)
			{
				AbstractButton button = ((AbstractButton)_ev.getSource());
				if (button.getAction() != null) {
					statusBarLabel.setText((String)button.getAction().getValue(Action.LONG_DESCRIPTION));
				}
			}
			public void mouseReleased(MouseEvent _ev) {
				statusBarLabel.setText(statusBarText);
			}
			public void mouseExited(MouseEvent _ev) {
				statusBarLabel.setText(statusBarText);
			}
		};

		// The divider positions are applied once the window is open and its size is final, so the
		// pixel values land where they were saved.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent _ev) {
				vertical.setDividerLocation(verticalSliderPostition);
				horizontal.setDividerLocation(horizontalSliderPostition);
			}
		});
	}

	private void actionPerformedPrep(ActionEvent ev)
	{
		// The action is looked up by the event's command string, which must match an entry in the
		// action list.
		final HSAction action = getHSAction(ev.getActionCommand());
		final ActionEvent actionEvent = ev;

		statusBarLabel.setText("");

		suspendAndRun(new SwingWorkerTarget() {
			public void construct()
			{
				setForceFinishedCall(true); // ensure that the finished method is called
				// An action that needs the server is dropped quietly when no connection can be
				// made.
				if (action.isServerConnectionRequired()) {
					if (!connectAndLogIn()) // protected
						return;
				}
				try {
					setStatusBarText("");
					allActionsPerformed(actionEvent); // protected
				}
				catch (Throwable _t) {
					// Builds the dialog text: a NullPointerException is named as such, and a null
					// message falls back to the class name, so an IllegalStateException without a
					// message shows "java.lang.IllegalStateException".
					String errMsg = "";
					Throwable cause = null;
					String causeMsg = "";
					cause = _t.getCause();
					logger.debug("Caught Exception while attempting Action '" +
							action.getName() + "'", _t);
					if (_t instanceof NullPointerException) {
						errMsg = "NullPointerException";
					}
					else {
						errMsg = _t.getMessage();
					}
					if (errMsg == null) {
						errMsg = _t.getClass().getName();
					}
					if (cause != null) {
						if (cause instanceof NullPointerException) {
							causeMsg = "NullPointerException";
						}
						else {
							causeMsg = cause.getMessage();
						}
					}
					if (causeMsg == null) {
						causeMsg = cause.getClass().getName();
					}
					ThrowableDialog.showThrowable(AbstractExplorerFrame.this,
							rbh.getText("Error"),
							rbh.getMsg("Error1", action.getName(), errMsg, causeMsg), _t);
					setStatusBarText("");
				}
			}
			// Restores table focus after every action, because the forced finished call runs even
			// when construct failed.
			public void finished()
			{
				checkTableFocus();
			}
		});
	}

	/**
	 * Checks to see if the explorer is connected to the currently selected system on the
	 * ExplorerToolbar. If not, connects and logs the user in, interacting
	 * with the <code>ServerConnection</code>.
	 */
	protected boolean connectAndLogIn()
	{
		// Uses the system selected in the ExplorerToolbar; with no selection it returns false and
		// shows nothing.
		ConnectionInfo info = exToolbar.getSelectedSystem();
		if (info == null) {
			return false;
		}

		return connectAndLogIn(info);
	}

	/**
	 * Checks to see if the explorer is connected. If not, connects to the given
	 * system and logs the user in, interacting with the <code>ServerConnection</code>.
	 */
	public boolean connectAndLogIn(ConnectionInfo info)
	{
		// Connects to info, shows any failure in a dialog, checks interface compatibility, then
		// returns postConnectSetup's result; the status bar shows progress and failure.
		boolean success = false;

		if (!usesExplorerToolbar) {
			throw new RuntimeException(rbh.getText("must_use_explorertoolbar")); //this should not happen
		}

		// Any live connection counts as success here without comparing it with info;
		// isConnected(ConnectionInfo) is the method that compares them.
		if (connection.isConnected()) {
			// already connected
			return true;
		}

		String alias = info.getSystemAlias();
		// While the window is hidden, the alias waits in initialAlias for the windowOpened
		// listener added by loadExplorerSettings.
		if (this.isShowing())
			exToolbar.setSelectedSystem(alias, false);
		else
			initialAlias = alias;	// will set it during our OPEN event

		String name = "";
		try {
			name = info.getSystemName();
			setStatusBarText(rbh.getMsg("connecting", name));

			success = connection.connectAndLogIn(this, info);
		}
		catch (Exception _e) {
			String message = rbh.getMsg("error_connecting", name);
			logger.debug("Error connecting to " + name, _e);
			success = false;
			ThrowableDialog.showThrowable(this, message, _e);
		}

		// Try to recover if needed.
		try
		{
			// After a failed attempt, a partly opened connection is closed; any error from that is
			// only logged.
			if (!success) {
				if (connection.isConnected()) {
					connection.disconnect();
				}
			}
		}
		catch(Exception _exc)
		{
			logger.debug("Error trying to disconnect", _exc);
		}

		if (success) {
			if (!checkClientServerLevels()) {
				return false;
			}
			return postConnectSetup();
		}

		setStatusBarText(rbh.getMsg("Connect_Failed"));

		return false;
	}

	/**
	 * Compares the interface levels between the client and the server using the
	 * clientServer instance variable if it is not null.
	 *
	 * @return boolean
	 */
	protected boolean checkClientServerLevels()
	{
		// With no clientServer set, any server is accepted; an incompatible or failed check shows
		// a dialog, marks the connect as failed, disconnects and returns false.
		logger.trace("Validating Client/Server interface.");

		if (this.clientServer != null) {
			try {
				boolean versionsCompatible = clientServer.areClientAndServerCompatible();
				if (!versionsCompatible) {
					JOptionPane.showMessageDialog(this,
							rbh.getMsg("IncompatError", clientServer.getClientInterfaceLevel(),
									clientServer.getServerInterfaceLevel()),
							rbh.getText("Error"), JOptionPane.ERROR_MESSAGE);

					setStatusBarText(rbh.getMsg("Connect_Failed"));
					connection.disconnect();

					return false;
				}
			} // end try

			catch (Exception ex) {
				String message = "";

				Throwable cause = ex.getCause();
				if (cause != null) {
					message = cause.getMessage();
				}

				ThrowableDialog.showThrowable(this,
						rbh.getText("Error"),
						rbh.getMsg("Connect_Failed_With_Messages", ex.getMessage(),
								message),
						ex);

				setStatusBarText(rbh.getMsg("Connect_Failed"));
				logger.debug("Client/Server validation error.", ex);

				connection.disconnect();
				return false;
			} // end catch
		}

		if (this.clientServer != null) {
			logger.debug("Client/Server interface level: " + clientServer.getClientInterfaceLevel());
		}
		return true;
	}

	/**
	 * This method refreshes the tree.
	 *
	 * @param _ev The <code>ActionEvent</code>, which is ignored
	 */
	public void actionRefreshTree(ActionEvent _ev)
	{
		actionRefreshTree();
	}

	/**
	 * This method reloads the whole tree, restoring expanded paths and the selection.
	 */
	public void actionRefreshTree()
	{
		// Rebuilds the whole tree below the explorer root, which must be the hidden root's child
		// 0, and then restores the expanded paths, selection and scroll position.
		final DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

		suspendAndRun(new SwingWorkerTarget() {
			public void construct()
			{
				setForceFinishedCall(true); // ensure that the finished method is called

				final ReloadFinishedListener tableListener = new ReloadFinishedListener();

				// The state is recorded inside the worker before the clearing step below runs on
				// the event thread.
				int scrollValue = treeScroll.getVerticalScrollBar().getValue();
				TreePath selected = tree.getSelectionPath();
				final ArrayList pathsToExpand = getExpandedPaths(root, model);

				try {
					// The Swing changes are run on the event thread while this worker waits, so
					// the expanded paths are re-opened only after clearing is complete; a failure
					// is logged and reloading still goes ahead.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							DefaultMutableTreeNode toReload = null;
							setCurrentSortField(table.getCurrentSort());
							clearQuickView();
							table.clearSelection();
							table.setModel(defaultModel);
							table.getTableHeader().setBackground(table.getBackground());
							tree.clearSelection();
							updateTable();

							if (root != null) {
								// Data-set nodes drop their children so their data sets are
								// fetched again when shown.
								clearAllDataSetNodes(root);

								toReload = (DefaultMutableTreeNode)root.getChildAt(0);
								while (toReload.getChildCount() != 0) {
									model.removeNodeFromParent((DefaultMutableTreeNode)toReload.getChildAt(0));
								}
								((ExplorerTreeNode)toReload).setLoaded(false);
							}
						}
					});
				}
				catch (Exception e) {
					logger.debug("Error occured during table refresh clear.", e);
				}
				expandAndSelect(pathsToExpand, scrollValue, selected,
						tableListener);
			}
			public void finished() {
			}
		});
	}

	/**
	 * The worker registers itself and checks at once, so expansion can begin before
	 * waitForCompletion is reached.
	 */
	private void expandAndSelect(final ArrayList pathsToExpand,
			final int scrollValue, final TreePath pathToSelect,
			ReloadFinishedListener tableListener)
	{
		reloader = new TreeReloadWorker(pathsToExpand, scrollValue, pathToSelect,
				tableListener);
		reloader.waitForCompletion();
	}

	/**
	 * Called by TreeReloadWorker after every refresh has finished or given up; it does nothing by
	 * default.
	 */
	protected void postRefresh()
	{
		// nothing
	}

	/**
	 * Skips the hidden root, which is the first element, and casts every other node to
	 * ExplorerTreeNode; the paths kept refer to the old nodes and are matched to new ones later by
	 * getNewPath.
	 */
	private ArrayList getExpandedPaths(DefaultMutableTreeNode root, DefaultTreeModel model)
	{
		DefaultMutableTreeNode node;

		ArrayList<TreePath> pathsToExpand = new ArrayList<TreePath>();
		TreePath pathToExpand;

		Enumeration e = root.preorderEnumeration();
		e.nextElement();
		while (e.hasMoreElements()) {
			node = (ExplorerTreeNode)e.nextElement();
			pathToExpand = new TreePath(model.getPathToRoot(node));
			if (tree.isExpanded(pathToExpand)) {
				pathsToExpand.add(pathToExpand);
			}
		}

		return pathsToExpand;
	}

	/**
	 * Finds a node whose ExplorerNode equals the path's last one and whose parent path prints the
	 * same text; for example, an old [root, Server, Folder] matches a new Folder node under a
	 * parent printing "[root, Server]", and the result is null while that node has not loaded yet.
	 */
	private static TreePath getNewPath(DefaultTreeModel model, DefaultMutableTreeNode root, TreePath path)
	{
		synchronized (root) {
			Enumeration e = root.preorderEnumeration();
			DefaultMutableTreeNode node;
			TreePath newPath;

			ExplorerNode pathNode = getExplorerNode((DefaultMutableTreeNode)path.getLastPathComponent());

			while (e.hasMoreElements()) {
				node = (DefaultMutableTreeNode)e.nextElement();
				if (pathNode.equals(getExplorerNode(node))) {
					// a possible match
					newPath = new TreePath(model.getPathToRoot(node));
					if (path.getParentPath().toString().equals(newPath.getParentPath().toString())) {
						// it works
						return newPath;
					}
				}
			}
		}
		// no path found, this could happen
		if (logger.isDebugEnabled()) {
			logger.debug("Could not find a new path for " + path.toString());
		}
		return null;
	}

	/**
	 * Children are removed directly and not through the model, so no tree events are fired;
	 * callers reload or notify the model themselves.
	 */
	private static void clearAllDataSetNodes(DefaultMutableTreeNode root)
	{
		Enumeration e = root.preorderEnumeration();
		DefaultMutableTreeNode node;
		while (e.hasMoreElements()) {
			node = (DefaultMutableTreeNode)e.nextElement();
			if (node instanceof DataSetBottomTreeNode) {
				node.removeAllChildren();
			}
		}
	}

	/**
	 * Every tree node's user object must be an ExplorerNode, or this cast throws.
	 */
	public static ExplorerNode getExplorerNode(DefaultMutableTreeNode node)
	{
		return (ExplorerNode)node.getUserObject();
	}

	private TableModel getTableModel(ExplorerNode node)
	{
		return tmList.getTableModel(node.getTableModelIndex());
	}

	private void clearQuickView()
	{
		clearQuickView(true);
	}

	/**
	 * Does nothing with quick views off; otherwise the watermark replaces the current quick view,
	 * and the selected row is read again.
	 */
	private void clearQuickView(boolean restartTimer)
	{
		if (quickViewsEnabled) {
			qvScroll.setViewportView(watermark);
			reloadQuickView(restartTimer);
		}
	}

	/**
	 * With no selected row the quick view keeps the watermark; with one, selectedExplorerNode
	 * follows it and the timer schedules a reload 300 ms later when restartTimer is true.
	 */
	private void reloadQuickView(boolean restartTimer)
	{
		int row = table.getSelectionModel().getMinSelectionIndex();

		if (row > -1) {
			selectedExplorerNode = getExplorerNodeForTableRow(row);
			if (restartTimer)
				qvTimer.restart();
		}
	}

	TreePath getCurrentTreePath()
	{
		TreePath path = tree.getSelectionPath();

		return path;
	}

	/**
	 * The index counts children of the selected tree node; a negative index or no selection gives
	 * null, and an index past the child count throws from getChildAt.
	 */
	ExplorerNode getExplorerNodeFromTree(int index)
	{
		TreePath path = null;
		DefaultMutableTreeNode node = null;
		ExplorerNode newNode = null;

		if (index < 0) {
			return null;
		}

		path = tree.getSelectionPath();

		if (path == null) {
			return null;
		}

		node = (DefaultMutableTreeNode)path.getLastPathComponent();

		newNode = getExplorerNode((DefaultMutableTreeNode) node.getChildAt(index));

		return newNode;
	}

	/**
	 * Searches in preorder, skipping the hidden root, and returns the first node whose load key
	 * equals loadKey; nodes whose key is null never match.
	 */
	protected DefaultMutableTreeNode getExplorerNodeForLoadKey(Object loadKey)
	{
		ValidationHelper.checkForNull(rbh.getText("load_key"), loadKey);
		Enumeration e;
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode rootNode =
			(DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
		e = rootNode.preorderEnumeration();
		e.nextElement();

		while (e.hasMoreElements()) {
			node = (DefaultMutableTreeNode)e.nextElement();

			if (loadKey.equals(getExplorerNode(node).getLoadKey())) {
				return node;
			}
		}

		return null;
	}

	/**
	 * The table's real model must be a DataSetTableModel; getSafely asks for the row's value as an
	 * ExplorerNode.
	 */
	ExplorerNode getExplorerNodeForTableRow(int index)
	{
		if (index < 0) {
			return null;
		}

		return (ExplorerNode) ((DataSetTableModel)table.getRealModel()).
		getSafely(index, ExplorerNode.class);
	}

	protected static ExplorerNode getExplorerNodeForTreePath(TreePath path)
	{
		return getExplorerNode((DefaultMutableTreeNode)path.getLastPathComponent());
	}

	/**
	 * Only an unloaded ExplorerTreeNode that allows children counts as empty; a null path or a
	 * node that cannot have children gives false, so no load is started.
	 */
	private static boolean isPathEmpty(TreePath path)
	{
		boolean isEmpty = false;
		if (path == null)
			return false;

		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) path.getLastPathComponent();

		if (!node.getAllowsChildren()) {
			return false;
		}

		if (node instanceof ExplorerTreeNode) {
			isEmpty = !((ExplorerTreeNode) node).isLoaded();
		}
		return isEmpty;
	}

	/**
	 * Add node's children here, should not be done on initial load.
	 *
	 * @param path TreePath
	 */
	private void prepLoadData(final TreePath path, final boolean changeMouseCursor,
			final boolean expandPath)
	{
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		final ExplorerNode exNode = getExplorerNode(node);
		SwingWorkerTarget nodeLoader = new SwingWorkerTarget() {
			// vars inside this class are only for intermediate work
			// writing them out here so they can be used when exiting the worker
			// if needed

			private boolean collapseNode = false;
			private boolean clearTreeSelection = false;
			private ExplorerNodeHolder nodeHolder = null;
			// The table's sort is recorded when the loader is created, before construct may
			// install a default sort, so finished can put the user's sort back.
			private SortField savedSortField = table.getCurrentSort();

			public void construct()
			{
				setForceFinishedCall(true);

				// If the node refuses expansion, finished collapses it and no children are loaded.
				if (!exNode.preCheckNodeExpand(AbstractExplorerFrame.this)) {
					collapseNode = true;
					return;
				}

				// secured nodes are checked before loading
				if (!exNode.isSecured() || !isItemBlocked(exNode, traverseTreeFindId(exNode), exNode)) {
					if (table.getCurrentSort() == null) {
						// A default sort is installed when the table has none, so the first reload
						// has a sort.
						table.setCurrentSort(new GenericSortField(10101, 0));
					}
					// No child nodes are loaded for a data-set node, because its rows come from
					// its data set through ExplorerFrameDSP.
					if (!(node instanceof DataSetBottomTreeNode)) {
						nodeHolder = createNodeHolder(path);
					}
				}
				else {
					collapseNode = true;
					if (path.equals(tree.getSelectionPath()))
						clearTreeSelection = true;
				}
			}

			public void finished()
			{
				// A null holder, from a failed load, adds nothing and leaves the node unloaded, so
				// it is retried on the next expansion.
				if (!collapseNode) {
					addLoadedNodes(nodeHolder); // protected
				}

				if (expandPath && !collapseNode) {
					tree.expandPath(path);
				}
				if (collapseNode) {
					tree.collapsePath(path);
					((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
				}
				if (clearTreeSelection)
					tree.clearSelection();
				// The table is refreshed when the load came from a selection (expandPath false) or
				// from a programmatic expansion; a user's expand click does not change the
				// selection, so the table stays as it is.
				if (! expandPath || programmaticExpand) {
					if (savedSortField != null) {
						// need to reset the sort because it has reloaded its memory with the new selection
						table.setSortField(savedSortField);
					}

					updateTable();
					programmaticExpand = false;
				}
				if (changeMouseCursor) {
					checkTableFocus();
				}
				if (expandingPath != null) {
					expandingPath = null;
				}
			}
		};

		// A load is skipped while an equal path is already loading; otherwise this path becomes
		// expandingPath and the loader starts, through suspendAndRun when changeMouseCursor is
		// true and directly on a Swing worker otherwise.
		if ( (path != expandingPath) || (node instanceof DataSetBottomTreeNode) )  {
			if ( (expandingPath != null) && (path.equals(expandingPath)) ) {
				return;
			}
			else {
				expandingPath = path;
				logger.debug("prepLoadData is loading path " + path + " other expanding path is " + expandingPath);
				if (changeMouseCursor) {
					suspendAndRun(nodeLoader);
				}
				else {
					nodeLoader.startOnSwingWorker();
				}
			}
		}
	}

	/**
	 * Matches by identity (==) on the user object, including the hidden root, and returns null
	 * when exNode is not in the tree.
	 */
	protected DefaultMutableTreeNode getTreeNode(ExplorerNode exNode)
	{
		DefaultMutableTreeNode node;

		Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();

		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode)e.nextElement();
			if(node.getUserObject() == exNode)
				return node;
		}

		return null;
	}

	/**
	 * Finds the node in the tree that matches what gets passed in and returns the
	 * tree element.  On the other hand, getTreeNode just checks the userObject
	 * to see if it is possibly part of the tree.  GetCurrentTreeNode does a deeper
	 * and more reliable check.
	 *
	 * @param exNode the node whose load key is searched for
	 * @return the matching tree node, or null
	 */
	protected DefaultMutableTreeNode getCurrentTreeNode(ExplorerNode exNode)
	{
		// Matches by load-key equality and not by identity, so it finds the node even after a
		// reload has replaced the ExplorerNode objects; an exNode whose load key is null matches
		// nothing.
		DefaultMutableTreeNode node;

		Enumeration e =
			((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();

		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode)e.nextElement();
			if (node.getUserObject() instanceof ExplorerNode) {
				Object oldKey = ((ExplorerNode)node.getUserObject()).getLoadKey();

				if (oldKey == null || !oldKey.equals(exNode.getLoadKey())) {
					continue;
				}
				else {
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * A load failure is shown in a dialog and the status text is cleared; the method then returns
	 * null.
	 */
	private ExplorerNodeHolder createNodeHolder(TreePath path)
	{
		ExplorerNodeHolder nodeHolder = null;

		try {
			nodeHolder = loadNodeChildren(((DefaultMutableTreeNode)path.getLastPathComponent())); // protected
		}
		catch (Throwable _t) {
			String errMsg = "";
			Throwable cause = _t.getCause();
			if (cause != null) {
				errMsg = cause.getMessage();
			}
			ThrowableDialog.showThrowable(AbstractExplorerFrame.this,
					rbh.getText("Error"),
					rbh.getMsg("Error3", path, _t.getMessage(), errMsg), _t);
			setStatusBarText("");
		}

		return nodeHolder;
	}

	/**
	 * Bottom types 1 and 3 become lazy nodes and type 2 a normal node; any other value takes the
	 * holder's setting and is stored back as 1 or 2, so a later reload takes the fixed branch; for
	 * example, type 0 in a bottom holder becomes 1.
	 */
	protected void addLoadedNodes(ExplorerNodeHolder nodeHolder)
	{
		if (nodeHolder == null) {
			return;
		}

		DefaultMutableTreeNode treeNode = null;
		ExplorerNode exNode = null;
		// since each node could possibly be different, check them all
		for (int i=0; i < nodeHolder.getCount(); i++) {
			boolean needsLazyParent;
			exNode = nodeHolder.getNode(i);
			switch(exNode.getBottomTreeNode()) {
			case 1:
			case 3:
				needsLazyParent = true;
				break;
			case 2:
				needsLazyParent = false;
				break;
			default:
				needsLazyParent = nodeHolder.isBottomTreeNode();
				exNode.setBottomTreeNode(needsLazyParent ? 1 : 2);

				break;
			}
			treeNode = addExplorerNode(exNode, nodeHolder.getParent(),
					needsLazyParent, nodeHolder.isEmptyList());
			// The first tree node created for an ExplorerNode becomes its refresh node, and later
			// reloads do not replace it.
			if (exNode.getRefreshNode() == null) {
				exNode.setRefreshNode(treeNode);
			}
		}

		// The parent is marked loaded even when the holder has no nodes, so an empty folder is not
		// loaded again on every expansion.
		if (nodeHolder.getParent() instanceof ExplorerTreeNode) {
			((ExplorerTreeNode) nodeHolder.getParent()).setLoaded(true);
		}
	}

	/**
	 * Recurses into submenus and skips null entries.
	 */
	private void setMouseListenerOnMenu(JMenu menu)
	{
		for(int i=0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				setMouseListenerOnMenu((JMenu)item);
			}
			else if (item != null){
				// a menu can hold null items (e.g. separators), which are skipped
				item.addMouseListener(menuMouseListener);
			}
		}
	}

	/**
	 * A JMenu's popup contents are handled, and other buttons get the listener; other components
	 * are skipped, and nested panels are not searched.
	 */
	private void setMouseListenerOnContainer(Container cont)
	{
		Component[] com = cont.getComponents();
		for(int i=0; i < com.length; i++) {

			if (com[i] instanceof JMenu) {
				setMouseListenerOnContainer(((JMenu)com[i]).getPopupMenu());
			}
			else if (com[i] instanceof AbstractButton) {
				com[i].addMouseListener(menuMouseListener);
			}
		}
	}

	protected TableModel getCurrentTableModel()
	{
		return tmList.getTableModel(currentTableModel);
	}

	/**
	 * A null sort is ignored; otherwise it is stored under the current model index, and the tree
	 * selection listener restores it when a node with that index is selected again.
	 */
	protected void setCurrentSortField(SortField currentSort)
	{
		if (currentSort != null)
			tmList.setSortField(currentTableModel, currentSort);
	}

	/**
	 * Runs when qvTimer fires; the quick view comes from the selected row's quick-view index, and
	 * only QuickViewable components are loaded and shown here, while no component brings back the
	 * watermark.
	 */
	private void displayExplorerNodeQuickView()
	{
		int row = table.getSelectionModel().getMinSelectionIndex();
		final ExplorerNode selected = getExplorerNodeForTableRow(row);

		if (selected != null) {
			int index = selected.getQuickViewIndex();
			final JComponent qv = quickViews.getQuickView(index);
			if (qv != null) {
				if (qv instanceof QuickViewable) {
					(new HSSwingWorker() {
						boolean ok = true;
						public Object construct() {
							// The selection is read again because it can change during the 300 ms
							// delay; data loads only if the same node is still selected.
							int row = table.getSelectionModel().getMinSelectionIndex();
							ExplorerNode newNode = getExplorerNodeForTableRow(row);
							BasicIdentifier id = traverseTreeFindId(selected);
							try {
								if (newNode == selected) {
									((QuickViewable)qv).loadData(newNode, id);
								}
							}
							catch (Throwable e) {
								logger.error("Error loading the QuickView data.", e);
								ok = false;
							}
							return null;
						}

						// The loaded view is shown only if the row still holds the same node; a
						// failed load clears the quick view without restarting the timer, so the
						// failure does not repeat in a loop.
						public void finished() {
							if (ok) {
								int row = table.getSelectionModel().getMinSelectionIndex();
								if (getExplorerNodeForTableRow(row) == selected) {
									qvScroll.setViewportView(qv);
								}
								qvScroll.getVerticalScrollBar().setValue(0);
								setQVCursorNormal();
							}
							else {
								setStatusBarText("");
								clearQuickView(false);
							}
						}
					}).start();
					// The wait cursor appears as soon as the load starts, and finished sets it
					// back to normal only on success.
					setQVCursorWaiting();
				}
			}
			else {
				clearQuickView();
			}
		}
	}

	/**
	 * A BottomTreeNode with no real children reports its invisible count instead; for example, 0
	 * real and 12 invisible children gives 12.
	 */
	static int getNodeChildCount(DefaultMutableTreeNode node)
	{
		int totalChildren = 0;
		totalChildren = node.getChildCount();
		if (totalChildren == 0 && node instanceof BottomTreeNode) {
			totalChildren = ((BottomTreeNode)node).getInvisibleChildCount();
		}
		return totalChildren;
	}

	/**
	 * A BottomTreeNode is childless only once it is loaded and has no invisible children; any
	 * other node is childless when it is a leaf.
	 */
	private static boolean isNodeChildless(DefaultMutableTreeNode node)
	{
		boolean noChildren = false;

		if (node instanceof BottomTreeNode) {
			if (((BottomTreeNode)node).getInvisibleChildCount() == 0 &&
					((BottomTreeNode)node).isLoaded())
			{
				noChildren = true;
			}
		}
		else if (node.isLeaf()) {
			noChildren = true;
		}

		return noChildren;
	}

	/**
	 * For a double-click or Enter on a row: a row node with children under a normal tree node is
	 * expanded and selected in the tree; otherwise the first item of its popup menu runs, or a
	 * dialog explains that the item is disabled.
	 */
	public void performActionOnTableNode(int row)
	{
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode treeNode = null;
		TreePath path = null;
		ExplorerNode exNode = null;

		if (row < 0) {
			return;
		}

		path = tree.getSelectionPath();

		if (path != null) {
			node = (DefaultMutableTreeNode)path.getLastPathComponent();
			selectedExplorerNode = getExplorerNodeForTableRow(row);
			treeNode = getTreeNode(selectedExplorerNode);

			// if the selected tree node is a BottomTreeNode OR the row's node has
			// no children, then don't expand the tree for this node.
			if (!(node instanceof BottomTreeNode) && !isNodeChildless(treeNode)){
				giveFocusToTable = true;
				expandTreeNode(treeNode);
			}	// don't expand
			else {
				exNode = selectedExplorerNode;

				if (exNode.getPopupIndex() != -1) {
					JPopupMenu menu = popupMenus.getMenu(exNode);
					if (menu != null) {
						// now we run the first element on the submenu
						JMenuItem item = (JMenuItem)(menu.getSubElements()[0]);
						if (item != null && item.isEnabled()) {
							item.doClick();
						}
						else {
							JOptionPane.showMessageDialog(this, rbh.getMsg("NodeAuthority"),
									exNode.getName(),
									JOptionPane.OK_OPTION);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the first popup item whose action accelerator is the Delete key; if that item is
	 * disabled, a dialog names it instead; it stops after that first match, and nothing happens
	 * when no item uses Delete.
	 */
	public void performDeleteOnTableNode(int row)
	{
		TreePath path = null;
		ExplorerNode exNode = null;

		if (row < 0) {
			return;
		}

		path = tree.getSelectionPath();

		if (path != null) {
			// The row's node is read from the table model, so it matches the row as shown
			// whatever the table's sort order.
			selectedExplorerNode = getExplorerNodeForTableRow(row);
			exNode = selectedExplorerNode;

			if (exNode.getPopupIndex() != -1) {
				JPopupMenu popup = popupMenus.getMenu(exNode);
				if (popup != null) {
					// run the menu item whose accelerator is the delete key
					MenuElement[] elements = popup.getSubElements();
					for (int i = 0; i < elements.length; i++) {
						if (elements[i] instanceof JMenuItem) {
							JMenuItem item = (JMenuItem)elements[i];
							Action a = item.getAction();
							if (a != null) {
								KeyStroke k = (KeyStroke) a.getValue("AcceleratorKey");
								if (k != null && k.getKeyCode() == KeyEvent.VK_DELETE) {
									if (item.isEnabled()) {
										item.doClick();
										return;
									}
									else {
										JOptionPane.showMessageDialog(this,
												rbh.getMsg("NodeAuthority"),
												exNode.getName() + " - " + item.getText(),
												JOptionPane.OK_OPTION);
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Does for the selected tree node what performDeleteOnTableNode does for a row, and also makes
	 * that node selectedExplorerNode.
	 */
	public void performDeleteOnTreeNode()
	{
		DefaultMutableTreeNode node = null;
		TreePath path = null;

		path = tree.getSelectionPath();

		if (path != null) {
			node = (DefaultMutableTreeNode)path.getLastPathComponent();
			selectedExplorerNode = getExplorerNode(node);

			if (selectedExplorerNode.getPopupIndex() != -1) {
				JPopupMenu popup = popupMenus.getMenu(selectedExplorerNode);
				if (popup != null) {
					// run the menu item whose accelerator is the delete key
					MenuElement[] elements = popup.getSubElements();
					for (int i = 0; i < elements.length; i++) {
						if (elements[i] instanceof JMenuItem) {
							JMenuItem item = (JMenuItem)elements[i];
							Action a = item.getAction();
							if (a != null) {
								KeyStroke k = (KeyStroke) a.getValue("AcceleratorKey");
								if (k != null && k.getKeyCode() == KeyEvent.VK_DELETE) {
									if (item.isEnabled()) {
										item.doClick();
										return;
									}
									else {
										JOptionPane.showMessageDialog(this,
												rbh.getMsg("NodeAuthority"),
												selectedExplorerNode.getName() + " - " + item.getText(),
												JOptionPane.OK_OPTION);
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/* Shifts the popup location so the menu stays on the screen. */
	public Point getValidPopupPoint(Point point, Component component, JPopupMenu popup)
	{
		// Returns coordinates relative to component: a popup that would cross the screen's right
		// or bottom edge opens left of or above the point. With a screen 1920 wide at x 0, a popup
		// 200 wide, the component at screen x 1800 and a click at x 50, 1850 is above 1720, so x
		// becomes -150.
		Point compPoint = component.getLocationOnScreen();
		Rectangle screenRect = SwingUtilities.getWindowAncestor(component).getGraphicsConfiguration().getBounds();
		Point validPoint;


		int x,y;
		Dimension d = popup.getPreferredSize();

		x = compPoint.x + point.x;
		y = compPoint.y + point.y;

		if (x > (screenRect.getSize().getWidth() + screenRect.x) - d.width)
			x= point.x - d.width;
		else
			x = point.x;

		if (y > (screenRect.getSize().getHeight() + screenRect.y) - d.height)
			y=  point.y - d.height;
		else
			y = point.y;

		validPoint = new Point(x,y);
		return validPoint;
	}

	public Point getValidPopupPoint(MouseEvent evt, Component component, JPopupMenu popup)
	{
		return getValidPopupPoint(evt.getPoint(), component, popup);
	}

	/**
	 * Needs exToolbar, so it is only usable with an ExplorerToolbar installed.
	 */
	public void updateConnections()
	{
		exToolbar.updateConnections();
	}

	/**
	 * This method will start an express way to ending the application by
	 * playing a sound.
	 */
	protected void startShutdown()
	{
		// If sound is not supported, just finish the shut down.
		if (ApplicationAudio.isSupressed()) {
			// The default finishShutdown exits right away; an override that returns continues with
			// the dialog and the sound.
			finishShutdown();
		}

		setStatusBarText(rbh.getText("exitingApplication"));

		// Set up a temporary frame to testify that something
		// is on the way down.
		final JDialog shutdownDialog = new JDialog(
				AbstractExplorerFrame.this, true);
		// An undecorated, fixed-size modal dialog shows only the exit message.
		shutdownDialog.setUndecorated(true);
		shutdownDialog.setResizable(false);

		// Add a message panel to it.
		Container pane = shutdownDialog.getContentPane();
		JPanel mainPanel = new JPanel();
		pane.add(mainPanel);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(new LineBorder(Color.black, 2, true));

		mainPanel.add(new JLabel(rbh.getText("exitingApplication"), SwingConstants.CENTER),
				BorderLayout.CENTER);

		shutdownDialog.pack();
		shutdownDialog.setSize(170, 100); // under 200x200

		// Center and show it.
		WindowSizing.centerWindowOverWindow(AbstractExplorerFrame.this,
				shutdownDialog, false);

		// Playback starts before the timer, and the 4000 ms timer calls finishShutdown whether or
		// not the sound finishes.
		ApplicationAudio.playShutdown();

		// Prepare a way to quit if something goes wrong with the
		// playback of the applications sound.
		Timer shutdownTimer =
			new Timer(4000,
					new ActionListener() {
				public void actionPerformed(ActionEvent _ev) {
					finishShutdown();
				}
			});
		shutdownTimer.setRepeats(false);
		shutdownTimer.start();

		// The modal dialog blocks until the timer ends the application.
		shutdownDialog.setVisible(true);
	}

	/**
	 * This method will end the display in a timely manner.
	 * If necessary, override it to give use an exit method to
	 * clean up any application specific resources.
	 */
	protected void finishShutdown()
	{
		// Ends the JVM with status 0, so no later code runs.
		System.exit(0);
	}

	/**
	 * Registered as a table listener just before a refreshed tree selection is restored; after the
	 * table reloads, it puts back the old scroll position and selected row, polling every 300 ms
	 * until a DataSetTableModel has that row cached.
	 */
	private class ReloadFinishedListener
	implements ISortableTableListener, ActionListener
	{
		private int tabScrollVal;
		private int selectedRow;

		/**
		 * Counts reloadFinished calls, so the first empty reload can be told apart from later
		 * ones.
		 */
		private int reloadCount;

		private DataSetTableModel dstm;
		private Timer myTimer;

		public ReloadFinishedListener()
		{
			// Records the row and scroll position when the listener is created, before the refresh
			// clears the table.
			selectedRow = table.getSelectedRow();
			tabScrollVal = tabScroll.getVerticalScrollBar().getValue();
		}

		/**
		 * An empty first reload is ignored because the rows may still be loading; the saved row is
		 * clamped to the last row, so with row 15 saved and 10 rows, row 9 is selected.
		 */
		public void reloadFinished(SortableTableEvent evt)
		{
			// How certain are we that NO table update will occur while we're attempting to select a new row?
			int rows = table.getRowCount();

			// The table has been reloaded.
			reloadCount++;

			// Until the table returns some rows, we're not done.
			if (rows == 0 && reloadCount==1) {
				return;
			}

			// Set the previous position in the table.
			tabScroll.getVerticalScrollBar().setValue(tabScrollVal);

			// Offer some geometry protection.
			if (rows - 1 < selectedRow) {
				selectedRow = rows - 1;
			}

			// No rows to chose from, so we're done.
			if (selectedRow < 0) {
				allDone();
				return;
			}

			// Set up to resume our selection tracking.

			// If a timer was running, we're already waiting on something to happen
			if (myTimer != null)
				return;

			// This may or may not work, depending
			// on how much data is in the DST model.
			selectTheRow();

			// Prepare for the worst
			if (table.getRealModel() instanceof DataSetTableModel) {
				// For a data-set model, the selection is retried every 300 ms, because the row may
				// not be cached yet.
				dstm = (DataSetTableModel)table.getRealModel();

				// OK, wait for the row to load.
				myTimer = new Timer(300, this);
				myTimer.setRepeats(true);
				myTimer.setCoalesce(true);
				myTimer.start();
			}
		}

		/**
		 * Watchdog
		 */
		public void reloadStarted(SortableTableEvent evt)
		{
			// A further reload after tracking has begun stops it, so a stale row is not selected
			// in new data.
			if (reloadCount > 1) {
				logger.debug("Table listener was waiting to select a row, but the table has been reloaded again.");
				allDone();
			}
		}

		/**
		 * Unregisters the listener and stops the poll; it is safe to call more than once.
		 */
		private void allDone()
		{
			table.removeSortableTableListener(this);
			if (myTimer != null)
				myTimer.stop();
		}

		/**
		 * Stops tracking before selecting, so the selection does not cause another attempt; it
		 * then scrolls to the row, selects it and updates selectedExplorerNode.
		 */
		private void selectTheRow()
		{
			SwingWorkerTarget o = new SwingWorkerTarget() {
				public void construct() {
					setForceFinishedCall(true);
					allDone();

					// View the row.
					Rectangle viewableArea =
						table.getCellRect(selectedRow, 1, true);
					table.scrollRectToVisible(viewableArea);

					// Select it
					table.setRowSelectionInterval(selectedRow, selectedRow);

					ExplorerNode selExp = getExplorerNodeForTableRow(selectedRow);
					selectedExplorerNode = selExp;
				}
			};
			suspendAndRun(o);
		}

		/**
		 * Each tick selects the row once the same model has it cached; if the model changed or has
		 * too few rows, it stops; a row not yet cached means another tick.
		 */
		public void actionPerformed(ActionEvent evt) {
			if (table.getRealModel() == dstm && dstm.getRowCount() > selectedRow) {
				if (dstm.isInCache(selectedRow)) {
					selectTheRow();
				}
			}
			else {
				allDone();
			}
		}
	}

	/**
	 * Maps recorded paths to new nodes with getNewPath and expands each one it finds; each
	 * expansion loads children and fires treeExpanded, which uncovers deeper paths, until every
	 * path is found or 10 seconds pass without progress.
	 */
	class TreeReloadWorker implements TreeExpansionListener {
		/**
		 * Paths that must exist before the reload counts as done: the path to select and every
		 * path already expanded again.
		 */
		private HashSet<TreePath> pathsToAppear;
		private HashSet<TreePath> pathsToExpand;
		private int scrollValue;
		private TreePath pathToSelect;
		private DefaultTreeModel model;
		private DefaultMutableTreeNode root;
		private boolean alreadyFinished;
		private long giveUpTime;
		/**
		 * Time allowed without progress: every expansion pushes giveUpTime out to this many
		 * milliseconds after it.
		 */
		private long WAIT_TIME = 10000L;		// 10 seconds
		/**
		 * allDone notifies threads waiting on this object in waitForCompletion.
		 */
		private Object lockObject;
		private ReloadFinishedListener tableListener;
		private long lastUsefulPath;
		private Timer recheckTimer;

		/**
		 * The listener is added before the first check, so expansion events caused by that check
		 * are not missed; with nothing to expand and nothing selected, the worker finishes right
		 * here.
		 */
		TreeReloadWorker(ArrayList<TreePath> pathsToExpand, int scrollValue, TreePath pathToSelect, ReloadFinishedListener tableListener) {
			this.scrollValue = scrollValue;
			this.pathToSelect = pathToSelect;
			this.tableListener = tableListener;
			lockObject = new Object();

			model = (DefaultTreeModel)tree.getModel();
			root = (DefaultMutableTreeNode)model.getRoot();
			this.pathsToExpand = new HashSet<TreePath>();
			this.pathsToExpand.addAll(pathsToExpand);
			pathsToAppear = new HashSet<TreePath>();
			if (pathToSelect != null)
				pathsToAppear.add(pathToSelect);
			lastUsefulPath = System.currentTimeMillis();
			giveUpTime = lastUsefulPath + WAIT_TIME;

			tree.addTreeExpansionListener(this);
			checkPaths();
		}

		/**
		 * Runs once only: it restores the selection, falling back to the parent path when the old
		 * node is gone and nothing is selected, restores the tree scroll position, calls
		 * postRefresh and wakes waiters.
		 */
		private synchronized void allDone() {
			if (alreadyFinished)
				return;

			// if we got here, we're done

			alreadyFinished = true;
			pathsToAppear.clear();
			pathsToExpand.clear();

			tree.removeTreeExpansionListener(this);

			if (pathToSelect != null) {
				TreePath path = getNewPath(model, root, pathToSelect);
				if (path == null && tree.getSelectionCount() == 0) {
					// if the item we wanted is gone, go to the parent
					TreePath p2 = pathToSelect.getParentPath();
					if (p2 != null) {
						path = getNewPath(model, root, p2);
					}
				}

				if (path != null) {
					// The table listener is added just before selecting, so it sees the table
					// reload that the selection starts.
					if (tableListener != null) {
						table.addSortableTableListener(tableListener);
						tableListener = null;
					}
					tree.setSelectionPath(path);
				}
			}

			treeScroll.getVerticalScrollBar().setValue(scrollValue);
			postRefresh();

			synchronized (lockObject) {
				lockObject.notifyAll();
			}
		}

		private void waitAndCheck() {
			// On the event thread a single 500 ms timer re-checks, so pending loads can finish
			// first. Otherwise a 500 ms delayed re-check is queued and any earlier pending one is
			// interrupted, so only one wait is outstanding.
			if (SwingUtilities.isEventDispatchThread()) {
				if (recheckTimer == null) {
					recheckTimer = new Timer(500, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							checkPaths();
						}
					});
					recheckTimer.setRepeats(false);
				}
				recheckTimer.restart();
			}
			else {
				if (waitLonger != null)
					waitLonger.interrupt();	// need to release any in progress waits

				waitLonger = new InterruptibleSwingWorker();
				suspendAndRun(waitLonger);
			}
		}

		public void treeCollapsed(TreeExpansionEvent arg0) {
			return;
		}

		/**
		 * Every expansion, including ones this worker started, triggers another matching pass.
		 */
		public void treeExpanded(TreeExpansionEvent arg0) {
			checkPaths();
		}

		/**
		 * A first pass drops appear-paths that now exist; a second expands every recorded path
		 * that can be mapped and turns it into an appear-path, so its children must load before
		 * the worker can finish.
		 */
		private synchronized void checkPaths() {
			if (alreadyFinished)		// can happen due to a race condition
				return;

			// remove all the paths that have appeared
			Iterator<TreePath> i = pathsToAppear.iterator();
			while (i.hasNext()) {
				TreePath pathToAppear = i.next();
				TreePath path = getNewPath(model, root, pathToAppear);
				if (path != null)
					i.remove();
			}

			TreePath pathToExpand;
			TreePath newPath;
			boolean hadWork = false;
			boolean selectIt;

			// expand all the new paths that are ready to be expanded
			i = pathsToExpand.iterator();
			while (i.hasNext()) {
				// first find its new address
				pathToExpand = i.next();
				newPath = getNewPath(model, root, pathToExpand);
				// then expand it if we can
				if (newPath != null) {
					selectIt = false;
					// When the expanded path is the one to select, doExpansion also selects it,
					// and pathToSelect is cleared so allDone does not select it again.
					if (pathToExpand.equals(pathToSelect)) {
						selectIt = true;
						pathToSelect = null;
					}

					hadWork = true;
					doExpansion(newPath, selectIt);

					// remove it from the expand list
					i.remove();

					// add it to the appear list
					pathsToAppear.add(newPath);
				}
			}
			// Done when nothing is left; otherwise progress pushes the deadline out, a passed
			// deadline ends the wait, and in any other case another check is scheduled.
			if (pathsToAppear.size() == 0 && pathsToExpand.size() == 0) {
				allDone();
			}
			else {
				if (hadWork) {
					lastUsefulPath = System.currentTimeMillis();
					giveUpTime = lastUsefulPath + WAIT_TIME;
				}
				if (giveUpTime <= System.currentTimeMillis()) {
					// give up on reloading; it took too long
					allDone();
				}
				else {
					waitAndCheck();
				}
			}
		}

		/**
		 * Expansion runs through suspendAndRun; an EmptyStackException thrown by expandPath is
		 * ignored so one failed path does not stop the reload.
		 */
		private void doExpansion(final TreePath newPath, final boolean selectIt) {
			SwingWorkerTarget expand = new SwingWorkerTarget() {
				public void construct() {
					if (selectIt) {
						if (tableListener != null) {
							table.addSortableTableListener(tableListener);
							tableListener = null;
						}
						tree.setSelectionPath(newPath);
					}
					try {
						AbstractExplorerFrame.this.tree.expandPath(newPath);
					}
					catch (EmptyStackException _ese) {
						// ignored
					}
				}
			};
			suspendAndRun(expand);
		}

		void waitForCompletion() {
			// we'll actually time out and quit if we exceed our specified
			// wait time waiting for lastUsefulPath
			synchronized (lockObject) {
				while (lastUsefulPath + WAIT_TIME < System.currentTimeMillis()) {
					try {
						lockObject.wait(WAIT_TIME);
					}
					catch (InterruptedException e) {
						// do nothing
					}
				}
			}
		}
	}

	/**
	 * @return the popupMenus
	 */
	public AbstractPopupList getPopupMenus() {
		return popupMenus;
	}

	/**
	 * Sleeps 500 ms and then re-checks the reload worker's paths unless interrupt was called
	 * first.
	 */
	class InterruptibleSwingWorker extends SwingWorkerTarget implements InterruptibleProcess
	{
		private boolean interrupted = false;

		public void construct() {
			try {
				Thread.sleep(500L);
			}
			catch (InterruptedException e) {
				// do nothing
			}
			if (!interrupted) {
				// sometimes we get hung up in a race condition waiting for one last
				// update before we can quit, so this should help
				if (reloader != null)
					reloader.checkPaths();
			}
		}

		/**
		 * Sets the flag that construct tests after waking, and sets the interrupt status of the
		 * thread calling this method.
		 */
		public void interrupt()
		{
			interrupted = true;
			Thread.currentThread().interrupt();
		}

		public boolean isInterruptible()
		{
			return true;
		}

		public boolean wasInterrupted()
		{
			return interrupted;
		}
	}

	/**
	 ************************* Inner Classes *************************************************
	 */

	private class ExplorerTreeCellRenderer extends DefaultTreeCellRenderer {
		/**
		 * Clears the label icons; the icon of each cell is set in getTreeCellRendererComponent.
		 */
		public ExplorerTreeCellRenderer() {
			setIcon(null);
			setDisabledIcon(null);
		}

		/**
		 * The cell text always comes from the ExplorerNode's name; the icon comes from the image
		 * list by the node's image index, and without a list the icon chosen by the superclass
		 * call stays.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus)
		{
			ExplorerNode node = null;
			String name = null;
			int index = 0;
			ImageIcon icon = null;

			node =
				AbstractExplorerFrame.getExplorerNode((DefaultMutableTreeNode)value);

			name = node.getName();

			// Called before setting the text and icon, so these overrides win over the defaults
			// the superclass sets.
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			index = node.getImageIndex();

			if (icons != null) {
				icon = icons.getIcon(index);
				setIcon(icon);
				setDisabledIcon(icon);
			}

			this.setText(name);

			return this;
		}
	}

	/**
	 * Supplies table rows: a selected data-set node reopens its data set with the current user,
	 * filter and table sort; any other selected node lists its child ExplorerNodes in an
	 * ArrayDataSet; with no selection or no children the result is null.
	 */
	private class ExplorerFrameDSP implements DataSetProducer
	{
		public DataSet getDataSet(UserIdentity identity, DataFilter filter,
				SortField currentSort)
		throws DataSetException, ResourceUnavailableException
		{
			DataSet ds = null;

			TreePath currentPath = getCurrentTreePath();
			if (currentPath != null) {
				ExplorerTreeNode expNode =
					(ExplorerTreeNode) currentPath.getLastPathComponent();

				if (expNode instanceof DataSetBottomTreeNode) {
					DataSetBottomTreeNode dstn = (DataSetBottomTreeNode) expNode;
					// The previous data set is closed before a new one is loaded, so each reload
					// starts from fresh data.
					dstn.close();
					dstn.loadDataSet(CurrentUser.getInstance().getIdentity(),
							getDataFilter(), table.getCurrentSort());
					ds = dstn.getDataSet();
				}
				else {
					int size = getNodeChildCount(expNode);
					if (size == 0)
						return null;

					ExplorerNode[] nodes = new ExplorerNode[size];
					for (int i = 0; i < nodes.length; i++) {
						nodes[i] = getExplorerNodeFromTree(i);
					}

					// Sorting uses the comparator the first node gives for currentSort, so all
					// children are ordered by the same rule.
					if (currentSort != null && nodes != null && nodes.length > 0 && nodes[0] != null) {
						Arrays.sort(nodes, nodes[0].getComparator(currentSort));
					}

					ds = new ArrayDataSet(nodes);
				}
			}

			return ds;
		}
	}

	/**
	 * Both press and release are checked because the popup trigger comes on a different one of
	 * them depending on the platform; the row under the pointer is selected before its menu
	 * appears.
	 */
	private class ExplorerTablePopupListener extends MouseAdapter
	{
		public ExplorerTablePopupListener(){}

		public void mousePressed(MouseEvent e)
		{
			mouseDown = true;
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			mouseDown = false;
			maybeShowPopup(e);
		}

		public void mouseClicked(MouseEvent event)
		{
			int selectedRow = -1;

			// Only a left double-click on a row acts; a double-click below the last row is
			// ignored.
			if (event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1) {
				Point point = event.getPoint();
				selectedRow = table.rowAtPoint(point);
				if (selectedRow == -1)
					return;
				performActionOnTableNode(selectedRow);
			}
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (table.isEnabled() && e.isPopupTrigger()) {
				table.requestFocus();
				int selectedRow = table.rowAtPoint(e.getPoint());

				if (selectedRow == -1)
					return;

				table.setRowSelectionInterval(selectedRow, selectedRow);
				ExplorerNode node = null;

				node = getExplorerNodeForTableRow(selectedRow);
				selectedExplorerNode = node;

				if (node != null) {
					JPopupMenu menu = popupMenus.getMenu(node);
					if (menu != null) {
						// keep the menu in step with the current look and feel
						SwingUtilities.updateComponentTreeUI(menu);
						menu.setInvoker(table);
						// The point is shifted so the menu stays on the screen.
						Point p = getValidPopupPoint(e, table, menu);

						menu.show(e.getComponent(), (int)p.getX(), (int)p.getY());
					}
				}
			}
		}
	}

	/**
	 * Clicks on the viewport's empty area, where no rows are drawn, show the empty-table menu for
	 * the selected tree node.
	 */
	private class ExplorerTableScrollPanePopupListener extends MouseAdapter
	{
		/**
		 * Default Constructor.
		 */
		public ExplorerTableScrollPanePopupListener(){}

		public void mousePressed(MouseEvent e)
		{
			mouseDown = true;
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			mouseDown = false;
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger()) {
				TreePath path = tree.getSelectionPath();
				if (path == null)
					return;

				ExplorerNode node = null;

				node = getExplorerNodeForTreePath(path);
				selectedExplorerNode = node;

				if (node != null) {
					JPopupMenu menu = popupMenus.getMenuForEmptyTable(node);
					if (menu != null)	{
						// keep the menu in step with the current look and feel
						SwingUtilities.updateComponentTreeUI(menu);
						menu.setInvoker(tabScroll.getViewport());
						Point p = getValidPopupPoint(e, tabScroll.getViewport(), menu);

						menu.show(e.getComponent(), (int)p.getX(),(int)p.getY());
					}
				}
			}
		}
	}

	/**
	 * Shows the menu of the tree node under the pointer, and makes a double-click expand a
	 * collapsed node that has not been loaded.
	 */
	private class ExplorerTreePopupListener extends MouseAdapter
	{
		public ExplorerTreePopupListener()
		{
		}

		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseClicked(MouseEvent event)
		{
			TreePath path = null;

			if (event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1) {
				path = tree.getPathForLocation(event.getX(), event.getY());

				// Only unloaded, collapsed nodes are expanded here, which starts their load;
				// JTree's own double-click toggle handles loaded nodes.
				if (isPathEmpty(path) && !tree.isExpanded(path)) {
					tree.expandPath(path);
				}
			}
		}

		private void maybeShowPopup(final MouseEvent e)
		{
			// Focus moves to the tree on every press and release, even when no popup is shown.
			tree.requestFocusInWindow();

			if (tree.isEnabled() && e.isPopupTrigger()) {
				final TreePath path = tree.getPathForLocation(e.getX(), e.getY());

				if (path == null)
					return;

				// The selection change is queued, while selectedExplorerNode is set right away, so
				// menu actions see the clicked node at once.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tree.setSelectionPath(path);
					}
				});

				ExplorerNode node = null;

				node = getExplorerNodeForTreePath(path);
				selectedExplorerNode = node;

				if (popupMenus != null) {
					JPopupMenu menu = popupMenus.getMenu(node);
					if (menu != null) {
						// keep the menu in step with the current look and feel
						SwingUtilities.updateComponentTreeUI(menu);
						menu.setInvoker(tree);
						Point p = getValidPopupPoint(e, tree, menu);

						menu.show(e.getComponent(), (int)p.getX(),(int)p.getY());
					}
				}
			}
		}
	}

	/**
	 * Enter acts on the selected row, Delete runs the row's delete item, and Shift+F10 opens the
	 * row's menu at the cell in column 1.
	 */
	private class ExplorerTableKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent event)
		{
			int row = -1;
			JPopupMenu menu;

			row = table.getSelectedRow();
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				performActionOnTableNode(row);
			}
			else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				performDeleteOnTableNode(row);
			}
			else if (event.getKeyCode() == KeyEvent.VK_F10 &&
					event.isShiftDown() && table.isEnabled()) {
				if (row == -1)
					return;

				ExplorerNode node = getExplorerNodeForTableRow(row);
				selectedExplorerNode = node;

				if (node != null) {
					menu = popupMenus.getMenu(node);
					if (menu != null) {
						// keep the menu in step with the current look and feel
						SwingUtilities.updateComponentTreeUI(menu);
						menu.setInvoker(table);
						row = table.getSelectedRow();
						Rectangle rect = null;
						if (row >= 0) {
							rect =
								table.getCellRect(row, 1, false);
						}

						Point p = getValidPopupPoint(rect.getLocation(), table, menu);

						menu.show(event.getComponent(), (int)p.getX(), (int)p.getY());
					}
				}
				// Consuming the event stops Shift+F10 from being handled anywhere else.
				event.consume();
			}
		}
		public void keyReleased(KeyEvent event) {}
		public void keyTyped(KeyEvent event) {}
	}

	/**
	 * Delete runs the selected node's delete item; Shift+F10 opens the menu of
	 * selectedExplorerNode at the bounds of the selected row, and nothing opens when there is no
	 * selection.
	 */
	private class ExplorerTreeKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent event)
		{
			JPopupMenu menu;

			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				performDeleteOnTreeNode();
			}
			else if (event.getKeyCode() == KeyEvent.VK_F10 &&
					event.isShiftDown()) {
				if (tree.isEnabled()) {
					Rectangle rect = null;
					int row = tree.getMinSelectionRow();
					if (row >= 0)
						rect = tree.getRowBounds(row);

					if (popupMenus != null && rect != null) {
						menu = popupMenus.getMenu(selectedExplorerNode);
						if (menu != null) {
							// keep the menu in step with the current look and feel
							SwingUtilities.updateComponentTreeUI(menu);
							menu.setInvoker(tree);

							Point p = getValidPopupPoint(rect.getLocation(), tree, menu);
							menu.show(event.getComponent(), (int)p.getX(), (int)p.getY());
						}
					}
				}
				event.consume();
			}
		}

		public void keyReleased(KeyEvent event) {}

		public void keyTyped(KeyEvent event) {}
	}

	/**
	 * On selection the current sort is saved; the table model is swapped only when the node's
	 * model index differs, its data set is cleared, and the saved sort for that index is restored;
	 * the node's children load if it wants loading on select, otherwise the table reloads.
	 */
	private class ExplorerTreeSelectionListener implements TreeSelectionListener
	{
		SortField lastSort = null;

		public void valueChanged(TreeSelectionEvent event)
		{
			TreePath path = null;
			TableModel model = null;

			if (event.isAddedPath()) {
				setCurrentSortField(table.getCurrentSort());
				path = event.getPath();
				selectedExplorerNode = getExplorerNodeForTreePath(path);

				// Moving between two nodes that share a model index keeps the installed model and
				// only clears the row selection.
				if (selectedExplorerNode.getTableModelIndex() != currentTableModel) {
					currentTableModel = selectedExplorerNode.
					getTableModelIndex();

					lastSort = tmList.getSortField(currentTableModel);
					model = getTableModel(selectedExplorerNode);
					// Emptying the data set keeps the previous node's rows from showing while the
					// new ones load.
					if (model instanceof DataSetTableModel) {
						((DataSetTableModel) model).setDataSet(null);
					}
					table.setModel(model);
					table.setSortField(lastSort);
					table.getTableHeader().setBackground(
							UIManager.getColor("Tableheader.background"));
					if (selectedExplorerNode == null) {
						selectedExplorerNode = getExplorerNodeForTreePath(path);
					}

				}
				else {
					table.clearSelection();
					selectedExplorerNode = getExplorerNodeForTreePath(path);
				}

				clearQuickView();

				// A node that is loaded on select and not yet loaded gets its children first; the
				// loader's finished step then reloads the table.
				if (isPathEmpty(path) && selectedExplorerNode.isLoadedOnSelect()) {
					prepLoadData(path, true, false);
				}
				else {
					updateTable();
				}

			}
			else {
				// With the selection removed, the current sort is saved and the empty model is
				// shown.
				setCurrentSortField(table.getCurrentSort());
				table.setModel(defaultModel);
				table.getTableHeader().setBackground(table.getBackground());
				currentTableModel = -1;
				clearQuickView();

				updateTable();
			}
		}
	}

	private class ExplorerTreeWillExpandListener implements TreeWillExpandListener
	{
		public void treeWillCollapse(TreeExpansionEvent _ev)
		{
		}

		/**
		 * Only unloaded nodes start a load; with both flags true, the wait cursor shows and the
		 * path is expanded once loading ends.
		 */
		public void treeWillExpand(TreeExpansionEvent _ev)
		{
			TreePath path = _ev.getPath();
			if (isPathEmpty(path)) {
				nodeExpanding(path, true, true); // protected
			}
		}
	}

	/**
	 * Waits until the selection stops changing and then restarts the 300 ms quick-view timer, so
	 * quick changes produce a single quick-view load.
	 */
	private class ExplorerTableSelectionListener implements ListSelectionListener
	{
		public ExplorerTableSelectionListener()
		{
			// nothing
		}

		public void valueChanged(ListSelectionEvent lse)
		{
			if (!quickViewsEnabled) {
				return;
			}

			if(!lse.getValueIsAdjusting())
			{
				if (quickViewsEnabled) {
					// check to see if the quickview is being used
					qvTimer.restart();
				}
			}
		}
	}

	/**
	 * A SortableTable that starts with the empty model and hides the refresh button and column.
	 */
	private class ExplorerTable extends SortableTable
	{
		public ExplorerTable()
		{
			super(defaultModel);
			super.setDisplayRefreshButtonAndColumn(false);

			addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
				}

				public void focusGained(FocusEvent e) {
					// On a lasting focus gain that is not from a mouse press, with no row selected
					// and rows present, row 0 is selected so keyboard users have a current row.
					if (!mouseDown && !e.isTemporary() &&
							getSelectedRowCount() == 0 &&
							getModel().getRowCount() > 0) {

						setRowSelectionInterval(0, 0);
					}
				}
			});
		}
	}
}
