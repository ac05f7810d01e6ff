/*
 * Runs one socket connection to a remote peer on its own thread: run sends our ConnectRequest,
 * then loops through receiveObject, generateResponse and sendResponse until the state stops being
 * positive. Negotiation moves from waiting for their ConnectRequest, to waiting for the answer to
 * ours, to a trusted connection that accepts envelopes. The shared fields ro, response and state
 * carry each round between those three steps. Another thread calls waitForConnection, which blocks
 * on connectLockObject until generateResponse or handleConnect records connectResult. Forwarded
 * envelopes go to ForwardingRunner threads, which reply later using the remote thread ID captured
 * from the request.
 */
package com.elratia.common.tl;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerAlreadyConnectedException;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerDisconnectedException;
import com.elratia.common.tl.processor.impl.PingCommand;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

class PeerProtocolRunner extends PeerRunner implements IPeer {

   /**
    * Live states are positive and end states negative, so each test state > CONNECTION_CLOSED
    * means still negotiating or trusted; CLOSE_OUR_CONNECTION (-2) also fails that test, which
    * ends the run loop.
    */
   private static final int WAITING_FOR_THEIR_CONNECT_REQUEST = 1;
   private static final int WAITING_FOR_OUR_CONNECT_RESPONSE = 2;
   private static final int TRUSTED_CONNECTION = 3;
   private static final int CONNECTION_CLOSED = -1;
   private static final int CLOSE_OUR_CONNECTION = -2;
   /**
    * Only passed to changeState and close; changeState stores it as CONNECTION_CLOSED, so state
    * never holds this value.
    */
   private static final int CONNECTION_TIMED_OUT = -3;

   private static final Logger logger = Logger.getLogger(PeerProtocolRunner.class);

   private SocketProtocol protocol;
   private Thread socketThread;
   /**
    * Consecutive failure counts: a success resets them to zero, and the fifth failure in a row
    * moves the state to CLOSE_OUR_CONNECTION.
    */
   private int readFailure;
   private int writeFailure;
   private int state;
   /**
    * Last object read by the socket thread, replaced by each receiveObject; its sourceThreadID
    * tags the reply so the remote side can match it.
    */
   private SocketProtocol.ReceivedObject ro;
   /**
    * Reply to send at the end of the current round; null means nothing is sent.
    */
   private Serializable response;
   private Serializable credentials;
   /**
    * First answer to our ConnectRequest (the remote PeerID or an error), or a failure recorded
    * during negotiation; waitForConnection reads it under connectLockObject.
    */
   private Object connectResult;
   private Object connectLockObject;
   /**
    * Per-thread MarkerInfo that run uses to keep from re-entering its debug marker branch.
    */
   private ThreadLocal threadMarker;

   /**
    * Set when handleConnect accepts the remote peer; the route is added, and the flag cleared,
    * only once the answer to our own ConnectRequest is a PeerID.
    */
   private boolean addOurselfToRoutingTable;


   /**
    * connectTimeout goes to PeerRunner; both constructors reject a null protocol or null
    * credentials through initPeerProtocolRunner.
    */
   PeerProtocolRunner(Peer peer, SocketProtocol protocol, Serializable localCredentials, long connectTimeout) {
      super(peer, protocol.getIdentification(), connectTimeout);

      initPeerProtocolRunner(peer, protocol, localCredentials);
   }


   PeerProtocolRunner(Peer peer, SocketProtocol protocol, Serializable localCredentials) {
      super(peer, protocol.getIdentification());
      initPeerProtocolRunner(peer, protocol, localCredentials);
   }


   private void initPeerProtocolRunner(Peer peer, SocketProtocol theProtocol, Serializable localCredentials) {

      ValidationHelper.checkForNull("Protocol", theProtocol);
      ValidationHelper.checkForNull("Credentials", localCredentials);

      protocol = theProtocol;
      credentials = localCredentials;
      connectLockObject = new Object();
      threadMarker = new ThreadMarker();
   }


   /**
    * Renames socketThread after the new state so thread dumps show each connection's progress;
    * this relies on run having stored socketThread first.
    */
   private void changeState(int newState) {
      String msg = null;

      switch (newState) {
         case WAITING_FOR_THEIR_CONNECT_REQUEST:
            msg = "Waiting for initial CR from " + who;
            break;

         case WAITING_FOR_OUR_CONNECT_RESPONSE:
            msg = "Waiting for CR response from " + who;
            break;

         case TRUSTED_CONNECTION:
            msg = "Connected to " + getPeerID();
            break;

         case CONNECTION_CLOSED:
            msg = "Finished with " + getPeerID();
            break;

         case CONNECTION_TIMED_OUT:
            msg = "Connection timed out to " + getPeerID();
            break;

         case CLOSE_OUR_CONNECTION:
            msg = "Disconnecting from " + getPeerID();
            break;

         default:
            msg = "Unknown state with " + who;
            break;
      }

      socketThread.setName(msg);

      // A timed out connection is stored as closed
      if (newState == CONNECTION_TIMED_OUT) {
         state = CONNECTION_CLOSED;
      } else {
         state = newState;
      }
   }


   public void close() {

      close(CLOSE_OUR_CONNECTION);
   }


   /**
    * The state is set before the socket is closed so the run loop sees the reason; a timeout
    * closes with closeHard, any other reason with the normal close, and PeerRunner is closed last.
    */
   private void close(int connectFailure) {

      changeState(connectFailure);

      if (connectFailure == CONNECTION_TIMED_OUT) {
         // Force the connection closed
         protocol.closeHard();
      } else {
         // Kindly close the connection
         protocol.close();
      }

      super.close();
   }


   InetAddress getInetAddress() {

      return protocol.getSocketInetAddress();
   }


   public int getBacklog() {

      return protocol.getBacklog();
   }


   /**
    * Picks the reply to ro for the current state and may move the state on. For example, in
    * WAITING_FOR_THEIR_CONNECT_REQUEST a valid ConnectRequest sets response to our PeerID and
    * moves to WAITING_FOR_OUR_CONNECT_RESPONSE; the remote PeerID that arrives next then moves the
    * connection to TRUSTED_CONNECTION and sends nothing.
    */
   private void generateResponse() {
      Serializable theObject;

      // Cleared first so the previous round's reply is never sent twice.
      response = null;

      // The state can be CLOSE_OUR_CONNECTION here after receiveObject gives up during negotiation
      // or after repeated read errors.
      if (state == CLOSE_OUR_CONNECTION) {
         // It is our first chance to reply - so we notify them before closing
         response = new DisconnectRequest();
         return;
      }

      if (ro == null) {
         return;
      }

      theObject = ro.object;
      if (theObject == null) {
         return;
      }

      // Disconnects work at any state
      if (theObject instanceof DisconnectRequest) {
         changeState(CONNECTION_CLOSED);
         return;
      }

      if (state == WAITING_FOR_THEIR_CONNECT_REQUEST) {
         if (theObject instanceof ConnectRequest) {
            handleConnect((ConnectRequest) theObject);
            // handleConnect may already have switched to CLOSE_OUR_CONNECTION on refused
            // credentials; this check keeps that state so run closes right after sending the
            // error.
            if (state == WAITING_FOR_THEIR_CONNECT_REQUEST) {
               changeState(WAITING_FOR_OUR_CONNECT_RESPONSE);
            }
         } else {
            String msg = "Expected ConnectRequest, received " + theObject.getClass()
                  .getName() + ": " + theObject;

            logger.trace(msg);

            response = new PeerConnectException(msg);
            changeState(CLOSE_OUR_CONNECTION);
         }

         return;
      }

      if (state == WAITING_FOR_OUR_CONNECT_RESPONSE) {
         // Only set this the first time - handles the case of us
         // trying to connect twice over an existing connection.  The first
         // one in gets set
         if (connectResult == null) {
            connectResult = theObject;
         }

         // If handleConnect stored a PeerAlreadyConnectedException, this test fails even when the
         // remote side answered with a PeerID, so the duplicate connection closes.
         if (connectResult instanceof PeerID) {
            changeState(TRUSTED_CONNECTION);
            if (addOurselfToRoutingTable) {
               parentPeer.addPeerToRoutingTable(this);
               addOurselfToRoutingTable = false;
            }
         } else {
            changeState(CLOSE_OUR_CONNECTION);
         }

         // Wakes waitForConnection whether negotiation succeeded or failed.
         synchronized (connectLockObject) {
            connectLockObject.notifyAll();
         }

         return;
      }

      // The handleEnvelope code picks the reply: ENVELOPE_ACCEPTED sends "ok", ENVELOPE_FORWARDING
      // sends nothing because the ForwardingRunner replies, and any other code sends an
      // EnvelopeException.
      if (state == TRUSTED_CONNECTION && theObject instanceof Envelope) {
         Envelope e = (Envelope) theObject;
         int handleReturnCode;

         try {
            handleReturnCode = handleEnvelope(e);
            if (handleReturnCode == ENVELOPE_ACCEPTED) {
               response = "ok";
            } else if (handleReturnCode == ENVELOPE_FORWARDING) {
               // The response is sent elsewhere, so don't send one here
               response = null;
            } else {
               logger.debug("Unknown return code from 'handleEnvelope' " + handleReturnCode);
               // Thrown inside the try so the catch below turns it into the reply.
               throw new EnvelopeException("Unknown handling of envelope " + e.getArbitraryID() + " on peer " + ourPeerID, e);
            }
         } catch (EnvelopeException ee) {
            response = ee;
         }
         return;
      }

      // Reached only in TRUSTED_CONNECTION with a non-Envelope; an error object from the remote
      // side is logged and gets no reply.
      if (theObject instanceof Throwable) {
         logger.trace("The remote peer " + who + " was unable to " + " accept an object.",
               (Throwable) theObject);

         response = null;
         return;
      }

      logger.trace(
            "Don't know what kind of response to generate for " + theObject.getClass().getName() + ": " + theObject);

      // Any other object gets a RuntimeException naming its class as the reply.
      response = new RuntimeException(
            "The remote peer did not recognize the request: " + theObject.getClass().getName());
   }


   /**
    * Checks the remote ConnectRequest and sets response to our PeerID on success or to an
    * exception otherwise; only refused credentials change the state, and only the
    * duplicate-connection cases set connectResult.
    */
   private void handleConnect(ConnectRequest req) {

      if (req == null) {
         response = new PeerConnectException("The connect request was null.");

         return;
      }

      // Verify PeerID is present
      PeerID remotePID = req.getPeerID();
      if (remotePID == null) {
         response = new PeerConnectException("The peer ID in the request is missing.");

         return;
      }

      // See if we're already connected to this peer
      IPeer alreadyExists = parentPeer.getPeerFromRoutingTable(remotePID);
      // An existing route to the same PeerID is kept if it is a loopback route, this runner
      // itself, or answers a ping within 5 seconds; otherwise it is disconnected and this
      // connection replaces it.
      if (alreadyExists != null) {

         if ((alreadyExists instanceof LoopbackPeerRunner) || (alreadyExists == this)) {
            String message = (alreadyExists instanceof LoopbackPeerRunner) ? "Cannot replace an existing loopback route."
                  : "A connection already exists.";

            response = new PeerAlreadyConnectedException(remotePID, message);
            // Recording the refusal as connectResult makes the later PeerID answer fail in
            // generateResponse, and keeps run's finally block from removing the other connection's
            // route.
            connectResult = response;
            synchronized (connectLockObject) {
               connectLockObject.notifyAll();
            }
            return;
         }

         // We're already connected to this peer
         PeerSocketTester socketTester;

         // See if the existing connection is still alive
         socketTester = new PeerSocketTester(alreadyExists);
         socketTester.start();

         // Wait for the ping to get through, or time out
         try {
            synchronized (socketTester) {
               // The tester notifies on itself after a successful ping; without one, the wait ends
               // after 5000 ms and isSocketAlive stays false.
               socketTester.wait(5000);
            }
         } catch (InterruptedException e) {
         }

         if (socketTester.isSocketAlive()) {
            // The existing connection is still present
            response = new PeerAlreadyConnectedException(remotePID, "A connection already exists.");
            connectResult = response;
            synchronized (connectLockObject) {
               connectLockObject.notifyAll();
            }
            return;
         }

         // Nuke the already existing connection, this one is more likely to be valid
         parentPeer.disconnectFromPeer(remotePID);
      }

      // Verify remote peer id is valid
      PeerDescriptor remoteDesc = remotePID.getPeerDescriptor();
      if ((remoteDesc == null) || !remoteDesc.isValid()) {
         // No peer descriptor - they can't be connected to
         response = new PeerConnectException("The peer descriptor in the request is missing or invalid.");

         return;
      }

      // Remove loopback addresses from remote peer desc
      remoteDesc.removeLoopbackAddresses();

      // Verify remote peerID contains a hardware key
      String remoteHardwareKey = remotePID.getHardwareKey();
      if ((remoteHardwareKey == null) || (remoteHardwareKey.trim().length() == 0)) {
         response = new PeerConnectException("The system info in the request is missing.");

         return;
      }

      // Now verify that they have valid credentials
      boolean allowConnection = false;
      // The accepting side sends its own PeerID as its credentials, so only the side that
      // connected may take them as such; the accepting side always checks.
      if (!parentPeer.getRemotePeerID().equals(credentials) && remotePID.equals(req.getCredentials())) {
         allowConnection = true;
      } else {
         try {
            // checkCredentials refuses by throwing: a PeerConnectException is sent back as is and
            // any other error is wrapped, and either way the state becomes CLOSE_OUR_CONNECTION so
            // run closes after sending it.
            parentPeer.checkCredentials(req);
            allowConnection = true;
         } catch (PeerConnectException e) {
            response = e;
            changeState(CLOSE_OUR_CONNECTION);
         } catch (Throwable e) {
            // Wrap the error in a connect exception
            response = new PeerConnectException(
                  "The peer " + ourPeerID.getPeerDescriptor() + " encountered an error when processing the connect request",
                  e);
            changeState(CLOSE_OUR_CONNECTION);
         }
      }

      if (allowConnection) {
         setPeerID(remotePID);
         logger.trace("This peer has accepted a trusted connection with peer " + who);

         // Set the preferred interface - what interface the connection came in on
         getPeerID().getPeerDescriptor().setPreferredInetAddress(req.getOriginInetAddress());

         // Added to the routing table once the connect response arrives
         addOurselfToRoutingTable = true;

         // Our PeerID is the success reply, which the remote side handles in its own
         // WAITING_FOR_OUR_CONNECT_RESPONSE step.
         response = ourPeerID;
      }
   }


   /**
    * Reads the next object into ro and resets readFailure on success. A SocketException closes the
    * connection at once; any other error closes it during negotiation, and in a trusted connection
    * only on the fifth in a row, so four failures and then a success reset the count to zero.
    */
   private void receiveObject() {

      ro = null;
      try {
         if (state == WAITING_FOR_THEIR_CONNECT_REQUEST) {
            ro = protocol.receiveObject(300000); // 5 minute timeout for connect
         } else {
            ro = protocol.receiveObject();
         }

         readFailure = 0;
      } catch (SocketException e) {
         // Logged only while the connection was still live, so a close by either side leaves no
         // debug trace.
         if (state > CONNECTION_CLOSED) {
            logger.debug("Read failed, socket no longer usable for peer " + who, e);
         }

         changeState(CONNECTION_CLOSED);

         return;
      } catch (Throwable t) {
         logger.debug("Error reading object from " + who, t);

         // A read failure while negotiating the connection closes it
         if ((state == WAITING_FOR_THEIR_CONNECT_REQUEST) || (state == WAITING_FOR_OUR_CONNECT_RESPONSE)) {
            changeState(CLOSE_OUR_CONNECTION);
         }

         readFailure++;

         if (readFailure == 5) {
            changeState(CLOSE_OUR_CONNECTION);
         }
      }
   }


   // We will run until the socket is closed by us or the other side or all
   // hell breaks loose.
   public void run() {

      String connectString = "Running on " + ourPeerID;
      Thread currentThread = Thread.currentThread();

      currentThread.setName(connectString);
      currentThread.setPriority(Thread.NORM_PRIORITY + 2);


      // MarkerInfo is per thread: while debugMarker.run is active, markedRun is true, so a call of
      // run on the same thread skips this branch and runs the protocol; when a marker is built,
      // this outer call returns without running it.
      MarkerInfo mi = (MarkerInfo) threadMarker.get();
      if (mi.markedRun == false) {
         DebugMarker debugMarker = buildMarker(connectString);
         if (debugMarker != null) {
            try {
               mi.markedRun = true;
               debugMarker.run(this);
            } finally {
               mi.markedRun = false;
            }
            return;
         }
      }

      try {
         // Remember the socket thread so sendEnvelopeAndWait can detect it
         socketThread = Thread.currentThread();
         socketThread.setName("Negotiating connection with peer " + who);
         socketThread.setPriority(Thread.NORM_PRIORITY);

         // Starting here also gives receiveObject the long connect timeout for the first read.
         changeState(WAITING_FOR_THEIR_CONNECT_REQUEST);

         // Send our credentials to the other peer
         try {
            // Our request carries getRemotePeerID and our credentials; its answer is the object
            // handled later in WAITING_FOR_OUR_CONNECT_RESPONSE.
            ConnectRequest cr = new ConnectRequest(parentPeer.getRemotePeerID(), credentials);
            cr.setOriginInetAddress(protocol.getLocalInetAddress());
            response = cr;

            sendResponse();
         } catch (Throwable t) {
            // Recorded so waitForConnection reports this failure rather than a timeout.
            connectResult = new PeerConnectException("Unable to send our credentials to the remote peer " + who, t);

            changeState(CLOSE_OUR_CONNECTION);

            return;
         }

         // A CONNECTION_CLOSED state after reading or after deciding ends the thread without a
         // reply, while CLOSE_OUR_CONNECTION still sends the pending reply, such as a
         // DisconnectRequest, before closing.
         while (!protocol.isClosed() && (state > CONNECTION_CLOSED)) {
            // Wait for received objects, and reply with the
            // HandleEnvelope method
            receiveObject();
            if (state == CONNECTION_CLOSED) {
               return;
            }

            generateResponse();
            if (state == CONNECTION_CLOSED) {
               return;
            }

            sendResponse();
            if (state == CLOSE_OUR_CONNECTION) {
               changeState(CONNECTION_CLOSED);
            }
         }
      } catch (Throwable t) {
         if (state > CONNECTION_CLOSED) {
            logger.warn("Severe problem while communicating with peer " + who, t);
         }
      } finally {
         // Runs on every exit from the try, including the early returns, so the socket is closed
         // and PeerRunner cleaned up.
         changeState(CONNECTION_CLOSED);

         try {
            protocol.close();
         } catch (Throwable t2) {
         }

         PeerID connectedID = getPeerID();
         boolean alreadyConnected = (connectResult instanceof PeerAlreadyConnectedException);

         // Skipped when connectResult shows this connection was refused as a duplicate, since that
         // PeerID's route belongs to the existing connection.
         if ((connectedID != null) && (!alreadyConnected)) {
            parentPeer.removePeerFromRoutingTable(connectedID);
         }

         super.close();

         logger.trace("Socket thread ended: " + who);
         // Clears this thread's MarkerInfo.
         threadMarker.remove();
      }
   }


   /**
    * Pings the destination of each thread waiting in waitTable: all of them when pid is null or
    * its descriptor type is 1, otherwise only those waiting on pid. An entry whose ping fails is
    * replaced by a PeerDisconnectedException, and its LockObject is notified only after the
    * waitTable lock is released.
    */
   public void testWaitingThreads(PeerID pid) {

      ArrayList readyWaitingEntries = new ArrayList();

      // Ping the peers that threads are waiting on; unreachable ones
      // get a disconnect failure in the wait table
      synchronized (waitTable) {
         Object[] keys = waitTable.keySet().toArray();

         boolean pingEverybody = false;

         if ((pid == null) || (pid.getPeerDescriptor().getType() == 1)) {
            pingEverybody = true;
         }

         for (int i = 0; i < keys.length; i++) {
            Object Key = keys[i];
            Object wait = waitTable.get(Key);

            // Entries that are not LockObjects, such as exceptions stored by an earlier call, are
            // skipped.
            if (wait instanceof LockObject) {
               PeerDisconnectedException pde = null;

               LockObject lo = (LockObject) wait;
               PeerID remotePeer = lo.getDestination();

               if ((pingEverybody) || ((pid != null) && pid.equals(remotePeer))) {
                  // Ping them, see if we get anything
                  try {
                     pingPeer(remotePeer);
                  } catch (EnvelopeException e) {
                     pde = new PeerDisconnectedException("Peer " + remotePeer + " is no longer reachable.", null, e);
                  }
               }

               if (pde != null) {
                  waitTable.put(Key, pde);

                  // Wake up the waiting thread after leaving the wait table lock
                  readyWaitingEntries.add(lo);
               }
            }
         }
      }

      for (Object entry : readyWaitingEntries) {
         LockObject lo = (LockObject) entry;

         synchronized (lo) {
            lo.notifyAll();
         }
      }
   }


   // Sends a ping to the target peer to find out whether it is still reachable
   void pingPeer(PeerID pingTarget) throws EnvelopeException {
      // A failed ping surfaces as the EnvelopeException from sendEnvelopeAndWait; the timeout of 0
      // also passes the socket-thread check there.
      Envelope pingEnvelope = new Envelope();
      PingCommand pingCommand = new PingCommand(System.currentTimeMillis());

      pingCommand.setSource(ourPeerID);

      pingEnvelope.setPayload(pingCommand);
      pingEnvelope.setSource(ourPeerID);
      pingEnvelope.setDestination(pingTarget);

      sendEnvelopeAndWait(pingEnvelope, 0);
   }


   /*
    * This overloaded method will throw the work to another thread and allow the
    * socket runner to return immediately.  If the socket runner
    * called the handleEnvelope method, it would have to block until the envelope
    * was forwarded.
    */
   protected int forwardEnvelope(Envelope e) {

      // sourceThreadID is copied now because the socket thread overwrites ro with its next read
      // while the forwarding thread is still working.
      long originalThreadID = 0L;

      // ro may be null if no object has been received
      if (ro != null) {
         originalThreadID = ro.sourceThreadID;
      }

      ForwardingRunner fr = new ForwardingRunner(e, originalThreadID);
      Thread frT = new Thread(fr);

      frT.start();

      // The forwarding thread sends the response
      return ENVELOPE_FORWARDING;
   }


   /**
    * Waits up to 15000 ms for the remote answer. A SocketException closes the connection and
    * throws only if it was still live, returning "ok" once already closed; other I/O errors throw,
    * and the fifth in a row also closes the connection.
    */
   protected Serializable sendAndReceiveEnvelope(Envelope e) throws EnvelopeException {

      Serializable theObject;

      try {
         // 15 second timeout
         theObject = protocol.sendAndReceiveObject(e, 15000);

         writeFailure = 0;
      } catch (SocketException se) {
         if (state > CONNECTION_CLOSED) {
            logger.debug("Socket no longer usable for peer " + who, se);
         }

         int prevState = state;
         changeState(CONNECTION_CLOSED);

         if (prevState > CONNECTION_CLOSED) {
            throw new EnvelopeException("Remote peer no longer available.", e, se);
         }

         return "ok";
      } catch (IOException ie) {
         logger.debug("Error replying to object from " + who, ie);
         writeFailure++;

         if (writeFailure == 5) {
            changeState(CLOSE_OUR_CONNECTION);
            close();
         }

         throw new EnvelopeException("Communication error with the remote peer", e, ie);
      }

      return theObject;
   }


   public Envelope sendEnvelopeAndWait(Envelope e, int timeout) throws EnvelopeException {

      Thread currentThread = Thread.currentThread();

      // The socket thread runs the receive loop, so a timed wait on it would stall that loop; the
      // guard applies only to nonzero timeouts.
      if ((timeout != 0) && (currentThread == socketThread)) {
         throw new IllegalStateException("The socket thread cannot be used, deadlock will occur.");
      }

      return super.sendEnvelopeAndWait(e, timeout);
   }


   /**
    * Tags response with the thread ID of the request it answers so the remote side can match it;
    * our first ConnectRequest goes out tagged 0.
    */
   private void sendResponse() {

      long originalThreadID = 0L;

      // ro is null before the first object has been received
      if (ro != null) {
         originalThreadID = ro.sourceThreadID;
      }

      sendResponse(response, originalThreadID);
   }


   /**
    * Used by both the socket thread and ForwardingRunner threads. A null reply is not sent; a
    * SocketException closes the connection, and other I/O errors count toward the five-in-a-row
    * limit.
    */
   private void sendResponse(Serializable resp, long originalThreadID) {

      if (resp == null) {
         return;
      }

      try {
         protocol.replyToObject(resp, originalThreadID);
         writeFailure = 0;
      } catch (SocketException se) {
         if (state > CONNECTION_CLOSED) {
            logger.debug("Read failed, socket no longer usable for peer " + who, se);
         }

         changeState(CONNECTION_CLOSED);
      } catch (IOException ie) {
         logger.debug("Error replying to object from " + who, ie);

         writeFailure++;
         if (writeFailure == 5) {
            changeState(CLOSE_OUR_CONNECTION);
         }
      }
   }


   // Called by whoever created this PeerProtocolRunner to wait for the
   // negotiation of the connect request.  Returns the remote peer ID, or
   // throws an exception if the negotiation failed or timed out.
   PeerID waitForConnection(long connectTimeoutMs) throws PeerConnectException, InvalidCredentialsException {
      // Waits once, for up to connectTimeoutMs, and only if no result is recorded yet; an
      // interrupt ends the wait early and the result is checked as it stands.
      PeerID connectPeerID;
      synchronized (connectLockObject) {
         if (connectResult == null) {
            try {
               connectLockObject.wait(connectTimeoutMs);
            } catch (InterruptedException e) {
               // The thread was interrupted by something
            }
         }

         if (connectResult == null) {
            // Didn't change from the null it was so long ago when we started
            close(CONNECTION_TIMED_OUT);

            throw new PeerConnectException("Timeout while waiting for a connection to peer " + who);
         }

         // Non-PeerID results become exceptions: an InvalidCredentialsException is wrapped in a
         // new one, a PeerConnectException is rethrown as is, any other Throwable is wrapped, and
         // any other object is reported by its class.
         if (!(connectResult instanceof PeerID)) {
            if (connectResult instanceof InvalidCredentialsException) {
               Exception e2 = (Exception) connectResult;
               throw new InvalidCredentialsException(e2.getMessage(), e2);
            }
            if (connectResult instanceof PeerConnectException) {
               throw (PeerConnectException) connectResult;
            }
            if (connectResult instanceof Throwable) {
               throw new PeerConnectException("Problem connecting to peer " + who, (Throwable) connectResult);
            }
            throw new PeerConnectException(
                  "Unknown connect response " + connectResult.getClass() + ": " + connectResult);
         }

         connectPeerID = (PeerID) connectResult;
      }
      return connectPeerID;
   }

   /**
    * Pings an existing connection on its own thread so handleConnect can wait with a time limit;
    * isAlive becomes true, and the waiter is notified, only if sendEnvelopeAndWait returns without
    * throwing.
    */
   class PeerSocketTester extends Thread {

      boolean isAlive;
      IPeer peer;

      PeerSocketTester(IPeer peer) {

         this.peer = peer;
      }

      boolean isSocketAlive() {

         return isAlive;
      }

      public void run() {

         try {
            Envelope e = new Envelope();
            e.setDestination(peer.getPeerID());
            e.setSource(parentPeer.getRemotePeerID());
            PingCommand pc = new PingCommand(0L);
            pc.setSource(peer.getPeerID());
            e.setPayload(pc);

            peer.sendEnvelopeAndWait(e, 0);

            isAlive = true;

            synchronized (this) {
               notifyAll();
            }
         } catch (Throwable t) {
         }
      }
   }

   /**
    * Forwards one envelope through parentPeer on its own thread and sends the outcome, "ok" or an
    * EnvelopeException, as the reply to the remote thread that sent it, so the socket thread can
    * keep reading meanwhile.
    */
   private class ForwardingRunner implements Runnable {

      long theirThreadID;
      Envelope envelope;

      ForwardingRunner(Envelope e, long theirThreadID) {
         envelope = e;
         this.theirThreadID = theirThreadID;
      }

      public void run() {
         Serializable response = null;

         Thread.currentThread()
               .setName("Forwarding envelope " + envelope.getArbitraryID() + " from " + envelope.getSource() + " to " +
                             envelope.getDestination());

         try {
            parentPeer.forwardEnvelope(envelope);
            response = "ok";
         } catch (EnvelopeException ee) {
            response = ee;
         } catch (Throwable t) {
            // Unexpected errors are wrapped so the remote caller still receives an
            // EnvelopeException as its reply.
            response = new EnvelopeException(
                  "The peer " + ourPeerID + " was unable to accept envelope " + envelope.getArbitraryID(), envelope, t);

            logger.debug("Error accepting envelope: ", (EnvelopeException) response);
         }

         sendResponse(response, theirThreadID);
      }
   }
}
