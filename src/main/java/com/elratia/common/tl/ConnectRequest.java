/*
 * Carries a connecting peer's identity and credentials, plus an origin address that is set after
 * construction. The public no-argument constructor leaves every field null, while the
 * package-private one requires both the peer ID and the credentials.
 */
package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Serializable;
import java.net.InetAddress;

public class ConnectRequest extends CommonVersionedObject {

	private static final long serialVersionUID = -5050059771860581287L;

	private PeerID peerID;

	private TargetVersionInfo versionInfo;

	private Serializable credentials;

	private InetAddress originInetAddress;

	public ConnectRequest() {
		super();
	}

	/**
	 * Both arguments go through ValidationHelper.checkForNull with a label, so a null peer ID is
	 * reported before the credentials are examined.
	 */
	ConnectRequest(PeerID peerID, Serializable credentials) {
		ValidationHelper.checkForNull("PeerID", peerID);
		this.peerID = peerID;

		ValidationHelper.checkForNull("Credentials", credentials);
		this.credentials = credentials;
	}

	public Serializable getCredentials() {
		return credentials;
	}

	public PeerID getPeerID() {
		return peerID;
	}

	public TargetVersionInfo getVersionInfo() {
		return versionInfo;
	}

	public InetAddress getOriginInetAddress() {
		return originInetAddress;
	}

	public void setOriginInetAddress(InetAddress originInetAddress) {
		this.originInetAddress = originInetAddress;
	}
}
