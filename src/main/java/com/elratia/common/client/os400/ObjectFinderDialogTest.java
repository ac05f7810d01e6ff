/*
 * Registers a proxy OS400SupportDM in ManagerRegistry and opens an ObjectFinderDialog whose
 * control starts with ASP group *SYSBAS and library filter *LIBL. It then waits for the
 * option-pane warning shown for that filter. While the warning is still open it hooks the ASP
 * group box, then disposes the warning and waits for the box to fire, recording whether that
 * happened on the event dispatch thread. tearDown closes windows and removes the manager under the
 * name the proxy reports.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The object finder over a stand-in support manager that lists nothing (needs a display).
 */
public class ObjectFinderDialogTest extends TestCase {

	private IAbstractManager dm;
	/**
	 * Stays null until the box fires; this one volatile Boolean tells the waiting test thread both
	 * that the box fired and on which thread.
	 */
	private volatile Boolean resetOnEventThread;

	protected void setUp() throws Exception {
		// getName has to answer because tearDown removes the manager by that name. The two list
		// methods return empty arrays and every other method returns null.
		dm = (IAbstractManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { OS400SupportDM.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) {
						if (m.getName().equals("getName"))
							return "COMMON.OS400SupportDM";
						if (m.getName().equals("getOS400ObjectList"))
							return new OS400Object[0];
						return m.getName().equals("getAspGroupNamesAsProxies")
								? new com.elratia.common.core.busobj.Proxy[0] : null;
					}
				});
		ManagerRegistry.registerManager(dm);
	}

	protected void tearDown() throws Exception {
		SwingTestSupport.closeAllWindows();
		ManagerRegistry.removeManager(dm.getName());
	}

	public void testLibraryListWarningResetsAspGroupOnEventThread() throws Exception {
		final ObjectFinderControl control = new ObjectFinderControl();
		control.setInitialASPGroup("*SYSBAS", true);
		control.setInitialLibFilter("*LIBL");
		// invokeLater rather than invokeAndWait, so the test thread stays free to find and close
		// the warning while the finder is opening.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ObjectFinderDialog.findObject(new JFrame("owner"), null, control);
			}
		});
		// The *LIBL warning holds the load until it is closed; the ASP group is reset after it.
		final Window[] warning = new Window[1];
		SwingTestSupport.waitFor("warning", new Callable<Boolean>() {
			public Boolean call() {
				// Any showing JDialog whose first content child is a JOptionPane counts as the
				// warning; the last one found is kept.
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						warning[0] = w;
				return warning[0] != null;
			}
		});
		final Window finder = SwingTestSupport.waitForWindow(ObjectFinderDialog.class);
		SwingTestSupport.onEdt(new SwingTestSupport.Work() {
			public void run() {
				// The listener is added before the warning is closed, so the reset that follows
				// the warning cannot be missed.
				aspBox(finder).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						resetOnEventThread = SwingUtilities.isEventDispatchThread();
					}
				});
				warning[0].dispose();
			}
		});
		SwingTestSupport.waitFor("ASP group reset", new Callable<Boolean>() {
			public Boolean call() {
				return resetOnEventThread != null;
			}
		});
		// False means the box fired off the event thread; a box that never fires leaves null and
		// fails the wait above.
		assertEquals(Boolean.TRUE, resetOnEventThread);
	}

	/** The ASP group box (the one offering *SYSBAS) below c. */
	private static JComboBox aspBox(Container c) {
		for (Component k : c.getComponents()) {
			// The ASP box is recognized by *SYSBAS at item index 1, which keeps other combo boxes
			// in the finder from matching.
			if (k instanceof JComboBox && "*SYSBAS".equals(((JComboBox) k).getItemAt(1)))
				return (JComboBox) k;
			JComboBox found = k instanceof Container ? aspBox((Container) k) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
