/*
 * Declares a registered manager that converts date strings between a YMD form and three others:
 * the system format, MDY and DMY.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface DateConversionProgramCallDM extends IAbstractManager {
	
	String MANAGER_NAME = "COMMON.DateConversionProgramCallDM";

	/**
	 * Each method is paired with the next one, which converts the other way, so every conversion
	 * runs to or from YMD.
	 */
	public String getYMDFromSystemFormat(String systemFormat) throws ResourceUnavailableException;

	public String getSystemFormatFromYMD(String formatted) throws ResourceUnavailableException;

	public String getYMDFormatFromMDYFormat(String mydFormat) throws ResourceUnavailableException;

	public String getMDYFormatFromYMDFormat(String formatted) throws ResourceUnavailableException;

	public String getYMDFormatFromDMYFormat(String dmy) throws ResourceUnavailableException;

	public String getDMYFormatFromYMDFormat(String formatted) throws ResourceUnavailableException;

}
