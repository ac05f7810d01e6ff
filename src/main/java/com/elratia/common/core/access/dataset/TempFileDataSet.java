package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorList;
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
 * This DataSet will write all of the object it contains out to a temporary file and
 * read them back in one at a time as requested by <code>get(int, int)</code>.
 * Contains logic to copy all of the objects from their original DataSet to the
 * temporary file in a background thread.
 *
 * IMPORTANT NOTE: This class will encrypt sensitive data in the File DataSet when an
 * EncryptUtil instance is passed implicitly to the class at construction time.  The
 * creator of this class is responsible for passing appropriate EncryptUtil instance
 */
public class TempFileDataSet<T> implements DataSet<T> {

    /**
     * Each element's serialized bytes sit at offsetArray[i] in the temp file, with length
     * sizeArray[i]. A size of 0 means the element has not been written yet, and NULL_PLACEHOLDER
     * in the offset marks a null element.
     */
    private static final Logger logger = Logger.getLogger(TempFileDataSet.class);
    /**
     * This is negative, so it can never match a real file offset, which is always zero or more.
     */
    private static final int NULL_PLACEHOLDER = -100;
    private long[] offsetArray;
    private int[] sizeArray;
    private boolean isClosed;
    private File tempFile;
    private RandomAccessFile tempFilePointer;
    private EncryptUtil encryptUtil;
    private int size;
    private DataSetList realDS;

    public TempFileDataSet(DataSet<T> ds) throws DataSetException, BadDataException, IOException {
        this(ds, null);
    }

    public TempFileDataSet(DataSet<T> ds, EncryptUtil encryptUtil) throws DataSetException, BadDataException, IOException {

        ValidationHelper.checkForNull("DataSet", ds);
        // The size is read once and fixed here. Later changes to the source DataSet are never
        // reflected.
        this.size = ds.size();

        tempFile = File.createTempFile("filecache", ".ds");
        logger.trace("Using temp file " + tempFile.getAbsolutePath());

        // The RandomAccessFile opens, in "rw" mode, the empty file that createTempFile made.
        tempFile.deleteOnExit();

        tempFilePointer = new RandomAccessFile(tempFile, "rw");

        offsetArray = new long[size];
        sizeArray = new int[size];

        this.encryptUtil = encryptUtil;

        realDS = new DataSetList(ds);

        // Element 0 is cached on the calling thread before the copier starts. This is why the
        // copier can begin at index 1. An empty source DataSet has no element 0 to cache.
        if( size > 0 ) {
            cacheIndex(0);
        }

        // The copier fills the remaining indexes in the background. Readers that get ahead of it
        // cache the missing index themselves in decacheObject.
        Thread t = new Thread(new DataSetCopier());
        t.setName("TFDS_Copier");
        t.start();
    }

    /**
     * A BadDataException from the source is stored in place of the element. get() later unwraps it
     * into its loaded object and error list.
     */
    private void cacheIndex(int index) throws DataSetException {

        Object obj = null;
        try {
            obj = realDS.get(index);
        }
        catch( BadDataException ex ) {
            // Bad data is cached as the exception itself.
            obj = ex;
        }
        
        cacheObject(index, obj);
    }
    
    /**
     * A null element writes no bytes and sets only the offset marker, so its size stays 0.
     */
    private void cacheObject(int index, Object obj) throws DataSetException {

        if( obj == null ) {
            offsetArray[index] = NULL_PLACEHOLDER;
            return;
        }

        byte[] buf = serialize(obj);

        try {
            // Every write appends at the current end of the file. Taking the length, seeking and
            // writing must happen under one lock so that the copier and reader threads never
            // interleave their records.
            synchronized( tempFilePointer ) {
                long fileOffset = tempFilePointer.length();
                if( logger.isTraceEnabled() ) {
                    logger.trace("Writing index: " + index + "\t offset: " + fileOffset + "\t size: " + buf.length);
                }
                tempFilePointer.seek(fileOffset);
                tempFilePointer.write(buf);
                offsetArray[index] = fileOffset;
                sizeArray[index] = buf.length;
            }
        }
        catch( IOException ex ) {
            throw new DataSetException("Error when writing data to the temp file.", ex);
        }
    }

    /**
     * This throws IllegalArgumentException for an index at or past size. Negative indexes are not
     * checked here.
     */
    private Object decacheObject(int index) throws DataSetException {

        if( index >= size ) {
            throw new IllegalArgumentException("Index " + index + " >= size " + size);
        }

        long fileOffset;
        int bytesToRead;
        synchronized( tempFilePointer ) {
            fileOffset = offsetArray[index];
            bytesToRead = sizeArray[index];
        }
        if( fileOffset == NULL_PLACEHOLDER ) {
            return null;
        }

        if( bytesToRead == 0 ) {
            // The copy process hasn't cached this element yet.  Increase it's priority.
            // Note: the caching is done in the same thread, but this should only happen
            // if the objects are being accessed out of order or are being requested
            // much faster than the background copy is proceeding.
            cacheIndex(index);

            // This recursion ends only after cacheIndex has set a non-zero size or the null marker
            // for this index. An element that serializes to zero bytes would recurse without end.
            return decacheObject(index);
        }

        byte[] buf = new byte[bytesToRead];

        try{
            // The seek and the read share one lock with writes, so the file position cannot move
            // between them.
            synchronized(tempFilePointer) {
                if( logger.isTraceEnabled() ) {
                    logger.trace("Reading index: " + index + "\t offset: " + fileOffset + "\t size: " + bytesToRead);
                }                
                tempFilePointer.seek(fileOffset);
                tempFilePointer.read(buf);
            }
        }
        catch( IOException ex ) {
            throw new DataSetException("Error when reading data from the temp file.", ex);
        }
        
        
        return deserialize(buf);
    }

    /**
     * After close() the offset and size arrays are null, so every public accessor must call this
     * first.
     */
    protected void checkIfClosed() throws DataSetClosedException {
        if( isClosed ) {
            throw new DataSetClosedException("The DataSet is closed.");
        }
    }

    /**
     * You must call this method when you are done with the DataSet.
     * Once it it closed, it cannot be used anymore.
     */
    @Override
    public void close() throws DataSetException {

        // Calling close() a second time does nothing.
        if( isClosed ) {
            return;
        }
        
        isClosed = true;

        // Clearing these arrays makes a running copier fail on its next index check. It then exits
        // through its catch-all handler.
        offsetArray = null;
        sizeArray = null;

        closeRealDataSet();
        
        // If both the source DataSet and the temp file fail to close, only the last failure is
        // reported as the cause.
        Exception badThing = null;

        try {
            if( realDS != null) realDS.close();
        }
        catch( DataSetException ex1 ) {
            badThing = ex1;
        }

        try {
            tempFilePointer.close();
        }
        catch( IOException ex2 ) {
            badThing = ex2;
        }

        // The file is deleted even when closing a resource failed.
        tempFile.delete();

        if( badThing != null ) {
            throw new DataSetException("Unable to close the resources.", badThing);
        }
    }

    /**
     * Errors are deliberately discarded, so the copier thread and close() can both call this
     * without failing.
     */
    private void closeRealDataSet() {
        try {
            realDS.close();
        }
        catch( Exception ex ) {
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] get(int offset, int length) throws DataSetException, BadDataArrayException {
        checkIfClosed();
        
        // The array is really an Object[], so a caller that expects a concrete T[] type will get a
        // ClassCastException.
        T[] array = (T[])new Object[length];
        ErrorTable errorTable = null;

        for( int i = 0; i < array.length; i++ ) {

            Object obj = decacheObject(offset + i);

            if( obj instanceof BadDataException ) {
                BadDataException ex = (BadDataException)obj;
                array[i] = (T)ex.getLoadedObject();
                if( errorTable == null ) {
                    errorTable = new ErrorTable();
                }
                ErrorList errorList = ex.getErrorList();
                errorTable.addExceptions(i, errorList);
            }
            else {
                array[i] = (T)obj;
            }
        }

        if( errorTable != null ) {
            throw new BadDataArrayException("One or more objects contains bad data.", array, errorTable);
        }

        return array;
    }

    @Override
    public int size() throws DataSetException {
        checkIfClosed();
        return size;
    }

    /**
     * Any decryption or deserialization failure is wrapped in a DataSetException.
     */
    private Object deserialize(byte[] buf) throws DataSetException {

        byte[] wBuf = new byte[buf.length];
        System.arraycopy(buf, 0, wBuf, 0, wBuf.length);

        try {
            if( encryptUtil != null ) {
                wBuf = encryptUtil.decodeBinary(buf);
            }
        }
        catch( Exception ex ) {
            throw new DataSetException("Error when decrypting the temp data.", ex);
        }

        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(wBuf);
            ObjectInputStream objectIn = new ObjectInputStream(byteIn);
            Object obj = objectIn.readObject();

            objectIn.close();
            byteIn.close();

            return obj;
        }
        catch( Exception ex ) {
            throw new DataSetException("Error when deserializing the object data.", ex);
        }
    }

    /**
     * Serialization happens first and encryption second, when an EncryptUtil is given. deserialize
     * reverses these steps in the opposite order.
     */
    private byte[] serialize(Object obj) throws DataSetException {

        byte[] buf = null;

        // First, serialize
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);

            objectOut.writeObject(obj);

            objectOut.close();
            byteOut.close();

            buf = byteOut.toByteArray();
        }
        catch( IOException ex ) {
            throw new DataSetException("Unable to serialize the object " + obj.getClass().getName(), ex);
        }

        try {
            if( encryptUtil != null ) {
                buf = encryptUtil.encodeBinary(buf);
            }
        }
        catch( Exception ex ) {
            throw new DataSetException("Error when encrypting the temp data.", ex);
        }

        return buf;
    }

    private class DataSetCopier implements Runnable {

        @Override
        public void run() {

            try {
                // This check is not synchronized, so close() can still run at any point during the
                // loop that follows.
                if( isClosed ) {
                    return;
                }

                for( int i = 1; i < size; i++ ) {
                    // If the offset is 0, that means we have not processed that index into the temp file.
                    // Since the first object was copied upon construction, we can safely blindly start at 1.
                    if( offsetArray[i] == 0 ) {
                        try {
                            cacheIndex(i);
                        }
                        catch( DataSetException ex) {
                            logger.debug("Copier thread encountered an error", ex);

                            closeRealDataSet();

                            // If we get an error (perhaps we're being shutdown), just stop
                            return;
                        }
                    }
                }

                // After the full copy, the source is no longer needed. Reads come only from the
                // temp file from here on.
                closeRealDataSet();
            }
            catch( Exception ex ) {
                // A failure after close() is expected because the arrays have been cleared, so it
                // is logged only at trace level.
                if( isClosed ) {
                    logger.trace("Data Set closed, Copier Thread exiting.");
                }
                else {
                    logger.debug("Copier Thread exiting due to error.", ex);
                }
            }
        }
    }
}
