/*
 * Implements the remote file manager on the local file system through java.io. Relative paths
 * resolve against the JVM working directory. Most operations check their arguments with
 * ValidationHelper, do the work with File or stream calls, and report failure as
 * ActionFailedException. No method reads the UserIdentity argument. Only the two getFiles
 * overloads are synchronized on the manager instance. getHandle returns an open BasicFileHandle,
 * which the caller must close.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.StreamCopier;
import com.elratia.common.core.util.ValidationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class BasicFileAM extends AbstractManager implements RemoteFileAM {

   // The default directory is the current working directory.
   @Override
   public RemoteFile getDefaultDirectory() {
      // The user.dir property is also the base java.io.File uses for the relative names passed to
      // the other methods.
      return new RemoteFile(new File(System.getProperty("user.dir")));
   }

   @Override
   public RemoteFile get(UserIdentity userIdentity, String filename) throws ActionFailedException {
      // The short form always asks for details.
      return this.get(userIdentity, filename, true);
   }

   @Override
   public RemoteFile get(UserIdentity userIdentity, String filename, boolean details)
      throws ActionFailedException {
      // Only null is rejected here; a blank name still reaches new File. No existence check is
      // made.
      ValidationHelper.checkForNull("Path", filename);

      final File file = new File(filename);

      return new RemoteFile(file, details);
   }

   @Override
   public synchronized RemoteFile[] getFiles(UserIdentity userIdentity, RemoteFile dir) throws ActionFailedException {
      return this.getFiles(userIdentity, dir, true);
   }

   @Override
   public synchronized RemoteFile[] getFiles(UserIdentity userIdentity, RemoteFile dir, boolean details)
      throws ActionFailedException {
      ValidationHelper.checkForNull("Dir", dir);

      // The File is rebuilt from the RemoteFile's absolute path, so only that path is taken from
      // the argument.
      final String path = dir.getAbsolutePath();
      final File file = new File(path);

      // Existence is tested before the directory check so that the two messages stay distinct.
      if (file.exists() == false) {
         throw new ActionFailedException("The path " + path + " does not exist.");
      }
      if (file.isDirectory() == false) {
         throw new ActionFailedException("The path " + path + " is not a directory.");
      }

      // listFiles returns null on an I/O error, even after the checks above passed.
      final File[] files = file.listFiles();
      if (files == null) {
         throw new ActionFailedException("Unable to list files for " + path);
      }

      // Entries keep listFiles order, which java.io.File does not define.
      final RemoteFile[] remoteFiles = new RemoteFile[files.length];

      for (int z = 0; z < remoteFiles.length; z++) {
         remoteFiles[z] = new RemoteFile(files[z], details);
      }

      return remoteFiles;
   }

   @Override
   public RemoteFile[] getRoots() {
      return this.getRoots(true);
   }

   @Override
   public RemoteFile[] getRoots(boolean details) {
      // Gives one entry per file system root, for example "/" on Unix or one per drive letter on
      // Windows.
      final File[] files = File.listRoots();
      final List list = new ArrayList();

      for (int z = 0; z < files.length; z++) {
         list.add(new RemoteFile(files[z], details));
      }

      // The list has exactly files.length entries, so the sized array is filled completely.
      final RemoteFile[] remoteFiles = new RemoteFile[list.size()];

      list.toArray(remoteFiles);
      list.clear();

      return remoteFiles;
   }

   @Override
   public void delete(UserIdentity userIdentity, String filename) throws ActionFailedException {
      ValidationHelper.checkForNullAndBlank("Path", filename);

      final File file = new File(filename);

      // The File.delete() method returns false if the file being deleted
      // does not actually exist. We can safely ignore this case.

      if (file.exists() && file.delete() == false) {
         // File.delete also returns false for a directory that is not empty, so such a directory
         // ends up here.
         throw new ActionFailedException("Unable to delete file " + filename);
      }
   }

   /**
    * Checks to see whether the supplied <b>filename</b> exists in
    * the file system or not.
    *
    * @param userIdentity the caller's identity - not used
    * @param filename the filename about which to ask
    *
    * @return <b>true</b> if the file exists; <b>false</b> otherwise
    *
    * @throws ActionFailedException if the file system does not allow
    *     this information to be discovered.
    */
   @Override
   public boolean exists(UserIdentity userIdentity, String filename) throws ActionFailedException {
      // Blank names are rejected before the file system is queried.
      ValidationHelper.checkForNullAndBlank("Path", filename);

      final File file = new File(filename);

      return file.exists();
   }

   @Override
   public FileHandle getHandle(UserIdentity userIdentity, String filename, String mode)
      throws ActionFailedException {
      ValidationHelper.checkForNullAndBlank("Path", filename);
      // The mode is passed unchanged to RandomAccessFile. An unsupported mode raises
      // IllegalArgumentException, which is not an IOException and is therefore not wrapped.
      ValidationHelper.checkForNullAndBlank("Mode", mode);

      try {
         return new BasicFileHandle(filename, mode);
      }
      catch (IOException ioe) {
         // This wraps FileNotFoundException, for example a missing file opened with mode "r".
         throw new ActionFailedException("Unable to open file " + filename, ioe);
      }
   }

   @Override
   public void rename(UserIdentity userIdentity, String existingName, String newName)
      throws ActionFailedException {
      ValidationHelper.checkForNullAndBlank("Existing filename", existingName);
      ValidationHelper.checkForNullAndBlank("New filename", newName);

      final File oldFile = new File(existingName);
      final File newFile = new File(newName);

      // renameTo reports failure only as false, so the cause is not available to include in the
      // exception.
      if (oldFile.renameTo(newFile) == false) {
         throw new ActionFailedException("Unable to rename file " + existingName);
      }
   }

   @Override
   public void copy(UserIdentity userIdentity, String existingName, String newName)
      throws ActionFailedException {
      ValidationHelper.checkForNullAndBlank("Existing filename", existingName);
      ValidationHelper.checkForNullAndBlank("New filename", newName);

      FileInputStream fis = null;
      FileOutputStream fos = null;

      try {
         // The source is opened first so that a missing source fails before FileOutputStream
         // creates or truncates the target.
         fis = new FileInputStream(existingName);
         fos = new FileOutputStream(newName);

         StreamCopier.copy(fis, fos, 50000, true);
      }
      catch (IOException ioe) {
         throw new ActionFailedException("Unable to copy file " + existingName, ioe);
      }
      finally {
         // Runs after success or failure alike. A reference is still null if its constructor
         // threw, and it is passed to close as null in that case.
         close(fos);
         close(fis);

         fis = null;
         fos = null;
      }
   }

   @Override
   public FileHandleOutputStream execute(UserIdentity userIdentity, String executable, String arguments)
      throws ActionFailedException {
      // Command execution is not offered; every call throws.
      throw new ActionFailedException("Not implemented");
   }

   @Override
   public String getDefaultEncoding() {
      // Reports the JVM default charset name, for example "UTF-8".
      return Charset.defaultCharset().name();
   }

   @Override
   public int getFileSystemType() {
      return 0;
   }

   @Override
   public String md5sum(UserIdentity userIdentity, String path) throws ActionFailedException {
      try {
         // Any exception from hashing, checked or unchecked, is wrapped with the path in the
         // message.
         return MD5.hashFile(path);
      }
      catch (Exception e) {
         throw new ActionFailedException("Unable to calculate MD5sum for " + path, e);
      }
   }

   @Override
   public void mkdir(UserIdentity userIdentity, String path) throws ActionFailedException {
      File file = new File(path);

      // An existing directory counts as success, so repeated calls do nothing. A plain file with
      // the same name is an error.
      if (file.exists()) {
         if (file.isDirectory()) {
            return;
         }
         else {
            throw new ActionFailedException("Unable to create directory " + file.getAbsolutePath()
               + ", a file exists with the same name.");
         }
      }
      boolean success = false;

      try {
         // mkdirs also creates missing parents. A SecurityException is caught and wrapped by the
         // Exception handler below.
         success = file.mkdirs();
      }
      catch (Exception e) {
         throw new ActionFailedException("Unable to create directory " + file.getAbsolutePath(), e);
      }
      if (!success) {
         throw new ActionFailedException("Unable to create the directory " + file.getAbsolutePath());
      }
   }
}
