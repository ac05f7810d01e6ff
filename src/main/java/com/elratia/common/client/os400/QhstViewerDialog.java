/*
 * Shows a job's QHST history messages in a one-column sortable table inside a fetch dialog, with a
 * job header panel above the table and a close button below it. Each static show method builds the
 * dialog, centers it over the parent and hands it to FetchDialog.fetchAndShow. Construction runs
 * jbInit, which creates the table model with no data set and attaches a JobDataSetProducer built
 * from the job name, user, number, route and optional time range. fetchData asks that producer for
 * a DataSet, stores it on the producer and reloads the table, and a popup action opens a details
 * dialog for the one selected message.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.FetchDialog;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class QhstViewerDialog extends FetchDialog {

    private static final Logger logger = Logger.getLogger(QhstViewerDialog.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QhstViewerDialog.class);

    private JScrollPane qhstViewerScrollPane = new JScrollPane();

    private SortableTable qhstViewerTable;

    private QhstViewerTM qhstViewerTM;

    private String jobName;

    private String jobUser;

    private String jobNumber;

    private BasicIdentifier routingID;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    private JPopupMenu popupMenu;

    private javax.swing.JButton closeButton = new javax.swing.JButton();

    private JButton hiddenRefreshF5Button = new JButton();

    private JobPanel jobPanel;

    private JobDataSetProducer producer;

    /**
     * Builds the dialog for a Dialog parent without a time range, so startTime and endTime are
     * still null when jbInit creates the producer.
     */
    private QhstViewerDialog(final Dialog parent, final boolean modal, final String jobName, final String jobUser,
            final String jobNumber, final BasicIdentifier route) {
        super(parent, rbh.getText("Title"), modal);

        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = route;

        jbInit();
        pack();
    }

    /**
     * Optional bounds of the history period handed to the producer; they stay null when the
     * Dialog-parent constructor is used.
     */
    private Date startTime;
    private Date endTime;

    private QhstViewerDialog(final Frame parent, final boolean modal, final String jobName, final String jobUser,
            final String jobNumber, final BasicIdentifier route, Date start, Date end) {
        super(parent, rbh.getText("Title"), modal);

        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = route;
        // The range has to be stored before jbInit runs, because jbInit reads startTime and
        // endTime when it creates the producer.
        this.startTime = start;
        this.endTime = end;

        jbInit();
        pack();
    }

    public static void showQhstViewerDialog(final Frame parent, final boolean modal, final String jobName,
            final String jobUser, final String jobNumber, final BasicIdentifier routingID) {
        // Delegates with null start and end, which leaves the producer without a time range.
        showQhstViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID, null, null);
    }

    public static void showQhstViewerDialog(final Frame parent, final boolean modal, final String jobName,
            final String jobUser, final String jobNumber, final BasicIdentifier routingID, Date start, Date end) {
        QhstViewerDialog dialog = new QhstViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID, start, end);
        WindowSizing.centerWindowOverWindow(parent, dialog, true);
        FetchDialog.fetchAndShow(dialog);
    }

    public static void showQhstViewerDialog(final Dialog parent, final boolean modal, final String jobName,
            final String jobUser, final String jobNumber, final BasicIdentifier routingID) {
        final QhstViewerDialog dialog = new QhstViewerDialog(parent, modal, jobName, jobUser, jobNumber, routingID);
        WindowSizing.centerWindowOverWindow(parent, dialog, true);

        FetchDialog.fetchAndShow(dialog);
    }

    @Override
    protected void fetchData() throws Exception {
        // The freshly built DataSet is stored in the producer's ds field before the table reloads,
        // so the producer holds the current data at that point.
        DataSet ds = producer.buildDataSet();
        producer.ds = ds;

        qhstViewerTable.reload();
    }

    private void jbInit() {
        TitleUtil.fixTitle(this, routingID);
        // The model starts with a null data set; rows arrive through the producer attached below.
        qhstViewerTM = new QhstViewerTM(null);
        qhstViewerTable = new SortableTable(qhstViewerTM);
        qhstViewerTable.setRowSelectionAllowed(true);
        qhstViewerTable.setColumnSelectionAllowed(false);

        // info type 2 selects the QHST data
        producer = new JobDataSetProducer(jobName, jobUser, jobNumber, routingID, 2, startTime, endTime);
        qhstViewerTable.setProducer(producer);

        qhstViewerTable.getTableHeader().setReorderingAllowed(true);

        // setup popup menu
        setupPopupMenu();

        // setupPopupMenu must have run before this line: it creates popupMenu, which would
        // otherwise still be null, and it needs qhstViewerTable, which already exists here.
        registerPopupMenu(popupMenu);
        // end popup menu

        closeButton.setHorizontalAlignment(SwingConstants.RIGHT);
        closeButton.setText(rbh.getStdMsg("close_verb"));
        // Clicks go through the adapter to cancelButtonAction, and the same button is also
        // registered below as both default and cancel button.
        closeButton.addActionListener(new CancelButton_actionAdapter(this));

        // The button is never shown; it exists only to be registered as the refresh button, and
        // its action repaints and reloads the table.
        hiddenRefreshF5Button.setVisible(false);
        hiddenRefreshF5Button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                hiddenRefreshF5Button_actionPerformed();
            }
        });

        // The 650 by 400 pixel preferred size sets the initial table area that pack uses.
        qhstViewerScrollPane.setPreferredSize(new Dimension(650, 400));
        qhstViewerScrollPane.getViewport().add(qhstViewerTable);

        setDefaultButton(closeButton);
        setCancelButton(closeButton);
        setRefreshButton(hiddenRefreshF5Button);

        setDefaultHelp(CommonHelpManager.ID_OS400_QHST_VIEWER);

        getContentPane().setLayout(gridBagLayout);

        setResizable(true);

        jobPanel = new JobPanel(jobName, jobUser, jobNumber, null);

        // Layout is one column: the job panel in row 0 takes no extra height (weighty 0), the
        // scroll pane in row 1 takes all extra height (weighty 1), and the close button in row 2
        // keeps its natural size on the east side.
        getContentPane().add(jobPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));

        getContentPane().add(qhstViewerScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
        getContentPane().add(closeButton, new GridBagConstraints(0, 2, 1, 1, 10.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 8), 0, 0));
    }

    private void setupPopupMenu() {
        HSAction msgDtails = new HSAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                showDetails();
            }
        };
        qhstViewerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // The details action is enabled only when exactly one row is selected; with no
                // rows or several rows selected it is disabled.
                msgDtails.setEnabled(qhstViewerTable.getSelectedRowCount() == 1);
            }
        });

        popupMenu = new JPopupMenu();
        popupMenu.add(msgDtails);
        popupMenu.addSeparator();

        msgDtails.setName(rbh.getText("Message_details"));
        // The mouse and key popup listeners both receive the details action together with the
        // table and the menu.
        TableUtilities.addCopyMenuToTable(qhstViewerTable, popupMenu,
                new PopupMouseListener(qhstViewerTable, popupMenu, msgDtails), new PopupKeyListener(qhstViewerTable,
                        popupMenu, msgDtails), true);
    }

    private void showDetails() {
        try {
            // getSelectedRow returns -1 when nothing is selected, and then no details dialog
            // opens.
            int row = qhstViewerTable.getSelectedRow();
            if (row >= 0) {
                OS400Message message = qhstViewerTM.getRow(row);
                // Opens a modal details dialog owned by this viewer for the selected message.
                OS400MessageDetailsDialog mdd = new OS400MessageDetailsDialog(QhstViewerDialog.this, true, message, 4);
                WindowSizing.centerWindowOverWindow(QhstViewerDialog.this, mdd, true);
                mdd.setVisible(true);
            }
        } catch (Exception e) {
            // Any failure while reading the row or opening the details is only logged at debug
            // level, so the viewer stays open.
            logger.debug("showDetails exception.", e);
        }
    }

    private void cancelButton_actionPerformed() {
        cancelButtonAction();
    }

    /**
     * Forwards close button clicks to cancelButton_actionPerformed, which calls
     * cancelButtonAction.
     */
    class CancelButton_actionAdapter implements java.awt.event.ActionListener {
        QhstViewerDialog adaptee;

        CancelButton_actionAdapter(final QhstViewerDialog adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            adaptee.cancelButton_actionPerformed();
        }
    }

    private void hiddenRefreshF5Button_actionPerformed() {
        // Runs when the hidden refresh button fires: it repaints the current view and then reloads
        // the table.
        qhstViewerTable.repaint();
        qhstViewerTable.reload();

    }
}
