package com.elratia.common.as400.dm;

import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Creates data queues and reads and writes their entries.
 */
public interface OS400DataQueueDM extends IAbstractManager {

	public static final String MANAGER_NAME = "COMMON.OS400DataQueueDM";

	/**
	 * Wait values for getDataQueueEntries. Zero returns at once and -1 blocks with no limit.
	 */
	public static final int WAIT_NONE = 0;
	public static final int WAIT_FOREVER = -1;

	/**
	 * Throws ExistsAlreadyException when the queue is already present.
	 */
	public void createDataQueue(String name, String library, int size) throws ResourceUnavailableException, ExistsAlreadyException;

	public boolean dataQueueExists(String dqName, String library) throws ResourceUnavailableException;

	/**
	 * Each entry comes back as its own byte array.
	 */
	public byte[][] getDataQueueEntries(String name, String library) throws ResourceUnavailableException;

	/**
	 * Gets entry(s) from the data queue.
	 *
	 * @param name The name of the DQ.
	 * @param library The library name.
	 * @param waitTime The wait time, WAIT_NONE for no wait or WAIT_FOREVER to wait forever.
	 * @return The array of entries.
	 * @throws ResourceUnavailableException
	 */
	public byte[][] getDataQueueEntries(String name, String library, int waitTime) throws ResourceUnavailableException;

	/**
	 * Two overloads: the String form writes text, and the byte[] form writes raw bytes.
	 */
	public void putDataQueueEntry(String name, String library, String data) throws ResourceUnavailableException;

	public void putDataQueueEntry(String name, String library, byte[] data) throws ResourceUnavailableException;

}
