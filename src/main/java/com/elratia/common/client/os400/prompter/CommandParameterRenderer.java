/*
 * Renders a parameter whose value is itself a command. The cell is a wrapping text area next to a
 * finder button. Releasing plain F4 in the text area, or clicking the button, calls
 * doPromptAction. That method opens the command prompter with the current text, the ASP group, the
 * routing identifier and the parent command's variable info. A non-empty result replaces the text.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;
import com.elratia.common.as400.prompter.busobj.VariableInfo;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.core.busobj.BasicIdentifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class CommandParameterRenderer extends ParameterRenderer {

	/**
	 * Both are null until their setters are called, and are passed unchanged to the prompter
	 * dialog.
	 */
	private String aspGroup;
	private BasicIdentifier routingID;
	
	public CommandParameterRenderer(GenericParameter parm, int indentLevel) {
		super(parm, indentLevel);
	}

	public CommandParameterRenderer(GenericParameter parm, int indentLevel, boolean elementOfComplexParm) {
		super(parm, indentLevel, elementOfComplexParm);
	}

	public void setAspGroup(String str) {
		aspGroup = str;
	}
	
	public void setIdentifier(BasicIdentifier identifier) {
		this.routingID = identifier;
	}
	
	protected JComponent renderCenterCell(int i, final GenericParameter parm) {
		// Three rows by twenty columns.
		final TextAreaEntryField textArea = new TextAreaEntryField(3,20);
		textArea.setLineWrap(true);
		textArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// A modifier value of 0 means only plain F4 triggers the prompt, not Shift+F4 or
				// Ctrl+F4.
				if (e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_F4) {
					doPromptAction();
				}
			}
		});
		// The inherited innerListener also receives edits made by setText in doPromptAction.
		textArea.getDocument().addDocumentListener(innerListener);

		PanelEntryField row = new PanelEntryField(new GridBagLayout());
		// The text area fills column 0 with a 5-pixel bottom inset; the button sits unstretched at
		// the top right of column 1.
		row.add(textArea, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		FinderButton prompt = new FinderButton();
		prompt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPromptAction();
			}
		});

		row.add(prompt, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		return row;
	}
	
	private void doPromptAction() {
		EntryField textArea = (EntryField) entryField;
		// Reads from the inherited entryField rather than the local text area, trimming
		// surrounding spaces.
		String currentValue = textArea.getText().trim();
        VariableInfo info = null;
		PromptedCommand promptedCmd = parameter.findParentCommand();
		// Without a parent command, info stays null.
		if (promptedCmd != null)
			info = promptedCmd.getVariableInfo();
        String newValue = CommandPrompterDialog.showCommand(CommandParameterRenderer.this, currentValue, aspGroup, routingID, info);
		// A null or empty result leaves the existing text as it was.
		if (newValue != null && newValue.length() > 0) {
			textArea.setText(newValue);
		}
	}
}
