package com.elratia.common.client.components;

import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.components.table.SortableTableModel;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSetException;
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
 * Screen based action for searching by name or ID on object data, and returning
 * that object. Instances of this class should NOT be reused.
 */
public final class ProxyFinder extends HSJDialog
{
	private static final Logger logger = Logger.getLogger(ProxyFinder.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ProxyFinder.class);

	/**
	 * Sentinel meaning no jump-to column was chosen; setTableModel leaves the table's own jump-to
	 * column alone when it sees this value.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private ProxyFinderPanel finderPanel;

	/**
	 * Null until Select succeeds, and reset to null on Cancel, so null after showFinder means the
	 * user chose nothing.
	 */
	private Proxy[] selectedObjects;

	/**
	 * Constructor taking a Frame instance on which to center this dialog.
	 *
	 * @param aggObj
	 *            Dialog panel
	 */
	private ProxyFinder (Frame visualAncestor, ProxyFinderPanel aggObj)
	{
		// Modal, so showFinder blocks in showCentered until finishClose hides the dialog.
		super(visualAncestor, true);
		finderPanel = aggObj;
		init();
	}

	/**
	 * Constructor taking a Dialog instance on which to center this dialog.
	 *
	 * @param aggObj
	 *            Dialog panel
	 */
	private ProxyFinder (Dialog visualAncestor, ProxyFinderPanel aggObj)
	{
		super(visualAncestor, true);
		finderPanel = aggObj;
		init();
	}

	/**
	 * Create a ProxyFinder instance, centered on a visual component.
	 *
	 * @param comp
	 *            A component that ultimately belongs to a Frame or a Dialog.
	 * @param aggObj
	 *            ProxyFinderPanel instance
	 */
	private static ProxyFinder createFinder (Component comp,
			ProxyFinderPanel aggObj)
	{
		// The root window, not the component itself, decides which private constructor is used.
		Component centerOn = SwingUtilities.getRoot(comp);

		// A component not yet placed in any window has no root and cannot own a modal dialog.
		if (centerOn == null)
		{
			throw new NullPointerException(
					"Parent window passed in is null.");
		}

		ProxyFinder pf;

		if (centerOn instanceof Frame)
		{
			pf = new ProxyFinder((Frame) centerOn, aggObj);
		}
		else if (centerOn instanceof Dialog)
		{
			pf = new ProxyFinder((Dialog) centerOn, aggObj);
		}
		else
		{
			// Any other root, such as an applet, is rejected because the dialog needs a Frame or
			// Dialog owner.
			throw new IllegalArgumentException(
					"Finder parent window must be a Frame or a Dialog.");
		}

		return pf;

	}

	/**
	 * Convenience constructor.
	 *
	 * @param centerOn
	 *            Center the window over this component.
	 * @param title
	 *            Title of the window
	 * @param dataSource
	 *            Data import support
	 * @param jumpToColumn
	 *            What column to test for when searching by name.
	 */
	public static ProxyFinder createFinder (Component centerOn, String title,
	        DataSetProducer dataSource, int jumpToColumn)
	{
		// No table model is given here, so the jump-to column goes into the ProxyTableModel built
		// later.
		return createFinder(centerOn, title, dataSource, null, null, null, jumpToColumn);
	}

	/**
	 * Convenience constructor.
	 *
	 * @param centerOn
	 *            Center the window over this component.
	 * @param title
	 *            Title of the window
	 * @param dataSource
	 *            Data import support
	 * @param tableModel
	 *            Model for the items in the table
	 */
	public static ProxyFinder createFinder (Component centerOn, String title,
	        DataSetProducer dataSource, ProxyTableModel tableModel)
	{
		return createFinder(centerOn, title, dataSource, tableModel, null);
	}

	/**
	 * Convenience constructor accepting the DataSetProducer and overriding its
	 * sort field selection with one supplied.
	 *
	 * @param centerOn
	 *            Center the window over this component.
	 * @param title
	 *            Title of the window
	 * @param dataSource
	 *            Data import support
	 * @param tableModel
	 *            Model for the items in the table
	 * @param initialSort
	 *            Override the producer's default sort
	 */
	public static ProxyFinder createFinder (Component centerOn, String title,
	        DataSetProducer dataSource, ProxyTableModel tableModel,
	        SortField initialSort)
	{
		return createFinder(centerOn, title, dataSource, tableModel, initialSort, null);
	}

	/**
	 * Convenience constructor accepting the DataSetProducer and overriding its
	 * sort field selection with one supplied.
	 *
	 * @param centerOn
	 *            Center the window over this component.
	 * @param title
	 *            Title of the window
	 * @param dataSource
	 *            Data import support
	 * @param tableModel
	 *            Model for the items in the table
	 * @param initialSort
	 *            Override the producer's default sort
	 * @param panel
	 *            The panel with which this finder should be constructed.
	 */
	public static ProxyFinder createFinder (Component centerOn, String title,
	        DataSetProducer dataSource, ProxyTableModel tableModel,
	        SortField initialSort, ProxyFinderPanel panel)
	{
		return createFinder(centerOn, title, dataSource, tableModel, initialSort, panel, JUMPTO_DEFAULT);
	}

	/**
	 * Utility constructor.
	 *
	 * @param centerOn
	 *            Center the window over this component.
	 * @param title
	 *            Title of the window
	 * @param dataSource
	 *            Data import support
	 * @param tableModel
	 *            Model for the items in the table
	 * @param initialSort
	 *            Override the producer's default sort
	 * @param panel
	 *            The panel with which this finder should be constructed.
	 * @param jumpToColumn
	 *            Column to jump to when no table model is given.
	 */
	private static ProxyFinder createFinder (Component centerOn, String title,
	        DataSetProducer dataSource, ProxyTableModel tableModel,
	        SortField initialSort, ProxyFinderPanel panel, int jumpToColumn)
	{
		// A comparator is copied from the model only for a panel built here; a caller's panel
		// keeps its own setup.
		if (panel == null)
		{
			panel = new ProxyFinderPanel();
			if (tableModel != null && tableModel.getJumpToComparator() != null)
			{
				panel.setJumpToComparator(tableModel.getJumpToComparator());
			}
		}

		ProxyFinder pf = ProxyFinder.createFinder(centerOn, panel);
		// Stored before the window opens, because windowOpened reads it for the first reload.
		pf.initialSort = initialSort;
		pf.setTitle(title);

		if (tableModel == null)
		{
			// Only this path uses jumpToColumn; a supplied model keeps its own jump-to column.
			tableModel = new ProxyTableModel(jumpToColumn);
		}
		// The model starts empty, and data arrives only on the reload when the window opens.
		tableModel.setDataSet(null);

		pf.setTableModel(tableModel);

		// Failure to read sort fields is logged at debug level only, and the finder still opens
		// without them.
		if (dataSource != null && dataSource instanceof SortableDataSetProducer)
		{
			SortableDataSetProducer sdsp = (SortableDataSetProducer) dataSource;
			try
			{
				pf.setSortFields(sdsp.getSortFields());
			}
			catch (Exception e)
			{
				logger.debug("unable to retrieve list of sort fields from "
						+ dataSource, e);
			}
		}

		pf.setProducer(dataSource);

		return pf;
	}

	/**
	 * Set the producer for the table.
	 *
	 * @param producer
	 *            The DataSetProducer
	 */
	public void setProducer (DataSetProducer producer)
	{
		finderPanel.objectTable.setProducer(producer);
	}

	/**
	 * Common initialization code.
	 */
	private void init ()
	{
		// Default title, replaced by the factory methods with the caller's title.
		setTitle(rbh.getText("title"));

		try
		{
			// A failure while wiring components is logged at debug level only, so the dialog may
			// lack listeners or content.
			jbInit();
		}
		catch (Exception e)
		{
			logger.debug("Error while creating ProxyFinder", e);
		}

		// Fixed starting size of 400 by 400 pixels.
		setSize(400, 400);

		setRefreshAction(new AbstractAction()
		{
			public void actionPerformed (ActionEvent ae)
			{
				finderPanel.objectTable.reload();
			}
		});
	}

	/**
	 * Return the object selected by the user.
	 */
	public Proxy[] getSelectedObjects ()
	{
		// Null if the dialog was cancelled or is still open.
		return selectedObjects;
	}

	/**
	 * Set the model for the data table.
	 *
	 * @param model
	 *            The model
	 */
	public void setTableModel (DataSetTableModel model)
	{
		finderPanel.objectTable.setModel(model);

		// Apply the model's jump-to column, if one was given.
		if (model instanceof ProxyTableModel)
		{
			int jumpColumn = ((ProxyTableModel) model).getJumpToColumn();
			// Integer.MIN_VALUE means unset and is never passed to the table as a column.
			if (jumpColumn != JUMPTO_DEFAULT)
			{
				finderPanel.objectTable.setJumpToColumn(jumpColumn);
			}
		}
	}

	/**
	 * Set the fields by which the caller may sort the list.
	 *
	 * @param sortFields
	 *            Fields on which the list may be sorted.
	 */
	public void setSortFields (SortField[] sortFields)
	{
		finderPanel.objectTable.setSortFields(sortFields);
	}

	/**
	 * Reload the table data. For this to work, a DataSetProducer must be
	 * specified, a DataSetTableModel must be specified as the model, the
	 * DataSetTableModel must accept a DataSetTableModelListener, the
	 * DataSetProducer and the DataSetTableModel must be compatible.
	 *
	 * @param sortField
	 *            Sort by this field on this pass
	 */
	public void reload (SortField sortField)
	{
		// Select stays disabled until the reloaded table has a selected row again, which
		// re-enables it through the selection listener.
		finderPanel.btnSelect.setEnabled(false);
		if (sortField == null)
		{
			finderPanel.objectTable.reload();
		}
		else
		{
			finderPanel.objectTable.reload(sortField);
		}
	}

	/**
	 * Display a model dialog with a table of objects to choose from.
	 *
	 * @return Returns the selected object or null
	 * @exception IllegalStateException
	 *                thrown if more than one object is selected
	 */
	public Proxy showFinder ()
	{
		Proxy[] objs = showFinder(false);
		// Null means Cancel was pressed or the window closed without selecting.
		if (objs == null)
		{
			return null;
		}
		else if (objs.length != 1)
		{
			throw new IllegalStateException(rbh.getMsg(
					"more_than_one_result",
					String.valueOf(objs.length)));
		}
		else
		{
			return objs[0];
		}

	}

	/**
	 * Display a model dialog with a table of objects to choose from.
	 */
	public Proxy[] showFinder (boolean multiSelect)
	{
		// Switches the table between single and multiple selection before the dialog is shown.
		int selectionMode;

		if (multiSelect)
		{
			selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		}
		else
		{
			selectionMode = ListSelectionModel.SINGLE_SELECTION;
		}

		finderPanel.setSelectionMode(selectionMode);
		// Blocks until the modal dialog is hidden.
		showCentered();

		return getSelectedObjects();
	}

	/**
	 * Component initialization.
	 */
	private void jbInit ()
	{
		setDefaultButton(finderPanel.btnSelect);
		setCancelButton(finderPanel.btnCancel);

		finderPanel.btnCancel.addActionListener(actionListenerForCancelButton);
		finderPanel.btnSelect.addActionListener(actionListenerForSelectButton);
		finderPanel.objectTable
				.addMouseListener(mouseListenerForFinderTable);

		// Block user interaction with this dialog while the table reloads.
		finderPanel.objectTable.setSuspendOnReload(true, this);

		getContentPane().add(finderPanel);

		addWindowListener(new WindowAdapter()
		{
			public void windowOpened (WindowEvent we)
			{
				// The first load happens only once the window is open, after initialSort has been
				// set.
				reload(initialSort);
				// Selects row 0 only, as the interval is inclusive.
				finderPanel.objectTable.getSelectionModel()
						.setSelectionInterval(0, 0);
			}
		});
	}

	/**
	 * Action taken when object table action is performed.
	 */
	private void doSelect ()
	{
		int[] rows = finderPanel.objectTable.getSelectedRows();
		List<Proxy> selectedProxies = new ArrayList<Proxy>(rows.length);

		// With no rows selected nothing happens and the dialog stays open.
		if (rows.length > 0)
		{
			for (int i = 0; i < rows.length; i++)
			{
				int row = rows[i];

				TableModel model = finderPanel.objectTable
						.getRealModel();
				// If the real model is not a DataSetTableModel, rows are skipped, and the result
				// may be empty.
				if (model != null
						&& model instanceof DataSetTableModel)
				{
					DataSetTableModel dataModel = (DataSetTableModel) model;
					Object bo;
					try
					{
						// The selected row index is used directly on the real model.
						bo = dataModel.get(row);
					}
					catch (BadDataException e)
					{
						// Fall back to the object as far as it could be loaded.
						bo = e.getLoadedObject();
					}
					catch (DataSetException e)
					{
						// Load failure is turned into an unchecked exception with the original as
						// its cause.
						NullPointerException ne = new NullPointerException(
								rbh.getMsg("unable_to_select",
										String.valueOf(row)));
						ne.initCause(e);
						throw ne;
					}

					if (bo == null)
					{
						throw new NullPointerException(rbh.getText("null_object"));
					}

					if (!(bo instanceof Proxy))
					{
						throw new ClassCastException(
								"The selected object is not a Proxy, it's type is "
										+ bo.getClass().getName());
					}

					Proxy obj = (Proxy) bo;

					selectedProxies.add(obj);
				}
			}

			// Set only after every row converted, so a thrown exception leaves the previous value
			// in place.
			selectedObjects = new Proxy[selectedProxies.size()];
			selectedProxies.toArray(selectedObjects);

			finishClose();
		}
	}

	/**
	 * Action taken when cancel event is performed.
	 */
	private void doClose ()
	{
		selectedObjects = null;
		finishClose();
	}

	/**
	 * Common logic for closing the finder.
	 */
	private void finishClose ()
	{
		// Listeners are removed so a later click cannot select again after closing; the finder is
		// not reused.
		finderPanel.btnCancel
				.removeActionListener(actionListenerForCancelButton);
		finderPanel.btnSelect.removeActionListener(actionListenerForSelectButton);
		finderPanel.objectTable
				.removeMouseListener(mouseListenerForFinderTable);

		// Release the resources held by the model.
		TableModel tm = finderPanel.objectTable.getModel();
		// Only a SortableTableModel has its data set closed; other models are left open.
		if (tm != null && tm instanceof SortableTableModel)
		{
			((SortableTableModel) tm).closeDataSet();
		}

		// Hiding the dialog ends the modal wait in showCentered.
		setVisible(false);
	}

	/**
	 * Listen for when the "Select" button is used.
	 */
	private ActionListener actionListenerForSelectButton = new ActionListener()
	{
		public void actionPerformed (ActionEvent e)
		{
			doSelect();
		}
	};

	/**
	 * Listen for when the "Cancel" button is used.
	 */
	private ActionListener actionListenerForCancelButton = new ActionListener()
	{
		public void actionPerformed (ActionEvent e)
		{
			doClose();
		}
	};

	/**
	 * Listen for when anything happens to the table of finder objects.
	 */
	private MouseListener mouseListenerForFinderTable = new MouseAdapter()
	{
		public void mouseClicked (MouseEvent e)
		{
			/*
			 * It is possible that this listener will be triggered
			 * immediately after the initial reload. In this case, no
			 * row is necessarily selected and we should disable the
			 * select button.
			 */
			finderPanel.checkSelectButton();
			// Only a double click with the left button selects; other clicks only refresh the
			// Select button.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
			{
				doSelect();
			}
		}
	};

	/**
	 * Initial sort to use for this finder.
	 */
	private SortField initialSort;

}
