/*
 * Stores an integer environment setting, 0 until set, for ManagerLoader implementations that still
 * supply loadAll and unloadAll.
 */
package com.elratia.common.core.access;

public abstract class AbstractManagerLoader implements ManagerLoader
{
	private int env = 0;
	
	public AbstractManagerLoader()
	{
		
	}
	
	public void setEnvironment(int env)
	{
		this.env = env;
	}
	
	public int getEnvironment()
	{
		return env;
	}
}
