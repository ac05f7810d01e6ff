package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ManagerRegistryPlugin;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.console.ConsoleMergeCommand;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.ex.ForwardingFailureException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.ObjectExpiredException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.impl.DataManagerCommand;
import com.elratia.common.tl.processor.impl.DownloadModuleJarCommand;
import com.elratia.common.tl.processor.impl.LingeringObjectCommand;
import com.elratia.common.tl.processor.impl.PingCommand;
import com.elratia.common.tl.processor.impl.PingResponse;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The peer jobs on loopback: hosts and nodes run in this JVM (SSL, the default) or, for plaintext,
 * in a child JVM. The transport module jar is built at run time from the compiled classes into a
 * temporary directory, which elratia.module.dir points at.
 */
public class PeerJobsTest extends TestCase {

	/**
	 * Class file paths relative to the classpath root, without ".class". Each must be on this
	 * class loader's path: getResourceAsStream returns null for a missing one and writeModuleJar
	 * then fails in setUp.
	 */
	private static final String[] MODULE_CLASSES = {"com/elratia/common/tl/module/TransportModule",
			"com/elratia/common/tl/processor/impl/DataManagerProcessor", "com/elratia/common/tl/processor/impl/DownloadModuleJarProcessor",
			"com/elratia/common/tl/processor/impl/LingeringObjectExpiredProcessor", "com/elratia/common/tl/processor/impl/LingeringObjectProcessor",
			"com/elratia/common/tl/processor/impl/PeerDisconnectProcessor", "com/elratia/common/tl/processor/impl/PingProcessor",
			"com/elratia/common/tl/processor/impl/ResponseProcessor"};

	private File workDir;
	private String oldModuleDir;
	private ManagerRegistryPlugin oldPlugin;
	/**
	 * Filled in start order, so index 0 is the first peer started;
	 * testReloadedBacklogReplayedOnConnect relies on that when it replaces its sender.
	 */
	private List<Peer> peers = new ArrayList<Peer>();

	protected void setUp() throws Exception {
		// Peer's class initialiser turns console logging up to TRACE; keep the test output short.
		if (!Peer.USE_LOCAL_IP_ONLY) {
			Logger.getRootLogger().setLevel(Level.WARN);
		}
		// createTempFile only reserves a unique name; the file is deleted and a directory of that
		// name made in its place.
		workDir = File.createTempFile("tl-test", "");
		workDir.delete();
		workDir.mkdirs();
		writeModuleJar(new File(workDir, "transport-module.jar"));
		// Saved before any change so tearDown can put back both the property and the registry
		// plugin.
		oldModuleDir = System.getProperty("elratia.module.dir");
		oldPlugin = ManagerRegistry.getPlugin();
		// A path relative to the working directory, e.g. working directory /w and work dir
		// /tmp/tl-test42 give ../tmp/tl-test42.
		System.setProperty("elratia.module.dir", new File(".").getAbsoluteFile().toPath().normalize().relativize(workDir.toPath()).toString());
	}

	protected void tearDown() throws Exception {
		// Peers go down before the registry is restored and their managers removed.
		for (Peer p : peers) {
			p.shutdown();
		}
		ManagerRegistry.setPlugin(oldPlugin);
		// The registry is reached through static calls and outlives a test, so every manager a
		// peer or test registers is removed by name; one not listed here is still found by the
		// next test.
		for (String name : new String[] {"PEER.PeerInfoManager", "PEER.RemoteEventAM", "COMMON.NetworkHostInfoManager", "BLAH.LoadDM", "TEST.Recorder"}) {
			ManagerRegistry.removeManager(name);
		}
		// setProperty throws on a null value, so a property that was absent is cleared instead.
		if (oldModuleDir == null) {
			System.clearProperty("elratia.module.dir");
		} else {
			System.setProperty("elratia.module.dir", oldModuleDir);
		}
		delete(workDir);
	}

	/** Over SSL, TestHost refuses the first connect and accepts the next. */
	public void testNodeConnectsToHostWithCredentials() throws Exception {
		TestHost host = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		PeerDescriptor hostPD = new PeerDescriptor("127.0.0.1", host.getLocalPeerDescriptor().getPort(), 1, null);

		try {
			node.connectToPeer(hostPD, "asabekone");
			fail("The first connect must be refused.");
		} catch (InvalidCredentialsException ex) {
			assertEquals("Go away, I'm in a bad mood.", ex.getMessage());
		}

		PeerID hostID = node.connectToPeer(hostPD, "asabekone");
		assertEquals(host.getRemotePeerID(), hostID);
		// Two connect attempts, one refused, must still leave a single host in the table.
		assertEquals(1, node.getHostsFromRoutingTable().length);
		// The startup completed and the transport module registered the peer's info manager.
		assertNotNull(ManagerRegistry.getManager("PEER.PeerInfoManager"));
	}

	/** Send and wait for the reply; errors come back as replies; unclaimed replies are not answered. */
	public void testEnvelopeRepliesAndNoReplyLoop() throws Exception {
		TestNode a = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		TestHost b = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		// Peers of one class on one machine share a PeerID, so the other side is a TestHost in a good mood.
		b.badMood = true;
		PeerID bID = a.connectToPeer(new PeerDescriptor("127.0.0.1", b.getLocalPeerDescriptor().getPort(), 1, null), "me");

		Envelope ping = new Envelope();
		ping.setPayload(new PingCommand(42));
		ping.setDestination(bID);
		Envelope reply = a.sendEnvelopeAndWait(ping, 10000);
		assertEquals(42, ((PingResponse) reply.getPayload()).getSequence());

		Envelope call = new Envelope();
		call.setPayload(new DataManagerCommand("FictionalDM", "fictionalMethod", new Class[] {}, new Object[] {}));
		call.setDestination(bID);
		reply = a.sendEnvelopeAndWait(call, 10000);
		assertTrue(((ThrowableCommandResponse) reply.getPayload()).getThrowable().getMessage().indexOf("FictionalDM") > -1);

		// A product command no module handles gets a NoEnvelopeProcessorResponse.
		Envelope merge = new Envelope();
		merge.setPayload(new ConsoleMergeCommand());
		merge.setDestination(bID);
		reply = a.sendEnvelopeAndWait(merge, 10000);
		assertTrue(reply.getPayload() instanceof ThrowableCommandResponse);

		// Fire-and-forget to itself: the error reply must be dropped, not answered again.
		Envelope loop = new Envelope();
		loop.setPayload(new DataManagerCommand("LoopbackDM", "fictionalMethod", new Class[] {}, new Object[] {}));
		// Sent to its own PeerID, so the envelope and any reply to it stay on this peer.
		loop.setDestination(a.getRemotePeerID());
		a.sendEnvelope(loop);
		// Gives a reply loop time to show up in the receive count.
		Thread.sleep(1000);
		long rx = PeerStatsHelper.getEnvelopeRXCount(a.getPeerFromRoutingTable(a.getRemotePeerID()).getStats());
		// At most the command and its one error reply, 2 envelopes; a third means the error reply
		// was answered.
		assertTrue("loopback envelopes received: " + rx, rx <= 2);
	}

	/** A GUI peer's connect attaches it to the host's events, which then reach its remote listeners. */
	public void testRemoteEventsReachGuiPeer() throws Exception {
		TestHost host = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		SimplePeer gui = start(new SimplePeer());
		final BlockingQueue<GenericEvent> events = new LinkedBlockingQueue<GenericEvent>();
		gui.addRemoteListener(new SimpleEventListener() {
			public void serviceEvent(GenericEvent event) {
				events.add(event);
			}
		});
		PeerDescriptor hostPD = new PeerDescriptor("127.0.0.1", host.getLocalPeerDescriptor().getPort(), 1, null);
		host.badMood = true;
		gui.connectToPeer(hostPD, "me");

		// A node connecting to the host is an event on the host, sent on to the GUI peer.
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		host.badMood = true;
		node.connectToPeer(hostPD, "me");
		GenericEvent e;
		// Other events, such as the GUI peer's own connect, may come first and are skipped. Each
		// poll waits up to 10 s, so the test fails only once events stop for that long.
		do {
			e = events.poll(10, TimeUnit.SECONDS);
			assertNotNull("no remote connect event", e);
		} while (!(e instanceof PeerConnectEvent && node.getRemotePeerID().equals(((PeerConnectEvent) e).getPeerID())));
	}

	/** Calls on a lingering object bound on the other peer; once finished with, it is gone. */
	public void testLingeringObjectCalls() throws Exception {
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		TestHost host = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		host.badMood = true;
		PeerID hostID = node.connectToPeer(new PeerDescriptor("127.0.0.1", host.getLocalPeerDescriptor().getPort(), 1, null), "me");
		// Owned by the node; the returned id is what calls name the object by.
		String id = host.getRemoteObjectRegistry().bindObject(new StringBuilder("abc"), 60000, node.getRemotePeerID());

		LingeringObjectCommand call = new LingeringObjectCommand(id, "length", new Class[0], new Object[0]);
		// The host drops the object after this call, so the second call below gets
		// ObjectExpiredException.
		call.setFinishedWithObject(true);
		Envelope e = new Envelope();
		e.setPayload(call);
		e.setDestination(hostID);
		// "abc".length() is 3.
		assertEquals(Integer.valueOf(3), ((CommandResponse) node.sendEnvelopeAndWait(e, 10000).getPayload()).getResponse());
		assertNull(host.getRemoteObjectRegistry().get(id));

		e = new Envelope();
		e.setPayload(new LingeringObjectCommand(id, "length", new Class[0], new Object[0]));
		e.setDestination(hostID);
		Object reply = node.sendEnvelopeAndWait(e, 10000).getPayload();
		assertTrue(((ThrowableCommandResponse) reply).getThrowable() instanceof ObjectExpiredException);
	}

	/** An object bound without an owning peer is kept by the eviction pass until its timeout. */
	public void testLingeringObjectWithoutOwnerKept() throws Exception {
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		// A null owner; the eviction run straight after must not drop an object whose timeout has
		// not passed.
		String id = node.getRemoteObjectRegistry().bindObject(new StringBuilder("abc"), 60000, null);
		node.getRemoteObjectRegistry().runEviction();
		assertNotNull(node.getRemoteObjectRegistry().get(id));
	}

	/** A LoadNode calls the LoadDM of a node on another LoadHost, by ProductIID, through both hosts. */
	public void testRemoteManagerCallThroughHosts() throws Exception {
		LoadHost host1 = start(new LoadHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		LoadHost host2 = start(new LoadHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		// Bound to host1, which the nodes' lookups go through.
		ManagerRegistry.registerManager(new LoadNetworkHostInfoDM(host1));
		// LoadNetworkHostInfoDM maps ProductIIDs 3000-3999 to nodes by port.
		int portA = freePortFrom(3000);
		LoadNode a = start(new LoadNode(PeerDescriptor.createLocalPeerDescriptor(portA, 2)));
		// Searching from portA + 1 keeps the two ports different, e.g. 3000 and 3001, both within
		// the mapped range.
		int portB = freePortFrom(portA + 1);
		LoadNode b = start(new LoadNode(PeerDescriptor.createLocalPeerDescriptor(portB, 2)));
		// Registry lookups now go through node a, so the ProductIID lookup below crosses the
		// network.
		ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(a));
		// An inner instance of node b, so the manager belongs to b.
		ManagerRegistry.registerManager(b.new MyLoadDM());

		// Topology a - host1 - host2 - b; a and b never connect directly, as the assertion below
		// checks.
		host2.connectToPeer(new PeerDescriptor("127.0.0.1", host1.getLocalPeerDescriptor().getPort(), 1, null), "me");
		a.connectToPeer(new PeerDescriptor("127.0.0.1", host1.getLocalPeerDescriptor().getPort(), 1, null), "me");
		b.connectToPeer(new PeerDescriptor("127.0.0.1", host2.getLocalPeerDescriptor().getPort(), 1, null), "me");

		LoadDM remote = (LoadDM) ManagerRegistry.getManagerStartsWith(new ProductIID(portB), "BLAH.LoadDM");
		for (long i = 1; i <= 5; i++) {
			assertEquals(Long.valueOf(i), remote.echo(Long.valueOf(i)));
		}
		assertNull(a.getPeerFromRoutingTable(b.getRemotePeerID()));

		// No node serves this ProductIID: the hosts ask each other once and the lookup fails.
		long t0 = System.currentTimeMillis();
		// Another port in the mapped range with no node on it. Failing within 10 s shows the hosts
		// do not keep asking each other.
		try {
			ManagerRegistry.getManagerStartsWith(new ProductIID(freePortFrom(portB + 1)), "BLAH.LoadDM");
			fail("No node serves this ProductIID.");
		} catch (ManagerNotFoundException ex) {
			assertTrue(System.currentTimeMillis() - t0 < 10000);
		}
	}

	/** The forwarding rules refuse envelopes that already passed this peer or ran out of hops. */
	public void testForwardingRefusesLoopsAndExpiredHops() throws Exception {
		TestHost host = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));

		Envelope e = new Envelope();
		e.setPayload(new PingCommand(1));
		e.setSource(node.getRemotePeerID());
		e.setDestination(node.getRemotePeerID());
		// The host's own ID already in the route makes forwarding from the host circular.
		e.appendToRoute(host.getRemotePeerID());
		try {
			host.forwardEnvelope(e);
			fail("A circular route must be refused.");
		} catch (ForwardingFailureException ex) {
			assertTrue(ex.getMessage().indexOf("Circular") > -1);
		}

		e = new Envelope();
		e.setPayload(new PingCommand(2));
		e.setSource(node.getRemotePeerID());
		e.setDestination(node.getRemotePeerID());
		// Even a count of 1 is refused as expired.
		e.setRemainingHops(1);
		try {
			host.forwardEnvelope(e);
			fail("An envelope without hops left must be refused.");
		} catch (ForwardingFailureException ex) {
			assertTrue(ex.getMessage().indexOf("expired") > -1);
		}
	}

	/** An envelope for a disconnected peer waits in the backlog and is delivered on reconnect. */
	public void testGuaranteedDeliveryAfterReconnect() throws Exception {
		TestNode sender = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		TestHost receiver = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		Recorder recorder = new Recorder();
		ManagerRegistry.registerManager(recorder);
		PeerDescriptor receiverPD = new PeerDescriptor("127.0.0.1", receiver.getLocalPeerDescriptor().getPort(), 1, null);
		receiver.badMood = true;
		PeerID receiverID = sender.connectToPeer(receiverPD, "me");
		// Disconnected first, so the send below cannot be delivered and goes to the backlog.
		sender.disconnectFromPeer(receiverID);

		Envelope e = new Envelope();
		e.setPayload(new DataManagerCommand("TEST.Recorder", "echo", new Class[] {Object.class}, new Object[] {"kept"}));
		e.setDestination(receiverID);
		sender.sendAndGuaranteeDelivery(e);
		// Exactly one entry in the sender's backlog directory after one envelope.
		File[] queues = new File(sender.getConfig().getBacklogDirectory()).listFiles();
		assertEquals(1, queues.length);
		// Not delivered while disconnected: the latch must still be up after 500 ms.
		assertFalse(recorder.calls.await(500, TimeUnit.MILLISECONDS));

		receiver.badMood = true;
		sender.connectToPeer(receiverPD, "me");
		assertTrue("backlog not replayed", recorder.calls.await(10, TimeUnit.SECONDS));
		assertEquals("kept", recorder.last);
	}

	/** A backlog reloaded from disk at start is replayed when its peer connects, not a minute later. */
	public void testReloadedBacklogReplayedOnConnect() throws Exception {
		TestNode sender = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		TestHost receiver = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		Recorder recorder = new Recorder();
		ManagerRegistry.registerManager(recorder);
		PeerDescriptor receiverPD = new PeerDescriptor("127.0.0.1", receiver.getLocalPeerDescriptor().getPort(), 1, null);
		receiver.badMood = true;
		PeerID receiverID = sender.connectToPeer(receiverPD, "me");
		sender.disconnectFromPeer(receiverID);
		Envelope e = new Envelope();
		e.setPayload(new DataManagerCommand("TEST.Recorder", "echo", new Class[] {Object.class}, new Object[] {"kept"}));
		e.setDestination(receiverID);
		sender.sendAndGuaranteeDelivery(e);
		// Shut down with the envelope still in its backlog directory.
		sender.shutdown();

		TestNode restarted = new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2));
		// The restarted peer takes the sender's place so tearDown shuts it down; it bypasses
		// start() to reuse the old backlog directory.
		peers.set(0, restarted);
		restarted.getConfig().setBacklogDirectory(sender.getConfig().getBacklogDirectory());
		restarted.startup();
		// The start's first pass over the backlog finds the receiver unreachable.
		Thread.sleep(500);
		receiver.badMood = true;
		restarted.connectToPeer(receiverPD, "me");
		// Waits 10 s, well under the minute the Javadoc names, so only a replay on connect passes.
		assertTrue("reloaded backlog not replayed", recorder.calls.await(10, TimeUnit.SECONDS));
	}

	/** A module jar that does not load is refused and leaves the module directory as it was. */
	public void testRefusedModuleJarLeavesDirectory() throws Exception {
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		File jar = new File(workDir, "transport-module.jar");
		byte[] before = Files.readAllBytes(jar.toPath());
		String[] files = workDir.list();
		DownloadModuleJarCommand junk = new DownloadModuleJarCommand();
		junk.setFilename(jar.getName());
		// Not a jar, under the name of the existing module jar, so accepting it would overwrite
		// that file.
		junk.setData("no jar".getBytes());
		Envelope e = new Envelope();
		e.setPayload(junk);
		e.setDestination(node.getRemotePeerID());
		node.sendEnvelopeAndWait(e, 10000);
		// Byte for byte the same jar, and no file added or removed in the directory.
		assertTrue(Arrays.equals(before, Files.readAllBytes(jar.toPath())));
		assertEquals(Arrays.asList(files), Arrays.asList(workDir.list()));
	}

	/** The stack-trace marker class builds from DebugRunnerMarker, so marking stays on. */
	public void testStackTraceMarkerBuilds() throws Exception {
		TestNode node = start(new TestNode(PeerDescriptor.createLocalPeerDescriptor(freePort(), 2)));
		// The node's own routing table entry is expected to be a PeerRunner.
		PeerRunner runner = (PeerRunner) node.getPeerFromRoutingTable(node.getRemotePeerID());
		assertNotNull(runner.buildMarker("a marker"));
	}

	/** The diagnostics page and sections over HTTPS on the peer port. */
	public void testDiagnosticsOverHttps() throws Exception {
		TestHost host = start(new TestHost(PeerDescriptor.createLocalPeerDescriptor(freePort(), 1)));
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] {new DummyTrustManager()}, null);
		int port = host.getLocalPeerDescriptor().getPort();

		// Same port as the peer connection; the page must answer 200 and link the /x/ sections
		// fetched next.
		String page = httpGet(ctx.getSocketFactory().createSocket("127.0.0.1", port), Peer.DIAGNOSTICS_URL);
		assertTrue(page, page.startsWith("HTTP/1.") && page.indexOf(" 200 ") > 0 && page.indexOf("/x/") > 0);
		String managers = httpGet(ctx.getSocketFactory().createSocket("127.0.0.1", port), "/x/managers");
		assertTrue(managers, managers.indexOf("PEER.PeerInfoManager") > 0);
		String modules = httpGet(ctx.getSocketFactory().createSocket("127.0.0.1", port), "/x/modules");
		assertTrue(modules, modules.indexOf("transport") > 0);
	}

	/** TestHost main in a child JVM with -DHSSocketMode=plaintext answers plain HTTP. */
	public void testPlaintextHostProcess() throws Exception {
		int port = freePort();
		File log = new File(workDir, "host.log");
		// Same Java, classpath and library path as this JVM; TestHost main takes the port as its
		// argument.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-DHSSocketMode=plaintext", TestHost.class.getName(), Integer.toString(port));
		// The child's working directory, so its relative backlog directory appears under workDir,
		// as checked below.
		pb.directory(workDir);
		pb.redirectErrorStream(true);
		pb.redirectOutput(log);
		Process p = pb.start();
		try {
			String modules = "";
			long end = System.currentTimeMillis() + 20000;
			// Polls every 250 ms for up to 20 s and stops early if the child exits.
			while (modules.indexOf("transport") < 0 && System.currentTimeMillis() < end && p.isAlive()) {
				Thread.sleep(250);
				try {
					modules = httpGet(new Socket("127.0.0.1", port), "/x/modules");
				} catch (Exception notYet) {
					// Not listening yet.
				}
			}
			assertTrue("host did not start: " + modules, modules.indexOf("transport") > 0);
			assertTrue(new File(workDir, "backlog").isDirectory());
		} finally {
			// Kills the child even when an assertion fails, waiting up to 10 s for it to end.
			p.destroyForcibly();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	/** The transport module jar registers a processor for each core command and none for product commands. */
	public void testTransportModuleJar() throws Exception {
		GenericJarModule module = new GenericJarModule(new File(workDir, "transport-module.jar").getAbsolutePath());
		try {
			assertEquals("transport", module.getName());
			// canHandle accepts a null first argument here.
			assertTrue(module.canHandle(null, new PingCommand(1)));
			assertTrue(module.canHandle(null, new PingResponse(1)));
			assertTrue(module.canHandle(null, new DataManagerCommand("X", "y", null, null)));
			assertFalse(module.canHandle(null, new ConsoleMergeCommand()));
		} finally {
			module.shutdown();
		}
	}

	/** PeerDescriptor main compares descriptors as its lines say. */
	public void testPeerDescriptorMain() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			PeerDescriptor.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Each line looks like "comparing ... should be X: Y". The expected value X lies between
		// "should be " (10 characters) and the first ':', and the line must end with ": X".
		String[] lines = buf.toString().split("\n");
		int comparisons = 0;
		for (String line : lines) {
			if (line.startsWith("comparing")) {
				comparisons++;
				String expected = line.substring(line.indexOf("should be ") + 10, line.indexOf(':')).trim();
				assertTrue(line, line.trim().endsWith(": " + expected));
			}
		}
		// PeerDescriptor main prints exactly 5 comparisons; a change there changes this count.
		assertEquals(5, comparisons);
	}

	/** A manager that records the calls it gets. */
	public static class Recorder extends AbstractManager implements LoadDM {
		/**
		 * Count 1: the first echo releases the waiting test; later calls only update last.
		 */
		CountDownLatch calls = new CountDownLatch(1);
		Object last;

		public Recorder() {
			setName("TEST.Recorder");
		}

		public Object echo(Object o) {
			last = o;
			calls.countDown();
			return o;
		}

		/**
		 * The wait argument is ignored.
		 */
		public Object echo(Object o, int wait) {
			return echo(o);
		}
	}

	private <T extends HeavyweightPeer> T start(T peer) throws Exception {
		peers.add(peer);
		// A separate backlog directory per peer, numbered by list position, e.g. the second peer
		// gets backlog-2; it must be set before startup.
		peer.getConfig().setBacklogDirectory(new File(workDir, "backlog-" + peers.size()).getPath());
		peer.startup();
		return peer;
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the peer can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static int freePortFrom(int first) throws Exception {
		// Stops below 4000 to stay in the 3000-3999 range LoadNetworkHostInfoDM maps; throws when
		// every port from first is taken.
		for (int port = first; port < 4000; port++) {
			try {
				new ServerSocket(port).close();
				return port;
			} catch (Exception inUse) {
				// Try the next.
			}
		}
		throw new IllegalStateException("No free port from " + first);
	}

	private static String httpGet(Socket s, String path) throws Exception {
		try {
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			// HTTP/1.0 makes the server close the connection after the response, which ends the
			// read loop below.
			out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n").getBytes("US-ASCII"));
			out.flush();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Reads to end of stream; the 10 s timeout bounds a server that never closes. Headers
			// and body are returned together.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			s.close();
		}
	}

	private static void writeModuleJar(File jar) throws Exception {
		Manifest man = new Manifest();
		man.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes attrs = new Attributes();
		attrs.putValue("Module-Name", "transport");
		attrs.putValue("Module-Init-Class", "com.elratia.common.tl.module.TransportModule");
		// Module-Name "transport" is what testTransportModuleJar and the /x/modules checks look
		// for.
		man.getEntries().put("Help/Systems", attrs);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), man);
		try {
			for (String name : MODULE_CLASSES) {
				out.putNextEntry(new JarEntry(name + ".class"));
				InputStream in = PeerJobsTest.class.getClassLoader().getResourceAsStream(name + ".class");
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
				}
				in.close();
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	private static void delete(File f) {
		// Children first, since File.delete fails on a non-empty directory; listFiles returns null
		// for a plain file.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
