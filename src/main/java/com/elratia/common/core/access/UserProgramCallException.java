package com.elratia.common.core.access;

/**
 * Thrown when a call to a user program on the server fails; carries the server job that ran it.
 */
public class UserProgramCallException extends Exception implements Cloneable {

	private static final long serialVersionUID = -6286004713722215440L;

	/**
	 * The job fields stay null until their setters are called; the constructor does not fill them.
	 */
	private String jobName;
	private String jobNumber;
	private String jobUser;

	public UserProgramCallException(String desc, Throwable t) {
		super(desc, t);
	}

	@Override
	public Object clone() {
		try {
			// The class implements Cloneable, so CloneNotSupportedException cannot occur here. The
			// copy is shallow.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String getJobName() { return jobName; }

	public void setJobName(String jobName) { this.jobName = jobName; }

	public String getJobNumber() { return jobNumber; }

	public void setJobNumber(String jobNumber) { this.jobNumber = jobNumber; }

	public String getJobUser() { return jobUser; }

	public void setJobUser(String jobUser) { this.jobUser = jobUser; }
}
