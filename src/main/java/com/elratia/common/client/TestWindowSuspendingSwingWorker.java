/*
 * Builds a test dialog whose buttons each start a SwingWorkerTarget in one of five modes: no
 * failure, fail in construct(), fail in finished(), fail in both, or a loop that never sleeps
 * (HAMMER). Each button handler logs a start line and then posts showSwingWorker to the event
 * queue. showSwingWorker builds an anonymous worker whose construct() runs a counted loop and
 * whose finished() reports the outcome, and hands it to suspendAndRun. Progress reaches the status
 * field and the scrolling log through updateStatusText, or through updateStrings, which posts both
 * writes to the event thread. main shows a plain host frame and opens the dialog over it.
 */
package com.elratia.common.client;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Every component is created lazily by its get method and placed once by getJPanel. The mode
 * constants and shortTimer below are read only by the worker that showSwingWorker builds.
 */
public class TestWindowSuspendingSwingWorker extends HSJDialog
{

   /**
    * Outer panel that initialize() installs as the content pane.
    */
   private JPanel jPanel = null;
   private JLabel jLabel = null;
   /**
    * Top text area; under HAMMER, construct() overwrites it with the start time.
    */
   private JTextArea jTextArea = null;
   /**
    * Second text area; under HAMMER, construct() overwrites it with the current time on every
    * pass.
    */
   private JTextArea jTextArea2 = null;
   private JButton jButton = null;
   private JButton jButton1 = null;
   private JButton jButton2 = null;
   private JButton jButton3 = null;
   private JButton jButton6 = null;
   /**
    * Holds the scroll pane around the log area jTextArea1.
    */
   private JPanel jPanel1 = null;
   /**
    * Empty panel with a GridBagLayout; nothing is ever added to it.
    */
   private JPanel jPanel2 = null;
   /**
    * Log area; updateStatusText and updateStrings append to it and keep the caret at its end.
    */
   private JTextArea jTextArea1 = null;
   private JScrollPane jScrollPane = null;

   /**
    * Values for showSwingWorker's fail argument. CONSTRUCT and BOTH make construct() throw,
    * FINISHED and BOTH make finished() throw, HAMMER swaps the sleeping loop for a non-sleeping
    * one, and NONE fails nowhere.
    */
   private static final int NONE = 0;
   private static final int CONSTRUCT = 1;
   private static final int FINISHED = 2;
   private static final int BOTH = 3;
   private static final int HAMMER = 4;

   /**
    * Status line written by both updateStatusText and updateStrings.
    */
   private DataLabel statusFld = null;
   /**
    * Copied into timeLen at the start of each construct(); a value of 1 or less skips the loop
    * entirely.
    */
   private int shortTimer = 10;
   private JButton jButton4 = null;
   /**
    * Ends in two newlines, so after the "\n" that updateStatusText prepends it leaves a blank line
    * before the next test's output.
    */
   private String ENDTEXT = "----------------- End of Test ----------------------\n\n";
   private String STARTTEXT = "---------------- Start of Test ---------------------";
   private JButton jButton5 = null;

   /**
    * Written only in HAMMER mode, at the start of construct().
    */
   private long startTime;

   public TestWindowSuspendingSwingWorker(HSJFrame parent)
   {
      super(parent, true);
      // These run before initialize() creates any component, so the adjustments are already in
      // place when the components are built.
      LookAndFeelAdjustments.makeLookAndFeelAdjustments();
      LookAndFeelAdjustments.setTheme(4);
      setTitle("Test WindowSuspendingSwingWorker Dialog");
      initialize();
      // The Close button is both the default and the cancel button; its action calls
      // cancelButtonAction, which ends the JVM.
      setDefaultButton(jButton3);
      setCancelButton(jButton3);
   }

   /**
    * This method initializes this
    * 
    * @return void
    */
   private void initialize()
   {
      // Fixed starting size; the GridBagLayout in getJPanel then shares it out.
      this.setSize(new Dimension(513, 470));
      this.setContentPane(getJPanel());
   }

   /**
    * This method initializes jPanel
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJPanel()
   {
      if (jPanel == null)
      {
         // Layout: column 0 holds the label, both text areas and the status field; column 2 holds
         // the mode buttons in rows 0 to 5 and Close in row 9. The log panel in row 6 spans three
         // columns and is the only cell with weighty 1, so it takes all spare height.
         GridBagConstraints jButton5Constraints = new GridBagConstraints();
         jButton5Constraints.gridx = 2;
         jButton5Constraints.insets = new Insets(6, 6, 6, 6);
         jButton5Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton5Constraints.gridy = 3;
         GridBagConstraints jButton4Constraints = new GridBagConstraints();
         jButton4Constraints.gridx = 2;
         jButton4Constraints.insets = new Insets(6, 6, 6, 6);
         jButton4Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton4Constraints.gridy = 2;
         GridBagConstraints statusFldConstraints = new GridBagConstraints();
         statusFldConstraints.fill = GridBagConstraints.BOTH;
         statusFldConstraints.gridy = 9;
         statusFldConstraints.weightx = 0D;
         statusFldConstraints.anchor = GridBagConstraints.WEST;
         statusFldConstraints.insets = new Insets(6, 6, 6, 6);
         statusFldConstraints.gridx = 0;
         // Row 7 holds the empty jPanel2, starting at column 1.
         GridBagConstraints jPanel2Constraints = new GridBagConstraints();
         jPanel2Constraints.gridx = 1;
         jPanel2Constraints.gridwidth = 3;
         jPanel2Constraints.gridy = 7;
         GridBagConstraints jButton3Constraints = new GridBagConstraints();
         jButton3Constraints.gridx = 2;
         jButton3Constraints.anchor = GridBagConstraints.EAST;
         jButton3Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton3Constraints.insets = new Insets(6, 6, 6, 6);
         jButton3Constraints.gridy = 9;
         GridBagConstraints jPanel1Constraints = new GridBagConstraints();
         jPanel1Constraints.gridx = 0;
         jPanel1Constraints.gridwidth = 3;
         jPanel1Constraints.weightx = 1.0D;
         jPanel1Constraints.fill = GridBagConstraints.BOTH;
         jPanel1Constraints.weighty = 1.0D;
         jPanel1Constraints.gridy = 6;
         GridBagConstraints jButton2Constraints = new GridBagConstraints();
         jButton2Constraints.gridx = 2;
         jButton2Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton2Constraints.insets = new Insets(6, 6, 6, 6);
         jButton2Constraints.gridy = 4;
         // Hammer GC sits in row 5, below Force Both in row 4.
         GridBagConstraints jButton6Constraints = new GridBagConstraints();
         jButton6Constraints.gridx = 2;
         jButton6Constraints.gridy = 5;
         jButton6Constraints.gridx = 2;
         jButton6Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton6Constraints.insets = new Insets(6, 6, 6, 6);
         jButton6Constraints.gridy = 5;
         GridBagConstraints jButton1Constraints = new GridBagConstraints();
         jButton1Constraints.gridx = 2;
         jButton1Constraints.weightx = 0D;
         jButton1Constraints.anchor = GridBagConstraints.CENTER;
         jButton1Constraints.fill = GridBagConstraints.HORIZONTAL;
         jButton1Constraints.insets = new Insets(6, 6, 6, 6);
         jButton1Constraints.gridy = 1;
         GridBagConstraints jButtonConstraints = new GridBagConstraints();
         jButtonConstraints.gridx = 2;
         jButtonConstraints.anchor = GridBagConstraints.CENTER;
         jButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
         jButtonConstraints.insets = new Insets(6, 6, 6, 6);
         jButtonConstraints.gridy = 0;
         // gridx and gridy keep their RELATIVE defaults; because the label is added first, it
         // takes the top-left cell.
         GridBagConstraints jLabelConstraints = new GridBagConstraints();
         jLabelConstraints.anchor = GridBagConstraints.WEST;
         jLabelConstraints.insets = new Insets(6, 6, 6, 6);
         GridBagConstraints jTextAreaConstraints = new GridBagConstraints();
         jTextAreaConstraints.fill = GridBagConstraints.BOTH;
         jTextAreaConstraints.gridy = 1;
         jTextAreaConstraints.weightx = 1.0;
         jTextAreaConstraints.weighty = 0D;
         jTextAreaConstraints.anchor = GridBagConstraints.WEST;
         jTextAreaConstraints.insets = new Insets(6, 6, 6, 6);
         jTextAreaConstraints.gridx = 0;
         GridBagConstraints jTextArea2Constraints = new GridBagConstraints();
         jTextArea2Constraints.fill = GridBagConstraints.BOTH;
         jTextArea2Constraints.gridy = 2;
         jTextArea2Constraints.weightx = 1.0;
         jTextArea2Constraints.weighty = 0D;
         jTextArea2Constraints.anchor = GridBagConstraints.WEST;
         jTextArea2Constraints.insets = new Insets(6, 6, 6, 6);
         jTextArea2Constraints.gridx = 0;
         jLabel = new JLabel();
         jLabel.setText("Enter your full name only if you wish:");
         jPanel = new JPanel();
         jPanel.setLayout(new GridBagLayout());
         jPanel.add(jLabel, jLabelConstraints);
         jPanel.add(getJTextArea(), jTextAreaConstraints);
         jPanel.add(getJTextArea2(), jTextArea2Constraints);

         jPanel.add(getJButton(), jButtonConstraints);
         jPanel.add(getJButton1(), jButton1Constraints);
         jPanel.add(getJButton2(), jButton2Constraints);
         jPanel.add(getJPanel1(), jPanel1Constraints);
         jPanel.add(getJButton3(), jButton3Constraints);
         jPanel.add(getJPanel2(), jPanel2Constraints);
         jPanel.add(getStatusFld(), statusFldConstraints);
         jPanel.add(getJButton4(), jButton4Constraints);
         jPanel.add(getJButton5(), jButton5Constraints);
         jPanel.add(getJButton6(), jButton6Constraints);
      }
      return jPanel;
   }

   /**
    * This method initializes jTextArea
    * 
    * @return javax.swing.JTextArea
    */
   private JTextArea getJTextArea()
   {
      if (jTextArea == null)
      {
         jTextArea = new JTextArea();
         // Placeholder text; only HAMMER mode replaces it.
         jTextArea.setText("Nameless One");
         jTextArea.setToolTipText("This is here mostly for a component to glass pane over.");
      }
      return jTextArea;
   }

   /**
    * This method initializes jTextArea2
    * 
    * @return javax.swing.JTextArea
    */
   private JTextArea getJTextArea2()
   {
      if (jTextArea2 == null)
      {
         jTextArea2 = new JTextArea();
         jTextArea2.setText("Updated time will show here....");
         jTextArea2.setToolTipText("This is here mostly for a component to glass pane over.");
      }
      return jTextArea2;
   }

   /**
    * This method initializes jButton
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton()
   {
      if (jButton == null)
      {
         jButton = new JButton();
         jButton.setText("Construct");
         jButton.setToolTipText("Choose fail during construction and skip finish() method.");
         // Mode CONSTRUCT without forcing: construct() logs, loops and then throws.
         jButton.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               String text = "You chose to fail during Construct method.";
               updateStatusText(STARTTEXT, 0);
               updateStatusText(text, 0);
               // Runs showSwingWorker in a later event-thread pass, after this handler has
               // returned and the two log lines are written.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(CONSTRUCT, false);
                  }
               });
            }
         });
      }
      return jButton;
   }

   /**
    * This method initializes jButton1
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton1()
   {
      if (jButton1 == null)
      {
         jButton1 = new JButton();
         jButton1.setText("Finished");
         jButton1.setToolTipText("Choose fail during finish() method.");
         jButton1.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Mode FINISHED: construct() completes its loop and finished() throws.
               String text = "You chose to fail during Finish() method";
               updateStatusText(STARTTEXT, 0);
               updateStatusText(text, 0);
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(FINISHED, false);
                  }
               });
            }
         });
      }
      return jButton1;
   }

   /**
    * This method will start the SwingWorker and tell it which method should cause a failure.
    * 
    * @param fail
    */
   private void showSwingWorker(final int fail, boolean forceFinished)
   {
      // The anonymous worker captures fail and forceFinished; every branch inside it is chosen
      // from those two values.
      SwingWorkerTarget worker = new SwingWorkerTarget()
      {
         public void construct()
         {
            // Pass counter. The sleeping branch passes it to updateStatusText before incrementing
            // it; the HAMMER branch increments it first.
            int times = 1;
            int timeLen = shortTimer;
            if (fail == HAMMER)
            {
               // startTime is a shared field, so it is copied into the final local start, and the
               // posted Runnable shows the value from this moment.
               startTime = System.currentTimeMillis();
               final long start = startTime;
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     jTextArea.setText("Start time:" + start);
                  }
               });
            }
            // Every mode stops after shortTimer - 1 passes; with shortTimer = 10 that is 9 passes,
            // of about 300 ms each (roughly 2.7 seconds) except under HAMMER, which does not sleep.
            while (times < timeLen)
            {
               try
               {
                  // Example with shortTimer 10: dots 1 to 9 reach updateStatusText. Dot 1 gives
                  // "Construct() method." in both the status field and the log, while dot 6 gives
                  // "Construct() method.......(Six)" in the status field only.
                  if (fail != HAMMER)
                  {
                     Thread.sleep(300);
                     updateStatusText("Construct() method", times++);
                  }
                  else
                  {
                     String newString = "Construct() method";
                     // This runs on the worker thread, not the event thread, so the write to the
                     // Swing text area is handed to invokeLater. Under HAMMER it does so on every
                     // pass with no sleep in between.
                     final long now = System.currentTimeMillis();
                     SwingUtilities.invokeLater(new Runnable()
                     {
                        public void run()
                        {
                           jTextArea2.setText("updated time:" + now);
                        }
                     });
                     // times starts at 1 and only grows, so this test always holds.
                     if (times != 0)
                     {
                        // times runs from 2 to 10 here. For example, 10 fails the 9, 8, 7 and 6
                        // tests but passes %5, giving "Construct() method......(Five)", which is
                        // one dot plus five.
                        newString += ".";
                        if (++times % 9 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Nine)";
                        }
                        else if (times % 8 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Eight)";
                        }
                        else if (times % 7 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Seven)";
                        }
                        else if (times % 6 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Six)";
                        }
                        else if (times % 5 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Five)";
                        }
                        else if (times % 4 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += ".";
                           newString += "(Four)";
                        }
                        else if (times % 3 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += "(Three)";
                        }
                        else if (times % 2 == 0)
                        {
                           newString += ".";
                           newString += ".";
                           newString += "(Two)";
                        }
                     }
                     // Unlike the sleeping branch, this goes through updateStrings, so every Swing
                     // write from this branch is posted to the event thread.
                     updateStrings(newString);
                  }
               }
               catch (InterruptedException ex)
               {
                  // Only the sleep can be interrupted; the response is cancelButtonAction, which
                  // exits the program rather than ending the loop.
                  cancelButtonAction();
               }
            }
            // This check runs only after the timed loop finishes.
            if (fail == CONSTRUCT || fail == BOTH)
            {
               // Dot 1 puts "Failed during construct as requested." in the status field and also
               // logs the line.
               updateStatusText("Failed during construct as requested", 1);
               // When forceFinished is true, finished() writes ENDTEXT in every branch, so
               // skipping it here leaves a single end marker whenever finished() runs.
               if (!forceFinished)
                  updateStatusText(ENDTEXT, 0);
               throw new RuntimeException("You choose to fail here during construct!");
            }
         }

         // Takes the text unchanged: no dot suffix is added, and it is always both shown and
         // logged. All the Swing work is done inside invokeLater; moving the caret to the end
         // keeps the scroll pane on the newest line.
         private void updateStrings(final String newString)
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  statusFld.setText(newString);
                  jTextArea1.append("\n" + newString);
                  jTextArea1.setCaretPosition(jTextArea1.getText().length());
               }
            });
         }

         // Each branch writes ENDTEXT. FINISHED and BOTH log a failure line first and then throw.
         public void finished()
         {
            updateStatusText("Starting Finish() method", 0);
            // NONE, CONSTRUCT and HAMMER come here; for CONSTRUCT this branch is reached only if
            // finished() runs after construct() has thrown.
            if (fail == FINISHED || fail == BOTH)
            {
               updateStatusText("Failed during finished as requested", 1);
               updateStatusText(ENDTEXT, 0);

               throw new RuntimeException("You choose to fail here during finish() method.");
            }
            else
            {
               // forceFinished changes only the message, not the flow.
               if (!forceFinished)
               {
                  updateStatusText("Finished with no errors as requested", 1);
               }
               else
               {
                  updateStatusText("Finished() forced as requested", 1);
               }
               updateStatusText(ENDTEXT, 0);
            }
         }
      };
      // The flag is set before the worker is handed to suspendAndRun, so it is in place when the
      // run starts.
      worker.setForceFinishedCall(forceFinished);
      suspendAndRun(worker);
   }

   /**
    * This method initializes jButton2
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton2()
   {
      if (jButton2 == null)
      {
         jButton2 = new JButton();
         jButton2.setText("No Error");
         jButton2.setToolTipText("Choose to finish without errors.");
         jButton2.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               updateStatusText(STARTTEXT, 0);
               // Dot 1 shows "Starting complete normally." and also logs it; the line after, with
               // dot 0, is logged without touching the status field.
               updateStatusText("Starting complete normally", 1);
               String text = "You chose to complete normally";
               updateStatusText(text, 0);
               
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(NONE, false);
                  }
               });
            }
         });
      }
      return jButton2;
   }

   /**
    * This method initializes jButton6
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton6()
   {
      if (jButton6 == null)
      {
         jButton6 = new JButton();
         jButton6.setText("Hammer GC");
         jButton6.setToolTipText("Choose to hammer GC.");
         jButton6.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Same messages as No Error; the only difference is the HAMMER mode passed below.
               updateStatusText(STARTTEXT, 0);
               updateStatusText("Starting complete normally", 1);
               String text = "You chose to complete normally";
               updateStatusText(text, 0);
               
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(HAMMER, false);
                  }
               });
            }
         });
      }
      return jButton6;
   }

   /**
    * This method initializes jButton3
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton3()
   {
      if (jButton3 == null)
      {
         jButton3 = new JButton();
         jButton3.setText("Close");
         jButton3.setToolTipText("Choose to end test.");
         jButton3.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Ends the test by way of cancelButtonAction, which exits the JVM.
               cancelButtonAction();
            }
         });
      }
      return jButton3;
   }

   /**
    * This method initializes jPanel1
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJPanel1()
   {
      if (jPanel1 == null)
      {
         // The scroll pane fills jPanel1 in both directions, so the log grows with the dialog.
         GridBagConstraints scrollConstraints = new GridBagConstraints();
         scrollConstraints.fill = GridBagConstraints.BOTH;
         scrollConstraints.weighty = 1.0;
         scrollConstraints.weightx = 1.0;
         jPanel1 = new JPanel();
         jPanel1.setLayout(new GridBagLayout());
         jPanel1.add(getJScrollPane(), scrollConstraints);
      }
      return jPanel1;
   }

   /**
    * This method initializes jPanel2
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJPanel2()
   {
      if (jPanel2 == null)
      {
         jPanel2 = new JPanel();
         jPanel2.setLayout(new GridBagLayout());
      }
      return jPanel2;
   }

   /**
    * This method initializes jTextArea1
    * 
    * @return javax.swing.JTextArea
    */
   private JTextArea getJTextArea1()
   {
      if (jTextArea1 == null)
      {
         // The log follows new lines because the caret is moved to the end after each write.
         jTextArea1 = new JTextArea();
         jTextArea1.setAutoscrolls(true);
      }
      return jTextArea1;
   }

   /**
    * @see com.elratia.common.client.components.HSJDialog#cancelButtonAction()
    */
   @Override
   public void cancelButtonAction()
   {
      // The superclass action runs first, then System.exit(0) ends the JVM. Both the Close button
      // and an interrupted sleep in construct() stop the whole program, including the host frame
      // from main.
      super.cancelButtonAction();
      System.exit(0);
   }

   /**
    * This method initializes jScrollPane
    * 
    * @return javax.swing.JScrollPane
    */
   private JScrollPane getJScrollPane()
   {
      if (jScrollPane == null)
      {
         // The log area jTextArea1 becomes the scrolled view.
         jScrollPane = new JScrollPane();
         jScrollPane.setViewportView(getJTextArea1());
      }
      return jScrollPane;
   }

   /**
    * Shows the text with a dotted suffix in the status field when dot is not 0, and appends the
    * text to the log area when dot is 0 or 1.
    *
    * @param text
    * @param dot
    */
   private void updateStatusText(String text, int dot)
   {
      // Dot 0 leaves the status field unchanged and logs the raw text. A nonzero dot adds one dot,
      // then the first matching divisor from 9 down to 2. For example, 4 gives five dots and
      // "(Four)", and 12 fails 9, 8 and 7 but matches 6, giving "(Six)". A dot with no divisor in
      // range, such as 1 or 11, gets the single dot only.
      String newString = text;
      if (text != null && dot != 0)
      {

         newString += ".";
         if (dot % 9 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Nine)";
         }
         else if (dot % 8 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Eight)";
         }
         else if (dot % 7 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Seven)";
         }
         else if (dot % 6 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Six)";
         }
         else if (dot % 5 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Five)";
         }
         else if (dot % 4 == 0)
         {
            newString += ".";
            newString += ".";
            newString += ".";
            newString += ".";
            newString += "(Four)";
         }
         else if (dot % 3 == 0)
         {
            newString += ".";
            newString += ".";
            newString += "(Three)";
         }
         else if (dot % 2 == 0)
         {
            newString += ".";
            newString += ".";
            newString += "(Two)";
         }

         statusFld.setText(newString);
      }
      // Only dots 0 and 1 reach the log, and the text logged is the raw text without the dotted
      // suffix. A null text skips the status field, and with dot 0 or 1 it is appended as "null".
      if (dot == 0 || dot == 1)
      {
         jTextArea1.append("\n" + text);
      }
      // Runs even when nothing was appended, so the log view stays at its end.
      jTextArea1.setCaretPosition(jTextArea1.getText().length());

   }

   /**
    * This method initializes statusFld
    * 
    * @return DataLabel
    */
   private DataLabel getStatusFld()
   {
      if (statusFld == null)
      {
         // Shown until the first button press replaces it.
         statusFld = new DataLabel("Waiting for Button action.");
         statusFld.setBorder(BorderFactory.createLoweredBevelBorder());
      }
      return statusFld;
   }

   /**
    * This method initializes jButton4
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton4()
   {
      if (jButton4 == null)
      {
         jButton4 = new JButton();
         jButton4.setText("Force Finished");
         // Mode CONSTRUCT with forcing: construct() throws after its loop without writing ENDTEXT,
         // and the forced flag is set on the worker.
         jButton4.setToolTipText("Choose fail during construction and force finish() method.");
         jButton4.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               String text = "You chose to fail during construct() and force finish().";
               updateStatusText(STARTTEXT, 0);
               updateStatusText(text, 0);
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(CONSTRUCT, true);
                  }
               });
            }
         });
      }
      return jButton4;
   }

   /**
    * This method initializes jButton5
    * 
    * @return javax.swing.JButton
    */
   private JButton getJButton5()
   {
      if (jButton5 == null)
      {
         jButton5 = new JButton();
         jButton5.setText("Force Both");
         jButton5.setToolTipText("Choose fail during construct and finished method.");
         jButton5.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Mode BOTH with forcing: both construct() and finished() throw, and only
               // finished() writes ENDTEXT.
               String text = "You chose to fail during construct() and force finish().";
               updateStatusText(STARTTEXT, 0);
               updateStatusText(text, 0);
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     showSwingWorker(BOTH, true);
                  }
               });
            }
         });
      }
      return jButton5;
   }

   public static void main(String[] args)
   {

      // Host frame that the dialog uses as its parent; it holds only a label.
      final HSJFrame tstFrame = new HSJFrame();
      tstFrame.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
      tstFrame.add(new JLabel("Running TestWindowSuspendingSwingWorker..."));
      tstFrame.setPreferredSize(new java.awt.Dimension(600, 300));
      tstFrame.setMinimumSize(new java.awt.Dimension(600, 300));
      tstFrame.setTitle("Test Frame");
      tstFrame.setVisible(true);
      // Centered after it is made visible, so the centering works from the frame's shown size.
      WindowSizing.centerWindow(tstFrame, true);
      TestWindowSuspendingSwingWorker twssw = null;
      // The dialog applies its look-and-feel settings and builds its components in the constructor
      // before showCentered displays it.
      twssw = new TestWindowSuspendingSwingWorker(tstFrame);
      twssw.showCentered();
   }

}
