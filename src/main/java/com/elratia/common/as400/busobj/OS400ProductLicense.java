/*
 * Carries the details of a product license: product and license codes, code type, count,
 * expiration and processor-limit data, and status messages. Most members are plain getters and
 * setters. A few setters check or normalize their input: the code type must be one of six
 * constants, product code and processor type go through ValidationHelper.checkForNull, the license
 * code is trimmed with letters changed, and setting the expire status also derives the expired
 * flag. Fields start as empty strings, zero or false, and the code type starts as TYPE_INVALID.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

public class OS400ProductLicense extends CommonVersionedObject
{
	private static final long	serialVersionUID			= -6270377773550172275L;

	/**
	 * The values are not contiguous: 3 and 4 have no constant, and setCodeType rejects them.
	 */
	public static final int		TYPE_INVALID				= 0;
	public static final int		TYPE_PERMANENT				= 1;
	public static final int		TYPE_TEMPORARY				= 2;
	public static final int		TYPE_SHORT					= 5;
	public static final int		TYPE_TERM					= 6;
	public static final int		TYPE_MASTER					= 7;

	/**
	 * setProcessorType does not compare its input against these values; any trimmed string is
	 * stored.
	 */
	public static final String	PROCESSORTYPE_SYSTEM		= "1";
	public static final String	PROCESSORTYPE_LOCAL			= "2";
	public static final String	PROCESSORTYPE_LOCAL_REAL	= "3";
	public static final String	PROCESSORTYPE_LOCAL_4		= "4";
	public static final String	PROCESSORTYPE_SHARED_POOL	= "5";

	private String				productCode					= "";
	private String				licenseCode					= "";
	private String				message						= "";
	private String				countMessage				= "";
	private int					codeType					= TYPE_INVALID;
	private int					licenseCount				= 0;
	private int					daysToExpire				= 0;
	private String				expirationDate				= "";
	private boolean				useLicenseCount				= false;
	private int					processorLimit				= 0;
	private String				processorType				= "";
	private int					daysOverPrcLimit			= 0;
	private int					lastDateOverPrcLimit		= 0;
	private String				expireStatus				= "";
	/**
	 * Has no setter of its own; it changes only through setExpireStatus.
	 */
	private boolean				licenseExpired				= false;
	private String				aspGroup					= "";
	private int					licAgrVer					= 0;
	private int					licVerifyPgm				= 0;
	private boolean				systemSpecificTempCode		= false;

	// ============ Constructor =====================================================

	public OS400ProductLicense()
	{
		// Default constructor
	}

	/**
	 * Unlike setProductCode, this stores the code with no null check.
	 */
	public OS400ProductLicense(String prdCode)
	{
		this.productCode = prdCode;
	}

	// ============ Get & Set methods ===============================================

	public void setProductCode(String productCode)
	{
		ValidationHelper.checkForNull("Product Code", productCode);
		this.productCode = productCode;
	}

	public String getProductCode()
	{
		return this.productCode;
	}

	/**
	 * A null argument throws NullPointerException from trim; only capital O is replaced, so " AO1o
	 * " becomes "A+1o".
	 */
	public void setLicenseCode(String licenseCode)
	{
		// Trim surrounding whitespace and replace the letter O with plus signs +
		this.licenseCode = licenseCode.trim().replaceAll("O", "+");
	}

	public String getLicenseCode()
	{
		return this.licenseCode;
	}

	public void setExpirationDate(String expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate()
	{
		return this.expirationDate;
	}

	public void setDaysToExpire(int daysToExpire)
	{
		this.daysToExpire = daysToExpire;
	}

	public int getDaysToExpire()
	{
		return this.daysToExpire;
	}

	public void setUseLicenseCount(boolean useLicenseCount)
	{
		this.useLicenseCount = useLicenseCount;
	}

	public boolean useLicenseCount()
	{
		return this.useLicenseCount;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return this.message;
	}

	public void setCountMessage(String countMessage)
	{
		this.countMessage = countMessage;
	}

	public String getCountMessage()
	{
		return this.countMessage;
	}

	public void setCodeType(int type)
	{
		// Accepts only 0, 1, 2, 5, 6 and 7; for example 3 throws and leaves the current type in
		// place.
		if (type == TYPE_INVALID || type == TYPE_PERMANENT || type == TYPE_TEMPORARY || type == TYPE_SHORT || type == TYPE_TERM || type == TYPE_MASTER)
		{
			this.codeType = type;
		}
		else
		{
			throw new IllegalArgumentException("Invalid license code type: " + type);
		}
	}

	public int getCodeType()
	{
		return this.codeType;
	}

	public void setLicenseCount(int licenseCount)
	{
		this.licenseCount = licenseCount;
	}

	public int getLicenseCount()
	{
		return this.licenseCount;
	}

	public int getProcessorLimit()
	{
		return this.processorLimit;
	}

	public void setProcessorLimit(int processorLimit)
	{
		this.processorLimit = processorLimit;
	}

	public String getProcessorType()
	{
		return this.processorType;
	}

	public void setProcessorType(String processorType)
	{
		ValidationHelper.checkForNull("Processor Type", processorType);
		// Trims but does not change case, so " 2 " is stored as "2".
		String workProcessorType = processorType.trim();
		this.processorType = workProcessorType;
	}

	public int getDaysOverPrcLimit()
	{
		return this.daysOverPrcLimit;
	}

	public void setDaysOverPrcLimit(int daysOverPrcLimit)
	{
		this.daysOverPrcLimit = daysOverPrcLimit;
	}

	public int getLastDateOverPrcLimit()
	{
		return this.lastDateOverPrcLimit;
	}

	public void setLastDateOverPrcLimit(int lastDateOverPrcLimit)
	{
		this.lastDateOverPrcLimit = lastDateOverPrcLimit;
	}

	public void setSystemSpecificTempCode(boolean systemSpecificTmpCd)
	{
		this.systemSpecificTempCode = systemSpecificTmpCd;
	}

	public boolean isSystemSpecificTempCode()
	{
		return systemSpecificTempCode;
	}

	/**
	 * Delegates to isSystemSpecificTempCode, so both names read the same field.
	 */
	public boolean getSystemSpecificTempCode()
	{
		return isSystemSpecificTempCode();
	}

	public void setExpireStatus(String expireStatus)
	{
		// The flag is true only when the status is exactly "1"; null, " 1" or any other value
		// gives false.
		this.licenseExpired = "1".equals(expireStatus);
		this.expireStatus = expireStatus;
	}

	public String getExpireStatus()
	{
		return expireStatus;
	}

	public boolean getLicenseExpired()
	{
		return this.licenseExpired;
	}

	public void setAspGroup(String aspGroup)
	{
		this.aspGroup = aspGroup;
	}

	public String getAspGroup()
	{
		return this.aspGroup;
	}

	public void setLicAgrVer(int licAgrVer)
	{
		this.licAgrVer = licAgrVer;
	}

	public int getLicAgrVer()
	{
		return this.licAgrVer;
	}

	public void setLicVerifyPgm(int licVerifyPgm)
	{
		this.licVerifyPgm = licVerifyPgm;
	}

	public int getLicVerifyPgm()
	{
		return this.licVerifyPgm;
	}
}
