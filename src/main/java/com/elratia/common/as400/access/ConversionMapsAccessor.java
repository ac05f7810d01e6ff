/*
 * Returns the Toolbox locale-to-CCSID map by reading its field directly. When the runtime refuses
 * that access with IllegalAccessError, it reads the same field through reflection with
 * setAccessible.
 */
package com.elratia.common.as400.access;

import com.ibm.as400.access.ConversionMaps;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class ConversionMapsAccessor
{
	@SuppressWarnings("unchecked")
	public static final Map getLocaleCcsidMap()
	{
		try
		{
			return ConversionMaps.localeCcsidMap_;
		}
		catch (IllegalAccessError err)
		{
			// direct field access is not permitted at runtime, read it reflectively
			return getLocaleMapViaReflection();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map getLocaleMapViaReflection()
	{
		try
		{
			Class targetClass = Class.forName("com.ibm.as400.access.ConversionMaps");
			Field targetField = targetClass.getDeclaredField("localeCcsidMap_");
			targetField.setAccessible(true);
			// The field is static, so no instance is passed; a value that is not a Map is returned
			// to the caller as null.
			Object o = targetField.get(null);
			if (!(o instanceof Map))
				return null;
			else
				return (Map) o;
		}
		catch (Exception ex)
		{
			// Any reflective failure, such as a missing class or field, is wrapped in an unchecked
			// exception.
			throw new RuntimeException("Unable to access CCSID Locale maps", ex);
		}
	}
}
