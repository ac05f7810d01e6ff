/*
 * Shows a Swing browser for a remote file system reached through a RemoteFileAM: a read-only "look
 * in" field with a drop-down popup of roots, the current path's ancestors and its subdirectories,
 * above a list of the current directory's entries. The home button, up button, double-clicks,
 * popup picks and setPath all lead to setRemoteFile, which reloads at once when the panel is
 * showing and otherwise sets needToReload so the next paint does it. rebuildListing stamps a
 * rebuild ID, clears the list and hands a worker to the enclosing HSWindow: construct fetches and
 * sorts the entries, and finished fills both lists unless a newer rebuild has started.
 * Double-clicking a file in a file-accepting mode fires an action event to the registered
 * listeners. The panel has to sit inside an HSWindow, because rebuildListing casts its window
 * ancestor to that type.
 */
package com.elratia.common.client.components.filechooser;

import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.JumpToKeyListenerInList;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class HSFileChooser extends JPanel {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSFileChooser.class);
    private static final Logger logger = org.apache.log4j.Logger.getLogger(HSFileChooser.class);

    /**
     * Holds one of JFileChooser's FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. It
     * decides which entries finished() puts in the main list and whether double-clicking a file
     * fires an event.
     */
    private int mode; // default selection mode.
    private JButton button;
    private JTextField textField;
    private JScrollPane jsp;
    private JCheckBox chkIncludeHiddenFiles;
    /**
     * The three label texts for the hidden-files checkbox; setMode picks the one that matches the
     * mode.
     */
    private String incHidden = rbh.getText("include_hidden");
    private String incHiddenDirs = rbh.getText("include_hidden_dirs");
    private String incHiddenFiles = rbh.getText("include_hidden_files");
    private JList fileList;
    /**
     * Used for typed-key jumping. It orders only a typed String against a RemoteFile's trimmed
     * name, and every other pairing compares as equal (0).
     */
    private Comparator<Object> remoteFileStringComparator;
    private JumpToKeyListenerInList jumpToKeyListener;
    private DefaultListModel fileListModel;
    private FileChooserPopupMenu popupMenu;
    private RemoteFileAM fileAM;
    /**
     * Stays 0 when the type lookup fails; it is handed to RemoteFileComparator on each rebuild.
     */
    private int remoteFileSystem = 0;
    private JList popupFileList;
    private DefaultListModel popupFileListModel;
    private Icon computerIcon;
    private Icon floppyIcon;
    private Icon driveIcon;
    private Icon directoryIcon;
    private Icon fileIcon;
    private JButton upOneLevelButton;
    private JButton homeButton;
    private List<ActionListener> alList;
    // Performance improvement - don't load contents of directory until component
    // has been painted at least once.
    private boolean needToReload = true;
    /**
     * Fetched by the first construct() and reused by every later popup rebuild.
     */
    private RemoteFile[] roots;
    /**
     * The directory being shown. Null means "go to the default": construct() replaces it with the
     * topmost ancestor of the default directory.
     */
    private RemoteFile remoteFile;
    /**
     * Stamp of the most recent rebuild. Each worker captures it, and finished() drops its results
     * when the stamp has changed since.
     */
    private String rebuildID = "";
    /**
     * Time the popup last hid. The drop-down button ignores clicks that come within 300 ms of it.
     */
    private long whenPopupClosed;

    /**
     * Builds and wires the widgets but loads no listing; needToReload starts true, so the first
     * paint triggers the load.
     */
    public HSFileChooser(RemoteFileAM fileAM) {
	button = new JButton(HSImages.getImage("com/elratia/common/client/images/descending_16.png")); //$NON-NLS-1$
	textField = new JTextField();
	fileList = new JList();
	popupFileList = new JList();
	upOneLevelButton = new JButton(HSImages.getImage("com/elratia/common/client/images/folder_up_16.png")); //$NON-NLS-1$
	homeButton = new JButton(HSImages.getImage("com/elratia/common/client/images/home_16.png")); //$NON-NLS-1$
	chkIncludeHiddenFiles = new JCheckBox(this.incHiddenFiles, false);
	this.remoteFileStringComparator = new Comparator<Object>() {
	    @Override
	    public int compare(Object objOne, Object objTwo) {
		// For example, typing "doc" against the file /home/u/docs compares "doc" with "docs" and
		// gives a negative result.
		if (objOne instanceof String && objTwo instanceof RemoteFile) {
		    String stringOne = (String) objOne;
		    String stringTwo = HSFileChooser.trimFileName(((RemoteFile) objTwo).getAbsolutePath());
		    return stringOne.compareTo(stringTwo);
		}
		return 0;
	    }
	};
	// Enter, or the list's default action, navigates to the popup selection while the popup is
	// open, and otherwise acts on the main list selection.
	this.jumpToKeyListener = new JumpToKeyListenerInList(this.fileList, this.remoteFileStringComparator) {
	    @Override
	    public void defaultAction() {
		if (HSFileChooser.this.popupMenu.isVisible()) {
		    HSFileChooser.this.actOnPopupListSelection();
		} else {
		    HSFileChooser.this.actOnSelectedFile();
		}
	    }
	};
	this.fileAM = fileAM;

	// If this fails, the warning is logged, remoteFileSystem stays 0 and the chooser still works.
	try {
	    this.remoteFileSystem = fileAM.getFileSystemType();
	} catch (Exception e) {
	    HSFileChooser.logger.warn("Unable to resolve remote file system type.", e);
	}

	this.alList = new ArrayList<ActionListener>();

	this.mode = JFileChooser.FILES_AND_DIRECTORIES;

	this.popupFileListModel = new DefaultListModel();
	this.popupFileList = new JList(this.popupFileListModel);
	this.popupFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	this.popupFileList.setCellRenderer(this.new PopupFileListCellRenderer());
	this.popupFileList.addKeyListener(this.jumpToKeyListener);
	// In the popup, a single click is enough to act.
	this.popupFileList.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		HSFileChooser.this.actOnPopupListSelection();
	    }
	});

	this.popupMenu = new FileChooserPopupMenu(new JScrollPane(this.popupFileList), this.fileList);
	this.popupMenu.addPopupMenuListener(this.new FileChooserPopupMenuListener());

	this.fileList.setCellRenderer(new FileListCellRenderer());
	this.fileList.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		// Only double-clicks on an enabled chooser act; a single click just selects.
		if (e.getClickCount() >= 2 && HSFileChooser.this.isEnabled()) {
		    HSFileChooser.this.actOnSelectedFile();
		    e.consume();
		}
	    }
	});

	this.textField.setFont(UIManager.getFont("ComboBox.font")); //$NON-NLS-1$
	// The Down arrow in the read-only field opens the popup, like a combo box.
	this.textField.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
		    HSFileChooser.this.showPopup();
		}
	    }
	});
	this.textField.setBorder(BorderFactory.createEmptyBorder());
	// The field only displays the path; the directory changes only through navigation.
	this.textField.setEditable(false);

	this.button.setPreferredSize(new Dimension(22, 22));
	this.button.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// A click on the button while the popup is open first hides the popup, which records
		// whenPopupClosed. This guard stops that same click from reopening the popup, so the
		// button works as a toggle.
		if (System.currentTimeMillis() - HSFileChooser.this.whenPopupClosed < 300) {
		    // don't show the menu again!
		    return;
		}
		HSFileChooser.this.showPopup();
	    }
	});

	this.homeButton.setPreferredSize(new Dimension(25, 25));
	this.homeButton.setToolTipText(HSFileChooser.rbh.getText("tooltip_home")); //$NON-NLS-1$
	this.homeButton.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Null sends rebuildListing back to the topmost ancestor of the default directory;
		// setRemoteFile never skips a null target.
		HSFileChooser.this.setRemoteFile(null);
	    }
	});

	this.upOneLevelButton.setPreferredSize(new Dimension(25, 25));
	this.upOneLevelButton.setToolTipText(HSFileChooser.rbh.getText("tooltip_up_one_level")); //$NON-NLS-1$
	this.upOneLevelButton.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		RemoteFile parentFile = HSFileChooser.this.getRemoteFile().getParent();
		// At a root the parent is null and the button does nothing.
		if (parentFile != null) {
		    HSFileChooser.this.setRemoteFile(parentFile);
		}
	    }
	});

	this.initLayout();
	this.loadIcons();

    // Reloads the same directory so the hidden-file filter is applied or removed.
    this.chkIncludeHiddenFiles.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // force the list to load (again).
        HSFileChooser.this.swingWorkerRefreshList();
      }
    });

	// The model is set before the first paint, because rebuildListing synchronizes on it.
	this.fileListModel = new DefaultListModel();
	this.fileList.setModel(this.fileListModel);
	this.fileList.addKeyListener(this.jumpToKeyListener);
    }

    public int getMode() {
	return this.mode;
    }

    /**
     * Updates the checkbox label and the mode but does not reload; the new mode takes effect at
     * the next rebuild. An unknown value throws and leaves mode unchanged.
     */
    public void setMode(int mode) {
	switch (mode) {
	case JFileChooser.FILES_ONLY:
	    this.chkIncludeHiddenFiles.setText(this.incHiddenFiles);
	    this.mode = mode;
	    break;
	case JFileChooser.DIRECTORIES_ONLY:
	    this.chkIncludeHiddenFiles.setText(this.incHiddenDirs);
	    this.mode = mode;
	    break;
	case JFileChooser.FILES_AND_DIRECTORIES:
	    this.chkIncludeHiddenFiles.setText(this.incHidden);
	    this.mode = mode;
	    break;
	default:
	    throw new IllegalArgumentException("Invalid mode: " + mode); //$NON-NLS-1$
	}
    }

    @Override
    public void paintComponent(Graphics g) {
	// Performs the load that setRemoteFile deferred; construct() clears the flag again.
	if (this.needToReload) {
	    this.rebuildListing();
	}
	super.paintComponent(g);
    }

    /**
     * A file is replaced by its parent directory, so /data/report.txt opens /data. A path that
     * does not exist becomes null, which falls back to the default directory's root.
     */
    public void setPath(RemoteFile newPath) {
	RemoteFile rf;
	if (newPath == null) {
	    rf = null;
	} else {
	    if (newPath.isFile()) {
		// Automatically navigate to the parent dir
		rf = newPath.getParent();
	    } else {
		rf = newPath;
	    }
	}

	if (rf != null && !rf.exists()) {
	    rf = null;
	}

	this.setRemoteFile(rf);
    }

    private void initLayout() {
	this.setLayout(new BorderLayout());

	this.add(this.getTopPanel(), BorderLayout.NORTH);

	this.jsp = new JScrollPane(this.fileList);
	this.jsp.setPreferredSize(new Dimension(380, 300));
	this.jsp.getHorizontalScrollBar().setFocusable(false);
	this.jsp.getVerticalScrollBar().setFocusable(false);

	this.add(this.jsp);
    }

    /**
     * Builds a grid with the "look in" label, the field-and-button panel, and the home and up
     * buttons. The checkbox is added twice; a Swing component has only one place in a container,
     * so the later add moves it to row 1, spanning three columns.
     */
    private JComponent getTopPanel() {
	JPanel textfieldPanel = new JPanel(new BorderLayout());
	Border textborder = UIManager.getBorder("ComboBox.border"); //$NON-NLS-1$
	// Uses an etched border when the look and feel defines no ComboBox.border.
	if (textborder == null) {
	    textborder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	}
	textfieldPanel.setBorder(textborder);
	textfieldPanel.add(this.button, BorderLayout.EAST);
	textfieldPanel.add(this.textField);

	JPanel rightTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	rightTextPanel.add(this.homeButton);
	rightTextPanel.add(this.upOneLevelButton);

	JPanel p2 = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	// First row of the top panel
	gbc.gridx = 0;
	gbc.weightx = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	p2.add(new JLabel(HSFileChooser.rbh.getText("look_in") + "   "), gbc);

	gbc.gridx = 1;
	gbc.weightx = 1;
	p2.add(textfieldPanel, gbc);

	gbc.gridx = 2;
	gbc.weightx = 1;
	p2.add(this.chkIncludeHiddenFiles, gbc);

	gbc.gridx = 2;
	gbc.weightx = 0;
	p2.add(rightTextPanel, gbc);

	// Second row of the top panel (places the include hidden files check box
	// below the Look in label).
	gbc.gridy = 1;

	gbc.gridx = 0;
	gbc.weightx = 1;
	gbc.gridwidth = 3;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.WEST;
	p2.add(this.chkIncludeHiddenFiles, gbc);

	p2.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 1));

	return p2;
    }

    @Override
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	this.textField.setEnabled(enabled);
	this.popupMenu.setEnabled(enabled);
	this.chkIncludeHiddenFiles.setEnabled(enabled);
	this.button.setEnabled(enabled);
	this.homeButton.setEnabled(enabled);
	this.upOneLevelButton.setEnabled(enabled);
    }

    public void addListSelectionListener(ListSelectionListener l) {
	this.fileList.addListSelectionListener(l);
    }

    public void removeListSelectionListener(ListSelectionListener l) {
	this.fileList.removeListSelectionListener(l);
    }

    /**
     * Returns the RemoteFile entries selected in the main list; the popup's selection is not
     * included.
     */
    public Object[] getSelectedObjects() {
	return this.fileList.getSelectedValues();
    }

    /**
     * Gives both lists the same ListSelectionModel mode.
     */
    public void setSelectionModel(int multiMode) {
	this.fileList.setSelectionMode(multiMode);
	this.popupFileList.setSelectionMode(multiMode);
    }

    private void showPopup() {
	// The button sits east of the text field, so a negative x of the field's width lines the
	// popup's left edge up with the field. Its width covers the field plus the button.
	int x = 0 - this.textField.getWidth();
	int y = this.button.getY() + this.button.getHeight();

	this.popupMenu
		.setPreferredSize(new Dimension(this.textField.getWidth() + this.button.getWidth(), 200));
	this.popupMenu.show(this.button, x, y);

	// Moves focus to the popup list so that typed keys and Enter reach jumpToKeyListener there.
	this.popupFileList.requestFocus();
    }

    /**
     * Picks the separator by whether '/' appears anywhere. For example, "/home/u/a.txt" gives
     * "a.txt", and "C:\dir\x" gives "x".
     */
    public static String trimFileName(final String filename) {
	if (filename.indexOf('/') >= 0) {
	    return HSFileChooser.trimUnixFileName(filename);
	}
	return HSFileChooser.trimWindowsFileName(filename);
    }

    private static String trimUnixFileName(final String filename) {
	// A one-character path such as the Unix root "/" is returned whole; otherwise it would trim to
	// an empty name.
	if (filename.length() == 1) {
	    return filename;
	}
	final int index = filename.lastIndexOf('/');
	if (index < 0) {
	    return filename;
	}
	return filename.substring(index + 1, filename.length());
    }

    private static String trimWindowsFileName(final String filename) {
	// A three-character drive root such as "D:\" is returned whole so that drives still show a
	// label.
	if (filename.length() == 3) {
	    return filename;
	}
	final int index = filename.lastIndexOf('\\');
	if (index < 0) {
	    return filename;
	}
	return filename.substring(index + 1, filename.length());
    }

    /**
     * Fills the popup in this order: the roots at depth 0, then the current path's ancestor chain
     * from its top down (one level deeper each step), then the listed subdirectories one level
     * below the current directory. For example, with roots [C:\, D:\] and path C:\a\b: C:\ is
     * found at index 0, a is inserted at 1, b at 2, b's subdirectories from 3, and D:\ ends up
     * last. If the top ancestor is not found among the roots, index stays -1 and everything is
     * appended at the end.
     */
    private void rebuildPopup(final RemoteFile pathFile, final RemoteFile[] fileArray) {
	this.popupFileListModel.clear();

	if (this.roots != null && this.roots.length > 0) {
	    for (RemoteFile root : this.roots) {
		this.popupFileListModel.addElement(new RemoteFileWrapper(root, 0));
	    }
	}

	Stack<RemoteFileWrapper> stack = new Stack<RemoteFileWrapper>();
	RemoteFile rf = pathFile;
	while (rf != null) {
	    stack.push(new RemoteFileWrapper(rf, 0));
	    rf = rf.getParent();
	}

	int indentLevel = 0;
	int index = 0;
	while (!stack.empty()) {
	    RemoteFileWrapper rfw = stack.pop();
	    rfw.setIndentationDepth(indentLevel);
	    if (indentLevel == 0) { // used to handle roots
		index = this.popupFileListModel.indexOf(rfw);
		if (index == -1) {
		    this.popupFileListModel.addElement(rfw);
		}
	    } else if (index == -1) {
		this.popupFileListModel.addElement(rfw);
	    } else {
		index++;
		this.popupFileListModel.insertElementAt(rfw, index);
	    }
	    indentLevel++;
	}

	this.popupFileList.setSelectedIndex(this.popupFileListModel.getSize() - 1);

	// Files are skipped; directories keep their sorted order, each placed after the one before it.
	for (RemoteFile element : fileArray) {
	    if (element.isDirectory()) {

		if (index == -1) {
		    this.popupFileListModel.addElement(new RemoteFileWrapper(element, indentLevel));
		} else {
		    index++;
		    this.popupFileListModel.insertElementAt(new RemoteFileWrapper(element, indentLevel),
			    index);
		}
	    }
	}
    }

    JPopupMenu getPopupMenu() {
	return this.popupMenu;
    }

    private void loadIcons() {
	// An exception stops the loading at that icon, leaving it and any later icons null; the
	// failure is logged.
	try {
	    this.computerIcon = new ImageIcon(this.getClass().getClassLoader()
		    .getResource("com/elratia/common/client/images/console_network_16.png")); //$NON-NLS-1$
	    this.floppyIcon = new ImageIcon(this.getClass().getClassLoader()
		    .getResource("com/elratia/common/client/images/disk_blue_16.png")); //$NON-NLS-1$
	    this.directoryIcon = new ImageIcon(this.getClass().getClassLoader()
		    .getResource("com/elratia/common/client/images/directory_16.png")); //$NON-NLS-1$
	    this.fileIcon = new ImageIcon(this.getClass().getClassLoader()
		    .getResource("com/elratia/common/client/images/document_16.png")); //$NON-NLS-1$
	    this.driveIcon = new ImageIcon(this.getClass().getClassLoader()
		    .getResource("com/elratia/common/client/images/diskdrive_16.png")); //$NON-NLS-1$
	} catch (Exception e) {
	    HSFileChooser.logger.warn("Error loading image icons for HSFileChooser.", e); //$NON-NLS-1$
	}
    }

    private Icon lookupIcon(RemoteFile rf) {
	// The first matching check wins, so floppy and computer nodes get their own icons even if they
	// would also pass the drive or directory check.
	if (rf.isFloppyDrive()) {
	    return this.floppyIcon;
	} else if (rf.isComputerNode()) {
	    return this.computerIcon;
	} else if (rf.isDrive()) {
	    return this.driveIcon;
	} else if (rf.isDirectory()) {
	    return this.directoryIcon;
	} else {
	    return this.fileIcon;
	}
    }

    public void addActionListener(ActionListener l) {
	// Listeners are notified in the order they were added; adding one twice makes it fire twice.
	this.alList.add(l);
    }

    public void removeActionListener(ActionListener l) {
	this.alList.remove(l);
    }

    private void fireActionPerformed(ActionEvent e) {
	for (ActionListener al : this.alList) {
	    al.actionPerformed(e);
	}
    }

    public void setRemoteFile(RemoteFile rf) {
	// An equal non-null target returns early without reloading. Null always goes on and reloads
	// the default root.
	if (rf != null) {
	    if (rf.equals(this.remoteFile)) {
		// Don't bother reloading - we're already there!
		return;
	    }
	}

	this.remoteFile = rf;

	// When the panel is not on screen, only the flag is set, and paintComponent loads the listing
	// later.
	if (this.isVisible() && this.isShowing()) {
	    this.rebuildListing();
	} else {
	    // Postpone the loading until we're actually showing...
	    this.needToReload = true;
	}
    }

    /**
     * @return Returns the remoteFile.
     */
    public RemoteFile getRemoteFile() {
	return this.remoteFile;
    }

    /**
     * Reloads the current directory without changing it.
     */
    public void swingWorkerRefreshList() {
	// clicking the checkbox doesn't change the directory.
	// Run the update in a separate thread.
	this.rebuildListing();
    }

    private void rebuildListing() {
        synchronized(this.fileListModel){
        // The "millis:random" stamp differs between calls even when they fall in the same
        // millisecond, so each rebuild can be told apart.
        this.rebuildID = System.currentTimeMillis() + ":" + Math.random(); //$NON-NLS-1$
        this.fileListModel.clear();
        };

      SwingWorkerTarget target = new SwingWorkerTarget() {
	    RemoteFile[] currentFiles = null;
            // Captured when the worker is created, so a rebuild started later invalidates this
            // one's results.
            private String targetRebuildID = HSFileChooser.this.rebuildID;

	    @Override
        public void construct() {
		// Cleared first so that paints during the load do not start another rebuild.
		HSFileChooser.this.needToReload = false;

	        try {
		    if (HSFileChooser.this.roots == null) {
			HSFileChooser.this.roots = HSFileChooser.this.fileAM.getRoots();
		    }

		    // With no directory set, walks up from the default directory to its top; for example,
		    // /home/u becomes /.
		    if (HSFileChooser.this.remoteFile == null) {
			HSFileChooser.this.remoteFile = HSFileChooser.this.fileAM.getDefaultDirectory();
			while (HSFileChooser.this.remoteFile.getParent() != null) {
			    HSFileChooser.this.remoteFile = HSFileChooser.this.remoteFile.getParent();
			}
		    }
		    HSFileChooser.this.textField
			    .setText(HSFileChooser.trimFileName(HSFileChooser.this.remoteFile.getAbsolutePath()));
		    // If any step throws, an error dialog is shown and currentFiles may stay null;
		    // finished() then treats it as empty.
		    this.currentFiles = HSFileChooser.this.fileAM.getFiles(CurrentUser.getInstance().getIdentity(),
			    HSFileChooser.this.remoteFile);

		    if (!HSFileChooser.this.chkIncludeHiddenFiles.isSelected()) {
			// Need to eliminate the hidden files
			this.currentFiles = HSFileChooser.this.removeHiddenFiles(this.currentFiles);
		    }

		    // Sorts by trimmed name before both the list and the popup are filled, so both show
		    // the same order.
		    Comparator<RemoteFile> rfc = new RemoteFileComparator(HSFileChooser.this.remoteFileSystem);
		    Arrays.sort(this.currentFiles, rfc);
		} catch (Exception e) {
		    ThrowableDialog.showThrowable(HSFileChooser.this,
			    HSFileChooser.rbh.getText("retrieve_file_listing_error"), e); //$NON-NLS-1$
		}
	    }

	    @Override
        public void finished() {
		if (this.currentFiles == null) {
		    this.currentFiles = new RemoteFile[0];
		}
                // Holds the same lock that rebuildListing uses for clearing, so a clear and a fill
                // never interleave.
                synchronized(HSFileChooser.this.fileListModel){
                // looks like another reload is pending so skip this one...
                if (this.targetRebuildID.equals(HSFileChooser.this.rebuildID) == false) return;

		for (RemoteFile element : this.currentFiles) {
		    if (HSFileChooser.this.mode == JFileChooser.FILES_AND_DIRECTORIES) { // if can select both
		        HSFileChooser.this.fileListModel.addElement(element);
		    } else if ((HSFileChooser.this.mode == JFileChooser.DIRECTORIES_ONLY) && element.isDirectory()) { // if
		        // only
		        // directories
		        HSFileChooser.this.fileListModel.addElement(element);
		    } else if ((HSFileChooser.this.mode == JFileChooser.FILES_ONLY) && element.isFile()) {
			// if only files
		        HSFileChooser.this.fileListModel.addElement(element);
		    }
		}

		// Receives the full listing whatever the mode; rebuildPopup keeps only the directories.
		HSFileChooser.this.rebuildPopup(HSFileChooser.this.remoteFile, this.currentFiles);
		// Set the focus on the list when the listing is rebuilt.
                // post this Runnable on the event queue to make sure it runs AFTER this method completes.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Queued with invokeLater so the focus request runs after this method has
                        // finished.
                        HSFileChooser.this.fileList.requestFocus();
                    }
                });

                }
	    }
	};

	((HSWindow) SwingUtilities.getWindowAncestor(this)).suspendAndRun(target);
    }

    private RemoteFile[] removeHiddenFiles(RemoteFile[] rfArray) {
	// The zero-length array only sets the result type for toArray; the original order is kept.
	RemoteFile[] newRfArray = new RemoteFile[0];
	ArrayList<RemoteFile> rfList = new ArrayList<RemoteFile>();
	for (int i = 0; i < rfArray.length; i++) {
	    if (rfArray[i].isHidden() == false) {
		rfList.add(rfArray[i]);
	    }
	}
	return rfList.toArray(newRfArray);
    }

    private void actOnSelectedFile() {
	// With several entries selected, getSelectedValue returns the first one.
	RemoteFile selectedFile = (RemoteFile) this.fileList.getSelectedValue();

	if (selectedFile != null) {
	    boolean fire = false;
	    // A directory opens without firing an event. A file fires "selected" only in FILES_ONLY or
	    // FILES_AND_DIRECTORIES mode; no selection does nothing.
	    if (selectedFile.isDirectory()) {
		this.setRemoteFile(selectedFile);
	    } else if (this.mode == JFileChooser.FILES_ONLY || this.mode == JFileChooser.FILES_AND_DIRECTORIES) {
		fire = true;
	    }

	    if (fire) {
		this.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selected")); //$NON-NLS-1$
	    }
	}
    }

    private class FileListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus) {
	    // Every entry in the main model is a RemoteFile, shown by its trimmed name and its icon.
	    RemoteFile rf = (RemoteFile) value;
	    this.setText(HSFileChooser.trimFileName(rf.getAbsolutePath()));
	    this.setIcon(HSFileChooser.this.lookupIcon(rf));

	    if (isSelected) {
		this.setForeground(list.getSelectionForeground());
		this.setBackground(list.getSelectionBackground());
	    } else {
		this.setForeground(list.getForeground());
		this.setBackground(list.getBackground());
	    }

	    return this;
	}
    }

    private class PopupFileListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus) {
	    RemoteFileWrapper rfw = (RemoteFileWrapper) value;
	    this.setText(HSFileChooser.trimFileName(rfw.getRemoteFile().getAbsolutePath()));
	    this.setIcon(HSFileChooser.this.lookupIcon(rfw.getRemoteFile()));
	    // Indents 15 pixels per depth level; for example, depth 2 gives 30 pixels of left padding.
	    this.setBorder(BorderFactory.createEmptyBorder(0, rfw.getIndentationDepth() * 15, 0, 0));

	    if (isSelected) {
		this.setForeground(list.getSelectionForeground());
		this.setBackground(list.getSelectionBackground());
	    } else {
		this.setForeground(list.getForeground());
		this.setBackground(list.getBackground());
	    }

	    return this;
	}
    }

    private class FileChooserPopupMenuListener implements PopupMenuListener {
        @Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	    HSFileChooser.this.button
		    .setIcon(HSImages.getImage("com/elratia/common/client/images/descending_16.png")); //$NON-NLS-1$
	    HSFileChooser.this.whenPopupClosed = System.currentTimeMillis();
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	    HSFileChooser.this.button
		    .setIcon(HSImages.getImage("com/elratia/common/client/images/ascending_16.png")); //$NON-NLS-1$
	}
    }

    private void actOnPopupListSelection() {
	RemoteFileWrapper wrapper = (RemoteFileWrapper) this.popupFileList.getSelectedValue();
	if (wrapper == null) {
	    return;
	}
	RemoteFile rf = wrapper.getRemoteFile();
	// Only navigable entries change the directory, but the popup closes in every case once an
	// entry is selected.
	if (rf.isComputerNode() || rf.isDirectory() || rf.isDrive() || rf.isFloppyDrive()) {
	    this.setRemoteFile(rf);
	}
	this.popupMenu.setVisible(false);
    }

    static class RemoteFileComparator implements Comparator<RemoteFile> {
        private int fileSystem;

	public RemoteFileComparator(int fileSystem) {
	    this.fileSystem = fileSystem;
	}

	@Override
	public int compare(RemoteFile arg0, RemoteFile arg1) {
	    // Every fileSystem value goes to the default branch, a case-sensitive compareTo of trimmed
	    // names, so "B.txt" sorts before "a.txt".
	    switch (this.fileSystem) {
	    default:
		return HSFileChooser.trimFileName(arg0.getAbsolutePath()).compareTo(
			HSFileChooser.trimFileName(arg1.getAbsolutePath()));
	    }
	}
    }

}
