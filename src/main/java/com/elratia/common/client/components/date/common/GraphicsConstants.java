package com.elratia.common.client.components.date.common;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes shared by the date painters: a plain one-pixel line and a dotted one for focus.
 */
public class GraphicsConstants {
	public static final Stroke DEFAULT_STROKE = new BasicStroke(1);
	/**
	 * Dash pattern {1, 1}: one pixel drawn, one skipped, starting with a drawn pixel.
	 */
	public static final Stroke DOTTED_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			1, new float[] { 1, 1 }, 0);

	private GraphicsConstants() {
	}
}
