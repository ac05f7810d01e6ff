/*
 * Holds and checks the library, object name, object type and ASP selection that filter an object
 * list, together with the library and object authority lists for that list. Each setter trims and
 * upper-cases its text, rejects null with NullPointerException, and rejects blank or unsupported
 * special values with IllegalArgumentException whose text comes from the class's resource bundle.
 * setType also replaces both authority lists with defaults, so any custom authority list has to be
 * set after the type. getName and getDescription expose the library/object pair and the type
 * through Proxy.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

public class OS400ObjectListFilter extends Proxy
{
	private static final long						serialVersionUID			= -2519329066920016119L;
	/**
	 * Supplies the localized text for the validation failures below; some messages are built with
	 * the rejected value as an argument.
	 */
	private static final ResourceBundleHandler	rbh							= ResourceBundleHandler.getHandler(OS400ObjectListFilter.class.getName());

	/**
	 * These values match the special names setLibrary accepts, but setLibrary compares against its
	 * own literals, so adding a constant here does not widen what it accepts.
	 */
	public static final String						LIB_ALL						= "*ALL";
	public static final String						LIB_ALLUSR					= "*ALLUSR";
	public static final String						LIB_CURLIB					= "*CURLIB";
	public static final String						LIB_LIBL					= "*LIBL";
	public static final String						LIB_USRLIBL					= "*USRLIBL";

	public static final String						OBJ_ALL						= "*ALL";
	public static final String						OBJ_ALLUSR					= "*ALLUSR";
	public static final String						OBJ_IBM						= "*IBM";

	public static final String						TYPE_ALL					= "*ALL";

	// Private member variables.

	private String									library;
	/**
	 * library, object and type stay null until their setters run, so a fresh filter gives
	 * "null/null" from getName and null from getDescription.
	 */
	private String									object;
	private String									type;
	/**
	 * Every successful setASPFilter call overwrites this flag; only the *ASPGRP branch keeps the
	 * caller's value.
	 */
	private boolean									includeSysbas				= true;

	public static final String						ASP_TYPE_ASP				= "*ASP";
	public static final String						ASP_TYPE_ASPGRP				= "*ASPGRP";
	/**
	 * An empty type means no ASP type; the device must then be one of the ASP_DEV_ special values.
	 */
	private String									aspFilterType				= "";

	public static final String						ASP_DEV_CURRENT				= "*";
	public static final String						ASP_DEV_CURASPGRP			= "*CURASPGRP";
	public static final String						ASP_DEV_SYSBAS				= "*SYSBAS";
	public static final String						ASP_DEV_ALLAVL				= "*ALLAVL";
	/**
	 * The default pair (empty type, "*") is one of the combinations setASPFilter itself accepts.
	 */
	private String									aspFilterDevice				= ASP_DEV_CURRENT;

	// OBJECT AUTHORITIES
	public static final String						OBJAUT_ALL					= "*ALL";
	public static final String						OBJAUT_CHANGE				= "*CHANGE";
	public static final String						OBJAUT_USE					= "*USE";
	public static final String						OBJAUT_AUTLMGT				= "*AUTLMGT";
	public static final String						OBJAUT_OBJOPR				= "*OBJOPR";
	public static final String						OBJAUT_OBJMGT				= "*OBJMGT";
	public static final String						OBJAUT_OBJEXIST				= "*OBJEXIST";
	public static final String						OBJAUT_OBJALTER				= "*OBJALTER";
	public static final String						OBJAUT_OBJREF				= "*OBJREF";
	public static final String						OBJAUT_READ					= "*READ";
	public static final String						OBJAUT_ADD					= "*ADD";
	public static final String						OBJAUT_UPD					= "*UPD";
	public static final String						OBJAUT_DLT					= "*DLT";
	public static final String						OBJAUT_EXECUTE				= "*EXECUTE";
	public static final String						OBJAUT_ANY					= "*ANY";

	/**
	 * Stays empty until setType fills in defaults or a caller sets a list.
	 */
	private String[]								objAutList					= new String[0];

	// LIBRARY AUTHORITIES
	public static final String						LIBAUT_ALL					= "*ALL";
	public static final String						LIBAUT_CHANGE				= "*CHANGE";
	public static final String						LIBAUT_USE					= "*USE";
	public static final String						LIBAUT_OBJOPR				= "*OBJOPR";
	public static final String						LIBAUT_OBJMGT				= "*OBJMGT";
	public static final String						LIBAUT_OBJEXIST				= "*OBJEXIST";
	public static final String						LIBAUT_OBJALTER				= "*OBJALTER";
	public static final String						LIBAUT_OBJREF				= "*OBJREF";
	public static final String						LIBAUT_READ					= "*READ";
	public static final String						LIBAUT_ADD					= "*ADD";
	public static final String						LIBAUT_UPD					= "*UPD";
	public static final String						LIBAUT_DLT					= "*DLT";
	public static final String						LIBAUT_EXECUTE				= "*EXECUTE";

	private String[]								libAutList					= new String[0];

	@Override
	public String getName()
	{
		return this.library + '/' + this.object;
	}

	@Override
	public String getDescription()
	{
		return this.type;
	}

	public String getLibrary()
	{
		return this.library;
	}

	public void setLibrary(String lib)
	{
		if (lib == null)
		{
			throw new NullPointerException("The library filter is null.");
		}
		// Normalizing before the checks means " qgpl " is stored as "QGPL".
		String workLib = lib.trim().toUpperCase();

		if (workLib.length() == 0)
		{
			throw new IllegalArgumentException(rbh.getMsg("LFBlank"));
		}
		else if (workLib.endsWith("*"))
		{
			// Any trailing asterisk is rejected, so a generic library such as "AB*" fails here,
			// while setObject lets the same value through.
			throw new IllegalArgumentException(rbh.getMsg("LFGeneric"));
		}
		else if (workLib.startsWith("*") && !(workLib.equals("*ALL") || workLib.equals("*ALLUSR") || workLib.equals("*CURLIB") || workLib.equals("*LIBL") || workLib.equals("*USRLIBL")))
		{
			// A leading asterisk is allowed only for the five listed values: "*ALLUSR" passes,
			// while "*USRPRF" fails with the value named in the message.
			throw new IllegalArgumentException(rbh.getMsg("LFSpecial", workLib));
		}

		this.library = workLib;
	}

	public String getObject()
	{
		return this.object;
	}

	public void setObject(String obj)
	{
		if (obj == null)
		{
			throw new NullPointerException("The object filter is null.");
		}
		String workObj = obj.trim().toUpperCase();

		if (workObj.length() == 0)
		{
			throw new IllegalArgumentException(rbh.getMsg("OFBlank"));
		}
		else if (workObj.startsWith("*") && !(workObj.equals("*ALL") || workObj.equals("*ALLUSR") || workObj.equals("*IBM")))
		{
			// Only three special values may start with an asterisk; any other name, including a
			// generic one such as "AB*", is stored as given.
			throw new IllegalArgumentException(rbh.getMsg("OFSpecial", workObj));
		}

		this.object = workObj;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		if (type == null)
		{
			throw new NullPointerException("The object type value for the filter is null.");
		}

		String workType = type.trim().toUpperCase();

		if (workType.length() == 0)
		{
			throw new IllegalArgumentException(rbh.getMsg("TFBlank"));
		}
		else if (workType.equals("*ALL") || workType.startsWith("*"))
		{
			// Any value with a leading asterisk is accepted: "*PGM" is stored, while "PGM" falls
			// through to the error below.
			this.type = workType;
			// This replaces both authority lists, so a list set before setType is lost.
			defaultAuthLists(workType);
		}
		else
		{
			throw new IllegalArgumentException(rbh.getMsg("TFStartWith"));
		}
	}

	/**
	 * Each branch assigns the type, device and flag only after its checks pass, so a call that
	 * throws leaves all three fields as they were.
	 */
	public void setASPFilter(String aspType, String aspDev, boolean incSysbas)
	{
		String workAspType;
		String workAspDev;

		if (aspType == null)
		{
			throw new NullPointerException("The ASP type value is null.");
		}

		if (aspDev == null)
		{
			throw new NullPointerException("The ASP device value is null.");
		}

		workAspType = aspType.trim().toUpperCase();
		workAspDev = aspDev.trim().toUpperCase();

		// An *ASP device must be 1 to 10 characters after trimming, and SYSBAS is always excluded
		// whatever incSysbas says.
		if (workAspType.equals(ASP_TYPE_ASP))
		{
			if (workAspDev.length() == 0)
			{
				throw new IllegalArgumentException(rbh.getMsg("ASPDevBlank"));
			}
			else if (workAspDev.length() > 10)
			{
				throw new IllegalArgumentException(rbh.getMsg("ASPDevTooLong"));
			}

			this.aspFilterType = ASP_TYPE_ASP;
			this.aspFilterDevice = workAspDev;
			this.includeSysbas = false;
		}
		else if (workAspType.equals(ASP_TYPE_ASPGRP))
		{
			// Same length rule as *ASP, but here the caller's incSysbas value is kept.
			if (workAspDev.length() == 0)
			{
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpBlank"));
			}
			else if (workAspDev.length() > 10)
			{
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpTooLong"));
			}

			this.aspFilterType = ASP_TYPE_ASPGRP;
			this.aspFilterDevice = workAspDev;
			this.includeSysbas = incSysbas;
		}
		else if (workAspType.length() == 0)
		{
			// With no type, only the four special devices are accepted: "*SYSBAS" passes, while
			// "IASP1" is rejected.
			if (!(workAspDev.equals(ASP_DEV_CURRENT) || workAspDev.equals(ASP_DEV_SYSBAS) || workAspDev.equals(ASP_DEV_CURASPGRP) || workAspDev.equals(ASP_DEV_ALLAVL)))
			{
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpSpecial", workAspDev));
			}

			this.aspFilterType = "";
			this.aspFilterDevice = workAspDev;
			this.includeSysbas = false;
		}
		else
		{
			// Any other non-empty type, such as "*DEV", is rejected.
			throw new IllegalArgumentException(rbh.getMsg("ASPTypeInvalid", workAspType));
		}
	}

	public String getASPFilterType()
	{
		return this.aspFilterType;
	}

	public String getASPFilterDevice()
	{
		return this.aspFilterDevice;
	}

	public boolean isIncludeSysbas()
	{
		return this.includeSysbas;
	}

	/**
	 * Each call builds new arrays: the library list is always {"*EXECUTE"}, and the object list is
	 * {"*EXECUTE"} for "*LIB" and {"*ANY"} for every other type.
	 */
	private void defaultAuthLists(String objType)
	{
		String[] workLibAutList = new String[] { OBJAUT_EXECUTE };

		setLibAutList(workLibAutList);

		if (objType.equals("*LIB"))
		{
			String[] workObjAutList = new String[] { OBJAUT_EXECUTE };

			setObjAutList(workObjAutList);
		}
		else
		{
			String[] workObjAutList = new String[] { OBJAUT_ANY };

			setObjAutList(workObjAutList);
		}
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes the filter.
	 */
	public String[] getObjAutList()
	{
		return this.objAutList;
	}

	/**
	 * Stores the given reference as is, with no copy and no check of its entries.
	 */
	public void setObjAutList(String[] objAutList)
	{
		this.objAutList = objAutList;
	}

	public String[] getLibAutList()
	{
		return this.libAutList;
	}

	public void setLibAutList(String[] libAutList)
	{
		this.libAutList = libAutList;
	}
}
