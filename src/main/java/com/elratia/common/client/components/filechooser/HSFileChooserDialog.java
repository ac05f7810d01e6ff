package com.elratia.common.client.components.filechooser;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>HSFileChooserDialog</code> class can be used to select files, directories or
 * members on the host.  The dialog returns a <code>RemoteFile</code>.
 * 
 */
public class HSFileChooserDialog extends HSJDialog
{
    private static final long             serialVersionUID = -5000020511940853058L;
    private static final ResourceBundleHandler rbh = 
        ResourceBundleHandler.getHandler(HSFileChooserDialog.class);
    
    /**
     * Mode value used alongside the numeric modes 0, 1 and 2 that the listeners test directly.
     */
    public static final int MEMBERS_AND_FILES = 11;

    protected static final String TYPE_MEMBER = ".MBR";
    protected static final String TYPE_FILE = ".FILE";
    protected static final String TYPE_LIBRARY = ".LIB";

    public final static String[] LIB_FILE_MBR = 
        new String[] { TYPE_LIBRARY, TYPE_FILE, TYPE_MEMBER };
    public final static String[] LIB_FILE =
        new String[] { TYPE_LIBRARY, TYPE_FILE };

    private HSFileChooser fc;
    private RemoteFile    selectedPath;
    private boolean       includeFilters;
    private boolean       allowsRootSelection;


    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     */
    public HSFileChooserDialog(Dialog parent, RemoteFileAM fileAM)
    {
        // The dialog is modal. Defaults are mode 2, no filters and root selection allowed.
        super(parent, true);
        init(parent, fileAM, 2, false, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     */
    public HSFileChooserDialog(Frame parent, RemoteFileAM fileAM)
    {
        super(parent, true);
        init(parent, fileAM, 2, false, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     */
    public HSFileChooserDialog(Dialog parent, RemoteFileAM fileAM, int mode)
    {
        super(parent, true);
        init(parent, fileAM, mode, false, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     */
    public HSFileChooserDialog(Frame parent, RemoteFileAM fileAM, int mode)
    {
        super(parent, true);
        init(parent, fileAM, mode, false, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     * @param includeFilters
     *            If true filters will be displayed on the dialog
     */
    public HSFileChooserDialog(Dialog parent, RemoteFileAM fileAM, int mode, boolean includeFilters)
    {
        super(parent, true);
        init(parent, fileAM, mode, includeFilters, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     * @param includeFilters
     *            If true filters will be displayed on the dialog
     */
    public HSFileChooserDialog(Frame parent, RemoteFileAM fileAM, int mode, boolean includeFilters)
    {
        super(parent, true);
        init(parent, fileAM, mode, includeFilters, true);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     * @param includeFilters
     *            If true filters will be displayed on the dialog
     * @param allowRootSelection
     *            If true the root may be selected
     */
    public HSFileChooserDialog(Dialog parent, RemoteFileAM fileAM, int mode, boolean includeFilters, boolean allowRootSelection)
    {
        super(parent, true);
        init(parent, fileAM, mode, includeFilters, allowRootSelection);
    }

    /**
     * Creates a new <code>HSFileChooserDialog</code> object
     * @param fileAM
     *            A <code>RemoteFileAM</code> object that is required in order to work with
     *            the file chooser
     * @param mode
     *            The mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     * @param includeFilters
     *            If true filters will be displayed on the dialog
     * @param allowRootSelection
     *            If true the root may be selected
     */
    public HSFileChooserDialog(Frame parent, RemoteFileAM fileAM, int mode, boolean includeFilters, boolean allowRootSelection)
    {
        super(parent, true);
        init(parent, fileAM, mode, includeFilters, allowRootSelection);
    }

    /**
     * Creates the GUI items for this dialog
     */
    private void init(Window parent, RemoteFileAM fileAM, int modeIn, boolean incFilters, boolean allowRootSelection)
    {
        includeFilters = incFilters;
        this.allowsRootSelection = allowRootSelection;

        // The filter and root-selection flags are fixed into the chooser here. Later changes to
        // the fields do not reach it.
        fc = new HSFileChooser(fileAM, modeIn, parent, includeFilters, allowRootSelection);

        registerPopupMenu(fc.getPopupMenu());

        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        // Spans two columns and takes all extra space in both directions, so resizing goes to the
        // chooser.
        jp.add(fc, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(6, 6, 0, 6), 0, 0));

        // Final so the listeners below can enable and disable it.
        final JButton bok = new JButton(rbh.getStdMsg("select_verb"));
        ActionListener allDoneListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    // Cleared first so that confirming with nothing usable selected returns null
                    // rather than the result of an earlier use of the dialog.
                    selectedPath = null;
                    Object[] what = fc.getSelectedObjects();
                    // In MEMBERS_AND_FILES mode, choosing a file (path ending in ".FILE") returns
                    // a new RemoteFile built from "*" and that file instead of the file itself.
                    // The test is case-sensitive, unlike the enable check below, which upper-cases
                    // the path.
                    if(fc.getMode() == MEMBERS_AND_FILES && what != null && what.length > 0) {
                        RemoteFile file1 = (RemoteFile)what[0];
                        String sel = "*"; //$NON-NLS-1$
                        if(file1.getAbsolutePath().endsWith(TYPE_FILE)) {
                            RemoteFile newOne = new RemoteFile(sel, file1, file1.getType(), true, 0L, false);
                            selectedPath = newOne;
                            // Hiding the modal dialog returns control to the code that called
                            // setVisible(true), which can then read getSelectedPath().
                            setVisible(false);
                            return;
                        }
                    }

                    // Selection is single (see below), so what[0] is the only selected entry.
                    if(what != null && what.length > 0) {
                        selectedPath = (RemoteFile)what[0];
                    } else if(fc.getMode() == 1 || fc.getMode() == 2) {
                        selectedPath = fc.getRemoteFile();
                    }

                    setVisible(false);
                }
            };

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));

        // Make the "OK" button work as expected.
        bok.addActionListener(allDoneListener);
        // The chooser's own action events complete the dialog through the same handler as the
        // Select button.
        fc.addActionListener(allDoneListener);
        setDefaultButton(bok);
        buttonPanel.add(bok);

        // Every other mode needs a selected entry before Select can be used.
        if(fc.getMode() == 1 || fc.getMode() == 2) {
            bok.setEnabled(true);
        } else {
            bok.setEnabled(false);
        }

        fc.setSelectionModel(ListSelectionModel.SINGLE_SELECTION);
        // Enable the select button according to the selected entry and the mode.
        fc.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Assumes the chooser reports selection events with a JList as source.
                    JList jl = (JList)e.getSource();
                    Object o = jl.getSelectedValue();

                    // Modes 1 and 2 keep Select enabled even when the selection is cleared,
                    // because confirming falls back to the current location.
                    if(fc.getMode() == 1 || fc.getMode() == 2) {
                        bok.setEnabled(true);
                        return;
                    }

                    // Handle all the ordinary cases.
                    if(o == null || !allowsRootSelection && o.equals("/")) {
                        bok.setEnabled(false);
                    } else {
                        RemoteFile rf = (RemoteFile)o;

                        int mode = fc.getMode();
                        // Mode 2 accepts any entry, mode 0 only files, mode 1 only non-files, and
                        // MEMBERS_AND_FILES only paths ending in ".MBR" or ".FILE".
                        if(mode == 2) {
                            bok.setEnabled(true);
                        } else if(mode == 0) {
                            bok.setEnabled(rf.isFile());
                        } else if(mode == 1) {
                            bok.setEnabled(!rf.isFile());
                        } else if(mode == MEMBERS_AND_FILES) {
                            // Upper-cased so that lower-case suffixes such as ".mbr" also enable
                            // Select.
                            String sel = rf.getAbsolutePath().toUpperCase();
                            boolean okToSelect = sel.endsWith(TYPE_MEMBER) || sel.endsWith(TYPE_FILE);
                            bok.setEnabled(okToSelect);
                        }
                    }
                }
            });

        JButton bcancel = new JButton(rbh.getStdMsg("cancel_verb"));
        bcancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    // Cancel always leaves getSelectedPath() null.
                    selectedPath = null;
                    setVisible(false);
                }
            });
        setCancelButton(bcancel);
        buttonPanel.add(bcancel);
        jp.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(jp);

        // The refresh action is installed before pack(), so the dialog is complete when first
        // sized.
        addRefreshListener();
        pack();
        Dimension d = getSize();
        // Enforces a minimum of 400 by 250 while keeping any larger packed size. For example, a
        // packed 320x500 becomes 400x500.
        d.width = (int)Math.max(d.getWidth(), 400);
        d.height = (int)Math.max(d.getHeight(), 250);
        setSize(d);

        // Centred only after the final size is set, so the position uses that size.
        WindowSizing.centerWindowOverWindow(parent, this, false);
    }

    /**
     * Returns the path to the selected location
     * @return A <code>RemoteFile</code> instance representing the selected file, or null
     *         if nothing was selected.
     */
    public RemoteFile getSelectedPath()
    {
        return selectedPath;
    }

    /**
     * Sets the selected path to the selected location
     * @param rf
     *            A <code>RemoteFile</code> instance representing the selected file
     */
    public void setSelectedPath(RemoteFile rf)
    {
        // Moves the chooser to rf. It does not change getSelectedPath(), which is set only by
        // confirming.
        fc.setPath(rf);
    }

    /**
     * Sets the selected mode to the file chooser
     * @param fileMode
     *            mode of what to look for.  <code>DIRS_ONLY</code>, <code>FILES_ONLY</code>
     *            or <code>DIRS_AND_FILES</code>
     */
    public void setMode(int fileMode)
    {
        fc.setMode(fileMode);
    }

    /**
     * Installs a refresh action that reloads the file chooser's list.
     */
    private void addRefreshListener()
    {
        setRefreshAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    fc.swingWorkerRefreshList();
                }
            });
    }

    public void addOmitFilters(String[] omitFilters)
    {
        if(fc != null) {
            fc.addOmitFilters(omitFilters);
        }
    }

    public void addFileFilters(String[] filters)
    {
        if(fc != null) {
            fc.addFileFilters(filters);
        }
    }

    public boolean isIncludeFiters()
    {
        return includeFilters;
    }

    /**
     * Changes only the stored flag. The chooser was built with the value given at construction.
     */
    public void setIncludeFilters(boolean includeFiters)
    {
        this.includeFilters = includeFiters;
    }
}
