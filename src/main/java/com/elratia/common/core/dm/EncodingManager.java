package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Converts strings between their Java form and the form the database stores on non-Unicode
 * systems.
 */
public interface EncodingManager extends IAbstractManager
{
	/**
	 * Registry name for this manager.
	 */
	public String NAME = "COMMON.EncodingManager";
	
	/**
	 * Converts a Java string to the string that would actually be stored in the database.  It does this by looking for any characters
	 * above 255 and replacing them with a question mark.  This is necessary because on non-Unicode systems the database has placed
	 * them as is, whereby Java normally adjusts them to 253.  This causes a mismatch between what Java contains and what the database
	 * contains, which in turn causes several problems with partial unicode support on non-unicode systems.
	 * 
	 * @param isUnicodeString	The Java string to adjust for database storage
	 * @return String The resultant unicode string that the database would actually contain
	 */
	String adjustUnicodeToDB(String isUnicodeString);
	
	/**
	 * Converts a non-Unicode String that was just obtained from the database to a Unicode String
	 */
	String adjustUnicodeFromDB(String stringFromDB);
	
}
