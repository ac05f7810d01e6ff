package com.elratia.common.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.EncodingManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base class of the JDBC data managers: hands out connections for the database URL (normally the
 * dbcp pooling URL of a JdbcService) and prepared statements, and closes them again.
 */
public abstract class AbstractDatabaseManager extends AbstractManager {
	private static final Logger logger = Logger.getLogger(AbstractDatabaseManager.class);

	/** Column names whose values the EncodingManager converts to and from Unicode; none by default. */
	private static final Set<String> UNICODE_FIELDS = new HashSet<String>();

	/** The URL prefix of the dbcp PoolingDriver (see JdbcServiceStarter). */
	private static final String DBCP_URL_PREFIX = "jdbc:apache:commons:dbcp:";

	protected String databaseURL;
	protected EncodingManager encodingManager;

	public AbstractDatabaseManager(String url) {
		if (url == null || url.trim().length() == 0) {
			throw new NullPointerException("The database URL passed in is null.");
		}
		this.databaseURL = url;
	}

	public String getDatabaseURL() {
		return databaseURL;
	}

	public void setEncodingManager(EncodingManager encodingManager) {
		this.encodingManager = encodingManager;
	}

	public EncodingManager getEncodingManager() {
		return encodingManager;
	}

	/** True when this manager was registered for product master mode (suffix _PM). */
	public boolean isProductMasterDM() {
		return "_PM".equals(getSuffix());
	}

	/** True when the column holds Unicode text that the EncodingManager must adjust. */
	public static boolean isUnicodeField(String fieldName) {
		if (fieldName == null) {
			return false;
		}
		return UNICODE_FIELDS.contains(fieldName.trim().toUpperCase());
	}

	/**
	 * Gets a connection; for a pooled URL the calling thread is recorded as a borrower in the
	 * JdbcPoolManager until the connection is closed through closeEm or closeConnection.
	 */
	protected Connection getConnection() throws SQLException, ResourceUnavailableException {
		Connection con = DriverManager.getConnection(databaseURL);
		if (con == null) {
			throw new ResourceUnavailableException("No connection could be made to " + databaseURL);
		}
		String poolName = getPoolName(databaseURL);
		if (poolName != null) {
			JdbcPoolManager.getInstance().connectionBorrowed(poolName,
					Long.valueOf(Thread.currentThread().getId()), Thread.currentThread().getStackTrace());
		}
		return con;
	}

	protected Connection getConnectionOrFail() throws ResourceUnavailableException {
		try {
			return getConnection();
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("Unable to connect to the database.", ex);
		}
	}

	protected PreparedStatement getDefaultPreparedStmt(String sql) throws ResourceUnavailableException {
		return getDefaultPreparedStmt(sql, getConnectionOrFail(), true);
	}

	/** The caller owns the connection; it is not closed on failure. */
	protected PreparedStatement getDefaultPreparedStmt(String sql, Connection con) throws ResourceUnavailableException {
		return getDefaultPreparedStmt(sql, con, false);
	}

	private PreparedStatement getDefaultPreparedStmt(String sql, Connection con, boolean ownConnection)
			throws ResourceUnavailableException {
		try {
			return wrap(con.prepareStatement(sql));
		} catch (SQLException ex) {
			if (ownConnection) {
				closeEm(con, null, null);
			}
			throw new ResourceUnavailableException("Unable to prepare the SQL statement: " + sql, ex);
		}
	}

	/** A scroll-insensitive, read-only statement on a new connection, for paged lists. */
	protected PreparedStatement getPreparedStmtForScrollableList(String sql) throws ResourceUnavailableException {
		Connection con = getConnectionOrFail();
		try {
			return wrap(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
		} catch (SQLException ex) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Unable to prepare the SQL statement: " + sql, ex);
		}
	}

	/** With a null connection a new one is opened; closeConnection closes it with the statement. */
	protected PreparedStatement getPreparedStmtThatReturnsGeneratedKeys(String sql, Connection con)
			throws ResourceUnavailableException {
		boolean own = (con == null);
		Connection c = own ? getConnectionOrFail() : con;
		try {
			return wrap(c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS));
		} catch (SQLException ex) {
			if (own) {
				closeEm(c, null, null);
			}
			throw new ResourceUnavailableException("Unable to prepare the SQL statement: " + sql, ex);
		}
	}

	/** Closes the statement and the connection it was made on. */
	protected void closeConnection(PreparedStatement stmt) {
		if (stmt == null) {
			return;
		}
		Connection con = null;
		try {
			con = stmt.getConnection();
		} catch (SQLException ex) {
			logger.debug("Unable to get the statement's connection.", ex);
		}
		closeEm(con, stmt, null);
	}

	/** Null-safe close of a result set, statement and connection, in that order. */
	public static void closeEm(Connection con, Statement stmt, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ex) {
				logger.debug("Error closing a result set.", ex);
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ex) {
				logger.debug("Error closing a statement.", ex);
			}
		}
		if (con != null) {
			try {
				if (!con.isClosed()) {
					con.close();
				}
			} catch (Exception ex) {
				logger.debug("Error closing a connection.", ex);
			}
			Long thread = Long.valueOf(Thread.currentThread().getId());
			JdbcPoolManager mgr = JdbcPoolManager.getInstance();
			for (Iterator i = mgr.getPoolNames().iterator(); i.hasNext();) {
				mgr.connectionReleased((String) i.next(), thread);
			}
		}
	}

	/** "jdbc:apache:commons:dbcp:NAME" gives NAME; other URLs give null. */
	static String getPoolName(String url) {
		if (url != null && url.startsWith(DBCP_URL_PREFIX)) {
			return url.substring(DBCP_URL_PREFIX.length());
		}
		return null;
	}

	private PreparedStatement wrap(PreparedStatement ps) {
		if (encodingManager == null) {
			return ps;
		}
		return new WrappedPreparedStatement(ps, encodingManager);
	}

	/**
	 * A statement whose string parameters marked with defineUnicodeParm are passed through
	 * EncodingManager.adjustUnicodeToDB before they are set.
	 */
	public static class WrappedPreparedStatement implements PreparedStatement {
		private final PreparedStatement ps;
		private final EncodingManager encoding;
		private final Set<Integer> unicodeParms = new HashSet<Integer>();

		public WrappedPreparedStatement(PreparedStatement ps, EncodingManager encoding) {
			this.ps = ps;
			this.encoding = encoding;
		}

		/** Marks parameter parmIdx as the value of the Unicode column fieldName. */
		public void defineUnicodeParm(int parmIdx, String fieldName) {
			unicodeParms.add(Integer.valueOf(parmIdx));
		}

		private String adjust(int idx, String value) {
			if (value != null && encoding != null && unicodeParms.contains(Integer.valueOf(idx))) {
				return encoding.adjustUnicodeToDB(value);
			}
			return value;
		}

		private Object adjust(int idx, Object value) {
			if (value instanceof String) {
				return adjust(idx, (String) value);
			}
			return value;
		}

		@Override
		public void addBatch() throws java.sql.SQLException {
			ps.addBatch();
		}

		@Override
		public void addBatch(String p0) throws java.sql.SQLException {
			ps.addBatch(p0);
		}

		@Override
		public void cancel() throws java.sql.SQLException {
			ps.cancel();
		}

		@Override
		public void clearBatch() throws java.sql.SQLException {
			ps.clearBatch();
		}

		@Override
		public void clearParameters() throws java.sql.SQLException {
			ps.clearParameters();
		}

		@Override
		public void clearWarnings() throws java.sql.SQLException {
			ps.clearWarnings();
		}

		@Override
		public void close() throws java.sql.SQLException {
			ps.close();
		}

		@Override
		public void closeOnCompletion() throws java.sql.SQLException {
			ps.closeOnCompletion();
		}

		@Override
		public String enquoteIdentifier(String p0, boolean p1) throws java.sql.SQLException {
			return ps.enquoteIdentifier(p0, p1);
		}

		@Override
		public String enquoteLiteral(String p0) throws java.sql.SQLException {
			return ps.enquoteLiteral(p0);
		}

		@Override
		public String enquoteNCharLiteral(String p0) throws java.sql.SQLException {
			return ps.enquoteNCharLiteral(p0);
		}

		@Override
		public boolean execute() throws java.sql.SQLException {
			return ps.execute();
		}

		@Override
		public boolean execute(String p0, int[] p1) throws java.sql.SQLException {
			return ps.execute(p0, p1);
		}

		@Override
		public boolean execute(String p0, String[] p1) throws java.sql.SQLException {
			return ps.execute(p0, p1);
		}

		@Override
		public boolean execute(String p0, int p1) throws java.sql.SQLException {
			return ps.execute(p0, p1);
		}

		@Override
		public boolean execute(String p0) throws java.sql.SQLException {
			return ps.execute(p0);
		}

		@Override
		public int[] executeBatch() throws java.sql.SQLException {
			return ps.executeBatch();
		}

		@Override
		public long[] executeLargeBatch() throws java.sql.SQLException {
			return ps.executeLargeBatch();
		}

		@Override
		public long executeLargeUpdate() throws java.sql.SQLException {
			return ps.executeLargeUpdate();
		}

		@Override
		public long executeLargeUpdate(String p0, int[] p1) throws java.sql.SQLException {
			return ps.executeLargeUpdate(p0, p1);
		}

		@Override
		public long executeLargeUpdate(String p0, String[] p1) throws java.sql.SQLException {
			return ps.executeLargeUpdate(p0, p1);
		}

		@Override
		public long executeLargeUpdate(String p0, int p1) throws java.sql.SQLException {
			return ps.executeLargeUpdate(p0, p1);
		}

		@Override
		public long executeLargeUpdate(String p0) throws java.sql.SQLException {
			return ps.executeLargeUpdate(p0);
		}

		@Override
		public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
			return ps.executeQuery();
		}

		@Override
		public java.sql.ResultSet executeQuery(String p0) throws java.sql.SQLException {
			return ps.executeQuery(p0);
		}

		@Override
		public int executeUpdate() throws java.sql.SQLException {
			return ps.executeUpdate();
		}

		@Override
		public int executeUpdate(String p0, int[] p1) throws java.sql.SQLException {
			return ps.executeUpdate(p0, p1);
		}

		@Override
		public int executeUpdate(String p0, String[] p1) throws java.sql.SQLException {
			return ps.executeUpdate(p0, p1);
		}

		@Override
		public int executeUpdate(String p0, int p1) throws java.sql.SQLException {
			return ps.executeUpdate(p0, p1);
		}

		@Override
		public int executeUpdate(String p0) throws java.sql.SQLException {
			return ps.executeUpdate(p0);
		}

		@Override
		public java.sql.Connection getConnection() throws java.sql.SQLException {
			return ps.getConnection();
		}

		@Override
		public int getFetchDirection() throws java.sql.SQLException {
			return ps.getFetchDirection();
		}

		@Override
		public int getFetchSize() throws java.sql.SQLException {
			return ps.getFetchSize();
		}

		@Override
		public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
			return ps.getGeneratedKeys();
		}

		@Override
		public long getLargeMaxRows() throws java.sql.SQLException {
			return ps.getLargeMaxRows();
		}

		@Override
		public long getLargeUpdateCount() throws java.sql.SQLException {
			return ps.getLargeUpdateCount();
		}

		@Override
		public int getMaxFieldSize() throws java.sql.SQLException {
			return ps.getMaxFieldSize();
		}

		@Override
		public int getMaxRows() throws java.sql.SQLException {
			return ps.getMaxRows();
		}

		@Override
		public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
			return ps.getMetaData();
		}

		@Override
		public boolean getMoreResults() throws java.sql.SQLException {
			return ps.getMoreResults();
		}

		@Override
		public boolean getMoreResults(int p0) throws java.sql.SQLException {
			return ps.getMoreResults(p0);
		}

		@Override
		public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
			return ps.getParameterMetaData();
		}

		@Override
		public int getQueryTimeout() throws java.sql.SQLException {
			return ps.getQueryTimeout();
		}

		@Override
		public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
			return ps.getResultSet();
		}

		@Override
		public int getResultSetConcurrency() throws java.sql.SQLException {
			return ps.getResultSetConcurrency();
		}

		@Override
		public int getResultSetHoldability() throws java.sql.SQLException {
			return ps.getResultSetHoldability();
		}

		@Override
		public int getResultSetType() throws java.sql.SQLException {
			return ps.getResultSetType();
		}

		@Override
		public int getUpdateCount() throws java.sql.SQLException {
			return ps.getUpdateCount();
		}

		@Override
		public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
			return ps.getWarnings();
		}

		@Override
		public boolean isCloseOnCompletion() throws java.sql.SQLException {
			return ps.isCloseOnCompletion();
		}

		@Override
		public boolean isClosed() throws java.sql.SQLException {
			return ps.isClosed();
		}

		@Override
		public boolean isPoolable() throws java.sql.SQLException {
			return ps.isPoolable();
		}

		@Override
		public boolean isSimpleIdentifier(String p0) throws java.sql.SQLException {
			return ps.isSimpleIdentifier(p0);
		}

		@Override
		public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
			return ps.isWrapperFor(p0);
		}

		@Override
		public void setArray(int p0, java.sql.Array p1) throws java.sql.SQLException {
			ps.setArray(p0, p1);
		}

		@Override
		public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
			ps.setAsciiStream(p0, p1, p2);
		}

		@Override
		public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
			ps.setAsciiStream(p0, p1, p2);
		}

		@Override
		public void setAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
			ps.setAsciiStream(p0, p1);
		}

		@Override
		public void setBigDecimal(int p0, java.math.BigDecimal p1) throws java.sql.SQLException {
			ps.setBigDecimal(p0, p1);
		}

		@Override
		public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
			ps.setBinaryStream(p0, p1, p2);
		}

		@Override
		public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
			ps.setBinaryStream(p0, p1, p2);
		}

		@Override
		public void setBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException {
			ps.setBinaryStream(p0, p1);
		}

		@Override
		public void setBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException {
			ps.setBlob(p0, p1, p2);
		}

		@Override
		public void setBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException {
			ps.setBlob(p0, p1);
		}

		@Override
		public void setBlob(int p0, java.sql.Blob p1) throws java.sql.SQLException {
			ps.setBlob(p0, p1);
		}

		@Override
		public void setBoolean(int p0, boolean p1) throws java.sql.SQLException {
			ps.setBoolean(p0, p1);
		}

		@Override
		public void setByte(int p0, byte p1) throws java.sql.SQLException {
			ps.setByte(p0, p1);
		}

		@Override
		public void setBytes(int p0, byte[] p1) throws java.sql.SQLException {
			ps.setBytes(p0, p1);
		}

		@Override
		public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws java.sql.SQLException {
			ps.setCharacterStream(p0, p1, p2);
		}

		@Override
		public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
			ps.setCharacterStream(p0, p1, p2);
		}

		@Override
		public void setCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
			ps.setCharacterStream(p0, p1);
		}

		@Override
		public void setClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
			ps.setClob(p0, p1, p2);
		}

		@Override
		public void setClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
			ps.setClob(p0, p1);
		}

		@Override
		public void setClob(int p0, java.sql.Clob p1) throws java.sql.SQLException {
			ps.setClob(p0, p1);
		}

		@Override
		public void setCursorName(String p0) throws java.sql.SQLException {
			ps.setCursorName(p0);
		}

		@Override
		public void setDate(int p0, java.sql.Date p1, java.util.Calendar p2) throws java.sql.SQLException {
			ps.setDate(p0, p1, p2);
		}

		@Override
		public void setDate(int p0, java.sql.Date p1) throws java.sql.SQLException {
			ps.setDate(p0, p1);
		}

		@Override
		public void setDouble(int p0, double p1) throws java.sql.SQLException {
			ps.setDouble(p0, p1);
		}

		@Override
		public void setEscapeProcessing(boolean p0) throws java.sql.SQLException {
			ps.setEscapeProcessing(p0);
		}

		@Override
		public void setFetchDirection(int p0) throws java.sql.SQLException {
			ps.setFetchDirection(p0);
		}

		@Override
		public void setFetchSize(int p0) throws java.sql.SQLException {
			ps.setFetchSize(p0);
		}

		@Override
		public void setFloat(int p0, float p1) throws java.sql.SQLException {
			ps.setFloat(p0, p1);
		}

		@Override
		public void setInt(int p0, int p1) throws java.sql.SQLException {
			ps.setInt(p0, p1);
		}

		@Override
		public void setLargeMaxRows(long p0) throws java.sql.SQLException {
			ps.setLargeMaxRows(p0);
		}

		@Override
		public void setLong(int p0, long p1) throws java.sql.SQLException {
			ps.setLong(p0, p1);
		}

		@Override
		public void setMaxFieldSize(int p0) throws java.sql.SQLException {
			ps.setMaxFieldSize(p0);
		}

		@Override
		public void setMaxRows(int p0) throws java.sql.SQLException {
			ps.setMaxRows(p0);
		}

		@Override
		public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
			ps.setNCharacterStream(p0, p1, p2);
		}

		@Override
		public void setNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException {
			ps.setNCharacterStream(p0, p1);
		}

		@Override
		public void setNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
			ps.setNClob(p0, p1, p2);
		}

		@Override
		public void setNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
			ps.setNClob(p0, p1);
		}

		@Override
		public void setNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
			ps.setNClob(p0, p1);
		}

		@Override
		public void setNString(int p0, String p1) throws java.sql.SQLException {
			ps.setNString(p0, p1);
		}

		@Override
		public void setNull(int p0, int p1, String p2) throws java.sql.SQLException {
			ps.setNull(p0, p1, p2);
		}

		@Override
		public void setNull(int p0, int p1) throws java.sql.SQLException {
			ps.setNull(p0, p1);
		}

		@Override
		public void setObject(int p0, Object p1, int p2, int p3) throws java.sql.SQLException {
			ps.setObject(p0, adjust(p0, p1), p2, p3);
		}

		@Override
		public void setObject(int p0, Object p1, int p2) throws java.sql.SQLException {
			ps.setObject(p0, adjust(p0, p1), p2);
		}

		@Override
		public void setObject(int p0, Object p1, java.sql.SQLType p2, int p3) throws java.sql.SQLException {
			ps.setObject(p0, adjust(p0, p1), p2, p3);
		}

		@Override
		public void setObject(int p0, Object p1, java.sql.SQLType p2) throws java.sql.SQLException {
			ps.setObject(p0, adjust(p0, p1), p2);
		}

		@Override
		public void setObject(int p0, Object p1) throws java.sql.SQLException {
			ps.setObject(p0, adjust(p0, p1));
		}

		@Override
		public void setPoolable(boolean p0) throws java.sql.SQLException {
			ps.setPoolable(p0);
		}

		@Override
		public void setQueryTimeout(int p0) throws java.sql.SQLException {
			ps.setQueryTimeout(p0);
		}

		@Override
		public void setRef(int p0, java.sql.Ref p1) throws java.sql.SQLException {
			ps.setRef(p0, p1);
		}

		@Override
		public void setRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
			ps.setRowId(p0, p1);
		}

		@Override
		public void setSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
			ps.setSQLXML(p0, p1);
		}

		@Override
		public void setShort(int p0, short p1) throws java.sql.SQLException {
			ps.setShort(p0, p1);
		}

		@Override
		public void setString(int p0, String p1) throws java.sql.SQLException {
			ps.setString(p0, adjust(p0, p1));
		}

		@Override
		public void setTime(int p0, java.sql.Time p1, java.util.Calendar p2) throws java.sql.SQLException {
			ps.setTime(p0, p1, p2);
		}

		@Override
		public void setTime(int p0, java.sql.Time p1) throws java.sql.SQLException {
			ps.setTime(p0, p1);
		}

		@Override
		public void setTimestamp(int p0, java.sql.Timestamp p1, java.util.Calendar p2) throws java.sql.SQLException {
			ps.setTimestamp(p0, p1, p2);
		}

		@Override
		public void setTimestamp(int p0, java.sql.Timestamp p1) throws java.sql.SQLException {
			ps.setTimestamp(p0, p1);
		}

		@Override
		public void setURL(int p0, java.net.URL p1) throws java.sql.SQLException {
			ps.setURL(p0, p1);
		}

		@Override
		public void setUnicodeStream(int p0, java.io.InputStream p1, int p2) throws java.sql.SQLException {
			ps.setUnicodeStream(p0, p1, p2);
		}

		@Override
		public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
			return ps.unwrap(p0);
		}

	}
}
