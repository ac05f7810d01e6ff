/*
 * Adapts single bytes, whole arrays and array slices to FileHandle.write by wrapping them in
 * FileBlock objects. It does not extend java.io.OutputStream.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;

public class FileHandleOutputStream {

   private FileHandle fh;

   public FileHandleOutputStream(final FileHandle fh) {
      ValidationHelper.checkForNull("File Handle", fh);

      this.fh = fh;
   }

   public void close() throws IOException {
      // Closing this stream closes the wrapped handle as well.
      this.fh.close();
   }

   public void write(final int b) throws IOException {
      final byte[] buf = new byte[1];

      // Only the low 8 bits are kept, so 0x1FF is written as 0xFF.
      buf[0] = (byte) (b & 0xFF);

      FileBlock fb = new FileBlock(buf, 1);

      this.fh.write(fb);
   }

   public void write(final byte[] buf) throws IOException {
      // The whole array is written; a zero-length array yields a block of length 0.
      final FileBlock fb = new FileBlock(buf, buf.length);

      this.fh.write(fb);
   }

   public void write(final byte[] buf, final int off, final int len) throws IOException {
      // FileBlock has no offset, so the slice is copied into its own array. With off 10 and len 4,
      // bytes 10 to 13 become newBuf[0..3].
      final byte[] newBuf = new byte[len];

      System.arraycopy(buf, off, newBuf, 0, len);

      final FileBlock fb = new FileBlock(newBuf, newBuf.length);

      this.fh.write(fb);
   }
}
