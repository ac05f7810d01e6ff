package com.elratia.common.server.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.LinuxServer;
import com.elratia.common.server.busobj.Server;
import com.elratia.common.server.dm.ServerInfoDM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fills server details from the Linux /proc virtual files, on top of the defaults every Server
 * gets.
 */
public class LinuxServerInfoDMImpl extends AbstractManager implements ServerInfoDM {

	class CPUInfo {
		String name;
		String speed;
	}

	public LinuxServerInfoDMImpl() throws IOException {
		super();
		
		//Verify that the /proc filesystem exists:
		File procFile = new File("/proc");
		// Fails at construction rather than on first read, so a missing /proc is reported before
		// any caller asks for server info.
		if (!procFile.exists()) {
			throw new IOException("The virtual directory /proc does not exist.");
		} else if (!procFile.isDirectory()) {
			throw new IOException("The entry /proc is a file, but should be a directory.");
		}
		setName("COMMON.ServerInfoDM");
	}
	
	protected void fillCPUInfo(LinuxServer server) throws IOException {
		// using file reader...
		FileReader fileReader = new FileReader("/proc/cpuinfo");
		BufferedReader bufferedReader = new BufferedReader(fileReader);

		ArrayList<CPUInfo> processorList = new ArrayList<CPUInfo>();
		CPUInfo currentProcessor = null;

		String line;
		try {

			// Each "model name" line starts a new processor entry, so the arrays built below get
			// one slot per such line, in file order.
			while ((line = bufferedReader.readLine()) != null) {

				if (line.startsWith("model name")) {
					currentProcessor = new CPUInfo();
					processorList.add(currentProcessor);
					currentProcessor.name = parseValue(line);
					if (currentProcessor.name == null) {
						currentProcessor.name = "unknown (" + line + ")";
					}
				} 

				// Ok, this is not a good place to set this and unless the
				// "model name"
				// comes before the "cpu MHz" entry this is not going to work
				// anyway.
				if (line.startsWith("cpu MHz") && currentProcessor != null) {
					// Applies to the processor begun by the latest "model name"; a "cpu MHz" line
					// before any "model name" (Linux on IBM Z has none) is skipped.
					currentProcessor.speed = parseValue(line);
					if (currentProcessor.speed == null) {
						currentProcessor.speed = "unknown (" + line + ")";
					}
				}
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
				// Ignore
			}
			try {
				fileReader.close();
			} catch (Exception e) {
				// Ignore
			}
		}

		// With no "model name" lines both arrays are empty; a processor with no "cpu MHz" line
		// keeps a null speed.
		String[] procTypes = new String[processorList.size()];
		String[] procSpeeds = new String[processorList.size()];

		for (int i = 0; i < procTypes.length; i++) {
			CPUInfo cpu = processorList.get(i);
			procTypes[i] = cpu.name;
			procSpeeds[i] = cpu.speed;
		}
		
		server.setProcessorType(procTypes);
		server.setProcessorSpeed(procSpeeds);
	}
	
	protected void fillMemInfo(LinuxServer server) throws IOException {
		// using file reader...
		FileReader fileReader = new FileReader("/proc/meminfo");
		BufferedReader bufferedReader = new BufferedReader(fileReader);

		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {

				if (line.startsWith("MemTotal")) {
					String memTotal = parseValue(line);
					if (memTotal == null) {
						memTotal = "unknown (" + line + ")";
					}
					server.setPhysicalMemory(memTotal);
					// Only the first MemTotal line is used; if none is found the physical memory
					// is left unset.
					return;
				}
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
				// Ignore
			}
			try {
				fileReader.close();
			} catch (Exception e) {
				// Ignore
			}
		}
	}
	
	@Override
    public Server getServerInfo(UserIdentity requestingUser) throws IOException {
		//Create the server being filled with info.
		LinuxServer si = new LinuxServer();
		
		//fill defaults that apply to all Servers.
		ServerInfoDMImpl.fillDefaultValues(si);
		
		//Fill out the CPUInfo
		fillCPUInfo(si);

		//Fill out the physical memory
		fillMemInfo(si);
		
		return si;
	}
	
	/**
	 * Returns the trimmed text after the first colon, e.g. "cpu MHz\t: 2400.000" gives "2400.000";
	 * null when there is no colon, it comes first, or nothing follows it.
	 */
	protected String parseValue(String line) {
		int pos = line.indexOf(":");

		if (pos > 0) {
			if (pos + 1 < line.length()) {
				String rhs = line.substring(pos + 1);
				return rhs.trim();
			}
		}
		return null;
	}
}
