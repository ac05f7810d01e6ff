package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public abstract class FetchDialog extends HSJDialog
{
   // This class handles a dialog whose data is slow to fetch and potentially problem prone:
   //
   // 1. There is a fixed delay of "delay" seconds from the time the dialog is requested
   //    and the time it is displayed, unless the fetch finishes or fails sooner.
   //
   // 2. If the data has not been fetched when the period elapses the dialog is displayed in
   //    a "loading" state.
   //
   // 3. When the data is eventually fetched the dialog is shown if it is still waiting to be shown.
   //    If the fetch failed an error is reported, the dialog is not shown by this class, and it is
   //    closed if closeOnFailure is set.
   
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FetchDialog.class);

   /**
    * Seconds to wait before the dialog is shown in its loading state. The default of 2 gives a
    * 2000 ms timer.
    */
   protected int delay = 2;

   private boolean awaitingInitialShow;
   private boolean fetchFailed;
   private boolean fetchInProgress;

   protected Window owner;
   protected boolean closeOnFailure;

   protected FetchDialog(Frame owner, String title, boolean isModal)
   {
      super(owner, isModal);
      this.owner = owner;
      setTitle(title);
   }

   protected FetchDialog(Dialog owner, String title, boolean isModal)
   {
      super(owner, isModal);
      this.owner = owner;
      setTitle(title);
   }

   protected abstract void fetchData() throws Exception;

   /**
    * Starts a one-shot timer and the fetch together, so whichever finishes first shows the dialog.
    * Because of awaitingInitialShow it is shown at most once, and never after a failure.
    */
   protected static final void fetchAndShow(final FetchDialog dialog)
   {
      dialog.awaitingInitialShow = true;

      ActionListener taskPerformer = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            if (!dialog.fetchFailed && dialog.awaitingInitialShow)
            {
               // This starts another suspended worker that waits for the fetch to end, so the
               // dialog shown while still loading stays blocked until the data arrives.
               dialog.startAnotherSuspend();
               dialog.setVisible(true);
            }
         }
      };

      Timer timer = new Timer(dialog.delay * 1000, taskPerformer);
      timer.setRepeats(false);
      timer.start();
      dialog.internalFetch();
   }

   public final void doFetch()
   {
      internalFetch();
   }

   private void internalFetch()
   {
      fetchFailed = false;
      fetchInProgress = true;

      // Before the dialog is visible, the owner window is the one suspended, so the owner must be
      // an HSWindow or this cast fails.
      HSWindow parent = this;
      if (!this.isShowing())
         parent = (HSWindow) owner;

      parent.suspendAndRun(new SwingWorkerTarget()
      {
         public void construct()
         {
            try
            {
               fetchData();
            }
            catch (Exception e)
            {
               fetchFailed = true;
               // Clearing this flag stops both the timer and finished() from showing a dialog
               // after a failure.
               awaitingInitialShow = false;

               Window w = FetchDialog.this;
               if (!isVisible())
                  w = owner;

               ThrowableDialog.showThrowable(w
                                             , rbh.getMsg("problem_loading_data")
                                             , e);

               if (closeOnFailure)
               {
                  setVisible(false);
                  dispose();
               }
            }
         }

         public void finished()
         {
            fetchInProgress = false;
            if (awaitingInitialShow)
               setVisible(true);
         }
      });
   }

   private void startAnotherSuspend()
   {
      suspendAndRun(new SwingWorkerTarget()
      {
         public void construct()
         {
            // Polls every 500 ms until internalFetch's finished() clears fetchInProgress. An
            // interrupt ends the wait early.
            while (fetchInProgress)
            {
               try
               {
                  Thread.sleep(500);
               }
               catch (InterruptedException e)
               {
                  break;
               }
            }
         }

         public void finished()
         {
            
         }
      });
   }

   /**
    * Any explicit show cancels the pending initial show, so the timer and finished() will not show
    * the dialog again.
    */
   public void setVisible(boolean flag)
   {
      if (flag)
         awaitingInitialShow = false;
      super.setVisible(flag);
   }
}
