package com.elratia.common.client.components;

import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel holding the table of objects and the buttons of a proxy finder.
 */
public class ProxyFinderPanel extends JPanel
{	
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyFinderPanel.class);
	
	protected GridBagLayout gbMain = new GridBagLayout();

	protected GridBagLayout gbFooter = new GridBagLayout();
	protected GridBagLayout gbBody = new GridBagLayout();
	protected GridBagLayout gbHeader = new GridBagLayout();

	protected JPanel pnlHeader = new JPanel();
	protected JPanel pnlBody = new JPanel();
	protected JPanel pnlFooter = new JPanel();
	
	protected JButton btnCancel = new JButton();
	protected JButton btnSelect = new JButton();
	
	protected JScrollPane scrollObjectTable = new JScrollPane();

	/**
	 * Table of objects from which to choose.
	 */
	protected SortableTable objectTable;

	/**
	 * Initial sort to use for this finder (may not be used).
	 */
	protected SortField initialSort;
	
	/**
	 * Constructor.
	 */
	protected ProxyFinderPanel ()
	{
		// The constructor is protected, so panels come from this package or subclasses.
		jbInit();
	}
	
	/**
	 * Component initialization.
	 */
	private void jbInit ()
	{
		this.setLayout(gbMain);
		pnlFooter.setLayout(gbFooter);
		pnlBody.setLayout(gbBody);
		pnlHeader.setLayout(gbHeader);
		
		objectTable = new SortableTable(null);
		scrollObjectTable.getViewport().add(objectTable, null);
		objectTable.setColumnSelectionAllowed(false);
		// Single selection is the default; ProxyFinder.showFinder resets the mode on each call.
		objectTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		objectTable.getTableHeader().setReorderingAllowed(false);
		
		btnCancel.setText(rbh.getStdMsg("cancel_verb"));
		btnSelect.setText(rbh.getStdMsg("select_verb"));
		this.add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(pnlBody, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(pnlFooter, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Cancel sits at column 1 and Select at column 0 with weight 1 and east anchor, pushing
		// both buttons to the right edge.
		pnlFooter.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		pnlFooter.add(btnSelect, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

		pnlBody.add(scrollObjectTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		objectTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged (ListSelectionEvent e)
					{
						// Keeps Select enabled only while a row is selected.
						checkSelectButton();
					}
				});
	}
	
	
	/**
	 * Enable or disable the table of objects. When disabled, display
	 * the panel normally as a readonly display.
	 *
	 * @param enabled
	 *            True to enabled the table.
	 */
	public void setEnabled (boolean enabled)
	{
		// Disabling hides the table contents instead of greying them out.
		scrollObjectTable.getViewport().setVisible(enabled);
		scrollObjectTable.setEnabled(enabled);

		if (enabled)
		{
			checkSelectButton();
		}
		else
		{
			btnSelect.setEnabled(false);
		}

		// Called last, so the table and button state is already set when the panel changes state.
		super.setEnabled(enabled);
	}

	/**
	 * This method allows the user to provide a means of navigating a list
	 * other than just sequencial. It allows the user to jump to the selected column.
	 */
	public void setJumpToComparator(Comparator c)
	{
		objectTable.setJumpToComparator(c);
	}
	
	protected void checkSelectButton() {
        // A row index of -1 means no selection.
        btnSelect.setEnabled(objectTable.getSelectedRow() > -1);
    }
	
	public void setSelectionMode (int selectionMode)
	{
		objectTable.setSelectionMode(selectionMode);
	}
}
