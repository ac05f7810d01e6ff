/*
 * Holds a product code, release/modification text, library and license for one licensed product,
 * as plain properties on a CommonVersionedObject. Each setter passes its value to
 * ValidationHelper.checkForNull with a field label before storing it.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

public class LicensedProduct extends CommonVersionedObject {

	private static final long serialVersionUID = -361660796973873608L;

	/**
	 * The strings start empty and license starts null, so the getters return "" for unset text but
	 * null for an unset license.
	 */
	private String prdCode = "";
    private String relMod = "";
    private String library = "";
    private OS400ProductLicense license = null;
   
    public LicensedProduct() {
    	super();
    }

	public String getPrdCode() {
		return prdCode;
	}

	public void setPrdCode(String prdCode) {
		ValidationHelper.checkForNull("Product Code", prdCode);
		this.prdCode = prdCode;
	}

	public String getRelMod() {
		return relMod;
	}

	public void setRelMod(String relMod) {
		ValidationHelper.checkForNull("RelMod", relMod);
		this.relMod = relMod;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		ValidationHelper.checkForNull("Library", library);
		this.library = library;
	}

	public OS400ProductLicense getLicense() {
		return license;
	}

	public void setLicense(OS400ProductLicense license) {
		ValidationHelper.checkForNull("License", license);
		this.license = license;
	}


}
