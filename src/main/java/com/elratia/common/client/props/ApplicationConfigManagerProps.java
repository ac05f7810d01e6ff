package com.elratia.common.client.props;

import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

/**
 * Intended for setting the start up configuration of the application.
 *
 *
 */
public class ApplicationConfigManagerProps extends AbstractPropertiesFileManager implements IApplicationConfigManager
{
    /**
     * These suffixes are appended to the caller's key, so "main" is stored as main.Start_Width,
     * main.Start_Height, main.Point_X and main.Point_Y.
     */
    private static final String DIMENSION_WIDTH = ".Start_Width";
    private static final String DIMENSION_HEIGHT = ".Start_Height";
    private static final String POINT_X = ".Point_X";
    private static final String POINT_Y = ".Point_Y";

    /**
     * Create a new ApplicationConfigProps Manager with the given prefix.
     */
    public ApplicationConfigManagerProps(String prefix, File propertiesFile) throws IOException
    {
        super(propertiesFile);

        // The name is upper-cased and used in the file header, so prefix must not be null.
        this.setName(prefix.toUpperCase() + "." + IApplicationConfigManager.class.getSimpleName());

        // A missing file just starts empty; it is first created by the first save.
        if (propertiesFile.exists())
        {
            load(); // Load any existing props
        }
    }

    /* (non-Javadoc)
     * @see com.elratia.common.core.dm.IApplicationConfigManager#getDimension(java.lang.String)
     */
    public Dimension getDimension(String key)
    {
        String width = getProperty(key + DIMENSION_WIDTH);
        String height = getProperty(key + DIMENSION_HEIGHT);

        Dimension dim = null;

        // These could be null, which would cause this to throw an NPE or NFE
        // which we want to suppress.
        try
        {
            // A missing or non-numeric width or height gives null instead of an exception.
            dim = new Dimension(Integer.parseInt(width), Integer.parseInt(height));
        }
        catch (Exception npe_nfe)
        {
            // There isn't any value in notifying anyone if the stored values
            // can't be converted back into a Dimension.
        }

        return dim;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.core.dm.IApplicationConfigManager#setDimension(java.lang.String, java.awt.Dimension)
     */
    public void setDimension(String key, Dimension dim)
    {
        // Width and height are saved separately, so a failure between the two calls can leave only
        // the width updated.
        ValidationHelper.checkForNull("Dimension", dim);

        setProperty(key + DIMENSION_WIDTH, Integer.toString(dim.width));
        setProperty(key + DIMENSION_HEIGHT, Integer.toString(dim.height));
    }

    /* (non-Javadoc)
     * @see com.elratia.common.core.dm.IApplicationConfigManager#getPoint(java.lang.String)
     */
    public Point getPoint(String key)
    {
        String x = getProperty(key + POINT_X);
        String y = getProperty(key + POINT_Y);

        Point point = null;

        // These could be null, which would cause this to throw an NPE or NFE
        // which we want to suppress.
        try
        {
            // A missing or non-numeric coordinate gives null instead of an exception.
            point = new Point(Integer.parseInt(x), Integer.parseInt(y));
        }
        catch (Exception npe_nfe)
        {
            // There isn't any value in notifying anyone if the stored values
            // can't be converted back into a Point.
        }

        return point;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.core.dm.IApplicationConfigManager#setPoint(java.lang.String, java.awt.Point)
     */
    public void setPoint(String key, Point point)
    {
        ValidationHelper.checkForNull("Point", point);

        // The coordinates are saved one at a time, so each call writes the file again.
        setProperty(key + POINT_X, Integer.toString(point.x));
        setProperty(key + POINT_Y, Integer.toString(point.y));
    }

    /**
     * Saves once more when the manager is removed so the current properties are on disk.
     */
    public void managerRemoved()
    {
        safelySave();
    }
}
