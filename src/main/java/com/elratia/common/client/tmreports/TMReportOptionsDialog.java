/*
 * Lets the user pick which table columns go into a report, in what order, with an optional comment
 * and one of four output formats, then writes the report to a chosen file or to a fixed preview
 * file and can open it. Construction builds the panels, then restores settings from an application
 * config manager: the last-used path, comment and output type, plus a column list per report name.
 * Closing through cancelButtonAction writes those settings back. Save and Preview both run
 * generateReport, which settles the target path in isSaveValid, copies the controls into the
 * shared TMReportOptions and hands a SwingWorkerTarget to suspendAndRun. That target's construct
 * step runs TMReportGenerator and its finished step offers to open the result, with the txtSavedAs
 * field carrying the chosen path between these steps.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.OrderableDnDDualListSelectionPanel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.client.util.GuiUserHome;
import com.elratia.common.client.util.ProgressBarDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class TMReportOptionsDialog extends HSJDialog {
    private static Logger logger = Logger.getLogger(TMReportOptionsDialog.class);

    private static final ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(TMReportOptionsDialog.class);
    private static final String FILE_SEPARATOR = System
            .getProperty("file.separator");

    public static final int SHIFT_UP = 6;
    public static final int SHIFT_DOWN = 8;
    private static final String PREVIEW_FILE_NAME = "PREVIEW";
    private static final String PREVIEW_FOLDER_NAME = "TEMP_PREVIEW";
    private static final String EXT_TXT = ".txt";
    private static final String EXT_PDF = ".pdf";
    private static final String EXT_HTML = ".html";
    private static final String EXT_HTM = ".htm";
    /**
     * Extension lists handed to TMReportFilter; the HTML list accepts both .htm and .html and is
     * shared by the two HTML-based filters.
     */
    private static final String txtFileFilter[] = { EXT_TXT };
    private static final String pdfFileFilter[] = { EXT_PDF };
    private static final String txtHTMLFilter[] = { EXT_HTM, EXT_HTML };

    /**
     * Filter descriptions are read from the resource bundle when the dialog is created; the
     * filters built from them are made lazily by createFileFilters.
     */
    private String txtFileFilterDesc = rbh.getText("type_text");
    private String pdfFileFilterDesc = rbh.getText("type_pdf_text");
    private String txtHTMLFilterDesc = rbh.getText("type_html_text");
    private String htmlFilterDesc = rbh.getText("type_html");
    private TMReportFilter txtFF = null;
    private TMReportFilter pdfFF = null;
    private TMReportFilter txtHtmlFF = null;
    private TMReportFilter htmlFF = null;
    /**
     * Supplies column names and the column count that bounds every column index this dialog saves,
     * restores or displays.
     */
    private TableModel tableModel = null;
    /**
     * Rows to report; null means every row of the table model, both for the row count that decides
     * on a progress dialog and for the generator.
     */
    private int[] selectedRows = null;
    /**
     * Shared options object: loadReportSettings fills it from config, generateReport overwrites it
     * from the controls, saveReportSettings persists it, and TMReportGenerator reads it.
     */
    private TMReportOptions reportOptions = null;
    private JPanel pnlMain = null;
    private JPanel pnlHeader = null;
    private JPanel pnlCommand = null;
    private JButton btnSave = null;
    private JButton btnPreview = null;
    private JButton btnClose = null;
    private JLabel lblReport = null;
    private JLabel lblComment = null;
    private JLabel lblOutputType = null;
    private DataLabel lblReportValue = null;
    private JTextField txtComment = null;
    private JRadioButton optHTML = null;
    private JRadioButton optText = null;
    private JRadioButton optTextInHTML = null;
    private JRadioButton optTextInPDF = null;
    private OrderableDnDDualListSelectionPanel dualSelectionPanel = null;
    private ButtonGroup btngrpOutputType = null;
    /**
     * Path of the report target; an empty string means no file is chosen, and isSaveValid resets
     * it to empty whenever a save is abandoned.
     */
    private String txtSavedAs = "";
    private String savedFileName = null;
    /**
     * Starting folder for the file chooser, restored from the last-used file path or the default
     * product folder.
     */
    private String savedDirectory = null;
    /**
     * One Insets object shared by most layout constraints, giving a 6-pixel gap on each side.
     */
    private Insets stdInsets = new Insets(6, 6, 6, 6);
    private ListDataListener chgListner = null;
    private JFileChooser fileChooser = null;
    /**
     * Name passed to CommonMRHelper to look up the config manager, both at construction and on
     * each cancelButtonAction.
     */
    private String appManager = null;
    private IApplicationConfigManager configMgr = null;
    private InterruptibleProcess interruptibleProcess;
    /**
     * Progress dialog for large saves; kept in a field so one left from an earlier run can be
     * closed before a new one replaces it.
     */
    private ProgressBarDialog pbd = null;

    /**
     * Prefix of every configuration key this dialog reads or writes.
     */
    public static final String CONFIG_KEY = "TMReport";

    private static final String REPORT_KEY = CONFIG_KEY;
    private static final String FILE_PATH = "FilePath";
    private static final String USER_COMMENT = "UserComment";
    private static final String REPORT_TYPE = "ReportType";
    private static final String REPORT_COLUMNS = "ReportColumns";

    /**
     * Row count at or above which a non-preview save shows a progress dialog; for example 999 rows
     * run without one and 1000 rows get one.
     */
    protected static final int PROGRESS_REQUIRED_THRESHOLD = 1000;

    /**
     * Stores the model, options and config-manager name before initialize, because building the
     * panels reads reportOptions and tableModel and loading settings needs appManager.
     */
    public TMReportOptionsDialog(Frame frame, boolean modal,
            TableModel tableModel, TMReportOptions reportOptions,
            String appManager, String titleArg) {
        super(frame, modal);

        this.tableModel = tableModel;
        this.reportOptions = reportOptions;
        this.appManager = appManager;
        initialize(titleArg);
    }

    /**
     * Same as the Frame-owned constructor, but owned by another dialog.
     */
    public TMReportOptionsDialog(Dialog dialog, boolean modal,
            TableModel tableModel, TMReportOptions reportOptions,
            String appManager, String titleArg) {
        super(dialog, modal);

        this.tableModel = tableModel;
        this.reportOptions = reportOptions;
        this.appManager = appManager;
        initialize(titleArg);
    }

    /**
     * Must be set before Save or Preview to limit the report to those rows; left null, all rows
     * are reported.
     */
    public void setSelectedRows(int[] selectedRows) {
        this.selectedRows = selectedRows;
    }

    private void initialize(String titleArg) {
        setTitle(rbh.getMsg("title", titleArg));
        setSize(new Dimension(690, 490));
        // The content pane is built first because that creates btnSave, txtComment and the radio
        // buttons that setDefaultButton and loadReportSettings use; reversing the order would hand
        // them null references.
        setContentPane(getPnlMain());
        setDefaultButton(btnSave);
        setDefaultHelp(CommonHelpManager.ID_ONDEMAND_REPORTING);

        // Settings are loaded after the controls exist so the restored comment, output type and
        // columns can be pushed into them, replacing what was shown from reportOptions during
        // construction.
        configMgr = CommonMRHelper.getApplicationConfigManager(appManager);
        loadReportSettings(configMgr);
    }

    /**
     * Writes the current options under two kinds of key: path, comment and output type under
     * shared keys reused by every report, and the column list under a key that includes the report
     * name. A null manager is rejected by ValidationHelper before anything is written.
     */
    public void saveReportSettings(IApplicationConfigManager manager) {
        ValidationHelper
                .checkForNull(rbh.getText("config_manager"), manager);

        String parm = getLastUsedKey(FILE_PATH);
        // The stored path is the one generateReport copied from txtSavedAs, so on the next open
        // the chooser starts in that file's folder.
        manager.setProperty(parm, reportOptions.getFilePath());

        parm = getLastUsedKey(USER_COMMENT);
        manager.setProperty(parm, reportOptions.getUserComment());

        parm = getLastUsedKey(REPORT_TYPE);
        // Output type is stored as its decimal code, 1, 3, 4 or 5, which loadReportSettings parses
        // back with Integer.parseInt.
        manager.setProperty(parm,
                (new Integer(reportOptions.getOutputType())).toString());

        parm = getLastUsedKey(REPORT_TYPE);
        manager.setProperty(parm,
                (new Integer(reportOptions.getOutputType())).toString());

        int[] selectedColumns = reportOptions.getSelectedColumns();

        // An empty selection writes nothing, so the previously stored column list for this report
        // stays in the config.
        if (selectedColumns.length > 0) {
            // Each column index becomes one byte of a string, so columns 0, 2 and 5 are stored as
            // a three-character string; loadReportSettings reverses this with getBytes.
            byte[] byteArray = new byte[selectedColumns.length];

            for (int i = 0; i < selectedColumns.length; i++) {
                byteArray[i] = (byte) selectedColumns[i];
            }

            parm = getReportKey(REPORT_COLUMNS);
            manager.setProperty(parm, new String(byteArray));
        }
    }

    /**
     * Returns the key used to identify the last settings used for any report.
     */
    private String getLastUsedKey(String key) {
        // For FILE_PATH this yields TMReport.FilePath, the same key whichever report is open.
        return CONFIG_KEY + "." + key;
    }

    /**
     * Returns the key used to identify the last settings used for the selected
     * report.
     */
    private String getReportKey(String key) {
        // For a report named Orders this gives TMReport.Orders.ReportColumns, keeping column
        // choices separate per report name.
        return CONFIG_KEY + "." + reportOptions.getReportName() + "." + key;
    }

    /**
     * Restores options in the order path, comment, output type, columns, pushing each into
     * reportOptions and the matching control; the panels must already be built, since it writes to
     * txtComment, the radio buttons and the dual list.
     */
    public void loadReportSettings(IApplicationConfigManager manager) {
        ValidationHelper
                .checkForNull(rbh.getText("config_manager"), manager);

        int parmInt = -1;
        String parm = getLastUsedKey(FILE_PATH);
        String parmStr = manager.getProperty(parm);

        // No stored path: start in the default product folder, which getDefaultProductDirectory
        // creates if needed.
        if (parmStr == null) {
            parmStr = getDefaultProductDirectory();
        } else {
            // A stored path is kept only if its parent folder still exists; a stored file in a
            // folder that has since been deleted falls back to the default folder.
            boolean isSet = false;
            File fPath = new File(parmStr);

            if (fPath != null) {
                try {
                    // A path with no parent makes getParent return null, and new File(null) then
                    // throws NullPointerException, which the catch turns into the fallback.
                    String parentPath = fPath.getParent();
                    File parent = new File(parentPath);

                    if (parent != null) {
                        if (parent.isDirectory()) {
                            isSet = true;
                        }
                    }
                } catch (Exception e) {
                    isSet = false;
                }

                if (!isSet) {
                    parmStr = getDefaultProductDirectory();
                }
            }
        }

        // The surviving path becomes both the chooser's start folder and the options' file path.
        savedDirectory = parmStr;
        reportOptions.setFilePath(parmStr);

        parm = getLastUsedKey(USER_COMMENT);
        parmStr = manager.getProperty(parm);

        // A missing comment becomes an empty string so the text field never receives null.
        if (parmStr == null) {
            parmStr = "";
        }

        reportOptions.setUserComment(parmStr);
        txtComment.setText(reportOptions.getUserComment());

        parm = getLastUsedKey(REPORT_TYPE);
        parmStr = manager.getProperty(parm);

        // A missing key gives parseInt a null string, which throws NumberFormatException, so a
        // first run lands on HTML output.
        try {
            parmInt = Integer.parseInt(parmStr);
            reportOptions.setOutputType(parmInt);
        } catch (NumberFormatException e) {
            // Fall back to HTML output.
            reportOptions.setOutputType(4);
        }

        // setOutputType throws IllegalStateException for a stored code other than 1, 3, 4 or 5,
        // and that exception propagates to the caller, including the constructor.
        setOutputType();

        parm = getReportKey(REPORT_COLUMNS);
        parmStr = manager.getProperty(parm);

        // Columns are decoded byte by byte from the string saveReportSettings wrote, then checked
        // against the current model; a list naming a column the model no longer has is logged and
        // ignored, leaving the columns set from reportOptions during construction.
        if (parmStr != null && parmStr.length() > 0) {
            byte[] byteArray = parmStr.getBytes();

            if (byteArray.length > 0) {
                int[] selectedColumns = new int[byteArray.length];

                for (int i = 0; i < byteArray.length; i++) {
                    selectedColumns[i] = byteArray[i];
                }

                if (isValidSelectedColumns(selectedColumns)) {
                    reportOptions.setSelectedColumns(selectedColumns);
                    setSelectedColumns();
                } else {
                    logger.debug(rbh.getText("columns_corrupt"));
                }
            }
        }
    }

    /**
     * Two-row layout: the header panel in row 0 takes all extra width and height, while the
     * command row below keeps its preferred height.
     */
    private JPanel getPnlMain() {
        if (pnlMain == null) {
            GridBagConstraints gridBagConstraints1;
            GridBagConstraints gridBagConstraints2;

            gridBagConstraints1 = new GridBagConstraints();

            // Add the header panel to hold the selections.
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.weightx = 1.0;

            gridBagConstraints2 = new GridBagConstraints();

            // Add the action panel
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            pnlMain = new JPanel();
            pnlMain.setLayout(new GridBagLayout());
            pnlMain.setSize(new Dimension(400, 400));
            pnlMain.add(getPnlHeader(), gridBagConstraints1);
            pnlMain.add(getPnlCommand(), gridBagConstraints2);
        }

        return pnlMain;
    }

    /**
     * Lays out, top to bottom: report name, a comment field spanning six cells, the dual column
     * list spanning seven cells and taking all extra height, and a row with the output-type label
     * and four radio buttons.
     */
    private JPanel getPnlHeader() {
        if (pnlHeader == null) {
            GridBagConstraints gridBagConstraints1;
            GridBagConstraints gridBagConstraints2;
            GridBagConstraints gridBagConstraints3;
            GridBagConstraints gridBagConstraints4;
            GridBagConstraints gridBagConstraints5;
            GridBagConstraints gridBagConstraints6;
            GridBagConstraints gridBagConstraints7;
            GridBagConstraints gridBagConstraints8;
            GridBagConstraints gridBagConstraints9;
            GridBagConstraints gridBagConstraints10;
            GridBagConstraints gridBagConstraints11;
            GridBagConstraints gridBagConstraints12;
            GridBagConstraints gridBagConstraints13;
            lblReport = new JLabel();
            lblReport.setText(rbh.getMsg("report_name"));
            lblReportValue = new DataLabel();
            lblReportValue.setText(reportOptions.getReportName());
            lblComment = new JLabel();
            lblComment.setText(rbh.getMsg("comment"));
            lblOutputType = new JLabel();
            lblOutputType.setText(rbh.getMsg("output_type"));

            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.weightx = 0.0;
            gridBagConstraints1.insets = stdInsets;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridwidth = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.insets = stdInsets;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.weightx = 0.0;
            gridBagConstraints3.insets = stdInsets;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.gridwidth = 6;
            gridBagConstraints4.weightx = 0.0;
            gridBagConstraints4.insets = stdInsets;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.gridwidth = 7;
            gridBagConstraints5.weighty = 1.0;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.insets = stdInsets;
            gridBagConstraints5.fill = GridBagConstraints.BOTH;

            gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.weightx = 0.0;
            gridBagConstraints6.insets = stdInsets;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 3;
            gridBagConstraints7.gridwidth = 4;
            gridBagConstraints7.weightx = 1.0;
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.insets = stdInsets;

            gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 5;
            gridBagConstraints8.gridy = 3;
            gridBagConstraints8.insets = stdInsets;

            gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 6;
            gridBagConstraints9.gridy = 3;
            gridBagConstraints9.insets = stdInsets;

            gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 4;
            gridBagConstraints10.weightx = 0.0;
            gridBagConstraints10.insets = stdInsets;
            gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;

            gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.gridy = 4;
            gridBagConstraints11.insets = stdInsets;

            gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 2;
            gridBagConstraints12.gridy = 4;
            gridBagConstraints12.insets = stdInsets;

            gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 3;
            gridBagConstraints13.gridy = 4;
            gridBagConstraints13.anchor = GridBagConstraints.WEST;
            gridBagConstraints13.insets = stdInsets;
            gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 4;
            gridBagConstraints14.gridy = 4;
            gridBagConstraints14.anchor = GridBagConstraints.WEST;
            gridBagConstraints14.insets = stdInsets;
            gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;

            pnlHeader = new JPanel();
            pnlHeader.setLayout(new GridBagLayout());

            pnlHeader.add(lblReport, gridBagConstraints1);
            pnlHeader.add(lblReportValue, gridBagConstraints2);
            pnlHeader.add(lblComment, gridBagConstraints3);
            pnlHeader.add(getTxtComment(), gridBagConstraints4);
            pnlHeader.add(getDualSelectionPanel(), gridBagConstraints5);
            pnlHeader.add(lblOutputType, gridBagConstraints10);
            pnlHeader.add(getOptHTML(), gridBagConstraints11);
            pnlHeader.add(getOptText(), gridBagConstraints12);
            pnlHeader.add(getOptTextInHTML(), gridBagConstraints13);
            pnlHeader.add(getOptTextInPDF(), gridBagConstraints14);

            // Setup the button group for the output type
            getBtngrpOutputType();
            // The group is built only after the four radio getters above have run, since it adds
            // the fields directly and ButtonGroup ignores a null button; called earlier, the
            // buttons would stay ungrouped. setOutputType then selects the button for
            // reportOptions' current code.
            setOutputType();
        }

        return pnlHeader;
    }

    /**
     * Maps the numeric output code to a selected radio button: 1 text, 3 text in HTML, 4 HTML, 5
     * text in PDF. generateReport maps the buttons back to the same codes, so both mappings must
     * change together.
     */
    private void setOutputType() {
        switch (reportOptions.getOutputType()) {
        case 1:
            optText.setSelected(true);
            break;
        case 3:
            optTextInHTML.setSelected(true);
            break;
        case 4:
            optHTML.setSelected(true);
            break;
        case 5:
            optTextInPDF.setSelected(true);
            break;
        default:
            throw new IllegalStateException("Undefined output type: "
                    + reportOptions.getOutputType());
        }
    }

    /**
     * Builds a new dual list on every call rather than caching it, so it is called once, from
     * getPnlHeader. Items are TMColumn objects moved with TM_COLUMN_FLAVOR, typed input is
     * disabled, and the listener on the right-hand list keeps Save and Preview in step with
     * whether any column is chosen.
     */
    private OrderableDnDDualListSelectionPanel getDualSelectionPanel() {
        dualSelectionPanel = new OrderableDnDDualListSelectionPanel(
                TMColumn.TM_COLUMN_FLAVOR);
        dualSelectionPanel.setLeftCategoryName(rbh.getMsg("available_columns"),
                '0');
        dualSelectionPanel.setRightCategoryName(rbh.getMsg("selected_columns"),
                '0');
        dualSelectionPanel.setShiftLeftButtonLabel(rbh.getMsg("remove"), '0');
        dualSelectionPanel.setShiftRightButtonLabel(rbh.getMsg("add"), '0');
        dualSelectionPanel.setShiftUpButtonLabel(rbh.getMsg("move_up"), '0');
        dualSelectionPanel.setShiftDownButtonLabel(rbh.getMsg("move_down"), '0');
        dualSelectionPanel.allowManualInput(false);
        dualSelectionPanel.setComparator(new TMColumnComparator());

        chgListner = new ListDataListener() {
            public void contentsChanged(ListDataEvent e) {
                // Called when the contents of the list change.
                checkButtonState();
            }

            public void intervalAdded(ListDataEvent e) {
                // Called when one or more items are added to list.
                checkButtonState();
            }

            public void intervalRemoved(ListDataEvent e) {
                // Called when one or more items are deleted from list.
                checkButtonState();
            }
        };

        dualSelectionPanel.addChangeListenerToRightList(chgListner);
        // Fills both lists from reportOptions' columns; loadReportSettings calls
        // setSelectedColumns again once the stored list is known.
        setSelectedColumns();

        return dualSelectionPanel;
    }

    /**
     * Accepts only indexes from 0 to the column count minus one; with 5 columns, {0, 4} passes
     * while {0, 7} or {-1} fails. An empty array passes.
     */
    private boolean isValidSelectedColumns(int[] selColumns) {
        for (int i = 0; i < selColumns.length; i++) {
            if ((selColumns[i] < 0) || selColumns[i] >= tableModel.getColumnCount()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the right list in the saved order and the left list with every other column in model
     * order. For columns {3, 1} on a 4-column model, selected is column 3 then column 1 and
     * available is column 0 then column 2. Out-of-range indexes are left out of the selected list.
     */
    private void setSelectedColumns() {
        ArrayList selectCol = new ArrayList();
        ArrayList availCols = new ArrayList();
        int[] cols = reportOptions.getSelectedColumns();
        int ndx = -1;

        for (int x = 0; x < cols.length; x++) {
            ndx = cols[x];

            if (ndx >= 0 && ndx < tableModel.getColumnCount()) {
                selectCol.add(new TMColumn(tableModel.getColumnName(ndx), ndx));
            }
        }

        for (int x = 0; x < tableModel.getColumnCount(); x++) {
            boolean inList = false;

            for (int y = 0; y < cols.length; y++) {
                if (cols[y] == x) {
                    inList = true;
                    break;
                }
            }

            if (!inList) {
                availCols.add(new TMColumn(tableModel.getColumnName(x), x));
            }
        }

        TMColumn[] available = (TMColumn[]) availCols.toArray(new TMColumn[0]);
        TMColumn[] selected = (TMColumn[]) selectCol.toArray(new TMColumn[0]);

        dualSelectionPanel.setInitialValues(available, selected);
    }

    /**
     * Enables Save and Preview only when the right-hand list holds at least one column. The null
     * check covers list events fired while the header is built, before getPnlCommand has created
     * the buttons.
     */
    protected void checkButtonState() {
        if (dualSelectionPanel == null || btnPreview == null || btnSave == null) {
            return;
        }

        boolean isEmpty = dualSelectionPanel.isRightListEmpty();

        btnPreview.setEnabled(!isEmpty);
        btnSave.setEnabled(!isEmpty);
    }

    /**
     * Preview takes the spare width with an east anchor, so the three buttons sit together at the
     * right edge in the order Preview, Save, Close.
     */
    private JPanel getPnlCommand() {
        if (pnlCommand == null) {
            GridBagConstraints gridBagConstraints1;
            GridBagConstraints gridBagConstraints2;
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = stdInsets;
            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.insets = stdInsets;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            pnlCommand = new JPanel();
            pnlCommand.setLayout(new GridBagLayout());
            pnlCommand.add(getBtnPreview(), gridBagConstraints2);
            pnlCommand.add(getBtnSave(), gridBagConstraints1);
            pnlCommand.add(getBtnClose(), gridBagConstraints1);
        }

        return pnlCommand;
    }

    /**
     * Return the JButton btnSave
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnSave() {
        if (btnSave == null) {
            btnSave = new JButton();
            btnSave.setText(rbh.getMsg("save"));
            // Save runs generateReport(false), which asks for a file; an exception thrown before
            // the worker starts is shown in an error pane.
            btnSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        generateReport(false);
                    } catch (Exception ex) {
                        DspMsgPane.showError(TMReportOptionsDialog.this, ex,
                                rbh.getStdMsg("error"));
                    }
                }
            });
        }

        return btnSave;
    }

    private JButton getBtnPreview() {
        if (btnPreview == null) {
            btnPreview = new JButton();
            btnPreview.setText(rbh.getMsg("preview"));
            // Preview writes to the fixed preview file instead of asking for a path; errors are
            // shown the same way as for Save.
            btnPreview.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        generateReport(true);
                    } catch (Exception ex) {
                        DspMsgPane.showError(TMReportOptionsDialog.this, ex,
                                rbh.getStdMsg("error"));
                    }
                }
            });
        }

        return btnPreview;
    }

    /**
     * Runs in three phases: isSaveValid fixes the target path in txtSavedAs or stops, the controls
     * are copied into reportOptions, and a SwingWorkerTarget is handed to suspendAndRun to
     * generate and then offer to open the file. Nothing is generated when isSaveValid returns
     * false.
     */
    private void generateReport(final boolean isPrev) {
        // reportOptions records preview mode even if validation later stops the run.
        reportOptions.setPreview(isPrev);

        if (isSaveValid(isPrev)) {
            // Column order comes from the right-hand list as the user arranged it, so moving items
            // up or down changes the column order in the report.
            Object[] aryObj = dualSelectionPanel.getRightCategoryItems();
            TMColumn[] cols = new TMColumn[aryObj.length];
            // arraycopy checks each element's type, so anything other than a TMColumn in the list
            // raises ArrayStoreException here.
            System.arraycopy(aryObj, 0, cols, 0, aryObj.length);

            int[] selectedColumns = new int[cols.length];

            for (int i = 0; i < cols.length; i++) {
                TMColumn col = cols[i];
                selectedColumns[i] = col.column;
            }

            reportOptions.setSelectedColumns(selectedColumns);
            reportOptions.setUserComment(txtComment.getText());
            reportOptions.setFilePath(txtSavedAs);
            // Page breaks are off unless the PDF branch below turns them on together with a fixed
            // page size.
            reportOptions.setIncludePageBreak(false);

            if (optTextInHTML.isSelected()) {
                reportOptions.setOutputType(3);
            } else if (optTextInPDF.isSelected()) {
                reportOptions.setOutputType(5);
                // Ensure page breaks are in place so the page size is correct.
                reportOptions.setIncludePageBreak(true);
                reportOptions.setPageSize(43);
            } else if (optText.isSelected()) {
                reportOptions.setOutputType(1);
            } else if (optHTML.isSelected()) {
                reportOptions.setOutputType(4);
            }

            SwingWorkerTarget target = new SwingWorkerTarget() {
                // Cleared by construct on any failure so finished neither opens a file nor closes
                // the dialog.
                boolean didReportBuild = true;


                public void construct() {
                    try {
                        // A target that exists but cannot be read is reported as in use before
                        // generation starts.
                        File file = new File(txtSavedAs);

                        if (file.exists() && !file.canRead()) {
                            throw new FileInUseException(txtSavedAs);
                        }

                        // Example: with selectedRows null and 1500 model rows, count is 1500 and a
                        // save gets a progress dialog sized to 1500; a preview of the same table
                        // never shows one.
                        int count = 0;

                        if (selectedRows == null) {
                            count = tableModel.getRowCount();
                        } else {
                            count = selectedRows.length;
                        }

                        if (!isPrev && count >= PROGRESS_REQUIRED_THRESHOLD) {
                            // A progress dialog left from an earlier run is closed before being
                            // replaced.
                            if (pbd != null) {
                                pbd.close();
                            }

                            pbd = new ProgressBarDialog(
                                    TMReportOptionsDialog.this, reportOptions.getReportName()
                                            + " Report Progress", "Generating "
                                            + reportOptions.getReportName()
                                            + " Report", count, true);
                            pbd.setInterruptibleProcess(interruptibleProcess);
                        }

                        TMReportGenerator tmReportGenerator = new TMReportGenerator(
                                tableModel, selectedRows, reportOptions, pbd);

                        tmReportGenerator.run();
                    } catch (Exception ex) {
                        // On failure the progress dialog is cancelled and the error shown from
                        // within construct itself.
                        if (pbd != null) {
                            pbd.cancelAndClose();
                        }

                        didReportBuild = false;
                        DspMsgPane.showError(TMReportOptionsDialog.this, ex,
                                rbh.getStdMsg("error"));
                    }
                }


                // Closes any progress dialog, then, if the build succeeded, opens the file
                // straight away for a preview or after a confirmation for a save. A save then
                // closes the dialog through cancelButtonAction, which also stores the settings; a
                // preview leaves the dialog open.
                public void finished() {
                    if (pbd != null) {
                        pbd.cancelAndClose();
                    }

                    if (didReportBuild) {
                        boolean view = false;

                        if (!isPrev) {
                            if (DspMsgPane.showConfirmation(
                                    TMReportOptionsDialog.this, rbh
                                            .getMsg("like_to_view"))) {
                                view = true;
                            }
                        } else {
                            view = true;
                        }

                        if (view) {
                            try {
                                // The file is checked again before opening, so a missing or
                                // unreadable file gives a warning instead of a failed launch.
                                File file = new File(txtSavedAs);

                                if (!file.exists()) {
                                    throw new FileMissingException(txtSavedAs);
                                }

                                if (!file.canRead()) {
                                    throw new FileInUseException(txtSavedAs);
                                }

                                // The quoted path is passed to cmd /c so the Windows shell opens
                                // it with its associated program; the quotes keep a path with
                                // spaces as one argument.
                                String[] cmdarray = { "cmd", "/c",
                                        "\"" + txtSavedAs + "\"" };

                                Runtime.getRuntime().exec(cmdarray);
                            } catch (Exception ex) {
                                // Launch problems only produce a warning; the report file is
                                // already written by this point.
                                ThrowableDialog
                                        .showWarning(
                                                TMReportOptionsDialog.this,
                                                rbh
                                                        .getMsg(
                                                                "unable_to_view_file",
                                                                txtSavedAs), ex);
                            }
                        }

                        if (!isPrev) {
                            cancelButtonAction();
                        }
                    }
                }
            };

            suspendAndRun(target);
        }
    }


    /**
     * Persists the current reportOptions before the superclass closes the dialog, so every close
     * routed here, including the one after a successful save, records path, comment, type and
     * columns.
     */
    public void cancelButtonAction() {
        configMgr = CommonMRHelper.getApplicationConfigManager(appManager);
        saveReportSettings(configMgr);
        super.cancelButtonAction();
    }

    /**
     * Returns the TEMP_PREVIEW folder inside the default product folder, creating both as needed;
     * a plain file already using that name, or a failed mkdirs, raises RuntimeException.
     */
    private String getPreviewDirectory() {
        String path = getDefaultProductDirectory() + FILE_SEPARATOR
                + PREVIEW_FOLDER_NAME;
        File file = new File(path);

        if (file.exists()) {
            if (file.isDirectory()) {
                return path;
            } else {
                throw new RuntimeException(rbh.getMsg("file_conflict", path));
            }
        }

        if (file.mkdirs()) {
            return path;
        } else {
            throw new RuntimeException(rbh.getMsg(
                    "preview_directory_not_created", path));
        }
    }

    /**
     * Builds the fixed preview path, such as <default folder>/TEMP_PREVIEW/PREVIEW.html for HTML
     * or text-in-HTML output, with .txt for text and .pdf for PDF. Without the extension it serves
     * as the prefix isPreviewNamed tests. Calling it may create the preview folder.
     */
    private String getPreviewFileName(boolean addExtension) {
        String dir = getPreviewDirectory();
        String fileName = dir + FILE_SEPARATOR + PREVIEW_FILE_NAME;

        if (!addExtension) {
            return fileName;
        }

        String ext = EXT_HTML;

        if (optText.isSelected()) {
            ext = EXT_TXT;
        } else if (optTextInPDF.isSelected()) {
            ext = EXT_PDF;
        }

        return fileName + ext;
    }

    /**
     * Returns the file name with an extension matching the selected output type. A name already
     * ending in the right extension, ignoring case and with .htm also counting for HTML, is
     * returned unchanged; a known report extension is swapped; anything else gets the extension
     * appended.
     */
    private String getExtension(String fileName) {
        String actualExt = null;
        String validExt = null;
        // Only a dot after the first character counts, and a suffix longer than five characters,
        // the length of .html, is not treated as an extension.
        int index = fileName.lastIndexOf('.');

        if (index > 0) {
            actualExt = fileName.substring(index);

            if (actualExt.trim().length() > EXT_HTML.length()) {
                actualExt = null;
            }
        }

        if (optText.isSelected()) {
            validExt = EXT_TXT;

            if (actualExt != null) {
                if (actualExt.equalsIgnoreCase(validExt)) {
                    return fileName;
                }
            }
        } else if (optTextInPDF.isSelected()) {
            validExt = EXT_PDF;

            if (actualExt != null) {
                if (actualExt.equalsIgnoreCase(validExt)) {
                    return fileName;
                }
            }
        } else {
            validExt = EXT_HTML;

            if (actualExt != null) {
                if (actualExt.equalsIgnoreCase(EXT_HTM)
                        || actualExt.equalsIgnoreCase(validExt)) {
                    return fileName;
                }
            }
        }

        // Examples with HTML selected: report.txt becomes report.html; report.doc becomes
        // report.doc.html; report.backup has a seven-character suffix, so it becomes
        // report.backup.html.
        String newName = fileName;

        if (actualExt != null) {
            if (actualExt.equalsIgnoreCase(EXT_TXT)
                    || actualExt.equalsIgnoreCase(EXT_PDF)
                    || actualExt.equalsIgnoreCase(EXT_HTML)
                    || actualExt.equalsIgnoreCase(EXT_HTM)) {
                newName = fileName.substring(0, index);
            }
        }

        return newName + validExt;
    }

    /**
     * True when the path starts with the preview folder plus PREVIEW, whatever follows; calling it
     * may create the preview folder.
     */
    private boolean isPreviewNamed(String fileName) {
        return fileName.startsWith(getPreviewFileName(false));
    }

    /**
     * Decides the final target path, leaves it in txtSavedAs, and returns false to abort. Preview
     * always targets the fixed preview file, while Save drops a previewed path and asks through
     * the file chooser. The chosen name then gets a matching extension, a bare name moves to the
     * user home folder, a missing parent folder can be created after confirmation, and the file is
     * probed.
     */
    private boolean isSaveValid(boolean isPreview) {
        boolean isPreviewDir = false;
        String fileName = txtSavedAs;

        if (isPreview) {
            isPreviewDir = true;
            fileName = getPreviewFileName(true);
        } else {
            // A path still pointing at the preview file is cleared so the chooser proposes a
            // default name instead of the temporary file.
            if (isPreviewNamed(fileName)) {
                fileName = null;
                txtSavedAs = "";
            }
        }

        if (!isPreview) {
            File select = getFileToSaveFinder();

            // Cancelling the chooser aborts the save with txtSavedAs emptied.
            if (select == null) {
                txtSavedAs = "";
                return false;
            } else {
                fileName = select.getPath();
            }
        }

        String newName = getExtension(fileName);

        txtSavedAs = newName;

        File file = new File(newName);
        String parent = file.getParent();

        // A name with no folder part, such as report.html, becomes <user home>/report.html.
        if (parent == null) {
            parent = GuiUserHome.getUserHomeDirectory();

            newName = parent + FILE_SEPARATOR + newName;
            txtSavedAs = newName;
            file = new File(newName);
        }

        if (parent != null) {
            File check = new File(parent);

            // Only the last folder level is created, since mkdir does not make missing parent
            // folders; declining the prompt or a failed mkdir aborts.
            if (!check.isDirectory()) {
                if (!DspMsgPane.showConfirmation(this, rbh
                        .getMsg("dir_not_valid"))) {
                    return false;
                } else {
                    if (!check.mkdir()) {
                        DspMsgPane.showError(this, new RuntimeException(rbh
                                .getMsg("directory_not_created", parent)), rbh
                                .getMsg("error_panel_name"));
                        return false;
                    }
                }
            }
        }

        // For a new file, creating and then deleting it checks that the location is writable
        // before the report runs; an IOException aborts with an error.
        if (!file.isFile()) {
            try {
                if (file.createNewFile()) {
                    // Delete it again; this only checks that it can be created.
                    file.delete();
                }
            } catch (IOException ex) {
                DspMsgPane.showError(this, new RuntimeException(rbh
                        .getMsg("file_not_created"), ex), rbh.getMsg("error_panel_name"));
                txtSavedAs = "";
                return false;
            }
        } else {
            // An existing file is overwritten on Save only after the user confirms; for Preview
            // the old preview file is reused as long as it is writable.
            if (!isPreviewDir) {
                if (DspMsgPane.showConfirmation(this, rbh
                        .getMsg("file_already_exists"))) {
                    return true;
                } else {
                    txtSavedAs = "";
                    return false;
                }
            } else {
                if (!file.canWrite()) {
                    DspMsgPane.showError(this, new RuntimeException(rbh
                            .getMsg("file_protected")), rbh
                            .getMsg("error_panel_name"));
                    txtSavedAs = "";
                    return false;
                }
            }
        }

        txtSavedAs = newName;
        return true;
    }

    private JButton getBtnClose() {
        if (btnClose == null) {
            btnClose = new JButton();
            btnClose.setText(rbh.getMsg("close"));
            btnClose.addActionListener(new ActionListener() {
                // Close calls hide() directly rather than going through cancelButtonAction.
                public void actionPerformed(ActionEvent e) {
                    hide();
                }
            });
        }

        return btnClose;
    }

    /**
     * Created with the comment in reportOptions at construction; loadReportSettings replaces it
     * with the stored comment.
     */
    private JTextField getTxtComment() {
        if (txtComment == null) {
            txtComment = new JTextField();
            txtComment.setText(reportOptions.getUserComment());
        }

        return txtComment;
    }

    private JRadioButton getOptHTML() {
        if (optHTML == null) {
            optHTML = new JRadioButton();
            optHTML.setText(rbh.getMsg("html"));
        }

        return optHTML;
    }

    private JRadioButton getOptText() {
        if (optText == null) {
            optText = new JRadioButton();
            optText.setText(rbh.getMsg("text"));
        }

        return optText;
    }

    /**
     * Returns a fixed folder path under the user home directory, creating it with mkdirs if
     * absent; a plain file at that path or a failed mkdirs raises RuntimeException. Preview files,
     * the initial chooser folder and the fallback for a stale stored path all derive from it.
     */
    private String getDefaultProductDirectory() {
        String path = GuiUserHome.getUserHomeDirectory() + FILE_SEPARATOR
                + "Acme Tools" + FILE_SEPARATOR + "Robot SPACE 3";
        File file = new File(path);

        if (file.exists()) {
            if (file.isDirectory()) {
                return path;
            } else {
                throw new RuntimeException(rbh.getMsg("file_conflict", path));
            }
        }

        if (file.mkdirs()) {
            return path;
        } else {
            throw new RuntimeException(rbh.getMsg("directory_not_created", path));
        }
    }

    /**
     * Puts a suggested path in txtSavedAs, shows the save chooser on it, and returns the approved
     * file or null on cancel. An empty or one-character txtSavedAs is replaced by the report name
     * with the matching extension in savedDirectory, and a bare name is placed in savedDirectory.
     */
    private File getFileToSaveFinder() {
        if (savedDirectory == null) {
            savedDirectory = getDefaultProductDirectory();
        }

        if ((txtSavedAs == null) || (txtSavedAs.trim().length() <= 1)) {
            txtSavedAs = getDefaultSaveName(savedDirectory);
        } else if (txtSavedAs.indexOf(FILE_SEPARATOR) < 0) {
            // A bare file name is placed in the saved directory.
            txtSavedAs = savedDirectory + FILE_SEPARATOR + txtSavedAs;
        }

        File selFile = new File(txtSavedAs);
        String parent = selFile.getParent();

        if (parent == null) {
            parent = savedDirectory;
        }

        // The chooser is reused, so only its filter and selection change from call to call.
        JFileChooser fileChooser = getFileChooser(parent);

        if (savedFileName != null) {
            File currentFile = new File(savedFileName);
            // setCurrentDirectory on a file path moves the chooser to that file's parent folder,
            // and setSelectedFile pre-fills the name.
            fileChooser.setCurrentDirectory(currentFile);
            fileChooser.setSelectedFile(currentFile);
        } else {
            File currentFile = new File(txtSavedAs);
            fileChooser.setCurrentDirectory(currentFile);
            fileChooser.setSelectedFile(currentFile);
        }

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            // The approved path is stored at once; isSaveValid then adjusts its extension.
            txtSavedAs = selectedFile.getPath();

            return selectedFile;
        } else {
            return null;
        }
    }

    /**
     * Creates the chooser once, limited to files, with all four filters and no accept-all option.
     * On every call the active filter is reset to match the selected output type, so the listed
     * files follow the radio buttons; defaultDir only matters on the first call.
     */
    private JFileChooser getFileChooser(String defaultDir) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser(defaultDir);

            if (txtFF == null) {
                createFileFilters();
            }

            fileChooser.addChoosableFileFilter(pdfFF);
            fileChooser.addChoosableFileFilter(txtFF);
            fileChooser.addChoosableFileFilter(txtHtmlFF);
            fileChooser.addChoosableFileFilter(htmlFF);

            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);
        }

        if (optText.isSelected()) {
            fileChooser.setFileFilter(txtFF);
        } else if (optTextInPDF.isSelected()) {
            fileChooser.setFileFilter(pdfFF);
        } else if (optTextInHTML.isSelected()) {
            fileChooser.setFileFilter(txtHtmlFF);
        } else {
            fileChooser.setFileFilter(htmlFF);
        }

        return fileChooser;
    }

    /**
     * The two HTML-based filters share the .htm/.html list and differ only in their descriptions.
     */
    private void createFileFilters() {
        txtFF = new TMReportFilter(txtFileFilterDesc, txtFileFilter);
        pdfFF = new TMReportFilter(pdfFileFilterDesc, pdfFileFilter);
        txtHtmlFF = new TMReportFilter(txtHTMLFilterDesc, txtHTMLFilter);
        htmlFF = new TMReportFilter(htmlFilterDesc, txtHTMLFilter);
    }

    /**
     * A report named Orders with PDF selected gives <dir>/Orders.pdf, since getExtension appends
     * the missing extension.
     */
    private String getDefaultSaveName(String defaultPath) {
        String defaultName = reportOptions.getReportName();

        return defaultPath + FILE_SEPARATOR + getExtension(defaultName);
    }

    private JRadioButton getOptTextInHTML() {
        if (optTextInHTML == null) {
            optTextInHTML = new JRadioButton();
            optTextInHTML.setText(rbh.getMsg("text_html"));
        }

        return optTextInHTML;
    }

    private JRadioButton getOptTextInPDF() {
        if (optTextInPDF == null) {
            optTextInPDF = new JRadioButton();
            optTextInPDF.setText(rbh.getMsg("text_pdf"));
        }

        return optTextInPDF;
    }

    /**
     * Groups the four radio buttons so only one output type can be selected at a time; it must run
     * after the buttons exist.
     */
    private ButtonGroup getBtngrpOutputType() {
        if (btngrpOutputType == null) {
            btngrpOutputType = new ButtonGroup();
            btngrpOutputType.add(optHTML);
            btngrpOutputType.add(optText);
            btngrpOutputType.add(optTextInHTML);
            btngrpOutputType.add(optTextInPDF);
        }

        return btngrpOutputType;
    }

    /**
     * Passed to each progress dialog created for a large save from then on; runs started earlier
     * keep whatever was set before.
     */
    public void setInterruptibleProcess(
            InterruptibleProcess interruptibleProcess) {
        this.interruptibleProcess = interruptibleProcess;
    }

}
