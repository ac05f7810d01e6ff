/*
 * Reads and writes business objects through the table mappings a SQLManagerHelper gives for each
 * class, using tables named library.table. Each operation looks up the object's Association and
 * primary-key Mapping and builds SQL with one ? per bound value. It binds values through the
 * helper and closes its resources in finally. save tries an update and falls back to insert, and
 * insert writes back a key the database generated. getDataSet counts the matching rows and then
 * leaves a scrollable result set open for the returned DataSet. Getter names in criteria, filters
 * and sorts are mapped to columns before the SQL is built.
 */
package com.elratia.common.access;

import com.elratia.common.access.SQLManagerHelper.Association;
import com.elratia.common.access.SQLManagerHelper.Mapping;
import com.elratia.common.access.filter.SQLInjectorFilterCriteria;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.AbsoluteSortField;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.SortField;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A data manager that stores business objects through the table mappings of a SQLManagerHelper:
 * get, search, save, insert, delete and paged data sets, all in the tables of one library.
 */
public abstract class AbstractHelpingDatabaseManager extends AbstractDatabaseManager {
	private static final Logger logger = Logger.getLogger(AbstractHelpingDatabaseManager.class);

	/**
	 * Qualifier put before every table name and required to be non-null by the constructor.
	 */
	protected String library;
	protected SQLManagerHelper sqlHelper;

	public AbstractHelpingDatabaseManager(String url, String library, SQLManagerHelper helper) {
		super(url);
		if (library == null) {
			throw new NullPointerException("The library passed in is null.");
		}
		if (helper == null) {
			throw new NullPointerException("The SQL helper passed in is null.");
		}
		this.library = library;
		this.sqlHelper = helper;
	}

	protected String getQualifiedTable(Association a) {
		// With library SALES and table ORDERS this gives SALES.ORDERS.
		return library + "." + a.table;
	}

	/**
	 * Every select uses this list, so all mapped columns are read, in the order of a.mappings.
	 */
	private static String columnList(Association a) {
		StringBuffer sb = new StringBuffer();
		for (Mapping m : a.mappings) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(m.field);
		}
		return sb.toString();
	}

	/**
	 * Reads the object whose primary key equals the prototype's.
	 *
	 * @throws NoDataException if there is no such row
	 */
	public Object get(Object keyedPrototype) throws ResourceUnavailableException, DataException {
		Association a = sqlHelper.getAssociation(keyedPrototype);
		Mapping pk = sqlHelper.getPrimaryKey(a);
		Object key = sqlHelper.getValue(keyedPrototype, pk);
		// Only the key value is bound as a parameter; the table and column names come from the
		// mappings.
		String sql = "select " + columnList(a) + " from " + getQualifiedTable(a) + " where " + pk.field + " = ?";
		logger.trace("get SQL: " + sql);

		Connection con = getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			sqlHelper.bind(ps, 1, pk, key);
			rs = ps.executeQuery();
			// No row gives NoDataException; when several rows match, only the first is loaded.
			if (!rs.next()) {
				throw new NoDataException("No " + shortName(a) + " was found with key " + key + ".");
			}
			// The object is filled in a new instance from newInstance, and keyedPrototype is not
			// the object returned.
			Object obj = SQLManagerHelper.newInstance(keyedPrototype);
			sqlHelper.loadObject(obj, rs, null);
			return obj;
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("SQL error while retrieving a " + shortName(a) + ".", ex);
		} finally {
			// This runs on success, on NoDataException and on SQL errors alike.
			closeEm(con, ps, rs);
		}
	}

	/**
	 * Finds the objects whose columns equal the criteria. The criteria are keyed by getter name
	 * (for example "getParentOID"); the values may be Strings. An empty map finds all rows. The
	 * result array is typed as the prototype's class.
	 */
	public Object[] search(Object prototype, Map criteria) throws ResourceUnavailableException, DataException {
		Association a = sqlHelper.getAssociation(prototype);
		List<Mapping> maps = new ArrayList<Mapping>();
		List<Object> values = new ArrayList<Object>();
		StringBuffer where = new StringBuffer();
		if (criteria != null) {
			for (Iterator i = criteria.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				// Keys are matched as getter names; an unknown key fails with
				// IllegalArgumentException before any connection is opened.
				Mapping m = sqlHelper.findByGetter(a, e.getKey().toString());
				if (m == null) {
					throw new IllegalArgumentException("No column is mapped to " + e.getKey() + " for " + a.className);
				}
				where.append(where.length() == 0 ? " where " : " and ");
				where.append(m.field).append(" = ?");
				// maps and values are filled in the same order as the ? marks, so the i-th
				// criterion binds at index i+1.
				maps.add(m);
				values.add(e.getValue());
			}
		}
		// A null sort means the association's default sort, then the key, so repeated searches
		// return rows in a stable order.
		String sql = "select " + columnList(a) + " from " + getQualifiedTable(a) + where + getOrderBy(a, null);
		logger.trace("search SQL: " + sql);

		Connection con = getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; i < maps.size(); i++) {
				sqlHelper.bind(ps, i + 1, maps.get(i), values.get(i));
			}
			rs = ps.executeQuery();
			return sqlHelper.loadArray(prototype, rs);
		} catch (BadDataArrayException ex) {
			// Rows with bad fields reach the caller unchanged inside this exception, along with
			// the objects that did load.
			throw ex;
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("SQL error while searching for " + shortName(a) + ".", ex);
		} finally {
			closeEm(con, ps, rs);
		}
	}

	/**
	 * Inserts a new object (an autoincrement key of 0 or less) or updates an existing one; an
	 * update that finds no row inserts it. Returns the object, with a generated key set.
	 */
	public Object save(Object obj) throws ResourceUnavailableException, DataException {
		Association a = sqlHelper.getAssociation(obj);
		Mapping pk = sqlHelper.getPrimaryKey(a);
		Connection con = getConnectionOrFail();
		try {
			// An autoincrement key of 0 inserts at once. A key of 42 tries the update first; if no
			// row has 42, insert runs and, because the key is generated, the row gets a new key
			// from the database rather than 42.
			if (pk.autoincrement && isUnassigned(sqlHelper.getValue(obj, pk))) {
				insert(con, obj);
			} else if (update(con, obj) == 0) {
				insert(con, obj);
			}
			return obj;
		} catch (SQLException ex) {
			throw new NotSavedException("SQL error while saving a " + shortName(a) + ".", ex);
		} finally {
			// update and insert close their own statements, so only the connection is closed here;
			// no transaction is set, so each statement runs under the connection's commit mode.
			closeEm(con, null, null);
		}
	}

	private static boolean isUnassigned(Object key) {
		// Only null and numbers of 0 or less count as unassigned; any other key value goes to
		// update first.
		return key == null || (key instanceof Number && ((Number) key).longValue() <= 0);
	}

	private int update(Connection con, Object obj) throws SQLException {
		Association a = sqlHelper.getAssociation(obj);
		Mapping pk = sqlHelper.getPrimaryKey(a);
		StringBuffer sql = new StringBuffer("update " + getQualifiedTable(a) + " set ");
		List<Mapping> maps = new ArrayList<Mapping>();
		for (Mapping m : a.mappings) {
			// Every non-key mapping goes into the set list; the key appears only in the where
			// clause and is bound last, at index maps.size()+1.
			if (!m.pk) {
				if (!maps.isEmpty()) {
					sql.append(", ");
				}
				sql.append(m.field).append(" = ?");
				maps.add(m);
			}
		}
		sql.append(" where ").append(pk.field).append(" = ?");
		logger.trace("update SQL: " + sql);

		PreparedStatement ps = con.prepareStatement(sql.toString());
		try {
			int idx = 1;
			for (Mapping m : maps) {
				sqlHelper.bind(ps, idx++, m, sqlHelper.getValue(obj, m));
			}
			sqlHelper.bind(ps, idx, pk, sqlHelper.getValue(obj, pk));
			// The row count is returned so that save can treat 0 as "no row with this key".
			return ps.executeUpdate();
		} finally {
			closeEm(null, ps, null);
		}
	}

	/**
	 * Inserts obj as a new row. An autoincrement key is always left to the database and the
	 * generated value is set on obj, so one object can be inserted again as a further row.
	 *
	 * @throws ExistsAlreadyException if a row with the same key exists
	 */
	public void insert(Connection con, Object obj) throws SQLException, DataException {
		Association a = sqlHelper.getAssociation(obj);
		Mapping pk = sqlHelper.getPrimaryKey(a);
		boolean generate = pk.autoincrement;

		StringBuffer cols = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		List<Mapping> maps = new ArrayList<Mapping>();
		for (Mapping m : a.mappings) {
			// When the key is generated its column is left out, so the database chooses the value
			// even if obj already holds one.
			if (m.pk && generate) {
				continue;
			}
			if (!maps.isEmpty()) {
				cols.append(", ");
				marks.append(", ");
			}
			cols.append(m.field);
			marks.append("?");
			maps.add(m);
		}
		String sql = "insert into " + getQualifiedTable(a) + " (" + cols + ") values (" + marks + ")";
		logger.trace("insert SQL: " + sql);

		PreparedStatement ps = generate ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: con.prepareStatement(sql);
		ResultSet keys = null;
		try {
			int idx = 1;
			for (Mapping m : maps) {
				sqlHelper.bind(ps, idx++, m, sqlHelper.getValue(obj, m));
			}
			try {
				ps.executeUpdate();
			} catch (SQLException ex) {
				// JDBCErrorChecker decides from the connection and the error whether this is a
				// duplicate key. Only that case becomes ExistsAlreadyException; any other error is
				// rethrown as it is.
				if (JDBCErrorChecker.isDuplicateKeyError(con, ex)) {
					throw new ExistsAlreadyException("The " + shortName(a) + " exists already.", ex);
				}
				throw ex;
			}
			if (generate) {
				keys = ps.getGeneratedKeys();
				// If the driver returns no key row, obj keeps its previous key value.
				if (keys.next()) {
					Object key;
					try {
						key = keys.getObject(pk.field);
					} catch (SQLException ex) {
						// If reading the key by the column name fails, the key is read by position
						// instead, from the first column.
						key = keys.getObject(1);
					}
					sqlHelper.setValue(obj, pk, key);
				}
			}
		} catch (DataException ex) {
			throw ex;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			// DataException and SQLException pass through unchanged; any other exception from
			// binding or setting the key becomes NotSavedException.
			throw new NotSavedException("Unable to set the generated key of a " + shortName(a) + ".", ex);
		} finally {
			closeEm(null, ps, keys);
		}
	}

	/**
	 * Deletes the row with the object's primary key.
	 *
	 * @throws NotDeletedException if there was no such row
	 */
	public void delete(Object obj) throws ResourceUnavailableException, DataException {
		Association a = sqlHelper.getAssociation(obj);
		Mapping pk = sqlHelper.getPrimaryKey(a);
		String sql = "delete from " + getQualifiedTable(a) + " where " + pk.field + " = ?";
		logger.trace("delete SQL: " + sql);

		Connection con = getConnectionOrFail();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			sqlHelper.bind(ps, 1, pk, sqlHelper.getValue(obj, pk));
			// An update count of 0 means no row had the key. The NotDeletedException thrown here
			// is not caught by the SQLException branch, so it reaches the caller.
			if (ps.executeUpdate() == 0) {
				throw new NotDeletedException("The " + shortName(a) + " was not found; it may have been deleted already.");
			}
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("SQL error while deleting a " + shortName(a) + ".", ex);
		} finally {
			closeEm(con, ps, null);
		}
	}

	/**
	 * A paged data set of the prototype's class. Filter criteria name getters (or columns); the
	 * sort field is a mapping's sort id, and null sorts by the association's default.
	 */
	public DataSet getDataSet(Object prototype, DataFilter filter, SortField sort)
			throws DataSetException, ResourceUnavailableException {
		Association a = sqlHelper.getAssociation(prototype);
		DataFilter sqlFilter = null;
		String where = "";
		// A null or empty filter adds no where clause. The same where text serves both the count
		// and the select, so both bind from index 1.
		if (filter != null && !filter.isEmpty()) {
			sqlFilter = toColumns(a, filter);
			where = " where " + SQLWhereClause.getSQL(sqlFilter, false);
		}
		String from = " from " + getQualifiedTable(a) + where;
		String sql = "select " + columnList(a) + from + getOrderBy(a, sort);
		String countSql = "select count(*)" + from;
		logger.trace("data set SQL: " + sql);

		Connection con = getConnectionOrFail();
		PreparedStatement ps = null;
		PreparedStatement countPs = null;
		ResultSet rs = null;
		ResultSet countRs = null;
		try {
			countPs = con.prepareStatement(countSql);
			if (sqlFilter != null) {
				SQLWhereClause.prepareSQLWhereClause(countPs, 1, sqlFilter);
			}
			countRs = countPs.executeQuery();
			// The size is -1 when the count query returns no row.
			int size = countRs.next() ? countRs.getInt(1) : -1;
			// The count statement is closed before the main query runs and the variables are
			// cleared, so finally has nothing left to close.
			closeEm(null, countPs, countRs);
			countPs = null;
			countRs = null;

			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (sqlFilter != null) {
				SQLWhereClause.prepareSQLWhereClause(ps, 1, sqlFilter);
			}
			rs = ps.executeQuery();
			// On success con, ps and rs are not closed here; they are left open for the returned
			// data set.
			return ResultSetDataSet.createDataSet(rs, new SQLHelperGenerator(prototype.getClass(), sqlHelper), size);
		} catch (SQLException ex) {
			// On failure all three are closed here, because no data set has taken them.
			closeEm(con, ps, rs);
			throw new ResourceUnavailableException("SQL error while retrieving a " + shortName(a) + " data set.", ex);
		} catch (DataSetException ex) {
			closeEm(con, ps, rs);
			throw ex;
		} finally {
			closeEm(null, countPs, countRs);
		}
	}

	/** A copy of the filter with getter names replaced by columns and values typed as the columns. */
	private DataFilter toColumns(Association a, DataFilter filter) {
		DataFilter copy = new DataFilter();
		copy.setConjunction(filter.getConjunction());
		if (filter.hasSQLString()) {
			// A raw SQL string on the filter is copied as it stands, without mapping getter names
			// to columns.
			copy.setSQLString(filter.getSQLString());
		}
		for (int i = 0; i < filter.filterSize(); i++) {
			// Nested filters are converted recursively against the same association.
			copy.addFilter(toColumns(a, filter.getFilter(i)));
		}
		for (int i = 0; i < filter.criteriaSize(); i++) {
			FilterCriteria c = filter.getCriteria(i);
			Mapping m = sqlHelper.findByGetter(a, c.getFieldName());
			// A name with no getter mapping is used as a column name as given.
			String column = (m != null) ? m.field : c.getFieldName();
			FilterCriteria nc;
			if (c instanceof SQLInjectorFilterCriteria) {
				nc = new SQLInjectorFilterCriteria(column, c.getOperator(),
						((SQLInjectorFilterCriteria) c).getSQLExpression(), c.getProtectedText());
			} else {
				Serializable value = c.getValue();
				// Only single values compared with a literal are converted to the column's type;
				// arrays, field references and boolean or String columns are left as given.
				if (m != null && value != null && !(value instanceof Object[]) && !c.isValueAField()
						&& !m.type.equalsIgnoreCase("boolean") && !m.type.equalsIgnoreCase("String")) {
					try {
						value = (Serializable) SQLManagerHelper.toType(m.type, value);
					} catch (RuntimeException ex) {
						// A value that can't be converted is logged and kept, so the filter still
						// runs with the value the caller gave.
						logger.debug("Filter value " + value + " kept as given for " + column, ex);
					}
				}
				nc = new FilterCriteria(column, value, c.getOperator());
				nc.setIsValueAField(c.isValueAField());
			}
			nc.setIgnoreCase(c.isIgnoreCase());
			copy.addCriteria(nc);
		}
		return copy;
	}

	private String getOrderBy(Association a, SortField sort) {
		Mapping m = null;
		boolean desc;
		if (sort != null) {
			m = sqlHelper.findBySort(a, sort.getField());
			if (m == null && sort instanceof AbsoluteSortField) {
				m = sqlHelper.findByGetter(a, ((AbsoluteSortField) sort).getFieldName());
			}
			desc = sort.isDescending();
		} else {
			m = sqlHelper.findBySort(a, a.defaultSortField);
			desc = a.defaultDescending;
		}
		Mapping pk = null;
		// If several mappings are flagged pk, the last one becomes the tie-breaker.
		for (Mapping p : a.mappings) {
			if (p.pk) {
				pk = p;
			}
		}
		StringBuffer sb = new StringBuffer();
		if (m != null) {
			sb.append(" order by ").append(m.field).append(desc ? " desc" : "");
		}
		// The key is added after the sort column so that rows with equal sort values keep a fixed
		// order between pages. For example, sorting NAME descending with key ID gives " order by
		// NAME desc, ID", with the key always ascending.
		if (pk != null && pk != m) {
			sb.append(sb.length() == 0 ? " order by " : ", ").append(pk.field);
		}
		return sb.toString();
	}

	private static String shortName(Association a) {
		// lastIndexOf gives -1 for a name without a dot, so the whole name is kept.
		return a.className.substring(a.className.lastIndexOf('.') + 1);
	}
}
