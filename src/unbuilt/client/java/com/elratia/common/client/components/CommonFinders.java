/*
 * Builds FinderDefinition objects whose showFinder opens a chooser dialog next to a component and
 * returns the chosen item's name, or null when nothing is chosen. Each factory captures a routing
 * identifier that is later used to reach the right data manager. Most factories hand a finder
 * control to ObjectFinder.buildFinderDefinition. The others either pair a DataSetProducer with a
 * table model inside an anonymous FinderDefinition, or configure a ProxyFinderDefinition with a
 * help ID. The ASP group and two-way device lists are fetched only when their data set is
 * requested, not when the factory runs.
 */
package com.elratia.common.client.components;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.client.alert.RecipientFinderTableModel;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.os400.LibraryFinder;
import com.elratia.common.client.os400.ObjectFinder;
import com.elratia.common.client.os400.ObjectFinderControl;
import com.elratia.common.client.os400.ObjectFinderDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class CommonFinders {

	/**
	 * Supplies the localized dialog titles, looked up by keys such as "iASP", "alert" and
	 * "calendar".
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonFinders.class);

	/**
	 * Every member is static, so only subclasses or same-package code can construct this class.
	 */
	protected CommonFinders() {
	}

	/**
	 * The object-type factories all follow this shape, passing null to the control getter and
	 * letting ObjectFinder build the definition.
	 */
	public static FinderDefinition getJobDescriptionFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getJOBDFinderControl(null));
	}

	public static FinderDefinition getMessageQueueFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getMSGQFinderControl(null));
	}

	public static FinderDefinition getASPGroupFinderDef(final BasicIdentifier routingID) {

		// Ignores the session owner, filter and sorter and asks the data manager for the full name
		// list each time the finder requests data.
		DataSetProducer dataSource = new DataSetProducer() {
			@Override
			public DataSet getDataSet(UserIdentity sessionOwner, DataFilter filter, SortField sorter) {
				Proxy[] names = AS400MRHelper.getOS400SupportDM(routingID).getAspGroupNamesAsProxies();
				return new ArrayDataSet(names);
			}
		};

		// Forcing the column count to 1 limits the finder table to a single column, whatever the
		// base model would otherwise report.
		ProxyTableModel tableModel = new ProxyTableModel(Integer.MIN_VALUE) {
			@Override
			public int getColumnCount() {
				return 1;
			}
		};

		return new FinderDefinition() {
			@Override
			public String showFinder(Component invoker) {
				ProxyFinder finder = ProxyFinder.createFinder(invoker, rbh.getText("iASP"), dataSource, tableModel);
				// A null choice falls through to the null return, so callers must treat null as
				// "no selection".
				Proxy choice = finder.showFinder();
				if (choice != null)
					return choice.getName();
				return null;
			}
		};

	}

	public static FinderDefinition getLibraryFinderDef(final BasicIdentifier routingID) {

		return new FinderDefinition() {
			@Override
			public String showFinder(Component invoker) {

				// The invoker's root is cast to Window, so an invoker whose root is some other
				// component type makes this cast throw ClassCastException.
				OS400Object choice = LibraryFinder.findLibrary((Window) SwingUtilities.getRoot(invoker), routingID);
				if (choice != null)
					return choice.getObject();
				return null;
			}
		};
	}

	public static FinderDefinition getUserProfileFinderDef(final BasicIdentifier routingID) {

		// The control is created once when the factory runs and is shared by every showFinder call
		// on the returned definition.
		final ObjectFinderControl ofc = ObjectFinder.getUserProfileFinderControl();

		return new FinderDefinition() {
			@Override
			public String showFinder(Component invoker) {
				// Unlike the library finder, the root is passed without a cast to Window.
				OS400Object choice = ObjectFinderDialog.findObject(SwingUtilities.getRoot(invoker), routingID, ofc);

				if (choice == null) {
					return null;
				} else {
					return choice.getObject();
				}
			}
		};

	}

	public static FinderDefinition getRobotAlertDeviceFinderDef(BasicIdentifier identifier) {
		// The recipient data manager is resolved here, when the factory runs. The two-way finder
		// below resolves it only when its data set is requested.
		ProxyFinderDefinition probotFinder = new ProxyFinderDefinition(rbh.getText("alert"), CommonMRHelper.getRecipientDM(identifier), new RecipientFinderTableModel());
		probotFinder.setDefaultHelp(CommonHelpManager.ID_ALERT_FINDER);
		return probotFinder;
	}

	public static FinderDefinition get2WayRobotAlertDeviceFinderDef(final BasicIdentifier routingID) {
		DataSetProducer dataSource = new DataSetProducer() {
			@Override
			public DataSet getDataSet(UserIdentity sessionOwner, DataFilter filter, SortField sorter) {
				Proxy[] o = null;
				// Rebuilt on each request, so the list reflects the devices current at the moment
				// the finder loads.
				o = CommonMRHelper.getRecipientDM(routingID).getPage2WayDevicesAsProxies();
				return new ArrayDataSet(o);
			}
		};

		return new FinderDefinition() {
			@Override
			public String showFinder(Component invoker) {
				// A fresh table model is created each time the dialog is shown, so no row state
				// carries over between showings.
				ProxyFinder finder = ProxyFinder.createFinder(invoker, rbh.getText("alert_two_way"), dataSource, new RecipientFinderTableModel());
				Proxy choice = finder.showFinder();
				if (choice != null)
					return choice.getName();
				return null;
			}
		};
	}

	public static FinderDefinition getRobotCalendarFinderDef(BasicIdentifier identifier) {
		// Takes an int as the third argument in place of the table model that the alert finder
		// passes.
		ProxyFinderDefinition finder = new ProxyFinderDefinition(rbh.getText("calendar"), CommonMRHelper.getCommonCalendarDM(identifier), 0);
		finder.setDefaultHelp(CommonHelpManager.ID_CALENDAR_FINDER);
		return finder;
	}

	public static FinderDefinition getRobotReservedCommandVariableFinderDef(BasicIdentifier identifier) {
		// Built the same way as the calendar finder, differing only in the title key, data manager
		// and help ID.
		ProxyFinderDefinition reservedVariableFinder = new ProxyFinderDefinition(rbh.getText("reserved_command_variable"), CommonMRHelper.getReservedCommandVariableDM(identifier), 0);
		reservedVariableFinder.setDefaultHelp(CommonHelpManager.ID_RESERVED_VARIABLE_FINDER);
		return reservedVariableFinder;
	}

	public static FinderDefinition getProgramFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getProgramFinderControl(null));
	}

	public static FinderDefinition getJobQueueFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getJobQueueFinderControl(null));
	}

	public static FinderDefinition getOutputQueueFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getOUTQFinderControl(null));
	}

	public static FinderDefinition getDataAreaFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getDataAreaFinderControl(null));
	}

	public static FinderDefinition getSBSFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getSBSFinderControl(null));
	}

	/**
	 * Uses the general object control, not one limited to a single object type as the factories
	 * above are.
	 */
	public static FinderDefinition getObjectFinderDef(final BasicIdentifier identifier) {
		return ObjectFinder.buildFinderDefinition(identifier, ObjectFinder.getObjectFinderControl(null));
	}
}
