/*
 * A JLabel whose font follows the look and feel's text field font instead of the label font, so
 * displayed data matches editable fields.
 */
package com.elratia.common.client.components;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class DataLabel extends JLabel {
   public DataLabel() {
   }

   public DataLabel(String text) {
      super(text);
   }

   public DataLabel(String text, int horizontalAlignment) {
      super(text, horizontalAlignment);
   }

   public DataLabel(Icon icon) {
      super(icon);
   }

   public DataLabel(Icon icon, int horizontalAlignment) {
      super(icon, horizontalAlignment);
   }

   public DataLabel(String text, Icon icon, int horizontalAlignment) {
      super(text, icon, horizontalAlignment);
   }

   /**
    * Sets the UI to a new default for this object/component and
    * applies the text field font.
    */
   public void updateUI() {
      // The font is set after super.updateUI, so the label defaults installed there do not
      // override it; this runs again on every look-and-feel change.
      super.updateUI();
      setFont(UIManager.getFont("TextField.font"));
      revalidate();
      repaint();
   }
}
