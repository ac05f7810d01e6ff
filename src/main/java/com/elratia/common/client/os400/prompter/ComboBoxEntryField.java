/*
 * A restricted-input combo box that also serves as an EntryField. Its text is the first
 * space-separated word of the selection. Item holds a value plus a single-value flag. Matching an
 * Item compares only first words, ignoring case, so a typed string can be matched back to a model
 * entry when checking whether the selection is a single value.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.client.components.RestrictedInputComboBox;

import java.util.Vector;

import javax.swing.ListModel;

public class ComboBoxEntryField extends RestrictedInputComboBox implements EntryField {
	
	public ComboBoxEntryField() {
	}

	public ComboBoxEntryField(Object[] comboboxVals) {
		super(comboboxVals);
	}

	public ComboBoxEntryField(Vector comboboxVals) {
		super(comboboxVals);
	}
	
	/**
	 * A null selection gives "", an Item gives its first word (for example "*ALL All objects"
	 * gives "*ALL"), and anything else gives its toString.
	 */
	public String getText() {
		Object o = getSelectedItem();
		if (o == null) {
			return ""; //$NON-NLS-1$
		} else if (o instanceof Item) {
			Item i = (Item) o;
			return i.getShortValue();
		} else {
			return o.toString();
		}
	}

	public void setText(String arg0) {
		// The raw string becomes the selection, which is why isSingleItemSelected must map strings
		// back to Items.
		setSelectedItem(arg0);
	}

	public boolean isSingleItemSelected() {
		return isSingleItemSelected(getSelectedItem(), getModel());
	}
	/**
	 * Static, so it works for any selection and list model; a String selection is swapped for the
	 * first model element that equals it.
	 */
	static boolean isSingleItemSelected(Object o, ListModel lm) {
		if (o == null) {
			return false;
		}

		if (o instanceof String) {
			// Try to find a corresponding Item in the model
			for(int i=0; i<lm.getSize(); i++) {
				Object found = lm.getElementAt(i);
				if (found.equals(o) /*this calls Item.equals()*/) {
					o = found;
					break;
				}
			}
		}
		// An unmatched String, or a selection that is not an Item, yields false.
		if (o instanceof Item) {
			return ((Item)o).isSingleValue();
		} else {
			return false;
		}
	}

	static class Item {

		String value;
		boolean isSingleValue;

		Item(String v) {
			value = v;
		}
		public String toString() {
			return value;
		}
		public String getValue() {
			return value;
		}
		public boolean isSingleValue() {
			return isSingleValue;
		}
		public void setSingleValue(boolean singleValue) {
			isSingleValue = singleValue;
		}
		
		public String getShortValue() {
			// If the value is made only of spaces, split returns an empty array and the whole
			// value is returned.
			String[] split = value.split(" ");
			if (split.length > 0)
				return split[0];
			return value;
			
		}
		
		/**
		 * Accepts any object through its toString, so "*all extra" equals an Item whose value is
		 * "*ALL All objects".
		 */
		public boolean equals(Object o)
		{
			if (o == null)
				return false;
			String searchedVal = o.toString();
			String[] split = searchedVal.split(" ");
			if (split.length > 0)
				searchedVal = split[0];
			
			String myVal = getShortValue();
			return (searchedVal.equalsIgnoreCase(myVal));
		}
	}
}
