package com.elratia.common.client.os400.prompter;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An extension of JPanel that implements the EntryField interface by passing
 * getText and setText on to the EntryField component most recently added to it.
 */

public class PanelEntryField extends JPanel implements EntryField {

    /** The real EntryField that we add to (e.g., for wrapping to two components and classifying it as EntryField) */
    private EntryField entryField;

    protected ArrayList<Component> enableList = new ArrayList<Component>();

    /**
     * Constructor
     * <p>Uses super() and instantiates things</p>
     */
    public PanelEntryField() {
        super();
    }

    /**
     * Constructor
     * <p>Uses super(LayoutManager) and instantiates things</p>
     * @param layout The <code>LayoutManager</code> to use with this panel.
     * @see JPanel
     */
    public PanelEntryField(LayoutManager layout) {
        super(layout);
    }

    /**
     * Add implementation override
     * <p>Overrides <code>addImpl(Component,Object,int)</code> so that we can test if we're adding an EntryField</p>
     * @param comp The <code>Component</code> that is being added.
     * @param constraints The constraints that apply for this component; this might be null, and it's irrelevant anyway
     * @param index The index at which to add the component; I don't care.
     */

    protected void addImpl(Component comp, Object constraints, int index) {
        // Every add path goes through addImpl, so the last EntryField added, even a nested
        // wrapper, becomes the target.
        super.addImpl(comp, constraints, index);
        checkIfEntryField(comp);
    }

    public void addToEnabledList(Component c) {
        // Duplicates are ignored so each component is toggled only once.
        if (!enableList.contains(c)) {
            enableList.add(c);
        }
    }

    private void checkIfEntryField(Component comp) {
        if (comp instanceof EntryField) {
            entryField = (EntryField)comp;
            return;
        }
    }

    /**
     * Get the text currently set.
     * <p>This returns the text set in the EntryField that we added to this panel.  If none has been added, then
     * we throw a NullPointerException.</p>
     * @return The text <code>String</code> in the EntryField
     * @see EntryField
     */
    public String getText() {
        if (entryField == null)
            throw new NullPointerException("The internal EntryField is null.");
        return entryField.getText();
    }

    /**
     * Set the text to display
     * <p>This sets the text of the EntryField that we added to this panel.  If none has been added, then
     * we throw a NullPointerException.</p>
     * @param text The text <code>String</code> to put in the EntryField
     * @see EntryField
     */
    public void setText(String text) {
        if (entryField == null)
            throw new NullPointerException("The internal EntryField is null.");
        entryField.setText(text);
    }

    /**
     * Set enabled
     * <p>This sets whether or not this component is enabled.</p>
     * @param enable <code>boolean</code> - set to true to enable, false to disable.
     * @see JPanel
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        for (Component each : enableList) {
            each.setEnabled(enable);
        }
    }

    public boolean requestFocusInWindow() {
        // Focus goes to the wrapped entry field when it is a Swing component, otherwise to the
        // panel itself.
        if (entryField != null && entryField instanceof JComponent) {
            return ((JComponent)entryField).requestFocusInWindow();
        }
        return super.requestFocusInWindow();
    }
}
