package com.elratia.common.client;

import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.lnf.LookAndFeelMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A simple utility that shows all the colors defined in a Look and Feel.
 * This is useful for LnF developers as well as anyone creating their own components since that
 * replacing ALL defined colors is not necessary.  In most cases, only a handful of colors are needed.
 *
 */
public class LnfColors extends JFrame {

    private ArrayList<String> colorList = new ArrayList<String>();
    private JPanel colorPanel;

    public LnfColors() {
        super("LnF Color test");
        init();
    }

    private void init() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JMenuBar mb = new JMenuBar();
        mb.add(new LookAndFeelMenu());
        setJMenuBar(mb);

        colorPanel = new NarcPanel();
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        JScrollPane sp = new JScrollPane(colorPanel);
        c.add(sp, BorderLayout.CENTER);
        rebuildColorPanel();

        // Make it so you don't have to drag forever to see the extra colors
        JScrollBar scrollBar = sp.getVerticalScrollBar();
        // Ten pixels per step; the scroll pane's default unit is much smaller for rows of labels.
        scrollBar.setBlockIncrement(10);
        scrollBar.setUnitIncrement(10);

        pack();
        setVisible(true);

        // Runs after the frame is visible so the theme change reaches the built labels through
        // updateUI.
        LookAndFeelAdjustments.setTheme(0);
    }

    /**
     * Handles rebuilding the color panel whenever the LnF is changed or when the program first starts up.
     */
    private void rebuildColorPanel() {
        if (colorPanel == null) {
            return;         // during setup, the LnF change occasionally gets hit even though colorPanel isn't created yet...
        }
        fillList();
        colorPanel.removeAll();
        // One row per key with two columns, name then sample; the row count must match the list
        // size or GridLayout adds extra columns.
        colorPanel.setLayout(new GridLayout(colorList.size(), 2));
        for (Iterator i=colorList.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            colorPanel.add(new JLabel(key));
            colorPanel.add(new UIColorLabel(key));
        }
        colorPanel.invalidate();
        // Revalidating the parent makes the scroll pane resize to the new row count.
        colorPanel.getParent().validate();
    }

    /**
     * Look through the UIManager's map of settings for those with Color values.
     * The list is sorted alphabetically.
     */
    private void fillList() {
        colorList.clear();
        UIDefaults map = UIManager.getLookAndFeelDefaults();
        Object[] keyArray = map.keySet().toArray();
        // Only String keys are listed by name; keys of other types are skipped.
        for (int i = 0; i < keyArray.length; i++) {
            if (!(keyArray[i] instanceof String)) {
                continue;
            }
            String key = (String) keyArray[i];
            // Reads through UIManager rather than the map, so the value shown follows the current
            // defaults, not only the LnF table.
            Object value = UIManager.get(key);
            if (value instanceof Color) {
                colorList.add(key);
            }
        }

        // add in some commonly used ElraTia-specific colors
        colorList.add("ElraTia.searchHighlight");
        colorList.add("ElraTia.errorForeground");
        colorList.add("ElraTia.errorBackground");

        // sort it all
        Collections.sort(colorList);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    LookAndFeelAdjustments.makeLookAndFeelAdjustments();
                    new LnfColors();
                }
            });
    }


    /**
     * A simple label subclass to handle getting updated whenever the LnF is changed.
     */
    class UIColorLabel extends JLabel {
        String colorName;

        UIColorLabel(String name) {
            super(name);
            colorName = name;
        }

        public void updateUI() {
            super.updateUI();
            fixColor();
        }

        private void fixColor() {
            // Labels not yet on screen keep the key as text; they get their color when a later LnF
            // change calls updateUI while they are showing.
            if (! isShowing()) {
                return;
            }

            Color c = UIManager.getColor(colorName);
            if (c == null) {
                setText("(Not defined in this LnF)");
                setForeground(Color.black);
            } else {
                setText(colorName);
                setForeground(c);
            }
        }
    }

    /**
     * A simple panel subclass to handle updates since LnF changes have to be done bottom up.
     * Without this specialized panel, the rebuild method would be called before the newly LnF'd
     * user interface manager objects wold be updated
     */
    class NarcPanel extends JPanel {
        public void updateUI() {
            super.updateUI();
            // The JPanel constructor calls updateUI before this outer field is set;
            // rebuildColorPanel also returns early while colorPanel is still null.
            if (LnfColors.this != null) {
                rebuildColorPanel();
            }
        }
    }
}
