/*
 * Reads, saves and verifies product licences through one host program call. Each public method
 * picks a function code (read 0, save 1, verify 2) and funnels into call. call checks the product
 * code, borrows a pooled connection and, under a lock on the shared program call document, sets
 * the inputs, runs the program and copies every output into a licence object made by the caller
 * method. The licence a caller passes in supplies only its product and licence codes; the object
 * returned is a new one filled from the host's answer. The connection is released in every case,
 * and failures other than ResourceUnavailableException are wrapped as one.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400ProductLicense_Validated;
import com.elratia.common.as400.dm.OS400ProductLicenseDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

/**
 * Product licences, read, saved and verified by the host licence program (RSL8075); every answer,
 * valid or not, comes from the host.
 */
public class OS400ProductLicenseDMAS400 extends AbstractProgramCallManager implements OS400ProductLicenseDM {

	/**
	 * The PCML resource handed to the superclass; its fields are addressed as PGM plus a field
	 * name, such as RSL8075.function.
	 */
	static final String PCML_FILE = "com.elratia.common.as400.access.OS400ProductLicenseDMAS400";

	static final String PGM = "RSL8075";

	/**
	 * Codes written to the program's function field; what each one does is decided by the host.
	 */
	static final int FUNCTION_READ = 0;
	static final int FUNCTION_SAVE = 1;
	static final int FUNCTION_VERIFY = 2;

	public OS400ProductLicenseDMAS400(String poolName) throws PcmlException {
		super(PCML_FILE, poolName);
		setName(MANAGER_NAME);
	}

	@Override
	public OS400ProductLicense getProductLicense(String productCode) throws ResourceUnavailableException {
		return getProductLicense(productCode, null);
	}

	@Override
	public OS400ProductLicense getProductLicense(String productCode, String userName) throws ResourceUnavailableException {
		// A plain read sends no licence code and a zero validation key.
		return call(FUNCTION_READ, productCode, userName, null, 0L, new OS400ProductLicense(productCode));
	}

	/**
	 * The validation key is the seed the host answers in the return key.
	 */
	@Override
	public OS400ProductLicense_Validated getProductLicense_Validated(String productCode, long validationKey) throws ResourceUnavailableException {
		return getProductLicense_Validated(productCode, null, validationKey);
	}

	@Override
	public OS400ProductLicense_Validated getProductLicense_Validated(String productCode, String userName, long validationKey)
			throws ResourceUnavailableException {
		// The seed is stored on the licence and also sent as the validation key, so the seed sent
		// and the returnKey answered end up on the same object.
		OS400ProductLicense_Validated license = new OS400ProductLicense_Validated(productCode);
		license.setSeed(validationKey);
		// The cast holds because call returns the very object it was given.
		return (OS400ProductLicense_Validated) call(FUNCTION_READ, productCode, userName, null, validationKey, license);
	}

	@Override
	public OS400ProductLicense saveProductLicense(OS400ProductLicense license, String userName) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("License", license);
		// Uses the licence's own product code; the overload below allows saving the code under a
		// different product.
		return saveProductLicense(license, userName, license.getProductCode());
	}

	@Override
	public OS400ProductLicense saveProductLicense(OS400ProductLicense license, String userName, String productCode)
			throws ResourceUnavailableException {
		ValidationHelper.checkForNull("License", license);
		// Only the licence code of the argument is sent; the result is a new licence filled from
		// the host's answer, not the argument.
		return call(FUNCTION_SAVE, productCode, userName, license.getLicenseCode(), 0L, new OS400ProductLicense(productCode));
	}

	@Override
	public OS400ProductLicense verifyProductLicense(OS400ProductLicense license, String userName) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("License", license);
		return verifyProductLicense(license, userName, license.getProductCode());
	}

	@Override
	public OS400ProductLicense verifyProductLicense(OS400ProductLicense license, String userName, String productCode)
			throws ResourceUnavailableException {
		ValidationHelper.checkForNull("License", license);
		// Sends the code the same way as saving, only with the verify function; the outcome is
		// read from the filled fields such as code type and message.
		return call(FUNCTION_VERIFY, productCode, userName, license.getLicenseCode(), 0L, new OS400ProductLicense(productCode));
	}

	/**
	 * Calls the licence program and fills the licence from its answer.
	 */
	private OS400ProductLicense call(int function, String productCode, String userName, String licenseCode, long validationKey,
			OS400ProductLicense license) throws ResourceUnavailableException {
		// Checked before borrowing, so a null or blank product code fails without taking a
		// connection.
		ValidationHelper.checkForNullAndBlank("Product Code", productCode);
		AS400 system = borrowConnection();
		try {
			// pcml is shared by every call on this manager; setting the system, writing the
			// inputs, running the program and reading the outputs must happen under one lock, or
			// another thread could overwrite inputs or outputs in between.
			synchronized (pcml) {
				pcml.setSystem(system);
				setInputs(function, productCode, userName, licenseCode, validationKey);
				doCall(PGM);
				fill(license);
			}
			return license;
		} catch (ResourceUnavailableException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to process the license of product " + productCode, ex);
		} finally {
			// Runs on success and failure alike, returning the connection borrowed above.
			releaseConnection(system);
		}
	}

	void setInputs(int function, String productCode, String userName, String licenseCode, long validationKey) throws PcmlException {
		pcml.setIntValue(PGM + ".function", function);
		// Product and user go to the host trimmed and upper-cased, so "  bob " becomes "BOB"; a
		// null or blank user is sent as one space.
		pcml.setValue(PGM + ".productCode", productCode.trim().toUpperCase());
		pcml.setValue(PGM + ".userName", userName == null || userName.trim().length() == 0 ? " " : userName.trim().toUpperCase());
		// The key is boxed as a Long for setValue; reads without validation pass 0.
		pcml.setValue(PGM + ".validationKey", Long.valueOf(validationKey));
		// A null or empty licence code is also sent as one space; any other code is sent unchanged
		// and untrimmed.
		pcml.setValue(PGM + ".licenseCode", licenseCode == null || licenseCode.length() == 0 ? " " : licenseCode);
	}

	/**
	 * Copies the program's outputs into the licence; a code type the bean does not know is invalid.
	 */
	void fill(OS400ProductLicense license) throws PcmlException {
		int type;
		try {
			// The code type arrives as text; non-numeric text, including an empty field, falls
			// back to TYPE_INVALID.
			type = Integer.parseInt(str("codeType"));
		} catch (NumberFormatException ex) {
			type = OS400ProductLicense.TYPE_INVALID;
		}
		try {
			license.setCodeType(type);
		} catch (IllegalArgumentException ex) {
			license.setCodeType(OS400ProductLicense.TYPE_INVALID);
		}
		license.setLicenseCode(str("licenseCode"));
		license.setLicenseCount(pcml.getIntValue(PGM + ".licenseCount"));
		// Flags arrive as text; only "1" counts as true, so any other value, including blank, is
		// false.
		license.setUseLicenseCount("1".equals(str("useLicenseCount")));
		license.setDaysToExpire(pcml.getIntValue(PGM + ".daysToExpire"));
		license.setExpirationDate(str("expirationDate"));
		license.setExpireStatus(str("expireStatus"));
		license.setProcessorLimit(pcml.getIntValue(PGM + ".processorLimit"));
		license.setProcessorType(str("processorType"));
		license.setDaysOverPrcLimit(pcml.getIntValue(PGM + ".daysOverPrcLimit"));
		license.setLastDateOverPrcLimit(pcml.getIntValue(PGM + ".lastDateOverPrcLimit"));
		license.setAspGroup(str("aspGroup"));
		license.setLicAgrVer(pcml.getIntValue(PGM + ".licAgrVer"));
		license.setLicVerifyPgm(pcml.getIntValue(PGM + ".licVerifyPgm"));
		license.setSystemSpecificTempCode("1".equals(str("systemSpecificTempCode")));
		license.setMessage(str("message"));
		license.setCountMessage(str("countMessage"));
		// Only the validated variant carries a return key, so plain licences skip that output.
		if (license instanceof OS400ProductLicense_Validated) {
			((OS400ProductLicense_Validated) license).setReturnKey(str("returnKey"));
		}
	}

	private String str(String field) throws PcmlException {
		Object value = pcml.getValue(PGM + "." + field);
		// A null output becomes an empty string, so the setters and the "1" tests never see null.
		return value == null ? "" : value.toString().trim();
	}
}
