package com.elratia.common.server.file;

import java.io.IOException;

/**
 * A random-access file view. Reads and writes work at the current pointer and move it forward by
 * the bytes handled. Callers must check for length -1 before using a block's bytes.
 */
public interface FileHandle {

   // Returns the length of the file.
   public long getLength() throws IOException;

   // Finds the offset in the file relative to the 0 origin (or start).
   public long getFilePointer() throws IOException;

   // Seek to the specified offset.
   public void seek(long offset) throws IOException;

   // Attempts to read up to the requested length. The request may only
   // partially complete, so the length of the returned FileBlock tells how
   // many bytes were actually read.
   //
   // If the offset is at the EOF, return a FileBlock with length == -1.
   //
   public FileBlock read(int len) throws IOException;

   // The FileBlock instance carries both the data to write and how much
   // of it to write.
   public void write(FileBlock fb) throws IOException;

   // Closes the file handle.
   public void close() throws IOException;

   // Get the absolute path of the file
   String getAbsolutePath();
}
