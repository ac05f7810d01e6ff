/*
 * Holds a set of five authority flags (add, change, delete, use and exclude) as plain booleans
 * that start false. Callers read them with the is methods and change them one at a time with the
 * setters.
 */
package com.elratia.common.core.alert.security;

public class UserAuthority extends AlertVersionedObject
{
	private static final long serialVersionUID = -7378543476646083332L;

	// Allocate the variable for each of the authority instances.
	private boolean add = false;
	private boolean change = false;
	private boolean delete = false;
	private boolean use = false;
	private boolean exclude = false;
	
    public UserAuthority()
    {

    }
    
	/**
	 * Routes every argument through its public setter rather than assigning the fields, so a
	 * subclass that overrides a setter also sees the values given here.
	 */
	public UserAuthority(boolean add, boolean change, boolean delete, boolean use, boolean exclude)
	{
		setAdd(add);
		setChange(change);
		setDelete(delete);
		setUse(use);
		setExclude(exclude);
	}

	public boolean isAdd()
    {
	    return add;
    }

	public boolean isChange()
    {
	    return change;
    }

	public boolean isDelete()
    {
	    return delete;
    }

	public boolean isExclude()
    {
	    return exclude;
    }

	public boolean isUse()
    {
	    return use;
    }

	public void setAdd(boolean add)
    {
	    this.add = add;
    }

	public void setDelete(boolean delete)
    {
	    this.delete = delete;
    }

	public void setExclude(boolean exclude)
    {
	    this.exclude = exclude;
    }

	public void setUse(boolean use)
    {
	    this.use = use;
    }
	
	public void setChange(boolean change)
	{
		this.change = change;
	}

}
