package com.elratia.common.core.reports;

import com.elratia.common.core.busobj.Proxy;

public class ReportSetProxy extends Proxy 
{
	private static final long serialVersionUID = 4588289701368252745L;
	
	/**
	 * These sort codes sit next to the ones inherited from Proxy, so new codes must not reuse
	 * those values.
	 */
	public static final int SORT_APPLICATION = 1004;
	public static final int SORT_PROCESING_CODE = 1005;
	
	private String application;
	private String processingCode;
	
	/**
	 * @return the application
	 */
	public String getApplication()
	{
		// Application never returns null, but getProcessingCode can.
		if (this.application == null)
		{
			return ""; //$NON-NLS-1$
		}
		
		return this.application;
	}
	/**
	 * @param application the application to set
	 */
	public void setApplication(String application)
	{
		this.application = application;
	}

	/**
	 * @return the processingCode
	 */
	public String getProcessingCode()
	{
		return this.processingCode;
	}
	/**
	 * @param processingCode the processingCode to set
	 */
	public void setProcessingCode(String processingCode)
	{
		this.processingCode = processingCode;
	}


}
