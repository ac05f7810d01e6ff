// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Glass theme.
package com.incors.plaf.alloy.themes.glass;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class GlassTheme extends AlloyTheme {
	public GlassTheme(AlloyFontTheme fonts) {
		super(fonts, new int[] { 0x285A96, 0x5A9BDC, 0xD2E6FA }, new int[] { 0x6E7882, 0xAAB4BE, 0xE8EEF4 });
	}

	public String getName() {
		return "Glass";
	}
}
