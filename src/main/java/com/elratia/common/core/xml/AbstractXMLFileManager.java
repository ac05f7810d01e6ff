/*
 * Base for managers that keep one object in an XML file, reading and writing it whole through
 * XMLUtil; load and save synchronize on the manager, so on one instance they never overlap.
 */
package com.elratia.common.core.xml;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.io.File;
import java.io.IOException;

public abstract class AbstractXMLFileManager extends AbstractManager {

  protected File xmlFile;

  public AbstractXMLFileManager(File xmlFile)
    throws IOException
  {
    this.xmlFile = xmlFile;
  }

  /**
   * Loads the object.
   *
   * @return XMLSerializable the object that was loaded.
   * @throws ResourceUnavailableException if the object cannot be loaded.
   */
  protected synchronized XMLSerializable load()
                                     throws ResourceUnavailableException
  {
    try
    {
      // Any failure, including a missing file or an unexpected type in the cast, is rethrown as
      // ResourceUnavailableException naming the file's absolute path.
      XMLSerializable xmlSerializable =
        (XMLSerializable)XMLUtil.loadObjectFromFile(xmlFile.getAbsolutePath());
      return xmlSerializable;
    }
    catch(Exception ex)
    {
      throw new ResourceUnavailableException("Unable to load an object " +
                                             "from the file " +
                                             xmlFile.getAbsolutePath(), ex);
    }
  }

  /**
   * Saves the object.
   *
   * @throws ResourceUnavailableException if the object cannot be saved.
   */
  protected synchronized void save(XMLSerializable xmlSerializable)
                              throws ResourceUnavailableException
  {
    try
    {
      // Failures are wrapped the same way, but this message omits the file path.
      XMLUtil.writeObjectToFile(xmlSerializable, xmlFile.getAbsolutePath());
    }
    catch(Exception ex)
    {
      throw new ResourceUnavailableException("Unable save the object " +
                                             "into the XML file.", ex);
    }
  }

}
