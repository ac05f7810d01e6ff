package com.elratia.common.core.alert.security;

import com.elratia.common.core.alert.AbstractBusinessObject;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

/**
 * This class represents a Secured Record.
 */
public class SecuredRecord extends AbstractBusinessObject {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SecuredRecord.class);

    private static final long serialVersionUID = 8102268676397246946L;

    /** The value of the constants. */
    public static final int AUT_LIST_NAME_LENGTH = 10;

    public static final int OBJ_NAME_LENGTH = 10;

    public static final int PRODUCT_CODE_LENGTH = 3;

    public static final int RECORD_KEY_LENGTH = 75;

    /**
     * The array of assigned authorities for this secure record template.
     */
    private AssignedAuthorities[] userAuthorities = null;

    /** The name of the currently assigned Authorization List to this object. */
    private String authorizationList = "";

    /** The object name to which these settings will apply. */
    private String objectName = "";

    /** The product code for which these settings are valid. */
    private String productCode = "RBA";

    /** The default authority that applies to PUBLIC. */
    private UserAuthority publicAuthorities = null;

    /** Used to identify the value to be secured. Required value. */
    private String recordValueKey = "";

    /**
     * Return whether the current user can set a user's authority via this object.
     */
    public boolean isUseAllowed() {
        return true;
    }

    /**
     * Return whether the current user can add or copy another user's authority via
     * this object.
     */
    public boolean isAddAllowed() {

        return false;
    }

    /**
     * Return whether the current user can delete another user's authority. Always
     * set to true.
     */
    public boolean isDeleteAllowed() {

        return true;
    }

    /**
     * Return whether the current user can change another user's authority via this
     * object.
     */
    public boolean isChangeAllowed() {

        return true;
    }

    /**
     * Return whether the current user can set a user's authority as excluded via
     * this object.
     */
    public boolean isExcludeAllowed() {

        return true;
    }

    /**
     * Get the user authority for this user and return it or null
     */
    public UserAuthority getUserAuthority(String userName) {

        ValidationHelper.checkForNull("User Name", userName);

        if (this.userAuthorities == null || this.userAuthorities.length == 0) {
            return null;
        }

        for (int i = 0; i < this.userAuthorities.length; i++) {

            if (userName.trim().equals(this.userAuthorities[i].getUserName().trim())) {
                return this.userAuthorities[i].getUserAuthorities();
            }
        }

        return null;

    }

    /**
     * @return Return the array of assigned users' authorities for this secure
     *         object. The current set of User Authorities assigned to this object,
     *         or null if there are none.
     */
    public AssignedAuthorities[] getUserAuthorities() {
        return this.userAuthorities;
    }

    /**
     * @return Return the name of the assigned Authorization List for this secure
     *         object. The name of the currently assigned Authorization List, or an
     *         empty String if there is none.
     */
    public String getAuthorizationList() {
        return this.authorizationList;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public UserAuthority getPublicAuthorities() {
        return this.publicAuthorities;
    }

    public String getRecordValueKey() {
        return this.recordValueKey;
    }

    public void setUserAuthorities(AssignedAuthorities[] assignedUserAuthorities) {

        this.userAuthorities = assignedUserAuthorities;
    }

    public void setAuthorizationList(String authorizationList) {

        ValidationHelper.checkForNull("Authorization List", authorizationList);
        ValidationHelper.validateLength(rbh.getText("authorization_list"), AUT_LIST_NAME_LENGTH, authorizationList);

        this.authorizationList = authorizationList;
    }

    public void setObjectName(String objectName) {

        ValidationHelper.checkForNullAndBlank(rbh.getText("object_name"), objectName);
        ValidationHelper.validateLength(rbh.getText("object_name"), OBJ_NAME_LENGTH, objectName);

        this.objectName = objectName;
    }

    public void setProductCode(String productCode) {

        ValidationHelper.checkForNullAndBlank(rbh.getText("product_code"), productCode);
        ValidationHelper.validateLength(rbh.getText("product_code"), PRODUCT_CODE_LENGTH, productCode);

        this.productCode = productCode;
    }

    /**
     * Set the default authority that applies to PUBLIC
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param publicAuthorities Authorities object for which this secure record's
     *        settings will be applied
     */
    public void setPublicAuthorities(UserAuthority publicAuthorities) {
        this.publicAuthorities = publicAuthorities;
    }

    public void setRecordValueKey(String recordValueKey) {

        // The key must not be blank here, but resetForCopy and the initial value both allow an
        // empty key.
        ValidationHelper.checkForNullAndBlank(rbh.getText("record_value_key"), recordValueKey);
        ValidationHelper.validateLength(rbh.getText("record_value_key"), RECORD_KEY_LENGTH, recordValueKey);

        this.recordValueKey = recordValueKey;
    }

    /**
     * recordValueKey is not checked here, so an empty key passes validation.
     */
    public void validate() {

        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("object_name"), this.objectName);
        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("product_code"), this.productCode);

        if (getPublicAuthorities() == null) {
            throw new IllegalStateException(rbh.getText("public_authorities_cannot_be_null"));
        }
    }

    /*
     * Reset this object for use as a copy: sets the new record key, marks it
     * non-persistent and resets each assigned authority for the new key.
     */
    public void resetForCopy(String newRecordValueKey) {

        // Only null is rejected; a blank or overlong key bypasses the checks in setRecordValueKey.
        ValidationHelper.checkForNull("New Record Value Key", newRecordValueKey);

        this.recordValueKey = newRecordValueKey;
        setPersistent(false);

        // Re-keys every assigned authority with the same new key, so the copies stay tied to the
        // copied record; a null array is skipped.
        AssignedAuthorities[] ownedAuthorities = getUserAuthorities();
        if (ownedAuthorities != null) {
            for (int i = 0; i < ownedAuthorities.length; i++) {
                // A null element in the array would throw here.
                ownedAuthorities[i].resetForCopy(newRecordValueKey);
            }
        }
    }
}
