package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Reads and writes client configuration properties by name or by group.
 */
public interface IApplicationConfigManager extends IAbstractManager
{

	/**
	 * CommonMRHelper.getApplicationConfigManager joins this name to an OS prefix, so renaming it
	 * changes every lookup key.
	 */
	static public final String SHORT_NAME = "IApplicationConfigManager";
	/**
	 * The COMMON-prefixed full name, derived from SHORT_NAME.
	 */
	static public final String NAME = "COMMON." + SHORT_NAME;

	/**
	 * Retrieves the property with the specified name from the client configuration.
	 * 
	 * @param name
	 *            the name of the property to return.
	 */
	abstract public String getProperty(String name);

	/**
	 * Retrieves all properties that have a name starting with the specified group.
	 * 
	 * @param group
	 *            the group name to retrieve.
	 */
	abstract public String[] getPropertyArray(String group);

	/**
	 * Sets the property with the specified name in the client configuration, adding or replacing as appropriate.
	 * 
	 * @param name
	 *            the name of the property to set.
	 * @param value
	 *            the value to set the property to. Set to null to delete the property.
	 */
	abstract public void setProperty(String name, String value);

	/**
	 * Sets all properties in a group in the client configuration, adding or replacing as appropriate.
	 * 
	 * @param group
	 *            the name of the property to set properties in.
	 * @param values
	 *            the properties to add or replace. Set all elements to null to delete all elements that exist in the specified group.
	 */
	abstract public void setPropertyArray(String group, String[] values);

	/**
	 * <p>
	 * Returns the client configuration property, parsed as an instance of {@link java.awt.Dimension Dimension} This method will take a configuration value that is stored as
	 * a string of the form [width]x[height], parse out the string values for width and height and create and return a Dimension object with those values.
	 * </p>
	 * <p>
	 * If either the width or the height configuration value retrieved via {@link #getProperty(String)} is null then this method will return null.
	 * </p>
	 * <p>
	 * If either the width or the height string values are not parsable into an int then the string value will be assigned a value of 0.
	 * </p>
	 * <p>
	 * If the value retrieved via {@link #getProperty(String)} does not parse to an x separated String then 0 will be passed as the height value.
	 * </p>
	 */
	abstract public Dimension getDimension(String name);

	/**
	 * <p>
	 * Takes a Dimension object and stores the width and height as a single value in the client configuration, in the form [width]x[height].
	 * </p>
	 */
	abstract public void setDimension(String name, Dimension dimension);

	/**
	 * <p>
	 * Returns the client configuration property, parsed as an instance of {@link java.awt.Point Point} This method will take a configuration value that is stored as a
	 * string of the form [x value]x[y value], parse out the string values for x and y and create and return a Point object with those values.
	 * </p>
	 * <p>
	 * If either the x or the y configuration value retrieved via {@link #getProperty(String)} is null then this method will return null.
	 * </p>
	 * <p>
	 * If either the x or the y string values are not parsable into an int then the string value will be assigned a value of 0.
	 * </p>
	 * <p>
	 * If the value retrieved via {@link #getProperty(String)} does not parse to an x separated String then 0 will be passed as the y value.
	 * </p>
	 */
	abstract public Point getPoint(String name);

	/**
	 * <p>
	 * Takes a Point object and stores the x (width) and y (height) as a single value in the client configuration, in the form [x value]x[y value].
	 * </p>
	 */
	abstract public void setPoint(String name, Point point);

}
