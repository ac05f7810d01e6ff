package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * A DataSet that caches the data from the passed in DataSet 
 * to the local file system.  Data is always serialized and, optionally, may be
 * encrypted using the EncryptUtil class. 
 * 
 * If no EncryptUtil is given, no encryption is used.
 */
public class TempFileDataSet<T> implements DataSet<T> {

    private static final Logger logger = Logger.getLogger(TempFileDataSet.class);

    /**
     * Marks a null row in offsetArray. Real offsets are file lengths, so they are never negative.
     */
    private static final int NULL_PLACEHOLDER = -100;

    /**
     * Per-row byte offset into the temp file. Together with sizeArray, a zero means the row has
     * not been cached yet.
     */
    private long[] offsetArray;

    private int[] sizeArray;

    private boolean isClosed;

    private File tempFile;

    private RandomAccessFile tempFilePointer;

    private EncryptUtil encryptUtil;

    private int size;

    private DataSetList<T> realDS;

    /**
     *  Creates a TempFileDataSet wrapper around the passed in DataSet. 
     * 
     * @throws IOException 
     * @throws BadDataException 
     * @throws DataSetException 
     */
    public TempFileDataSet(DataSet<T> parent) throws DataSetException, BadDataException, IOException {
        this(parent, null);
    }

    /**
     * Creates a TempFileDataSet wrapper around the passed in DataSet that 
     * encrypts the cache data.
     * 
     * @throws IOException 
     * @throws BadDataException 
     * @throws DataSetException 
     */
    public TempFileDataSet(DataSet<T> ds, EncryptUtil eu) throws DataSetException, BadDataException, IOException {

        ValidationHelper.checkForNull("DataSet", ds);

        // The row count is taken once here. Later changes to the source are not seen.
        this.size = ds.size();

        this.tempFile = File.createTempFile("filecache", ".ds");

        logger.trace("Using temp file " + this.tempFile.getAbsolutePath());

        // Takes care of deleting the temp file in the event the JVM exits without getting close()d
        tempFile.deleteOnExit();

        tempFilePointer = new RandomAccessFile(this.tempFile, "rw");

        this.offsetArray = new long[this.size];
        this.sizeArray = new int[this.size];

        this.encryptUtil = eu;

        this.realDS = new DataSetList<T>(ds);

        // Get the first element out of the underlying dataset to prime the pump.
        if (this.size > 0) {
            cacheIndex(0);
        }

        // Now that we have the first entry it the index, spawn a thread to read all the 
        // others into the cache file. Keep incrementing and caching until the end of the 
        // file is reached.
        Thread copier = new Thread(new DataSetCopier());
        copier.setName("TFDS_Copier");
        copier.start();
    }

    private void cacheIndex(int index) throws DataSetException {
        Object o = null;
        try {
            o = this.realDS.get(index);
        } catch (BadDataException e) {
            // We want to capture the exception too
            o = e;
        }
        cacheObject(index, o);
    }

    private void cacheObject(int index, Object o) throws DataSetException {
        if (o == null) {
            this.offsetArray[index] = NULL_PLACEHOLDER;
            return;
        }

        final byte[] bytes = serialize(o);
        long offset = 0;
        try {
            synchronized (this.tempFilePointer) {
                // Records are always appended at the current end of file. Offset and size are
                // recorded under the same lock as the write, so readers see matching values.
                offset = this.tempFilePointer.length();
                if (logger.isTraceEnabled()) {
                    logger.trace("Writing index: " + index + "\t offset: " + offset + "\t size: " + bytes.length);
                }
                this.tempFilePointer.seek(offset);
                this.tempFilePointer.write(bytes);

                // Store the offset and size of the object 
                this.offsetArray[index] = offset;
                this.sizeArray[index] = bytes.length;
            }
        } catch (IOException e) {
            throw new DataSetException("Error when writing data to the temp file.", e);
        }
    }

    private Object decacheObject(int index) throws DataSetException {
        if (index >= this.size) {
            throw new IllegalArgumentException("Index " + index + " >= size " + this.size);
        }

        final long offset;
        final int size;
        synchronized (this.tempFilePointer) {
            offset = this.offsetArray[index];
            size = this.sizeArray[index];
        }

        if (offset == NULL_PLACEHOLDER) {
            return null;
        }

        // Not cached yet, so cache it now
        if (size == 0) {
            cacheIndex(index);
            return decacheObject(index);
        }

        final byte[] bytes = new byte[size];
        try {
            synchronized (this.tempFilePointer) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Reading index: " + index + "\t offset: " + offset + "\t size: " + size);
                }
                this.tempFilePointer.seek(offset);
                // A single read() may return fewer bytes than requested. The buffer is assumed to
                // be filled by one call.
                this.tempFilePointer.read(bytes);
            }
        } catch (IOException e) {
            throw new DataSetException("Error when reading data from the temp file.", e);
        }

        return deserialize(bytes);
    }

    protected void checkIfClosed() throws DataSetClosedException {
        if (this.isClosed) {
            throw new DataSetClosedException("The DataSet is closed.");
        }
    }

    /**
     *  Clean up after myself.  Be sure to NULL out the array pointers so  
     *  they can be GC'ed
     */
    public void close() throws DataSetException {

        if (!this.isClosed) {
            this.isClosed = true;
            // After close, get() is stopped by checkIfClosed before these null arrays are touched.
            // The copier thread ends through the exception handler around its loop.
            this.offsetArray = null;
            this.sizeArray = null;
            // realDS is closed quietly first and then again with its error captured. Only the
            // second close can report a failure.
            closeRealDataSet();

            Exception error = null;
            try {
                if (this.realDS != null) {
                    this.realDS.close();
                }
            } catch (DataSetException e) {
                error = e;
            }
            try {
                this.tempFilePointer.close();
            } catch (IOException e) {
                error = e;
            }

            this.tempFile.delete();

            if (error != null) {
                throw new DataSetException("Unable to close the resources.", error);
            }
        }
    }

    private void closeRealDataSet() {
        try {
            realDS.close();
        } catch (Exception e) {
            // Do nothing with this.
        }
    }

    public T[] get(int offset, int numRows) throws DataSetException, BadDataArrayException {

        this.checkIfClosed();
        Object[] rc = new Object[numRows];

        ErrorTable errorTable = null;
        for (int i = 0; i < rc.length; i++) {
            // Row indexes in errorTable are relative to the requested range (i), not absolute
            // positions.
            Object o = decacheObject(offset + i);
            if (o instanceof BadDataException) {
                BadDataException bde = (BadDataException) o;
                rc[i] = bde.getLoadedObject();
                if (errorTable == null) {
                    errorTable = new ErrorTable();
                }
                errorTable.addExceptions(i, bde.getErrorList());
            } else {
                rc[i] = o;
            }

        }
        if (errorTable != null) {
            // Every row, including the ones rebuilt from bad data, is still returned inside the
            // exception.
            throw new BadDataArrayException("One or more objects contains bad data.", rc, errorTable);
        }

        return (T[]) rc;
    }

    public int size() throws DataSetException {
        this.checkIfClosed();
        return this.size;
    }

    /**
     * Decrypt and deserialize the byte array
     */
    private Object deserialize(byte[] objectArray) throws DataSetException {
        byte[] deEncBytes = new byte[objectArray.length];
        // This copy is used only when there is no EncryptUtil. Otherwise it is replaced by the
        // decoded bytes.
        System.arraycopy(objectArray, 0, deEncBytes, 0, deEncBytes.length);

        try {
            if (this.encryptUtil != null) {
                deEncBytes = this.encryptUtil.decodeBinary(objectArray);
            }
        } catch (Exception e) {
            throw new DataSetException("Error when decrypting the temp data.", e);
        }

        // Deserialze the decrypted data back into an object and return it.
        try {
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(deEncBytes);
            ObjectInputStream in = new ObjectInputStream(bytesIn);
            Object o = in.readObject();
            in.close();
            bytesIn.close();
            return o;
        } catch (Exception e) {
            throw new DataSetException("Error when deserializing the object data.", e);
        }
    }

    /**
     * Serialize and encrypt the passed in object
     */
    private byte[] serialize(Object o) throws DataSetException {
        ObjectOutputStream out = null;
        byte[] objectArray;
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytesOut);
            out.writeObject(o);
            out.close();
            bytesOut.close();
            objectArray = bytesOut.toByteArray();
        } catch (IOException e) {
            throw new DataSetException("Unable to serialize the object " + o.getClass().getName(), e);
        }

        try {
            if (this.encryptUtil != null) {
                objectArray = this.encryptUtil.encodeBinary(objectArray);
            }
        } catch (Exception e) {
            throw new DataSetException("Error when encrypting the temp data.", e);
        }
        return objectArray;
    }

    private class DataSetCopier implements Runnable {

        public void run() {
            try {
                if (isClosed) {
                    return;
                }
                for (int i = 1; i < size; i++) {
                    // Skips rows that get() already cached on demand. Row 0 sits at file offset 0,
                    // but the loop never visits it.
                    if (offsetArray[i] == 0) // If it still isn't set
                    {
                        try {
                            cacheIndex(i);
                        } catch (DataSetException e) {
                            logger.debug("Copier thread encountered an error", e);
                            // The source is released as soon as copying ends, whether it succeeded
                            // or failed. Uncached rows then fail when they are read on demand.
                            closeRealDataSet();
                            return;
                        }
                    }
                }
                closeRealDataSet();
            } catch (Exception e) {
                if (isClosed) {
                    logger.trace("Data Set closed, Copier Thread exiting.");
                } else {
                    logger.debug("Copier Thread exiting due to error.", e);
                }
            }
        }
    }
}
