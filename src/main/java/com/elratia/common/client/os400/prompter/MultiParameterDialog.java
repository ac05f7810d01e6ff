/*
 * Shows a MultiParameterPanel inside a scroll pane, with a button that adds another occurrence and
 * a button that closes the dialog. The constructor refuses a null panel, titles the dialog with
 * the parameter's prompt and then builds its contents. Each use of the add button asks the panel
 * to append an occurrence, checks the occurrence limit again and resizes the window. Closing only
 * hides the dialog, and applyValue hands off to the panel.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class MultiParameterDialog extends HSJDialog {
    
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MultiParameterDialog.class);

	private MultiParameterPanel dialogPanel;
    private JScrollPane sp;

    public MultiParameterDialog(Dialog parent, MultiParameterPanel p) {

        super(parent, true);

        if (p == null)
            throw new NullPointerException("The panel passed in is null.");

        dialogPanel = p;

        setTitle(p.getParameter().getPrompt());
        setResizable(false);

        buildStuff();
    }

    protected void buildStuff() {
    	
    	this.setDefaultHelp(CommonHelpManager.ID_MULTI_PARAMETER_ENTRY);
    	
        Container content = getContentPane();
        content.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        sp = new JScrollPane(dialogPanel);
        // Unit increment is in pixels, so each scroll-arrow click moves 25 pixels through the
        // stacked renderers.
        sp.getVerticalScrollBar().setUnitIncrement(25);

        // Add the Scroller
        content.add(sp, gbc);

        JPanel innerp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        final JButton another = new JButton(rbh.getText("add_another"));
        // The button starts disabled if the panel already holds as many renderers as the
        // parameter's maximum allows.
        another.setEnabled(dialogPanel.canAddAnotherParameter());
        another.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Index -1 asks for an occurrence appended after the existing ones; the limit is
                // checked again afterwards so the button turns off once the last allowed one is
                // added.
                dialogPanel.addAnotherInnerPanel(-1);
                another.setEnabled(dialogPanel.canAddAnotherParameter());

                invalidate();
                // The size is captured before pack so that the old width can be put back if the
                // packed height needs capping.
                Dimension screenSize = MultiParameterDialog.this.getSize();

                pack(); // just to get the new max size
                // Packing can make the dialog taller than the screen; past 500 pixels the height
                // is set to 500 and the scroll pane takes up the rest.
                if (MultiParameterDialog.this.getHeight() > 500) {
                    screenSize.height = 500;
                    MultiParameterDialog.this.setSize(screenSize);
                }
                WindowSizing.fitWindowInScreen(MultiParameterDialog.this);
            }
        });
        innerp.add(another);

        JButton close_button = new JButton(rbh.getStdMsg("close_verb"));
        this.setCancelButton(close_button);
        innerp.add(close_button);
        
        close_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });

        gbc.anchor = GridBagConstraints.SOUTHEAST;
        // A gridy well past the scroll pane's row keeps the button row below it, and weighty 0
        // gives all extra height to the scroll pane.
        gbc.gridy = 20;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;

        content.add(innerp, gbc);

        this.pack();
    }

    /**
     * Hides the dialog without disposing it, so the same dialog can be shown again.
     */
    public void cancelButtonAction() {
        setVisible(false);
    }
	    
    protected void applyValue() {
        dialogPanel.applyValue();
    }
    
}
