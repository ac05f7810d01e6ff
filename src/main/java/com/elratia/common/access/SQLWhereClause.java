/*
 * Turns a DataFilter tree into the text of an SQL where clause, then binds that clause's values
 * onto a PreparedStatement. getSQL writes a filter's nested filters first, then its criteria, then
 * any raw SQL string, and joins them with the filter's conjunction. getSubClause renders each
 * criterion, and getSqlOperator maps the operator number to SQL. prepareSQLWhereClause must get
 * the same filter once the statement is prepared from that text: it walks the tree in the same
 * order and sets one parameter for each "?" that getSubClause wrote. getValue and getFieldName
 * upper-case the value and the field for ignore-case criteria.
 */
package com.elratia.common.access;

import com.elratia.common.access.filter.SQLInjectorFilterCriteria;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SQLWhereClause {

	private static final Logger logger = Logger.getLogger(SQLWhereClause.class);

	private static final String SQL_AND = " and ";
	private static final String SQL_OR  = " or ";
	private static final String SQL_NOT = " not ";

	public static String getSQL(DataFilter filter, boolean wrapInParenthesis) {
		StringBuffer sql = new StringBuffer();

		// An empty filter yields the always-true 1=1, so callers can put the result after WHERE
		// without a special case; wrapped, it becomes (1=1).
		if (filter.isEmpty()) {
			sql.append("1=1");
		} else {

			// Nested filters come first and are always parenthesized, so their own conjunctions
			// bind tighter than this filter's; prepareSQLWhereClause binds their parameters first
			// for the same reason.
			for (int i = 0; i < filter.filterSize(); i++) {
				DataFilter subfilter = filter.getFilter(i);
				if (sql.length() == 0) {
					sql.append(getSQL(subfilter, true));
				} else {
					sql.append(getConjunctionString(filter));
					sql.append(getSQL(subfilter, true));
				}
			}

			for (int i = 0; i < filter.criteriaSize(); i++) {
				FilterCriteria criteria = filter.getCriteria(i);
				// The buffer is empty here only when no nested filter was written, so only then
				// does the leading not reach the first criterion; later criteria get their not
				// from the and-not conjunction.
				if (sql.length() == 0) {
					// a leading "not" is needed when the first clause is negated
					if (filter.getConjunction() == 2) {
						sql.append(SQL_NOT);
					}
					sql.append(getSubClause(criteria));
				} else {
					sql.append(getConjunctionString(filter));
					sql.append(getSubClause(criteria));
				}
			}

			// The raw SQL string adds no placeholders, which is why prepareSQLWhereClause never
			// looks at it.
			if (filter.hasSQLString()) {
				if (sql.length() == 0) {
					sql.append(filter.getSQLString());
				} else {
					sql.append(getConjunctionString(filter));
					sql.append(filter.getSQLString());
				}
			}
		}

		if (wrapInParenthesis) {
			sql.insert(0, "(");
			sql.append(")");
		}

		return sql.toString();
	}

	private static String getConjunctionString(DataFilter filter) {
		// Conjunction 2 becomes and not, so criteria A, B and C give not A and not B and not C;
		// any value other than 0, 1 or 2 is treated as or.
		switch (filter.getConjunction()) {
			case 0:
				return SQL_AND;
			case 1:
				return SQL_OR;
			case 2:
				return SQL_AND + SQL_NOT;
			default:
				return SQL_OR;
		}
	}

	public static String getFieldName(FilterCriteria criteria) {
		if (criteria.isIgnoreCase()) {
			// The leading space stays in the output, e.g. ignore-case field NAME gives "
			// UPPER(NAME)".
			StringBuffer sb = new StringBuffer(" UPPER(");
			sb.append(criteria.getFieldName());
			sb.append(")");
			return sb.toString();
		}

		return criteria.getFieldName();
	}

	public static Serializable getValue(FilterCriteria criteria) {
		Serializable value = criteria.getValue();
		// If ignore case is true and the value is a String, make it all uppercase
		if (criteria.isIgnoreCase() && value instanceof String) {
			return ((String)value).toUpperCase();
		}
		if (criteria.isIgnoreCase() && value instanceof Object[]) {
			// The array is cloned before upper-casing so the criterion's own array stays
			// unchanged; non-String elements are kept as they are, e.g. {"ab", 5} becomes {"AB",
			// 5}.
			Object[] array = ((Object[]) value).clone();
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof String) {
					array[i] = ((String) array[i]).toUpperCase();
				}
			}
			return (Serializable) array;
		}

		return value;
	}

	private static String getSubClause(FilterCriteria criteria) {

		StringBuffer sb = new StringBuffer();

		String functionCall = null;

		// wildcard operators compare the field in upper case
		if (criteria.getOperator() == 6
			|| criteria.getOperator() == 9
			|| criteria.getOperator() == 10
			|| criteria.getOperator() == 11) {

			functionCall = "upper";

		}

		if (functionCall != null) {
			sb.append(functionCall);
			sb.append("(");
		}

		// An ignore-case criterion on a wildcard operator has its field wrapped twice, e.g. upper(
		// UPPER(NAME)) like ?.
		sb.append(getFieldName(criteria));

		if (functionCall != null) {
			sb.append(")");
		}

		sb.append(" ");
		sb.append(getSqlOperator(criteria.getOperator()));

		// An injector criterion puts its own expression right after the operator, so no
		// placeholder is written here and none is bound later.
		if (criteria instanceof SQLInjectorFilterCriteria) {
			sb.append(((SQLInjectorFilterCriteria)criteria).getSQLExpression());
		} else if (criteria.getOperator() == 12) {
			// Operator 12 maps to an empty operator string, so the result reads e.g. FLD  is null.
			sb.append(" is null");
		} else {

			Object whereValue = getValue(criteria);

			if ((criteria.getOperator() == 7) || (criteria.getOperator() == 8)) {
				// An in or not in list gets one placeholder per array element, or one for a single
				// value: a three-element array gives FLD in(?, ?, ?).
				int placeholders = 1;
				if (whereValue instanceof Object[]) {
					Object[] array = (Object[]) whereValue;
					placeholders = array.length;
				}

				sb.append("(");

				for (int i = 0; i < placeholders; i++) {
					if (i > 0) {
						sb.append(", ");
					}
					sb.append("?");
				}

				sb.append(")");
			} else if (criteria.isValueAField()) {
				// A value that names another field is written into the text and not bound, so
				// prepareSQLWhereClause skips setObject for it.
				sb.append(whereValue);
			} else {
				sb.append(" ?");
			}

		}

		return sb.toString();
	}

	/**
	 * Operators 6, 9 and 13 all render as like, and 10 and 11 as not like; they differ only in the
	 * upper() wrapping and in the % wildcards added at bind time. Unknown numbers throw.
	 */
	static String getSqlOperator(int operator) {
		switch (operator) {
			case 0:
				return "=";
			case 1:
				return "<>";
			case 2:
				return ">=";
			case 3:
				return "<=";
			case 4:
				return ">";
			case 5:
				return "<";
			case 6:
				return "like";
			case 7:
				return "in";
			case 8:
				return "not in";
			case 9:
				return "like";
			case 10:
				return "not like";
			case 11:
				return "not like";
			case 12:
				return "";
			case 13:
				return "like";
			default:
				throw new IllegalArgumentException("Unknown operator value: " + operator);
		}
	}

	/**
	 * Returns the next unused parameter index so calls can be chained: starting at 1, an equality
	 * criterion followed by a two-value in list binds indexes 1, 2 and 3 and returns 4.
	 */
	public static int prepareSQLWhereClause(PreparedStatement ps, int start_in, DataFilter filter) throws SQLException {

		int start = start_in;

		for (int i = 0; i < filter.filterSize(); i++) {
			DataFilter subfilter = filter.getFilter(i);
			start = prepareSQLWhereClause(ps, start, subfilter);
		}

		for (int i = 0; i < filter.criteriaSize(); i++) {
			FilterCriteria criteria = filter.getCriteria(i);

			// A SQLInjectorFilterCriteria supplies its own SQL expression,
			// so there are no parameters to set for it.
			if (!(criteria instanceof SQLInjectorFilterCriteria)) {

				if (criteria.getOperator() != 12) {	// is null takes no parameter, so skip this section

					Object whereValue = getValue(criteria);

					// Wildcard patterns are upper-cased whatever the ignore-case flag, to match
					// the upper() on the field: with "ab", operator 6 or 10 binds "AB%" and
					// operator 9 or 11 binds "%AB%"; operator 13 gets no wildcard.
					if (((criteria.getOperator() == 6)
							|| (criteria.getOperator() == 10)) && whereValue instanceof String) {
						whereValue = (((String)whereValue) + "%").toUpperCase();
					}

					if (((criteria.getOperator() == 9)
						|| (criteria.getOperator() == 11)) && whereValue instanceof String) {
						whereValue = ("%" + ((String)whereValue) + "%").toUpperCase();
					}

					if ((criteria.getOperator() == 7)
						|| (criteria.getOperator() == 8)) {

						StringBuffer sb = new StringBuffer();
						sb.append("(");

						Object[] array = null;
						if (whereValue instanceof Object[]) {
							array = (Object[]) whereValue;
						} else {
							array = new Object[1];
							array[0] = whereValue;
						}

						for (int j = 0; j < array.length; j++) {
							// checkUnicode runs before each setObject so that the wrapped
							// statement learns the index of every Unicode field's parameter.
							checkUnicode(ps, start, criteria.getFieldName());
							if (logger.isTraceEnabled()) {
								logger.trace("Preparing parameter " + start + " with value: " + array[j]);
							}
							ps.setObject(start, array[j]);
							start++;
						}

					} else {
						// This also runs for a field-valued criterion and registers the current
						// index, although no parameter is set at that index.
						checkUnicode(ps, start, criteria.getFieldName());
						if (!criteria.isValueAField()) {
							if (logger.isTraceEnabled()) {
								logger.trace("Preparing parameter " + start + " with value: " + whereValue);
							}
							ps.setObject(start, whereValue);
							start++;
						}
					}

				}

			}

		}

		return start;
	}

	private static void checkUnicode(PreparedStatement ps, int parmIdx, String fldName) {
		// Only statements wrapped by AbstractDatabaseManager are marked; any other statement is
		// left alone.
		if (ps instanceof AbstractDatabaseManager.WrappedPreparedStatement) {
			AbstractDatabaseManager.WrappedPreparedStatement wps = (AbstractDatabaseManager.WrappedPreparedStatement)ps;
			if (AbstractDatabaseManager.isUnicodeField(fldName)) {
				wps.defineUnicodeParm(parmIdx, fldName);
			}
		}

	}

}
