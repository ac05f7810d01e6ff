package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * Contains information about an on-board substitution variable in a message.
 */
public class MessageSubstitutionVariable extends Proxy {

	/**
	 * Describes one substitution variable of a message. The length is either a fixed size or
	 * LENGTH_VARY.
	 */
	private static final long serialVersionUID = 6875887386234731608L;
	private String type;
	private int length;
	private int varyLength;
	private int decimalPositions;
	
	
	/**
	 * Marker for variable length. Both getLengthDisplayable and isVaryLength compare against it,
	 * so a real length must never be -1.
	 */
	public static final int LENGTH_VARY = -1;
		
	private static final String TYPE_DECIMAL = "*DEC";
	private static final String VARIABLE_LENGTH_DISPALY = "*VARY";
	
	public MessageSubstitutionVariable() {
		super();
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Returns either the length of a fixed data type, or
	 * an internal value to signify that the length is 
	 * variable (*VARY).
	 * 
	 * @return the length of a fixed data type, or -1 for a
	 * variable type.
	 * @see #getLengthDisplayable()
	 */
	public int getLength() {
		return length;
	}
	
	/**
	 * @return Returns the varyLength.
	 */
	public int getVaryLength() {
		return varyLength;
	}
	
	/**
	 * Returns either the length of a fixed data type, or
	 * the string "*VARY" for a variable type.
	 * 
	 * @return the length of a fixed data type, or "*VARY" for a
	 * variable type.
	 * @see #getLength()
	 */
	public String getLengthDisplayable() {
		
		// For example, -1 gives "*VARY" and 10 gives "10".
		if (length == LENGTH_VARY) {
			return VARIABLE_LENGTH_DISPALY;
		} else {
			return Integer.toString(length);
		}
	}

	/**
	 * @return Returns the decimalPositions.
	 */
	public int getDecimalPositions() {
		return decimalPositions;
	}

	/**
	 * @return Returns whether there are decimal positions or not.
	 */
	public boolean isDecimalPositions() {
		// Exact, case-sensitive match on "*DEC". A null type gives false.
		if (type != null && type.equals(TYPE_DECIMAL)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Returns true for a variable length (*VARY), false otherwise.
	 */
	public boolean isVaryLength() {
		if (length == LENGTH_VARY) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param length The length to set.
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @param varyLength The varyLength to set.
	 */
	public void setVaryLength(int varyLength) {
		this.varyLength = varyLength;
	}
	/**
	 * @param decimalPositions The decimalPositions to set.
	 */
	public void setDecimalPositions(int decimalPositions) {
		this.decimalPositions = decimalPositions;
	}

}
