/*
 * Reads and updates the alert system defaults held in the RBASU table of a given library, as the
 * JDBC implementation of AlertSystemDefaultsDM. get selects the table's columns and hands the
 * first row to the inner SystemDefaultsGenerator. The generator fills an AlertSystemDefaults one
 * column per pass, then marks it persistent. save validates the object and, for a persistent one
 * only, runs an UPDATE whose placeholders setSystemDefaultsValues fills in the same column order.
 * When no row is updated, a row count from isInSystemDefaultsDatabase picks the error message.
 */
package com.elratia.common.access.alert;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertSystemDefaults;
import com.elratia.common.core.alert.AlertSystemDefaultsDM;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AlertSystemDefaultsDMJdbc extends AbstractDatabaseManager implements AlertSystemDefaultsDM {

	/**
	 * Message and title texts come from this handler and are looked up by short keys such as
	 * not_found.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AlertSystemDefaultsDMJdbc.class.getName());

	private static final String SYSTEM_DEFAULTS_TABLE      = "RBASU";
	private static final String OBJDESC = "Alert System Defaults";

	private String qualifiedSystemDefaultsTable;

	private static Logger logger = Logger.getLogger(AlertSystemDefaultsDMJdbc.class);

	public AlertSystemDefaultsDMJdbc(String databaseUrl, String library, String managerName) {
		super(databaseUrl);
		ValidationHelper.checkForNull("Library", library);
		ValidationHelper.checkForNull("ManagerName", managerName);

		// Every statement here uses this qualified name, e.g. library ALERTLIB gives
		// ALERTLIB.RBASU.
		this.qualifiedSystemDefaultsTable = library + '.' + SYSTEM_DEFAULTS_TABLE;

		setName(managerName);
	}

	public AlertSystemDefaults get() throws NoDataException, BadDataException, ResourceUnavailableException {
		// Passing null takes the path where the statement is closed here after use.
		return get(null);
	}

	public AlertSystemDefaults get(Connection con) throws NoDataException, BadDataException, ResourceUnavailableException {
		AlertSystemDefaults busObj = null;
		BusinessObjectGenerator busObjGenerator = new SystemDefaultsGenerator();

		// get system default data
		String sql = "SELECT SUDTBL, SULCDB, SULMSG, SUMNRP, SUREP, "
		+ "SUUSNT, SUSECT, SUIO, SUTIMZ, SUTMDT, SUPSTS, SUDBUS, "
		+ "SUDBDT, SUDBTM, SUDBMN, SUDBLN, SUDBSN, SUCLRM "
		+ "FROM " + qualifiedSystemDefaultsTable;

		PreparedStatement stmt;
		boolean sharedConnection;
		// A caller-supplied connection is left for the caller to manage, and only a statement made
		// on the manager's own connection is closed in the finally block.
		if (con != null) {
			stmt = getDefaultPreparedStmt(sql, con);
			sharedConnection = true;
		} else {
			stmt = getDefaultPreparedStmt(sql);
			sharedConnection = false;
		}

		try {
			ResultSet rs = stmt.executeQuery();

			// Only the first row is read. An empty table raises NoDataException, which is not an
			// SQLException, so it passes the catch while the finally block still runs.
			if (!rs.next()) {
				logger.debug("Not Found");
				throw new NoDataException(rbh.getMsg("not_found"));
			}

			busObj = (AlertSystemDefaults)busObjGenerator.generateObject(rs);
		} catch (SQLException ex) {
			// Every SQL failure surfaces as ResourceUnavailableException, carrying the original
			// exception.
			String sqlErrorTxt = MessageUtil.formatMsg("SQL error while retrieving {0}.",	OBJDESC);
			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		} finally {
			if (!sharedConnection) {
				closeConnection(stmt);
			}
		}
		return busObj;
	}

	/**
	 * The save method updates the existing system defaults in the database.
	 * Saving a non persistent object is not supported.
	 */
	public AlertSystemDefaults save(AlertSystemDefaults systemDefaults, UserIdentity userIdentity) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {
		ValidationHelper.checkForNull("System Defaults Object", systemDefaults);
		ValidationHelper.checkForNull("User Identity", userIdentity);
		return save_internal(systemDefaults, userIdentity, false);
	}

	/**
	 * The save_internal method updates the existing system defaults
	 *  in the database. The bypassErrors argument is not used.
	 */
	private AlertSystemDefaults save_internal(AlertSystemDefaults systemDefaults, UserIdentity userIdentity, boolean bypassErrors) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {
		ValidationHelper.checkForNull("System Defaults Object", systemDefaults);

		validateForSave(systemDefaults, userIdentity);

		// Only an object whose persistent flag is set, as the generator's last pass does for an
		// object read by get, can be saved; any other object is refused.
		if (systemDefaults.isPersistent()) {
			update(systemDefaults);
		} else {
			String errorText = "Save of non persistent object not supported.";
			throw new NotSavedException(errorText);
		}
		return systemDefaults;
	}

	private void update(AlertSystemDefaults aSystemDefaults) throws NotSavedException, ResourceUnavailableException, ExistsAlreadyException {
		PreparedStatement systemDefaultsStmt;

		// Updates every row; the placeholder order here must match the setter order in
		// setSystemDefaultsValues, and each column is the one the generator reads.
		String systemDefaultsSql =
		"UPDATE " + qualifiedSystemDefaultsTable + " SET "
		+ "SUUSNT=?"
		+ ", SUDTBL=?"
		+ ", SUDBDT=?"
		+ ", SUDBTM=?"
		+ ", SUDBMN=?"
		+ ", SUDBUS=?"
		+ ", SUDBSN=?"
		+ ", SUDBLN=?"
		+ ", SULCDB=?"
		+ ", SUCLRM=?"
		+ ", SUSECT=?"
		+ ", SUTMDT=?"
		+ ", SUREP=?"
		+ ", SUMNRP=?"
		+ ", SUTIMZ=?"
		+ " WHERE SUIO >= 0";

		systemDefaultsStmt = getDefaultPreparedStmt(systemDefaultsSql);

		try {
			setSystemDefaultsValues(aSystemDefaults, systemDefaultsStmt);

			// The update should touch exactly one row: zero updated rows give a NotSavedException,
			// and more than one is treated as a program error.
			int updateCount = systemDefaultsStmt.executeUpdate();
			if (updateCount < 1) {
				String errorTxt = "";
				
				// With no row updated, a non-empty table gives the changed-by-another-user message
				// and an empty table gives the already-deleted message.
				if (isInSystemDefaultsDatabase()) {
					errorTxt = rbh.getMsg("chg_by_another_user");
				} else {
					errorTxt = rbh.getMsg("already_deleted");
				}
				logger.debug(errorTxt);
				throw new NotSavedException(errorTxt);
			} else if (updateCount > 1) {
				String errorTxtEnglishOnly = MessageUtil.formatMsg("Program error: More than 1 {0} was updated count= {1}.",	OBJDESC, Integer.toString(updateCount));
				logger.debug(errorTxtEnglishOnly);
				throw new RuntimeException(errorTxtEnglishOnly);
			}

		} catch (SQLException ex) {
			String sqlErrorTxt = MessageUtil.formatMsg("SQL error while updating {0}.", OBJDESC);
			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		} finally {
			// This statement always comes from the manager's own connection, so it is closed
			// whatever the outcome.
			closeConnection(systemDefaultsStmt);
		}
	}

	/**
	 * Bound in the same order as the SET list: SUUSNT gets getUserToNotify, SUDTBL
	 * getIncludeMessages, and so on through SUTIMZ.
	 */
	private void setSystemDefaultsValues(AlertSystemDefaults systemDefaults, PreparedStatement stmt) throws SQLException {

		// Placeholders are 1-based and run from 1 to 15, one for each SET column, so adding a
		// column means changing both lists in the same position.
		int position = 1;

		stmt.setString(position++, systemDefaults.getUserToNotify());
		stmt.setInt(position++, systemDefaults.getIncludeMessages());
		stmt.setInt(position++, systemDefaults.getIncludeDateStamp());
		stmt.setInt(position++, systemDefaults.getIncludeTimeStamp());
		stmt.setInt(position++, systemDefaults.getIncludeMessageNumber());
		stmt.setInt(position++, systemDefaults.getIncludeUserProfile());
		stmt.setInt(position++, systemDefaults.getIncludeSystemName());
		stmt.setInt(position++, systemDefaults.getIncludeLocation());
		stmt.setString(position++, systemDefaults.getIncludeLocationName());
		stmt.setInt(position++, systemDefaults.getClearMessageText());
		stmt.setInt(position++, systemDefaults.getUseAlertSecurity());
		stmt.setInt(position++, systemDefaults.getTrafficManagerDelayTime());
		stmt.setInt(position++, systemDefaults.getRepeatLimit());
		stmt.setInt(position++, systemDefaults.getMinutesBetween());
		stmt.setInt(position++, systemDefaults.getTimeZoneOffset());
	}

	/**
	 * True when the table holds at least one row; getCount closes the statement.
	 */
	public boolean isInSystemDefaultsDatabase() throws ResourceUnavailableException {
		String sql = "SELECT COUNT(*) FROM " + qualifiedSystemDefaultsTable;
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		return getCount(stmt) > 0;
	}

	private int getCount(PreparedStatement stmt) throws ResourceUnavailableException {
		ResultSet rs = null;
		try {
			int count = 0;
			rs = stmt.executeQuery();
			// Sums column 1 across all rows, which for a COUNT(*) query is the single count row; a
			// query returning no rows gives 0.
			while (rs.next()) {
				count += rs.getInt(1);
			}
			return count;
		} catch (SQLException ex) {
			String sqlErrorTxt = "Error while executing the SQL statement in the getCount method.";
			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		} finally {
			closeConnection(stmt);
		}
	}

	private void validateForSave(AlertSystemDefaults systemDefaults, UserIdentity userIdentity) throws ResourceUnavailableException {
		// Validation is left to the object's own validate method.
		systemDefaults.validate();
	}

	/**
	 * An extension of <tt>AbstractBusObjGenerator</tt> that will
	 * construct System Defaults objects from result set records.
	 */
	private class SystemDefaultsGenerator extends AbstractBusObjGenerator {

		public SystemDefaultsGenerator() {
			super(16, rbh.getText("object_title"));	// one pass per value read, plus the persistent flag
		}

		@Override
		protected Object constructObject() {
			return new AlertSystemDefaults();
		}

		@Override
		protected void validate(Object busObj) {
			// Runs on each built object; a null object fails the null check before the cast.
			ValidationHelper.checkForNull("Object", busObj);
			((AlertSystemDefaults)busObj).validate();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int pass) throws SQLException, ResourceUnavailableException {

			// Each pass reads one column by name, so the SELECT's column order does not matter;
			// string columns go through Convert.trimR.
			AlertSystemDefaults systemDefaults = (AlertSystemDefaults) busObj;

			switch (pass) {
			case 1:
				systemDefaults.setUserToNotify(Convert.trimR(rs.getString("SUUSNT")));
				break;
			case 2:
				systemDefaults.setIncludeMessages(rs.getInt("SUDTBL"));
				break;
			case 3:
				systemDefaults.setIncludeDateStamp(rs.getInt("SUDBDT"));
				break;
			case 4:
				systemDefaults.setIncludeTimeStamp(rs.getInt("SUDBTM"));
				break;
			case 5:
				systemDefaults.setIncludeMessageNumber(rs.getInt("SUDBMN"));
				break;
			case 6:
				systemDefaults.setIncludeUserProfile(rs.getInt("SUDBUS"));
				break;
			case 7:
				systemDefaults.setIncludeSystemName(rs.getInt("SUDBSN"));
				break;
			case 8:
				systemDefaults.setIncludeLocation(rs.getInt("SUDBLN"));
				break;
			case 9:
				systemDefaults.setIncludeLocationName(Convert.trimR(rs.getString("SULCDB")));
				break;
			case 10:
				systemDefaults.setClearMessageText(rs.getInt("SUCLRM"));
				break;
			case 11:
				systemDefaults.setUseAlertSecurity(rs.getInt("SUSECT"));
				break;
			case 12:
				systemDefaults.setTrafficManagerDelayTime(rs.getInt("SUTMDT"));
				break;
			case 13:
				systemDefaults.setRepeatLimit(rs.getInt("SUREP"));
				break;
			case 14:
				systemDefaults.setMinutesBetween(rs.getInt("SUMNRP"));
				break;
			case 15:
				systemDefaults.setTimeZoneOffset(rs.getInt("SUTIMZ"));
				break;
			case 16:
				// The flag is set on the last pass, after every field has been read, and it is
				// what later lets save accept the object.
				systemDefaults.setPersistent(true);
				break;
			default:
				// A pass above 16 means the count given to the superclass and these cases
				// disagree.
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	public SortField[] getSortFields() {
		return null;
	}

	public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField sort) throws DataSetException, ResourceUnavailableException {
		return null;
	}

}
