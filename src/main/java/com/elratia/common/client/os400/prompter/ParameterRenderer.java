package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.AbstractParameterValue;
import com.elratia.common.as400.prompter.busobj.ChoiceProgram;
import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;
import com.elratia.common.as400.prompter.busobj.SingleValueDefinition;
import com.elratia.common.as400.prompter.busobj.SpecialValueDefinition;
import com.elratia.common.as400.prompter.busobj.StringValue;
import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.client.components.RestrictedInputComboBox;
import com.elratia.common.client.components.RestrictedInputComponent;
import com.elratia.common.client.components.RestrictedInputDocument;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Abstract superclass for all parameter renderers. Common functionality between
 * each is implemented here.
 */
abstract class ParameterRenderer extends JPanel {
	private static final Logger logger = Logger.getLogger(ParameterRenderer.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ParameterRenderer.class);

	// how far to indent for each generation of child parameter
	static final String INDENT = "      ";
	
	protected GenericParameter parameter;
	protected Component entryField;
	protected MultiParameterDialog popup;
	protected MultiParameterPanel popupPanel;
	protected boolean overrideSingle = false;
	protected Vector<ParameterListener> listenerList;
	protected JButton buttonMore;
	protected InnerListener innerListener;
	private JLabel flagLabel;
	private JPanel labelPanel;
	protected JLabel paramLabel;
	protected String paramText;
	private boolean isValueSpecified = false;
	public static final int NO_VALUE = -1;
	
	public ParameterRenderer(GenericParameter parameter, int generation) {
		this(parameter, generation, false);
	}
	
	public ParameterRenderer(GenericParameter parameter, int generation, boolean overrideSingle) {
		this.parameter = parameter;
		this.overrideSingle = overrideSingle;
		listenerList = new Vector<ParameterListener>();
		innerListener = new InnerListener();
		buildComponents(generation);
	}
	
	public void addParameterListener(ParameterListener pli) {
		// A listener already registered is not added twice. It is still passed on to the popup
		// panel, which keeps its own list.
		if (!listenerList.contains(pli)) {
			listenerList.add(pli);
		}
		if (popupPanel != null) {
			popupPanel.addParameterListener(pli);
		}
	}
	
	/**
	 * Listeners only hear changes while the renderer is enabled. A disabled renderer instead
	 * clears the parameter's specified mark, so a value the user can't edit is never treated as
	 * chosen.
	 */
	protected synchronized void fireParameterEvent(ParameterEvent e) {
		if (listenerList.size() == 0) {
			return;
		}
		if (!isEnabled()) {
			// don't bother firing events if the renderer is not
			// being changed by the user
			parameter.setValueSpecified(false);
			return;
		}
		
		Iterator itr = listenerList.iterator();
		while (itr.hasNext()) {
			// Each listener is called in turn. A failure in one is logged and the rest are still
			// notified.
			try {
				((ParameterListener) itr.next()).parameterChanged(e);
			}
			catch (Exception exception) {
				// catching a general exception here, so we don't blow up
				// due to any programming errors on listeners
				logger.debug("Unable to fire a parameter notification.", exception);
			}
		}
	}
	
	public void removeParameterListener(ParameterListener pli) {
		listenerList.removeElement(pli);
		if (popupPanel != null) {
			popupPanel.removeParameterListener(pli);
		}
	}
	
	/**
	 * Builds three equal grid cells in order: the label with its flag, the entry with an optional
	 * "more" button, and the choice text. The order of the add calls sets the column order.
	 */
	protected void buildComponents(int generation) {
		setLayout(new GridLayout(1, 3, 5, 0));
		
        // Label panel
        // Note: this does not actually use the layout described above.
        GridBagConstraints segmentGBC = new GridBagConstraints(0, 0, 1, 1,
        	0.9, 0.9,
        	GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(0, 0, 0, 0), 0, 0);
        GridBagConstraints flagGBC = new GridBagConstraints(1, 0, 1, 1,
        	0.1, 0.1,
        	GridBagConstraints.EAST, GridBagConstraints.NONE,
        	new Insets(0, 0, 0, 0), 0, 0);
        labelPanel = new JPanel(new GridBagLayout());
        paramText = parameter.getPrompt();
        paramLabel = new JLabel(paramText);
        labelPanel.add(paramLabel, segmentGBC);
        flagLabel = new JLabel();
        updateFlag();
        labelPanel.add(flagLabel, flagGBC);
        add(labelPanel);
        
        // Clicking the flag clears the entry. Focus moves to the renderer first, so the entry
        // field's focus-lost event fires before the text is emptied.
        flagLabel.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		ParameterRenderer.this.requestFocusInWindow();
        		((EntryField) entryField).setText("");
        	}
        });
		
		JPanel cellPanel = new JPanel(new BorderLayout(3, 0));
		// The "more" button and popup panel exist only for parameters that allow more than one
		// occurrence, and only when the caller has not asked for a single entry. Later code must
		// check them for null.
		if (!overrideSingle && parameter.getMaxOccurrence() > 1) {
			buttonMore = new JButton(rbh.getText("more"));
			buttonMore.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					showPopup();
				}
			});
			cellPanel.add(buttonMore, BorderLayout.EAST);
			popupPanel = new MultiParameterPanel(parameter);
		}
		cellPanel.add(renderCenterCell(generation), BorderLayout.CENTER);
		add(cellPanel);
		
		JLabel rightCell = new JLabel();
		String value = null;
		ChoiceProgram choiceProgram = parameter.getChoiceProgram();
		if (choiceProgram == null) {
			value = parameter.getChoice();
			// The choice marker "__PGM" without a choice program is shown as an empty cell.
			if ("__PGM".equals(value)) {
				value = "";
			}
		} else {
			value = choiceProgram.getText();
		}
		
		// Child rows do not offer single values, so the single values are stripped from the choice
		// text shown next to them.
		if (generation > 0) {
			SingleValueDefinition[] singleValues = parameter.getSingleValueDefinitions();
			if (singleValues != null && singleValues.length > 0) {
				value = fixChoiceText(value, singleValues);				
			}
		}
		rightCell.setText(value); // show the choice text next to the entry
		add(rightCell);
	}
	
	/**
	 * Removes the single values from choice text like "*N, *IOSYSCFG, *ALL".
	 */
	private String fixChoiceText(String choice, SingleValueDefinition[] singles) {
		String fixedText = choice;
		if (fixedText == null) {
			fixedText = "";
		}
		if (fixedText.length() == 0) {
			return fixedText;
		}
		
		String singleValue;
		for (int i = 0; i < singles.length; i++) {
			singleValue = singles[i].getValue();
			
			// Check if there's a * at the beginning. If so, put a \
			// in front of it, so it works in the regex.
			if (singleValue.startsWith("*")) {
				singleValue = "\\" + singleValue;
			}
			
			fixedText = fixedText.replaceAll(singleValue + ", ", ""); // do "*X, "
			fixedText = fixedText.replaceAll(singleValue, ""); // do "*X" (in the middle)
		}
		
		fixedText = fixedText.replaceAll(", $", ""); // do ", " (at the end)
		fixedText = fixedText.replaceAll(",$", ""); // do "," (at the end)
		
		return fixedText;
	}
	
	protected void showPopup() {
		if (popup == null) {
			// The dialog is built once on first use and reused afterwards. This cast requires the
			// renderer's root window to be a Dialog.
			popup = new MultiParameterDialog((Dialog) SwingUtilities.getRoot(this), popupPanel);
		}
		popup.setVisible(true);
	}
	
	public void clearEntry() {
		if (entryField == null) {
			throw new RuntimeException(rbh.getMsg("unable_clear",
					getClass().getName(), parameter.getPrompt()));
		}
		((EntryField) entryField).setText("");
	}
	
	/**
	 * Does nothing while disabled. Throws if no entry field was built. Name-typed values are
	 * trimmed, upper-cased and validated before being added. An invalid name throws
	 * IllegalArgumentException, with the validator's exception as its cause when there is one.
	 */
	protected void applyValue() {
		if (!isEnabled()) {
			return;
		}
		if (entryField == null) {
			throw new RuntimeException(rbh.getMsg("unable_get",
					getClass().getName(), parameter.getPrompt()));
		}
		
		String value = null;
		// The specified mark is set from the flag alone, before the text is read, so it is set
		// even when the text turns out to be empty.
		if (isValueSpecified) {
			// By calling this here, we'll let the parameter know that the user
			// actually wants this value to be the one that's used. 
			parameter.setValueSpecified(true);
		}
		value = ((EntryField) entryField).getText();
		
		if (isValueSpecified && value != null && value.length() > 0) {
			// Let's check to see if this is a valid name or generic, and
			// perhaps modify it. It may be invalid because just isn't one...
			// or because it's a variable.
			String parmType = parameter.getType();
			if ("NAME".equalsIgnoreCase(parmType)
					|| "GENERIC".equalsIgnoreCase(parmType)
					|| "CNAME".equalsIgnoreCase(parmType)
					|| "SNAME".equalsIgnoreCase(parmType)) {
				
				boolean valid = false;
				boolean removedStar = false;
			
				// Variable names and single or special values are accepted as they are. Only other
				// text goes through the object-name validator.
				value = value.trim().toUpperCase();
				
				if (isVariableName(value)) {
					// if it's a variable value, then we're good
					valid = true;
				} else if (parameter.isSingleOrSpecialValue(value)) {
					// the value matches a predefined single or special value,
					// so it's alright, too.
					valid = true;
				} else {
					// It's still possible that this is a legal name.
					
					if ("GENERIC".equalsIgnoreCase(parmType)
							&& value.length() > 1 && value.endsWith("*")) {
						// a generic can end with just one *, so let's
						// remove it and check the name starting 
						// up to *
						value = value.substring(0, value.length() - 1);
						// For GENERIC, one trailing '*' is dropped so the rest is validated as a
						// generic name, then put back. Example: "ABC*" is checked as "ABC" and
						// stored as "ABC*". A lone "*" is left as it is.
						removedStar = true;
					}
					
					IllegalArgumentException iae = null;
					boolean generic = false;
					if (!valid) {
						generic = "GENERIC".equalsIgnoreCase(parmType);
						
						try {
							if ("CNAME".equalsIgnoreCase(parmType)) {
								OS400ObjectNameValidator.validateCNAME(value, generic, "The name");
							} else if ("SNAME".equalsIgnoreCase(parmType)) {
								OS400ObjectNameValidator.validateSNAME(value, generic, "The name");
							} else {
								OS400ObjectNameValidator.validateNAME(value, generic, "The name");
							}
							valid = true;
						}
						catch (IllegalArgumentException iae1) {
							iae = iae1;
						}
					}
					
					// stick the star back on if we removed it
					if (removedStar) {
						value = value + "*";
					}
					
					if (!valid) {
						// throw the useful exception if that's the route we go
						IllegalArgumentException invalid = new IllegalArgumentException("The value '" + value
								+ "' for parameter " + parameter.getKeyword() + " is not a valid name.");
						if (iae != null) {
							invalid.initCause(iae);
						}
						throw invalid;
					}
				}
			}
			// Name-typed text was trimmed above and may now be empty. An empty value is not added.
			if (value.length() > 0) {
				parameter.addParameterValue(new StringValue(parameter, value));
			}
		}
		
		// Values entered in the popup are applied after the main entry's value.
		if (popupPanel != null) {
			popupPanel.applyValue();
		}
	}
	
	protected boolean isVariableName(String value) {
		// A value counts as a variable only when the parameter has a parent command that accepts
		// it as a variable name.
		PromptedCommand command = parameter.findParentCommand();
	    if (command != null && command.isValidVariableName(value)) {
	    	return true;
	    }
	    return false;
	}
	
	public GenericParameter getParameter() {
		return parameter;
	}
	
	/**
	 * Builds the entry component for this panel, presetting it with the value
	 * for the given generation if one exists. Override
	 * renderCenterCell(int, GenericParameter) to supply your own entry
	 * component; it must implement the EntryField interface.
	 */
	protected JComponent renderCenterCell(int generation) {
	    // If a value was preset, use that.
		String value = null;
		AbstractParameterValue[] paramValues = parameter.getParameterValues();
	    // Generation -1 (NO_VALUE) never presets a value. Otherwise the preset is the parameter
	    // value at this index, if the array is long enough.
	    if (generation != -1 && paramValues.length > generation) {
	        value = paramValues[generation].toString();
	    }
		// Subclasses supply the component. It must be non-null and implement EntryField, or
		// construction fails.
		JComponent jc = renderCenterCell(generation, parameter);
		
		if (jc == null) {
			throw new NullPointerException("Center cell component is null.");
		}
		if (jc instanceof EntryField) {
			entryField = jc;
		} else {
			throw new IllegalArgumentException(
					"The center cell renderer " + jc.getClass().getName()
					+ " is not an EntryField");
		}
		
		EntryField ufv = (EntryField) jc;
		
		// A preset non-empty value counts as specified, and the flag shows at once.
		if (value != null && value.length() > 0) {
			ufv.setText(value);
			isValueSpecified = true;
			updateFlag();
		}
		
		return jc;
	}
	
	protected JComponent renderCenterCell(int generation, GenericParameter parm) {
		SpecialValueDefinition[] specials = parm.getSpecialValueDefinitions();
		SingleValueDefinition[] singles = parm.getSingleValueDefinitions();
		ChoiceProgram choicePgm = parm.getChoiceProgram();
		String[] choiceValues = null;
		
		if (choicePgm != null) {
			choiceValues = choicePgm.getValues();
		}
		
		// If we have specials, generation 0 has singles, or we have choices,
		// use a ComboBox. Otherwise, just go with a text field.
		boolean comBoInd = false;
		boolean singleInd = false;
		
		if (specials != null && specials.length > 0) {
			comBoInd = true;
		}
		if (singles != null && singles.length > 0) {
			singleInd = true;
			if (generation == 0) { // only generation 0 gets singles
				comBoInd = true;
			}
		}
		if (choiceValues != null && choiceValues.length > 0) {
			comBoInd = true;
		}
		
		if (comBoInd == false) {
			int length = parm.getLength();
			
			int size = length;
			// The visible width is capped at 20 columns. The maximum text length is set separately
			// in applyRestrictions.
			if (size > 20) {
				// Actually render an entry area big enough to show that the entry
				// will scroll around.
				size = 20;
			}
			
			EntryField field = null;
			// Display input code 101 gets a password field. Input restrictions are applied only to
			// the plain text field.
			if (parm.getDisplayInput() == 101) { // input is not echoed: password
				field = new PasswordEntryField(size);
			} else {
				field = new TextFieldEntryField(size);
				applyRestrictions(parm, (RestrictedInputComponent) field);
			}
			
			// Prime it with the default value!
			field.setText(parm.getDefaultValue());
			
			((Component) field).addFocusListener(innerListener);
			((JTextField) field).getDocument().addDocumentListener(innerListener);
			return (JComponent) field;
		}
		
		// ok so we need a combo box, huh?
		Vector values = new Vector();
		String defValue;
		
		// the default value goes in first
		defValue = parm.getDefaultValue();
		// The default value goes first. On child generations a default that matches a single value
		// is shown as an empty item, since those rows offer no single values.
		if (defValue != null) {
			ComboBoxEntryField.Item item = new ComboBoxEntryField.Item(defValue);
			
			if (singleInd) {
				for (int i = 0; i < singles.length; i++) {
					if (defValue.equals(singles[i].getValue())) {
						if (generation != 0) {
							item = new ComboBoxEntryField.Item("");
							break;
						} else {
							item.setSingleValue(true);
						}
					}
				}
			}
			
			values.add(item);
		}
		//the choice program information comes next...
		if (choiceValues != null && choiceValues.length > 0) {
			ComboBoxEntryField.Item item;
			
			for (int i = 0; i < choiceValues.length; i++) {
				item = new ComboBoxEntryField.Item(choiceValues[i]);
				if (!values.contains(item)) {
					values.add(item);
				}
			}
		} else {
			//singles...
			if (singles != null && generation == 0) {
				for (int i = 0; i < singles.length; i++) {
					ComboBoxEntryField.Item item = new ComboBoxEntryField.Item(singles[i].getValue());
					item.setSingleValue(true);
					if (!values.contains(item)) {
						values.add(item);
					}
				}
			}
			//specials...
			if (specials != null) {
				for (int i = 0; i < specials.length; i++) {
					ComboBoxEntryField.Item item = new ComboBoxEntryField.Item(specials[i].getValue());
					if (!values.contains(item)) {
						values.add(item);
					}
				}
			}
		}
		
		// Any item containing a space selects the word-entry combo box instead of the plain one.
		boolean usesSpaces = false;
		for (Object si : values) {
			if (si.toString().indexOf(" ") > -1) {
				usesSpaces = true;
				break;
			}
		}
		

		RestrictedInputComboBox box = null;
		if (usesSpaces) {
			box = new WordEntryField(values);
		} else {
			box = new ComboBoxEntryField(values);
		}
		
		box.addItemListener(innerListener);
		box.addFocusListener(innerListener);
		Component editorComponent = box.getEditor().getEditorComponent();
		if (editorComponent instanceof JTextField) {
			((JTextField)editorComponent).getDocument().addDocumentListener(innerListener);
		}
		
		//==================================================================
		//If these values aren't restricted, then we'll show an editable
		//combo box and put some restrictions on the max text length and
		//the valid characters.
		//
		//If these values are restricted, then we'll show a combo box that
		//is *not* editable, unless variables may be entered. No
		//restrictions will be applied.
		//==================================================================
		if (!parm.isRestricted()) {
			box.setEditable(true);
			applyRestrictions(parm, (RestrictedInputComponent) box);
		} else {
			PromptedCommand pc = parm.findParentCommand();
			// A restricted list is read-only only when a parent command exists and defines no
			// variable info.
			if (pc != null && pc.getVariableInfo() == null) {
				box.setEditable(false);
			} else {
				// Here we have a restricted parameter, but variables may still
				// be accepted. We have to allow an editable combo box so that
				// variables can be entered.
				box.setEditable(true);
			}
		}
		
		return box;
	}
	
	/**
	 * The maximum length is at least 10. Name types get a character set of valid object-name
	 * characters plus lowercase a-z, minus '/' and '@', plus variable characters when the command
	 * defines them. Name types with no declared length allow up to 256 characters.
	 */
	private void applyRestrictions(GenericParameter parm, RestrictedInputComponent ric) {
		int length = parm.getLength();
		if (length < 10) {
			length = 10;
		}
		
		if ("NAME".equalsIgnoreCase(parm.getType())
				|| "CNAME".equalsIgnoreCase(parm.getType())
				|| "SNAME".equalsIgnoreCase(parm.getType())
				|| "GENERIC".equalsIgnoreCase(parm.getType())) {

			// these can have a max length of 256 if no length is given
			if (parm.getLength() == 0) {
				length = 256;
			}

			HashSet chars = new HashSet(OS400ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters());

			char ch = 'a';
			for (ch = 'a'; ch <= 'z'; ch++) {
				chars.add(new Character(ch));
			}

			// '/' and '@' are not allowed in these entries
			chars.remove(new Character('/'));
			chars.remove(new Character('@'));

			PromptedCommand pc = parm.findParentCommand();
			if (pc != null && pc.getVariableInfo() != null) {
				// we need to add the variable characters to the
				// valid characters list
				chars.addAll(pc.getVariableInfo().getValidCharacters());
			}
			ric.setValidCharacters(chars);
		}

		ric.setMaxTextLength(length, false);
		
		// For CHAR, TIME and DATE, the apostrophe is registered as a formatting character.
		if ("CHAR".equalsIgnoreCase(parm.getType())
				|| "TIME".equalsIgnoreCase(parm.getType())
				|| "DATE".equalsIgnoreCase(parm.getType())) {
			ric.setFormattingCharacters(RestrictedInputDocument.makeCharacterSet("'"));
		}
	}
	
	/**
	 * Prepends INDENT once per generation to the stored prompt text. Each call indents further,
	 * because it builds on the already indented text.
	 */
	public void setIndent(int generation) {
		if (paramText == null || paramLabel == null) {
			return;
		}
		
		StringBuffer textBuffer = new StringBuffer();
		
		for (int i = 0; i < generation; i++) {
			textBuffer.append(INDENT);
		}
		textBuffer.append(paramText);
		paramText = textBuffer.toString();
		paramLabel.setText(paramText);
	}
	
	public void setBackground(Color clr) {
		super.setBackground(clr);
		if (labelPanel != null) {
			labelPanel.setBackground(clr);
		}
	}
	
	/**
	 * A disabled renderer always hides the flag. Enabling restores the flag from isValueSpecified.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		if (entryField != null) {
			entryField.setEnabled(enable);
		}
		if (buttonMore != null) {
			buttonMore.setEnabled(enable);
		}
		if (!enable) {
			showFlag(false);
		} else {
			updateFlag();
		}
	}
	
	public void showKeywords(boolean showKeywords) {
		if (paramLabel == null) {
			return;
		}
		
		String newText;
		// The keyword replaces the prompt text while shown, and the stored prompt text is restored
		// when it is hidden.
		if (showKeywords) {
			newText = parameter.getKeyword();
		} else {
			newText = paramText;
		}
		paramLabel.setText(newText);
	}
	
	public Component getFirstComponent() {
		return entryField;
	}
	
	public boolean isValueSpecified() {
		return this.isValueSpecified;
	}
	
	private void updateFlag() {
		showFlag(isValueSpecified);
	}
	
	private void showFlag(boolean show) {
		if (flagLabel == null) {
			return;
		}
		
		if (show) {
			flagLabel.setIcon(HSImages.getImageOrFail("com/elratia/common/client/images/arrow_right_blue_16.png"));
		} else {
			flagLabel.setIcon(HSImages.getImageOrFail("com/elratia/common/client/images/transparent_16.png"));
		}
	}
	
	/**
	 * Whitespace-only text counts as no value.
	 */
	private void testValueFlag() {
		EntryField ef = (EntryField) entryField;
		if (ef == null) {
			return;
		}
		String value = ef.getText();
		if (value == null || value.trim().length() == 0) {
			setValueFlag(false);
		} else {
			setValueFlag(true);
		}
	}
	
	private void setValueFlag(boolean isValueSpecified) {
		// Changes made while the renderer is not on screen, such as priming defaults during
		// construction, do not change the specified state.
		if (!isShowing()) {
			return;
		}
		this.isValueSpecified = isValueSpecified;
		updateFlag();
	}
	
	/**
	 * Tests to see if a single value is currently being used.
	 */
	public boolean isSingleValueSelected() {
		if (entryField instanceof ComboBoxEntryField) {
			return ((ComboBoxEntryField) entryField).isSingleItemSelected();
		}
		return false;
	}
	
	/**
	 * The "more" button is disabled while a single value is selected. For QUAL or ELEM children,
	 * the check is repeated on the enclosing renderer or inner panel.
	 */
	protected void testSingleValue() {
		if (entryField instanceof ComboBoxEntryField) {
			ComboBoxEntryField comBo = (ComboBoxEntryField) entryField;
			if (buttonMore != null) {
				buttonMore.setEnabled(!comBo.isSingleItemSelected());
			}
		}
			
		GenericParameter parentParm = parameter.getParent();
		if (parentParm == null) {
			// no parent, no need to check anything
			return;
		}
		
		// The following only applies for QUAL or ELEM components.
		if (parentParm.isQual() || parentParm.isElem()) {
			// We're dealing with a child parameter here, so we
			// need to immediately check the parent as well.
			Container parmPanel = getParent();
			if (parmPanel instanceof ParameterRenderer) {
				((ParameterRenderer) parmPanel).testSingleValue();
			} else if (parmPanel instanceof ElementParameterRenderer.InnerPanel) {
				((ElementParameterRenderer.InnerPanel) parmPanel).testSingleValue();
			}
		}
	}

	// tracks changes to the entry field to update the value flag and notify listeners
	class InnerListener implements ItemListener, DocumentListener, ActionListener, FocusListener {
		/**
		 * Every text or selection change refreshes the flag. Listeners are notified only on
		 * item-state changes and on focus loss, not on each keystroke.
		 */
		public void actionPerformed(ActionEvent ae) {
			testValueFlag();
		}
		public void changedUpdate(DocumentEvent de) {
			testValueFlag();
		}
		public void insertUpdate(DocumentEvent de) {
			testValueFlag();
		}
		public void removeUpdate(DocumentEvent de) {
			testValueFlag();
		}
		public void itemStateChanged(ItemEvent ie) {
			testValueFlag();
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				testSingleValue();
			}
			fireParameterEvent(new ParameterEvent(ParameterRenderer.this));
		}
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			fireParameterEvent(new ParameterEvent(ParameterRenderer.this));
		}
	}
}
