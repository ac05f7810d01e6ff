/*
 * Browses a remote file system through a RemoteFileAM in a Swing panel. The panel has a read-only
 * path field with a drop-down popup of roots, ancestors and child directories, home and
 * up-one-level buttons, a hidden-files checkbox, optional native/IFS/both radio filters and a
 * scrollable file list. Navigation calls setRemoteFile, which rebuilds at once when the panel is
 * showing; otherwise it sets needToReload so the next paintComponent rebuilds. rebuildListing
 * hands a worker target to the enclosing HSWindow: construct fetches, filters and sorts the
 * listing, and finished fills both lists only if no newer rebuild has started. Picking a file the
 * mode accepts fires an ActionEvent with command "selected" to the registered listeners.
 */
package com.elratia.common.client.components.filechooser;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.JumpToKeyListenerInList;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Identifiable;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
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
    /**
     * Classpath prefix for the icons that loadIcons fetches through the class loader.
     */
    private static final String MSG_CLIENT_JAR = "com/elratia/common/client/images/";
    
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSFileChooser.class);
    
    private static final Logger logger = Logger.getLogger(HSFileChooser.class);
    
    /**
     * Directory names hidden when the IFS radio button is chosen; setFilters copies them into
     * omitFilters.
     */
    private static final String[] OMIT_DIRS = { "QSYS.LIB" };
    
    /**
     * One of 0, 1, 2 or 11. In finished, 2 lists every entry, 1 lists directories, 0 lists files,
     * and nativeOnly lists both. In actOnSelectedFile, 0 and 2 accept files and 11 accepts only
     * .MBR names.
     */
    private int mode;
    
    /**
     * Drop-down arrow next to the path field; the popup listener swaps its icon between the
     * descending and ascending images.
     */
    private JButton button = new JButton(HSImages
            .getImage("com/elratia/common/client/images/descending_16.png"));
    private Window parent = null;
    
    private HSJTextField textField = new HSJTextField();
    
    /**
     * Three checkbox labels; setMode picks one to match the mode's listing.
     */
    private String incHidden = rbh.getText("include_hidden");
    private String incHiddenDirs = rbh.getText("include_hidden_dirs");
    private String incHiddenFiles = rbh.getText("include_hidden_files");
    /**
     * Starts unchecked, so construct removes hidden entries until the user ticks it.
     */
    private JCheckBox chkIncludeHiddenFiles = new JCheckBox(incHiddenFiles, false);
    
    private JPanel filterPanel = new JPanel();
    private ButtonGroup grp = new ButtonGroup();
        
    private JRadioButton rbNative = new JRadioButton(rbh.getText("native"));
    private JRadioButton rbIfs = new JRadioButton(rbh.getText("ifs"));
    private JRadioButton rbAll = new JRadioButton(rbh.getText("both"));
    
    /**
     * Names compared against the last path segment of each entry; entries starting with "." also
     * match as suffixes (see isOmitted).
     */
    private HashSet<String> omitFilters = new HashSet<String>(5, 1.1f);
    /**
     * Extensions with their leading dot; when non-empty, checkFilters keeps only files whose
     * extension is listed, while directories always pass.
     */
    private HashSet<String> fileFilters = new HashSet<String>(5, 1.1f);
   
    // This is the actual list.
    private JList fileList = new JList();
    /**
     * Used by the jump-to-key listener to compare typed text with list entries by display name.
     * For example, "doc" against "/home/docs" compares "doc" with "docs" and is negative. Any
     * other pair of argument types compares as equal (0).
     */
    private Comparator<Object> remoteFileStringComparator = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof String) || !(o2 instanceof RemoteFile)) {
                return 0;
            }
            String remoteFileName = trimFileName((RemoteFile) o2);
            return ((String) o1).compareTo(remoteFileName);
        }
    };
    
    /**
     * Typing in the file list jumps to a matching entry. The listener's default action,
     * presumably Enter, opens the selected popup entry while the popup is open, and otherwise
     * acts on the selected file list entry.
     */
    private JumpToKeyListenerInList jumpToKeyListener = 
    new JumpToKeyListenerInList(fileList, remoteFileStringComparator) {
        public void defaultAction() {
            if (popupMenu.isVisible()) {
                actOnPopupListSelection();
            } else {
                actOnSelectedFile();
            }
        }
    };
    /**
     * Model of the main file list; rebuildListing and finished lock on it together with rebuildID.
     */
    private DefaultListModel fileListModel;
    
    private FileChooserPopupMenu popupMenu;
    private RemoteFileAM fileAM;
    /**
     * File system type read once from fileAM, or 0 when the lookup throws; handed to
     * RemoteFileComparator, whose compare uses the same name order for every value.
     */
    private int remoteFileSystem = 0;
    
    /**
     * Replaced in the constructor by a list bound to popupFileListModel.
     */
    private JList popupFileList = new JList();
    private DefaultListModel popupFileListModel;
    
    private Icon computerIcon;
    private Icon floppyIcon;
    private Icon driveIcon;
    private Icon directoryIcon;
    private Icon fileIcon;
    
    private JButton upOneLevelButton = new JButton(HSImages
            .getImage("com/elratia/common/client/images/folder_up_16.png"));
    private JButton homeButton = new JButton(HSImages
            .getImage("com/elratia/common/client/images/home_16.png"));
    /**
     * Listeners called by fireActionPerformed in the order they were added; a listener added twice
     * is called twice.
     */
    private List<ActionListener> alList;
    /**
     * Starts true so the first paint triggers a rebuild; construct clears it as soon as the worker
     * starts fetching.
     */
    private boolean needToReload = true;
    
    /**
     * Cached root entries for the popup; null makes the next construct recompute them, which
     * setFilters relies on when switching between native and other views.
     */
    private RemoteFile[] roots;
    private RemoteFile remoteFile;
    
    /**
     * Token of the newest rebuild. Each worker copies it when created, and finished drops its
     * results if a later rebuild has replaced the token.
     */
    private String rebuildID = "";
    private JScrollPane jsp;
    
    
    /**
     * Time in milliseconds when the popup last closed; the drop-down button ignores clicks within
     * 300 ms of it.
     */
    private long whenPopupClosed;
    private boolean includeFilters;
    private boolean allowRootSelection;
    /**
     * File to preselect, set by setPath; finished selects it once after the next rebuild and then
     * clears it.
     */
    private RemoteFile selectedFile = null;
    
    /**
     * Creates a JPanel containing a directory/file browser.
     * 
     * @param fileAM The GA to interrogate for file listing and manipulation.
     */
    public HSFileChooser(final RemoteFileAM fileAM) {
        // Uses mode 2 (list and accept everything), no parent window, hidden filters and root
        // selection allowed.
        this(fileAM, 2, null);
    }
    
    /**
     * @param fileAM The GA to interrogate for file listing and manipulation.
     * @param modeIn The mode of the HSFileChooser.
     * @param parent The parent window of the HSFileChooser.
     */    
    public HSFileChooser(final RemoteFileAM fileAM, int modeIn, Window parent) {
        this(fileAM, modeIn, parent, false);
    }

    /**
     * @param fileAM The GA to interrogate for file listing and manipulation.
     * @param modeIn The mode of the HSFileChooser.
     * @param parent The parent window of the HSFileChooser.
     * @param includeFilters Include the filters? 
     */    
    public HSFileChooser(final RemoteFileAM fileAM, int modeIn, Window parent, boolean includeFilters) {
        this(fileAM, modeIn, parent, includeFilters, true);
     }
    
    /**
     * @param fileAM The GA to interrogate for file listing and manipulation.
     * @param modeIn The mode of the HSFileChooser.
     * @param parent The parent window of the HSFileChooser.
     * @param includeFilters Allow filters to be selected?
     * @param allowRootSelection Allow a root directory to be selected?
     */
    public HSFileChooser(final RemoteFileAM fileAM, int modeIn, Window parent, boolean includeFilters, boolean allowRootSelection ) {
        this.includeFilters = includeFilters;
        this.allowRootSelection = allowRootSelection;
        this.parent = parent;
        
        this.fileAM = fileAM;

        // A failure to read the file system type is logged and the type falls back to 0, so
        // construction still completes.
        try {
            remoteFileSystem = fileAM.getFileSystemType();
        }
        catch (Exception ex) {
            logger.warn("Unable to resolve remote file system type.", ex);
            remoteFileSystem = 0;
        }
        
        alList = new ArrayList<ActionListener>();
        
        // Assigned directly rather than through setMode, so the checkbox keeps its files label
        // whatever the mode until setMode is called.
        this.mode = modeIn;
        
        popupFileListModel = new DefaultListModel();
        popupFileList = new JList(popupFileListModel);
        popupFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        popupFileList.setCellRenderer(new PopupFileListCellRenderer());
        // The same key listener is on both lists, so its default action opens the popup entry
        // while the popup is open and the file-list entry otherwise.
        popupFileList.addKeyListener(jumpToKeyListener);

        // A single click in the popup acts at once, navigating and closing the popup.
        popupFileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                actOnPopupListSelection();
            }
        });

        popupMenu = new FileChooserPopupMenu(new JScrollPane(popupFileList), fileList);
        popupMenu.addPopupMenuListener(new FileChooserPopupMenuListener());

        fileList.setCellRenderer(new FileListCellRenderer());

        // Only a double click acts on the file list, and only while this panel is enabled; a
        // single click just selects.
        fileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && isEnabled()) {
                    actOnSelectedFile();
                    e.consume();
                }
            }
        });

        textField.setFont(UIManager.getFont("ComboBox.font"));
        // Pressing and releasing Down in the path field opens the popup, like a combo box.
        textField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    showPopup();
                }
            }
        });
        textField.setBorder(BorderFactory.createEmptyBorder());
        // The path field is display-only; it changes only through navigation, when construct
        // writes the current directory's name.
        textField.setEditable(false);

        button.setPreferredSize(new Dimension(23, 23));
        button.addActionListener(new ActionListener() {
            // A click on the button while the popup is open first closes the popup, and the
            // listener stamps whenPopupClosed. If the button's action arrives 120 ms later, it
            // falls inside the 300 ms window and is dropped, so the popup does not reopen.
            public void actionPerformed(ActionEvent e) {
                
                // Prevents flickering of button when clicked to close popup.
                if (System.currentTimeMillis() - whenPopupClosed < 300) {
                    return;
                }
                showPopup();
            }
        });

        homeButton.setPreferredSize(new Dimension(25, 25));
        homeButton.setToolTipText(rbh.getText("tooltip_home"));
        homeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passing null always proceeds, because setRemoteFile skips only equal non-null
                // files; the next construct then picks the start directory.
                setRemoteFile(null);
            }
        });

        upOneLevelButton.setPreferredSize(new Dimension(25, 25));
        upOneLevelButton.setToolTipText(rbh.getText("tooltip_up_one_level"));
        upOneLevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RemoteFile parentFile = getRemoteFile().getParent();
                // At the top of the tree there is no parent and the button does nothing.
                if (parentFile != null) {
                    // In the native view the roots are the library roots. When the current path
                    // equals one of them, setRemoteFile gets the same file and returns at once, so
                    // the listing stays put.
                    if (nativeOnly()) {
                        for (int i = 0; i < roots.length; i++) {
                            if (getRemoteFile().getAbsolutePath().equals(roots[i].getAbsolutePath())) {
                                // Already at a native root; stay here.
                                setRemoteFile(getRemoteFile());
                                return;
                            }
                        }
                    }
                    setRemoteFile(parentFile);
                }
            }
        });

        // getTopPanel, called from initLayout, selects rbAll, which runs setFilters during
        // construction; that only marks a reload because the panel is not showing yet.
        initLayout();
        loadIcons();

        chkIncludeHiddenFiles.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                swingWorkerRefreshList();
            }
        });

        // Created after the layout; rebuildListing locks on this model, so it must exist before
        // the panel is first painted.
        fileListModel = new DefaultListModel();
        fileList.setModel(fileListModel);

        fileList.addKeyListener(jumpToKeyListener);
    }

    /**
     * Re-evaluated on every call, so switching the radio buttons changes the roots, start
     * directory, popup contents and listing rules at the next rebuild.
     */
    private boolean nativeOnly() {
        // If mode is native or rbNative is selected... 
        if (mode == 11 || rbNative.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     *  For example, add QSYS.LIB to hide this folder from the listing.
     */
    public void addOmitFilters(String[] filterLists) {
    	// Null or empty arrays are ignored, and null entries inside the array are skipped by
    	// addOmitFilter.
    	if (filterLists == null || filterLists.length < 1) {
    		return;
    	}
    	for (int i = 0; i < filterLists.length; i++) {
    		this.addOmitFilter(filterLists[i]);
    	}
    }

    /**
     * An exact name such as "QSYS.LIB" hides entries with that last path segment, and a dotted
     * entry such as ".MBR" hides any name ending with it. Matching is case-sensitive.
     */
    public void addOmitFilter(String filter) {
    	if (filter == null) {
    		return;
    	}
        omitFilters.add(filter);
    }
    
    public void addFileFilters(String[] filterLists) {
    	if (filterLists == null || filterLists.length < 1) {
    		return;
    	}
    	for (int i = 0; i < filterLists.length; i++) {
    		this.addFileFilter(filterLists[i]);
    	}
    }
    
    public void addFileFilter(String filter) {
    	if (filter == null) {
        	return;
        }
        // A filter must start with '.' and be at least two characters after trimming. ".txt" is
        // accepted, while "txt" and "." throw IllegalStateException.
        if (!(filter.charAt(0) == '.') || (filter.trim().length() < 2)) {
            throw new IllegalStateException("File filters must begin with . and have a minimum of one character.");
        }
    	
    	fileFilters.add(filter);
    }
    
    public int getMode() {
        return this.mode;
    }

    /**
     * Only 0, 1, 2 and 11 are accepted; any other value throws before mode changes. The listing is
     * not rebuilt here, so a new mode shows at the next rebuild.
     */
    public void setMode(int newMode) {
        switch (newMode) {
            case 0:
                chkIncludeHiddenFiles.setText(incHiddenFiles);
                mode = newMode;
                break;
            case 1:
                chkIncludeHiddenFiles.setText(incHiddenDirs);
                mode = newMode;
                break;
            case 2:
                chkIncludeHiddenFiles.setText(incHidden);
                mode = newMode;
                break;
            case 11:
            	chkIncludeHiddenFiles.setText(incHidden);
                mode = newMode;
            	break;
            default:
                throw new IllegalArgumentException("Invalid mode: " + newMode);
        }
    }
    
    /**
     * Hidden radio buttons are also ignored by setFilters, so filters chosen while hidden are
     * never applied.
     */
    private void hideFilters(boolean hide) {
    	this.rbAll.setVisible(!hide);
    	this.rbIfs.setVisible(!hide);
    	this.rbNative.setVisible(!hide);
    	this.filterPanel.setVisible(!hide);
    }
    
    /**
     * Deferred reload: a setRemoteFile made while the panel was hidden is carried out at the first
     * paint. Paints before construct clears needToReload can start extra rebuilds, and rebuildID
     * lets only the newest one fill the lists.
     */
    public void paintComponent(Graphics g) {

        if (needToReload) {
            rebuildListing();
        }

        super.paintComponent(g);
    }

    /**
     * A file argument lists its parent directory and preselects the file; for example,
     * "/home/a/x.txt" lists "/home/a" and highlights x.txt once the rebuild finishes.
     */
    public void setPath(RemoteFile rf) {
        // If a file is specified, pre-highlight the file in the details list
        // and show the file's parent's content
        RemoteFile workrf = rf;

        if (rf != null && rf.isFile()) {
            workrf = rf.getParent();
            selectedFile = rf;
        }
        // A path that no longer exists on the remote side falls back to null, so the start
        // directory is shown instead.
        if (workrf != null && !workrf.exists()) {
            workrf = null;
        }
        setRemoteFile(workrf);
    }
     
     

    private void initLayout() {
        setLayout(new BorderLayout());
        add(getTopPanel(), BorderLayout.NORTH);

        // The scroll bars are made non-focusable so keyboard focus moves between the list and the
        // controls rather than landing on the bars.
        jsp = new JScrollPane(fileList);
        jsp.setPreferredSize(new Dimension(380, 300));
        jsp.getHorizontalScrollBar().setFocusable(false);
        jsp.getVerticalScrollBar().setFocusable(false);

        add(jsp);
    }

    private JComponent getTopPanel() {

        JPanel dropDown = new JPanel(new BorderLayout());
        

        // The look and feel's combo box border makes the field and button look like a combo box;
        // when the look and feel supplies none, a lowered etched border is used.
        Border comboBorder = UIManager.getBorder("ComboBox.border");
        if (comboBorder == null) {
            comboBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        }

        dropDown.setBorder(comboBorder);
        dropDown.add(button, BorderLayout.EAST);
        dropDown.add(textField);

        JPanel navigationButtonsPanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT));
        navigationButtonsPanel.add(homeButton);
        navigationButtonsPanel.add(upOneLevelButton);

        JPanel topPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(new JLabel(rbh.getText("look_in") + "   "), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        topPanel.add(dropDown, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1;
        topPanel.add(chkIncludeHiddenFiles, gbc);

        gbc.gridx = 2;
        gbc.weightx = 0;
        topPanel.add(navigationButtonsPanel, gbc);
        
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // Adding the checkbox again to the same container re-adds it with these constraints, so it
        // sits on its own row spanning three columns.
        topPanel.add(chkIncludeHiddenFiles, gbc);
        
        grp.add(rbNative);
        filterPanel.add(rbNative);
        grp.add(rbIfs);
        filterPanel.add(rbIfs);
        grp.add(rbAll);
        filterPanel.add(rbAll);
        
        // Reacts only when an enabled button becomes selected; the deselection event from the
        // previously selected button in the group is ignored.
        ItemListener il = new ItemListener() {
        	public void itemStateChanged(ItemEvent event) {
        		JRadioButton rb = (JRadioButton)event.getSource();
        		if (rb.isEnabled() && rb.isSelected()) {
        			setFilters(rb);
        		}
        	}
        };
        
        rbNative.addItemListener(il);
        rbAll.addItemListener(il);
        rbIfs.addItemListener(il);
        // Fires the item listener while the buttons are still visible, so setFilters runs now.
        // With any mode other than 11 this puts ".MBR" into omitFilters even if the filters are
        // hidden on the next lines.
        rbAll.setSelected(true);
        
        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(filterPanel, gbc);
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 1));
        hideFilters(!includeFilters);
        return topPanel;

    }
    
    /**
     * Switching views discards every filter, including those added through addOmitFilters and
     * addFileFilters, and then applies only the chosen button's set.
     */
    private void setFilters(JRadioButton btn) {
    	if (!btn.isVisible()) return;
    	
    	// clear current filters so one radio button doesn't interfere with another
    	fileFilters.clear();
    	omitFilters.clear();
    	
    	// Native adds the library file extensions from HSFileChooserDialog.LIB_FILE, IFS omits
    	// QSYS.LIB, and Both adds nothing beyond the .MBR rule below.
    	if (rbNative.equals(btn)) {
    		// add file filters so that only native library files are displayed
    		addFileFilters(HSFileChooserDialog.LIB_FILE);
    	} 
    	else if (rbIfs.equals(btn)) {
    		// add omit dir filter so that QSYS.LIB is not displayed
        	addOmitFilters(HSFileChooser.OMIT_DIRS);
    	} 
    	
        // Mode 11 keeps .MBR entries because they are the only files actOnSelectedFile accepts in
        // that mode.
        if (mode != 11) {
    	    // add omit filter so that .MBR files are not displayed
        	addOmitFilter(".MBR");
        }
    	// refresh listing
    	roots = null;
    	// Clearing roots makes construct rebuild them for the new view, and the null directory
    	// restarts browsing at that view's start directory.
    	setRemoteFile(null);
    }
    
    /**
     * The file list stays enabled; its double-click handler checks this panel's isEnabled instead.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        textField.setEnabled(enabled);
        popupMenu.setEnabled(enabled);
        chkIncludeHiddenFiles.setEnabled(enabled);
        button.setEnabled(enabled);
        homeButton.setEnabled(enabled);
        upOneLevelButton.setEnabled(enabled);
    }
    
    public void addListSelectionListener(ListSelectionListener l) {
        fileList.addListSelectionListener(l);
    }
    
    public void removeListSelectionListener(ListSelectionListener l) {
        fileList.removeListSelectionListener(l);
    }
    
    /**
     * Returns the RemoteFile objects selected in the file list, because finished adds only
     * RemoteFile entries to its model.
     */
    public Object[] getSelectedObjects() {
        return fileList.getSelectedValues();
    }
    
    /**
     * Applies one ListSelectionModel mode to both the file list and the popup list.
     */
    public void setSelectionModel(int selectionModel) {
        fileList.setSelectionMode(selectionModel);
        popupFileList.setSelectionMode(selectionModel);
    }
    
    /**
     * The popup is placed relative to the button. x is minus the field's width, so its left edge
     * lines up with the field, and y puts it just below the button. With a 300-pixel field and a
     * 23-pixel button, x is -300 and the popup is 323 by 200 pixels.
     */
    private void showPopup() {
        int x = 0 - textField.getWidth();
        int y = button.getY() + button.getHeight();

        popupMenu.setPreferredSize(new Dimension(textField.getWidth()
                + button.getWidth(), 200));
        popupMenu.show(button, x, y);

        // Focus moves to the popup list so arrow keys, typing and Enter go to it.
        popupFileList.requestFocus();
    }

    /**
     * Display name for an entry. If the parent's type has bit 0x1000 set, the full absolute path
     * is returned. Otherwise any '/' in the path selects Unix trimming and its absence selects
     * Windows trimming, each keeping the text after the last separator. For example,
     * "/home/user/a.txt" gives "a.txt" and "C:\Temp\x" gives "x".
     */
    public static String trimFileName(RemoteFile rf) {

        String fileName = rf.getAbsolutePath();
        
        if ((rf.getParent() != null) && ((rf.getParent().getType() & 0x1000) > 0))  {
        	return rf.getAbsolutePath();
        }

        if (fileName.indexOf('/') >= 0) {
            // Unix file separator
            return trimUnixFileName(fileName);
        } else {
            // Windows file separator
            return trimWindowsFileName(fileName);
        }
    }

    private static String trimUnixFileName(String fileName) {
        // The single-character root "/" is returned whole instead of being trimmed to an empty
        // string.
        if (fileName.length() == 1) {
            return fileName;
        }

        int beginIndex = fileName.lastIndexOf('/');

        if (beginIndex < 0) {
            return fileName;
        }

        return fileName.substring(beginIndex + 1, fileName.length());
    }

    private static String trimWindowsFileName(String fileName) {
        // A three-character path such as "C:\" is a drive root and is kept whole; "C:\Temp" trims
        // to "Temp".
        if (fileName.length() == 3) {
            // This is the standard root drive reference.
            return fileName;
        }

        int beginIndex = fileName.lastIndexOf('\\');

        if (beginIndex < 0) {
            return fileName;
        }

        return fileName.substring(beginIndex + 1, fileName.length());
    }

    /**
     * The popup holds every root at depth 0, then the current directory's ancestor chain indented
     * one level per step, then the current directory's subdirectories one level deeper. The chain
     * is spliced in under a matching root when one is found.
     */
    private void rebuildPopup(RemoteFile currentDirectory,
            RemoteFile[] subFilesAndDirs) {
        
        popupFileListModel.clear();
        
        HashMap rts = new HashMap();
        Stack<RemoteFileWrapper> parentStack = new Stack<RemoteFileWrapper>();

        RemoteFile rf = currentDirectory;

        if (roots != null && roots.length > 0) {
            for (RemoteFile nrf : roots) {
                rts.put(nrf, nrf.getAbsolutePath());
                popupFileListModel
                        .addElement(new RemoteFileWrapper(nrf, 0));
            }
        }

        // Add all the parents to the stack and pop them off
        // to the list so they display from highest up the tree to
        // deepest down the tree.
        while (rf != null) {
            
            // In the native view, "/" and ancestors whose type has bit 0x1000 set are left out of
            // the chain.
            if (nativeOnly()) {
                if (!rf.getAbsolutePath().equals("/")
                        && !((rf.getType() & 0x1000) >= 0x1000)) {
                    parentStack.push(new RemoteFileWrapper(rf, 0));
                }
            } else {
                parentStack.push(new RemoteFileWrapper(rf, 0));
            }
            // Walking up with getParent and popping the stack afterwards puts the chain in
            // top-down order.
            rf = rf.getParent();
        }

        int depth = 0;
        int insertPosition = 0;

        while (parentStack.empty() == false) {
            RemoteFileWrapper rfw = parentStack.pop();
            rfw.setIndentationDepth(depth);

            // The topmost ancestor is looked up among the roots already in the model. If one is
            // found, its index becomes insertPosition and the deeper entries go right after that
            // root. If none is found, the ancestor is appended, insertPosition stays -1, and
            // everything after it goes at the end. Example: roots [C:\, D:\] and current D:\a\b
            // put a at index 2 and b at 3.
            if (depth == 0) {
                insertPosition = popupFileListModel.indexOf(rfw);

                if (insertPosition == -1) {
                    popupFileListModel.addElement(rfw);
                }
            } else {
                if (insertPosition == -1) {
                    popupFileListModel.addElement(rfw);
                } else {
                    insertPosition += 1;
                    popupFileListModel.insertElementAt(rfw, insertPosition);
                }
            }
            depth++;
        }

        // Selects whatever entry is last at this point; when the chain was appended at the end,
        // that is the current directory.
        popupFileList.setSelectedIndex(popupFileListModel.getSize() - 1);

        // Only directories go into the popup, and each is indented at depth, which after the loop
        // equals the number of chain entries. A chain of three gives depth 3.
        for (RemoteFile nrf : subFilesAndDirs) {
            if (nrf.isDirectory()) {
                if (insertPosition == -1) {
                    popupFileListModel.addElement(new RemoteFileWrapper(
                            nrf, depth));
                } else {
                    insertPosition += 1;

                    popupFileListModel.insertElementAt(new RemoteFileWrapper(
                            nrf, depth), insertPosition);
                }
            }
        }
    }

    JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Each ImageIcon is built from a class-loader resource. If one of them throws, the rest are
     * not loaded and those icons stay null, which the renderers then pass to setIcon.
     */
    private void loadIcons() {
        try {
            computerIcon = new ImageIcon(getClass().getClassLoader()
                    .getResource(MSG_CLIENT_JAR + "console_network_16.png"));

            floppyIcon = new ImageIcon(getClass().getClassLoader()
                    .getResource(MSG_CLIENT_JAR + "disk_blue_16.png"));

            directoryIcon = new ImageIcon(getClass().getClassLoader()
                    .getResource(MSG_CLIENT_JAR + "directory_16.png"));

            fileIcon = new ImageIcon(getClass().getClassLoader()
                    .getResource(MSG_CLIENT_JAR + "document_16.png"));

            driveIcon = new ImageIcon(getClass().getClassLoader()
                    .getResource(MSG_CLIENT_JAR + "diskdrive_16.png"));
        } catch (Exception ex) {
            logger.warn("Error loading image icons for HSFileChooser.", ex);
        }

    }

    /**
     * The type bit 0x1000 takes precedence and gives the drive icon; otherwise the order is
     * floppy, computer node, drive, directory, and then the plain file icon.
     */
    private Icon lookupIcon(RemoteFile rf) {
        if ((rf.getType() & 0x1000) > 0) {
            return driveIcon;
        }

        if (rf.isFloppyDrive()) {
            return floppyIcon;
        } else if (rf.isComputerNode()) {
            return computerIcon;
        } else if (rf.isDrive()) {
            return driveIcon;
        } else if (rf.isDirectory()) {
            return directoryIcon;
        }

        return fileIcon;
    }

    public void addActionListener(ActionListener al) {
        alList.add(al);
    }

    public void removeActionListener(ActionListener al) {
        alList.remove(al);
    }

    /**
     * Listeners run synchronously on the calling thread, in list order.
     */
    private void fireActionPerformed(ActionEvent ev) {
        for (ActionListener al : alList) {
            al.actionPerformed(ev);
        }
    }

    /**
     * A null argument always proceeds, while an equal non-null file returns at once. The rebuild
     * happens now if the panel is visible and showing, and otherwise on the next paint.
     */
    public void setRemoteFile(RemoteFile remoteFile) {
        // Nothing to do if the same file is already shown
        if (remoteFile != null && remoteFile.equals(this.remoteFile)) {
            return;
        }

        this.remoteFile = remoteFile;

        if (isVisible() && isShowing()) {
            rebuildListing();
        } else {
            needToReload = true;
        }
    }

    public RemoteFile getRemoteFile() {
        return remoteFile;
    }

    /**
     * Pass control to swing worker to rebuild list.
     */
    public void swingWorkerRefreshList() {
        // Rebuilds immediately whether or not the panel is showing, so the panel must already be
        // inside an HSWindow.
        rebuildListing();

    }

    
    /**
     * Set up the swing worker to collect directory listing; this will require
     * that details view and expanded directory and pulldownview is updated all
     * at once!
     */
    private void rebuildListing() {
        // Issues a new token under the same lock finished uses, so an older worker that finishes
        // later sees the mismatch and drops its results. The list is emptied at once while the new
        // listing is fetched.
        synchronized (fileListModel) {
            rebuildID = System.currentTimeMillis() + ":" + Math.random();
            fileListModel.clear();
        }

        SwingWorkerTarget target = new SwingWorkerTarget() {
            RemoteFile[] currentFiles = null;
            // Captured when the target is created, right after the token was replaced, so each
            // target carries its own rebuild's token.
            private String targetRebuildID = rebuildID;

            public void construct() {
                // Cleared before fetching, so it stays false even if the fetch fails and the error
                // dialog is shown.
                needToReload = false;

                try {
                    if (roots == null) {

                        if (nativeOnly()) {

                            // The native roots are "/QSYS.LIB" plus one "<group>/QSYS.LIB" for
                            // each ASP returned by getAspList(-3). The ASPs are looked up only
                            // when the parent window is Identifiable; with two ASPs, rSize is 3.
                            BasicIdentifier id = null;
                            int rSize = 1;
                            ASP[] iasps = null;
                            
                            if (parent instanceof Identifiable) {
                                id = ((Identifiable) parent).getIdentifier();
                                OS400SupportDM os400DM = AS400MRHelper.getOS400SupportDM(id);
                                iasps = os400DM.getAspList(-3);

                                rSize = iasps.length + rSize;
                            }
                            roots = new RemoteFile[rSize];
                            roots[0] = fileAM.get(CurrentUser.getInstance().getIdentity(), "/QSYS.LIB");
                            
                            if (iasps != null && iasps.length > 0) {
                                for (int i = 0; i < iasps.length; i++) {
                                    String rLib = iasps[i].getAspGroup().trim() + "/QSYS.LIB";
                                    roots[i + 1] = fileAM.get(CurrentUser.getInstance().getIdentity(), rLib);
                                }
                            }
                        } else {
                            roots = fileAM.getRoots();
                        }
                    }

                    // With no current directory, start at the native library
                    // root or at the top of the default directory.
                    if (remoteFile == null) {
                        if (nativeOnly()) {
                            remoteFile = fileAM.get(CurrentUser.getInstance().getIdentity(), "/QSYS.LIB");
                        } else {
                            remoteFile = fileAM.getDefaultDirectory();

                            while (remoteFile.getParent() != null) {
                                remoteFile = remoteFile.getParent();
                            }
                        }
                    }

                    // The path field shows the current directory's display name before its
                    // contents are fetched.
                    textField.setText(trimFileName(remoteFile));
                    currentFiles = fileAM.getFiles(CurrentUser.getInstance().getIdentity(), remoteFile);

                    // Order matters: hidden entries go first, then omit and extension filters, and
                    // the survivors are sorted.
                    if (chkIncludeHiddenFiles.isSelected() == false) {
                        currentFiles = removeHiddenFiles(currentFiles);
                    }
                    
                    currentFiles = checkFilters(currentFiles);

                    Comparator<RemoteFile> remoteFileComparator = new RemoteFileComparator(
                            remoteFileSystem);

                    // Sorts by display name with String.compareTo, so ordering is case-sensitive
                    // and "B" sorts before "a".
                    Arrays.sort(currentFiles, remoteFileComparator);

                } catch (Exception ex) {
                    ThrowableDialog.showThrowable(HSFileChooser.this, 
                            rbh.getText("retrieve_file_listing_error"), ex);
                    return;
                }
            }
            
            // Omitted entries are dropped first, and directories always pass. Files pass when
            // there are no extension filters or when the text from the last '.' of toString, dot
            // included, is in fileFilters; with filters set, a file without a dot is dropped.
            // "PAYROLL.FILE" gives ".FILE".
            private RemoteFile[] checkFilters(RemoteFile[] fullList) {
            	if (omitFilters.isEmpty() && fileFilters.isEmpty()) {
            		return fullList;
            	}
            	
            	RemoteFile[] subset = new RemoteFile[0];
                ArrayList<RemoteFile> subsetAL = new ArrayList<RemoteFile>();
                for (int i=0; i < fullList.length; i++) {
                	if (!isOmitted(fullList[i])) {
                		if (fullList[i].isDirectory()) {
                    		subsetAL.add(fullList[i]);
                 	   	} else if (fileFilters.isEmpty()) {
                 	   		subsetAL.add(fullList[i]);
                 	   	}
                 	   	else {
                 	   		int x = fullList[i].toString().lastIndexOf('.');
                 	   		if (x > -1) {
                    	   		String ext = fullList[i].toString().substring(x);
                    	   		if (fileFilters.contains(ext)) {
                    	   			subsetAL.add(fullList[i]);
                    	   		}
                    	   	}
                 	   	}
                	}
                }
                subset = subsetAL.toArray(subset);
                return subset;
            }
            
            // Backslashes become '/' so one rule covers both separators; the last segment is then
            // checked for an exact match and against every dotted filter as a suffix.
            // "/QSYS.LIB/MYLIB.LIB/SRC.FILE/A.MBR" yields "A.MBR", which ".MBR" hides.
            private boolean isOmitted(RemoteFile rf) {
            	if (omitFilters.isEmpty()) return false;
            	
            	String path = rf.getAbsolutePath();
            	path = path.replace('\\', '/');
            	int index = path.lastIndexOf("/");
            	if (index == -1) index = 0;
            	String fName = path.substring(index+1);
            	boolean found = omitFilters.contains(fName);
            	if (found) return found;
            	
            	Iterator<String> iter = omitFilters.iterator();
            	while(iter.hasNext()) {
            		String f = iter.next();
            		// allows specifying of .mbr names instead of exhaustive list
            		if (f.startsWith(".")) {
            			if (fName.endsWith(f)) {
            				return true;
            			}
            		}
            	}
            	return false;
            }

            // Discards stale results by comparing tokens under the model lock, then adds the
            // entries the mode allows, rebuilds the popup from the full unfiltered-by-mode listing
            // and defers selection and focus.
            public void finished() {
                if (currentFiles == null) {

                    currentFiles = new RemoteFile[0];
                }

                synchronized (fileListModel) {

                    if (!(targetRebuildID.equals(rebuildID))) {
                        return;
                    }

                    for (RemoteFile rf : currentFiles) {

                        // Mode 2 takes everything, mode 1 directories and mode 0 files; the native
                        // view adds both files and directories, so mode 0 with Native chosen still
                        // shows directories.
                        if ((mode == 2)
                                || ((mode == 1) && (rf.isDirectory()))
                                || (nativeOnly() && rf.isDirectory())
                                || ((mode == 0) && rf.isFile())
                                || (nativeOnly() && rf.isFile()) ) {
                            fileListModel.addElement(rf);
                        }
                    }

                    rebuildPopup(remoteFile, currentFiles);
                    // Runs after the model updates; the file given to setPath is selected and
                    // scrolled to once, otherwise the first row is selected.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            if (selectedFile != null) {
                                fileList.setSelectedValue(selectedFile, true);
                                selectedFile = null;
                            } else {
                                fileList.setSelectedIndex(0);
                            }

                            fileList.requestFocus();
                        }
                    });
                }
            }
        };

        // Precondition: the window ancestor must be an HSWindow, because the worker target is run
        // through its suspendAndRun.
        Window w = SwingUtilities.getWindowAncestor(this);
        ((HSWindow) w).suspendAndRun(target);
    }

    /**
     * Keeps non-hidden entries in their original order.
     */
    private RemoteFile[] removeHiddenFiles(RemoteFile[] fullList) {
        RemoteFile[] subset = new RemoteFile[0];
        ArrayList<RemoteFile> subsetAL = new ArrayList<RemoteFile>();

        for (int i=0; i < fullList.length; i++) {
            if (!fullList[i].isHidden()) {
                subsetAL.add(fullList[i]);
            }
        }

        subset = subsetAL.toArray(subset);
        return subset;
    }
    
    /**
     * A directory is opened in every mode. A file fires "selected" in modes 0 and 2, and in mode
     * 11 only when its path ends with ".MBR" ignoring case. In mode 1 a file never fires.
     */
    private void actOnSelectedFile() {
        
        RemoteFile file = (RemoteFile) fileList.getSelectedValue();
        
        if (file == null) {
            return;
        }
        
        boolean fireCompletion = false;
        
        if (file.isDirectory()) {
            setRemoteFile(file);
        }
        // file selection and not native
        else if (mode == 0 || 
        		mode == 2) {
        	fireCompletion = true;
        }
        // native selection, .mbr files only
        else if (mode == 11) {
        	if (file.getAbsolutePath().toUpperCase().endsWith(".MBR")) {
        		fireCompletion = true;
        	}
        }
        if (fireCompletion) {
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selected"));
        }
    }
    
    /**
     * Shows each RemoteFile by its display name and type icon; every list value must be a
     * RemoteFile.
     */
    private class FileListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            RemoteFile myRemoteFile = (RemoteFile) value;

            setText(trimFileName(myRemoteFile));
            setIcon(lookupIcon(myRemoteFile));

            if (isSelected) {
                setForeground(list.getSelectionForeground());
                setBackground(list.getSelectionBackground());
            } else {
                setForeground(list.getForeground());
                setBackground(list.getBackground());
            }

            return this;
        }
    }

    private class PopupFileListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            RemoteFileWrapper remoteFileWrapper = (RemoteFileWrapper) value;

            setText(trimFileName(remoteFileWrapper.getRemoteFile()));

            setIcon(lookupIcon(remoteFileWrapper.getRemoteFile()));

            // Indents 15 pixels per depth level, so a depth-3 entry starts 45 pixels in.
            setBorder(BorderFactory.createEmptyBorder(0, remoteFileWrapper
                    .getIndentationDepth() * 15, 0, 0));

            if (isSelected) {
                setForeground(list.getSelectionForeground());
                setBackground(list.getSelectionBackground());
            } else {
                setForeground(list.getForeground());
                setBackground(list.getBackground());
            }

            return this;
        }
    }

    /**
     * Swaps the arrow icon with the popup's state and stamps the close time used by the drop-down
     * button's 300 ms guard.
     */
    private class FileChooserPopupMenuListener implements PopupMenuListener {

        public void popupMenuCanceled(PopupMenuEvent e) {
            // noop
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            button.setIcon(HSImages
                    .getImage("com/elratia/common/client/images/descending_16.png"));
            whenPopupClosed = System.currentTimeMillis();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            button.setIcon(HSImages
                    .getImage("com/elratia/common/client/images/ascending_16.png"));
        }
    }

    /**
     * Computer nodes, directories, drives and floppy drives are opened; the popup closes in every
     * case, even when a plain file was picked.
     */
    private void actOnPopupListSelection() {
        RemoteFileWrapper rfw = (RemoteFileWrapper) popupFileList.getSelectedValue();

        if (rfw == null) {
            return;
        }

        RemoteFile file = rfw.getRemoteFile();

        if (file.isComputerNode() || file.isDirectory() || file.isDrive() || file.isFloppyDrive()) {
            setRemoteFile(file);
        }

        popupMenu.setVisible(false);
    }

    /**
     * Orders entries by their trimmed display names with String.compareTo. The stored file system
     * type only feeds a switch whose default branch handles every value.
     */
    static class RemoteFileComparator implements Comparator<RemoteFile> {
        private int fileSystem;

        public RemoteFileComparator(int fileSystem) {
            this.fileSystem = fileSystem;
        }

        public int compare(RemoteFile rf1, RemoteFile rf2) {
            switch (fileSystem) {
                default: {
                    String s1 = trimFileName(rf1);
                    String s2 = trimFileName(rf2);
                    return s1.compareTo(s2);
                }

            }
        }
    }
}
