/*
 * Exercises BasicFileAM against a fresh temporary directory per test: one test walks mkdir,
 * writing through a handle, listing, reading, copy, rename and delete; the other expects
 * ActionFailedException for missing paths and wrong file types. deleteTree clears the directory
 * after each test.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.access.ActionFailedException;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Browses, writes and reads files in a temporary directory through BasicFileAM.
 */
public class BasicFileAMTest extends TestCase {

    private File dir;
    private final BasicFileAM am = new BasicFileAM();

    @Override
    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("basicfileam").toFile();
    }

    @Override
    protected void tearDown() throws Exception {
        deleteTree(dir);
    }

    public void testBrowseWriteRead() throws Exception {
        String sub = new File(dir, "sub").getPath();
        am.mkdir(null, sub);
        String name = new File(sub, "a.txt").getPath();

        // The output stream is closed before the file is listed, so the listing is checked against
        // all five written bytes.
        FileHandleOutputStream out = new FileHandleOutputStream(am.getHandle(null, name, "rw"));
        out.write("hello".getBytes("US-ASCII"));
        out.close();

        RemoteFile[] list = am.getFiles(null, am.get(null, sub));
        assertEquals(1, list.length);
        assertEquals(new File(name).getAbsolutePath(), list[0].getAbsolutePath());
        assertTrue(list[0].isFile());
        assertEquals(5, list[0].length());
        assertTrue(am.get(null, sub).isDirectory());

        FileHandleInputStream in = new FileHandleInputStream(am.getHandle(null, name, "r"));
        byte[] buf = new byte[10];
        assertEquals(5, in.available());
        // A full buffer asks for no bytes: that is 0, not the end of the stream.
        assertEquals(0, in.read(buf, 10, 0));
        // An empty array also asks for nothing and must return 0, not -1.
        assertEquals(0, in.read(new byte[0]));
        assertEquals(5, in.read(buf));
        assertEquals("hello", new String(buf, 0, 5, "US-ASCII"));
        // Once the five bytes are consumed, both the array read and the single-byte read report
        // the end with -1.
        assertEquals(-1, in.read(buf));
        assertEquals(-1, in.read());
        in.close();

        String copy = new File(dir, "b.txt").getPath();
        am.copy(null, name, copy);
        // The copy must hold the same five bytes, checked against a fixed digest in lower case so
        // the letter case md5sum returns does not matter.
        assertEquals("5d41402abc4b2a76b9719d911017c592", am.md5sum(null, copy).toLowerCase());
        String renamed = new File(dir, "c.txt").getPath();
        am.rename(null, copy, renamed);
        assertFalse(am.exists(null, copy));
        assertTrue(am.exists(null, renamed));
        am.delete(null, renamed);
        assertFalse(am.exists(null, renamed));
        // Deleting a file that is not there is no error.
        am.delete(null, renamed);
        assertTrue(am.getRoots().length > 0);
    }

    public void testErrors() throws Exception {
        File file = new File(dir, "f.txt");
        assertTrue(file.createNewFile());
        // fail throws AssertionFailedError, which these catch blocks do not take, so a call that
        // returns normally fails the test.
        try {
            am.getFiles(null, am.get(null, new File(dir, "missing").getPath()));
            fail("missing dir");
        } catch (ActionFailedException expected) {
        }
        try {
            am.getFiles(null, am.get(null, file.getPath()));
            fail("not a dir");
        } catch (ActionFailedException expected) {
        }
        try {
            // mkdir must refuse a path already taken by a plain file.
            am.mkdir(null, file.getPath());
            fail("a file has the name");
        } catch (ActionFailedException expected) {
        }
        // An existing directory is fine.
        am.mkdir(null, dir.getPath());
        try {
            am.getHandle(null, new File(dir, "missing").getPath(), "r");
            fail("missing file");
        } catch (ActionFailedException expected) {
        }
        try {
            am.md5sum(null, new File(dir, "missing").getPath());
            fail("missing file");
        } catch (ActionFailedException expected) {
        }
    }

    static void deleteTree(File f) {
        // Children are deleted first because File.delete removes only empty directories; listFiles
        // gives null for a plain file, which ends the recursion. Delete results are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
