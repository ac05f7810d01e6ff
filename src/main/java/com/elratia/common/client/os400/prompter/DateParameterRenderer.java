/*
 * Renders a date parameter exactly as a string parameter, since both constructors only forward
 * their arguments to the matching StringParameterRenderer constructor.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;

public class DateParameterRenderer extends StringParameterRenderer {

	public DateParameterRenderer(GenericParameter parameter, int indentLevel) {
		super(parameter, indentLevel);
	}

	/**
	 * Forwards isTransferable unchanged to the superclass constructor.
	 */
	public DateParameterRenderer(GenericParameter parameter, int indentLevel, boolean isTransferable) {
		super(parameter, indentLevel, isTransferable);
	}
}
