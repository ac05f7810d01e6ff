// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): a Metal look
// and feel drawn with an AlloyTheme. The licence-code property is kept but not checked.
package com.incors.plaf.alloy;

import java.awt.Window;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
	private static final Properties properties = new Properties();
	private final AlloyTheme theme;

	public AlloyLookAndFeel() {
		this(new DefaultAlloyTheme());
	}

	public AlloyLookAndFeel(AlloyTheme theme) {
		this.theme = theme;
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/** Redraws every open window with the installed look and feel. */
	public static void updateAllUIs() {
		for (Window w : Window.getWindows()) {
			SwingUtilities.updateComponentTreeUI(w);
		}
	}

	public String getName() {
		return "Alloy";
	}

	public String getID() {
		return "Alloy";
	}

	public String getDescription() {
		return "Alloy look and feel (Metal-based stand-in)";
	}

	public UIDefaults getDefaults() {
		MetalLookAndFeel.setCurrentTheme(theme);
		return super.getDefaults();
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		table.put("ComboBoxUI", AlloyComboBoxUI.class.getName());
	}
}
