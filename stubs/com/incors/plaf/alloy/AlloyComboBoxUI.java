// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): combo box UI.
// The look and feel refuses (see AlloyLookAndFeel), so no combo box gets this UI.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalComboBoxUI;

public class AlloyComboBoxUI extends MetalComboBoxUI {
}
