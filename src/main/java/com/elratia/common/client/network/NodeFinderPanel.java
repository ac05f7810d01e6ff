/*
 * Builds a panel that lists, for one product code, the hosts and the products placed on them as a
 * single-selection tree. The constructor stores the info manager and product code, then jbInit
 * lays out a bold prompt above a scrolling tree and calls setupTree. setupTree asks the manager
 * for the products, resolves each one's node product, system and host, and collects hosts that are
 * distinct by name. It then adds one child of the root per host, with one leaf under it per
 * product whose node resolves to a host of that name. The public mouse listener keeps the text of
 * the last selected item for callers to read.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class NodeFinderPanel extends JPanel {
	private static final Logger logger = Logger.getLogger(NodeFinderPanel.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(NodeFinderPanel.class.getName());

	private INetworkHostInfoManager infoManager;

	private ProductProxy[] productProxyList;
	private ProductProxy productProxy;

	/**
	 * Reassigned on each loop pass inside setupTree rather than holding lasting state; after the
	 * tree is built they keep only the last values seen.
	 */
	private ProductProxy hostProxy;
	private ProductProxy nodeProxy;
	private ProductProxy prodProxy;
	private SystemProxy systProxy;

	private int nodeProductIID;
	private String productCode;

	private JTree tree = new JTree();

	/**
	 * Callers read the chosen tree item through tml.getSelectedText() after the user has clicked.
	 */
	public NodeFinderTreeMouseListener tml;

	private JPanel contentPane;
	private JLabel infoLabel = new JLabel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();

	protected boolean node = false;

	public NodeFinderPanel(INetworkHostInfoManager infoManager,
			String productCode) {
		this.infoManager = infoManager;
		this.productCode = productCode;
		jbInit();
	}

	/**
	 * Component initialization
	 */
	private void jbInit() {
		tml = new NodeFinderTreeMouseListener();

		// contentPane is this panel itself, so the layout and the components below are applied
		// directly to the panel.
		this.contentPane = this;
		this.contentPane.setLayout(this.gridBagLayout1);
		infoLabel.setText(rbh.getText("selection"));
		infoLabel.setLayout(flowLayout1);
		infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD));
		flowLayout1.setAlignment(FlowLayout.LEFT);

		this.contentPane.setPreferredSize(new Dimension(485, 400));

		// setupTree is called only here, so the manager is queried once at construction and later
		// changes on the network are not reflected in the tree.
		setupTree(infoManager, productCode);

		tree.addMouseListener(tml);

		// Single selection means the selection path the listener reads always ends at exactly one
		// host or product item.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Row 0 holds the prompt, spanning three columns and kept at its natural size.
		this.contentPane.add(infoLabel, new GridBagConstraints(0, // gridx(
				// Column
				// )
				0, // gridy( Row )
				3, // gridwidth( Columns to use )
				1, // gridheight( Rows to use )
				0.0, // weightx( Ceder columns )
				0.0, // weighty( Cedar columns )
				GridBagConstraints.NORTHWEST, // anchor( Component in square
				// location )
				GridBagConstraints.NONE, // fill( The cells are
				// not resized )
				new Insets(6, 6, 6, 6), // insets( Offsets of the defaults )
				0, // ipadx( internal padding x )
				0)); // ipady( internal padding y )

		// Row 1 holds the scroll pane, and weights of 1.0 with fill BOTH give it all extra space
		// when the panel is resized.
		this.contentPane.add(jScrollPane1, new GridBagConstraints(0, // gridx(
				// Column
				// )
				1, // gridy( Row )
				1, // gridwidth( Columns to use )
				1, // gridheight( Rows to use )
				1.0, // weightx( Ceder columns )
				1.0, // weighty( Cedar columns )
				GridBagConstraints.WEST, // anchor( Component in square
				// location )
				GridBagConstraints.BOTH, // fill( The component is
				// resized in both directions )
				new Insets(6, 6, 6, 6), // insets( Offsets of the restults )
				0, // ipadx( internal padding x )
				0)); // ipady( internal padding y )

		jScrollPane1.getViewport().add(tree, null);
	}

	/**
	 * Set up the specified tree using the model
	 */
	private void setupTree(INetworkHostInfoManager infoManager,
			String productCode) {

		// Builds a one-level tree: each host, with its node products beneath it.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("/");
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		treeModel = new DefaultTreeModel(root);
		NodeFinderTreeCellRenderer rend = new NodeFinderTreeCellRenderer();
		tree.setCellRenderer(rend);
		// One NodeProduct for each listed product whose node product and system lookups succeed,
		// kept in listing order.
		Vector nodeList = new Vector();
		// Hosts in first-seen order, with no two sharing a name; products on hosts "a", "b", "a"
		// give [a, b].
		Vector<ProductProxy> hostList = new Vector<ProductProxy>();

		try {
			// A null result skips both loops and leaves a tree holding only the root.
			productProxyList = infoManager.listProducts(productCode);

			if (productProxyList != null) {
				for (int i = 0; i < productProxyList.length; i++) {
					productProxy = productProxyList[i];
					nodeProductIID = productProxy.getNodeProductIID();

					// A failed lookup for one product is logged and that product is skipped. A
					// NodeProduct added before getHost fails stays in nodeList, and it still gets
					// a leaf if the later getHost call for it succeeds.
					try {
						// Set true when a host with the same name is already in hostList, so that
						// name is not added a second time.
						boolean addHost = false;
						ProductProxy realProduct = infoManager
								.get(new ProductIID(nodeProductIID));
						SystemProxy systemProxy = infoManager
								.get(new SystemIID(productProxy.getSystemIID()));
						NodeProduct nodeProduct = new NodeProduct(realProduct,
								productProxy, systemProxy);
						nodeList.addElement(nodeProduct);

						hostProxy = infoManager.getHost(realProduct);

						if (hostList.size() > 0) {
							for (int j = 0; j < hostList.size(); j++) {
								// Compare host names, not host objects
								if (hostList.elementAt(j).getName().compareTo(
										hostProxy.getName()) == 0)
									addHost = true;
							}
						}
						if (!addHost) {
							hostList.addElement(hostProxy);

						}

					} catch (Exception e) {
						logger.info(e.getMessage());
					}

				}
				// Each host is inserted at index i under the root, so the root's children follow
				// hostList order.
				for (int i = 0; i < hostList.size(); i++) {
					hostProxy = hostList.elementAt(i);
					DefaultMutableTreeNode host = new DefaultMutableTreeNode(
							hostProxy.getName());
					treeModel.insertNodeInto(host, root, i);

					// Counts the leaves already placed under this host, so its products keep
					// nodeList order.
					int index = 0;
					// Every collected product is checked against every host, so getHost is called
					// once per product for each host.
					for (Object anObject : nodeList) {
						NodeProduct nodeProduct2 = (NodeProduct) anObject;
						nodeProxy = nodeProduct2.getNode();
						prodProxy = nodeProduct2.getProd();
						systProxy = nodeProduct2.getSystem();
						try {
							ProductProxy nodesHost = infoManager
									.getHost(nodeProxy);
							// Compare host names, not host objects
							if (nodesHost.getName().compareTo(
									hostProxy.getName()) == 0) {
								// The leaf text is the system name and the listed product's
								// location, for example "sys1 - /opt/x".
								treeModel.insertNodeInto(
										new DefaultMutableTreeNode(systProxy
												.getName()
												+ " - "
												+ prodProxy.getLocation()),
										host, index++);
							}
						} catch (Exception e) {
							logger.info(e.getMessage());
						}
					}

				}
			}
		} catch (Exception e) {
			// setupTree runs from the constructor, before the panel is added to any container, so
			// getParent() returns null here.
			ThrowableDialog.showThrowable(this.getParent(), rbh.getText("node_finder"), e
					.getMessage(), e);
		}

		// The model is installed even after a failure, so whatever hosts and leaves were already
		// inserted are still shown.
		tree.setModel(treeModel);
		TreePath path = new TreePath(treeModel.getPathToRoot(root));
		if (path != null) {
			// Expanding and selecting the root shows the host level straight away and gives the
			// tree a starting selection of "/".
			if (!tree.isExpanded(path))
				tree.expandPath(path);
			tree.setSelectionPath(path);
		}
	}

	/**
	 * Keeps together the node product found by IID, the product as listed for the code, and that
	 * product's system, until the hosts are known.
	 */
	class NodeProduct {
		final ProductProxy networkNode;
		final ProductProxy prod;
		final SystemProxy system;

		public NodeProduct(ProductProxy networkNode, ProductProxy prod,
				SystemProxy system) {
			this.networkNode = networkNode;
			this.prod = prod;
			this.system = system;
		}

		public ProductProxy getNode() {
			return networkNode;
		}

		public ProductProxy getProd() {
			return prod;
		}

		public SystemProxy getSystem() {
			return system;
		}

		public int hashCode() {
			int answer = 19;
			// Folds the three field hashes with 19 and 23; field hashes 1, 2 and 3 give
			// (437+1)*23+2 = 10076, then 10076*23+3 = 231751. A null field throws a
			// NullPointerException here.
			answer = (answer * 23 + networkNode.hashCode()) * 23 + prod.hashCode();
			answer = (answer * 23) + system.hashCode();
			return answer;
		}

		public boolean equals(Object o) {
			if (o == null)
				return false;

			// An exact class match is required, so an instance of a subclass never equals a plain
			// NodeProduct.
			if (!o.getClass().equals(this.getClass()))
				return false;

			NodeProduct objRect = (NodeProduct) o;
			// Compares the same three fields that hashCode uses, so equal objects always have
			// equal hash codes.
			if (!this.prod.equals(objRect.prod)
					|| !this.networkNode.equals(objRect.networkNode)
					|| !this.system.equals(objRect.system))
				return false;

			return true;
		}
	}
}
