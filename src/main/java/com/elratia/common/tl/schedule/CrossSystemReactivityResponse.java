/*
 * Response type with no state of its own; its constructor sets nothing.
 */
package com.elratia.common.tl.schedule;

import com.elratia.common.tl.processor.CommandResponse;

public class CrossSystemReactivityResponse extends CommandResponse {
	/**
	 * Default constructor
	 */
	public CrossSystemReactivityResponse() {
	}
}
