/*
 * Holds the editable fields of one alert device: its name, owner, vendor, phone, email, status,
 * alternate device and delivery flags. Each String setter rejects null and enforces a maximum
 * length from the constants before assigning. The name, user and vendor setters also reject blank
 * values. The two flag fields are one-character strings that isAllowAttachements and
 * isIncludeSubject read as booleans by testing for a leading "1". skipLength is stored without
 * checks.
 */
package com.elratia.common.core.alert.security;

import com.elratia.common.core.util.ValidationHelper;

public class AlertStatusProxy extends AlertProxy {

    private static final long serialVersionUID = 6439168938583916512L;

    /**
     * These limits are passed to ValidationHelper.validateLength. MAX_LENGTH_ONE restricts the
     * status and both flag fields to a single character.
     */
    public static final int MAX_LENGTH_DESCRIPTION = 35;

    public static final int MAX_LENGTH_NAME10 = 10;

    public static final int MAX_LENGTH_NAME20 = 20;

    public static final int MAX_LENGTH_EMAIL = 60;

    public static final int MAX_LENGTH_ONE = 1;

    private String pagerDescription;

    /**
     * departmentName starts as "" here rather than in the constructor. Either way its getter
     * returns an empty string, not null, before any set.
     */
    private String departmentName = "";

    /**
     * pagerPhoneNumber, pagerName, pagerserviceVendorName, deviceCurrentStatus, allowAttachments
     * and includeSubject have no initial value. Their getters return null until the matching
     * setter runs.
     */
    private String pagerPhoneNumber;

    private String userAssignedToPager;

    private String pagerName;

    private String pagerserviceVendorName;

    private String emailAddress;

    private String deviceCurrentStatus;

    private String alternateDevice;

    private String allowAttachments;

    private int skipLength;

    private String includeSubject;

    /**
     * Description, user, email and alternate device start as "" so their getters never return null
     * on a new proxy. Only the description, email and alternate device setters would accept ""
     * back in, because those setters only check for null.
     */
    public AlertStatusProxy() {
        this.pagerDescription = "";
        this.userAssignedToPager = "";
        this.emailAddress = "";
        this.alternateDevice = "";
    }

    public boolean validate() {

        boolean allValid = false;

        return allValid;
    }

    /**
     * Return the description.
     * 
     * @return The description.
     */
    public String getPagerDescription() {
        return this.pagerDescription;
    }

    /**
     * Set the description.
     * 
     * @param pagerDescription The description to set.
     */
    public void setPagerDescription(String pagerDescription) {
        // The field is assigned only after both checks return. For example, a 36-character
        // description exceeds MAX_LENGTH_DESCRIPTION (35) and is not stored.
        ValidationHelper.checkForNull("Description", pagerDescription);
        ValidationHelper.validateLength("Description", MAX_LENGTH_DESCRIPTION, pagerDescription);
        this.pagerDescription = pagerDescription;
    }

    /**
     * @return Returns the departmentName.
     */
    public String getDepartmentName() {
        return this.departmentName;
    }

    /**
     * @param departmentName The departmentName to set.
     */
    public void setDepartmentName(String departmentName) {
        ValidationHelper.checkForNull("Department Name", departmentName);
        ValidationHelper.validateLength("Department Name", MAX_LENGTH_NAME20, departmentName);
        this.departmentName = departmentName;
    }

    /**
     * @return Returns the pagerPhoneNumber.
     */
    public String getPagerPhoneNumber() {
        return this.pagerPhoneNumber;
    }

    /**
     * @param pagerPhoneNumber The pagerPhoneNumber to set.
     */
    public void setPagerPhoneNumber(String pagerPhoneNumber) {
        ValidationHelper.checkForNull("Phone Number", pagerPhoneNumber);
        ValidationHelper.validateLength("Phone Number", MAX_LENGTH_NAME20, pagerPhoneNumber);
        this.pagerPhoneNumber = pagerPhoneNumber;
    }

    /**
     * @return Returns the userAssignedToPager.
     */
    public String getUserAssignedToPager() {
        return this.userAssignedToPager;
    }

    /**
     * @param userAssignedToPager The userAssignedToPager to set.
     */
    public void setUserAssignedToPager(String userAssignedToPager) {
        // Unlike the description and email setters, this uses checkForNullAndBlank, so an empty or
        // all-space user name is refused. The limit is 10 characters.
        ValidationHelper.checkForNullAndBlank("User Assigned to Device", userAssignedToPager);
        ValidationHelper.validateLength("User Assigned to Device", MAX_LENGTH_NAME10, userAssignedToPager);
        this.userAssignedToPager = userAssignedToPager;
    }

    /**
     * @return Returns the pagerName.
     */
    public String getPagerName() {
        return this.pagerName;
    }

    /**
     * @param pagerName The pagerName to set.
     */
    public void setPagerName(String pagerName) {
        // The device name must be non-blank and at most MAX_LENGTH_NAME10 characters.
        ValidationHelper.checkForNullAndBlank("Device Name", pagerName);
        ValidationHelper.validateLength("Device Name", MAX_LENGTH_NAME10, pagerName);
        this.pagerName = pagerName;
    }

    /**
     * @return Returns the pagerserviceVendorName.
     */
    public String getPagerserviceVendorName() {
        return this.pagerserviceVendorName;
    }

    /**
     * @param pagerserviceVendorName The pagerserviceVendorName to set.
     */
    public void setPagerserviceVendorName(String pagerserviceVendorName) {
        ValidationHelper.checkForNullAndBlank("Vendor Name", pagerserviceVendorName);
        ValidationHelper.validateLength("Vendor Name", MAX_LENGTH_NAME10, pagerserviceVendorName);
        this.pagerserviceVendorName = pagerserviceVendorName;
    }

    public void setIoCounter(short ioCounter) {

    }

    /**
     * @return Returns the emailAddress.
     */
    public String getEmailAddress() {
        return this.emailAddress;
    }

    /**
     * @param emailAddress The emailAddress to set.
     */
    public void setEmailAddress(String emailAddress) {
        // Email may be empty but not null, up to 60 characters.
        ValidationHelper.checkForNull("E-Mail address", emailAddress);
        ValidationHelper.validateLength("E-Mail address", MAX_LENGTH_EMAIL, emailAddress);
        this.emailAddress = emailAddress;
    }

    /**
     * @return Returns the deviceCurrentStatus.
     */
    public String getDeviceCurrentStatus() {
        return this.deviceCurrentStatus;
    }

    /**
     * @param deviceCurrentStatus The deviceCurrentStatus to set.
     */
    public void setDeviceCurrentStatus(String deviceCurrentStatus) {
        ValidationHelper.checkForNull("Device Status", deviceCurrentStatus);
        // The status is limited to one character by MAX_LENGTH_ONE.
        ValidationHelper.validateLength("Device Status", MAX_LENGTH_ONE, deviceCurrentStatus);
        this.deviceCurrentStatus = deviceCurrentStatus;
    }

    /**
     * @return Returns the alternateDevice.
     */
    public String getAlternateDevice() {
        return this.alternateDevice;
    }

    /**
     * @param alternateDevice The alternateDevice to set.
     */
    public void setAlternateDevice(String alternateDevice) {
        ValidationHelper.checkForNull("Alternate Device", alternateDevice);
        ValidationHelper.validateLength("Alternate Device", MAX_LENGTH_NAME10, alternateDevice);
        this.alternateDevice = alternateDevice;
    }

    /**
     * @return Returns the allowAttachments.
     */
    public String getAllowAttachments() {
        return this.allowAttachments;
    }

    /**
     * @param allowAttachments The allowAttachments to set.
     */
    public void setAllowAttachments(String allowAttachments) {
        ValidationHelper.checkForNull("Allow Attachments", allowAttachments);
        ValidationHelper.validateLength("Allow Attachments", MAX_LENGTH_ONE, allowAttachments);
        this.allowAttachments = allowAttachments;
    }

    /**
     * @return Returns whether allowAttachments starts with "1".
     */
    public boolean isAllowAttachements() {
        // Only a value starting with "1" gives true. "0", "Y" or "" give false.
        // setAllowAttachments must have run first, because the field starts with no value.
        if (this.allowAttachments.startsWith("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Returns the skipLength.
     */
    public int getSkipLength() {
        return this.skipLength;
    }

    /**
     * @param skipLength The skipLength to set.
     */
    public void setSkipLength(int skipLength) {

        // Any int is kept as given, including zero and negative values.
        this.skipLength = skipLength;
    }

    /**
     * @return Returns the includeSubject.
     */
    public String getIncludeSubject() {
        return this.includeSubject;
    }

    /**
     * @param includeSubject The includeSubject to set.
     */
    public void setIncludeSubject(String includeSubject) {
        ValidationHelper.checkForNull("Include Subject", includeSubject);
        ValidationHelper.validateLength("Include Subject", MAX_LENGTH_ONE, includeSubject);
        this.includeSubject = includeSubject;
    }

    /**
     * @return Returns whether includeSubject starts with "1".
     */
    public boolean isIncludeSubject() {
        // This uses the same rule as isAllowAttachements: a leading "1" gives true.
        // setIncludeSubject must have run first.
        if (this.includeSubject.startsWith("1")) {
            return true;
        } else {
            return false;
        }
    }
}
