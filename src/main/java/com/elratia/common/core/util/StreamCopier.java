package com.elratia.common.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a generic utility class that will copy/relay the contents of an
 * <code>InputStream</code> to an <code>OutputStream</code>.
 * 
 * <p>
 * <b>Note:</b> If <code>closeWhenFinished</code> is false, the task of
 * resource management (input/output) is left in your court! This means that
 * it is up to you to close <code>in</code> and <code>out</code> once the copy
 * has finished.
 * </p>
 */
public class StreamCopier
{
   private InputStream in;
   private OutputStream out;
   private byte[] buf;
   private boolean closeWhenFinished;
   private boolean isFinished;

   public StreamCopier(InputStream in, OutputStream out, int bufferSize,
                       boolean closeWhenFinished)
   {

      this.in = in;
      this.out = out;
      // Buffers below 1024 bytes are raised to 1024.
      buf = new byte[Math.max(bufferSize, 1024)];
      this.closeWhenFinished = closeWhenFinished;
   }

   public static void copy(InputStream in, OutputStream out,
                           boolean closeWhenFinished) throws IOException
   {
      final int DEFAULT_BUFFER_SIZE = 50000;
      copy(in, out, DEFAULT_BUFFER_SIZE, closeWhenFinished);
   }

   public static void copy(InputStream in, OutputStream out, int bufferSize,
                           boolean closeWhenFinished) throws IOException
   {

      StreamCopier copier = new StreamCopier(in, out, bufferSize,
                                             closeWhenFinished);

      while (!copier.isFinished())
      {
         copier.copyBlock();
      }
   }

   public boolean isFinished()
   {
      return isFinished;
   }

   /**
    * Returns the bytes copied, or -1 at end of stream and on every later call; both streams are
    * closed only at end of stream and only when closeWhenFinished is set, so an exception leaves
    * them open.
    */
   public int copyBlock() throws IOException
   {
      if (isFinished())
         return -1;

      int len = in.read(buf);

      if (len == -1)
      {
         isFinished = true;
         if (closeWhenFinished)
         {
            in.close();
            out.close();
         }

         return len;
      }

      out.write(buf, 0, len);

      return len;
   }

}
