package com.elratia.common.core.encryption;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * AES and DES round trips in each text form, and the MD5 hashes.
 */
public class EncryptionTest extends TestCase {

    public void testRoundTripsAndWrongKey() throws Exception {
        EncryptUtil[] utils = { AESUtils.init("first passphrase"), DESUtils.init("first passphrase") };
        for (EncryptUtil util : utils) {
            String hex = util.encode("Hello, world");
            assertFalse(hex.contains("Hello"));
            assertEquals("Hello, world", util.decode(hex));
            byte[] data = "binary\u0000data".getBytes("UTF-8");
            assertEquals("binary\u0000data", new String(util.decodeBase64(util.encodeBinaryToBase64(data)), "UTF-8"));
            assertEquals("binary\u0000data", new String(util.decodeBase32ToBinary(util.encodeBinaryToBase32(data)), "UTF-8"));
        }
        EncryptUtil other = AESUtils.init("second passphrase");
        String hex = utils[0].encode("Hello, world");
        try {
            assertFalse("Hello, world".equals(other.decode(hex)));
        } catch (RuntimeException e) {
            // a wrong key may also fail outright
        }
    }

    public void testHashes() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.hashText("abc"));
        String shortHash = MD5.shortHash("SERIAL-1234");
        assertEquals(10, shortHash.length());
        assertTrue(MD5.verifyShortHash(shortHash));
        assertEquals(shortHash, MD5.shortHash(shortHash));
        assertFalse(MD5.verifyShortHash("0123456789"));

        File file = File.createTempFile("md5", ".txt");
        try {
            FileWriter w = new FileWriter(file);
            w.write("abc");
            w.close();
            assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.hashFile(file.getAbsolutePath()));
        } finally {
            file.delete();
        }
    }
}
