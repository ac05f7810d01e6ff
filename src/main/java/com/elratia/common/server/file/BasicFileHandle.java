package com.elratia.common.server.file;

import com.elratia.common.core.util.ValidationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Adapts RandomAccessFile to FileHandle. getFilePointer and seek are inherited unchanged.
 */
public class BasicFileHandle extends RandomAccessFile implements FileHandle {

   private String absolutePath;

   public BasicFileHandle(final String filename, final String mode) throws FileNotFoundException {
      // The checks run inside the super call, since nothing may precede super() and the file must
      // not be opened first.
      super(checkPath(filename), checkMode(mode));

      // The absolute path is fixed once, when the file is opened.
      final File file = new File(filename);

      this.absolutePath = file.getAbsolutePath();
   }

   private static String checkPath(final String filename) {
      ValidationHelper.checkForNullAndBlank("Path", filename);

      return filename;
   }

   private static String checkMode(final String mode) {
      ValidationHelper.checkForNullAndBlank("Mode", mode);

      return mode;
   }

   @Override
   public long getLength() throws IOException {
      return length();
   }

   @Override
   public FileBlock read(final int len) throws IOException {
      // We only want the caller to get what they ask for if possible;
      // however, we cannot let them read past the end of the file.

      final int maxRead = (int) Math.min(len, length() - getFilePointer());

      // Example: length 100, pointer 90 and len 50 give maxRead 10. A negative len, or a pointer
      // seeked past the end, gives a negative size, and the allocation below then throws
      // NegativeArraySizeException.
      if (maxRead == 0) {
         // Nothing left to read (or nothing was requested).

         return FileBlock.EOF;
      }

      // Lower the thread priority while reading so that we do not
      // monopolise the CPU.

      int threadPriority = Thread.currentThread().getPriority();

      try {
         Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

         byte[] buf = new byte[maxRead];
         // A single read may return fewer bytes than maxRead.
         int bytesRead = super.read(buf);

         if (bytesRead == -1) {
            return FileBlock.EOF;
         }

         // Fewer bytes than requested may have been read, so allow for the
         // actual number read.

         return new FileBlock(buf, bytesRead);
      }
      finally {
         // The priority is restored even when the read throws.
         Thread.currentThread().setPriority(threadPriority);
      }
   }

   // Written bytes are not explicitly forced to disk.
   @Override
   public void write(final FileBlock fileBlock) throws IOException {
      // Only the first getLength() bytes go out. Passing EOF, whose length is -1, makes the write
      // throw IndexOutOfBoundsException.
      super.write(fileBlock.getBytes(), 0, fileBlock.getLength());
   }

   @Override
   public void close() throws IOException {
      super.close();
   }

   @Override
   public String getAbsolutePath() {
      return this.absolutePath;
   }

}
