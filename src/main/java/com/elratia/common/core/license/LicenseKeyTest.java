package com.elratia.common.core.license;

import com.elratia.common.core.encryption.DESUtils;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.encryption.MD5;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Licence keys: checksum and decoding reject what is not a key, for every key kind, and the key
 * store finds licences by the hardware identifier's short hash.
 */
public class LicenseKeyTest extends TestCase {

	/** 52 characters of Base32-looking text and a 3-character tail that is not its checksum. */
	private static final String NOT_A_KEY = "0123456789ABCDEFGHJKLMNPQRTUVWXY0123456789ABCDEFGHJK" + "ZZZ";

	public void testInvalidKeysAreRejected() throws Exception {
		EncryptUtil util = DESUtils.init("test-passphrase");
		// The three-character tail is not the checksum of the first 52 characters, so
		// verifyChecksum returns false.
		assertFalse(LicenseKey.verifyChecksum(NOT_A_KEY));
		try {
			LicenseKey.createLicenseKey(NOT_A_KEY, util);
			fail("a key with a bad checksum was accepted");
		} catch (IOException e) {
			// The message ties the rejection to the checksum rather than to decoding.
			assertEquals("Checksum failed.", e.getMessage());
		}
		try {
			PointKey.createLicenseKey(NOT_A_KEY, util);
			fail("a point key with a bad checksum was accepted");
		} catch (IOException e) {
			// expected
		}
		try {
			TierKey.createLicenseKey(NOT_A_KEY, util);
			fail("a tier key with a bad checksum was accepted");
		} catch (IOException e) {
			// expected
		}
		try {
			LicenseKey.createLicenseKey("ABCDEFGH", util);
			fail("text that is not cipher text was accepted");
		} catch (IOException e) {
			// expected
		}

		// The key store skips lines that are not keys.
		File file = File.createTempFile("licenses", ".txt");
		try {
			FileWriter w = new FileWriter(file);
			// One comment line and two bad keys. The comment is skipped and both keys are logged
			// and dropped, so nothing is loaded.
			w.write("# comment\n" + NOT_A_KEY + "\nABCDEFGH\n");
			w.close();
			assertEquals(0, new LicenseKeyManager(file.getAbsolutePath(), util).size());
		} finally {
			file.delete();
		}
	}

	public void testLookupByIdentifierUsesShortHash() throws Exception {
		File file = File.createTempFile("licenses", ".txt");
		try {
			// createTempFile has already made an empty file, so the constructor loads it and finds
			// no keys.
			LicenseKeyManager manager = new LicenseKeyManager(file.getAbsolutePath(), DESUtils.init("test-passphrase"));
			LicenseKey license = new LicenseKey("ABC", MD5.shortHash("SERIAL-1234"), 0L);
			manager.addLicense(license);
			// Lower-case "abc" still finds the key because getLicense upper-cases the product
			// code.
			assertSame(license, manager.getLicenseForIdentifier("SERIAL-1234", "abc"));
			assertEquals(1, manager.getLicensesForIdentifier("SERIAL-1234").length);
			// A different identifier gives a different short hash here, so no list exists for it.
			assertNull(manager.getLicenseForIdentifier("SERIAL-9999", "ABC"));
		} finally {
			file.delete();
		}
	}
}
