/*
 * Builds and drives a Swing form for viewing, creating and saving an alert device record through
 * the recipient data manager. The vendor name field decides which contact fields appear. Each edit
 * re-reads the vendor list and takes the matching vendor's type as the protocol. Protocol 0 shows
 * the phone number and any other protocol shows the e-mail group. setObject fills the fields from
 * a loaded device, and getObject copies the common fields back into that same shared device
 * object. saveObject validates the device, adds the protocol-specific values and stores it, while
 * loadObject fetches a device by its proxy name and locks the name field.
 */
package com.elratia.common.client.alert;

import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.client.components.CommonFinders;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.NumberSpinner;
import com.elratia.common.client.components.PropertiesDialog;
import com.elratia.common.client.components.PropertiesPanel;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.explorer.ActionParamObject;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlertDevicePropertiesPanel extends PropertiesPanel
{
    /**
     * The short keys passed to getText in this class, such as "title" or "vendor_finder", match
     * the AlertDevicePropertiesPanel_text_ entries in AlertResources.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(AlertDevicePropertiesPanel.class.getName());

    private RestrictedInputTextField alertDeviceTextField;
    private RestrictedInputTextField descriptionTextField;
    private RestrictedInputTextField departmentNameTextField;
    private RestrictedInputTextField vendorNameTextField;
    private RestrictedInputTextField userAssignedtoDeviceTextField;
    private RestrictedInputTextField alternateDeviceTextField;
    private RestrictedInputTextField phoneNumberTextField;
    /**
     * Type of the selected vendor: 0 means the phone number field is used, any other value the
     * e-mail group. It starts at 1 and keeps its last value when the vendor name stops matching,
     * because updateProtcolType only sets it on a match.
     */
    private int protocol = 1;
    /**
     * Device last passed to setObject or built by getObject. getObject reuses it, so a loaded
     * device keeps values the form does not copy back, such as its phone number and e-mail
     * address, until saveObject sets them.
     */
    private AlertDevice ad = null;

    public int getProtocol()
    {
        return protocol;
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    /**
     * The phone and e-mail labels are kept as fields so setVisibleComponents can toggle them; both
     * labels and their inputs sit in the same grid row.
     */
    private JLabel lblphoneNumber = new JLabel(rbh.getText("phone_number") + ":");
    private JLabel lblemailAddress = new JLabel(rbh.getText("email_address") + ":");
    private JLabel lblnumberOfBytesToIgnore = new JLabel(rbh.getText("no_of_bytes_to_ignore") + ":");
    private RestrictedInputTextField emailAddress;
    private JCheckBox allowAttachments;
    private JCheckBox includeSubjectInMessage;
    private NumberSpinner numberOfBytesToIgnore;
    private JLabel statusLabel = null;
    private DataLabel statusDataLabel = null;

    private FinderButton alertVendorNameFinderButton = new FinderButton();
    private FinderButton userProfileFinderButton = new FinderButton();
    private FinderButton alertAlternateDeviceFinderButton = new FinderButton();

    public AlertDevicePropertiesPanel(BasicIdentifier routingID)
    {
        super(routingID);

        this.setHelpMapID(CommonHelpManager.ID_ALERT_DEVICE);

        buildGUI();
    }

    protected String getPreferredTitle()
    {
        return rbh.getText("title");
    }

    protected boolean allowResizing()
    {
        return false;
    }

    private void buildGUI()
    {
        // Setup the Text Fields
        alertDeviceTextField = new RestrictedInputTextField();
        alertDeviceTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);

        descriptionTextField = new RestrictedInputTextField();
        descriptionTextField.setup(35, true);

        departmentNameTextField = new RestrictedInputTextField();
        departmentNameTextField.setup(20, true, RestrictedInputTextField.FORCE_UPPERCASE);

        vendorNameTextField = new RestrictedInputTextField();
        // Upper case is forced here, and updateProtcolType compares this text to the vendor names
        // exactly, case included.
        vendorNameTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);

        userAssignedtoDeviceTextField = new RestrictedInputTextField();
        userAssignedtoDeviceTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);

        alternateDeviceTextField = new RestrictedInputTextField();
        alternateDeviceTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);

        phoneNumberTextField = new RestrictedInputTextField();
        phoneNumberTextField.setup(20, true, RestrictedInputTextField.FORCE_NEITHER);
        // Only digits can be typed into the phone number.
        phoneNumberTextField.setValidCharacters("0123456789");

        emailAddress = new RestrictedInputTextField();
        emailAddress.setup(60, false);

        allowAttachments = new JCheckBox(rbh.getText("allow_attachments"));
        includeSubjectInMessage = new JCheckBox(rbh.getText("include_subject_in_message"));

        // Both boxes start checked, matching the "1" defaults that getObject writes.
        allowAttachments.setSelected(true);
        includeSubjectInMessage.setSelected(true);

        numberOfBytesToIgnore = new NumberSpinner("bytesToIgnore", 0L, 0L, 99L, 1L, true);
        // The spinner width is pinned to 40 pixels for both preferred and minimum size, while
        // keeping the spinner's own height, so the layout can't squeeze it narrower.
        numberOfBytesToIgnore.setPreferredSize(new Dimension(40, numberOfBytesToIgnore.getPreferredSize().height));
        numberOfBytesToIgnore.setMinimumSize(new Dimension(40, numberOfBytesToIgnore.getPreferredSize().height));

        statusLabel = new JLabel(rbh.getText("device_status") + ":");
        statusDataLabel = new DataLabel(rbh.getText("released"));

        // SETUP THE FINDER BUTTONS
        alertVendorNameFinderButton.setup(vendorNameTextField, CommonFinders.getVendorDeviceFinderDef(getRoutingID()));
        alertVendorNameFinderButton.setToolTipText(rbh.getText("vendor_finder"));

        userProfileFinderButton.setup(userAssignedtoDeviceTextField, CommonFinders.getUserProfileFinderDef(getRoutingID()));
        userProfileFinderButton.setToolTipText(rbh.getText("profile_finder"));
        userProfileFinderButton.setFinderButtonSize();

        alertAlternateDeviceFinderButton.setup(alternateDeviceTextField, CommonFinders
                .getAlternateDeviceFinderDef(getRoutingID()));
        alertAlternateDeviceFinderButton.setToolTipText(rbh.getText("alternate_finder"));

        // Add listeners so the protocol is correct as each key is pressed
        vendorNameTextField.getDocument().addDocumentListener(new DocumentListener()
        {
            // All three kinds of document change, including text put in by setObject, re-run the
            // vendor lookup, so the protocol and the visible fields follow the text on every
            // keystroke.
            public void changedUpdate(DocumentEvent e)
            {
                updateProtcolType();
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateProtcolType();
            }

            public void insertUpdate(DocumentEvent e)
            {
                updateProtcolType();
            }
        });

        // Layout the GUI
        this.setLayout(new GridBagLayout());

        // The name field sits in its own nested panel so it gets a 12-pixel top inset while its
        // cell in the outer grid has no insets.
        JPanel AlertDevicePanel = new JPanel();
        AlertDevicePanel.setLayout(new GridBagLayout());
        AlertDevicePanel.add(alertDeviceTextField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(12, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("name_of_device") + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 6), 0, 0));
        this.add(AlertDevicePanel, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        this.add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(statusDataLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("description") + ":"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(descriptionTextField, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("department_name") + ":"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(departmentNameTextField, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("vendor_name") + ":"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(vendorNameTextField, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(alertVendorNameFinderButton, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("user_assigned_to_device") + ":"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(userAssignedtoDeviceTextField, new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(userProfileFinderButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.add(new JLabel(rbh.getText("alternate_device") + ":"), new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(alternateDeviceTextField, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(alertAlternateDeviceFinderButton, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        // Advanced settings
        // Phone Number or e-mail Address
        this.add(lblphoneNumber, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(phoneNumberTextField, new GridBagConstraints(1, 7, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        // The e-mail label and field use the same row 7 cells as the phone label and field.
        // setVisibleComponents never shows both pairs at once, so they don't overlap on screen.
        this.add(lblemailAddress, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        this.add(emailAddress, new GridBagConstraints(1, 7, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

        this.add(allowAttachments, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(includeSubjectInMessage, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        JPanel bytesToIgnorePanel = new JPanel(new GridBagLayout());
        bytesToIgnorePanel.add(lblnumberOfBytesToIgnore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
        bytesToIgnorePanel.add(numberOfBytesToIgnore, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // An empty filler panel with all the horizontal weight pushes the label and spinner to the
        // left edge.
        bytesToIgnorePanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bytesToIgnorePanel, new GridBagConstraints(0, 10, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Preferred and minimum size are both fixed at 800 by 435, in line with allowResizing
        // returning false.
        this.setPreferredSize(new Dimension(800, 435));
        this.setMinimumSize(new Dimension(800, 435));
        // The form starts on the e-mail protocol with every contact field hidden. The fields
        // appear only once the vendor name matches a known vendor.
        this.setProtocol(1);
        setVisibleComponents(false);

    }

    /**
     * Fetches all vendors as proxies and, for each one whose name equals the field's text, takes
     * that recipient's type as the protocol. Every entry is visited, so with duplicate names the
     * last match wins. With no match or a null list, the contact fields are hidden and the
     * protocol stays as it was.
     */
    public void updateProtcolType()
    {
        boolean bfound = false;
        Proxy[] vendorNames = null;

        vendorNames = CommonMRHelper.getRecipientDM(getRoutingID()).getVendorAsProxies();

        if (vendorNames != null)
        {
            for (int x = 0; x < vendorNames.length; x++)
            {
                if (vendorNameTextField.getText().equals(vendorNames[x].getName()))
                {
                    // The proxy is cast to Recipient; this works only if the vendor
                    // proxies are Recipient instances.
                    Recipient recipient = (Recipient) vendorNames[x];
                    setProtocol(recipient.getType());
                    bfound = true;

                }
            }
        }
        setVisibleComponents(bfound);
    }

    /**
     * Three cases. When not relevant, all eight contact components are hidden. Protocol 0 shows
     * only the phone label and field. Any other protocol shows the e-mail address, both check
     * boxes and the bytes-to-ignore label and spinner.
     */
    private void setVisibleComponents(boolean relatvent)
    {
        if (relatvent == false)
        {
            lblphoneNumber.setVisible(false);
            phoneNumberTextField.setVisible(false);
            lblemailAddress.setVisible(false);
            emailAddress.setVisible(false);
            allowAttachments.setVisible(false);
            includeSubjectInMessage.setVisible(false);
            lblnumberOfBytesToIgnore.setVisible(false);
            numberOfBytesToIgnore.setVisible(false);
        }
        else if (protocol == 0)
        {
            lblphoneNumber.setVisible(true);
            phoneNumberTextField.setVisible(true);
            lblemailAddress.setVisible(false);
            emailAddress.setVisible(false);
            allowAttachments.setVisible(false);
            includeSubjectInMessage.setVisible(false);
            lblnumberOfBytesToIgnore.setVisible(false);
            numberOfBytesToIgnore.setVisible(false);
        }
        else
        {
            lblphoneNumber.setVisible(false);
            phoneNumberTextField.setVisible(false);
            lblemailAddress.setVisible(true);
            emailAddress.setVisible(true);
            allowAttachments.setVisible(true);
            includeSubjectInMessage.setVisible(true);
            lblnumberOfBytesToIgnore.setVisible(true);
            numberOfBytesToIgnore.setVisible(true);
        }
    }

    /**
     * Copies the common fields into the shared device and resets its counter and flags: I/O
     * counter 0, status "0", attachments and subject "1", skip length 0. saveObject overwrites the
     * attachment, subject and skip values only for non-zero protocols, so a phone device keeps
     * these defaults.
     */
    public Object getObject()
    {
        if (ad == null)
        {
            ad = new AlertDevice();
        }
        ad.setIoCounter((short) 0);
        ad.setDeviceCurrentStatus("0");
        ad.setAllowAttachments("1");
        ad.setSkipLength(0);
        ad.setIncludeSubject("1");
        ad.setPagerName(alertDeviceTextField.getText());
        ad.setPagerDescription(descriptionTextField.getText());
        ad.setDepartmentName(departmentNameTextField.getText());
        ad.setPagerserviceVendorName(vendorNameTextField.getText());
        ad.setUserAssignedToPager(userAssignedtoDeviceTextField.getText());
        ad.setAlternateDevice(alternateDeviceTextField.getText());

        return ad;
    }

    protected void saveObject(Object object) throws Exception
    {

        // This local device is the argument passed in, and it shadows the field of the same name.
        AlertDevice ad = (AlertDevice) object;
        RecipientDM dm = CommonMRHelper.getRecipientDM(getRoutingID());

        // Validation runs in stages: validateForSave1 first, then the user profile check, and
        // validateForSave2 only if that profile exists.
        dm.validateForSave1(ad);

        // The assigned user profile must exist on the system
        if (!AS400MRHelper.getOS400UtilitiesAM(getRoutingID()).objectExists(CurrentUser.getInstance().getIdentity(),
                ad.getUserAssignedToPager(), "QSYS", "*USRPRF"))
        {
            // The message is built from pieces; for a user OPER1 it reads "User " + "OPER1" + "
            // does not exist.".
            throw new IllegalArgumentException(rbh.getText("user") + ad.getUserAssignedToPager() + rbh.getText("does_not_exist"));
        }
        else
        {
            dm.validateForSave2(ad);

        }

        // Test type of device
        if (protocol == 0)
        {
            // A phone device must have a non-blank phone number, and its e-mail address is cleared
            // so only one contact value is stored.
            ValidationHelper.checkForNullAndBlank("Phone Number", phoneNumberTextField.getText());
            ad.setPagerPhoneNumber(phoneNumberTextField.getText());
            ad.setEmailAddress("");
        }
        else
        {
            // An e-mail device needs an address. Each check box maps to "1" when checked and "0"
            // when not, the spinner gives the skip length, and the phone number is cleared.
            ValidationHelper.checkForNullAndBlank("E-Mail Address", emailAddress.getText());
            ad.setEmailAddress(emailAddress.getText());
            if (allowAttachments.isSelected())
            {
                ad.setAllowAttachments("1");
            }
            else
            {
                ad.setAllowAttachments("0");
            }
            if (includeSubjectInMessage.isSelected())
            {
                ad.setIncludeSubject("1");
            }
            else
            {
                ad.setIncludeSubject("0");
            }

            ad.setSkipLength(numberOfBytesToIgnore.getValueAsInt());
            ad.setPagerPhoneNumber("");
        }
        // The device is stored only after every check has passed and the protocol-specific values
        // are set.
        dm.save(ad);

    }

    /**
     * Null and non-device objects are ignored, leaving the fields unchanged. A flag counts as
     * checked when its text starts with "1", so "1" checks the box while "0" or an empty string
     * leaves it clear.
     */
    public void setObject(Object o)
    {

        if (o != null && o instanceof AlertDevice)
        {
            ad = (AlertDevice) o;
            alertDeviceTextField.setText(ad.getPagerName());
            descriptionTextField.setText(ad.getDescription());
            departmentNameTextField.setText(ad.getDepartmentName());
            userAssignedtoDeviceTextField.setText(ad.getUserAssignedToPager());
            alternateDeviceTextField.setText(ad.getAlternateDevice());
            phoneNumberTextField.setText(ad.getPagerPhoneNumber());
            emailAddress.setText(ad.getEmailAddress());
            if (ad.getAllowAttachments().startsWith("1"))
            {
                allowAttachments.setSelected(true);
            }
            else
            {
                allowAttachments.setSelected(false);
            }

            if (ad.getIncludeSubject().startsWith("1"))
            {
                includeSubjectInMessage.setSelected(true);
            }
            else
            {
                includeSubjectInMessage.setSelected(false);
            }

            numberOfBytesToIgnore.setValue(ad.getSkipLength());
            // The vendor name is set last. Its document listener re-runs updateProtcolType, which
            // sets the protocol and shows the phone or e-mail fields that were just filled in.
            vendorNameTextField.setText(ad.getPagerserviceVendorName());

        }
    }

    protected void resetFields()
    {
    }

    /**
     * Editing of the name is turned off first so an existing device's name can't change. The
     * device is then fetched by the proxy's name rather than its key.
     */
    protected Object loadObject(Proxy key) throws Exception
    {
        // The key of an existing device can't be edited
        alertDeviceTextField.setEditable(false);

        return CommonMRHelper.getRecipientDM(getRoutingID()).get(key.getName());

    }

    /**
     * Manual test entry. It wraps a sample proxy in an action parameter object routed to
     * DIRECT_CONNECT, builds the panel from that routing ID, hands the frame, panel and proxy to
     * PropertiesDialog.loadShowAndTest, then ends the JVM with status 0.
     */
    public static void main(String[] args)
    {
        System.out.println("start test");

        MyFrame f = new MyFrame();

        ActionParamObject[] apo = new ActionParamObject[1];
        BasicIdentifier basicid = ProductIID.DIRECT_CONNECT;

        Proxy alertDeviceProxy = new Proxy();
        alertDeviceProxy.setName("AlertDeviceName");
        alertDeviceProxy.setDescription("AlertDeviceDescription");
        alertDeviceProxy.setKey("AlertDeviceKey");

        apo[0] = new ActionParamObject(f, basicid, alertDeviceProxy, f, null);

        PropertiesPanel panel = new AlertDevicePropertiesPanel(apo[0].getRoutingID());

        PropertiesDialog.loadShowAndTest(f, panel, alertDeviceProxy, false);

        System.out.println("exit test");

        System.exit(0);
    }

}
