package com.elratia.common.core.access;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.Hashtable;

/**
 * A Hashtable of {@link ErrorList} indexed by an object's position in an array
 * or collection. This allows the mapping of an error list to a given set of
 * objects of the same type.
 */
public class ErrorTable extends CommonVersionedObject
{
	private static final long serialVersionUID = -5869289700902357601L;
	protected Hashtable<Integer, ErrorList> table = new Hashtable<Integer, ErrorList>();
	private int indexOffset;

	/**
	 * Returns the number of indexes that have errors.
	 *
	 * @return number of indexes that have errors.
	 */
	public int getBadObjectCount()
	{
		return table.size();
	}

	/**
	 * The lookup subtracts indexOffset: with an offset of 10, index 12 reads the entry stored at
	 * 2.
	 */
	public ErrorList getErrorsForIndex(int index)
	{
		Integer key = new Integer(index - indexOffset);

		return table.get(key);
	}

	public void addException(int index, Exception e)
	{
		Integer key = new Integer(index);

		// An entry of another ErrorList type stored at this index is replaced by an
		// ExceptionErrorList holding its Exceptions.
		ExceptionErrorList el = exceptionListFor(key);
		if (el == null)
		{
			el = new ExceptionErrorList();
			table.put(key, el);
		}

		el.addException(e);
	}

	public void addExceptions(int index, ErrorList l)
	{
		Integer key = new Integer(index);

		ExceptionErrorList el = exceptionListFor(key);
		// With no entry yet, the given list itself is stored, not a copy.
		if (el == null)
			table.put(key, l);
		else
		{
			// Reads from the list's current position without resetting it, and skips error objects
			// that are not Exceptions.
			while (l.nextError())
			{
				Object err = l.getErrorObject();
				if (err instanceof Exception)
					el.addException((Exception) err);
			}
		}
	}
	
	private ExceptionErrorList exceptionListFor(Integer key)
	{
		ErrorList existing = table.get(key);
		if (existing == null || existing instanceof ExceptionErrorList)
			return (ExceptionErrorList) existing;

		ExceptionErrorList el = new ExceptionErrorList();
		existing.resetErrorPosition();
		while (existing.nextError())
		{
			Object err = existing.getErrorObject();
			if (err instanceof Exception)
				el.addException((Exception) err);
		}
		table.put(key, el);
		return el;
	}

	/**
	 * This affects only getErrorsForIndex; the add methods are unaffected.
	 */
	public void setIndexOffset(int indexOffset)
	{
		this.indexOffset = indexOffset;
	}
}
