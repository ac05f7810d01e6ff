/*
 * Holds the settings a single object finder dialog is opened with: title, object column heading,
 * view mode, which selector widgets to show, which filters are configurable, and the initial ASP
 * group, library, object and type filters. A new instance starts with every show and config flag
 * true, VIEWMODE_4, the current ASP group with SYSBAS included, *ALL library and object filters
 * and an *OUTQ type filter. Callers such as the ObjectFinder presets then override what they need.
 * The setters normalise their input: blank filters become *ALL, long values are cut to 10
 * characters, and unknown view modes become VIEWMODE_4.
 */
package com.elratia.common.client.os400;

import com.elratia.common.core.util.ResourceBundleHandler;

public class ObjectFinderControl
{
	/**
	 * Supplies the default title and object column heading and the InvalidASPGroup message.
	 */
	static private ResourceBundleHandler	rbh							= ResourceBundleHandler.getHandler(ObjectFinderControl.class);

	/**
	 * The only special ASP group values setInitialASPGroup accepts; any other value starting with
	 * * is rejected there.
	 */
	public final static String					ASP_GROUP_CURRENT		= "*";
	public final static String					ASP_GROUP_SYSBAS		= "*SYSBAS";
	public final static String					ASP_GROUP_ALLAVL		= "*ALLAVL";

	public final static String					TYPE_FILE				= "*FILE";
	public final static String					TYPE_JOURNAL			= "*JRN";

	/**
	 * Codes read by ObjectFinderTM to choose which columns it shows and in what order.
	 */
	public final static int						VIEWMODE_1				= 101;													/* object/text -- does not show library */
	public final static int						VIEWMODE_2				= 102;													/* lib/object/text */
	public final static int						VIEWMODE_3				= 103;													/* obj/lib/type/text */
	public final static int						VIEWMODE_4				= 104;													/* lib/obj/type/attr/text/asp/asp_device */

	private String		title							= rbh.getText("Title");
	/**
	 * setViewMode only ever stores one of the four mode codes, so getViewMode always returns a
	 * value ObjectFinderTM accepts.
	 */
	private int			viewMode						= ObjectFinderControl.VIEWMODE_4;
	private String		objColHeading				= rbh.getText("ObjCol");

	/* GUI Options */
	private boolean	showASPSelector			= true;
	private boolean	showLibFilterSelector	= true;
	private boolean	showObjFilterSelector	= true;
	private boolean	showSYSBASCkBox			= true;
	private boolean	showTypeFilterSelector	= true;

	/* Data/Configuration Options */
	private boolean	configASP				= true;
	private boolean	configLib				= true;
	private boolean	configObj				= true;
	private boolean	configType				= true;

	/* Display options */
	private String		initialASPGroup		= ObjectFinderControl.ASP_GROUP_CURRENT;
	private boolean	initialIncludeSYSBAS	= true;
	private String		initialLibFilter		= "*ALL";
	private String		initialObjFilter		= "*ALL";

	/* Operational options */
	private String		initialTypeFilter		= "*OUTQ";

	public ObjectFinderControl()
	{
	}

	public String getInitialASPGroup()
	{
		return initialASPGroup;
	}

	public boolean getInitialIncludeSYSBASFlag()
	{
		return initialIncludeSYSBAS;
	}

	public String getInitialLibFilter()
	{
		return initialLibFilter;
	}

	public String getInitialObjFilter()
	{
		return initialObjFilter;
	}

	public String getInitialTypeFilter()
	{
		return initialTypeFilter;
	}

	public String getObjColHeading()
	{
		return objColHeading;
	}

	public boolean getShowTypeFilterSelector()
	{
		return showTypeFilterSelector;
	}

	public boolean getShowASPSelector()
	{
		return showASPSelector;
	}

	public boolean getShowLibFilterSelector()
	{
		return showLibFilterSelector;
	}

	public boolean getShowObjFilterSelector()
	{
		return showObjFilterSelector;
	}

	public boolean getShowSYSBASCkBox()
	{
		return showSYSBASCkBox;
	}

	public String getTitle()
	{
		return title;
	}

	public int getViewMode()
	{
		return viewMode;
	}

	public boolean isConfigASP()
	{
		return configASP;
	}

	public boolean isConfigLib()
	{
		return configLib;
	}

	public boolean isConfigObj()
	{
		return configObj;
	}

	public boolean isConfigType()
	{
		return configType;
	}

	public void setConfigASP(boolean configASP)
	{
		this.configASP = configASP;
	}

	public void setConfigLib(boolean configLib)
	{
		this.configLib = configLib;
	}

	public void setConfigObj(boolean configObj)
	{
		this.configObj = configObj;
	}

	public void setConfigType(boolean configType)
	{
		this.configType = configType;
	}

	/**
	 * Blank or null input resets to the current group "*" with SYSBAS included and ignores
	 * includeSYSBAS. Otherwise the value is trimmed, upper-cased and cut to 10 characters. A
	 * special value must be *, *SYSBAS or *ALLAVL and forces SYSBAS on; any other * value throws a
	 * RuntimeException with a localized InvalidASPGroup message. A named group such as " iasp1 "
	 * is stored as IASP1 and keeps the includeSYSBAS argument.
	 */
	public void setInitialASPGroup(String aspGroup, boolean includeSYSBAS)
	{
		if (aspGroup == null || aspGroup.trim().length() == 0)
		{
			this.initialASPGroup = ObjectFinderControl.ASP_GROUP_CURRENT;
			this.initialIncludeSYSBAS = true;
		}
		else
		{
			String temp = aspGroup.trim().toUpperCase();

			if (temp.length() > 10)
				temp = temp.substring(0, 10);

			if (temp.startsWith("*"))
			{
				if (temp.equals(ObjectFinderControl.ASP_GROUP_CURRENT) || temp.equals(ObjectFinderControl.ASP_GROUP_SYSBAS)
						|| temp.equals(ObjectFinderControl.ASP_GROUP_ALLAVL))
				{
					this.initialASPGroup = temp;
					this.initialIncludeSYSBAS = true;
				}
				else
				{
					String invalidAspGroupMessage = rbh.getMsg("InvalidASPGroup", temp);
					throw new RuntimeException(invalidAspGroupMessage);
				}
			}
			else
			{
				this.initialASPGroup = temp;
				this.initialIncludeSYSBAS = includeSYSBAS;
			}
		}
	}

	/**
	 * Null or blank becomes *ALL. A value whose trimmed length is 10 or less is stored trimmed; a
	 * longer one is cut to the first 10 characters of the argument as passed, before trimming.
	 */
	public void setInitialLibFilter(String libFilter)
	{
		if (libFilter == null || libFilter.trim().length() == 0)
			this.initialLibFilter = "*ALL";
		else
		{
			if (libFilter.trim().length() > 10)
				this.initialLibFilter = libFilter.substring(0, 10);
			else
				this.initialLibFilter = libFilter.trim();
		}
	}

	/**
	 * Same normalisation as setInitialLibFilter, with *ALL as the blank default.
	 */
	public void setInitialObjFilter(String objFilter)
	{
		if (objFilter == null || objFilter.trim().length() == 0)
			this.initialObjFilter = "*ALL";
		else
		{
			if (objFilter.trim().length() > 10)
				this.initialObjFilter = objFilter.substring(0, 10);
			else
				this.initialObjFilter = objFilter.trim();
		}
	}

	/**
	 * Same normalisation as setInitialLibFilter; note that blank input gives *ALL here, not the
	 * *OUTQ field default.
	 */
	public void setInitialTypeFilter(String typeFilter)
	{
		if (typeFilter == null || typeFilter.trim().length() == 0)
			this.initialTypeFilter = "*ALL";
		else
		{
			if (typeFilter.trim().length() > 10)
				this.initialTypeFilter = typeFilter.substring(0, 10);
			else
				this.initialTypeFilter = typeFilter.trim();
		}
	}

	public void setObjColHeading(String objColHeading)
	{
		this.objColHeading = objColHeading;
	}

	public void setShowASPSelector(boolean showASPSelector)
	{
		this.showASPSelector = showASPSelector;
	}

	public void setShowLibFilterSelector(boolean showLibFilterSelector)
	{
		this.showLibFilterSelector = showLibFilterSelector;
	}

	public void setShowObjFilterSelector(boolean showObjFilterSelector)
	{
		this.showObjFilterSelector = showObjFilterSelector;
	}

	public void setShowSYSBASCkBox(boolean showSYSBASCkBox)
	{
		this.showSYSBASCkBox = showSYSBASCkBox;
	}

	public void setShowTypeFilterSelector(boolean showTypeFilterSelector)
	{
		this.showTypeFilterSelector = showTypeFilterSelector;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Any value other than the four mode constants is replaced by VIEWMODE_4 instead of raising an
	 * error; for example 999 gives VIEWMODE_4.
	 */
	public void setViewMode(int viewMode)
	{
		if (viewMode == ObjectFinderControl.VIEWMODE_1 || viewMode == ObjectFinderControl.VIEWMODE_2 || viewMode == ObjectFinderControl.VIEWMODE_3
				|| viewMode == ObjectFinderControl.VIEWMODE_4)
			this.viewMode = viewMode;
		else
			this.viewMode = ObjectFinderControl.VIEWMODE_4;
	}
}
