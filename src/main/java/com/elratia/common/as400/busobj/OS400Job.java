/*
 * Holds the full set of attributes of one job on top of the list fields it inherits, as plain
 * properties that a filler sets one by one and screens read back. Most values are kept as strings
 * exactly as given; the rest are int codes, dates, flags or library arrays. Two int codes, the
 * user identity setting and the message reply, are turned into display text through a shared
 * resource bundle. When that lookup throws, the bare number is shown instead.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Date;

/**
 * All attributes of one IBM i job (status, run, definition and library list), filled from a
 * jt400 Job by OS400JobDMAS400. The list attributes come from OS400ActiveJobProxy.
 */
public class OS400Job extends OS400ActiveJobProxy
{
	/**
	 * Fixed, so serialized objects stay readable while the field layout stays compatible; change
	 * it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one handler serves every instance and is not part of the serialized state; text()
	 * is its only user here.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400Job.class.getName());

	/** Job user identity setting: unknown, default, application, system. */
	public static final int USER_IDENTITY_SETTING_UNKNOWN = 0;

	/**
	 * These values are what setJobUserIdentitySetting stores and, through text(), the suffix of
	 * the bundle key, so 3 looks up a key ending in userIdentitySetting3.
	 */
	public static final int USER_IDENTITY_SETTING_DEFAULT = 1;

	public static final int USER_IDENTITY_SETTING_APPLICATION = 2;

	public static final int USER_IDENTITY_SETTING_SYSTEM = 3;

	/** Message reply: unknown, none (not in message wait), waiting, not waiting, none. */
	public static final int MESSAGE_REPLY_UNKNOWN = 0;

	/**
	 * Same pattern for setMessageReply: waiting (2) resolves a key ending in messageReply2, and a
	 * code whose lookup throws shows as its digits.
	 */
	public static final int MESSAGE_REPLY_NOT_IN_MSGW = 1;

	public static final int MESSAGE_REPLY_WAITING = 2;

	public static final int MESSAGE_REPLY_NOT_WAITING = 3;
	/**
	 * The string attributes below are stored as given, without trimming or parsing, and stay null
	 * until set.
	 */
	private String activeJobStatusForJobsEnding;
	/**
	 * Meant to hold a MESSAGE_REPLY_* code, but the setter takes any int; the default 0 is the
	 * same as MESSAGE_REPLY_UNKNOWN.
	 */
	private int messageReply;
	private String jobUserIdentity;
	/**
	 * Has a setter but no plain getter in this class; its value is only read back as text through
	 * getJobUserIdentitySettingAsString. As with messageReply, the default 0 matches the UNKNOWN
	 * constant.
	 */
	private int jobUserIdentitySetting;
	/**
	 * Dates are kept by reference, so a caller changing a returned Date changes this job's value
	 * too.
	 */
	private Date dateEnteredSystem;
	private Date dateScheduled;
	private String submittedByJobName;
	private String submittedByUser;
	private String submittedByJobNumber;
	private String specialEnvironment;
	/**
	 * Int attributes default to 0 until set, so a 0 cannot be told apart from a value that was
	 * never filled in.
	 */
	private int programReturnCode;
	/**
	 * Boolean flags likewise default to false until set.
	 */
	private boolean controlledEndRequest;
	private String eligibleForPurge;
	private int defaultWaitTime;
	private String jobDescription;
	private String jobQueue;
	private String jobQueuePriority;
	private String outputQueuePriority;
	private int endSeverity;
	private String loggingLevel;
	private int loggingSeverity;
	private String loggingText;
	private String logCLPrograms;
	private String printerDeviceName;
	private String outputQueue;
	private String jobDate;
	/**
	 * The date format and the date, time and decimal separators are kept as strings; nothing here
	 * applies them to jobDate.
	 */
	private String dateFormat;
	private String dateSeparator;
	private String timeSeparator;
	private String decimalFormat;
	private String jobSwitches;
	private String inquiryMessageReply;
	private String accountingCode;
	private String printText;
	private String ddmConversationHandling;
	private String breakMessageHandling;
	private String statusMessageHandling;
	private String deviceRecoveryAction;
	private String timeSliceEndPool;
	private String printKeyFormat;
	private String sortSequenceTable;
	private String languageID;
	private String countryID;
	private int ccsid;
	private int defaultCCSID;
	private String characterIDControl;
	private int messageQueueMaxSize;
	private String messageQueueAction;
	private boolean allowMultipleThreads;
	private String routingData;
	/**
	 * Library lists are stored and returned as the same array, with no copy, and are null until
	 * set.
	 */
	private String[] systemLibraryList;
	private String[] userLibraryList;
	private String productLibrary;
	private String currentLibrary;

	/**
	 * Text of an int attribute from the bundle key OS400Job_text_&lt;prefix&gt;&lt;value&gt;; the number
	 * itself when there is no text.
	 */
	private static String text(String prefix, int value)
	{
		// Any RuntimeException from the lookup is treated as no text, so the two AsString getters
		// do not fail on a lookup error.
		try
		{
			// The key is the prefix joined directly to the decimal value: prefix messageReply and
			// value 3 give messageReply3, and value -1 gives messageReply-1.
			return rbh.getText(prefix + value);
		}
		catch (RuntimeException ex)
		{
			// The fallback is the number itself, so a setting of 7 with no text displays as 7.
			return Integer.toString(value);
		}
	}

	/**
	 * Display form of jobUserIdentitySetting; for example, 1 resolves the bundle text for
	 * userIdentitySetting1.
	 */
	public String getJobUserIdentitySettingAsString()
	{
		return text("userIdentitySetting", jobUserIdentitySetting);
	}

	/**
	 * Display form of messageReply; the raw code stays available from getMessageReply.
	 */
	public String getMessageReplyAsString()
	{
		return text("messageReply", messageReply);
	}

	public String getActiveJobStatusForJobsEnding()
	{
		return activeJobStatusForJobsEnding;
	}

	public void setActiveJobStatusForJobsEnding(String activeJobStatusForJobsEnding)
	{
		this.activeJobStatusForJobsEnding = activeJobStatusForJobsEnding;
	}

	/**
	 * Raw code, for comparing with the MESSAGE_REPLY_* constants; use getMessageReplyAsString for
	 * display.
	 */
	public int getMessageReply()
	{
		return messageReply;
	}

	public void setMessageReply(int messageReply)
	{
		this.messageReply = messageReply;
	}

	public String getJobUserIdentity()
	{
		return jobUserIdentity;
	}

	public void setJobUserIdentity(String jobUserIdentity)
	{
		this.jobUserIdentity = jobUserIdentity;
	}

	/**
	 * Accepts any int; the USER_IDENTITY_SETTING_* constants name the expected codes.
	 */
	public void setJobUserIdentitySetting(int jobUserIdentitySetting)
	{
		this.jobUserIdentitySetting = jobUserIdentitySetting;
	}

	public Date getDateEnteredSystem()
	{
		return dateEnteredSystem;
	}

	public void setDateEnteredSystem(Date dateEnteredSystem)
	{
		this.dateEnteredSystem = dateEnteredSystem;
	}

	public Date getDateScheduled()
	{
		return dateScheduled;
	}

	public void setDateScheduled(Date dateScheduled)
	{
		this.dateScheduled = dateScheduled;
	}

	public String getSubmittedByJobName()
	{
		return submittedByJobName;
	}

	public void setSubmittedByJobName(String submittedByJobName)
	{
		this.submittedByJobName = submittedByJobName;
	}

	public String getSubmittedByUser()
	{
		return submittedByUser;
	}

	public void setSubmittedByUser(String submittedByUser)
	{
		this.submittedByUser = submittedByUser;
	}

	public String getSubmittedByJobNumber()
	{
		return submittedByJobNumber;
	}

	public void setSubmittedByJobNumber(String submittedByJobNumber)
	{
		this.submittedByJobNumber = submittedByJobNumber;
	}

	public String getSpecialEnvironment()
	{
		return specialEnvironment;
	}

	public void setSpecialEnvironment(String specialEnvironment)
	{
		this.specialEnvironment = specialEnvironment;
	}

	public int getProgramReturnCode()
	{
		return programReturnCode;
	}

	public void setProgramReturnCode(int programReturnCode)
	{
		this.programReturnCode = programReturnCode;
	}

	/**
	 * Because it is named with is, bean introspection sees a boolean property
	 * controlledEndRequest.
	 */
	public boolean isControlledEndRequest()
	{
		return controlledEndRequest;
	}

	public void setControlledEndRequest(boolean controlledEndRequest)
	{
		this.controlledEndRequest = controlledEndRequest;
	}

	public String getEligibleForPurge()
	{
		return eligibleForPurge;
	}

	public void setEligibleForPurge(String eligibleForPurge)
	{
		this.eligibleForPurge = eligibleForPurge;
	}

	public int getDefaultWaitTime()
	{
		return defaultWaitTime;
	}

	public void setDefaultWaitTime(int defaultWaitTime)
	{
		this.defaultWaitTime = defaultWaitTime;
	}

	public String getJobDescription()
	{
		return jobDescription;
	}

	public void setJobDescription(String jobDescription)
	{
		this.jobDescription = jobDescription;
	}

	public String getJobQueue()
	{
		return jobQueue;
	}

	public void setJobQueue(String jobQueue)
	{
		this.jobQueue = jobQueue;
	}

	public String getJobQueuePriority()
	{
		return jobQueuePriority;
	}

	public void setJobQueuePriority(String jobQueuePriority)
	{
		this.jobQueuePriority = jobQueuePriority;
	}

	public String getOutputQueuePriority()
	{
		return outputQueuePriority;
	}

	public void setOutputQueuePriority(String outputQueuePriority)
	{
		this.outputQueuePriority = outputQueuePriority;
	}

	public int getEndSeverity()
	{
		return endSeverity;
	}

	public void setEndSeverity(int endSeverity)
	{
		this.endSeverity = endSeverity;
	}

	public String getLoggingLevel()
	{
		return loggingLevel;
	}

	public void setLoggingLevel(String loggingLevel)
	{
		this.loggingLevel = loggingLevel;
	}

	public int getLoggingSeverity()
	{
		return loggingSeverity;
	}

	public void setLoggingSeverity(int loggingSeverity)
	{
		this.loggingSeverity = loggingSeverity;
	}

	public String getLoggingText()
	{
		return loggingText;
	}

	public void setLoggingText(String loggingText)
	{
		this.loggingText = loggingText;
	}

	public String getLogCLPrograms()
	{
		return logCLPrograms;
	}

	public void setLogCLPrograms(String logCLPrograms)
	{
		this.logCLPrograms = logCLPrograms;
	}

	public String getPrinterDeviceName()
	{
		return printerDeviceName;
	}

	public void setPrinterDeviceName(String printerDeviceName)
	{
		this.printerDeviceName = printerDeviceName;
	}

	public String getOutputQueue()
	{
		return outputQueue;
	}

	public void setOutputQueue(String outputQueue)
	{
		this.outputQueue = outputQueue;
	}

	public String getJobDate()
	{
		return jobDate;
	}

	public void setJobDate(String jobDate)
	{
		this.jobDate = jobDate;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public String getDateSeparator()
	{
		return dateSeparator;
	}

	public void setDateSeparator(String dateSeparator)
	{
		this.dateSeparator = dateSeparator;
	}

	public String getTimeSeparator()
	{
		return timeSeparator;
	}

	public void setTimeSeparator(String timeSeparator)
	{
		this.timeSeparator = timeSeparator;
	}

	public String getDecimalFormat()
	{
		return decimalFormat;
	}

	public void setDecimalFormat(String decimalFormat)
	{
		this.decimalFormat = decimalFormat;
	}

	public String getJobSwitches()
	{
		return jobSwitches;
	}

	public void setJobSwitches(String jobSwitches)
	{
		this.jobSwitches = jobSwitches;
	}

	public String getInquiryMessageReply()
	{
		return inquiryMessageReply;
	}

	public void setInquiryMessageReply(String inquiryMessageReply)
	{
		this.inquiryMessageReply = inquiryMessageReply;
	}

	public String getAccountingCode()
	{
		return accountingCode;
	}

	public void setAccountingCode(String accountingCode)
	{
		this.accountingCode = accountingCode;
	}

	public String getPrintText()
	{
		return printText;
	}

	public void setPrintText(String printText)
	{
		this.printText = printText;
	}

	/**
	 * The property name keeps the DDM capitals, so bean introspection exposes it as
	 * DDMConversationHandling, not ddmConversationHandling.
	 */
	public String getDDMConversationHandling()
	{
		return ddmConversationHandling;
	}

	public void setDDMConversationHandling(String ddmConversationHandling)
	{
		this.ddmConversationHandling = ddmConversationHandling;
	}

	public String getBreakMessageHandling()
	{
		return breakMessageHandling;
	}

	public void setBreakMessageHandling(String breakMessageHandling)
	{
		this.breakMessageHandling = breakMessageHandling;
	}

	public String getStatusMessageHandling()
	{
		return statusMessageHandling;
	}

	public void setStatusMessageHandling(String statusMessageHandling)
	{
		this.statusMessageHandling = statusMessageHandling;
	}

	public String getDeviceRecoveryAction()
	{
		return deviceRecoveryAction;
	}

	public void setDeviceRecoveryAction(String deviceRecoveryAction)
	{
		this.deviceRecoveryAction = deviceRecoveryAction;
	}

	public String getTimeSliceEndPool()
	{
		return timeSliceEndPool;
	}

	public void setTimeSliceEndPool(String timeSliceEndPool)
	{
		this.timeSliceEndPool = timeSliceEndPool;
	}

	public String getPrintKeyFormat()
	{
		return printKeyFormat;
	}

	public void setPrintKeyFormat(String printKeyFormat)
	{
		this.printKeyFormat = printKeyFormat;
	}

	public String getSortSequenceTable()
	{
		return sortSequenceTable;
	}

	public void setSortSequenceTable(String sortSequenceTable)
	{
		this.sortSequenceTable = sortSequenceTable;
	}

	public String getLanguageID()
	{
		return languageID;
	}

	public void setLanguageID(String languageID)
	{
		this.languageID = languageID;
	}

	public String getCountryID()
	{
		return countryID;
	}

	public void setCountryID(String countryID)
	{
		this.countryID = countryID;
	}

	/**
	 * ccsid and defaultCCSID are separate values. Their getters differ in casing, which gives the
	 * bean properties ccsid and defaultCCSID.
	 */
	public int getCcsid()
	{
		return ccsid;
	}

	public void setCcsid(int ccsid)
	{
		this.ccsid = ccsid;
	}

	public int getDefaultCCSID()
	{
		return defaultCCSID;
	}

	public void setDefaultCCSID(int defaultCCSID)
	{
		this.defaultCCSID = defaultCCSID;
	}

	public String getCharacterIDControl()
	{
		return characterIDControl;
	}

	public void setCharacterIDControl(String characterIDControl)
	{
		this.characterIDControl = characterIDControl;
	}

	public int getMessageQueueMaxSize()
	{
		return messageQueueMaxSize;
	}

	public void setMessageQueueMaxSize(int messageQueueMaxSize)
	{
		this.messageQueueMaxSize = messageQueueMaxSize;
	}

	public String getMessageQueueAction()
	{
		return messageQueueAction;
	}

	public void setMessageQueueAction(String messageQueueAction)
	{
		this.messageQueueAction = messageQueueAction;
	}

	public boolean isAllowMultipleThreads()
	{
		return allowMultipleThreads;
	}

	public void setAllowMultipleThreads(boolean allowMultipleThreads)
	{
		this.allowMultipleThreads = allowMultipleThreads;
	}

	public String getRoutingData()
	{
		return routingData;
	}

	public void setRoutingData(String routingData)
	{
		this.routingData = routingData;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this job.
	 */
	public String[] getSystemLibraryList()
	{
		return systemLibraryList;
	}

	/**
	 * Keeps the caller's array, not a copy, so later edits by the caller show through here.
	 */
	public void setSystemLibraryList(String[] systemLibraryList)
	{
		this.systemLibraryList = systemLibraryList;
	}

	public String[] getUserLibraryList()
	{
		return userLibraryList;
	}

	/**
	 * Same sharing rule as the system library list.
	 */
	public void setUserLibraryList(String[] userLibraryList)
	{
		this.userLibraryList = userLibraryList;
	}

	public String getProductLibrary()
	{
		return productLibrary;
	}

	public void setProductLibrary(String productLibrary)
	{
		this.productLibrary = productLibrary;
	}

	public String getCurrentLibrary()
	{
		return currentLibrary;
	}

	/**
	 * Stored as given; passing null clears the current library held here.
	 */
	public void setCurrentLibrary(String currentLibrary)
	{
		this.currentLibrary = currentLibrary;
	}
}
