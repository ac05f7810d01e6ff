/*
 * Opens a window listing every look-and-feel default whose value is a Color, plus three
 * application keys, with each key name beside a label drawn in that color. fillList gathers and
 * sorts the keys, rebuildColorPanel lays them out as a two-column grid, and the panel's updateUI
 * override reruns that rebuild whenever Swing refreshes the component's UI.
 */
package com.elratia.common.client;

import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.lnf.LookAndFeelMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class LnfColors extends JFrame
{
   /**
    * Sorted key names; cleared and refilled on every rebuild.
    */
   private ArrayList<String> colorList = new ArrayList<String>();
   
   private JPanel colorPanel;

   public LnfColors()
   {
      super("LnF Color test");
      init();
   }

   private void init()
   {
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JMenuBar bar = new JMenuBar();
      bar.add(new LookAndFeelMenu());
      setJMenuBar(bar);

      colorPanel = new NarcPanel();
      
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      JScrollPane pane = new JScrollPane(colorPanel);
      contentPane.add(pane, BorderLayout.CENTER);

      rebuildColorPanel();
      
      JScrollBar verticalScrollBar = pane.getVerticalScrollBar();
      verticalScrollBar.setBlockIncrement(10);
      verticalScrollBar.setUnitIncrement(10);

      pack();
      setVisible(true);
      
      LookAndFeelAdjustments.setTheme(0);
   }
   
   private void rebuildColorPanel() {
      // JPanel's constructor calls updateUI before this field is assigned, so that first call
      // through NarcPanel returns here; the real first build runs later in init.
      if (colorPanel == null) {
         return;
      }
      
      fillList();
      
      colorPanel.removeAll();

      // Two cells per key (name, then sample), so the row count equals the list size, which the
      // three fixed keys keep at three or more.
      colorPanel.setLayout(new GridLayout(colorList.size(), 2));
      for (String colorName : colorList)
      {
         colorPanel.add(new JLabel(colorName));
         colorPanel.add(new UIColorLabel(colorName));
      }
      colorPanel.invalidate();
      // The parent is the scroll pane's viewport; validating it lays out the new rows and updates
      // the scroll range.
      colorPanel.getParent().validate();
   }

   private void fillList()
   {
      colorList.clear();
      UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
      Object[] keys = lookAndFeelDefaults.keySet().toArray();
      for (int i = 0; i < keys.length; i++)
      {
         Object key = keys[i];
         // UIManager.get also checks user overrides, so the value tested can differ from the
         // look-and-feel's own default.
         if (key instanceof String && UIManager.get(key) instanceof Color)
         {
            colorList.add((String) key);
         }
      }
      
      // Added whether or not the current look and feel defines them; UIColorLabel then shows
      // placeholder text.
      colorList.add("ElraTia.searchHighlight");
      colorList.add("ElraTia.errorForeground");
      colorList.add("ElraTia.errorBackground");

      Collections.sort(colorList);
   }

   public static void main(final String[] args) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            LookAndFeelAdjustments.makeLookAndFeelAdjustments();
            new LnfColors();
         }
      });
   }

   class UIColorLabel extends JLabel
   {

      String colorName;

      UIColorLabel(String colorName)
      {
         super(colorName);
         this.colorName = colorName;
      }

      public void updateUI()
      {
         super.updateUI();
         fixColor();
      }

      private void fixColor()
      {
         // JLabel's constructor calls updateUI before colorName is set and while the label has no
         // parent, so this guard skips the lookup then.
         if (! isShowing()) {
            return;
         }
         
         Color color = UIManager.getColor(colorName);
         if (color == null)
         {
            setText("(Not defined in this LnF)");
            setForeground(Color.black);
         }
         else
         {
            setText(colorName);
            setForeground(color);
         }
      }
   }
   
   // Rebuilds the color list whenever the look and feel changes.
   class NarcPanel extends JPanel
   {
       public void updateUI()
       {
           super.updateUI();
           if (LnfColors.this != null) {
               rebuildColorPanel();
           }
       }
       
   }
}
