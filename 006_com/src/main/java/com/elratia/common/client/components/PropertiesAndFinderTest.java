package com.elratia.common.client.components;

import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Edits an object in a PropertiesDialog and picks one from a ProxyFinder over a data set
 * (needs a display). Each dialog is driven by a listener once it is on screen.
 */
public class PropertiesAndFinderTest extends TestCase {

	private JFrame frame;
	private volatile String saved;
	private AWTEventListener driver;

	protected void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("owner");
				frame.setVisible(true);
			}
		});
	}

	protected void tearDown() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(driver);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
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
		drive(PropertiesDialog.class, new Driver() {
			public void run(Window w) {
				assertEquals("old name", field.getText());
				field.setText("new name");
				button(w, "OK").doClick();
			}
		});
		Object result = PropertiesDialog.editShowAndSave(frame, panel, "old name");
		assertEquals("new name", result);
		assertEquals("new name", saved);
	}

	public void testFinderPicksFromDataSet() throws Exception {
		final Proxy[] items = { proxy("QGPL", "General purpose library"), proxy("QSYS", "System library") };
		DataSetProducer<Proxy> producer = new DataSetProducer<Proxy>() {
			public DataSet<Proxy> getDataSet(UserIdentity user, DataFilter filter, SortField order) {
				return new ArrayDataSet<Proxy>(items);
			}
		};
		final ProxyFinder finder = ProxyFinder.createFinder(frame, "Libraries", producer, null);
		drive(ProxyFinder.class, new Driver() {
			public void run(Window w) {
				JTable table = (JTable) find(w, JTable.class);
				assertEquals(2, table.getRowCount());
				assertEquals("System library", table.getValueAt(1, table.getColumnCount() - 1));
				table.getSelectionModel().setSelectionInterval(1, 1);
				button(w, "Select").doClick();
			}
		});
		Proxy chosen = finder.showFinder();
		assertSame(items[1], chosen);
	}

	private interface Driver {
		void run(Window w);
	}

	/** Runs the driver on the event thread once a window of the given type has opened and filled. */
	private void drive(final Class<?> type, final Driver d) {
		driver = new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				if (e.getID() == WindowEvent.WINDOW_OPENED && type.isInstance(e.getSource())) {
					final Window w = (Window) e.getSource();
					new Thread() {
						public void run() {
							try {
								// Let the finder's reload fill its table first.
								JTable table = (JTable) find(w, JTable.class);
								long end = System.currentTimeMillis() + 10000;
								while (table != null && table.getRowCount() == 0 && System.currentTimeMillis() < end) {
									Thread.sleep(20);
								}
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										d.run(w);
									}
								});
							} catch (Exception ex) {
								ex.printStackTrace();
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										w.dispose();
									}
								});
							}
						}
					}.start();
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(driver, AWTEvent.WINDOW_EVENT_MASK);
	}

	private static Proxy proxy(String name, String description) {
		Proxy p = new Proxy();
		p.setName(name);
		p.setDescription(description);
		return p;
	}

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
