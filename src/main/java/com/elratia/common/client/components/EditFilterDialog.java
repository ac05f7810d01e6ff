/*
 * A modal Swing dialog for editing a DataFilter as criteria rows joined by an "any" or "all"
 * connector, with an optional name field. The static show methods build the dialog, block on
 * setVisible while it is modal, and then return getDataFilter, which is null after a cancel.
 * Construction runs init: jbInit builds the layout, createInitialRows adds the row panels,
 * loadDataFilter copies existing criteria into them, and pack sizes the window. Row panels call
 * back into addRowBelow and removeRow, which keep filterPanels, each panel's row number and its
 * grid row in pnlCriteria in step, with a filler panel placed after the last row. OK validates the
 * name and rows, builds a new DataFilter from the non-empty rows, and closes the dialog.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.ComponentUtil;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class EditFilterDialog extends HSJDialog {

    private static final Logger logger = Logger.getLogger(EditFilterDialog.class);
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(EditFilterDialog.class);

    /**
     * Rows created at start-up are the larger of the filter's criteria count and this value, so a
     * null or empty filter opens with three blank rows.
     */
    private static int MINIMUM_INITIAL_ROW_COUNT = 3;

    /**
     * Index 0 ("any") maps to conjunction value 1 and index 1 ("all") maps to 0, in both
     * getConjunctionValue and loadDataFilter.
     */
    private static final String[] CONNECTOR_OPTIONS = { rbh.getText("any"), rbh.getText("all") };

    private JPanel pnlName = new JPanel();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlLogic = new JPanel();
    private JLabel lblLogic1 = new JLabel();
    private JLabel lblLogic2 = new JLabel();
    private RestrictedInputComboBox cmbConnector = new RestrictedInputComboBox(CONNECTOR_OPTIONS);
    /**
     * Row panels in the order they were created or inserted. addRowBelow and removeRow keep this
     * list in line with each panel's row number, and repositionFillerPanel uses its size as the
     * filler's grid row.
     */
    private ArrayList<SingleEditFilterPanel> filterPanels = new ArrayList<SingleEditFilterPanel>();
    private JScrollPane pnlScrollPane = new JScrollPane();
    private JPanel pnlCriteria = new JPanel();
    /**
     * An empty panel with weighty 1.0 placed below the last row, so spare height goes to it and
     * the rows stay packed at the top of the scroll pane.
     */
    private JPanel pnlFiller = new JPanel();
    private JPanel pnlCommands = new JPanel();
    private JButton btnCancel = new JButton();
    private JButton btnOK = new JButton();
    /**
     * Starts as the filter passed in and is replaced by a newly built filter when OK succeeds;
     * getDataFilter hides it once cancel is set.
     */
    private DataFilter dataFilter = null;
    /**
     * Kept so that addRowBelow can build new rows offering the same fields as the initial rows.
     */
    private final FilterField[] filterFields;
    private JButton btnClear = new JButton();
    /**
     * Set only by cancelButtonAction. The OK path closes through the superclass method and leaves
     * this false, so that path returns the built filter.
     */
    private boolean cancel = false;
    /**
     * namedFilter adds the name row to the layout. protectName disables the name field and skips
     * both the duplicate-name check and the rule that at least one criterion is required.
     * hideConnector disables the connector combo but still shows it.
     */
    private boolean namedFilter = false;
    private boolean protectName = false;
    private boolean hideConnector = false;
    private JLabel nameLabel = new JLabel();
    private RestrictedInputTextField nameTextField = new RestrictedInputTextField(50, false);
    /**
     * The manager dialog and originalName are set only by the Dialog-owner show overload that
     * takes a manager; OK uses them for the duplicate-name check.
     */
    private DataFilterManagerDialog filterMgrDlg = null;
    private String originalName = "";

    /**
     * The shorter overloads pass false for each flag they omit.
     */
    public static DataFilter show(Frame owner, FilterField[] fields, DataFilter df) {
        return show(owner, fields, df, false, false);
    }

    public static DataFilter show(Frame owner, FilterField[] fields, DataFilter df, boolean namedFilter) {
        return show(owner, fields, df, namedFilter, false);
    }

    public static DataFilter show(Frame owner, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector) {
        return show(owner, fields, df, namedFilter, hideConnector, false);
    }

    /**
     * The dialog is created modal, so setVisible(true) returns only after the dialog closes, and
     * only then is the result read.
     */
    public static DataFilter show(Frame owner, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector, boolean protectName) {

        EditFilterDialog sfd = new EditFilterDialog(owner, true, fields, df, namedFilter, hideConnector, protectName);
        sfd.setVisible(true);

        return sfd.getDataFilter();
    }

    public static DataFilter show(Dialog owner, FilterField[] fields, DataFilter df, boolean namedFilter) {
        return show(owner, fields, df, namedFilter, false);
    }

    public static DataFilter show(Dialog owner, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector) {
        return show(owner, fields, df, namedFilter, hideConnector, false, null);
    }

    public static DataFilter show(Dialog owner, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector, boolean protectName) {
        return show(owner, fields, df, namedFilter, hideConnector, protectName, null);
    }

    /**
     * filterMgrDlg and originalName must be assigned before setVisible, because the modal call
     * blocks until OK has already read them. df must be non-null here, since its name is read
     * directly.
     */
    public static DataFilter show(Dialog owner, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector, boolean protectName, DataFilterManagerDialog filterMgrDlg) {

        EditFilterDialog sfd = new EditFilterDialog(owner, true, fields, df, namedFilter, hideConnector, protectName);
        sfd.filterMgrDlg = filterMgrDlg;
        sfd.originalName = df.getDataFilterName();
        sfd.setVisible(true);

        return sfd.getDataFilter();
    }

    public EditFilterDialog(Frame owner, boolean modal, FilterField[] fields, DataFilter df) {
        this(owner, modal, fields, df, false);
    }

    public EditFilterDialog(Frame owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter) {
        this(owner, modal, fields, df, namedFilter, false);
    }

    public EditFilterDialog(Frame owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector) {
        this(owner, modal, fields, df, namedFilter, hideConnector, false);
    }

    /**
     * The flags and the filter are stored before init because jbInit reads dataFilter,
     * protectName, hideConnector and namedFilter while it builds the components.
     */
    public EditFilterDialog(Frame owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector, boolean protectName) {
        super(owner, modal);
        this.namedFilter = namedFilter;
        this.dataFilter = df;
        this.hideConnector = hideConnector;
        this.protectName = protectName;
        this.filterFields = fields;
        init(fields, df);
    }

    public EditFilterDialog(Dialog owner, boolean modal, FilterField[] fields, DataFilter df) {
        this(owner, modal, fields, df, false);
    }

    public EditFilterDialog(Dialog owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter) {
        this(owner, modal, fields, df, namedFilter, false);
    }

    public EditFilterDialog(Dialog owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector) {
        this(owner, modal, fields, df, namedFilter, hideConnector, false);
    }

    public EditFilterDialog(Dialog owner, boolean modal, FilterField[] fields, DataFilter df, boolean namedFilter, boolean hideConnector, boolean protectName) {
        super(owner, modal);
        this.namedFilter = namedFilter;
        this.dataFilter = df;
        this.hideConnector = hideConnector;
        this.protectName = protectName;
        this.filterFields = fields;
        init(fields, df);
    }

    /**
     * The rows must exist before loadDataFilter, since setFilterRow looks panels up by index. pack
     * comes last so that the window fits the final set of rows.
     */
    private void init(FilterField[] fields, DataFilter df) {

        //initialize the sub components
        jbInit();

        setDefaultHelp(CommonHelpManager.ID_LIST_FILTER);

        //create rows of criteria
        int numRows = 0;
        if (df != null)
            numRows = df.criteriaSize();
        createInitialRows(fields, numRows);

        //load the filter data
        if (df != null)
            loadDataFilter(df);

        //pack the contents
        pack();

    }

    /**
     * Lays out pnlMain in grid rows: the name panel at row 0 (only when namedFilter is set), the
     * connector line at row 1, the scroll pane at row 2 and the buttons at row 3. The scroll pane
     * alone has weighty 1.0, so it takes any extra height.
     */
    private void jbInit() {

        //setup the dialog
        setTitle(rbh.getText("list_filter"));
        setDefaultButton(btnOK);
        setCancelButton(btnCancel); //hitting escape cancels the panel


        //set layouts for sub components
        pnlMain.setLayout(new GridBagLayout());
        pnlLogic.setLayout(new GridBagLayout());
        pnlCriteria.setLayout(new GridBagLayout());
        pnlCommands.setLayout(new GridBagLayout());

        //set up components
        lblLogic1.setText(rbh.getText("match"));
        lblLogic2.setText(rbh.getText("following_conditions"));
        btnCancel.setText(rbh.getStdMsg("cancel_verb"));
        btnOK.setText(rbh.getStdMsg("ok_verb"));
        btnClear.setText(rbh.getStdMsg("clear_verb"));
        btnClear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnClear_actionPerformed();
            }
        });

        //name panel
        nameLabel.setText(rbh.getStdMsg("name_noun") + ":");
        pnlName.setLayout(new GridBagLayout());
        ComponentUtil.setPreferredWidth(nameTextField, 342);

        //connector panel
        cmbConnector.setSelectedIndex(1);
        if (dataFilter != null) {
            nameTextField.setText(dataFilter.getDataFilterName());
        }
        else
            nameTextField.setText(rbh.getText("filter"));

        nameTextField.setEnabled(!protectName);
        cmbConnector.setEnabled(!hideConnector);

        //main panel
        this.getContentPane().add(pnlMain);

        if (namedFilter) {
            pnlMain.add(pnlName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        pnlName.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        pnlName.add(nameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        pnlMain.add(pnlLogic, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlLogic.add(lblLogic1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        //create the data panels
        pnlScrollPane = new JScrollPane(pnlCriteria);
        pnlScrollPane.getVerticalScrollBar().setBlockIncrement(60);
        pnlScrollPane.getVerticalScrollBar().setUnitIncrement(20);
        pnlScrollPane.getVerticalScrollBar().setFocusable(false);
        // Each viewport resize sets a page scroll to 90% of the visible height; for example, a
        // 400-pixel viewport gives a block increment of 360. The fixed value of 60 applies only
        // until the first resize.
        pnlScrollPane.getViewport().addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent ce) {

                JViewport viewPort = pnlScrollPane.getViewport();

                pnlScrollPane.getVerticalScrollBar().setBlockIncrement((int) (viewPort.getHeight() * 0.9));

            }
        });
        pnlScrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("TextField.shadow")));
        pnlScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);


        pnlMain.add(pnlScrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

        pnlMain.add(pnlCommands, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Clear sits in column 0 with weightx 1.0 and EAST anchoring, so it absorbs the spare
        // width and ends up right next to OK (column 1) and Cancel (column 2).
        pnlCommands.add(btnClear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        pnlLogic.add(cmbConnector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        pnlLogic.add(lblLogic2, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));


        pnlCommands.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        pnlCommands.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed();
            }
        });

        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });

    }

    /*
     * Creates the criteria row panels, at least MINIMUM_INITIAL_ROW_COUNT of them.
     */
    private void createInitialRows(FilterField[] fields, int filterCriteriaSize) {

        int criteriaSize = filterCriteriaSize;
        // the number of rows is either the count of existing rows or the minimum row count
        if (criteriaSize < MINIMUM_INITIAL_ROW_COUNT) {
            criteriaSize = MINIMUM_INITIAL_ROW_COUNT;
        }


        for (int i = 0; i < criteriaSize; i++) {

            //create and add a new row
            SingleEditFilterPanel sef = new SingleEditFilterPanel(this, fields, i);
            pnlCriteria.add(sef, createContraintsForSingleFilter(i));
            //add it to the list
            filterPanels.add(sef);

        }

        //add filler panel
        repositionFillerPanel();

    }

    /*
      * Transfer data from a filter to the row panels
      */
    public void loadDataFilter(DataFilter df) {

        if (df.getConjunction() == 1)
            cmbConnector.setSelectedIndex(0);
        else
            cmbConnector.setSelectedIndex(1);

        try {

            for (int i = 0; i < df.criteriaSize(); i++) {
                setFilterRow(df.getCriteria(i), i);
            }

        } catch (Exception e) {
            // the user is not stopped here; the problem is only logged
            logger.error("Error loading previous filter settings.", e);
        }

    }

    /*
      * Set the data for a single row
      */
    private void setFilterRow(FilterCriteria fca, int filterIndex) {

        //get the row panel at index
        SingleEditFilterPanel ffp = filterPanels.get(filterIndex);

        //set the data
        ffp.setData(fca);

    }

    /**
     * Returns null after a cancel. Otherwise it returns the filter built by OK, or the filter
     * passed in if OK never replaced it.
     */
    public DataFilter getDataFilter() {
        if (cancel)
            return null;

        return dataFilter;
    }

    /**
     * The checks run in this order: a non-blank name, a name not already used in the manager,
     * valid rows, then at least one criterion. Any failure shows a message and leaves the dialog
     * open. On success the dialog closes through super.cancelButtonAction, which does not set
     * cancel.
     */
    private void btnOK_actionPerformed() {

        // Validate the filter name.
        if (nameTextField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, rbh.getText("filter_name_blank"), rbh.getText("filter_error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        else if (filterMgrDlg != null && namedFilter && !protectName) {
            String fname = nameTextField.getText().trim();
            // The check is skipped when the name differs from the original only in letter case.
            // For example, renaming "Open" to "OPEN" passes even though the manager already holds
            // "Open". A null originalName also skips the check.
            if (originalName != null && !originalName.equalsIgnoreCase(fname) && filterMgrDlg.containsFilterName(fname)) {
                JOptionPane.showMessageDialog(this, rbh.getMsg("filter_exists", fname), rbh.getText("filter_error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        //create criteria array
        ArrayList<FilterCriteria> criteria = new ArrayList<FilterCriteria>();
        // Rows reporting no data are skipped. The first row whose getData throws stops the build:
        // an IllegalArgumentException's own message is shown, while any other exception gets a
        // generic error text in front of its message.
        for (int i = 0; i < filterPanels.size(); i++) {

            SingleEditFilterPanel ffp = filterPanels.get(i);
            try {

                if (ffp.hasData())
                    criteria.add(ffp.getData());

            } catch (IllegalArgumentException e) {
                String errorMsg = e.getMessage();

                ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), errorMsg, e);
                return;
            } catch (Exception e) {
                String errorMsg = rbh.getText("error_building_filter");
                errorMsg += "\n" + e.getMessage();
                ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), errorMsg, e);
                return;
            }
        }

        //build the criteria
        FilterCriteria[] fc = criteria.toArray(new FilterCriteria[0]);

        // Validate number of criteria. Don't try to require criteria if this is for a predefined filter...
        if (fc.length == 0 && !protectName) {
            JOptionPane.showMessageDialog(this, rbh.getText("no_filter_criteria"), rbh.getText("filter_error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        //set the filter
        dataFilter = new DataFilter(getConjunctionValue(), fc);
        try {
            dataFilter.setDataFilterName(nameTextField.getText());
        } catch (Exception e) {
            ThrowableDialog.showThrowable(this, rbh.getText("filter_error"), rbh.getMsg("name_cannot_greater", String.valueOf(50)), e);
            return;

        }

        //dispose of the dialog
        super.cancelButtonAction();

    }

    /**
     * This is the inverse of the mapping used in loadDataFilter.
     */
    private int getConjunctionValue() {

        if (cmbConnector.getSelectedIndex() == 0)
            return 1;
        return 0;

    }

    // Close the dialog on CANCEL.
    public void cancelButtonAction() {
        // The OK path closes through the superclass directly, so only a cancel reaches this
        // override and sets the flag.
        this.cancel = true;
        super.cancelButtonAction();
    }

    //removes all data from all filter criteria rows
    private void btnClear_actionPerformed() {

        // Each row's contents are cleared, but the rows themselves stay, so the row count is
        // unchanged.
        for (int i = 0; i < filterPanels.size(); i++) {
            SingleEditFilterPanel ffp = filterPanels.get(i);
            ffp.clearData();
        }

    }

    /**
     * Row i goes to grid row i with weighty 0, so rows keep their natural height and the filler
     * takes the rest.
     */
    private GridBagConstraints createContraintsForSingleFilter(int i) {
        return new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    }

    /**
     * Adds a row below the given row
     *
     * @param ffp
     */
    protected void addRowBelow(SingleEditFilterPanel ffp) {

        //hold the highest row number
        int highestRow = -1;
        int addRowAtIndex = -1;

        //if only one row, enable the remove button
        if (filterPanels.size() == 1)
            filterPanels.get(0).setRemoveButtonEnabled(true);

        //get the highest row number
        for (int i = 0; i < filterPanels.size(); i++) {
            SingleEditFilterPanel sef = filterPanels.get(i);
            int rowNum = sef.getRowNumber();

            if (rowNum > highestRow)
                highestRow = rowNum;
        }

        //compute the index where we will add the new row
        if (highestRow >= 0) {
            addRowAtIndex = highestRow + 1;
        }


        //compute the new row number
        // (should be the passed in index + 1)
        int newRowNum = ffp.getRowNumber() + 1;


        // Shift down all of the rows below the one we're adding after.
        for (int i = 0; i < filterPanels.size(); i++) {
            // GridBagLayout keeps the constraints given when a component is added, so a moved
            // panel has to be removed and added again with its new grid row.
            SingleEditFilterPanel sef = filterPanels.get(i);
            if (sef.getRowNumber() > ffp.getRowNumber()) {

                int thisNewRowNum = sef.getRowNumber() + 1;
                //remove from pnlCriteria
                pnlCriteria.remove(sef);
                // update the new row number...
                sef.setRowNumber(thisNewRowNum);
                pnlCriteria.add(sef, createContraintsForSingleFilter(thisNewRowNum));
            }
        }

        // This is where the new row will be added
        ffp = new SingleEditFilterPanel(this, filterFields, newRowNum);

        pnlCriteria.add(ffp, createContraintsForSingleFilter(newRowNum));
        //add to panels
        if (newRowNum + 1 <= filterPanels.size()) {
            try {
                filterPanels.add(newRowNum, ffp);
            } catch (IndexOutOfBoundsException e) {
                // If the index does not fit the list, the panel is appended rather than failing.
                logger.trace("Filter crtiteria index error.", e);
                filterPanels.add(ffp);
            }
        }
        else {
            filterPanels.add(ffp);
        }

        //reposition the filler panel
        repositionFillerPanel();

        //repaint all
        pnlCriteria.revalidate();

    }

    /**
     *repositions the filler panel to the last row
     */
    private void repositionFillerPanel() {

        pnlFiller.setFocusable(false);

        //remove filler panel
        pnlCriteria.remove(pnlFiller);

        //add it back in, one row past the last row
        pnlCriteria.add(pnlFiller, new GridBagConstraints(0, filterPanels.size(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


    }

    /**
     * The panel is dropped from both the grid and the list, and every later row moves up one
     * place. For example, removing row 1 out of rows 0 to 3 turns rows 2 and 3 into rows 1 and 2.
     * The focus step needs at least one row left in the list, and disabling the remove button on a
     * lone row is what guards that.
     */
    protected void removeRow(SingleEditFilterPanel ffp) {

        int selectedRowNum = ffp.getRowNumber();

        //remove the panel from component list
        pnlCriteria.remove(ffp);
        //remove the panel from the arraylist
        filterPanels.remove(ffp);

        // Now I need to pull up all rows below the deleted one
        for (SingleEditFilterPanel sef : filterPanels) {

            if (sef.getRowNumber() > selectedRowNum) {

                pnlCriteria.remove(sef);
                // update the row number of the panel...
                sef.setRowNumber(sef.getRowNumber() - 1);

                pnlCriteria.add(sef, createContraintsForSingleFilter(sef.getRowNumber()));
            }
        }

        //if only one row, disable the remove button
        if (filterPanels.size() == 1)
            filterPanels.get(0).setRemoveButtonEnabled(false);

        //set focus to the first remaining row...
        (filterPanels.get(0)).setFocusInWindow();
        //call on to adjust the fill panel row
        repositionFillerPanel();

        // Revalidation makes the layout recompute the grid after the panels have been re-added.
        pnlCriteria.revalidate();

    }



}
