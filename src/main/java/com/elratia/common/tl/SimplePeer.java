package com.elratia.common.tl;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ManagerRegistryPlugin;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.event.SimpleEventListenerList;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerStartupException;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * This class is a somewhat simpler and lightened-version of the HeavyweightPeer.
 * 
 */
public class SimplePeer extends HeavyweightPeer {

	private static final Logger logger = Logger.getLogger(SimplePeer.class);

	/**
	 * Listeners added here receive every event forwarded by the MyEventListener attached to each
	 * connected peer. disconnectAll empties this list.
	 */
	private SimpleEventListenerList listenerList = new SimpleEventListenerList();

	/**
	 * Contructor that rely on the default configuration properties.
	 * 
	 * @throws PeerStartupException
	 *             Throws an exception if the startup failed.
	 */
	protected SimplePeer() throws PeerStartupException {
		this(makeDefaultConfig());
	}

	/**
	 * Contructor that rely on the default configuration properties.
	 * 
	 * @param instanceID
	 *            instance identifier
	 * @throws PeerStartupException
	 *             Throws an exception if the startup failed.
	 */
	protected SimplePeer(String instanceID) throws PeerStartupException {
		this(instanceID, makeDefaultConfig());
	}

	/**
	 * Contructor with a given configuration.
	 * 
	 * @param config
	 *            Configuration to use for this peer.
	 * @throws PeerStartupException
	 *             Throws an exception if the startup failed.
	 */
	protected SimplePeer(SimpleConfig config) throws PeerStartupException {
		this(generateInstanceID(), config);
	}

	/**
	 * Contructor with a given configuration.
	 * 
	 * @param instanceID
	 *            Instance identifier.
	 * @param config
	 *            Configuration to use for this peer.
	 * @throws PeerStartupException
	 *             Throws an exception if the startup failed.
	 */
	protected SimplePeer(String instanceID, SimpleConfig config) throws PeerStartupException {
		// All the shorter constructors end here and fix the descriptor type at 3. Any other type
		// needs the peerType constructor.
		super(PeerDescriptor.createLocalPeerDescriptor(config.getListenPort(),
				3), instanceID, config);
	}

	/**
	 * Contructor with a given configuration.
	 * 
	 * @param instanceID
	 *            Instance identifier.
	 * @param config
	 *            Configuration to use for this peer.
	 * @param peerType
	 *            Type of the peer.
	 * @throws PeerStartupException
	 *             Throws an exception if the startup failed.
	 */
	protected SimplePeer(String instanceID, SimpleConfig config, int peerType)
			throws PeerStartupException {
		super(PeerDescriptor.createLocalPeerDescriptor(config.getListenPort(), peerType),
				instanceID, config);
	}

	/**
	 * Create a default configuration using the default parameters.
	 * 
	 * @return Default configuration.
	 */
	private static SimpleConfig makeDefaultConfig() {
		SimpleConfig config = new SimpleConfig();
		// Constructors without a config listen on NO_SERVER_SOCKET, which comes from the
		// superclass.
		config.setListenPort(NO_SERVER_SOCKET);
		return config;
	}

	/**
	 * Generate an instance identifier.
	 * 
	 * @return Instance identifier
	 */
	private static String generateInstanceID() {
		StringBuilder sb = new StringBuilder();

		sb.append(Long.toHexString(System.currentTimeMillis()));
		sb.append("-");
		// Math.random() is below 1, so this part is 0 to 99999 in hex, at most five digits. A
		// random value of 0.5 gives 50000, written "c350", so the ID is the millisecond time in
		// hex, a dash, then "c350".
		sb.append(Integer.toHexString((int) Math.abs(Math.random() * 100000)));

		return sb.toString();
	}

	/**
	 * We don't check credentials here.
	 */
	@Override
	protected void checkCredentials(ConnectRequest request) {
		return; // always valid!
	}

	/**
	 * Create an instance of this peer and start it up.
	 * 
	 * @return A starting instance of a simple peer.
	 * @throws PeerStartupException
	 *             Throws exception in case of startup problems.
	 */
	public static SimplePeer createAnInstance() throws PeerStartupException {
		SimplePeer retVal = new SimplePeer();
		// startup runs before the instance is returned, so callers get a peer that is already
		// starting.
		retVal.startup();
		return retVal;
	}

	/**
	 * Connect to another peer.
	 * 
	 * @param descriptor
	 *            Descriptor of the peer to connect to.
	 * @param credentials
	 *            Credentials to use for the connection request.
	 * @return The ID of the peer connected to.
	 * 
	 * @throws PeerConnectException
	 *             Exception thrown when the connection could not be established.
	 */
	@Override
	public PeerID connectToPeer(PeerDescriptor descriptor, Serializable credentials)
			throws PeerConnectException {
		PeerID retVal = super.connectToPeer(descriptor, credentials);

		/*
		 * Attach ourselves as a listener to the connected peer's events.
		 */
		RemoteEventAM remoteEventManager = (RemoteEventAM) ManagerRegistry
				.getManagerOrFail("PEER.RemoteEventAM");

		try {
			// A new MyEventListener is attached for every successful connection. If attaching
			// fails, only a debug message is logged and the connected peer's ID is still returned.
			remoteEventManager.addListenerToPeer(retVal, new MyEventListener());
		} catch (ActionFailedException afe) {
			logger.debug("Unable to attach a listener to peer " + descriptor, afe);
		}

		return retVal;
	}

	/**
	 * Disconnect all peers, reset the manager registry plugin and remove the
	 * remote listeners.
	 * 
	 * @see com.elratia.common.tl.HeavyweightPeer#disconnectAll()
	 */
	@Override
	public void disconnectAll() {
		super.disconnectAll();
		// The superclass disconnects first. Then the registry plugin, if any, is reset and the
		// local listeners are dropped, so they must be added again after reconnecting.
		ManagerRegistryPlugin plugin = ManagerRegistry.getPlugin();
		if (plugin != null) {
			plugin.reset();
		}

		listenerList.clear();
	}

	/**
	 * Add a listener to this peer to capture remote events' notification.
	 * 
	 * @param serviceListener
	 *            The listener capturing the events.
	 */
	public void addRemoteListener(SimpleEventListener serviceListener) {
		listenerList.addListener(serviceListener);
	}

	/**
	 * Remove a listener from that peer.
	 * 
	 * @param serviceListener
	 *            Listener to remove.
	 */
	public void removeRemoteListener(SimpleEventListener serviceListener) {
		listenerList.removeListener(serviceListener);
	}

	/**
	 * This method fires events to the event listeners.
	 * 
	 * @param event
	 *            Event to fire.
	 */
	private void fireRemoteEvent(GenericEvent event) {
		listenerList.fireEvent(event);
	}

	/**
	 * Listener that simply passes the received event directly to the
	 * registered listeners.
	 * 
	 */
	public class MyEventListener implements SimpleEventListener {

		/**
		 * Invoked for each received event.
		 * 
		 * @param event
		 *            Generic received event
		 */
		@Override
		public void serviceEvent(GenericEvent event) {
			// Every event, disconnect or not, reaches fireRemoteEvent. A qualifying disconnect
			// resets the registry plugin first, so listeners already see the reset.
			if (event instanceof PeerDisconnectEvent) {
				/*
				 * Reset the registry plugin only for peers not of type 3.
				 */
				PeerDisconnectEvent de = (PeerDisconnectEvent) event;
				if (de.getPeerID().getPeerDescriptor().getType() != PeerDescriptor.UI) {
					ManagerRegistryPlugin plugin = ManagerRegistry.getPlugin();
					if (plugin != null) {
						plugin.reset();
					}
				}
			}

			fireRemoteEvent(event);
		}
	}

}
