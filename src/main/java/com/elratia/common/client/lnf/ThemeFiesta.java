/*
 * Supplies a Metal colour theme made of six fixed colours, three primary and three secondary, each
 * returned by the matching DefaultMetalTheme getter. Its name is Fiesta, which is what
 * MetalLookAndFeel.getCurrentTheme().getName() reports once the theme is installed.
 */
package com.elratia.common.client.lnf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal colour theme: Warm fiesta colours, orange and red on sand.
 */
public class ThemeFiesta extends DefaultMetalTheme
{
    /**
     * Each int packs red, green and blue into bits 16 to 23, 8 to 15 and 0 to 7. The
     * ColorUIResource type marks these colours as look and feel defaults that a later theme may
     * replace.
     */
    private final ColorUIResource primary1 = new ColorUIResource(0xA03010);
    private final ColorUIResource primary2 = new ColorUIResource(0xE06020);
    private final ColorUIResource primary3 = new ColorUIResource(0xF8C890);
    private final ColorUIResource secondary1 = new ColorUIResource(0x806040);
    private final ColorUIResource secondary2 = new ColorUIResource(0xC0A080);
    private final ColorUIResource secondary3 = new ColorUIResource(0xF4E8D0);

    public String getName()
    {
        // The theme switching test compares against this exact string.
        return "Fiesta";
    }

    protected ColorUIResource getPrimary1()
    {
        return primary1;
    }

    protected ColorUIResource getPrimary2()
    {
        return primary2;
    }

    protected ColorUIResource getPrimary3()
    {
        return primary3;
    }

    protected ColorUIResource getSecondary1()
    {
        return secondary1;
    }

    protected ColorUIResource getSecondary2()
    {
        return secondary2;
    }

    protected ColorUIResource getSecondary3()
    {
        return secondary3;
    }
}
