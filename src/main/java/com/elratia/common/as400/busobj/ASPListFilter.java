/*
 * Holds one ASP number choice: either 1 to 255 or one of the three negative special values.
 * setAspNumber rejects any other value with ASP_INVALID. getName returns the number as decimal
 * text, so -1 gives "-1".
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class ASPListFilter extends Proxy {

	private static final long serialVersionUID = 1821690444159155268L;

	public static final int ASP_ALL = -1;
	public static final int ASP_ALL_USER = -2;
	public static final int ASP_ALL_IASP = -3;
	public static final int MIN = 1;
	public static final int MAX = 255;
						
	private int aspNumber;

	/**
	 * @return the aspNumber
	 */
	public int getAspNumber() {
		return aspNumber;
	}

	/**
	 * Returns the constant 1, whatever aspNumber holds.
	 */
	public int getAspKey() {
		return 1;
	}

	/**
	 * @param asp the aspNumber to set
	 */
	public void setAspNumber(int asp) {
		if (asp != ASP_ALL && asp != ASP_ALL_USER && asp != ASP_ALL_IASP &&
			(asp < MIN || asp > MAX)) {
			throw new IllegalArgumentException(ASP_INVALID);
		}
		
		this.aspNumber = asp;
	}

	/**
	 * Applies the same test as setAspNumber. It matters because aspNumber starts at 0, which is
	 * outside every allowed value, so a new filter is invalid until setAspNumber succeeds.
	 */
	public boolean isValid() {
		if (this.aspNumber != ASP_ALL && this.aspNumber != ASP_ALL_USER && this.aspNumber != ASP_ALL_IASP &&
				(this.aspNumber < MIN || this.aspNumber > MAX)) {
				return false;
			}
			
			return true;
	}
	
	public String getAspString() {
		return Integer.toString(getAspNumber());
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.core.busobj.Proxy#getName()
	 */
	@Override
	public String getName() {
		return getAspString();
	}
	
	public static final String ASP_INVALID = "The ASP number is not supported.  The valid range is " + MIN + " to " + MAX + ".";
}
