package com.elratia.common.client.components;

import java.awt.Component;

/**
 * An interface to define the definition of how a Finder is implemented.
 * 
 */
public interface FinderDefinition {
	
	/**
	 * Execute the Finder.
	 * 
	 * @param parent The component that the Finder is being launched from.
	 * @return A String representing the Finder result to display in the 
	 *	result field. A value of <code>null</code> implies the current value
	 *	of the result field should be left as is. This provides the ability
	 *	for other fields to be updated instead.
	 */
	public String showFinder(Component parent);

}
