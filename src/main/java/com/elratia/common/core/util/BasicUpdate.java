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
 * Copies the files listed in update.properties out of the jar to their destinations.
 */
public class BasicUpdate
{
  private static boolean headless = "true".equalsIgnoreCase(System.getProperty("java.awt.headless"));
  public static final String UPDATE_PROPERTIES = "update.properties";

  public static void main(String[] args)
  {
    ClassLoader cl = BasicUpdate.class.getClassLoader();
    Properties props = null;

    InputStream in = cl.getResourceAsStream(UPDATE_PROPERTIES);

    if (in == null)
    {
      showError("The jar file does not contain file: " + UPDATE_PROPERTIES);
      System.exit(-1);
    }

    try
    {
      props = new Properties();
      props.load(in);
      in.close();
    }
    catch (Throwable t)
    {
      showError("Unable to load file " + UPDATE_PROPERTIES, t);
      System.exit(-1);
    }

    Iterator iterator = props.entrySet().iterator();
    String filename = null;
    String destination = null;

    try
    {
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry) iterator.next();

        filename = (String) entry.getKey();
        destination = (String) entry.getValue();

        File fdest = new File(destination);
        destination = fdest.getAbsolutePath();
        File parent = fdest.getParentFile();

        if (parent != null)
        {
          if (parent.exists() && !parent.isDirectory())
            throw new IOException("Unable to write to directory " + parent.getAbsolutePath());
          else if (!parent.exists())
            if (!parent.mkdirs())
              throw new IOException("Unable to create directory " + parent.getAbsolutePath());
        }

        in = cl.getResourceAsStream(filename);

        if (in == null)
          throw new IOException("The jar file does not contain file: " + filename);

        extractEntry(destination, in);

        in.close();
      }
    }
    catch (Throwable t)
    {
      showError("Unable to copy the file " + filename + "" + destination, t);
      System.exit(-1);
    }
  }

  private static void extractEntry(String path, InputStream in) throws IOException
  {
    FileOutputStream out = null;

    try
    {
      out = new FileOutputStream(path);

      byte[] buf = new byte[50000];
      int bytesRead;

      while (true)
      {
        bytesRead = in.read(buf);

        if (bytesRead < 1)
          break;

        out.write(buf, 0, bytesRead);
      }
    }
    finally
    {
      try
      {
        out.close();
      }
      catch (Exception ex)
      {
      }
    }

  }

  /**
   * This method will display an error message.
   *
   * @param message The message to display.
   */
  private static void showError(String message)
  {
    showError(message, null);
  }

  private static void showError(String message, Throwable t)
  {
    if (headless)
      printError(message, t);
    else
      popupError(message, t);
  }

  private static void popupError(String message, Throwable throwable)
  {
    String msg = message;
    String localMsg;
    for (Throwable t = throwable; t != null; t = t.getCause())
    {
      localMsg = msg + "\nCaused by: " + t.getClass().getName() + ": " + t.getMessage();
      msg = localMsg;
    }
    JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
  }

  private static void printError(String message, Throwable t)
  {
    System.err.println(message);

    if (t != null)
      t.printStackTrace(System.err);
  }
}
