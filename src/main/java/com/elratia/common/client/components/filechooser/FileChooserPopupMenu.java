/*
 * A popup that hosts a single component and passes enable and focus requests on to it. When
 * hidden, it hands focus to a second component, if one was given.
 */
package com.elratia.common.client.components.filechooser;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class FileChooserPopupMenu extends JPopupMenu {

    private JComponent component;
    private JComponent closedFocusComponent;

    public FileChooserPopupMenu(JComponent component, JComponent closedFocusComponent) {
    	this.component = component;
    	this.closedFocusComponent = closedFocusComponent;
    	setLightWeightPopupEnabled(true);

    	setLayout(new BorderLayout());
    	add(component);

    }

    public void setEnabled(boolean b) {
    	super.setEnabled(b);
    	component.setEnabled(b);
    }

    public void requestFocus() {
			component.requestFocus();
    }

    public void setVisible(boolean b) {
    	super.setVisible(b);

    	// A null focus target means hiding changes nothing beyond the popup itself.
    	if(closedFocusComponent == null)
    		return;

    	if(!b) {
    		// The focus request is queued to run after the current event finishes processing the
    		// hide.
    		SwingUtilities.invokeLater(
    				new Runnable() {
    					public void run() {
    						closedFocusComponent.requestFocus();
    					}
    				}
    		);

    	}
    }
}
