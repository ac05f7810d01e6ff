/*
 * A spinner that fits its editor's formatted text fields with a caret that keeps a click's
 * selection and selects all text on focus. It also rewrites Enter handling in their action maps.
 * HackAction commits the edit, redraws the text when the committed value differs from what was
 * typed, and otherwise clicks the spinner's default button or the root pane's. A static flag
 * limits the action-map rewrite to the first spinner constructed; every spinner still gets the
 * caret. With zeroPadding, values show with at least four digits.
 */
package com.elratia.common.client.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class HSJSpinner extends javax.swing.JSpinner {

	/**
	 * Found by HackAction through the focused field's parent chain; when it is null, the root
	 * pane's default button is used.
	 */
	private JButton defaultButton = null;
    
public void setDefaultButton(JButton defaultButton) {
		this.defaultButton = defaultButton;
	}

    public JButton getDefaultButton() {
    	return defaultButton;
    }
    
    public HSJSpinner() {
        this(false);
    }
    
    public HSJSpinner(SpinnerModel model) {
        this(model, false);
    }
    
    /**
     * The "0000" NumberEditor shows 7 as "0007"; the Swing NumberEditor accepts only a
     * SpinnerNumberModel.
     */
    public HSJSpinner(SpinnerModel model, boolean zeroPadding) {
        super(model);

        if (zeroPadding)
        {
            setEditor(new NumberEditor(this, "0000"));
        }
        startHack(getEditor());
        applyCaret(getEditor());
    }

    public HSJSpinner(boolean zeroPadding) {
        // The no-argument super constructor gives the spinner a default SpinnerNumberModel.
        if (zeroPadding)
        {
            setEditor(new NumberEditor(this, "0000"));
        }
        startHack(getEditor());
        applyCaret(getEditor());
    }

    /**
     * Static, so once any spinner has run applyHack, later spinners skip it.
     */
    private static boolean actionsHaveBeenHacked;
    private synchronized void startHack(Component epicComp)
    {
        if (actionsHaveBeenHacked) return;
        actionsHaveBeenHacked = true;
        applyHack(epicComp);
    }

    /**
     * Depth-first: a container's children are handled before the container itself.
     */
    private void applyHack(Component epicComp)
    {
        if (epicComp == null)
            return;

        // Recurse.
        if (epicComp instanceof Container)
        {
            Component comps[] = ((Container)epicComp).getComponents();
            for (int i=0; i<comps.length; i++)
            {
                applyHack(comps[i]);
            }
        }

        if (epicComp instanceof JFormattedTextField)
        {
            JFormattedTextField epicField = (JFormattedTextField)epicComp;

            // Walk the field's action map and all of its parents: drop the
            // 'reset-field-edit' action and wrap 'notify-field-accept'.
            ActionMap am = epicField.getActionMap();
            // The walk includes parent maps, so the changes reach every field that shares a
            // parent. With "reset-field-edit" gone, the field's Escape binding finds no action,
            // leaving Escape to other bindings.
            while (am != null)
            {
                am.remove("reset-field-edit");

                // Run only once, so a map never wraps an existing HackAction.
                TextAction epicAction = (TextAction)am.get("notify-field-accept");
                if (epicAction != null)
                {
                    am.put("notify-field-accept", new HackAction(epicAction));
                }
                am = am.getParent();
            }
        }
    }

    static class HackAction extends javax.swing.text.TextAction
    {
        javax.swing.text.TextAction oldAction;

        HackAction(TextAction old)
        {
            super("notify-field-accept");
            oldAction = old;
        }
        
        /**
         * Returns the nearest enclosing spinner's button, even when that button is null.
         */
        private JButton getDefaultButton(Component start) {
        	Component comp = start;
            while (comp != null)
            {
            	if (comp instanceof HSJSpinner)
                {
                	HSJSpinner spinner = (HSJSpinner)comp;
                					
                	return spinner.getDefaultButton();
                }
                comp = comp.getParent();
            }
           	return null;
        }
        
        private boolean isInsideHSJSpinner(Component start) {
        	Component comp = start;
            while (comp != null)
            {
            	if (comp instanceof HSJSpinner)
                {
                	return true;
                }
                comp = comp.getParent();
            }
           	return false;
        }

        /**
         * Example with the "0000" editor: the user types "7" and presses Enter. The old action
         * commits 7, the formatter shows "0007", and because that differs from "7" the text is
         * replaced and no button is clicked. Unparsable text keeps the old value, so its formatted
         * form replaces the typed text. When the two match, the default button is clicked.
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            JTextComponent c = getFocusedComponent();
            String txt = c.getText();
            if (oldAction != null)
            {
                oldAction.actionPerformed(e);
            }

            if (c instanceof JFormattedTextField)
            {
                JFormattedTextField eField = (JFormattedTextField)c;
                Object o = eField.getValue();
                String shown = (o == null) ? null : o.toString();
                try {
                    if (o != null && eField.getFormatter() != null) {
                        shown = eField.getFormatter().valueToString(o);
                    }
                } catch (ParseException ex) {
                }
                if (shown != null && !shown.equals(txt))
                {
                    // Show the committed value when it differs from the typed text.
                    c.setText(shown);
                    return;
                }
            }
            JButton button = getDefaultButton(c);
            
            if (button != null) {
            	button.doClick();
            	
            } else if (isInsideHSJSpinner(c)) {
            	// A missing root pane or default button raises a NullPointerException that is
            	// caught, so Enter then does nothing.
            	try {
            		SwingUtilities.getRootPane(c).getDefaultButton().doClick();
            	} catch (NullPointerException e2) {
        		}            	
            }
        }

        /**
         * Always enabled inside a spinner, so Enter always reaches actionPerformed there.
         * Elsewhere it follows the wrapped action.
         */
        public boolean isEnabled()
        {
			if (isInsideHSJSpinner(getFocusedComponent())) {
				return true;
			}
        	if (oldAction != null) {
            	return oldAction.isEnabled();
            }
            return false;
        }
    }

    /**
     * Focus goes to the editor when there is one, rather than to the spinner itself.
     */
    public boolean requestFocusInWindow() {
        if (getEditor() == null) {
            return super.requestFocusInWindow();
        }
        else {
        	return getEditor().requestFocusInWindow();
        }
    }
    
    /**
     * Walks the editor like applyHack, but runs for every spinner.
     */
    private void applyCaret(Component epicComp)
    {
        if (epicComp == null)
            return;

        // Recurse.
        if (epicComp instanceof Container)
        {
            Component comps[] = ((Container)epicComp).getComponents();
            for (int i=0; i<comps.length; i++)
            {
                applyCaret(comps[i]);
            }
        }

        if (epicComp instanceof JFormattedTextField)
        {
        	JFormattedTextField textField = (JFormattedTextField) epicComp;

        	// Create a new caret and set all the properties
        	JSpinnerTextSelectingCaret caret = new JSpinnerTextSelectingCaret();
        	// Copies the blink rate from the field's current caret before replacing it.
        	caret.setBlinkRate(textField.getCaret().getBlinkRate());
        	
        	textField.setCaret(caret);
        }
    }  
    
    public class JSpinnerTextSelectingCaret extends DefaultCaret {

		// keeps the caret position and selection when a left click gives the field focus
    	public void mousePressed(MouseEvent event) {
			if (SwingUtilities.isLeftMouseButton(event))
    		{
				// The superclass handler is not called, so this method alone decides caret
				// movement and focus on a press.
				positionCaret(event);

    			JTextComponent localComp = getComponent();
    			
    			if (localComp.isEnabled() && !localComp.hasFocus()) {
    				if (localComp.isEditable()) {
    					// grab the marks
    					final int localDot = getDot();
    					// Saved before requestFocus, because focus handling may change the
    					// selection.
    					final int localMark = getMark();

    					// pass the focus on 
    					localComp.requestFocus();
    					
    					// and reset the marks
    					SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setDot(localMark); 
								moveDot(localDot);
							}
						});
    				} else {
    					localComp.requestFocus();
    				}
    			}
    		}
    	}
        
    	public void focusGained(FocusEvent event) {
    		// The superclass still runs its normal focus handling before the select-all is queued.
    		super.focusGained(event);    		
    		
    		final JTextComponent localComp = getComponent();

    		if (localComp.isEnabled() && localComp.isEditable()) {
    			// Disabled or read-only fields keep their selection on focus; the select-all is
    			// deferred to run after the current event finishes.
    			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						localComp.selectAll();
					}
				});
    		}
    	}

    }

}
