/*
 * Queries the IFS of an IBM i system on behalf of a given user. It can check whether a path is an
 * existing directory or list a directory's entries. Both operations open a connection for the
 * user, work through Toolbox IFSFile objects and release the connection in finally. Listings can
 * be limited to subdirectories through IFSDirFilter. They are returned with directories first and
 * files after, each group sorted by name ignoring case.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.as400.dm.IIFSFileManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

public class IFSFileManager extends AbstractAS400Manager implements IIFSFileManager {
    private static final Logger logger = Logger.getLogger(IFSFileManager.class);
    /**
     * Holds no state, so one shared instance serves every listing.
     */
    private static Comparator<IFSObject> ifsComparator = new IFSFileComparator();

    public IFSFileManager(final String nameOfPool) {
        super(nameOfPool);

        this.setName("COMMON.IFSFileManager." + nameOfPool);
    }

    @Override
    public boolean isValidDirectory(final UserIdentity identity, final String dirname) throws ResourceUnavailableException {
        // Stays null if creating the connection fails, which the finally block checks before
        // releasing.
        AS400 as400 = null;
        boolean exists = false;

        try {
            as400 = this.createConnectionForUser(identity);

            IFSFile ifsFile = new IFSFile(as400, dirname);

            if (ifsFile.exists() && ifsFile.isDirectory()) {
                exists = true;
            }
        } catch (Exception ex) {
            // Any failure, including one thrown by exists or isDirectory, is reported with this
            // message and the cause attached.
            throw new ResourceUnavailableException("Could not get an AS400 object from the pool.", ex);
        } finally {
            if (as400 != null) {
                this.releaseConnection(as400);
            }
        }

        return exists;
    }

    @Override
    public IFSObject[] getIFSList(final UserIdentity identity, final IFSObject currentDir, final int mode) throws ResourceUnavailableException {
        // 123 lists directories only, 124 lists directories and files
        if (mode != 123 && mode != 124) {
            throw new IllegalArgumentException("Invalid list mode: " + mode);
        }

        ArrayList<IFSObject> dirList = new ArrayList<IFSObject>();
        ArrayList<IFSObject> fileList = new ArrayList<IFSObject>();
        AS400 as400 = null;

        try {
            as400 = this.createConnectionForUser(identity);

            String currentPath = currentDir.getPath();

            IFSFile parent = new IFSFile(as400, currentPath);

            // These two checks throw ResourceUnavailableException, which the catch below rethrows
            // unchanged instead of wrapping.
            if (!parent.exists()) {
                throw new ResourceUnavailableException(currentPath + " does not exist.", null);
            }

            if (!parent.isDirectory()) {
                throw new ResourceUnavailableException(currentPath + " is not a directory.", null);
            }

            parent.setPatternMatching(IFSFile.PATTERN_POSIX);

            IFSFile[] children = null;

            // Mode 123 passes IFSDirFilter so only directories come back. Mode 124 returns every
            // entry.
            if (mode == 123) {
                children = parent.listFiles(new IFSDirFilter());
            } else {
                children = parent.listFiles();
            }

            for (int i = 0; i < children.length; i++) {
                IFSFile child = children[i];

                // The directory flag read from the child decides which of the two lists the entry
                // joins.
                IFSObject object = new IFSObject(child.getAbsolutePath(), child.isDirectory());
                object.setDirectory(child.isDirectory());

                if (object.isDirectory()) {
                    dirList.add(object);
                } else {
                    fileList.add(object);
                }
            }

        } catch (Exception ex) {
            if (ex instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException) ex;
            } else {
                throw new ResourceUnavailableException("Unable to retrieve a file listing for " + currentDir, ex);
            }
        } finally {
            this.releaseConnection(as400);
        }

        // Sorting runs after the connection is released because it only touches the names of the
        // IFSObject entries.
        Collections.sort(dirList, ifsComparator);
        Collections.sort(fileList, ifsComparator);

        // With 2 directories and 3 files the array has 5 slots. toArray fills slots 0 and 1 with
        // the sorted directories, and the loop then places the files at 2 through 4.
        IFSObject[] array = new IFSObject[dirList.size() + fileList.size()];
        dirList.toArray(array);

        for (int i = 0; i < fileList.size(); i++) {
            array[i + dirList.size()] = fileList.get(i);
        }

        return array;
    }

    static class IFSFileComparator implements Comparator<IFSObject> {
        @Override
        public int compare(final IFSObject o1, final IFSObject o2) {
            // Names are upper-cased before comparing, so "alpha" and "Beta" compare as ALPHA and
            // BETA and alpha sorts first.
            String name1 = o1.getName().toUpperCase();
            String name2 = o2.getName().toUpperCase();

            return name1.compareTo(name2);
        }
    }

    /**
     * Accepts only directories. If isDirectory throws, the error is logged at debug level and the
     * entry is kept rather than dropped.
     */
    class IFSDirFilter implements IFSFileFilter {
        public boolean accept(final IFSFile file) {
            try {
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                logger.debug("", ex);
                return true;
            }
        }

    }

}
