package com.elratia.common.tl.processor.impl;

/**
 * Command used to invoke a method on a DataManager instance. It contains the name of the Data Manager
 * as well as the name of the method to call, the types of the parameters and the parameters themselves.
 */
public class DataManagerCommand extends LingeringObjectCommand
{
	/**
	 * Constructor.
	 * 
	 * @param dataManagerName The name of the Data Manager.
	 * @param methodName The name of the method.
	 * @param parameterTypes The types of the parameters.
	 * @param parameters The parameters for the method.
	 */
	public DataManagerCommand(String dataManagerName, String methodName, Class[] parameterTypes, Object[] parameters)
	{
		super(dataManagerName, methodName, parameterTypes, parameters);
	}
	
	/**
	 * Get the name of the Data Manager associated with this command.
	 * 
	 * @return Name of the Data Manager.
	 */
	public String getDataManagerName()
	{
		// The Data Manager name is kept in the inherited object ID field.
		return super.getObjectID();
	}
	
	/**
	 * Set the name of the Data Manager associated with this command.
	 * 
	 * @param dataManagerName Name of the Data Manager.
	 */
	public void setDataManagerName(String dataManagerName)
	{
		// The setter rejects null, but the constructor passes the name through without this check,
		// so a null name can still arrive from it.
		if (dataManagerName == null)
		{
			throw new NullPointerException("The Data Manager name passed in is null.");
		}
		
		super.setObjectID(dataManagerName);
	}
}
