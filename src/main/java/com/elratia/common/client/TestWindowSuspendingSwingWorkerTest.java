/*
 * Builds the dialog on the event thread, clicks its Hammer GC button there, then waits through
 * SwingTestSupport.waitFor until a text area reports the run finished with no errors and the glass
 * pane is hidden again. The dialog field carries the instance from the construction runnable to
 * the later click and wait callbacks.
 */
package com.elratia.common.client;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.util.SwingTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Presses the test dialog's buttons (needs a display): a run ends, finishes and frees the dialog.
 */
public class TestWindowSuspendingSwingWorkerTest extends TestCase
{

   /**
    * Written on the event thread in the construction runnable and read by the later click and wait
    * callbacks.
    */
   private TestWindowSuspendingSwingWorker dialog;

   protected void tearDown() throws Exception
   {
      // JUnit runs tearDown whether the test passes or fails, so a dialog left open by a failed
      // wait does not carry into the next test.
      SwingTestSupport.closeAllWindows();
   }

   public void testHammerFinishesAndResumes() throws Exception
   {
      SwingUtilities.invokeAndWait(new Runnable()
      {
         public void run()
         {
            // invokeAndWait returns only after this assignment, so the callbacks below see a
            // non-null dialog.
            dialog = new TestWindowSuspendingSwingWorker(new HSJFrame());
         }
      });
      SwingTestSupport.onEdt(new SwingTestSupport.Work()
      {
         public void run()
         {
            ((AbstractButton) find(dialog, "Hammer GC")).doClick();
         }
      });
      SwingTestSupport.waitFor("hammer run finished", new Callable<Boolean>()
      {
         public Boolean call()
         {
            // The wait ends only when both hold: the finish message is present and the glass pane
            // no longer covers the dialog.
            return find(dialog, "Finished with no errors as requested") != null && !dialog.getGlassPane().isVisible();
         }
      });
   }

   /** The button with the text, or the text area holding it. */
   private static Component find(Container c, String text)
   {
      // Depth-first search of the component tree in which the first match in child order wins;
      // null means nothing below c matched.
      for (Component k : c.getComponents())
      {
         // A button must match the text exactly, while a text area only has to contain it, so a
         // message inside a longer log still counts.
         if ((k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
               || (k instanceof JTextArea && ((JTextArea) k).getText().contains(text)))
         {
            return k;
         }
         if (k instanceof Container)
         {
            Component found = find((Container) k, text);
            if (found != null)
            {
               return found;
            }
         }
      }
      return null;
   }
}
