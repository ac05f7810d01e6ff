/*
 * Drives modal dialogs from a second thread. Each test starts Driver threads that wait for a
 * dialog of a given class and act once it is ready. The test thread then makes the blocking call
 * that shows the dialog, and afterwards calls check on each driver. The first two tests edit a
 * string through an anonymous PropertiesPanel in PropertiesDialog.editShowAndSave. The third picks
 * a row from a ProxyFinder over a fixed two-item data set. setUp shows an owner frame, and
 * tearDown closes all windows so that a failed step leaves nothing open.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.client.util.SwingTestSupport.Driver;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Edits an object in a PropertiesDialog and picks one from a ProxyFinder over a data set
 * (needs a display). Each dialog is driven from a thread of its own once it is on screen and ready.
 */
public class PropertiesAndFinderTest extends TestCase {

	private JFrame frame;
	/**
	 * Written by saveObject inside the dialog and read by the test thread afterwards; volatile
	 * makes that write visible across the two threads.
	 */
	private volatile String saved;

	protected void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("owner");
				frame.setVisible(true);
			}
		});
	}

	protected void tearDown() throws Exception {
		SwingTestSupport.closeAllWindows();
	}

	public void testEditAndSave() throws Exception {
		final JTextField field = new JTextField(20);
		PropertiesPanel panel = new PropertiesPanel(null) {
			public Object getObject() {
				return field.getText();
			}

			public void setObject(Object object) {
				field.setText((String) object);
			}

			protected void resetFields() {
				field.setText("");
			}

			protected Object loadObject(Proxy newProxy) {
				return newProxy.getName();
			}

			protected void saveObject(Object object) {
				saved = (String) object;
			}
		};
		panel.add(field);
		Driver<PropertiesDialog> driver = new Driver<PropertiesDialog>(PropertiesDialog.class) {
			protected boolean ready(PropertiesDialog w) {
				// Acts only once the glass pane is hidden, so the click does not land while the
				// pane covers the dialog.
				return !w.getGlassPane().isVisible();
			}

			protected void act(PropertiesDialog w) {
				assertEquals("old name", field.getText());
				field.setText("new name");
				button(w, "OK").doClick();
			}
		};
		// Started first, because editShowAndSave returns only after the driver's click closes the
		// dialog.
		driver.start();
		Object result = PropertiesDialog.editShowAndSave(frame, panel, "old name");
		driver.check();
		// The initial object reaches the field through setObject, the driver edits it, and OK both
		// saves and returns the edited text.
		assertEquals("new name", result);
		assertEquals("new name", saved);
	}

	public void testSaveErrorWithoutMessageIsShown() throws Exception {
		final JTextField field = new JTextField(20);
		PropertiesPanel panel = new PropertiesPanel(null) {
			public Object getObject() {
				return field.getText();
			}

			public void setObject(Object object) {
				field.setText((String) object);
			}

			protected void resetFields() {
				field.setText("");
			}

			protected Object loadObject(Proxy newProxy) {
				return newProxy.getName();
			}

			protected void saveObject(Object object) {
				throw new IllegalStateException();
			}
		};
		panel.add(field);
		// One-element array, so that the first driver can hand the dialog it found to the error
		// driver's later Runnable.
		final PropertiesDialog[] dialog = new PropertiesDialog[1];
		Driver<PropertiesDialog> driver = new Driver<PropertiesDialog>(PropertiesDialog.class) {
			protected boolean ready(PropertiesDialog w) {
				return !w.getGlassPane().isVisible();
			}

			protected void act(PropertiesDialog w) {
				dialog[0] = w;
				button(w, "OK").doClick();
			}
		};
		// The failed save must show its error and keep the dialog open; the user then cancels.
		Driver<ThrowableDialog> errorDriver = new Driver<ThrowableDialog>(ThrowableDialog.class) {
			protected void act(ThrowableDialog w) {
				// The error dialog is disposed first, and Cancel is clicked later on the event
				// thread, so the click reaches the properties dialog after the error dialog is
				// gone.
				w.dispose();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						button(dialog[0], "Cancel").doClick();
					}
				});
			}
		};
		driver.start();
		errorDriver.start();
		Object result = PropertiesDialog.editShowAndSave(frame, panel, "old name");
		driver.check();
		errorDriver.check();
		// Cancelling after the failed save makes editShowAndSave return null.
		assertNull(result);
	}

	public void testFinderPicksFromDataSet() throws Exception {
		final Proxy[] items = { proxy("QGPL", "General purpose library"), proxy("QSYS", "System library") };
		DataSetProducer<Proxy> producer = new DataSetProducer<Proxy>() {
			public DataSet<Proxy> getDataSet(UserIdentity user, DataFilter filter, SortField order) {
				return new ArrayDataSet<Proxy>(items);
			}
		};
		final ProxyFinder finder = ProxyFinder.createFinder(frame, "Libraries", producer, null);
		Driver<ProxyFinder> driver = new Driver<ProxyFinder>(ProxyFinder.class) {
			// Lets the finder's reload fill its table first.
			protected boolean ready(ProxyFinder w) {
				JTable table = (JTable) find(w, JTable.class);
				// A missing table also counts as ready; otherwise the driver waits until both rows
				// are loaded and the glass pane is hidden.
				return (table == null || table.getRowCount() > 0) && !w.getGlassPane().isVisible();
			}

			protected void act(ProxyFinder w) {
				JTable table = (JTable) find(w, JTable.class);
				assertEquals(2, table.getRowCount());
				// Descriptions are in the last column, and row 1 holds the second proxy.
				assertEquals("System library", table.getValueAt(1, table.getColumnCount() - 1));
				table.getSelectionModel().setSelectionInterval(1, 1);
				button(w, "Select").doClick();
			}
		};
		driver.start();
		Proxy chosen = finder.showFinder();
		driver.check();
		// The finder must return the same proxy instance that the data set holds.
		assertSame(items[1], chosen);
	}

	private static Proxy proxy(String name, String description) {
		Proxy p = new Proxy();
		p.setName(name);
		p.setDescription(description);
		return p;
	}

	/**
	 * Depth-first search for the first button whose text matches exactly, case included; returns
	 * null if there is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
