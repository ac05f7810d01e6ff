// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): default theme.
package com.incors.plaf.alloy;

public class DefaultAlloyTheme extends AlloyTheme {
	public DefaultAlloyTheme() {
		this(null);
	}

	public DefaultAlloyTheme(AlloyFontTheme fonts) {
		super(fonts, new int[] { 0x3C5A82, 0x6E96C8, 0xC8DCF0 }, new int[] { 0x787878, 0xB4B4B4, 0xE6E6E6 });
	}

	public String getName() {
		return "Default";
	}
}
