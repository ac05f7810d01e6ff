package com.elratia.common.tl;

import com.elratia.common.core.util.HSJvmProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

/**
 * This class implements the actual socket protocol for reading and writing
 * serializable objects.
 */
class SocketProtocol {
	// These bytes are used when sending data to the peer. The marker
	// identifies whether the data is compressed or not. These bytes
	// will preceed the (possibly compressed) data.
	private static final byte UNCOMPRESSED_HEADER_MARKER = 0x0A;
	private static final byte COMPRESSED_HEADER_MARKER = 0x14;
	/**
	 * The trailer byte closes every frame. A frame is marker (1) + payload length (4) + source
	 * thread ID (8) + destination thread ID (8) + payload + trailer (1), so a 300-byte payload
	 * takes 322 bytes on the wire.
	 */
	private static final byte TRAILER_MARKER = 0x63;

	// Returns whether or not the given byte is a valid header marker.
	// (The marker should be the first byte read from the peer socket)
	static boolean isHeaderByte(int marker) {
		// Only the two header markers count; zero, the trailer byte and -1 (end of stream) all
		// return false.
		switch (marker) {
		case UNCOMPRESSED_HEADER_MARKER:
		case COMPRESSED_HEADER_MARKER:
			return true;
		default:
			return false;
		}
	}

	private static final Logger logger = Logger.getLogger(SocketProtocol.class);
	private Socket socket;
	/**
	 * Received objects are queued by destination thread ID, with key 0 holding objects not
	 * addressed to a waiting request. This map is also the monitor that waiting readers block on
	 * and are notified through.
	 */
	private HashMap<Long, List<ReceivedObject>> threadMap;
	private String who;
	private OutputStream out;
	private PushbackInputStream in;
	private ByteBuffer bbHeader;
	private ByteBuffer bbOne;

	private String address;
	private int socketPort;
	private int localPort;
	private InetAddress inetAddress;
	private InetAddress localInetAddress;

	/**
	 * Flag indicating that the close was requested locally.
	 */
	private boolean closeRequested;

	/**
	 * Thread who's at bat.
	 */
	private Thread threadVolunteer;

	/**
	 * This value is used to generate unique thread IDs. The ID is incremented
	 * every time a thread ID value is required.
	 * 
	 * Note that the threadCounter is not considered 'volatile' since it is
	 * modified from within the AtomicLong class.
	 */
	private AtomicLong threadCounter;

	/**
	 * The maximum number of bytes to send in uncompressed form.
	 */
	private static final int MAX_UNCOMPRESSED_SIZE = 5000;

	// Constructor
	SocketProtocol(Socket socket) throws IOException {
		this.socket = socket;

		/*
		 * We cache local values to avoid misuse with a closed socket.
		 */
		inetAddress = this.socket.getInetAddress();
		address = inetAddress.getHostAddress();

		socketPort = this.socket.getPort();
		localPort = this.socket.getLocalPort();
		localInetAddress = this.socket.getLocalAddress();

		// Built while the socket is live, so log and exception messages can still use it after
		// closeAndNotify drops the socket.
		who = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		threadMap = new HashMap<Long, List<ReceivedObject>>();
		in = new PushbackInputStream(socket.getInputStream(), MAX_UNCOMPRESSED_SIZE);
		out = socket.getOutputStream();
		// Reused for every frame: 20 bytes hold the length int and the two thread ID longs that
		// follow the marker byte.
		bbHeader = ByteBuffer.allocate(20);
		// readWithTimeout fills a buffer to its full array length, so this must stay one byte for
		// the single marker and trailer reads.
		bbOne = ByteBuffer.allocate(1);

		/*
		 * Make sure we start at '1'.
		 */
		threadCounter = new AtomicLong(1);
	}

	/**
	 * Attempt to close the socket normally, sending a disconnect message.
	 */
	public synchronized void close() {
		close(true);
	}

	/**
	 * Attempt to close the socket hard, not sending a disconnect message.
	 */
	public synchronized void closeHard() {
		close(false);
	}

	/**
	 * Close the socket, possibly sending a disconnect message.
	 * 
	 * @param sendMessage
	 *            Send a <i>DISCONNECT</i> message to the remote peer before
	 *            closing the socket.
	 */
	private synchronized void close(boolean sendMessage) {
		if (isClosed()) {
			return;
		}

		// Set before DISCONNECT is sent, so closeAndNotify logs this as a requested close rather
		// than an unexpected one.
		closeRequested = true;

		if (logger.isTraceEnabled()) {
			logger.trace("SocketProtocol.close(boolean) invoked.  Notity Peer: " + sendMessage);
		}

		// Be a good neighbor and let the other side know we're going away.
		if (sendMessage) {
			try {
				// A failure here is ignored so that the socket still gets closed.
				sendObject(new DisconnectRequest());
			} catch (Throwable t) {
				// It'll be okay -- we're on the way out.
			}
		}
		closeAndNotify();
	}

	/**
	 * Close the socket, keeping threads synchronized.
	 */
	private synchronized void closeAndNotify() {
		if (socket == null) {
			return;
		}

		try {
			if (logger.isTraceEnabled()) {
				if (closeRequested) {
					logger.trace("Closing the socket: " + who);
				} else {
					logger.trace("Unexpected socket closed: " + who);
				}
			}
			socket.close();
		} catch (Exception e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Error closing the socket: " + who, e);
			}
		}

		// Allow waiting threads to exit their wait loop.
		synchronized (threadMap) {
			threadMap.notifyAll();
		}

		// Help the GC along.
		socket = null;
	}

	/**
	 * Throws a SocketException if the socket appears to be closed.
	 */
	private void checkIfClosed() throws SocketException {
		if (isClosed()) {
			throw new SocketException("The socket has already been closed.");
		}
	}

	/**
	 * Get the current backlog for incoming objects.
	 */
	public int getBacklog() {
		int count = 0;
		synchronized (threadMap) {
			Collection<List<ReceivedObject>> entries = threadMap.values();
			for (List<ReceivedObject> object : entries) {
				count += object.size();
			}
		}
		return count;
	}

	/**
	 * Provide a meaningful identification for this socket.
	 */
	public String getIdentification() {
		return who;
	}

	/**
	 * Provide the local port this socket is talking on.
	 */
	public int getLocalPort() {
		return localPort;
	}

	public InetAddress getSocketInetAddress() {
		return inetAddress;
	}

	public String getSocketAddress() {
		return address;
	}

	public int getSocketPort() {
		return socketPort;
	}

	public InetAddress getLocalInetAddress() {
		return localInetAddress;
	}

	private long getThreadID() {

		long retVal = 0;

		// Zero means no thread, so if the counter wraps to 0 that value is skipped. Otherwise a
		// reply to the request would land in the unaddressed queue.
		while (retVal == 0) {
			retVal = threadCounter.incrementAndGet();
		}

		return retVal;
	}

	/**
	 * Is this socket already closed?
	 */
	public boolean isClosed() {
		/*
		 * We return 'true' if we have released our local socket.
		 */
		if (socket == null) {
			return true;
		}

		return socket.isClosed();
	}

	/**
	 * Reply to a request. In this case, we don't expect to <i>wait</i> for a response. Typically, this is then used
	 * to reply to a previous request.  The <i>sourceThreadID</i> field set within this method will be set from a
	 * previous request's <i>threadID</i>.
	 */
	public synchronized void replyToObject(Serializable object, long sourceThreadID) throws IOException {
		// The request's source ID goes into the destination slot and the source is 0. The peer
		// then queues this reply under the ID its waiting thread is polling.
		internalSendObject(object, 0, sourceThreadID);
	}

	/**
	 * Send a request and wait for a reply.  A timeout value is provided to allow the application to control
	 * the longest wait time.  If the timeout time is reached, the method throws an <i>IOException</i>.
	 */
	public Serializable sendAndReceiveObject(Serializable object, int timeout) throws IOException {
		// The new ID is sent as the source. The peer's replyToObject echoes it back as the
		// destination, and only that queue is polled below.
		long threadID = getThreadID();
		internalSendObject(object, threadID, 0);
		ReceivedObject receivedObject = receiveObject(timeout, threadID);
		return receivedObject.object;
	}

	/**
	 * Send an object with no special reply handling.
	 */
	public void sendObject(Serializable object) throws IOException {
		internalSendObject(object, 0, 0);
	}

	/**
	 * Send an object to the socket using a <i>sourceThreadID</i> and <i>destThreadID</i>.
	 */
	private void internalSendObject(Serializable object, long sourceThreadID, long destThreadID) throws IOException {
		checkIfClosed();

		int originalSize = 0;
		byte[] payload = null;
		boolean compress = false;

		// Serialize the payload we're going to send. Compress it if it is
		// larger than the uncompressed limit.
		try {
			// First, serialize the object and check its size.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.flush();
			payload = baos.toByteArray();

			originalSize = payload.length;

			// Compress the data if it is too large. If it was compressed,
			// the header holds the compressed size instead of the
			// originalSize.
			if (payload.length > MAX_UNCOMPRESSED_SIZE) {
				payload = deflate(payload);
				compress = true;
			}
		} catch (Exception e1) {
			// Serialization and compression failures leave the socket open, unlike write failures
			// below.
			IOException ex = new IOException("Unable to prepare data for peer " + who);
			ex.initCause(e1);
			throw ex;
		}

		// The 100 spare bytes cover the 22 bytes of marker, header and trailer.
		ByteBuffer bb = ByteBuffer.allocate(payload.length + 100);

		// Mark the start of the transmission so the other side
		// will be able to determine whether the data is compressed or not.
		if (!compress) {
			bb.put(UNCOMPRESSED_HEADER_MARKER);
		} else {
			bb.put(COMPRESSED_HEADER_MARKER);
		}

		// Since we don't know up front exactly how much data we'll need,
		// we'll use only one allocated ByteBuffer. We'll fill this with
		// 'header' info, payload, and then 'trailer' info. Then we'll
		// send the whole she-bang in one shot.

		// Write out the size of the (possibly compressed) data and the
		// thread IDs.
		bb.putInt(payload.length);
		bb.putLong(sourceThreadID);
		bb.putLong(destThreadID);

		bb.put(payload);

		// TRAILER_MARKER
		bb.put(TRAILER_MARKER);
		// Taken before flip(), because writeBytes writes from the backing array starting at index
		// 0, not from the buffer's position.
		int nbytes = bb.position();

		bb.flip(); // Prepare for writing.

		// Unwind the actual object being being sent into the tracer.
		if (HSJvmProperties.isRMITraceEnabled() && logger.isTraceEnabled()) {
			ReceivedObject ro = new ReceivedObject();
			ro.object = object;
			ro.sourceThreadID = sourceThreadID;
			ro.destThreadID = destThreadID;

			StringBuffer msg = new StringBuffer();
			msg.append(">>> Sending ");
			msg.append(payload.length);
			msg.append(" bytes");
			if (compress) {
				msg.append(" (was ");
				msg.append(originalSize);
				msg.append(")");
			}

			msg.append(" to ");
			msg.append(who);
			msg.append(": ");
			msg.append(ro);

			logger.trace(msg.toString());
		}

		// Send it to the other side.
		try {
			// A failed write may leave a partial frame on the wire, so the socket is closed and
			// waiters are woken before rethrowing.
			writeBytes(bb, nbytes);
		} catch (IOException i) {
			if (logger.isTraceEnabled()) {
				logger.trace("The socket to " + who + " failed a write.");
			}
			closeAndNotify();
			SocketException e = new SocketException("Socket write failed, peer " + who);
			e.initCause(i);
			throw e;
		}
	}

	/**
	 * Write a buffer of bytes to the remote socket. Only a <i>count</i> number of bytes will be written from the
	 * buffer starting at location <tt>0</tt>.
	 */
	void writeBytes(ByteBuffer buffer, int count) throws IOException {
		// Holding the out lock for the whole frame stops frames from concurrent senders from
		// interleaving.
		synchronized (out) {
			out.write(buffer.array(), 0, count);
			out.flush();
		}
	}

	/**
	 * Receive the next <i>wait queued</i> object from the socket.
	 */
	public ReceivedObject receiveObject() throws IOException {
		return receiveObject(-1, 0);
	}

	/**
	 * Receive the next <i>wait queued</i> object from the socket.<br>
	 * <br>
	 * A value of zero to less means no timeout setting.
	 */
	public ReceivedObject receiveObject(int timeoutSec) throws IOException {
		return receiveObject(timeoutSec, 0);
	}

	/**
	 * Receive an object from the socket using a timeout and a <i>sourceThreadID</i>.  A <i>sourceThreadID</i> of zero indicates that
	 * any/all objects received are suitable for return to the caller.
	 */
	private ReceivedObject receiveObject(int timeoutSec, long threadID) throws IOException {
		ReceivedObject retVal = null;
		long startTime = System.currentTimeMillis();

		while (true) {
			checkIfClosed();

			synchronized (threadMap) {
				// Only the queue keyed by threadID is checked. For 0, that is the queue of objects
				// sent with destination 0.
				retVal = getWaitingObject(threadID);

				if (retVal != null) {
					if (retVal.object == null) {
						break;
					} else {
						return retVal;
					}
				}

				// Only one thread reads the socket at a time. The first caller that finds nothing
				// queued volunteers, and the others wait for it to queue something.
				if (threadVolunteer == null) {
					threadVolunteer = Thread.currentThread();
				}
			}

			if (threadVolunteer == Thread.currentThread()) {
				try {
					// The volunteer reads one frame, which may belong to another thread, then
					// loops to check its own queue again.
					internalReceiveObject(timeoutSec);
				} catch (Throwable t) {
					// The slot is released and waiters are woken on failure too, so another waiter
					// can take over reading or see the closed socket.
					synchronized (threadMap) {
						threadVolunteer = null;
						threadMap.notifyAll();
					}
					throw t;
				}
				synchronized (threadMap) {
					threadVolunteer = null;
					threadMap.notifyAll();
				}
				continue;
			}

			checkTimeout(startTime, timeoutSec, "Timeout while waiting for response from peer ");

			synchronized (threadMap) {
				try {
					// The 10-second limit bounds how long a missed notification can stall a waiter
					// before it rechecks its queue, the closed state and the timeout.
					threadMap.wait(10000);
				} catch (InterruptedException ie) {
				}
			}
		}

		return retVal;
	}

	/**
	 * Receive an object from the socket.<br>
	 * <br>
	 * This method is called <b>only</b> by the thread assigned to read the socket (<i>threadVolunteer</i>).
	 * An object may be received before the thread that sent the request has started waiting for the response.
	 * If this happens, the received object is <i>queued</i> on the sourceThreadID.
	 */
	private void internalReceiveObject(int timeoutSec) throws IOException {
		if (Thread.currentThread() != threadVolunteer) {
			throw new IllegalStateException("Current thread [" + Thread.currentThread() + "] is not registered to read the socket. " + "Registered thread is [" + threadVolunteer
					+ "]");
		}

		long startTime = System.currentTimeMillis();
		int header = -1;
		int nbytes;
		int localTimeout = timeoutSec;
		boolean isCompressed = false;
		long sourceThreadID = -1;
		long destThreadID = -1;
		ByteBuffer bbPayload;
		byte trailer = -1;

		try {
			header = 0;

			// Wait until we have the header.
			int unusableDataCount = 0;
			// With no timeout, read() blocks for the first byte. Zero bytes between frames are
			// skipped, but more than 100 of them close the socket.
			if (localTimeout < 1) {
				while (header == 0) {
					synchronized (in) {
						header = in.read();
					}

					if (header == -1) {
						throw new SocketException("Socket looks like it's closed.");
					}

					if (header == 0) {
						unusableDataCount++;

						if (unusableDataCount > 100) {
							close();
							throw new SocketException("Close socket, unusable data.");
						}
					}
				}

			} else {
				while (header == 0 && !socket.isClosed()) {
					bbOne.clear();
					readWithTimeout(bbOne, startTime, localTimeout);
					bbOne.flip();

					// get(0) returns a signed byte, so values above 0x7F come out negative and
					// fail isHeaderByte.
					header = bbOne.get(0);

					if (header == 0) {
						checkTimeout(startTime, timeoutSec, "Timeout while waiting for data from peer ");
					}
				}
			}

			if (!isHeaderByte(header)) {
				throw new IOException("Bad start of packet code: " + header);
			}

			switch (header) {
			case UNCOMPRESSED_HEADER_MARKER:
				break;

			case COMPRESSED_HEADER_MARKER:
				isCompressed = true;
				break;

			default:
				throw new IOException("Bad start of packet code: " + header);
			}

			// The start marker has been found and read...
			bbHeader.clear();

			// Read 20 bytes... first int will be the data size, next long
			// will be a sourceThreadID, and next long will be a destThreadID.
			readWithTimeout(bbHeader, startTime, localTimeout);

			bbHeader.flip();
			nbytes = bbHeader.getInt();
			sourceThreadID = bbHeader.getLong();
			destThreadID = bbHeader.getLong();

			// If no timeout was specified for this call to receiveObject(),
			// set one here which will be used to read the remainder of the
			// data. Should any exception be thrown after this, the socket
			// will be closed, so factoring the timeout is harmless.
			if (localTimeout < 1) {
				localTimeout = (5 * 60 * 1000); // ms
				startTime = System.currentTimeMillis();
			}

			// nbytes comes from the peer, and the buffer is read until that many bytes have filled
			// it.
			bbPayload = ByteBuffer.allocate(nbytes);
			readWithTimeout(bbPayload, startTime, localTimeout);

			// Read the trailer marker.
			trailer = 0;
			// Zero bytes before the trailer are skipped, as they are before the header.
			while (trailer == 0 && !socket.isClosed()) {
				bbOne.clear();
				readWithTimeout(bbOne, startTime, localTimeout);
				bbOne.flip();

				trailer = bbOne.get(0);

				if (trailer == 0) {
					checkTimeout(startTime, localTimeout, "Timeout while waiting for end of data");
				}
			}

		} catch (SocketException se) {
			// SocketException is a subclass of IOException, so it is caught first and rethrown
			// unwrapped after closing.
			closeAndNotify();
			throw se;
		} catch (WebBrowserException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("The socket to " + who + " appears to be a web browser");
			}
			throw e;
		} catch (IOException i) {
			if (logger.isTraceEnabled()) {
				logger.trace("The socket to " + who + " failed a read.");
			}
			closeAndNotify();
			SocketException se = new SocketException("Socket read failed, peer " + who);
			se.initCause(i);
			throw se;
		}

		// This check is outside the try, so a bad trailer throws a plain IOException and leaves
		// the socket open.
		if (trailer != TRAILER_MARKER) {
			throw new IOException("Bad end of packet code: " + trailer);
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(bbPayload.array());
		InputStream compress_wrapper = null;
		ObjectInputStream ois = null;

		// Set up an input stream that will decompress data if necessary.
		compress_wrapper = bais;
		if (isCompressed) {
			compress_wrapper = new InflaterInputStream(bais);
		}

		// The object being returned to the caller.
		ReceivedObject retVal = new ReceivedObject();

		// Any deserialization failure, including a missing class, is stored as the received object
		// instead of being thrown, so it reaches the thread waiting for it.
		try {
			ois = new ObjectInputStream(compress_wrapper);
			retVal.object = (Serializable) ois.readObject();
		} catch (Throwable t) {
			retVal.object = t;
		}

		retVal.sourceThreadID = sourceThreadID;
		retVal.destThreadID = destThreadID;

		// Save the object if necessary.
		synchronized (threadMap) {
			// Queued under destThreadID: replies go to the requester's queue and everything else
			// goes under 0.
			addWaitingObject(destThreadID, retVal);
		}

		if (HSJvmProperties.isRMITraceEnabled() && logger.isTraceEnabled()) {

			logger.trace("<<< Received " + nbytes + " bytes from " + who + ": " + retVal);
		}
	}

	/**
	 * Read data from the socket into the buffer until the buffer is filled.
	 */
	void readWithTimeout(ByteBuffer bb, long startTime, int timeoutSec) throws IOException {
		byte[] bbuff = bb.array();

		int totalCount = bb.position();

		synchronized (in) {
			while (true) {
				if (socket.isClosed()) {
					// This method already notifies the threads
					closeAndNotify();
					throw new SocketException("Socket closed");
				}

				// Reads into the backing array from the current position to the array's end, so
				// the buffer must be sized to exactly the bytes expected.
				int count = in.read(bbuff, totalCount, bbuff.length - totalCount);

				if (count == -1) {
					// This method already notifies the threads
					closeAndNotify();
					throw new SocketException("Socket appears to be closed");
				}

				totalCount += count;
				
				if (totalCount >= bbuff.length) {
					break;
				}

				checkTimeout(startTime, timeoutSec, "Timeout while reading data from from peer ");

				try {
					// A short read means the rest hasn't arrived yet, and the 100 ms pause keeps
					// the loop from spinning.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}

			// The position ends at the array length, so a following flip() exposes every byte
			// read.
			bb.position(totalCount);
		}
	}

	/**
	 * Un-read data from the input stream.
	 */
	void unread(int b) throws IOException {
		synchronized (in) {
			// Under the same lock as readWithTimeout, so a pushback can't land in the middle of a
			// frame being read.
			in.unread(b);
		}
	}

	/**
	 * Get the thread-hashed <i>Received</i> object.<br>
	 * <br>
	 * Returns the next object queued for the given thread ID, or null.
	 */
	private ReceivedObject getWaitingObject(long threadid) {
		ReceivedObject retVal = null;
		Long l = new Long(threadid);
		List<ReceivedObject> threadObjectList = threadMap.get(l);

		if (threadObjectList == null || threadObjectList.size() == 0) {
			return null;
		}

		retVal = threadObjectList.remove(0);
		// The queue for 0 stays in the map even when empty. Per-request queues are removed once
		// drained, so the map doesn't grow with every request ID.
		if (threadObjectList.isEmpty() && threadid != 0) {
			threadMap.remove(l);
		}

		return retVal;
	}

	/**
	 * Queue a received object under the given thread ID.
	 */
	private void addWaitingObject(long threadid, ReceivedObject retVal) {
		Long l = new Long(threadid);
		List<ReceivedObject> threadObjectList = threadMap.get(l);

		if (threadObjectList == null) {
			threadObjectList = new ArrayList<ReceivedObject>();
			threadMap.put(l, threadObjectList);
		}

		threadObjectList.add(retVal);
	}

	/**
	 * Compress the 'uncompressedData' array of bytes.
	 */
	private byte[] deflate(byte[] uncompressedData) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DeflaterOutputStream wrapper = new DeflaterOutputStream(baos, new Deflater(2));
		wrapper.write(uncompressedData);
		wrapper.close();
		return baos.toByteArray();
	}

	private void checkTimeout(long startTime, int timeout, String errMsg) throws IOException {
		if (timeout < 1) {
			return; // no-timeout specified
		}

		long timeLapsed = System.currentTimeMillis() - startTime;

		if (timeout > 0 && timeLapsed >= (5 * 60 * 1000)) {
			throw new IOException(errMsg + who);
		}
	}

	/**
	 * This class is thrown when a received object appears to be from a
	 * web browser.
	 * 
	 */
	class WebBrowserException extends IOException {
	}

	/**
	 * Internal objects read from the socket.
	 */
	class ReceivedObject {
		Serializable object;
		long sourceThreadID;
		long destThreadID;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			sb.append("SourceThread= ");
			sb.append(sourceThreadID);

			// Align the following thread IDs for easier reading in the log.
			for (int i = Long.toString(sourceThreadID).length(); i < 21; i++) {
				sb.append(' ');
			}
			
			sb.append("   DestThread= ");
			sb.append(destThreadID);

			// Align the following thread IDs for easier reading in the log.
			for (int i = Long.toString(destThreadID).length(); i < 21; i++) {
				sb.append(' ');
			}

			if (object != null) {
				String toStringValue = null;

				sb.append(object.getClass().getName());
				sb.append(": ");

				if (toStringValue != null) {
					sb.append(toStringValue);
				} else {
					sb.append(object);
				}
			}

			return sb.toString();
		}
	}
}
