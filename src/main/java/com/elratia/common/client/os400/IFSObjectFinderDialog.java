/*
 * Shows a dialog for browsing IFS directories and choosing a file, a directory or either,
 * depending on a restriction code. Each static show method clears the class-wide result, builds
 * the dialog, shows it, disposes it, and returns whatever Select stored in that result. Building
 * the dialog runs one fixed setup chain: fields, labels, buttons, list, layout, title, help,
 * window listener and refresh action. At run time, list selection fills the name field and sets
 * the Select button's state. A double-click moves into a directory or up through "..", then
 * reloads the list in the background. Select or Cancel writes the shared static result before the
 * dialog is closed.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IFSObjectFinderDialog extends HSJDialog {

	/**
	 * Shared by every instance; supplies the label and title texts and the error messages for this
	 * dialog.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(IFSObjectFinderDialog.class.getName());

	// ======================================================================
	// Constants
	// ======================================================================

	public static final int RESTRICT_BOTH = 0;
	/**
	 * Restriction codes; setupList accepts only 0, 1 or 2 and throws for anything else, so an
	 * unknown code makes construction fail.
	 */
	public static final int RESTRICT_FILES = 1;
	public static final int RESTRICT_DIRECTORIES = 2;

	// ======================================================================
	// Fields
	// ======================================================================
	private IFSJList ifsObjectList = null;
	/**
	 * One listener serves both buttons; all_actionPerformed tells them apart by event source.
	 */
	private ActionListener listener;
	/**
	 * Static, so every dialog and every caller shares one result; each show method resets it to
	 * null before building a new dialog.
	 */
	private static IFSObject selectedIFSObject = null;
	/**
	 * Decides the label and title texts, the list type, whether a highlighted directory may be
	 * chosen, and the directory flag given to a typed name.
	 */
	private int restriction;

	private JPanel mainPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JButton cancelButton = new JButton();
	private JButton selectButton = new JButton();
	private JScrollPane ifsObjectListScrollPane = new JScrollPane();
	private JTextField txtPath = new JTextField();
	private JTextField txtSelectedObject = new JTextField();
	private JLabel lblPath = new JLabel();
	private JLabel lblSelectedObject = new JLabel();
	private ListSelectionModel listSelectionModel;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Passed to the list and to TitleUtil.fixTitle; it stays null when the dialog is built from a
	 * supplied list.
	 */
	private BasicIdentifier routingID;

	// ======================================================================
	// Constructors
	// ======================================================================

	public IFSObjectFinderDialog(JFrame owner, boolean modal, int restriction, BasicIdentifier routingID) {
		super(owner, modal);
		// restriction and routingID must be assigned before jbInit, because the setup methods read
		// both.
		this.restriction = restriction;
		this.routingID = routingID;
		jbInit();
	}

	public IFSObjectFinderDialog(JDialog owner, boolean modal, int restriction, BasicIdentifier routingID) {
		super(owner, modal);
		this.restriction = restriction;
		this.routingID = routingID;
		jbInit();
	}

	/**
	 * Reuses a list supplied by the caller, so setupList creates none; routingID is left null.
	 */
	private IFSObjectFinderDialog(JDialog owner, boolean modal, int restriction, IFSJList ifsObjectList) {
		super(owner, modal);
		this.restriction = restriction;
		this.ifsObjectList = ifsObjectList;
		jbInit();
	}

	// ======================================================================
	// Support Methods
	// ======================================================================

	/**
	 * Shows the IFS object finder dialog and returns the selected object.
	 * @param owner
	 * @param modal
	 * @param restriction
	 * @param routingID
	 * @return the selected IFS object, or null if none was selected
	 */
	public static IFSObject showIFSObjectFinderDialog(JDialog owner, boolean modal, int restriction, BasicIdentifier routingID) {

		selectedIFSObject = null;

		IFSObjectFinderDialog ifsFinder = new IFSObjectFinderDialog(owner, modal, restriction, routingID);
		// On a modal dialog setVisible(true) returns only after the dialog is hidden, so the
		// static result read next holds the Select or Cancel outcome; when not modal it returns at
		// once.
		ifsFinder.setVisible(true);
		ifsFinder.dispose();
		if (selectedIFSObject == null) {
			return null;
		}

		return selectedIFSObject;
	}

	/**
	 * Shows the IFS object finder dialog and returns the selected object.
	 * @param owner
	 * @param modal
	 * @param restriction
	 * @param routingID
	 * @return the selected IFS object, or null if none was selected
	 */
	public static IFSObject showIFSObjectFinderDialog(JFrame owner, boolean modal, int restriction, BasicIdentifier routingID) {

		selectedIFSObject = null;

		IFSObjectFinderDialog ifsFinder = new IFSObjectFinderDialog(owner, modal, restriction, routingID);
		ifsFinder.setVisible(true);
		ifsFinder.dispose();
		if (selectedIFSObject == null) {
			return null;
		}

		return selectedIFSObject;
	}

	/**
	 * Shows the IFS object finder dialog using the given list and returns the selected object.
	 * @param owner
	 * @param modal
	 * @param restriction
	 * @param ifsObjectList
	 * @return the selected IFS object, or null if none was selected
	 */
	public static IFSObject showIFSObjectFinderDialog(JDialog owner, boolean modal, int restriction, IFSJList ifsObjectList) {

		selectedIFSObject = null;

		IFSObjectFinderDialog ifsFinder = new IFSObjectFinderDialog(owner, modal, restriction, ifsObjectList);
		ifsFinder.setVisible(true);
		ifsFinder.dispose();

		return selectedIFSObject;
	}

	/**
	 * Returns true only when the current directory has changed, which tells swingWorkerListClick
	 * to reload the list.
	 */
	private boolean doListSelection() {
		IFSObject obj = (IFSObject) this.ifsObjectList.getSelectedValue();

		if (obj == null) {
			return false;
		}

		String path = obj.getParentPath();
		String name = obj.getName();

		// For a file, pressing Select runs all_actionPerformed, which stores the file as the
		// result; false means no reload is needed.
		if (!obj.isDirectory()) {
			this.selectButton.doClick();
			return false;
		}
		else if (name.compareTo("..") == 0) {
			// Go up to the parent directory.
			String root;
			// Cuts the last segment from the entry's parent path, e.g. "/home/user" gives index 5
			// and "/home"; for "/home" the index is 0, so the root "/" is used.
			int index = path.lastIndexOf("/");

			if (index != 0) {
				root = path.substring(0, index);
			}
			else {
				root = "/";
			}

			try {
				setCurrentDir(new IFSObject(root, true));
				// Clearing the field fires its document listener, which disables Select until a
				// new entry is picked.
				this.txtSelectedObject.setText("");
				return true;
			}
			catch (Exception ex) {
				ThrowableDialog.showThrowable(this, rbh.getMsg("error_loading_parent_dir"), ex);
				return false;
			}
		}
		else {
			try {
				setCurrentDir(obj);
				this.txtSelectedObject.setText("");
				return true;
			}
			catch (Exception ex) {
				ThrowableDialog.showThrowable(this, rbh.getMsg("error_loading_sub_dir"), ex);
				return false;
			}
		}
	}

	// Sets the current directory containing the list of IFS objects.
	private void setCurrentDir(IFSObject currentDir) {
		// Only shows the path and points the list at the new directory; the entries are fetched
		// later by populateList.
		this.txtPath.setText(currentDir.getPath());
		this.ifsObjectList.setCurrentDir(currentDir);
	}

	// ======================================================================
	// Initialization
	// ======================================================================

	private void jbInit() {
		// setupList must run before setupMainPanel, which adds the scroll pane that setupList
		// fills; internalsetupDialog then puts the finished panel into the content pane.
		setupTextFields();
		setupLabels();
		setupButtonPanel();
		setupList();
		setupMainPanel();
		internalsetupDialog();
		setupHelp();

		addWindowListener(new InnerWindowListener());

		addRefreshListener();
	}

	private void setupTextFields() {
		this.txtPath.setBorder(null);
		this.txtPath.setEditable(false);
		// Borderless and read-only, so it acts as a display of the current directory path.
		this.txtPath.setPreferredSize(new Dimension(150, 16));

		this.txtSelectedObject.setText("");
		// Every edit re-checks the field, so typing a name enables Select even when no list entry
		// is highlighted.
		this.txtSelectedObject.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent evt) {
				selectedObject_changed();
			}

			public void insertUpdate(DocumentEvent evt) {
				selectedObject_changed();
			}

			public void removeUpdate(DocumentEvent evt) {
				selectedObject_changed();
			}
		});
	}

	private void setupLabels() {
		this.lblPath.setText(rbh.getText("Path"));
		if (restriction == IFSObjectFinderDialog.RESTRICT_FILES) {
			this.lblSelectedObject.setText(rbh.getText("SelectedFile"));
		}
		else if (restriction == IFSObjectFinderDialog.RESTRICT_DIRECTORIES) {
			this.lblSelectedObject.setText(rbh.getText("SelectedDir"));
		}
		else {
			this.lblSelectedObject.setText(rbh.getText("SelectedObj"));
		}
	}

	private void setupButtonPanel() {
		this.cancelButton.setText(rbh.getText("Cancel"));
		this.selectButton.setText(rbh.getText("Select"));
		// Starts disabled; the document listener and the selection handler enable it later.
		this.selectButton.setEnabled(false);

		listener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				all_actionPerformed(event);
			}
		};

		this.cancelButton.addActionListener(listener);
		this.selectButton.addActionListener(listener);

		this.buttonPanel.setLayout(this.flowLayout1);
		this.flowLayout1.setAlignment(FlowLayout.RIGHT);
		this.flowLayout1.setHgap(6);
		this.flowLayout1.setVgap(0);

		this.buttonPanel.add(this.selectButton);
		this.buttonPanel.add(this.cancelButton);

	}

	/**
	 * Select stores either the highlighted entry or an object built from the typed name; Cancel
	 * stores null. Both then call cancelButtonAction.
	 */
	private void all_actionPerformed(ActionEvent e) {
		if (e.getSource() == this.selectButton) {
			// A name in the field other than the highlighted entry's is taken as an object of the
			// current directory.
			IFSObject obj = (IFSObject) this.ifsObjectList.getSelectedValue();
			String name = this.txtSelectedObject.getText().trim();
			if (obj == null || !obj.getName().equals(name)) {
				String dir = this.ifsObjectList.getPath();
				// Joins the list's current path and the typed name: "/home" with "a.txt" gives
				// "/home/a.txt", and "/" gives "/a.txt". The object is flagged as a directory only
				// under RESTRICT_DIRECTORIES.
				obj = new IFSObject((dir.endsWith("/") ? dir : dir + "/") + name, restriction == IFSObjectFinderDialog.RESTRICT_DIRECTORIES);
			}
			selectedIFSObject = obj;
			cancelButtonAction();
		}
		else if (e.getSource() == this.cancelButton) {
			selectedIFSObject = null;
			cancelButtonAction();
		}
	}

	private void setupList() {
		// Only the public constructors reach this with no list; the private one supplies its own.
		if (ifsObjectList == null) {
			ifsObjectList = new IFSJList(routingID);
		}

		// Every dialog opens at the root, even when the list was supplied.
		setCurrentDir(new IFSObject("/", true));

		switch (restriction) {
			case RESTRICT_BOTH:
			case RESTRICT_FILES:
				// Files-only and both-kinds share one list type value; directories-only uses
				// another.
				this.ifsObjectList.setListType(3);
				break;
			case RESTRICT_DIRECTORIES:
				this.ifsObjectList.setListType(1);
				break;
			default:
				throw new RuntimeException(rbh.getMsg("invalid_restriction"));
		}

		// First load: fixes the title, then populates and refreshes the list, reporting any
		// failure in an error dialog.
		suspendAndRun(new SwingWorkerTarget() {
			public void construct() {
				TitleUtil.fixTitle(IFSObjectFinderDialog.this, routingID);
				// populate it
				try {
					ifsObjectList.populateList();
					ifsObjectList.refreshList();
				}
				catch (Exception ex) {
					ThrowableDialog.showThrowable(IFSObjectFinderDialog.this, rbh.getMsg("error_loading_list"), ex);
				}
			}
		});

		// Single selection, so getSelectedValue returns the only highlighted entry.
		this.ifsObjectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.ifsObjectList.setBorder(BorderFactory.createLoweredBevelBorder());

		this.ifsObjectListScrollPane.setViewportView(this.ifsObjectList);
		this.ifsObjectListScrollPane.setPreferredSize(new Dimension(400, 250));

		// Track selection changes to update the selected object field.
		listSelectionModel = this.ifsObjectList.getSelectionModel();
		listSelectionModel.addListSelectionListener(new DirectoryListSelectionHandler());

		// Mouse clicks are forwarded to list_mouseClicked, which acts only on double-clicks.
		this.ifsObjectList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				list_mouseClicked(evt);
			}
		});
	}

	class DirectoryListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			// Ignores intermediate events while a selection is still being made; only the final
			// one is handled.
			if (evt.getValueIsAdjusting()) {
				return;
			}

			IFSObject selectedobject = getSelectedIFSObject();

			String objectName;

			if (selectedobject == null) {
				objectName = "";
			}
			else {
				objectName = selectedobject.getName();
			}

			// An empty name means nothing is highlighted. In that case Select is disabled only if
			// the field is also empty, so a typed name stays selectable.
			if (objectName.length() >= 1) {
				// Enable/disable the Select button.
				// Directories cannot be selected when only files are allowed.
				// Also, do not allow the selection of "." or ".." in any case.
				if (objectName.equals(".") || objectName.equals("..") || (selectedobject.isDirectory() && restriction == IFSObjectFinderDialog.RESTRICT_FILES)) {
					txtSelectedObject.setText("");
					selectButton.setEnabled(false);
				}
				else {
					// setText also fires the document listener; the explicit setEnabled call gives
					// the same state.
					txtSelectedObject.setText(objectName);
					selectButton.setEnabled(true);
				}
			}
			else if (txtSelectedObject.getText().length() < 1) {
				selectButton.setEnabled(false);
			}
		}
	}

	private void internalsetupDialog() {
		if (restriction == IFSObjectFinderDialog.RESTRICT_FILES) {
			this.setTitle(rbh.getText("TitleFile"));
		}
		else if (restriction == IFSObjectFinderDialog.RESTRICT_DIRECTORIES) {
			this.setTitle(rbh.getText("TitleDir"));
		}
		else {
			this.setTitle(rbh.getText("TitleObj"));
		}

		// The size stays fixed, because the list's preferred size is 400 by 250.
		this.setResizable(false);

		this.setCancelButton(this.cancelButton);
		this.setDefaultButton(this.selectButton);

		// Attached last, after setupMainPanel has filled the panel.
		this.getContentPane().add(this.mainPanel, BorderLayout.CENTER);
	}

	private void setupMainPanel() {
		this.mainPanel.setLayout(gridBagLayout1);

		// Four rows: the path label and a path field spanning two columns; the list across all
		// three columns; the name label spanning two columns with the name field; then the buttons
		// aligned right.
		this.mainPanel.add(this.lblPath, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		this.mainPanel.add(this.txtPath, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 6, 6), 0, 0));
		this.mainPanel.add(this.ifsObjectListScrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		this.mainPanel.add(this.lblSelectedObject, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		this.mainPanel.add(this.txtSelectedObject, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		this.mainPanel.add(this.buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 0), 0, 0));
	}

	// ======================================================================
	// Event Handling
	// ======================================================================

	private void list_mouseClicked(MouseEvent evt) {
		// Double-clicks are ignored while the list is disabled.
		if (evt.getClickCount() >= 2 && this.ifsObjectList.isEnabled()) {
			swingWorkerListClick();
		}
	}

	/**
	 * Text made only of spaces counts as empty, so Select stays disabled for it.
	 */
	private void selectedObject_changed() {
		if (this.txtSelectedObject.getText().trim().length() > 0) {
			this.selectButton.setEnabled(true);
		}
		else {
			this.selectButton.setEnabled(false);
		}
	}

	/**
	 * Returns the highlighted list entry, or null when nothing is highlighted.
	 */
	private IFSObject getSelectedIFSObject() {
		IFSObject selectedObject = null;

		IFSObject listObject = (IFSObject) this.ifsObjectList.getSelectedValue();
		if (listObject == null) {
			return null;
		}

		return listObject;
	}

	private void swingWorkerListClick() {
		// A reload runs only after a change of directory; a file double-click has already been
		// handed to Select.
		if (doListSelection()) {
			suspendAndRun(new SwingWorkerTarget() {
				public void construct() {
					try {
						ifsObjectList.populateList();
					}
					catch (Exception ex) {
						ThrowableDialog.showThrowable(IFSObjectFinderDialog.this, rbh.getMsg("error_populating_list"), ex);
					};
				}

				@Override
				public void finished() {
					// The list is refreshed and scrolled back to the top after populateList, so
					// the new directory's entries are shown from the start.
					ifsObjectList.refreshList();
					ifsObjectListScrollPane.getViewport().setViewPosition(new Point(0, 0));
				}
			});
		}
	}

	private void addRefreshListener() {
		// Registers the dialog's refresh action, which reloads the current directory in place.
		setRefreshAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				swingWorkerRefreshList();
			}
		});
	}

	private void swingWorkerRefreshList() {
		// Reloads the same directory without changing it; unlike the first load, the list is
		// refreshed in finished, after populateList.
		suspendAndRun(new SwingWorkerTarget() {
			public void construct() {
				try {
					ifsObjectList.populateList();

				}
				catch (Exception ex) {
					ThrowableDialog.showThrowable(IFSObjectFinderDialog.this, rbh.getMsg("error_populating_list"), ex);
				};
			}

			@Override
			public void finished() {
				ifsObjectList.refreshList();
				ifsObjectListScrollPane.getViewport().setViewPosition(new Point(0, 0));
			}
		});
	}

	private void setupHelp() {
		this.setDefaultHelp(CommonHelpManager.ID_OS400_IFS_FINDER);
	}

	/**
	 * Reads the static result, so it returns the last value that any dialog stored.
	 */
	public IFSObject getSelectedObject() {
		return selectedIFSObject;
	}

	// ======================================================================
	// Inner Classes
	// ======================================================================

	class InnerWindowListener extends WindowAdapter {
		public void windowOpened(WindowEvent e) {
			// Puts the focus in the name field once the window opens, so a name can be typed at
			// once.
			txtSelectedObject.requestFocusInWindow();
		}
	}

}
