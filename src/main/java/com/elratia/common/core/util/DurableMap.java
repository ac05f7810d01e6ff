/*
 * Keeps string-keyed Serializable values on disk, one file per key inside one directory, named
 * from a base name, an underscore, the key and a suffix. put writes a value with Java object
 * serialization, get reads it back or returns null when no file exists, remove deletes it, and
 * keySet, size and clear work from the directory listing filtered by MyFilenameFilter. File
 * operations take a lock object held by the instance, so calls through one DurableMap are
 * serialized, while separate instances on the same directory share no lock. main runs a
 * three-thread demonstration against /tmp.
 */
package com.elratia.common.core.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DurableMap {
    /**
     * Appended to every file name, then checked by the filter and stripped again by keySet;
     * changing it leaves files written earlier unrecognised.
     */
    private static final String SUFFIX = "";

    private File dir;

    private String baseName;

    private FilenameFilter myFilenameFilter;

    /**
     * Per-instance monitor for the file operations; being private, no outside code can hold it.
     */
    private Object lock;

    public DurableMap(String dirName, String baseFilename) throws IOException {
        ValidationHelper.checkForNullAndBlank("Base filename", baseFilename);

        // The trailing underscore separates base name from key, so base "blah" and key "42" give
        // the file "blah_42" plus the suffix.
        this.baseName = baseFilename + '_';
        this.lock = new Object();

        String usedDir = dirName;
        // A null directory falls back to the JVM's working directory.
        if (dirName == null) {
            usedDir = System.getProperty("user.dir");
        }

        this.dir = new File(usedDir);

        if (!dir.exists()) {
            // mkdir creates only the last path element, so a directory whose parent is missing
            // ends here with IOException.
            if (!dir.mkdir()) {
                throw new IOException("Directory " + dir.getAbsolutePath() + " does not exist.");
            }
        }

        // Catches a path that exists as a plain file.
        if (!dir.isDirectory()) {
            throw new IOException(dir.getAbsolutePath() + " is not a directory.");
        }

        myFilenameFilter = new MyFilenameFilter();
    }

    private File[] listFiles() {
        return dir.listFiles(myFilenameFilter);
    }

    public void clear() throws IOException {
        int i = 0;
        String firstBadFile = null;

        synchronized (lock) {
            // Deletion keeps going past failures so as many files as possible are removed before
            // anything is reported.
            for (File f : listFiles()) {
                if (!f.delete()) {
                    i++;
                    firstBadFile = f.getAbsolutePath();
                }
            }
        }

        // One failure names the file; several report only their count. The exception is raised
        // after the lock is released.
        if (i == 1) {
            throw new IOException("Unable to delete file " + firstBadFile);
        } else if (i > 1) {
            throw new IOException("Unable to delete " + i + " files");
        }
    }

    /**
     * Close errors are swallowed so they neither replace the exception from the try block nor stop
     * the second close.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Doesn't matter...
            }
        }
    }

    /**
     * The key goes into the file name unchanged, so it has to be a legal file-name fragment on the
     * platform.
     */
    private File makeFile(String key) {
        return new File(dir, baseName + key + SUFFIX);
    }

    public void put(String key, Serializable obj) throws IOException {
        File f = makeFile(key);

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        synchronized (lock) {
            try {
                // FileOutputStream truncates an existing file, so put replaces any earlier value
                // for the key.
                fos = new FileOutputStream(f);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
            } finally {
                close(fos);
                close(oos);
            }
        }
    }

    public Serializable get(String key) throws IOException {
        File f = makeFile(key);

        // A missing file means no entry and gives null rather than an exception.
        if (!f.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        synchronized (lock) {
            try {
                fis = new FileInputStream(f);
                ois = new ObjectInputStream(fis);
                return (Serializable) ois.readObject();
            } catch (ClassNotFoundException cnfe) {
                // ClassNotFoundException is rethrown as IOException with the original as its
                // cause, so callers handle one checked type.
                IOException toThrow = new IOException("Unable to reconstruct an object from the file "
                        + f.getAbsolutePath());
                toThrow.initCause(cnfe);
                throw toThrow;
            } finally {
                close(fis);
                close(ois);
            }
        }
    }

    public void remove(String key) throws IOException {
        File f = makeFile(key);

        // Removing an absent key does nothing.
        if (!f.exists()) {
            return;
        }

        synchronized (lock) {
            if (!f.delete()) {
                throw new IOException("Unable to delete file " + f.getAbsolutePath());
            }
        }
    }

    public Set<String> keySet() throws IOException {
        Set<String> rval = new HashSet<String>();

        int baseNameSize = baseName.length();

        synchronized (lock) {
            for (File f : listFiles()) {
                String s = f.getName();

                // Cuts the base-name prefix and the suffix length off each file name, so "blah_42"
                // plus the suffix gives back the key "42".
                rval.add(s.substring(baseNameSize, s.length() - SUFFIX.length()));
            }
        }

        return rval;
    }

    public int size() throws IOException {
        synchronized (lock) {
            // Counts only files the filter accepts, not everything in the directory.
            return listFiles().length;
        }
    }

    /**
     * An inner class so it can read the enclosing map's dir and baseName; the parameter named dir
     * hides the field, hence DurableMap.this.dir.
     */
    class MyFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            if (!dir.equals(DurableMap.this.dir)) {
                return false;
            }

            // Only prefix and suffix are compared, so any file whose name starts with the base
            // name counts as an entry.
            return name.startsWith(baseName) && name.endsWith(SUFFIX);
        }
    }

    public static void main(String[] args) throws IOException {
        // A pusher writes 10000 entries, a popper consumes them in key order and a watcher prints
        // the size, all through this one shared map.
        final DurableMap map = new DurableMap("/tmp", "blah");

        final Date start = new Date();

        System.out.println("Starting at: " + start);

        // Clearing first removes leftovers from an earlier run so the popper's final size check
        // starts from zero.
        map.clear();

        Thread pusher = new Thread() {
            @Override
            public void run() {
                setName("Pusher Thread");
                int key = 0;

                while (key < 10000) {
                    // Pauses 125 ms before every hundredth key, so writes arrive in bursts the
                    // popper must wait for.
                    if ((key % 100) == 0) {
                        try {
                            Thread.sleep(125);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }

                    String s = "Test String " + key;

                    try {
                        map.put(Integer.toString(key++), s);
                    } catch (IOException ioe) {
                        System.out.println(ioe);
                        // Pushing key past 10000 ends the loop after the first write error.
                        key = Integer.MAX_VALUE;
                    }
                }
            }
        };

        Thread popper = new Thread() {
            @Override
            public void run() {
                setName("Popper Thread");
                int key = 0;

                while (key < 10000) {
                    try {
                        if ((key % 100) == 0) {
                            try {
                                Thread.sleep(125);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }

                        Object o = map.get(Integer.toString(key));

                        // The popper advances only once the current key's file exists, so keys are
                        // consumed strictly in order, polling until the pusher catches up.
                        if (o != null) {
                            map.remove(Integer.toString(key));
                            key++;
                        }
                    } catch (EOFException eofe) {
                        // Ignore -- this could happen if we try to read a file
                        // that is in the process of being written.
                    } catch (IOException ioe) {
                        System.out.println(ioe);
                        key = Integer.MAX_VALUE;
                    }
                }

                long size = 0;
                try {
                    size = map.size();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                // Once all 10000 keys are popped, any remaining file means entries were left
                // behind.
                if (size > 0) {
                    System.out.println("Done.  /tmp should be empty, but is not...");
                } else {
                    System.out.println("Done.  /tmp is empty");

                }

                Date end = new Date();

                long elapsed = end.getTime() - start.getTime();

                System.out.println("Ending at: " + end);
                // Elapsed milliseconds divided by 1000 print as whole seconds.
                System.out.println("Elapsed time: " + (elapsed / 1000));

                // System.exit ends the JVM, which also stops the endlessly looping watcher.
                System.exit(-1);
            }
        };

        Thread watcher = new Thread() {
            @Override
            public void run() {
                setName("Watcher Thread");

                // Never ends by itself; only its own error exit with status -3 or the popper's
                // System.exit stops it.
                while (true) {
                    try {
                        Thread.sleep(250);
                        System.out.println("Watcher is reporting Map size: " + map.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.exit(-3);
                    }
                }
            }
        };

        pusher.start();
        popper.start();
        watcher.start();
    }
}
