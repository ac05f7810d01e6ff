package com.elratia.common.as400.dataset;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * This class encapsulates a BufferedReader, but returns String arrays that hold
 * logical line contents, with lines that have been wrapped in the spooled file kept
 * together.
 */
public class SpooledFileBufferedReader {

	private BufferedReader reader;
	private final String flag = "\u0007";
	
	public SpooledFileBufferedReader(BufferedReader reader) {
		super();
		this.reader = reader;
	}
	
	/** 
	 * Reads lines while they end with the overflow character, stopping at the
	 * first line without it.  The lines read, with the overflow character removed,
	 * are returned in a String array.
	 * @return String[] all the unwrapped data that read, or null if end of file has been reached.
	 * @throws IOException
	 */
	public String[] readLine() throws IOException {
		
		Vector<String> vector = new Vector<String>();
		
		String line = reader.readLine();
		
		if(line != null) {
			if(line.endsWith(flag)) {
				vector.addElement(line.substring(0, line.length() - 1));
			} else {
				vector.addElement(line);
			}
			
			while(line != null && line.endsWith(flag)) {
				line = reader.readLine();
				
				if(line == null) {
					break;
				}
				
				if(line.endsWith(flag)) {
					vector.addElement(line.substring(0, line.length() - 1));
				} else {
					vector.addElement(line);
				}
			}
			String[] lines = new String[vector.size()];
			vector.copyInto(lines);
			return lines;
		} else {
			return null;
		}
	}
	
}
