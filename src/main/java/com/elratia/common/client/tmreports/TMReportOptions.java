/*
 * Holds the settings for one report run: system and report name for the header, output type and
 * file path, optional column indices, user comment, preview and summary flags, page options, and
 * header name/value pairs. Most members are plain accessors. setUserComment rejects null and
 * checks the trimmed length, the column getter never returns null, and the header list is created
 * only on the first added pair. doNotInvoke names the preview accessor pair for XMLSerializable.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

public class TMReportOptions implements XMLSerializable {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TMReportOptions.class);
    /**
     * Output type codes read by TMReportGenerator.getWriter, which has no case for TYPE_SCS.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_SCS = 2;
    public static final int TYPE_HTML_AS_TEXT = 3;
    public static final int TYPE_HTML = 4;
    public static final int TYPE_PDF = 5;

    /**
     * Sentinel page size meaning no maximum; TextPDFWriter's scaling keeps it at -1, for example
     * (int)(-1 * 8 / 6.0) = -1.
     */
    public static final int PAGE_SIZE_NOMAX = -1;

    private String system = ""; //$NON-NLS-1$
    private String reportName = ""; //$NON-NLS-1$
    private int pageSize = PAGE_SIZE_NOMAX;
    private String userComment = ""; //$NON-NLS-1$
    private String filePath = ""; //$NON-NLS-1$
    private int[] selectedColumns = null;
    private int outputType = TYPE_HTML;

    private boolean includePageBreak = false;
    private boolean isPreview = false;
    private boolean includeSummary = true;

    /**
     * Stays null until addNamedValuePair is first called, so getHeaderList can return null.
     */
    private NamedValuePairList headerValues = null;

    public TMReportOptions() {
    }

    public TMReportOptions(String system, String reportName) {
        this.system = system;
        this.reportName = reportName;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setIncludeSummary(boolean includeSummary) {
        this.includeSummary = includeSummary;
    }

    public boolean isSummaryIncluded() {
        return includeSummary;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        // Null is rejected first, then the value is trimmed before the length check of 100, so
        // surrounding spaces neither count nor get stored.
        String name = rbh.getText("user_comment"); // $NON-NLS-1$
        ValidationHelper.checkForNull(name, userComment);
        String cleanValue = userComment.trim();
        ValidationHelper.validateLength(name, 100, cleanValue);

        this.userComment = cleanValue;
    }

    /**
     * Returns an empty array in place of null; otherwise the stored array itself is returned, so
     * the caller and these options share it.
     */
    public int[] getSelectedColumns() {
        if (null == selectedColumns) {
            return new int[] {};
        } else {
            return selectedColumns;
        } // if null

    } // getselectedColumns

    public void setSelectedColumns(int[] selectedColumns) {
        // A null argument is stored as an empty array.
        if (null == selectedColumns) {
            this.selectedColumns = new int[] {};
        } else {
            this.selectedColumns = selectedColumns;
        }
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isIncludePageBreak() {
        return includePageBreak;
    }

    public void setIncludePageBreak(boolean includePageBreak) {
        this.includePageBreak = includePageBreak;
    }

    public void addNamedValuePair(NamedValuePair nvp) {
        // The list is created on the first pair.
        if (null == headerValues) {
            headerValues = new NamedValuePairList();
        }
        headerValues.add(nvp);
    }

    public NamedValuePairList getHeaderList() {
        return headerValues;
    }

    @Override
    public String[] doNotInvoke() {
        return new String[] { "isPreview", "setPreview" };
    }
}
