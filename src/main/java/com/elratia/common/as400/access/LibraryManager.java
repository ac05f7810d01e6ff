package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ILibraryManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.Properties;

public class LibraryManager extends AbstractProgramCallManager implements ILibraryManager {

	public static final String DEFAULT_LIBRARY = "*DEFAULT";

	private static final String PCML_RESOURCE = "com.elratia.common.as400.access.common";

	public LibraryManager(final String nameOfPool) throws PcmlException {
		super(PCML_RESOURCE, nameOfPool);

		this.setName("COMMON.AS400LibraryManager." + nameOfPool);
	}

	/**
	 * The static helper runs under the lock because it writes to and calls the shared document.
	 */
	@Override
	public String getLibraryName(final String app) throws ResourceUnavailableException {
		AS400 as400 = null;
		String libraryName = null;
		try {
			as400 = borrowConnection();

			synchronized(pcml) {
				libraryName = LibraryManager.getLibraryName(as400, pcml, app);
			}
		} finally {
			if (as400 != null) {
				releaseConnection(as400);
			}
		}

		return libraryName;
	}

	/**
	 * Retrieves the library name associated with the application code by calling RSL038.
	 *
	 * @param as400
	 *            An AS400 object to use for calling RSL038.
	 * @param pcml
	 *            The program call document to use, or null to load a new one.
	 * @param app
	 *            The code of the application to get library name for.
	 * @return The library name, or null if no library is defined.
	 * @throws ResourceUnavailableException
	 *             Thrown if anything goes wrong getting the library name.
	 */
	public static String getLibraryName(final AS400 as400, ProgramCallDocument pcml, final String app) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("AS400 connection", as400);

		String libraryName = null;

		// With a null document a private one is loaded, so callers without a shared instance need
		// no lock.
		ProgramCallDocument localPCML = pcml;

		if (localPCML == null) {
			try {
				localPCML = new ProgramCallDocument(as400, PCML_RESOURCE);
			} catch (PcmlException ex) {
				throw new ResourceUnavailableException("Unable to load the PCML resource.");
			}
		}

		try {
			localPCML.setSystem(as400);
			// App codes are upper-cased before the call; a null app fails here with a
			// NullPointerException.
			localPCML.setValue("rsl038.App", app.toUpperCase());
			localPCML.setValue("rsl038.Command", "G");

			Object obj = AbstractProgramCallManager.doCallAndReturn(localPCML, "rsl038", "Library");

			if (obj != null) {
				libraryName = obj.toString();
			}
		} catch (PcmlException ex) {
			throw new ResourceUnavailableException("Program call to RSL038 failed", ex);
		}

		// A blank result counts as no library and is returned as null.
		if (libraryName != null) {
			libraryName = libraryName.trim();

			if (libraryName.length() == 0) {
				libraryName = null;
			}
		}

		return libraryName;
	}

	@Override
	public Properties listProductLibraries() throws ResourceUnavailableException {
		String[] array = InstalledProduct.getProductCodes();
		AS400 as400 = null;
		String libraryName = null;
		Properties props = new Properties();

		try {
			as400 = borrowConnection();

			synchronized (pcml) {
				pcml.setSystem(as400);
				// The command is set once and only the app code changes on each pass of the loop.
				pcml.setValue("rsl038.Command", "G");

				for (int i = 0; i < array.length; i++) {
					String key = array[i].toUpperCase();

					pcml.setValue("rsl038.App", key);

					Object obj = doCallAndReturn("rsl038", "Library");

					if (obj != null) {
						libraryName = obj.toString().trim();

						// Products without a library are left out, so a missing key means no
						// library is defined.
						if (libraryName.length() > 0) {
							props.setProperty(key, libraryName);
						}
					}
				}
			}
		} catch (PcmlException ex) {
			throw new ResourceUnavailableException("Program call to RSL038 failed", ex);
		} finally {
			if (as400 != null) {
				releaseConnection(as400);
			}
		}

		return props;
	}
}
