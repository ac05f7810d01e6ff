/*
 * Shows a modal dialog with a host's processor use, auxiliary storage sizes, job counts, signed-on
 * users and a table of storage pools. The static entry point creates the dialog, whose constructor
 * lays out empty panels through jbInit. loadData then finds a status data manager for the host,
 * fetches a status object for the current user and passes it to loadFields, which fills the
 * read-only fields and builds the pool table. The dialog is shown centred only if loading
 * succeeds; otherwise it is dismissed without appearing. The pool table's column layout is
 * restored from a fixed key when the table is built and saved under the same key by the Close
 * button.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SystemStatus;
import com.elratia.common.as400.dm.OS400SystemStatusDM;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.SystemNameUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class OS400SystemStatusDialog extends HSJDialog {
	
	/**
	 * Shared by every instance; supplies labels, titles and error messages by key.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400SystemStatusDialog.class.getName());

	private JPanel contentPane = new JPanel(new GridBagLayout());
	private JPanel pnlPools = new JPanel();
	private JScrollPane pnlScrollPane = new JScrollPane();
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton bntClose = new JButton();
	
	/**
	 * Set by loadData and read only by loadFields; it stays null when fetching fails or returns
	 * nothing.
	 */
	private OS400SystemStatus oss;
	
	private JLabel lblUtilization = new JLabel();
	private JLabel lblSysAsp = new JLabel();
	private JLabel lblAspUsed = new JLabel();
	private JLabel lblTotalAsp = new JLabel();
	private JLabel lblTotJobs = new JLabel();
	private JLabel lblBchJobs = new JLabel();
	private JLabel lblUsrJobs = new JLabel();
	private JPanel pnlUtilization = new JPanel();
	private JPanel pnlAsp = new JPanel();
	private JPanel pnlJobs = new JPanel();
	private JPanel pnlUsers = new JPanel();
	private JTextField fldPctProcUnitUsed = new JTextField();
	private JTextField fldSysAsp = new JTextField();
	private JTextField fldPctSysAspUsed = new JTextField();
	private JTextField fldTotAspSize = new JTextField();
	private JTextField fldTotJobsInSystem = new JTextField();
	private JTextField fldTotBatchJobs = new JTextField();
	private JTextField fldUserSignedOn = new JTextField();
	
	/**
	 * Resolved from the host identifier in loadData and used only to build the dialog title.
	 */
	private String systemName;
	
	/**
	 * Created in loadFields only after data has loaded, so it is still null when loading failed;
	 * bntCloseAction checks for that before saving the layout.
	 */
	private HSJTable poolsTable;
	
	/**
	 * Key used to restore the pool table's column layout when it is built and to store it on
	 * close, in the COMMON application configuration.
	 */
	private static final String COLUMN_LAYOUT_NAME = "OS400SystemStatus.columnLayout";

	/**
	 * Constructor for the OS400SystemStatusDialog object
	 * 
	 * @param frame  the owner frame
	 * @param modal  whether the dialog is modal
	 */
	private OS400SystemStatusDialog(Frame frame, boolean modal) {
		super(frame, modal);
		// A layout failure is reported here but not rethrown, so the caller still gets a dialog
		// object and goes on to load data into it.
		try {
			jbInit();
		} catch (Exception e) {
			ThrowableDialog.showThrowable(this, rbh.getText("system_status"), rbh.getMsg("error_getting_system_status"), e);
		}
	}
	
	/**
	 * This method does most of the work to create this dialog.
	 * @param identifier BasicIdentifier of the host.
	 */
	public static void showOS400SystemStatusDialog(Frame frame, BasicIdentifier identifier) {
		// Always created modal.
		OS400SystemStatusDialog dialog = new OS400SystemStatusDialog(frame, true);
		
		// Load any data for this dialog.
		if (dialog.loadData(identifier)) {
			dialog.showCentered();
		}
		else {
			// Disposes the dialog through the cancel path without showing it. loadData has already
			// reported any error, except when the manager returned no status, which closes
			// silently.
			dialog.cancelButtonAction();
		}
	}

	/**
	 * Returns true only when a manager was found, a non-null status was fetched and loadFields
	 * finished; each failure path except a null status shows its own error dialog.
	 */
	private boolean loadData(BasicIdentifier identifier) {
		OS400SystemStatusDM systemStatusDM = null;
		
		try {
			// Looks up the registered manager whose name starts with this prefix for the given
			// host; a lookup failure or an object of another type lands in the catch below. A null
			// result would instead throw in the second try block and be reported there.
			systemStatusDM = (OS400SystemStatusDM)ManagerRegistry.getManagerStartsWith(identifier, "COMMON.OS400SystemStatusDM");
		} catch (Exception e) {
			// Builds four recovery hints, naming the manager and the host identifier, and attaches
			// them to the wrapped cause so the error dialog can show them.
			String[] recoveryOptions = new String[] {
					rbh.getStdMsg("recovery_1", "OS400SystemStatusDM"), rbh.getStdMsg("recovery_2"),
					rbh.getStdMsg("recovery_3", identifier), rbh.getStdMsg("recovery_4")
				};
			ResourceUnavailableException rue = new ResourceUnavailableException("Could not get the System Status Data Manager", e);
			rue.setRecoveryOptions(recoveryOptions);

			ThrowableDialog.showThrowable(this, rbh.getText("system_status"), rbh.getMsg("error_getting_system_status"), rue);
			
			return false;
		}
		
		try {
			// Resolved before the fetch so the title text is ready when loadFields runs.
			systemName = SystemNameUtil.getSystemName(identifier);
			
			// Gather the data and store it in a business object.
			oss = systemStatusDM.getSystemStatus(CurrentUser.getInstance().getIdentity());
			
			// Make sure there is data.
			if (oss == null) {
				// No message is shown for an empty result; the caller just closes the dialog.
				return false;
			}
			
			// Everything seems fine, do one last step to make sure
			// the data gets into the right places on the dialog.
			loadFields();
		} catch (Exception e) {
			// One handler covers the name lookup, the fetch and loadFields, so a dialog that
			// failed partway through filling is never shown.
			ThrowableDialog.showThrowable(this, rbh.getText("system_status"), rbh.getMsg("error_getting_system_status"), e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Requires oss and systemName to be set by loadData. The pool table is built here rather than
	 * in jbInit because its model needs the fetched pool array.
	 */
	private void loadFields() {
		// Set the title of this dialog.
		setTitle(rbh.getMsg("title", systemName));

		// Set all of the labels and values.
		fldPctProcUnitUsed.setText(Float.toString(oss.getPercentProcessingUnitUsed()));
		// Sizes use the default locale's grouping before the localized megabyte suffix is
		// appended, e.g. 123456 becomes "123,456" in a US English locale.
		fldSysAsp.setText(java.text.NumberFormat.getInstance().format(oss.getSystemASP()) + rbh.getStdMsg("MegaBytes"));
		// Percentages are printed by Float.toString with no percent sign, e.g. 12.5 shows as
		// "12.5".
		fldPctSysAspUsed.setText(Float.toString(oss.getPercentSystemASPUsed()));
		fldTotAspSize.setText(java.text.NumberFormat.getInstance().format(oss.getTotalAuxiliaryStorage()) + rbh.getStdMsg("MegaBytes"));
		fldTotJobsInSystem.setText(Integer.toString(oss.getJobsInSystem()));
		fldTotBatchJobs.setText(Integer.toString(oss.getBatchJobsRunning()));
		fldUserSignedOn.setText(Integer.toString(oss.getUsersCurrentSignedOn()));
		
		// Set the header and the data for the System Pool information.
		ArrayDataSet ads = new ArrayDataSet(oss.getOS400SystemPools());
		// Wraps the pool array in a data set; the model turns each pool into the five display
		// columns.
		OS400SystemStatusTM tableModel = new OS400SystemStatusTM(ads);
		poolsTable = new HSJTable(tableModel);
		// Installs the model's prebuilt column model so its widths, renderers and headers take
		// effect.
		poolsTable.setColumnModel(tableModel.getTableColumnModel());
		// With auto-resize off the preferred widths hold, and the scroll pane scrolls sideways
		// when the columns are wider than it.
		poolsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		pnlScrollPane.getViewport().add(poolsTable, null);
		TableUtilities.addCopyMenuToTable(poolsTable, true);
		// Runs after the column model is installed so a saved layout overrides the model's default
		// widths.
		TableUtilities.restoreColumnLayout(CommonMRHelper.getApplicationConfigManager("COMMON"), COLUMN_LAYOUT_NAME, poolsTable);
	}

	/**
	 * Builds the static layout: five titled sections stacked in rows 0 to 4 of the content grid,
	 * with the Close button in row 5. Only the pools section has vertical weight, so any spare
	 * height goes to the pool table.
	 */
	private void jbInit() {
		// Initialize the various panels and labels.
		// Set up the main content panel.
		setContentPane(contentPane);
		// Set up the buttons.
		bntClose.setText(rbh.getStdMsg("close_verb"));
		bntClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bntCloseAction();
			}
		});
		// Close is registered as both the cancel and the default button of the dialog.
		setCancelButton(bntClose);
		setDefaultButton(bntClose);
		setDefaultHelp(CommonHelpManager.ID_OS400_SYSTEM_STATUS);
		
		// This preferred size is the final size, since resizing is turned off just below.
		contentPane.setPreferredSize(new Dimension(680, 560));
		
		// Set up the dialog itself.
		setResizable(false);
		
		// Set up the labels and text fields.
		lblUtilization.setText(rbh.getText("util"));
		lblSysAsp.setText(rbh.getText("asp_size"));
		lblAspUsed.setText(rbh.getText("asp_used"));
		lblTotalAsp.setText(rbh.getText("asp_total"));
		lblTotJobs.setText(rbh.getText("jobs"));
		lblBchJobs.setText(rbh.getText("bch_jobs"));
		lblUsrJobs.setText(rbh.getText("user_jobs"));
		pnlUsers.setLayout(new GridBagLayout());
		pnlUtilization.setLayout(new GridBagLayout());
		pnlAsp.setLayout(new GridBagLayout());
		pnlJobs.setLayout(new GridBagLayout());
		pnlPools.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),rbh.getText("storage_pools")));
		pnlPools.setLayout(new GridBagLayout());
		// Each value field loses its border and editing, so it reads as plain text that can still
		// be selected.
		fldPctProcUnitUsed.setBorder(null);
		fldPctProcUnitUsed.setEditable(false);
		fldSysAsp.setBorder(null);
		fldSysAsp.setEditable(false);
		fldPctSysAspUsed.setBorder(null);
		fldPctSysAspUsed.setEditable(false);
		fldTotAspSize.setBorder(null);
		fldTotAspSize.setEditable(false);
		fldTotJobsInSystem.setBorder(null);
		fldTotJobsInSystem.setEditable(false);
		fldTotBatchJobs.setBorder(null);
		fldTotBatchJobs.setEditable(false);
		fldUserSignedOn.setBorder(null);
		fldUserSignedOn.setEditable(false);
		
		pnlUtilization.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),rbh.getText("cpu_status")));
		pnlAsp.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),rbh.getText("aux_storage_status")));
		pnlJobs.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),rbh.getText("jobs_status")));
		pnlUsers.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),rbh.getText("user_status")));
		
		// Place the panels.
		contentPane.add(buttonPanel,       new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
		buttonPanel.add(bntClose, null);
		
		//components for pnlutilization 
		pnlUtilization.add(lblUtilization,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlUtilization.add(fldPctProcUnitUsed, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		
		//components for pnlAsp 
		pnlAsp.add(lblSysAsp,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlAsp.add(lblAspUsed,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlAsp.add(lblTotalAsp,        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		// The fields sit in grid column 2 while the labels sit in column 0; column 1 holds nothing
		// and so takes no width.
		pnlAsp.add(fldPctSysAspUsed,   new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		pnlAsp.add(fldTotAspSize,      new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		pnlAsp.add(fldSysAsp,          new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		
		//components for pnljobs
		pnlJobs.add(lblTotJobs,           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlJobs.add(lblBchJobs,           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlJobs.add(fldTotJobsInSystem,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		pnlJobs.add(fldTotBatchJobs,      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

		//components for pnlusers 
		pnlUsers.add(lblUsrJobs,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlUsers.add(fldUserSignedOn,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		
		//components for pnlpools
		pnlPools.add(pnlScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		
		//components for contentpane
		contentPane.add(pnlUtilization,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		contentPane.add(pnlAsp,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		contentPane.add(pnlJobs,    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		// The zero bottom inset brings this section closer to the pools section below it.
		contentPane.add(pnlUsers,    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
		// The only section with a vertical weight of 1.0, so it absorbs all extra height.
		contentPane.add(pnlPools,      new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
	}

	/** Saves the pool table's column layout and closes the dialog. */
	private void bntCloseAction() {
		// Skipped when loading failed before the table was built, so nothing is stored then.
		if (poolsTable != null) {
			TableUtilities.storeColumnLayout(CommonMRHelper.getApplicationConfigManager("COMMON"), COLUMN_LAYOUT_NAME, poolsTable);
		}

		// The same dismissal that the failure path in showOS400SystemStatusDialog uses.
		cancelButtonAction();
	}
}
