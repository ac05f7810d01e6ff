// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): Bedouin theme.
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

public class BedouinTheme extends AlloyTheme {
	public BedouinTheme(AlloyFontTheme fonts) {
		super(fonts, new int[] { 0x8C5A28, 0xC8965A, 0xF0DCB4 }, new int[] { 0x786450, 0xB4A08C, 0xEEE4D4 });
	}

	public String getName() {
		return "Bedouin";
	}
}
