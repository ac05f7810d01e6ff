/*
 * Checks look and feel switching on the event thread: the key binding change, the indices whose
 * look and feel cannot be installed, the four Metal themes by name, the locked-field colour and
 * the system look and feel. setUp records the current look and feel and Metal theme, and tearDown
 * puts both back, so other tests see the UI unchanged.
 */
package com.elratia.common.client.lnf;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import junit.framework.TestCase;

/**
 * Switches between the look and feel themes by index, as the look and feel menu does.
 */
public class LookAndFeelAdjustmentsTest extends TestCase {

    private LookAndFeel saved;
    private MetalTheme savedTheme;

    protected void setUp() throws Exception {
        saved = UIManager.getLookAndFeel();
        savedTheme = MetalLookAndFeel.getCurrentTheme();
    }

    protected void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The theme is restored before the look and feel, because Metal reads the current
                // theme when it is installed.
                MetalLookAndFeel.setCurrentTheme(savedTheme);
                try {
                    UIManager.setLookAndFeel(saved);
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so the failure is wrapped;
                    // invokeAndWait then reports it to the test thread.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void testThemesByIndex() throws Exception {
        // All UIManager changes and reads run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LookAndFeelAdjustments.makeLookAndFeelAdjustments();
                InputMap buttons = (InputMap) UIManager.get("Button.focusInputMap");
                // After the adjustments, Enter on a focused button maps to the pressed action.
                assertEquals("pressed", buttons.get(KeyStroke.getKeyStroke("ENTER")));

                // Alloy refuses without a licence code, so the look and feel that was there stays.
                LookAndFeel kept = UIManager.getLookAndFeel();
                for (int i = LookAndFeelAdjustments.DEFAULT; i < LookAndFeelAdjustments.WINDOWS; i++) {
                    LookAndFeelAdjustments.setTheme(i);
                    // The index is recorded even though the look and feel did not change.
                    assertEquals(i, LookAndFeelAdjustments.getCurrentTheme());
                    assertSame(kept, UIManager.getLookAndFeel());
                }

                int[] metal = { LookAndFeelAdjustments.ROBOT, LookAndFeelAdjustments.FIESTA,
                        LookAndFeelAdjustments.RAINFOREST, LookAndFeelAdjustments.DISCO };
                String[] names = { "Robot", "Fiesta", "RainForest", "Disco" };
                for (int i = 0; i < metal.length; i++) {
                    LookAndFeelAdjustments.setTheme(metal[i]);
                    // Each of these indices installs Metal with the theme whose getName matches
                    // the names list, in the same order.
                    assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
                    assertEquals(names[i], MetalLookAndFeel.getCurrentTheme().getName());
                }
                // Locked fields take the label background of the installed theme.
                assertEquals(UIManager.getColor("Label.background"), UIManager.getColor("TextField.lockedBackground"));

                LookAndFeelAdjustments.setTheme(LookAndFeelAdjustments.WINDOWS);
                // WINDOWS maps to whatever system look and feel the platform reports, not a fixed
                // class.
                assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
            }
        });
    }
}
