/*
 * Builds a wizard page that lists destination names from a map and reports which ProductProxy
 * values the user picked. The constructor stores its arguments, then jbInit lays out a bold label
 * above a scrolling JList. It also fills destNames and destList in the map's iteration order, so a
 * list index picks the matching proxy. A selection listener enables the dialog's Next button only
 * while something is selected. Subclasses set the label text and may replace getSelectedDest.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.guide.GuideDialog;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductProxy;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
	protected INetworkHostInfoManager infoManager = null;
	protected String productCode = null;
	protected String minimumRelease = null;
	protected GuideDialog mainFrame = null;
	protected JPanel panel = null;
	protected JLabel label = new JLabel();
	protected FlowLayout flow = null;
	protected JScrollPane scroller = new JScrollPane();
	protected Map destMap = null;
	protected JList list = null;
	protected Vector<ProductProxy> destList = new Vector<ProductProxy>();
	protected boolean singleSelectionAvailable = false;
	protected String[] destNames = null;
	protected boolean belowMinimumReleaseNodes = false;

	public AbstractDestinationListPanel(INetworkHostInfoManager manager, String productCode, GuideDialog mainFrame,
			Map destMap) {
		this(manager, productCode, null, mainFrame, destMap);
	}

	public AbstractDestinationListPanel(INetworkHostInfoManager manager, String productCode, String minimumRelease,
			GuideDialog mainFrame, Map destMap) {
		super();
		this.infoManager = manager;
		this.productCode = productCode;
		this.minimumRelease = minimumRelease;
		this.mainFrame = mainFrame;
		this.destMap = destMap;

		jbInit();

		// A one-entry map is preselected, which fires the listener and enables Next;
		// singleSelectionAvailable records that case.
		if (list.getModel().getSize() == 1) {
			list.setSelectedIndex(0);
			singleSelectionAvailable = true;
		}
	}

	/**
	 * Component initialization.
	 */
	private void jbInit() {
		panel = this;
		panel.setLayout(new GridBagLayout());
		panel.setPreferredSize(new Dimension(485, 400));

		flow = new FlowLayout();
		flow.setAlignment(FlowLayout.LEFT);
		label.setLayout(flow);
		label.setFont(label.getFont().deriveFont(Font.BOLD));

		// destMap and mainFrame must be non-null; keys are cast to String and values to
		// ProductProxy, so other types throw ClassCastException.
		destNames = new String[destMap.size()];
		int i = 0;
		for (Iterator iter = destMap.keySet().iterator(); iter.hasNext();) {
			String destName = (String) iter.next();
			ProductProxy proxy = (ProductProxy) destMap.get(destName);
			destNames[i] = destName;
			destList.add(proxy);
			i++;
		}
		list = new JList(destNames);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				mainFrame.setButtonNext(!list.isSelectionEmpty());
			}
		});

		panel.add(label, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		panel.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		scroller.getViewport().add(list);

		// A fresh list has no selection, so Next starts disabled until the constructor preselects
		// a single entry or the user clicks.
		mainFrame.setButtonNext(!list.isSelectionEmpty());
	}

	/**
	 * Returns null rather than an empty array when nothing is selected, else proxies in ascending
	 * index order, e.g. indices {0, 2} give destList elements 0 and 2.
	 */
	public ProductProxy[] getSelectedDest() {
		if (list.isSelectionEmpty()) {
			return null;
		}

		int[] indices = list.getSelectedIndices();
		ProductProxy[] proxy = new ProductProxy[indices.length];
		for (int i = 0; i < indices.length; i++) {
			proxy[i] = destList.elementAt(indices[i]);
		}

		return proxy;
	}

	/**
	 * Returns only the selected names, in the same order as getSelectedDest, or null when none are
	 * selected.
	 */
	public String[] getDestNames() {
		if (list.isSelectionEmpty()) {
			return null;
		}

		int[] indices = list.getSelectedIndices();
		String[] names = new String[indices.length];
		for (int i = 0; i < indices.length; i++) {
			names[i] = destNames[indices[i]];
		}

		return names;
	}

	/**
	 * Set only by the constructor's single-entry preselect; later selection changes never update
	 * it.
	 */
	public boolean isSingleSelectionAvailable() {
		return singleSelectionAvailable;
	}

	public int getListSelectionMode() {
		return list.getSelectionModel().getSelectionMode();
	}

	/**
	 * @return the belowMinimumReleaseNodes
	 */
	public boolean isBelowMinimumReleaseNodes() {
		return belowMinimumReleaseNodes;
	}

	/**
	 * @param belowMinimumReleaseNodes the belowMinimumReleaseNodes to set
	 */
	public void setBelowMinimumReleaseNodes(boolean belowMinimumReleaseNodes) {
		this.belowMinimumReleaseNodes = belowMinimumReleaseNodes;
	}
}
