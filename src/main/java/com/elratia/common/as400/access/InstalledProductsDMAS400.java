/*
 * Retrieves the installed products by calling RSL509 through the shared PCML document. Each
 * returned entry becomes an InstalledProduct built from its code, release level and library, and
 * the connection is released in finally.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

public class InstalledProductsDMAS400 extends AbstractProgramCallManager implements InstalledProductsDM {

	private static final String PCML_FILE = "com.elratia.common.as400.access.rsl509";

	public InstalledProductsDMAS400(String nameOfPool, String managerName) throws PcmlException {
		super(PCML_FILE, nameOfPool);
		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	@Override
	public InstalledProduct[] getInstalledProducts() throws ResourceUnavailableException {

		AS400 as400 = borrowConnection();
		InstalledProduct[] retval = null;

		try {
			// The lock keeps this call's setup, call and indexed reads together on the document
			// shared by all callers of this manager.
			synchronized (pcml) {
				pcml.setSystem(as400);
				// The count is set to zero before the call and read back afterwards as the number
				// of entries the program filled in.
				pcml.setIntValue("RSL509.P1COUNT", 0);
				doCall("RSL509");

				int count = pcml.getIntValue("RSL509.P1COUNT");
				// With a count of 3, the loop reads index 0, 1 and 2 of each P1PRODUCTS field. A
				// count of 0 gives an empty array.
				retval = new InstalledProduct[count];

				for (int i = 0; i < count; i++) {
					int [] index = new int[1];
					index[0] = i;
					String applCode = (String)pcml.getValue("RSL509.P1PRODUCTS.CODE", index);
					String lib = (String)pcml.getValue("RSL509.P1PRODUCTS.LIBRARY", index);
					String relmod = (String)pcml.getValue("RSL509.P1PRODUCTS.RELMOD.LVL", index);

					// The constructor takes the code, then the release level, then the library,
					// which is not the order the fields are read in.
					retval[i] = new InstalledProduct(applCode, relmod, lib);
				}
			}
		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to retrieve installed products.", ex);
			}
		} finally {
			releaseConnection(as400);
		}

		return retval;
	}

}
