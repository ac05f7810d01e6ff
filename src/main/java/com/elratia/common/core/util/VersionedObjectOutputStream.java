/*
 * Carries a TargetVersionInfo alongside standard Java object serialization, so code writing
 * objects to this stream can ask which version the output is aimed at.
 */
package com.elratia.common.core.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class VersionedObjectOutputStream extends ObjectOutputStream
{
  private TargetVersionInfo versionInfo;

  public VersionedObjectOutputStream(OutputStream to,
                                     TargetVersionInfo versionInfo)
    throws IOException
  {
    super(to);
    this.versionInfo = versionInfo;
  }

  public TargetVersionInfo getTargetVersionInfo()
  {
    return versionInfo;
  }

}
