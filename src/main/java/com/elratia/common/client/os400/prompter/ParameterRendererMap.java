/*
 * Picks the concrete ParameterRenderer subclass for a parameter from its type string, compared
 * case-insensitively, and builds it with the given nesting level and overrideSingle flag. The
 * one-argument form uses level 0 and no override. The type checks run in a fixed order and the
 * first match wins, so the order of the branches matters. A type matching no branch raises
 * IllegalArgumentException with a bundled "no_renderer" message.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.core.util.ResourceBundleHandler;

// A helper class to return to a caller the renderer class appropriate for
// a given parameter type.
abstract class ParameterRendererMap {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ParameterRendererMap.class);

	public static ParameterRenderer getRenderer(GenericParameter pm) {
		return getRenderer(pm, 0, false);
	}
	
	public static ParameterRenderer getRenderer(GenericParameter pm, int level, boolean overrideSingle) {
		// A null parameter or a null type fails fast with NullPointerException before any type
		// test.
		if (pm == null) {
			throw new NullPointerException("The parameter passed in was null.");
		}
		String parmType = pm.getType();
		if (parmType == null) {
			throw new NullPointerException("The parameter's type is null.");
		}
		
		if ("QUAL".equalsIgnoreCase(parmType)) {
			return new QualifiedParameterRenderer(pm, level, overrideSingle);
		}
		
		if ("ELEM".equalsIgnoreCase(parmType)) {
			return new ElementParameterRenderer(pm, level, overrideSingle);
		}
		
		if ("DATE".equalsIgnoreCase(parmType)) {
			return new DateParameterRenderer(pm, level, overrideSingle);
		}
		
		if ("TIME".equalsIgnoreCase(parmType)) {
			return new TimeParameterRenderer(pm, level, overrideSingle);
		}
		
		// This branch must stay ahead of the general CHAR branch below. A CHAR whose range minimum
		// and maximum compare unequal, such as 1 and 99, gets the numeric renderer. A CHAR whose
		// two bounds compare equal falls through to StringParameterRenderer.
		if ("DEC".equalsIgnoreCase(parmType)
				|| "INT2".equalsIgnoreCase(parmType)
				|| "INT4".equalsIgnoreCase(parmType)
				|| "UINT2".equalsIgnoreCase(parmType)
				|| "UINT4".equalsIgnoreCase(parmType)
				|| ("CHAR".equalsIgnoreCase(parmType)
						&& pm.getRangeMinValue() != pm.getRangeMaxValue())) {
			return new NumericParameterRenderer(pm, level, overrideSingle);
		}
		
		if ("CHAR".equalsIgnoreCase(parmType)
				|| "NAME".equalsIgnoreCase(parmType)
				|| "GENERIC".equalsIgnoreCase(parmType)
				|| "VARNAME".equalsIgnoreCase(parmType)
				|| "SNAME".equalsIgnoreCase(parmType)
				|| "CNAME".equalsIgnoreCase(parmType)
				|| "PNAME".equalsIgnoreCase(parmType)
				|| "LGL".equalsIgnoreCase(parmType)
				|| "HEX".equalsIgnoreCase(parmType)
				|| "X".equalsIgnoreCase(parmType)) {
			return new StringParameterRenderer(pm, level, overrideSingle);
		}
		
		if ("CMDSTR".equalsIgnoreCase(parmType)
				|| "CMD".equalsIgnoreCase(parmType)) {
			return new CommandParameterRenderer(pm, level, overrideSingle);
		}
		
		throw new IllegalArgumentException(rbh.getMsg("no_renderer", parmType));
	}
}
