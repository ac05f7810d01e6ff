/*
 * Shows the lines of one OS/400 spooled file in a sortable table, with tools to jump to a page,
 * search the text, change the font size and set the bar color. The table gets its rows from a
 * producer that loads every line through the spooled file data manager and also works out the last
 * page number. Page jumps, searches and font changes each run as a SwingWorkerTarget through the
 * owning HSWindow's suspendAndRun. The search actions and the SearchWorker share the progress
 * dialog and the found and next row fields. Font size and bar color are saved as properties of the
 * "COMMON" application config manager and restored when the panel is built.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.SearchForPanel;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.ProgressBarDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SpoolFileLineDataPanel extends javax.swing.JPanel {

	/**
	 * Localized labels and messages for this panel come from the bundle named after this class.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileLineDataPanel.class.getName());
	/**
	 * Suffixes joined to SPOOL_FILE_VIEWER to form the config property keys, for example
	 * "SpoolFileViewer.FontSize".
	 */
	private static final String CFG_BAR_COLOR = ".bar_color";
	private static final String CFG_FONT_SIZE = ".FontSize";

	public static final String SPOOL_FILE_VIEWER = "SpoolFileViewer";

	private static final Logger logger = Logger.getLogger(SpoolFileLineDataPanel.class);

	private Window myOwner;
	private HSWindow myHSWindow;
	/**
	 * Built in jbInit and handed to the search panel and to callers through getFindNextAction.
	 */
	private HSAction findNextAction = null;

	private JScrollPane spoolFileViewerScrollPane = new JScrollPane();
	private SortableTable spoolFileViewerTable;
	/**
	 * The table model; column 0 holds the line text, and its renderer and preferred width are
	 * changed when the font size changes.
	 */
	private SpoolFileLineDataTM spoolFileLineDataTM;
	private JButton hiddenRefreshF5Button = new JButton();
	/**
	 * Holds the same object as fullSpooledFile: the proxy is what gets passed to the data manager,
	 * while the full object supplies the page length and width.
	 */
	private OS400SpooledFileProxy spoolFileProxy;
	private OS400SpooledFile fullSpooledFile;
	private JPanel viewerTools = new JPanel();
	private SearchForPanel searchPanel;
	private JPanel pageTool = new JPanel();
	private JButton jumpPageButton = null;
	private JComboBox fontSizeComboBox; // Need this for size when opening spooled file

	private ProgressBarDialog searchDialog;
	/**
	 * Row of the last match, and the row where the next find-next scan starts (one past the last
	 * match, or 0 after a new find).
	 */
	private int foundRowNumber;
	private int nextRowNumber;
	private boolean foundText = false;
	private JLabel ofPageLabel = new JLabel(" " + rbh.getText("of") + " ");
	/**
	 * Number of pages, set each time the producer loads data; used to check page jumps and as the
	 * maximum of the search progress dialog.
	 */
	private int lastPage;
	private DataLabel lastPageDataLabel = new DataLabel();
	private JTextField pageTextField = new JTextField();
	private JButton barColorButton = new JButton();
	private JLabel barColorLabel = new JLabel(rbh.getText("bar_color") + ":");
	private JLabel searchLabel = new JLabel(rbh.getText("search_for") + ": ");
	private BasicIdentifier routingID;
	private IApplicationConfigManager configManager;
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private GridBagLayout gbViewTools = new GridBagLayout();
	private GridBagLayout gbPageTool = new GridBagLayout();
	/**
	 * Counts not-authorized failures so that the error dialog appears only on odd counts.
	 */
	private int evenOdd;

	/**
	 * The owner is cast to HSWindow, so passing any other Window type throws ClassCastException
	 * here.
	 */
	public SpoolFileLineDataPanel(Window owner, BasicIdentifier routingID, OS400SpooledFile spooledFile, SortField sortField) {
		super();
		myOwner = owner;
		myHSWindow = (HSWindow) owner; // The owner must be a HSWindow for this to work.
		this.routingID = routingID;
		spoolFileProxy = spooledFile;
		fullSpooledFile = spooledFile;
		init(sortField);
	}

	/**
	 * Builds the components before the first load, because reload needs the table and the producer
	 * that jbInit creates.
	 */
	private void init(SortField field) {
		jbInit();
		if (field == null) {
			// With no sort field given, the first load uses GenericSortField(2, 0).
			this.reload(new GenericSortField(2, 0));
		}
		else {
			this.reload(field);
		}
	}

	/**
	 * Each call to getDataSet looks up the data manager for routingID, loads every line of the
	 * spooled file and updates lastPage and its label as a side effect.
	 */
	public DataSetProducer createLineDataProducer() {
		DataSetProducer dsp = new DataSetProducer() {
			@Override
			public DataSet getDataSet(UserIdentity clientUser, DataFilter dataFilter, SortField sortField) throws DataSetException,
					ResourceUnavailableException {

				// The manager is chosen by the routing ID and a name prefix, so each load looks it
				// up again.
				OS400SpooledFileDM spooledFileDM = (OS400SpooledFileDM) ManagerRegistry.getManagerStartsWith(routingID,
						"COMMON.OS400SpooledFileDM");

				try {
					DataSet returnSet = spooledFileDM.getSpooledFileLineData(clientUser, spoolFileProxy);
					/*
					 * Provide the number of pages.
					 */
					int nLine = returnSet.size();

					float pageSizeLength = fullSpooledFile.getPageSizeLenth();
					// Page count is the line count divided by the page length, rounded up. For
					// example, 130 lines at 66 lines per page gives 1.97, which becomes 2, so a
					// trailing partial page is counted. lastPage bounds both page jumps and
					// the search progress dialog.
					lastPage = (int) Math.ceil(nLine / pageSizeLength);
					lastPageDataLabel.setText(Integer.toString(lastPage));
					return returnSet;
				}
				catch (NotAuthorizedException e) {
					// Don't show this dialog too many times.

					evenOdd += 1;
					if (evenOdd % 2 == 1) {
						ThrowableDialog.showThrowable(myOwner, rbh.getMsg("not_auth_view_spooled_file"), e);
						myHSWindow.cancelButtonAction();
					}
				}
				return null;
			}
		};
		return dsp;
	}

	/**
	 * Creates the model, table and tool rows, restores the saved font size and bar color, then
	 * lays out the tool rows above the scrolling table.
	 */
	private void jbInit() {
		spoolFileViewerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spoolFileViewerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The model gets no data set here; rows arrive when reload runs the producer set below.
		spoolFileLineDataTM = new SpoolFileLineDataTM(null, fullSpooledFile.getPageSizeWidth(), this);
		spoolFileViewerTable = new SortableTable(spoolFileLineDataTM);
		configManager = CommonMRHelper.getApplicationConfigManager("COMMON");

		// Keep the preferred width between 700 and 1200
		int prefWidth = spoolFileLineDataTM.columnDefs[0].getPreferredWidth();
		if (prefWidth < 700) {
			prefWidth = 700;
		}
		else if (prefWidth > 1200) {
			prefWidth = 1200;
		}

		Dimension d = new Dimension(prefWidth, 500);
		this.setPreferredSize(d);
		spoolFileViewerScrollPane.setPreferredSize(d);

		spoolFileViewerTable.setProducer(createLineDataProducer());

		spoolFileViewerTable.setRowSelectionAllowed(true);
		spoolFileViewerTable.setColumnSelectionAllowed(false);
		spoolFileViewerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Adds a copy menu to the table.
		TableUtilities.addCopyMenuToTable(spoolFileViewerTable, null, null, true);

		spoolFileViewerTable.getTableHeader().setReorderingAllowed(true);

		// Hidden button: clicking it reloads the table, and getRefreshButton gives it to callers.
		hiddenRefreshF5Button.setVisible(false);
		hiddenRefreshF5Button.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				hiddenRefreshF5Button_actionPerformed();
			}
		});

		pageTool.setDebugGraphicsOptions(0);
		pageTool.setLayout(gbPageTool);
		HSAction jumpPageAction = setupJumpPage();
		HSAction barColorAction = setupUserColorButton();
		// Pressing Enter in the page field runs the same jump action as the button.
		pageTextField.addActionListener(jumpPageAction);
		pageTextField.setMinimumSize(new Dimension(10, 20));
		pageTextField.setText("1");
		pageTextField.setHorizontalAlignment(JTextField.RIGHT);
		lastPageDataLabel.setHorizontalAlignment(SwingConstants.LEFT);
		jumpPageButton = setupPageJumpButton(jumpPageAction);
		spoolFileViewerScrollPane.getViewport().add(spoolFileViewerTable, null);
		findNextAction = setupfindNextF3Action();

		searchPanel = new SearchForPanel(setupFindText(), findNextAction);
		searchPanel.setHideSearchLabel(true);

		((SpoolFileLineTableCellRenderer) spoolFileLineDataTM.columnDefs[0].getRenderer()).setFont(new Font("Monospaced", Font.PLAIN, 12));

		JLabel fontSizeLabel = new JLabel(rbh.getText("font_size") + ":");
		fontSizeComboBox = new JComboBox();
		fontSizeComboBox.addItem(rbh.getText("largest"));
		fontSizeComboBox.addItem(rbh.getText("larger"));
		fontSizeComboBox.addItem(rbh.getText("medium"));
		fontSizeComboBox.addItem(rbh.getText("smaller"));
		fontSizeComboBox.addItem(rbh.getText("smallest"));
		// Index 2 (medium) is used when no size is saved or the saved value cannot be parsed.
		int fontSize = 2;
		try {
			// Restore last selection
			fontSize = Integer.parseInt(configManager.getProperty(SPOOL_FILE_VIEWER + CFG_FONT_SIZE));
			if (fontSize < 0) {
				fontSize = 2;
			}
		}
		catch (Exception e) {
			// Keep the default size
		}
		// The listener is added before the index is selected, so the restored selection goes
		// through it; the listener applies that font, row height and width, and saves the index
		// again.
		fontSizeComboBox.addActionListener(setupFontSize());
		fontSizeComboBox.setSelectedIndex(fontSize);
		barColorButton = setupBarColorButton(barColorAction);

		try {
			// Restore user's color bar option when the page opens again
			Color userColor = null;
			// The color is saved as six hex digits without a prefix, so "0x" is added before
			// decoding; for example "ff0000" decodes to pure red.
			String hexColor = configManager.getProperty(SPOOL_FILE_VIEWER + CFG_BAR_COLOR);
			if (hexColor != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("bar color " + hexColor);
				}
				spoolFileViewerTable.setUserSetColor(Color.decode("0x" + hexColor));
				spoolFileViewerTable.setIsUserSetColor(true);
			}
		}
		catch (Exception ex) {
			// Failed to restore color
			if (logger.isDebugEnabled()) {
				logger.debug("Could not restore bar color", ex);
			}
		}
		JLabel pageLabel = new JLabel(rbh.getText("page") + ": ");
		pageTextField.setColumns(5);
		viewerTools.setLayout(gbViewTools);
		pageTool.add(pageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(pageTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(ofPageLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(lastPageDataLabel, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 6, 6), 0, 0));
		// The jump button shares grid cell (3,0) with the last-page label; the left inset of 46
		// places it to the right of the number, and the negative padding makes it smaller.
		pageTool.add(jumpPageButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 46, 0, 6), -12, -6));
		pageTool.add(searchLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		// The search panel spans four columns of the second row and takes the extra space in both
		// directions.
		pageTool.add(searchPanel, new GridBagConstraints(1, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 6, 0, 6), 0, 0));
		pageTool.add(fontSizeLabel, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(fontSizeComboBox, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(barColorLabel, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pageTool.add(barColorButton, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), -12, -6));
		viewerTools.add(pageTool, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 6, 0, 6), 0, 0));

		this.setLayout(gridBagLayout);
		// The tools row only stretches sideways; the table scroll pane below it takes all extra
		// height.
		this.add(viewerTools, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(spoolFileViewerScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
	}

	/**
	 * Return the color selection as a hex string. Return only the hex digits and not the alpha channel
	 * 
	 * @return 6 hex digits
	 */
	private String getInfoColorHexStr() {
		// getRGB packs alpha into the top byte, so for an opaque color the hex string has eight
		// digits and characters 2 to 8 are the red, green and blue digits; for example 0xffff0000
		// gives "ff0000".
		return Integer.toHexString(spoolFileViewerTable.getUserSetColor().getRGB()).substring(2, 8);
	}

	/**
	 * Makes a button that shows only the action's icon, with the long description as its tooltip.
	 */
	private JButton setupBarColorButton(HSAction action) {
		JButton button = new JButton();
		button.setAction(action);
		button.setText("");
		button.setMnemonic(0);
		button.setToolTipText(action.getLongDescription());
		ImageIcon ico = action.getSmallIcon();
		if (ico != null) {
			button.setIcon(ico);
		}

		return button;
	}

	/**
	 * Same icon-only setup as setupBarColorButton, used for the page jump action.
	 */
	private JButton setupPageJumpButton(HSAction action) {
		JButton button = new JButton();
		button.setAction(action);
		button.setText("");
		button.setMnemonic(0);
		button.setToolTipText(action.getLongDescription());
		ImageIcon ico = action.getSmallIcon();
		if (ico != null) {
			button.setIcon(ico);
		}

		return button;
	}

	public void setSortFields(SortField[] sortFields) {
		spoolFileLineDataTM.setSortFields(sortFields);
	}

	/**
	 * After the table reloads, the page field is set to the page of the top visible row.
	 */
	public void reload() {
		spoolFileViewerTable.reload();
		updatePageNumberVisible();
	}

	public void reload(SortField field) {
		spoolFileViewerTable.reload(field);
		updatePageNumberVisible();
	}

	public void setDataFilter(DataFilter filter) {
		spoolFileViewerTable.setDataFilter(filter);
	}

	private void hiddenRefreshF5Button_actionPerformed() {
		this.reload();
	}

	/**
	 * Associate action for changing the color of bars
	 * 
	 * @return HSAction
	 */
	private HSAction setupUserColorButton() {
		HSAction setUserColorAction = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(myOwner, rbh.getText("bar_color"), spoolFileViewerTable.getBackground());
				if (c != null) {
					spoolFileViewerTable.setUserSetColor(c);
					spoolFileViewerTable.setIsUserSetColor(true);
					spoolFileViewerTable.invalidate();
					spoolFileViewerTable.repaint();
					IApplicationConfigManager configManager = CommonMRHelper.getApplicationConfigManager("COMMON");
					configManager.setProperty(SPOOL_FILE_VIEWER + CFG_BAR_COLOR, getInfoColorHexStr());
				}
			}
		};
		setUserColorAction.setName(rbh.getText("bar_color"));
		setUserColorAction.setShortDescription(rbh.getText("bar_color"));
		setUserColorAction.setLongDescription(rbh.getText("bar_color"));
		setUserColorAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/colors_16.png"));
		return setUserColorAction;
	}

	/**
	 * Find-next keeps nextRowNumber, so the scan goes on from the row after the last match. The F3
	 * button stays disabled until SearchWorker.finished enables it again, which stops overlapping
	 * searches.
	 */
	private HSAction setupfindNextF3Action() {
		HSAction findNext = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String searchTextField = (String) searchPanel.searchComboBox.getEditor().getItem();
				String all = rbh.getText("search_for") + ": " + searchTextField;
				if (searchTextField != null && searchTextField.length() > 0) {
					searchPanel.findNextF3Button.setEnabled(false);
					// Progress is reported in page numbers, so lastPage is the dialog maximum.
					searchDialog = new ProgressBarDialog(myOwner, rbh.getText("search_spooled_file"), all, lastPage);
					myHSWindow.suspendAndRun(new SearchWorker());
				}
			}
		};
		findNext.setName(rbh.getText("find_next"));
		findNext.setShortDescription(rbh.getText("find_next_text"));
		findNext.setLongDescription(rbh.getText("find_next_text"));
		findNext.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/find_again_16.png"));
		return findNext;
	}

	/**
	 * Each size applies a font size, a row height and a column width of characters per column
	 * times the page width plus 40. For a 132-column file, medium gives 132 * 7 + 40 = 964 and
	 * largest gives 132 * 14 + 40 = 1888.
	 */
	private ActionListener setupFontSize() {
		ActionListener fontSize = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				SwingWorkerTarget swt = new SwingWorkerTarget() {
					@Override
					public void construct() {
						Font font = new Font("Monospaced", Font.PLAIN, 12);
						int sel = fontSizeComboBox.getSelectedIndex();
						// Any index outside 0 to 4 keeps these medium defaults for the font and
						// width and leaves the row height unchanged.
						int prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 7f) + 40); // Default
						SpoolFileLineTableCellRenderer renderer = ((SpoolFileLineTableCellRenderer) spoolFileLineDataTM.columnDefs[0].getRenderer());
						switch (sel) {
							// 0 largest, 1 larger, 2 medium(default), 3 smaller, 4 smallest
							case 0: // Largest
								font = new Font("Monospaced", Font.PLAIN, 24);
								spoolFileViewerTable.setRowHeight(25);
								prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 14f) + 40);
								break;
							case 1: // Larger
								spoolFileViewerTable.setRowHeight(22);
								font = new Font("Monospaced", Font.PLAIN, 18);
								prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 11f) + 40);
								break;
							case 2: // Medium - default
								spoolFileViewerTable.setRowHeight(20);
								font = new Font("Monospaced", Font.PLAIN, 12);
								prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 7f) + 40); // Default
								break;
							case 3: // Smaller
								spoolFileViewerTable.setRowHeight(18);
								font = new Font("Monospaced", Font.PLAIN, 10);
								prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 6f) + 40);
								break;
							case 4: // Smallest
								spoolFileViewerTable.setRowHeight(16);
								font = new Font("Monospaced", Font.PLAIN, 9);
								prefWidth = Math.round((fullSpooledFile.getPageSizeWidth() * 5f) + 40);
								break;
						}
						renderer.setFont(font);
						spoolFileLineDataTM.columnDefs[0].setPreferredWidth(prefWidth);
						// Setting the model again makes the table take up the new column width.
						spoolFileViewerTable.setModel(spoolFileLineDataTM);
						IApplicationConfigManager configManager = CommonMRHelper.getApplicationConfigManager("COMMON");
						// The index, not the point size, is saved; jbInit reads it back as a combo
						// index.
						configManager.setProperty(SPOOL_FILE_VIEWER + CFG_FONT_SIZE, String.valueOf(sel));
					}
				};
				myHSWindow.suspendAndRun(swt);
			}
		};
		return fontSize;
	}

	private HSAction setupFindText() {
		HSAction findText = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String searchTextField = (String) searchPanel.searchComboBox.getEditor().getItem();
				if (searchTextField != null && searchTextField.length() > 0) {
					String all = rbh.getText("search_for") + ": " + searchTextField;
					// A new find always starts from the first row, unlike find-next.
					nextRowNumber = 0;
					searchDialog = new ProgressBarDialog(myOwner, rbh.getText("search_spooled_file"), all, lastPage);
					myHSWindow.suspendAndRun(new SearchWorker());
				}
				else {
					JOptionPane.showMessageDialog(myOwner, rbh.getMsg("enter_search_text"), rbh.getText("view_spooled_file"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};
		findText.setName(rbh.getText("find"));
		findText.setShortDescription(rbh.getText("find_text"));
		findText.setLongDescription(rbh.getText("find_text"));
		findText.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/find_text_16.png"));
		return findText;
	}

	/**
	 * Reads the line at the top-left corner of the viewport and puts its page number in the page
	 * field; when no line is returned the field keeps its text, and any exception is shown in a
	 * dialog.
	 */
	protected void updatePageNumberVisible() {
		try {
			int row = 0;
			Point point = spoolFileViewerScrollPane.getViewport().getViewPosition();
			row = spoolFileViewerTable.rowAtPoint(point);
			OS400SpooledFileLine sfLine = spoolFileLineDataTM.getRow(row);
			if (sfLine != null) {
				pageTextField.setText(String.valueOf(sfLine.getPageNumber()));
			}
		}
		catch (Exception e) {
			ThrowableDialog.showThrowable(myOwner, rbh.getText("spooled_file_viewer"), e.getMessage(), e);
		}
	}

	/**
	 * Parses the page field, turns the page into a row number and scrolls that row to the top of
	 * the view when it is not already fully visible.
	 */
	private HSAction setupJumpPage() {
		HSAction jumpPage = new HSAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingWorkerTarget swt = new SwingWorkerTarget() {
					// Filled in by construct; when validation fails, construct returns before any
					// scrolling.
					int rowNumber = 0;

					@Override
					public void construct() {
						try {
							int page = 0;
							page = Integer.parseInt(pageTextField.getText());
							// Pages are 1-based and capped at lastPage. When lastPage is 0 (no
							// lines), every page number is rejected here.
							if (page < 1) {
								JOptionPane.showMessageDialog(myOwner, rbh.getMsg("page_num_must_greater_than_zero"));
								return;
							}
							if (page > lastPage) {
								JOptionPane.showMessageDialog(myOwner, rbh.getMsg("page_num_must_less_than_last"));
								return;
							}
							float pageSize = fullSpooledFile.getPageSizeLenth();
							// Convert the page number to a table row
							rowNumber = (int) ((page * pageSize) - (pageSize - 1));
						}
						catch (Exception ex) {
							ThrowableDialog.showInformation(myOwner, rbh.getText("numeric_page_num"), rbh.getMsg("numeric_page_num"), ex);
							return;
						}

						Rectangle cellRect = spoolFileViewerTable.getCellRect(rowNumber, 0, true);

						JViewport viewport = spoolFileViewerScrollPane.getViewport();
						int xview = viewport.getViewPosition().x;
						int yview = viewport.getViewPosition().y;
						int h = viewport.getExtentSize().height;

						// Scrolls only when the row starts above the view or ends below it, and
						// keeps the horizontal scroll position.
						if (cellRect.y < yview || cellRect.y + spoolFileViewerTable.getRowHeight() > yview + h) {
							viewport.setViewPosition(new Point(xview, cellRect.y));
						}
					};

					@Override
					public void finished() {
						repaint();
					}
				};
				myHSWindow.suspendAndRun(swt);
			}
		};
		jumpPage.setName(rbh.getText("jump_page"));
		jumpPage.setShortDescription(rbh.getText("jump_page"));
		jumpPage.setLongDescription(rbh.getText("jump_page"));
		jumpPage.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/file_16.png"));
		return jumpPage;
	}

	/**
	 * Closes the table model; failures are logged and not passed on, so callers can call this
	 * while shutting down.
	 */
	public void closePanel() {
		if (spoolFileLineDataTM != null) {
			try {
				spoolFileLineDataTM.close();
			}
			catch (Exception ex) {
				logger.info("Error closing table model: " + ex.getMessage(), ex);
			}
		}
	}

	public HSAction getFindNextAction() {
		return findNextAction;
	}

	public JButton getRefreshButton() {
		return hiddenRefreshF5Button;
	}

	/**
	 * 
	 * Perform this action on a separate worker thread.
	 * 
	 */
	class SearchWorker extends SwingWorkerTarget {
		@Override
		public void construct() {
			// Cleared first, so that a run with no match or a cancelled run leaves finished with
			// no selection to make.
			foundText = false;
			OS400SpooledFileLine spoolLineData = null;
			String searchTextField = (String) searchPanel.searchComboBox.getEditor().getItem();
			// The text is recorded in the search panel as the last search.
			searchPanel.setLastSearchText(searchTextField);
			if (searchTextField != null && searchTextField.length() > 0) {
				int rowCount = spoolFileViewerTable.getRowCount();
				// Scans forward from nextRowNumber to the end of the table; there is no wrap back
				// to the top.
				for (int i = nextRowNumber; i < rowCount; i++) {
					try {
						spoolLineData = (OS400SpooledFileLine) spoolFileLineDataTM.get(i);
					}
					catch (BadDataException e) {
						// When a row fails to load fully, the part that did load is still
						// searched.
						spoolLineData = (OS400SpooledFileLine) e.getLoadedObject();
					}
					catch (DataSetClosedException e) {
						Window currentWindow = myOwner;
						// Errors are shown over the progress dialog when it is open, so that the
						// message is not hidden behind it.
						if (searchDialog != null && searchDialog.getDialog() != null && searchDialog.getDialog().isShowing()) {
							currentWindow = searchDialog.getDialog();
						}
						ThrowableDialog.showThrowable(currentWindow, rbh.getMsg("rerun_search"), e);
						return;
					}
					catch (Exception e) {
						Window currentWindow = myOwner;
						if (searchDialog != null && searchDialog.getDialog() != null && searchDialog.getDialog().isShowing()) {
							currentWindow = searchDialog.getDialog();
						}
						ThrowableDialog.showThrowable(currentWindow, rbh.getMsg("search_problem"), e);
						return;
					}
					int page = spoolLineData.getPageNumber();
					String spoolLineString = spoolLineData.getFirstLine();
					showProgress(page);
					if (spoolLineString.length() >= searchTextField.length()) {
						// Tries every start position where the search text fits. For example,
						// "tal" against "TOTAL 12" with match case off matches at position 2.
						// Lines shorter than the search text are skipped.
						for (int j = 0; j <= spoolLineString.length() - searchTextField.length(); j++) {
							boolean ignoreCase = !searchPanel.matchcaseCheckBox.isSelected();
							foundText = spoolLineString.regionMatches(ignoreCase, j, searchTextField, 0, searchTextField.length());
							if (foundText) {
								foundRowNumber = i;
								// set the starting row number for the next search
								nextRowNumber = foundRowNumber;
								// Sets the scan for the next find-next to begin one row after this
								// match.
								if (foundRowNumber < rowCount) {
									nextRowNumber = foundRowNumber + 1;
								}
								break;
							}
						}
					}
					// Stops at the first match; a cancel is noticed once per row scanned.
					if (foundText || searchDialog.isCanceled()) {
						break;
					}
				}
			}
			else {
				// An empty search text ends the worker after this message, and finished shows its
				// own not-found message too.
				JOptionPane.showMessageDialog(myOwner, rbh.getMsg("search_text_not_found"));
				return; // Not needed, but nice to know where this exit occurs.
			}
		}

		/**
		 * Sends the page number to the dialog with invokeLater, because construct runs on a worker
		 * thread.
		 */
		public void showProgress(final int currentRow) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					searchDialog.setProgress(currentRow, rbh.getText("pages"));
				}
			});
		}

		/**
		 * Closes the progress dialog. On a match it selects the row and scrolls it into view with
		 * the same test used for page jumps; otherwise it reports no match unless the user
		 * cancelled. Last, it updates the page field and enables F3 again.
		 */
		@Override
		public void finished() {
			if (searchDialog != null) {
				searchDialog.close();
			}
			if (foundText) {
				spoolFileViewerTable.setRowSelectionInterval(foundRowNumber, foundRowNumber);
				Rectangle cellRect = spoolFileViewerTable.getCellRect(foundRowNumber, 0, true);

				// If the found line is not in the view panel, update it visible
				JViewport viewport = spoolFileViewerScrollPane.getViewport();
				int xview = viewport.getViewPosition().x;
				int yview = viewport.getViewPosition().y;
				int h = viewport.getExtentSize().height;

				if (cellRect.y < yview || cellRect.y + spoolFileViewerTable.getRowHeight() > yview + h) {
					viewport.setViewPosition(new Point(xview, cellRect.y));
				}
			}
			else {
				if (!searchDialog.isCanceled()) {
					JOptionPane.showMessageDialog(myOwner, rbh.getMsg("search_text_not_found"));
				}
			}
			updatePageNumberVisible();
			repaint();
			searchPanel.findNextF3Button.setEnabled(true);
		}
	}
}
