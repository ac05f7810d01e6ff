// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): combo box UI.
package com.incors.plaf.alloy;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class AlloyComboBoxUI extends MetalComboBoxUI {
	public static ComponentUI createUI(JComponent c) {
		return new AlloyComboBoxUI();
	}
}
