package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.client.components.RestrictedInputComboBox;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Provides a component to edit an OS400JobDescriptor object.
 */
public class OS400JobDescriptorPanel extends JPanel
{
    private static ResourceBundleHandler rbh =
        ResourceBundleHandler.getHandler(OS400JobDescriptorPanel.class.getName());

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private String[] specialValues = null;

    private RestrictedInputTextField jobTextField;

    private RestrictedInputComboBox jobComboBox;

    private boolean hasSpecialValues = false;

    private boolean editable;

    /**
     * Constructor
     *
     * @param p_specialValues String[]
     * @param p_editable boolean
     */
    public OS400JobDescriptorPanel(String[] p_specialValues, boolean p_editable)
    {
        this.editable = p_editable;
        // Must run before jbInit, because jbInit chooses between the combo box and the text field
        // from hasSpecialValues.
        setSpecialValues(p_specialValues);
        this.jbInit();
    }

    /**
     * Constructor
     */
    public OS400JobDescriptorPanel()
    {
        this(null,false);

    }

    /**
     * Component Initialization
     */
    void jbInit()
    {
        // Only one of the two editors is ever created, so the other field stays null; getText and
        // getJobDescriptor choose the same way.
        this.setLayout(gridBagLayout1);

        // If special values have been supplied...
        if (hasSpecialValues)
        {
            // create combo box, make it editable if editable flag is true
            jobComboBox = new RestrictedInputComboBox();
            jobComboBox.setEditable(editable);
            jobComboBox.setForcedCase(
                RestrictedInputComboBox.FORCE_UPPERCASE);


            // set tooltip for combo box
            jobComboBox.setToolTipText(rbh.getText("job_name_special_values_format"));

            // set contents of list
            for (int i = 0; i < specialValues.length; i++)
            {
                // A null entry ends the list, so any values after the first null are never added.
                if (specialValues[i] == null)
                    break;

                jobComboBox.addItem(specialValues[i]);
            }

            // add combo box to panel
            this.add(jobComboBox,
                new GridBagConstraints(0,0,1,1,1.0,1.0
                     ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        }
        // otherwise, default to standard text field
        else
        {
            // create the text field
            jobTextField = new RestrictedInputTextField();
            jobTextField.setText("");

            // set tooltip text
            jobTextField.setToolTipText(rbh.getText("job_name_format"));

            // add it to the panel
            this.add(jobTextField,
                new GridBagConstraints(0,0,1,1,1.0,1.0
                     ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        }
    }

    /**
     * Sets the special values.
     *
     * @param p_specialValues String[]
     */
    public void setSpecialValues(String[] p_specialValues)
    {
        specialValues = p_specialValues;
        // An empty but non-null array still selects the combo box, which then has no items.
        if (specialValues == null)
            hasSpecialValues = false;
        else
            hasSpecialValues = true;

    }

    /**
     * Returns the text of the selected job
     *
     * @return String
     */
    public String getText()
    {
        String jobString = "Text not available.";

        // If the combo box was created for special values...
        if (jobComboBox != null)
            jobString = (String) jobComboBox.getSelectedItem();
        else
            jobString = jobTextField.getText();

        return jobString;
    }

    /**
     * Returns the OS400JobDescriptor of the currently
     * selected job name.
     *
     * @return OS400JobDescriptor
     */
    public OS400JobDescriptor getJobDescriptor()
    {
        String jobString = "Text not available.";

        // If the combo box was created for special values...
        if (jobComboBox != null)
            jobString = (String) jobComboBox.getSelectedItem();
        else
            jobString = jobTextField.getText();

        // The job name is passed as is, even when the combo box returns null, and the default text
        // above is always overwritten on either path.
        return new OS400JobDescriptor(jobString);
    }
}
