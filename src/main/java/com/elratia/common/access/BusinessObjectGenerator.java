package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the rows of a ResultSet into business objects.
 */
public interface BusinessObjectGenerator<T> {

	/**
	 * Builds one object from the current row; the cursor is not moved.
	 */
	public T generateObject(ResultSet rs) throws BadDataException, SQLException;

	/**
	 * Builds one object for each remaining row of the ResultSet.
	 */
	public Object[] generateObjectArray(ResultSet rs) throws BadDataArrayException, SQLException;
}
