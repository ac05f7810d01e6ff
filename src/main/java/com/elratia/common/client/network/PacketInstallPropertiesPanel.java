/*
 * A Swing properties panel that views and edits when a network packet, or one of its
 * distributions, is installed: now or at a chosen date and time. loadOptions must run first; it
 * stores the packet (fetching a distribution's parent packet) and fixes the earliest allowed time.
 * setObject then fills the labels and date controls. Before saving, prepareForSave validates the
 * choice and stores the resulting timestamp, which saveObject passes to the matching access
 * manager. In wizard mode the panel instead edits the description, lists destinations, and can
 * show record-level security checkboxes whose values are read back through
 * getPacketPublicAuthorizationValues.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.PropertiesPanel;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.date.datepicker.DatePicker;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.components.timespinner.TimeSpinner;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketAM;
import com.elratia.common.core.network.PacketDM;
import com.elratia.common.core.network.PacketDistribution;
import com.elratia.common.core.network.PacketDistributionAM;
import com.elratia.common.core.network.PacketDistributionDM;
import com.elratia.common.core.util.NowTimestamp;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class PacketInstallPropertiesPanel extends PropertiesPanel
{
	/**
	 * Localized texts for labels, error messages and the panel title are all looked up through
	 * this handler.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PacketInstallPropertiesPanel.class.getName());

    private static final Logger logger = Logger.getLogger(PacketInstallPropertiesPanel.class);

	/**
	 * Default for the four authority checkboxes when the caller passes none: all unchecked. Panels
	 * may hold a reference to this shared array, but this class never writes into it; it replaces
	 * its own reference with a new array instead.
	 */
	public static final boolean[] BOOL_VALUES = new boolean[] {false, false, false, false};

    /**
     * True when loadOptions received a Packet, false for a PacketDistribution; getObject,
     * setObject and saveObject branch on it.
     */
    private boolean isPacket;
    /**
     * Wizard mode shows an editable description and a destination list; otherwise name,
     * description and destination are read-only labels.
     */
    private boolean isWizard;

    private JLabel destinationLbl = new JLabel();
    private JLabel descriptionLbl = new JLabel();
    private JLabel nameLabel      = new JLabel();

    private DataLabel destinationDataLbl = new DataLabel();
    private DataLabel descriptionDataLbl = new DataLabel();
    private DataLabel nameDataLbl = new DataLabel();

    private JPanel whenPanel = new JPanel();

    private TitledBorder border;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton installNowRadio = new JRadioButton();
    private JRadioButton installLaterRadio = new JRadioButton();

    private DatePicker installDatePicker = new DatePicker();
    private TimeSpinner installTimeSpinner = new TimeSpinner();

    private BasicIdentifier identifier;

    /**
     * Install time chosen by the last checkObject, updateObject or prepareForSave call; saveObject
     * sends this value, so one of them must run first.
     */
    private Timestamp timeStamp;
    /**
     * Taken as "now" when options are loaded; a scheduled time earlier than this instant is
     * rejected.
     */
    private Timestamp earlyLimit;

    private Packet packet;
    private PacketDistribution packetDistribution;

    private JScrollPane scroller = new JScrollPane();
    private JList  myDestList;

    /**
     * Only the five-argument constructor sets this, and only then is the security checkbox panel
     * built.
     */
    private boolean includeRecordLevelSecurity = false;
    private String recordLevelSecurityText = null;
    /**
     * Labels for the four authority checkboxes in the order exclude, display only, change, delete.
     */
    private String[] authorityStrings = new String[0];
    private boolean[] authorityValues = null;
    private JCheckBox cbExclude = new JCheckBox();
    private JCheckBox cbDspOnly = new JCheckBox();
    private JCheckBox cbChange = new JCheckBox();
    private JCheckBox cbDelete = new JCheckBox();

    private RestrictedInputTextField descriptionTextField = new RestrictedInputTextField();

    /**
     * Shared formatter used only for debug logging, so logged timestamps always appear in GMT
     * whatever the local zone.
     */
    private static final DateFormat df = DateFormat.getDateTimeInstance();

    static
    {
    	df.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public PacketInstallPropertiesPanel(BasicIdentifier identifier, boolean isWizard, String recordLevelSecurityText,
    		String[] authorityStrings, boolean[] authorityValues)
    {
    	super(identifier);
    	// Record-level security is enabled here, and only here, so the checkbox panel is added by
    	// jbInit, which runs further down this constructor.
    	includeRecordLevelSecurity = true;
    	// A null or whitespace-only heading falls back to the localized default heading.
    	if (recordLevelSecurityText == null || recordLevelSecurityText.trim().length() < 1)
		{
			this.recordLevelSecurityText = rbh.getText("record_level_security");
		} else
		{
			this.recordLevelSecurityText = recordLevelSecurityText;
		}
        this.identifier = identifier;
        this.isWizard = isWizard;

        if (authorityValues == null)
        {
        	this.authorityValues = BOOL_VALUES;
        } else {
        	this.authorityValues = authorityValues;
        }

        if (authorityStrings == null)
		{
			this.authorityStrings = new String[0];
		} else
		{
			this.authorityStrings = authorityStrings;
		}

        // With fewer than four labels every label is replaced by the defaults; for example, two
        // custom labels are discarded rather than merged.
        if (this.authorityStrings.length < 4)
		{
			setDefaultAuthorityStrings();
		}
        // Initialization failures are shown in an error dialog rather than thrown, so the
        // constructor always returns a panel, possibly only partly built.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	ThrowableDialog.showThrowable(this, rbh.getText("error_init_install"), e);
        }
    }

    private void setDefaultAuthorityStrings()
    {
    	authorityStrings = new String[4];
		authorityStrings[0] = rbh.getText("exclude");
		authorityStrings[1] = rbh.getText("display_only");
		authorityStrings[2] = rbh.getText("change");
		authorityStrings[3] = rbh.getStdMsg("delete_verb");
    }

    /**
     * Wizard or non-wizard panel without record-level security; the authority arrays keep their
     * field defaults.
     */
    public PacketInstallPropertiesPanel(BasicIdentifier identifier, boolean isWizard)
    {
    	super(identifier);
        this.identifier = identifier;
        this.isWizard = isWizard;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	ThrowableDialog.showThrowable(this, rbh.getText("error_init_install"), e);
        }
    }

    /**
     * Non-wizard panel without record-level security; focus is requested for the description
     * field, which is only added to the layout in wizard mode.
     */
    public PacketInstallPropertiesPanel(BasicIdentifier identifier)
    {
    	super(identifier);
        this.identifier = identifier;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	ThrowableDialog.showThrowable(this, rbh.getText("error_init_install_mods"), e);
        }
        descriptionTextField.requestFocusInWindow();
    }

    /**
     * Builds the layout in grid rows: name (non-wizard only) in row 1, description in row 2,
     * destination in row 3, the schedule box in row 4, and the security box in row 5 when enabled.
     * Column 0 holds captions, column 1 the values.
     */
    private void jbInit()
    {
        border = new TitledBorder(BorderFactory.createEtchedBorder(), rbh.getText("Schedule"));

        nameLabel.setText(rbh.getText("name"));
        nameDataLbl.setText("");

        destinationLbl.setText(rbh.getText("destination"));
        destinationDataLbl.setText("");

        descriptionLbl.setText(rbh.getText("description"));
        descriptionDataLbl.setText("");

        // The description accepts at most 50 characters.
        descriptionTextField.setMaxTextLength(50, false);
        descriptionTextField.setPreferredSize(new java.awt.Dimension(250, 20));
        descriptionTextField.setMinimumSize(new java.awt.Dimension(250, 20));

        installNowRadio.setText(rbh.getText("install_now"));
        installLaterRadio.setText(rbh.getText("install_later"));
        buttonGroup.add(installNowRadio);
        buttonGroup.add(installLaterRadio);
        // "Install now" starts selected; because both radios share one group, selecting either one
        // changes the state of the "later" radio, so its listener alone keeps the date and time
        // controls in step.
        installNowRadio.setSelected(true);
        installLaterRadio.addItemListener (new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setupButtonStatus();
			}
		});

        installTimeSpinner.setPreferredSize(new java.awt.Dimension(74, 26));
        installTimeSpinner.setMinimumSize(new java.awt.Dimension(74, 26));
        installTimeSpinner.setMaximumSize(new java.awt.Dimension(74, 26));

        installDatePicker.setPreferredSize(new java.awt.Dimension(74, 26));
        installDatePicker.setMinimumSize(new java.awt.Dimension(74, 26));
        installDatePicker.setMaximumSize(new java.awt.Dimension(74, 26));

        // Called once here so the date and time controls start disabled to match the initial "now"
        // selection.
        setupButtonStatus();

        whenPanel.setLayout(new GridBagLayout());
        whenPanel.setBorder(border);
        whenPanel.add(installNowRadio,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        whenPanel.add(installLaterRadio,  new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        whenPanel.add(installTimeSpinner,  new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        whenPanel.add(installDatePicker,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

        this.setLayout(new GridBagLayout());

        add(destinationLbl, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        add(descriptionLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

        if (!isWizard)
        {
            add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
            add(nameDataLbl, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
            add(descriptionDataLbl, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
            add(destinationDataLbl, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        }
        else
        {
            add(descriptionTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 0), 0, 0));

            // The destination list is shortened from 144 to 84 pixels when the security box also
            // has to fit below it.
            int scrollerHeight = 144;
            if (includeRecordLevelSecurity)
            {
            	scrollerHeight = 84;
            }
            scroller.setPreferredSize(new java.awt.Dimension(250, scrollerHeight));
            scroller.setMinimumSize(new java.awt.Dimension(250, scrollerHeight));
            scroller.setFocusable(false);
            add(scroller, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 0), 0, 0));
        }
        add(whenPanel, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));

        // Checkbox states come from the caller's values, or from the all-false defaults, indexed 0
        // to 3 in the same order as the labels.
        if (includeRecordLevelSecurity)
        {
        	cbExclude.setText(authorityStrings[0]);
        	cbExclude.setSelected(authorityValues[0]);

        	cbDspOnly.setText(authorityStrings[1]);
        	cbDspOnly.setSelected(authorityValues[1]);

        	cbChange.setText(authorityStrings[2]);
        	cbChange.setSelected(authorityValues[2]);

        	cbDelete.setText(authorityStrings[3]);
        	cbDelete.setSelected(authorityValues[3]);

        	// Enforces the allowed combinations: exclude and display only each exclude every other
        	// box, while change and delete may both be checked but clear exclude and display only.
        	// Example: with display only checked, checking delete unchecks display only; checking
        	// change next leaves both change and delete checked. The clearing calls fire this
        	// listener again, but on unselected boxes, where it does nothing.
        	ChangeListener listener = new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					if (e.getSource().equals(cbExclude))
					{
						if (cbExclude.isSelected())
						{
							cbDspOnly.setSelected(false);
							cbChange.setSelected(false);
							cbDelete.setSelected(false);
						}
					} else if (e.getSource().equals(cbDspOnly))
					{
						if (((JCheckBox)e.getSource()).isSelected())
						{
							cbExclude.setSelected(false);
							cbChange.setSelected(false);
							cbDelete.setSelected(false);
						}
					} else
					{
						// There is a change or delete selected.  Either way, clear the exclude
						// and display only.
						if (((JCheckBox)e.getSource()).isSelected())
						{
							cbExclude.setSelected(false);
							cbDspOnly.setSelected(false);
						}
					}
				}
			};
			// One listener serves all four boxes; it tells them apart by the event source.
			cbExclude.addChangeListener(listener);
			cbChange .addChangeListener(listener);
			cbDspOnly.addChangeListener(listener);
			cbDelete .addChangeListener(listener);

        	JPanel panel = new JPanel();
        	panel.setBorder(	BorderFactory.createTitledBorder(recordLevelSecurityText));
        	panel.setLayout(new GridBagLayout());

        	panel.add(cbExclude,
        			new GridBagConstraints(0, 0, 1, 1, 0, 0,
        					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        					new Insets(6, 5, 0, 0), 0, 0));
            panel.add(cbDspOnly,
        			new GridBagConstraints(1, 0, 1, 1, 0, 0,
        					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        					new Insets(6, 5, 0, 0), 0, 0));
            panel.add(cbChange,
        			new GridBagConstraints(2, 0, 1, 1, 0, 0,
        					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        					new Insets(6, 5, 0, 0), 0, 0));
            panel.add(cbDelete ,
        			new GridBagConstraints(3, 0, 1, 1, 0, 0,
        					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        					new Insets(6, 5, 0, 0), 0, 0));

            add(panel,
            		new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
            			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            			new Insets(6, 6, 0, 0), 0, 0));
        }
    }

    /**
     * The date picker and time spinner are enabled only while "install later" is selected.
     */
    private void setupButtonStatus()
    {
        boolean selected = installLaterRadio.isSelected();
        installTimeSpinner.setEnabled(selected);
        installDatePicker.setEnabled(selected);
    }

    protected boolean allowResizing()
    {
    	return false;
    }

	/**
	 * @return	packet or packet distribution, depending on the object the panel was
	 * loaded with.
	 */
	public Object getObject()
	{
		if(isPacket)
			return packet;
		else
		{
			return packetDistribution;
		}
	}

    /**
     * Validates the entered description and, when install later is selected, the chosen
     * install date/time. The main side-effect is that the timeStamp instance variable is set
     * when install later is selected.
     */
    public void checkObject() throws Exception
    {
    	/**
    	 * Make sure the description contains at least one non-whitespace character.
    	 */
        if(!(descriptionTextField.getText().trim().length() > 0))
        {
        	throw new Exception (rbh.getText("description_required"));
        }

    	/**
    	 * Only validate the timestamp when install later is selected.
    	 */

    	if (installLaterRadio.isSelected())
		{
    		// The date comes from the picker and the time of day from the spinner; a combined
    		// value of zero epoch milliseconds is treated as no valid selection.
    		long time = installDatePicker.getDateAndTime(installTimeSpinner).getTime();
			if (time==0)
			{
				throw new Exception (rbh.getText("timestamp_not_valid"));
			}

			Timestamp earliestTimestamp = new Timestamp (time);

			/**
			 * Compare the selected timestamp to the earliest allowed time.
			 */
			if (earliestTimestamp.getTime() < earlyLimit.getTime())
			{
				throw new Exception (rbh.getText("timestamp_before_current"));
			}

			try
			{
				timeStamp = new Timestamp(time);
				logger.debug("In PacketInstallPropertiesPanel.checkObject(), timeStamp is set to " + df.format(timeStamp));
			}
			catch(Exception e)
			{
				throw new Exception (rbh.getText("timestamp_not_set"));
			}

			return;
		}
    	/**
    	 * If install now was selected, do nothing.
    	 */
    }

    /**
     * Copies the description and the chosen install date/time to the packet and
     * to all of its distributions.
     *
     * @throws Exception if the install date/time cannot be determined
     */
    public Packet updateObject() throws Exception
    {
    	packet.setDescription(descriptionTextField.getText());

        if(installLaterRadio.isSelected())
		{
			try
			{
	    		long time = installDatePicker.getDateAndTime(installTimeSpinner).getTime();
				if (time==0)
				{
					throw new Exception (rbh.getText("timestamp_not_valid"));
				}
				timeStamp = new Timestamp(time);

				logger.debug("In PacketInstallPropertiesPanel.updateObject(), timeStamp is set to " + df.format(timeStamp));
			}
			catch(Exception e)
			{
				throw new Exception (rbh.getText("timestamp_not_set"));
			}
		}
		else
		{
			timeStamp = new NowTimestamp();
			logger.debug("In PacketInstallPropertiesPanel.updateObject(), timeStamp is set to a NowTimestamp with value " + df.format(timeStamp));
		}
        // The install-now flag is derived from the timestamp's type, not read from the radio
        // buttons directly.
        boolean isInstallNowPacket = (timeStamp instanceof NowTimestamp);

        logger.debug("In PacketInstallPropertiesPanel.updateObject(), timeStamp is set to " + df.format(timeStamp));
        logger.debug("This is " + (isInstallNowPacket ? "" : "NOT") + " an Install Now packet.");
        packet.setInstallDateTime(timeStamp);

        // Every distribution receives the same timestamp and flag; a null or empty array leaves
        // only the packet updated.
        PacketDistribution[] distros = packet.getDistributions();
        if ((distros != null) && (distros.length > 0))
        {
        	for (int i = 0; i < distros.length; i++)
        	{
        		distros[i].setInstallDateTime(timeStamp);
        		distros[i].setInstallNow(isInstallNowPacket);
        	}
        	logger.debug("Set install date/time on " + distros.length + (distros.length==1 ? " distribution" : " distributions"));
        }

        return packet;
    }

    /**
     * Requires loadOptions to have run, since both branches and the final label updates read the
     * packet. In wizard mode with a packet, obj is taken as the array of destination names shown
     * in the scrolling list; otherwise obj is not used.
     */
    public void setObject(Object obj)
	{
        // The stored install time is read through a GMT calendar; the instant itself is passed
        // unchanged to the date and time controls.
        Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));

        if(isPacket)
		{
			cal.setTime(packet.getInstallDateTime());

			if(!isWizard)
            {
                // Editing at packet level affects every distribution, so a generic "all
                // distributions" text is shown instead of one destination.
                destinationDataLbl.setText(rbh.getText("all_distributions"));
            }
			else
            {
                String[] destinations = (String[]) obj;
                myDestList = new JList(destinations);
                myDestList.setBackground(this.getBackground());
                myDestList.setFocusable(false);
                // A new list is created on every call and placed in the scroll pane's viewport.
                scroller.getViewport().add(myDestList);
            }
        }
        else
        {
			cal.setTime(packetDistribution.getInstallDateTime());

            destinationDataLbl.setText(packetDistribution.getDestinationName());
        }

        Timestamp dateTime = new Timestamp(cal.getTimeInMillis());

		installDatePicker.setSelectedDate(dateTime);
		installTimeSpinner.setTime(dateTime);

        nameDataLbl.setText(packet.getName());
        descriptionDataLbl.setText(packet.getDescription());
    }

    /**
     * Public entry point that simply delegates to loadOptions.
     */
    public void loadNewOptions(Object options) throws Exception
	{
    	loadOptions(options);
	}

    /**
     * Resets the earliest allowed install time to the moment of loading, then stores the packet.
     * For a distribution, the parent packet is fetched by its object ID through a packet manager
     * found by this panel's routing ID.
     */
    protected void loadOptions(Object options) throws Exception
	{
		earlyLimit = new NowTimestamp();

    	if(options instanceof Packet)
		{
			packet = (Packet) options;
            isPacket = true;
        }
        else
        {
            isPacket = false;
            packetDistribution = (PacketDistribution) options;
            PacketDM packetDM = (PacketDM) ManagerRegistry.getManagerStartsWith(this.getRoutingID(), "NETWORK.PacketDM");
            try
			{
				packet = packetDM.get(new ObjectID(packetDistribution.getPacketOID()));
			}
			catch(Exception ex)
			{
            	// On a fetch failure the error is only shown, and the packet field keeps its
            	// earlier value, which may be null.
            	ThrowableDialog.showThrowable(this, rbh.getText("error_init_packet"), ex);
            }
        }
    }

    protected String getPreferredTitle()
	{
    	return rbh.getText("install_properties");
    }

    protected void resetFields()
	{
		// Nothing to reset.
    }

    /**
     * Packets are passed through unchanged; anything else is cast to a distribution and also kept
     * in the field for later use.
     */
    protected Object loadObject(Proxy pxy)
	{
        if(pxy instanceof Packet)
            return pxy;

        packetDistribution = (PacketDistribution) pxy;
        return packetDistribution;
    }

    /**
     * Checks, before any save, that the install time may still be changed. For a packet the access
     * manager decides. For a distribution, a fresh copy is read from the data manager and its
     * status must equal 2. It then validates a "later" time against earlyLimit, or uses a
     * NowTimestamp, and stores the result in timeStamp for saveObject. The returned status carries
     * the localized confirmation text.
     */
    protected SavePrepareStatus prepareForSave(Object obj) throws Exception
    {
    	if (obj instanceof Packet)
		{
    		PacketAM packetAM = (PacketAM) ManagerRegistry.getManagerStartsWith(identifier, "NETWORK.PacketAM");
			if (!packetAM.isCanChangeInstallDateTime((Packet)obj))
			{
				// The message names the packet field, which loadOptions filled, not necessarily
				// obj itself.
				throw new Exception(rbh.getMsg("cannot_change_install_time_packet", packet.getName()));
			}
		}
    	else if (obj instanceof PacketDistribution)
    	{
    		PacketDistributionDM packetDistributionDM = (PacketDistributionDM) ManagerRegistry.getManagerStartsWith(identifier, "NETWORK.PacketDistributionDM");
    		// The status is read from the stored copy rather than from the object being edited, so
    		// the check sees the current saved state.
    		PacketDistribution dbDistribution = packetDistributionDM.get(((PacketDistribution)obj).getObjectID());
    		int status = dbDistribution.getStatus();
    		if (status != 2)
    		{
    			throw new Exception(rbh.getMsg("cannot_change_install_time_packet_distribution", packetDistribution.getName()));
    		}
    	}

    	if(installLaterRadio.isSelected())
		{
    		long time = installDatePicker.getDateAndTime(installTimeSpinner).getTime();
			if (time==0)
			{
				throw new Exception (rbh.getText("timestamp_not_valid"));
			}
			Timestamp schedTimestamp = new Timestamp(time);

			if(schedTimestamp.getTime() < earlyLimit.getTime())
			{
				throw new Exception (rbh.getText("timestamp_before_current"));
			}

			try
			{
				timeStamp = schedTimestamp;

				logger.debug("In PacketInstallPropertiesPanel.prepareForSave(), timeStamp is set to " + df.format(timeStamp));
			}
			catch(Exception e)
			{
				throw new Exception (rbh.getText("timestamp_not_set"));
			}
		}
		else
		{
			timeStamp = new NowTimestamp();
			logger.debug("In PacketInstallPropertiesPanel.prepareForSave(), timeStamp is set to a NowTimestamp with value " + df.format(timeStamp));
		}

		return new PropertiesPanel.SavePrepareStatus(rbh.getText("install_confirmation"));
    }

	public java.awt.Component getFirstFocusComponent()
	{
		return descriptionTextField;
	}

	/**
	 * Dispatches on isPacket to the packet or distribution access manager. The timeStamp stored by
	 * prepareForSave is passed along with the current user's identity.
	 */
	protected void saveObject(Object obj) throws Exception
    {
        if(isPacket)
        {
            ((PacketAM) ManagerRegistry.getManagerStartsWith(identifier, "NETWORK.PacketAM")).
                changeInstallDateTime((Packet) obj, timeStamp, CurrentUser.getInstance().getIdentity());
        }
        else
        {
            ((PacketDistributionAM) ManagerRegistry.getManagerStartsWith(identifier, "NETWORK.PacketDistributionAM")).
                    changeInstallDateTime((PacketDistribution) obj, timeStamp, CurrentUser.getInstance().getIdentity());
        }
    }

    /**
     * Copies the four checkbox states into a new array in label order, so arrays handed out
     * earlier are not changed by later clicks.
     */
    private void setPacketPublicAuthorizationValues()
	{
		boolean[] values = new boolean[4];
		values[0] = cbExclude.isSelected();
		values[1] = cbDspOnly.isSelected();
		values[2] = cbChange.isSelected();
		values[3] = cbDelete.isSelected();

		authorityValues = values;
	}

	/**
	 * Get the authority values for the Packet object associated with this panel.
	 * The  array, if record level security is used, will have four elements and will contain in element 0 the
	 * current exclude checkbox value, element 1 the current display checkbox value, element 2 the
	 * current change checkbox value, and element 3 the current delete checkbox value.
	 *
	 * If the flag indicating permissions should be used is false, an empty array is returned.  This
	 * flag is controlled in the constructor.
	 * @return boolean[], never null
	 */
	public boolean[] getPacketPublicAuthorizationValues()
	{
		// The checkbox states are captured at call time, so each call reflects the current
		// selection.
		if (includeRecordLevelSecurity)
		{
			setPacketPublicAuthorizationValues();
			return authorityValues;
		}
		return new boolean[0];
	}
}
