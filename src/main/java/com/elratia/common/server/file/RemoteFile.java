/*
 * Models one file, directory, drive or computer node as a serializable value: a bit-flag type plus
 * path, existence, modification time, size, hidden flag and a parent link. Instances are built
 * either from explicit values, where the path is the parent's path and the name joined with "/",
 * or from a java.io.File. In the File case the Swing FileSystemView, obtained once in the static
 * block, classifies floppy drives, computer nodes and drives before the plain directory and file
 * flags are set. Parents of File-built instances come from a static cache shared by all threads
 * and emptied after five seconds without use.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

public class RemoteFile extends CommonVersionedObject {
    private static final long serialVersionUID = 2428478086830628967L;
    private static final Logger logger = Logger.getLogger(RemoteFile.class);

    /**
     * Each type is a separate bit combined with |; for example a drive that is also a directory
     * has type 0x200 | 0x80 = 0x280, and each is* accessor tests one bit.
     */
    public static final int FLOPPY_DRIVE = 0x400;
    public static final int DRIVE = 0x200;
    public static final int COMPUTER_NODE = 0x100;
    public static final int DIRECTORY = 0x80;
    public static final int FILE = 0x40;
    public static final int SHORTCUT = 0x800;

    /**
     * Public and static, so once set it affects every instance; after that, isComputerNode relies
     * only on the path-prefix test.
     */
    public static boolean skipFutureFailures = false;

    /**
     * Null when the view could not be obtained; the File constructor then skips drive and node
     * classification.
     */
    private static final FileSystemView FSV;

    private int type;
    private String realPath;
    private boolean exists;
    private long lastModified;
    private long size;

    private RemoteFile parentFile;

    private boolean hidden = false;

    // Cleared when it has not been accessed for more than five seconds
    private static Map<String, RemoteFile> rootCache;

    /**
     * Read and written only while holding the rootCache lock.
     */
    private static long lastCacheAccess;

    static {
        FileSystemView fsv = null;

        try {
            fsv = FileSystemView.getFileSystemView();
            if (fsv != null) {
                // Any Throwable from getting the view or from this probe is caught below, and the
                // finally block still assigns whatever fsv holds.
                isComputerNode(new File("."));
            }
        } catch (Throwable t) {
            String msg = "Unable to obtain a reference to the local file system view.";

            // The failure is logged at debug level except when os.name equals the value tested
            // here.
            if (!"OS/400".equals(System.getProperty("os.name"))) {
                logger.debug(msg, t);
            }
        } finally {
            // Assigning in finally gives the static final field exactly one value on every path.
            FSV = fsv;
        }

        rootCache = new HashMap<String, RemoteFile>();
    }

    @Deprecated
    public RemoteFile() {
    }

    public RemoteFile(String name, RemoteFile parentFile, int type, boolean exists, long lastModified, boolean hidden) {
        // Size defaults to 0 for this constructor.
        this(name, parentFile, type, exists, lastModified, 0, hidden);
    }

    public RemoteFile(String name, RemoteFile parentFile, int type, boolean exists, long lastModified, long size, boolean hidden) {

        ValidationHelper.checkForNull("Name", name);

        String realPath = "";
        String absPath = "";

        // Example: parent "/home" and name "a" give "/home/a", while parent "/" and name "a" give
        // "/a" without a doubled slash.
        if (parentFile != null) {
            if (parentFile.getAbsolutePath().endsWith("/")) {
                absPath = parentFile.getAbsolutePath();
            } else {
                absPath = parentFile.getAbsolutePath() + "/";
            }

            realPath = absPath + name;
        } else {
            // Only a type of exactly DIRECTORY with an empty name becomes "/"; a DRIVE | DIRECTORY
            // value with an empty name keeps "".
            if ((type == DIRECTORY) && (name.length() == 0)) {
                realPath = "/";
            } else {
                realPath = name;
            }
        }

        this.realPath = realPath;
        this.parentFile = parentFile;
        this.type = type;
        this.exists = exists;
        this.lastModified = lastModified;
        this.size = size;
        this.hidden = hidden;
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").indexOf("Win") > -1;
    }

    public RemoteFile(File f) {
        this(f, true);
    }

    public RemoteFile(File file, boolean followShortcuts) {
        // The canonical path resolves "." and ".." so that different spellings of one file compare
        // equal; if it throws, the absolute path is used instead.
        if (isWindows()) {
            try {
                this.realPath = file.getCanonicalPath();
            } catch (Throwable t) {
                this.realPath = file.getAbsolutePath();
            }
        } else {
            this.realPath = file.getAbsolutePath();
        }

        // Floppy is tested first, then computer node, then drive, and the first match returns
        // early; lastModified, size and hidden stay 0 or false and parentFile stays null.
        if (followShortcuts && (FSV != null)) {
            if (isFloppyDrive(file)) {
                type = FLOPPY_DRIVE;

                if (file.isDirectory()) {
                    type |= DIRECTORY;
                }

                exists = true;
                return;
            } else if (isComputerNode(file)) {
                type = COMPUTER_NODE;
                exists = true;
                return;
            } else if (isDrive(file)) {
                type = DRIVE;

                if (file.isDirectory()) {
                    type |= DIRECTORY;
                }

                exists = true;
                return;
            }
        }

        // A path that is neither a directory nor a file, such as one that does not exist, keeps
        // type 0.
        if (file.isDirectory()) {
            type |= DIRECTORY;
        }

        if (file.isFile()) {
            type |= FILE;
        }

        this.exists = file.exists();
        this.lastModified = file.lastModified();
        this.size = file.length();
        this.hidden = file.isHidden();

        // The parent is taken from realPath, which may be canonical, rather than from the given
        // File; a filesystem root has no parent.
        File parent = new File(this.realPath).getParentFile();

        if (parent != null) {
            // Building the parent builds its own parent the same way, so one construction walks up
            // toward the root, and cached ancestors cut that walk short.
            this.parentFile = cacheOrFetch(parent);
        }
    }

    private boolean isFloppyDrive(File file) {
        if (isWindows()) {
            return FSV.isFloppyDrive(file);
        }

        return FSV.isFloppyDrive(file);
    }

    private static boolean isComputerNode(File file) {
        if (!skipFutureFailures) {
            try {
                return FSV.isComputerNode(file);
            } catch (NullPointerException npe) {
                // Ignore this one and don't do it again...
                skipFutureFailures = true;
            }
        }

        // Reached once skipFutureFailures has been set.
        return isWinComputerNode(file);
    }

    private boolean isDrive(File file) {
        if (isWindows()) {
            return isWinDrive(file);
        }

        return FSV.isDrive(file);
    }

    /**
     * Checks whether the path looks like a UNC computer node ("\\\\" or "//" prefix).
     */
    private static boolean isWinComputerNode(File file) {
        if (file == null) {
            return false;
        }

        String path = file.getPath();
        // Example: "\\\\server\\share" and "//server" pass this prefix test, while "C:\\x" fails
        // it.
        if (!(path.startsWith("\\\\") || path.startsWith("//"))) {
            return false;
        }

        // Rejected only when both separator styles follow the prefix
        return !((path.indexOf("\\", 2) >= 0) && (path.indexOf("/", 2) >= 0));
    }

    private static boolean isWinDrive(File file) {
        if (file == null) {
            return false;
        }

        // "C:\\", "C:/" and "C:" count as drives; "C:\\dir" does not.
        if (!(file.getPath().endsWith(":\\") || file.getPath().endsWith(":/") || file.getPath().endsWith(":"))) {
            return false;
        }

        return true;
    }

    private static RemoteFile cacheOrFetch(File f) {
        // Locking the map keeps clear, lookup and insert together; the nested constructor calls
        // back into this method, which re-enters the same monitor.
        synchronized (rootCache) {
            long now = System.currentTimeMillis();

            // Example: if the last call was at 1000 ms and now is 6500 ms, 5500 > 5000 empties the
            // cache; at exactly 6000 ms it is kept.
            if (now - lastCacheAccess > 5000) {
                rootCache.clear();
            }

            lastCacheAccess = now;

            RemoteFile fromCache = rootCache.get(f.getAbsolutePath());

            if (fromCache != null) {
                return fromCache;
            }

            RemoteFile rf = new RemoteFile(f);
            rootCache.put(f.getAbsolutePath(), rf);
            return rf;
        }
    }

    public boolean exists() {
        return exists;
    }

    public String getAbsolutePath() {
        return realPath;
    }

    /**
     * Package-private so WindowsFileAM can repoint an entry at a shortcut target or a trimmed
     * name.
     */
    void setAbsolutePath(String path) {
        realPath = path;
    }

    public RemoteFile getParent() {
        return parentFile;
    }

    public int getType() {
        return type;
    }

    public boolean isComputerNode() {
        return (type & COMPUTER_NODE) > 0;
    }

    public boolean isFloppyDrive() {
        return (type & FLOPPY_DRIVE) > 0;
    }

    public boolean isDrive() {
        return (type & DRIVE) > 0;
    }

    public boolean isDirectory() {
        return (type & DIRECTORY) > 0;
    }

    public boolean isFile() {
        return (type & FILE) > 0;
    }

    public boolean isShortcut() {
        return (type & SHORTCUT) > 0;
    }

    public long lastModified() {
        return lastModified;
    }

    public long length() {
        return size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Prefixes "f  " or "d  " according to the flags, both if both bits are set and neither for a
     * bare drive or node.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (isFile()) {
            sb.append("f  ");
        }
        if (isDirectory()) {
            sb.append("d  ");
        }

        sb.append(realPath);

        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RemoteFile)) {
            return false;
        }

        RemoteFile rf = (RemoteFile) obj;
        // Equality needs both the same path and the same full bitmask, so an entry carrying
        // SHORTCUT differs from one without it for the same path.
        return Equal.isEqual(this.getAbsolutePath(), rf.getAbsolutePath()) && Equal.isEqual(this.getType(), rf.getType());
    }

    public void setLength(long size) {
        this.size = size;
    }
}
