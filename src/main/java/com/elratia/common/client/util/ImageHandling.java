/*
 * Resolves images into Swing icons, from the system class path or from a file path, and can paint
 * one icon over another; all class path lookups go through getResourceURLFromClasspath.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.SecuredImageIcon;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageHandling {

    /**
     * Returns null when the path is not found; otherwise isSecured chooses between a
     * SecuredImageIcon and a plain ImageIcon built from the same URL.
     */
    public static ImageIcon getIconFromClasspath(String path, boolean isSecured) {
        URL iconURL = getResourceURLFromClasspath(path);

        ImageIcon icon = null;

        if (iconURL != null) {
            if (isSecured) {
                icon = new SecuredImageIcon(iconURL);
            } else {
                icon = new ImageIcon(iconURL);
            }
        }

        return icon;
    }

    //Loads ImageIcon if it exists, otherwise null is returned.
    public static ImageIcon getIconFromClasspath(String path) {
        return getIconFromClasspath(path, false);    //Return non-secured icon
    }

    public static ImageIcon getIconFromClasspathOrFail(String path) {
        URL iconURL = getResourceURLFromClasspath(path);

        // Unlike getIconFromClasspath, a missing resource throws, with the path in the message,
        // instead of returning null.
        if (iconURL == null) {
            throw new NullPointerException("No icon found at " + path);
        }

        return new ImageIcon(iconURL);
    }

    public static ImageIcon getIconFromLocal(String relativePath) {
        ImageIcon icon = null;

        icon = new ImageIcon(relativePath);

        return icon;
    }

    private static URL getResourceURLFromClasspath(String path) {
        // Uses the system class loader, so the path is a slash-separated resource name, and the
        // result is null when nothing matches.
        return ClassLoader.getSystemResource(path);
    }

    public static ImageIcon combineImageIcons(ImageIcon baseIcon, ImageIcon overlayIcon, int x, int y) {

        //Draw the overlay icon on top of the base icon
        Image baseImage = baseIcon.getImage();
        Image overlayImage = overlayIcon.getImage();
        // The canvas is fixed at 16 by 16 pixels, so parts of either image outside it are cut off;
        // x and y set the overlay's top-left corner, e.g. 8,8 puts it in the bottom-right quarter.
        BufferedImage combinedImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics G = combinedImage.getGraphics();
        G.drawImage(baseImage, 0, 0, null);
        G.drawImage(overlayImage, x, y, null);

        return new ImageIcon(combinedImage);
    }
}
