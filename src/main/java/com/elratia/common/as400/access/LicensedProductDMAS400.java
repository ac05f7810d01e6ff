package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.LicensedProduct;
import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.dm.LicensedProductDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class LicensedProductDMAS400 extends AbstractProgramCallManager implements
		LicensedProductDM {

	private static final Logger logger = Logger.getLogger(LicensedProductDMAS400.class);

	// PCMLs required by this class.
	private static final String PCML_FILE = "com.elratia.common.as400.access.rsl8077";
	
	// Program and library info for the collector program.
	private static String library = "*LIBL";
	private static String pgm = "RSL8077";

	public LicensedProductDMAS400(String poolName) throws PcmlException {
		super(PCML_FILE, poolName);
		setName("COMMON.LicensedProductDM");
	}

	@Override
	public LicensedProduct[] getLicensedProducts()
			throws ResourceUnavailableException
	{
		LicensedProduct[] licenses = null;
		AS400 system = null;
		try
		{
			// Get a connection to the system.
			system = borrowConnection();
			licenses = getLicensedProducts(system);
			
		}
		finally
		{
			// Return the connection.
			releaseConnection(system);
		}
		return licenses;
	}
	
	private LicensedProduct[] getLicensedProducts(AS400 system)
		throws ResourceUnavailableException
	{
		// System info variables
		String lic_Code = null;
		
		// Our array list of licensed products. Once all licensed products are read in, we will turn it back into
		// an array.
		ArrayList<LicensedProduct> licAL = new ArrayList<LicensedProduct>();
		
		try
		{
			// The shared pcml document holds the system, the inputs and the outputs, so setting,
			// calling and reading must happen under one lock or concurrent callers would mix their
			// values.
			synchronized(pcml)
			{
				pcml.setSystem(system);
				
				// Build the path of the program to call.
				String pgmPath = "/QSYS.LIB/" + library.trim() + ".LIB/RSL8077" + ".PGM"; 
					
				// Set Path.
				pcml.setPath(pgm, pgmPath);
				
				logger.trace("Getting license info with: " + pgmPath);
				
				// Set values for call.
				pcml.setValue(pgm + ".hardwareInfo", " ");
				pcml.setValue(pgm + ".licenseInfo", " ");
				
				// Run the program.
				doCall(pgm);

				// Get the returned hardware and license info.
				String hardwareInfo = (String) pcml.getValue(pgm + ".hardwareInfo");
				logger.debug("Hardware Info: " + hardwareInfo);
				String licenseInfo = (String) pcml.getValue(pgm + ".licenseInfo");
				logger.debug("License Info: " + licenseInfo);
				
				// The license info data must be 5100 positions.
				if(licenseInfo.length() != 5100)
				{
					throw new ResourceUnavailableException("The license info data must be 5100 bytes. It is " + licenseInfo.length());
				}
				
				
				// The first 3 chars hold the number of products returned.
				int prdCount = 0;
				try {
					// Leading or trailing spaces in the count make parseInt throw, so the count
					// must come back as three digits.
					prdCount = Integer.parseInt(licenseInfo.substring(0, 3));
				} catch (NumberFormatException nfex) {
					throw new ResourceUnavailableException("The product count is not valid.", nfex);
				}
				// This cap keeps every entry substring in range. A negative count skips the loop
				// and gives an empty result.
				if (prdCount > 22)
				{
					// Only 22 product entries fit in the returned data, so we should not proceed.
					throw new ResourceUnavailableException("The product count exceeds 22: " + prdCount);
				}
				int startPos = 3;
				int length = 230;
				for (int i = 0; i < prdCount; i++) {
					// Entry i starts at 3 + i * 230, so the last of 22 entries (i = 21) spans 4833
					// to 5063, inside the 5100 characters checked above.
					int offset = startPos + (i * length);
					String prdInfoDS = licenseInfo.substring(offset, offset + length);
					
					// Get all required fields.
					String prdCode = prdInfoDS.substring(0, 3).trim();
					String prdError= prdInfoDS.substring(3, 5).trim();
					String prdInstalled = prdInfoDS.substring(5, 6).trim();
					String prdLibrary = prdInfoDS.substring(6, 16).trim();
					String prdRelMod = prdInfoDS.substring(16, 29).trim();
					String prdLicFmt = prdInfoDS.substring(29, 30).trim();
					String prdLicInfoDS = prdInfoDS.substring(30, 230);
					
					// Make sure the prd Code has some length.
					if (prdCode.length() == 0) {
						logger.debug("A product code was not returned for entry number: " + (i + 1));
						continue;
					}
					
					// Check for an error on the product.
					if (prdError.length() != 0) {
						logger.debug("Error " + prdError + " was reported while getting information for " + prdCode);
						continue;
					}
					
					// Check to see if the PRD is installed.
					if (!prdInstalled.equals("1")) {
						logger.debug(prdCode + " is not installed.");
						continue;
					}
					
					// Create a LicensedProduct object for this product, as we are want to know about it.
					LicensedProduct licProduct = new LicensedProduct();
					licProduct.setPrdCode(prdCode);
					licProduct.setLibrary(prdLibrary);
					licProduct.setRelMod(prdRelMod);
					
					// Check the format of the license info; only formats 1 and 2 are handled.
					if (!(prdLicFmt.equals("1") || prdLicFmt.equals("2"))) {
						logger.debug("Unknown license format for " + prdCode + ": " + prdLicFmt);
						continue;
					}
					
					// Get the license information.
					String lic_status = prdLicInfoDS.substring(0, 1);
					String lic_ExpDate = prdLicInfoDS.substring(1, 7);
					int lic_Count = 0;
					try {
						// An unparsable count is left at 0 rather than failing the whole call.
						lic_Count = Integer.parseInt(prdLicInfoDS.substring(7, 13));
					} catch (NumberFormatException nfex) {
						// Do nothing
					}
					
					// Earlier checks guarantee the format is 1 or 2 here, so lic_Code is always
					// reset for this entry. Format 1 takes 55 characters and format 2 takes 75,
					// both untrimmed.
					if (prdLicFmt.equals("1")) {
						lic_Code = prdLicInfoDS.substring(13, 68);
					} else if (prdLicFmt.equals("2")) {
						lic_Code = prdLicInfoDS.substring(13, 88);
					}
	
					
					// At this point we have all licensed product info. Save this in a license object and then attach
					// to the LicensedProduct object.
					OS400ProductLicense pLic = new OS400ProductLicense(prdCode);
					if (lic_status.equals("1")) {
						pLic.setCodeType(1);
					} else if (lic_status.equals("2")) {
						pLic.setCodeType(2);
					} else if (lic_status.equals("5")) {
						pLic.setCodeType(5);
					} else if (lic_status.equals("6")) {
						pLic.setCodeType(6);
					} else if (lic_status.equals("7")) {
						pLic.setCodeType(7);
					} else {
						// Any status other than 1, 2, 5, 6 or 7 maps to code type 0.
						pLic.setCodeType(0);
					}
					pLic.setExpirationDate(lic_ExpDate);
					pLic.setLicenseCode(lic_Code);
					pLic.setLicenseCount(lic_Count);
					
					licProduct.setLicense(pLic);
					// Add the licenses to the LicAl
					licAL.add(licProduct);
				}
			}
		}
		catch(Exception ex)
		{
			// Our own exceptions are rethrown unchanged so their messages are kept. Anything else,
			// including a null returned value, is wrapped.
			if(ex instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException) ex;
			}
			else
			{
				throw new ResourceUnavailableException("Unable to retrieve the product license.", ex);
			}
		}
		
		// translate licAL to an array.
		LicensedProduct[] licenses = new LicensedProduct[0];
		// With no products kept, this returns an empty array, never null.
		licenses = licAL.toArray(licenses);
		
		return licenses;
		
	}
}
