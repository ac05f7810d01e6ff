package com.elratia.common.server.file;

import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;
import java.io.InputStream;

public class FileHandleInputStream extends InputStream {

   private FileHandle fh;

   public FileHandleInputStream(final FileHandle fh) {
      ValidationHelper.checkForNull("File Handle", fh);

      this.fh = fh;
   }

   // The number of bytes available to be read. Not the number of bytes currently
   // in a buffer but left on disk.
   @Override
   public int available() throws IOException {
      return (int) (this.fh.getLength() - this.fh.getFilePointer());
   }

   @Override
   public void close() throws IOException {
      this.fh.close();
   }

   @Override
   public boolean markSupported() {
      return false;
   }

   @Override
   public long skip(final long distance) throws IOException {
      final long start = this.fh.getFilePointer();
      final long count = Math.min(start + distance, this.fh.getLength());

      this.fh.seek(count);

      return count - start;
   }

   // Attempt to read a single byte. If available, will be returned in the lower 8 bits of the int.
   @Override
   public int read() throws IOException {
      final FileBlock fb = this.fh.read(1);

      if (fb.getLength() > 0) {
         return fb.getBytes()[0] & 0xFF;
      }

      return -1;
   }

   @Override
   public int read(final byte[] bytes) throws IOException {
      if (bytes.length == 0) {
         return 0;
      }
      final FileBlock fb = this.fh.read(bytes.length);
      final int available = fb.getLength();

      if (available > 0) {
         System.arraycopy(fb.getBytes(), 0, bytes, 0, available);
      }

      return available;
   }

   @Override
   public int read(final byte[] buf, final int start, final int numberOfBytes) throws IOException {
      if (numberOfBytes == 0) {
         return 0;
      }
      final FileBlock fb = this.fh.read(numberOfBytes);
      final int available = fb.getLength();

      if (available > 0) {
         System.arraycopy(fb.getBytes(), 0, buf, start, available);
      }

      return available;
   }
}
