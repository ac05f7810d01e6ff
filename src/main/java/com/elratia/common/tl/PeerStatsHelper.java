/*
 * Reads and writes per-peer connection statistics kept in a PeerStats object under fixed string
 * keys. Counters, timestamps and the queue backlog are each stored as a one-element array. Setters
 * and increments write into the existing array and put a new one only when the key is absent or
 * its array is empty. Getters turn a missing or empty entry into null for timestamps and 0 for
 * counts. Each increment also stamps the matching last-sent or last-received time with the current
 * clock.
 */
package com.elratia.common.tl;

import java.util.Date;

/**
 * Holds no instance state; every member is static.
 */
public abstract class PeerStatsHelper {
	private static final String ENVELOPE_TX_COUNT = "EnvTXCount";
	private static final String ENVELOPE_RX_COUNT = "EnvRXCount";
	private static final String WHEN_LAST_ENVELOPE_TX = "WhenLastEnvTX";
	private static final String WHEN_LAST_ENVELOPE_RX = "WhenLastEnvRX";
	private static final String PEER_ID = "PeerID";
	private static final String QUEUE_BACKLOG = "QueueBacklog";
	private static final String WHEN_CONNECTION_ESTABLISHED_KEY = "WhenConEstKey";

	public static PeerID getRemotePeerID(PeerStats peerStats) {
		// Returns the object stored under the key, cast to PeerID, or null if none has been set.
		return (PeerID) peerStats.get(PEER_ID);
	}

	public static Date getWhenConnectionEstablished(PeerStats peerStats) {
		// Timestamps are epoch milliseconds in element 0. A null or zero-length array yields null
		// rather than a Date; the two envelope time getters below follow the same rule.
		long[] values = (long[]) peerStats.get(WHEN_CONNECTION_ESTABLISHED_KEY);
		if ((values != null) && (values.length > 0)) {
			Date returnValue = new Date(values[0]);
			return returnValue;
		}

		return null;
	}

	public static Date getWhenLastEnvelopeRX(PeerStats peerStats) {
		long[] values = (long[]) peerStats.get(WHEN_LAST_ENVELOPE_RX);
		if ((values != null) && (values.length > 0)) {
			Date returnValue = new Date(values[0]);
			return returnValue;
		}

		return null;
	}

	public static Date getWhenLastEnvelopeTX(PeerStats peerStats) {
		long[] values = (long[]) peerStats.get(WHEN_LAST_ENVELOPE_TX);
		if ((values != null) && (values.length > 0)) {
			Date returnValue = new Date(values[0]);
			return returnValue;
		}

		return null;
	}

	public static long getEnvelopeRXCount(PeerStats peerStats) {
		// A peer with no recorded traffic has no entry and reads as 0.
		long[] value = (long[]) peerStats.get(ENVELOPE_RX_COUNT);
		if ((value != null) && (value.length > 0)) {
			return value[0];
		}

		return 0;
	}

	public static long getEnvelopeTXCount(PeerStats peerStats) {
		long[] value = (long[]) peerStats.get(ENVELOPE_TX_COUNT);
		if ((value != null) && (value.length > 0)) {
			return value[0];
		}

		return 0;
	}

	public static int getQueueBacklog(PeerStats peerStats) {
		// The backlog is held as an int array, unlike the long arrays used for the counters, so
		// its entry must be written by setQueueBacklog.
		int[] value = (int[]) peerStats.get(QUEUE_BACKLOG);
		if ((value != null) && (value.length > 0)) {
			return value[0];
		}

		return 0;
	}

	public static void incrementEnvelopeRXCount(PeerStats peerStats) {
		long[] value = (long[]) peerStats.get(ENVELOPE_RX_COUNT);
		if ((value != null) && (value.length > 0)) {
			// The count is changed through the array returned by get, with no put afterwards. The
			// first call stores {1}, so after three calls the count reads 3.
			value[0]++;
		} else {
			peerStats.put(ENVELOPE_RX_COUNT, new long[] { 1 });
		}

		// The time is stamped on every call, after counting, in milliseconds from
		// System.currentTimeMillis.
		setWhenLastEnvelopeRX(peerStats, System.currentTimeMillis());
	}

	public static void incrementEnvelopeTXCount(PeerStats peerStats) {
		long[] value = (long[]) peerStats.get(ENVELOPE_TX_COUNT);
		if ((value != null) && (value.length > 0)) {
			value[0]++;
		} else {
			peerStats.put(ENVELOPE_TX_COUNT, new long[] { 1 });
		}
		setWhenLastEnvelopeTX(peerStats, System.currentTimeMillis());
	}

	public static void setRemotePeerID(PeerStats peerStats, PeerID peerID) {
		peerStats.put(PEER_ID, peerID);
	}

	public static void setQueueBacklog(PeerStats peerStats, int backlog) {
		int[] value = (int[]) peerStats.get(QUEUE_BACKLOG);
		if ((value != null) && (value.length > 0)) {
			value[0] = backlog;
		} else {
			peerStats.put(QUEUE_BACKLOG, new int[] { backlog });
		}
	}

	public static void setWhenLastEnvelopeRX(PeerStats peerStats, long rxTime) {
		long[] value = (long[]) peerStats.get(WHEN_LAST_ENVELOPE_RX);
		if ((value != null) && (value.length > 0)) {
			value[0] = rxTime;
		} else {
			peerStats.put(WHEN_LAST_ENVELOPE_RX, new long[] { rxTime });
		}
	}

	public static void setWhenLastEnvelopeTX(PeerStats peerStats, long txTime) {
		long[] value = (long[]) peerStats.get(WHEN_LAST_ENVELOPE_TX);
		if ((value != null) && (value.length > 0)) {
			value[0] = txTime;
		} else {
			peerStats.put(WHEN_LAST_ENVELOPE_TX, new long[] { txTime });
		}
	}

	public static void setWhenConnectionEstablished(PeerStats peerStats, long time) {
		// Unlike the other setters, this always stores a fresh array and replaces any existing
		// one.
		peerStats.put(WHEN_CONNECTION_ESTABLISHED_KEY, new long[] { time });
	}
}
