/*
 * Holds a filter criterion whose comparison value is raw SQL expression text rather than a
 * literal, together with ready-made SQL snippets for the current date, time and timestamp, some
 * encoded as packed numbers. The four-argument constructor stores the field and operator, then the
 * expression, and marks the criterion protected with its description as the protected text.
 * isDynamicFilter then tells whether the stored expression calls one of the current-time
 * functions, so its result depends on when the SQL runs.
 */
package com.elratia.common.access.filter;

import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

public class SQLInjectorFilterCriteria extends FilterCriteria implements XMLSerializable
{
	private static final long serialVersionUID = 8018042149242716150L;

	/**
	 * Packs the date as CYYMMDD: the century offset from 1900 is scaled by 1000000, the year
	 * within the century by 10000, and MONTH*100+DAY fills the last four digits, so 15 March gives
	 * 315.
	 */
	public static final String CURRENT_DATE_PACKED_CYYMMDD = "((YEAR(CURDATE()) - 1900) / 100 * 1000000) + MOD((YEAR(CURDATE()) - 1900), 100) * 10000 + MONTH(CURDATE()) * 100 + DAY(CURDATE()) ";
	public static final String CURRENT_DATE_PACKED_YYMMDD = "((YEAR(CURDATE()) - 2000) / 100 * 1000000) + MOD((YEAR(CURDATE()) - 2000), 100) * 10000 + MONTH(CURDATE()) * 100 + DAY(CURDATE()) ";
	public static final String CURRENT_TIME_PACKED = " (HOUR(CURTIME()) * 10000) + (MINUTE(CURTIME()) * 100) + SECOND(CURTIME()) ";
	/**
	 * The packed date is shifted six digits left so the HHMMSS value from CURRENT_TIME_PACKED
	 * fills the low six digits.
	 */
	public static final String CURRENT_TIMESTAMP_PACKED = "(" + CURRENT_DATE_PACKED_CYYMMDD + ") * 1000000 + " + CURRENT_TIME_PACKED;
	public static final String CURRENT_TIMESTAMP_TWO_FIELDS_PACKED = "(" + CURRENT_DATE_PACKED_CYYMMDD + ") * 1000000 + " + CURRENT_TIME_PACKED;
	public static final String CURRENT_DATE_PACKED = CURRENT_DATE_PACKED_CYYMMDD;
	public static final String CURRENT_TIMESTAMP = " NOW() ";
	/**
	 * The CMP_ forms drop the padding spaces so the contains checks in isDynamicFilter still match
	 * when the function is written without surrounding blanks.
	 */
	public static final String CMP_TIMESTAMP = CURRENT_TIMESTAMP.trim(); 
	public static final String CURRENT_DATE = " CURDATE() ";
	public static final String CMP_DATE = CURRENT_DATE.trim();
	public static final String CURRENT_TIME = " CURTIME() ";
	public static final String CMP_TIME = CURRENT_TIME.trim();
	public static final String CURRENT_DATE_MIDNIGHT_TIMESTAMP = " TIMESTAMP(DATE(NOW()), TIME('00.00.00')) ";
	
	private String sqlExpression = null;
	
	public SQLInjectorFilterCriteria()
	{
		super();
	}
	
	public SQLInjectorFilterCriteria(String fieldName, int operator, String sqlExpression, String description)
	{
		super(fieldName, null, operator);
		// Going through the setter gives the constructor's expression the same null and blank
		// check as later updates.
		setSQLExpression(sqlExpression);
		setProtectedText(description);
		setProtectedCriteria(true);
	}
	
	public boolean isDynamicFilter()
	{
		String cmpValue = sqlExpression;
		// "NOW()", the shortest of the three markers, is five characters, so a shorter trimmed
		// expression cannot contain any of them.
		if (cmpValue.trim().length() < 5)
			return false;
		// The match is case-sensitive, so an expression written as "now()" or "curdate()" is not
		// treated as dynamic.
		if (!(cmpValue.contains(CMP_TIMESTAMP) || cmpValue.contains(CMP_DATE) || cmpValue.contains(CMP_TIME)))
		{
			return false;
		}
		return true;
	}
	
	public void setSQLExpression(String sqlExpression) 
	{
		ValidationHelper.checkForNullAndBlank("SQLValue", sqlExpression);
		this.sqlExpression = sqlExpression;
	}

	public String getSQLExpression() {
		return sqlExpression;
	}
		
}
