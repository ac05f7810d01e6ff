/*
 * Shows a list of proxies from a DataSetProducer in a dialog built around a ProxyListPanel and its
 * objectTable. Every public createFinder overload feeds a private builder. The builder picks or
 * makes the panel and table model, finds the root window, sets the title and popup menu, installs
 * the model, copies sort fields from a sortable producer and then assigns the producer. No rows
 * are loaded until the window opens: that handler reloads with initialSort and selects the first
 * row. The close button runs doClose, which closes a sortable model's data set and hides the
 * dialog.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.components.table.SortableTableModel;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public final class ProxyListDialog extends HSJDialog {
	private static final Logger logger = Logger.getLogger(ProxyListDialog.class);

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyListDialog.class);

	/**
	 * Sentinel meaning "no jump column given". When a ProxyTableModel reports this value,
	 * setTableModel leaves the table's own jump column untouched.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private ProxyListPanel finderPanel;
	private JPopupMenu popupMenu = null;

	/**
	 * Kept in a field so that doClose can remove the same listener instance from the panel's close
	 * button.
	 */
	private ActionListener actionListenerForCancelButton = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			doClose();
		}
		
	};
	/**
	 * Set by the builder before the window opens, then read by the windowOpened handler; null
	 * there means a plain reload.
	 */
	private SortField initialSort;
	private Proxy[] selectedObjects;

	
	/**
	 * The panel must be assigned before init(), because jbInit adds it to the content pane and
	 * wires its close button.
	 */
	private ProxyListDialog(Frame parent, ProxyListPanel finderPanel)
	{
		super(parent, true);
		this.finderPanel = finderPanel;
		init();
	}

	private ProxyListDialog(Dialog parent, ProxyListPanel finderPanel)
	{
		super(parent, true);
		this.finderPanel = finderPanel;
		init();
	}

	/**
	 * getRoot climbs to the top ancestor. A null parent gives a null root, which is reported as a
	 * NullPointerException. A parent whose top ancestor is neither a Frame nor a Dialog, such as a
	 * panel not yet placed in a window, is rejected with IllegalArgumentException.
	 */
	private static ProxyListDialog createFinder(Component parent, ProxyListPanel finderPanel)
	{
		Component myParent = SwingUtilities.getRoot(parent);

		ProxyListDialog finder = null;

		if (myParent == null)
		{
			throw new NullPointerException("Parent window passed in is null.");
		}

		if (myParent instanceof Frame)
		{
			finder = new ProxyListDialog((Frame)myParent, finderPanel);
		}
		else if (myParent instanceof Dialog)
		{
			finder = new ProxyListDialog((Dialog)myParent, finderPanel);
		}
		else
		{
			throw new IllegalArgumentException("Finder parent window must be a Frame or a Dialog.");
		}

		return finder;
	}

	public void addPopupMenu(JPopupMenu menu, HSAction addAction)
	{
		// With no menu given, a fresh popup is made whose first entry is a separator. That menu
		// and its mouse and key listeners, all bound to the same addAction, go to
		// TableUtilities.addCopyMenuToTable.
		if (menu == null)
		{
			popupMenu = new JPopupMenu();
			popupMenu.addSeparator();
		}
		else
		{
			popupMenu = menu;
		}

		TableUtilities.addCopyMenuToTable(finderPanel.objectTable, popupMenu, new PopupMouseListener(finderPanel.objectTable, popupMenu, addAction),
				new PopupKeyListener(finderPanel.objectTable, popupMenu, addAction), true);
	}

	/**
	 * jumpToColumn only matters here: no model is passed, so the builder creates new
	 * ProxyTableModel(jumpToColumn).
	 */
	public static ProxyListDialog createFinder(Component parent, String finderTitle, DataSetProducer dataSource, int jumpToColumn, JPopupMenu menu)
	{
		return createFinder(parent, finderTitle, dataSource, null, null, null, jumpToColumn, menu, null);
	}
	
	public static ProxyListDialog createFinder(Component parent, String finderTitle, DataSetProducer dataSource, ProxyTableModel tableModel,
			JPopupMenu menu)
	{
		return createFinder(parent, finderTitle, dataSource, tableModel, null, menu);
	}

	public static ProxyListDialog createFinder(Component parent, String finderTitle, DataSetProducer dataSource, ProxyTableModel tm,
			SortField initialSort, JPopupMenu menu)
	{
		// The panel is built here so that a model's jump comparator is copied to it before the
		// builder sees a non-null panel.
		ProxyListPanel finderPanel = new ProxyListPanel();

		if (tm != null && tm.getJumpToComparator() != null)
		{
			finderPanel.setJumpToComparator(tm.getJumpToComparator());
		}

		return createFinder(parent, finderTitle, dataSource, tm, initialSort, finderPanel, menu);
	}
	
	public static ProxyListDialog createFinder(Component parent, String finderTitle, DataSetProducer dataSource, ProxyTableModel tm,
			SortField initialSort, ProxyListPanel finderPanel, JPopupMenu menu)
	{
		return createFinder(parent, finderTitle, dataSource, tm, initialSort, finderPanel, JUMPTO_DEFAULT, menu, null);
	}

	private static ProxyListDialog createFinder(Component parent, String finderTitle, DataSetProducer dataSource, ProxyTableModel tm, SortField initialSort,
			ProxyListPanel finderPanel, int jumpToColumn, JPopupMenu menu, HSAction addAction)
	{
		ProxyListPanel workFinderPanel;

		// A caller-supplied panel is used as is; its jump comparator is not replaced from tm.
		if (finderPanel == null)
		{
			workFinderPanel = new ProxyListPanel();

			if (tm != null && tm.getJumpToComparator() != null)
			{
				workFinderPanel.setJumpToComparator(tm.getJumpToComparator());
			}
		}
		else
		{
			workFinderPanel = finderPanel;
		}

		// Fails with NullPointerException or IllegalArgumentException before any title, menu or
		// model is set.
		ProxyListDialog finder = createFinder(parent, workFinderPanel);

		finder.initialSort = initialSort;
		finder.setTitle(finderTitle);

		// Every public overload passes null for addAction, so the popup listeners get null unless
		// this builder is called differently.
		finder.addPopupMenu(menu, addAction);

		ProxyTableModel workTm;
		if (tm == null)
		{
			workTm = new ProxyTableModel(jumpToColumn);
		}
		else
		{
			workTm = tm;
		}

		// The model, which a caller may supply and reuse, is given a null data set before the
		// table sees it. Rows come only from the producer on the window-open reload.
		workTm.setDataSet(null);

		finder.setTableModel(workTm);

		// take the sort fields from a sortable producer before it is assigned
		if (dataSource != null && dataSource instanceof SortableDataSetProducer)
		{
			SortableDataSetProducer sortableSorce = (SortableDataSetProducer)dataSource;

			try
			{
				SortField[] array = sortableSorce.getSortFields();

				finder.setSortFields(array);
			}
			catch (Exception ex)
			{
				logger.debug("unable to retrieve list of sort fields from " + dataSource, ex);
			}
		}

		// dataSource may be null on this path; it is handed to the table unchanged.
		finder.setProducer(dataSource);

		return finder;
	}

	/**
	 * Sets the producer of the objectTable.
	 * 
	 * @param p
	 */
	public void setProducer(DataSetProducer p)
	{
		finderPanel.objectTable.setProducer(p);
	}

	private void init()
	{
		// This resource-bundle title is a default; the builder replaces it with finderTitle
		// straight after construction.
		setTitle(rbh.getText("title"));

		try
		{
			// Exceptions from jbInit are logged and swallowed, so a dialog can be returned with
			// its panel only partly wired.
			jbInit();
		}
		catch (Exception ex)
		{
			logger.debug("Error while creating ProxyFinder", ex);
		}

		setSize(600, 400);

		setRefreshAction(new AbstractAction()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// The refresh action reloads without a sort field, unlike the window-open reload,
				// which passes initialSort.
				finderPanel.objectTable.reload();
			}
		});
	}

	public Proxy[] getSelectedObjects()
	{
		return selectedObjects;
	}

	/**
	 * Any DataSetTableModel is installed. A jump column is applied only when it is a
	 * ProxyTableModel whose value is not JUMPTO_DEFAULT.
	 */
	public void setTableModel(DataSetTableModel dstm)
	{
		finderPanel.objectTable.setModel(dstm);
		if (dstm instanceof ProxyTableModel)
		{
			ProxyTableModel tm = (ProxyTableModel)dstm;

			// only override if not the default value
			int jumpCol = tm.getJumpToColumn();

			if (jumpCol != JUMPTO_DEFAULT)
			{
				finderPanel.objectTable.setJumpToColumn(jumpCol);
			}
		}
	}

	public void setSortFields(SortField[] array)
	{
		finderPanel.objectTable.setSortFields(array);
	}

	/**
	 * A null sort falls back to the table's no-argument reload. The window-open handler relies on
	 * this when initialSort was never given.
	 */
	public void reload(SortField sort)
	{
		if (sort == null)
		{
			finderPanel.objectTable.reload();
		}
		else
		{

			finderPanel.objectTable.reload(sort);
		}
	}

	public void showFinder()
	{
		showFinder(false);
	}

	/**
	 * The selection mode is set before showCentered so that it is in force when the user first
	 * sees the table. The no-argument form uses single selection.
	 */
	public void showFinder(boolean multiselect)
	{
		int selectionMode;

		if (multiselect)
		{
			selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		}
		else
		{
			selectionMode = ListSelectionModel.SINGLE_SELECTION;
		}

		finderPanel.setSelectionMode(selectionMode);

		showCentered();
	}

	private void jbInit()
	{
		// The same close button serves as both the default and the cancel button, and its listener
		// runs doClose.
		setDefaultButton(finderPanel.btnClose);
		setCancelButton(finderPanel.btnClose);
		finderPanel.btnClose.addActionListener(actionListenerForCancelButton);
		finderPanel.objectTable.setSuspendOnReload(true, this);
		getContentPane().add(finderPanel);
		// Loading waits until the window has opened, so no data is fetched for a dialog that is
		// built but never shown.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e)
			{
				reload(initialSort);
				// Selects row 0 only, as the interval is inclusive.
				finderPanel.objectTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
	}

	private void doClose()
	{
		// The listener is removed because the panel can come from a caller and may outlive this
		// dialog.
		finderPanel.btnClose.removeActionListener(actionListenerForCancelButton);

		TableModel tm = finderPanel.objectTable.getModel();

		// Only a SortableTableModel has its data set closed. The dialog is hidden with
		// setVisible(false), not disposed.
		if (tm != null && tm instanceof SortableTableModel)
		{
			SortableTableModel dstm = (SortableTableModel)tm;
			dstm.closeDataSet();
		}

		setVisible(false);
	}
}
