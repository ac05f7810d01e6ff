/*
 * A JFrame base that binds Escape, F1, F3 and F5 to actions window-wide, records the frame's last
 * un-maximized bounds, and ties child frames to one static root frame through an event queue.
 * Closing goes through cancelButtonAction, whether from the window's close button, a
 * ChildCloseEvent delivered to serviceEvent, or a caller. That method hides and disposes the frame
 * and drops it from the root frame's listeners. Call setRootFrame once, before any
 * registerWithRootFrame call; each registered child then closes when the root fires
 * fireChildCloseEvent.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.HSHelpBroker;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.KeyEventInterceptor;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSuspendingSwingWorker;
import com.elratia.common.core.event.EventQueue;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.event.SimpleEventSubject;
import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

public class HSJFrame extends javax.swing.JFrame
			  implements HSWindow, SimpleEventListener, SimpleEventSubject
{

	/**
	 * The F1 action reads this and defaultHelpID only when the key is pressed, so a later
	 * setDefaultHelp call changes what F1 opens.
	 */
	private HelpInfo helpInfo = null;
	private String defaultHelpID = null;
    /**
     * Shared by all frames; setRootFrame allows it to be set only once.
     */
    private static HSJFrame rootFrame = null;

    /**
     * Created at the first addListener call; until then removeListener returns null and fired
     * events are dropped.
     */
    private EventQueue eventQueue = null;
    /**
     * Created at the first registration; CancelAction checks the menus in registration order.
     */
    private java.util.Vector<JPopupMenu> popupMenus = null;
    private WindowSizeTracker windowSizeTracker = null;
	/**
	 * One counter per frame, handed to every suspendAndRun call on this frame.
	 */
	private SuspendCounter suspendAndRunCounter = new SuspendCounter();

	/**
	 * Set both by cancelButtonAction and by the windowClosed event, so it also turns true when the
	 * frame is disposed by other code.
	 */
	private boolean wasClosed;

    public HSJFrame()
    {
        super();
        internal_setupFrame();
    }

    public void registerPopupMenu(javax.swing.JPopupMenu popupMenu)
    {
        if (popupMenus == null)
        {
            popupMenus = new java.util.Vector<JPopupMenu>(1);
        }
        // Registering the same menu twice has no effect.
        if (!popupMenus.contains(popupMenu))
            popupMenus.add(popupMenu);
    }

    /**
     * The flag is set before hiding and disposing, so wasClosed is already true while those run.
     * Removing the frame from the root frame's queue means later child-close events no longer
     * reach it; on the root frame itself this removes it from its own queue.
     */
    public void cancelButtonAction()
    {
    	wasClosed = true;
        this.setVisible(false);
        this.dispose();
    	
    	KeyEventInterceptor.setIntercept(this, false);
    	
        if (HSJFrame.getRootFrame() != null)
        {
            HSJFrame.getRootFrame().removeListener(this);
        }
    }

    public boolean wasClosed()
    {
    	return wasClosed;
    }
    
    private void internal_setupFrame()
    {
    	// Reset here because construction is the only place the flag returns to false.
    	wasClosed = false;
    	setupGlassPane();

    	// The close button is routed through cancelButtonAction, so it does the same cleanup as
    	// Escape or a child-close event.
    	this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent winEvt)
            {
            	cancelButtonAction();
            }

            public void windowDeiconified(java.awt.event.WindowEvent winEvt) {
                cleanupPopups();
            }
            
            public void windowClosed(java.awt.event.WindowEvent winEvt)
            {
            	wasClosed = true;
            }
        });

        // Creating this thing installs a listener.
        windowSizeTracker = new WindowSizeTracker(this);

    }

    /**
     * Hides and disposes owned JWindows whose focusable window state is false. Focusable owned
     * JWindows and all other owned window types are left alone.
     */
    private void cleanupPopups()
    {
        java.awt.Window[] windows = getOwnedWindows();
        for (int i = 0; i < windows.length; i++)
        {
            if (windows[i] instanceof JWindow)
            {
                JWindow window = (JWindow) windows[i];

                if (!window.getFocusableWindowState())
                {
                    window.setVisible(false);
                    window.dispose();
                }
            }
        }
    }


    /**
     * WHEN_IN_FOCUSED_WINDOW makes Escape work from any focused component in the frame. A later
     * call replaces the action stored under "Cancel".
     */
    public void setCancelAction(AbstractAction cancel)
    {
        if (cancel == null)
        {
            throw new NullPointerException("cancelAction must not be null.");
        }

        // Hook up ESC button.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");

        // Map of key "ESCAPE" to string "Cancel".
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "Cancel");

        // Map string "Cancel" to action.
        rootPane.getActionMap().put("Cancel",
                                     new CancelAction(cancel));

    }
    
    // Hides the first visible registered popup menu, otherwise runs the cancel action.
    private class CancelAction extends AbstractAction
    {
		/**
		 * Runs only when no registered popup menu is visible.
		 */
		private AbstractAction cancelAction;

    	public CancelAction(AbstractAction cancelAction)
    	{
    		this.cancelAction = cancelAction;
    	}
    	
		/**
		 * Only the first visible menu is hidden per key press. For example, with two visible
		 * menus, one Escape hides the first, a second hides the other, and a third runs the cancel
		 * action.
		 */
		public void actionPerformed(ActionEvent e) {
            if (popupMenus != null)
            {
                for (int i=0; i < popupMenus.size(); i++)
                {
                    JPopupMenu menu = popupMenus.elementAt(i);
                    if (menu != null && menu.isVisible())
                    {
		        menu.setVisible(false);
			return;
                    }
                }
            }
            cancelAction.actionPerformed(e);			
		}
    }

    /**
     * Escape calls doClick, so the button's own listeners run exactly as for a mouse click.
     */
    public void setCancelButton(final JButton cancelButton)
    {
        if (cancelButton == null)
        {
            throw new NullPointerException("Button must not be null.");
        }

        AbstractAction cancel = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton.doClick();
            }
        };

        setCancelAction(cancel);
    }

    /**
     * Makes Enter press this button through the root pane.
     */
    public void setDefaultButton(JButton button)
    {
        if (button == null)
        {
            throw new NullPointerException("Button must not be null.");
        }
        getRootPane().setDefaultButton(button);
    }

    public void setDefaultHelp(AbstractHelpMapID aHelpMapID) {
        setDefaultHelp(aHelpMapID.getHelpInfo(), aHelpMapID.getMapID());
    }

    /**
     * Unlike the other bindings, this method does not reject null arguments.
     */
    public void setDefaultHelp(final HelpInfo helpInfo, String defaultHelpID) {
        this.helpInfo = helpInfo;
        this.defaultHelpID = defaultHelpID;

        // Hook up F1 button.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("F1");


        // Built before the bindings are put into the maps; it reads the fields through
        // HSJFrame.this.
        AbstractAction help = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) {
                HSHelpBroker.showHelpNavigator(HSJFrame.this, HSJFrame.this.helpInfo, 0, HSJFrame.this.defaultHelpID);
            }
        };

        // Map of key "F1" to string "F1".
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "F1");

        // Map string "F1" to action.
        rootPane.getActionMap().put("F1", help);
    }

    /**
     * Uses the same window-wide binding as Escape; a later call replaces the F3 action.
     */
    public void setFindNextAction(AbstractAction action)
    {
        if (action == null)
        {
            throw new NullPointerException("Action must not be null.");
        }

        // Hook up F3 button.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("F3");

        // Map of key "F3" to string "F3".
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "F3");

        // Map string "F3" to action.
        rootPane.getActionMap().put("F3", action);
    }

    public void setFindNextButton(final JButton findNextButton)
    {
        if (findNextButton == null)
        {
            throw new NullPointerException("Button must not be null.");
        }

        // findNextButton is final and checked non-null above, so the inner check always passes.
        AbstractAction findAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (findNextButton != null)
                    findNextButton.doClick();
            }
        };

        setFindNextAction(findAction);
    }

    /**
     * A later call to this method, setRefreshButton or setRefreshComponent replaces the F5 action.
     */
    public void setRefreshAction(AbstractAction action)
    {
        if (action == null) throw new NullPointerException("Action may not be null.");

        KeyStroke keyStroke = KeyStroke.getKeyStroke("F5");

        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "F5");

        rootPane.getActionMap().put("F5", action);
    }


    public void setRefreshButton(final JButton refreshButton)
    {
        if (refreshButton == null)
        {
            throw new NullPointerException("Button must not be null.");
        }

        AbstractAction refreshAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshButton.doClick();
            }
        };

        setRefreshAction(refreshAction);
    }

    /**
     * F5 calls reload on sortComp; sortComp is not checked for null here.
     */
    public void setRefreshComponent(final SortableComponent sortComp)
    {
        AbstractAction findAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                sortComp.reload();
            }
        };

        setRefreshAction(findAction);
    }


    /**
     * The cast relies on the root pane's default glass pane, which is a JPanel. Disabling focus
     * traversal keys makes Tab reach the glass pane as an ordinary key event.
     */
    private void setupGlassPane()
    {
        JPanel glassPane = (JPanel)this.getRootPane().getGlassPane();
        glassPane.setFocusTraversalKeysEnabled(false);
        // An empty mouse listener lets the glass pane catch mouse events.
        glassPane.addMouseListener(new MouseAdapter()
        {
        }
    );
    }

    public static HSJFrame getRootFrame()
    {
        return rootFrame;
    }

    /**
     * The already-set check comes before the null check, so a second call throws even when its
     * argument is null.
     */
    public static void setRootFrame(HSJFrame hsf)
    {
        if (rootFrame != null)
        {
            throw new RuntimeException("Application Root Frame is already set.");
        }

        ValidationHelper.checkForNull("Root Frame", hsf);

        rootFrame = hsf;
    }

    /**
     * Adds the child to the root frame's event queue, so the root's fireChildCloseEvent closes it
     * through serviceEvent.
     */
    public static void registerWithRootFrame(HSJFrame hsf)
    {
        ValidationHelper.checkForNull("Child Frame", hsf);

        if (rootFrame == null)
        {
            throw new IllegalStateException("Root Frame must be set first.");
        }
        rootFrame.addListener(hsf);
    }

    public void setFrameIcon(String resourceIconName)
    {
        // When the icon is not found, the current frame icon stays.
        ImageIcon ii = ImageHandling.getIconFromClasspath(resourceIconName);
        if (ii != null)
        {
            setIconImage(ii.getImage());
        }
    }

    public void addListener(SimpleEventListener listener)
    {
        if (eventQueue == null)
        {
            eventQueue = new EventQueue();
        }

        eventQueue.addListener(listener);
    }

    public SimpleEventListener removeListener(SimpleEventListener listener)
    {
        if (eventQueue == null)
        {
            return null;
        }
        return eventQueue.removeListener(listener);
    }

    /**
     * With no queue yet, the event is discarded without error.
     */
    public void fireGenericEvent(GenericEvent event, boolean priority)
    {
        if (eventQueue != null)
        {
            eventQueue.addEvent(event, priority);
        }
    }

    public void fireChildCloseEvent()
    {
        // Queued with priority true.
        fireGenericEvent(new ChildCloseEvent(), true);
    }

    /**
     * Any other event type is ignored.
     */
    public void serviceEvent(GenericEvent event)
    {
        if (event instanceof ChildCloseEvent)
        {
            cancelButtonAction();
        }
    }

    protected class ChildCloseEvent extends GenericEvent
    {
    }

    @Override
    public void suspendAndRun(SwingWorkerTarget target) {
    	WindowSuspendingSwingWorker.suspendAndRun(this, target, suspendAndRunCounter);
    }

	
	/**
	 * Stays null until the frame has been moved, resized or shown while visible and in NORMAL
	 * state.
	 */
	public Rectangle getLastNormalBounds() {
		return windowSizeTracker.getLastNormalBounds();
	}
	
	/**
	 * Keeps the current and previous normal bounds, so a maximize that was recorded as a normal
	 * resize can be rolled back one step.
	 */
	private static class WindowSizeTracker implements ComponentListener, WindowStateListener {
		private final HSJFrame frame;
		private Rectangle lastNormalBoundsOld;
		private Rectangle lastNormalBounds;

		public WindowSizeTracker(HSJFrame frame) {
			this.frame = frame;
			frame.addComponentListener(this);
			frame.addWindowStateListener(this);
		}

		@Override
		public void windowStateChanged(WindowEvent e) {
			// Example: the frame sits at 100,100 with size 800x600 and is then maximized. A resize
			// event arriving while the state still reads NORMAL records 0,0 1920x1040 and keeps
			// 100,100 800x600 as the old value. Because the frame's bounds now equal the recorded
			// value, the old value is restored.
			if (e.getOldState() == Frame.NORMAL && e.getNewState() == (Frame.MAXIMIZED_BOTH))
			{
				// When maximizing, the maximized bounds may already have been recorded
				// as normal bounds; restore the previously recorded bounds in that case.
				if (frame.getBounds().equals(lastNormalBounds)) {
					setLastNormalBounds(lastNormalBoundsOld);
				}
			}
		}

		@Override
		public void componentHidden(ComponentEvent e) {
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			updateBounds();
		}

		@Override
		public void componentResized(ComponentEvent e) {
			updateBounds();
		}

		@Override
		public void componentShown(ComponentEvent e) {
			updateBounds();
		}

		/**
		 * Bounds are recorded only while the frame is visible and neither maximized nor iconified.
		 */
		private void updateBounds() {
			if (frame.isVisible() && frame.getExtendedState() == JFrame.NORMAL)
			{
				setLastNormalBounds(frame.getBounds());
			}			
		}

		public Rectangle getLastNormalBounds() {
			return lastNormalBounds;
		}

		private void setLastNormalBounds(Rectangle lastNormalBounds) {
			// Restoring the old value also moves the current value into old, so only one step of
			// rollback is possible.
			this.lastNormalBoundsOld = this.lastNormalBounds;
			this.lastNormalBounds = lastNormalBounds;
		}
		
	}
}
