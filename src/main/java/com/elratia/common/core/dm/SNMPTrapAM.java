package com.elratia.common.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.SNMPTrap;
import com.elratia.common.core.busobj.SNMPTrapManager;

/**
 * Interface for SNMPTrapAM
 * 
 * Defines event generation methods
 * 
 */
public interface SNMPTrapAM extends IAbstractManager
{
	/**
	 * Registry name, held in MANAGER_NAME.
	 */
	public static final String MANAGER_NAME = "COMMON.SNMPTrapAM";

	/**
	 * <code>sendTrap</code> send a SNMP trap event to the provided SNMPTrapManager, using the
	 * provided SNMPTrap data.
	 * 
	 * @param trap
	 *            represents SNMP Trap data.
	 * @param trapMgr
	 *            represents the SNMP event manager.
	 * @throws ActionFailedException
	 *             indicates if the event manager or IP address is null or the
	 *             SNMP Trap could not be sent.
	 */
	void sendTrap(final SNMPTrap trap, final SNMPTrapManager trapMgr) throws ActionFailedException;

	/**
	 * <code>sendTrap</code> send a SNMP trap event to the provided SNMPTrapManager, using the
	 * provided SNMPTrap data.
	 * 
	 * @param trap
	 *            represents SNMP Trap data.
	 * @param trapMgr
	 *            represents the SNMP event manager.
	 * @param timeout
	 *            represents the timeout value for the send operation, in milliseconds.
	 * @throws ActionFailedException
	 *             indicates if the event manager or IP address is null or the
	 *             SNMP Trap could not be sent.
	 */
	void sendTrap(final SNMPTrap trap, final SNMPTrapManager trapMgr, final long timeout) throws ActionFailedException;

    /**
     * Generate a Cold Start message to the specified target
     *
     * @param ipTarget The IP address of the server to be pinged.
     *
     * @param trapManager The SNMPTrapManager object that descripts the SNMP Trap Managers that should receive this ping
     * 
     * @throws ActionFailedException - Thrown if the ping message fails to be delivered succesfully
     */
	public void sendColdStart(final String ipTarget, final SNMPTrapManager trapManager) throws ActionFailedException;
}
