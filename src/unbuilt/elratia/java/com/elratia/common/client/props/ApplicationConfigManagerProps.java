/*
 * Keeps window sizes and positions as pairs of integer strings in a properties file, which is
 * loaded at construction when it exists and saved when the manager is removed. Each caller key
 * gets fixed suffixes, so "main" is stored as "main.Start_Width", "main.Start_Height",
 * "main.Point_X" and "main.Point_Y". The getters return null unless both values of a pair are
 * present and parse as integers.
 */
package com.elratia.common.client.props;

import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

public class ApplicationConfigManagerProps extends AbstractPropertiesFileManager implements IApplicationConfigManager {
    private static final String DIMENSION_WIDTH = ".Start_Width";
    private static final String DIMENSION_HEIGHT = ".Start_Height";
    private static final String POINT_X = ".Point_X";
    private static final String POINT_Y = ".Point_Y";

    /**
     * The manager name is the upper-cased product followed by the interface name, so "demo" gives
     * "DEMO.IApplicationConfigManager". A missing file is not an error; the manager starts empty.
     */
    public ApplicationConfigManagerProps(String productName, File file) throws IOException {
        super(file);
        this.setName(productName.toUpperCase() + "." + IApplicationConfigManager.class.getSimpleName());
        if (file.exists()) {
            this.load();
        }
    }

    @Override
    public Dimension getDimension(String key) {
        // A missing property makes parseInt fail, and any parse failure leaves the result null
        // rather than a partial Dimension.
        String w = this.getProperty(key + DIMENSION_WIDTH);
        String h = this.getProperty(key + DIMENSION_HEIGHT);
        Dimension d = null;
        try {
            d = new Dimension(Integer.parseInt(w), Integer.parseInt(h));
        } catch (Exception ignore) {
            // returns null
        }
        return d;
    }

    @Override
    public void setDimension(String key, Dimension dimension) {
        // The null check runs before either property is written, so a null argument leaves the
        // stored pair unchanged.
        ValidationHelper.checkForNull("Dimension", dimension);
        this.setProperty(key + DIMENSION_WIDTH, Integer.toString(dimension.width));
        this.setProperty(key + DIMENSION_HEIGHT, Integer.toString(dimension.height));
    }

    @Override
    public Point getPoint(String key) {
        String x = this.getProperty(key + POINT_X);
        String y = this.getProperty(key + POINT_Y);
        Point p = null;
        try {
            p = new Point(Integer.parseInt(x), Integer.parseInt(y));
        } catch (Exception ignore) {
            // returns null
        }
        return p;
    }

    @Override
    public void setPoint(String key, Point point) {
        ValidationHelper.checkForNull("Point", point);
        this.setProperty(key + POINT_X, Integer.toString(point.x));
        this.setProperty(key + POINT_Y, Integer.toString(point.y));
    }

    @Override
    public void managerRemoved() {
        // Saving is tied to removal, so values set during the session reach the file only when the
        // manager is removed.
        this.safelySave();
    }
}
