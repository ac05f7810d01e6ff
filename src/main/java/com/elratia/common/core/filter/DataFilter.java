package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Data Filter to restrict what information is shown.
 */
public class DataFilter extends CommonVersionedObject implements XMLSerializable, Cloneable {

  private static final long serialVersionUID = -1715088020971492231L;

  public static final Comparator<DataFilter> NAME_COMPARATOR = new DataFilterComparator();

  public static final int CONJUNCTION_AND = 0;

  public static final int CONJUNCTION_OR = 1;

  public static final int CONJUNCTION_NOT = 2;

  public static final int MAXIMUM_DATAFILTER_NAME = 50;

  private ArrayList<FilterCriteria> criteriaList;

  private ArrayList<DataFilter> filterList;

  private int conjunction = CONJUNCTION_AND;
  private String dataFilterName = "";
  private String groupName = null;
  private String sql = null;

  /**
   * Creates a new <code>DataFilter</code> object.
   */
  public DataFilter() {
    // "Unknown" is a valid default name within the 50 character limit.
    this("Unknown");
  }

  /**
   * Creates a new <code>DataFilter</code> object.
   */
  public DataFilter(String name) {
    setDataFilterName(name);
    criteriaList = new ArrayList<FilterCriteria>();
    filterList = new ArrayList<DataFilter>();
  }

  public boolean hasDynamicFilterCriteria() {

    // Nested filters are searched recursively, so a dynamic criterion at any depth makes this
    // true.
    if (!(criteriaList.isEmpty() && filterList.isEmpty())) {
      for (int j = 0; j < criteriaList.size(); j++) {
        if (criteriaList.get(j).isDynamicFilter()) {
          return true;
        }
      }
      for (int i = 0; i < filterList.size(); i++) {
        if (filterList.get(i).hasDynamicFilterCriteria()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Creates a new <code>DataFilter</code> object.
   */
  public DataFilter(int conj, FilterCriteria[] criteria) {
    this();

    if (criteria != null) {
      for (int i = 0; i < criteria.length; i++) {
        addCriteria(criteria[i]);
      }
    }

    // The conjunction is assigned without the range check of setConjunction, so any int is
    // accepted here.
    conjunction = conj;
  }

  @Override
  public Object clone() {
    // The copy is made through XML reflection, so only state that XMLReflector handles is carried
    // over.
    return XMLReflector.copy(this);
  }

  /**
   * Checks to see if two objects are the same instance.
   *
   * @param obj
   *          is the other object to check against.
   * @return <code>true</code> if the objects are the same instance.
   */
  @Override
  public boolean equals(Object obj) {
    // Identity only; use equalsName to compare by name. hashCode is not shown to match.
    return obj == this;
  }

  /**
   * Checks to see if two DataFilters have the same name.
   *
   * @param obj
   *          is the other DataFilter object to check against.
   * @return <code>true</code> if the names are equal.
   */
  public boolean equalsName(DataFilter obj) {
    if (obj == null)
      return false;
    return Equal.isEqual(dataFilterName, obj.dataFilterName);
  }

  /**
   * Checks to see if the Filter is empty.
   *
   * @return <code>true</code> if the filter has no criteria, no nested filters
   *         and no SQL string.
   */
  public boolean isEmpty() {
    // Non-short-circuit & still gives the correct boolean result; an empty SQL string still counts
    // as present, because only null counts as none.
    return criteriaList.isEmpty() & filterList.isEmpty() & !hasSQLString();
  }

  /**
   * Adds criteria to filter.
   *
   * @param criteria
   *          The criteria to add.
   */
  public void addCriteria(FilterCriteria criteria) {

    ValidationHelper.checkForNull("Filter Criteria", criteria);
    criteriaList.add(criteria);
  }

  /**
   * Adds filter to this other filter.
   */
  public void addFilter(DataFilter filter) {

    ValidationHelper.checkForNull("Filter", filter);
    filterList.add(filter);
  }

  @Override
  public String[] doNotInvoke() {
    return null;
  }

  /**
   * Returns the internal list of criteria.
   */
  public FilterCriteria[] getCriteria() {

    FilterCriteria[] criteria = new FilterCriteria[criteriaList.size()];

    criteriaList.toArray(criteria);
    return criteria;
  }

  /**
   * Return the internal list of filters.
   */
  public DataFilter[] getFilters() {

    DataFilter[] filter = new DataFilter[filterList.size()];

    filterList.toArray(filter);
    return filter;
  }

  /**
   * Returns the criteria at index.
   */
  public FilterCriteria getCriteria(int index) {

    return criteriaList.get(index);
  }

  /**
   * Returns the nested filter at index.
   */
  public DataFilter getFilter(int index) {

    return filterList.get(index);
  }

  /**
   * Return the number of criterias in the filter.
   */
  public int criteriaSize() {

    return criteriaList.size();
  }

  /**
   * Return the number of nested filters in the filter.
   */
  public int filterSize() {

    return filterList.size();
  }

  /**
   * Returns the conjunction within this filter.
   */
  public int getConjunction() {

    return conjunction;
  }

  /**
   * Set the <code>conjunction</code> for this filter.
   *
   * @param conj
   *          value must be one of the following constants:
   *          <code>CONJUNCTION_AND, CONJUNCTION_OR or CONJUNCTION_NOT</code>
   */
  public void setConjunction(int conj) {
    // Only 0, 1 and 2 are accepted, matching the CONJUNCTION constants.
    if (conj != DataFilter.CONJUNCTION_AND && conj != DataFilter.CONJUNCTION_OR && conj != DataFilter.CONJUNCTION_NOT) {
      throw new IllegalArgumentException("Value for conjunction invalid.");
    }
    conjunction = conj;
  }

  /**
   * Sets the name of this <code>DataFilter</code>
   */
  public void setDataFilterName(String name) {

    ValidationHelper.checkForNull("Filter Name", name);
    // Names longer than MAXIMUM_DATAFILTER_NAME (50) characters are rejected.
    ValidationHelper.validateLength("dataFilterName", MAXIMUM_DATAFILTER_NAME, name);
    dataFilterName = name;
  }

  /**
   * Gets the name of this <code>DataFilter</code>
   */
  public String getDataFilterName() {

    return dataFilterName;
  }

  public String getGroup() {
    return groupName;
  }

  /**
   * Set the group for this <code>DataFilter</code>
   */
  public void setGroup(String groupName) {
    // Once set, the group can't be cleared back to null through this setter.
    ValidationHelper.checkForNull("Group Name", groupName);
    this.groupName = groupName;
  }

  /**
   * Sets an SQL where clause for this <code>DataFilter</code>.
   *
   * @param sql value for the selection
   */
  public void setSQLString(String sql) {
    this.sql = sql;
  }

  /**
   * Gets the SQL where clause for this <code>DataFilter</code>.
   *
   * @return value
   */
  public String getSQLString() {
    return sql;
  }

  /**
   * Checks to see if this data filter has an SQL statement.
   *
   * @return <code>true</code> if the filter has an SQL statement.
   */
  public boolean hasSQLString() {
    return sql != null;
  }

  /**
   * Returns string representaton of <code>DataFilter</code>
   */
  @Override
  public String toString() {

    return dataFilterName;
  }

  /**
   * Internal Comparator class. This class is used to compare data filters by
   * name
   *
   */
  static class DataFilterComparator implements Comparator<DataFilter> {
    /**
     * Compares two data filters by name
     *
     * @param df1
     *          filter 1
     * @param df2
     *          filter 2
     */
    @Override
    public int compare(DataFilter df1, DataFilter df2) {
      String name1 = df1.getDataFilterName().toUpperCase();
      String name2 = df2.getDataFilterName().toUpperCase();
      // Reference comparison: two equal names give 0 here only through compareTo below, and the
      // null test cannot be reached because toUpperCase already ran.
      if (name1 == name2) {
        return 0;
      }
      if (name1 == null) {
        return -1;
      }
      return name1.compareTo(name2);
    }
  }
}
