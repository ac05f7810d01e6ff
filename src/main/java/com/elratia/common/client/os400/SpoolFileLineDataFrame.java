/*
 * Builds a resizable window that shows the line data of one spooled file through a
 * SpoolFileLineDataPanel. The constructor runs jbInit, which builds the title, creates the panel,
 * wires the find-next, refresh and cancel actions, and restores the saved size and location under
 * the SPOOL_FILE_VIEWER key. createDefaultFrame then fixes the title for the routing ID and loads
 * the panel with the given sort, or with a default sort when none is given. Closing the window or
 * cancelling closes the panel, and cancelling also stores the window settings.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SpoolFileLineDataFrame extends HSJFrame {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileLineDataFrame.class.getName());

    /**
     * Key for the saved size and location, used both when jbInit restores the settings and when
     * cancelButtonAction stores them, so both refer to the same entry.
     */
    public static final String SPOOL_FILE_VIEWER = "SpoolFileViewer";

    private OS400SpooledFile fullSpooledFile;

    private SpoolFileLineDataPanel viewerPanel;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    private BasicIdentifier routingID;

    private IApplicationConfigManager configManager;

    /**
     * routingID and fullSpooledFile must be assigned before jbInit runs, because jbInit reads both
     * to build the title and the viewer panel.
     */
    public SpoolFileLineDataFrame(Frame frame, BasicIdentifier routingID2, OS400SpooledFile fullSplf) {
        this.routingID = routingID2;
        this.fullSpooledFile = fullSplf;
        jbInit();
    }

    /**
     * viewerPanel exists once the constructor returns, which is what lets constructFrame call
     * reload on it right after creation.
     */
    public static SpoolFileLineDataFrame createDefaultFrame(Frame frame, BasicIdentifier routingID, SortField initialSort,
            OS400SpooledFileProxy editedSplf, OS400SpooledFile fullSplf) {

        SpoolFileLineDataFrame newFrame;

        newFrame = new SpoolFileLineDataFrame(frame, routingID, fullSplf);
        prepareFrame(newFrame, initialSort);
        return newFrame;
    }

    private static void prepareFrame(SpoolFileLineDataFrame newFrame, SortField initialSort) {
        constructFrame(newFrame, initialSort);
    }

    private static void constructFrame(SpoolFileLineDataFrame newFrame, SortField initialSort) {
        TitleUtil.fixTitle(newFrame, newFrame.routingID);

        if (initialSort == null) {
            // Default sort when none is given
            newFrame.viewerPanel.reload(new GenericSortField(2, 0));
        } else {
            newFrame.viewerPanel.reload(initialSort);
        }
    }

    /**
     * Component initialization.
     */
    private void jbInit() {
        String heading;

        setDefaultHelp(CommonHelpManager.ID_SPOOL_FILE_LINE_DATA);

        // For example, job number 123456, user QUSER, job name JOB1, spooled file QPRINT and
        // number 3 give " (123456/QUSER/JOB1 QPRINT 3)", which is appended to the localized
        // "view_spooled_file" text.
        heading = " (" + fullSpooledFile.getJobNumber() + "/" + fullSpooledFile.getJobUser() + "/" + fullSpooledFile.getJobName() + " "
                + fullSpooledFile.getSpooledFileName() + " " + fullSpooledFile.getSpooledFileNumber() + ")";
        String viewSpooledFile = rbh.getText("view_spooled_file");
        this.setTitle(viewSpooledFile + heading);

        TitleUtil.fixTitle(this, routingID);

        viewerPanel = new SpoolFileLineDataPanel(this, routingID, fullSpooledFile, null);

        // When the window manager closes the window, the panel is closed through closeDataSet. The
        // null check covers a close that arrives before the panel exists.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (viewerPanel != null) {
                    closeDataSet();
                }
            }
        });

        // The frame's find-next and refresh controls are taken from the panel, so they act on the
        // panel's table.
        setFindNextAction(viewerPanel.getFindNextAction());
        setRefreshButton(viewerPanel.getRefreshButton());
        setCancelAction(setupCancelAction());

        setIconImage(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/splf_viewer_16.png").getImage());

        this.getContentPane().setLayout(gridBagLayout);
        this.getContentPane().add(viewerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setResizable(true);

        // Tell the window manager to restore the previous size and location
        configManager = CommonMRHelper.getApplicationConfigManager("COMMON");

        // Passed as the default size to restoreWindowSettings, together with the SPOOL_FILE_VIEWER
        // key.
        Dimension defaultSize = new Dimension(800, 600);
        WindowSizing.restoreWindowSettings(configManager, SPOOL_FILE_VIEWER, this, defaultSize);
    }

    /**
     * Called both from the window-closing listener and from cancelButtonAction, so the panel can
     * be asked to close from either route.
     */
    public void closeDataSet() {
        if (viewerPanel != null) {
            viewerPanel.closePanel();
        }
    }

    /**
     * The panel is closed and the size and location are stored before the superclass finishes the
     * cancel. This captures the window's geometry while the frame is still open.
     */
    @Override
    public void cancelButtonAction() {
        // write some properties
        closeDataSet();
        WindowSizing.storeWindowSettings(configManager, SPOOL_FILE_VIEWER, this);

        super.cancelButtonAction();
    }

    private HSAction setupCancelAction() {
        // The cancel work runs through suspendAndRun with an empty construct step, so all of it
        // happens in finished().
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                suspendAndRun(new SwingWorkerTarget() {
                    @Override
                    public void construct() {
                    }

                    @Override
                    public void finished() {
                        cancelButtonAction();
                    }
                });
            }
        };

        action.setName(rbh.getStdMsg("cancel_verb"));
        return action;
    }

}
