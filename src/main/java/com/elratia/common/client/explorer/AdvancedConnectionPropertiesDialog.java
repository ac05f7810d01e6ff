/*
 * A modal dialog for editing two advanced settings, the ASP group and the product library
 * override, on a ConnectionInfo the caller passes in and which the dialog changes in place. The
 * constructor builds the controls, fills them from the ConnectionInfo, and shows *CURUSR and
 * *DEFAULT when a value is blank. OK checks that any value containing "*" is one of the listed
 * special values, and in host mode it accepts only *CURUSR and *DEFAULT. A failed check shows an
 * error box and leaves the dialog open. On success the values are written back and
 * cancelButtonAction is called.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AdvancedConnectionPropertiesDialog extends HSJDialog
{

  private static final long          serialVersionUID                  = -6974212521077918376L;

  /**
   * Shown when the library is blank, and the only library value accepted in host mode.
   */
  public static final String         DEFAULT = "*DEFAULT";
  
  private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AdvancedConnectionPropertiesDialog.class.getName());
  private JLabel aspGroupLabel = new JLabel();
  private HSJTextField aspGroupTextField;
  private JLabel productLibraryOverrideLabel = new JLabel();
  private HSJTextField productLibraryOverrideTextField;
  private JPanel connectionPropertiesPanel = new JPanel();
  private JPanel advancedOptionsPanel = new JPanel();
  private JPanel okCancelPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();

  private ConnectionInfo connectionInfo;
  /**
   * Special values allowed for the ASP group; a value containing "*" must equal one of these
   * exactly.
   */
  private String validAspValues[] = new String[] { "*CURUSR", "*SYSBAS"};
  private String validLibValues[] = new String[] { "*DEFAULT" };
  /**
   * When true, OK rejects any ASP group other than *CURUSR and any library other than *DEFAULT.
   */
  private boolean isHostModeSelected = false;

  public AdvancedConnectionPropertiesDialog(ConnectionPropertiesDialog parent, ConnectionInfo connectionInfo, boolean isHostModeSelected)
  {
    super(parent, true);
    this.connectionInfo = connectionInfo;
    this.isHostModeSelected = isHostModeSelected;
    // Must run before loadConnectionInfo, because jbInit creates the two text fields that
    // loadConnectionInfo fills.
    jbInit();

    loadConnectionInfo(this.connectionInfo);

    WindowSizing.centerWindowOverWindow(parent, this, true);
  }

  private void loadConnectionInfo(ConnectionInfo ci)
  {
    // A null or whitespace-only ASP group is shown as *CURUSR.
    if (ci.getASPGroup() == null || ci.getASPGroup().trim().length() < 1)
    {
      aspGroupTextField.setText("*CURUSR");
    }
    else
    {
      aspGroupTextField.setText(ci.getASPGroup());
    }

    // A null or whitespace-only library is shown as DEFAULT.
    if (ci.getLibrary() == null || ci.getLibrary().trim().length() < 1)
    {
      productLibraryOverrideTextField.setText(DEFAULT);
    }
    else
    {
      productLibraryOverrideTextField.setText(ci.getLibrary());
    }
  }

  private void jbInit()
  {
    this.setDefaultHelp(CommonHelpManager.ID_ADVANCED_CONNECTION_PROPERTIES);

    setResizable(false);
    this.setTitle(rbh.getText("title"));
    aspGroupLabel.setText(rbh.getText("asp_group"));
    aspGroupTextField = new RestrictedInputTextField(10, true, RestrictedInputTextField.FORCE_UPPERCASE);
    productLibraryOverrideLabel.setText(rbh.getText("product_library_override"));
    productLibraryOverrideTextField = new RestrictedInputTextField(10, true, RestrictedInputTextField.FORCE_UPPERCASE);

    okButton.setText(rbh.getStdMsg("ok_verb"));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed();
      }
    });

    cancelButton.setText(rbh.getStdMsg("cancel_verb"));
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButtonAction();
      }
    });

    connectionPropertiesPanel.setLayout(new GridBagLayout());
    okCancelPanel.setLayout(new GridBagLayout());
    // Grid columns fix the order, so OK (column 0) sits left of Cancel (column 1) whatever order
    // the buttons are added in.
    okCancelPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
    okCancelPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
    advancedOptionsPanel.setMinimumSize(new Dimension(275, 85));
    advancedOptionsPanel.setPreferredSize(new Dimension(275, 85));
    advancedOptionsPanel.setLayout(new GridBagLayout());

    advancedOptionsPanel.add(aspGroupLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    advancedOptionsPanel.add(aspGroupTextField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    advancedOptionsPanel.add(productLibraryOverrideLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    advancedOptionsPanel.add(productLibraryOverrideTextField, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    // An empty panel with weight 1 and BOTH fill takes up the spare space, which keeps the labels
    // and fields packed at the top left.
    advancedOptionsPanel.add(new JPanel(), new GridBagConstraints(2, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

    connectionPropertiesPanel.add(advancedOptionsPanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    connectionPropertiesPanel.add(okCancelPanel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    connectionPropertiesPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    getContentPane().add(connectionPropertiesPanel);
    this.setDefaultButton(okButton);
    this.setCancelButton(cancelButton);
  }

  void okButton_actionPerformed()
  {
    // Text is trimmed before validation, so "  *DEFAULT " passes as *DEFAULT.
    String library = productLibraryOverrideTextField.getText().trim();
    try
    {
      validateSpecialValues(aspGroupTextField.getText().trim(), validAspValues);
      validateSpecialValues(library, validLibValues);
      
      String aspGrp = aspGroupTextField.getText().trim();
      // In host mode *SYSBAS passes the special-value check above but is still rejected here.
      if (!"*CURUSR".equals(aspGrp) && this.isHostModeSelected == true)
      {
        throw new IllegalStateException("ASP Group " + aspGrp + " is not valid in HOST mode.  Only " + "*CURUSR" + " is currently supported.");
      }
      else
      {
        connectionInfo.setASPGroup(aspGrp);       
      }
      
      // HOST MODE LIBRARY CHECK
      if (!DEFAULT.equals(library) && this.isHostModeSelected == true)
      {
        throw new IllegalStateException("Library " + library + " is not valid in HOST mode.  Only " + DEFAULT + " is currently supported.");
      }
       
    }
    catch (IllegalStateException ex)
    {
      // Any failed check lands here; its message is shown and the early return keeps the dialog
      // open without storing the library.
      JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), rbh.getStdMsg("error_verb"), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The library is stored only after every check has passed, and it is upper-cased here.
    connectionInfo.setLibrary(productLibraryOverrideTextField.getText().trim().toUpperCase());
    cancelButtonAction();
  }
  
  /**
   * A blank value passes, and so does any value without "*". A value with "*" must match an entry
   * exactly, with case counted. For example, "*SYSBAS" passes for the ASP group, while "*LIBL" for
   * the library throws a message listing "*DEFAULT".
   */
  private void validateSpecialValues(String aspGroup, String[] validValues)
  {
    if (aspGroup == null || aspGroup.trim().length() < 1)
    {
      return;
    }
    
    String grp = aspGroup.trim();
    
    if (grp.contains("*"))
    {
      boolean mkay = false;
      if (validValues == null || validValues.length < 1)
      {
        throw new IllegalStateException("Special value of " + grp + " is not allowed; no special values exist.");
      }
      
      for (int i = 0; i < validValues.length; i++)
      {
        if (grp.equals(validValues[i]))
        {
          mkay = true;
          break;
        }
      }
      
      if (!mkay)
      {
        throw new IllegalStateException("Special value of " + grp + " is not one of the acceptable special values: ("+listVals(validValues)+")");
      }
    }
  }
  
  /**
   * Joins the values in English style: {"*CURUSR","*SYSBAS"} gives "*CURUSR and *SYSBAS",
   * {"A","B","C"} gives "A, B and C", and one value gives just that value.
   */
  private String listVals(String[] validValues)
  {
    StringBuffer sb = new StringBuffer();
    if (validValues == null || validValues.length < 1)
    {
      return "No Values Exist";
    }
    
    final String LIST_SEP = ", ";
    final String LIST_AND = " and ";
    for (int i = 0; i < validValues.length; i++)
    {
      // ", " goes before each middle entry and " and " before the last; nothing goes before the
      // first.
      if (i > 0 && i < validValues.length-1)
      {
        sb.append(LIST_SEP);
      }
      else if (i == validValues.length-1 && i > 0)
      {
        sb.append(LIST_AND);
      }
      sb.append(validValues[i]);
    }
    return sb.toString();
  }


}
