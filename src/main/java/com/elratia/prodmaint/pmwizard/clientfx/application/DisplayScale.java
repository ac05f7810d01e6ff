package com.elratia.prodmaint.pmwizard.clientfx.application;

import javafx.scene.text.Font;

/**
 * Size of one em on this display, for sizes that scale with the system font.
 */
public class DisplayScale {

	/**
	 * Returns the default font size in pixels. Needs the FX toolkit to be started.
	 */
	public static Double getEm() {
		// Boxed Double; for example, 43 ems at a 12 px font give 516.
		return Font.getDefault().getSize();
	}
}
