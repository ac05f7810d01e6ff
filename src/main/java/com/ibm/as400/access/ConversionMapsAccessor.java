/*
 * Sits in the library's package so it can read the package-level locale-to-CCSID map in
 * ConversionMaps. If direct access fails at run time, it reads the field through reflection.
 */
package com.ibm.as400.access;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class ConversionMapsAccessor
{
	public static final Map getLocaleCcsidMap()
	{
		try
		{
			return com.ibm.as400.access.ConversionMaps.localeCcsidMap_;
		}
		catch (IllegalAccessError err)
		{
			return getLocaleMapViaReflection();
		}
	}

	private static Map getLocaleMapViaReflection()
	{
		try
		{
			Class cls = Class.forName("com.ibm.as400.access.ConversionMaps");
			Field field = cls.getDeclaredField("localeCcsidMap_");
			field.setAccessible(true);
			Object value = field.get(null);

			// A field that exists but is not a Map gives null rather than an exception.
			if (!(value instanceof Map))
			{
				return null;
			}

			return (Map) value;
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Unable to access CCSID Locale maps", ex);
		}
	}
}
