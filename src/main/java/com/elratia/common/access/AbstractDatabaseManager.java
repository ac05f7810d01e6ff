/*
 * Hands out JDBC connections and prepared statements to the data managers, closes them again, and
 * keeps the pool manager's borrower record in step with them. getConnection opens a connection for
 * the stored URL. When that URL names a dbcp pool, it also records the calling thread as a
 * borrower; closeEm later closes the resources and reports the thread as released. The statement
 * factories either open a connection themselves or use the caller's, and on a failed prepare they
 * close only a connection they opened. Every statement goes through wrap, which adds Unicode
 * adjustment of marked string parameters once an EncodingManager is set. Borrowing and release are
 * both keyed by the current thread's id, so closing on another thread reports that other thread as
 * released.
 */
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

	/**
	 * Set by the constructor and never null or blank there; getConnection passes it to
	 * DriverManager and also reads the pool name from it.
	 */
	protected String databaseURL;
	/**
	 * Null until setEncodingManager is called; while it is null, wrap hands back the driver's
	 * statement with no Unicode adjustment.
	 */
	protected EncodingManager encodingManager;

	public AbstractDatabaseManager(String url) {
		// A blank URL such as "   " is rejected just like null, and both cases raise
		// NullPointerException rather than an argument exception.
		if (url == null || url.trim().length() == 0) {
			throw new NullPointerException("The database URL passed in is null.");
		}
		this.databaseURL = url;
	}

	/**
	 * Only statements prepared after this call are wrapped with the new manager; statements
	 * wrapped earlier keep the manager they were built with.
	 */
	public void setEncodingManager(EncodingManager encodingManager) {
		this.encodingManager = encodingManager;
	}

	/** True when this manager was registered for product master mode (suffix _PM). */
	public boolean isProductMasterDM() {
		// The literal is the receiver, so a null suffix from getSuffix gives false instead of
		// throwing.
		return "_PM".equals(getSuffix());
	}

	/** True when the column holds Unicode text that the EncodingManager must adjust. */
	public static boolean isUnicodeField(String fieldName) {
		// A null name counts as a non-Unicode column rather than failing.
		if (fieldName == null) {
			return false;
		}
		// The name is trimmed and upper-cased before the lookup, so " item_desc " and "ITEM_DESC"
		// find the same entry; entries in UNICODE_FIELDS therefore have to be stored upper-case to
		// match.
		return UNICODE_FIELDS.contains(fieldName.trim().toUpperCase());
	}

	/**
	 * Gets a connection; for a pooled URL the calling thread is recorded as a borrower in the
	 * JdbcPoolManager until the connection is closed through closeEm or closeConnection.
	 */
	protected Connection getConnection() throws SQLException, ResourceUnavailableException {
		// DriverManager uses the registered driver that accepts this URL; an SQLException from it
		// goes straight to the caller, before any borrower is recorded.
		Connection con = DriverManager.getConnection(databaseURL);
		// A null connection is turned into ResourceUnavailableException, so callers never receive
		// null from this method.
		if (con == null) {
			throw new ResourceUnavailableException("No connection could be made to " + databaseURL);
		}
		// The borrower is recorded only once a connection exists, so a failed open leaves no
		// entry; a non-pooled URL records nothing at all.
		String poolName = getPoolName(databaseURL);
		if (poolName != null) {
			// The thread id is the key that closeEm later uses for the release; the current stack
			// trace is passed along with it.
			JdbcPoolManager.getInstance().connectionBorrowed(poolName,
					Long.valueOf(Thread.currentThread().getId()), Thread.currentThread().getStackTrace());
		}
		return con;
	}

	/**
	 * Turns an SQLException from getConnection into ResourceUnavailableException and keeps the
	 * cause, for factories that declare only that exception.
	 */
	protected Connection getConnectionOrFail() throws ResourceUnavailableException {
		try {
			return getConnection();
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("Unable to connect to the database.", ex);
		}
	}

	protected PreparedStatement getDefaultPreparedStmt(String sql) throws ResourceUnavailableException {
		// This overload opens the connection itself, so it passes true and the connection is
		// closed if preparing fails; on success the connection stays open until closeConnection or
		// closeEm closes it.
		return getDefaultPreparedStmt(sql, getConnectionOrFail(), true);
	}

	/** The caller owns the connection; it is not closed on failure. */
	protected PreparedStatement getDefaultPreparedStmt(String sql, Connection con) throws ResourceUnavailableException {
		return getDefaultPreparedStmt(sql, con, false);
	}

	/**
	 * ownConnection matters only on failure: true closes con and releases the thread's borrower
	 * entry, while false leaves con open for its owner.
	 */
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
			// A scroll-insensitive result set can be positioned at any row to read a page and does
			// not show later changes to the rows. Read-only concurrency is enough because rows are
			// never updated through it.
			return wrap(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
		} catch (SQLException ex) {
			closeEm(con, null, null);
			// Closing before the throw keeps a failed prepare from leaving the new connection open
			// and the thread marked as a borrower.
			throw new ResourceUnavailableException("Unable to prepare the SQL statement: " + sql, ex);
		}
	}

	/** With a null connection a new one is opened; closeConnection closes it with the statement. */
	protected PreparedStatement getPreparedStmtThatReturnsGeneratedKeys(String sql, Connection con)
			throws ResourceUnavailableException {
		// own records whether this call opened the connection, so only that connection is closed
		// on failure and a caller's connection stays open.
		boolean own = (con == null);
		Connection c = own ? getConnectionOrFail() : con;
		try {
			// RETURN_GENERATED_KEYS lets getGeneratedKeys on the returned statement read the keys
			// made by its insert.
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
		// A null statement is ignored, so this can be called unconditionally in a finally block.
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
		// Resources are closed in reverse order of creation. Each close has its own try, so a
		// failure, which is logged at debug, does not stop the ones after it.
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
				// An already closed connection is not closed again, but the borrower release below
				// still runs for it.
				if (!con.isClosed()) {
					con.close();
				}
			} catch (Exception ex) {
				logger.debug("Error closing a connection.", ex);
			}
			// The release runs after the close attempt whether or not that attempt succeeded, and
			// only when a connection was passed in.
			Long thread = Long.valueOf(Thread.currentThread().getId());
			JdbcPoolManager mgr = JdbcPoolManager.getInstance();
			// The connection's pool is not known here, so connectionReleased is called for this
			// thread on every pool name the manager holds, not only on the pool the connection
			// came from.
			for (Iterator i = mgr.getPoolNames().iterator(); i.hasNext();) {
				mgr.connectionReleased((String) i.next(), thread);
			}
		}
	}

	/** "jdbc:apache:commons:dbcp:NAME" gives NAME; other URLs give null. */
	static String getPoolName(String url) {
		// startsWith is case-sensitive, so only an exact prefix counts as pooled; any other URL
		// gives null and no borrower tracking.
		if (url != null && url.startsWith(DBCP_URL_PREFIX)) {
			return url.substring(DBCP_URL_PREFIX.length());
		}
		return null;
	}

	private PreparedStatement wrap(PreparedStatement ps) {
		// Without an EncodingManager the driver's own statement is returned, so callers receive a
		// WrappedPreparedStatement only when one is set and must check the type before calling
		// defineUnicodeParm.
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
		/**
		 * Holds 1-based JDBC parameter indexes whose String values are converted. The set only
		 * grows and clearParameters does not empty it, so a mark lasts for the whole life of the
		 * statement.
		 */
		private final Set<Integer> unicodeParms = new HashSet<Integer>();

		public WrappedPreparedStatement(PreparedStatement ps, EncodingManager encoding) {
			this.ps = ps;
			this.encoding = encoding;
		}

		/** Marks parameter parmIdx as the value of the Unicode column fieldName. */
		public void defineUnicodeParm(int parmIdx, String fieldName) {
			// The mark must come before the matching setString or setObject call, because the
			// value is converted when it is set, not when the statement executes.
			unicodeParms.add(Integer.valueOf(parmIdx));
		}

		private String adjust(int idx, String value) {
			// Null values, a missing EncodingManager and unmarked indexes all pass the value
			// through unchanged. Example: with index 2 marked, setString(2, s) sends
			// adjustUnicodeToDB(s), while setString(3, s) sends s as given.
			if (value != null && encoding != null && unicodeParms.contains(Integer.valueOf(idx))) {
				return encoding.adjustUnicodeToDB(value);
			}
			return value;
		}

		private Object adjust(int idx, Object value) {
			// Through setObject only String values are converted; numbers, dates or any other
			// object reach the driver as given, even at a marked index.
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
		public void addBatch(String sql) throws java.sql.SQLException {
			ps.addBatch(sql);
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
			// Closes only the statement; the connection it was made on is closed through
			// closeConnection or closeEm.
			ps.close();
		}

		@Override
		public void closeOnCompletion() throws java.sql.SQLException {
			ps.closeOnCompletion();
		}

		@Override
		public String enquoteIdentifier(String identifier, boolean alwaysQuote) throws java.sql.SQLException {
			return ps.enquoteIdentifier(identifier, alwaysQuote);
		}

		@Override
		public String enquoteLiteral(String val) throws java.sql.SQLException {
			return ps.enquoteLiteral(val);
		}

		@Override
		public String enquoteNCharLiteral(String val) throws java.sql.SQLException {
			return ps.enquoteNCharLiteral(val);
		}

		@Override
		public boolean execute() throws java.sql.SQLException {
			return ps.execute();
		}

		@Override
		public boolean execute(String sql, int[] columnIndexes) throws java.sql.SQLException {
			return ps.execute(sql, columnIndexes);
		}

		@Override
		public boolean execute(String sql, String[] columnNames) throws java.sql.SQLException {
			return ps.execute(sql, columnNames);
		}

		@Override
		public boolean execute(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
			return ps.execute(sql, autoGeneratedKeys);
		}

		@Override
		public boolean execute(String sql) throws java.sql.SQLException {
			return ps.execute(sql);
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
		public long executeLargeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException {
			return ps.executeLargeUpdate(sql, columnIndexes);
		}

		@Override
		public long executeLargeUpdate(String sql, String[] columnNames) throws java.sql.SQLException {
			return ps.executeLargeUpdate(sql, columnNames);
		}

		@Override
		public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
			return ps.executeLargeUpdate(sql, autoGeneratedKeys);
		}

		@Override
		public long executeLargeUpdate(String sql) throws java.sql.SQLException {
			return ps.executeLargeUpdate(sql);
		}

		@Override
		public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
			return ps.executeQuery();
		}

		@Override
		public java.sql.ResultSet executeQuery(String sql) throws java.sql.SQLException {
			return ps.executeQuery(sql);
		}

		@Override
		public int executeUpdate() throws java.sql.SQLException {
			return ps.executeUpdate();
		}

		@Override
		public int executeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException {
			return ps.executeUpdate(sql, columnIndexes);
		}

		@Override
		public int executeUpdate(String sql, String[] columnNames) throws java.sql.SQLException {
			return ps.executeUpdate(sql, columnNames);
		}

		@Override
		public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
			return ps.executeUpdate(sql, autoGeneratedKeys);
		}

		@Override
		public int executeUpdate(String sql) throws java.sql.SQLException {
			return ps.executeUpdate(sql);
		}

		@Override
		public java.sql.Connection getConnection() throws java.sql.SQLException {
			// This returns the driver statement's connection, which is what closeConnection reads
			// to close the connection together with the statement.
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
		public boolean getMoreResults(int current) throws java.sql.SQLException {
			return ps.getMoreResults(current);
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
		public boolean isSimpleIdentifier(String identifier) throws java.sql.SQLException {
			return ps.isSimpleIdentifier(identifier);
		}

		@Override
		public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
			return ps.isWrapperFor(iface);
		}

		@Override
		public void setArray(int parameterIndex, java.sql.Array x) throws java.sql.SQLException {
			ps.setArray(parameterIndex, x);
		}

		@Override
		public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
			ps.setAsciiStream(parameterIndex, x, length);
		}

		@Override
		public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
			ps.setAsciiStream(parameterIndex, x, length);
		}

		@Override
		public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
			ps.setAsciiStream(parameterIndex, x);
		}

		@Override
		public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws java.sql.SQLException {
			ps.setBigDecimal(parameterIndex, x);
		}

		@Override
		public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
			ps.setBinaryStream(parameterIndex, x, length);
		}

		@Override
		public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
			ps.setBinaryStream(parameterIndex, x, length);
		}

		@Override
		public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
			ps.setBinaryStream(parameterIndex, x);
		}

		@Override
		public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException {
			ps.setBlob(parameterIndex, inputStream, length);
		}

		@Override
		public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException {
			ps.setBlob(parameterIndex, inputStream);
		}

		@Override
		public void setBlob(int parameterIndex, java.sql.Blob x) throws java.sql.SQLException {
			ps.setBlob(parameterIndex, x);
		}

		@Override
		public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException {
			ps.setBoolean(parameterIndex, x);
		}

		@Override
		public void setByte(int parameterIndex, byte x) throws java.sql.SQLException {
			ps.setByte(parameterIndex, x);
		}

		@Override
		public void setBytes(int parameterIndex, byte[] x) throws java.sql.SQLException {
			ps.setBytes(parameterIndex, x);
		}

		@Override
		public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws java.sql.SQLException {
			ps.setCharacterStream(parameterIndex, reader, length);
		}

		@Override
		public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
			ps.setCharacterStream(parameterIndex, reader, length);
		}

		@Override
		public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
			ps.setCharacterStream(parameterIndex, reader);
		}

		@Override
		public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
			ps.setClob(parameterIndex, reader, length);
		}

		@Override
		public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
			ps.setClob(parameterIndex, reader);
		}

		@Override
		public void setClob(int parameterIndex, java.sql.Clob x) throws java.sql.SQLException {
			ps.setClob(parameterIndex, x);
		}

		@Override
		public void setCursorName(String name) throws java.sql.SQLException {
			ps.setCursorName(name);
		}

		@Override
		public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException {
			ps.setDate(parameterIndex, x, cal);
		}

		@Override
		public void setDate(int parameterIndex, java.sql.Date x) throws java.sql.SQLException {
			ps.setDate(parameterIndex, x);
		}

		@Override
		public void setDouble(int parameterIndex, double x) throws java.sql.SQLException {
			ps.setDouble(parameterIndex, x);
		}

		@Override
		public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
			ps.setEscapeProcessing(enable);
		}

		@Override
		public void setFetchDirection(int direction) throws java.sql.SQLException {
			ps.setFetchDirection(direction);
		}

		@Override
		public void setFetchSize(int rows) throws java.sql.SQLException {
			ps.setFetchSize(rows);
		}

		@Override
		public void setFloat(int parameterIndex, float x) throws java.sql.SQLException {
			ps.setFloat(parameterIndex, x);
		}

		@Override
		public void setInt(int parameterIndex, int x) throws java.sql.SQLException {
			ps.setInt(parameterIndex, x);
		}

		@Override
		public void setLargeMaxRows(long max) throws java.sql.SQLException {
			ps.setLargeMaxRows(max);
		}

		@Override
		public void setLong(int parameterIndex, long x) throws java.sql.SQLException {
			ps.setLong(parameterIndex, x);
		}

		@Override
		public void setMaxFieldSize(int max) throws java.sql.SQLException {
			ps.setMaxFieldSize(max);
		}

		@Override
		public void setMaxRows(int max) throws java.sql.SQLException {
			ps.setMaxRows(max);
		}

		@Override
		public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException {
			ps.setNCharacterStream(parameterIndex, value, length);
		}

		@Override
		public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException {
			ps.setNCharacterStream(parameterIndex, value);
		}

		@Override
		public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
			ps.setNClob(parameterIndex, reader, length);
		}

		@Override
		public void setNClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
			ps.setNClob(parameterIndex, reader);
		}

		@Override
		public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException {
			ps.setNClob(parameterIndex, value);
		}

		@Override
		public void setNString(int parameterIndex, String value) throws java.sql.SQLException {
			// setNString, the stream setters and the clob setters are passed on without
			// adjustment; only setString and the setObject forms apply the Unicode marks.
			ps.setNString(parameterIndex, value);
		}

		@Override
		public void setNull(int parameterIndex, int sqlType, String typeName) throws java.sql.SQLException {
			ps.setNull(parameterIndex, sqlType, typeName);
		}

		@Override
		public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException {
			ps.setNull(parameterIndex, sqlType);
		}

		@Override
		public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws java.sql.SQLException {
			// The String is converted first and the converted text is then handed to the driver
			// with the requested target type and scale.
			ps.setObject(parameterIndex, adjust(parameterIndex, x), targetSqlType, scaleOrLength);
		}

		@Override
		public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException {
			ps.setObject(parameterIndex, adjust(parameterIndex, x), targetSqlType);
		}

		@Override
		public void setObject(int parameterIndex, Object x, java.sql.SQLType targetSqlType, int scaleOrLength) throws java.sql.SQLException {
			ps.setObject(parameterIndex, adjust(parameterIndex, x), targetSqlType, scaleOrLength);
		}

		@Override
		public void setObject(int parameterIndex, Object x, java.sql.SQLType targetSqlType) throws java.sql.SQLException {
			ps.setObject(parameterIndex, adjust(parameterIndex, x), targetSqlType);
		}

		@Override
		public void setObject(int parameterIndex, Object x) throws java.sql.SQLException {
			ps.setObject(parameterIndex, adjust(parameterIndex, x));
		}

		@Override
		public void setPoolable(boolean poolable) throws java.sql.SQLException {
			ps.setPoolable(poolable);
		}

		@Override
		public void setQueryTimeout(int seconds) throws java.sql.SQLException {
			ps.setQueryTimeout(seconds);
		}

		@Override
		public void setRef(int parameterIndex, java.sql.Ref x) throws java.sql.SQLException {
			ps.setRef(parameterIndex, x);
		}

		@Override
		public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException {
			ps.setRowId(parameterIndex, x);
		}

		@Override
		public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
			ps.setSQLXML(parameterIndex, xmlObject);
		}

		@Override
		public void setShort(int parameterIndex, short x) throws java.sql.SQLException {
			ps.setShort(parameterIndex, x);
		}

		@Override
		public void setString(int parameterIndex, String x) throws java.sql.SQLException {
			// One of the two adjusting paths: the value is converted by adjust before the driver
			// sees it.
			ps.setString(parameterIndex, adjust(parameterIndex, x));
		}

		@Override
		public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException {
			ps.setTime(parameterIndex, x, cal);
		}

		@Override
		public void setTime(int parameterIndex, java.sql.Time x) throws java.sql.SQLException {
			ps.setTime(parameterIndex, x);
		}

		@Override
		public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException {
			ps.setTimestamp(parameterIndex, x, cal);
		}

		@Override
		public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws java.sql.SQLException {
			ps.setTimestamp(parameterIndex, x);
		}

		@Override
		public void setURL(int parameterIndex, java.net.URL x) throws java.sql.SQLException {
			ps.setURL(parameterIndex, x);
		}

		@Override
		public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
			ps.setUnicodeStream(parameterIndex, x, length);
		}

		@Override
		public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
			// unwrap and isWrapperFor are answered by the driver statement, so unwrapping reaches
			// past this wrapper and its conversion.
			return ps.unwrap(iface);
		}

	}
}
