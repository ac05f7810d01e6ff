/*
 * Builds and drives a Swing form for creating or editing one broadcast list: its name,
 * description, department, calendar, response-required option, repeat limit, minutes between
 * repeats and a table of device entries. The constructor fetches the system alert defaults first
 * and then builds the form, because those defaults seed the two spinners, the table model and any
 * new list. setObject copies a BroadcastList into the fields and the table model, and getObject
 * copies the fields back into that same list. prepareForSave can stop a save when the calendar is
 * unknown, and saveObject then validates and stores the list through its DM. The calendar is read
 * and written only while product 1 is installed.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.CommonFinders;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.NumberSpinner;
import com.elratia.common.client.components.PropertiesDialog;
import com.elratia.common.client.components.PropertiesPanel;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.table.NumericSpinnerCellEditor;
import com.elratia.common.client.components.table.OrderedTablePanel;
import com.elratia.common.client.components.table.TimeCellEditor;
import com.elratia.common.client.explorer.ActionParamObject;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertSystemDefaults;
import com.elratia.common.core.alert.AlertSystemDefaultsDM;
import com.elratia.common.core.alert.BroadcastList;
import com.elratia.common.core.alert.BroadcastListDM;
import com.elratia.common.core.alert.BroadcastListEntry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.schedule.CommonCalendarDM;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class BroadcastListPropertiesPanel extends PropertiesPanel {
	
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(BroadcastListPropertiesPanel.class.getName());
	private static Logger logger = Logger.getLogger(BroadcastListPropertiesPanel.class);
	
	private RestrictedInputTextField nameTextField;
	private RestrictedInputTextField descriptionTextField;
	private RestrictedInputTextField departmentNameTextField;
	private RestrictedInputTextField calendarTextField;
	private FinderButton calendarFinderButton = new FinderButton();
	private HSJComboBox responseRequiredOption = new HSJComboBox();
	private NumberSpinner repeatLimit;
	private NumberSpinner minutesBetween;
	private OrderedTablePanel entriesTablePanel = new OrderedTablePanel(null, false, true);
	private BroadcastListDevicesTableModel broadcastListTM = null;
	private HSJTable dtable = new HSJTable(broadcastListTM);
	private JScrollPane scrollObjectTable = new JScrollPane();
	/**
	 * Selection model of dtable, watched in addListeners so that the first selection in read-only
	 * mode can be cleared.
	 */
	private ListSelectionModel editorSelectionModel;
	/**
	 * Starts true and is set false after the first clearing, so read-only mode clears a selection
	 * at most once.
	 */
	private boolean onceOnly = true;
	private boolean isReadOnly = false;
	/**
	 * Passed as the first argument of the repeat-limit and minutes-between cell editors built in
	 * initEntriesTablePanel.
	 */
	private String repeatLimitEntry;
	private String minutesBetweenEntry;
	private InstalledProducts ip;

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	private BroadcastList bl = null;
	private BasicIdentifier routingID;
	/**
	 * asd holds the system-wide alert defaults; it stays null when dm.get() fails, since each
	 * failure is only logged.
	 */
	AlertSystemDefaultsDM dm = null;
	AlertSystemDefaults asd = null;
	
	/**
	 * asd must be fetched before buildGUI runs, because buildGUI and initEntriesTablePanel read
	 * its repeat limit and minutes between.
	 */
	public BroadcastListPropertiesPanel(BasicIdentifier routingID) {
		super(routingID);
		this.routingID = routingID;
		setHelpMapID(CommonHelpManager.ID_ALERT_BROADCAST);
		dm = CommonMRHelper.getAlertSystemDefaultsDM(this.getRoutingID());
		
		// Every failure, including Throwable, is logged at debug level and swallowed, so
		// construction goes on to buildGUI.
		try {
			asd = dm.get();
		} catch (ResourceUnavailableException e) {
			logger.debug("Can not get AlertSystemDefaults DM", e);
		} catch (DataException e) {
			logger.debug("Can not get AlertSystemDefaults DM", e);
		} catch (Throwable e) {
			logger.debug("Can not get AlertSystemDefaults DM", e);
		}
		
		buildGUI();
	}

	@Override
	protected String getPreferredTitle() {
		return rbh.getText("title");
	}

	@Override
	protected boolean allowResizing() {
		return false;
	}

	/**
	 * Creates the fields, lays them out on a GridBagLayout grid and finishes by setting up the
	 * devices table.
	 */
	private void buildGUI() {
		ip = InstalledProducts.getInstance();
			
		// The table model gets this panel as well as the routing ID, and must exist before the
		// spinner defaults are pushed into it below.
		broadcastListTM = new BroadcastListDevicesTableModel(routingID, this);
		nameTextField = new RestrictedInputTextField();
		// Name, department and calendar are forced to uppercase; the description field is not.
		nameTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);
		descriptionTextField = new RestrictedInputTextField();
		descriptionTextField.setup(35, true);
		departmentNameTextField = new RestrictedInputTextField();
		departmentNameTextField.setup(20, true, RestrictedInputTextField.FORCE_UPPERCASE);
		calendarTextField = new RestrictedInputTextField();
		calendarTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);
		// The finder button fills calendarTextField from the robot calendar finder for this
		// routing ID.
		calendarFinderButton.setup(calendarTextField, CommonFinders.getRobotCalendarFinderDef(this.getRoutingID()));
		calendarFinderButton.setFinderButtonSize();
		calendarFinderButton.setToolTipText(rbh.getText("calendar_finder"));
	
		// the calendar field is only usable when product 1 is installed
		if (!ip.isProductInstalled(1, this.getRoutingID()) ) {
			calendarTextField.setEditable(false);
			calendarFinderButton.setEnabled(false);
		}
			
		responseRequiredOption.addItem(rbh.getText("no_response_required"));
		responseRequiredOption.addItem(rbh.getText("all_devices_required"));
		responseRequiredOption.addItem(rbh.getText("page_only_if"));
		
		// Both spinners run from 0 to 99 in steps of 1, starting at the system defaults.
		repeatLimit = new NumberSpinner("repeatLimit", asd.getRepeatLimit(), 0L, 99L, 1L, true);
		// Preferred and minimum widths are both pinned to 40 pixels so the layout cannot squeeze
		// the spinners narrower.
		repeatLimit.setPreferredSize(new Dimension(40, repeatLimit.getPreferredSize().height));
		repeatLimit.setMinimumSize(new Dimension(40, repeatLimit.getPreferredSize().height));
		minutesBetween = new NumberSpinner("minutesBetween", asd.getMinutesBetween(), 0L, 99L, 1L, true);
		minutesBetween.setPreferredSize(new Dimension(40, minutesBetween.getPreferredSize().height));
		minutesBetween.setMinimumSize(new Dimension(40, minutesBetween.getPreferredSize().height));
		// The table model starts with the same values as the spinners; the listeners that keep
		// them in step are only added later in addListeners.
		broadcastListTM.setRepeatLimit(asd.getRepeatLimit());
		broadcastListTM.setMinutesBetween(asd.getMinutesBetween());
		
		scrollObjectTable.getViewport().add(dtable, null);
		dtable.setColumnSelectionAllowed(false);
		dtable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dtable.getTableHeader().setReorderingAllowed(false);
        dtable.setDisplayOnlyMode(false);
        editorSelectionModel = dtable.getSelectionModel();
		   		   
		// Labels sit in column 0 and fields start at column 1, most of them spanning four columns;
		// grid row 1 is left empty.
		this.setLayout(new GridBagLayout());
		
		JPanel broadcastListPanel = new JPanel();
		broadcastListPanel.setLayout(new GridBagLayout());
        // The name field sits in its own sub-panel, which takes the top row with a 12-pixel top
        // inset.
        broadcastListPanel.add(nameTextField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 6, 6, 6), 0, 0));
        
        add(new JLabel(rbh.getText("name_of_device") + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 6), 0, 0));
        add(broadcastListPanel, new GridBagConstraints(1, 0, 4, 1, 1.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        add(new JLabel(rbh.getText("description") + ":"), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        add(descriptionTextField, new GridBagConstraints(1, 2, 4, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        
        add(new JLabel(rbh.getText("department_name") + ":"), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        add(departmentNameTextField, new GridBagConstraints(1, 3, 4, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        add(new JLabel(rbh.getText("robot_schedule_calendar") + ":"), new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
		// The calendar row spans one column only, so the finder button can sit beside it in column
		// 2.
		add(calendarTextField, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		add(calendarFinderButton, new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D,
			    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

		add(new JLabel(rbh.getText("response_required_option") + ":"), new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        add(responseRequiredOption, new GridBagConstraints(1, 5, 4, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        
        add(new JLabel(rbh.getText("repeat_limit_if_no_response") + ":"), new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        add(repeatLimit, new GridBagConstraints(1, 6, 4, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        
        add(new JLabel(rbh.getText("minutes_between_repeat") + ":"), new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        add(minutesBetween, new GridBagConstraints(1, 7, 4, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        
        // The devices panel spans all five columns and is the only component with both weights at
        // 1.0 and fill BOTH, so it takes any spare space.
        add(entriesTablePanel,new GridBagConstraints(0, 8, 5, 1, 1.0D, 1.0D,
        			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        
        // Preferred and minimum size are both 900 by 535, and allowResizing returns false.
        setPreferredSize(new Dimension(900,535));
        setMinimumSize(new Dimension(900,535));
        // Runs last because it needs broadcastListTM and asd, both of which are set earlier in
        // this method.
        initEntriesTablePanel();

	}

	/**
	 * Attaches the table model to entriesTablePanel, installs the model's own column model and
	 * gives each column its editor.
	 */
	void initEntriesTablePanel() {
		entriesTablePanel.setup(broadcastListTM);	
		TitledBorder titledBorder = new TitledBorder(rbh.getText("devices"));
		titledBorder.setBorder(BorderFactory.createEtchedBorder());
		entriesTablePanel.setBorder(titledBorder);
		entriesTablePanel.getTable().setDisplayOnlyMode(false);
		TableColumn newColumn = new TableColumn(0);
		entriesTablePanel.addColumn(newColumn);
		entriesTablePanel.setPreferredSizeForScrollPane(new Dimension(300, 200));

		entriesTablePanel.getTable().setDisplayOnlyMode(false);
		// From here on the table uses the column model supplied by broadcastListTM, and the loop
		// below configures those columns.
		entriesTablePanel.getTable().setColumnModel(broadcastListTM.getTableColumnModel());

		TableColumnModel model = entriesTablePanel.getTable().getColumnModel();
		// Every column is made non-resizable. Columns 1 to 7 get checkbox editors and columns 8 to
		// 11 get time editors, so column 5 edits as a checkbox and column 9 as a time.
		for (int i = 0; i < model.getColumnCount(); i++) {
			model.getColumn(i).setResizable(false);
			if (i > 0 && i < 8) {
				model.getColumn(i).setCellEditor(new DefaultCellEditor(new JCheckBox()));
			}
			if (i > 7 && i < 12) {
				TimeCellEditor timeCellEditor = new TimeCellEditor(dtable){
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
						Component c = super.getTableCellEditorComponent(table,value,isSelected,row,column);
						return c;
					}
				};
				model.getColumn(i).setCellEditor(timeCellEditor);		
			}
		}
		//Column 12 is repeat limit 
		NumericSpinnerCellEditor repeatLimitEditor = new NumericSpinnerCellEditor(repeatLimitEntry,99,0,asd.getRepeatLimit(),1,true){
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
				Component c = super.getTableCellEditorComponent(table,value,isSelected,row, column);
				return c;
			}
		};
		// Column 12 receives the system repeat-limit default, as the repeatLimit spinner does.
		broadcastListTM.getTableColumnModel().getColumn(12).setCellEditor(repeatLimitEditor);

		//Column 13 is minutes between 
		NumericSpinnerCellEditor minutesBetweenEditor = new NumericSpinnerCellEditor(minutesBetweenEntry,99,0,asd.getMinutesBetween(),1,true){
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
				Component c = super.getTableCellEditorComponent(table,value,isSelected,row, column);
				return c;
			}
		};
		// Column 13 receives the system minutes-between default in the same way.
		broadcastListTM.getTableColumnModel().getColumn(13).setCellEditor(minutesBetweenEditor);

		// Listeners are added only after the model and columns are in place.
		addListeners();
	}

	private void addListeners() {
		editorSelectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				// In read-only mode the first selection is cleared once; any later selection is
				// left alone because onceOnly is then false.
				if( isReadOnly && onceOnly == true){
					editorSelectionModel.clearSelection();
					onceOnly = false;
				}
			}
		  });
		
		ChangeListener repeatListener = new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				// Keeps the table model's repeat limit equal to the spinner's value on each change
				// event.
				broadcastListTM.setRepeatLimit(repeatLimit.getValueAsInt());
			}
		};
		repeatLimit.addChangeListener(repeatListener);
		
		ChangeListener minutesListener = new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				// Keeps the table model's minutes-between value equal to the spinner on each
				// change event.
				broadcastListTM.setMinutesBetween(minutesBetween.getValueAsInt());
			}
		};
		minutesBetween.addChangeListener(minutesListener);
	}

	/**
	 * Writes the form into the list passed to setObject. When none was set, it writes into a new
	 * list built from the system defaults.
	 */
	public Object getObject() {
		
		if (bl == null) {
			bl = new BroadcastList(asd);
		}
		bl.setName(nameTextField.getText());
		// The IO counter is reset to 0 on every call.
		bl.setIoCounter((short)0);
		bl.setDescription(descriptionTextField.getText());
		// Without product 1 the calendar is not copied, so the list keeps whatever calendar name
		// it already had.
		if (ip.isProductInstalled(1, this.getRoutingID()) ) {
			bl.setCalendarName(calendarTextField.getText());
		}	
		bl.setDepartmentName(departmentNameTextField.getText());
		// Maps combo index to code as 0 to "", 1 to "R" and 2 to "N"; setObject applies the
		// reverse mapping.
		if(responseRequiredOption.getSelectedIndex() == 0){
			bl.setResponseRequiredCode("");
		}else if(responseRequiredOption.getSelectedIndex() == 1){
			bl.setResponseRequiredCode("R");
		}else if(responseRequiredOption.getSelectedIndex() == 2){
			bl.setResponseRequiredCode("N");
		}
		bl.setResponseRequiredRepeatLimit(repeatLimit.getValueAsInt());
		bl.setMinutesBetweenRepeat(minutesBetween.getValueAsInt());
		// The device entries come from the table model, including edits made in the table cells.
		BroadcastListEntry[] ble = broadcastListTM.getBroadcastListDevicesElements();
		bl.setEntriesSave(ble);
	
		return bl;
	}

	@Override
	protected SavePrepareStatus prepareForSave(Object object) throws Exception {
		SavePrepareStatus ss = new SavePrepareStatus();
		BroadcastList broadcastlist = (BroadcastList)object;

		try
		{
			CommonCalendarDM calDM = CommonMRHelper.getCommonCalendarDM(this.getRoutingID());
			if (ip.isProductInstalled(1, this.getRoutingID()) ) {
				if ((broadcastlist.getCalendarName().length() > 0) && (!calDM.isInDatabase(broadcastlist.getCalendarName()))) {
					JOptionPane.showMessageDialog(
							this.getParent(), rbh.getText("calendar_must_exist"),
							rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
						ss.setStopSave(true);				
				}
			}
		}
		catch (Exception e)
		{
			// Any exception here, such as an unavailable calendar DM or a null calendar name, is
			// only logged, and the save is not stopped.
			logger.debug("Can not get CommonCaldendarDM. Schedule not installed.", e);
		}

		return ss;
	}
	@Override
	protected void saveObject(Object object) throws Exception {
		// validateForSave runs before save, and any exception from either call propagates to the
		// caller.
		BroadcastList broadcastlist = (BroadcastList)object;
		BroadcastListDM blDM = CommonMRHelper.getBroadcastListDM(this.getRoutingID());
		blDM.validateForSave(broadcastlist);
		blDM.save(broadcastlist);
	}

	@Override
	public void setObject(Object o) {
		// Anything that is not a BroadcastList, null included, gets a fresh default list.
		if(o instanceof BroadcastList){
			bl = (BroadcastList)o;
		}else{
			bl = new BroadcastList(asd);
		}
	
		nameTextField.setText(bl.getName());
		descriptionTextField.setText(bl.getDescription());
		departmentNameTextField.setText(bl.getDepartmentName());
		// The calendar is shown only while product 1 is installed, matching getObject.
		if (ip.isProductInstalled(1, this.getRoutingID()) ) {
			calendarTextField.setText(bl.getCalendarName());
		}
		// Codes are compared ignoring case, so "r" also selects index 1. A code other than "", R
		// or N leaves the combo box's current selection unchanged.
		if(bl.getResponseRequiredCode().equalsIgnoreCase("")){
			responseRequiredOption.setSelectedIndex(0);
		}
		else if(bl.getResponseRequiredCode().equalsIgnoreCase("R")){
			responseRequiredOption.setSelectedIndex(1);
		}
		else if(bl.getResponseRequiredCode().equalsIgnoreCase("N")){
			responseRequiredOption.setSelectedIndex(2);
		}		
		repeatLimit.setValue(bl.getResponseRequiredRepeatLimit());
		minutesBetween.setValue(bl.getMinutesBetweenRepeat());
		BroadcastListEntry[] ble = bl.getEntries();	
		// Replaces the table model's rows with the entries of the list being edited.
		broadcastListTM.setData(ble);
	}

	@Override
	protected void resetFields() {
	}
	
	@Override
	protected Object loadObject(Proxy key) throws Exception {
		// The name field is locked when an existing list is loaded, so the name used as the key
		// cannot be edited.
		nameTextField.setEditable(false);
		// The list is fetched by the proxy's name, not by its key.
		return CommonMRHelper.getBroadcastListDM(this.getRoutingID()).get(key.getName());
	}
	
	/**
	 * Manual test entry point that opens the panel in a dialog for a sample proxy routed by
	 * DIRECT_CONNECT.
	 */
	public static void main(String[] args){
		System.out.println("start test");
	    MyFrame f = new MyFrame();
	    ActionParamObject[] apo = new ActionParamObject[1];
	    BasicIdentifier basicid = ProductIID.DIRECT_CONNECT;
	    Proxy broadcastListProxy = new Proxy();
	    broadcastListProxy.setName("AlertDeviceName");
	    broadcastListProxy.setDescription("AlertDeviceDescription");
	    broadcastListProxy.setKey("AlertDeviceKey");
	    // The ActionParamObject is used here only to hand basicid back as the routing ID.
	    apo[0] = new ActionParamObject(f,basicid,broadcastListProxy,f,null);
	    
	    PropertiesPanel panel = new BroadcastListPropertiesPanel(apo[0].getRoutingID());
	    PropertiesDialog.loadShowAndTest(f, panel, broadcastListProxy, false);
	    System.out.println("exit test");
	    // Exits explicitly because open Swing windows would otherwise keep the JVM running.
	    System.exit(0);
	
	}


}
