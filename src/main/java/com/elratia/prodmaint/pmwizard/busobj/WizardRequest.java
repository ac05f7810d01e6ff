package com.elratia.prodmaint.pmwizard.busobj;

public class WizardRequest 
{
	private String productCode;
	private String release;
	private String operationCode;
	private String savfLib;
	private String resolvedOpreration;
	
	/*
	 * Default Constructor used to create an initially empty WizardRequest object.
	 */
	public WizardRequest() 
	{
		// resolvedOpreration is not set by either constructor and stays null until setResolvedOpr
		// is called.
		this("", "", "", "");
	}
	
	/**
	 * Parameter order is product, operation, release, savfLib. This differs from the field order,
	 * so check call sites when passing positional strings.
	 */
	public WizardRequest(
		String product, 
		String operation, 
		String release, 
		String savfLib
		) 
	{
		this.setProductCode(product);
		this.setOprerationCode(operation);
		this.setRelease(release);
		this.setSavfLib(savfLib);
	}

	/*
	 * This setter method sets the Product Code attribute.
	 */
	public void setProductCode(String prc) { productCode = prc; }
	
	/*
	 * This getter method returns the Product Code attribute.
	 */
	public String getProductCode() { return productCode; }

	/*
	 * This setter method sets the Release attribute.
	 */
	public void setRelease(String rel) { release = rel; }
	
	/*
	 * This getter method returns the Release attribute.
	 */
	public String getRelease() { return release; }
	
	/*
	 * This setter method sets the operationCode attribute.
	 */
	public void setOprerationCode(String opr) { this.operationCode = opr; }
	
	/*
	 * This getter method returns the operationCode attribute.
	 */
	public String getOprerationCode() { return operationCode; }
	
	/*
	 * This setter method sets the savfLib attribute.
	 */
	public void setSavfLib(String savfLib) { this.savfLib = savfLib; }
	
	/*
	 * This getter method returns the savfLib attribute.
	 */
	public String getSavfLib() { return savfLib; }
	
	/*
	 * This setter method sets the resolved OP attribute.
	 */
	public void setResolvedOpr(String resolvedOpr) { resolvedOpreration = resolvedOpr; }

	/*
	 * This getter method returns the resolved attribute.
	 */
	public String getResolvedOpr() { return resolvedOpreration; }

	/*
	 * This method treats any other WizardRequest object as equal.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof WizardRequest) return true;
		
		return false;
	}
}
