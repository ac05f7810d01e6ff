package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

/**
This class represents a single data replication entry.  This class should not be used on the client
side; rather, a DataReplicationRequest should be used and entries will subsequently be added to the
request as necessary.
A data replication entry represents a data row (column) that needs to be changed on one or more
systems in the cluster.
*/

public class DataReplicationEntry
	extends Proxy
{
	private static final long serialVersionUID = 8063984612638741952L;

	/**
	 * Column names may be at most 20 characters; setColumnName enforces this.
	 */
	public static final int COLUMN_NAME_MAX_LENGTH = 20;
	
	private String  columnName;
	private Object  originalValue;
	private Object  newValue;
	private boolean encoded;
	private String  sqlPlaceholder;

	/**
	 * Returns the new value.
	 * @return Object representing the new value.
	 */
	public Object  getNewValue()
	{
		return newValue;
	}

	/**
	 * Returns the original value.
	 * @return Object representing the original value.
	 */
	public Object  getOriginalValue()
	{
		return originalValue;
	}

	/**
	 * Returns the the column name.
	 * @return String representing the the column name
	 */
	public String  getColumnName()
	{
		return columnName;
	}

	/**
	 * Returns true if the data is encoded.
	 * @return boolean indicating whether or not the data is encoded.
	 */
	public boolean isEncoded()
	{
		return encoded;
	}

	/**
	 * Returns the SQL placeholder for this value.
	 * @return String representing the SQL placeholder to use for this value.
	*/
	public String getSqlPlaceholder()
	{
		return sqlPlaceholder;
	}

	/**
	 * Sets the new value.
	 * @param newValue Object representing the new value.
	 */
	public void setNewValue(Object newValue)
	{
		this.newValue = newValue;
	}

	/**
	 * Sets the original value.
	 * @param originalValue Object representing the original value.
	 */
	public void setOriginalValue(Object originalValue)
	{
		this.originalValue = originalValue;
	}

	/**
	 * Sets the column name.
	 * @param name String containing the name of the column.
	 * @exception Throws an IllegalArgumentException if the column name is too long.
	 */
	public void setColumnName(String name) 
		throws IllegalArgumentException
	{
		// The length is checked before assignment, so a rejected name leaves the previous value in
		// place.
		ValidationHelper.validateLength("Column name", COLUMN_NAME_MAX_LENGTH, name);
		this.columnName = name;
	}

	/**
	 * Sets wether or not the data is encoded.
	 * @param encoded boolean signalling whether or not the data is encoded.
	 */
	public void setEncoded (boolean encoded)
	{
		this.encoded = encoded;
	}

	/**
	 * Sets the SQL placeholder for this value.
	 * @param sqlPlaceholder String representing the SQL placeholder to use for this value.
	*/
	public void setSqlPlaceholder(String sqlPlaceholder)
	{
		this.sqlPlaceholder = sqlPlaceholder;
	}
	
	/**
	 * Returns true if this object is equal to another Object.
	 * @param obj Object to compare this one to.
	 * @return boolean value indicating whether or not the DataReplicationEntry objects are equal.
	 */
	public boolean equals(Object obj)
	{
		// Requires the exact same class, so a subclass instance never equals a plain entry; obj
		// must not be null.
		if (this.getClass().equals(obj.getClass())) {
			return equals((DataReplicationEntry) obj);
		} else
			return false;
	}
	
	/**
	 * Returns true if this object is equal to another DataReplicationEntry object.
	 * @param entry Object to compare this one to.
	 * @return boolean value indicating whether or not the DataReplicationEntry objects are equal.
	 */
	public boolean equals(DataReplicationEntry entry)
	{
		// Column name must be non-null on this entry. The value and placeholder comparisons go
		// through Equal.isEqual instead.
		return (getColumnName().equals(entry.getColumnName()) &&
				Equal.isEqual(getOriginalValue(), entry.getOriginalValue()) &&
				Equal.isEqual(getNewValue(), entry.getNewValue()) &&
				isEncoded() == entry.isEncoded() &&
				Equal.isEqual(getSqlPlaceholder(), entry.getSqlPlaceholder()));
	}

	public int hashCode()
	{
		return getColumnName() == null ? 0 : getColumnName().hashCode();
	}
}
