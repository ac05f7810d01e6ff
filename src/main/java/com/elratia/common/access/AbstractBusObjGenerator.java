package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Builds a business object in a number of passes, one field per pass, so one bad field does not
 * stop the others from loading; the per-field errors are returned in a BadDataException.
 */
public abstract class AbstractBusObjGenerator implements BusinessObjectGenerator {
	private static final Logger logger = Logger.getLogger(AbstractBusObjGenerator.class);

	private int passes;
	private String objectName;

	public AbstractBusObjGenerator(int passes, String objectName) {
		this.passes = passes;
		this.objectName = objectName;
	}

	/** Returns a new, empty business object. */
	protected abstract Object constructObject();

	/** Loads the field for the given pass (1..passes) from the current row. */
	protected abstract void getDataFromRS(ResultSet rs, Object busObj, int pass)
			throws SQLException, ResourceUnavailableException;

	/** Checks the loaded object; the default does nothing. */
	protected void validate(Object busObj) {
	}

	public String getObjectName() {
		return objectName;
	}

	public Object generateObject(ResultSet rs) throws BadDataException, SQLException {
		Object busObj = constructObject();
		ExceptionErrorList errors = new ExceptionErrorList();

		// Passes run from 1 to passes, and every pass runs even after an earlier one failed, so
		// one bad column costs only its own field. With passes of 0 or less no field is loaded and
		// only validate runs.
		for (int pass = 1; pass <= passes; pass++) {
			try {
				getDataFromRS(rs, busObj, pass);
			} catch (SQLException ex) {
				// A failing row position or connection ends the load; a bad column does not.
				if (isConnectionProblem(ex)) {
					throw ex;
				}
				// Column-level errors are gathered, not thrown, so the remaining passes still run.
				logger.trace("Bad data in " + objectName + " pass " + pass, ex);
				errors.addException(ex);
			} catch (Exception ex) {
				logger.trace("Bad data in " + objectName + " pass " + pass, ex);
				errors.addException(ex);
			}
		}

		// Validation runs even when passes failed, and its RuntimeException joins the same error
		// list.
		try {
			validate(busObj);
		} catch (RuntimeException ex) {
			errors.addException(ex);
		}

		if (errors.getErrorCount() > 0) {
			// The exception carries the partly loaded object, so callers can still show the fields
			// that did load.
			throw new BadDataException("The " + objectName + " contains bad data.", busObj, errors);
		}
		return busObj;
	}

	public Object[] generateObjectArray(ResultSet rs) throws BadDataArrayException, SQLException {
		ArrayList<Object> list = new ArrayList<Object>();
		ErrorTable errorTable = new ErrorTable();

		while (rs.next()) {
			try {
				list.add(generateObject(rs));
			} catch (BadDataException ex) {
				// The index is taken before the add, so it equals the object's position in the
				// array. For example, the third row fails under index 2.
				errorTable.addException(list.size(), ex);
				list.add(ex.getLoadedObject());
			}
		}

		Object[] array = list.toArray();
		if (errorTable.getBadObjectCount() > 0) {
			throw new BadDataArrayException("One or more " + objectName + " objects contain bad data.", array, errorTable);
		}
		return array;
	}

	/** SQLSTATE class 08 is a connection failure, 24 an invalid cursor state. */
	private static boolean isConnectionProblem(SQLException ex) {
		String state = ex.getSQLState();
		// A null SQLSTATE counts as bad data, not as a connection problem.
		return state != null && (state.startsWith("08") || state.startsWith("24"));
	}
}
