/*
 * Shows the message log of one job, named by name, user and number, in a sortable table inside a
 * resizable dialog, with a header naming the job and a close button. The static entry points build
 * the dialog, whose constructor lays out all components. They then either fetch and show it
 * directly, passing failures to the caller, or hand it to FetchDialog.fetchAndShow. fetchData runs
 * the JobDataSetProducer, stores the resulting data set back on the producer and reloads the
 * table. A popup action opens one selected message in its own details dialog.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.FetchDialog;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.EmptyDataSet;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.SystemNameUtil;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JobLogViewerDialog extends FetchDialog {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobLogViewerDialog.class.getName());
    private JScrollPane jobLogViewerScrollPane = new JScrollPane();
    private SortableTable jobLogViewerTable;
    private JobLogViewerTM jobLogViewerTM;
    private JButton closeButton = new JButton();
    private JButton hiddenRefreshF5Button = new JButton();
    private JobPanel jobPanel;

    private String jobName;
    private String jobUser;
    private String jobNumber;
    private BasicIdentifier routingID;

    private JPopupMenu popupMenu;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * Shared with the table as its producer; fetchData assigns the fetched data set to its ds
     * field before each reload.
     */
    private JobDataSetProducer producer;
    /**
     * Set on the first fetchData so the system name lookup and title change happen once per
     * dialog.
     */
    boolean hasTitleBeenFixed;
    /**
     * Looked up on the first fetch and passed on to each message details dialog.
     */
    private String systemName;
    /**
     * Switches between the log table and an error label; jbInit adds the two cards.
     */
    private JPanel cardPanel;

    private JobLogViewerDialog(Dialog parent, boolean modal, String jobName, String jobUser, String jobNumber,
            BasicIdentifier routingID) {
        super(parent, rbh.getText("Title"), modal);
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = routingID;

        // No system name is given here, so the header shows only the qualified job name.
        jobPanel = new JobPanel(jobName, jobUser, jobNumber, null);

        jbInit();
        pack();
    }

    private JobLogViewerDialog(Frame parent, boolean modal, String jobName, String jobUser, String jobNumber,
            BasicIdentifier routingID) {
        super(parent, rbh.getText("Title"), modal);
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = routingID;

        jobPanel = new JobPanel(jobName, jobUser, jobNumber, null);

        jbInit();
        pack();
    }

    /**
     * Fetches before showing, so a fetch failure reaches the caller and the dialog is not made
     * visible.
     */
    public static void fetchAndShowJobLogViewerDialog(Frame parent, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) throws Exception {
        JobLogViewerDialog dialog = new JobLogViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID);
        dialog.fetchData();
        dialog.showCentered();

    }

    public static void fetchAndShowJobLogViewerDialog(Dialog parent, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) throws Exception {
        JobLogViewerDialog dialog = new JobLogViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID);
        dialog.fetchData();
        dialog.showCentered();
    }

    /**
     * Declares no checked exception; fetching and showing are left to FetchDialog.fetchAndShow.
     */
    public static void showJobLogViewerDialog(Frame parent, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) {
        JobLogViewerDialog dialog = new JobLogViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID);
        FetchDialog.fetchAndShow(dialog);
    }

    public static void showJobLogViewerDialog(Dialog parent, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) {
        JobLogViewerDialog dialog = new JobLogViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID);
        FetchDialog.fetchAndShow(dialog);
    }

    /**
     * The title is replaced with the system-qualified one on the first call only.
     */
    @Override
    protected void fetchData() throws Exception {
        if (!hasTitleBeenFixed) {
            hasTitleBeenFixed = true;
            systemName = SystemNameUtil.getSystemName(routingID);
            setTitle(TitleUtil.fixTitle(rbh.getText("Title"), systemName));
        }

        DataSet ds;
        try {
            ds = producer.buildDataSet();
        } catch (ResourceUnavailableException e) {
            String msg = e.getMessage();
            // A message starting with CPF2441 is not rethrown: the dialog shows the card holding
            // the unauthorized-user label, uses an empty data set so the table still reloads,
            // clears minimumSize and shrinks to 400 by 200 centred over its parent. Any other
            // ResourceUnavailableException propagates.
            if (msg != null && msg.startsWith("CPF2441")) {
                CardLayout cl = (CardLayout) (cardPanel.getLayout());
                String key = rbh.getText("bad");
                cl.show(cardPanel, key);
                ds = new EmptyDataSet();

                minimumSize = null;
                setSize(400, 200);
                WindowSizing.centerWindowOverWindow((Window) getParent(), this, false);
            } else {
                throw e;
            }
        }

        // The data set is handed to the producer the table was given in jbInit, then the table
        // reloads.
        producer.ds = ds;
        jobLogViewerTable.reload();
    }

    private void jbInit() {
        // The title set here is replaced by setTitle below and again by fetchData once the system
        // name is known.
        TitleUtil.fixTitle(this, routingID);
        closeOnFailure = true;
        closeButton.setText(rbh.getStdMsg("close_verb"));
        closeButton.addActionListener(new CloseButton_actionAdapter(this));

        // Created with a null data set; data comes through the producer set on the table below.
        jobLogViewerTM = new JobLogViewerTM(null);
        jobLogViewerTable = new SortableTable(jobLogViewerTM);
        jobLogViewerTable.setRowSelectionAllowed(true);
        jobLogViewerTable.setColumnSelectionAllowed(false);

        producer = new JobDataSetProducer(jobName, jobUser, jobNumber, routingID, 1);
        jobLogViewerTable.setProducer(producer);

        jobLogViewerTable.getTableHeader().setReorderingAllowed(true);
        TableUtilities.addCopyMenuToTable(jobLogViewerTable, true);
        jobLogViewerScrollPane.setPreferredSize(new Dimension(700, 400));
        jobLogViewerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        setupPopupMenu();

        // Invisible, but registered below as the dialog's refresh button, and its action reloads
        // the table.
        hiddenRefreshF5Button.setVisible(false);
        hiddenRefreshF5Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hiddenRefreshF5Button_actionPerformed();
            }
        });

        jobLogViewerScrollPane.getViewport().add(jobLogViewerTable, null);

        registerPopupMenu(popupMenu);

        // Close serves as both default and cancel button; its own listener calls
        // cancelButtonAction.
        setDefaultButton(closeButton);
        setCancelButton(closeButton);
        setRefreshButton(hiddenRefreshF5Button);

        setDefaultHelp(CommonHelpManager.ID_OS400_JOBLOG_VIEWER);

        getContentPane().setLayout(gridBagLayout);
        setResizable(true);
        setTitle(rbh.getText("Title"));

        getContentPane().add(
                jobPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 0, 6), 0, 0));
        // Cards are keyed by the localized text of the "ok" and "bad" bundle keys, and fetchData
        // shows the error card through the same lookup, so both must come from the same bundle.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.add(rbh.getText("ok"), jobLogViewerScrollPane);
        JLabel lbl = new JLabel(rbh.getMsg("unauthorized_user"), SwingConstants.CENTER);
        lbl.setForeground(UIManager.getColor("ElraTia.errorForeground"));
        cardPanel.add(rbh.getText("bad"), lbl);
        // Row 1 spans two columns with full weight, so the table area takes any extra space when
        // the dialog is resized.
        getContentPane()
                .add(cardPanel,
                        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        // Column 1 of the last row, with horizontal weight and anchored east, keeps Close at the
        // right edge.
        getContentPane().add(
                closeButton,
                new GridBagConstraints(1, 2, 1, 1, 10.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 0, 6, 8), 0, 0));
    }

    private void setupPopupMenu() {
        // Enabled only while exactly one row is selected, by the selection listener below.
        final HSAction msgDtails = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                showDetails();
            }
        };

        jobLogViewerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                msgDtails.setEnabled(jobLogViewerTable.getSelectedRowCount() == 1);
            }
        });

        popupMenu = new JPopupMenu();
        popupMenu.add(msgDtails);
        popupMenu.addSeparator();

        msgDtails.setName(rbh.getText("Message_details"));

        // Adds the copy items after the details entry and separator, and installs mouse and key
        // listeners built with this popup and the details action.
        TableUtilities.addCopyMenuToTable(jobLogViewerTable, popupMenu, new PopupMouseListener(jobLogViewerTable,
                popupMenu, msgDtails), new PopupKeyListener(jobLogViewerTable, popupMenu, msgDtails), true);
    }

    /**
     * Opens the message in the selected row in a child dialog centred over this one; nothing
     * happens with no selection, and any failure is reported in a ThrowableDialog rather than
     * thrown.
     */
    private void showDetails() {
        try {
            int row = jobLogViewerTable.getSelectedRow();
            if (row >= 0) {
                OS400JobDescriptor job = new OS400JobDescriptor(jobName, jobUser, jobNumber);
                OS400Message msg = jobLogViewerTM.getRow(row);
                OS400MessageDetailsDialog details = new OS400MessageDetailsDialog(this, true, msg, 2, job);
                details.setSystemName(systemName);
                WindowSizing.centerWindowOverWindow(this, details, true);
                details.setVisible(true);
            }
        } catch (Exception e) {
            ThrowableDialog.showThrowable(this, rbh.getMsg("unable_retreive"), e);
        }
    }

    /**
     * Closes the table model first, then runs the inherited cancel handling.
     */
    @Override
    public void cancelButtonAction() {
        jobLogViewerTM.close();
        super.cancelButtonAction();
    }

    private void closeButton_actionPerformed() {
        cancelButtonAction();
    }

    /**
     * Only reloads the table; the title and error-card handling in fetchData does not run here.
     */
    private void hiddenRefreshF5Button_actionPerformed() {
        jobLogViewerTable.reload();
    }

    class CloseButton_actionAdapter implements java.awt.event.ActionListener {
        JobLogViewerDialog adaptee;

        CloseButton_actionAdapter(JobLogViewerDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.closeButton_actionPerformed();
        }
    }

}
