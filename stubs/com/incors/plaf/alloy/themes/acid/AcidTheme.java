// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Acid theme.
package com.incors.plaf.alloy.themes.acid;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class AcidTheme extends AlloyTheme {
	public AcidTheme(AlloyFontTheme fonts) {
	}
}
