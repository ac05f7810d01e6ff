/*
 * Reads, verifies and stores product license codes by calling a server program through a single
 * PCML document, choosing the program from the given library by product code. Each of the three
 * public methods sets every input field, calls the program through
 * AbstractProgramCallManager.doCallAndReturn and reads the fields back, all while holding the
 * document's lock, since the document holds values for one call at a time. getLicense and
 * verifyLicense decode the same 32-byte return array. saveLicense verifies first, stores, then
 * reads the license back through getLicense to confirm it. The document is loaded on first use and
 * then shared by all callers.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

public class SoftCmdLicenseAccess {
    private static final Logger logger = Logger.getLogger(SoftCmdLicenseAccess.class);
    private static final String PCML_FILE = "com.elratia.common.as400.access.xx911s";
    private static final String PGM_AT = "AT911S";
    private static final String PGM_RM = "RM911S";
    private static final String PGM_RL = "RL911S";
    /**
     * Created lazily by loadPCML and kept for the life of this object. Its system is reset on
     * every call, so one instance serves any connection.
     */
    protected ProgramCallDocument pcml;

    public SoftCmdLicense getLicense(AS400 system, String productCode, String library) throws ResourceUnavailableException {
        ValidationHelper.checkForNullAndBlank("Library", library);
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);

        // Resolved before the try, so an unknown code throws its own ResourceUnavailableException
        // here rather than the wrapped retrieval error.
        String program = getProductPgm(productCode);
        try {
            loadPCML(system);
            SoftCmdLicense rtnLicense;
            // The lock covers setting inputs, the call and reading outputs, so concurrent callers
            // cannot mix their values in the shared document.
            synchronized (this.pcml) {
                this.pcml.setSystem(system);

                // The program name inside the PCML document stays fixed; only its path changes
                // with the product and library.
                String programName = "XX911S";

                // The path is built from the trimmed library, so library "LIB1 " with code "AT"
                // gives "/QSYS.LIB/LIB1.LIB/AT911S.PGM".
                String pgmPath = "/QSYS.LIB/" + library.trim() + ".LIB/" + program + ".PGM";
                this.pcml.setPath(programName, pgmPath);
                logger.debug("Getting license with: " + pgmPath);

                // Every input is reset before the call. This read sends 0 in funcAndOffset, while
                // saveLicense sends -1 and verifyLicense sends -3.
                this.pcml.setValue(programName + ".returnArray", "");
                this.pcml.setValue(programName + ".serialNumber", "");
                this.pcml.setIntValue(programName + ".partition", 0);
                this.pcml.setIntValue(programName + ".funcAndOffset", 0);
                this.pcml.setValue(programName + ".license", "");
                this.pcml.setValue(programName + ".expDate", "");

                AbstractProgramCallManager.doCallAndReturn(this.pcml, programName, null);

                byte[] returnArray = (byte[]) this.pcml.getValue(programName + ".returnArray");
                String licenseCode = (String) this.pcml.getValue(programName + ".license");
                // The same field comes back holding a position from which both status-byte
                // positions are derived.
                int relativePosition = this.pcml.getIntValue(programName + ".funcAndOffset");
                String expDate = (String) this.pcml.getValue(programName + ".expDate");

                // Only a 32-byte return array is decoded; any other length is an error.
                if (returnArray.length == 32) {
                    // Each product subtracts its own pair of constants to get two 1-based
                    // positions. For "AT", a returned 80 gives offset1 13 and offset2 5.
                    int offset1 = 0;
                    int offset2 = 0;
                    if (productCode.equals("AT")) {
                        offset1 = relativePosition - 67;
                        offset2 = relativePosition - 75;
                    } else if (productCode.equals("MTR")) {
                        offset1 = relativePosition - 94;
                        offset2 = relativePosition - 69;
                    } else if (productCode.equals("LPR")) {
                        offset1 = relativePosition - 73;
                        offset2 = relativePosition - 62;
                    }
                    // Only offset2 wraps into 1..32. For "AT", a returned 70 gives offset2 -5,
                    // which is raised to 27, while offset1 is 3 and needs no change.
                    if (offset2 < 1)
                        offset2 += 32;
                    else if (offset2 > 32) {
                        offset2 -= 32;
                    }
                    // Positions still outside 1..32 are rejected, with the raw returned position
                    // in the message.
                    if ((offset1 < 1) || (offset1 > 32)) {
                        throw new ResourceUnavailableException("Invalid position of status byte one: " + relativePosition);
                    }

                    if ((offset2 < 1) || (offset2 > 32)) {
                        throw new ResourceUnavailableException("Invalid position of status byte two: " + relativePosition);
                    }

                    rtnLicense = new SoftCmdLicense();

                    rtnLicense.setProductCode(productCode);

                    rtnLicense.setLicenseCode(licenseCode);

                    // Bit 0x2 of the first status byte decides validity. When it is set, bit 0x2
                    // of the second byte picks type 1; otherwise the license is type 2, which also
                    // needs the expiration field.
                    byte statusOne = returnArray[(offset1 - 1)];
                    if ((statusOne & 0x2) > 0) {
                        rtnLicense.setValid(true);

                        byte statusTwo = returnArray[(offset2 - 1)];
                        if ((statusTwo & 0x2) > 0) {
                            rtnLicense.setType(1);
                        } else {
                            rtnLicense.setType(2);

                            // Type 2 requires a 13-character expiration field and keeps its
                            // characters at indices 1 to 6.
                            if (expDate.length() != 13) {
                                throw new ResourceUnavailableException("Invalid expiration date length: " + expDate);
                            }
                            rtnLicense.setExpirationDate(expDate.substring(1, 7));
                        }

                    } else {
                        rtnLicense.setValid(false);
                    }
                } else {
                    throw new ResourceUnavailableException("Return array length (" + returnArray.length + ") is not valid (" + 32 + ").");
                }
            }

            return rtnLicense;
        } catch (Exception ex) {
            // Any failure inside the try, including the checks above, is rewrapped with the
            // product's display name.
            throw new ResourceUnavailableException("Error retrieving the " + getProductName(productCode) + " license.", ex);
        }
    }

    public SoftCmdLicense saveLicense(AS400 system, SoftCmdLicense license, String library) throws ResourceUnavailableException {
        ValidationHelper.checkForNullAndBlank("Library", library);
        ValidationHelper.checkForNull("License Object", license);

        String productCode = license.getProductCode();
        try {
            // The code is verified before it is stored. An invalid code raises
            // IllegalArgumentException, which the catch below turns into a
            // ResourceUnavailableException.
            SoftCmdLicense vfyLic = verifyLicense(system, license, library);
            if (!(vfyLic.isValid())) {
                throw new IllegalArgumentException(license.getLicenseCode() + " is not a valid license code for " + getProductName(productCode) + ".");
            }

            loadPCML(system);
            SoftCmdLicense rtnLic;
            synchronized (this.pcml) {
                // Verification above takes and releases the lock on its own; here the lock is held
                // only for the store and the read-back.
                this.pcml.setSystem(system);

                String program = getProductPgm(productCode);

                String programName = "XX911S";

                String pgmPath = "/QSYS.LIB/" + library.trim() + ".LIB/" + program + ".PGM";
                this.pcml.setPath(programName, pgmPath);
                logger.debug("Saving license with: " + pgmPath);

                logger.debug("Saving license code.");

                this.pcml.setValue(programName + ".returnArray", "");
                this.pcml.setValue(programName + ".serialNumber", "");
                this.pcml.setIntValue(programName + ".partition", 0);
                // This call sends -1 in funcAndOffset along with the new code; its outputs are not
                // read.
                this.pcml.setIntValue(programName + ".funcAndOffset", -1);
                this.pcml.setValue(programName + ".license", license.getLicenseCode());
                this.pcml.setValue(programName + ".expDate", "");

                AbstractProgramCallManager.doCallAndReturn(this.pcml, programName, null);

                // The read-back runs while the lock is still held, which Java allows because
                // monitors are reentrant. A stored code that differs from the requested one is an
                // error.
                rtnLic = getLicense(system, license.getProductCode(), library);

                if (!(license.getLicenseCode().equals(rtnLic.getLicenseCode())))
                    throw new ResourceUnavailableException("The license was not updated. (" + license.getLicenseCode() + " <--> " + rtnLic.getLicenseCode() + ")");
            }
            return rtnLic;
        } catch (Exception ex) {
            throw new ResourceUnavailableException("Error saving the " + getProductName(productCode) + " license.", ex);
        }
    }

    /**
     * Follows the same sequence and decoding as getLicense and differs only in the request: the
     * candidate code goes into the license field and -3 into funcAndOffset.
     */
    public SoftCmdLicense verifyLicense(AS400 system, SoftCmdLicense license, String library) throws ResourceUnavailableException {
        ValidationHelper.checkForNullAndBlank("Library", library);
        ValidationHelper.checkForNull("License Object", license);

        String productCode = license.getProductCode();

        String program = getProductPgm(productCode);
        try {
            loadPCML(system);
            SoftCmdLicense rtnLicense;
            synchronized (this.pcml) {
                this.pcml.setSystem(system);

                String programName = "XX911S";

                String pgmPath = "/QSYS.LIB/" + library.trim() + ".LIB/" + program + ".PGM";
                this.pcml.setPath(programName, pgmPath);
                logger.debug("Verifying license with: " + pgmPath);

                logger.debug("Verifying license code.");

                this.pcml.setValue(programName + ".returnArray", "");
                this.pcml.setValue(programName + ".serialNumber", "");
                this.pcml.setIntValue(programName + ".partition", 0);
                this.pcml.setIntValue(programName + ".funcAndOffset", -3);
                this.pcml.setValue(programName + ".license", license.getLicenseCode());
                this.pcml.setValue(programName + ".expDate", "");

                AbstractProgramCallManager.doCallAndReturn(this.pcml, programName, null);

                byte[] returnArray = (byte[]) this.pcml.getValue(programName + ".returnArray");
                String licenseCode = (String) this.pcml.getValue(programName + ".license");
                int relativePosition = this.pcml.getIntValue(programName + ".funcAndOffset");
                String expDate = (String) this.pcml.getValue(programName + ".expDate");

                if (returnArray.length == 32) {
                    int offset1 = 0;
                    int offset2 = 0;
                    if (productCode.equals("AT")) {
                        offset1 = relativePosition - 67;
                        offset2 = relativePosition - 75;
                    } else if (productCode.equals("MTR")) {
                        offset1 = relativePosition - 94;
                        offset2 = relativePosition - 69;
                    } else if (productCode.equals("LPR")) {
                        offset1 = relativePosition - 73;
                        offset2 = relativePosition - 62;
                    }
                    if (offset2 < 1)
                        offset2 += 32;
                    else if (offset2 > 32) {
                        offset2 -= 32;
                    }
                    if ((offset1 < 1) || (offset1 > 32)) {
                        throw new ResourceUnavailableException("Invalid position of status byte one: " + relativePosition);
                    }

                    if ((offset2 < 1) || (offset2 > 32)) {
                        throw new ResourceUnavailableException("Invalid position of status byte two: " + relativePosition);
                    }

                    rtnLicense = new SoftCmdLicense();

                    rtnLicense.setProductCode(productCode);

                    rtnLicense.setLicenseCode(licenseCode);

                    int work1 = offset1 - 1;
                    byte statusOne = returnArray[work1];
                    if ((statusOne & 0x2) > 0) {
                        rtnLicense.setValid(true);

                        int work2 = offset2 - 1;
                        byte statusTwo = returnArray[work2];
                        if ((statusTwo & 0x2) > 0) {
                            rtnLicense.setType(1);
                        } else {
                            rtnLicense.setType(2);

                            if (expDate.length() != 13) {
                                throw new ResourceUnavailableException("Invalid expiration date length: " + expDate);
                            }
                            rtnLicense.setExpirationDate(expDate.substring(1, 7));
                        }

                    } else {
                        rtnLicense.setValid(false);
                    }
                } else {
                    throw new ResourceUnavailableException("Return array length (" + returnArray.length + ") is not valid (" + 32 + ").");
                }
            }

            return rtnLicense;
        } catch (Exception ex) {
            throw new ResourceUnavailableException("Error verifying the " + getProductName(productCode) + " license.", ex);
        }
    }

    /**
     * Loads the document only while pcml is null. A load failure is logged and leaves pcml null,
     * so the next call tries again.
     */
    private void loadPCML(AS400 as400) {
        if (this.pcml == null)
            try {
                this.pcml = new ProgramCallDocument(as400, "com.elratia.common.as400.access.xx911s");
            } catch (Exception ex) {
                logger.error("Error loading license access pcml.", ex);
            }
    }

    /**
     * Maps a code to a display name used only in messages. An unlisted code gives "Unknown (" plus
     * the code, so building a message does not throw for it.
     */
    private static String getProductName(String productCode) {
        ValidationHelper.checkForNull("Product Code", productCode);

        if (productCode.equals("AT")) {
            return "Autotune";
        }
        if (productCode.equals("MTR")) {
            return "Monitor";
        }
        if (productCode.equals("LPR")) {
            return "LPAR";
        }
        return "Unknown (" + productCode + ")";
    }

    /**
     * Picks the program name for each product; unlike getProductName, this method treats an
     * unlisted code as an error.
     */
    private static String getProductPgm(String productCode) throws ResourceUnavailableException {
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);

        if (productCode.equals("AT")) {
            return "AT911S";
        }
        if (productCode.equals("MTR")) {
            return "RM911S";
        }
        if (productCode.equals("LPR")) {
            return "RL911S";
        }
        throw new ResourceUnavailableException("Unknown product code: " + productCode);
    }
}
