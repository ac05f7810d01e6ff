/*
 * Represents a library-qualified object name, keeping the library in its own field and the object
 * name in the Proxy name through super.setName and super.getName. Constructors take the two parts,
 * nothing (both empty), an OS400Object, another instance, or a "lib/obj" string that is split at
 * the separator. validate, validateSpecialValue and chkNameAndLibForNull check that the parts are
 * present. equals and hashCode compare both parts, and toString builds "lib/obj" or just the
 * object name when the library is blank.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

public class OS400QualifiedObjectName extends Proxy implements XMLSerializable
{
	private static final long						serialVersionUID	= 4884819423979607797L;
	private static final ResourceBundleHandler	rbh					= ResourceBundleHandler.getHandler(OS400QualifiedObjectName.class);

	public static final String						LIB_NAME_SEPARATOR	= "/";

	/**
	 * Every constructor assigns this through initialize; it can hold null only when null is passed
	 * in.
	 */
	private String									library				= null;

	public OS400QualifiedObjectName()
	{
		initialize("", "");
	}

	public OS400QualifiedObjectName(String library, String objectName)
	{
		initialize(library, objectName);
	}

	public OS400QualifiedObjectName(Object obj)
	{
		String libName = "";
		// A null argument matches none of the instanceof tests below and reaches the last branch,
		// where obj.getClass() throws NullPointerException.
		String objName = null;

		if (obj instanceof OS400Object)
		{
			OS400Object os400Obj = (OS400Object)obj;

			libName = os400Obj.getLibrary();
			objName = os400Obj.getObject();
		}
		else if (obj instanceof OS400QualifiedObjectName)
		{
			OS400QualifiedObjectName os400QObj = (OS400QualifiedObjectName)obj;

			libName = os400QObj.getLibrary();
			objName = os400QObj.getObjectName();
		}
		else if (obj instanceof String)
		{
			int separatorPos = -1;
			String stringVal = (String)obj;

			if (stringVal != null)
			{
				// Scenarios:
				// abc - library blank, object abc
				// abc/def - library abc, object def
				// abc/def/ghi - Invalid, extra /
				// /def - library blank, object /def
				separatorPos = stringVal.lastIndexOf(LIB_NAME_SEPARATOR);

				// The string is split only when the separator is neither first nor last:
				// "QGPL/MYPGM" has it at 4, and 4 > 0 and 5 < 10, so the library is "QGPL" and the
				// object "MYPGM".
				if (separatorPos > 0 && (separatorPos + 1) < stringVal.length())
				{
					// Different first and last positions mean at least two separators, as in
					// "a/b/c" with positions 1 and 3.
					if (separatorPos != stringVal.indexOf(LIB_NAME_SEPARATOR))
					{
						// more than one separator
						throw new IllegalArgumentException(rbh.getMsg("only_one_char", LIB_NAME_SEPARATOR, stringVal));
					}

					libName = stringVal.substring(0, separatorPos).trim();
					objName = stringVal.substring(separatorPos + 1).trim();
				}
				else
				{
					// Here the whole string becomes the object name without trimming, so "abc/"
					// keeps its trailing separator and the library stays empty.
					objName = stringVal;
				}
			}
		}
		else
		{
			throw new IllegalArgumentException(rbh.getMsg("bad_object", obj.getClass()));
		}

		initialize(libName, objName);
	}

	private void initialize(String libName, String objectName)
	{
		setLibrary(libName);
		setObjectName(objectName);
	}

	public String getLibrary()
	{
		return this.library;
	}

	public void setObjectName(String objectName)
	{
		super.setName(objectName);
	}

	public void setLibrary(String library)
	{
		this.library = library;
	}

	public String getObjectName()
	{
		return super.getName();
	}

	/**
	 * Both parts must be non-null and non-blank; the library is reported under the property name
	 * followed by the localized word for library.
	 */
	public void validate(String propertyName) throws IllegalArgumentException
	{
		ValidationHelper.checkForNullAndBlank(propertyName + " " + rbh.getText("library"), this.library);
		ValidationHelper.checkForNullAndBlank(propertyName, this.getObjectName());
	}

	/**
	 * The library must be exactly empty; since it is not trimmed, " " also fails.
	 */
	public void validateSpecialValue(String propertyName) throws IllegalArgumentException
	{
		ValidationHelper.checkForNull(propertyName + " " + rbh.getText("library"), this.library);

		if (!this.library.equals(""))
		{
			throw new IllegalArgumentException("If special value specified for " + propertyName + ", then " + propertyName + " library must be blank. " + "Value is '" + this.library + "'.");
		}
	}

	/**
	 * Null parts throw rather than count as blank; parts made only of whitespace do count as
	 * blank.
	 */
	public boolean isBlank()
	{
		ValidationHelper.checkForNull("Library name", this.getLibrary());
		ValidationHelper.checkForNull("Object name", this.getObjectName());

		if (this.getLibrary().trim().length() == 0 && this.getObjectName().trim().length() == 0)
		{
			return true;
		}

		return false;
	}

	public void chkNameAndLibForNull(String propertyName)
	{
		ValidationHelper.checkForNull("Property name", propertyName);
		ValidationHelper.checkForNull(propertyName, this.getObjectName());
		ValidationHelper.checkForNull(propertyName + " library", this.getLibrary());
	}

	@Override
	public boolean equals(Object o)
	{
		// Requires the exact same class, so a subclass instance is never equal; both parts are
		// compared case-sensitively, and two nulls match.
		if (o != null && this.getClass().equals(o.getClass()))
		{
			OS400QualifiedObjectName other = (OS400QualifiedObjectName)o;
			boolean equal;

			if (this.getObjectName() != null && other.getObjectName() != null)
			{
				equal = this.getObjectName().equals(other.getObjectName());
			}
			else
			{
				equal = this.getObjectName() == null && other.getObjectName() == null;
			}

			if (equal)
			{
				if (this.library != null && other.library != null)
				{
					equal = this.library.equals(other.getLibrary());
				}
				else
				{
					equal = this.library == null && other.library == null;
				}
			}

			return equal;
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		int objectNameValue;
		int libraryValue;

		if (this.getObjectName() == null)
		{
			objectNameValue = 456;
		}
		else
		{
			objectNameValue = this.getObjectName().hashCode();
		}

		if (this.library == null)
		{
			libraryValue = 295;
		}
		else
		{
			libraryValue = this.library.hashCode();
		}

		// For parts with hashes h1 and h2 this gives h1 * 100 + h2, wrapping on int overflow; null
		// parts use fixed values, so equal names always give equal hashes.
		return (objectNameValue * 100 + libraryValue);
	}

	@Override
	public String toString()
	{
		String lib = this.getLibrary();

		// A null or whitespace-only library prints the object alone: library "" with object
		// "MYPGM" gives "MYPGM".
		if (lib != null && lib.trim().length() > 0)
		{
			return this.getLibrary() + LIB_NAME_SEPARATOR + this.getObjectName();
		}
		else
		{
			return this.getObjectName();
		}
	}
}
