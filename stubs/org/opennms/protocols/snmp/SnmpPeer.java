// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpPeer (not on Maven Central): the address, port, timeout and
// parameters of the receiving manager.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer {

	private final InetAddress peer;
	private final int port;
	private int timeout = 8000;
	private SnmpParameters parameters = new SnmpParameters();

	public SnmpPeer(InetAddress peer, int port) {
		this.peer = peer;
		this.port = port;
	}

	public InetAddress getPeer() {
		return peer;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public SnmpParameters getParameters() {
		return parameters;
	}

	public void setParameters(SnmpParameters parameters) {
		this.parameters = parameters;
	}
}
