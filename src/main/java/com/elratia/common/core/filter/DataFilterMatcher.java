package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * DataFilterMatcher allows the user to easily determine if an arbitrary object matches the
 * supplied DataFilter. The values of the object are obtained through a MatcherValueProvider,
 * by default a ReflectionValueProvider. Strings are compared honoring the isIgnoreCase()
 * setting of each FilterCriteria. By default, values that look like numbers will be compared
 * as numbers, but this behavior can be disabled with the setAutoParseNumbers() method.
 */
public class DataFilterMatcher {
	/**
	 * The filter whose criteria and sub-filters are evaluated. The constructor's null check means
	 * this is never null.
	 */
	private DataFilter filter;
	private Map<DataFilter, DataFilterMatcher> matcherMap; 
	private MatcherValueProvider valueProvider;
	private boolean autoParseNumbers = true;
	
	/**
	 * Creates a new matcher that evaluates POJO objects based on the 
	 * passed in DataFilter.
	 * 
	 * @param df the DataFilter to use in evaluating objects
	 */
	public DataFilterMatcher(DataFilter df) {

		ValidationHelper.checkForNull("Filter", df);

		filter = df;

		// A null sub-filter array leaves matcherMap null. An empty array creates an empty map.
		DataFilter[] array = df.getFilters();

		// If this filter doesn't have any inner filters,
		// only the default value provider is needed
		if (array == null) {
			valueProvider = new ReflectionValueProvider();
			return;
		}

		// Matchers are built once, keyed by the sub-filter objects present at construction.
		// matches() looks them up by the filter's current getFilters(). A sub-filter added later
		// has no matcher here and causes a NullPointerException.
		matcherMap = new HashMap<DataFilter, DataFilterMatcher>();

		for (DataFilter subFilter : array) {
			matcherMap.put(subFilter, new DataFilterMatcher(subFilter));
		}

		// Set the default value provider.
		valueProvider = new ReflectionValueProvider();
	}

	/**
	 * Evaluates the passed in Object using the DataFilter created with this matcher.
	 *
	 * @param o Object to evaluate
	 * @return true if the object matches the data filter
	 * @throws ActionFailedException
	 */
	public boolean matches(Object o) throws ActionFailedException {
		
		// Handle the sub filters first
		DataFilter[] array = filter.getFilters();

		// Sub-filters are always ANDed, whatever this filter's conjunction is.
		if (array != null && array.length > 0) {

			// Every inner-filter passes, or this returns false
			for (DataFilter subFilter : array) {
				DataFilterMatcher subMatcher = matcherMap.get(subFilter);
				if (subMatcher.matches(o) == false) {
					return false;
				}
			}
		}

		// Set once any criteria evaluates to true
		boolean atLeastOneTrue = false;

		// Conjunction values as used here: 0 is AND, 1 is OR, 2 is NOT. NOT means no criterion may
		// be true.
		int conjunction = filter.getConjunction();
		FilterCriteria[] criteriaArray = filter.getCriteria();
		// With no criteria, AND and NOT return true and OR returns false.
		for (FilterCriteria criteria : criteriaArray) {

			boolean eval;

			if (criteria instanceof CustomFilterCriteria) {
				eval = ((CustomFilterCriteria) criteria).matches(o);
			} else {
				// This is a normal FilterCriteria that has a value and an
				// operator.

				Object value = retrieveValue(criteria, o);
				eval = evaluateValue(criteria, value, autoParseNumbers);
			}

			if (!eval) {
				// AND: one false criteria makes the filter false
				if (conjunction == 0) {
					return false;
				} //else nothing, allow the loop to continue
				
			} else {
				// NOT: one true criteria makes the filter false
				if (conjunction == 2) {
					return false;
				} //else nothing, allow the loop to continue
				
				atLeastOneTrue = true;
			}
		}

		// OR
		// We go to the end of all the criteria
		// but no criteria are true.
		if ((conjunction == 1) && !atLeastOneTrue) {
			return false;
		}

		// This is an AND, no criteria can be false (and did not get caught above)
		// This is an OR and there is at least one true criteria
		// This filter is true.
		return true;
	}
	
	/**
	 * Returns true if the matcher tries to interpret its values as numbers.
	 */
	public boolean getAutoParseNumbers() {
		return autoParseNumbers;
	}
	
	/**
	 * Set true if you want the matcher to try and interpret its values as numbers.
	 * Defaults to true.
	 * @param autoParseNumbers
	 */
	public void setAutoParseNumbers(boolean autoParseNumbers) {
		this.autoParseNumbers = autoParseNumbers;
	}

	/*
	 * Obtains the value of the criteria's field from the object through the value provider.
	 */
	private Object retrieveValue(FilterCriteria criteria, Object o) throws ActionFailedException {
		return valueProvider.retrieveValue(criteria, o);
	}
	
	/**
	 * returns the current value provider
	 */
	public MatcherValueProvider getValueProvider() {
		return valueProvider;
	}

	/**
	 * Sets the value provider for DataFilterMatcher. The
	 * MatcherValueProvider is the logic that populates the Criteria values
	 * for filter evaluation.
	 * 
	 * @param valueProvider
	 */
	public void setValueProvider(MatcherValueProvider valueProvider) {
		this.valueProvider = valueProvider;
		// Sub-matchers get the same provider, so the whole tree reads values the same way.
		if (matcherMap != null) {
			for (DataFilterMatcher matcher : matcherMap.values()) {
				matcher.setValueProvider(valueProvider);
			}
		}
	}

	private static boolean evaluateValue(FilterCriteria criteria, Object value, boolean autoParseNumbers) {
		if (criteria instanceof CustomFilterCriteria) {
			return ((CustomFilterCriteria) criteria).matches(value);
		}

		Object criteriaValue = criteria.getValue();
		
		// The criteria value must not be null, because toString() is called on it unconditionally.
		String criteriaString = criteriaValue.toString();
		int operator = criteria.getOperator();

		// A null field value is treated as "" against a String criterion and as 0 against a Number
		// criterion. Against any other type it throws.
		if (value == null) {
			if (criteriaValue instanceof String) {
				// Assume the value was not set
				value = "";
			} else if (criteriaValue instanceof Number) {
				// Assume numbers are zero
				value = new Integer(0);
			} else {
				throw new NullPointerException(
						"Unable to compare null value.");
			}
		}
		// The string operators below compare the text forms, so numeric parsing never applies to
		// them.
		String valueString = value.toString();

		// Convert to lower case
		if (criteria.isIgnoreCase()) {
			criteriaString = criteriaString.toLowerCase();
			valueString = valueString.toLowerCase();
		}

		// Operators 6 through 11 return here. Only 0 through 5 reach the ordered comparison.
		if (operator == 9) {
			// contains
			return (valueString.indexOf(criteriaString) > -1);
		} else if (operator == 11) {
			// not containing
			return (valueString.indexOf(criteriaString) == -1);
		} else if (operator == 10) {
			// not starting with
			return !(valueString.startsWith(criteriaString));
		} else if (operator == 6) {
			// starting with
			return valueString.startsWith(criteriaString);
		} else if (operator == 7 || operator == 8) {
			// 7 is "in the list", 8 is "not in the list"
			String[] pieces = criteriaString.split(",");
			// Each list entry is trimmed, but the value is not. For example, criterion "a, b ,c"
			// matches value "b" but not value " b".
			for (String piece : pieces) {
				piece = piece.trim();
		
				if (piece.equals(valueString)) {
					if (operator == 7) {
						return true;
					} else {
						// not in the list & we have a match
						return false;
					}
				}
		
			}
			if (operator == 7) {
				// in the list & we did not get a match
				return false;
			} else {
				// not in the list & we did not get a match
				return true;
			}
		}
		
		// Example: value "10" against Long 9 becomes 10.0 against 9.0, so the compare result is
		// positive. With auto-parse off, the string comparison of "10" with "9" gives a negative
		// result.
		if (autoParseNumbers) {
			if ((value instanceof Number) || (criteriaValue instanceof Number)) {
				// When one side is a number, try to convert the other side
				// to a Double so both are compared as numbers.
				if (!(value instanceof Number)) {
					String candidate = valueString.trim(); 
					try {
                        // A side that fails to parse keeps its original type. The comparison then
                        // falls through to the string branch.
                        double d = Double.parseDouble(candidate);
                        value = new Double(d);
                    } catch (NumberFormatException e) {
                        // Not a number, compare as a string
                    }
                    
				}
				if (!(criteriaValue instanceof Number)) {
                    String c = criteriaString.trim(); 
                    try {
                        double d = Double.parseDouble(c);
                        criteriaValue = new Double(d);
                    } catch (NumberFormatException e) {
                        // Not a number, compare as a string
                    }
                    
                }
			}
		}

		int compare;

		if ((value instanceof Number) && (criteriaValue instanceof Number)) {
			Number n1 = (Number) value;
			Number n2 = (Number) criteriaValue;
			// To make comparing Byte, Long, etc possible 
			Double d1 = new Double(n1.doubleValue());
			Double d2 = new Double(n2.doubleValue());
			compare = d1.compareTo(d2);
		} else if ((value instanceof Character)
				&& (criteriaValue instanceof Character)) {
			Character c1 = (Character) value;
			Character c2 = (Character) criteriaValue;
			compare = c1.compareTo(c2);
		} else if ((value instanceof Date) && (criteriaValue instanceof Date)) {
			Date d1 = (Date) value;
			Date d2 = (Date) criteriaValue;
			compare = d1.compareTo(d2);
		} else {
			// This is a lexicographic fallback for mixed or other types, using the lowercased text
			// when ignore-case is set.
			compare = valueString.compareTo(criteriaString);
		}
		
		if (operator == 2) {
			// greater than or equal
			return compare >= 0;
		} else if (operator == 3) {
			// less than or equal
			return compare <= 0;
		} else if (operator == 0) {
			// equal
			return compare == 0;
		} else if (operator == 4) {
			// greater than
			return compare > 0;
		} else if (operator == 5) {
			// less than
			return compare < 0;
		} else if (operator == 1) {
			// not equal
			return compare != 0;
		} else {
			// This is reached only by an operator outside 0 through 11.
			throw new IllegalArgumentException("Unknown operator: " + operator);
		}
	}
	
	/**
	 * Simple test method to allow for easy confirmation of behavior.
	 * If you need to control case or compare numbers, you
	 * will need to work with the FilterCriteria directly.
	 *
	 * @param s1 the value in the criteria
	 * @param s2 the value being tested
	 * @param operator - the operator to apply
	 */
	public static boolean evaluate(String s1, String s2, int operator) {
		
		// s1 is the criterion value and s2 is the value tested, with automatic number parsing
		// enabled. For example, evaluate("9", "10", 4) is true.
		FilterCriteria tempCriteria = new FilterCriteria("temp", s1, operator);
		
		return evaluateValue(tempCriteria, s2, true);
	}
}
