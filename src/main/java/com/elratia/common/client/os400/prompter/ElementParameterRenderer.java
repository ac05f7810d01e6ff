package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.GenericParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out one occurrence of an element or qualified parameter as a label over a single inner
 * panel, with a "More Values..." button below when more occurrences are allowed.
 */
class ElementParameterRenderer extends ParameterRenderer {

    /*
     * All parts of the Element are put in one area, and not multiple areas. So this guy
     * overrides buildComponents() and changes the location of the things it puts in the panel.
     */

    protected InnerPanel innerPanel;

    public ElementParameterRenderer(GenericParameter param, int index) {
        super(param, index);
    }

    public ElementParameterRenderer(GenericParameter param, int index, boolean singleMode) {
        super(param, index, singleMode);
    }

    /*
     * Overriding because we have to add it to the internal renderers, too.
     */
    public void addParameterListener(ParameterListener listener) {
        // The inner panel may not be built yet when a listener arrives, so this null check lets
        // early registration reach only this renderer.
        super.addParameterListener(listener);
        if (innerPanel != null)
            innerPanel.addParameterListener(listener);
    }

    /*
     * Overriding because we have to remove it from the internal renderers, too.
     */
    public void removeParameterListener(ParameterListener listener) {
        super.removeParameterListener(listener);
        if (innerPanel != null)
            innerPanel.removeParameterListener(listener);
    }

    /*
     * Builds graphical controls.
     */
    protected void buildComponents(int index) {

        // The layout is swapped for a grid so the label, inner panel and button stack in rows 0, 1
        // and 2.
        setLayout(new GridBagLayout());

        paramText = parameter.getPrompt();
        // The colon is only appended to a non-empty prompt, so a blank prompt never shows as a
        // lone ":".
        if (paramText != null && paramText.length() != 0)
            paramText += ":";

        paramLabel = new JLabel(paramText);
        add (paramLabel, new GridBagConstraints(0,0, 1,1, 0.33,1,
			                        GridBagConstraints.WEST,
								          GridBagConstraints.NONE,
								          new Insets( 0,0,0,0 ),0,0));
	
		
        innerPanel = new InnerPanel(index);
        // A gridwidth of 0 makes the inner panel the last cell of its row.
        add (innerPanel, new GridBagConstraints(0,1, 0,1, 1.0,1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets( 0,0,0,0 ),0,0));

        // The button and popup panel are only made when several occurrences are allowed and single
        // mode is not forced, so popupPanel stays null otherwise.
        if (!overrideSingle && parameter.getMaxOccurrence() > 1) {
        	
            JButton b = new JButton("More Values...");
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showPopup();
                }
            });
            
            add (b, new GridBagConstraints(0,2, 1,1, 1.0,1.0,
					                       GridBagConstraints.CENTER,
		                                   GridBagConstraints.NONE,
                                           new Insets( 0,0,0,0 ),0,0));
            popupPanel = new MultiParameterPanel(parameter);
        }		

    }

	
	public Component getFirstComponent() {
		// Throws if called before buildComponents has created the inner panel.
		return innerPanel.getFirstComponent();
	}
	

    protected void applyValue() {

	// Disabled renderers push no values, so a disabled element leaves its nested parameters as
	// they are.
	if(!this.isEnabled()) return;

        if (innerPanel != null)
            innerPanel.applyValue();

        if (popupPanel != null)
            popupPanel.applyValue();
    }

	
    /**
     * This method overrides JPanel.setEnabled().  It enables/disables 
     * all the labels, text boxes, and buttons.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        // Unlike setBackground, this has no null check and throws if called before the inner panel
        // is built.
        innerPanel.setEnabled(enable);

    }

	
	
	 public void setBackground(Color bg) {
		 super.setBackground(bg);
		 if (innerPanel != null) {
			 innerPanel.setBackground(bg);
		 }
	 }
	 
	 
	 protected void testSingleValue() {
        // Enabling of the later nested renderers follows whether the first one has a single value
        // chosen.
        innerPanel.testSingleValue();
	 }
	 
	 
    /*
     * The guts of an element or qualified parameter renderer (odd name, it's not a JInternalFrame)
     */
    class InnerPanel extends JPanel {

        /** The Renderer's the guys that draw the controls.  Every Parameter has one but because of management
            and nesting reasons, they need to know about each other.  Outside classes still don't need to know
            about this. */
        private ParameterRenderer renderers[];


        /**
         * Constructor
         * <p>Constructs this control from an Generic Parameter.  It's really intended for Qual and Elem parameters.  All param-type
         * parameters can not be rendered this way.</p>
         * @param inx The index of the occurrence that this renderer represents; -1 means a new occurrence after the existing ones.
         */
        InnerPanel(int inx) {

            final GenericParameter template[] = parameter.getNestedParameterTemplates();
            final GenericParameter real[] = parameter.getNestedParameters();

            // Nested parameters are stored flat, one block of template.length entries per
            // occurrence, so occurrence 2 with 3 templates starts at index 6.
            int realStart = inx * template.length;
            if (inx == -1)
                realStart = real.length;
            // With inx == -1 the block goes right after the existing entries.
            final int realEnd = realStart + template.length;

            // add copies of the templates until the occurrence exists
            for (int x=real.length; x<realEnd; ) {
                for (int t=0; t<template.length; t++) {
                    parameter.addNestedParameter((GenericParameter)template[t].clone());
                    x++;
                }
            }

            // Fetched again because the earlier array does not include the clones just added.
            final GenericParameter everything[] = parameter.getNestedParameters();

            renderers = new ParameterRenderer[template.length];

            setLayout(new GridBagLayout());

            for (int tp=0; tp<renderers.length; tp++) {

                // Each nested renderer shows one fixed occurrence (index 0) in non-single mode.
                renderers[tp] = ParameterRendererMap.getRenderer(everything[tp+realStart], 0, false);

                // Indent grows by one under an element parent, one for an element, and one for
                // every qualifier part after the first.
                int tempIndent = 0;

                final GenericParameter parentParam = parameter.getParent();
                if (parentParam != null && parentParam.isElem())
                    tempIndent++;
                if (parameter.isElem())
                    tempIndent++;
                if (parameter.isQual() && tp > 0)
                    tempIndent++;

                renderers[tp].setIndent(tempIndent);

                add (renderers[tp], new GridBagConstraints(0,tp, 1,1, 1.0,1.0,
                                                               GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets( 0,0,0,0 ),0,0));
            }
        }

        protected void applyValue() {
            if(!this.isEnabled()) return;
            for (int t=0; t<renderers.length; t++) {
                renderers[t].applyValue();
            }
        }

        public Component getFirstComponent() {
            return renderers[0].getFirstComponent();
        }

        public void setEnabled(boolean enable) {
            super.setEnabled(enable);
            for (int t=0; t<renderers.length; t++) {
                renderers[t].setEnabled(enable);
            }
        }

		public void setBackground(Color bg) {
			super.setBackground(bg);
			// Swing may call setBackground from JPanel's constructor, before renderers exists.
			if (renderers == null) return;
            for (int t=0; t<renderers.length; t++) {
                renderers[t].setBackground(bg);
            }
		}
		
		
        public void addParameterListener(ParameterListener listener) {
            for (int t=0; t<renderers.length; t++) {
                renderers[t].addParameterListener(listener);
            }
        }

        public void removeParameterListener(ParameterListener listener) {
            for (int t=0; t<renderers.length; t++) {
                renderers[t].removeParameterListener(listener);
            }
        }
        
        
        protected void testSingleValue() {
        	// When the first renderer has a single value chosen, the rest are disabled; otherwise
        	// they follow this panel's enabled state.
        	boolean enabled = renderers[0].isSingleValueSelected();
        	for (int t=1; t<renderers.length; t++) {
        		renderers[t].setEnabled(!enabled & this.isEnabled());
        	}
        }
        
    }
	
}
