/*
 * Adds Windows ".lnk" shortcut handling on top of BasicFileAM so that shortcuts behave like their
 * targets. Lookups fall back to "name.lnk" when the plain path is missing, and results from get
 * and getFiles pass through cleanRemoteFileShortcut. That method strips ".lnk" from the path and
 * gives the entry its target's type plus the SHORTCUT flag. getFiles and getHandle turn a shortcut
 * back into its target path, read from the .lnk bytes by readShortcutTarget, which returns the
 * shortcut's own path when reading fails.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class WindowsFileAM extends BasicFileAM implements RemoteFileAM {
    private static final Logger logger = Logger.getLogger(WindowsFileAM.class);

    public RemoteFile get(UserIdentity user, String filename) throws ActionFailedException {
        // The one-argument form always follows shortcuts when cleaning the result.
        return cleanRemoteFileShortcut(super.get(user, resolvePathToUse(filename)), true);
    }

    public RemoteFile get(UserIdentity user, String filename, boolean followShortcuts) throws ActionFailedException {
        return cleanRemoteFileShortcut(super.get(user, resolvePathToUse(filename), followShortcuts), followShortcuts);
    }

    private String resolvePathToUse(String filename) {
        /*
         * Falls back to the ".lnk" file when the given path itself does not exist.
         */
        String actualPath = filename;

        // Example: if "C:/docs/report" is missing but "C:/docs/report.lnk" exists, the latter is
        // looked up; if neither exists, the original name is passed on unchanged.
        if (!new File(filename).exists()) {
            if (new File(filename + ".lnk").exists()) {
                actualPath = filename + ".lnk";
            }
        }

        return actualPath;
    }

    public synchronized RemoteFile[] getFiles(UserIdentity user, RemoteFile directory) throws ActionFailedException {
        if (directory.isShortcut()) {
            // The caller's directory object is changed in place to hold the target path; ".lnk" is
            // added back here because cleanRemoteFileShortcut removed it.
            directory.setAbsolutePath(findShortcutTarget(directory.getAbsolutePath() + ".lnk"));
        }

        RemoteFile[] files = super.getFiles(user, directory);

        for (int i = 0; i < files.length; i++) {
            // Each entry is changed in place, so the returned value is not needed.
            cleanRemoteFileShortcut(files[i], true);
        }

        return files;
    }

    public FileHandle getHandle(UserIdentity loginUser, String path, String mode) throws ActionFailedException {
        ValidationHelper.checkForNullAndBlank("Path", path);
        ValidationHelper.checkForNullAndBlank("Mode", mode);

        String realName = path;

        // An existing path goes through findShortcutTarget, which changes only names ending in
        // ".lnk", compared case-insensitively.
        if (new File(path).exists()) {
            realName = findShortcutTarget(path);
        } else {
            File f = new File(path + ".lnk");

            if (f.exists()) {
                realName = findShortcutTarget(f.getAbsolutePath());
            }
        }

        try {
            // Opens the target file rather than the shortcut itself.
            return new BasicFileHandle(realName, mode);
        } catch (IOException ioe) {
            throw new ActionFailedException("Unable to open file " + path, ioe);
        }
    }

    private String findShortcutTarget(String path) {
        if (path == null) {
            return path;
        }

        // Other names come back unchanged, which lets cleanRemoteFileShortcut detect non-shortcuts
        // by equality.
        if (!path.toLowerCase().endsWith(".lnk")) {
            return path;
        }

        return readShortcutTarget(path);
    }

    private RemoteFile cleanRemoteFileShortcut(RemoteFile rf, boolean followShortcuts) {
        if ((rf != null) && rf.isFile() && !rf.isShortcut()) {
            String name = rf.getAbsolutePath();
            String target = findShortcutTarget(name);

            // An equal result means the file is not a shortcut, or its target could not be read.
            if (Equal.isEqual(name, target)) {
                return rf;
            }

            // Drops the four characters ".lnk", so "C:/a/b.lnk" becomes "C:/a/b".
            rf.setAbsolutePath(name.substring(0, name.length() - 4));

            // Only the target's type bits are copied; lastModified, size and hidden still describe
            // the .lnk file.
            RemoteFile targetRf = new RemoteFile(new File(target), followShortcuts);
            rf.setType(targetRf.getType() | RemoteFile.SHORTCUT);
            return rf;
        } else {
            return rf;
        }
    }

    private static String readShortcutTarget(String pathName) {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(pathName);

            // At most 10000 bytes are read; the loop ends at end of stream, or when the buffer is
            // full and read returns 0.
            byte[] header = new byte[10000];
            int idx = 0;
            int read = 0;
            int remaining = header.length;

            while (true) {
                read = fis.read(header, idx, remaining);

                if (read < 1) {
                    break;
                }

                idx += read;
                remaining = header.length - idx;
            }

            // Test for LNK file
            if (!((header[0] == 'L') && (header[1] == 0) && (header[2] == 0) && (header[3] == 0))) {
                return pathName;
            }

            int flags = unsignedByte(header[20]);

            // Is absolute pathname provided?
            boolean hasIDListPlug = ((flags & 1) > 0) ? true : false;

            // Is pointer to target file provided?
            boolean hasLinkInfo = ((flags & 2) > 0) ? true : false;

            // If no pointer, return string as given in file
            if (!hasLinkInfo) {
                return pathName;
            }

            // Start of variable length area in header, which holds the target file information
            int offset = 0x4C;

            // Bypass ID list section
            if (hasIDListPlug) {
                // The two bytes are combined low byte first, so 0x10 followed by 0x01 gives 0x0110
                // = 272.
                int offsetIncr = (unsignedByte(header[offset]) + (unsignedByte(header[offset + 1]) << 8));
                offset += offsetIncr;
            }

            // Read offset location of local info and UNC info (constant for server and workstation)
            int lnkInfoSize = readDWord(header, offset);
            int lnkInfoOffset = readDWord(header, offset + 0x10);
            int lnkInfoUncOffset = readDWord(header, offset + 0x18);

            // Link pathname to local target
            if (lnkInfoOffset > 0) {
                lnkInfoOffset += 2;
                // The bytes are decoded with the platform default charset.
                return new String(header, offset + lnkInfoOffset, lnkInfoSize - lnkInfoOffset);
            }

            // Link UNC pathname
            if (lnkInfoUncOffset > 0) {
                int start = offset + lnkInfoUncOffset;
                start--;

                int end = offset + lnkInfoSize;

                // The first zero byte in the range is replaced by a backslash, and the returned
                // string runs from start through end inclusive.
                for (int i = start; i < end; i++) {
                    if (header[i] == 0) {
                        header[i] = (byte) '\\';
                        break;
                    }
                }

                String path = new String(header, start, end - start + 1);
                return path;
            }

            return null;
        } catch (Exception E) {
            logger.debug("Unable to read shortcut " + pathName, E);
        } finally {
            // Runs on every path, including the early returns above.
            close(fis);
        }

        return pathName;
    }

    private static int unsignedByte(int b) {
        // Maps a signed byte to 0..255, so -1 becomes 255.
        if (b < 0)
            return b + 256;
        return b;
    }

    private static int readDWord(byte[] bytes, int offset) {
        // Bytes are combined in the order offset+1, offset, offset+3, offset+2 from high to low,
        // so bytes 01 02 03 04 give 0x02010403.
        return ((unsignedByte(bytes[offset + 1]) << 24) + (unsignedByte(bytes[offset]) << 16) + (unsignedByte(bytes[offset + 3]) << 8) + unsignedByte(bytes[offset + 2]));
    }

    public static void main(String[] args) throws Exception {
        // Command-line entry that prints the target read from the named file.
        if (args.length == 0) {
            System.out.println("Gimme a file name");
        } else {
            System.out.println(readShortcutTarget(args[0]));
        }
    }
}
