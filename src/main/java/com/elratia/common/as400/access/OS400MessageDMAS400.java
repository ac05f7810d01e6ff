/*
 * Reads IBM i messages into data sets and sends messages, each operation on a connection borrowed
 * from the pool. Job logs and message queues are wrapped as sources for MessageDataSet. The
 * history log is read through a PCML document that calls a program in the configured library, with
 * a first call that only counts the matching records. On success a read leaves the connection
 * borrowed, tied up in the objects the returned data set reads from, while every failure path
 * releases it. Sending builds one SNDPGMMSG command in sendCommand and runs it, releasing the
 * connection in finally.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400MessageSendInfo;
import com.elratia.common.as400.dataset.JobLogSource;
import com.elratia.common.as400.dataset.MessageDataSet;
import com.elratia.common.as400.dataset.MessageQueueSource;
import com.elratia.common.as400.dataset.QHSTDataSet;
import com.elratia.common.as400.dm.OS400MessageDM;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Messages through jt400: job logs (JobLog), message queues (MessageQueue), the QHST history log
 * (vendor program RSL3040 in the given library) and sending messages (SNDPGMMSG).
 */
public class OS400MessageDMAS400 extends AbstractProgramCallManager implements OS400MessageDM {

	/**
	 * PCML resource for the history-log program; passed to the base class, and loaded again by
	 * getQHST for each call.
	 */
	static final String PCML_FILE = "com.elratia.common.as400.access.rsl3040";

	static final String QHST_PROGRAM = "RSL3040";

	/**
	 * Library holding the history-log program; checked non-blank here and trimmed when the program
	 * path is built.
	 */
	private final String library;

	/**
	 * @param library library of RSL3040
	 */
	public OS400MessageDMAS400(String poolName, String library, String managerName) throws PcmlException {
		super(PCML_FILE, poolName);
		ValidationHelper.checkForNullAndBlank("Library", library);
		ValidationHelper.checkForNull("Manager Name", managerName);
		this.library = library;
		setName(managerName);
	}

	@Override
	public DataSet getFromJobLog(UserIdentity uIntf, OS400Job job) throws ResourceUnavailableException, DataException {
		ValidationHelper.checkForNull("OS400Job", job);
		return getFromJobLog(uIntf, job.getJobName(), job.getJobUser(), job.getJobNumber());
	}

	/**
	 * A job that has no log (ended, or not found: the host answers with an error message) gives
	 * NoDataException; other failures ResourceUnavailableException.
	 */
	@Override
	public DataSet getFromJobLog(UserIdentity uIntf, String jobName, String user, String jobNumber) throws ResourceUnavailableException,
			DataException {
		WrappedAS400 as400 = borrowConnection(uIntf);
		// Job identifier in number/user/name order, used only in error messages.
		String job = jobNumber + "/" + user + "/" + jobName;
		try {
			JobLog log = new JobLog(as400, jobName, user, jobNumber);
			// Also retrieves each message's help text with its replacement data filled in.
			log.addAttributeToRetrieve(JobLog.MESSAGE_HELP_WITH_REPLACEMENT_DATA);
			return MessageDataSet.createDataSet(new JobLogSource(log));
		} catch (Exception ex) {
			releaseConnection(as400);
			// Walks the whole cause chain: a host error message or a missing object anywhere in it
			// means there is no log, and any other failure is a resource problem. The connection
			// is released first in both cases.
			for (Throwable t = ex; t != null; t = t.getCause()) {
				if (t instanceof AS400Exception || t instanceof ObjectDoesNotExistException) {
					throw new NoDataException("No job log for job " + job, ex);
				}
			}
			throw new ResourceUnavailableException("Unable to read the job log of " + job, ex);
		}
	}

	@Override
	public DataSet getFromMessageQueue(UserIdentity uIntf, String messageQueueName) throws ResourceUnavailableException {
		return getFromMessageQueue(uIntf, messageQueueName, null);
	}

	/**
	 * A queue without library (null, blank or *LIBL) is found in the library list; *CURRENT is the
	 * user's own queue.
	 */
	@Override
	public DataSet getFromMessageQueue(UserIdentity uIntf, String messageQueueName, String messageLibrary) throws ResourceUnavailableException,
			IllegalArgumentException {
		// The path is built before borrowing, so a null or blank queue name throws without taking
		// a connection.
		String path = messageQueuePath(messageQueueName, messageLibrary);
		WrappedAS400 as400 = borrowConnection(uIntf);
		try {
			return MessageDataSet.createDataSet(new MessageQueueSource(new MessageQueue(as400, path)));
		} catch (Exception ex) {
			releaseConnection(as400);
			throw new ResourceUnavailableException("Unable to read message queue " + path, ex);
		}
	}

	static String messageQueuePath(String queue, String library) {
		ValidationHelper.checkForNullAndBlank("Message Queue", queue);
		// *CURRENT, in any case, selects jt400's current-user queue constant instead of a path.
		if (queue.trim().equalsIgnoreCase("*CURRENT")) {
			return MessageQueue.CURRENT;
		}
		// %LIBL% is jt400's path form of the library list. Example: queue "qsysopr" with library
		// "*libl" gives /QSYS.LIB/%LIBL%.LIB/QSYSOPR.MSGQ.
		String lib = library == null || library.trim().length() == 0 || library.trim().equalsIgnoreCase("*LIBL") ? "%LIBL%" : library.trim().toUpperCase();
		return QSYSObjectPathName.toPath(lib, queue.trim().toUpperCase(), "MSGQ");
	}

	@Override
	public DataSet getQHST(UserIdentity userIntf, OS400Job job) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("OS400Job", job);
		// A lookup by job leaves the time window open.
		return getQHST(userIntf, null, null, job.getJobName(), job.getJobUser(), job.getJobNumber());
	}

	@Override
	public DataSet getQHST(UserIdentity userIntf, String jobName, String user, String jobNumber) throws ResourceUnavailableException {
		return getQHST(userIntf, null, null, jobName, user, jobNumber);
	}

	@Override
	public DataSet getQHST(UserIdentity userIntf, Date startTime, Date endTime) throws ResourceUnavailableException {
		// A lookup by time matches any job.
		return getQHST(userIntf, startTime, endTime, null, null, null);
	}

	/**
	 * A null time leaves that end of the window open; a null job part matches any job. The program
	 * is called once with no records asked for to learn how many match.
	 */
	@Override
	public DataSet getQHST(UserIdentity userIntf, Date startTime, Date endTime, String jobName, String jobUser, String jobNumber)
			throws ResourceUnavailableException {
		WrappedAS400 as400 = borrowConnection(userIntf);
		try {
			// Each data set keeps its own document, since the selection stays set in it.
			ProgramCallDocument doc = new ProgramCallDocument(null, PCML_FILE, classloader);
			doc.setSystem(as400);
			// Points the document's program at the configured library, which is trimmed but not
			// upper-cased.
			doc.setPath(QHST_PROGRAM, "/QSYS.LIB/" + library.trim() + ".LIB/" + QHST_PROGRAM + ".PGM");
			setSelection(doc, startTime, endTime, jobName, jobUser, jobNumber);
			// Counting call: it starts at record 1 but asks for 0 records, so only totalRecords is
			// of use afterwards.
			doc.setIntValue(QHST_PROGRAM + ".offset", 1);
			doc.setIntValue(QHST_PROGRAM + ".maxRecords", 0);
			doc.setIntValue(QHST_PROGRAM + ".numReturned", 0);
			doCallAndReturn(doc, QHST_PROGRAM, null);
			int total = doc.getIntValue(QHST_PROGRAM + ".totalRecords");
			// The connection and the document, with the selection still set, pass to the data set,
			// which reads the records later.
			return QHSTDataSet.createDataSet(as400, doc, total, library);
		} catch (ResourceUnavailableException ex) {
			// Each failure releases the connection before rethrowing, because no data set will own
			// it.
			releaseConnection(as400);
			throw ex;
		} catch (Exception ex) {
			releaseConnection(as400);
			throw new ResourceUnavailableException("Unable to read the history log.", ex);
		}
	}

	/**
	 * Sets the time window (CYYMMDD and HHMMSS; blank when open) and the job of a QHST request.
	 */
	static void setSelection(ProgramCallDocument doc, Date start, Date end, String jobName, String jobUser, String jobNumber) throws PcmlException {
		// Open ends and missing job parts are sent as a single blank, so every field of the
		// request is always set.
		doc.setValue(QHST_PROGRAM + ".startDate", cyymmdd(start));
		doc.setValue(QHST_PROGRAM + ".startTime", hhmmss(start));
		doc.setValue(QHST_PROGRAM + ".endDate", cyymmdd(end));
		doc.setValue(QHST_PROGRAM + ".endTime", hhmmss(end));
		doc.setValue(QHST_PROGRAM + ".jobName", blankIfNull(jobName));
		doc.setValue(QHST_PROGRAM + ".jobUser", blankIfNull(jobUser));
		doc.setValue(QHST_PROGRAM + ".jobNumber", blankIfNull(jobNumber));
	}

	private static String cyymmdd(Date d) {
		if (d == null) {
			return " ";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Zero-padded to seven digits, so a value of 991231 becomes 0991231.
		return String.format("%07d", Convert.getCyymmdd(c));
	}

	private static String hhmmss(Date d) {
		// 24-hour time in the JVM's default time zone, as with the calendar above; 14:05:09 gives
		// 140509.
		return d == null ? " " : new SimpleDateFormat("HHmmss").format(d);
	}

	private static String blankIfNull(String s) {
		// Null or blank becomes one space; other values are trimmed and upper-cased, so " qpgmr "
		// gives QPGMR.
		return s == null || s.trim().length() == 0 ? " " : s.trim().toUpperCase();
	}

	/**
	 * Sends the message (by ID from a message file, or as text from the message data) to each
	 * destination it names: QHST, QSYSOPR, a user, a message queue.
	 */
	@Override
	public void sendOS400Message(OS400MessageSendInfo message, UserIdentity userIntf) throws ResourceUnavailableException {
		// Built before borrowing, so a message with no destination or a bad type throws
		// IllegalArgumentException without taking a connection.
		String command = sendCommand(message);
		WrappedAS400 as400 = borrowConnection(userIntf);
		try {
			CommandExecutionResponse response = runCommand(command, as400);
			if (!response.isSuccessful()) {
				throw new ResourceUnavailableException("Unable to send the message: " + messagesToString(response.getMessages()), null);
			}
		} catch (CommandCallException ex) {
			throw new ResourceUnavailableException("Unable to send the message.", ex);
		} finally {
			releaseConnection(as400);
		}
	}

	/**
	 * The SNDPGMMSG command for the message; IllegalArgumentException when it names no destination.
	 */
	static String sendCommand(OS400MessageSendInfo m) {
		ValidationHelper.checkForNull("OS400MessageSendInfo", m);
		// Destinations are collected in a fixed order: history log, system operator, the named
		// queue, then the user's queue.
		List<String> queues = new ArrayList<String>();
		if (m.isSendToHistoryLog()) {
			queues.add("*HSTLOG");
		}
		if (m.isSendToQSYSOPR()) {
			queues.add("*SYSOPR");
		}
		if (m.getSendToMsgQueue() != null && m.getSendToMsgQueue().length() > 0) {
			queues.add(m.getSendToMsgQueueLib() + "/" + m.getSendToMsgQueue());
		}
		if (m.getSendToUser() != null && m.getSendToUser().length() > 0) {
			// A user's message queue is addressed in QUSRSYS under the user's name.
			queues.add("QUSRSYS/" + m.getSendToUser());
		}
		if (queues.isEmpty()) {
			throw new IllegalArgumentException("The message names no destination.");
		}
		// Read at type minus 1, so for the range check below to keep the index valid, completion
		// must be 1 and inquiry 4, with diagnostic and informational in between.
		String[] types = { "*COMP", "*DIAG", "*INFO", "*INQ" };
		if (m.getMsgType() < OS400MessageSendInfo.TYPE_COMPLETION || m.getMsgType() > OS400MessageSendInfo.TYPE_INQUIRY) {
			throw new IllegalArgumentException("Invalid message type: " + m.getMsgType());
		}
		StringBuilder cmd = new StringBuilder("SNDPGMMSG ");
		// A message ID takes precedence: the message file is named, and the data is added as
		// MSGDTA only when non-empty; without an ID, the data itself is sent as the message text.
		if (m.getMsgID().length() > 0) {
			cmd.append("MSGID(").append(m.getMsgID()).append(") MSGF(").append(m.getMsgFileLib()).append('/').append(m.getMsgFile()).append(')');
			if (m.getMsgData().length() > 0) {
				cmd.append(" MSGDTA(").append(Convert.singleQuotedString(m.getMsgData())).append(')');
			}
		} else {
			cmd.append("MSG(").append(Convert.singleQuotedString(m.getMsgData())).append(')');
		}
		cmd.append(" TOMSGQ(");
		// Destinations are separated by single spaces. Example: history log plus system operator
		// gives TOMSGQ(*HSTLOG *SYSOPR).
		for (int i = 0; i < queues.size(); i++) {
			cmd.append(i > 0 ? " " : "").append(queues.get(i));
		}
		// Example: type 3 selects types[2], so the command ends with MSGTYPE(*INFO).
		cmd.append(") MSGTYPE(").append(types[m.getMsgType() - 1]).append(')');
		return cmd.toString();
	}
}
