// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Acid theme.
package com.incors.plaf.alloy.themes.acid;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class AcidTheme extends AlloyTheme {
	public AcidTheme(AlloyFontTheme fonts) {
		super(fonts, new int[] { 0x2E6B1E, 0x5FB33C, 0xC8F0B4 }, new int[] { 0x5A5A5A, 0xA0A0A0, 0xDCE6D2 });
	}

	public String getName() {
		return "Acid";
	}
}
