/*
 * Builds a modal dialog that shows operating system and hardware details for one server, chosen by
 * a routing identifier. Each static show method builds the dialog through a private constructor,
 * which lays out the labelled fields in jbInit and packs, and then hands it to fetchAndShow.
 * fetchData, the FetchDialog hook, resolves the system name and then calls loadData, which needs
 * that name for the title. loadData finds a server info data manager in the registry, fetches the
 * server record for the current user's identity and fills the fields. It rebuilds both lists on
 * each load.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.FetchDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.SystemNameUtil;
import com.elratia.common.server.busobj.OS400Server;
import com.elratia.common.server.dm.ServerInfoDM;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OS400ServerStatusDialog extends FetchDialog {
	/** The Resource Bundle Handler. */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ServerStatusDialog.class.getName());

	private JButton closeButton = new JButton();
	private JPanel serverStatusPanel;

	/**
	 * Set once by the constructor. fetchData uses it to resolve the system name, and loadData uses
	 * it to look up the data manager.
	 */
	private BasicIdentifier routingID;
	/**
	 * Holds the manager found by loadData, and is reset to null when that lookup fails.
	 */
	private ServerInfoDM os400ServerInfoDM;
	private OS400Server os400Server;

	private GridBagLayout gridBagLayout = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Set by fetchData before loadData runs, because loadData builds the title from it.
	 */
	private String systemName;

	private DataLabel fldOsName = new DataLabel();
	private JLabel lblOsName = new JLabel(rbh.getText("operating_system") + ":");
	private DataLabel fldOsVersion = new DataLabel();
	private JLabel lblOsVersion = new JLabel(rbh.getText("operating_system_level") + ":");
	private DataLabel fldPhysicalMemory = new DataLabel();
	private JLabel lblPhysicalMemory = new JLabel(rbh.getText("total_aux_storage") + ":");
	private JLabel lblProcessorType = new JLabel(rbh.getText("processor_type") + ":");
	/**
	 * loadData replaces this list with a new one, so this empty list shows only until data has
	 * loaded; the same holds for ptfLevelList.
	 */
	private JList processorTypeList = new JList();
	private JScrollPane processorTypeScroll = new JScrollPane();
	private DataLabel fldNumberOfProcessors = new DataLabel();
	private JLabel lblNumberOfProcessors = new JLabel(rbh.getText("number_processors") + ":");
	private JLabel lblSerialNumber = new JLabel(rbh.getText("serial_number") + ":");
	private DataLabel fldSerialNumber = new DataLabel();
	private JLabel lblModel = new JLabel(rbh.getText("model") + ":");
	private DataLabel fldModel = new DataLabel();
	private JLabel lblProcFeatCode = new JLabel(rbh.getText("process_feature_code") + ":");
	private DataLabel fldProcFeatCode = new DataLabel();
	private JLabel lblPtfLevel = new JLabel(rbh.getText("ptf_level"));
	private JList ptfLevelList = new JList();
	private JScrollPane ptfLevelScroll = new JScrollPane();

	/**
	 * Both constructors are private, so callers must go through showOS400ServerStatusDialog, which
	 * also starts the fetch.
	 */
	private OS400ServerStatusDialog(Dialog owner, BasicIdentifier routingID) {

		// The third argument makes the dialog modal. The title given here is later replaced, first
		// in jbInit and again in loadData.
		super(owner, rbh.getText("os400_server_status"), true);
		this.routingID = routingID;

		jbInit();
		// pack runs after jbInit so that the window size follows the components just added.
		this.pack();

	}

	private OS400ServerStatusDialog(Frame owner, BasicIdentifier routingID) {

		super(owner, rbh.getText("os400_server_status"), true);
		this.routingID = routingID;

		jbInit();
		this.pack();

	}

	/**
	 * Show an OS/400 server status dialog for the specified server.
	 * 
	 * @param owner
	 *            The owning Frame
	 * @param id
	 *            The routing identifier of the server for which to show status.
	 */
	public static void showOS400ServerStatusDialog(Frame owner, BasicIdentifier id) {
		OS400ServerStatusDialog dlg = new OS400ServerStatusDialog(owner, id);
		fetchAndShow(dlg);
	}

	/**
	 * Show an OS/400 server status dialog for the specified server.
	 * 
	 * @param owner
	 *            The owning Dialog
	 * @param id
	 *            The routing identifier of the server for which to show status.
	 */
	public static void showOS400ServerStatusDialog(Dialog owner, BasicIdentifier id) {
		OS400ServerStatusDialog dlg = new OS400ServerStatusDialog(owner, id);
		fetchAndShow(dlg);
	}

	/**
	 * @see com.elratia.common.client.components.FetchDialog#fetchData()
	 */
	protected void fetchData() throws Exception {

		// Fill in the correct data
		this.systemName = SystemNameUtil.getSystemName(this.routingID);

		loadData();
	}

	private void jbInit() {
		super.closeOnFailure = true;

		closeButton.setText(rbh.getStdMsg("close_verb"));
		// The adapter routes a click to cancelButtonAction, so closing the dialog follows the same
		// path as cancelling it.
		closeButton.addActionListener(new CloseButton_actionAdapter(this));

		serverStatusPanel = new JPanel();
		serverStatusPanel.setLayout(gridBagLayout2);

		// The single button is registered as both the cancel button and the default button.
		setCancelButton(closeButton);
		setDefaultButton(closeButton);
		closeButton.requestFocusInWindow();
		setDefaultHelp(CommonHelpManager.ID_OS400_SERVER_PROPERTIES);

		this.getContentPane().setLayout(gridBagLayout);
		// This title has no system name in it. loadData replaces it with one built from
		// systemName.
		this.setTitle(rbh.getMsg("title"));

		// Miscellaneous layout fixups
		processorTypeScroll.setPreferredSize(new Dimension(280, 40));
		// Fixed preferred sizes stop the scroll panes from growing with their lists. The PTF list
		// gets 80 pixels of height, twice the 40 given to the processor list.
		ptfLevelScroll.setPreferredSize(new Dimension(280, 80));

		// Populate the panel with sub-components
		serverStatusPanel.add(lblOsName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		// Only this cell has weightx 1.0, so column 1 takes any extra width and the value cells in
		// that column stretch with it.
		serverStatusPanel.add(fldOsName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblOsVersion, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldOsVersion, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblPhysicalMemory, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldPhysicalMemory, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblProcessorType, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(processorTypeScroll, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblNumberOfProcessors, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldNumberOfProcessors, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblSerialNumber, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldSerialNumber, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblModel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldModel, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblProcFeatCode, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(fldProcFeatCode, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(lblPtfLevel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		serverStatusPanel.add(ptfLevelScroll, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

		// The panel spans both columns of row 1 and takes all extra space. The close button sits
		// in row 2 at column 1, anchored east with a large weightx, which pushes it to the right
		// edge.
		this.getContentPane().add(serverStatusPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		this.getContentPane().add(closeButton, new GridBagConstraints(1, 2, 1, 1, 10.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 0, 6, 8), 0, 0));
	}

	private void loadData() throws ResourceUnavailableException {
		// Get the Data Manager
		try {
			// The manager is found by a name prefix for this routing identifier, and the result is
			// cast to ServerInfoDM.
			this.os400ServerInfoDM = (ServerInfoDM) ManagerRegistry.getManagerStartsWith(this.routingID, "COMMON.ServerInfoDM");
		} catch (Exception ex) {
			// Recovery hints for the user: the first names the manager and the third includes the
			// routing identifier.
			String[] recoveryOptions = { rbh.getStdMsg("recovery_1", "OS400ServerInfoDM"), rbh.getStdMsg("recovery_2"), rbh.getStdMsg("recovery_3", this.routingID),
					rbh.getStdMsg("recovery_4") };
			// Clearing the field means no manager from an earlier lookup survives a failed one.
			this.os400ServerInfoDM = null;
			ResourceUnavailableException exception = new ResourceUnavailableException(rbh.getMsg("no_data_manager"), ex);
			exception.setRecoveryOptions(recoveryOptions);
			// This failure is thrown out of loadData and so out of fetchData, unlike failures in
			// the fetch below, which are only reported.
			throw exception;
		}

		// Get the data and set up the list on this panel
		try {
			// The request uses the current user's identity. If the cast to OS400Server fails, the
			// catch below reports it.
			os400Server = (OS400Server) os400ServerInfoDM.getServerInfo(CurrentUser.getInstance().getIdentity());

			// The title is set before the null check, so it shows the system name even when no
			// server record comes back.
			setTitle(rbh.getMsg("title", systemName));

			// A null server record leaves every field as it was, which is empty on the first load.
			if (os400Server != null) {
				fldOsName.setText(os400Server.getOSName());
				fldOsVersion.setText(os400Server.getOSVersion());
				fldPhysicalMemory.setText(os400Server.getPhysicalMemory());

				// The old list is taken out of the viewport before a new list built from the
				// returned array goes in. Without this the viewport would still show the old list.
				processorTypeScroll.getViewport().remove(processorTypeList);
				String[] processorType = os400Server.getProcessorType();
				processorTypeList = new JList(processorType);
				processorTypeScroll.getViewport().add(processorTypeList, null);
				processorTypeList.revalidate();

				// The processor count is an int, so it is converted to text for the label.
				fldNumberOfProcessors.setText(Integer.toString(os400Server.getNumberOfProcessors()));
				fldSerialNumber.setText(os400Server.getHardwareSerialNumber());
				fldModel.setText(os400Server.getModel());
				fldProcFeatCode.setText(os400Server.getProcessorFeatureCode());

				ptfLevelScroll.getViewport().remove(ptfLevelList);
				String[] ptfLevel = os400Server.getPTFLevel();
				ptfLevelList = new JList(ptfLevel);
				ptfLevelScroll.getViewport().add(ptfLevelList, null);

				// The panel is revalidated once both lists have been swapped, so the layout picks
				// up the new components.
				serverStatusPanel.revalidate();
			}

		} catch (Exception ex) {
			// Any exception here, including a failed cast, is shown in a dialog and not rethrown,
			// so loadData returns normally.
			ThrowableDialog.showThrowable(this, rbh.getText("server_status"), rbh.getMsg("server_status"), ex);
		}
	}

	/**
	 * Keeps a reference to the dialog and forwards each button click to its cancelButtonAction.
	 */
	class CloseButton_actionAdapter implements ActionListener {
		OS400ServerStatusDialog adaptee;

		CloseButton_actionAdapter(OS400ServerStatusDialog adaptee) {

			this.adaptee = adaptee;

		}

		public void actionPerformed(ActionEvent e) {

			adaptee.cancelButtonAction();

		}

	}
}
