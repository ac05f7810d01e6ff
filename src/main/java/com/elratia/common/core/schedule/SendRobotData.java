package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Contains the data required to send Automation Scheduler robot a status
 * message.
 * 
 */
public class SendRobotData extends CommonVersionedObject {

	/** Maximum length of a job name */
	public static final int MAXLEN_JOB_NAME = 10;
	/** Maximum length of a job number */
	public static final int MAXLEN_JOB_NUMBER = 12;

	/** Completion code to say this jobs dependent did not complete */
	public static final String COMP_CODE_BLANK = "B";
	/** Completion code to say this jobs dependent completed normally */
	public static final String COMP_CODE_NORMAL = "C";
	/** Completion code to say this jobs dependent completed with a delay */
	public static final String COMP_CODE_DELAY = "D";
	/** Completion code to say this jobs dependent was skipped */
	public static final String COMP_CODE_SKIP = "K";
	/** Completion code to say this jobs dependent job is pending */
	public static final String COMP_CODE_PENDING = "P";
	/** Completion code to say this jobs dependent job is running */
	public static final String COMP_CODE_RUNNING = "R";
	/** Completion code to say this jobs dependent job was submitted */
	public static final String COMP_CODE_SUBMITTED = "S";
	/** Completion code to say this jobs dependent job has not ran yet */
	public static final String COMP_CODE_ = "B";
	/** Completion code to say this jobs dependent job has abended */
	public static final String COMP_CODE_ABEND = "T";

	/** The dependents jobs name */
	private String jobName = null;
	/** The dependents jobs job number */
	private String jobNumber = null;
	/** The completion code to say whether our dependent job completed or not */
	private String statusCode = COMP_CODE_;

	/**
	 * Leaves jobName and jobNumber null and statusCode at the blank code, so buildSndMsgCommand
	 * throws until a name or number is set.
	 */
	public SendRobotData() {
	}

	/**
	 * The dependent job name and the completion code. The job number wil be set
	 * to blank
	 * 
	 * @param jobName
	 *            Name of the dependent job
	 * @param statusCode
	 *            Completion code
	 */
	public SendRobotData(String jobName, String statusCode) {
		// An empty number is stored, so the command always falls back to PRQJOB with the name.
		this(jobName, "", statusCode);
	}

	/**
	 * Automation Scheduler Robot Data
	 * 
	 * @param jobName
	 *            Name of the dependent job
	 * @param jobNumber
	 *            Number of the dependent job
	 * @param statusCode
	 *            Completion code
	 */
	public SendRobotData(String jobName, String jobNumber, String statusCode) {
		setJobName(jobName);
		setJobNumber(jobNumber);
		setStatusCode(statusCode);
	}

	/**
	 * Build the OS400 SNDRBTDTA command based on the attributes of this
	 * SendRobotData object.
	 * 
	 * @return The constructed OS400 command
	 */
	public String buildSndMsgCommand() {

		boolean noName = jobName == null || jobName.trim().length() < 1;
		// A number counts only at exactly 12 trimmed characters. Shorter numbers, such as
		// "123456", are treated as missing.
		boolean noNumber = jobNumber == null || jobNumber.trim().length() < 12;
		if (noName && noNumber) {
			throw new IllegalStateException("Either Job Number or Name is required.");
		}

		StringBuffer cmdBuf = new StringBuffer("SNDRBTDTA");
		// A full 12-character number takes priority over the name, even when both are set.
		if ((jobNumber != null) && (jobNumber.trim().length() == 12)) {
			// Doubling single quotes keeps a quote inside the value from ending a quoted CL
			// parameter.
			cmdBuf.append(" PRQJOB#(" + jobNumber.replaceAll("'", "''") + ")");
		} else if ((jobName != null) && (jobName.trim().length() > 0)) {
			cmdBuf.append(" PRQJOB(" + jobName.replaceAll("'", "''") + ")");
		} else {
			throw new IllegalStateException("Either Job Number or Name is required.");
		}

		// statusCode is never null here. The setter turns null or blank into COMP_CODE_, and the
		// setter limits it to one character.
		cmdBuf.append(" STATUS(" + statusCode + ")");

		return cmdBuf.toString();
	}

	/**
	 * Get the dependents job name.
	 * 
	 * @return String the dependents job name
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * Set the dependents job name
	 * 
	 * @param jobName
	 *            name of the dependent job
	 */
	public void setJobName(final String jobName) {
		String fieldName = "Job Name";

		if (jobName == null) {
			// Treat null the same as a blank
			this.jobName = "";
			return;
		}
		// Remove any trailing whitespace (jobName is not trimmed because it should
		// still maintain leading whitespace), and then validate the length
		String nameToSet = Convert.trimR(jobName);
		// Runs after the trim, so trailing padding beyond 10 characters is accepted.
		ValidationHelper.validateLength(fieldName, MAXLEN_JOB_NAME, nameToSet);
		this.jobName = nameToSet;
	}

	/**
	 * Get the dependents job number.
	 * 
	 * @return String the dependents job number
	 */
	public String getJobNumber() {
		return jobNumber;
	}

	/**
	 * Set the dependents job number.
	 * 
	 * @param jobNumber
	 *            the dependents job number
	 */
	public void setJobNumber(final String jobNumber) {
		String fieldName = "Job Number";

		if (jobNumber == null) {
			// Treat null the same as a blank
			this.jobNumber = "";
			return;
		}
		// Remove any trailing whitespace (jobNumber is not trimmed because it
		// should still maintain leading whitespace), and then validate the length
		String numberToSet = Convert.trimR(jobNumber);
		// A limit of 12 matches the exact length buildSndMsgCommand requires for PRQJOB#.
		ValidationHelper.validateLength(fieldName, MAXLEN_JOB_NUMBER, numberToSet);
		this.jobNumber = numberToSet;
	}

	/**
	 * Get the completion code to say whether our dependent job completed or not
	 * 
	 * @return String the dependents job completion code
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * Set the CompletionCode
	 * 
	 * @param statusCode
	 */
	public void setStatusCode(final String statusCode) {
		String fieldName = "Status Code";

		// Null, empty or all-blank input falls back to COMP_CODE_ ("B") instead of failing.
		if (statusCode == null || statusCode.trim().length() < 1) {
			this.statusCode = COMP_CODE_;
			return;
		}

		// Unlike the name and number, the code is trimmed on both sides, so " X " becomes "X".
		String codeToSet = statusCode.trim();

		// Anything longer than one character after trimming, such as "CD", fails validation.
		ValidationHelper.validateLength(fieldName, 1, codeToSet);
		this.statusCode = codeToSet;
	}
}
