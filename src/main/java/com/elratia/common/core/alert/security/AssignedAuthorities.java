/*
 * Records one user's authority on a secured object or secured record. It links the user name,
 * object name, product code and optional record key to a UserAuthority. The two constructors copy
 * identity fields from a SecuredRecord or a SecuredObject through the validating setters and start
 * with a fresh UserAuthority marked excluded. Field labels in validation come from the class
 * resource bundle. resetForCopy rebinds the entry to a new record key.
 */
package com.elratia.common.core.alert.security;

import com.elratia.common.core.alert.AbstractBusinessObject;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public class AssignedAuthorities extends AbstractBusinessObject {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AssignedAuthorities.class);

    private static final long serialVersionUID = 4591604124368417809L;

    public static final int OBJECT_NAME_LENGTH = 10;

    public static final int RECORD_KEY_LENGTH = 75;

    public static final int USER_NAME_LENGTH = 10;

    public static final int PRODUCT_CODE_LENGTH = 3;

    public static final int LIBRARY_NAME_LENGTH = 10;

    private String objectName = "";

    /**
     * The non-blank default keeps productCode within PRODUCT_CODE_LENGTH (3), so validate's
     * product-code check has a value even if setProductCode never runs.
     */
    private String productCode = "RBA";

    private String recordValueKey = "";

    private UserAuthority userAuthorities = null;

    private String userName = "";

    public AssignedAuthorities() {

    }

    /**
     * All values go through the setters, so the record's fields must meet the same limits. The
     * object name must be non-blank and at most 10 characters, and the record key must be non-null
     * and at most 75 characters.
     */
    public AssignedAuthorities(SecuredRecord srp, String userName) {

        UserAuthority userAuth = new UserAuthority();
        // A new assignment starts excluded until the caller changes its UserAuthority.
        userAuth.setExclude(true);
        setUserAuthorities(userAuth);

        setUserName(userName);
        setObjectName(srp.getObjectName());
        setProductCode(srp.getProductCode());
        setRecordValueKey(srp.getRecordValueKey());
    }

    /**
     * recordValueKey stays "" here, because an object-level assignment has no record key.
     */
    public AssignedAuthorities(SecuredObject sop, String userName) {

        UserAuthority userAuth = new UserAuthority();
        userAuth.setExclude(true);
        setUserAuthorities(userAuth);

        setUserName(userName);
        setUserAuthorities(userAuth);
        setObjectName(sop.getObjectName());
        setProductCode(sop.getProductCode());
    }

    public String getObjectName() {
        return this.objectName;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getRecordValueKey() {
        return this.recordValueKey;
    }

    public UserAuthority getUserAuthorities() {
        return this.userAuthorities;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setObjectName(String objectName) {
        ValidationHelper.checkForNullAndBlank(rbh.getText("object_name"), objectName);
        ValidationHelper.validateLength(rbh.getText("object_name"), OBJECT_NAME_LENGTH, objectName);
        this.objectName = objectName;
    }

    /**
     * @param productCode The productCode to set.
     */
    public void setProductCode(String productCode) {
        ValidationHelper.checkForNullAndBlank(rbh.getText("product_code"), productCode);
        ValidationHelper.validateLength(rbh.getText("product_code"), PRODUCT_CODE_LENGTH, productCode);
        this.productCode = productCode;
    }

    public void setRecordValueKey(String recordValueKey) {
        // Only null is refused, not blank, so the empty key used by object-level assignments is
        // valid here.
        ValidationHelper.checkForNull("Record Value Key", recordValueKey);
        ValidationHelper.validateLength(rbh.getText("record_value_key"), RECORD_KEY_LENGTH, recordValueKey);
        this.recordValueKey = recordValueKey;
    }

    public void setUserName(String userName) {
        ValidationHelper.checkForNullAndBlank(rbh.getText("user_name"), userName);
        ValidationHelper.validateLength(rbh.getText("user_name"), USER_NAME_LENGTH, userName);
        this.userName = userName;
    }

    /**
     * @param userAuthorities The userAuthorities to set.
     */
    public void setUserAuthorities(UserAuthority userAuthorities) {
        ValidationHelper.checkForNull("User Authorities", userAuthorities);
        this.userAuthorities = userAuthorities;
    }

    /**
     * Only the object name and product code are checked here. The user name and key rely on their
     * setters.
     */
    public void validate() {
        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("object_name"), this.objectName);
        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("product_code"), this.productCode);
    }

    /**
     * SecuredRecord.resetForCopy calls this for each of its entries. Clearing the persistent flag
     * marks the copy as not yet stored.
     */
    public void resetForCopy(String newRecordValueKey) {

        ValidationHelper.checkForNull("New Record Value Key", newRecordValueKey);

        this.recordValueKey = newRecordValueKey;
        setPersistent(false);
    }
}
