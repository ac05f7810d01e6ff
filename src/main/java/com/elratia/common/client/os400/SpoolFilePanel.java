/*
 * Builds a small panel showing one line about a spooled file: a localized label followed by the
 * given string, side by side in a GridBagLayout.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SpoolFilePanel extends JPanel {

    private GridBagLayout thisLayout = new GridBagLayout();

    private JLabel spoolLabel = new JLabel();
    private JLabel spool = new DataLabel();

    private String spoolInfo;
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFilePanel.class.getName());

    public SpoolFilePanel(String spoolInfo) {

        this.spoolInfo = spoolInfo;

        // A failure while building the layout is shown in a ThrowableDialog instead of escaping
        // the constructor, so the panel may come back partly built.
        try {
            jbInit();
        } catch (Exception e) {
            ThrowableDialog.showThrowable(this, "SpoolFilePanel", e.getMessage(), e);
        }
    }

    private void jbInit() {

        this.setLayout(thisLayout);

        spoolLabel.setText(rbh.getText("spooled_file") + ": ");
        spool.setText(spoolInfo);

        this.add(spoolLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                  new Insets(6, 6, 6, 6), 0, 0));
        // Weight 1.0 gives this cell all extra width, keeping the label at its natural size.
        this.add(spool, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));

    }
}
