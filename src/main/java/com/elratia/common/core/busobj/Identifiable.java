package com.elratia.common.core.busobj;

/**
 * An interface for a getIdentifier() method that can be used to retrieve an
 * identifying object from the implementing objects. That object would vary
 * based on the context of the implementing object.
 */
public interface Identifiable {

	/**
	 * The kind of identifier returned depends on the implementing class.
	 */
	public BasicIdentifier getIdentifier();
	
	public void setIdentifier(BasicIdentifier bi);
}
