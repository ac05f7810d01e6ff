/*
 * Stacks one renderer per occurrence of a multi-occurrence parameter, each renderer on its own
 * full-width row. The constructor creates the renderer and listener lists before buildStuff,
 * because building adds renderers, and each added renderer gets every listener registered so far.
 * Listeners are remembered so that renderers added later, for example from the dialog's add
 * button, get the same listeners. applyValue pushes every renderer's entry back into the
 * parameter.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

class MultiParameterPanel extends JPanel  {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MultiParameterPanel.class);

    protected GenericParameter param;
    protected Vector<ParameterRenderer> rendererList;
    protected Vector<ParameterListener> listenerList;
    protected GridBagConstraints constraints;

    public MultiParameterPanel(GenericParameter p) {

        if (p == null)
            throw new NullPointerException("The parameter passed in is null.");

        param = p;

        // Set these up first for the listener add and removal, again for the adding when building
        rendererList = new Vector<ParameterRenderer>();
        listenerList = new Vector<ParameterListener>();

        buildStuff(); // build my contents
    }
    
    protected void addAnotherInnerPanel(int index) {
    	
        // With a maximum of 4, two renderers give 2+1=3, so a third is allowed; with three, 3+1=4
        // is refused, so this panel holds at most max-1 renderers.
        if (!canAddAnotherParameter())
            throw new IllegalArgumentException(rbh.getMsg("max_params_exceeded", "" + param.getMaxOccurrence()));

        // True is passed as the third argument, so the renderer is built in single mode.
        ParameterRenderer renderer = ParameterRendererMap.getRenderer(param, index, true);
        rendererList.add(renderer);

        for (ParameterListener listener : listenerList) {
            renderer.addParameterListener(listener);
        }

        // The count already includes the new renderer, so the 2nd, 4th and later renderers are
        // shaded to set them off from their neighbours.
        if (rendererList.size() % 2 == 0) {
            darkenBackground(renderer, getBackground());
        }

        add (renderer, constraints);
    }

    protected void buildStuff() {
    	
        setLayout(new GridBagLayout());

        constraints = new GridBagConstraints();
        // REMAINDER ends the row, so each renderer added with these constraints sits below the
        // previous one.
        constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1, 5, 1, 5);

        final int numberOfPanels;
        final int max = param.getMaxOccurrence();

        // Guess the number of panels from the existing nested parameters or values, plus two
        if (param.isQual() || param.isElem()) {
            // Example: an element parameter with 4 nested parameters and a maximum of 5 gives 6
            // panels, capped to 5, so the loop adds renderers for indexes 1 to 4.
            numberOfPanels = (param.getNestedParameters().length ) + 2;
        }
        else
            numberOfPanels = param.getParameterValues().length + 2;

        int startingPanels = 3; // minimum number of panels to be created on start!
        if (numberOfPanels > startingPanels)
            startingPanels = numberOfPanels;
        if (startingPanels > max)
            startingPanels = max;

        // Starting at 1 adds startingPanels-1 renderers, which stays within the max-1 limit, so
        // the limit check never throws here; a maximum of 1 adds none.
        for (int x=1; x<startingPanels; x++) {
            addAnotherInnerPanel(x);
        }

    }

    protected GenericParameter getParameter() {
		return param;
    }

    /**
     * Each channel drops by 20, but a channel that would go below 0 rises by 20 instead, so
     * (240,240,10) becomes (220,220,30).
     */
    static void darkenBackground(JComponent comp, Color color) {

        int r = color.getRed() - 20;
        int g = color.getGreen() - 20;
        int b = color.getBlue() - 20;

        // too dark to darken, so lighten instead
        if (r < 0)
            r = color.getRed() + 20;
        if (g < 0)
            g = color.getGreen() + 20;
        if (b < 0)
            b = color.getBlue() + 20;

        Color mybg = new Color(r, g, b);
        comp.setBackground(mybg);

    }

    protected void applyValue() {

        for (ParameterRenderer renderer : rendererList) {
            renderer.applyValue();
        }
    }

    /**
     * Existing renderers get the listener every time, but the list keeps only one copy for
     * renderers added later.
     */
    public void addParameterListener(ParameterListener l) {

        for (ParameterRenderer renderer : rendererList) {
            renderer.addParameterListener(l);
        }

        if (!listenerList.contains(l))
            listenerList.add(l);
    }

    public void removeParameterListener(ParameterListener l) {

        for (ParameterRenderer renderer : rendererList) {
            renderer.removeParameterListener(l);
        }

        listenerList.removeElement(l);
    }

    public boolean canAddAnotherParameter() {
        final int max = param.getMaxOccurrence();
        if (rendererList.size() + 1 >= max)
            return false;
        return true;
    }

}
