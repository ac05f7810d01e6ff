/*
 * Builds a titled panel that shows a schedule job's name in a text field with a finder prompt
 * button beside it, and the job's number in a read-only field below. Values come in through
 * setjobName and setjobNumber, which trim and store them before copying them into the fields.
 * getjobName and getjobNumber return the stored values, while getjobText reads whatever is
 * currently in the name field. Editability applies only to the name field and swaps its border
 * between the field's original border and an empty one.
 */
package com.elratia.common.client.schedule;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This panel shows a schedule job's name and number, with a prompt button next to the name.
 */
public class ScheduleJobChooser extends JPanel {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ScheduleJobChooser.class);

	public JPanel jPanel1 = new JPanel();
	public TitledBorder titledBorder1;
	public GridBagLayout gridBagLayout1 = new GridBagLayout();
	public FinderButton btnPrompt = new FinderButton();
	public JTextField fldjob = new JTextField();
	public JTextField fldjobNumber = new JTextField();
	public JLabel lbljobName = new JLabel();
	public JLabel lbljobNumber = new JLabel();
	public GridBagLayout gridBagLayout2 = new GridBagLayout();
	private String jobName = "";
	private String jobNumber = "";
	private boolean editable = true;
	/**
	 * Captured from fldjob's default border; this works only because fldjob is initialized above,
	 * since field initializers run in declaration order.
	 */
	Border borderEdit = fldjob.getBorder();
	Border borderReadonly = BorderFactory.createEmptyBorder();


	public ScheduleJobChooser() {
		super();
		jbInit();
	}

	private void jbInit() {

		titledBorder1 = new TitledBorder(rbh.getText("title"));
		setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(gridBagLayout1);
		titledBorder1.setBorder(BorderFactory.createEtchedBorder());
		lbljobName.setText(rbh.getStdMsg("job_name"));
		lbljobNumber.setText(rbh.getStdMsg("job_number"));
		// With horizontal fill and weight 1.0 set below, each field stretches to its grid cell
		// instead of keeping the 4-pixel width.
		fldjob.setMinimumSize(new Dimension(4, 21));
		fldjob.setMaximumSize(new Dimension(4, 21));
		fldjob.setPreferredSize(new Dimension(4, 21));
		fldjob.setEditable(editable);
		fldjobNumber.setMinimumSize(new Dimension(4, 21));
		fldjobNumber.setMaximumSize(new Dimension(4, 21));
		fldjobNumber.setPreferredSize(new Dimension(4, 21));
		fldjobNumber.setEditable(false);

		// Always true here because the number field was just made read-only, so it always gets the
		// empty border.
		if (!fldjobNumber.isEditable())
			fldjobNumber.setBorder(borderReadonly);
		if (!editable) {
			fldjob.setBorder(borderReadonly);
		} else {
			fldjob.setBorder(borderEdit);
		}
		this.add(jPanel1, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER,
				GridBagConstraints.REMAINDER, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(lbljobName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(fldjob, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		jPanel1.add(lbljobNumber, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(fldjobNumber, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		// Placed in column 2 of row 0, so the button lines up with the name field only.
		jPanel1.add(btnPrompt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

	}

	public void setBorderTitle(String title) {
		// A null or empty title removes the panel border entirely. A non-empty title only updates
		// the TitledBorder object.
		if (title == null || title.equals("")) {
			jPanel1.setBorder(null);
		} else {
			this.titledBorder1.setTitle(title);
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		fldjob.setEditable(editable);
		if (editable)
			fldjob.setBorder(borderEdit);
		else
			fldjob.setBorder(borderReadonly);
	}

	public void setLabel(String s) {
		if (s == null) {
			lbljobName.setText("");
		} else {
			lbljobName.setText(s);
		}
	}

	public String getjobText() {
		return fldjob.getText().trim();
	}

	/**
	 * Copies the stored name into the field and overwrites any typed edits; getjobText is how to
	 * read edits that have not been stored.
	 */
	public void setjob() {
		fldjob.setText(jobName);
	}

	public String getjobName() {
		return jobName.trim();
	}

	public void setjobName(String jobName) {
		// The argument must not be null because it is trimmed; for example, "  NIGHTLY " is stored
		// and shown as "NIGHTLY".
		this.jobName = jobName.trim();
		this.setjob();
	}

	public void setjobNumber() {
		fldjobNumber.setText(jobNumber);
	}

	public String getjobNumber() {
		return jobNumber.trim();
	}

	public void setjobNumber(String jobNumber) {
		// Same rule as the name: a null argument fails on trim, and padding is removed before
		// storing.
		this.jobNumber = jobNumber.trim();
		this.setjobNumber();
	}


	/**
	 * Enables or disables every child, including the prompt button, independently of the editable
	 * flag, which governs only the name field.
	 */
	public void setEnabledAll(boolean enabled) {
		lbljobName.setEnabled(enabled);
		lbljobNumber.setEnabled(enabled);
		btnPrompt.setEnabled(enabled);
		fldjob.setEnabled(enabled);
		fldjobNumber.setEnabled(enabled);
	}

}
