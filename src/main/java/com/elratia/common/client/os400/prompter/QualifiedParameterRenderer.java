/*
 * Renders a qualified command parameter as a grid-bag panel: a row of entry fields built as an
 * InnerPanel in row 1. When the parameter may repeat, a More Values button in row 2 opens a
 * MultiParameterPanel popup.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class QualifiedParameterRenderer extends ElementParameterRenderer
{
	protected ParameterRenderer[] renderers;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QualifiedParameterRenderer.class);

	public QualifiedParameterRenderer(GenericParameter parameter, int maxColumns)
	{
		super(parameter, maxColumns);
	}

	public QualifiedParameterRenderer(GenericParameter parameter, int maxColumns, boolean singleValueOverrideRequired)
	{
		super(parameter, maxColumns, singleValueOverrideRequired);
	}

	/**
	 * Reads the inherited parameter and overrideSingle fields, so they must be set before this
	 * runs; it assigns the inherited innerPanel, and popupPanel only for repeating parameters,
	 * leaving popupPanel untouched otherwise.
	 */
	protected void buildComponents(int maxColumns)
	{
		setLayout(new GridBagLayout());

		// Build the inner panel that contains the qualified parameter entry fields
		innerPanel = new ElementParameterRenderer.InnerPanel(maxColumns);
		// REMAINDER width with horizontal fill lets the fields span the whole row and stretch as
		// the panel widens.
		add(innerPanel, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Only build a button and popup dialog if multiple values are allowed for this parameter.
		if(!overrideSingle && parameter.getMaxOccurrence() > 1)
		{
			// Reached only for a repeating parameter: with max occurrence 3 and no override the
			// button appears, while max occurrence 1 or an override gives the fields alone.
			JButton moreValuesButton = new JButton(rbh.getText("more_values"));
			moreValuesButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The listener is added before popupPanel is built, but a click can only come
					// after buildComponents returns, when popupPanel is already set.
					showPopup();
				}
			});
			// NONE fill keeps the button at its preferred size, centred in row 2 under the fields.
			add(moreValuesButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Build the MultiParameterPanel that will display the popup
			popupPanel = new MultiParameterPanel(parameter);
		}
	}
}
