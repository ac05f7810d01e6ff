package com.elratia.common.server.access;

import com.elratia.common.server.busobj.LinuxServer;
import com.elratia.common.server.busobj.Server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Reads this Linux machine's server information from /proc.
 */
public class LinuxServerInfoDMImplTest extends TestCase {

	public void testServerInfo() throws Exception {
		if (!new File("/proc/cpuinfo").exists()) {
			// Returns with no assertions where /proc/cpuinfo is absent, so the test passes there.
			return; // not Linux
		}
		LinuxServerInfoDMImpl dm = new LinuxServerInfoDMImpl();
		assertEquals("COMMON.ServerInfoDM", dm.getName());
		Server server = dm.getServerInfo(null);
		assertTrue(server instanceof LinuxServer);
		assertEquals(System.getProperty("os.name"), server.getOSName());
		assertEquals(System.getProperty("os.version"), server.getOSVersion());
		assertEquals(Runtime.getRuntime().availableProcessors(), server.getNumberOfProcessors());
		// Both arrays are sized from the same list, so their lengths always match.
		assertEquals(server.getProcessorType().length, server.getProcessorSpeed().length);
		String cpuinfo = new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath()), "UTF-8");
		if (cpuinfo.contains("model name")) {
			assertTrue(server.getProcessorType().length > 0);
			assertNotNull(server.getProcessorType()[0]);
		}
		// The memory value is the failure message. If no MemTotal line was found, this throws
		// NullPointerException instead of failing the assertion.
		assertTrue(server.getPhysicalMemory(), server.getPhysicalMemory().endsWith("kB"));
	}

	public void testParseValueAndWindowsInfo() throws Exception {
		LinuxServerInfoDMImpl dm = new LinuxServerInfoDMImpl();
		assertEquals("2400.000", dm.parseValue("cpu MHz\t\t: 2400.000"));
		assertNull(dm.parseValue("no colon"));
		// A colon at index 0 yields null even with text after it.
		assertNull(dm.parseValue(": leading"));
		assertNull(dm.parseValue("trailing:"));

		// Without its native library the Windows manager is not usable.
		try {
			new WindowsServerInfoDMImpl();
			// fail throws AssertionFailedError, which is not an IOException, so it is not caught
			// below.
			fail("hsWinInfo is not here");
		} catch (IOException expected) {
			assertTrue(expected.getCause() instanceof UnsatisfiedLinkError);
		}
	}
}
