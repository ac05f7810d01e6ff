package com.elratia.common.core.opal;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This provides the base class for opal errors and warnings exceptions
 * as well as methods for storing and retrieving exception text.
 * The table within this abstract class stores the exception text messages
 * by message index.
 */
public class AbstractOpalException extends Exception implements Serializable {
	/**
	 * Hashtable of indices (Integer objects) to exception text (String objects).
	 */
	private Hashtable<Integer, String> table = new Hashtable<Integer, String>();
	
	/**
	 * Largest index of exception message.
	 */
	private int maxIndex = -1;
	
	/**
	 * Constructor.
	 * Create a new OPAL type exception object with the specified message
	 * @param msg	Text description of the exception type.
	 */
	public AbstractOpalException(String msg) {
		super(msg);
	}
	
	/**
	 * Return the count of messages defined.
	 * @return int	Number of messages contained in this exception.
	 */
	public int getMessageCount() {
		// Counts distinct indices, not messages; two messages added under one index count as one.
		return table.size();
	}

	/**
	 * Return the largest defined message index.
	 * @return int	Largest message index.
	 */
	public int getMaxIndex() {
		// Stays -1 until the first message is added, so a loop from 0 to this value runs zero
		// times on an empty exception.
		return maxIndex;
	}

	/**
	 * Get the text for the appropriate message index  
	 * @param idx	Message index to look up.
	 * @return		Message text associated with index.
	 */
	public String getMessageTextForIndex(int idx) {
		Integer num = new Integer(idx); 
		// Returns null for an index that was never added.
		return table.get(num);
	}

	/**
	 * Return all the messages within this exception.
	 * @return Hashtable of messages within this exception.
	 */
	public Hashtable getAllMessages() {
		// Returns the live table, so changes made by the caller show up in this exception and in
		// getMessageCount.
		return table;
	}
	
	/**
	 * Add a new message to the exception object.
	 * @param msg	String to add to the list of messages.
	 * @param idx	Index of the message.
	 */
	public void addException(String msg, int idx) {
		// Create an object from the index.
		Integer num = new Integer(idx);
		
		// See if there is an exception for this index yet.  There
		// can be more than one message for each index.
		String previousMsg = table.get(num);
		
		// If there is no message previous associated with this index
		// Then add it to the table.  Otherwise concatenate the messages.
		if(previousMsg == null) {
			// Only the first message for an index lands here; later ones take the other branch.
			table.put(num, msg);
		} else {
			// Messages for one index are kept in the order added, joined by newlines, e.g. "a"
			// then "b" gives "a\nb".
			msg = previousMsg + "\n" + msg;
			table.put(num, msg);
		}

		// Keep track of the max index to make it easier to access sequentially in the client.
		if(idx > maxIndex) {
			// Only ever grows, so with indices added as 5 then 2 this stays 5.
			maxIndex = idx;
		}
	}

}
