/*
 * Builds preset ObjectFinderControl instances for particular IBM i object types and opens
 * ObjectFinderDialog with them, so callers can pick one object or, for some types, several. Each
 * getXxxFinderControl method fills a fresh control with initial library, object and type filters,
 * a localized column heading and title from this class's resource bundle, and a view mode. The
 * matching findXxx methods pass that control straight to ObjectFinderDialog and return whatever it
 * returns. buildFinderDefinition wraps a control in a FinderDefinition whose showFinder turns the
 * chosen object into a name string. The class holds no state beyond the shared resource bundle
 * handler and cannot be instantiated.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.client.components.FinderDefinition;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class ObjectFinder
{
	/**
	 * Every heading and title key used by the presets below is looked up through this handler.
	 */
	static private ResourceBundleHandler	rbh	= ResourceBundleHandler.getHandler(ObjectFinder.class);

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ObjectFinder()
	{
	}

	/**
	 * Authorization list preset: library fixed to QSYS, object filter *ALL, type *AUTL, and the
	 * ASP selector, SYSBAS check box and all three filter selectors switched off. The presets
	 * without an AUTL or user profile purpose leave those selectors at the control's default of
	 * true.
	 */
	public static ObjectFinderControl getAUTLFinderControl()
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		ofc.setInitialLibFilter("QSYS");
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*AUTL");

		// Every preset in this class switches type configuration off; a fresh control has it on.
		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("AUTL_Col"));
		ofc.setTitle(rbh.getText("AUTL_Title"));
		// VIEWMODE_2 makes ObjectFinderTM show library, object and text columns.
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		ofc.setShowASPSelector(false);
		ofc.setShowSYSBASCkBox(false);
		ofc.setShowLibFilterSelector(false);
		ofc.setShowObjFilterSelector(false);
		ofc.setShowTypeFilterSelector(false);

		return ofc;
	}

	/**
	 * Returns whatever ObjectFinderDialog.findObject yields for the authorization list control.
	 */
	public static OS400Object findAUTL(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getAUTLFinderControl());
	}

	/**
	 * Output queue preset. A null, empty or all-blank initialLib falls back to *LIBL; anything
	 * else goes to setInitialLibFilter, which trims it and limits it to 10 characters, so null
	 * gives *LIBL and " MYLIB " gives MYLIB.
	 */
	public static ObjectFinderControl getOUTQFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*OUTQ");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("OUTQ_Col"));
		ofc.setTitle(rbh.getText("OUTQ_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		return ofc;
	}

	public static OS400Object findOUTQ(Window parent, BasicIdentifier routingID)
	{
		// Passing null makes the search start from *LIBL.
		return ObjectFinderDialog.findObject(parent, routingID, getOUTQFinderControl(null));
	}

	public static OS400Object findOUTQ(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getOUTQFinderControl(initialLib));
	}

	/**
	 * Multi-select variant: uses ObjectFinderDialog.findObjects and returns an array instead of
	 * one object.
	 */
	public static OS400Object[] findOUTQs(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObjects(parent, routingID, getOUTQFinderControl(null));
	}

	public static OS400Object[] findOUTQs(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObjects(parent, routingID, getOUTQFinderControl(initialLib));
	}

	/**
	 * Subsystem description preset (*SBSD), with the same blank-to-*LIBL rule for initialLib as
	 * the output queue preset.
	 */
	public static ObjectFinderControl getSBSFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*SBSD");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("SBS_Col"));
		ofc.setTitle(rbh.getText("SBS_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		return ofc;
	}

	public static OS400Object findSBS(Window parent, BasicIdentifier routingID)
	{
		// Defaults performAutoSelectCheck to true; the flag is only passed through to
		// ObjectFinderDialog.
		return findSBS(parent, routingID, true);
	}

	public static OS400Object findSBS(Window parent, BasicIdentifier routingID, boolean performAutoSelectCheck)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getSBSFinderControl(null), performAutoSelectCheck);
	}

	/**
	 * Unlike the two overloads above, this one calls the findObject form that takes no auto-select
	 * flag.
	 */
	public static OS400Object findSBS(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getSBSFinderControl(initialLib));
	}

	/**
	 * User profile preset: library filter *ALL rather than *LIBL, VIEWMODE_1 so ObjectFinderTM
	 * shows only object and text columns, and the same selectors switched off as in the
	 * authorization list preset; it takes no initial library.
	 */
	public static ObjectFinderControl getUserProfileFinderControl()
	{
		ObjectFinderControl ofc = new ObjectFinderControl();
		ofc.setInitialLibFilter("*ALL");
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*USRPRF");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("USRPRF_Col"));
		ofc.setTitle(rbh.getText("USRPRF_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_1);

		ofc.setShowASPSelector(false);
		ofc.setShowSYSBASCkBox(false);
		ofc.setShowLibFilterSelector(false);
		ofc.setShowObjFilterSelector(false);
		ofc.setShowTypeFilterSelector(false);

		return ofc;
	}

	public static OS400Object findUserProfile(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getUserProfileFinderControl());
	}

	public static OS400Object[] findUserProfiles(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObjects(parent, routingID, getUserProfileFinderControl());
	}

	/**
	 * Message queue preset (*MSGQ) with the blank-to-*LIBL library rule.
	 */
	public static ObjectFinderControl getMSGQFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*MSGQ");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("MSGQ_Col"));
		ofc.setTitle(rbh.getText("MSGQ_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		return ofc;
	}

	public static OS400Object findMSGQ(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getMSGQFinderControl(null));
	}

	public static OS400Object findMSGQ(Window parent, BasicIdentifier routingID, String initialLib)
	{
		// Defaults performAutoSelectCheck to true, as findSBS does.
		return findMSGQ(parent, routingID, initialLib, true);
	}

	public static OS400Object findMSGQ(Window parent, BasicIdentifier routingID, String initialLib, boolean performAutoSelectCheck)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getMSGQFinderControl(initialLib), performAutoSelectCheck);
	}

	/**
	 * Job queue preset (*JOBQ); getJobQueueFinderControl further down sets the same filters but
	 * uses other heading and title keys and switches ASP configuration off.
	 */
	public static ObjectFinderControl getJOBQFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*JOBQ");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("JOBQ_Col"));
		ofc.setTitle(rbh.getText("JOBQ_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		return ofc;
	}

	public static OS400Object findJOBQ(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getJOBQFinderControl(null));
	}

	public static OS400Object findJOBQ(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getJOBQFinderControl(initialLib));
	}

	/**
	 * Job description preset (*JOBD) with the blank-to-*LIBL library rule.
	 */
	public static ObjectFinderControl getJOBDFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*JOBD");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("JOBD_Col"));
		ofc.setTitle(rbh.getText("JOBD_Title"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);

		return ofc;
	}

	public static OS400Object findJOBD(Window parent, BasicIdentifier routingID)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getJOBDFinderControl(null));
	}

	public static OS400Object findJOBD(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getJOBDFinderControl(initialLib));
	}

	/**
	 * Command preset (*CMD); ASP configuration is set on explicitly, which is also a new control's
	 * default.
	 */
	public static ObjectFinderControl getCommandFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*CMD");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("command"));
		ofc.setTitle(rbh.getText("command_finder"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);
		ofc.setConfigASP(true);

		return ofc;
	}

	public static OS400Object findCommand(Window parent, BasicIdentifier routingID)
	{
		// Passing null makes getCommandFinderControl fall back to *LIBL.
		return findCommand(parent, routingID, null);
	}

	public static OS400Object findCommand(Window parent, BasicIdentifier routingID, String initialLib)
	{
		return ObjectFinderDialog.findObject(parent, routingID, getCommandFinderControl(initialLib));
	}

	public static FinderDefinition buildFinderDefinition(BasicIdentifier routingID, ObjectFinderControl ofc)
	{
		// Defaults includeLibrary to true, so results come back qualified as library/object.
		return buildFinderDefinition(routingID, ofc, true);
	}

	/**
	 * The returned definition keeps references to routingID and ofc, so changes made to ofc later
	 * are seen by the next showFinder call. showFinder returns null when no object comes back;
	 * otherwise, for library LIB1 and object OBJ1 it returns LIB1/OBJ1, or just OBJ1 when
	 * includeLibrary is false or the library is null.
	 */
	public static FinderDefinition buildFinderDefinition(final BasicIdentifier routingID, final ObjectFinderControl ofc, final boolean includeLibrary)
	{
		return new FinderDefinition()
		{
			public String showFinder(Component parent)
			{
				// The dialog is parented to the root of parent's component tree rather than to
				// parent itself.
				OS400Object obj = ObjectFinderDialog.findObject(SwingUtilities.getRoot(parent), routingID, ofc);

				if (obj == null)
					return null;

				String objName = obj.getObject();
				String lib = obj.getLibrary();

				if (lib != null && includeLibrary)
					return lib + "/" + objName;
				else
					return objName;
			}
		};
	}

	/**
	 * Program preset (*PGM) with ASP configuration switched off.
	 */
	public static ObjectFinderControl getProgramFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*PGM");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("program"));
		ofc.setTitle(rbh.getText("program_finder"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);
		ofc.setConfigASP(false);

		return ofc;
	}

	public static ObjectFinderControl getJobQueueFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*JOBQ");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("job_queue"));
		ofc.setTitle(rbh.getText("job_queue_finder"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);
		ofc.setConfigASP(false);

		return ofc;
	}

	/**
	 * Data area preset (*DTAARA) with ASP configuration on.
	 */
	public static ObjectFinderControl getDataAreaFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*DTAARA");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("data_area"));
		ofc.setTitle(rbh.getText("data_area_finder"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);
		ofc.setConfigASP(true);

		return ofc;
	}

	/** The *DTAQ twin of getDataAreaFinderControl. */
	public static ObjectFinderControl getDataQueueFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*DTAQ");

		ofc.setConfigType(false);
		ofc.setObjColHeading(rbh.getText("data_queue"));
		ofc.setTitle(rbh.getText("data_queue_finder"));
		ofc.setViewMode(ObjectFinderControl.VIEWMODE_2);
		ofc.setConfigASP(true);

		return ofc;
	}

	/**
	 * Generic preset covering every object type (*ALL) in the given library or *LIBL. It sets no
	 * title, heading or view mode, so the control's defaults apply: VIEWMODE_4, the generic Title
	 * and ObjCol texts, and all selectors shown.
	 */
	public static ObjectFinderControl getObjectFinderControl(String initialLib)
	{
		ObjectFinderControl ofc = new ObjectFinderControl();

		if (initialLib == null || initialLib.trim().length() == 0)
			ofc.setInitialLibFilter("*LIBL");
		else
			ofc.setInitialLibFilter(initialLib);
		ofc.setInitialObjFilter("*ALL");
		ofc.setInitialTypeFilter("*ALL");

		ofc.setConfigType(false);

		return ofc;
	}
}
