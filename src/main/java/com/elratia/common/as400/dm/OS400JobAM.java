package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Ends, holds and releases IBM i jobs.
 */
public interface OS400JobAM extends IAbstractManager {

	/**
	 * Name under which the job action manager is registered and looked up.
	 */
	public static final String NAME = "COMMON.OS400JobAM";

	/**
	 * Ends the job: delay 0 ends it at once (*IMMED), more is a controlled end with that many
	 * seconds.
	 */
	public void end(UserIdentity identity, OS400ActiveJobProxy job, int delay) throws ResourceUnavailableException;

	/**
	 * holdSpooledFiles chooses whether the job's spooled files are held along with it.
	 */
	public void hold(UserIdentity identity, OS400ActiveJobProxy job, boolean holdSpooledFiles) throws ResourceUnavailableException;

	public void release(UserIdentity identity, OS400ActiveJobProxy job) throws ResourceUnavailableException;
}
