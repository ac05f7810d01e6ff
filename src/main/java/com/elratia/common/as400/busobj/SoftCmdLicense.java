package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * The licence of a product's soft commands as read from its XX911S program: the code, whether it
 * is valid, and permanent (type 1) or expiring (type 2) on a 6-character packed date.
 */
public class SoftCmdLicense implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int TYPE_PERMANENT = 1;

	public static final int TYPE_EXPIRING = 2;

	private String productCode;

	private String licenseCode;

	/**
	 * Set by the caller only; it is not derived from type or expirationDate here.
	 */
	private boolean valid;

	/**
	 * Not checked against TYPE_PERMANENT or TYPE_EXPIRING; any int is kept as given.
	 */
	private int type;

	/**
	 * Kept as the raw text; no length or format check is made, and it is not converted to a Date.
	 */
	private String expirationDate;

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getLicenseCode()
	{
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode)
	{
		this.licenseCode = licenseCode;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate)
	{
		this.expirationDate = expirationDate;
	}
}
