/*
 * Reads and controls IBM i jobs through jt400, borrowing one pooled connection per call.
 * getDataSet builds a JobList of active jobs, translates the requested sort field through
 * SORT_ATTRIBUTES into a jt400 attribute, and leaves the open connection with the data set
 * JobListDataSet creates. reloadJob loads one Job, copies its attributes into the bean with
 * copyToProxy and then fillJob, and reports a missing job as JobNotFoundException. end, hold and
 * release build a CL command and run it through run. Static helpers turn jt400 values, which may
 * be null, numbers or strings, into the beans' codes, texts and LIB/NAME forms.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.dataset.JobListDataSet;
import com.elratia.common.as400.dm.OS400JobAM;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QSYSObjectPathName;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Jobs on IBM i through jt400: reads a job's attributes (Job), lists the active jobs (JobList),
 * and ends, holds and releases jobs (ENDJOB, HLDJOB, RLSJOB).
 */
public class OS400JobDMAS400 extends AbstractAS400Manager implements OS400JobDM, OS400JobAM {

	private static final Logger logger = Logger.getLogger(OS400JobDMAS400.class);

	/**
	 * Rows of proxy sort code and jt400 job attribute. getSortFields offers the first column and
	 * getDataSet maps a chosen code to the second, so a new row becomes both offered and sortable,
	 * and a code missing here is never sorted on.
	 */
	private static final int[][] SORT_ATTRIBUTES = {
		{ OS400ActiveJobProxy.SORT_JOB_NAME, Job.JOB_NAME },
		{ OS400ActiveJobProxy.SORT_JOB_NUMBER, Job.JOB_NUMBER },
		{ OS400ActiveJobProxy.SORT_JOB_USER, Job.USER_NAME },
		{ OS400ActiveJobProxy.SORT_JOB_TYPE, Job.JOB_TYPE },
		{ OS400ActiveJobProxy.SORT_TEMP_STORAGE, Job.TEMP_STORAGE_USED },
		{ OS400ActiveJobProxy.SORT_STATUS, Job.ACTIVE_JOB_STATUS },
		{ OS400ActiveJobProxy.SORT_PRIORITY, Job.RUN_PRIORITY },
		{ OS400ActiveJobProxy.SORT_CPU_TIME, Job.CPU_TIME_USED },
		{ OS400ActiveJobProxy.SORT_SUBSYSTEM, Job.SUBSYSTEM },
		{ OS400ActiveJobProxy.SORT_AUX_IO, Job.AUXILIARY_IO_REQUESTS } };

	/**
	 * The registry name is passed in, so this one class can be registered under both the job data
	 * and the job action manager names.
	 */
	public OS400JobDMAS400(String poolName, String managerName) {
		super(poolName);
		setName(managerName);
	}

	@Override
	public SortField[] getSortFields() {
		// One ascending field per table row, in table order.
		SortField[] fields = new SortField[SORT_ATTRIBUTES.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new GenericSortField(SORT_ATTRIBUTES[i][0], SortField.ASCENDING);
		}
		return fields;
	}

	/**
	 * The active jobs as OS400ActiveJobProxy, sorted on the host by the sort field; the filter may
	 * name a subsystem or job user (see JobListDataSet). The data set gives the connection back
	 * when closed.
	 */
	@Override
	public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField order) throws DataSetException, ResourceUnavailableException {
		// Not released on success: the connection stays with the returned data set. Every failure
		// path below releases it before throwing.
		WrappedAS400 as400 = borrowConnection(user);
		try {
			JobList jobList = new JobList(as400);
			// Only active jobs: jobs on job queues and output queues are excluded.
			jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE, Boolean.TRUE);
			jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ, Boolean.FALSE);
			jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, Boolean.FALSE);
			// A null order or an unknown field adds no sort key. Example: a field equal to
			// SORT_CPU_TIME adds Job.CPU_TIME_USED in the order's direction.
			if (order != null) {
				for (int i = 0; i < SORT_ATTRIBUTES.length; i++) {
					if (SORT_ATTRIBUTES[i][0] == order.getField()) {
						jobList.addJobAttributeToSortOn(SORT_ATTRIBUTES[i][1], order.isAscending());
					}
				}
			}
			return JobListDataSet.createDataSet(as400, jobList, this, filter);
		} catch (DataSetException ex) {
			releaseConnection(as400);
			throw ex;
		} catch (Exception ex) {
			releaseConnection(as400);
			throw new ResourceUnavailableException("Unable to list the active jobs.", ex);
		}
	}

	@Override
	public OS400Job getOS400Job(UserIdentity identity, String jobName, String jobUser, String jobNumber) throws ResourceUnavailableException, JobNotFoundException {
		// Only the three identifying parts are set here; reloadJob fills in everything else from
		// the host.
		OS400Job os400Job = new OS400Job();
		os400Job.setJobName(jobName);
		os400Job.setJobUser(jobUser);
		os400Job.setJobNumber(jobNumber);
		reloadJob(identity, os400Job);
		return os400Job;
	}

	@Override
	public void reloadJob(UserIdentity identity, OS400Job os400Job) throws ResourceUnavailableException, JobNotFoundException {
		// Released in finally, because all values are copied into the bean and the Job object is
		// not kept.
		WrappedAS400 as400 = borrowConnection(identity);
		try {
			Job job = new Job(as400, os400Job.getJobName(), os400Job.getJobUser(), os400Job.getJobNumber());
			// Fetches the job's attributes from the host; jt400 declares
			// ObjectDoesNotExistException here, which is reported as JobNotFoundException below.
			job.loadInformation();
			// os400Job is non-null, so copyToProxy fills it in place with the list attributes;
			// fillJob then adds the detail attributes that only OS400Job holds.
			copyToProxy(job, os400Job);
			fillJob(job, os400Job);
		} catch (ObjectDoesNotExistException ex) {
			throw new JobNotFoundException(descriptor(os400Job), ex);
		} catch (ResourceUnavailableException ex) {
			// copyToProxy wraps its own failures, so a missing job can also arrive as a
			// ResourceUnavailableException whose cause is ObjectDoesNotExistException; both routes
			// give JobNotFoundException.
			if (ex.getCause() instanceof ObjectDoesNotExistException) {
				throw new JobNotFoundException(descriptor(os400Job), ex);
			}
			throw ex;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to read job " + descriptor(os400Job).toString(), ex);
		} finally {
			releaseConnection(as400);
		}
	}

	private static OS400JobDescriptor descriptor(OS400ActiveJobProxy job) {
		return new OS400JobDescriptor(job.getJobName(), job.getJobUser(), job.getJobNumber());
	}

	/**
	 * Copies the list attributes of a jt400 job into the proxy (a new one when null).
	 */
	public OS400ActiveJobProxy copyToProxy(Job job, OS400ActiveJobProxy proxy) throws ResourceUnavailableException {
		// A given proxy is filled in place, which is how reloadJob's bean receives these values;
		// null creates a fresh proxy.
		OS400ActiveJobProxy p = proxy == null ? new OS400ActiveJobProxy() : proxy;
		try {
			p.setJobName(job.getName());
			p.setJobUser(job.getUser());
			p.setJobNumber(job.getNumber());
			p.setInternalJobID(job.getInternalJobIdentifier());
			p.setSystemName(job.getSystem().getSystemName());
			p.setJobStatus(job.getStatus());
			p.setActiveJobStatus(str(job.getValue(Job.ACTIVE_JOB_STATUS)));
			// Each code maps to its position in the string of known codes, with blank at 0.
			// Example: type "B" is at index 2 of " ABIMRSWX", so 2; an unlisted letter gives 0,
			// the same as blank.
			p.setJobType(mapCode(job.getType(), " ABIMRSWX"));
			// A null or blank subtype takes JOB_SUBTYPE_BLANK instead of going through mapCode.
			p.setJobSubtype(job.getSubtype() == null || job.getSubtype().trim().length() == 0 ? OS400ActiveJobProxy.JOB_SUBTYPE_BLANK
					: mapCode(job.getSubtype(), " DEFJPTU"));
			p.setFunction(mapCode(job.getFunctionType(), " CDGIOLNMRP*"));
			p.setFunctionName(job.getFunctionName());
			// Reduced to the bare object name. Example: /QSYS.LIB/QGPL.LIB/QBATCH.SBSD becomes
			// QGPL/QBATCH through qualified, then QBATCH; null becomes "".
			p.setSubsystemName(objectName(job.getSubsystem()));
			p.setCurrentUser(str(job.getValue(Job.CURRENT_USER)));
			p.setRunPriority(job.getRunPriority());
			p.setSystemPoolID(job.getPoolIdentifier());
			p.setTimeSlice(job.getTimeSlice());
			p.setInteractiveTransactions(job.getInteractiveTransactions());
			p.setDateActive(job.getJobActiveDate());
			// Values read through getValue go through longOf, which accepts numbers or numeric
			// text and gives 0 for null or anything that does not parse.
			p.setCpuTimeUsed(longOf(job.getValue(Job.CPU_TIME_USED_LARGE)));
			p.setCpuTimeUsedForDB(longOf(job.getValue(Job.CPU_TIME_USED_FOR_DATABASE)));
			// Divided by 10.0f, so a raw value of 125 becomes 12.5.
			p.setCpuPercentUsed(longOf(job.getValue(Job.ELAPSED_CPU_PERCENT_USED)) / 10.0f);
			p.setAuxiliaryIORequests(longOf(job.getValue(Job.AUXILIARY_IO_REQUESTS)));
			p.setTempStorageUsed(longOf(job.getValue(Job.TEMP_STORAGE_USED_LARGE)));
			p.setThreadCount((int) longOf(job.getValue(Job.THREAD_COUNT)));
			p.setMaxCPUTime((int) longOf(job.getValue(Job.MAX_CPU_TIME)));
			p.setMaxTempStorage(longOf(job.getValue(Job.MAX_TEMP_STORAGE_LARGE)));
			p.setMaxThreads((int) longOf(job.getValue(Job.MAX_THREADS)));
			// True only when the message-reply attribute reads exactly "1" after trimming.
			p.setMessageReplyWaiting("1".equals(str(job.getValue(Job.MESSAGE_REPLY))));
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to read the attributes of job " + job.getNumber() + "/" + job.getUser() + "/" + job.getName(), ex);
		}
		return p;
	}

	/**
	 * Detail attributes that only the OS400Job bean carries; any jt400 exception goes to
	 * reloadJob, which wraps it or reports a missing job.
	 */
	private void fillJob(Job job, OS400Job j) throws Exception {
		// status
		j.setActiveJobStatusForJobsEnding(str(job.getValue(Job.ACTIVE_JOB_STATUS_FOR_JOBS_ENDING)));
		// jt400 gives "0" not in message wait, "1" waiting, "2" not waiting; the texts start at 1.
		j.setMessageReply((int) longOf(job.getValue(Job.MESSAGE_REPLY), -1) + 1);
		j.setJobUserIdentity(str(job.getValue(Job.JOB_USER_IDENTITY)));
		// str turns null into "", which userIdentitySetting maps to unknown instead of failing on
		// null.
		j.setJobUserIdentitySetting(userIdentitySetting(str(job.getValue(Job.JOB_USER_IDENTITY_SETTING))));
		j.setDateEnteredSystem(job.getJobEnterSystemDate());
		j.setDateScheduled(job.getScheduleDate());
		j.setSubmittedByJobName(str(job.getValue(Job.SUBMITTED_BY_JOB_NAME)));
		j.setSubmittedByUser(str(job.getValue(Job.SUBMITTED_BY_USER)));
		j.setSubmittedByJobNumber(str(job.getValue(Job.SUBMITTED_BY_JOB_NUMBER)));
		j.setSpecialEnvironment(str(job.getValue(Job.SPECIAL_ENVIRONMENT)));
		j.setProgramReturnCode((int) longOf(job.getValue(Job.PROGRAM_RETURN_CODE)));
		j.setControlledEndRequest(yes(job.getValue(Job.CONTROLLED_END_REQUESTED)));
		// run
		j.setEligibleForPurge(job.getPurge() ? "*YES" : "*NO");
		j.setDefaultWaitTime(job.getDefaultWait());
		// definition
		j.setJobDescription(qualified(job.getJobDescription()));
		j.setJobQueue(qualified(job.getQueue()));
		j.setJobQueuePriority(String.valueOf(job.getQueuePriority()));
		j.setOutputQueuePriority(String.valueOf(job.getOutputQueuePriority()));
		j.setEndSeverity(job.getEndSeverity());
		j.setLoggingLevel(String.valueOf(job.getLoggingLevel()));
		j.setLoggingSeverity(job.getLoggingSeverity());
		j.setLoggingText(job.getLoggingText());
		j.setLogCLPrograms(job.getLoggingCLPrograms());
		j.setPrinterDeviceName(job.getPrinterDeviceName());
		j.setOutputQueue(qualified(job.getOutputQueue()));
		Date jobDate = job.getJobDate();
		// Formatted in the JVM's default-locale date style, so the text depends on the server's
		// locale.
		j.setJobDate(jobDate == null ? null : DateFormat.getDateInstance().format(jobDate));
		j.setDateFormat(job.getDateFormat());
		j.setDateSeparator(job.getDateSeparator());
		j.setTimeSeparator(job.getTimeSeparator());
		j.setDecimalFormat(job.getDecimalFormat());
		j.setJobSwitches(job.getJobSwitches());
		j.setInquiryMessageReply(job.getInquiryMessageReply());
		j.setAccountingCode(job.getJobAccountingCode());
		j.setPrintText(job.getPrintText());
		j.setDDMConversationHandling(job.getDDMConversationHandling());
		j.setBreakMessageHandling(job.getBreakMessageHandling());
		j.setStatusMessageHandling(job.getStatusMessageHandling());
		j.setDeviceRecoveryAction(job.getDeviceRecoveryAction());
		j.setTimeSliceEndPool(job.getTimeSliceEndPool());
		j.setPrintKeyFormat(job.getPrintKeyFormat());
		j.setSortSequenceTable(qualified(job.getSortSequenceTable()));
		j.setLanguageID(job.getLanguageID());
		j.setCountryID(job.getCountryID());
		j.setCcsid(job.getCodedCharacterSetID());
		j.setDefaultCCSID(job.getDefaultCodedCharacterSetIdentifier());
		j.setCharacterIDControl(str(job.getValue(Job.CHARACTER_ID_CONTROL)));
		j.setMessageQueueMaxSize(job.getJobMessageQueueMaximumSize());
		j.setMessageQueueAction(job.getJobMessageQueueFullAction());
		j.setAllowMultipleThreads(yes(job.getValue(Job.ALLOW_MULTIPLE_THREADS)));
		j.setRoutingData(job.getRoutingData());
		// libraries
		j.setSystemLibraryList(job.getSystemLibraryList());
		j.setUserLibraryList(job.getUserLibraryList());
		String[] productLibraries = job.getProductLibraries();
		// Library names are joined with single spaces and trimmed at the ends, so {"QPDA", ""}
		// gives "QPDA"; null gives the empty string.
		j.setProductLibrary(productLibraries == null ? "" : String.join(" ", productLibraries).trim());
		j.setCurrentLibrary(job.getCurrentLibrary());
	}

	/**
	 * Position of the code in codes (0 for blank or unknown ones).
	 */
	static int mapCode(String code, String codes) {
		// Only the first character after trimming is looked up, so " X " matches "X"; null and
		// blank return 0 before the lookup.
		if (code == null || code.trim().length() == 0) {
			return 0;
		}
		int i = codes.indexOf(code.trim().charAt(0));
		// indexOf gives -1 for an unknown code, which becomes 0, the blank slot.
		return i < 0 ? 0 : i;
	}

	static int userIdentitySetting(String setting) {
		// Accepts the word form or the digit form; words match by prefix in any case. A null
		// argument throws NullPointerException, but fillJob passes str(...), which is never null.
		String s = setting.toUpperCase();
		if (s.startsWith("DEFAULT") || s.equals("1")) return OS400Job.USER_IDENTITY_SETTING_DEFAULT;
		if (s.startsWith("APPLICATION") || s.equals("2")) return OS400Job.USER_IDENTITY_SETTING_APPLICATION;
		if (s.startsWith("SYSTEM") || s.equals("3")) return OS400Job.USER_IDENTITY_SETTING_SYSTEM;
		return OS400Job.USER_IDENTITY_SETTING_UNKNOWN;
	}

	private static String str(Object value) {
		// Null-safe and trimmed; used for every attribute read through getValue.
		return value == null ? "" : value.toString().trim();
	}

	private static long longOf(Object value) {
		return longOf(value, 0);
	}

	private static long longOf(Object value, long dflt) {
		// Numbers convert directly (a fractional value is truncated); anything else is parsed from
		// its trimmed text. Example: " 42" gives 42, while null becomes "", fails to parse and
		// yields dflt.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(str(value));
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	private static boolean yes(Object value) {
		String s = str(value);
		// True for Boolean.TRUE, "1", "Y" or "*YES" in any case; null and everything else are
		// false.
		return Boolean.TRUE.equals(value) || s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("*YES");
	}

	/**
	 * LIB/NAME for an IFS path such as /QSYS.LIB/QGPL.LIB/QDFTJOBD.JOBD; other values unchanged.
	 */
	static String qualified(String path) {
		// Only paths under /QSYS.LIB/, in any case, are converted; null and special values pass
		// through as they are.
		if (path == null || !path.toUpperCase().startsWith("/QSYS.LIB/")) {
			return path;
		}
		try {
			QSYSObjectPathName name = new QSYSObjectPathName(path);
			return name.getLibraryName() + "/" + name.getObjectName();
		} catch (RuntimeException ex) {
			return path;
		}
	}

	private static String objectName(String path) {
		String q = qualified(path);
		// Keeps the text after the first slash; with no slash, indexOf gives -1 and the whole
		// value is kept.
		return q == null ? "" : q.substring(q.indexOf('/') + 1);
	}

	@Override
	public void end(UserIdentity identity, OS400ActiveJobProxy job, int delay) throws ResourceUnavailableException {
		// A delay of zero or less ends the job immediately; a positive delay ends it controlled.
		// Example: 30 gives OPTION(*CNTRLD) DELAY(30).
		String option = delay <= 0 ? " OPTION(*IMMED)" : " OPTION(*CNTRLD) DELAY(" + delay + ")";
		run(identity, "ENDJOB JOB(" + job.getName() + ")" + option);
	}

	@Override
	public void hold(UserIdentity identity, OS400ActiveJobProxy job, boolean holdSpooledFiles) throws ResourceUnavailableException {
		run(identity, "HLDJOB JOB(" + job.getName() + ") SPLFILE(" + (holdSpooledFiles ? "*YES" : "*NO") + ")");
	}

	@Override
	public void release(UserIdentity identity, OS400ActiveJobProxy job) throws ResourceUnavailableException {
		run(identity, "RLSJOB JOB(" + job.getName() + ")");
	}

	private void run(UserIdentity identity, String command) throws ResourceUnavailableException {
		// Borrowed for this one command and released in finally, whatever the outcome.
		AS400 as400 = borrowConnection(identity);
		try {
			CommandExecutionResponse response = runCommand(command, as400);
			// An unsuccessful response becomes a ResourceUnavailableException that carries the
			// host's messages as text.
			if (!response.isSuccessful()) {
				throw new ResourceUnavailableException(command + " failed: " + messagesToString(response.getMessages()));
			}
			logger.debug(command + " done.");
		} catch (ResourceUnavailableException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResourceUnavailableException(command + " failed.", ex);
		} finally {
			releaseConnection(as400);
		}
	}
}
