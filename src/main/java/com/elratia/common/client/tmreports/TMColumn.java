package com.elratia.common.client.tmreports;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * A table model column offered for a report: its name and its index in the model. It drags
 * itself between the lists of the report options dialog.
 */
public class TMColumn implements Transferable, Serializable
{
  public static final DataFlavor TM_COLUMN_FLAVOR = createFlavor();

  private final String name;
  /**
   * Public and mutable, unlike name. generateReport reads it directly to build the list of
   * selected model indices.
   */
  public int column;

  public TMColumn(String name, int column)
  {
    this.name = name;
    this.column = column;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Returns the name, which is what a list cell shows by default.
   */
  public String toString()
  {
    return name;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // The string flavor lets a drop target outside these lists receive just the column name.
    return new DataFlavor[] {TM_COLUMN_FLAVOR, DataFlavor.stringFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TM_COLUMN_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (TM_COLUMN_FLAVOR.equals(flavor))
      return this;
    if (DataFlavor.stringFlavor.equals(flavor))
      return name;
    throw new UnsupportedFlavorException(flavor);
  }

  private static DataFlavor createFlavor()
  {
    try
    {
      // A JVM-local flavor hands over this very object, so the lists can remove it by identity.
      return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TMColumn.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      // The flavor is built in a static field, so a failure here aborts initialization of the
      // class.
      throw new IllegalStateException(e.toString());
    }
  }
}
