/*
 * Opens the IFS finder restricted to files over the proxy manager from IFSJListTest. A
 * SwingTestSupport.Driver keyed to the dialog class waits until the list holds three entries and
 * the glass pane is hidden. It then highlights the directory, types c.txt into the editable field
 * and clicks Select. After the show call returns, driver.check() runs and the test asserts that
 * the typed name, not the highlighted directory, was chosen.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.busobj.UserIdentity;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The IFS finder over a stand-in file manager (needs a display).
 */
public class IFSObjectFinderDialogTest extends TestCase {

	protected void tearDown() throws Exception {
		SwingTestSupport.closeAllWindows();
	}

	public void testSelectReturnsTypedNameOverHighlightedDirectory() throws Exception {
		SwingTestSupport.Driver<IFSObjectFinderDialog> driver = new SwingTestSupport.Driver<IFSObjectFinderDialog>(IFSObjectFinderDialog.class) {
			protected boolean ready(IFSObjectFinderDialog d) {
				// Three entries means the listing has arrived, and a hidden glass pane means the
				// dialog takes input again.
				return ((JList) SwingTestSupport.find(d, JList.class, null)).getModel().getSize() == 3 && !d.getGlassPane().isVisible();
			}

			protected void act(IFSObjectFinderDialog d) {
				// The directory is highlighted, then a file name is typed into the editable field.
				((JList) SwingTestSupport.find(d, JList.class, null)).setSelectedIndex(0);
				// Climbs three parents from the list to the panel holding the name field and sets
				// every editable text field found there.
				for (Component k : SwingTestSupport.find(d, JList.class, null).getParent().getParent().getParent().getComponents())
					if (k instanceof JTextField && ((JTextField) k).isEditable())
						((JTextField) k).setText("c.txt");
				((AbstractButton) SwingTestSupport.find(d, AbstractButton.class, "Select")).doClick();
			}
		};
		driver.start();
		IFSObject chosen = IFSObjectFinderDialog.showIFSObjectFinderDialog(new JDialog(), true,
				IFSObjectFinderDialog.RESTRICT_FILES, new IFSJList(IFSJListTest.manager(), new UserIdentity("user", "system")));
		driver.check();
		// Expects the typed name joined to the current directory, "/" + "c.txt", and a file rather
		// than the highlighted /d.
		assertEquals("/c.txt", String.valueOf(chosen));
		assertFalse(chosen.isDirectory());
	}
}
