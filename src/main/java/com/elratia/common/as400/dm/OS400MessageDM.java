/*
 * Declares a manager that reads messages from a job log, the QHST history and message queues, and
 * can also send a message. A job is named either by an OS400Job or by its name, user and number
 * strings. History reads can also be bounded by start and end Date values. Every read returns a
 * DataSet, and the job-log reads also declare DataException.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400MessageSendInfo;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Date;

public interface OS400MessageDM extends IAbstractManager {
	
	final static String NAME = "COMMON.OS400MessageDM";

	public DataSet getFromJobLog(UserIdentity uIntf, String jobName, String user, String jobNumber) throws ResourceUnavailableException, DataException;
	
	public DataSet getFromJobLog(UserIdentity userIntf, OS400Job job) throws ResourceUnavailableException, DataException;

	public DataSet getQHST(UserIdentity userIntf, OS400Job job) throws ResourceUnavailableException;

	public DataSet getQHST(UserIdentity userIntf, String jobName, String user, String jobNumber) throws ResourceUnavailableException;

	public DataSet getQHST(UserIdentity userIntf, Date startTime, Date endTime) throws ResourceUnavailableException;
	
	public DataSet getQHST(UserIdentity userIntf, Date startTime, Date endTime, String jobName, String jobUser, String jobNumber) throws ResourceUnavailableException;

	/**
	 * IllegalArgumentException is unchecked, so listing it only documents it; callers are not
	 * forced to catch it.
	 */
	public DataSet getFromMessageQueue(UserIdentity uIntf, String messageQueueName, String messageLibrary) throws ResourceUnavailableException, IllegalArgumentException;

	public DataSet getFromMessageQueue(UserIdentity uIntf, String messageQueueName) throws ResourceUnavailableException;
	
	/**
	 * Takes the message before the UserIdentity, the reverse of the parameter order used by the
	 * other methods here.
	 */
	public void sendOS400Message(OS400MessageSendInfo message, UserIdentity userIntf) throws ResourceUnavailableException;

}
