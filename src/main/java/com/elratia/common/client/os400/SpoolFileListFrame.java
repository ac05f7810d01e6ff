/*
 * Top-level window that lists spooled files in a SpoolFileListPanel, built with an optional
 * initial sort and DataFilter. createDefaultFrame constructs it and then adds a listener that
 * closes the panel once the window has been closed. Construction registers the frame with the root
 * frame and restores the saved size and location under "spoolFileList", with a 720x600 default and
 * the parent passed along. show builds a frame with no sort or filter and makes it visible, and
 * reload passes straight through to the panel.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>
 * Title: Spool File List Frame
 * </p>
 * <p>
 * Description: Frame to display the list of spooled files
 * </p>
 */
public class SpoolFileListFrame extends HSJFrame {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileListFrame.class.getName());

    /**
     * Key for this window's saved size and location in the "COMMON" configuration manager.
     */
    private static final String SPOOL_FILE_LIST = "spoolFileList";

    private IApplicationConfigManager configManager;

    private Frame parent;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    private SpoolFileListPanel splflistPanel = null;

    private BasicIdentifier routingID;

    private DataFilter dataFilter = null;

    private SortField initialSort = null;

    /**
     * The constructor is private, so every frame comes from createDefaultFrame, which also
     * attaches the close listener. All four fields are set before jbInit because jbInit reads
     * them.
     */
    private SpoolFileListFrame(Frame parent, BasicIdentifier routingID, SortField initialSort, DataFilter dataFilter) throws ResourceUnavailableException {
        this.routingID = routingID;
        this.parent = parent; // Save parent used for positioning
        this.dataFilter = dataFilter;
        this.initialSort = initialSort;
        HSJFrame.registerWithRootFrame(this);
        jbInit();
    }

    /**
     * createDefaultFrame shows its own error and returns null on ResourceUnavailableException, so
     * the null check stops show from using a frame that was never built. Any other exception is
     * reported here instead.
     */
    public static void show(Frame parent, BasicIdentifier routingID) {
        SpoolFileListFrame splflistframe = null;

        try {
            splflistframe = createDefaultFrame(parent, routingID, null, null);
        } catch (Exception e) {
            ThrowableDialog.showThrowable(parent, rbh.getMsg("error_spooled_file_list"), e);
            return;
        }

        if (splflistframe != null) {
            splflistframe.setVisible(true);
        }
    }

    /**
     * Returns null after reporting "cannot_load" when the panel's resources are unavailable, so
     * callers must check the result.
     */
    public static SpoolFileListFrame createDefaultFrame(Frame parent, BasicIdentifier routingID, SortField initialSort,
            DataFilter dataFilter) {
        SpoolFileListFrame newFrame = null;

        try {
            newFrame = new SpoolFileListFrame(parent, routingID, initialSort, dataFilter);
            constructFrame(newFrame);
        } catch (ResourceUnavailableException rue) {
            newFrame = null;

            ThrowableDialog.showThrowable(parent, rbh.getText("spooled_file_list"), rbh.getMsg("cannot_load"), rue);
        }

        return newFrame;
    }

    /**
     * The listener uses windowClosed rather than windowClosing, so the panel is closed only after
     * the window has actually been closed.
     */
    private static void constructFrame(final SpoolFileListFrame frame) {
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                frame.splflistPanel.closePanel();
            }
        });
    }

    /**
     * Component initialization.
     */
    private void jbInit() throws ResourceUnavailableException {
        setDefaultHelp(CommonHelpManager.ID_SPOOL_FILE_LIST);

        setIconImage(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/splf_viewer_16.png").getImage());
        setResizable(true);
        setTitle(rbh.getText("work_with_spooled_files"));
        TitleUtil.fixTitle(this, routingID);

        configManager = CommonMRHelper.getApplicationConfigManager("COMMON");

        // Size and location are restored before the panel is created and added.
        WindowSizing.restoreWindowSettings(configManager, SPOOL_FILE_LIST, this, new Dimension(720, 600), parent);

        splflistPanel = new SpoolFileListPanel(this, routingID, initialSort, dataFilter);
        setRefreshButton(splflistPanel.getRefreshButton());

        getContentPane().setLayout(gridBagLayout);
        getContentPane().add(splflistPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void reload() {
        splflistPanel.reload();
    }
}
