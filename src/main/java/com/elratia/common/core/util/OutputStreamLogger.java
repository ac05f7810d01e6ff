package com.elratia.common.core.util;

import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * This utility buffers bytes sent to an OutputStream and writes them, line by line, to a given logger at
 * trace level.
 */
public class OutputStreamLogger extends OutputStream {
	private Logger logger;
	private String prefix;
	/**
	 * Holds the current partial line; it is emptied on every flush.
	 */
	private StringBuffer sb;

	public OutputStreamLogger(String prefix, Logger logger) {
		ValidationHelper.checkForNull("Prefix", prefix);
		ValidationHelper.checkForNull("Logger", logger);
		// Brackets are added once here so every logged line reads "[prefix] text".
		this.prefix = "[" + prefix + "] ";
		this.logger = logger;
		sb = new StringBuffer();
	}

	@Override
	public void write(int i) {
		// Both line feed and carriage return end a line.
		if (i == 0x0a || i == 0x0d) {
			flush();
		} else {
			sb.append((char) i);
		}
	}

	@Override
	public void flush() {
		if (sb.length() > 0) {
			logger.trace(prefix + sb.toString());
			sb.delete(0, sb.length());
		}
	}
}
