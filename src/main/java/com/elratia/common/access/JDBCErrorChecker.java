package com.elratia.common.access;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Does error checking for JDBC connections.
 *  
 */
public class JDBCErrorChecker {

	private final static Logger logger = Logger.getLogger(JDBCErrorChecker.class);
	
	/**
	 * Checks to see if the exception thrown by a SQL insert was
	 * thrown because a key already exists in the table.
	 * 
	 * @param con the connection the statement ran on
	 * @param sqlEx the exception thrown by the statement
	 * @return true if the SQL state reports a duplicate key
	 */
	public static boolean isDuplicateKeyError(Connection con, SQLException sqlEx) {
		
		boolean retval = false;
		
		try {
			DatabaseMetaData dbmd = con.getMetaData();
			// Only SQL:2003-style SQLSTATE codes are understood; under other state types the
			// result is always false.
			boolean isSqlState = dbmd.getSQLStateType() == DatabaseMetaData.sqlStateSQL;

			if(isSqlState) {
				// SQLSTATE 23505 is the standard code for a unique or primary key violation.
				retval = sqlEx.getSQLState().equals("23505");
				
			} else {
				// Other SQL state types are not checked.
				retval = false;
			}
		} catch (Exception ex) {
			retval = false;
			logger.debug("Exception thrown while getting meta data.", ex);
		}
		
		return retval;
	}
}
