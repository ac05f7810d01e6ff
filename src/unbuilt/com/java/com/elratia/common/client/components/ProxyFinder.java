package com.elratia.common.client.components;

import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.components.table.SortableTableModel;
import com.elratia.common.client.util.WindowUtil;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * The ProxyFinder class is responsible for managing a instance of
 * ProxyFinderPanel. Depending on how the ProxyFinder is created, a
 * DataSetProducer and/or ProxyTableModel must be given to the ProxyFinder to
 * populate the table
 * 
 */
public final class ProxyFinder extends HSJDialog {
    private static final Logger logger = Logger.getLogger(ProxyFinder.class);

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyFinder.class);

	/**
	 * Sentinel meaning no jump-to column was chosen; setTableModel only passes a column on to the
	 * table when it differs from this value.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private ProxyFinderPanel finderPanel;

	private ActionListener actionListenerForSelectButton =
		new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doSelect();
		}
	};

	private ActionListener actionListenerForCancelButton =
		new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doClose();
		}
	};

	/**
	 * Shared instance so that finishClose can remove exactly the listener that jbInit added.
	 */
	private MouseListener mouseListenerForFinderTable =
		new MouseAdapter() {
		@Override
        public void mouseClicked(MouseEvent ev) {
			finderPanel.checkSelectButton();

			if ((ev.getClickCount() == 2) && (ev.getButton() == MouseEvent.BUTTON1)) {
				doSelect();
			}
		}

		/*
		 * (non-Javadoc)
		 *
		 * Overridden to set the select button based on the row clicked on press
		 *
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
        public void mousePressed(MouseEvent e) {
			finderPanel.checkSelectButton(e);
		}

		/*
		 * (non-Javadoc)
		 *
		 * Overridden to set the select button based on the row clicked on release
		 *
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
        public void mouseReleased(MouseEvent e) {
			finderPanel.checkSelectButton(e);
		}
	};

	/**
	 * The SortField containing the sort to select when the finder is opened.
	 */
	private SortField initialSort;

	/**
	 * Null after Cancel or a window close, otherwise one entry per selected row; showFinder
	 * returns this field once the modal dialog has been hidden.
	 */
	private Proxy[] selectedObjects;

	/**
	 * Returns an instance of ProxyFinder.
	 *
	 * @param parent
	 *        the parent frame
	 */
	private ProxyFinder(Frame parent, ProxyFinderPanel finderPanel) {
		super(parent, true);

		this.finderPanel = finderPanel;
		init();
	}

	/**
	 * Returns an instance of ProxyFinder.
	 *
	 * @param parent
	 *        the parent dialog
	 */
	private ProxyFinder(Dialog parent, ProxyFinderPanel finderPanel) {
		super(parent, true);

		this.finderPanel = finderPanel;
		init();
	}

	/**
	 * Resolves the top-level window of the given component, falling back to the bottom modal
	 * dialog, because the dialog constructors need a Frame or Dialog owner. Throws
	 * NullPointerException when neither exists and IllegalArgumentException for any other window
	 * type.
	 */
	private static ProxyFinder createFinder(Component parent, ProxyFinderPanel finderPanel) {

		Component myParent = SwingUtilities.getRoot(parent);
		ProxyFinder finder = null;

		if (myParent == null) {
			myParent = WindowUtil.getBottomModalDialog();

			if (myParent == null) {
				throw new NullPointerException("Parent window passed in is null.");
			}
		}

		if (myParent instanceof Frame) {
			finder = new ProxyFinder((Frame)myParent, finderPanel);
		} else if (myParent instanceof Dialog) {
			finder = new ProxyFinder((Dialog)myParent, finderPanel);
		} else {
			throw new IllegalArgumentException("Finder parent window must be a Frame or a Dialog.");
		}

		return finder;
	}

	public static ProxyFinder createFinder(Component parent, String finderTitle, DataSetProducer dataSource,
			int jumpToColumn) {

		return createFinder(parent, finderTitle, dataSource, null, null, null, jumpToColumn);
	}

	public static ProxyFinder createFinder(Component parent, String finderTitle, DataSetProducer dataSource,
			ProxyTableModel tableModel) {
		return createFinder(parent, finderTitle, dataSource, tableModel, null);
	}

	public static ProxyFinder createFinder(Component parent, String finderTitle, DataSetProducer dataSource,
			ProxyTableModel tm, SortField initialSort) {
		ProxyFinderPanel finderPanel = new ProxyFinderPanel();

		if (tm != null && tm.getJumpToComparator() != null) {
			finderPanel.setJumpToComparator(tm.getJumpToComparator());
		}

		return createFinder(parent, finderTitle, dataSource, tm, initialSort, finderPanel);
	}

	public static ProxyFinder createFinder(Component parent, String finderTitle, DataSetProducer dataSource,
			ProxyTableModel tm, SortField initialSort, ProxyFinderPanel finderPanel) {
		// Passes the no-jump sentinel, so the column only comes from the model when one is
		// supplied.
		return createFinder(parent, finderTitle, dataSource, tm, initialSort, finderPanel, Integer.MIN_VALUE);
	}

	private static ProxyFinder createFinder(Component parent, String finderTitle, DataSetProducer dataSource,
			ProxyTableModel tm, SortField initialSort, ProxyFinderPanel finderPanel, int jumpToColumn) {
		ProxyFinderPanel workFinderPanel;

		// A caller-supplied panel is used as is, so any jump-to comparator on the model must
		// already be set on it.
		if (finderPanel == null) {
			workFinderPanel = new ProxyFinderPanel();

			if (tm != null && tm.getJumpToComparator() != null) {
				workFinderPanel.setJumpToComparator(tm.getJumpToComparator());
			}
		} else {
			workFinderPanel = finderPanel;
		}

		ProxyFinder finder = createFinder(parent, workFinderPanel);

		finder.initialSort = initialSort;
		finder.setTitle(finderTitle);

		// These titles get a larger fixed size of 720 by 500; the match is against localized text,
		// so it follows the current resource bundle. finderTitle must not be null.
		if (finderTitle.equals(rbh.getText("select_message_group")) || finderTitle.equals(rbh.getText("select_message_queue")) || finderTitle.equals(rbh.getText("select_message_set")) || finderTitle.equals(rbh.getText("select_primary_resource")) || finderTitle.equals(rbh.getText("select_resource_monitor"))) {
			finder.setPreferredSize(new Dimension(720, 500));
			finder.setMinimumSize(new Dimension(720, 500));
		}

		ProxyTableModel workTm;

		if (tm == null) {
			workTm = new ProxyTableModel(jumpToColumn);
		} else {
			workTm = tm;
		}

		// The data set is cleared so that rows appear only through the producer reload that runs
		// when the window opens.
		workTm.setDataSet(null);
		finder.setTableModel(workTm);

		// Sort fields are optional; a failure to read them is only logged and the finder still
		// opens without them.
		if (dataSource != null && dataSource instanceof SortableDataSetProducer) {
			SortableDataSetProducer sortableSorce = (SortableDataSetProducer)dataSource;

			SortField[] array;
			try {
				array = sortableSorce.getSortFields();
				finder.setSortFields(array);
			} catch (Exception ex) {
				logger.debug("unable to retrieve list of sort fields from " + dataSource, ex);
			}
		}

		finder.setProducer(dataSource);

		return finder;
	}

	/**
	 * Sets the producer used to load the table in the finder.
	 *
	 * @param p
	 *        the data set producer
	 */
	public void setProducer(DataSetProducer p) {
		finderPanel.objectTable.setProducer(p);
	}

	private void init() {
		setTitle(rbh.getText("title"));

		// A failure during layout is only logged at debug level, so the dialog can still be shown
		// partly built.
		try {
			jbInit();
		} catch (Exception ex) {
			logger.debug("Error while creating ProxyFinder", ex);
		}

		// Base size; createFinder may override it afterwards with its preferred and minimum sizes
		// for particular titles.
		setSize(400, 400);

		setRefreshAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				finderPanel.objectTable.reload();
			}
		});
	}

	public Proxy[] getSelectedObjects() {
		return selectedObjects;
	}

	/**
	 * Sets the Table model to use for the table in the finder. Normally, this is
	 * only call internally by the "createFinder" method.
	 * <p>
	 * If the model is a ProxyTableModel with a jump-to column, that column is
	 * passed on to the table.
	 *
	 * @param dstm
	 *        the table model
	 */
	public void setTableModel(DataSetTableModel dstm) {
		finderPanel.objectTable.setModel(dstm);

		if (dstm instanceof ProxyTableModel) {
			ProxyTableModel tm = (ProxyTableModel)dstm;
			int jumpCol = tm.getJumpToColumn();

			if (jumpCol != Integer.MIN_VALUE) {
				finderPanel.objectTable.setJumpToColumn(jumpCol);
			}
		}
	}

	/**
	 * Method setSortFields.
	 */
	public void setSortFields(SortField[] array) {
		finderPanel.objectTable.setSortFields(array);
	}

	/**
	 * Reloads the table, using the SortField if applicable.
	 *
	 * @param sort
	 */
	public void reload(SortField sort) {
		// The select button stays disabled until a row becomes selected after the reload.
		finderPanel.btnSelect.setEnabled(false);

		if (sort == null) {
			finderPanel.objectTable.reload();
		} else {
			finderPanel.objectTable.reload(sort);
		}
	}

	/**
	 * Opens the Finder window as "modal" so no action can happen to the window it
	 * depends on. Once the Finder window is closed, the proxy object selected by
	 * the user will be returned from this method. If the user chose Cancel, null
	 * will be returned.
	 *
	 * @return Proxy
	 */
	public Proxy showFinder() {
		Proxy[] results = showFinder(false);

		// If the results are null, the user either clicked cancel or closed the
		// finder window.
		if (results == null) {
			return null;
		} else if (results.length != 1) {
			// With single selection, a non-null result must hold exactly one proxy.
			throw new IllegalStateException(rbh.getMsg("more_than_one_result", String.valueOf(results.length)));
		}

		return results[0];
	}

	/**
	 * Opens the Finder window as "modal" so no action can happen to the window it
	 * depends on. Once the Finder window is closed, the proxy object(s) selected
	 * by the user will be returned from this method. If the user chose Cancel,
	 * null will be returned.
	 *
	 * @param multiselect
	 *        If true, multiple selection is allowed.
	 *        <p>
	 *        If false, only single selection is allowed.
	 * @return Proxy[]
	 */
	public Proxy[] showFinder(boolean multiselect) {
		int selectionMode;

		if (multiselect) {
			selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		} else {
			selectionMode = ListSelectionModel.SINGLE_SELECTION;
		}

		finderPanel.setSelectionMode(selectionMode);

		// Blocks here because the dialog is modal, so selectedObjects is already set by doSelect
		// or doClose when this returns.
		showCentered();

		return getSelectedObjects();
	}

	private void jbInit() {
		setDefaultButton(finderPanel.btnSelect);
		setCancelButton(finderPanel.btnCancel);

		finderPanel.btnCancel.addActionListener(actionListenerForCancelButton);
		finderPanel.btnSelect.addActionListener(actionListenerForSelectButton);

		// need to remove these mouse listeners if the dialog is closing.
		finderPanel.objectTable.addMouseListener(mouseListenerForFinderTable);

		// The table is suspended against this dialog while it reloads.
		finderPanel.objectTable.setSuspendOnReload(true, this);

		getContentPane().add(finderPanel);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Loading is put off until the window opens, so the table fills while the dialog
				// is visible. A null initialSort reloads with the default sort.
				reload(initialSort);

				//Select the first row of the table to emulate the click on the first row
				finderPanel.objectTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
	}

	private void doSelect() {
		int[] selectedRows = finderPanel.objectTable.getSelectedRows();
		List<Proxy> results = new ArrayList<Proxy>(selectedRows.length);

		// With nothing selected the dialog stays open and selectedObjects keeps its previous
		// value.
		if (selectedRows.length <= 0) {
			return;
		}

		Proxy proxy;

		for (int i = 0; i < selectedRows.length; i++) {

			int selectedRow = selectedRows[i];

			// Get the model to get the object from.
			//
			TableModel tm = finderPanel.objectTable.getRealModel();

			if (tm == null || !(tm instanceof DataSetTableModel)) {

				continue;
			}

			DataSetTableModel dstm = (DataSetTableModel)tm;
			Object obj = null;

			try {
				obj = dstm.get(selectedRow);
			} catch (DataSetException ex) {
				NullPointerException npe =
					new NullPointerException(rbh.getMsg("unable_to_select", String.valueOf(selectedRow)));
				npe.initCause(ex);
				throw npe;
			} catch (BadDataException ex) {
				// get as much of the object as we can get and handle it accordingly
				obj = ex.getLoadedObject();
			}

			if (obj == null) {
				throw new NullPointerException(rbh.getText("null_object"));
			}

			if (!(obj instanceof Proxy)) {
				throw new ClassCastException("The selected object is not a Proxy, it's type is "
					+ obj.getClass().getName());
			}

			proxy = (Proxy)obj;

			results.add(proxy);
		}

		selectedObjects = new Proxy[results.size()];

		results.toArray(selectedObjects);

		finishClose();
	}

	private void doClose() {
		selectedObjects = null;
		finishClose();
	}

	private void finishClose() {

		// remove action listeners before the finder is closed
		finderPanel.btnCancel.removeActionListener(actionListenerForCancelButton);
		finderPanel.btnSelect.removeActionListener(actionListenerForSelectButton);
		finderPanel.objectTable.removeMouseListener(mouseListenerForFinderTable);

		TableModel tm = finderPanel.objectTable.getModel();

		// The data set is closed when the dialog closes; this affects only sortable models.
		if (tm != null && tm instanceof SortableTableModel) {
			SortableTableModel dstm = (SortableTableModel)tm;
			dstm.closeDataSet();
		}

		setVisible(false);
	}
}
