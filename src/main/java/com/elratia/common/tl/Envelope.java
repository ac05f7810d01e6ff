/*
 * Wraps a Processable payload for travel between peers, together with addressing (source,
 * destination, first hop, route list), a hop count, a priority, the ID of the envelope it answers,
 * the sender's locale and a set of peers that could not use it. The payload is held in two forms,
 * a transient object and a byte array with its class name. beforeWriting turns the object into
 * bytes before the envelope is written, and getPayload rebuilds the object from bytes and caches
 * it. getPayloadState reports which forms are present as bit flags.
 */
package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.tl.processor.Processable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class Envelope extends CommonVersionedObject {

	private static final long serialVersionUID = -5697447678504066717L;

	/**
	 * Bit flags combined by getPayloadState; 0x30 means both the object and its bytes are present.
	 */
	public static final int PAYLOAD_SERIALIZED = 0x10;
	public static final int PAYLOAD_DESERIALIZED = 0x20;

	// This is an ID that is embedded in an Envelope
	private String arbitraryID;

	private String responseID;

	private PeerID source;

	private PeerID destination;

	private PeerID firstHop;

	private byte[] payload;

	private String payloadClassname;

	private ArrayList<PeerID> routeList;

	/**
	 * Starts at 3; in this class only setRemainingHops changes it.
	 */
	private int remainingHops = 3;

	private int priority;

	/**
	 * Transient, so Java serialization drops it; beforeWriting copies it into the payload bytes
	 * first so it survives the trip.
	 */
	transient Processable deserializedPayload;

	private Locale senderLocale;

	// The purpose of this is to keep track of peers that should have been able to
	// do something with this envelope but could not.
	private HashSet<PeerID> uselessPeerSet;

	/**
	 * Each new envelope gets a fresh "P-" ID from IDFactory and the default locale of the JVM that
	 * creates it; the route and useless-peer collections start empty.
	 */
	public Envelope() {
		super();

		this.arbitraryID = IDFactory.nextEnvelopeID();
		this.routeList = new ArrayList<>();
		this.senderLocale = Locale.getDefault();
		this.uselessPeerSet = new HashSet<>();
	}

	public void appendToRoute(PeerID p) {
		routeList.add(p);
	}

	public void addUselessPeer(PeerID p) {
		uselessPeerSet.add(p);
	}

	/**
	 * Serializes only when an object is present and the bytes and class name are not both set, so
	 * existing bytes are kept; the class name comes from the object's runtime class.
	 */
	protected void beforeWriting() throws IOException {
		if ((this.getPayloadState() & PAYLOAD_SERIALIZED) == 0 && this.deserializedPayload != null) {
			// serialize the payload
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bout);

			oos.writeObject(this.deserializedPayload);

			oos.close();
			bout.close();

			this.setPayloadBytes(bout.toByteArray(), this.deserializedPayload.getClass().getName());
		}
	}

	public String getArbitraryID() {
		return arbitraryID;
	}

	public PeerID getDestination() {
		return destination;
	}

	/**
	 * Returns the cached object if there is one; otherwise it reads one object from the bytes,
	 * casts it to Processable and caches it, so later calls skip deserialization.
	 */
	public Processable getPayload() throws IOException, ClassNotFoundException {
		if (deserializedPayload != null) {
			return deserializedPayload;
		}

		ByteArrayInputStream bin = new ByteArrayInputStream(payload);
		ObjectInputStream ois = new ObjectInputStream(bin);

		deserializedPayload = (Processable) ois.readObject();

		ois.close();
		bin.close();

		return deserializedPayload;
	}

	public byte[] getPayloadBytes() {
		return payload;
	}

	public String getPayloadClassname() {
		return payloadClassname;
	}

	public int getRemainingHops() {
		return remainingHops;
	}

	public PeerID getFirstHop() {
		return firstHop;
	}

	public void setFirstHop(PeerID firstHop) {
		this.firstHop = firstHop;
	}

	public PeerID getSource() {
		return source;
	}

	public String getResponseToEnvelopeID() {
		return responseID;
	}

	/**
	 * Returns a new array on each call, in the order peers were appended.
	 */
	public PeerID[] getRoute() {
		PeerID[] rv = new PeerID[routeList.size()];
		routeList.toArray(rv);
		return rv;
	}

	public int getPriority() {
		return priority;
	}

	public Locale getSenderLocale() {
		return senderLocale;
	}

	/**
	 * Returns a copy in HashSet iteration order; a peer added twice appears once.
	 */
	public PeerID[] getUselessPeers() {
		PeerID[] rv = new PeerID[uselessPeerSet.size()];
		uselessPeerSet.toArray(rv);
		return rv;
	}

	public boolean isUselessPeer(PeerID peer) {
		return uselessPeerSet.contains(peer);
	}

	void setArbitraryID(String id) {
		arbitraryID = id;
	}

	public void setDestination(PeerID dest) {
		this.destination = dest;
	}

	void setDeserializedPayload(Processable payload) {
		deserializedPayload = payload;
	}

	/**
	 * Example: after setPayload alone the result is 0x20, because the bytes are still null; once
	 * beforeWriting has run it is 0x30.
	 */
	int getPayloadState() {
		int rv = 0;

		if (deserializedPayload != null) {
			rv |= PAYLOAD_DESERIALIZED;
		}

		if (payload != null && payloadClassname != null) {
			rv |= PAYLOAD_SERIALIZED;
		}

		return rv;
	}

	/**
	 * Sets the class name at once but leaves the bytes untouched, so beforeWriting does the
	 * serializing; a null payload fails at getClass.
	 */
	public void setPayload(Processable payload) {
		this.deserializedPayload = payload;

		payloadClassname = payload.getClass().getName();
	}

	void setPayloadBytes(byte[] bytes, String classname) {
		this.payload = bytes;
		this.payloadClassname = classname;
	}

	public void setPriority(int i) {
		priority = i;
	}

	public void setResponseToEnvelopeID(String id) {
		responseID = id;
	}

	public void setRemainingHops(int hops) {
		remainingHops = hops;
	}

	public void setSource(PeerID source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return payloadClassname + " ID= " + this.getArbitraryID();
	}

	public String toVerboseString() {
		StringBuffer rv = new StringBuffer();

		rv.append("Processing envelope ");
		rv.append(this.getArbitraryID());
		rv.append("\n   Source : ");
		rv.append(this.getSource());
		rv.append("\n   Dest   : ");
		rv.append(this.getDestination());

		PeerID[] route = this.getRoute();

		// The route is printed only when it has two or more peers, and the line then ends with the
		// destination, as in A --> B --> D.
		if (route.length > 1) {
			rv.append("\n   Route  : ");
			for (int ix = 0; ix < route.length; ++ix) {
				if (ix > 0) {
					rv.append(" --> ");
				}
				rv.append(route[ix]);
			}
			rv.append(" --> ");
			rv.append(this.getDestination());
		}
		rv.append("\n   Payload: ");
		rv.append(this.getPayloadClassname());
		rv.append("\n   OtherID: ");
		rv.append(this.getResponseToEnvelopeID());
		return rv.toString();
	}
}
