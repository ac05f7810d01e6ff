package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates a DataFilter tree against arbitrary objects, building one child matcher per sub-filter
 * so the whole tree is walked once per matches() call.
 */
public class DataFilterMatcher {

    private DataFilter filter;
    private Map<DataFilter, DataFilterMatcher> matcherMap;
    private MatcherValueProvider valueProvider;

    private boolean autoParseNumbers = true;

    public DataFilterMatcher(DataFilter filter) {
        ValidationHelper.checkForNull("Filter", filter);
        this.filter = filter;

        DataFilter[] filters = filter.getFilters();

        // A filter with no sub-filters returns here with matcherMap left null, after receiving
        // its own ReflectionValueProvider.
        if (filters == null) {
            valueProvider = new ReflectionValueProvider();
            return;
        }

        // Child matchers are keyed by the DataFilter instance itself, so lookups in matches()
        // depend on DataFilter equality and hashing staying stable after construction.
        matcherMap = new HashMap<DataFilter, DataFilterMatcher>();

        for (DataFilter df : filters) {
            // Each child matcher gets its own ReflectionValueProvider here; setValueProvider()
            // later pushes one provider down the whole tree.
            matcherMap.put(df, new DataFilterMatcher(df));
        }

        valueProvider = new ReflectionValueProvider();
    }

    /**
     * This method determines if an object matches the filter supplied to the
     * constructor.
     *
     * The criteria is evaluated as follows:
     *
     * <ol><li>If any of the child filters return false, indicate that the
     * object does not match and exit.</li>
     *
     * <li>Iterate through the list of criteria. Custom criteria decide on
     * their own; for all other criteria the value is retrieved from the value
     * provider and compared using the criteria's operator.</li>
     *
     * <li>If the conjunction is 0 (all must match) and a piece of criteria
     * returns false, indicate that the object does NOT match and exit.</li>
     * <li>If the conjunction is 2 (none may match) and a piece of criteria
     * returns true, indicate that the object does NOT match and exit.</li>
     * <li>If the conjunction is 1 (any must match) and none of the criteria
     * returned true, indicate that the object does NOT match.</li>
     * <li>Otherwise indicate that the object matches.</li></ol>
     *
     * @param bean The object on which to evaluate the filter.
     * @return Returns true if the object matches the filter.
     */
    public boolean matches(Object bean) throws ActionFailedException {
        // Sub-filters are re-read on every call, so a filter added after construction has no entry
        // in matcherMap and m below is null.
        DataFilter[] filters = filter.getFilters();

        if (filters != null && filters.length > 0) {
            for (DataFilter df : filters) {
                DataFilterMatcher m = matcherMap.get(df);

                // Sub-filters are always ANDed with this filter's criteria, whatever this filter's
                // conjunction is.
                if (!m.matches(bean)) {
                    return false;
                }
            }
        }

        boolean oneTrue = false;
        int conjunction = filter.getConjunction();
        FilterCriteria[] crit = filter.getCriteria();

        // With no criteria the loop does nothing and the result is true for every conjunction,
        // including 1 (any must match).
        for (FilterCriteria c : crit) {
            Object value;
            boolean evaluation;

            if (c instanceof CustomFilterCriteria) {
                evaluation = ((CustomFilterCriteria) c).matches(bean);
            } else {
                value = retrieveValue(c, bean);
                // Null, String and Number values go through evaluateValue's coercion rules, so a
                // missing property can still match, for example "" against a String criterion.
                evaluation = evaluateValue(c, value, autoParseNumbers);
            }

            if (!evaluation) {
                // all criteria must match
                if (conjunction == 0) {
                    return false;
                }
            } else {
                // no criteria may match
                if (conjunction == 2) {
                    return false;
                }

                oneTrue = true;
            }
        }

        // at least one criteria must match
        if (conjunction == 1 && !oneTrue) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getAutoParseNumbers() {
        return autoParseNumbers;
    }

    public void setAutoParseNumbers(boolean autoParseNumbers) {
        this.autoParseNumbers = autoParseNumbers;
    }

    private Object retrieveValue(FilterCriteria criteria, Object bean)
            throws ActionFailedException {
        return valueProvider.retrieveValue(criteria, bean);
    }

    public MatcherValueProvider getValueProvider() {
        return valueProvider;
    }

    /**
     * This method allows the type of value provider to be changed.
     *
     * @param valueProvider The type of value provider. This should never be
     * null.
     */
    public void setValueProvider(MatcherValueProvider valueProvider) {
        this.valueProvider = valueProvider;

        // Recurses so every nested matcher uses the same provider; matcherMap is null for a filter
        // without sub-filters.
        if (matcherMap != null) {
            for (DataFilterMatcher matcher : matcherMap.values()) {
                matcher.setValueProvider(valueProvider);
            }
        }
    }

    private static boolean evaluateValue(FilterCriteria fc, Object value,
            boolean autoParseNumbers) {
        // Never true from matches(), which handles custom criteria itself, but evaluate() and
        // other callers rely on it.
        if (fc instanceof CustomFilterCriteria) {
            return ((CustomFilterCriteria) fc).matches(value);
        }

        Serializable ooo = fc.getValue();
        // A null criterion value throws NullPointerException here, before any operator is
        // examined.
        String valStr = ooo.toString();
        int operator = fc.getOperator();

        // A null subject becomes "" or 0 to fit the criterion's type; for example null compared
        // with Long 5 using "<" becomes 0 < 5, which is true.
        if (value == null) {
            if (ooo instanceof String) {
                value = "";
            } else if (ooo instanceof Number) {
                value = new Integer(0);
            } else {
                throw new NullPointerException(
                        "Unable to compare null value.");
            }
        }

        String objStr = value.toString();

        // Case folding affects only the string forms; the numeric, Character and Date comparisons
        // below ignore it.
        if (fc.isIgnoreCase()) {
            valStr = valStr.toLowerCase();
            objStr = objStr.toLowerCase();
        }

        // Contains, does not start with, does not contain
        if (operator >= FilterFieldConstants.OPERATOR_CONTAINS_TEXT) {
            switch (operator) {
                case FilterFieldConstants.OPERATOR_CONTAINS_TEXT:
                    return objStr.indexOf(valStr) > -1;
                case FilterFieldConstants.OPERATOR_DOES_NOT_CONTAIN_TEXT:
                    return objStr.indexOf(valStr) == -1;
                case FilterFieldConstants.OPERATOR_DOES_NOT_START_WITH:
                    return !objStr.startsWith(valStr);
                default:
                    throw new IllegalArgumentException("Unknown operator: "
                            + operator);
            }
        } else // Starts with, in, not in
        {
            if (operator >= FilterFieldConstants.OPERATOR_STARTS_WITH) {
                switch (operator) {
                    case FilterFieldConstants.OPERATOR_STARTS_WITH:
                        return objStr.startsWith(valStr);
                    case FilterFieldConstants.OPERATOR_IN:
                    case FilterFieldConstants.OPERATOR_NOT_IN:
                        // IN and NOT IN split the criterion on commas and trim each entry but not
                        // the subject; for example "a, b" IN matches "b" but not " b".
                        String[] vals = valStr.split(",");

                        for (String v : vals) {
                            if (v.trim().equals(objStr)) {
                                if (operator == FilterFieldConstants.OPERATOR_IN) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }

                        if (operator == FilterFieldConstants.OPERATOR_IN) {
                            return false;
                        } else {
                            return true;
                        }
                }
            } else {
                int c;

                // Only when one side is already a Number is the other parsed; for example "10"
                // against Long 9 compares 10.0 with 9.0 numerically, where a string compare would
                // put "10" before "9".
                if (autoParseNumbers && (value instanceof Number || ooo instanceof Number)) {
                    if (!(value instanceof Number)) {
                        try {
                            double d = Double.parseDouble(objStr.trim());
                            value = new Double(d);
                        } catch (NumberFormatException e) {
                        }
                    }

                    if (!(ooo instanceof Number)) {
                        try {
                            double d = Double.parseDouble(valStr.trim());
                            ooo = new Double(d);
                        } catch (NumberFormatException e) {
                        }
                    }
                }

                if ((value instanceof Number) && (ooo instanceof Number)) {
                    Number n = (Number) value;
                    Number n2 = (Number) ooo;
                    // Numbers are compared as doubles, so Long values beyond 2^53 may compare
                    // equal when they differ.
                    c = new Double(n.doubleValue()).compareTo(new Double(n2
                            .doubleValue()));
                } else if ((value instanceof Character)
                        && (ooo instanceof Character)) {
                    Character ch = (Character) value;
                    Character ch2 = (Character) ooo;
                    c = ch.compareTo(ch2);
                } else if ((value instanceof Date) && (ooo instanceof Date)) {
                    Date dt = (Date) value;
                    Date dt2 = (Date) ooo;
                    c = dt.compareTo(dt2);
                } else {
                    // Mixed or other types fall back to lexicographic string order, so "10" < "9".
                    c = objStr.compareTo(valStr);
                }

                // <, <=, >, >=, !=, =
                if (operator == FilterFieldConstants.OPERATOR_EQUAL_GREATERTHAN) {
                    return c >= 0;
                }

                if (operator == FilterFieldConstants.OPERATOR_EQUAL_LESSTHAN) {
                    return c <= 0;
                }

                if (operator == FilterFieldConstants.OPERATOR_EQUALS) {
                    return c == 0;
                }

                if (operator == FilterFieldConstants.OPERATOR_GREATER_THAN) {
                    return c > 0;
                }

                if (operator == FilterFieldConstants.OPERATOR_LESS_THAN) {
                    return c < 0;
                }

                if (operator == FilterFieldConstants.OPERATOR_NOT_EQUAL) {
                    return c != 0;
                }

                throw new IllegalArgumentException("Unknown operator: "
                        + operator);
            }
        }

        // Only reached for an unrecognised operator between 6 and 8, which the inner switch has no
        // case for.
        return false;
    }

    /**
     * Utility method for convenience when you want to evaluate one String value
     * versus another.
     *
     * @param criteria The criteria to a right of the operator.
     * @param subject The subject on the left of the operator.
     * @param operator The operator to compare criteria with subject.
     */
    public static boolean evaluate(String criteria, String subject,
            int operator) {
        // The field name "temp" is only there to pass FilterCriteria validation; the subject is
        // supplied directly, so no value provider is involved.
        FilterCriteria fc = new FilterCriteria("temp", criteria, operator);
        return evaluateValue(fc, subject, true);
    }
}
