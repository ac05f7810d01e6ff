/*
 * Shows the active jobs of one OS/400 system, chosen by a routing identifier, in a sortable table
 * and lets the user act on one job through a popup menu. Frames come from show or
 * createDefaultFrame. The private constructor builds the widgets in jbInit, then constructFrame
 * looks up the job data manager, hands it to the table as producer, picks a sort field and loads
 * the rows. A popup trigger or a double-click stores the job under the pointer in the shared bean
 * field, and each menu action later reads that field to display, end, hold or release the job or
 * open its QHST or job log viewer. A filter combo box swaps the table's data filter and reloads,
 * and closing the window saves size, column layout and sort field to the COMMON configuration.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400JobAM;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class WorkActiveJobsFrame extends HSJFrame 
{
    /**
     * Job status text that marks a held job; isHeld trims the status before comparing, so a padded
     * value such as "HLD " still matches.
     */
    private static final String HELD = "HLD"; //$NON-NLS-1$
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(WorkActiveJobsFrame.class.getName());
    /**
     * Preference key prefix from which the two keys below are derived, for example
     * "workActiveJobs.sortField" for the stored sort field; the same keys are read when the frame
     * opens and written in cancelButtonAction.
     */
    public static final String WORK_ACTIVE_JOBS = "workActiveJobs";//$NON-NLS-1$
    private static final String COLUMN_LAYOUT_NAME = WORK_ACTIVE_JOBS + ".columnLayout";//$NON-NLS-1$
    public static final String SORT_FIELD_NAME = WORK_ACTIVE_JOBS + ".sortField";//$NON-NLS-1$

    /**
     * Filter last built by comboBoxAction; null means no filter, which is also the starting state.
     */
    private DataFilter filter;
    
    private JPanel pnlMain = new JPanel();
    private GridBagLayout gbRoot = new GridBagLayout();
    private GridBagLayout gbMain = new GridBagLayout();
    private JPanel pnlData = new JPanel();
    private JPanel pnlCmd = new JPanel();
    private JPanel pnlTool = new JPanel(); // panel for filter and other toolbar things
    private GridBagLayout gbCmd = new GridBagLayout();
    private GridBagLayout gbData = new GridBagLayout();
    private GridBagLayout gbTool = new GridBagLayout();
    private JScrollPane tablePanel = new JScrollPane();
    /**
     * Created empty in jbInit; rows arrive through the table once constructFrame has set the
     * producer.
     */
    private WorkActiveJobsTM tableModel;
    private SortableTable table;

    private Frame parent = null;
    MouseListener rowMouseListener = null;
    private JPopupMenu popupMenu = null;
    private HSAction actionDisplayJob = null;
    private HSAction actionEndJob = null;
    private HSAction actionHoldJob = null;
    private HSAction actionRlsJob = null;
    private HSAction actionDspQHST = null;
    private HSAction actionDspJobLog = null;
    /**
     * Job chosen by the last popup trigger or double-click; every menu action reads this field
     * rather than the live selection, and it stays null until a row has been picked.
     */
    private OS400ActiveJobProxy bean = null;
    private JButton btnRefresh = new JButton();
	/**
	 * Set by constructFrame, then passed to every job operation and dialog so they all reach the
	 * same system.
	 */
	private BasicIdentifier routingID;
	/**
	 * Obtained in jbInit and reused on close to save the window settings.
	 */
	private IApplicationConfigManager configManager;
	/**
	 * Display text of the last applied filter choice; it starts as null, so the first change of
	 * the combo box always applies.
	 */
	private String lastFilterName;
	

    /**
     * Private so that frames are made only through createDefaultFrame, which must run
     * constructFrame after the widgets exist.
     */
    private WorkActiveJobsFrame(Frame parent) 
    {
		super();
		this.parent = parent;
		
		HSJFrame.registerWithRootFrame(this);

		// Builds every widget, the table and table model included, before constructFrame touches
		// them.
		init();
    }

    private void init() 
    {
	jbInit();
    }

    /**
     * Builds a frame with a fixed default sort field and shows it; any exception during
     * construction, including a missing data manager, is reported in a dialog and no frame is
     * shown.
     */
    public static void show(Frame parent, BasicIdentifier routingID)
	{
		WorkActiveJobsFrame frame = null;
		
		try
		{
			// Let's default to something reasonable.
			frame = createDefaultFrame(parent, routingID, new GenericSortField(9, 1));
		}
		catch (Exception ex)
		{
			ThrowableDialog.showThrowable(parent, rbh.getMsg("unable_display_active_jobs"), ex);//$NON-NLS-1$
		}
		
		if (frame != null)
		{
			frame.setVisible(true);
		}
    }
    
    /**
     * Returns a loaded but hidden frame, so the caller decides when to make it visible.
     */
    public static WorkActiveJobsFrame createDefaultFrame(Frame parent, BasicIdentifier routingID, SortField defaultSortField)
    {
    	WorkActiveJobsFrame hsFrame = new WorkActiveJobsFrame(parent);
    	constructFrame(hsFrame, routingID, defaultSortField);
    	
    	return hsFrame;
    }

    /**
     * Wires the frame to the job data manager for the routing ID and performs the first load. The
     * sort field comes from stored preferences when one exists, otherwise from the argument, and
     * is dropped if the data manager no longer offers it.
     */
    private static void constructFrame(WorkActiveJobsFrame frame, BasicIdentifier routingID, SortField defaultSortField) 
    {
		OS400JobDM dm = null;
		// Final copy so that the local exception class below can read it when building its
		// recovery texts.
		final BasicIdentifier routingIDTmpRef = routingID;

		try 
		{
		    dm = (OS400JobDM) ManagerRegistry.getManagerStartsWith(routingID, "COMMON.OS400JobDM");//$NON-NLS-1$
		} 
		catch (Exception ex) 
		{
			// Local exception that carries four recovery option texts, two of them naming the
			// manager and the routing ID, so a handler of RecoverableException can offer them;
			// show still catches it as an ordinary exception.
			class DataManagerMissingException extends RuntimeException implements RecoverableException
			{
				private String[] recoveryOptions = null;

				public DataManagerMissingException(String managerName, String msg, Exception cause)
				{
					super(msg, cause);
					String[] recOptions = new String[4];
					
					recOptions[0] = rbh.getStdMsg("recovery_1", managerName);
					recOptions[1] = rbh.getStdMsg("recovery_2");//$NON-NLS-1$
					recOptions[2] = rbh.getStdMsg("recovery_3", routingIDTmpRef);
					recOptions[3] = rbh.getStdMsg("recovery_4");
					
					this.setRecoveryOptions(recOptions);
				}

				@Override
				public String[] getRecoveryOptions()
				{
					return recoveryOptions;
				}

				public void setRecoveryOptions(String[] recoveryOptions)
				{
					this.recoveryOptions = recoveryOptions;
				}
			}

			throw new DataManagerMissingException("OS400JobDM", rbh.getMsg("unable_get_manager"), ex);//$NON-NLS-1$
		}

		SortField[] sortFields;
		try {
		    // A failure here stops construction with a RuntimeException wrapping the cause.
		    sortFields = dm.getSortFields();
		} catch (Exception ex) {
		    throw new RuntimeException(rbh.getText("RuntimeException"), ex);//$NON-NLS-1$
		}

		// Set up the sortable table.
		frame.table.setSortFields(sortFields);

		frame.routingID = routingID;
		
		TitleUtil.fixTitle(frame, routingID);
		
		// From here on the table pulls its rows from this data manager, so this must happen before
		// the reload at the end.
		frame.table.setProducer(dm);

		// We got this far, let's see if we have a default sort field stored in preferences.
		SortField storedSortField = null;
		IApplicationConfigManager configManager = CommonMRHelper.getApplicationConfigManager("COMMON");//$NON-NLS-1$

		// A stored preference takes priority over the caller's value; a null result leaves the
		// argument in place.
		storedSortField =TableUtilities.getStoredSortField(configManager, SORT_FIELD_NAME);

		//If we didn't find anything, then just use what was passed in.
		if (storedSortField != null) 
		{
		    defaultSortField = storedSortField;
		}
	
		// If we found a stored sort field (either passed in via defaultSortField or from preferences)
		// then verify that the field is still valid. If it was valid, then fine, we'll use it. If it
		// wasn't valid, then we'll ignore it.
		if (defaultSortField != null && sortFields != null) 
		{
		    // The match is made with == on the getField values. When sortFields is null no check
		    // runs and the field is kept; when no entry matches, the field becomes null and the
		    // table loads without an explicit sort field.
		    boolean found = false;
		    for (int i = 0; i < sortFields.length; i++) 
		    {
			if (sortFields[i].getField() == defaultSortField.getField()) 
			{
			    found = true;
			    break;
			}
		    }

		    if (!found) 
		    {
			// We didn't see the selected sort field. It's no longer valid.
			defaultSortField = null;
		    }
		}

		// Performs the first load with the chosen sort field, passing null through as is.
		frame.reload(defaultSortField);
    }

    void jbInit() 
    {
	tableModel = new WorkActiveJobsTM(null);
	table = new SortableTable(tableModel);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.setSuspendOnReload(true, this);

	getContentPane().setLayout(gbRoot);
	pnlMain.setLayout(gbMain);
	pnlCmd.setLayout(gbCmd);
	pnlData.setLayout(gbData);
	pnlTool.setLayout(gbTool);

	// The refresh button calls reload without a sort field argument.
	btnRefresh.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			reload();
		}

	});

	setRefreshButton(btnRefresh);
	setDefaultHelp(CommonHelpManager.ID_OS400_WORK_ACTIVE_JOBS);
	
	setIconImage(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/system_16.png").getImage()); //$NON-NLS-1$
	
	JToolBar toolBar = new JToolBar();
	toolBar.setFloatable(false);
	
	// These three entries are compared by their displayed text in comboBoxAction, so the resource
	// keys here must be the ones checked there.
	final String [] filterNames =  {rbh.getText("no_filter"),//$NON-NLS-1$
								rbh.getText("rbtsleeper_only"),//$NON-NLS-1$
								rbh.getText("current_user")};//$NON-NLS-1$
	
	JComboBox cmbFilter = new JComboBox(filterNames);
	cmbFilter.setMaximumSize(new Dimension(300, 40));
	// Selected before the listener is attached, so no filter event fires during construction.
	cmbFilter.setSelectedIndex(0);
	cmbFilter.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			comboBoxAction(e);
		}
	});

	toolBar.add(cmbFilter);
	
	pnlTool.add(new JLabel(rbh.getText("data_filter") + ":"),//$NON-NLS-1$//$NON-NLS-2$
		new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
	pnlTool.add(toolBar,
		new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 6), 0, 0));

	pnlMain.add(pnlTool,
    		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(4, 4, 4, 4), 0, 0));
	
	this.setTitle(rbh.getText("Title"));//$NON-NLS-1$
	
	tablePanel.getViewport().add(table, null);
	configManager = CommonMRHelper.getApplicationConfigManager("COMMON");//$NON-NLS-1$
	// Restores the saved size and position, with 680 by 300 as the default size when nothing is
	// stored.
	WindowSizing.restoreWindowSettings(configManager, WORK_ACTIVE_JOBS, this, new Dimension (680, 300), parent);
	pnlData.setPreferredSize(new Dimension(680, 300));

	this.getContentPane().add(pnlMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
	
	// Creates the popup menu and its actions, then attaches the mouse and key listeners that open
	// it.
	addMouseListenerToTable();
	
	pnlMain.add(pnlData, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST
		, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
	pnlData.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	pnlMain.add(pnlCmd, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
		, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	
	// Restores the column layout that cancelButtonAction saves under COLUMN_LAYOUT_NAME, after the
	// table sits in its scroll pane.
	TableUtilities.restoreColumnLayout(CommonMRHelper.getApplicationConfigManager("COMMON"), COLUMN_LAYOUT_NAME, table);//$NON-NLS-1$
    }

    /**
     * overridden to write out internals
     **/
    public void cancelButtonAction() 
    {
    	// Closes the table model, then saves window settings, column layout and current sort field
    	// before the superclass closes the window, so the next frame opens as this one was left.
    	tableModel.close();
		WindowSizing.storeWindowSettings(configManager, WORK_ACTIVE_JOBS, this);
		
		IApplicationConfigManager configManager = CommonMRHelper.getApplicationConfigManager("COMMON");//$NON-NLS-1$
		
		TableUtilities.storeColumnLayout(configManager, COLUMN_LAYOUT_NAME, this.table);
		TableUtilities.storeCurrentSortField(configManager, SORT_FIELD_NAME, this.table);

		super.cancelButtonAction();
    }
    
    /**
     * Maps the chosen display text to a data filter, applies it and reloads; picking the same
     * entry again does nothing. Example: choosing the current-user entry builds a filter named
     * currentUser with a jobuser criterion equal to the signed-on identity's name, records the
     * entry in lastFilterName and reloads the table with that filter.
     */
    public void comboBoxAction(ActionEvent e)
    {
    	JComboBox cmbBox = (JComboBox)e.getSource();
     	String selectedFilter = (String)cmbBox.getSelectedItem();
		
    	if (selectedFilter.equals(this.lastFilterName))
    	{	
    		return;
    	}
    	else
		{	if (selectedFilter.equals(rbh.getText("no_filter"))) //$NON-NLS-1$
			{
				// Clears the filter so that the reload lists all jobs.
				filter = null;
			
			}
			
			if (selectedFilter.equals(rbh.getText("rbtsleeper_only")))//$NON-NLS-1$
			{	
				DataFilter newFilter = new DataFilter();
				// Keeps only rows whose subsystem field is RBTSLEEPER.
				newFilter.addCriteria(new FilterCriteria("subsystem", "RBTSLEEPER", 0));//$NON-NLS-1$ //$NON-NLS-2$
				newFilter.setDataFilterName("rbtsleeperONLY");//$NON-NLS-1$
				filter = newFilter;
			}
				
			if (selectedFilter.equals(rbh.getText("current_user")))//$NON-NLS-1$
			{	
				DataFilter newFilter = new DataFilter();
				newFilter.addCriteria(new FilterCriteria("jobuser", CurrentUser.getInstance().getIdentity().getName(), 0));//$NON-NLS-1$
				newFilter.setDataFilterName("currentUser");//$NON-NLS-1$
				filter = newFilter;
			}
				
			this.lastFilterName = selectedFilter;
			
    		this.setDataFilter(filter);
    		this.reload();
		}
    }
    
	/**
	 * Reloads through the table, which keeps the producer set in constructFrame.
	 */
	public void reload() 
	{
		table.reload();
	}
    
	/**
	 * Reloads with the given sort field; constructFrame uses this for the first load.
	 */
	public void reload(SortField sortField) 
	{
		table.reload(sortField);
	}
	
	public void setDataFilter(DataFilter dataFilter)
	{	
		table.setDataFilter(dataFilter);
	}
    
    /**
     * The menu is created first because the listeners below show it and change the enabled state
     * of its actions.
     */
    private void addMouseListenerToTable() 
    {
		// Create the popup menu.
		createPopupMenu();
	
		rowMouseListener = new MouseListener()
		{
		
		    // Checked on both press and release because platforms differ on which of the two
		    // events is the popup trigger.
		    public void mousePressed(MouseEvent e) 
		    {
				maybeShowPopup(e);
		    }
		
		    public void mouseReleased(MouseEvent e) 
		    {
				maybeShowPopup(e);
		    }
		
		    public void mouseClicked(MouseEvent e) 
		    {
				int rowIndex = -1;
			
				// A double-click selects the row under the pointer, stores its job in bean and
				// opens the job attributes dialog through performDefaultAction.
				if (e.getClickCount() == 2) 
				{
				    Point point = e.getPoint();
				    rowIndex = table.rowAtPoint(point);
				    table.setRowSelectionInterval(rowIndex, rowIndex);
				    bean = getSelectedObjectKeys();
		
				    //main method for double click or default button Action
				    performDefaultAction();
				}
		    }
		
		    public void mouseExited(MouseEvent e) 
		    {
		    }
		
		    public void mouseEntered(MouseEvent e) 
		    {
		    }
		
		    private void maybeShowPopup(MouseEvent e) 
		    {
				if (e.isPopupTrigger()) 
				{
				    // With the single-selection mode set in jbInit at most one row is selected, so
				    // this branch selects the row under the pointer and recomputes the enabled
				    // actions on each trigger.
				    if ( table.getSelectedRowCount() < 2 ) 
				    {
						int rowIndex = table.rowAtPoint(e.getPoint());
						table.setRowSelectionInterval(rowIndex, rowIndex);
		
					    bean = getSelectedObjectKeys();
						boolean activeJobSelected = bean != null;
						// A job counts as running unless its status is exactly "ENDED". Example:
						// status "HLD" enables display, end, release, QHST and job log but not
						// hold; status "ENDED" leaves only QHST and job log enabled.
						boolean activeJobRunning = activeJobSelected && (!"ENDED".equals(bean.getActiveJobStatus())); //$NON-NLS-1$
						actionDisplayJob.setEnabled(activeJobSelected && activeJobRunning);
		
						// Determine if we should enable or disable the end job item based on the status of the ActiveJob
						actionEndJob.setEnabled(activeJobSelected && activeJobRunning);
						actionDspQHST.setEnabled(activeJobSelected);
						actionDspJobLog.setEnabled(activeJobSelected);
		
						// Release needs a held status and hold needs a running job that is not
						// held, so at most one of the two is enabled.
						actionRlsJob.setEnabled(activeJobSelected && isHeld(bean.getActiveJobStatus()));
						actionHoldJob.setEnabled(activeJobSelected && activeJobRunning && !isHeld(bean.getActiveJobStatus()));
				    }
		
				    popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
		    }
		};
		
		table.addMouseListener(rowMouseListener);
		// Lets the keyboard open the same popup menu on the table.
		table.addKeyListener(new PopupKeyListener(this.table, this.popupMenu));
    }
    
    /**
     * Checks if a job is held based on its status
     * @param status the jobs status
     * @return true if the status is held
     */
    private boolean isHeld(String status)
    {
    	// A null status counts as not held; surrounding blanks are ignored.
    	return status != null && status.trim().equals(HELD);
    }
	

    /**
     * Asks for confirmation with an immediate-end check box, then ends the job through the job
     * action manager. It returns true only when the user confirmed and the end call returned; a
     * cancelled dialog, or a ResourceUnavailableException that is shown to the user, gives false.
     * Other exceptions from the call are not caught here.
     */
    private boolean endJob(OS400ActiveJobProxy selectedBean) 
    {		
		int delay = 0;
		
		// Delay passed when the immediate box is cleared; the box starts checked, which passes 0.
		int delayWaitTime= -1;

		// Job shown as number/user/name in the messages, for example 123456/USER1/JOB1.
		String jobName = selectedBean.getJobNumber() + "/" + selectedBean.getJobUser() + "/" + selectedBean.getJobName(); //$NON-NLS-1$//$NON-NLS-2$

		String confirmmsg1 = rbh.getMsg("EndJobConfirmation1", jobName);//$NON-NLS-1$
		String immedMsg = rbh.getMsg("EndJobIMMED");//$NON-NLS-1$
		
		// Build up confirmation panel to ask the user whether they want to immediately end the job.
		JPanel confirmPanel = new JPanel();
		JLabel confirmMsgLbl = new JLabel(confirmmsg1);
		JCheckBox immedCheckBox  =  new JCheckBox(immedMsg);
		immedCheckBox.setSelected(true);
		confirmPanel.setLayout(new GridBagLayout());
		confirmPanel.add(confirmMsgLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
		    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		confirmPanel.add(immedCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, 
				    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

		int result = JOptionPane.showConfirmDialog(this, confirmPanel, rbh.getStdMsg("confirmation"), JOptionPane.YES_NO_OPTION);//$NON-NLS-1$
	
		// Confirm with the user before performing the operation.
		if (result == JOptionPane.YES_OPTION) 
		{
			if (immedCheckBox.isSelected()) 
			{
			    delay = 0;
			}
			else
			{
				delay = delayWaitTime;
			}
			
			OS400JobAM am = AS400MRHelper.getOS400JobAM(this.routingID);
			
			try
			{
		    	// The operation runs under the signed-on user's identity.
		    	am.end(CurrentUser.getInstance().getIdentity(), selectedBean, delay);
		    	return true;
			}
			catch (ResourceUnavailableException e)
			{
				DspMsgPane.showError(this, rbh.getMsg("EndJobConfirmation3", jobName), e, rbh.getMsg("EndJobConfirmation2", jobName));//$NON-NLS-1$//$NON-NLS-2$
			}
			
		}
		
		return false;
		
    }
    
    /**
     * Holds a job
     * @return true if the hold was successful
     */
    private boolean holdJob(OS400ActiveJobProxy selectedBean) 
    {			
		// Hold asks whether the job's spooled files should be held too, defaulting to yes, and
		// returns true only when confirmed and the hold call throws nothing; any exception is
		// shown to the user and gives false.
		String jobName = selectedBean.getJobNumber() + "/" + selectedBean.getJobUser() + "/" + selectedBean.getJobName(); //$NON-NLS-1$//$NON-NLS-2$

		String confirmmsg1 = rbh.getMsg("HoldJobConfirmation1", jobName);//$NON-NLS-1$
		String confirm2 = rbh.getMsg("HoldSpooledFiles2");//$NON-NLS-1$
		String spooledMsg = rbh.getMsg("HoldSpooledFiles");//$NON-NLS-1$
		
		// Build up confirmation panel to ask the user whether they want to hold the spooled files too.
		JPanel confirmPanel = new JPanel();
		JLabel confirmMsgLbl = new JLabel(confirmmsg1);
		JLabel confirmmsgLbl2 = new JLabel(confirm2);
		JCheckBox spooledCheckBox  =  new JCheckBox(spooledMsg);
		spooledCheckBox.setSelected(true);
		confirmPanel.setLayout(new GridBagLayout());
		confirmPanel.add(confirmMsgLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
		    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		confirmPanel.add(spooledCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, 
				    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
		confirmPanel.add(confirmmsgLbl2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER, 
			    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

		int result = JOptionPane.showConfirmDialog(this, confirmPanel, rbh.getStdMsg("confirmation"), JOptionPane.YES_NO_OPTION);//$NON-NLS-1$
	
		// Confirm with the user before performing the operation.
		if (result == JOptionPane.YES_OPTION) 
		{
			OS400JobAM am = AS400MRHelper.getOS400JobAM(this.routingID);
			
			try
			{
		    	am.hold(CurrentUser.getInstance().getIdentity(), selectedBean, spooledCheckBox.isSelected());
			}
			catch (Exception e)
			{
				DspMsgPane.showError(this, rbh.getMsg("HoldJobConfirmation3", jobName), e, rbh.getMsg("HoldJobConfirmation2", jobName));//$NON-NLS-1$//$NON-NLS-2$
				return false;
			}
			
		}
		else
		{
			return false;
		}
		
		return true;
		
    }
    
    /**
     * Releases without a confirmation dialog; any failure is shown in an error pane and otherwise
     * absorbed, so the caller cannot tell success from failure.
     */
    private void rlsJob(OS400ActiveJobProxy selectedBean) 
    {	
		OS400JobAM am = AS400MRHelper.getOS400JobAM(this.routingID);
				
		try
		{
    	    am.release(CurrentUser.getInstance().getIdentity(), selectedBean);
		}
		catch (Exception e)
		{
			DspMsgPane.showError(this, rbh.getMsg("ReleaseJobConfirmation2"), e, rbh.getMsg("ReleaseJobConfirmation1"));//$NON-NLS-1$//$NON-NLS-2$
		}
    }
    
	
    /**
     * Opens the QHST viewer for the job's name, user and number on the same system; a null job
     * does nothing.
     */
    private void dspQHST(OS400ActiveJobProxy selectedBean) 
    {
    	if (selectedBean != null)
    	{
    		QhstViewerDialog.showQhstViewerDialog(this, true, selectedBean.getJobName(), selectedBean.getJobUser(), selectedBean.getJobNumber(), this.routingID);
    	}
    }
	
    /**
     * Opens the job log viewer the same way, keyed by name, user, number and routing ID; a null
     * job does nothing.
     */
    private void dspJobLog(OS400ActiveJobProxy selectedBean) 
    {
    	if (selectedBean != null)
    	{
    		JobLogViewerDialog.showJobLogViewerDialog(this, true, selectedBean.getJobName(), selectedBean.getJobUser(), selectedBean.getJobNumber(), this.routingID);
    	}
    }
	
    /**
     * The display item runs the same path as a double-click.
     */
    private HSAction setupDisplay() 
    {
		HSAction setupDispJob = new HSAction() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
			performDefaultAction();
		    }
		};
	
		setupDispJob.setName(rbh.getText("setupDisplay1"));//$NON-NLS-1$
		setupDispJob.setShortDescription(rbh.getText("setupDisplay2"));//$NON-NLS-1$
		setupDispJob.setLongDescription(rbh.getText("setupDisplay3"));//$NON-NLS-1$
	
		return setupDispJob;
    }
    
    private HSAction setupEndJob() 
    {
		HSAction setupEndJob = new HSAction() 
		{
		    // A field of this action, so it carries the result of endJob from construct to
		    // finished, where the table is reloaded only after a confirmed end that did not fail.
		    boolean needReload = false;
		    public void actionPerformed(ActionEvent e) 
		    {
				suspendAndRun(new SwingWorkerTarget() 
				{
				    public void construct() 
				    {
				    	if (bean != null)
						{
				    		needReload = endJob(bean);
				    	}
				    }
	
				    public void finished()
				    {
				    	if (needReload)
				    	{
				    		reload();
				    	}
				    }

				});
	    }
	};

	setupEndJob.setName(rbh.getText("setupEndJob1"));//$NON-NLS-1$
	setupEndJob.setLongDescription(rbh.getText("setupEndJob2"));//$NON-NLS-1$

	return setupEndJob;
    }
    
    private HSAction setupDspJobLog() 
    {
		HSAction setupDspJobLog = new HSAction() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
				suspendAndRun(new SwingWorkerTarget() 
				{
				    public void construct() 
				    {
				    	if (bean != null)
						{
				    		dspJobLog(bean);
				    	}
				    }
				});
	    }
	};

	setupDspJobLog.setName(rbh.getText("setupDspJobLog1"));//$NON-NLS-1$
	setupDspJobLog.setLongDescription(rbh.getText("setupDspJobLog2"));//$NON-NLS-1$

	return setupDspJobLog;
    } 
    	
    private HSAction setupHoldJob() 
    {
		HSAction setupHoldJob = new HSAction() 
		{
		    // Carries the result of holdJob from construct to finished, so the table reloads only
		    // after a confirmed hold that did not fail.
		    boolean needReload = false;
		    public void actionPerformed(ActionEvent e) 
		    {
				suspendAndRun(new SwingWorkerTarget() 
				{
				    public void construct() 
				    {
				    	if (bean != null)
						{
				    		needReload = holdJob(bean);
				    	}
				    }
	
				    public void finished()
				    {
				    	if (needReload)
				    	{
				    		reload();
				    	}
				    }
				});
	    }
	};

	setupHoldJob.setName(rbh.getText("setupHoldJob1"));//$NON-NLS-1$
	setupHoldJob.setLongDescription(rbh.getText("setupHoldJob2"));//$NON-NLS-1$

	return setupHoldJob;
    } 
    
    private HSAction setupRlsJob() 
    {
		HSAction setupRlsJob = new HSAction() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
				suspendAndRun(new SwingWorkerTarget() 
				{
				    public void construct() 
				    {
				    	if (bean != null)
						{
				    		rlsJob(bean);
				    	}
				    }
				    // Reloads after every release attempt, since rlsJob reports no result.
				    public void finished()
				    {
				    	reload();
				    }

				});
	    }
	};

	setupRlsJob.setName(rbh.getText("setupRlsJob1"));//$NON-NLS-1$
	setupRlsJob.setLongDescription(rbh.getText("setupRlsJob1"));//$NON-NLS-1$

	return setupRlsJob;
    }  
    
    private HSAction setupDspQHST() 
    {
		HSAction setupDspQhst = new HSAction() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
				suspendAndRun(new SwingWorkerTarget() 
				{
				    public void construct() 
				    {
				    	if (bean != null)
						{
				    		dspQHST(bean);
				    	}
				    }
				});
	    }
	};

	setupDspQhst.setName(rbh.getText("setupDspQHST1"));//$NON-NLS-1$
	setupDspQhst.setLongDescription(rbh.getText("setupDspQHST2"));//$NON-NLS-1$

	return setupDspQhst;
    }

    /**
     * Builds the menu in display, end, hold, release, QHST, job log order and keeps each action in
     * a field so the popup listener can enable or disable it.
     */
    private void createPopupMenu() 
    {
		popupMenu = new JPopupMenu();
	
		// Add the Display Job menu item.
		actionDisplayJob = setupDisplay();
		popupMenu.add(actionDisplayJob);
	
		// Add separator.
		popupMenu.addSeparator();
	
		// Add the End Job menu item.
		actionEndJob = setupEndJob();
		popupMenu.add(actionEndJob);
		
		// Add the Hold Job menu item.
		actionHoldJob = setupHoldJob();
		popupMenu.add(actionHoldJob);
		
		//Add the Release Job menu item
		actionRlsJob = setupRlsJob();
		popupMenu.add(actionRlsJob);
		
		popupMenu.addSeparator();
		
		// Add the DspQHST menu item.
		actionDspQHST = setupDspQHST();
		popupMenu.add(actionDspQHST);
		
		// Add the DspJobLog menu item.
		actionDspJobLog = setupDspJobLog();
		popupMenu.add(actionDspJobLog);
	
		registerPopupMenu(popupMenu);
    }

    /**
     * Opens the job attributes dialog for the job in bean, identified by name, user and number on
     * this frame's system; does nothing when no job is stored.
     */
    private void performDefaultAction() 
    {
	suspendAndRun(new SwingWorkerTarget() 
	{
	    public void construct() 
	    {
		if (bean != null) 
		{
			
		    JobAttributesDialog.showJobAttributesDialog(WorkActiveJobsFrame.this, true, bean.getJobName(), bean.getJobUser(), bean.getJobNumber(), WorkActiveJobsFrame.this.routingID);
		}
	    }
	});
    }

    /**
     * Passes the table's selected row index straight to the model's getRow, and the caller stores
     * the result in bean.
     */
    private OS400ActiveJobProxy getSelectedObjectKeys() 
    {
		int row = table.getSelectedRow();
	
		// Get the selected row from the table model.
		return tableModel.getRow(row);
    }

    /**
     * Showing also brings the frame in front of other windows.
     */
    public void setVisible(boolean show) 
    {
		if (show) 
		{
		    super.setVisible(true);
		    toFront();
		} 
		else 
		{
		    super.setVisible(false);
		}
  }
}
