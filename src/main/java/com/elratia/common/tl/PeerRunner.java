package com.elratia.common.tl;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.util.MorphClassLoader;
import com.elratia.common.core.util.RunnableThrottle;
import com.elratia.common.core.util.RunnableThrottleObject;
import com.elratia.common.core.util.RunnableThrottleRunner;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.EnvelopeRefusedException;
import com.elratia.common.tl.ex.EnvelopeVerificationException;
import com.elratia.common.tl.ex.PeerDisconnectedException;
import com.elratia.common.tl.ex.UndeliverableEnvelopeException;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public abstract class PeerRunner extends Thread implements IPeer {
	private static enum EnvelopeRoute {
		DEFAULT, JOB_COMPLETED, GET_JOB_HISTORY, HAS_JOB, MARK_JOB_AS_RUNNING, LOAD_OUTPUT_DIST
	};

	/**
	 * Each route has its own throttle and runner. They are static, so every PeerRunner in the
	 * process shares the same five queues.
	 */
	private static final RunnableThrottleRunner jcRunnableThrottleRunner = new PeerThrottleRunner();
	private static final RunnableThrottle jcRunnableThrottle = new RunnableThrottle(15, "JobCompleted", "peer.jobcompleted", jcRunnableThrottleRunner);

	private static final RunnableThrottleRunner gjhRunnableThrottleRunner = new PeerThrottleRunner();
	private static final RunnableThrottle gjhRunnableThrottle = new RunnableThrottle(15, "GetJobHist", "peer.getjobhist", gjhRunnableThrottleRunner);

	private static final RunnableThrottleRunner hjRunnableThrottleRunner = new PeerThrottleRunner();
	private static final RunnableThrottle hjRunnableThrottle = new RunnableThrottle(15, "HasJob", "peer.hasjob", hjRunnableThrottleRunner);

	private static final RunnableThrottleRunner mjarRunnableThrottleRunner = new PeerThrottleRunner();
	private static final RunnableThrottle mjarRunnableThrottle = new RunnableThrottle(15, "MarkJobAsRunning", "peer.markjobasrunning",
			mjarRunnableThrottleRunner);

	private static final RunnableThrottleRunner lodRunnableThrottleRunner = new PeerThrottleRunner();
	private static final RunnableThrottle lodRunnableThrottle = new RunnableThrottle(15, "LoadOutputDistribution", "peer.loadoutputdist",
			lodRunnableThrottleRunner);

	/**
	 * Reply from the remote peer signalling that it accepted the envelope.
	 */
	protected static final String ENVELOPE_RECEIVED_OK = "ok";

	/**
	 * Returned by handleEnvelope() and forwardEnvelope() when the envelope has been accepted.
	 */
	protected static final int ENVELOPE_ACCEPTED = 1;

	/**
	 * Marks an envelope that is being forwarded to another peer.
	 */
	protected static final int ENVELOPE_FORWARDING = 2;

	private static final Logger logger = Logger.getLogger(PeerRunner.class);

	protected Peer parentPeer;
	protected PeerID ourPeerID;

	protected String who;
	// Key =   envelope arbitrary ID
	// Value = LockObject or Envelope or Exception
	protected Hashtable<Object, Object> waitTable;
	private PeerStats peerStats;

	private final static String MARKER_CLASS_NAME = DebugRunnerMarker.class.getName();
	private static MorphClassLoader morphClassLoader;
	static {
		try {
			morphClassLoader = new MorphClassLoader(MARKER_CLASS_NAME);
		} catch (IOException ioe) {
			logger.debug("Unable to use stack-trace marker.", ioe);
		}

		// Each throttle runs on its own thread, started once when the class loads. Queued
		// envelopes are handed to PeerThrottleRunner.startThread from there.
		new Thread(jcRunnableThrottle).start();
		new Thread(gjhRunnableThrottle).start();
		new Thread(hjRunnableThrottle).start();
		new Thread(mjarRunnableThrottle).start();
		new Thread(lodRunnableThrottle).start();
	}

	private ThreadLocal threadMarker;

	PeerRunner(Peer peer, String who) {
		initPeerRunner(peer, who);
	}

	PeerRunner(Peer peer, String who, long stackSize) {
		super(null, null, "PeerRunner", stackSize);
		initPeerRunner(peer, who);
	}

	private void initPeerRunner(Peer parentPeer, String who) {
		ValidationHelper.checkForNull("Parent peer", parentPeer);
		this.parentPeer = parentPeer;
		ourPeerID = parentPeer.getRemotePeerID();

		waitTable = new Hashtable<Object, Object>();
		peerStats = new PeerStats();
		this.who = who;
		threadMarker = new ThreadMarker();
	}

	/**
	 * Close down the peer. This wakes all threads waiting for replies, handing them a PeerDisconnectedException.
	 */
	public void close() {
		notifyWaitingThreads();
	}

	public PeerID getPeerID() {
		return theirPeerID;
	}

	void setPeerID(PeerID id) {
		this.theirPeerID = id;
		PeerStatsHelper.setRemotePeerID(peerStats, id);
		PeerStatsHelper.setWhenConnectionEstablished(peerStats, System.currentTimeMillis());
	}

	private PeerID theirPeerID;

	public PeerStats getStats() {
		return peerStats;
	}

	/**
	 * Perform the logic to receive an envelope from another peer in the network. The envelope is verified, then
	 * forwarded, handed to a waiting thread, or processed here.
	 * 
	 * @return ENVELOPE_ACCEPTED, or the result of forwardEnvelope() when the envelope is meant for another peer.
	 */
	public final int handleEnvelope(Envelope envelope) throws EnvelopeException {
		// Mark the stack trace with the arrival of the envelope
		if (logger.isTraceEnabled()) {
			// The marker wraps this same call in a stack frame whose text names the envelope, so
			// traces show what was being received. The markedReceive flag stops the re-entrant
			// call from marking again, and the finally block clears it so the next envelope on
			// this thread is marked too.
			MarkerInfo info = (MarkerInfo) threadMarker.get();
			DebugMarker marker = null;
			if (!info.markedReceive) {
				marker = buildMarker(" received " + envelope.getPayloadClassname() + " from "
						+ buildSourceString(envelope.getSource().getPeerDescriptor(), envelope.getRoute()));
				try {
					info.markedReceive = true;
					if (marker != null) {
						return marker.handleEnvelope(this, envelope);
					}
				} finally {
					info.markedReceive = false;
				}
			}
		}

		// The backlog is raised before the try block and lowered in its finally block, so it drops
		// back on every path: forwarding, a reply, processing or an exception. Both updates hold
		// the peerStats monitor because many receiving threads share one stats map.
		synchronized (peerStats) {
			PeerStatsHelper.incrementEnvelopeRXCount(peerStats);
			PeerStatsHelper.setQueueBacklog(peerStats, PeerStatsHelper.getQueueBacklog(peerStats) + 1);
		}
		try {
			PeerID route[] = envelope.getRoute();
			if (route == null || route.length == 0) {
				throw new EnvelopeVerificationException("The envelope's source could not be validated because the route is null/empty.",
						envelope);
			}
			// The last route entry is the hop that handed us the envelope, and it must be the peer
			// this runner is connected to. For a route of [A, B], B must equal getPeerID().
			PeerID senderID = route[route.length - 1];
			if (!senderID.equals(getPeerID())) {
				throw new EnvelopeVerificationException("Unable to verify the envelope's sender.", envelope);
			}

			// Make sure the sender is in our routing table.
			if (parentPeer.getPeerFromRoutingTable(senderID) == null) {
				throw new EnvelopeRefusedException("A trusted connection has not been established.", envelope);
			}

			// Make sure the envelope has a destination
			PeerID dest = envelope.getDestination();
			if (dest == null) {
				throw new EnvelopeRefusedException("The envelope's destination is missing.", envelope);
			}

			// Forward if necessary...
			if (!dest.equals(ourPeerID)) {
				// Envelopes meant for another peer are forwarded before any reply matching, so
				// replies addressed elsewhere never wake a local waiter.
				return forwardEnvelope(envelope);
			}

			// If this envelope is in reply to another envelope, notify the
			// waiting thread that his mail has turned up...
			if (isWaitingForEnvelope(envelope)) {
				return ENVELOPE_ACCEPTED;
			} else {
				// Ask all clients if anyone was expecting this envelope...
				IPeer refs[] = parentPeer.getPeerReferences();
				// A reply may arrive on a different connection from the one its request went out
				// on, so every sibling runner's wait table is checked before the envelope is
				// treated as a new request.
				for (int i = 0; i < refs.length; i++) {
					if (refs[i].isWaitingForEnvelope(envelope)) {
						return ENVELOPE_ACCEPTED;
					}
				}
			}

			// Pre-processing
			// Does the envelope need to be queued for later execution
			// or can we process it now?
			preprocessEnvelope(envelope);
			return ENVELOPE_ACCEPTED;
		} catch (EnvelopeException ex) {
			// Pass envelope exceptions right on up...
			throw ex;
		} catch (Throwable ex) {
			throw new EnvelopeRefusedException("The peer " + ourPeerID + " was unable to enqueue the envelope " + envelope.getArbitraryID(),
					envelope, ex);
		} finally {
			synchronized (peerStats) {
				PeerStatsHelper.setQueueBacklog(peerStats, PeerStatsHelper.getQueueBacklog(peerStats) - 1);
			}
		}
	}

	/**
	 * The listed enterprise commands go to their own shared throttles, and everything else gets a
	 * fresh thread. Any failure while inspecting the payload is only logged, and the envelope then
	 * takes the DEFAULT route.
	 */
	private void preprocessEnvelope(Envelope envelope) {
		EnvelopeRoute route = EnvelopeRoute.DEFAULT;

		Processable payload = null;
		try {
			// Attempt to extract the payload from the envelope and determine
			// whether the envelope contains a DataManagerCommand object as payload
			if (envelope.getPayloadState() == Envelope.PAYLOAD_SERIALIZED) {
				payload = parentPeer.deserializeEnvelope(envelope);
			} else {
				payload = envelope.getPayload();
			}

			if (payload != null && (payload instanceof DataManagerCommand)) {
				DataManagerCommand dmc = (DataManagerCommand) payload;
				String dmName = dmc.getDataManagerName();

				if (dmName != null && dmName.startsWith("ENTERPRISE.")) {

					String methodName = dmc.getMethodName();
					// Parameter type names are joined by single spaces. One long parameter gives
					// "long", and two parameters give "long java.lang.String", so the routes below
					// match only single-parameter methods.
					String signature = "";
					String space = "";
					Class paramTypes[] = dmc.getParameterTypes();
					if (paramTypes != null) {
						for (int pti = 0; pti < paramTypes.length; pti++) {
							signature += space + paramTypes[pti].getName();
							space = " ";
						}
					}

					if (logger.isTraceEnabled()) {
						logger.trace("preprocessEnvelope: " + envelope.getArbitraryID() + " DataManagerCommand: " + dmName + "." + methodName + "("
								+ signature + ")");
					}

					// Selected enterprise job commands are routed to their own
					// throttled queues instead of being run immediately.
					if ("ENTERPRISE.JobCompletionDM".equalsIgnoreCase(dmName) && "jobCompleted".equalsIgnoreCase(methodName)
							&& "com.elratia.enterprise.core.exec.JobCompletionInfo".equalsIgnoreCase(signature)) {
						route = EnvelopeRoute.JOB_COMPLETED;
					}

					else if ("ENTERPRISE.JobMarkRunningAM".equalsIgnoreCase(dmName) && "getJobHistory".equalsIgnoreCase(methodName)
							&& "long".equalsIgnoreCase(signature)) {
						route = EnvelopeRoute.GET_JOB_HISTORY;
					}

					else if ("ENTERPRISE.JobCompletionDM".equalsIgnoreCase(dmName) && "hasJob".equalsIgnoreCase(methodName)
							&& "java.lang.String".equalsIgnoreCase(signature)) {
						route = EnvelopeRoute.HAS_JOB;
					}

					else if ("ENTERPRISE.JobMarkRunningAM".equalsIgnoreCase(dmName) && "markJobAsRunning".equalsIgnoreCase(methodName)
							&& "com.elratia.enterprise.core.exec.ExecutableJob".equalsIgnoreCase(signature)) {
						route = EnvelopeRoute.MARK_JOB_AS_RUNNING;
					}

					else if ("ENTERPRISE.OutputDistributiontDM".equalsIgnoreCase(dmName) && "getByJobId".equalsIgnoreCase(methodName)
							&& "long".equalsIgnoreCase(signature)) {
						route = EnvelopeRoute.LOAD_OUTPUT_DIST;
					}
				}
			}
		} catch (Exception ex) {
			logger.debug("Error pre-processing envelope.", ex);
		}

		switch (route) {
		case JOB_COMPLETED:
			queueJobCompletedEnvelope(envelope);
			break;
		case GET_JOB_HISTORY:
			queueGetJobHistoryEnvelope(envelope);
			break;
		case HAS_JOB:
			queueHasJobEnvelope(envelope);
			break;
		case MARK_JOB_AS_RUNNING:
			queueMarkJobAsRunningEnvelope(envelope);
			break;
		case LOAD_OUTPUT_DIST:
			queueLoadOutputDistEnvelope(envelope);
			break;
		case DEFAULT:
		default:
			immediatelyRunEnvelope(envelope, null);
			break;
		}
	}

	/**
	 * The throttle is null for unthrottled envelopes. When it is set, ImmediateRunner releases its
	 * semaphore once the envelope has been handled.
	 */
	protected void immediatelyRunEnvelope(Envelope envelope, RunnableThrottle runnableThrottle) {
		Runnable runnable = null;
		long stackSize = SkybotStackSize.getStackSize();
		runnable = new ImmediateRunner(envelope, runnableThrottle);
		// A stack size of 0 means no configured size, so the thread gets the JVM default.
		if (stackSize != 0) {
			runnable = new Thread(null, runnable, "ImmediateRunner", stackSize);
		} else {
			runnable = new Thread(runnable);
		}
		((Thread) runnable).start();
	}

	private void queueJobCompletedEnvelope(Envelope envelope) {
		jcRunnableThrottle.queue(new RunnableThrottleObject(envelope.getArbitraryID(), new PeerEnvelopeRequest(this, envelope)));
	}

	private void queueGetJobHistoryEnvelope(Envelope envelope) {
		gjhRunnableThrottle.queue(new RunnableThrottleObject(envelope.getArbitraryID(), new PeerEnvelopeRequest(this, envelope)));
	}

	private void queueHasJobEnvelope(Envelope envelope) {
		hjRunnableThrottle.queue(new RunnableThrottleObject(envelope.getArbitraryID(), new PeerEnvelopeRequest(this, envelope)));
	}

	private void queueMarkJobAsRunningEnvelope(Envelope envelope) {
		mjarRunnableThrottle.queue(new RunnableThrottleObject(envelope.getArbitraryID(), new PeerEnvelopeRequest(this, envelope)));
	}

	private void queueLoadOutputDistEnvelope(Envelope envelope) {
		lodRunnableThrottle.queue(new RunnableThrottleObject(envelope.getArbitraryID(), new PeerEnvelopeRequest(this, envelope)));
	}

	private class PeerEnvelopeRequest {
		PeerRunner peerRunner;
		Envelope envelope;

		public PeerEnvelopeRequest(PeerRunner peerRunner, Envelope envelope) {
			this.peerRunner = peerRunner;
			this.envelope = envelope;
		}
	}

	/**
	 * Determines whether a thread is blocked waiting for this envelope as a reply. If so, the envelope is placed in
	 * the wait table and the waiting thread is woken up.
	 * 
	 * @param envelope the newly received envelope
	 * @return true if the envelope is in reply to another.
	 */
	public boolean isWaitingForEnvelope(Envelope envelope) {
		boolean wellWhaddayaknow = false;
		String replyTo = envelope.getResponseToEnvelopeID();
		if (replyTo != null) {
			// The LockObject is swapped for the reply envelope while holding waitTable, and the
			// lock is notified afterwards. The sender holds the lock monitor from sending until it
			// calls wait(). A reply that arrives early therefore blocks on synchronized (lock)
			// until the sender is actually waiting, so the wakeup cannot be lost.
			LockObject lock = null;
			synchronized (waitTable) {
				// Check to see if the sending thread is blocking for this
				// envelope's arrival.
				lock = (LockObject) waitTable.get(replyTo);
				if (lock != null) {
					// Yes, someone was expectin' us!
					waitTable.put(replyTo, envelope);
					wellWhaddayaknow = true;
				}
			}
			if (wellWhaddayaknow) {
				synchronized (lock) {
					lock.notify();
				}
			}
		}
		return wellWhaddayaknow;
	}

	protected int forwardEnvelope(Envelope envelope) throws EnvelopeException {
		parentPeer.forwardEnvelope(envelope);
		return ENVELOPE_ACCEPTED;
	}

	/**
	 * Wakes every thread waiting for a reply, leaving a PeerDisconnectedException in the wait table in its place.
	 */
	private void notifyWaitingThreads() {
		ArrayList<LockObject> locks = new ArrayList<LockObject>();
		synchronized (waitTable) {
			for (Object value : waitTable.values()) {
				if (!(value instanceof LockObject)) {
					continue;
				}
				LockObject lock = (LockObject) value;
				PeerDescriptor pd = lock.getDestination().getPeerDescriptor();
				logger.trace("A thread is waiting for a response from peer " + pd + ", but that peer is unreachable.");
				PeerDisconnectedException ex = new PeerDisconnectedException("The peer " + pd + " is no longer available.", null);
				waitTable.put(lock.getEnvelopeID(), ex);
				locks.add(lock);
			}
		}
		for (LockObject lock : locks) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * Send an envelope and wait for an appropriate reply.
	 * 
	 * @param envelope the envelope to send
	 * @param timeout 0 to not wait for a reply, a positive value to wait at most that long, otherwise wait without limit
	 * @return the envelope that was the response (if any)
	 * @throws EnvelopeException thrown if there was an error trying to send the envelope
	 */
	public Envelope sendEnvelopeAndWait(Envelope envelope, int timeout) throws EnvelopeException {
		// Mark the stack trace with the departure of the envelope
		if (logger.isTraceEnabled()) {
			MarkerInfo info = (MarkerInfo) threadMarker.get();
			DebugMarker marker = null;
			if (!info.markedSend) {
				marker = buildMarker(envelope.getPayloadClassname() + " to "
						+ buildSourceString(envelope.getDestination().getPeerDescriptor(), null));
				try {
					info.markedSend = true;
					if (marker != null) {
						return marker.sendEnvelopeAndWait(this, envelope, timeout);
					}
				} finally {
					info.markedSend = false;
				}
			}
		}

		Thread t = Thread.currentThread();

		synchronized (peerStats) {
			PeerStatsHelper.incrementEnvelopeTXCount(peerStats);
		}

		// Record ourselves in the envelope's route.
		envelope.appendToRoute(ourPeerID);
		String envelopeID = envelope.getArbitraryID();

		LockObject lock = null;
		// With a timeout of 0 nothing is registered in waitTable, so any reply to this envelope is
		// not matched to this thread and goes on to preprocessEnvelope.
		if (timeout != 0) {
			// Protocol runner threads may not block waiting for a reply.
			if (t instanceof PeerProtocolRunner) {
				throw new IllegalStateException("Can't use a peer runner to send-and-wait an envelope.");
			}
			lock = new LockObject(envelope.getDestination(), envelopeID);

			// Now place our envelopeID in the table so receiving threads know
			// who the sender was.
			synchronized (waitTable) {
				waitTable.put(envelopeID, lock);
			}
		} else {
			lock = new LockObject(); // No one will wait around for this lock; this
			// object is unreferenced
		}

		Serializable rc = null;
		try {
			// The lock is held across sending and waiting. See isWaitingForEnvelope.
			synchronized (lock) {
				rc = sendAndReceiveEnvelope(envelope);

				if (!ENVELOPE_RECEIVED_OK.equals(rc)) {
					// Send failed. Rethrow the exception generated by the remote peer.
					if (rc instanceof UndeliverableEnvelopeException) {
						Exception ex = (Exception) rc;
						throw new UndeliverableEnvelopeException(ex.getMessage(), envelope, ex);
					} else if (rc instanceof Throwable) {
						throw new UndeliverableEnvelopeException("The remote peer could not receive the envelope.", envelope, (Throwable) rc);
					} else {
						if (logger.isDebugEnabled()) {
							String classname = null;
							if (rc != null) {
								classname = rc.getClass().getName();
							}
							logger.debug("Sent envelope " + envelope.getArbitraryID() + " to peer " + envelope.getDestination().getPeerDescriptor()
									+ " and it replied with " + classname + " : " + rc);
						}

						if (rc == null) {
							throw new UndeliverableEnvelopeException("Envelope delivery failed.  Reply was null.", envelope);
						} else {
							throw new UndeliverableEnvelopeException("Envelope delivery failed: (" + rc.getClass().getName() + ") " + rc.toString(),
									envelope);
						}
					}
				}

				// A zero timeout means no reply is awaited.
				if (timeout == 0) {
					return null;
				} else {
					return waitForEnvelope(envelope, lock, timeout);
				}
			}
		} finally {
			// Drop our wait table entry.
			synchronized (waitTable) {
				// The entry is removed on every exit path, including failed sends and timeouts, so
				// stale locks or replies do not build up in waitTable.
				waitTable.remove(envelopeID);
			}
		}
	}

	/*
	 * This method lets a client thread go to sleep until another envelope tells it to wake up.
	 */
	private Envelope waitForEnvelope(Envelope envelope, LockObject lock, int timeout) throws EnvelopeException {
		// The thread is renamed only while it waits, and the finally block restores the old name.
		Thread t = Thread.currentThread();
		String name = t.getName();
		String envelopeID = envelope.getArbitraryID();
		currentThread().setName("Waiting for a response to " + envelopeID + " from peer " + envelope.getDestination().getPeerDescriptor());

		try {
			lock.doWait(timeout);
		} catch (InterruptedException ex) {
			// Interrupted; go on and check whether a reply arrived
		} finally {
			t.setName(name);
		}

		// The table entry says how the wait ended. null or the original LockObject means no reply
		// arrived, which covers timeouts and interrupts. An Envelope is the reply. A Throwable was
		// placed there by notifyWaitingThreads or by the remote side.
		Object returnCode = null;
		synchronized (waitTable) {
			returnCode = waitTable.remove(envelopeID);
		}

		if (returnCode == null) {
			// The reply failed to arrive
		} else if (returnCode instanceof LockObject) {
			// The reply failed to arrive; our own LockObject is still in the table
			returnCode = null;
		} else if (returnCode instanceof Throwable) {
			EnvelopeException ex;
			if (returnCode instanceof PeerDisconnectedException) {
				ex = (PeerDisconnectedException) returnCode;
			} else if (returnCode instanceof EnvelopeException) {
				ex = ((EnvelopeException) returnCode).createLocalException();
			} else {
				ex = new EnvelopeException("Error occurred while the remote peer was processing the envelope.", envelope, (Throwable) returnCode);
			}

			throw ex;
		} else if (returnCode instanceof Envelope) {

			Envelope env = (Envelope) returnCode;

			// Deserialize the payload if the reply still carries it in serialized form
			if (env.getPayloadState() == Envelope.PAYLOAD_SERIALIZED) {
				try {
					Object payload = parentPeer.deserializeEnvelope(env);
					env.setPayload((Processable) payload);
				} catch (Exception ex) {
					logger.warn("Cannot deserialize envolope payload " + env.getPayloadClassname(), ex);
				}
			}

			return env;
		} else {
			throw new EnvelopeException("The remote peer returned an object type " + returnCode.getClass().getName()
					+ ", but we were expecting an envelope.", envelope);
		}

		// Reached only when no reply arrived, so the caller gets null.
		return null;
	}


	/**
	 * This method should block until the envelope is received (or fails to be received).
	 * 
	 * @param envelope the envelope to send
	 * @return a serializable object representing the response.
	 */
	protected abstract Serializable sendAndReceiveEnvelope(Envelope envelope) throws EnvelopeException;

	/**
	 * Returns null when marking is unavailable. After the first failure the shared class loader is
	 * cleared, which turns marking off for every runner.
	 */
	DebugMarker buildMarker(String txt) {
		if (morphClassLoader != null) {
			try {
				return (DebugMarker) morphClassLoader.buildClass(txt).newInstance();
			} catch (Throwable t) {
				logger.debug("Problem with stack-trace marking, disabling further use.", t);
				morphClassLoader = null;
			}
		}

		return null;
	}

	String buildSourceString(PeerDescriptor pd, PeerID rt[]) {
		String sharedTxt = pd.toString();
		// Use the address and port for type 3 descriptors
		if (pd.getType() == PeerDescriptor.UI) {
			sharedTxt = pd.findPrintableAddress() + ":" + pd.getPort();
		}
		// With a route of [A, B], " via B" is appended. A single-entry route adds nothing.
		if (rt != null && rt.length > 1) {
			sharedTxt = sharedTxt + " via " + rt[rt.length - 1].toString();
		}
		return sharedTxt;
	}

	protected static class PeerThrottleRunner implements RunnableThrottleRunner {
		public void startThread(RunnableThrottleObject targetObject, RunnableThrottle throttle) {
			PeerEnvelopeRequest request = (PeerEnvelopeRequest) targetObject.getRequest();
			request.peerRunner.immediatelyRunEnvelope(request.envelope, throttle);
		}
	}

	class ImmediateRunner implements Runnable {
		Envelope envelope;
		RunnableThrottle throttle = null;

		ImmediateRunner(Envelope envelope, RunnableThrottle throttle) {
			this.envelope = envelope;
			this.throttle = throttle;
		}

		public final void run() {
			try {
				runImmediateRunner();
			} catch (Exception ex) {
				logger.warn("Error processing envelope.", ex);
			} finally {
				// The throttle slot is released even when processing throws, so a failing envelope
				// cannot permanently use up the throttle's capacity.
				if (throttle != null) {
					throttle.releaseSemaphore();
				}
			}
		}

		private void runImmediateRunner() {
			// Ok, figure out how we should handle the incoming payload...
			String source = buildSourceString(envelope.getSource().getPeerDescriptor(), envelope.getRoute());

			String serviceDescription = "Immediately servicing " + envelope.getPayloadClassname() + " from " + source;

			Thread ourThread = Thread.currentThread();
			ourThread.setName(serviceDescription);

			// This raises the thread priority and never lowers it.
			if (envelope.getPriority() < 0 || envelope.getSource().getPeerDescriptor().getType() == PeerDescriptor.UI) {
				// Negative priority envelopes and type 3 sources run at max priority
				ourThread.setPriority(Thread.MAX_PRIORITY);
			}

			if (logger.isTraceEnabled()) {
				MarkerInfo info = (MarkerInfo) threadMarker.get();
				DebugMarker marker = null;
				// This follows the same single-marking rule as handleEnvelope. When the marker
				// runs this runner, the method returns, because the marker's call has already done
				// the processing.
				if (!info.markedRun) {
					marker = buildMarker(serviceDescription);
					try {
						info.markedRun = true;
						if (marker != null) {
							marker.run(this);
							return;
						}
					} finally {
						info.markedRun = false;
					}
				}
			}

			// Processing errors are logged and not rethrown, because no caller is waiting on this
			// thread.
			try {
				parentPeer.processEnvelope(envelope);
			} catch (Exception ex) {
				String errMsg = "An exception was thrown when processing envelope (" + envelope.toVerboseString() + "): " + ex.getMessage();
				logger.info(errMsg);

				if (logger.isDebugEnabled()) {
					logger.debug(errMsg, ex);
				}
			} catch (Throwable t) {
				logger.warn("An error was thrown when processing envelope (" + envelope.toVerboseString() + ").", t);
			}
		}
	}

	/**
	 * This object controls who owns the right to access the return token (if any)
	 */
	class LockObject {
		private PeerID destination;
		private String envelopeID;
		private boolean isSomeoneWaiting;

		public LockObject() {
		}

		public LockObject(PeerID destination, String envelopeID) {
			this.destination = destination;
			this.envelopeID = envelopeID;
		}

		public PeerID getDestination() {
			return destination;
		}

		public String getEnvelopeID() {
			return envelopeID;
		}

		/**
		 * The caller must hold this object's monitor. A timeout of 0 or less waits with no limit.
		 */
		public void doWait(int timeout) throws InterruptedException {
			isSomeoneWaiting = true;
			if (timeout > 0) {
				wait(timeout);
			} else {
				wait();
			}
		}

		public boolean isSomeoneWaiting() {
			return isSomeoneWaiting;
		}
	}

	class MarkerInfo {
		boolean markedSend;
		boolean markedReceive;
		boolean markedRun;
	}

	/**
	 * Gives each thread its own MarkerInfo, so the marking flags of one thread never affect
	 * another.
	 */
	class ThreadMarker extends ThreadLocal {
		public Object initialValue() {
			return new MarkerInfo();
		}
	}
}
