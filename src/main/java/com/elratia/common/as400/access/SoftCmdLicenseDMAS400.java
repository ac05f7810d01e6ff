/*
 * Provides the license data-manager operations on a pooled connection. Each method borrows a
 * connection, hands it to a SoftCmdLicenseAccess, and releases it in finally whether the call
 * succeeds or throws.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.as400.dm.SoftCmdLicenseDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

public class SoftCmdLicenseDMAS400 extends AbstractProgramCallManager implements SoftCmdLicenseDM {
    private static final String PCML_FILE = "com.elratia.common.as400.access.xx911s";
    /**
     * One access object per manager, so its lazily loaded PCML document and its lock are shared by
     * all calls through this manager.
     */
    private SoftCmdLicenseAccess scla = new SoftCmdLicenseAccess();

    public SoftCmdLicenseDMAS400(String poolName) throws PcmlException {
        // The superclass is given the same PCML resource name that the access object loads.
        super("com.elratia.common.as400.access.xx911s", poolName);
        setName("COMMON.SoftCmdLicenseDM");
    }

    public SoftCmdLicense getLicense(String productCode, String library) throws ResourceUnavailableException {
        // Starts as null, so releaseConnection still runs, with null, if borrowConnection throws.
        AS400 system = null;

        try {
            system = borrowConnection();
            return this.scla.getLicense(system, productCode, library);
        } finally {
            releaseConnection(system);
        }
    }

    public SoftCmdLicense saveLicense(SoftCmdLicense license, String library) throws ResourceUnavailableException {
        AS400 system = null;

        try {
            system = borrowConnection();
            return this.scla.saveLicense(system, license, library);
        } finally {
            releaseConnection(system);
        }
    }

    public SoftCmdLicense verifyLicense(SoftCmdLicense license, String library) throws ResourceUnavailableException {
        AS400 system = null;

        try {
            system = borrowConnection();
            return this.scla.verifyLicense(system, license, library);
        } finally {
            releaseConnection(system);
        }
    }
}
