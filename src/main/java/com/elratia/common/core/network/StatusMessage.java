package com.elratia.common.core.network;

/**
 * Encapsulates simple text message data to be used to represent a status update message.
 */
public class StatusMessage {

	/**
	 * Severity codes; any other value is sent as informational.
	 */
	public static final int		SEV_INFO				= 1;
	public static final int		SEV_WARN				= 2;
	public static final int		SEV_ATTN				= 3;

	public static final String	DEFAULT_APPLICATION		= "USERAPPL";
	public static final String	DEFAULT_LIBRARY			= "*DFT";

	private String				application				= DEFAULT_APPLICATION;
	private int					severity				= SEV_INFO;
	private String				dataRecord				= "";
	private String				library					= DEFAULT_LIBRARY;

	public StatusMessage() {
	}

	public StatusMessage(String application, int severity, String dataRecord) {
		this.setApplication(application);
		this.setSeverity(severity);
		this.setDataRecord(dataRecord);
	}

	/**
	 * @return the application
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * @param application
	 *            the application to set
	 */
	public void setApplication(String application) {
		// A null or blank application becomes USERAPPL; other values are trimmed and upper-cased,
		// so " myapp " is stored as "MYAPP".
		this.application = cleanString(application, DEFAULT_APPLICATION).trim().toUpperCase();
	}

	/**
	 * @return the severity
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * @param severity
	 *            the severity to set
	 */
	public void setSeverity(int severity) {
		this.severity = severity;
	}

	/**
	 * @return the dataRecord
	 */
	public String getDataRecord() {
		return dataRecord;
	}

	/**
	 * @param dataRecord
	 *            the dataRecord to set
	 */
	public void setDataRecord(String dataRecord) {
		// Not trimmed, so surrounding spaces in the record are kept; null or blank becomes empty.
		this.dataRecord = cleanString(dataRecord, "");
	}

	/**
	 * @return the library
	 */
	public String getLibrary() {
		return library;
	}

	/**
	 * @param library
	 *            the library to set
	 */
	public void setLibrary(String library) {
		// Trimmed but not upper-cased, unlike the application.
		this.library = cleanString(library, DEFAULT_LIBRARY).trim();
	}

	/**
	 * Returns the original value, or the default value when the original is null or blank.
	 */
	private String cleanString(String original, String defaultValue) {
		// Null and whitespace-only values both take the default.
		if (original == null || original.trim().length() == 0) {
			return defaultValue;
		}

		return original;
	}

	/**
	 * Creates the RBNSNDSTS command for the given status message.
	 * 
	 * @param sm
	 * @return a string containing the RBNSNDSTS command
	 */
	public static String buildRBNSNDMSGCommand(StatusMessage sm) {
		// Builds, for example, RBNSNDSTS APPL('USERAPPL') SEVERITY(IN) RECORD('') LIBRARY(*DFT).
		StringBuilder buf = new StringBuilder();
		buf.append("RBNSNDSTS ");
		String application = sm.getApplication().toUpperCase();
		buf.append("APPL('");
		// single quotes are doubled so they stay inside the quoted value
		buf.append(application.replace("'", "''"));
		buf.append("') ");
		buf.append("SEVERITY(");
		buf.append(getSeverityString(sm.getSeverity()));
		buf.append(") ");
		buf.append("RECORD('");
		buf.append(sm.getDataRecord().replace("'", "''"));
		buf.append("') ");
		buf.append("LIBRARY(");
		// Unlike APPL and RECORD, the library is placed unquoted and its quotes are not doubled.
		buf.append(sm.getLibrary());
		buf.append(")");

		return buf.toString();
	}

	private static String getSeverityString(int severity) {
		switch (severity) {
		case SEV_WARN:
			return "WR";

		case SEV_ATTN:
			return "AT";

		case SEV_INFO:
		default:
			return "IN";
		}
	}

}
