/*
 * Shows the attributes of one OS/400 job in a dialog: a job header panel sits above four tabs
 * (status, definitions, run attributes, library list), and each tab holds a sortable table over
 * its own table model. The static show methods build the dialog and pass it to the inherited
 * fetchAndShow. fetchData looks up the job data manager for the routing ID. On the first call it
 * loads the job; on later calls it reloads that same object, then hands it to all four models.
 * Refreshes come from the hidden refresh button and from the tables' shared producer, both through
 * doFetch. If the job is not found or the profile is not authorized, a card layout swaps the tabs
 * for an error label and the fetch does not fail.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.client.components.FetchDialog;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.SystemNameUtil;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JobAttributesDialog extends FetchDialog {

    /**
     * Shared by every instance; it supplies the title, tab labels, card names and error messages.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobAttributesDialog.class.getName());
    private Container contentPane;
    private GridBagLayout attributesGridBagLayout = new GridBagLayout();

    private JButton closeButton = new JButton();
    private JButton hiddenRefreshF5Button = new JButton();

    private JScrollPane statusScrollPane = new JScrollPane();
    private JScrollPane defintionScrollPane = new JScrollPane();
    private JScrollPane runScrollPane = new JScrollPane();
    private JScrollPane libraryScrollPane = new JScrollPane();

    private JobPanel jobPanel;

    private Border border1;

    private SortableTable statusTable;
    private SortableTable definitionTable;
    private SortableTable runTable;
    private SortableTable libraryTable;

    private JobStatusTM statusTM;
    private JobDefinitionTM definitionTM;
    private JobRunTM runTM;
    private JobLibraryTM libraryTM;

    private String jobName;
    private String jobUser;
    private String jobNumber;

    /**
     * Empty until jbInit derives it from routingID; it is then handed to JobStatusTM.
     */
    private String system = "";

    private OS400JobDM os400JobDM;
    /**
     * Null until the first successful lookup. Once it is set, fetchData reloads this same object
     * in place instead of looking the job up again, so the four models keep pointing at it.
     */
    private OS400Job os400Job;

    /**
     * Drives the title fix, the system name and the lookup of the job data manager.
     */
    private BasicIdentifier routingID;

    private JTabbedPane attributesTabbedPane = new JTabbedPane();
    /**
     * Holds two cards, the tabbed pane and badLabel, named by the localized "ok" and "bad" texts;
     * showErrorPanel switches to the "bad" card.
     */
    private JPanel cardPanel;
    private JLabel badLabel;

    /**
     * The constructors are private, so callers go through showJobAttributesDialog. The job
     * identifiers and routing ID are assigned before jbInit because jbInit reads them.
     */
    private JobAttributesDialog(Dialog owner, boolean modal, String jobName, String jobUser, String jobNumber,
            BasicIdentifier routingID) {
        super(owner, rbh.getText("Title"), modal);
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = routingID;
        jbInit();
    }

    private JobAttributesDialog(Frame owner, boolean modal, String jobName, String jobUser, String jobNumber,
            BasicIdentifier routingID) {
        super(owner, rbh.getText("Title"), modal);
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        this.routingID = routingID;
        jbInit();
    }

    /**
     * Entry point for a frame owner; the next method does the same for a dialog owner.
     */
    public static void showJobAttributesDialog(Frame owner, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) {
        fetchAndShow(new JobAttributesDialog(owner, modal, jobName, jobUser, jobNumber, routingID));
    }

    public static void showJobAttributesDialog(Dialog owner, boolean modal, String jobName, String jobUser,
            String jobNumber, BasicIdentifier routingID) {
        fetchAndShow(new JobAttributesDialog(owner, modal, jobName, jobUser, jobNumber, routingID));
    }

    private void jbInit() {
        TitleUtil.fixTitle(this, routingID);

        setResizable(true);

        setDefaultButton(closeButton);
        setCancelButton(closeButton);
        // The refresh button is registered with the inherited dialog but hidden below; its action
        // refetches the job.
        setRefreshButton(hiddenRefreshF5Button);

        setDefaultHelp(CommonHelpManager.ID_OS400_JOB_ATTRIBUTES);

        hiddenRefreshF5Button.setVisible(false);
        hiddenRefreshF5Button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hiddenRefreshF5Button_actionPerformed();
            }
        });

        // We build the panel itself now.
        contentPane = getContentPane();
        border1 = BorderFactory.createEmptyBorder();

        closeButton.setText(rbh.getStdMsg("close_verb"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed();
            }
        });

        // Grid rows: 0 is the job panel, 1 is the card panel, which gets all spare height, 2 is
        // left empty as a gap, and 3 is the close button at the east.
        contentPane.setLayout(attributesGridBagLayout);

        system = SystemNameUtil.getSystemName(routingID);

        // The job panel also supplies the qualified job name used in the not-found message.
        jobPanel = new JobPanel(jobName, jobUser, jobNumber, null);

        // the stuff for Job Status

        statusTM = new JobStatusTM(system);
        statusTable = new SortableTable(statusTM);
        statusTable.setRowSelectionAllowed(true);
        statusTable.setColumnSelectionAllowed(false);

        // Create a dummy data producer.
        // The dialog will do the fetching.
        JobProducer jobProducer = new JobProducer();
        // One producer instance is shared by all four tables. It returns no data set and only
        // triggers the dialog's fetch, because rows reach the tables through each model's
        // setOs400Job.
        statusTable.setProducer(jobProducer);

        // Also, let the user move the columns around.
        statusTable.getTableHeader().setReorderingAllowed(true);

        // Add the copy menu.
        TableUtilities.addCopyMenuToTable(statusTable, true);

        // end status table

        // begin definition table

        definitionTM = new JobDefinitionTM();
        definitionTable = new SortableTable(definitionTM);
        definitionTable.setRowSelectionAllowed(true);
        definitionTable.setColumnSelectionAllowed(false);
        definitionTable.setProducer(jobProducer);
        definitionTable.getTableHeader().setReorderingAllowed(true);
        TableUtilities.addCopyMenuToTable(definitionTable, true);

        // end definition table

        // begin Run attributes table

        runTM = new JobRunTM();
        runTable = new SortableTable(runTM);
        TableUtilities.addCopyMenuToTable(runTable, true);
        runTable.setRowSelectionAllowed(true);
        runTable.setColumnSelectionAllowed(false);
        runTable.setProducer(jobProducer);
        runTable.getTableHeader().setReorderingAllowed(true);

        // end run attributes table

        // begin library list

        libraryTM = new JobLibraryTM();
        libraryTable = new SortableTable(libraryTM);
        TableUtilities.addCopyMenuToTable(libraryTable, true);
        libraryTable.setRowSelectionAllowed(true);
        libraryTable.setColumnSelectionAllowed(false);
        libraryTable.setProducer(jobProducer);
        libraryTable.getTableHeader().setReorderingAllowed(true);

        // end library list

        // ------------------
        // Skip a row here, to leave a gap between tabs and the buttons below.
        contentPane.add(closeButton,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0,
                        0));

        statusScrollPane.setBorder(border1);
        defintionScrollPane.setBorder(border1);
        runScrollPane.setBorder(border1);
        libraryScrollPane.setBorder(border1);
        attributesTabbedPane.add(statusScrollPane, rbh.getText("Status"));
        attributesTabbedPane.add(defintionScrollPane, rbh.getText("Definitions"));
        attributesTabbedPane.add(runScrollPane, rbh.getText("Run"));
        attributesTabbedPane.add(libraryScrollPane, rbh.getText("Library"));
        attributesTabbedPane.setBorder(border1);
        // Sizes the dialog on the normal path; showErrorPanel shrinks this to 200x22 when it shows
        // an error.
        attributesTabbedPane.setPreferredSize(new java.awt.Dimension(480, 370));

        statusScrollPane.getViewport().add(statusTable, null);
        defintionScrollPane.getViewport().add(definitionTable, null);
        runScrollPane.getViewport().add(runTable, null);
        libraryScrollPane.getViewport().add(libraryTable, null);

        // the job panel goes at the top
        contentPane.add(jobPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        cardPanel = new JPanel(new CardLayout());
        // CardLayout shows the first card added, so the tabs appear until an error switches cards.
        // showErrorPanel must look up the card by the same "bad" text used here.
        cardPanel.add(rbh.getText("ok"), attributesTabbedPane);

        badLabel = new JLabel(rbh.getText("unexplained_error"), SwingConstants.CENTER);
        badLabel.setForeground(UIManager.getColor("ElraTia.errorForeground"));
        cardPanel.add(rbh.getText("bad"), badLabel);
        // weighty 1.0 lets this row take extra height when the dialog is resized.
        contentPane.add(cardPanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 6, 6,
                        6), 0, 0));
    }

    private void closeButton_actionPerformed() {
        // Closing is handled as a cancel, the same action that setCancelButton registers.
        this.cancelButtonAction();
    }

    private void hiddenRefreshF5Button_actionPerformed() {
        this.doFetch();
    }

    @Override
    protected void fetchData() throws Exception {
        // The data manager is looked up again on every fetch, including refreshes.
        os400JobDM = AS400MRHelper.getOS400JobDM(routingID);

        if (os400JobDM == null) {
            // Without a data manager nothing can load, so the failure leaves fetchData for the
            // inherited fetch handling.
            throw new NullPointerException("The OS400JobDM is not available.");
        }

        // os400Job is null on the first fetch and after a failed lookup, so those cases look the
        // job up; otherwise the held job is reloaded.
        if (os400Job == null) {

            try {
                os400Job = os400JobDM.getOS400Job(CurrentUser.getInstance().getIdentity(), jobName, jobUser, jobNumber);
            } catch (JobNotFoundException e) {
                // The error card is shown and the method returns early, leaving the models
                // untouched. os400Job stays null, so the next refresh tries the lookup again.
                showErrorPanel(rbh.getMsg("job_not_found", jobPanel.getQualifiedJobName()));
                return;
            } catch (ResourceUnavailableException e) {
                String stuff = e.getMessage();
                // Only a message that starts with this ID becomes the unauthorized-profile card.
                // Any other ResourceUnavailableException, or one with a null message, is rethrown
                // to the caller.
                if (stuff != null && stuff.startsWith("CPF3C57")) {
                    showErrorPanel(rbh.getMsg("unauthorized_profile"));
                    return;
                } else {
                    throw e;
                }
            }

        } else {
            // Reload data.

            os400JobDM.reloadJob(CurrentUser.getInstance().getIdentity(), os400Job);

        }

        // All four models get the same job object, whether it is new or reloaded, so every tab
        // shows the same snapshot.
        statusTM.setOs400Job(os400Job);
        definitionTM.setOs400Job(os400Job);
        runTM.setOs400Job(os400Job);
        libraryTM.setOs400Job(os400Job);

    }

    private void showErrorPanel(String errorMessage) {
        // The label text is set before the card switch so the card is never shown with stale text.
        CardLayout cl = (CardLayout) (cardPanel.getLayout());
        badLabel.setText(errorMessage);
        cl.show(cardPanel, rbh.getText("bad"));
        // Shrinking the hidden tabbed pane lets pack size the dialog around the short message
        // instead of the 480x370 tabs.
        attributesTabbedPane.setPreferredSize(new Dimension(200, 22));
        attributesTabbedPane.setMinimumSize(new Dimension(200, 22));
        // Revalidate first so the layout sees the new sizes, then pack resizes the window to fit
        // them.
        getRootPane().revalidate();
        pack();
    }

    // Dummy producer
    private class JobProducer implements DataSetProducer {

        @Override
        public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField originalSort) {
            // The call is routed back into the dialog's own fetch. The method returns null because
            // the tables read their rows from the models that fetchData fills.
            JobAttributesDialog.this.doFetch();
            return null;
        }
    }

}
