/*
 * Data holder for one ALERT notification device, such as a pager or e-mail target: its name,
 * description, department, phone number, vendor, assigned user, alternate device, status and
 * delivery options. Each string setter runs the value through ValidationHelper's null check and a
 * length check against the matching MAX_LENGTH constant before assigning it. The one-character
 * attachment and subject flags are read back as booleans by isAllowAttachements and
 * isIncludeSubject. The persistent and ioCounter fields shadow the superclass copies.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.util.ValidationHelper;

public class AlertDevice extends AbstractBusinessObject {

    /**
     * Hides the superclass constant, which has the same value; the inherited nextIoCounter reads
     * the superclass one, not this.
     */
    private static final short MAX_IO_COUNTER = 9;

    /**
     * These fields hide the fields of the same names in the superclass. The overrides below read
     * and write these copies; setIoCounter also passes the value to the superclass, so the
     * inherited nextIoCounter sees it.
     */
    private boolean persistent = false;

    /**
     * Length limits handed to ValidationHelper.validateLength by the setters; NAME10 and NAME20
     * are each shared by several fields, and ONE restricts the status and flag fields to a single
     * character.
     */
    public static final int MAX_LENGTH_DESCRIPTION = 35;
    public static final int MAX_LENGTH_NAME10 = 10;
    public static final int MAX_LENGTH_NAME20 = 20;
    public static final int MAX_LENGTH_EMAIL = 60;
    public static final int MAX_LENGTH_ONE = 1;

    private String pagerDescription;
    private String departmentName = "";
    private String pagerPhoneNumber;
    private String userAssignedToPager;
    private String pagerName;
    private String pagerserviceVendorName;
    /**
     * Shadow of the superclass counter; getIoCounter returns this copy, which setIoCounter keeps
     * equal to the inherited one.
     */
    private short ioCounter;

    private String emailAddress;
    private String deviceCurrentStatus;
    private String alternateDevice;
    private String allowAttachments;
    /**
     * setSkipLength stores any int without validation, so zero and negative values are accepted.
     */
    private int skipLength;
    private String includeSubject;
    
    /**
     * Four fields start as empty strings; pagerPhoneNumber, pagerName, pagerserviceVendorName,
     * deviceCurrentStatus, allowAttachments and includeSubject stay null until their setters run.
     */
    public AlertDevice() {
        pagerDescription = "";
        userAssignedToPager = "";
        emailAddress = "";
        alternateDevice = "";
    }

    public boolean validate() {

        boolean allValid = false;

        return allValid;
    }

    public String getPagerDescription() {
        return pagerDescription;
    }

    public void setPagerDescription(String pagerDescription) {
        ValidationHelper.checkForNull("Description", pagerDescription);
        ValidationHelper.validateLength("Description", MAX_LENGTH_DESCRIPTION, pagerDescription);
        this.pagerDescription = pagerDescription;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        ValidationHelper.checkForNull("Department Name", departmentName);
        ValidationHelper.validateLength("Department Name", MAX_LENGTH_NAME20, departmentName);
        this.departmentName = departmentName;
    }

    public String getPagerPhoneNumber() {
        return pagerPhoneNumber;
    }

    public void setPagerPhoneNumber(String pagerPhoneNumber) {
        ValidationHelper.checkForNull("Phone Number", pagerPhoneNumber);
        ValidationHelper.validateLength("Phone Number", MAX_LENGTH_NAME20, pagerPhoneNumber);
        this.pagerPhoneNumber = pagerPhoneNumber;

    }

    public String getUserAssignedToPager() {
        return userAssignedToPager;
    }

    public void setUserAssignedToPager(String userAssignedToPager) {
        // Unlike the description, department, phone and e-mail setters, which use checkForNull,
        // this field and the device and vendor names go through checkForNullAndBlank.
        ValidationHelper.checkForNullAndBlank("User Assigned to Device", userAssignedToPager);
        ValidationHelper.validateLength("User Assigned to Device", MAX_LENGTH_NAME10, userAssignedToPager);
        this.userAssignedToPager = userAssignedToPager;
    }

    public String getPagerName() {
        return pagerName;
    }

    public void setPagerName(String pagerName) {

        ValidationHelper.checkForNullAndBlank("Device Name", pagerName);
        ValidationHelper.validateLength("Device Name", MAX_LENGTH_NAME10, pagerName);
        this.pagerName = pagerName;
    }

    public String getPagerserviceVendorName() {
        return pagerserviceVendorName;
    }

    public void setPagerserviceVendorName(String pagerserviceVendorName) {
        ValidationHelper.checkForNullAndBlank("Vendor Name", pagerserviceVendorName);
        ValidationHelper.validateLength("Vendor Name", MAX_LENGTH_NAME10, pagerserviceVendorName);
        this.pagerserviceVendorName = pagerserviceVendorName;
    }

    public short getIoCounter() {
        return ioCounter;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void resetForCopy() {
        // Assigns the name directly, so the checkForNullAndBlank test in setPagerName is skipped;
        // setPersistent here is the override, so only this class's persistent copy is cleared.
        pagerName = "";
        setPersistent(false);
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setIoCounter(short ioCounter) {
        super.setIoCounter(ioCounter);
        this.ioCounter = ioCounter;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        ValidationHelper.checkForNull("E-Mail address", emailAddress);
        ValidationHelper.validateLength("E-Mail address", MAX_LENGTH_EMAIL, emailAddress);
        this.emailAddress = emailAddress;
    }

    public String getDeviceCurrentStatus() {
        return deviceCurrentStatus;
    }

    public void setDeviceCurrentStatus(String deviceCurrentStatus) {
        ValidationHelper.checkForNull("Device Status", deviceCurrentStatus);
        // MAX_LENGTH_ONE caps the status at one character.
        ValidationHelper.validateLength("Device Status", MAX_LENGTH_ONE, deviceCurrentStatus);
        this.deviceCurrentStatus = deviceCurrentStatus;
    }

    public String getAlternateDevice() {
        return alternateDevice;
    }

    public void setAlternateDevice(String alternateDevice) {
        ValidationHelper.checkForNull("Alternate Device", alternateDevice);
        ValidationHelper.validateLength("Alternate Device", MAX_LENGTH_NAME10, alternateDevice);
        this.alternateDevice = alternateDevice;
    }

    public String getAllowAttachments() {
        return allowAttachments;
    }

    public void setAllowAttachments(String allowAttachments) {
        ValidationHelper.checkForNull("Allow Attachments", allowAttachments);
        ValidationHelper.validateLength("Allow Attachments", MAX_LENGTH_ONE, allowAttachments);
        this.allowAttachments = allowAttachments;
    }

    public boolean isAllowAttachements() {
        // True only when the stored value starts with "1"; for example "1" gives true, while "0",
        // "Y" or an empty string give false.
        if(allowAttachments.startsWith("1")) return true;
        return false;
    }

    public int getSkipLength() {
        return skipLength;
    }

    public void setSkipLength(int skipLength) {
        this.skipLength = skipLength;
    }

    public String getIncludeSubject() {
        return includeSubject;
    }

    public void setIncludeSubject(String includeSubject) {
        ValidationHelper.checkForNull("Include Subject", includeSubject);
        ValidationHelper.validateLength("Include Subject", MAX_LENGTH_ONE, includeSubject);
        this.includeSubject = includeSubject;
    }

    public boolean isIncludeSubject() {
        // Same rule as isAllowAttachements: only a leading "1" counts as true.
        if(includeSubject.startsWith("1")) return true;
        return false;
    }
}
