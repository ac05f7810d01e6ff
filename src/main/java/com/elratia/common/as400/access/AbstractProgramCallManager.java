/*
 * Base class for managers that call host programs described in a PCML document loaded through a
 * classloader. doCallAndReturn first sets the command-server job to answer inquiry messages with
 * *DFT, then runs the program. On failure it throws ResourceUnavailableException with the host
 * messages and, when possible, a job-log hint; on success it returns one named output value. The
 * inner document subclass logs program calls and every value set, at trace level.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

public abstract class AbstractProgramCallManager extends AbstractAS400Manager {
	private static final Logger logger = Logger
			.getLogger(AbstractProgramCallManager.class);

	/**
	 * Shared by every instance and thread: when true, the failure hint names the system via
	 * AS400CommonPCMLManager.retrieveSystemName rather than the connection's own system name.
	 */
	public static boolean fetchSystemNameOnFailure = true;

	protected ProgramCallDocument pcml;
	protected ClassLoader classloader;

	public AbstractProgramCallManager(String pcmlFileName, String nameOfPool)
			throws PcmlException {
		this(pcmlFileName, nameOfPool, (String) null, (ClassLoader) null);
	}

	public AbstractProgramCallManager(String pcmlFileName, String nameOfPool,
			String productLibrary) throws PcmlException {
		this(pcmlFileName, nameOfPool, productLibrary, (ClassLoader) null);
	}

	public AbstractProgramCallManager(String pcmlFileName, String nameOfPool,
			String productLibrary, ClassLoader classloader) throws PcmlException {
		this(pcmlFileName, nameOfPool, productLibrary, classloader, null);
	}

	/**
	 * Null productLibrary and aspGroup go straight to the superclass; a null classloader falls
	 * back to the concrete subclass's loader, which then loads the PCML document.
	 */
	public AbstractProgramCallManager(String pcmlFileName, String nameOfPool,
			String productLibrary, ClassLoader classloader, String aspGroup)
			throws PcmlException {
		super(nameOfPool, productLibrary, aspGroup);

		if (classloader == null) {
			this.classloader = this.getClass().getClassLoader();
		} else {
			this.classloader = classloader;
		}

		this.pcml = new TracingProgramCallDocument(pcmlFileName,
				this.classloader);
	}

	protected void doCall(String programName)
			throws ResourceUnavailableException, PcmlException {
		doCallAndReturn(programName, null);
	}

	protected Object doCallAndReturn(String programName, String parameterName)
			throws ResourceUnavailableException, PcmlException {

		return doCallAndReturn(this.pcml, programName, parameterName);
	}

	public static Object doCallAndReturn(ProgramCallDocument pcml,
			String programName, String parameterName)
			throws ResourceUnavailableException, PcmlException {
		ValidationHelper.checkForNull("PCML", pcml);
		ValidationHelper.checkForNull("Program Name", programName);

		Job serverJob = null;
		try {
			// Takes the first command-server job, connecting that service first when none exists;
			// cached job changes must be committed before they take effect.
			Job[] commandJobs = pcml.getSystem().getJobs(AS400.COMMAND);
			if (commandJobs.length == 0) {
				pcml.getSystem().connectService(AS400.COMMAND);
				commandJobs = pcml.getSystem().getJobs(AS400.COMMAND);
			}

			serverJob = commandJobs[0];

			serverJob.setInquiryMessageReply("*DFT");
			if (serverJob.getCacheChanges()) {
				serverJob.commitChanges();
			}
		} catch (Exception ex) {
			logger.debug("Unable to set job/message preferences.", ex);
		}

		boolean rc = pcml.callProgram(programName);
		if (!rc) {
			String msgs = messagesToString(pcml.getMessageList(programName));
			ResourceUnavailableException rex = new ResourceUnavailableException(
					"Program call to " + programName + " failed: " + msgs, null);
			boolean isOneTimeUse = false;
			if (pcml.getSystem() instanceof WrappedAS400) {
				isOneTimeUse = ((WrappedAS400) pcml.getSystem())
						.isOneTimeUse();
			}
			// The job-log hint is added only when a server job was found and the system is not a
			// one-time-use WrappedAS400.
			if ((serverJob != null) && (!isOneTimeUse)) {
				String sysName = serverJob.getSystem().getSystemName();
				if (fetchSystemNameOnFailure)
					sysName = AS400CommonPCMLManager.retrieveSystemName(serverJob
							.getSystem());
				String message = "Check the job log for " + serverJob.getNumber()
						+ "/" + serverJob.getUser() + "/" + serverJob.getName()
						+ " on server " + sysName;
				rex.setRecoveryOptions(new String[] { message });
			}
			throw rex;
		}

		if (parameterName == null) {
			return null;
		}

		// Values are addressed as program.parameter, e.g. program "GETINFO" with parameter
		// "result" reads "GETINFO.result".
		Object obj = pcml.getValue(programName + "." + parameterName);

		return obj;
	}

	private class TracingProgramCallDocument extends ProgramCallDocument {
		TracingProgramCallDocument(String docName, ClassLoader cl)
				throws PcmlException {
			// Created with no system attached; doCallAndReturn reads pcml.getSystem(), so a system
			// must be set on the document before any call.
			super(null, docName, cl);
		}

		@Override
		public boolean callProgram(String name) throws PcmlException {
			if (logger.isTraceEnabled()) {
				logger.trace("Calling PCML program: " + name);
			}
			return super.callProgram(name);
		}

		@Override
		public void setValue(String name, Object value) throws PcmlException {
			traceParams(name, value);
			super.setValue(name, value);
		}

		/**
		 * Builds the text only when trace is on, e.g. setValue("P.count", 5) logs "Setting PCML
		 * variable P.count to value 5 [java.lang.Integer]".
		 */
		private void traceParams(String name, Object value) {
			if (!logger.isTraceEnabled()) {
				return;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("Setting PCML variable ");
			sb.append(name);
			sb.append(" to value ");
			if (value == null) {
				sb.append("null");
			} else {
				sb.append(value.toString());
				sb.append(" [");
				sb.append(value.getClass().getName());
				sb.append("]");
			}

			logger.trace(sb.toString());
		}
	}
}
