// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Glass theme.
package com.incors.plaf.alloy.themes.glass;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class GlassTheme extends AlloyTheme {
	public GlassTheme(AlloyFontTheme fonts) {
	}
}
