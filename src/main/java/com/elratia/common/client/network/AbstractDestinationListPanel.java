/*
 * Shows a guide-dialog page listing the keys of a destination map and turns the user's row choices
 * back into the mapped ProductProxy values. The constructor stores its arguments, builds the
 * layout and list in jbInit, then preselects the only row when the map holds exactly one entry. A
 * selection listener keeps the dialog's Next button enabled only while some row is selected.
 * Subclasses change the label text and may override getSelectedDest.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.guide.GuideDialog;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductProxy;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractDestinationListPanel extends JPanel {

	protected INetworkHostInfoManager infoManager;
	protected String productCode;
	protected String minimumRelease;
	protected GuideDialog mainFrame;

	protected JPanel panel;
	protected JLabel label = new JLabel();
	protected FlowLayout flow;
	protected JScrollPane scroller = new JScrollPane();
	protected Map destMap;
	protected JList list;
	protected Vector<ProductProxy> destList = new Vector<ProductProxy>();

	protected boolean singleSelectionAvailable;

	protected String[] destNames;

	protected boolean belowMinimumReleaseNodes = false;

	/**
	 * Same as the full constructor with no minimum release.
	 */
	public AbstractDestinationListPanel(INetworkHostInfoManager infoManager, String productCode,
			GuideDialog mainFrame, Map destMap) {
		this(infoManager, productCode, (String) null, mainFrame, destMap);
	}

	public AbstractDestinationListPanel(INetworkHostInfoManager infoManager, String productCode, String minimumRelease,
			GuideDialog mainFrame, Map destMap) {
		this.infoManager = infoManager;
		this.productCode = productCode;
		this.minimumRelease = minimumRelease;
		this.mainFrame = mainFrame;
		this.destMap = destMap;

		// Must run before the size check below because jbInit creates the list; mainFrame must be
		// non-null since jbInit calls it.
		jbInit();

		if (list.getModel().getSize() == 1) {
			// Selecting row 0 fires the listener, so Next becomes enabled, for example when the
			// map holds one entry.
			list.setSelectedIndex(0);
			singleSelectionAvailable = true;
		}
	}

	private void jbInit() {
		panel = this;
		panel.setLayout(new GridBagLayout());
		panel.setPreferredSize(new Dimension(485, 400));

		flow = new FlowLayout();
		flow.setAlignment(FlowLayout.LEFT);
		label.setLayout(flow);

		// destNames and destList are filled in the same key order, so list row i is name
		// destNames[i] and proxy destList.elementAt(i).
		destNames = new String[destMap.size()];
		int index = 0;

		Iterator iter = destMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ProductProxy value = (ProductProxy) destMap.get(key);
			destNames[index] = key;
			destList.add(value);
			index++;
		}
		list = new JList(destNames);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent ev) {
				// Enables Next when at least one row is selected and disables it when the
				// selection is cleared.
				AbstractDestinationListPanel.this.mainFrame.setButtonNext(!list.isSelectionEmpty());
			}

		}
		);

		panel.add(label, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		panel.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

		scroller.getViewport().add(list);
		// Nothing is selected yet, so Next starts disabled until the constructor may preselect.
		mainFrame.setButtonNext(!list.isSelectionEmpty());

	}

	public ProductProxy[] getSelectedDest() {

		// Returns null, not an empty array, when nothing is selected.
		if (list.isSelectionEmpty()) {
			return null;
		}
		int[] selected = list.getSelectedIndices();
		ProductProxy[] selectedDest = new ProductProxy[selected.length];

		for (int i = 0; i < selected.length; i++) {
			// Selected row indices map directly into destList; with rows 0 and 2 selected, the
			// result holds elements 0 and 2.
			selectedDest[i] = destList.elementAt(selected[i]);
		}
		return selectedDest;

	}

	/**
	 * Returns only the selected names, in ascending row order, or null when none is selected.
	 */
	public String[] getDestNames() {
		if (list.isSelectionEmpty()) {
			return null;
		}
		int[] selected = list.getSelectedIndices();
		String[] selDestNames = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			selDestNames[i] = destNames[selected[i]];
		}
		return selDestNames;
	}

	public boolean isSingleSelectionAvailable() {
		// True only if the map had exactly one entry at construction.
		return singleSelectionAvailable;
	}

	/**
	 * @return The list selection mode, as defined by ListSelectionModel.
	 */
	public int getListSelectionMode() {
		return list.getSelectionModel().getSelectionMode();
	}

	/**
	 * @return Whether the destinations selected included nodes not at the minimum release as specified in the panel
	 *         constructor.
	 */
	public boolean isBelowMinimumReleaseNodes() {
		return belowMinimumReleaseNodes;
	}

	public void setBelowMinimumReleaseNodes(boolean belowMinimumReleaseNodes) {
		this.belowMinimumReleaseNodes = belowMinimumReleaseNodes;
	}
}
