/*
 * Builds FinderDefinition objects that let a text field open a picker for a system object, IFS
 * path or alert recipient, and that return the chosen name as a String, or null when nothing is
 * picked. Each definition captures routingID, and its showFinder does the work on each call. Most
 * object finders delegate to ObjectFinder.buildFinderDefinition with a type-specific control. The
 * proxy-based finders pair an anonymous DataSetProducer with a ProxyFinder dialog, or wrap a
 * manager in a ProxyFinderDefinition with a help ID. The IFS finder resolves a starting path
 * through a RemoteFileAM and then opens an HSFileChooserDialog.
 */
package com.elratia.common.client.components;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.client.alert.AlertDeviceFinderPanel;
import com.elratia.common.client.alert.RecipientFinderTableModel;
import com.elratia.common.client.alert.VendorFinderTableModel;
import com.elratia.common.client.components.filechooser.HSFileChooserDialog;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.os400.LibraryFinder;
import com.elratia.common.client.os400.ObjectFinder;
import com.elratia.common.client.os400.ObjectFinderControl;
import com.elratia.common.client.os400.ObjectFinderDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * This class contains static methods that build "finders" or "choosers" for various common business objects. Each method will return a {@link FinderDefinition} that
 * can be used by {@link HSJTextField HSJTextFields} to provide a finder. The finders present a list of values to choose from and return the chosen name.
 * Each finder is configured for the passed in {@linkplain BasicIdentifier routingID}.
 * <p>
 * A finder instance may be embedded into the appropriate text component by using the {@link FinderComponent} class.
 * </p>
 * 
 * @see FinderComponent
 * @see FinderDefinition
 */
public class CommonFinders {
    /**
     * Supplies the localized dialog titles, looked up by keys such as "iASP", "alert" and
     * "calendar".
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonFinders.class);

    /**
     * Protected rather than private, so the class can be subclassed while callers keep using the
     * static methods.
     */
    protected CommonFinders() {
    }

    public static FinderDefinition getJobDescriptionFinderDef(final BasicIdentifier routingID) {
        // Like the other ObjectFinder-based methods below, this passes a null argument to the
        // control getter and lets ObjectFinder build the whole definition for routingID.
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getJOBDFinderControl(null));
    }

    public static FinderDefinition getMessageQueueFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getMSGQFinderControl(null));
    }

    public static FinderDefinition getASPGroupFinderDef(final BasicIdentifier routingID) {
        // The producer queries the OS400 support manager on every getDataSet call rather than once
        // at build time. It ignores identity, filter and sort, so it returns the full list as the
        // manager delivers it.
        DataSetProducer dataSource = new DataSetProducer() {
            @Override
            public DataSet getDataSet(UserIdentity identity, DataFilter dataFilter, SortField sortField) {
                Proxy[] aspGroups = AS400MRHelper.getOS400SupportDM(routingID).getAspGroupNamesAsProxies();
                return new ArrayDataSet(aspGroups);
            }
        };

        // Overriding getColumnCount to 1 leaves only the first column of the proxy model visible,
        // so just the group name shows.
        ProxyTableModel tableModel = new ProxyTableModel(Integer.MIN_VALUE) {
            @Override
            public int getColumnCount() {
                return 1;
            }
        };

        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                // Only the proxy's name goes back to the text field; a null result from showFinder
                // is passed on as null.
                Proxy result = ProxyFinder.createFinder(parent, rbh.getText("iASP"), dataSource, tableModel).showFinder();
                if (result != null) {
                    return result.getName();
                }
                return null;
            }
        };
    }

    public static FinderDefinition getLibraryFinderDef(final BasicIdentifier routingID) {
        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                // The cast requires that the parent's root component is a Window.
                Window parentWindow = (Window) SwingUtilities.getRoot(parent);
                OS400Object data = LibraryFinder.findLibrary(parentWindow, routingID);
                if (data != null) {
                    // Returns just the object name from the chosen OS400Object.
                    return data.getObject();
                } else {
                    return null;
                }
            }
        };
    }

    public static FinderDefinition getUserProfileFinderDef(final BasicIdentifier routingID) {
        // The control is built once, when the definition is created, and reused for every
        // showFinder call.
        final ObjectFinderControl ofc = ObjectFinder.getUserProfileFinderControl();

        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                OS400Object bean = ObjectFinderDialog.findObject(SwingUtilities.getRoot(parent), routingID, ofc);

                if (bean == null) {
                    return null;
                }

                return bean.getObject();
            }
        };
    }

    public static FinderDefinition getRobotAlertDeviceFinderDef(final BasicIdentifier routingID) {
        // One panel instance is created here and shared by every display of this definition. The
        // two-way finder below instead builds a new panel each time it is shown.
        AlertDeviceFinderPanel adfp = new AlertDeviceFinderPanel(routingID);
        // The recipient manager is cast to DataSetProducer, so the cast fails at runtime if that
        // manager does not implement it.
        ProxyFinderDefinition pfd = new ProxyFinderDefinition(rbh.getText("alert"),
                (DataSetProducer) CommonMRHelper.getRecipientDM(routingID), new RecipientFinderTableModel(), adfp);

        pfd.setDefaultHelp(CommonHelpManager.ID_ALERT_FINDER);

        return pfd;
    }

    public static FinderDefinition getVendorDeviceFinderDef(final BasicIdentifier routingID) {
        DataSetProducer dataSource = new DataSetProducer() {
            @Override
            public DataSet getDataSet(UserIdentity identity, DataFilter dataFilter, SortField sortField) {
                Proxy[] vendorNames = null;
                // Vendor proxies are fetched again on each getDataSet call, so the list reflects
                // the server state when the finder loads.
                vendorNames = CommonMRHelper.getRecipientDM(routingID).getVendorAsProxies();
                return new ArrayDataSet(vendorNames);

            }
        };
        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                // Unlike most finders here, the title is a fixed English string and not taken from
                // rbh.
                Proxy result = ProxyFinder.createFinder(parent, "Select a Vendor", dataSource, new VendorFinderTableModel()).showFinder();
                if (result != null)
                    return result.getName();
                else
                    return null;
            }
        };

    }

    public static FinderDefinition getDeviceFinderDef(final BasicIdentifier routingID) {
        DataSetProducer dataSource = new DataSetProducer() {
            @Override
            public DataSet getDataSet(UserIdentity identity, DataFilter dataFilter, SortField sortField) {
                Proxy[] alertDevices = null;
                // Uses the same device list as getAlternateDeviceFinderDef; the two differ only in
                // their dialog title.
                alertDevices = CommonMRHelper.getRecipientDM(routingID).getDevicesAsProxies();
                return new ArrayDataSet(alertDevices);

            }
        };
        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                Proxy result = ProxyFinder.createFinder(parent, rbh.getText("alert"), dataSource, new RecipientFinderTableModel()).showFinder();
                if (result != null)
                    return result.getName();
                else
                    return null;
            }
        };

    }

    public static FinderDefinition getAlternateDeviceFinderDef(final BasicIdentifier routingID) {
        DataSetProducer dataSource = new DataSetProducer() {
            @Override
            public DataSet getDataSet(UserIdentity identity, DataFilter dataFilter, SortField sortField) {
                Proxy[] alertDevices = null;
                alertDevices = CommonMRHelper.getRecipientDM(routingID).getDevicesAsProxies();
                return new ArrayDataSet(alertDevices);
            }
        };
        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                Proxy result = ProxyFinder.createFinder(parent, "Select an Alternate Device", dataSource, new RecipientFinderTableModel()).showFinder();
                if (result != null)
                    return result.getName();
                else
                    return null;
            }
        };
    }

    public static FinderDefinition get2WayRobotAlertDeviceFinderDef(final BasicIdentifier routingID) {
        DataSetProducer dataSource = new DataSetProducer() {
            @Override
            public DataSet getDataSet(UserIdentity identity, DataFilter dataFilter, SortField sortField) {
                Proxy[] alertDevices = null;
                // Restricted to devices the recipient manager reports as two-way paging devices.
                alertDevices = CommonMRHelper.getRecipientDM(routingID).getPage2WayDevicesAsProxies();
                return new ArrayDataSet(alertDevices);

            }
        };
        return new FinderDefinition() {
            @Override
            public String showFinder(Component parent) {
                // A fresh panel is built for every display, so no panel state carries over between
                // uses.
                AlertDeviceFinderPanel adfp = new AlertDeviceFinderPanel(routingID);
                Proxy result = ProxyFinder.createFinder(parent, rbh.getText("alert_two_way"), dataSource, new RecipientFinderTableModel(), null, adfp).showFinder();
                if (result != null)
                    return result.getName();
                else
                    return null;
            }
        };
    }

    public static FinderDefinition getRobotCalendarFinderDef(final BasicIdentifier routingID) {
        ProxyFinderDefinition pfd;
        try {
            // Any exception from obtaining the calendar manager or building the definition makes
            // this method return null, so callers must handle a null definition. The sibling
            // methods let such exceptions propagate.
            pfd = new ProxyFinderDefinition(rbh.getText("calendar"), (DataSetProducer) CommonMRHelper.getCommonCalendarDM(routingID), 0);
        } catch (Exception e) {
            return null;
        }

        pfd.setDefaultHelp(CommonHelpManager.ID_CALENDAR_FINDER);

        return pfd;
    }

    public static FinderDefinition getRobotReservedCommandVariableFinderDef(final BasicIdentifier routingID) {
        // No try block here, so a failure while looking up the manager reaches the caller.
        ProxyFinderDefinition pfd = new ProxyFinderDefinition(rbh.getText("reserved_command_variable"),
                (DataSetProducer) CommonMRHelper.getReservedCommandVariableDM(routingID), 0);

        pfd.setDefaultHelp(CommonHelpManager.ID_RESERVED_VARIABLE_FINDER);

        return pfd;
    }

    public static FinderDefinition getProgramFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getProgramFinderControl(null));
    }

    public static FinderDefinition getDataQueueFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getDataQueueFinderControl(null));
    }

    public static FinderDefinition getJobQueueFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getJobQueueFinderControl(null));
    }

    public static FinderDefinition getOutputQueueFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getOUTQFinderControl(null));
    }

    public static FinderDefinition getDataAreaFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getDataAreaFinderControl(null));
    }

    public static FinderDefinition getSBSFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getSBSFinderControl(null));
    }

    /**
     * This method builds a finder which lets you pick any object on the AS400 system. Do not use this method if there is a more
     * specific method to get the right finder.
     */
    public static FinderDefinition getObjectFinderDef(final BasicIdentifier routingID) {
        return ObjectFinder.buildFinderDefinition(routingID, ObjectFinder.getObjectFinderControl(null));
    }

    // The IFS finder starts at the path in the given field, or at its parent when the path holds wildcards.
    public static FinderDefinition getIFSObjectPathFinder(final BasicIdentifier routingID, final HSJTextField initalRootFld, final boolean allowRootSelection) {

        return new FinderDefinition() {
            @Override
            public String showFinder(Component c) {
                RemoteFileAM fileAM = null;
                RemoteFile rf = null;
                // Defaults to the IFS root when the field is absent, null or blank.
                String root = "/";
                if (initalRootFld != null && initalRootFld.getText() != null && initalRootFld.getText().trim().length() > 0) {
                    root = initalRootFld.getText().trim();
                    if (root.contains("*") || root.contains("?")) {
                        root = root.replace("\\", "/");

                        int i = root.lastIndexOf("/");
                        root = i >= 0 ? root.substring(0, i) : "/";
                    }
                }
                try {
                    // Any exception from the manager lookup or the file fetch shows an error
                    // dialog and ends the finder with null.
                    fileAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(routingID, "COMMON.RemoteFileAM");
                    rf = fileAM.get(CurrentUser.getInstance().getIdentity(), root);
                    // A missing starting path falls back to the root. rf still refers to the
                    // missing file, so the preselection below is skipped.
                    if (!rf.exists()) {
                        root = "/";
                    }

                } catch (Exception ex) {
                    ThrowableDialog.showThrowable(c, "Unable to initialize IFS Finder.", ex);
                    return null;
                }

                HSFileChooserDialog fileChooser = null;

                Window myWindow;
                // The caller may pass the window itself rather than a component inside it.
                if (c instanceof Window) {
                    myWindow = (Window) c;
                } else {
                    myWindow = SwingUtilities.getWindowAncestor(c);
                }

                // The dialog needs a Frame or Dialog owner. A component with no window ancestor
                // yields null here and ends in the IllegalStateException below.
                if (myWindow instanceof Frame) {
                    // allowRootSelection is passed straight through; the other constructor
                    // arguments are passed as they stand.
                    fileChooser = new HSFileChooserDialog((Frame) myWindow, fileAM, 2, false, allowRootSelection);
                } else if (myWindow instanceof Dialog) {
                    fileChooser = new HSFileChooserDialog((Dialog) myWindow, fileAM, 2, false, allowRootSelection);
                } else {
                    throw new IllegalStateException("Parent is neither a Frame or a Dialog");

                }

                // Only a path confirmed to exist is preselected in the chooser.
                if (rf != null && rf.exists()) {
                    fileChooser.setSelectedPath(rf);
                }

                // Keep the library and document file systems out of the chooser
                String[] OMIT_DIRS = { "QSYS.LIB", "QDLS" };

                fileChooser.addOmitFilters(OMIT_DIRS);

                fileChooser.setTitle(rbh.getText("ifs-finder"));
                // The selection is read as soon as setVisible returns.
                fileChooser.setVisible(true);

                rf = fileChooser.getSelectedPath();

                if (rf != null) {
                    // An absolute path is returned even when the user started from a relative
                    // entry in the field; null means nothing was chosen.
                    return rf.getAbsolutePath();
                }

                return null;
            }

        };
    }
}
