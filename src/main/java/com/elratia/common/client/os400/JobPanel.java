/*
 * Header panel that shows a "Job" label next to a job's qualified name, followed by " - " and the
 * system name when one is given. The qualified name comes from the job descriptor if the first
 * constructor supplied one; otherwise it is built from the separate name, user and number. The
 * text is set once during construction.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JobPanel extends JPanel {

    private GridBagLayout thisLayout = new GridBagLayout();
    private JLabel jobLabel = new JLabel();

    private JLabel job = new DataLabel();

    private String jobName;
    private String jobUser;
    private String jobNumber;
    private String systemName;
    private OS400JobDescriptor jobDescriptor;
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobPanel.class.getName());

    /**
     * Errors while building the layout are shown in a ThrowableDialog instead of being thrown, so
     * construction completes.
     */
    public JobPanel(OS400JobDescriptor jobDescriptor, String _systemName) {
        systemName = _systemName;
        this.jobDescriptor = jobDescriptor;
        try {
            jbInit();
        } catch (Exception e) {
            ThrowableDialog.showThrowable(this, "JobPanel", e.getMessage(), e);
        }
    }

    /**
     * Returns the displayed text, which includes the system name suffix when one was given.
     */
    public String getQualifiedJobName() {
        return job.getText();
    }

    public JobPanel(String jobName, String jobUser, String jobNumber, String _systemName) {
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
        systemName = _systemName;

        try {
            jbInit();
        } catch (Exception e) {
            ThrowableDialog.showThrowable(this, "JobPanel", e.getMessage(), e);
        }

    }

    private void jbInit() {
        setLayout(thisLayout);
        jobLabel.setText(rbh.getText("Job"));
        String s = "";
        String qualifiedJobName;
        if (jobDescriptor != null) {
            qualifiedJobName = jobDescriptor.getQualifiedName();
        } else {
            qualifiedJobName = OS400JobDescriptor.createQualifiedJobName(jobNumber, jobUser, jobName);
        }

        // A system name such as SYS1 gives "<qualified name> - SYS1"; a null or empty system name
        // shows the qualified name alone.
        if (systemName != null && systemName.length() > 0)
            s = qualifiedJobName + " - " + systemName;
        else
            s = qualifiedJobName;

        job.setText(s);

        add(jobLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        // The data label takes all extra width, while NONE fill keeps it at its preferred size,
        // anchored west.
        add(job, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
    }

}
