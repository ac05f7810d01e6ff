package com.elratia.common.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * BasicUpdate writes files from the jar file to the host file system.
 *
 * It determines the list of files to copy from a properties file included
 * in the jar. If an exception occurs while attempting to read the
 * properties file the error is reported (in a dialog, or on System.err
 * when running headless). Then the program halts by calling
 * System.exit(-1). Otherwise, the files are copied one-by-one. The name
 * of each file to copy is determined by looking up the entry on the
 * classpath. The name of the file that the entry is written to is the
 * value stored in the properties file. If a copy fails, the names of the
 * source and target files are included in the error report.
 *
 */
public class BasicUpdate
{
    /**
     * Read once at class load; decides between a dialog and System.err for errors.
     */
    private static boolean headless = "true".equalsIgnoreCase(System
            .getProperty("java.awt.headless"));

    public static final String UPDATE_PROPERTIES = "update.properties";

    public static void main(String[] args)
    {
        // Copy the source files to the system file system as specified
        // in the property file.
        ClassLoader cl = BasicUpdate.class.getClassLoader();
        Properties props = null;

        // A missing resource returns null instead of throwing, so it is checked explicitly before
        // load.
        InputStream in = cl.getResourceAsStream(UPDATE_PROPERTIES);
        if (in == null)
        {
            showError("The jar file does not contain file: "
                + UPDATE_PROPERTIES);
            // Exit here, otherwise load would fail on a null stream.
            System.exit(-1);
        }
        try
        {
            props = new Properties();
            props.load(in);
            in.close();
        }
        catch (Throwable e)
        {
            showError("Unable to load file " + UPDATE_PROPERTIES, e);
            System.exit(-1);
        }

        // Use the properties file to extract and copy the installation
        // files listed in the properties.
        Iterator i = props.entrySet().iterator();
        String sourceName = null;
        String targetName = null;
        try
        {
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry)i.next();
                sourceName = (String)entry.getKey();
                targetName = (String)entry.getValue();
                
                File targetFile = new File(targetName);

                // get the absolute name
                targetName = targetFile.getAbsolutePath();
		
		// A bare file name has no parent, so nothing needs creating.
		File targetDir = targetFile.getParentFile();
		    if (targetDir != null) {
			// A plain file with the directory's name would block mkdirs, so it is reported
			// distinctly.
			if (targetDir.exists() &&
					!targetDir.isDirectory()) {
			    throw new IOException
			    ("Unable to write to directory " +
				targetDir.getAbsolutePath());
			}
			if (!targetDir.exists() && !targetDir.mkdirs()) {
			    throw new IOException
			    ("Unable to create directory " +
				targetDir.getAbsolutePath());
			}
		    }
                
                in = cl.getResourceAsStream(sourceName);
                // A source missing from the classpath gives a null stream; it is reported with both
                // names before the target is opened, so an existing target is kept.
                if (in == null)
                {
                    throw new IOException("The jar file does not contain file: "
                        + sourceName);
                }
                extractEntry(targetName, in);
                in.close();
            }
        }
        catch (Throwable e)
        {
            showError("Unable to copy the file " + sourceName + "\nto file "
                + targetName, e);
            System.exit(-1);
        }
    }

    /**
     * Overwrites any existing target; the caller owns and closes the input stream.
     */
    private static void extractEntry(String targetName, InputStream in)
        throws IOException
    {
        FileOutputStream out = null;

        try
        {
            // Create a new file in the target location.
            out = new FileOutputStream(targetName);

            int bytesRead;
            byte[] buff = new byte[50000];

            // Copy the data from the input stream to the file
            while ( (bytesRead = in.read(buff)) > 0)
            {
                out.write(buff, 0, bytesRead);
            }
        }
        finally
        {
            try
            {
                // If the FileOutputStream constructor failed, out is null and the exception here
                // is swallowed so the original one propagates.
                out.close();
            }
            catch (Exception ex)
            { } // ignore
        }
    }

    private static void showError(String message)
    {
        showError(message, null /* no additional info */);
    }

    private static void showError(String message, Throwable exception)
    {

        if (headless)
        {
            printError(message, exception);
        }
        else
        {
            popupError(message, exception);
        }

    }

    private static void popupError(String message, Throwable exception)
    {
        Throwable ex = exception;
        StringBuffer textBuffer = new StringBuffer(message);
        // Appends each cause in the chain so the dialog shows the root reason, not just the top
        // exception.
        while (ex != null)
        {
            textBuffer.append("\nCaused by: ").append(ex.getClass().getName())
                .append(": ").append(ex.getMessage());

            // Get the next exception (if there is one)
            ex = ex.getCause();
        }

        JOptionPane.showMessageDialog(null, // center the dialog
            textBuffer.toString(), // I18n exempt
            "Error", JOptionPane.ERROR_MESSAGE);
        
        }

    private static void printError(String message, Throwable exception)
    {
        System.err.println(message);
        if (exception != null)
        {
            exception.printStackTrace(System.err);
        }
    }

}
