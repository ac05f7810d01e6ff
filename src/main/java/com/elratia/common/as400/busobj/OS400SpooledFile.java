/*
 * Holds the printing attributes of a spooled file on top of OS400SpooledFileProxy, adding range,
 * length and code-set checks to selected setters and turning its integer codes into special-value
 * strings such as "*IMMED" or "*ROWCOL" through the AsString getters. Each setter checks only its
 * own argument, so a value that depends on other fields is not rejected when it is set. After the
 * total page count, the page range and the restart page have all been set, callers run validate()
 * to check page range and restart page against each other and against getTotalPages() from the
 * superclass. Two static methods return matching lists of status strings.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a device data file (spooled file).
 */
public class OS400SpooledFile extends OS400SpooledFileProxy {

    /**
     * Fixed serialization id, so instances serialized earlier can still be read back if the class
     * shape stays compatible; changing it makes those streams fail to deserialize.
     */
    private static final long                             serialVersionUID                            = 8617256773522910274L;
    /**
     * One handler per class, keyed by this class's name, supplies the localized text for every
     * IllegalArgumentException thrown below.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400SpooledFile.class.getName());

    /**
     * Inclusive bounds passed to ValidationHelper.validateBounds by setCopiesLeftToPrint.
     */
    public static final int                               COPIES_LEFT_TO_PRINT_MINIMUM                = 1;
    public static final int                               COPIES_LEFT_TO_PRINT_MAXIMUM                = 255;
    /**
     * Maximum string lengths: user data, output queue name, output queue library
     * (LIBRARY_NAME_LENGTH_MAXIMUM) and form type are each checked against 10 by their overridden
     * setters.
     */
    public static final int                               USER_DATA_LENGTH_MAXIMUM                    = 10;
    public static final int                               OUTPUT_QUEUE_NAME_LENGTH_MAXIMUM            = 10;
    public static final int                               LIBRARY_NAME_LENGTH_MAXIMUM                 = 10;
    public static final int                               FORM_TYPE_LENGTH_MAXIMUM                    = 10;
    /**
     * Inclusive bounds for setOutputPriority, so only 1 through 9 get past the helper.
     */
    public static final int                               OUTPUT_PRIORITY_MINIMUM                     = 1;
    public static final int                               OUTPUT_PRIORITY_MAXIMUM                     = 9;

    /**
     * Codes kept in fileBecomesAvailable; getFileBecomesAvailableAsString maps them to "*IMMED",
     * "*FILEEND" and "*JOBEND", and setFileBecomesAvailable does not restrict the field to these
     * three.
     */
    public static final int                               FILE_BECOMES_AVAILABLE_IMMEDIATE            = 0;
    public static final int                               FILE_BECOMES_AVAILABLE_FILE_END             = 1;
    public static final int                               FILE_BECOMES_AVAILABLE_JOB_END              = 2;

    /**
     * Codes kept in formFeed; unlike most code fields, setFormFeed rejects any value outside 0 to
     * 4.
     */
    public static final int                               FORM_FEED_CONTINUOUS                        = 0;
    public static final int                               FORM_FEED_CONTINUOUS_SECOND                 = 1;
    public static final int                               FORM_FEED_CUT                               = 2;
    public static final int                               FORM_FEED_AUTOCUT                           = 3;
    public static final int                               FORM_FEED_DEVICE                            = 4;

    /**
     * Page range special values: an end of 0 means the last page ("*END"), and a start of -1 means
     * "*ENDPAGE". A start of 1 is also treated as special by validatePageRange, so it skips the
     * page-count checks even when getTotalPages() returns 0.
     */
    public static final int                               PAGE_RANGE_END_LAST_PAGE                    = 0;
    public static final int                               PAGE_RANGE_START_END_PAGE                   = -1;
    public static final int                               PAGE_RANGE_START_FIRST_PAGE                 = 1;

    /**
     * Codes for pageSizeMeasurementMethod, shown as "*ROWCOL" or "*UOM"; the setter accepts any
     * int, and any other value prints as "Unknown".
     */
    public static final int                               PAGE_SIZE_MEASUREMENT_METHOD_ROW_COLUMN     = 0;
    public static final int                               PAGE_SIZE_MEASUREMENT_METHOD_UNIT_OF_MEASURE = 1;

    /**
     * Codes for printerDeviceType, mapped to "*SCS" through "*USERASCII" by
     * getPrinterDeviceTypeAsString; the setter stores any int without checking it.
     */
    public static final int                               PRINTER_DEVICE_TYPE_SCS                     = 0;
    public static final int                               PRINTER_DEVICE_TYPE_IPDS                    = 1;
    public static final int                               PRINTER_DEVICE_TYPE_AFPDS                   = 2;
    public static final int                               PRINTER_DEVICE_TYPE_LINE                    = 3;
    public static final int                               PRINTER_DEVICE_TYPE_AFPDSLINE               = 4;
    public static final int                               PRINTER_DEVICE_TYPE_ASCII                   = 5;

    /**
     * Codes for printQuality; setPrintQuality accepts only these five values.
     */
    public static final int                               PRINT_QUALITY_STANDARD                      = 0;
    public static final int                               PRINT_QUALITY_DRAFT                         = 1;
    public static final int                               PRINT_QUALITY_NEAR_LETTER_QUALITY           = 2;
    public static final int                               PRINT_QUALITY_DEVICE_DESCRIPTION            = 3;
    public static final int                               PRINT_QUALITY_FAST_DRAFT                    = 4;

    /**
     * Special record lengths: -1 prints as "*RCDFMT" and 0 as "Page Width"; any other value prints
     * as the number itself.
     */
    public static final int                               RECORD_LENGTH_RECORD_FORMAT                 = -1;
    public static final int                               RECORD_LENGTH_PAGE_WIDTH                    = 0;

    /**
     * Negative restart codes that stand in for a page number; setRestartPrinting accepts them, and
     * validateRestartPrinting skips its page checks for them.
     */
    public static final int                               RESTART_PRINTING_START_PAGE                 = -1;
    public static final int                               RESTART_PRINTING_END_PAGE                   = -2;
    public static final int                               RESTART_PRINTING_NEXT_PAGE                  = -3;

    /**
     * Negative source drawer codes printed as "*E1" and "*FORMDF"; positive drawer numbers print
     * as digits, and the setter does not check the value.
     */
    public static final int                               SOURCE_DRAWER_ENVELOPE                      = -1;
    public static final int                               SOURCE_DRAWER_FORM_DEFINITION               = -2;

    /**
     * Codes for unitOfMeasure, shown as "*INCH" or "*CM"; any other stored value prints as
     * "Unknown".
     */
    public static final int                               UNIT_OF_MEASURE_INCH                        = 0;
    public static final int                               UNIT_OF_MEASURE_CM                          = 1;

    private String                                        accountingCode;
    private boolean                                       alignPage;
    private float                                         charactersPerInch;
    private Date                                          dateFileLastUsed;
    private String                                        deviceType;
    /**
     * Holds one of the FILE_BECOMES_AVAILABLE codes by convention only, because its setter stores
     * any int.
     */
    private int                                           fileBecomesAvailable;
    private int                                           formFeed;
    private boolean                                       holdBeforeWritten;
    private int                                           lastPagePrinted;
    private float                                         linesPerInch;
    private int                                           overflowLineNumber;
    private boolean                                       pageCountEstimate;
    /**
     * pageRangeStart and pageRangeEnd are each checked on their own when set, and checked against
     * each other and the page count only in validatePageRange.
     */
    private int                                           pageRangeStart;
    private int                                           pageRangeEnd;
    private float                                         pageSizeLenth;
    private float                                         pageSizeWidth;
    private int                                           pageSizeMeasurementMethod;
    private int                                           printerDeviceType;
    private String                                        printerFile;
    private int                                           printQuality;
    private String                                        programThatOpenedFile;
    private int                                           recordLength;
    /**
     * Read directly, as well as through its getter, by validateRestartPrinting.
     */
    private int                                           restartPrinting;
    private boolean                                       saveAfterWritten;
    private int                                           sourceDrawer;
    private String                                        systemCreatedOn;
    private int                                           totalCopies;
    private int                                           unitOfMeasure;

    /**
     * @return the accountingCode
     */
    public String getAccountingCode() {
        return accountingCode;
    }

    /**
     * @param accountingCode
     *            the accountingCode to set
     */
    public void setAccountingCode(String accountingCode) {
        this.accountingCode = accountingCode;
    }

    /**
     * @return the alignPage
     */
    public boolean isAlignPage() {
        return alignPage;
    }

    /**
     * @param alignPage
     *            the alignPage to set
     */
    public void setAlignPage(boolean alignPage) {
        this.alignPage = alignPage;
    }

    /**
     * @return characters per inch
     */
    public float getCharactersPerInch() {
        return charactersPerInch;
    }

    /**
     * @param charactersPerInch
     *            the charactersPerInch to set
     */
    public void setCharactersPerInch(float charactersPerInch) {
        this.charactersPerInch = charactersPerInch;
    }

    @Override
    public void setCopiesLeftToPrint(int copiesLeftToPrint) {

        // The range check runs before the value is passed to the superclass, so the base object
        // only receives the value if the helper returns normally.
        ValidationHelper.validateBounds("Copies ", COPIES_LEFT_TO_PRINT_MINIMUM, COPIES_LEFT_TO_PRINT_MAXIMUM, copiesLeftToPrint);

        super.setCopiesLeftToPrint(copiesLeftToPrint);
    }

    /**
     * @return the dateFileLastUsed
     */
    public Date getDateFileLastUsed() {
        return dateFileLastUsed;
    }

    /**
     * @param dateFileLastUsed
     *            the dateFileLastUsed to set
     */
    public void setDateFileLastUsed(Date dateFileLastUsed) {
        this.dateFileLastUsed = dateFileLastUsed;
    }

    /**
     * @return the deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType
     *            the deviceType to set
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return the fileBecomesAvailable
     */
    public int getFileBecomesAvailable() {
        return fileBecomesAvailable;
    }

    /**
     * @return the fileBecomesAvailable as a string
     * @category Property Masks
     */
    public String getFileBecomesAvailableAsString() {
        String returnString = null;

        // The setter stores any int, so the default branch can be reached; for example,
        // setFileBecomesAvailable(7) makes this return "Unknown".
        switch (fileBecomesAvailable) {
        case (FILE_BECOMES_AVAILABLE_IMMEDIATE):
            returnString = "*IMMED";
            break;
        case (FILE_BECOMES_AVAILABLE_FILE_END):
            returnString = "*FILEEND";
            break;
        case (FILE_BECOMES_AVAILABLE_JOB_END):
            returnString = "*JOBEND";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param fileBecomesAvailable
     *            the fileBecomesAvailable to set
     */
    public void setFileBecomesAvailable(int fileBecomesAvailable) {
        this.fileBecomesAvailable = fileBecomesAvailable;
    }

    /**
     * @return the formFeed
     */
    public int getFormFeed() {
        return formFeed;
    }

    /**
     * @return the formFeed as a string
     * @category Property Masks
     */
    public String getFormFeedAsString() {
        String returnString = null;

        switch (formFeed) {
        case (FORM_FEED_CONTINUOUS):
            returnString = "*CONT";
            break;
        case (FORM_FEED_CONTINUOUS_SECOND):
            returnString = "*CONT2";
            break;
        case (FORM_FEED_CUT):
            returnString = "*CUT";
            break;
        case (FORM_FEED_AUTOCUT):
            returnString = "*AUTOCUT";
            break;
        case (FORM_FEED_DEVICE):
            returnString = "*DEVD";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param formFeed
     *            the formFeed to set
     */
    public void setFormFeed(int formFeed) {

        // Only the five FORM_FEED codes are stored; any other value throws before assignment, so
        // the field keeps its previous value.
        switch (formFeed) {
        case (FORM_FEED_CONTINUOUS):
        case (FORM_FEED_CONTINUOUS_SECOND):
        case (FORM_FEED_CUT):
        case (FORM_FEED_AUTOCUT):
        case (FORM_FEED_DEVICE):
            this.formFeed = formFeed;
            break;
        default:
            throw new IllegalArgumentException(rbh.getText("invalid_form_feed"));
        }
    }

    @Override
    public void setFormType(String formType) {

        // No null or blank check here, unlike the output queue setters; only the length limit of
        // 10 is delegated.
        ValidationHelper.validateLength("Form Type", FORM_TYPE_LENGTH_MAXIMUM, formType);

        super.setFormType(formType);
    }

    /**
     * @return the holdBeforeWritten
     */
    public boolean isHoldBeforeWritten() {
        return holdBeforeWritten;
    }

    /**
     * @param holdBeforeWritten
     *            the holdBeforeWritten to set
     */
    public void setHoldBeforeWritten(boolean holdBeforeWritten) {
        this.holdBeforeWritten = holdBeforeWritten;
    }

    /**
     * @return the lastPagePrinted
     */
    public int getLastPagePrinted() {
        return lastPagePrinted;
    }

    /**
     * @param lastPagePrinted
     *            the lastPagePrinted to set
     */
    public void setLastPagePrinted(int lastPagePrinted) {
        this.lastPagePrinted = lastPagePrinted;
    }

    /**
     * @return the linesPerInch
     */
    public float getLinesPerInch() {
        return linesPerInch;
    }

    /**
     * @param linesPerInch
     *            the linesPerInch to set
     */
    public void setLinesPerInch(float linesPerInch) {
        this.linesPerInch = linesPerInch;
    }

    /**
     * @return the overflowLineNumber
     */
    public int getOverflowLineNumber() {
        return overflowLineNumber;
    }

    /**
     * @param overflowLineNumber
     *            the overflowLineNumber to set
     */
    public void setOverflowLineNumber(int overflowLineNumber) {
        this.overflowLineNumber = overflowLineNumber;
    }

    @Override
    public void setOutputPriority(int outputPriority) {

        // Range 1 to 9 is enforced before the superclass setter sees the value.
        ValidationHelper.validateBounds("Output Priority", OUTPUT_PRIORITY_MINIMUM, OUTPUT_PRIORITY_MAXIMUM, outputPriority);

        super.setOutputPriority(outputPriority);
    }

    @Override
    public void setOutputQueue(String outputQueue) {

        // The null or blank check runs before the length check, so the length check is only
        // reached by a value that passed the first check.
        ValidationHelper.checkForNullAndBlank("Output Queue", outputQueue);

        ValidationHelper.validateLength("Output Queue", OUTPUT_QUEUE_NAME_LENGTH_MAXIMUM, outputQueue);

        super.setOutputQueue(outputQueue);
    }

    @Override
    public void setOutputQueueLibrary(String outputQueueLibrary) {

        // The same two checks in the same order as setOutputQueue, with the library name limited
        // to 10 characters.
        ValidationHelper.checkForNullAndBlank("Output Queue Library", outputQueueLibrary);

        ValidationHelper.validateLength("Output Queue Library", LIBRARY_NAME_LENGTH_MAXIMUM, outputQueueLibrary);

        super.setOutputQueueLibrary(outputQueueLibrary);
    }

    /**
     * @return the pageCountEstimate
     */
    public boolean isPageCountEstimate() {
        return pageCountEstimate;
    }

    /**
     * @param pageCountEstimate
     *            the pageCountEstimate to set
     */
    public void setPageCountEsimate(boolean pageCountEstimate) {
        this.pageCountEstimate = pageCountEstimate;
    }

    /**
     * @return the pageSizeLenth
     */
    public float getPageSizeLenth() {
        return pageSizeLenth;
    }

    /**
     * @param pageSizeLenth
     *            the pageSizeLenth to set
     */
    public void setPageSizeLenth(float pageSizeLenth) {
        this.pageSizeLenth = pageSizeLenth;
    }

    /**
     * @return the pageSizeMeasurementMethod
     */
    public int getPageSizeMeasurementMethod() {
        return pageSizeMeasurementMethod;
    }

    /**
     * @return the pageSizeMeasurementMethod as a string
     * @category Property Masks
     */
    public String getPageSizeMeasurementMethodAsString() {
        String returnString = null;

        // Any int other than 0 or 1 can be stored by the setter, and it falls to the default
        // "Unknown".
        switch (pageSizeMeasurementMethod) {
        case (PAGE_SIZE_MEASUREMENT_METHOD_ROW_COLUMN):
            returnString = "*ROWCOL";
            break;
        case (PAGE_SIZE_MEASUREMENT_METHOD_UNIT_OF_MEASURE):
            returnString = "*UOM";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param pageSizeMeasurementMethod
     *            the pageSizeMeasurementMethod to set
     */
    public void setPageSizeMeasurementMethod(int pageSizeMeasurementMethod) {
        this.pageSizeMeasurementMethod = pageSizeMeasurementMethod;
    }

    /**
     * @return the pageSizeWidth
     */
    public float getPageSizeWidth() {
        return pageSizeWidth;
    }

    /**
     * @param pageSizeWidth
     *            the pageSizeWidth to set
     */
    public void setPageSizeWidth(float pageSizeWidth) {
        this.pageSizeWidth = pageSizeWidth;
    }

    /**
     * @return the pageRangeEnd
     */
    public int getPageRangeEnd() {
        return pageRangeEnd;
    }

    /**
     * @return the pageRangeEnd as a string
     * @category Property Masks
     */
    public String getPageRangeEndAsString() {
        String returnString = null;

        // Only 0 gets a special string; for example, an end of 12 is returned as "12".
        switch (pageRangeEnd) {
        case (PAGE_RANGE_END_LAST_PAGE):
            returnString = "*END";
            break;
        default:
            returnString = Integer.toString(pageRangeEnd);
            break;
        }

        return returnString;
    }

    /**
     * @param pageRangeEnd
     *            the pageRangeEnd to set
     */
    public void setPageRangeEnd(int pageRangeEnd) {
        // Allow the special value 0, otherwise the end page must be at least one.
        if (pageRangeEnd != PAGE_RANGE_END_LAST_PAGE) {
            // Zero passes as the last-page marker, but negatives throw; for example, -1 is
            // rejected here even though it is a special value for the start page. No upper bound
            // applies until validate() compares the end page with getTotalPages().
            if (pageRangeEnd < 1) {
                throw new IllegalArgumentException(rbh.getText("page_end_cannot_less_than_one"));
            }
        }

        this.pageRangeEnd = pageRangeEnd;
    }

    /**
     * @return the pageRangeStart
     */
    public int getPageRangeStart() {
        return pageRangeStart;
    }

    /**
     * @return the pageRangeStart as a string
     * @category Property Masks
     */
    public String getPageRangeStartAsString() {
        String returnString = null;

        // Only -1 gets a special string; the start value 1 is returned as "1", even though
        // validatePageRange treats it as special.
        switch (pageRangeStart) {
        case (PAGE_RANGE_START_END_PAGE):
            returnString = "*ENDPAGE";
            break;
        default:
            returnString = Integer.toString(pageRangeStart);
            break;
        }

        return returnString;
    }

    /**
     * @param pageRangeStart
     *            the pageRangeStart to set
     */
    public void setPageRangeStart(int pageRangeStart) {
        // Allow the special values -1 and 1, otherwise the start page must be at least one.
        if ((pageRangeStart != PAGE_RANGE_START_END_PAGE) && (pageRangeStart != PAGE_RANGE_START_FIRST_PAGE)) {
            // Since 1 is not below 1 anyway, the values that pass are -1 and every positive
            // number; for example, 0 and -2 both throw.
            if (pageRangeStart < 1)
                throw new IllegalArgumentException(rbh.getText("page_start_cannot_less_than_one"));
        }
        this.pageRangeStart = pageRangeStart;
    }

    /**
     * @return the printerDeviceType
     */
    public int getPrinterDeviceType() {
        return printerDeviceType;
    }

    /**
     * @return the printerDeviceType as a string
     * @category Property Masks
     */
    public String getPrinterDeviceTypeAsString() {
        String returnString = null;

        // The setter stores any int, so values outside 0 to 5 print as "Unknown".
        switch (printerDeviceType) {
        case (PRINTER_DEVICE_TYPE_SCS):
            returnString = "*SCS";
            break;
        case (PRINTER_DEVICE_TYPE_IPDS):
            returnString = "*IPDS";
            break;
        case (PRINTER_DEVICE_TYPE_AFPDS):
            returnString = "*AFPDS";
            break;
        case (PRINTER_DEVICE_TYPE_LINE):
            returnString = "*LINE";
            break;
        case (PRINTER_DEVICE_TYPE_AFPDSLINE):
            returnString = "*AFPDSLINE";
            break;
        case (PRINTER_DEVICE_TYPE_ASCII):
            returnString = "*USERASCII";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param printerDeviceType
     *            the printerDeviceType to set
     */
    public void setPrinterDeviceType(int printerDeviceType) {
        this.printerDeviceType = printerDeviceType;
    }

    /**
     * @return the printerFile
     */
    public String getPrinterFile() {
        return printerFile;
    }

    /**
     * @param printerFile
     *            the printerFile to set
     */
    public void setPrinterFile(String printerFile) {
        this.printerFile = printerFile;
    }

    /**
     * @return the printQuality
     */
    public int getPrintQuality() {
        return printQuality;
    }

    /**
     * @return the printQuality as a string
     * @category Property Masks
     */
    public String getPrintQualityAsString() {
        String returnString = null;

        switch (printQuality) {
        case (PRINT_QUALITY_STANDARD):
            returnString = "*STD";
            break;
        case (PRINT_QUALITY_DRAFT):
            returnString = "*DRAFT";
            break;
        case (PRINT_QUALITY_NEAR_LETTER_QUALITY):
            returnString = "*NLQ";
            break;
        case (PRINT_QUALITY_DEVICE_DESCRIPTION):
            returnString = "*DEVD";
            break;
        case (PRINT_QUALITY_FAST_DRAFT):
            returnString = "*FASTDRAFT";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param printQuality
     *            the printQuality to set
     */
    public void setPrintQuality(int printQuality) {

        // Same pattern as setFormFeed: only the five PRINT_QUALITY codes are stored, and anything
        // else throws before assignment.
        switch (printQuality) {
        case (PRINT_QUALITY_STANDARD):
        case (PRINT_QUALITY_DRAFT):
        case (PRINT_QUALITY_NEAR_LETTER_QUALITY):
        case (PRINT_QUALITY_DEVICE_DESCRIPTION):
        case (PRINT_QUALITY_FAST_DRAFT):
            this.printQuality = printQuality;
            break;
        default:
            throw new IllegalArgumentException(rbh.getText("invalid_print_quality"));
        }
    }

    /**
     * @return the programThatOpenedFile
     */
    public String getProgramThatOpenedFile() {
        return programThatOpenedFile;
    }

    /**
     * @param programThatOpenedFile
     *            the programThatOpenedFile to set
     */
    public void setProgramThatOpenedFile(String programThatOpenedFile) {
        this.programThatOpenedFile = programThatOpenedFile;
    }

    /**
     * @return the recordLength
     */
    public int getRecordLength() {
        return recordLength;
    }

    /**
     * @return the recordLength as a string
     * @category Property Masks
     */
    public String getRecordLengthAsString() {
        String returnString = null;

        // Because the setter accepts any int, a negative value other than -1, such as -5, is
        // printed as "-5".
        switch (recordLength) {
        case (RECORD_LENGTH_RECORD_FORMAT):
            returnString = "*RCDFMT";
            break;
        case (RECORD_LENGTH_PAGE_WIDTH):
            returnString = "Page Width";
            break;
        default:
            returnString = Integer.toString(recordLength);
            break;
        }

        return returnString;
    }

    /**
     * @param recordLength
     *            the recordLength to set
     */
    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    /**
     * @return the restartPrinting
     */
    public int getRestartPrinting() {
        return restartPrinting;
    }

    /**
     * @return the restartPrinting as a string
     * @category Property Masks
     */
    public String getRestartPrintingAsString() {
        String returnString = null;

        // Each of the three negative codes has its own string; a page number such as 4 is returned
        // as "4".
        switch (restartPrinting) {
        case (RESTART_PRINTING_NEXT_PAGE):
            returnString = "*NEXT";
            break;
        case (RESTART_PRINTING_END_PAGE):
            returnString = "*ENDPAGE";
            break;
        case (RESTART_PRINTING_START_PAGE):
            returnString = "*STRPAGE";
            break;
        default:
            returnString = Integer.toString(restartPrinting);
            break;
        }

        return returnString;
    }

    /**
     * @param restartPrinting
     *            the restartPrinting to set
     */
    public void setRestartPrinting(int restartPrinting) {

        // Allow the negative special values, otherwise the page must be at least one.
        if ((restartPrinting != RESTART_PRINTING_START_PAGE) && (restartPrinting != RESTART_PRINTING_END_PAGE) && (restartPrinting != RESTART_PRINTING_NEXT_PAGE)) {
            // Any value below 1 that is not one of the three codes throws; for example, 0 and -4
            // are rejected while -3 is accepted. The upper limit is checked later, in
            // validateRestartPrinting.
            if (restartPrinting < 1) {
                throw new IllegalArgumentException(rbh.getText("restart_must_be_greater_than_zero"));
            }
        }

        this.restartPrinting = restartPrinting;
    }

    /**
     * @return the saveAfterWritten
     */
    public boolean isSaveAfterWritten() {
        return saveAfterWritten;
    }

    /**
     * @param saveAfterWritten
     *            the saveAfterWritten to set
     */
    public void setSaveAfterWritten(boolean saveAfterWritten) {
        this.saveAfterWritten = saveAfterWritten;
    }

    /**
     * @return the sourceDrawer
     */
    public int getSourceDrawer() {
        return sourceDrawer;
    }

    /**
     * @return the sourceDrawer as a string
     * @category Property Masks
     */
    public String getSourceDrawerAsString() {
        String returnString = null;

        // Values other than the two negative codes, including 0 and other negatives the unchecked
        // setter may store, are returned as their digits.
        switch (sourceDrawer) {
        case (SOURCE_DRAWER_ENVELOPE):
            returnString = "*E1";
            break;
        case (SOURCE_DRAWER_FORM_DEFINITION):
            returnString = "*FORMDF";
            break;
        default:
            returnString = Integer.toString(sourceDrawer);
            break;
        }

        return returnString;
    }

    /**
     * @param sourceDrawer
     *            the sourceDrawer to set
     */
    public void setSourceDrawer(int sourceDrawer) {
        this.sourceDrawer = sourceDrawer;
    }

    /**
     * @return the systemCreatedOn
     */
    public String getSystemCreatedOn() {
        return systemCreatedOn;
    }

    /**
     * @param systemCreatedOn
     *            the systemCreatedOn to set
     */
    public void setSystemCreatedOn(String systemCreatedOn) {
        this.systemCreatedOn = systemCreatedOn;
    }

    /**
     * @return the totalCopies
     */
    public int getTotalCopies() {
        return totalCopies;
    }

    /**
     * @param totalCopies
     *            the totalCopies to set
     */
    public void setTotalCopies(int totalCopies) {
        this.totalCopies = totalCopies;
    }

    /**
     * @return the unitOfMeasure
     */
    public int getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * @return the unitOfMeasure as a string
     * @category Property Masks
     */
    public String getUnitOfMeasureAsString() {
        String returnString = null;

        // Any int other than 0 or 1 can be stored by the setter, and it maps to "Unknown".
        switch (unitOfMeasure) {
        case (UNIT_OF_MEASURE_INCH):
            returnString = "*INCH";
            break;
        case (UNIT_OF_MEASURE_CM):
            returnString = "*CM";
            break;
        default:
            returnString = "Unknown";
            break;
        }

        return returnString;
    }

    /**
     * @param unitOfMeasure
     *            the unitOfMeasure to set
     */
    public void setUnitOfMeasure(int unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    @Override
    public void setUserData(String userData) {

        // Only the length limit of 10 is delegated; there is no null or blank check for user data.
        ValidationHelper.validateLength("User Data", USER_DATA_LENGTH_MAXIMUM, userData);

        super.setUserData(userData);
    }

    /**
     * Performs cross field validation of the page range and restart page.
     * 
     * @throws IllegalArgumentException
     */
    public void validate() {

        // The page range is checked first, so when both the range and the restart page are
        // invalid, the range error is the one thrown. Both steps read getTotalPages() from the
        // superclass, so the page count must be set before this call.
        validatePageRange();

        validateRestartPrinting();
    }

    private void validatePageRange() {

        // The total page count comes from the superclass and bounds both the start and the end
        // unless they hold special values.
        int pageCount = getTotalPages();
        int start = getPageRangeStart();
        int end = getPageRangeEnd();

        boolean startIsSpecialValue = false;
        boolean endIsSpecialValue = false;

        // Both -1 and 1 exempt the start from the checks below, so a start of 1 is never compared
        // with the page count or the end page.
        if ((start == PAGE_RANGE_START_END_PAGE) || (start == PAGE_RANGE_START_FIRST_PAGE)) {
            startIsSpecialValue = true;
        }

        if (end == PAGE_RANGE_END_LAST_PAGE) {
            endIsSpecialValue = true;
        }

        // The checks run in this order, so with 10 pages, start 5 and end 12, the end-over-count
        // error is thrown before any comparison of start and end.
        if (!endIsSpecialValue && (end > pageCount)) {
            throw new IllegalArgumentException(rbh.getText("page_end_cannot_greater_than_num_pages"));
        }

        // Start and end are compared only when both are real page numbers; for example, start 5
        // and end 3 throws, while start 5 and end 0 (last page) skips this check.
        if (!startIsSpecialValue && !endIsSpecialValue && (start > end)) {
            throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_page_end"));
        }

        // When the end is the special 0, this is the only upper limit on the start; for example,
        // with 10 pages, start 11 and end 0 fail here.
        if (!startIsSpecialValue && (start > pageCount)) {
            throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_num_pages"));
        }
    }

    private void validateRestartPrinting() {

        // Only an explicit restart page is checked; the three negative restart codes pass without
        // any check.
        if ((restartPrinting != RESTART_PRINTING_START_PAGE) && (restartPrinting != RESTART_PRINTING_END_PAGE)
                && (restartPrinting != RESTART_PRINTING_NEXT_PAGE)) {

            int lastPage = getTotalPages();
            int start = getPageRangeStart();
            int end = getPageRangeEnd();
            int restart = getRestartPrinting();

            // The restart page is compared with the raw start value; for example, a restart of 2
            // against a start of -1 (end page) or 1 passes, while a restart of 2 against a start
            // of 3 throws.
            if (restart < start) {
                throw new IllegalArgumentException(rbh.getText("page_restart_cannot_less_than_page_start"));
            }

            // An end of 0 means the last page, so the restart page is then bounded by the total
            // page count instead of by the end value; for example, with end 0 and 10 pages, a
            // restart of 11 throws.
            if (end != PAGE_RANGE_END_LAST_PAGE) {

                if (restart > end) {
                    throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_page_end"));
                }

            } else {

                if (restart > lastPage) {
                    throw new IllegalArgumentException(rbh.getText("page_restart_cannot_greater_than_num_pages"));
                }
            }
        }
    }

    public static String[] getStatusDescriptions() {

        // Holds the same strings, in the same order, as getStatusValues, so index i in one array
        // matches index i in the other. The array initializer builds a new array on each call, so
        // a caller can change it without affecting other callers.
        String[] descriptions = { "*CLOSED", "*DEFERRED", "*HELD", "*MESSAGE", "*OPEN", "*PENDING", "*PRINTER", "*READY", "*SAVED", "*SENDING", "*WRITING" };

        return descriptions;
    }

    public static Serializable[] getStatusValues() {

        // Uses the same eleven status strings as getStatusDescriptions, typed as Serializable so
        // they can be used where serializable values are needed; a new array is built on each
        // call.
        Serializable[] values = { "*CLOSED", "*DEFERRED", "*HELD", "*MESSAGE", "*OPEN", "*PENDING", "*PRINTER", "*READY", "*SAVED", "*SENDING", "*WRITING" };

        return values;
    }
}
