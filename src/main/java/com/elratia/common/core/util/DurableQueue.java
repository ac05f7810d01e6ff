package com.elratia.common.core.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * A FIFO queue of Serializable objects kept in one file, so its contents survive a restart.
 * The file is rewritten on every change (see also {@link DurableMap}).
 */
public class DurableQueue {

    /**
     * Holds the file path only; the file is reopened on every save and on every construction.
     */
    private final File file;
    /**
     * In-memory copy of the file's contents, kept in the same order; it is guarded by this
     * object's lock.
     */
    private final LinkedList<Serializable> entries = new LinkedList<Serializable>();
    private boolean closed = false;

    /**
     * Opens the queue kept in the given file, loading what it holds.
     */
    public DurableQueue(String filename) throws IOException {
        ValidationHelper.checkForNullAndBlank("Queue filename", filename);
        this.file = new File(filename);
        // A missing or empty file starts an empty queue. Otherwise the file holds an int count
        // followed by that many objects, as save writes them.
        if (file.exists() && file.length() > 0) {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
            try {
                int count = ois.readInt();
                for (int i = 0; i < count; i++) {
                    entries.add((Serializable) ois.readObject());
                }
            } catch (EOFException e) {
                // A count larger than the objects actually stored ends in EOFException, which is
                // reported as a truncated file.
                throw new IOException("Queue file " + filename + " is truncated", e);
            } catch (ClassNotFoundException e) {
                throw new IOException("Queue file " + filename + " holds an unknown class", e);
            } finally {
                ois.close();
            }
        }
    }

    public String getFilename() {
        return file.getAbsolutePath();
    }

    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Adds an object at the end of the queue. */
    public synchronized void push(Serializable obj) throws IOException {
        checkOpen();
        entries.addLast(obj);
        try {
            save();
        } catch (IOException e) {
            // Undo the add so the in-memory queue still matches the file when save fails.
            entries.removeLast();
            throw e;
        }
    }

    /** @return the first object, or null when the queue is empty */
    public synchronized Serializable peek() throws IOException {
        checkOpen();
        return entries.isEmpty() ? null : entries.getFirst();
    }

    /** Removes and returns the first object, or null when the queue is empty. */
    public synchronized Serializable pop() throws IOException {
        checkOpen();
        if (entries.isEmpty()) {
            return null;
        }
        Serializable first = entries.removeFirst();
        try {
            save();
        } catch (IOException e) {
            // Put the entry back at the front, keeping the order the file still holds.
            entries.addFirst(first);
            throw e;
        }
        return first;
    }

    public synchronized void clear() throws IOException {
        checkOpen();
        entries.clear();
        save();
    }

    /** Closes the queue; the file keeps its contents. */
    public synchronized void close() throws IOException {
        // Only later push, peek, pop and clear are refused; isEmpty and getFilename still work.
        closed = true;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("Queue " + getFilename() + " is closed");
        }
    }

    private void save() throws IOException {
        // The objects are written to a sibling ".tmp" file and then renamed over the queue file.
        // If the first rename fails, the old file is deleted and the rename is tried once more.
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tmp));
        try {
            oos.writeInt(entries.size());
            for (Serializable s : entries) {
                oos.writeObject(s);
            }
        } finally {
            oos.close();
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("Unable to replace queue file " + getFilename());
            }
        }
    }
}
