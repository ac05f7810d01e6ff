/*
 * Exposes the integrated file system as remote files. Each call opens a connection as the given
 * user, works through IFSFile or its streams, and releases the connection in a finally block.
 * Failures are wrapped in ActionFailedException, and those already of that type are rethrown as
 * they are. Directory listings build RemoteFile entries whose parent is the directory passed in,
 * while lookups by path rebuild the whole parent chain up to the root. getHandle differs by
 * leaving the connection open for the returned handle, and the checkNodes variants ignore the
 * flag.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.server.file.FileHandleOutputStream;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSRandomAccessFile;

import java.security.MessageDigest;
import java.util.Stack;

public class RemoteFileAMAS400 extends AbstractAS400Manager implements RemoteFileAM {
    /**
     * One shared root entry, a directory named "/" with no parent, is returned both as the default
     * directory and as the only root.
     */
    private static final RemoteFile ROOT_DIR = new RemoteFile("/", null, RemoteFile.DIRECTORY, true, 0L, false);

    public RemoteFileAMAS400(String nameOfPool, String managerName) {
        super(nameOfPool);
        setName(managerName);
    }

    public RemoteFile getDefaultDirectory() {
        return ROOT_DIR;
    }

    /**
     * Returns a RemoteFile linked to RemoteFile parents for every ancestor, so callers can walk up
     * to the root.
     */
    public RemoteFile get(UserIdentity identity, String path) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        AS400 as400 = null;

        try {
            as400 = createConnectionForUser(identity);
            IFSFile ifsFile = new IFSFile(as400, path);

            boolean exists = ifsFile.exists();

            // A missing path yields a detached entry rather than an exception: it carries just the
            // last name, type 0, an exists flag of false and no parent.
            if (!exists) {
                return new RemoteFile(ifsFile.getName(), null, 0, false, 0L, false);
            }

            // Pushing the file and then each parent until getParent gives null leaves the root on
            // top. For "/a/b" the stack holds "/a/b", "/a", "/", and "/" is popped first.
            Stack<IFSFile> stack = new Stack<>();

            String s;
            while (true) {
                stack.push(ifsFile);
                s = ifsFile.getParent();
                if (s == null) {
                    break;
                }
                ifsFile = new IFSFile(as400, s);
            }

            RemoteFile rf = null;

            // Each popped entry takes the previous one as its parent. So "/" is built with a null
            // parent, then "a" under it, and the last one built, "b", is returned.
            while (!stack.isEmpty()) {
                ifsFile = stack.pop();

                int type = 0;
                if (ifsFile.isDirectory()) {
                    type = RemoteFile.DIRECTORY;
                } else {
                    type = RemoteFile.FILE;
                }

                rf = new RemoteFile(ifsFile.getName(), rf, type, true, ifsFile.lastModified(), ifsFile.isHidden());
            }

            return rf;
        } catch (Exception ex) {
            if ((ex instanceof ActionFailedException)) {
                throw ((ActionFailedException) ex);
            }
            throw new ActionFailedException("Unable to retrieve file informantion for " + path, ex);
        } finally {
            releaseConnection(as400);
        }
    }

    public RemoteFile[] getFiles(UserIdentity identity, RemoteFile dir) throws ActionFailedException {
        ValidationHelper.checkForNull("Dir", dir);

        String absolutePath = dir.getAbsolutePath();

        AS400 as400 = null;

        try {
            as400 = createConnectionForUser(identity);

            IFSFile parent = new IFSFile(as400, absolutePath);

            // Existence and type are checked first so that these cases get their own messages; the
            // catch below rethrows both unchanged.
            if (!parent.exists()) {
                throw new ActionFailedException(absolutePath + " does not exist.", null);
            }
            if (!parent.isDirectory()) {
                throw new ActionFailedException(absolutePath + " is not a directory.", null);
            }

            IFSFile[] children = parent.listFiles();

            // An empty directory gives a zero-length array. Each child gets the passed dir object
            // as its parent, not a fresh lookup.
            RemoteFile[] array = new RemoteFile[children.length];
            for (int i = 0; i < children.length; i++) {
                IFSFile child = children[i];

                int type = 0;

                if (child.isDirectory()) {
                    type = RemoteFile.DIRECTORY;
                } else {
                    type = RemoteFile.FILE;
                }

                array[i] = new RemoteFile(child.getName(), dir, type, true, child.lastModified(), child.isHidden());
            }

            return array;
        } catch (Exception ex) {
            if ((ex instanceof ActionFailedException)) {
                throw ((ActionFailedException) ex);
            }
            throw new ActionFailedException("Unable to retrieve a file listing for " + absolutePath, ex);
        } finally {
            releaseConnection(as400);
        }
    }

    /**
     * IFS attributes always come with the file, so checkNodes changes nothing.
     */
    public RemoteFile get(UserIdentity identity, String path, boolean checkNodes) throws ActionFailedException {
        return get(identity, path);
    }

    public RemoteFile[] getFiles(UserIdentity identity, RemoteFile dir, boolean checkNodes) throws ActionFailedException {
        return getFiles(identity, dir);
    }

    public RemoteFile[] getRoots() {
        return new RemoteFile[]{ROOT_DIR};
    }

    public RemoteFile[] getRoots(boolean checkNodes) {
        return getRoots();
    }

    /**
     * Creates the directory and any missing parents; an existing directory is fine, an existing
     * file of that name is not.
     */
    public void mkdir(UserIdentity identity, String path) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        AS400 as400 = null;

        try {
            as400 = createConnectionForUser(identity);

            IFSFile dir = new IFSFile(as400, path);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    return;
                }
                throw new ActionFailedException("Unable to create directory " + path + ", a file exists with the same name.", null);
            }
            // mkdirs also creates missing parents; a false return becomes an exception with no
            // cause.
            if (!dir.mkdirs()) {
                throw new ActionFailedException("Unable to create the directory " + path, null);
            }
        } catch (Exception ex) {
            if ((ex instanceof ActionFailedException)) {
                throw ((ActionFailedException) ex);
            }
            throw new ActionFailedException("Unable to create directory " + path, ex);
        } finally {
            releaseConnection(as400);
        }
    }

    /**
     * MD5 of the file's bytes as lower-case hex, like BasicFileAM.
     */
    public String md5sum(UserIdentity identity, String path) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        AS400 as400 = null;
        IFSFileInputStream in = null;

        try {
            as400 = createConnectionForUser(identity);

            in = new IFSFileInputStream(as400, path);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, feeding only the bytes actually read
            // into the digest.
            for (int i = in.read(buffer); i != -1; i = in.read(buffer)) {
                md.update(buffer, 0, i);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking to 0..255 keeps negative bytes from printing as sign-extended hex. Each
                // byte gives exactly two digits, so the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new ActionFailedException("Unable to calculate MD5sum for " + path, ex);
        } finally {
            // Close errors are swallowed, and the connection is released afterwards either way.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            releaseConnection(as400);
        }
    }

    public void delete(UserIdentity identity, String path) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        AS400 as400 = null;

        // Failure is reported only after the connection is released. A false return from delete
        // gives an exception with no cause, while a thrown error is kept as the cause.
        boolean ok = false;
        Throwable badThing = null;
        try {
            as400 = createConnectionForUser(identity);

            IFSFile file = new IFSFile(as400, path);

            ok = file.delete();
        } catch (Exception ex) {
            badThing = ex;
        } finally {
            releaseConnection(as400);
        }

        if (!(ok)) {
            throw new ActionFailedException("Unable to delete the file " + path, badThing);
        }
    }

    public boolean exists(UserIdentity identity, String path) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        AS400 as400 = null;

        // Any failure to connect or to test is wrapped, so false only comes from a completed
        // exists check.
        try {
            as400 = createConnectionForUser(identity);

            IFSFile file = new IFSFile(as400, path);

            return file.exists();
        } catch (Exception ex) {
            throw new ActionFailedException("Unable to test the file " + path, ex);
        } finally {
            releaseConnection(as400);
        }
    }

    /**
     * Unlike the other methods, this one does not release the connection on success, because the
     * returned handle's IFSRandomAccessFile was opened over it. mode is passed straight to
     * IFSRandomAccessFile.
     */
    public FileHandle getHandle(UserIdentity identity, String path, String mode) throws ActionFailedException {
        ValidationHelper.checkForNull("Path", path);

        WrappedAS400 as400 = null;
        FileHandle handle = null;
        try {
            as400 = createConnectionForUser(identity);

            IFSRandomAccessFile raf = new IFSRandomAccessFile(as400, path, mode);

            handle = new AS400FileHandle(raf);

            return handle;
        } catch (Exception ex) {
            // On failure the connection is closed outright instead of being passed to
            // releaseConnection.
            if (as400 != null) {
                try {
                    as400.close();
                } catch (Exception ex2) {
                }
            }
            throw new ActionFailedException("Unable to get a file handle for " + path, ex);
        }
    }

    public void rename(UserIdentity identity, String existingFile, String newName) throws ActionFailedException {
        ValidationHelper.checkForNull("File name", existingFile);

        AS400 as400 = null;

        boolean ok = false;
        try {
            as400 = createConnectionForUser(identity);

            IFSFile oldFile = new IFSFile(as400, existingFile);
            IFSFile newFile = new IFSFile(as400, newName);

            // Any exception is discarded and leaves ok false. A thrown error and a false return
            // from renameTo therefore end in the same exception, with no cause.
            ok = oldFile.renameTo(newFile);
        } catch (Exception ex) {
        } finally {
            releaseConnection(as400);
        }

        if (!(ok)) {
            throw new ActionFailedException("Unable to rename file " + existingFile + " to file " + newName, null);
        }
    }

    public void copy(UserIdentity identity, String existingFile, String newName) throws ActionFailedException {
        ValidationHelper.checkForNull("File name", existingFile);

        AS400 as400 = null;

        boolean ok = false;
        try {
            as400 = createConnectionForUser(identity);

            IFSFile oldFile = new IFSFile(as400, existingFile);

            // copyTo takes the destination path as a string. Errors are handled as in rename and
            // end in one exception without a cause.
            ok = oldFile.copyTo(newName);
        } catch (Exception ex) {
        } finally {
            releaseConnection(as400);
        }

        if (!(ok)) {
            throw new ActionFailedException("Unable to copy file " + existingFile + " to file " + newName, null);
        }
    }

    /**
     * Running programs is not supported here; every call throws.
     */
    public FileHandleOutputStream execute(UserIdentity identity, String program, String args) throws ActionFailedException {
        throw new ActionFailedException("Not implemented.", null);
    }

    /**
     * No default encoding is reported.
     */
    public String getDefaultEncoding() {
        return null;
    }

    public int getFileSystemType() {
        return FILE_SYSTEM_IFS;
    }
}
