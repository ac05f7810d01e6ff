/*
 * Static helpers for Swing tables: a popup menu and Ctrl shortcuts that copy the selected rows to
 * the clipboard, save them to a text file or select every row, plus saving and restoring column
 * order, widths and sort settings through an application config manager, and scrolling to the
 * selection. Copy and save both hand a worker to the table's HSWindow through suspendAndRun. The
 * worker calls processTableBody, which walks the selected rows cell by cell and calls back into
 * the worker to write each row and report progress. Both share getTableHeaders and
 * getTableColumns, which list columns in model-index order and skip columns before an
 * EmptyFirstColumn model's first real column. Each store method has a matching restore or read
 * method that uses the same config keys.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.table.EmptyFirstColumn;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.table.SpecialCopyToClipboard;
import com.elratia.common.client.components.table.WrapperTableModel;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class TableUtilities {
	private static final Logger logger = Logger.getLogger(TableUtilities.class);
	/**
	 * Supplies every localized menu name, dialog title and message used by the actions below.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TableUtilities.class);

	/**
	 * Config product and key under which the save dialog remembers the last chosen file path.
	 */
	final static String CONFIG_PRODUCT_NAME = "COMMON";
	final static String PROPERTY = "TableUtilities_LAST_PATH";
	final static String ANY_PANEL = "UNKNOWN";

	/**
	 * Line ending for saved files; clipboard text always uses "\n" instead.
	 */
	final static String EOL = System.getProperty("line.separator");
	final static String DEFAULT_TEXT_FILE_EXT = ".txt";
	/**
	 * Cells in a row are separated by tabs, in both copied and saved output.
	 */
	final static String FLDSEP = "\t";

	/**
	 * Each shorter overload delegates to the six-argument version, passing null for any menu or
	 * listener it lacks and false for includeIcons when it is omitted.
	 */
	public static JPopupMenu addCopyMenuToTable(JTable table, boolean includeIcons) {
		return addCopyMenuToTable(table, null, null, null, includeIcons);
	}

	public static JPopupMenu addCopyMenuToTable(JTable table) {
		return addCopyMenuToTable(table, null, null, null, false);
	}

	public static JPopupMenu addCopyMenuToTable(JTable table, JPopupMenu popupMenu, MouseListener mouselistener, boolean includeIcons) {
		return addCopyMenuToTable(table, popupMenu, mouselistener, null, includeIcons);
	}

	public static JPopupMenu addCopyMenuToTable(JTable table, JPopupMenu popupMenu, MouseListener mouselistener) {
		return addCopyMenuToTable(table, popupMenu, mouselistener, null, false);
	}

	public static JPopupMenu addCopyMenuToTable(JTable table, JPopupMenu popupMenu, MouseListener mouselistener, KeyListener keylistener) {
		return addCopyMenuToTable(table, popupMenu, mouselistener, keylistener, false);
	}
	/**
	 * Builds a new popup menu or reuses the given one, adds Copy, Select All and Save items and
	 * Ctrl+C, Ctrl+A and Ctrl+S bindings, then always attaches the enable-state and popup
	 * listeners. Returns the menu that was used.
	 */
	public static JPopupMenu addCopyMenuToTable(JTable table, JPopupMenu popupMenu, MouseListener mouselistener, KeyListener keylistener, boolean includeIcons) {
		int i = 0;
		JPopupMenu copyMenu = null;
		JMenuItem menuItem = null;
		HSAction copyAction = null;
		HSAction selectAllAction = null;
		HSAction saveAction = null;

		// Every action and listener built below closes over the table, so a null table is rejected
		// before anything is built.
		if (table == null) {
			throw new NullPointerException("A table is required.");
		}

		copyMenu = popupMenu;
		// New action instances are built on every call, even when the menu already holds items
		// from an earlier call. Select All is null for single-selection tables, and that is why it
		// is null-checked later.
		copyAction = setupCopyAction(table);
		selectAllAction = setupSelectAllAction(table);
		saveAction = setupSaveAction(table);

		boolean foundCopy = false;

		// Duplicate detection compares each item's text with the copy action's name. A match skips
		// adding items and key bindings, but setupListeners still runs, so every call adds another
		// set of listeners.
		if (copyMenu != null) {
			// loop to make sure we haven't already added our copy action
			// if we have, we just want to add the listeners
			MenuElement[] elements = copyMenu.getSubElements();

			for (i=0; i<elements.length; i++) {
				if (elements[i] != null && elements[i] instanceof JMenuItem) {
					if (((JMenuItem)elements[i]).getText().equals(copyAction.getName())) {
						foundCopy = true;
					}
				}
			}
		} else {
			// The new menu is registered only when the table already sits inside an HSWindow. A
			// table that has no window ancestor yet gets an unregistered menu.
			Window parent = SwingUtilities.getWindowAncestor(table);
			copyMenu = new JPopupMenu();

			if (parent instanceof HSWindow) {
				((HSWindow)parent).registerPopupMenu(copyMenu);
			}
		}

		if (!foundCopy) {
			// With icons, each action is wrapped in a JMenuItem so that an icon can be set.
			// Without icons, JPopupMenu.add(Action) builds the item.
			if (includeIcons) {
				menuItem = new JMenuItem(copyAction);
				menuItem.setIcon(HSImages.getImage("com/elratia/common/client/images/copy_16.png"));
				copyMenu.add(menuItem);

				if (selectAllAction != null) {
					menuItem = new JMenuItem(selectAllAction);
					menuItem.setIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));
					copyMenu.add(menuItem);
				}

				menuItem = new JMenuItem(saveAction);
				menuItem.setIcon(HSImages.getImage("com/elratia/common/client/images/disk_blue_16.png"));
				copyMenu.add(menuItem);
			} else {
				copyMenu.add(copyAction);

				if (selectAllAction != null) {
					copyMenu.add(selectAllAction);
				}

				copyMenu.add(saveAction);
			}

			if (selectAllAction != null) {
				// The bindings go into the table's default input map (WHEN_FOCUSED), so the
				// shortcuts fire only while the table has focus.
				KeyStroke ksAll = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
				table.getInputMap().put(ksAll, "Select All");
				table.getActionMap().put("Select All", selectAllAction);
			}

			KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
			table.getInputMap().put(ksCopy, "Copy");
			table.getActionMap().put("Copy", copyAction);

			KeyStroke ksSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
			table.getInputMap().put(ksSave, "Save");
			table.getActionMap().put("Save", saveAction);
		}

		setupListeners(table, copyMenu, copyAction, saveAction, selectAllAction, mouselistener, keylistener);

		return copyMenu;
	}

	/**
	 * Returns null when the table allows only single selection. Otherwise the action selects view
	 * rows 0 through rowCount - 1.
	 */
	public static HSAction setupSelectAllAction(final JTable table) {
		HSAction selectAll = null;

		if (table.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
			selectAll = new HSAction() {
				@Override
                public void actionPerformed(ActionEvent e) {
					table.setRowSelectionInterval(0, table.getRowCount() - 1);
				}
			};

			selectAll.setName(rbh.getText("SelectAllActionName"));
		}

		return selectAll;
	}

	/**
	 * The header and error message texts are resolved once, when the action is built. Per-save
	 * state (rows, file, writer, progress dialog) lives in fields of the anonymous action and is
	 * overwritten on each invocation.
	 */
	public static HSAction setupSaveAction(final JTable table) {
		final String WRITE_ERROR  = rbh.getMsg("WriteFailed");
		final String READ_ONLY    = rbh.getMsg("ReadOnly");
		final String ERR_TITLE    = rbh.getText("TitleError");
		final String FILE_EXISTS  = rbh.getMsg("FileExists");
		final String CREATE_ERR   = rbh.getMsg("CreateError");
		final String INCLUDE_HEADER = rbh.getText("includeHeaders");

		HSAction SAVEACTION     = null;

		if (SAVEACTION == null) {
			SAVEACTION = new HSAction() {
				ProgressBarDialog pbrDialog = null;
				String title = null;
				String msg = rbh.getMsg("Saving");
				String lastPath = "";
				int[] rows;
				File outputFile = null;
				Window parent = null;
				HSWindow hsParent = null;
				FileWriter outputFileWriter = null;

				@Override
                public void actionPerformed(ActionEvent e) {
					int numHeaders = 0;
					parent = SwingUtilities.getWindowAncestor(table);
					int choice = JOptionPane.NO_OPTION;

					if (!(parent instanceof HSWindow)) {
						throw new IllegalStateException("table parameter passed in to setupCopyAction must have a parent that is an instance of HSWindow.");
					}

					hsParent = (HSWindow) parent;
					rows = table.getSelectedRows();

					if (rows.length == 0) {
						return;
					}
					if (rows.length == 1) {
						title = rbh.getText("titleCopyFile");
					} else {
						title = rbh.getMsg("titleCopyFile", "" + rows.length);
					}

					TableModel model = table.getModel();
					numHeaders = model.getColumnCount();

					// An EmptyFirstColumn model has one extra leading column. With 3 model columns
					// numHeaders becomes 2 and the header prompt appears. With 2 it becomes 1, no
					// prompt is shown, choice stays NO_OPTION and no headers are written.
					if (model instanceof EmptyFirstColumn) {
						numHeaders--;
					}

					if (numHeaders > 1) {
						// Here the confirmation text is the dialog title and the copy title plus
						// the header question is the message.
						choice = showConfirmDialog(parent, rbh.getStdMsg("confirmation"), title + "\n" + INCLUDE_HEADER);
					}

					// Cancel or closing the dialog aborts before any file is chosen or created.
					if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
						return;
					}

					final boolean includeHeaders = (choice == JOptionPane.YES_OPTION);

					outputFile = getFile(table);

					if (outputFile == null) {
						return;
					}

					// The progress bar's maximum is the number of selected rows.
					pbrDialog = new ProgressBarDialog(parent, title, msg + outputFile.getName(), rows.length);

					hsParent.suspendAndRun(new SaveWorker(includeHeaders));
				}

				// Writes the optional header line first and flushes it at once. It then lets
				// processTableBody write the body row by row through writeToFile, and deletes the
				// file if the user cancels.
				class SaveWorker extends SpecialSwingWorker {
					boolean includeHeaders = false;

					public SaveWorker(boolean includeHeaders) {
						this.includeHeaders = includeHeaders;
					}

					@Override
					public void construct() {
						StringBuffer output = null;
						if (includeHeaders) {
							output = getTableHeaders(table);

							if (output.length() > 0) {
								output.append(EOL);

								// A failed header write has already shown its error, so the body
								// is not attempted.
								if (!writeToFile(output, true)) {
									return;
								}

								showProgress(1);
							}
						}
						output = new StringBuffer("");

						// The result is -1 when the progress dialog was canceled; otherwise it is
						// the count of rows processed, or the index of the row whose write failed.
						int cancelRow = processTableBody(table, rows, output, EOL, pbrDialog, this);

						pbrDialog.close();

						try {
							outputFileWriter.close();
						} catch (IOException ex) { }

						// checkFile created or confirmed the file before the save began, so
						// deleting it here means a canceled save leaves no partial file.
						if (cancelRow == -1) {
							outputFile.delete();
						}
					}

					@Override
					public boolean writeToFile(StringBuffer output, boolean flush) {
						try {
							if (outputFileWriter == null) {
								outputFileWriter = new FileWriter(outputFile);
							}

							if (outputFileWriter != null) {
								outputFileWriter.write(output.toString());
								output.setLength(0);

								if (flush) {
									outputFileWriter.flush();
								}
							}
						} catch (IOException ex) {
							if (parent != null) {
								showSaveError(parent, WRITE_ERROR + "\n" + ex.getMessage());
							}

							return false;
						}

						return true;
					}

					@Override
					public void showProgress(final int value) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								pbrDialog.setProgress(value);
							}
						});
					}

					@Override
					public void finished() {
						if (pbrDialog != null) {
							pbrDialog.close();
						}

						try {
							if (outputFileWriter != null) {
								outputFileWriter.close();
							}
						} catch (IOException ex) {}

						outputFileWriter = null;
					}
				}

				// get the file the user wants to save it to
				private File getFile(JTable table) {
					Window parent = SwingUtilities.getWindowAncestor(table);
					File aFile = null;
					File outputFile = null;

					if (parent == null) {
						return null;
					}

					JFileChooser fileChooser = getFileChooser();

					while ( true ) {
						if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
							return null;
						}

						aFile = fileChooser.getSelectedFile();

						if (aFile == null) {
							return null;
						}

						String defName = fileChooser.getSelectedFile().getAbsolutePath();
						if (aFile.getName().lastIndexOf('.') == -1) {
							defName += DEFAULT_TEXT_FILE_EXT;
							aFile = new File(defName);
						}

						// The path is remembered before checkFile runs, so a file the user then
						// declines still becomes the next starting point.
						saveLastPath(defName);
						outputFile = checkFile(aFile, parent, defName);

						if (outputFile != null) {
							break;
						}
					}

					return outputFile;
				}

				// check the file for problems
				private File checkFile(File aFile, Window parent, String aFileName) {
					if (aFile.exists()) {
						//       ask if the file should be replaced
						if (!canReplace(parent)) {
							return null;
						}
					} else {
						// try to create the file
						try {
							aFile.createNewFile();
						} catch (IOException ex) {
							showSaveError(parent, CREATE_ERR + aFileName + "\n" + ex.getMessage());
							return null;
						}
					}

					// see if you can write to the file
					if (!aFile.canWrite()) {
						showSaveError(parent, READ_ONLY);
						return null;
					}

					return aFile;
				}

				// return a JFileChooser that shows txt as the default filter
				private JFileChooser getFileChooser() {
					// getLastPath returns the last chosen file path, not a directory. A null path
					// leaves JFileChooser at the user's default directory.
					JFileChooser fileChooser = new JFileChooser(getLastPath());
					fileChooser.setMultiSelectionEnabled(false);
					fileChooser.setFileFilter(CommonFileFilter.createTextFileFilter());
					fileChooser.setDialogTitle(rbh.getText("TitleSave"));
					return fileChooser;
				}

				// show an error for saving the file
				private void showSaveError(final Window parent, final String errorMsg) {
					try {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(parent, errorMsg, ERR_TITLE, JOptionPane.ERROR_MESSAGE);

								if (pbrDialog != null) {
									pbrDialog.close();
								}
							}
						});
					} catch (Exception e) {}
				}

				// give the user a dialog to ask if they want to replace or not
				private boolean canReplace(Window parent) {
					int choice = JOptionPane.showConfirmDialog(parent, FILE_EXISTS, rbh.getText("TitleSaveSelected"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

					if (choice == JOptionPane.YES_OPTION) {
						return true;
					}

					return false;
				}

				// Takes the title before the message and passes them to JOptionPane in
				// message-then-title order. Returns YES_OPTION, NO_OPTION, CANCEL_OPTION or
				// CLOSED_OPTION.
				private int showConfirmDialog(Window parent, String title, String message) {
					int choice = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

					return choice;
				}

				// With no config manager, the previous value in lastPath is returned ("" at
				// first). A missing property sets lastPath to null.
				private String getLastPath() {
					IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(CONFIG_PRODUCT_NAME);

					if (config != null) {
						lastPath = config.getProperty(PROPERTY);
					}

					return lastPath;
				}

				// A null path is stored as an empty string.
				private void saveLastPath(String path) {
					IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(CONFIG_PRODUCT_NAME);

					if (config != null) {
						if (path == null) {
							config.setProperty(PROPERTY, "");
						} else {
							config.setProperty(PROPERTY, path);
						}
					}
				}
			};

			SAVEACTION.setName(rbh.getText("SaveActionName"));
		}

		return SAVEACTION;
	}

	/**
	 * Same flow as the save action, but the whole selection is built into one "\n"-separated
	 * buffer and placed on the system clipboard. The header prompt uses the copy title as its
	 * dialog title.
	 */
	public static HSAction setupCopyAction(final JTable table) {
		HSAction COPYACTION = null;

		if (COPYACTION == null) {
			COPYACTION = new HSAction() {
				String title = null;
				String msgText = rbh.getMsg("CopyingClipboard");
				String INCLUDE_HEADER = rbh.getText("includeHeaders");
				ProgressBarDialog pbrDialog = null;
				StringBuffer output = null;
				StringSelection contents = null;
				Clipboard cb = null;
				Window parent = null;
				HSWindow hsParent = null;
				int[] rows;

				@Override
				public void actionPerformed(ActionEvent e) {
					Window parentScreen = SwingUtilities.getWindowAncestor(table);
					int numHeaders = 0;
					int choice = JOptionPane.NO_OPTION;

					if (!(parentScreen instanceof HSWindow)) {
						throw new IllegalStateException("table parameter passed in to setupCopyAction must have a parent that is an instance of HSWindow.");
					}

					parent = parentScreen;
					hsParent = (HSWindow) parentScreen;

					// getSelectedRows gives view row indices, which processTableBody passes
					// straight to the model.
					rows = table.getSelectedRows();

					if (rows.length == 0) {
						return;
					}

					if (rows.length == 1) {
						title = rbh.getText("titleCopyClip");
					} else {
						title = rbh.getMsg("titleCopyClip", "" + rows.length);
					}

					TableModel model = table.getModel();
					numHeaders = model.getColumnCount();

					if (model instanceof EmptyFirstColumn) {
						numHeaders--;
					}

					if (numHeaders > 1) {
						choice = showConfirmDialog(parent, title, INCLUDE_HEADER);
					}

					if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
						return;
					}

					final boolean includeHeaders = (choice == JOptionPane.YES_OPTION);

					pbrDialog = new ProgressBarDialog(parent, rbh.getText("TitleCopyProgress"), msgText, rows.length);

					hsParent.suspendAndRun(new CopyWorker(includeHeaders));
				}

				class CopyWorker extends SpecialSwingWorker {
					final boolean includeHeaders;

					public CopyWorker(boolean includeHeaders) {
						this.includeHeaders = includeHeaders;
					}

					@Override
					public void construct() {
						int cancelRow = 0;

						cb = Toolkit.getDefaultToolkit().getSystemClipboard();

						if (includeHeaders) {
							output = getTableHeaders(table);

							if (output.length() > 0) {
								output.append("\n");
							}
						} else {
							output = new StringBuffer("");
						}

						cancelRow = processTableBody(table, rows, output, "\n", pbrDialog, this);

						// cancelRow is -1 only when the progress dialog was canceled; a canceled
						// copy leaves the clipboard unchanged.
						boolean canceled = (cancelRow == -1);
						pbrDialog.close();

						if (!canceled && cancelRow < rows.length && !showTooManyRowsDialog(cancelRow, rows.length)) {
							output.setLength(0);
							copyToClipboard();
						}

						if (output.length() > 0 && !canceled) {
							// Try to put the data on the clipboard.
							boolean success = copyToClipboard();

							// copyToClipboard returns false only when building or setting the
							// selection runs out of memory.
							if (!success) {
								showCopyError();
							}
						}
					}

					@Override
					protected boolean writeToFile(StringBuffer output, boolean flush) {
						return true;
					}

					@Override
					public void showProgress(final int value) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								pbrDialog.setProgress(value);
							}
						});
					}

					@Override
					public void finished() {
						if (pbrDialog != null) {
							pbrDialog.close();
						}
					}
				}

				// Wraps the whole buffer in one StringSelection with no owner. It catches only
				// OutOfMemoryError, since the entire selection is held as one String. Returns true
				// when no clipboard was obtained.
				public boolean copyToClipboard() {
					if (cb != null) {
						try {
							contents = new StringSelection(output.toString());
							cb.setContents(contents, null);
						} catch (OutOfMemoryError ex) {
							return false;
						}
					}

					return true;
				}

				// Can we keep going with too much data?
				private boolean showTooManyRowsDialog(int cancelRow, int totalRows) {
					pbrDialog.close();

					if (JOptionPane.showConfirmDialog(parent, rbh.getMsg("TooManyRows", String.valueOf(totalRows), String.valueOf(cancelRow)), rbh.getText("TitleTooManyRows"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
						return true;
					}

					return false;
				}

				// Posted with invokeLater so the error box is shown on the event thread even when
				// called from the worker.
				private void showCopyError() {
					try {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(parent, rbh.getMsg("CopyError"), rbh.getText("TitleCopyError"), JOptionPane.ERROR_MESSAGE);

								if (pbrDialog != null) {
									pbrDialog.close();
								}
							}
						});
					} catch (Exception e) {}
				}

				private int showConfirmDialog(Window parent, String title, String message) {
					return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}
			};

			COPYACTION.setName(rbh.getText("CopyActionName"));
		}

		return COPYACTION;
	}

	/**
	 * Walks columns in model-index order, not the order the user sees. It skips any column whose
	 * model index is below firstColumnIndex and puts a tab before every column after that index.
	 * For model columns 0–3 where an EmptyFirstColumn reports 1 as the first real column, the
	 * result is "A\tB\tC". Without that model, the lowest model index starts the line. A table
	 * with no columns yields an empty buffer.
	 */
	private static StringBuffer getTableHeaders(JTable table) {
		TableColumn[] columns = null;
		TableColumn tc = null;
		StringBuffer output = new StringBuffer("");

		columns = getTableColumns(table);

		// Add the column headers if we have them.
		int firstColumnIndex = (columns.length > 0) ? columns[0].getModelIndex() : 0;
		TableModel model = table.getModel();
		if (model != null && model instanceof EmptyFirstColumn) {
			firstColumnIndex = ((EmptyFirstColumn)model).getFirstRealColumn();
		}

		for (int x = 0; x < columns.length; x++) {
			tc = columns[x];

			if (tc.getModelIndex() >= firstColumnIndex) {
				if (tc.getModelIndex() > firstColumnIndex) {
					output.append(FLDSEP);
				}
				String headerValue = tc.getHeaderValue().toString();
		// Line breaks and <br> become spaces before other tags are stripped, so
		// "<html>Net<br>Sales</html>" becomes "Net Sales" rather than "NetSales".
		headerValue = headerValue.toString().replaceAll("\n", " ");
		headerValue = headerValue.toString().replaceAll("<br>", " ");
		headerValue = headerValue.toString().replaceAll("<[^>]*>", ""); // remove html tags
				output.append(headerValue);
			}
		}

		return output;
	}

	/**
	 * Sorts a separate array of the column model's columns, so the table's visible column order is
	 * never changed.
	 */
	private static TableColumn[] getTableColumns(JTable table) {
		// Returns the table's columns sorted by model index.
		List columns = Collections.list(table.getColumnModel().getColumns());
		TableColumn[] tcs = (TableColumn[])columns.toArray(new TableColumn[columns.size()]);

		Arrays.sort(tcs, new Comparator() {
			@Override
            public int compare(Object obj1, Object obj2) {
				TableColumn tc1 = (TableColumn) obj1;
				TableColumn tc2 = (TableColumn) obj2;

				if (tc1.getModelIndex() < tc2.getModelIndex()) {
					return -1;
				} else if (tc1.getModelIndex() > tc2.getModelIndex()) {
					return 1;
				} else { return 0; }
			}
		});

		return tcs;
	}

	/**
	 * Appends one line per selected row, with tab-separated cell values in model-index order, and
	 * hands each line to worker.writeToFile. Cancellation is checked before every cell and returns
	 * -1. Otherwise it returns the number of rows processed, or the index of the row whose write
	 * failed.
	 */
	private static int processTableBody(JTable table, int[] rows, StringBuffer output, String newLine, ProgressBarDialog pbrDialog, SpecialSwingWorker worker) {
		int x = 0;
		int rowCount = 0;
		TableColumn[] columns = getTableColumns(table);
		int firstColumnIndex = columns[0].getModelIndex();

		// Columns before the model's first real column are not copied.

		TableModel model = table.getModel();
		if (model != null && model instanceof EmptyFirstColumn) {
			firstColumnIndex = ((EmptyFirstColumn)model).getFirstRealColumn();
		}

		// Clipboard text comes from the model (or the wrapped model) when it provides it.
		SpecialCopyToClipboard procModel = null;

		int modelInc = 0;

		// A WrapperTableModel's column numbers can differ from its real model's. If the JTable's
		// first column has model index 0 and the wrapper's first real column is 1, modelInc is -1,
		// so wrapper column 2 reads real column 1.
		if (model != null && model instanceof WrapperTableModel) {
			TableModel realModel = ((WrapperTableModel)model).getRealModel();

			if (realModel != null && realModel instanceof SpecialCopyToClipboard) {
				procModel = (SpecialCopyToClipboard) realModel;
				int jTableFirst = columns[0].getModelIndex();
				int modelFirst = ((WrapperTableModel)model).getFirstRealColumn();
				modelInc = jTableFirst - modelFirst;
			}
		} else if (model instanceof SpecialCopyToClipboard) {
			procModel = (SpecialCopyToClipboard) model;
		}

		TableColumn tc = null;
		Object value = null;

		// When the loop ends, x is the number of rows processed
		for (x = 0; x < rows.length; x++) {
			for (int y = 0; y < columns.length; y++) {
				if (pbrDialog.isCanceled()) {
					return -1;
				}

				tc = columns[y];

				if (tc.getModelIndex() >= firstColumnIndex) {
					if (tc.getModelIndex() > firstColumnIndex) {
						output.append(FLDSEP);
					}

					value = null;

					if (procModel != null) {
						value = procModel.getClipboardTextAt(rows[x], tc.getModelIndex()+modelInc);
					} else {
						value = model.getValueAt(rows[x], tc.getModelIndex());
					}
					// StringBuffer.append(Object) writes "null" for a null cell.
					output.append(value);
				}

			} // End for y

			if (output.length() > 0) {
				boolean doFlush = false;

				// Let's flush the buffer every 1,000 rows.
				if (rowCount++ > 1000) {
					doFlush = true;
					rowCount = 0;
				}

				output.append(newLine);
				if (!worker.writeToFile(output, doFlush)) {
					return x;
				}

				// Progress receives the zero-based row index, so the last update for 10 rows is 9.
				worker.showProgress(x);
			}
		}

		return x;
	}

	/**
	 * Save and Copy are enabled while at least one row is selected, and Select All is disabled
	 * once every row is selected. These states change only on selection events. A caller-supplied
	 * mouse or key listener replaces the default popup listener for that event type.
	 */
	private static void setupListeners(final JTable table, final JPopupMenu popupMenu, final HSAction copy, final HSAction save, final HSAction selectAll,
			MouseListener mouselistener, KeyListener keylistener) {
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRowCount = table.getSelectedRowCount();

				save.setEnabled(selectedRowCount > 0);
				copy.setEnabled(selectedRowCount > 0);
				if (selectAll != null) {
					selectAll.setEnabled(selectedRowCount != table.getRowCount());
				}
			}
		});

		if (mouselistener == null) {
			table.addMouseListener(new PopupMouseListener(table, popupMenu));
		} else {
			table.addMouseListener(mouselistener);
		}

		if (keylistener == null) {
			table.addKeyListener(new PopupKeyListener(table, popupMenu));
		} else {
			table.addKeyListener(keylistener);
		}
	}

	/**
	 * Callbacks that processTableBody uses on each row: writeToFile receives the row text and
	 * returns false to stop, and showProgress reports the row index.
	 */
	abstract private static class SpecialSwingWorker extends SwingWorkerTarget {
		protected abstract boolean writeToFile(StringBuffer output, boolean flush);
		protected abstract void showProgress(int value);
	}

	/**
	 * Sets the header's preferred height to the tallest minimum height that the header's default
	 * renderer gives any column's header value. The preferred width is kept.
	 */
	public static void resizeHeaderToFitText(JTable table) {
		JTableHeader tableHeader = table.getTableHeader();
		TableColumnModel cm = table.getColumnModel();
		TableCellRenderer renderer = tableHeader.getDefaultRenderer();
		int columnCount = cm.getColumnCount();

		Dimension oldHeaderSize = tableHeader.getPreferredSize();
		int maxHeaderHeight = 0;

		for (int i=0; i<columnCount; i++) {
			TableColumn tc = cm.getColumn(i);
			JComponent c = (JComponent) renderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, i);

			int headerHeight = c.getMinimumSize().height;

			if (headerHeight > maxHeaderHeight) {
				maxHeaderHeight = headerHeight;
			}
		}

		oldHeaderSize.height = maxHeaderHeight;
		tableHeader.setPreferredSize(oldHeaderSize);

	}

	/**
	 * Turns off auto-resize and sets each column's minimum width to the larger of its header's
	 * maximum rendered width plus 12 pixels and its preferred width. For example, an 80-pixel
	 * header with a preferred width of 75 gives a minimum of 92.
	 */
	public static void resizeColumnsToFitText(JTable table) {
		JTableHeader tableHeader = table.getTableHeader();
		TableColumnModel cm = table.getColumnModel();
		TableCellRenderer renderer = tableHeader.getDefaultRenderer();
		int columnCount = cm.getColumnCount();

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		for (int i=0; i<columnCount; i++) {
			TableColumn tc = cm.getColumn(i);
			JComponent c = (JComponent) renderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, i);

			int colWidth = c.getMaximumSize().width + 12;

			if (colWidth > tc.getPreferredWidth()) {
				tc.setMinWidth(colWidth);
			} else {
				tc.setMinWidth(tc.getPreferredWidth());
			}
		}
	}

	/**
	 * Stores the model index of each column in view order. A view showing model columns 2, 0, 1 is
	 * saved as ["2", "0", "1"] under the given name.
	 */
	public static void saveColumnOrder(JTable table, String productName, String name) {
		String[] order = new String[table.getColumnCount()];

		TableColumnModel tcm = table.getColumnModel();
		TableColumn tc = null;
		for (int i=0; i<table.getColumnCount(); i++) {
			tc = tcm.getColumn(i);
			order[i] = Integer.toString(tc.getModelIndex());
		}

		IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(productName);
		if (config != null) {
			config.setPropertyArray(name, order);
		}
	}

	/**
	 * Validates every saved entry before moving anything, so the table is never left partly
	 * reordered. A non-numeric entry, an index not shown in the view, or more entries than columns
	 * aborts the restore.
	 */
	public static void restoreColumnOrder(JTable table, String productName, String name) {
		IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(productName);

		if (config != null) {
			String[] savedOrder = config.getPropertyArray(name);
			boolean allValid = true;

			if (savedOrder != null) {
				// First, do some error checking.
				for (int i=0; i<savedOrder.length && allValid; i++) {
					try {
						if (table.convertColumnIndexToView(Integer.parseInt(savedOrder[i])) < 0 || i >= table.getColumnCount()) {
							logger.trace("Invalid table model identifier. Column order not restored.");
							allValid = false;
							return;
						}
					} catch (Exception ex) {
						logger.trace("Invalid table model identifier. Column order not restored.", ex);
						allValid = false;
						return;
					}
				}

				// Moving each saved column to view position i in turn rebuilds the saved order
				// from left to right; ["2", "0", "1"] puts model column 2 first.
				for (int i=0; i<savedOrder.length; i++) {
					table.moveColumn(table.convertColumnIndexToView(Integer.parseInt(savedOrder[i])), i);
				}
			}
		}
	}

	/**
	 * Writes the model index and current width of each view column to the keys
	 * propertyName.column_order and propertyName.column_width. An EmptyFirstColumn model's first
	 * view column is left out, so both arrays hold one fewer entry than the view has columns.
	 */
	public static void storeColumnLayout(IApplicationConfigManager config, String propertyName, JTable table) {
		String[] order = null;
		String[] width = null;

		TableColumnModel tcm = table.getColumnModel();
		TableColumn column = null;
		int increment = 0;

		int realColumnCount = tcm.getColumnCount();

		if (table.getModel() instanceof EmptyFirstColumn) {

			// subtract one for the field that only the JTable knows about
			// use this value to determine if the first TableColumn is actually the 2nd real field.
			realColumnCount--;
			increment = 1;
		}

		order = new String[realColumnCount];
		width = new String[realColumnCount];

		for (int ii = 0; ii < realColumnCount; ii++) {
			column = tcm.getColumn(ii + increment);

			order[ii] = String.valueOf(column.getModelIndex());
			width[ii] = String.valueOf(column.getWidth());
		}

		config.setPropertyArray(propertyName + ".column_order", order);
		config.setPropertyArray(propertyName + ".column_width", width);
	}

	/**
	 * Reads the arrays written by storeColumnLayout. The restore is skipped when both are absent,
	 * when their lengths differ, or when they do not match the table's column count less any
	 * EmptyFirstColumn column.
	 */
	public static void restoreColumnLayout(IApplicationConfigManager config, String keyName, JTable table) {
		TableColumnModel tcm = table.getColumnModel();
		String[] order = null;
		String[] width = null;
		int increment = 0;

		if (table.getModel() instanceof EmptyFirstColumn) {
			increment++;
		}

		order = config.getPropertyArray(keyName + ".column_order");
		width = config.getPropertyArray(keyName + ".column_width");

		if (order == null && width == null) {
			logger.info("Could not find column names or widths in config file for the '" + keyName + "' table");
			return;
		}

		if (order.length != width.length || order.length != table.getColumnCount() - increment) {
			// The stored layout does not match this table.
			logger.debug("Sorry, cannot restore layout for table '" + keyName + "'--order/width array size mismatch");
			return;
		}

		int colIndex;
		TableColumn tmpColumn = null;

		for (int i = 0; i < order.length; i++) {
			colIndex = 0;
			tmpColumn = null;

			try {
				colIndex = table.convertColumnIndexToView(Integer.parseInt(order[i]));
				tmpColumn = tcm.getColumn(colIndex);
				tmpColumn.setPreferredWidth(Integer.parseInt(width[i]));

				// The increment keeps an EmptyFirstColumn model's extra column at view position 0
				// by placing restored columns from position 1. Bad entries are logged and skipped
				// one at a time.
				tcm.moveColumn(colIndex, i + increment);
			} catch (NumberFormatException nfe) {
				logger.debug("Invalid index or width for column '" + order[i] + "' in '" + keyName + "' table.", nfe);
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				// the stored index is not a column in this table
				logger.debug("Couldn't find a column at " + colIndex + " in the '" + keyName + "' table view.", aioobe);
			}
		}
	}

	public static void storeCurrentSortField(IApplicationConfigManager config, String tableName, SortableTable table) {
		storeSortField(config, tableName, table.getCurrentSort());
	}

	/**
	 * A null sort stores empty strings, which getStoredSortField then fails to parse, so it
	 * returns null.
	 */
	public static void storeSortField(IApplicationConfigManager config, String tableName, SortField sort) {
		if (sort != null) {
			config.setProperty(tableName + ".sort_field", Integer.toString(sort.getField()));
			config.setProperty(tableName + ".sort_order", Integer.toString(sort.getDirection()));

			if (logger.isTraceEnabled()) {
				logger.trace("storeCurrentSortField " + tableName + ".sort_field: " + Integer.toString(sort.getField()));
				logger.trace("storeCurrentSortField " + tableName + ".sort_order: " + Integer.toString(sort.getDirection()));
			}
		} else {
			config.setProperty(tableName + ".sort_field", "");
			config.setProperty(tableName + ".sort_order", "");
		}
	}


	// returns the stored sort field and order, or null if missing or invalid
	public static GenericSortField getStoredSortField(IApplicationConfigManager config, String tableName) {
		String strField = config.getProperty(tableName + ".sort_field");
		String strOrder = config.getProperty(tableName + ".sort_order");
		SortField sort = null;

		// Both keys must be present and parse as integers; otherwise null is returned.
		if (strField != null && strOrder != null) {
			try {
				int intField = Integer.parseInt(strField);
				int intOrder = Integer.parseInt(strOrder);

				logger.trace("getStoredSortField " + tableName + ".sort_field: " + intField);
				logger.trace("getStoredSortField " + tableName + ".sort_order: " + intOrder);

				sort = new GenericSortField(intField, intOrder);
			} catch (NumberFormatException ex) {
				logger.debug("Invalid stored sort data: field='" + strField + "', order='" + strOrder + "'", ex);
			}
		}

		return (GenericSortField) sort;
	}

	/**
	 * Stores the field and direction as a two-element array under one name. When there is no
	 * current sort, nothing is written and any earlier value remains.
	 */
	public static void saveLastSort(SortableTable table, String productName, String name) {
		IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(productName);

		if (config != null) {
			SortField sort = table.getCurrentSort();
			String[] lastSort = new String[2];

			if (sort != null) {
				lastSort[0] = Integer.toString(sort.getField());
				lastSort[1] = Integer.toString(sort.getDirection());

				config.setPropertyArray(name, lastSort);
			}
		}
	}

	/**
	 * Expects the two-element array of integers written by saveLastSort. Returns null when there
	 * is no config manager or no stored array.
	 */
	public static GenericSortField getLastSort(String productName, String name) {
		IApplicationConfigManager config = CommonMRHelper.getApplicationConfigManager(productName);
		GenericSortField field = null;

		if (config != null) {
			String[] lastSort = config.getPropertyArray(name);

			if (lastSort != null) {
				int sortField = Integer.parseInt(lastSort[0]);
				int direction = Integer.parseInt(lastSort[1]);
				field = new GenericSortField(sortField, direction);
			}
		}

		return field;
	}

	/**
	 * Keeps the current horizontal scroll position, taking x and width from the visible rectangle,
	 * and scrolls vertically to span from the top of the first selected row to the bottom of the
	 * last. getSelectedRows is ascending. For rows 5 to 9 at 16 pixels each, y is 80 and height is
	 * 144 + 16 - 80 = 80.
	 */
	public static void scrollToSelectedRows(JTable table) {
		if (table.getColumnModel().getColumnCount() > 0 && table.getSelectedRowCount() > 0) {
			int startIndex = table.convertColumnIndexToView(getFirstColumnIndex(table));
			int endIndex = table.convertColumnIndexToView(getLastColumnIndex(table));

			Rectangle tableVisibleArea = table.getVisibleRect();
			int x = tableVisibleArea.x;
			int width = tableVisibleArea.width;

			int[] selectedRows = table.getSelectedRows();
			Rectangle firstCell = table.getCellRect(selectedRows[0], startIndex, true);
			Rectangle lastCell = table.getCellRect(selectedRows[selectedRows.length - 1], endIndex, true);

			int y = firstCell.y;
			int height = lastCell.y + lastCell.height - firstCell.y;

			Rectangle cursorRectangle = new Rectangle(x, y, width, height);
			table.scrollRectToVisible(cursorRectangle);
		}
	}

	/**
	 * Returns the smallest model index among the table's columns. The caller checks the column
	 * count first, so the exception is only a guard.
	 */
	private static int getFirstColumnIndex(JTable table)
    {
        if (table.getColumnCount() < 1)
            throw new IllegalStateException("Table must have at least one column.");

        Enumeration columns = table.getColumnModel().getColumns();
        int firstIndex = Integer.MAX_VALUE;
        while (columns.hasMoreElements())
        {
            TableColumn column = (TableColumn) columns.nextElement();
            int modelIndex = column.getModelIndex();
            if (modelIndex < firstIndex)
                firstIndex = modelIndex;
        }

        return firstIndex;
    }

	/**
	 * Returns the largest model index among the table's columns.
	 */
	private static int getLastColumnIndex(JTable table) {
		if (table.getColumnCount() < 1)
			throw new IllegalStateException("Table must have at least one column.");

		Enumeration columns = table.getColumnModel().getColumns();
		int lastIndex = Integer.MIN_VALUE;

		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn) columns.nextElement();
			int modelIndex = column.getModelIndex();

			if (modelIndex > lastIndex) {
				lastIndex = modelIndex;
			}
		}

		return lastIndex;
	}
}
