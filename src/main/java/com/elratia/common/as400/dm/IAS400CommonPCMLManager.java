/*
 * Declares a manager that reports the system name as a String and the partition number as an int;
 * either call may throw ResourceUnavailableException.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface IAS400CommonPCMLManager extends IAbstractManager {

	public static final String NAME = "COMMON.IAS400CommonPCMLManager";

	public String retrieveSystemName() throws ResourceUnavailableException;

	public int retrievePartitionNumber() throws ResourceUnavailableException;
}
