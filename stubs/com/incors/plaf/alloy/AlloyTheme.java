// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): a theme.
// The look and feel refuses (see AlloyLookAndFeel), so no theme is drawn.
package com.incors.plaf.alloy;

public abstract class AlloyTheme {
}
