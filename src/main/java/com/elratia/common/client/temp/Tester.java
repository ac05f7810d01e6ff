/*
 * Opens a standalone window that shows a node finder panel backed by a remote network host info
 * manager. Building the frame loads the common GUI, starts a GUI peer, registers it as the manager
 * registry plugin, connects to one peer with fixed credentials and creates a proxy for the host
 * info manager. The panel is then laid out, sized, centered and shown. If any network step throws,
 * the trace is printed and the panel is built with a null manager.
 */
package com.elratia.common.client.temp;

import com.elratia.common.client.access.GuiPeer;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.dm.CommonGuiLoader;
import com.elratia.common.client.network.NodeFinderPanel;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserCredential;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class Tester extends HSJFrame {

	private NodeFinderPanel nfp;
	protected static final int GUI_PEER_PORT = 7400;
	protected static final int GUI_PEER_PORT_COUNT = 10;
	private GridBagLayout gridBagLayout = new GridBagLayout();

	public Tester() {
		// Exceptions from jbInit are only printed, so a failure can leave the frame partly built
		// or not shown.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setIconImage(ImageHandling
				.getIconFromClasspath(
						"com/elratia/common/client/images/frame_icon_16.png")
				.getImage());

		// setup tl network
		INetworkHostInfoManager infoManager = null;
		try {
			CommonGuiLoader commonGuiLoader = new CommonGuiLoader();
			commonGuiLoader.loadAll();
			GuiPeer guiPeer = GuiPeer.createAnInstance();
			guiPeer.startup();

			ManagerRegistry
					.setPlugin(new TLManagerRegistryPlugin(guiPeer));

			// Connect to run peer...
			PeerDescriptor descriptor = new PeerDescriptor();
			// Host and port are settings (tester.host, tester.port), e.g. -Dtester.host=127.0.0.1
			descriptor.addAddress(System.getProperty("tester.host", "peerhost.example"));
			descriptor.setType(1);
			// Uses the tester.port system property, or 7474 when it is unset; Integer.getInteger
			// also falls back to 7474 when the property is not a valid integer.
			descriptor.setPort(Integer.getInteger("tester.port", 7474).intValue());
			UserCredential credential = new UserCredential("TESTUSER",
					"PASSWORD".toCharArray());
			// The returned PeerID identifies this connection and is required to address the proxy
			// below.
			PeerID peerID = guiPeer.connectToPeer(descriptor, credential);
			infoManager = (INetworkHostInfoManager) TLManagerFactory
					.createProxy(INetworkHostInfoManager.class, guiPeer,
							peerID, "COMMON.NetworkHostInfoManager");
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

		setTitle("Node Finder Tester");
		this.getContentPane().setLayout(gridBagLayout);
		// infoManager is still null here if any setup step threw, so the panel is then built
		// without a manager.
		nfp = new NodeFinderPanel(infoManager, "RBT");
		// Single cell at 0,0 with 6-pixel insets; both weights are zero, so the cell does not take
		// extra space when the frame grows.
		this.getContentPane().add(nfp,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(6, 6, 6, 6), 0, 0));

		setSize(new Dimension(520, 520));

		// Center the frame
		WindowSizing.centerWindow(this, true);
		// Shown only after sizing and centering, so the window first appears at its final size and
		// position.
		setVisible(true);
	}

	public static void main(String[] args) {
		// The constructor does all the work, including showing the frame, so main only creates it.
		new Tester();
	}
}
