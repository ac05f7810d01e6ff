/*
 * Extends the product license with a seed and a return key, whose setters require a seed above
 * zero and a non-null key. A new instance holds 0 and null until those setters run.
 */
package com.elratia.common.as400.busobj;

public class OS400ProductLicense_Validated extends OS400ProductLicense
{
	private static final long	serialVersionUID	= -8615523932084496169L;

	private long				seed				= 0L;
	private String				returnKey			= null;

	public OS400ProductLicense_Validated()
	{
		super();
	}

	public OS400ProductLicense_Validated(String prdCode)
	{
		super(prdCode);
	}

	public long getSeed()
	{
		return this.seed;
	}

	public void setSeed(long seed)
	{
		if (seed <= 0L)
		{
			throw new IllegalArgumentException("The validated license seed must be greater than zero.");
		}

		this.seed = seed;
	}

	public String getReturnKey()
	{
		return this.returnKey;
	}

	public void setReturnKey(String returnKey)
	{
		if (returnKey == null)
		{
			throw new NullPointerException("The return key cannot be null.");
		}

		this.returnKey = returnKey;
	}
}
