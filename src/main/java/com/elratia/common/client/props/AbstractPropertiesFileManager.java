package com.elratia.common.client.props;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A base class that can be used for property based Managers. Uses standard java.util.Properties, loaded and saved on disk to a
 * properties file.
 *
 */
public abstract class AbstractPropertiesFileManager extends AbstractManager
{
    /**
     * Text is looked up under keys prefixed with AbstractPropertiesFileManager_, matching
     * PropsResources.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractPropertiesFileManager.class.getName());

    protected File propertiesFile;
    protected Properties props;

    /**
     * Create a new properties manager that will be saved to the given file.
     *
     * @param propertiesFile the file that will be used to store the properties.
     */
    public AbstractPropertiesFileManager(File propertiesFile)
    {
        this.propertiesFile = propertiesFile;
        props = new Properties();
    }

    /**
     * Throws NPE for null keys and IAE for blank keys.
     *
     * @param key the key to be checked.
     */
    protected void checkKey(String key)
    {
        if (key == null)
            throw new NullPointerException(rbh.getText("nullKey"));

        if (key.length() == 0)
            throw new IllegalArgumentException(rbh.getText("blankKey"));
    }

    /**
     * See Javadoc for Properties.getProperty(String).
     *
     * @param key the key to be used.
     * @return see Javadoc for Properties.getProperty(String).
     */
    public String getProperty(String key)
    {
        // The key is checked before the lookup, so null or blank keys fail here rather than
        // returning null.
        checkKey(key);
        return props.getProperty(key);
    }

    /**
     * Retrieves a String array from the properties. This method looks for the property named using key, followed by an integer
     * representing the element index. If the key is, say, "maxprint", this method searches for the properties: maxprint.0 maxprint.1
     * maxprint.2 etc. and returns the all properties found as a String array. If no properties with these names are found, returns
     * null.
     *
     * @param key the base name of the key whose value is to be returned.
     * @return the value of the key, as a string array.
     */
    public String[] getPropertyArray(String key)
    {
        checkKey(key);

        String[] values = null;
        ArrayList list = new ArrayList();

        // Reads key.0, key.1 and so on, stopping at the first missing index, so a gap hides every
        // later element.
        for (int i = 0;; i++)
        {
            String expandedKey = key + "." + i;
            String s = props.getProperty(expandedKey);

            if (s == null)
                break;

            list.add(s);
        }

        if (list.size() == 0)
        {
            // With no indexed entries, a comma-separated value under the bare key is converted,
            // which also rewrites and saves the file.
            values = oldGetPropertyArray(key);
        }
        else
        {
            values = new String[list.size()];
            list.toArray(values);
        }

        return values;
    }

    /**
     * Retrieves a String array from the properties. This method looks for the property named using key, expecting a comma separated
     * list of string items. If the key is, say, "maxprint":
     *
     * maxprint=one,two,three,four
     *
     * This method searches for the property "maxprint". If it is present and can be parsed into a comma separated list, this method
     * returns the each of the items as a String array and stores them again in the indexed form. If no properties with these names
     * are found, returns null.
     *
     * @param key the name of the key whose value is to be returned.
     * @return the items of the value, or null if the value is missing or empty.
     */
    private String[] oldGetPropertyArray(String key)
    {
        String s = props.getProperty(key);

        if (s == null || s.length() == 0)
            return null;

        // Empty items between commas are dropped: "a,,b" gives two elements.
        StringTokenizer st = new StringTokenizer(s, ",", false);
        String[] ary = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens())
            ary[i++] = st.nextToken();

        // The bare key is removed before the indexed form is written, so the conversion happens
        // only once.
        props.remove(key);
        setPropertyArray(key, ary);

        return ary;
    }

    /**
     * See Javadoc for Properties.setProperty(String, String).
     *
     * @param key the key to be set.
     * @param value the new value of the key.
     */
    public void setProperty(String key, String value)
    {
        checkKey(key);
        // An empty or null value removes the key, so getProperty returns null afterwards rather
        // than "".
        if (value == null || value.length() == 0)
        {
            props.remove(key);
        }
        else
        {
            props.setProperty(key, value);
        }

        safelySave();
    }

    private void clearPropertyArray(String key)
    {
        // Removes key.0, key.1 and so on until one is missing, the same stopping rule the reader
        // uses.
        for (int i = 0; props.remove(key + "." + i) != null; i++)
            ;
    }

    public void setPropertyArray(String key, String[] values)
    {
        checkKey(key);
        // Old elements are cleared first so that a shorter array leaves no stale trailing entries.
        clearPropertyArray(key);
        // An empty or missing array is only cleared in memory, not saved
        if (values != null && values.length != 0)
        {
            for (int i = 0; i < values.length; i++)
                props.setProperty(key + "." + i, values[i]);

            safelySave();
        }
    }

    /**
     * Synchronized so a load never overlaps a save on the same file; any failure is wrapped as an
     * IOException naming the file.
     */
    protected synchronized void load() throws IOException
    {
        FileInputStream fin = null;

        try
        {
            fin = new FileInputStream(propertiesFile);

            props.load(fin);
        }
        catch (Exception e)
        {
            IOException io = new IOException(rbh.getMsg("loadError", propertiesFile.getAbsolutePath()));
            io.initCause(e);
            throw io;
        }
        finally
        {
            try
            {
                // If opening the file failed, fin is null and the resulting NPE is swallowed here.
                fin.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Overwrites the whole file with every property, with a header naming this manager.
     */
    protected synchronized void save() throws IOException
    {
        FileOutputStream fout = null;

        try
        {
            fout = new FileOutputStream(propertiesFile);
            String header = rbh.getMsg("header", this.getName());
            props.store(fout, header);
        }
        catch (Exception e)
        {
            IOException io = new IOException(rbh.getMsg("saveError", propertiesFile.getAbsolutePath()));
            io.initCause(e);
            throw io;
        }
        finally
        {
            try
            {
                fout.close();
            }
            catch (Exception e2)
            {
            }
        }
    }

    /**
     * Every setter saves at once, so each change reaches disk immediately and file errors come
     * back unchecked.
     */
    protected void safelySave()
    {
        try
        {
            save();
        }
        catch (IOException io)
        {
            // Rethrown unchecked so callers need not handle file errors
            throw new RuntimeException(io.getMessage(), io.getCause());
        }
    }
}
