/*
 * Adapts an IFSRandomAccessFile to the FileHandle interface: reads, writes, seeks and length
 * queries go straight to the file, and close() shuts both the file and the AS400 connection it was
 * opened on.
 */
package com.elratia.common.as400.access;

import com.elratia.common.server.file.FileBlock;
import com.elratia.common.server.file.FileHandle;
import com.ibm.as400.access.IFSRandomAccessFile;

import java.io.IOException;

public class AS400FileHandle implements FileHandle {

	private IFSRandomAccessFile raf;

	AS400FileHandle(IFSRandomAccessFile raf) {
		this.raf = raf;
	}

	// FileHandle Impl
	// ---------------

	@Override
	public void close() throws IOException {
		raf.close();

		try {
			// The cast requires the file's system to be a WrappedAS400; a failed cast or close
			// error is rethrown as IOException.
			WrappedAS400 as400 = (WrappedAS400) raf.getSystem();
			as400.close();
		} catch (Exception ex) {
			IOException ioex = new IOException("Error closing the AS400 connection.");
			ioex.initCause(ex);
			throw ioex;
		}
	}

	@Override
	public long getFilePointer() throws IOException {
		return raf.getFilePointer();
	}

	@Override
	public long getLength() throws IOException {
		return raf.length();
	}

	@Override
	public void seek(long pos) throws IOException {
		raf.seek(pos);
	}

	@Override
	public FileBlock read(int len) throws IOException {
		byte[] buf = new byte[len];

		int bytesRead = raf.read(buf);

		// A short read keeps the actual count, e.g. len 4096 with 100 bytes left gives
		// FileBlock(buf, 100).
		if (bytesRead == -1) return FileBlock.EOF;

		return new FileBlock(buf, bytesRead);
	}

	@Override
	public void write(FileBlock block) throws IOException {
		raf.write(block.getBytes());
	}

	public String getAbsolutePath() {
		return raf.getPath();
	}

}
