package com.elratia.common.client.components;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Entry of a byte size as a number and a unit (bytes, KB, MB, GB, TB; steps of 1024).
 * The value is read and written as a whole number in the field's own unit of measure,
 * the index of that unit in the same list (0 = bytes).
 */
public class ByteSizeComponent extends JPanel {
	
	private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB" };
	private static final BigDecimal K = BigDecimal.valueOf(1024);
	
	private final JTextField numberField = new JTextField(10);
	private final JComboBox unitBox = new JComboBox(UNITS);
	/**
	 * Unit that getValue converts into; only setValue changes it, not the combo box.
	 */
	private int uom;
	
	public ByteSizeComponent() {
		this(0);
	}
	
	public ByteSizeComponent(int uom) {
		super(new BorderLayout(4, 0));
		this.uom = checkUnit(uom);
		unitBox.setSelectedIndex(this.uom);
		add(numberField, BorderLayout.CENTER);
		add(unitBox, BorderLayout.EAST);
	}
	
	/**
	 * Shows a value given in the unit uom, in that unit.
	 */
	public void setValue(String value, int uom) {
		this.uom = checkUnit(uom);
		unitBox.setSelectedIndex(this.uom);
		// The text is shown unconverted, because the combo box is set to the same unit.
		numberField.setText(value == null ? "" : value.trim());
	}
	
	/**
	 * @return the entered size converted to the field's unit, rounded down; "" when nothing
	 *         is entered; the text itself when it is not a number (for the field to reject).
	 */
	public String getValue() {
		String text = numberField.getText().trim();
		if (text.length() == 0)
			return "";
		BigDecimal number;
		try {
			number = new BigDecimal(text);
		} catch (NumberFormatException e) {
			return text;
		}
		// Example: field unit KB (1) with MB selected (2) gives shift 1, so "3" becomes 3072; with
		// bytes selected (0), shift -1 turns "2047" into 1.
		int shift = unitBox.getSelectedIndex() - uom;
		BigDecimal factor = K.pow(Math.abs(shift));
		number = shift >= 0 ? number.multiply(factor) : number.divide(factor, 0, BigDecimal.ROUND_DOWN);
		// Fractions are dropped last: "1.5" MB into KB gives 1536, and "0.3" KB into bytes gives
		// 307.
		return number.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
	}
	
	private static int checkUnit(int uom) {
		if (uom < 0 || uom >= UNITS.length)
			throw new IllegalArgumentException("Unknown unit of measure: " + uom);
		return uom;
	}
}
