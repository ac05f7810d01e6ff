// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central). It refuses:
// no licence code can be made for it, so it is not a supported look and feel and
// UIManager.setLookAndFeel throws UnsupportedLookAndFeelException.
package com.incors.plaf.alloy;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
	public AlloyLookAndFeel() {
	}

	/**
	 * The theme is ignored, unlike Alloy, which applies it.
	 */
	public AlloyLookAndFeel(AlloyTheme theme) {
	}

	public static void setProperty(String key, String value) {
	}

	/** Redraws every open window with the installed look and feel. */
	public static void updateAllUIs() {
		for (Window w : Window.getWindows()) {
			SwingUtilities.updateComponentTreeUI(w);
		}
	}

	public boolean isSupportedLookAndFeel() {
		return false;
	}
}
