package com.elratia.common.server.file;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * An interface for manipulating files on a remote system.
 */
public interface RemoteFileAM extends IAbstractManager {

    /**
     * The name this manager is registered under.
     */
    public static final String NAME = "COMMON.RemoteFileAM";

    /**
     * Values returned by getFileSystemType.
     */
    public static final int FILE_SYSTEM_UNDEFINED = 0;
    public static final int FILE_SYSTEM_IFS = 1;

    /**
     * Get a default directory on the remote system. The content of this directory depends on the implementing class, but at a minimum it should be a
     * directory and exist.
     * 
     * @returns A default directory in the remote system.
     */
    public RemoteFile getDefaultDirectory();

    /**
     * Returns an RemoteFile for a given file specification.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param filespec The file specification to obtain the RemoteFile object for.
     * 
     * @return An RemoteFile object representing the file.
     * 
     * @throws ActionFailedException Thrown in the event of an error accessing the file.
     */
    public RemoteFile get(UserIdentity user, String filespec) throws ActionFailedException;

    /**
     * Returns an RemoteFile for a given file specification.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param filespec The file specification to obtain the RemoteFile object for.
     * @param checkNodes Whether to check for computer nodes, etc.
     * 
     * @return An RemoteFile object representing the file.
     * 
     * @throws ActionFailedException Thrown in the event of an error accessing the file.
     */
    public RemoteFile get(UserIdentity user, String filespec, boolean checkNodes) throws ActionFailedException;

    /**
     * Returns a listing of the files in a directory.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param dir The directory for which to retrieve the listing.
     * 
     * @return An array containing RemoteFile objects for each file/directory in the parent directory.
     * 
     * @throws ActionFailedException Thrown in the event of an error accessing the directory.
     */
    public RemoteFile[] getFiles(UserIdentity user, RemoteFile dir) throws ActionFailedException;

    /**
     * Returns a listing of the files in a directory.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param dir The directory for which to retrieve the listing.
     * @param checkNodes Whether to check for computer nodes, etc.
     * 
     * @return An array containing RemoteFile objects for each file/directory in the parent directory.
     * 
     * @throws ActionFailedException Thrown in the event of an error accessing the directory.
     */
    public RemoteFile[] getFiles(UserIdentity user, RemoteFile dir, boolean checkNodes) throws ActionFailedException;

    /**
     * Return the top level remote files
     */
    public RemoteFile[] getRoots();

    /**
     * Return the top level remote files
     * 
     * @param checkNodes whether or not to check network and path shortcuts
     */
    public RemoteFile[] getRoots(boolean checkNodes);

    /**
     * Delete a file from the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param filename The name of the file to delete.
     * 
     * @throws ActionFailedException Thrown in the event of an error deleting the file.
     */
    public void delete(UserIdentity user, String filename) throws ActionFailedException;

    /**
     * Does the file exist on the remote system?
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param filename The name of the file check for.
     * 
     * @returns Whether the file exists on the remote system.
     * 
     * @throws ActionFailedException Thrown in the event of an error checking if a file exists on the remote system.
     */
    public boolean exists(UserIdentity user, String filename) throws ActionFailedException;

    /**
     * Obtain a file handle for reading and/or writing to a file on the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param filename The name of the file for which to obtain a handle.
     * @param mode The mode in which to open the file. Use the standard java file modes.
     * 
     * @return A FileHandle for reading and/or writing the file.
     * 
     * @throws ActionFailedException Thrown in the event of an error obtaining a file handle for the underlying file.
     */
    public FileHandle getHandle(UserIdentity user, String filename, String mode) throws ActionFailedException;

    /**
     * Rename a file on the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param oldfilename The file to rename on the remote file system.
     * @param newfilename The new name for the file on the remote file system.
     * 
     * @throws ActionFailedException Thrown in the event of an error renaming the file on the remote system.
     */
    public void rename(UserIdentity user, String oldfilename, String newfilename) throws ActionFailedException;

    /**
     * Create a new directory in the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param dirname The name of the new directory.
     * 
     * @throws ActionFailedException Thrown in the event of an error creating the new directory.
     */
    public void mkdir(UserIdentity user, String dirname) throws ActionFailedException;

    /**
     * Copy a file within the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param sourceFilename The name of the file to copy.
     * @param destinationFilename The name (including path) of the new file after the copy is completed.
     * 
     * @throws ActionFailedException Thrown in the event of an error copying the file.
     */
    public void copy(UserIdentity user, String sourceFilename, String destinationFilename) throws ActionFailedException;

    /**
     * Execute an arbitrary command on the remote system.
     * 
     * @param user The user identity to use when accessing the local file system.
     * @param command The command to execute.
     * @param enviroment An array for environment variables that should be made available to the command.
     * 
     * @return A FileHandleOutputStream for reading the standard output stream of the command.
     * 
     * @throws ActionFailedException Thrown in the event of an error executing the command.
     */
    public FileHandleOutputStream execute(UserIdentity user, String command, String enviroment) throws ActionFailedException;

    /**
     * Get a default file encoding to use for the remote system.
     * 
     * @returns The default file encoding for the remote system. This is the string Java recognizes (e.g. "IBM037").
     */
    public String getDefaultEncoding();

    /**
     * Returns one of the FILE_SYSTEM_* constants.
     */
    public int getFileSystemType();

    /**
     * Returns the MD5 digest of the named file, as read with the given user's identity. A failure
     * to read it is reported as ActionFailedException.
     */
    public String md5sum(UserIdentity user, String file) throws ActionFailedException;
}
