/*
 * Reads association and mapping elements from a DOM document into a table keyed by class name,
 * then uses reflection on those mappings to move values between business objects and JDBC.
 * loadObject and loadArray copy result-set columns into objects through their setters. bind writes
 * a value to a statement parameter, and getValue reads a property back through its getter. toType
 * is the shared converter that turns numbers, booleans, strings and dates into the Java type a
 * mapping type names. The associations map is filled only during construction and only read
 * afterwards.
 */
package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldLong;
import com.elratia.common.core.filter.FilterFieldString;
import com.elratia.common.core.filter.FilterFieldTimestamp;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Maps business object classes to tables from a &lt;database-mappings&gt; document:
 * <pre>
 * &lt;association class=".." table=".." defaultSortField="10101" defaultSortDirection="asc"&gt;
 *   &lt;mapping field="COLUMN" method="setX" type="int|long|double|String|boolean|Timestamp|bytes"
 *            pk="true" autoincrement="true" sort="10101"/&gt;
 * </pre>
 * The getter of a mapping is the setter's getX or isX. boolean columns hold '1' or '0'.
 */
public class SQLManagerHelper {
	private static final Logger logger = Logger.getLogger(SQLManagerHelper.class);

	/**
	 * Keys used in the caller's hints map: the ResultSet that a cached column set was built for,
	 * and that column set itself.
	 */
	private static final String HINT_RESULT_SET = "resultSet";
	private static final String HINT_COLUMNS = "columns";

	/** One column of an association. */
	static class Mapping {
		String field;
		String setter;
		String getter;
		String type;
		boolean pk;
		boolean autoincrement;
		/**
		 * Stays -1 when the element has no sort attribute; buildGenericSortFields skips such
		 * mappings.
		 */
		int sort = -1;
		String label;
	}

	/** One class and its table. */
	static class Association {
		String className;
		String table;
		/**
		 * Stays -1 when the attribute is absent. defaultDescending is true only for "desc", in any
		 * case.
		 */
		int defaultSortField = -1;
		boolean defaultDescending;
		List<Mapping> mappings = new ArrayList<Mapping>();
	}

	/**
	 * Keyed by the class attribute exactly as written and matched against Class.getName(), so a
	 * nested class needs its Outer$Inner form.
	 */
	private Map<String, Association> associations = new HashMap<String, Association>();

	public SQLManagerHelper(Document doc) {
		if (doc == null) {
			throw new NullPointerException("The mapping document passed in is null.");
		}
		parse(doc);
	}

	/**
	 * Reads the mapping document from a class path resource.
	 *
	 * @param mustExist when false a missing resource gives a helper without associations
	 */
	public SQLManagerHelper(String resource, boolean mustExist, ClassLoader loader) throws IOException {
		// A null loader falls back to this class's loader. If the resource is missing and
		// mustExist is false, the helper stays empty and getAssociation throws for every object.
		ClassLoader cl = (loader != null) ? loader : SQLManagerHelper.class.getClassLoader();
		InputStream in = cl.getResourceAsStream(resource);
		if (in == null) {
			if (mustExist) {
				throw new IOException("The database mapping resource " + resource + " was not found.");
			}
			return;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			parse(dbf.newDocumentBuilder().parse(in));
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException("Unable to read the database mapping resource " + resource, ex);
		} finally {
			in.close();
		}
	}

	private void parse(Document doc) {
		// getElementsByTagName searches all descendants, so association elements at any depth are
		// read. A later association for the same class replaces an earlier one.
		NodeList list = doc.getElementsByTagName("association");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Association a = new Association();
			a.className = e.getAttribute("class");
			a.table = e.getAttribute("table");
			if (e.getAttribute("defaultSortField").length() > 0) {
				// A non-numeric value throws NumberFormatException. The resource constructor wraps
				// it in an IOException; the Document constructor lets it through unchanged.
				a.defaultSortField = Integer.parseInt(e.getAttribute("defaultSortField").trim());
			}
			a.defaultDescending = "desc".equalsIgnoreCase(e.getAttribute("defaultSortDirection").trim());

			NodeList maps = e.getElementsByTagName("mapping");
			for (int j = 0; j < maps.getLength(); j++) {
				Element me = (Element) maps.item(j);
				Mapping m = new Mapping();
				m.field = me.getAttribute("field");
				m.setter = me.getAttribute("method");
				// A missing type attribute defaults to String.
				m.type = me.getAttribute("type").length() > 0 ? me.getAttribute("type") : "String";
				m.pk = "true".equalsIgnoreCase(me.getAttribute("pk"));
				m.autoincrement = "true".equalsIgnoreCase(me.getAttribute("autoincrement"));
				if (me.getAttribute("sort").length() > 0) {
					m.sort = Integer.parseInt(me.getAttribute("sort").trim());
				}
				m.label = me.getAttribute("label");
				// setName gives getName. A method that does not start with set is used as its own
				// getter name.
				m.getter = m.setter.startsWith("set") ? "get" + m.setter.substring(3) : m.setter;
				a.mappings.add(m);
			}
			associations.put(a.className, a);
		}
	}

	/** The association of the object's class or, failing that, of its nearest superclass. */
	Association getAssociation(Object obj) {
		// Walks up from the runtime class, so a subclass with no association of its own uses its
		// nearest parent's. Interfaces are not searched.
		for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
			Association a = associations.get(c.getName());
			if (a != null) {
				return a;
			}
		}
		throw new IllegalArgumentException("No database mapping exists for " + obj.getClass().getName());
	}

	/**
	 * Returns the first pk mapping in document order.
	 */
	Mapping getPrimaryKey(Association a) {
		for (Mapping m : a.mappings) {
			if (m.pk) {
				return m;
			}
		}
		throw new IllegalArgumentException("The database mapping for " + a.className + " has no primary key.");
	}

	/** The mapping read by the given getter (getX, isX or the setter name), or null. */
	Mapping findByGetter(Association a, String getterName) {
		for (Mapping m : a.mappings) {
			String base = m.setter.startsWith("set") ? m.setter.substring(3) : m.setter;
			if (getterName.equals(m.getter) || getterName.equals("is" + base) || getterName.equals(m.setter)) {
				return m;
			}
		}
		return null;
	}

	Mapping findBySort(Association a, int sortId) {
		for (Mapping m : a.mappings) {
			if (m.sort == sortId) {
				return m;
			}
		}
		return null;
	}

	/** Calls the mapping's getter on obj. */
	Object getValue(Object obj, Mapping m) {
		// Only public methods are considered. If getX is not found, isX is tried, so boolean
		// properties with isX getters still work. Any exception from the call becomes an
		// IllegalStateException.
		Method getter = findMethod(obj.getClass(), m.getter, 0);
		if (getter == null && m.getter.startsWith("get")) {
			getter = findMethod(obj.getClass(), "is" + m.getter.substring(3), 0);
		}
		if (getter == null) {
			throw new IllegalArgumentException("No getter " + m.getter + " in " + obj.getClass().getName());
		}
		try {
			return getter.invoke(obj);
		} catch (Exception ex) {
			throw new IllegalStateException("Unable to call " + m.getter + " on " + obj.getClass().getName(), ex);
		}
	}

	/** Calls the mapping's setter on obj, converting value to the setter's parameter type. */
	void setValue(Object obj, Mapping m, Object value) throws Exception {
		// Example: a Long 5 passed to setCount(int) becomes Integer 5 via toType("long") and
		// intValue. Parameter types without a branch, such as Timestamp or byte[], get the value
		// unconverted. A null value for a primitive parameter skips the call, so the property
		// keeps its current value.
		Method setter = findMethod(obj.getClass(), m.setter, 1);
		if (setter == null) {
			throw new IllegalArgumentException("No setter " + m.setter + " in " + obj.getClass().getName());
		}
		Class p = setter.getParameterTypes()[0];
		Object arg = value;
		if (value != null) {
			if (p == int.class || p == Integer.class) {
				arg = Integer.valueOf(((Number) toType("long", value)).intValue());
			} else if (p == long.class || p == Long.class) {
				arg = toType("long", value);
			} else if (p == double.class || p == Double.class) {
				arg = toType("double", value);
			} else if (p == boolean.class || p == Boolean.class) {
				arg = toType("boolean", value);
			} else if (p == String.class) {
				arg = value.toString();
			}
		} else if (p.isPrimitive()) {
			return;
		}
		setter.invoke(obj, arg);
	}

	private static Method findMethod(Class c, String name, int params) {
		// Returns the first public method, inherited ones included, with that name and parameter
		// count. Overloads with the same count are not told apart; whichever getMethods lists
		// first is used.
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == params) {
				return m;
			}
		}
		return null;
	}

	/** Converts a value (often a String from Properties) to the Java type of a mapping type. */
	static Object toType(String type, Object value) {
		// Converts by type name, ignoring case. int and long both parse through long first, so "
		// 12 " gives 12 and true gives 1; the int case then narrows the result with intValue.
		// Unknown type names, including string, fall back to toString. Non-numeric text throws
		// NumberFormatException.
		if (value == null) {
			return null;
		}
		String t = type.toLowerCase();
		if (t.equals("int") || t.equals("long")) {
			Long l;
			if (value instanceof Number) {
				l = Long.valueOf(((Number) value).longValue());
			} else if (value instanceof Boolean) {
				l = Long.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
			} else {
				l = Long.valueOf(value.toString().trim());
			}
			return t.equals("int") ? (Object) Integer.valueOf(l.intValue()) : (Object) l;
		}
		if (t.equals("double")) {
			return (value instanceof Number) ? Double.valueOf(((Number) value).doubleValue())
					: Double.valueOf(value.toString().trim());
		}
		if (t.equals("boolean")) {
			if (value instanceof Boolean) {
				return value;
			}
			String s = value.toString().trim();
			// Accepts "1", "true" or "Y", the last two in any case. Everything else, including "0"
			// and "N", is false.
			return Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y"));
		}
		if (t.equals("timestamp")) {
			if (value instanceof Timestamp) {
				return value;
			}
			if (value instanceof java.util.Date) {
				return new Timestamp(((java.util.Date) value).getTime());
			}
			if (value instanceof Number) {
				// A number is taken as milliseconds since the epoch.
				return new Timestamp(((Number) value).longValue());
			}
			// Text must be in the yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf accepts; any
			// other form throws IllegalArgumentException.
			return Timestamp.valueOf(value.toString().trim());
		}
		if (t.equals("bytes")) {
			return value;
		}
		return value.toString();
	}

	/** Sets parameter idx of ps to value as the mapping's column type. */
	void bind(PreparedStatement ps, int idx, Mapping m, Object value) throws SQLException {
		// Each branch casts v to exactly the class that toType returns for that type, so the two
		// methods must change together. A null boolean is written as "0", not as SQL NULL.
		String t = m.type.toLowerCase();
		Object v = toType(m.type, value);
		if (t.equals("int")) {
			if (v == null) ps.setNull(idx, Types.INTEGER); else ps.setInt(idx, ((Integer) v).intValue());
		} else if (t.equals("long")) {
			if (v == null) ps.setNull(idx, Types.BIGINT); else ps.setLong(idx, ((Long) v).longValue());
		} else if (t.equals("double")) {
			if (v == null) ps.setNull(idx, Types.DOUBLE); else ps.setDouble(idx, ((Double) v).doubleValue());
		} else if (t.equals("boolean")) {
			ps.setString(idx, (v != null && ((Boolean) v).booleanValue()) ? "1" : "0");
		} else if (t.equals("timestamp")) {
			if (v == null) ps.setNull(idx, Types.TIMESTAMP); else ps.setTimestamp(idx, (Timestamp) v);
		} else if (t.equals("bytes")) {
			if (v == null) ps.setNull(idx, Types.VARBINARY); else ps.setBytes(idx, (byte[]) v);
		} else {
			if (v == null) ps.setNull(idx, Types.VARCHAR); else ps.setString(idx, (String) v);
		}
	}

	/** Reads the mapping's column from the current row; CHAR padding is trimmed from strings. */
	Object read(ResultSet rs, Mapping m) throws SQLException {
		// SQL NULL in int, long or double columns comes back as 0, because getInt, getLong and
		// getDouble return 0 for NULL. Booleans are true only for "1" after trimming.
		String t = m.type.toLowerCase();
		if (t.equals("int")) {
			return Integer.valueOf(rs.getInt(m.field));
		} else if (t.equals("long")) {
			return Long.valueOf(rs.getLong(m.field));
		} else if (t.equals("double")) {
			return Double.valueOf(rs.getDouble(m.field));
		} else if (t.equals("boolean")) {
			String s = rs.getString(m.field);
			return Boolean.valueOf(s != null && s.trim().equals("1"));
		} else if (t.equals("timestamp")) {
			return rs.getTimestamp(m.field);
		} else if (t.equals("bytes")) {
			return rs.getBytes(m.field);
		}
		String s = rs.getString(m.field);
		if (s == null) {
			return null;
		}
		// Only trailing spaces are removed: "AB  " becomes "AB", while leading spaces and tabs
		// stay.
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ') {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Loads obj from the current row. Only mapped columns present in the ResultSet are read; the
	 * hints map caches that column list for further rows of the same ResultSet.
	 */
	@SuppressWarnings("unchecked")
	public void loadObject(Object obj, ResultSet rs, HashMap hints) throws BadDataException, SQLException {
		Association a = getAssociation(obj);
		Set<String> columns = null;
		// The cache is used only when it was built for this exact ResultSet object, checked by
		// identity. A hints map reused across queries therefore rebuilds the column set on the
		// first row of each new query.
		if (hints != null && hints.get(HINT_RESULT_SET) == rs) {
			columns = (Set<String>) hints.get(HINT_COLUMNS);
		}
		if (columns == null) {
			columns = new HashSet<String>();
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Labels are upper-cased here, and field names are upper-cased before lookup, so
				// matching ignores case. An aliased column matches by its label.
				columns.add(md.getColumnLabel(i).toUpperCase());
			}
			if (hints != null) {
				hints.put(HINT_RESULT_SET, rs);
				hints.put(HINT_COLUMNS, columns);
			}
		}

		ExceptionErrorList errors = new ExceptionErrorList();
		for (Mapping m : a.mappings) {
			// Mapped columns absent from the query are skipped, leaving those properties at their
			// current values.
			if (!columns.contains(m.field.toUpperCase())) {
				continue;
			}
			try {
				setValue(obj, m, read(rs, m));
			} catch (SQLException ex) {
				// SQLState class 08 marks a connection exception, so the whole load is aborted
				// instead of recording the error and moving on to the next column.
				if (ex.getSQLState() != null && ex.getSQLState().startsWith("08")) {
					throw ex;
				}
				logger.trace("Unable to read " + m.field + " for " + a.className, ex);
				errors.addException(ex);
			} catch (Exception ex) {
				logger.trace("Unable to load " + m.field + " into " + a.className, ex);
				errors.addException(ex);
			}
		}
		// Every readable column has already been set when this is thrown, so the exception carries
		// the partly loaded object.
		if (errors.getErrorCount() > 0) {
			throw new BadDataException("Bad data loading " + a.className, obj, errors);
		}
	}

	/**
	 * Loads one new object of the prototype's class for each remaining row; the array is typed as
	 * the prototype's class.
	 */
	public Object[] loadArray(Object prototype, ResultSet rs) throws BadDataArrayException, SQLException {
		// Reads from the ResultSet's current position to the end. One hints map is shared across
		// all rows, so the metadata is read only once.
		List<Object> list = new ArrayList<Object>();
		ErrorTable errors = new ErrorTable();
		HashMap hints = new HashMap();
		while (rs.next()) {
			Object obj = newInstance(prototype);
			try {
				loadObject(obj, rs, hints);
			} catch (BadDataException ex) {
				// list.size() before the add is the index that obj will have in the array, so each
				// error is keyed by the position of its bad object. Bad objects are still kept in
				// the array.
				errors.addException(list.size(), ex);
			}
			list.add(obj);
		}
		// The component type is the prototype's runtime class, so callers can cast the result to
		// an array of that class. With no rows the result is an empty array, not null.
		Object[] array = (Object[]) Array.newInstance(prototype.getClass(), list.size());
		array = list.toArray(array);
		if (errors.getBadObjectCount() > 0) {
			throw new BadDataArrayException("One or more objects contain bad data.", array, errors);
		}
		return array;
	}

	static Object newInstance(Object prototype) throws SQLException {
		try {
			// Requires a no-argument constructor; any reflection failure, including a missing or
			// inaccessible constructor, surfaces as SQLException.
			return prototype.getClass().getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new SQLException("Unable to create an instance of " + prototype.getClass().getName(), ex);
		}
	}

	/** One ascending sort field for each mapping that has a sort id. */
	public SortField[] buildGenericSortFields(Object prototype) {
		// Every mapping with a sort id gets an ascending field, regardless of the association's
		// default sort settings. The order follows the document.
		List<SortField> list = new ArrayList<SortField>();
		for (Mapping m : getAssociation(prototype).mappings) {
			if (m.sort >= 0) {
				list.add(new GenericSortField(m.sort, SortField.ASCENDING));
			}
		}
		return list.toArray(new SortField[list.size()]);
	}

	/** One filter field for each mapped column, named by its getter. */
	public FilterField[] buildGenericFilterFields(Object prototype) {
		List<FilterField> list = new ArrayList<FilterField>();
		// Only int, long, timestamp and string mappings produce a field; double, boolean and bytes
		// are left out. Without a label, the getter minus its first three letters is used, so
		// getName gives Name.
		for (Mapping m : getAssociation(prototype).mappings) {
			String t = m.type.toLowerCase();
			String label = m.label.length() > 0 ? m.label : m.getter.substring(3);
			if (t.equals("int") || t.equals("long")) {
				list.add(new FilterFieldLong(m.getter, label, Long.MAX_VALUE, true));
			} else if (t.equals("timestamp")) {
				list.add(new FilterFieldTimestamp(m.getter, label, 4));
			} else if (t.equals("string")) {
				list.add(new FilterFieldString(m.getter, label, 50, true, true, 0));
			}
		}
		return list.toArray(new FilterField[list.size()]);
	}
}
