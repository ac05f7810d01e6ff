/*
 * Carries a snapshot of one active job's attributes, from identity and status to CPU, storage,
 * thread and I/O counters, filled in through plain setters and read back through getters. getName
 * combines job number, user and name into one identifier, and getDescription returns the system
 * name. The three *AsString methods turn the numeric function, job type and job subtype codes into
 * display text through a resource handler. When the lookup throws, they fall back to the number
 * itself.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.Date;

/**
 * An active job.
 */
public class OS400ActiveJobProxy
	extends Proxy implements XMLSerializable {

	private static final long serialVersionUID = 2061988760474653985L;
	/**
	 * Bound to the OS400Job class name rather than this class, so the *AsString methods get their
	 * text from the handler for that name. The keys passed are short forms such as "jobType2".
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400Job.class.getName());

	/**
	 * Sort-column codes, numbered 1 to 10, each distinct.
	 */
	public static final int SORT_JOB_NAME = 1;
	public static final int SORT_JOB_NUMBER = 2;
	public static final int SORT_JOB_USER = 3;
	public static final int SORT_JOB_TYPE = 4;
	public static final int SORT_TEMP_STORAGE = 5;
	public static final int SORT_STATUS = 6;
	public static final int SORT_PRIORITY = 7;
	public static final int SORT_CPU_TIME = 8;
	public static final int SORT_SUBSYSTEM = 9;
	public static final int SORT_AUX_IO = 10;

	/**
	 * Values 0 to 11 form the numeric suffix of the function key passed to rbh, so
	 * FUNCTION_TYPE_COMMAND (1) looks up "function1". Renumbering one changes which text it gets.
	 */
	public static final int FUNCTION_TYPE_UNKNOWN = 0;
	public static final int FUNCTION_TYPE_COMMAND = 1;
	public static final int FUNCTION_TYPE_DELAY = 2;
	public static final int FUNCTION_TYPE_GROUP = 3;
	public static final int FUNCTION_TYPE_INDEX = 4;
	public static final int FUNCTION_TYPE_IO = 5;
	public static final int FUNCTION_TYPE_LOG = 6;
	public static final int FUNCTION_TYPE_MENU = 7;
	public static final int FUNCTION_TYPE_MRT = 8;
	public static final int FUNCTION_TYPE_PROCEDURE = 9;
	public static final int FUNCTION_TYPE_PROGRAM = 10;
	public static final int FUNCTION_TYPE_SPECIAL = 11;

	/**
	 * Codes 0 to 9 form the suffix of the "jobType" key in getJobTypeAsString; for example
	 * JOB_TYPE_BATCH (2) looks up "jobType2".
	 */
	public static final int JOB_TYPE_UNKNOWN = 0;
	public static final int JOB_TYPE_AUTOSTART = 1;
	public static final int JOB_TYPE_BATCH = 2;
	public static final int JOB_TYPE_INTERACTIVE = 3;
	public static final int JOB_TYPE_SUBSYSTEM_MONITOR = 4;
	public static final int JOB_TYPE_SPOOLED_READER = 5;
	public static final int JOB_TYPE_SYSTEM = 6;
	public static final int JOB_TYPE_SPOOLED_WRITER = 7;
	public static final int JOB_TYPE_SCPF_SYSTEM = 8;
	public static final int JOB_TYPE_NOT_VALID = 9;

	/**
	 * Codes 0 to 8 form the suffix of the "jobSubtype" key in getJobSubtypeAsString; for example
	 * JOB_SUBTYPE_PRESTART (4) looks up "jobSubtype4".
	 */
	public static final int JOB_SUBTYPE_UNKNOWN = 0;
	public static final int JOB_SUBTYPE_IMMEDIATE = 1;
	public static final int JOB_SUBTYPE_PROCEDURE_START_REQUEST = 2;
	public static final int JOB_SUBTYPE_MACHINE_SERVER_JOB = 3;
	public static final int JOB_SUBTYPE_PRESTART = 4;
	public static final int JOB_SUBTYPE_PRINT_DRIVER = 5;
	public static final int JOB_SUBTYPE_MRT = 6;
	public static final int JOB_SUBTYPE_ALTERNATE_SPOOL_USER = 7;
	public static final int JOB_SUBTYPE_BLANK = 8;

	/**
	 * Active job status.
	 */

	private String activeJobStatus;
	/**
	 * Active job status code.
	 */
	private int activeJobStatusCode;
	/**
	 * Number of synchronous auxiliary storage I/O requests.
	 */
	private long auxiliaryIORequests;
	/**
	 * CPU time used
	 */
	private long cpuTimeUsed;
	/**
	 * CPU time used in DB processes for all transactions.
	 */
	private long cpuTimeUsedForDB;
	/**
	 * Current user profile
	 */
	private String currentUser;
	/**
	 * Date the job became active.
	 */
	private Date dateActive;
	/**
	 * Function executed.
	 */
	private int function;
	/**
	 * Name of function executed.
	 */
	private String functionName;
	/**
	 * Number of interactive transactions.
	 */
	private int interactiveTransactions;
	/**
	 * Internal identifier of the original thread.
	 */
	private byte[] internalJobID;
	/**
	 * Job name
	 */
	private String jobName;
	/**
	 * Job number
	 */
	private String jobNumber;
	/**
	 * Job status
	 */
	private String jobStatus;
	/**
	 * Job subtype.
	 */
	private int jobSubtype;
	/**
	 * Job type.
	 */
	private int jobType;
	/**
	 * User profile
	 */
	private String jobUser;
	/**
	 * Message reply waiting.
	 */
	private boolean messageReplyWaiting;
	/**
	 * Maximum CPU time.
	 */
	private int maxCPUTime;
	/**
	 * Maximum temporary storage.
	 */
	private long maxTempStorage;
	/**
	 * Maximum threads.
	 */
	private int maxThreads;
	/**
	 * Run priority.
	 */
	private int runPriority;
	/**
	 * System pool ID.
	 */
	private int systemPoolID;
	/**
	 * Temporary storage used.
	 */
	private long tempStorageUsed;
	/**
	 * Current number of threads.
	 */
	private int threadCount;
	/**
	 * Time slice.
	 */
	private int timeSlice;
	/**
	 * System name
	 */
	private String systemName;
	/**
	 * Subsystem name.
	 */
	private String subsystemName;
	/**
	 * The cpu is a percentage
	 */
	private float cpuPercentUsed;

	/**
	 * Default constructor
	 */
	public OS400ActiveJobProxy() {
	}

	/**
	 * Builds number/user/name with each part trimmed, so "000123 ", "USER1" and "JOB1" give
	 * "000123/USER1/JOB1". All three fields start null, so setJobNumber, setJobUser and setJobName
	 * must be called first, or this throws NullPointerException.
	 */
	@Override
	public String getName() {
		return jobNumber.trim() + "/" + jobUser.trim() + "/" + jobName.trim();
	}

	/**
	 * Uses the system name as the description; it is null until setSystemName is called.
	 */
	@Override
	public String getDescription() {
		return getSystemName();
	}

	public int getActiveJobStatusCode() {
		return activeJobStatusCode;
	}

	/**
	 * The status code and the activeJobStatus text are separate fields; setting one does not
	 * update the other.
	 */
	public void setActiveJobStatusCode(int activeJobStatusCode) {
		this.activeJobStatusCode = activeJobStatusCode;
	}

	public String getActiveJobStatus() {
		return activeJobStatus;
	}

	public void setActiveJobStatus(String activeJobStatus) {
		this.activeJobStatus = activeJobStatus;
	}

	public long getAuxiliaryIORequests() {
		return auxiliaryIORequests;
	}

	public void setAuxiliaryIORequests(long auxiliaryIORequests) {
		this.auxiliaryIORequests = auxiliaryIORequests;
	}

	public long getCpuTimeUsed() {
		return cpuTimeUsed;
	}

	public void setCpuTimeUsed(long cpuTimeUsed) {
		this.cpuTimeUsed = cpuTimeUsed;
	}

	public long getCpuTimeUsedForDB() {
		return cpuTimeUsedForDB;
	}

	public void setCpuTimeUsedForDB(long cpuTimeUsedForDB) {
		this.cpuTimeUsedForDB = cpuTimeUsedForDB;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public Date getDateActive() {
		return dateActive;
	}

	/**
	 * Stores the given Date reference, not a copy, so later changes to that Date object also
	 * change this job's value.
	 */
	public void setDateActive(Date dateStarted) {
		this.dateActive = dateStarted;
	}

	public int getFunction() {
		return function;
	}

	/**
	 * Looks up "function" + code. A null or empty text returns "" without the function name;
	 * otherwise the result is the text and functionName joined by "-". If the lookup gives "CMD"
	 * for code 1 and functionName is "WRKACTJOB", the result is "CMD-WRKACTJOB". A null
	 * functionName appears as "null".
	 */
	public String getFunctionAsString() {
		try {
			String functionTypeString = rbh.getText("function" + function);

			if ((functionTypeString == null) || functionTypeString.equals("")) {
				return "";
			} else {
				return functionTypeString + "-" + this.functionName;
			}
		} catch (RuntimeException ex) {
			// Any RuntimeException from the lookup makes the bare code the answer, so 42 gives
			// "42".
			return Integer.toString(function);
		}
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public int getInteractiveTransactions() {
		return interactiveTransactions;
	}

	public void setInteractiveTransactions(int interactiveTransactions) {
		this.interactiveTransactions = interactiveTransactions;
	}

	public byte[] getInternalJobID() {
		return internalJobID;
	}

	/**
	 * Keeps the caller's array itself, so changing its bytes afterwards changes this ID.
	 * getInternalJobID hands out that same array.
	 */
	public void setInternalJobID(byte[] internalJobID) {
		this.internalJobID = internalJobID;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public int getJobSubtype() {
		return jobSubtype;
	}

	/**
	 * Returns the lookup result unchanged, so a null or "" result passes through. The code's
	 * decimal text is used only when the lookup throws a RuntimeException.
	 */
	public String getJobSubtypeAsString() {
		try {
			return rbh.getText("jobSubtype" + jobSubtype);
		} catch (RuntimeException ex) {
			return Integer.toString(jobSubtype);
		}
	}

	public void setJobSubtype(int jobSubtype) {
		this.jobSubtype = jobSubtype;
	}

	public int getJobType() {
		return jobType;
	}

	/**
	 * Follows the same pattern with the "jobType" key. Unlike getFunctionAsString, it returns
	 * whatever the lookup gives, including null or "".
	 */
	public String getJobTypeAsString() {
		try {
			return rbh.getText("jobType" + jobType);
		} catch (RuntimeException ex) {
			return Integer.toString(jobType);
		}
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public String getJobUser() {
		return jobUser;
	}

	public void setJobUser(String userName) {
		this.jobUser = userName;
	}

	public boolean isMessageReplyWaiting() {
		return messageReplyWaiting;
	}

	/**
	 * Returns the value just stored, so a caller can set and test it in one expression.
	 */
	public boolean setMessageReplyWaiting(boolean messageReplyWaiting) {
		this.messageReplyWaiting = messageReplyWaiting;

		return messageReplyWaiting;
	}

	public int getMaxCPUTime() {
		return maxCPUTime;
	}

	public void setMaxCPUTime(int maxCPUTime) {
		this.maxCPUTime = maxCPUTime;
	}

	public long getMaxTempStorage() {
		return maxTempStorage;
	}

	public void setMaxTempStorage(long maxTempStorage) {
		this.maxTempStorage = maxTempStorage;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public int getRunPriority() {
		return runPriority;
	}

	public void setRunPriority(int runPriority) {
		this.runPriority = runPriority;
	}

	public int getSystemPoolID() {
		return systemPoolID;
	}

	public void setSystemPoolID(int systemPoolID) {
		this.systemPoolID = systemPoolID;
	}

	public long getTempStorageUsed() {
		return tempStorageUsed;
	}

	public void setTempStorageUsed(long tempStorageUsed) {
		this.tempStorageUsed = tempStorageUsed;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getTimeSlice() {
		return timeSlice;
	}

	public void setTimeSlice(int timeSlice) {
		this.timeSlice = timeSlice;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSubsystemName() {
		return subsystemName;
	}

	public void setSubsystemName(String subsystemName) {
		this.subsystemName = subsystemName;
	}

    /**
     * Stored as given with no range check, so a value outside 0 to 100 is kept as is.
     */
    public void setCpuPercentUsed(float cpuPercentUsed) {
        this.cpuPercentUsed = cpuPercentUsed;
    }

    public float getCpuPercentUsed() {
        return this.cpuPercentUsed;
    }
	
}
