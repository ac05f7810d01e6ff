/*
 * Modal dialog that lists spooled files in a SpoolFileListPanel, limited by the given DataFilter,
 * with a Close button below the panel. showSplfList picks the JFrame or the JDialog constructor
 * from the parent's type. It reports any construction failure in a throwable dialog and otherwise
 * shows the dialog. Both constructors run jbInit, which builds the panel with no initial sort.
 * Closing through the button or the cancel path closes the panel before the dialog itself.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>
 * Title: Spool File List Dialog
 * </p>
 * <p>
 * Description: Dialog to display the list of spooled files
 * </p>
 */
public class SpoolFileListDialog extends HSJDialog {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileListDialog.class.getName());

    private JButton btnClose = new JButton();

    private SpoolFileListPanel splflistPanel = null;

    private DataFilter dataFilter = null;

    private BasicIdentifier routingID;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * super(owner, true) makes the dialog modal. The fields are set before jbInit because jbInit
     * reads routingID and dataFilter.
     */
    public SpoolFileListDialog(JFrame owner, BasicIdentifier routingID, DataFilter dataFilter) throws ResourceUnavailableException {
        super(owner, true);
        this.routingID = routingID;
        this.dataFilter = dataFilter;
        jbInit();
    }

    public SpoolFileListDialog(JDialog owner, BasicIdentifier routingID, DataFilter dataFilter) throws ResourceUnavailableException {
        super(owner, true);
        this.routingID = routingID;
        this.dataFilter = dataFilter;
        jbInit();
    }

    /**
     * Any parent that is not a JFrame is cast to JDialog. If it is another kind of Window, the
     * cast fails inside the try, so the error dialog appears and nothing is shown.
     */
    public static void showSplfList(Window parent, BasicIdentifier routingID, DataFilter dataFilter) {
        SpoolFileListDialog dialog = null;

        try {
            if (parent instanceof JFrame) {
                dialog = new SpoolFileListDialog((JFrame) parent, routingID, dataFilter);
            } else {
                dialog = new SpoolFileListDialog((JDialog) parent, routingID, dataFilter);
            }
        } catch (Exception e) {
            ThrowableDialog.showThrowable(parent, rbh.getMsg("error_spooled_file_list"), e);
            return;
        }

        if (dialog != null) {
            dialog.setVisible(true);
        }
    }

    /**
     * Component initialization.
     */
    private void jbInit() throws ResourceUnavailableException {
        setDefaultHelp(CommonHelpManager.ID_SPOOL_FILE_LIST);

        splflistPanel = new SpoolFileListPanel(this, routingID, null, dataFilter);
        setRefreshButton(splflistPanel.getRefreshButton());
        setResizable(true);
        setTitle(rbh.getText("work_with_spooled_files"));

        TitleUtil.fixTitle(this, routingID);
        btnClose.setText(rbh.getStdMsg("close_verb"));
        // btnClose is registered as both the default and the cancel button, and its click runs
        // cancelButtonAction, so every close path goes through the same panel cleanup.
        setDefaultButton(btnClose);
        setCancelButton(btnClose);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });

        this.getContentPane().setLayout(gridBagLayout);
        // The panel sits in row 0 with weights 1.0, so it takes all extra space when the dialog is
        // resized.
        this.getContentPane().add(splflistPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The Close button sits in row 1 aligned to the east, is not stretched, and has 4-pixel
        // insets. Its zero vertical weight keeps that row at its natural height.
        this.getContentPane().add(btnClose, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    }

    /**
     * The panel is closed before the superclass handles the cancel.
     */
    @Override
    public void cancelButtonAction() {
        splflistPanel.closePanel();
        super.cancelButtonAction();
    }
}
