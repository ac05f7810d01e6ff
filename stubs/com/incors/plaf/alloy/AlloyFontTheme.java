// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): font theme interface.
// The look and feel refuses (see AlloyLookAndFeel), so no font is read from it.
package com.incors.plaf.alloy;

public interface AlloyFontTheme {
}
