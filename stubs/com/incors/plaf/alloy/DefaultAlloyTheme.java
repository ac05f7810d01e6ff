// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): default theme.
package com.incors.plaf.alloy;

public class DefaultAlloyTheme extends AlloyTheme {
	public DefaultAlloyTheme(AlloyFontTheme fonts) {
	}
}
