/*
 * Reads robot client records over JDBC from two tables in one library: a summary table holding ID,
 * description, status and type, and a detail table holding hardware and OS fields. The constructor
 * builds the qualified table names once, and every query uses those stored names. getClientProxy
 * reads one summary row through the inner ClientProxyGenerator. getClient calls getClientProxy
 * first and then merges the detail row into a Client. getDataSet and getClientList run a count
 * query and a sorted list query and wrap the list cursor in a ResultSetDataSet.
 * getLegacyClientCount counts summary rows by type code.
 */
package com.elratia.common.access.client;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.client.Client;
import com.elratia.common.core.client.ClientDM;
import com.elratia.common.core.client.ClientProxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class for interacting (CRUD) Robot Clients via JDBC.
 */

public class ClientJDBC extends AbstractDatabaseManager implements ClientDM {
	/**
	 * Message handler keyed by this class name; getClientProxy takes its not-found text from it.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClientJDBC.class.getName());
	private static final Logger logger = Logger.getLogger(ClientJDBC.class);
	/**
	 * The field IDs 10101, 333 and 444 are the same values getClientSortSQL accepts; any other ID
	 * passed back as a sort makes the list query fail.
	 */
	private static final SortField[] SORT_FIELDS = new SortField[] {
			new GenericSortField(10101, 0),
			new GenericSortField(333, 0),
			new GenericSortField(444, 0) };

	protected String msgFileLib = null;
	protected String libraryName;
	protected String libFile;
	protected String fullLibFile;
	/**
	 * Summary table name; the constructor joins it to the library as libFile, so changing it after
	 * construction has no effect on queries.
	 */
	protected String fileName = "rclru";
	/**
	 * Detail table name; like fileName, it is only read by the constructor to build fullLibFile.
	 */
	protected String fullFileName = "rclci";
	protected static final String msgFileName = "rclmsg.msgf";

	/**
	 * Constructor expecting a JDBC URL, the library name of the client files and the
	 * manager name.
	 * 
	 * @param url
	 * @param libraryName
	 * @param managerName
	 */
	public ClientJDBC(String url, String libraryName, String managerName) {
		super(url);
		this.setName(managerName);
		this.libraryName = libraryName;
		libFile = libraryName + "." + fileName;
		fullLibFile = libraryName + "." + fullFileName;
		// Only this path trims the library name; with library " LIB " it becomes
		// "/QSYS.lib/LIB.lib/rclmsg.msgf", while libFile keeps the spaces as " LIB .rclru".
		msgFileLib = "/QSYS.lib/" + this.libraryName.trim() + ".lib/" + msgFileName;
	}

	/**
	 * Retrieve simplified Client data via its name.
	 * 
	 * @param name
	 * @return
	 * @throws ResourceUnavailableException
	 * @throws NoDataException
	 */
	public ClientProxy getClientProxy(String name) throws NoDataException, ResourceUnavailableException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();

			// The client ID is bound as a parameter rather than joined into the SQL; only the
			// table name is concatenated.
			String sql = "select RUCLTID, rucltdesc, rucltstus, ruclttype from " + libFile + " where RUCLTID=? ";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row is reported as NoDataException, which the first catch below passes
				// through unchanged.
				throw new NoDataException(rbh.getMsg("invalid_robot_client", name));
			}

			BusinessObjectGenerator generator = new ClientProxyGenerator();
			// The generator builds the ClientProxy from the current row, which rs.next() has
			// already positioned.
			return (ClientProxy) generator.generateObject(rs);
		} catch (NoDataException ex) {
			// Without this clause the broader catch would rewrap a not-found case as
			// ResourceUnavailableException.
			throw ex;
		} catch (Exception ex) {
			String errorTxt = "SQL error loading Client " + name + ".";
			throw new ResourceUnavailableException(errorTxt, ex);
		} finally {
			closeEm(con, stmt, rs);
		}
	}

	/**
	 * Maps a SQL null to an empty string and trims padding, so "  PC01  " becomes "PC01"; a
	 * missing column name still surfaces as SQLException from rs.getString.
	 */
	private String getString(ResultSet rs, String fld) throws SQLException {
		if ((rs == null) || (fld == null))
			throw new IllegalArgumentException("Result set and fld are required.");

		String fldVal = rs.getString(fld);
		if (fldVal == null)
			return "";
		else
			return fldVal.trim();
	}

	/*
	 * @see ClientDM#getDataSet(UserIdentity, DataFilter, SortField)
	 */
	public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField sort)
			throws DataSetException, ResourceUnavailableException {
		return getClientList(filter, sort);
	}

	/**
	 * Retrieve the list of clients from the database matching the filter,
	 * ordered by the given sort field.
	 * 
	 * @return The data set of ClientProxy objects.
	 * @throws ResourceUnavailableException
	 */
	public DataSet getClientList(DataFilter filter, SortField sort) throws ResourceUnavailableException {
		Connection con = null;
		// Same four columns as getClientProxy, in the order ClientProxyGenerator reads them.
		String sql = "select RUCLTID, rucltdesc, rucltstus, ruclttype from " + libFile + " ";

		try {
			con = getConnection();

			String sqlFilter = "";
			if (filter != null && !filter.isEmpty()) {
				// The where clause holds placeholders, so both statements below must have the
				// filter values bound from index 1.
				sqlFilter = " where " + SQLWhereClause.getSQL(filter, true) + " ";
			}

			// Get the count of matching rows
			String countString = "select count (*) from " + libFile + sqlFilter;
			logger.trace("Count String: " + countString);
			// The count and list queries share sqlFilter, so the size always matches the rows the
			// list query returns.
			PreparedStatement countStmt = con.prepareStatement(countString);
			if (sqlFilter.length() > 0) {
				SQLWhereClause.prepareSQLWhereClause(countStmt, 1, filter);
			}

			// Get the list of matching rows
			String sortSQL = getClientSortSQL(sort);
			String listString = sql + sqlFilter + sortSQL;
			logger.trace("Query String: " + listString);
			// A scroll-insensitive, read-only cursor is requested because the result set itself is
			// handed on to the data set.
			PreparedStatement listStmt = con.prepareStatement(listString,
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			if (sqlFilter.length() > 0) {
				SQLWhereClause.prepareSQLWhereClause(listStmt, 1, filter);
			}

			// Execute the count query.
			int size = -1;
			ResultSet rs = countStmt.executeQuery();
			if (rs.next()) {
				size = rs.getInt(1);
			}

			rs = listStmt.executeQuery();

			BusinessObjectGenerator generator = new ClientProxyGenerator();
			return ResultSetDataSet.createDataSet(rs, generator, size);

		} catch (Exception ex) {
			// Only the connection is closed here; an invalid sort field thrown by getClientSortSQL
			// also lands in this catch and becomes ResourceUnavailableException.
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Client list query failed.", ex);
		}
	}

	/**
	 * Return the Sort SQL statement.
	 */
	private String getClientSortSQL(SortField sort) {
		// A null sort gives ascending order by description.
		String sortSQL = "order by rucltdesc"; //default order by clause
		if (sort == null) {
			return sortSQL;
		}

		String sortOrder = "";
		// Only direction 1 means descending; every other value leaves sortOrder empty, giving
		// ascending order.
		if (sort.getDirection() == 1) {
			sortOrder = "desc ";
		}

		switch (sort.getField()) {
			case 10101:
				sortSQL = "order by rucltdesc " + sortOrder;
				break;
			case 333:
				// Example: field 333 with direction 1 gives "order by ruclttype desc , rucltdesc
				// ", so ties within a type stay ascending by description.
				sortSQL = "order by ruclttype " + sortOrder + ", rucltdesc ";
				break;
			case 444:
				sortSQL = "order by rucltstus " + sortOrder + ", rucltdesc ";
				break;
			default:
				// Any field ID outside the three listed in SORT_FIELDS ends the query with this
				// exception.
				throw new IllegalArgumentException("Invalid Sort Order: " + sort.getField());
		}

		return sortSQL;
	}

	public SortField[] getSortFields() {
		return SORT_FIELDS;
	}

	public String getMsgFileLibrary() {
		return msgFileLib;
	}

	/**
	 * Retrieve the client details/definition.
	 * 
	 * @param name The Client name.
	 * @return The client details/definition.
	 * @throws NoDataException
	 * @throws ResourceUnavailableException
	 */
	public Client getClient(String name) throws NoDataException, ResourceUnavailableException {
		Client client = new Client();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// get name from ClientProxy
		// throw NoDataException
		ClientProxy lilClient = null;
		try {
			// The summary row must exist before the detail table is read; ID, name, status and
			// type are copied from it later.
			lilClient = getClientProxy(name);
		} catch (Exception ex) {
			// Any failure here, including a SQL error in getClientProxy, is reported as not-found
			// rather than unavailable.
			throw new NoDataException(name + " is not a valid Robot CLIENT ID.");
		}

		try {
			con = getConnection();
			String allFields = "CICLTID, CIMEMSIZE, CIOSNAME, CIOSVER, CIOSBUILD, CIOSINFO, CICPUTYPE, CINBRCPU, CICPUSPEED ";

			String sql = "select " + allFields + "from " + fullLibFile + " where CICLTID=? ";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A client present in the summary table but missing from the detail table is also
				// treated as not found, and the finally block still closes the statement.
				throw new NoDataException(name + " is not a valid Robot CLIENT ID.");
			}

			client.setClientOid(lilClient.getClientOid());
			client.setName(lilClient.getName());
			client.setStatus(lilClient.getStatus());
			client.setType(lilClient.getType());
			// Hardware and OS values come from the detail row, while the identifying fields above
			// come from the proxy.
			client.setCpuNumber(rs.getShort("CINBRCPU"));
			String clientSize = rs.getString("CICPUSPEED");
			// The column is read as text first so that a blank value gives speed 0 instead of a
			// conversion error; "2400" gives 2400 and "   " gives 0.
			if (clientSize != null && clientSize.trim().length() >= 1) {
				client.setCpuSpeed(rs.getInt("CICPUSPEED"));
			} else {
				client.setCpuSpeed(0);
			}
			// getString turns null into "" and trims, so these OS and CPU fields are never null on
			// the returned Client.
			client.setCpuType(getString(rs, "CICPUTYPE"));
			client.setOsBuild(getString(rs, "CIOSBUILD"));
			client.setOsInfo(getString(rs, "CIOSINFO"));
			client.setOsLevel(getString(rs, "CIOSVER"));
			client.setOsName(getString(rs, "CIOSNAME"));

			return client;

		} catch (SQLException ex) {
			// Only SQL errors are wrapped; the NoDataException thrown above propagates as is.
			throw new ResourceUnavailableException("SQL error loading Client " + name + ".", ex);
		} finally {
			closeEm(con, stmt, rs);
		}
	}

	private class ClientProxyGenerator extends AbstractBusObjGenerator {
		ClientProxyGenerator() {
			super(4, ClientProxy.class.getName());
		}

		@Override
		protected Object constructObject() {
			return new ClientProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int pass) throws SQLException {
			ClientProxy proxy = (ClientProxy) busObj;

			switch (pass) {
				case 1:
					proxy.setClientOid(ClientJDBC.this.getString(rs, "rucltid"));
					break;
				case 2:
					proxy.setName(ClientJDBC.this.getString(rs, "rucltdesc"));
					break;
				case 3:
					proxy.setStatus(rs.getInt("rucltstus"));
					break;
				case 4:
					proxy.setType(rs.getInt("ruclttype"));
					break;
				default:
					throw new IllegalArgumentException("Pass #" + pass + " exceeds maximum.");
			}
		}
	}

	/**
	 * Returns a string of counts of legacy clients.
	 * 
	 * @param type of client: 0 is Windows, 1 is AIX, 2 is Linux, 3 is all
	 *             non-Windows clients; any other value returns the non-Windows
	 *             count and the Windows count separated by ";"
	 * @return String count of legacy clients; -1 for a count that was not retrieved
	 */
	public String getLegacyClientCount(int type) {
		Connection con = null;
		PreparedStatement countStmt = null;
		ResultSet rs = null;

		// Type codes are compared as the quoted strings '0', '1' and '2'.
		String sqlWindows = "select count (*) from " + libFile + " where RUCLTTYPE='0'";
		String sqlAix = "select count (*) from " + libFile + " where RUCLTTYPE='1'";
		String sqlLinux = "select count (*) from " + libFile + " where RUCLTTYPE='2'";

		boolean getWindows = (type < 1 || type > -1);
		// Example: type 1 sets only the AIX flag, type 2 only the Linux flag, and type 3 or any
		// other non-zero value sets both.
		boolean getUnix = (type != 0 && type != 2); // not windows or linux only
		boolean getLinux = (type != 0 && type != 1); // not windows or aix only

		int aixSize = -1;
		int linuxSize = -1;
		int windowsSize = -1;
		try {
			con = getConnection();

			if (getUnix) {
				logger.trace("Count String: " + sqlAix);
				countStmt = con.prepareStatement(sqlAix);
				rs = countStmt.executeQuery();

				if (rs.next()) {
					aixSize = rs.getInt(1);
				}

				// A count query that returns no row is reported as 0, not -1.
				if (aixSize == -1)
					aixSize = 0;
			}

			if (getLinux) {
				logger.trace("Count String: " + sqlLinux);
				countStmt = con.prepareStatement(sqlLinux);
				rs = countStmt.executeQuery();

				if (rs.next()) {
					linuxSize = rs.getInt(1);
				}

				if (linuxSize == -1)
					linuxSize = 0;

			}

			if (getWindows) {
				logger.trace("Count String: " + sqlWindows);
				countStmt = con.prepareStatement(sqlWindows);
				rs = countStmt.executeQuery();

				if (rs.next()) {
					windowsSize = rs.getInt(1);
				}

				if (windowsSize == -1)
					windowsSize = 0;
			}

			StringBuffer ret = new StringBuffer();
			// Example: 5 AIX and 7 Linux rows give others = 12, so type 3 returns "12" and type 9
			// with 4 Windows rows returns "12;4"; for types 0, 1 and 2, others is not used.
			int others = aixSize + linuxSize;
			switch (type) {
				case 1:
					ret.append(aixSize); //AIX
					break;
				case 0:
					ret.append(windowsSize); //Windows
					break;
				case 2:
					ret.append(linuxSize); //Linux	
					break;
				case 3:
					ret.append(others); //ALL others
					break;
				default:
					ret.append(others);
					ret.append(";");
					ret.append(windowsSize);
					break;
			}

			return ret.toString();

		} catch (Exception ex) {
			closeEm(con, countStmt, rs);
			logger.debug("Unable to retrieve legacy count.", ex);
		} finally {
			closeEm(con, countStmt, rs);
		}

		// Reached only after an exception, so callers get this text instead of a numeric string.
		return "Unable to retrieve legacy count";
	}
}
