package com.elratia.common.client.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Small sizing helpers for Swing components.
 */
public class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * Sets the preferred width of a component, keeping its preferred height.
     */
    public static void setPreferredWidth(JComponent component, int width) {
        // Reads the current preferred size first so only the width changes.
        Dimension size = component.getPreferredSize();
        component.setPreferredSize(new Dimension(width, size.height));
    }
}
