// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Bedouin theme.
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class BedouinTheme extends AlloyTheme {
	public BedouinTheme(AlloyFontTheme fonts) {
	}
}
