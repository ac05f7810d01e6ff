/*
 * Renders a time parameter exactly as a string parameter: both constructors pass the parameter,
 * column limit and optional single-value override straight to StringParameterRenderer.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;

public class TimeParameterRenderer extends StringParameterRenderer
{
	public TimeParameterRenderer(GenericParameter parameter, int maxColumns)
	{
		super(parameter, maxColumns);
	}
	public TimeParameterRenderer(GenericParameter parameter, int maxColumns, boolean singleValueOverrideRequired)
	{
		super(parameter, maxColumns, singleValueOverrideRequired);
	}
}
