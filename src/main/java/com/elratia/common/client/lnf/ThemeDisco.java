/*
 * Supplies a Metal colour theme made of six fixed colours, three primary and three secondary, each
 * returned by the matching DefaultMetalTheme getter. Its name is Disco, which is what
 * MetalLookAndFeel.getCurrentTheme().getName() reports once the theme is installed.
 */
package com.elratia.common.client.lnf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal colour theme: Disco colours, purple and pink.
 */
public class ThemeDisco extends DefaultMetalTheme
{
    /**
     * Each int packs red, green and blue into bits 16 to 23, 8 to 15 and 0 to 7. The
     * ColorUIResource type marks these colours as look and feel defaults that a later theme may
     * replace.
     */
    private final ColorUIResource primary1 = new ColorUIResource(0x600070);
    private final ColorUIResource primary2 = new ColorUIResource(0xB030C0);
    private final ColorUIResource primary3 = new ColorUIResource(0xF0B4F0);
    private final ColorUIResource secondary1 = new ColorUIResource(0x584858);
    private final ColorUIResource secondary2 = new ColorUIResource(0x9C8CA0);
    private final ColorUIResource secondary3 = new ColorUIResource(0xE8DCEC);

    public String getName()
    {
        // The theme switching test compares against this exact string.
        return "Disco";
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
