/*
 * A caret that selects all the text when an editable field gets permanent focus from another
 * component in the same window. A left click that brings focus restores the clicked caret position
 * instead of keeping that selection.
 */
package com.elratia.common.client.components;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class TextSelectingCaret extends DefaultCaret
{
	/**
	 * Replaces the default press handling entirely, and only the left button is handled.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		Object c = null;

		if ( SwingUtilities.isLeftMouseButton(e) )
		{
			positionCaret(e);

			JTextComponent comp = getComponent();

			if ( comp.isEnabled() && !comp.hasFocus() )
			{
				if ( comp.isEditable() )
				{
					// Remember the caret position before focus
					// changes it.

					final int localDot = getDot();
					final int localMark = getMark();

					comp.requestFocus();

					// Reset the caret position.
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								setDot(localMark);
								moveDot(localDot);
							}
						});
				}
				else
				{
					comp.requestFocus();
				}
			}
		}
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		super.focusGained(event);

		Component oppositeComponent = event.getOppositeComponent();

		JTextComponent comp = getComponent();

		// Select all text when focus moves here from another component in the same window.
		if(comp.isEnabled() && comp.isEditable() &&
				oppositeComponent != null &&
				SwingUtilities.getWindowAncestor(oppositeComponent) ==
					SwingUtilities.getWindowAncestor(comp) &&
					!event.isTemporary())
		{
			// Mark at 0 and dot at the document length select the whole text.
			setDot(0);
			moveDot(getComponent().getDocument().getLength());
		}
	}
}
