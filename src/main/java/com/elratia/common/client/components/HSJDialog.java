package com.elratia.common.client.components;

import com.elratia.common.client.util.ContainerUtil;
import com.elratia.common.client.util.HSHelpBroker;
import com.elratia.common.client.util.KeyEventInterceptor;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.client.util.WindowSuspendingSwingWorker;
import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Base class from which all dialogs should be derived.  
 * It extends the functionality of the JDialog class.
 * </p>
 * <p>
 * The class has the following behavior:
 * <ul>
 * <li>
 * Enforces a minimum size
 * </li>
 * <li>
 * Automatically sets its location to be centered over its parent.
 * To prevent dialogs that are multiples of the screen size from appearing off-screen,
 * the automatic positioning will set the top left corner to be on-screen.
 * </li>
 * <li>
 * The closing of the window will result in cancelButtonAction() being called.  cancelButtonAction() will
 * result in cancelDialogQuery() being called.  Sub-classes can implement cancelDialogQuery() to confirm that
 * closing the dialog will not result in the loss of unsaved work, and return <code>false</code> if they wish
 * the dialog to stay open and/or <code>true</code> if the dialog can be closed.
 * </li>
 * <li>
 * If the sub-class implemented setupDialog(), it is called during construction.
 * </li>
 * </ul>
 * </p>
 *
 */
public class HSJDialog extends JDialog implements HSWindow {
	/**
	 * If never set, the first resize event takes the size at that moment as the minimum.
	 */
	protected Dimension minimumSize = null;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSJDialog.class);
	
	public static final int MAX_STANDARD_HEIGHT = 768;
	public static final int MAX_STANDARD_WIDTH  = 1024;

    private HelpInfo helpInfo = null;
    private String defaultHelpID = null;

    private Vector<JPopupMenu> popupMenus = null;
    
    private SuspendCounter suspendAndRunCounter = new SuspendCounter();
    
	private boolean wasClosed;
	
	private boolean hasBeenPositioned;
	private boolean hasBeenPacked;
	
	/**
	 * Constructs a non-modal HSJDialog that has no owner.
	 */
	public HSJDialog() {
		// The cast picks the Frame overload so that a null owner is accepted.
		super((JFrame) null, "", false);
		
		internal_setupDialog();
	}

	/**
	 * Constructs a modal HSJDialog that associated with a parent Frame.
	 * 
	 * @param parentFrame The parent frame.  Cannot be <code>null</code>.
	 */
	public HSJDialog(Frame parentFrame) {
		super(parentFrame, "", true);
		
		internal_setupDialog();
	}

	/**
	 * Constructs a modal HSJDialog that associated with a parent Dialog.
	 * 
	 * @param parentDialog The parent dialog.  Cannot be <code>null</code>.
	 */
	public HSJDialog(Dialog parentDialog) {
		super(parentDialog, "", true);
		internal_setupDialog();
	}

	/**
	 * Constructs a HSJDialog that associated with a parent Frame.
	 * 
	 * @param parentFrame The parent frame.  Cannot be <code>null</code>.
	 * @param makeModal If <code>true</code> then a modal dialog will be constructed.
	 */
	public HSJDialog(Frame parentFrame, boolean makeModal) {
		super(parentFrame, "", makeModal);
		internal_setupDialog();
	}

	/**
	 * Constructs a HSJDialog that associated with a parent Dialog.
	 * 
	 * @param parentDialog The parent dialog.  Cannot be <code>null</code>.
	 * @param makeModal If <code>true</code> then a modal dialog will be constructed.
	 */
	public HSJDialog(Dialog parentDialog, boolean makeModal) {
		super(parentDialog, "", makeModal);
		internal_setupDialog();
	}

	/**
	 * Sets this window to be read only.  This just disables all of the components,
	 * sets the buttons up for the window, and appends to the title.
	 * 
	 * @param applyButton The apply button (may be <code>null</code>) to be hidden.
	 * @param cancelButton The cancel button (may be <code>null</code>) to be made into a "Close" button.
	 */
	public void setDialogToReadOnlyMode(JButton applyButton, JButton cancelButton) {
		ContainerUtil.disableContainerForReadOnlyMode(this);
		
		setTitle(rbh.getMsg("read_only_title", getTitle()));

		if (applyButton != null) {
			applyButton.setVisible(false);
		}

		if (cancelButton != null) {
			cancelButton.setText(rbh.getStdMsg("close_verb"));
			cancelButton.setEnabled(true);
			this.setDefaultButton(cancelButton);
		}
	}

	/**
	 * This will create a dialog based upon the parameter passed in - it makes the assumption 
	 * that the root of the passed in component is a Frame or Dialog and then creates the appropriate
	 * dialog type as a child of the parameter's root .
	 * 
	 * @param parent The parent component of this dialog.
	 * @return An HSJDialog which is modal
	 * @throws IllegalArgumentException if the root window for the component is not a frame or dialog or the
	 * component itself is invalid.
	 */
	protected static HSJDialog createDialog(Component parent) {
		return createDialog(parent, true);
	}
	
	/**
	 * This will create a dialog based upon the parameter passed in - it makes the assumption 
	 * that the root of the passed in component is a Frame or Dialog and then creates the appropriate
	 * dialog type as a child of the parameter's root .
	 * 
	 * @param parent The parent component of this dialog.
	 * @param modal If <code>true</code> then a modal dialog will be created.
	 * @return An HSJDialog
	 * @throws IllegalArgumentException if the root window for the component is not a frame or dialog or the
	 * component itself is invalid.
	 */
	protected static HSJDialog createDialog(Component parent, boolean modal) {
		Window w = null;
		
		if (parent != null) {
			// The cast assumes the root is a Window. A parent that is not in a window, or is null,
			// gives null here and ends in the exception below.
			w = (Window) SwingUtilities.getRoot(parent);
		}
		
		if (w != null) {
			if (w instanceof Frame) {
				return new HSJDialog((Frame) w, modal);
			}
			if (w instanceof Dialog) {
				return new HSJDialog((Dialog) w, modal);
			}
		}
		
		throw new IllegalArgumentException("The parent window is not an instance of Frame or Dialog - it's an instance of " + (w == null ? "null" : w.getClass().getName()));
	}
	
	/**
	 * The listeners and the glass pane are installed before setupDialog(), so subclass setup can
	 * rely on them. setupDialog() runs before the subclass constructor body, so subclass fields
	 * are not yet initialized.
	 */
	private void internal_setupDialog() {
		// The window control leaves closing to cancelButtonAction(), so a refusing query keeps it open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing with the window control goes through the same cancelDialogQuery() check
				// as the cancel button.
				cancelButtonAction();
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				wasClosed = true;
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				enforceMinimumSize();
			}
		});
		
		//have an empty glass pane - this way subclasses can add other components to the glass pane
		setupGlassPane();
		
		// Call into subclass to setup dialog
		setupDialog();
	}

	/**
	 * Indicates whether or not the dialog was closed (i.e. the 
	 * WindowListener received a closed notification).
	 */
	@Override
	public boolean wasClosed() {
		return wasClosed;
	}
	
	/**
	 * Called whenever the cancel button is pressed.  By default, it will call cancelDialogQuery() to see if the
	 * cancel button should actually close the dialog.
	 */
	public void cancelButtonAction() {
		// The ESC key interception for this window is turned off only when the dialog actually
		// closes.
		if (cancelDialogQuery() == true) {
			setVisible(false);
			dispose();
			KeyEventInterceptor.setIntercept(this, false);
		}
	}
	
	/**
	 * In order for the ESC key to close any active pop-up menus, this must
	 * be called for any pop-up menu that is used within the dialog.
	 * 
	 * @param menu
	 */
	@Override
	public void registerPopupMenu(JPopupMenu menu) {
		if (this.popupMenus == null) {
			this.popupMenus = new Vector<JPopupMenu>(1);
		}
		
		if (! this.popupMenus.contains(menu)) {
			this.popupMenus.add(menu);
		}
	}
	
	/**
	 * If your subclass implements any additional setup, this can be overridden.
	 */
	protected void setupDialog() {
		// No actions here, but can be overridden.
	}

	/**
	 * A resize below the minimum is pushed back up to it on each axis separately. For example,
	 * with a 400x300 minimum, a resize to 350x500 becomes 400x500.
	 */
	protected void enforceMinimumSize() {
		if (minimumSize == null) {
			minimumSize = getSize();
		}
		else {
			Dimension currentSize = getSize();
			Dimension newSize = new Dimension(currentSize);

			if (currentSize.width < minimumSize.width) {
				newSize.width = minimumSize.width;
			}
			if (currentSize.height < minimumSize.height) {
				newSize.height = minimumSize.height;
			}
			// setSize is skipped when nothing changed, which also avoids triggering another resize
			// event.
			if (!newSize.equals(currentSize)) {
				setSize(newSize);
			}
		}
	}
	
	/**
	 * Sets the minimum size for this dialog.  An exception is thrown if 
	 * <code>null</code> is passed in.
	 * 
	 * @param size The minimum size to allow the dialog to be.
	 */
	public void setMinimumSize(Dimension size) {
		if (size == null) {
			throw new NullPointerException("The size parameter cannot be null.");
		}
		
		minimumSize = size;
	}

	/**
	 * Set the specified button to be the default button for the
	 * dialog box.  This will cause the button to be pushed when the
	 * return key and the appropriate platform key (control, alt, or
	 * whatever else is appropriate for the platform) is pressed.
	 */
	public void setDefaultButton(JButton button) {
		if (button == null) {
			throw new NullPointerException("Button must not be null.");
		}
		getRootPane().setDefaultButton(button);
	}
	
	/**
	 * Ensures the cancelAction is performed when the ESC key is pressed.  It 
	 * also ensures the proper order of events when popup menus or child dialogs
	 * (that have different escape handling, of course) are shown.
	 * 
	 * @param cancelAction Cannot be <code>null</code>.
	 */
	public void setCancelAction(final AbstractAction cancelAction) {
		if (cancelAction == null) {
			throw new NullPointerException("cancelAction must not be null.");
		}
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Bound WHEN_IN_FOCUSED_WINDOW, so ESC works whichever component has focus; a later call
		// replaces the earlier action.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "Cancel");
		rootPane.getActionMap().put("Cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				if (popupMenus != null) {
					// The first visible registered popup is hidden and the ESC press stops there,
					// so one press never both closes a menu and cancels the dialog.
					for (int i = 0; i < popupMenus.size(); i++) {
						JPopupMenu pm = popupMenus.elementAt(i);
						
						if (pm != null && pm.isVisible()) {
							pm.setVisible(false);
							// If a popup menu is open, we are only fired
							// to close the popup menu...
							return;
						}
					}
				}

				// If no popup menu is open, pass along the ESC key...
				cancelAction.actionPerformed(evt);
			}
		});
	}

	/**
	 * Ensures the button's action is performed when the ESC key is pressed.  It 
	 * also ensures the proper order of events when popup menus or child dialogs
	 * (that have different escape handling, of course) are shown.
	 * 
	 * @param cancelButton Cannot be <code>null</code>.
	 * @throws NullPointerException Thrown if the cancel button is <code>null</code>.
	 */
	public void setCancelButton(final JButton cancelButton) {
		if (cancelButton == null) {
			throw new NullPointerException("Button must not be null.");
		}
		
		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				cancelButton.doClick();
			}
		};
		
		setCancelAction(cancelAction);
	}
	
	public void setVisible(final boolean visible) {
		Runnable r = new Runnable() {
			public void run() {
		
				if (visible) {
					// The dialog is positioned only on its first show, so one that is hidden and
					// shown again keeps a location the user moved it to.
					if (!hasBeenPositioned) {
						centerOverParent();
						hasBeenPositioned = true;
					}
		
					HSJDialog.super.setVisible(true);
				}
				else {
					HSJDialog.super.setVisible(false);
					Container parent = getParent();

					// Hiding the dialog brings its owner window to the front.
					if ((parent != null) && (parent instanceof Window)) {
						((Window) parent).toFront();
					}
				}
			}
		};
		
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		}
		else {
			// invokeAndWait runs the same code on the event thread and waits for it. If that
			// fails, the code runs on the calling thread instead.
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				r.run();
			} 
		}
	}
	
	public void showCentered() {
		if (SwingUtilities.isEventDispatchThread()) {
			setVisible(true);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setVisible(true);
					}
				});
			} catch (InterruptedException e) {
				// Nothing to do here...
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Will ensure that the current window is centered over its parent - unless it can't fit
	 * at which point the top left corner will be moved.  Overriding this method could result
	 * in problems - setLocation should not be called directly.
	 * 
	 */
	protected void centerOverParent() {
		// Assumes the parent is a Window whenever it is visible. A dialog built with a null owner
		// gets a hidden shared owner from Swing, so it is centered on the screen.
		Container parent = getParent();
		
		if (parent.isVisible()) {
			// The last argument is true until pack() has run, so an unpacked dialog gets sized by
			// the helper.
			WindowSizing.centerWindowOverWindow((Window) parent, this, !hasBeenPacked);
		}
		else {
			WindowSizing.centerWindow(this, !hasBeenPacked);
		}
	}

	public void pack() {
		// If we don't do this twice, it won't always size the window to the actual physical size...
		super.pack();
		// The size is capped at 1024x768 after packing. For example, a packed size of 1200x600
		// becomes 1024x600.
		super.pack();
		
		// Set before the cap is applied, so centerOverParent no longer asks WindowSizing to size
		// the window.
		hasBeenPacked = true;

		Dimension d = getSize();
		if (d.width > MAX_STANDARD_WIDTH) {
			d.width = MAX_STANDARD_WIDTH;
		}
		
		if (d.height > MAX_STANDARD_HEIGHT) {
			d.height = MAX_STANDARD_HEIGHT;
		}

		setSize(d);
	}

	protected boolean cancelDialogQuery() {
		// Since we were called, call into the subclass to ask if we should close the dialog.
		// By default, we always return true, but subclasses may want to allow a return of false
		// if there is unsaved work within a dialog.
		return true;
	}

	public void setDefaultHelp(HelpMapID helpMapID) {
        if (helpMapID == null) {
            return;
        }

        setDefaultHelp(helpMapID.getHelpInfo(), helpMapID.getMapID());
	}
	/**
	 *
	 * @see HSWindow#setDefaultHelp(HelpInfo, String)
	 *
	 *
	 * @param helpInfo Cannot be <code>null</code>.
	 * @param defaultHelpID The default Help ID to associate with the window.  Cannot
	 * be <code>null</code>.
	 */
	public void setDefaultHelp(HelpInfo helpInfo, String defaultHelpID) {
        // These checks run before anything is stored, so invalid arguments leave the previous help
        // settings in place.
        ValidationHelper.checkForNull("Help Info", helpInfo);
        ValidationHelper.checkForNull("Default Help ID", defaultHelpID);

        this.helpInfo = helpInfo;
        this.defaultHelpID = defaultHelpID;

        KeyStroke helpStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(helpStroke, "F1");

        AbstractAction a = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                HSHelpBroker.showHelpNavigator(HSJDialog.this, HSJDialog.this.helpInfo, 0, HSJDialog.this.defaultHelpID);
            }
        };

        rootPane.getActionMap().put("F1", a);
    }

	/**
	 * Ensures the action is performed when the F5 key is pressed.
	 * 
	 * @param action Cannot be <code>null</code>.
	 */
	public void setRefreshAction(AbstractAction action) {
		if (action == null) {
			throw new NullPointerException("Action may not be null.");
		}

		KeyStroke refreshStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(refreshStroke, "F5");

		rootPane.getActionMap().put("F5", action);
	}

	/**
	 * Ensures the refresh button's action is performed when the F5 key is pressed.
	 * 
	 * @param refreshButton Cannot be <code>null</code>.
	 * @throws NullPointerException Thrown if the refresh button is <code>null</code>.
	 */
	public void setRefreshButton(final JButton refreshButton) {
		if (refreshButton == null) {
			throw new NullPointerException("Button must not be null.");
		}
		
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				refreshButton.doClick();
			}
		};
		
		setRefreshAction(action);
	}
	
	/**
	 * Ensures the action is performed when the F5 key is pressed for the given sortable 
	 * component.
	 * 
	 * @param sortComp Cannot be <code>null</code>.
	 */
	public void setRefreshComponent(final SortableComponent sortComp) {
		// sortComp is not checked here, so a null one fails only when F5 is pressed.
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				sortComp.reload();
			}
		};
		
		setRefreshAction(action);
	}

	/*
	 * The purpose of the glass pane is to prevent mouse clicks from moving the cursor
	 * to another item in the list (or any other component) rather than the button 
	 * being pressed.  In general, on a dialog this protection is provided by the
	 * modal nature of the window, but if a dialog launches a task (which results in
	 * a non-modal window), the user can mouse over to the parent dialog and click on
	 * something.
	 */
	private void setupGlassPane() {
		// Turning off focus traversal keys on the glass pane leaves ESC to the dialog's cancel
		// binding.
		JPanel plate = (JPanel) getRootPane().getGlassPane();
		
		// The default key ESC event handler will call the cancel of the dialog...
		plate.setFocusTraversalKeysEnabled(false);
		
		// An empty mouse listener is enough for the glass pane to consume clicks while it is
		// visible, so they do not reach the components underneath.
		plate.addMouseListener(new MouseAdapter() {
			// This is an empty implementation of the adapter in order to turn off clicks
			// from reaching dialog...
		});
	}
	
	public void suspendAndRun(SwingWorkerTarget target) {
        // One counter per dialog is shared by all calls, so overlapping suspensions are counted
        // together.
        WindowSuspendingSwingWorker.suspendAndRun(this, target, suspendAndRunCounter);
    }
}
