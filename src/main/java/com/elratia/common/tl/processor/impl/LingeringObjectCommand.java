/*
 * Command that names an object by ID and a method to call on it, with parameter types and
 * arguments. It also carries a flag saying whether the caller is finished with that object. The
 * constructor simply calls the setters.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.Command;

public class LingeringObjectCommand extends Command 
{
	private String objectID;
	private String methodName;
	private Object[] args;
	private Class[] parameterTypes;
	/**
	 * Defaults to false, so a command counts as finished only when setFinishedWithObject(true) is
	 * called.
	 */
	private boolean freeWilly;
		
	public LingeringObjectCommand(String objectID, String methodName, Class[] parameterTypes, Object[] parameters) 
	{
		setObjectID(objectID);
		setMethodName(methodName);
		setParameters(parameters);
		setParameterTypes(parameterTypes);
	}

	public String getObjectID() 
	{
		return objectID;
	}

	public String getMethodName() 
	{
		return methodName;
	}

	public Object[] getParameters() 
	{
		return args;
	}

	public Class[] getParameterTypes() 
	{
		return parameterTypes;
	}

	public boolean isFinishedWithObject() 
	{
		return freeWilly;
	}

	public void setObjectID(String objectID) 
	{
		this.objectID = objectID;
	}

	public void setMethodName(String methodName) 
	{
		this.methodName = methodName;
	}

	/**
	 * The caller's array is stored by reference and not copied. Later changes to that array show
	 * through getParameters.
	 */
	public void setParameters(Object[] parameters) 
	{
		args = parameters;
	}

	public void setParameterTypes(Class[] parameterTypes) 
	{
		this.parameterTypes = parameterTypes;
	}

	public void setFinishedWithObject(boolean isItFinishedYet) 
	{
		freeWilly = isItFinishedYet;
	}
}
