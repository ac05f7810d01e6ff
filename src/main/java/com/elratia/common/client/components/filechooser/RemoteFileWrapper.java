package com.elratia.common.client.components.filechooser;

import com.elratia.common.server.file.RemoteFile;

/**
 * This class is a convenience wrapper for each object that gets shown in the
 * HSFileChooser's list. It allows information not in the RemoteFile to be added
 * to each row that is shown.
 * 
 */
class RemoteFileWrapper
{

   private RemoteFile remoteFile;
   private int indentationDepth;

   public RemoteFileWrapper(final RemoteFile theRemoteFile, int indentationDepth)
   {

      this.remoteFile = theRemoteFile;
      this.indentationDepth = indentationDepth;
   }

   public void setIndentationDepth(int indentationDepth)
   {

      this.indentationDepth = indentationDepth;
   }

   public void setRemoteFile(RemoteFile remoteFile)
   {

      this.remoteFile = remoteFile;
   }

   public int getIndentationDepth()
   {

      return this.indentationDepth;
   }

   public RemoteFile getRemoteFile()
   {

      return this.remoteFile;
   }

   public boolean equals(final Object theWrapper)
   {

      // Casts without a type check, so comparing with a non-wrapper throws ClassCastException; a
      // null wrapped file throws NullPointerException.
      RemoteFileWrapper wrapper = (RemoteFileWrapper) theWrapper;

      // Equality is decided by the wrapped RemoteFile.
      return this.remoteFile.equals(wrapper.getRemoteFile());
   }
}
