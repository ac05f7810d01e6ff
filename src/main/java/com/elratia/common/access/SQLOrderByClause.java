package com.elratia.common.access;

import com.elratia.common.core.filter.AbsoluteSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.HashMap;

/**
 * Maps numeric sort keys to column names and builds SQL order-by text. Field names are added to
 * the SQL as given, with no quoting.
 */
public class SQLOrderByClause {
	/**
	 * Pass this as secondSort to turn off the extra sort column.
	 */
	public static final int NO_SECOND_SORT = -1;
	private HashMap<Integer, String> sorts = new HashMap<>();
	private HashMap<Integer, String> sorts2 = new HashMap<>();
	private int secondSort = -1;
	private boolean secondSortDirection = true;
	private boolean addOrderByString = false;

	public SQLOrderByClause(boolean addOrderByString) {
		this.addOrderByString = addOrderByString;
	}

	public SQLOrderByClause(boolean addOrderByString, int secondSort, boolean ascendingSort) {
		this(addOrderByString);
		this.secondSort = secondSort;
		this.secondSortDirection = ascendingSort;
	}

	/**
	 * A later call with the same key replaces the earlier field name.
	 */
	public void addSort(int key, String field) {
		if (field == null) {
			throw new NullPointerException("Field name cannot be null");
		}

		if (field.trim().length() == 0) {
			throw new IllegalArgumentException("Field name cannot be blank.");
		}

		sorts.put(new Integer(key), field);
	}

	/**
	 * The first field is stored before field2 is checked, so a null or blank field2 still leaves
	 * field1 registered.
	 */
	public void addSort(int key, String field1, String field2) {
		addSort(key, field1);

		if (field2 == null) {
			throw new NullPointerException("Field name cannot be null.");
		}

		if (field2.trim().length() == 0) {
			throw new IllegalArgumentException("Field name cannot be blank.");
		}

		sorts2.put(new Integer(key), field2);
	}

	/**
	 * Generate a <b>generic</b> order by clause using the passed-in sort code and direction. For example, if the sort code is 1 and true
	 * is passed in, the order by clause will be "order by my_file.field_1 asc, my_file.field_9 desc" assuming that 1,field_1 and 9,field_9
	 * were added using #addSort and 9 was given to the constructor as a descending second sort.
	 * 
	 * @param key
	 *            the field number
	 * @param ascendingSort
	 *            the sort direction, true if ascending, otherwise descending
	 * @return a <b>generic</b> order by clause
	 */
	public String generateClause(int key, boolean ascendingSort) {
		StringBuffer sortClause = new StringBuffer();

		if (addOrderByString) {
			sortClause.append(" order by ");
		}

		sortClause.append(getFieldName(key, ascendingSort)); // first sort

		// now, are we including a second sort?
		if (secondSort != NO_SECOND_SORT) {
			if (key != secondSort) {
				sortClause.append(", ");
				sortClause.append(getFieldName(secondSort, secondSortDirection)); // the dessert
			}
		}

		return sortClause.toString();
	}

	/**
	 * Unlike the key-based form, this begins with a leading space and follows the chain of
	 * secondary sorts; the constructor's second sort is not added.
	 */
	public String generateClause(SortField sortField) {
		ValidationHelper.checkForNull("Sort Field", sortField);
		StringBuffer sortClause = new StringBuffer(" ");

		if (addOrderByString) {
			sortClause.append("order by ");
		}

		appendClause(sortField, sortClause);

		return (sortClause.toString());
	}

	private void appendClause(SortField sortField, StringBuffer sortClause) {
		String fieldName = null;

		if (sortField instanceof AbsoluteSortField) {
			fieldName = ((AbsoluteSortField) sortField).getFieldName();

			if (fieldName == null) {
				throw new IllegalArgumentException("Sort information missing field name.");
			}
		}
		else {
			fieldName = sorts.get(new Integer(sortField.getField()));

			if (fieldName == null) {
				throw new IllegalArgumentException(MessageUtil.formatMsg("Sort code {0} not found in table.", new Integer(sortField.getField())));
			}
		}

		sortClause.append(fieldName + " ");

		if (sortField.isAscending()) {
			sortClause.append("asc ");
		}
		else {
			sortClause.append("desc ");
		}

		if (sortField.getSecondarySort() != null) {
			sortClause.append(", ");
			// Recurses along the secondary-sort chain; each step adds one more comma-separated
			// column.
			appendClause(sortField.getSecondarySort(), sortClause);
		}
	}

	/**
	 * An unknown key throws RuntimeException, while appendClause throws IllegalArgumentException
	 * for the same case.
	 */
	private String getFieldName(int key, boolean ascendingSort) {
		Integer keyObj = new Integer(key);
		String retval;
		if (sorts.containsKey(keyObj)) {
			retval = sorts.get(keyObj) + getSortDirection(ascendingSort);
			retval += getField2Name(key, ascendingSort);
			return retval;
		}
		else {
			throw new RuntimeException("Sort not in table.");
		}
	}

	/**
	 * The companion column always sorts in the same direction as its main column.
	 */
	private String getField2Name(int sort, boolean ascendingSort) {
		Integer key = new Integer(sort);

		if (!sorts2.containsKey(key)) {
			return "";
		}

		return ", " + sorts2.get(key) + getSortDirection(ascendingSort);
	}

	private String getSortDirection(boolean ascendingSort) {
		if (ascendingSort) {
			return " asc ";
		}
		else {
			return " desc ";
		}
	}
}
