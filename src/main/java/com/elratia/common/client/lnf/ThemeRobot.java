/*
 * Supplies a Metal look-and-feel colour theme named "Robot" by overriding the six primary and
 * secondary palette getters of DefaultMetalTheme. The base theme derives most of its named colours
 * (controls, selection, focus and so on) from these getters, so the six fields are the whole
 * palette.
 */
package com.elratia.common.client.lnf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal colour theme: Steel-grey robot colours.
 */
public class ThemeRobot extends DefaultMetalTheme
{
    /**
     * Being ColorUIResource, these count as look-and-feel defaults, so installing another theme
     * replaces them in components instead of keeping them as colours a user set.
     */
    private final ColorUIResource primary1 = new ColorUIResource(0x404850);
    private final ColorUIResource primary2 = new ColorUIResource(0x707C88);
    private final ColorUIResource primary3 = new ColorUIResource(0xB4C0CC);
    private final ColorUIResource secondary1 = new ColorUIResource(0x505050);
    private final ColorUIResource secondary2 = new ColorUIResource(0x909090);
    private final ColorUIResource secondary3 = new ColorUIResource(0xD0D0D0);

    public String getName()
    {
        return "Robot";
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
