/*
 * A titled panel for entering a recipient: a label, an uppercase-only text field and a finder
 * button sit in one row inside an etched, titled inner panel. The field's text and a stored name,
 * pagerName, are kept separately. setPager copies the stored name into the field, getPager copies
 * the field into the stored name, and setPagerName does both steps. The editable flag is shared by
 * setEditable, which swaps the field's border, and setEnabledAll, which leaves a read-only field's
 * enabled state alone.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class RecipientChooser extends JPanel {

  private static final ResourceBundleHandler rbh = ResourceBundleHandler
      .getHandler(RecipientChooser.class);

  public JPanel jPanel1 = new JPanel();
  public TitledBorder titledBorder1;
  public GridBagLayout gridBagLayout1 = new GridBagLayout();
  public FinderButton btnPrompt = new FinderButton();
  public RestrictedInputTextField fldPager = new RestrictedInputTextField();
  public JLabel lblpagerName = new JLabel();
  public GridBagLayout gridBagLayout2 = new GridBagLayout();

  private String pagerName = "";
  private boolean editable = true;

  /**
   * Read from the field's own default border while fields are initialised, before jbInit runs, so
   * setEditable(true) can restore it later.
   */
  Border borderEdit = fldPager.getBorder();
  /**
   * An empty border makes a read-only field look like plain text.
   */
  Border borderReadonly = BorderFactory.createEmptyBorder();

  public RecipientChooser() {
    jbInit();
  }

  private void jbInit() {
    titledBorder1 = new TitledBorder(rbh.getText("title"));
    this.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setLayout(gridBagLayout1);
    titledBorder1.setBorder(BorderFactory.createEtchedBorder());
    lblpagerName.setText(rbh.getText("recipient_name"));
    fldPager.setMinimumSize(new Dimension(4, 21));
    fldPager.setPreferredSize(new Dimension(4, 21));
    fldPager.setEditable(editable);
    // Typed input is forced to uppercase.
    fldPager.setup(10, false, RestrictedInputTextField.FORCE_UPPERCASE);
    if (!editable) {
      fldPager.setBorder(borderReadonly);
    } else {
      fldPager.setBorder(borderEdit);
    }
    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so with weights of 1.0
    // the inner panel fills the whole outer panel.
    this.add(jPanel1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(btnPrompt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    // The field is the only child with weightx 1.0, so it takes all extra width. The label in
    // column 0 and the button in column 2 keep their preferred sizes.
    jPanel1.add(fldPager, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    jPanel1.add(lblpagerName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
  }

  public void setBorderTitle(String label) {
    // A null or empty title removes the whole titled border, etched line included, instead of
    // showing a blank title.
    if (label == null || label.equals("")) {
      jPanel1.setBorder(null);
    } else {
      titledBorder1.setTitle(label);
    }
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    // The flag, the field's editability and its border are changed together. setEnabledAll reads
    // the flag later.
    this.editable = editable;
    fldPager.setEditable(editable);
    if (editable) {
      fldPager.setBorder(borderEdit);
    } else {
      fldPager.setBorder(borderReadonly);
    }
  }

  // To set the Pager name label
  public void setLabel(String label) {
    if (label == null) {
      lblpagerName.setText("");
    }
    lblpagerName.setText(label);
  }

  public String getPagerText() {
    return Convert.trimR(fldPager.getText());
  }

  // Set the field text w/ the name of the pager
  public void setPager() {
    fldPager.setText(pagerName);
  }

  // Store the field text as the name of the pager
  public void getPager() {
    // Text typed into the field reaches pagerName only when this is called, so getPagerName can
    // differ from getPagerText until then.
    pagerName = Convert.trimR(fldPager.getText());
  }

  // Get the name of the pager
  public String getPagerName() {
    return Convert.trimR(pagerName);
  }

  // Set the name of the pager
  public void setPagerName(String pagerName) {
    // The name is stored through Convert.trimR and shown in the field straight away.
    this.pagerName = Convert.trimR(pagerName);
    setPager();
  }

  public void setEnabledAll(boolean enabled) {
    lblpagerName.setEnabled(enabled);
    // A read-only field keeps its current enabled state, while the label and the button always
    // follow the argument.
    if (editable) {
      fldPager.setEnabled(enabled);
    }
    btnPrompt.setEnabled(enabled);
  }

}
