package com.elratia.common.client.schedule;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.MessageListDialog;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.components.timespinner.TimeSpinner;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.schedule.CommonScheduleJob;
import com.elratia.common.core.schedule.CommonScheduleJobDM;
import com.elratia.common.core.schedule.SchedulePCMLException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ScheduleJobSetupDialog extends HSJDialog {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ScheduleJobSetupDialog.class.getName());
    private static final Logger logger = Logger.getLogger(ScheduleJobSetupDialog.class);

    public static final int MAX_LENGTH_ROBOT_JOB_DESCRIPTION = 25;

    private JPanel contentPane;
    private JPanel runTimes = new JPanel();
    private JPanel runDays = new JPanel();
    private JPanel jobInfo = new JPanel();
    private JPanel buttonPanel = new JPanel();

    private TitledBorder runDaysborder;
    private TitledBorder runTimesborder;
    private TitledBorder jobInfoborder;

    private javax.swing.JLabel monLabel = new javax.swing.JLabel();
    private javax.swing.JLabel tuesLabel = new javax.swing.JLabel();
    private javax.swing.JLabel wedLabel = new javax.swing.JLabel();
    private javax.swing.JLabel thurLabel = new javax.swing.JLabel();
    private javax.swing.JLabel friLabel = new javax.swing.JLabel();
    private javax.swing.JLabel satLabel = new javax.swing.JLabel();
    private javax.swing.JLabel sunLabel = new javax.swing.JLabel();
    private javax.swing.JTextField jobNameInput = new javax.swing.JTextField();
    private javax.swing.JLabel jobNameLabel = new javax.swing.JLabel();
    private RestrictedInputTextField jobDescInput =
            new RestrictedInputTextField();
    private javax.swing.JLabel jobDescLabel = new javax.swing.JLabel();
    private javax.swing.JLabel jobNumLabel = new javax.swing.JLabel();
    private javax.swing.JTextField jobNumDsp = new javax.swing.JTextField();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();
    private javax.swing.JButton okButton = new javax.swing.JButton();
    private JComboBox[] dayComboBox = null;
    private TimeSpinner[] runTime = null;

    private Dimension spinnerDim = new Dimension(68, 21);

    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();

    private BasicIdentifier routingID;
    private CommonScheduleJob job = null;
    private String app;
    private String xrField;
    private String user;

    /**
     * Parallel to runDaysShort: the label at each index is shown in the day combos and the
     * character at the same index is the stored code, so both arrays must keep the same length and
     * order.
     */
    private final String[] runDaysLong = { " ",
            rbh.getText("RDEveryWeek"), rbh.getText("RDFirstWeek"),
            rbh.getText("RDSecondWeek"), rbh.getText("RDThirdWeek"),
            rbh.getText("RDFourthWeek"), rbh.getText("RDFifthWeek"),
            rbh.getText("RDLastWeek")
            };

    /**
     * Index 0 is a blank meaning no run on that day; the others pair up with the labels at the
     * same index in runDaysLong.
     */
    private final char runDaysShort[] = { ' ', 'Y', '1', '2', '3', '4', '5',
            'L'
    };

    // bool used to determine if the user pressed Cancel.
    private boolean userCancelled = true;

    /**
     * Class constructor for the ScheduleJobSetup class.
     * 
     * @param owner The JDialog that owns the dialog window.
     * @param routingID The BasicIdentifier containing the information needed to
     *            identify the system for routing.
     * @param app The application that contains the robot job that will be
     *            managed.
     * @param xrField The field in the application that contains the robot job.
     * @param job The CommonScheduleJob containing information about the robot
     *            job being managed.
     */

    public ScheduleJobSetupDialog(JDialog owner, BasicIdentifier routingID,
            String app, String xrField, CommonScheduleJob job)
    throws IllegalArgumentException {
        super(owner, true);
        this.job = job;
        this.app = app;
        this.xrField = xrField;
        this.routingID = routingID;

        makeScheduleJobSetupDialog();   // finishing setting up the panel
    }

    /**
     * Class constructor for the ScheduleJobSetup class.
     * 
     * @param owner The JFrame that owns the dialog window.
     * @param routingID The BasicIdentifier containing the information needed to
     *            identify the system for routing.
     * @param app The application that contains the robot job that will be
     *            managed.
     * @param xrField The field in the application that contains the robot job.
     * @param job The CommonScheduleJob containing information about the robot
     *            job being managed.
     */

    public ScheduleJobSetupDialog(JFrame owner, BasicIdentifier routingID,
            String app, String xrField, CommonScheduleJob job)
    throws IllegalArgumentException {
        super(owner, true);
        this.job = job;
        this.app = app;
        this.xrField = xrField;
        this.routingID = routingID;

        makeScheduleJobSetupDialog();   // finishing setting up the panel
    }

    /**
     * Class constructor for the ScheduleJobSetup class.
     * 
     * @param owner The JDialog that owns the dialog window.
     * @param routingID The BasicIdentifier containing the information needed to
     *            identify the system for routing.
     * @param app The application that contains the robot job that will be
     *            managed.
     * @param xrField The field in the application that contains the robot job.
     * @param job The CommonScheduleJob containing information about the robot
     *            job being managed.
     * @param user The user profile to use to execute the scheduled robot jobs.
     */

    public ScheduleJobSetupDialog(JDialog owner, BasicIdentifier routingID,
            String app, String xrField, CommonScheduleJob job, String user)
    throws IllegalArgumentException {
        super(owner, true);
        this.job = job;
        this.app = app;
        this.xrField = xrField;
        this.user = user;
        this.routingID = routingID;

        makeScheduleJobSetupDialog();   // finishing setting up the panel
    }

    /**
     * Class constructor for the ScheduleJobSetup class.
     * 
     * @param owner The JFrame that owns the dialog window.
     * @param routingID The BasicIdentifier containing the information needed to
     *            identify the system for routing.
     * @param app The application that contains the robot job that will be
     *            managed.
     * @param xrField The field in the application that contains the robot job.
     * @param job The CommonScheduleJob containing information about the robot
     *            job being managed.
     * @param user The user profile to use to execute the scheduled robot jobs.
     */

    public ScheduleJobSetupDialog(JFrame owner, BasicIdentifier routingID,
            String app, String xrField, CommonScheduleJob job, String user)
    throws IllegalArgumentException {
        super(owner, true);
        this.job = job;
        this.app = app;
        this.xrField = xrField;
        this.user = user;
        this.routingID = routingID;

        makeScheduleJobSetupDialog();   // finishing setting up the panel
    }

    /**
     * Sets up the ScheduleJobSetup dialog.
     */
    private void makeScheduleJobSetupDialog() {
        // sets up the layout of the panel
        jbInit();

        // sets up the initial parameter values in the panel
        setScreenValues();
    }// make scheduleJobSetup dialog

    /**
     * Displays the dialog.
     */
    public boolean showDialog() {
        // The dialog is modal, so this call blocks until it is closed and userCancelled then holds
        // the outcome.
        this.setVisible(true);
        return userCancelled;
    }

    /**
     * Sets the values in the fields that are to be displayed.
     */
    private void setScreenValues() {
        // Assumes job and its job number are not null; a null job number fails on the trim below.
        jobNumDsp.setText(job.getJobNumber());
        jobNameInput.setText(job.getJobName());
        // A blank job number marks a new job, the only case in which the name may be entered; an
        // existing job keeps its name.
        if (job.getJobNumber().trim().equals("")) { // jobnumber is New
            jobNameInput.setEnabled(true); // allow user to input job name
        }
        else { // jobnumber already exists
            jobNameInput.setEnabled(false); // don't allow user to input job
            // name
        }

        jobDescInput.setText(job.getDescription());

        setScreenRunTimes();
        setScreenRunDays();
    }

    /**
     * Copies the data from the screen to the job.
     */
    private void saveScreenValues() {
        // Run days and run times are copied after name and description; an
        // IllegalArgumentException from the time check stops the copy part way, leaving the job
        // partly updated.
        job.setJobName(jobNameInput.getText());
        job.setDescription(jobDescInput.getText());
        job.setRunDays(getScreenRunDays());
        job.setRunTimes(getScreenRunTimes());
    }// save screen values

    /**
     * Returns the day values from the screen as a char array
     */
    private char[] getScreenRunDays() {
        char[] iruFDs = new char[7];
        // Loop through the days of the week
        for (int day = 0; day < dayComboBox.length; day++) {
            // Loop through each of the runDays comboBox values
            for (int comboBox = 0; comboBox < runDaysShort.length; comboBox++) {
                // Find the index that mathes the screen value
                if (((String) dayComboBox[day].getSelectedItem())
                        .equals(runDaysLong[comboBox])) {
                    // Set the screen value and corresponding code value
                    iruFDs[day] = runDaysShort[comboBox];
                }
            }
        }

        return iruFDs;
    }// get screen run days

    /**
     * Sets the day values on the screen based on the 'irufds' values from the
     * PCML
     */
    private void setScreenRunDays() {
        // Each day's code is matched against runDaysShort and the combo is set to that position,
        // so a code not in the table leaves that day's combo at its current selection.
        char[] iruFDs = job.getRunDays();
        // Loop through the days of the week
        for (int day = 0; day < dayComboBox.length; day++) {
            // Loop through each of the runDays comboBox values
            for (int comboBox = 0; comboBox < runDaysShort.length; comboBox++) {
                // Find the index that matches the PCML value
                if (iruFDs[day] == runDaysShort[comboBox]) {
                    // Set the selected index to the same value
                    dayComboBox[day].setSelectedIndex(comboBox);
                }
            }
        }
    }// set screen run days

    /**
     * Sets the run time values based on the 'IRUTIM' data in the PCML
     */
    private void setScreenRunTimes() {
        Calendar calendar = Calendar.getInstance();
        int[] time = job.getRunTimes();
        // The loop follows the spinner count of 8 and reads time[i] directly, so job.getRunTimes()
        // must return at least 8 entries or this throws an index exception.
        for (int i = 0; i < runTime.length; i++) {
            int hour = 0, min = 0;
            // Run times are stored as HHMM integers, so 1430 gives "1430", hour 14 and minute 30;
            // 905 gives hour 9 and minute 5, and 7 gives hour 0 and minute 7.
            String timeValue = new Integer(time[i]).toString();
            int timeLen = timeValue.length();
            // A stored 0 means no run time for that slot and leaves the spinner empty, so midnight
            // cannot be told apart from "not set".
            if (time[i] != 0) {
                // Only values of three or more digits carry an hour part; a one- or two-digit
                // value is minutes past midnight.
                if (timeLen > 2) {
                    hour = Integer
                    .parseInt(timeValue.substring(0, timeLen - 2));
                }

                if (timeLen > 1) {
                    min = Integer
                    .parseInt(timeValue.substring(
                            timeLen - 2, timeLen));
                }
                else {
                    min = Integer
                    .parseInt(timeValue.substring(0, 1));
                }
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);

                runTime[i].setTime(calendar.getTime());
            }
            else {
                runTime[i].setTime((Date) null);
            }
        }
    }// set screen run times

    /**
     * Returns the run time values from the screen as an integer array
     * 
     * @exception IllegalArgumentException Indicates an error with the data.
     */
    private int[] getScreenRunTimes() {
        Calendar calendar = Calendar.getInstance();
        int[] irutim = new int[8];

        // The 8 slots match the 8 spinners built in jbInit; the count is fixed here rather than
        // taken from runTime.length.
        for (int day = 0; day < 8; day++) {
            Date date = null;
            try {
                date = runTime[day].getTime();
            }
            catch(java.text.ParseException pe) {
                // A parse failure in a spinner is rethrown as IllegalArgumentException so the OK
                // handler shows it and keeps the dialog open.
                throw new IllegalArgumentException(pe.getMessage());
            }
            if (date == null) {
                // An empty spinner is written as 0, the same value setScreenRunTimes reads back as
                // "no run time".
                irutim[day] = 0;
            }
            else {
                calendar.setTime(date);

                // The chosen time is packed back into the HHMM form used when the screen was
                // filled, for example 14:30 becomes 1430.
                int startTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 +
                calendar.get(Calendar.MINUTE);
                // 2357 is the latest time allowed; 23:58 (2358) and 23:59 (2359) are rejected here
                // and the message is shown by the OK handler.
                if (startTime > 2357) {
                    throw new IllegalArgumentException(rbh
                            .getMsg("RunTimeTooLate"));
                }

                irutim[day] = startTime;
            }
        }

        return irutim;
    }// get screen run Times

    /**
     * Creates the user interface.
     */

    private void jbInit() {

        contentPane = (JPanel) this.getContentPane();
        runDaysborder = new TitledBorder(
                BorderFactory.createEtchedBorder(), rbh.getText("RunDays"));
        runTimesborder = new TitledBorder(BorderFactory
                .createEtchedBorder(), rbh.getText("RunTimes"));
        jobInfoborder = new TitledBorder(BorderFactory
                .createEtchedBorder(), rbh.getText("JobInfo"));

        contentPane.setLayout(gridBagLayout1);

        runTimes.setBorder(runTimesborder);
        runTimes.setLayout(gridBagLayout4);

        runDays.setBorder(runDaysborder);
        runDays.setLayout(gridBagLayout3);

        this.setResizable(false);
        this.setSize(new Dimension(450, 575));

        monLabel.setText(rbh.getText("Monday"));
        tuesLabel.setText(rbh.getText("Tuesday"));
        wedLabel.setText(rbh.getText("Wednesday"));
        thurLabel.setText(rbh.getText("Thursday"));
        friLabel.setText(rbh.getText("Friday"));
        satLabel.setText(rbh.getText("Saturday"));
        sunLabel.setText(rbh.getText("Sunday"));

        jobNameLabel.setText(rbh.getText("JobName"));
        jobInfo.setLayout(gridBagLayout2);
        jobInfo.setBorder(jobInfoborder);

        jobDescLabel.setText(rbh.getText("Description"));
        // Limits the description to MAX_LENGTH_ROBOT_JOB_DESCRIPTION (25) characters.
        jobDescInput.setup(MAX_LENGTH_ROBOT_JOB_DESCRIPTION, false);

        // Job number label
        jobNumLabel.setText(rbh.getText("JobNumber"));
        jobNumDsp.setBackground(
                (javax.swing.UIManager.getColor("ScrollBar.foreground")));
        jobNumDsp.setBorder(null);

        cancelButton.setText(rbh.getStdMsg("cancel_verb")); // Cancel button
        setCancelButton(cancelButton); // Make this the cancel button
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });

        okButton.setText(rbh.getStdMsg("ok_verb")); // OK verb
        setDefaultButton(okButton); // Make this the default button
        okButton.setEnabled(true);
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });

        this.setTitle(rbh.getText("Title"));

        // Combo index 0 to 6 maps to Monday to Sunday through the grid rows below; the day labels
        // are placed on the same rows.
        dayComboBox = new JComboBox[7];
        for (int i = 0; i < 7; i++) {
            dayComboBox[i] = new JComboBox(runDaysLong);
            dayComboBox[i].setMaximumSize(new Dimension(32767, 21));
            dayComboBox[i].setMinimumSize(new Dimension(165, 21));
            dayComboBox[i].setPreferredSize(new Dimension(165, 21));
        }

        buttonPanel.setLayout(gridBagLayout5);

        // Add the secondary panels to this dialog
        contentPane.add(jobInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(monLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(wedLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(tuesLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(thurLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(friLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(sunLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(satLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        contentPane.add(runTimes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        contentPane.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(6, 6, 0, 0), 0, 0));

        runDays.add(dayComboBox[5], new GridBagConstraints(1, 5, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[4], new GridBagConstraints(1, 4, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[6], new GridBagConstraints(1, 6, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[0], new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[2], new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[3], new GridBagConstraints(1, 3, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runDays.add(dayComboBox[1], new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        // Spinners start at 00:00 here, but setScreenRunTimes then clears any slot whose stored
        // value is 0.
        runTime = new TimeSpinner[8];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 8; i++) {
            runTime[i] = new TimeSpinner();
            runTime[i].setTime(calendar.getTime());
            runTime[i].setMinimumSize(spinnerDim);
            runTime[i].setPreferredSize(spinnerDim);
        }

        // Adds the Time spinner fields to the "runTimes" panel
        runTimes.add(runTime[1], new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[2], new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[3], new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[7], new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[6], new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[0], new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[5], new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        runTimes.add(runTime[4], new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobNameInput, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobNumLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST,
                java.awt.GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobNumDsp, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST,
                java.awt.GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobDescLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST,
                java.awt.GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobDescInput, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST,
                java.awt.GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        jobInfo.add(jobNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST,
                java.awt.GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        contentPane.add(runDays, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));

        // The job number is display only; it comes from the job and is never copied back in
        // saveScreenValues.
        jobNumDsp.setEditable(false);

        // Help configuration
        setupHelp();
    }// jbInit

    /**
     * Setup help for this dialog.
     */
    private void setupHelp() {
        setDefaultHelp(CommonHelpManager.ID_SCHEDULE_JOB_SETUP);
    }// setup help

    /**
     * ONLY call this method if the user decides to leave the dialog.
     */
    void cancelButton_actionPerformed() {
        // Closing by Cancel always reports true from showDialog, even after an earlier failed OK
        // attempt.
        userCancelled = true;
        super.cancelButtonAction();
    }

    /**
     * Called when the Ok button is pressed. Save the data on the screen.
     */
    void okButton_actionPerformed() {

        // Save the data on the screen
        try {
            // Saving to the job happens first on the event thread so that input errors are
            // reported before any server call is made.
            saveScreenValues();
        }
        catch(IllegalArgumentException ex) {
            ThrowableDialog.showThrowable(this, ex.getLocalizedMessage(), ex);
            // On an input error the dialog stays open and userCancelled keeps its value.
            return; // Don't exit screen if saving data generate error
        }
        catch(Exception e) {
            ThrowableDialog.showThrowable(this,
                    rbh.getText("errSavingJob"), e);
            return; // Don't exit screen if saving data generate error
        }

        logger.trace("Saving Robot Job: " + job.getJobName());

        // The save runs through suspendAndRun with a construct and finished step; any error sets
        // message, and finished() closes the dialog only when message is still null.
        suspendAndRun(new SwingWorkerTarget() {
            private String message = null;

            public void construct() {
                try {
                    // Both branches make the same save call with the current user's identity; only
                    // the second catches IllegalArgumentException on its own, while the first lets
                    // it reach the outer handler.
                    if (user != null && user.length() > 0) {
                        // Get a ScheduleJobDM Object
                        CommonScheduleJobDM sjDM =
                            CommonMRHelper.getScheduleJobDM(routingID);

                        // Catch scheduledJobPCML errors
                        try {
                            sjDM.saveScheduleJob(app, xrField,
                                job, CurrentUser.getInstance().getIdentity());
                        }
                        catch(SchedulePCMLException e) {
                            logger.debug("PCML Error.", e);
                            MessageListDialog mld = new MessageListDialog(
                                    ScheduleJobSetupDialog.this,
                                    rbh.getStdMsg("error_noun"), e.getMessage(),
                                    e.getMessageList(), true);
                            mld.setVisible(true);
                            // Setting message keeps the dialog open after the error list has been
                            // shown.
                            message = e.getMessage();
                        }

                    }
                    else {
                        // Get a ScheduleJobDM Object
                        CommonScheduleJobDM sjDM =
                            CommonMRHelper.getScheduleJobDM(routingID);

                        // Save the job
                        try {
                            sjDM.saveScheduleJob(app, xrField,
                                job, CurrentUser.getInstance().getIdentity());
                        }
                        catch(IllegalArgumentException iae) {
                            logger.debug("IllegalArgumentException Error.",
                                    iae);
                            message = iae.getLocalizedMessage();
                            // A null message would count as success in finished(), so a fallback
                            // text is needed to keep the dialog open.
                            if (message == null) {
                                message = rbh.getText("errSavingJob");
                            }
                            ThrowableDialog.showThrowable(
                                ScheduleJobSetupDialog.this, message,iae);
                        }
                        // Catch scheduledJobPCML errors
                        catch(SchedulePCMLException e) {
                            logger.debug("PCML Error.", e);
                            MessageListDialog mld = new MessageListDialog(
                                ScheduleJobSetupDialog.this,
                                rbh.getStdMsg("error_noun"), e.getMessage(),
                                e.getMessageList(), true);
                            mld.setVisible(true);
                            message = e.getMessage();
                        }

                    }
                }
                catch(Exception e) {
                    ThrowableDialog.showThrowable(
                        ScheduleJobSetupDialog.this,
                        rbh.getText("errSavingJob"), e);
                    // A null localized message here would let finished() close the dialog as if
                    // the save had worked.
                    message = e.getLocalizedMessage();
                }
            }

            public void finished() {
                // If no errors were found when saving to the PCML call the
                // cancelButton action for disposing of the screen.
                if (message == null) {
                    // Marks a successful save so showDialog returns false, then closes the dialog
                    // through the same path as Cancel without resetting the flag.
                    userCancelled = false;
                    cancelButtonAction();
                }
            }
        });
    }// end okButton
}// end ScheduleJobSetupDialog
