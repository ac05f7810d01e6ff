package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Makes a new objectClass instance for each row and fills it through the SQLManagerHelper, passing
 * the shared hints map.
 */
public class SQLHelperGenerator implements BusinessObjectGenerator {
	private Class objectClass;
	private SQLManagerHelper helper;
	private java.util.HashMap<String, Object> hints;

	/**
	 * Both arguments are required; objectClass needs an accessible no-argument constructor, since
	 * createAnInstance uses newInstance().
	 */
	public SQLHelperGenerator(Class objectClass, SQLManagerHelper helper) {
		if (objectClass == null) {
			throw new NullPointerException("The object class passed in is null.");
		}
		this.objectClass = objectClass;

		if (helper == null) {
			throw new NullPointerException("The SQL Helper passed in is null.");
		}
		this.helper = helper;

		this.hints = new HashMap<>();
	}

	/**
	 * Returns a new object initialized with data from the current row in the ResultSet. The ResultSet pointer is NOT moved.
	 * 
	 * @param rs
	 *            the result set
	 * @return a new object initialized with data from the current ResultSet record
	 * @throws BadDataException
	 *             if one or more pieces of data cannot be properly decoded from the ResultSet
	 * @throws SQLException
	 *             if a problem occurs calling methods on the <code>ResultSet</code>.
	 */
	@Override
	public Object generateObject(ResultSet rs) throws BadDataException, SQLException {
		Object obj = createAnInstance();
		helper.loadObject(obj, rs, hints);
		return obj;
	}

	/**
	 * Returns an array of generic objects loaded with data from the ResultSet.
	 * 
	 * @param rs
	 *            the result set
	 * @return an array of generic objects loaded with data from the ResultSet
	 * @throws BadDataArrayException
	 *             if the ResultSet cannot be properly decoded
	 * @throws SQLException
	 *             if a problem occurs calling methods on the <code>ResultSet</code>.
	 */
	@Override
	public Object[] generateObjectArray(ResultSet rs) throws BadDataArrayException, SQLException {
		// The new instance is given to loadArray along with the ResultSet, so the array is built
		// from that object and the remaining rows.
		Object obj = createAnInstance();
		return helper.loadArray(obj, rs);
	}

	/*
	 * Creates an instance of <code>objectClass</code>.
	 * 
	 * @return a new instance of the <code>objectClass</code>
	 * 
	 * @throws SQLException if a problem occurs when creating the instance
	 */
	private Object createAnInstance() throws SQLException {
		try {
			return objectClass.newInstance();
		}
		catch (Exception ex) {
			// Any reflection failure is wrapped as a SQLException so callers handle one exception
			// type, and the cause is kept.
			SQLException sqlex = new SQLException("The generator was unable to create an instance of " + objectClass.getName());
			sqlex.initCause(ex);
			throw sqlex;
		}
	}
}
