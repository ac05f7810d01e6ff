/*
 * Lazily loads and caches Swing icons for a fixed list of file names on the classpath under a
 * common path prefix, where index i loads path + fileNames[i].
 */
package com.elratia.common.client.util;

import javax.swing.ImageIcon;

public abstract class AbstractImageList {
    public final static int NONE = -1;
    private String []fileNames;
    private ImageIcon []icons;
    private String path;

    public AbstractImageList(String []fileNames, String path) {
        this.fileNames = fileNames;
        this.path = path;
        icons = new ImageIcon[this.fileNames.length];
    }
    /**
     * NONE returns null. A null load result is not cached, so that load is retried on the next
     * call.
     */
    public ImageIcon getIcon(int index) {
        if (index == -1)
            return null;
        if (index < 0 || index >= icons.length)
            throw new RuntimeException("Icon list index out of range.");
        if (icons[index] == null) {
            icons[index] = ImageHandling.getIconFromClasspath(path + fileNames[index]);
        }
        return icons[index];
    }
}
