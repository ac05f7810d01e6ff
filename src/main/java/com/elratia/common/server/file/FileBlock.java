/*
 * Byte buffer paired with a count of valid bytes, used to move data through FileHandle.read and
 * write. A length of -1 marks end of file, and the shared EOF instance carries it. Equality needs
 * the same class, the same buffer contents and the same length.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

public class FileBlock extends CommonVersionedObject {

   private static final long serialVersionUID = -1042732537222485618L;

   private byte[] buf;
   private int length;

   /**
    * This shared instance is what BasicFileHandle.read returns when nothing remains, so callers
    * test getLength() < 0.
    */
   public static final FileBlock EOF = new FileBlock();

   public FileBlock() {
      this.buf = new byte[0];
      this.length = -1; // marks end of file
   }

   /**
    * Only the first validLength bytes count. A 8192-byte buffer with validLength 100 writes 100
    * bytes.
    */
   public FileBlock(final byte[] buf, final int validLength) {
      ValidationHelper.checkForNull("Buffer", buf);

      // Negative lengths are rejected here, so only the no-argument constructor can produce -1.
      if (validLength < 0) {
         throw new IllegalArgumentException("Invalid length " + validLength);
      }

      // The array is stored, not copied; later changes to it show through getBytes().
      this.buf = buf;
      this.length = validLength;
   }

   public byte[] getBytes() {
      return this.buf;
   }

   public int getLength() {
      return this.length;
   }

   @Override
   public boolean equals(final Object o) {
      if (o == null) {
         return false;
      }

      // Exact class comparison, so a subclass instance never equals a plain FileBlock.
      if (!(this.getClass().equals(o.getClass()))) {
         return false;
      }

      FileBlock fb = (FileBlock) o;

      return super.equals(o) && Equal.isEqual(this.buf, fb.buf) && this.length == fb.length;
   }
}
