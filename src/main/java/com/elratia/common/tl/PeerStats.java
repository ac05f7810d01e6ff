package com.elratia.common.tl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Map of connection statistics for a peer.
 * 
 */
public class PeerStats extends HashMap implements Serializable {
}
