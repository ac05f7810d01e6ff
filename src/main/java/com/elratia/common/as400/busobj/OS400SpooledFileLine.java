package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class OS400SpooledFileLine extends Proxy {

	private static final long serialVersionUID = 5916101400981323538L;
	private String[]          lineData;
	private int               lineNumber;
	private int               pageLineNumber;
	private int               pageNumber;

	/**
	 * Get the name to use for this proxy - in this case, the line number.
	 * 
	 * @return The name of this proxy.
	 * @category Proxy
	 */
	@Override
	public String getName() {
		// String concatenation, so a line number of 0 is shown as "0".
		return "" + lineNumber;
	}

	/**
	 * Get a description of this line item - in this case, we will use the first
	 * line of line data.
	 * 
	 * @return A description of this line.
	 * @category Proxy
	 */
	@Override
	public String getDescription() {
		// This guards only against null. An empty array still throws
		// ArrayIndexOutOfBoundsException.
		if (lineData == null) {
			return null;
		} else {
			return lineData[0];
		}
	}

	/**
	 * Method to return the first line of the line data.
	 * 
	 * @return The first line of the line data.
	 */
	public String getFirstLine() {
		// Unlike getDescription(), there is no null guard. This throws if lineData is null or
		// empty.
		return lineData[0];
	}

	/**
	 * Method to return ALL of the lines in this line item.
	 * 
	 * @return All of the lines for this line item.
	 */
	public String[] getAllLines() {
		// Returns the stored array itself, so changes by the caller are visible in this object.
		return lineData;
	}

	/**
	 * @param lineData
	 *            the lineData to set
	 */
	public void setLineData(String[] lineData) {
		// The reference is stored as given, not copied.
		this.lineData = lineData;
	}

	/**
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber
	 *            the lineNumber to set
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the pageLineNumber
	 */
	public int getPageLineNumber() {
		return pageLineNumber;
	}

	/**
	 * @param pageLineNumber
	 *            the pageLineNumber to set
	 */
	public void setPageLineNumber(int pageLineNumber) {
		this.pageLineNumber = pageLineNumber;
	}

	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @param pageNumber
	 *            the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
