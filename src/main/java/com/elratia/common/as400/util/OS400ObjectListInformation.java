package com.elratia.common.as400.util;

/**
 * Holds the parsed open-list information plus the raw records of one segment. Record numbers start
 * at 1. Handle and data arrays are stored as given, not copied.
 */
public class OS400ObjectListInformation {
    private int totalRecords;
    private int recordsReturned;
    private byte[] requestHandle;
    private int recordLength;
    private int lengthReturned;
    private int firstRecordNumber;
    private String infoCompleteIndicator;
    private String listStatus;
    private String dateReturned;
    private byte[] listData;

    /**
     * @return Returns the totalRecords.
     */
    public int getTotalRecords() {
        return totalRecords;
    }
    /**
     * @param totalRecords The totalRecords to set.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
    /**
     * @return Returns the recordsReturned.
     */
    public int getRecordsReturned() {
        return recordsReturned;
    }
    /**
     * @param recordsReturned The recordsReturned to set.
     */
    public void setRecordsReturned(int recordsReturned) {
        this.recordsReturned = recordsReturned;
    }
    /**
     * @return Returns the requestHandle.
     */
    public byte[] getRequestHandle() {
        return requestHandle;
    }
    /**
     * @param requestHandle The requestHandle to set.
     */
    public void setRequestHandle(byte[] requestHandle) {
        this.requestHandle = requestHandle;
    }
    /**
     * @return Returns the recordLength.
     */
    public int getRecordLength() {
        return recordLength;
    }
    /**
     * @param recordLength The recordLength to set.
     */
    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }
    /**
     * @return Returns the lengthReturned.
     */
    public int getLengthReturned() {
        return lengthReturned;
    }
    /**
     * @param lengthReturned The lengthReturned to set.
     */
    public void setLengthReturned(int lengthReturned) {
        this.lengthReturned = lengthReturned;
    }
    /**
     * @return Returns the firstRecordNumber.
     */
    public int getFirstRecordNumber() {
        return firstRecordNumber;
    }
    /**
     * @param firstRecordNumber The firstRecordNumber to set.
     */
    public void setFirstRecordNumber(int firstRecordNumber) {
        this.firstRecordNumber = firstRecordNumber;
    }
    /**
     * @return Returns the infoCompleteIndicator.
     */
    public String getInfoCompleteIndicator() {
        return infoCompleteIndicator;
    }
    /**
     * @param infoCompleteIndicator The infoCompleteIndicator to set.
     */
    public void setInfoCompleteIndicator(String infoCompleteIndicator) {
        this.infoCompleteIndicator = infoCompleteIndicator;
    }
    /**
     * @return Returns the listStatus.
     */
    public String getListStatus() {
        return listStatus;
    }
    /**
     * @param listStatus The listStatus to set.
     */
    public void setListStatus(String listStatus) {
        this.listStatus = listStatus;
    }
    /**
     * @return Returns the dateReturned.
     */
    public String getDateReturned() {
        return dateReturned;
    }
    /**
     * @param dateReturned The dateReturned to set.
     */
    public void setDateReturned(String dateReturned) {
        this.dateReturned = dateReturned;
    }
    /**
     * @return Returns the listData.
     */
    public byte[] getListData() {
        return listData;
    }
    /**
     * @param listData The listData to set.
     */
    public void setListData(byte[] listData) {
        this.listData = listData;
    }
}
