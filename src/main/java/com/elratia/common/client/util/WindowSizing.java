package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * These are static helpers that measure a window, move it onto the usable area of its screen, and
 * save and restore its bounds and frame state through an IApplicationConfigManager. Any change to
 * bounds is made on the event dispatch thread.
 */
public class WindowSizing {
	// Obtain the ResourceBundleHandler.
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(WindowSizing.class.getName());

	/**
	 * Constant for the saved extended frame state property.
	 */
	public static final String EXT_FRAME_STATE = ".ext_frame_state";

	/**
	 * This suffix is appended to the caller's property key. A stored value of "0" there turns the
	 * low-resolution warning off.
	 */
	private static final String LOW_RESOLUTION_WARNING = ".low_resolution_warning";

	/**
	 * Returns a Point which represents the center of the rectangle.
	 * @param r a Rectangle
	 * @return the Point which represents the center of the rectangle.
	 */
	private static Point getCenterOfRectangle(Rectangle r) {
		Point p = new Point();
		// Integer division rounds odd sizes down. For example, x=10 and width=5 give a center x of
		// 12.
		p.x = r.width / 2 + r.x;
		p.y = r.height / 2 + r.y;
		return p;
	}

	/**
	 * Centers a Window on the screen and fits it into the screen if is too big.
	 * @param w The Window to center.
	 * @param bPack If true, pack() is called on the window. Otherwise,
	 * validate() is called on the window.
	 */
	public static void centerWindow(final Window w, final boolean bPack) {
		// The pack or validate step runs first so that getBounds below reports the final size.
		packOrValidateWindow(w, bPack);

		fitWindowInScreen(w);

		final Rectangle screenRect = getScreenRectangle(w);
		final Rectangle rCurrent = w.getBounds();
		final Rectangle finalRect;

		// A window that already fills the whole usable screen area is left exactly where it is.
		if (rCurrent.equals(screenRect)) {
			return;
		}

		// Fitting after centering keeps a window that is larger than the screen, or placed off to
		// one side, inside the usable area.
		finalRect = fitRectangleInRectangle(screenRect, centerRectangleOverPoint(rCurrent, getScreenCenter(w)));

		invokeOnAWTThread(new Runnable() {
			public void run() {
				w.setBounds(finalRect);
			}
		});
	}

	/**
	 * Centers a child window on the parent window and makes sure it fits in the
	 * screen if too big.
	 * @param parent the Window that the child window will be centered over
	 * @param child the Window to be centered
	 * @param bPack If true, pack() is called on the window. Otherwise,
	 * validate() is called on the window.
	 */
	public static void centerWindowOverWindow(Window parent, final Window child, final boolean bPack) {
		// Without a parent, this falls back to centering on the window's own screen.
		if (parent == null) {
			centerWindow(child, bPack);
			return;
		}

		packOrValidateWindow(child, bPack);

		fitWindowInScreen(child);

		// The screen is measured from the parent's position, so the child ends up on the same
		// monitor as the parent.
		final Rectangle screenRect = getScreenRectangle(parent);
		Rectangle rCurrent = child.getBounds();

		if (rCurrent.equals(screenRect)) {
			return;
		}

		final Rectangle finalRect = fitRectangleInRectangle(screenRect,
				centerRectangleOverPoint(rCurrent, getCenterOfRectangle(parent.getBounds())));

		invokeOnAWTThread(new Runnable() {
			public void run() {
				child.setBounds(finalRect);
			}
		});
	}

	/**
	 * Makes sure the size and position of the specified window are set such
	 * that it is contained entirely within the current screen.
	 * @param w a Window
	 */
	public static void fitWindowInScreen(final Window w) {
		Rectangle screenRect = getScreenRectangle(w);
		Rectangle currentRect = w.getBounds();

		final Rectangle finalRect = fitRectangleInRectangle(screenRect, currentRect);
		if (!finalRect.equals(currentRect)) {
			invokeOnAWTThread(new Runnable() {
				public void run() {
					w.setBounds(finalRect);
				}
			});
		}
	}

	/**
	 * Constrains a Rectangle to fit in another Rectangle, while doing the least
	 * amount of change possible to original Rectangle.
	 * @param container the outer Rectangle
	 * @param rect the inner Rectangle
	 * @return a modified version of rect, guaranteed to be contained inside
	 * container
	 */
	public static Rectangle fitRectangleInRectangle(Rectangle container, Rectangle rect) {
		// When rect already fits, the same instance is returned. Otherwise a new Rectangle is
		// returned and the argument is never changed.
		if (container.contains(rect)) {
			return rect;
		}

		// Translate rect as much as possible...
		Rectangle rNew = new Rectangle(rect);
		// The first pass only pushes the rectangle right and down to clear the container's left
		// and top edges. Its size is kept for now.
		if (rNew.x < container.x) {
			rNew.translate(container.x - rNew.x, 0);
		}
		if (rNew.y < container.y) {
			rNew.translate(0, container.y - rNew.y);
		}
		if (container.contains(rNew)) {
			return rNew;
		}

		// container still does not contain rNew, so move it back or resize it.

		int oversize = rNew.height + rNew.y - (container.height + container.y);
		if (oversize > 0) {
			int height_diff = rNew.y - container.y;

			// When there is not enough room above to absorb the overhang, the rectangle is pinned
			// to the top edge and its height is cut to the container's height. The width step
			// below follows the same rule.
			if (oversize < height_diff) {
				rNew.translate(0, -1 * oversize);
			} else {
				rNew.y = container.y;
				if (rNew.height > container.height) {
					rNew.height = container.height;
				}
			}
		}

		oversize = rNew.width + rNew.x - (container.width + container.x);
		if (oversize > 0) {
			int width_diff = rNew.x - container.x;

			if (oversize < width_diff) {
				rNew.translate(-1 * oversize, 0);
			} else {
				rNew.x = container.x;
				if (rNew.width > container.width) {
					rNew.width = container.width;
				}
			}
		}

		return rNew;
	}

	private static void packOrValidateWindow(final Window w, final boolean bPack) {
		Runnable r = new Runnable() {
			public void run() {
				if (bPack) {
					w.pack();
				} else {
					w.validate();
				}
			}
		};
		// Callers read the bounds next, so off the event thread this waits for the new size.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
		}
	}

	/**
	 * Checks if the resolution is at least 800x600, and issues a warning if it
	 * isn't.
	 * @param applicationConfigManager
	 * @param propertyKey The key for the property that determines if this
	 * warning should be shown.
	 * @param w The application window to use to determine the screen rectangle
	 */
	public static void validateScreenResolution(IApplicationConfigManager applicationConfigManager, String propertyKey,
			Window w) {
		// These are the minimum acceptable usable dimensions. The check uses the area left after
		// screen insets such as the taskbar, so a screen of exactly 800x600 with a taskbar still
		// counts as too small.
		int validWidth = 800;
		int validHeight = 600;
		Rectangle screenRect = getScreenRectangle(w);
		java.awt.Dimension dimScreenSize = new Dimension(screenRect.width, screenRect.height);

		if ((dimScreenSize.getWidth() < validWidth) || (dimScreenSize.getHeight() < validHeight)) {
			// Check the application_config to see if we are supposed to not
			// show a warning.
			String sWarn = applicationConfigManager.getProperty(propertyKey + LOW_RESOLUTION_WARNING);
			// A missing property means the warning has not been suppressed yet. A value that is
			// not an integer makes parseInt throw NumberFormatException.
			if (sWarn == null) {
				sWarn = "1";
			}

			int iWarn = Integer.parseInt(sWarn);

			String title = rbh.getText("ResWarningTitle");
			String instr1 = rbh.getMsg("ResWarning", String.valueOf(validWidth), String.valueOf(validHeight),
					String.valueOf((int) dimScreenSize.getWidth()), String.valueOf((int) dimScreenSize.getHeight()));
			JPanel panel = new JPanel();
			JLabel label1 = new JLabel(instr1);
			JCheckBox checkBox = new JCheckBox(rbh.getText("do_not_display_again"));
			// The check box starts out ticked, so simply closing the dialog stores "0" and
			// suppresses the warning from then on.
			checkBox.setSelected(true);

			panel.setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints(0, // gridx
					0, // gridy
					1, // gridwidth
					1, // gridheight
					0, // weightx
					0, // weighty
					GridBagConstraints.NORTHWEST, // anchor
					GridBagConstraints.NONE, // fill
					new Insets(6, 6, 6, 6), // insets
					0, // ipadx
					0); // ipady
			panel.add(label1, constraints);
			constraints = new GridBagConstraints(0, // gridx
					1, // gridy
					1, // gridwidth
					1, // gridheight
					1, // weightx
					0, // weighty
					GridBagConstraints.CENTER, // anchor
					GridBagConstraints.HORIZONTAL, // fill
					new Insets(0, 0, 6, 0), // insets
					0, // ipadx
					0); // ipady
			panel.add(checkBox, constraints);

			// The panel is built even when iWarn is 0 or below, but it is only shown when iWarn is
			// positive.
			if (iWarn > 0) {
				JOptionPane.showMessageDialog(null, panel, title, JOptionPane.WARNING_MESSAGE);
				if (checkBox.isSelected()) {
					applicationConfigManager.setProperty(propertyKey + LOW_RESOLUTION_WARNING, String.valueOf(0));
				}
			}
		}
	}

	/**
	 * Returns the Rectangle of the screen that the specified window is on.
	 * @param w the Window
	 * @return the Rectangle for the screen containing the Window
	 */
	public static Rectangle getScreenRectangle(Window w) {
		GraphicsConfiguration gc = null;
		Dimension dimScreenSize = null;
		Toolkit tkTools = Toolkit.getDefaultToolkit();
		Point p = getCenterOfRectangle(w.getBounds());

		// Get all the screen devices.
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		// First try to get the window's actual GraphicsConfiguration
		if (w.getGraphicsConfiguration().getBounds().contains(p)) {
			gc = w.getGraphicsConfiguration();
		} else {
			// The GraphicsConfiguration didn't contain the center of the
			// window, so try to find another that does.
			for (int i = 0; gc == null && i < devices.length; i++) {
				GraphicsConfiguration[] configs = devices[i].getConfigurations();
				for (int j = 0; gc == null && j < configs.length; j++) {
					if (configs[j].getBounds().contains(p)) {
						gc = configs[j];
					}
				}
			}
		}

		// Fall back to the Window's default GraphicsConfiguration if we still
		// haven't found one.
		if (gc == null) {
			gc = w.getGraphicsConfiguration();
		}

		// Now that we have the right GraphicsConfiguration, get the boundaries
		Rectangle bounds = gc.getBounds();
		dimScreenSize = new Dimension(bounds.width, bounds.height);

		// Calculate the value to subtract from the screen size (used to
		// determine bounds rectangle)
		Insets screenSizeInsets = tkTools.getScreenInsets(gc);

		// Set the bounds rectangle
		return new Rectangle(bounds.x + screenSizeInsets.left, bounds.y + screenSizeInsets.top, dimScreenSize.width
				- screenSizeInsets.right - screenSizeInsets.left, dimScreenSize.height - screenSizeInsets.bottom
				- screenSizeInsets.top);
	}

	/**
	 * Returns a point which represents the center of the screen the specified
	 * window is on.
	 * @param w the Window
	 * @return a Point which represents the center of the screen the Window is
	 * on.
	 */
	public static Point getScreenCenter(Window w) {
		return getCenterOfRectangle(getScreenRectangle(w));
	}

	/**
	 * Constrains a Rectangle to "center" over a specified Point. The center of
	 * the rectangle will be translated to be directly over the center of p. No
	 * other dimension of the rectangle will be changed.
	 * @param rect the Rectangle to be changed
	 * @param p the Point to center rect over.
	 * @return a Rectangle that is the same size as rect but centered on p.
	 */
	public static Rectangle centerRectangleOverPoint(Rectangle rect, Point p) {
		Rectangle rNew = new Rectangle(rect);
		Point center = getCenterOfRectangle(rNew);
		rNew.translate(p.x - center.x, p.y - center.y);
		return rNew;
	}

	/**
	 * Restores a window's last location and dimension from the
	 * ApplicationConfigManager. If the previous settings cannot be found,
	 * center the window over parent.
	 * @param settingsKey
	 * @param window
	 * @param parent
	 */
	public static void restoreWindowSettings(IApplicationConfigManager acm, String settingsKey, Window window,
			Dimension defaultSize, Frame parent) {
		// These checks validate only acm, settingsKey and window. defaultSize and parent may each
		// be null.
		ValidationHelper.checkForNull("Application Config Manager", acm);
		ValidationHelper.checkForNull("Key", settingsKey);
		ValidationHelper.checkForNull("Window", window);

		Point lastPoint = acm.getPoint(settingsKey);
		Dimension lastDimension = acm.getDimension(settingsKey);

		if (lastPoint != null) {
			window.setLocation(lastPoint);
		}

		Dimension finalDimension = null;
		if (lastDimension != null) {
			finalDimension = lastDimension;
		} else if (defaultSize != null) {
			finalDimension = defaultSize;
		}

		if (finalDimension != null) {
			final Dimension finalDimensionRef = finalDimension;
			Runnable r = new Runnable() {
				public void run() {
					window.setSize(finalDimensionRef);
				}
			};

			// invokeAndWait would throw an Error if called from the event dispatch thread itself,
			// so the resize runs directly in that case. Off that thread, the resize is waited for
			// so that the centering below measures the restored size.
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				try {
					SwingUtilities.invokeAndWait(r);
				} catch (InterruptedException ignore) {
				} catch (InvocationTargetException e1) {
					throw new RuntimeException("Unable to restore window settings", e1);
				}
			}
		}

		if (window instanceof Frame) {
			Frame frame = (Frame) window;
			int extendedFrameState = 0;
			try {
				// When the property is missing, parseInt(null) throws, and the catch below leaves
				// the frame state untouched. The iconified bit is removed so the window never
				// reopens minimized.
				extendedFrameState =
						removeIconifiedBit(Integer.parseInt(acm.getProperty(settingsKey + EXT_FRAME_STATE)));

				frame.setExtendedState(extendedFrameState);

				// A window restored as maximized keeps its maximized bounds and skips the
				// centering and fitting steps.
				if ((frame.getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) != 0) {
					// Maximized, no further work to do...
					return;
				}
			} catch (Exception ignore) {
			}
		}

		// The window is centered only when no size was saved. A saved location is kept, but it is
		// still pulled onto the screen by fitWindowInScreen below.
		if (lastDimension == null) {
			if (parent != null) {
				centerWindowOverWindow(parent, window, false);
			} else {
				centerWindow(window, false);
			}
		}
		fitWindowInScreen(window);
	}

	/**
	 * Sets a window's position and dimension based on the last time the window
	 * was shown. If there is no saved value, the window is centered on the
	 * screen.
	 * @param acm
	 * @param settingsKey
	 * @param window
	 */
	public static void restoreWindowSettings(IApplicationConfigManager acm, String settingsKey, Window window) {
		// The window's current size becomes the fallback size when nothing has been saved.
		restoreWindowSettings(acm, settingsKey, window, window.getSize(), null);
	}

	/**
	 * Sets a window's position and dimension based on the last time the window
	 * was shown. If there is no saved value, the window is centered on the
	 * screen.
	 * @param acm
	 * @param settingsKey
	 * @param window
	 * @param defaultSize
	 */
	public static void restoreWindowSettings(IApplicationConfigManager acm, String settingsKey, Window window,
			Dimension defaultSize) {
		restoreWindowSettings(acm, settingsKey, window, defaultSize, null);
	}

	/**
	 * Stores the last position/size of a window and some other state
	 * information to the application config
	 * @param acm
	 * @param settingsKey
	 * @param window
	 */
	public static void storeWindowSettings(IApplicationConfigManager acm, String settingsKey, HSJFrame window) {
		ValidationHelper.checkForNull("Manager", acm);
		ValidationHelper.checkForNull("Key", settingsKey);
		ValidationHelper.checkForNull("Window", window);

		int extendedFrameState = window.getExtendedState();
		extendedFrameState = removeIconifiedBit(extendedFrameState);
		acm.setProperty(settingsKey + EXT_FRAME_STATE, String.valueOf(extendedFrameState));

		// The last normal bounds, rather than getBounds, are stored so that a maximized window
		// still remembers its size from before it was maximized.
		Rectangle bounds = window.getLastNormalBounds();
		if (bounds != null) {
			Point location = new Point(bounds.x, bounds.y);
			acm.setPoint(settingsKey, location);
			Dimension dim = new Dimension(bounds.width, bounds.height);
			acm.setDimension(settingsKey, dim);
		}
	}

	private static int removeIconifiedBit(int state) {
		if ((state & Frame.ICONIFIED) != 0) {
			// The bit is known to be set at this point, so XOR clears it and leaves every other
			// state bit as it was.
			state ^= Frame.ICONIFIED;
		}
		return state;
	}

	/**
	 * Cascades the frame below its parent with a margin of an inset
	 * @param parent the Window that the child window will be cascaded over
	 * @param child the Window to be cascaded
	 * @param bPack If true, pack() is called on the window. Otherwise,
	 * validate() is called on the window.
	 */
	public static void cascadeWindowOverWindow(Window parent, final Window child, final boolean bPack) {
		if (parent == null) {
			centerWindow(child, bPack);
			return;
		}

		Insets i = parent.getInsets();
		// The larger of the parent's left and top insets is used as the offset, so the child is
		// placed down and to the right of the parent's corner.
		int inset = Math.max(i.left, i.top);

		packOrValidateWindow(child, bPack);

		fitWindowInScreen(child);

		final Rectangle screenRect = getScreenRectangle(parent);
		Rectangle rCurrent = child.getBounds();

		if (rCurrent.equals(screenRect)) {
			return;
		}

		// The child's earlier position is discarded and replaced by the parent's corner plus the
		// inset.
		Point p = parent.getBounds().getLocation();

		rCurrent.setLocation((int) p.getX() + inset, (int) p.getY() + inset);

		final Rectangle finalRect = fitRectangleInRectangle(screenRect, rCurrent);

		invokeOnAWTThread(new Runnable() {
			public void run() {
				child.setBounds(finalRect);
			}
		});
	}

	private static void invokeOnAWTThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			// Off the event dispatch thread, the change is only queued and this method returns
			// before it runs. Callers must not assume the window has already moved or been resized
			// when it returns.
			SwingUtilities.invokeLater(r);
		}
	}
}
