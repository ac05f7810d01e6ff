// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): a theme is a
// Metal colour theme taking its fonts from an AlloyFontTheme.
package com.incors.plaf.alloy;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public abstract class AlloyTheme extends DefaultMetalTheme {
	private final AlloyFontTheme fonts;
	private final ColorUIResource p1, p2, p3, s1, s2, s3;

	/** Colours: primary 1-3 (selection, focus) and secondary 1-3 (controls, background). */
	protected AlloyTheme(AlloyFontTheme fonts, int[] primary, int[] secondary) {
		this.fonts = fonts;
		p1 = new ColorUIResource(primary[0]);
		p2 = new ColorUIResource(primary[1]);
		p3 = new ColorUIResource(primary[2]);
		s1 = new ColorUIResource(secondary[0]);
		s2 = new ColorUIResource(secondary[1]);
		s3 = new ColorUIResource(secondary[2]);
	}

	protected ColorUIResource getPrimary1() { return p1; }
	protected ColorUIResource getPrimary2() { return p2; }
	protected ColorUIResource getPrimary3() { return p3; }
	protected ColorUIResource getSecondary1() { return s1; }
	protected ColorUIResource getSecondary2() { return s2; }
	protected ColorUIResource getSecondary3() { return s3; }

	public FontUIResource getControlTextFont() { return fonts == null ? super.getControlTextFont() : fonts.getControlTextFont(); }
	public FontUIResource getSystemTextFont() { return fonts == null ? super.getSystemTextFont() : fonts.getSystemTextFont(); }
	public FontUIResource getUserTextFont() { return fonts == null ? super.getUserTextFont() : fonts.getUserTextFont(); }
	public FontUIResource getMenuTextFont() { return fonts == null ? super.getMenuTextFont() : fonts.getMenuTextFont(); }
	public FontUIResource getWindowTitleFont() { return fonts == null ? super.getWindowTitleFont() : fonts.getWindowTitleFont(); }
	public FontUIResource getSubTextFont() { return fonts == null ? super.getSubTextFont() : fonts.getSubTextFont(); }
}
