/*
 * Renders a plain string parameter entirely through ParameterRenderer; its constructors forward
 * the parameter, column limit and single-value override flag unchanged.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;

class StringParameterRenderer extends ParameterRenderer
{
	public StringParameterRenderer(GenericParameter parameter, int maxColumns)
	{
		super(parameter, maxColumns);
	}
	public StringParameterRenderer(GenericParameter parameter, int maxColumns, boolean singleValueOverrideRequired)
	{
		super(parameter, maxColumns, singleValueOverrideRequired);
	}
}
