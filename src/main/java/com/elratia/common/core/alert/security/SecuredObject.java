package com.elratia.common.core.alert.security;

import com.elratia.common.core.alert.AbstractBusinessObject;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Properties;

/**
 * This class represents a Secured Object.
 */
public class SecuredObject extends AbstractBusinessObject {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SecuredObject.class);

    private static final long serialVersionUID = -4746993652086785778L;

    /** The value of the constants. */
    public static final int AUT_LIST_NAME_LENGTH = 10;

    public static final int OBJ_NAME_LENGTH = 10;

    public static final int PRODUCT_CODE_LENGTH = 3;

    public static final int SYSTEM_NAME_LENGTH = 8;

    public static final int SHORT_DESC_LENGTH = 15;

    public static final int LONG_DESC_LENGTH = 40;

    /** These represent the allowed values for ObjectType. */
    public static final int OBJECT_TYPE_GS = 1;

    public static final int OBJECT_TYPE_ACTION = 2;

    public static final int OBJECT_TYPE_MESSAGE_CENTER = 3;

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

    /** The system timestamp for when this file was created (com time). */
    private String systemCreatedOn = "";

    /** The name of the system on which this file was created. */
    private String systemName = "";

    /**
     * A flag indicating whether the authority list for the secured object will
     * determine the public authority
     */
    private boolean useAutListPublic = false;

    /** The value of object type. */
    private int objectType = 0;

    /** The short description. */
    private String shortDescription = "";

    /**
     * Return whether the current user can set a user's authority via this object.
     */
    public boolean isUseAllowed() {
        // These permission flags are constants and never depend on the current user; adding is
        // never allowed.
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

        // A null userName is rejected before the empty check, so a null name fails even when there
        // are no entries.
        ValidationHelper.checkForNull("User Name", userName);

        if (this.userAuthorities == null || this.userAuthorities.length == 0) {
            return null;
        }

        for (int i = 0; i < this.userAuthorities.length; i++) {

            // An entry whose user name is null would throw here.
            if (userName.trim().equals(this.userAuthorities[i].getUserName().trim())) {
                return this.userAuthorities[i].getUserAuthorities();
            }
        }

        return null;

    }

    /**
     * Return the array of assigned users' authorities for this secure object
     * 
     * @return The current set of User Authorities assigned to this object, or null
     *         if there are none.
     */
    public AssignedAuthorities[] getUserAuthorities() {
        return this.userAuthorities;
    }

    /**
     * Return the name of the assigned Authorization List for this secure object
     * 
     * @return The name of the currently assigned Authorization List, or an empty
     *         String if there is none.
     */
    public String getAuthorizationList() {
        return this.authorizationList;
    }

    /**
     * Get the object name to which these settings will apply
     */
    public String getObjectName() {
        return this.objectName;
    }

    /**
     * Get the product code for which these settings are valid
     */
    public String getProductCode() {
        return this.productCode;
    }

    /**
     * Return the default authority that applies to PUBLIC.
     */
    public UserAuthority getPublicAuthorities() {
        return this.publicAuthorities;
    }

    /**
     * Get the system timestamp for when this file was created (com time)
     */
    public String getSystemCreatedOn() {
        return this.systemCreatedOn;
    }

    /**
     * Get the name of the system on which this file was created
     */
    public String getSystemName() {
        return this.systemName;
    }

    /**
     * Return a flag indicating whether the authority list for the secured object
     * will determine the public authority
     */
    public boolean useAutListForPublic() {
        return this.useAutListPublic;
    }

    /**
     * Return the shortDescription.
     * 
     * @return The value of shortDescription.
     */
    public String getShortDescription() {
        return this.shortDescription;
    }

    /**
     * Return the objectType.
     * 
     * @return The value of objectType.
     */
    public int getObjectType() {
        return this.objectType;
    }

    /**
     * Set the array of assigned users' authorities for this secure object.
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param assignedUserAuthorities The AssignedAuthorities object for which this
     *        secure record's settings will be applied
     */
    public void setUserAuthorities(AssignedAuthorities[] assignedUserAuthorities) {

        this.userAuthorities = assignedUserAuthorities;
    }

    /**
     * Set the name of the assigned Authorization List for this secure object
     * <p>
     * Note: This method fails if the name is null or too long.
     * 
     * @param authorizationList The name of the Authorization List that will be
     *        assigned
     */
    public void setAuthorizationList(String authorizationList) {

        ValidationHelper.checkForNull("Authorization List", authorizationList);
        ValidationHelper.validateLength(rbh.getText("authorization_list"), AUT_LIST_NAME_LENGTH, authorizationList);

        this.authorizationList = authorizationList;
    }

    /**
     * Set the object name to which these settings will apply
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param objectName The object name to which these settings will apply
     */
    public void setObjectName(String objectName) {

        ValidationHelper.checkForNullAndBlank(rbh.getText("object_name"), objectName);
        ValidationHelper.validateLength(rbh.getText("object_name"), OBJ_NAME_LENGTH, objectName);

        this.objectName = objectName;
    }

    /**
     * Set the name of the product code for which these settings are valid
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param productCode The product code for which these settings are valid
     */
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

    /**
     * Set the system timestamp for when this file was created (com time)
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param systemCreatedOn The System timestamp for when this file was created
     */
    public void setSystemCreatedOn(String systemCreatedOn) {

        this.systemCreatedOn = systemCreatedOn;
    }

    /**
     * Set the name of the system on which this file was created
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param systemName The name of the system on which this file was created
     */
    public void setSystemName(String systemName) {

        this.systemName = systemName;
    }

    /**
     * Set the flag indicating whether the authority list for the secured object
     * will determine the public authority
     * <p>
     * Note: This method does *not* check for persistence.
     * 
     * @param useAutListPublic Flag indicating whether the authority list for the
     *        secured object will determine the public authority
     */
    public void setUseAutListPublic(boolean useAutListPublic) {

        this.useAutListPublic = useAutListPublic;

        // Turning the flag on clears the public authority so validate() can pass; turning it off
        // does not restore it.
        if (useAutListPublic) {
            this.publicAuthorities = null;
        }
    }

    /**
     * Set description.
     * 
     * @param description The description to set.
     */
    @Override
    public void setDescription(String description) {
        // Enforces the 40-character limit before the superclass stores the value.
        ValidationHelper.checkForNullAndBlank(rbh.getText("description"), description);
        ValidationHelper.validateLength(rbh.getText("description"), LONG_DESC_LENGTH, description);
        super.setDescription(description);
    }

    /**
     * Set objectType.
     * 
     * @param objectType One of OBJECT_TYPE_GS (GlobalStatus) or OBJECT_TYPE_ACTION
     *        (Action) or OBJECT_TYPE_MESSAGE_CENTER (MessageCenter).
     */
    public void setObjectType(int objectType) {
        // Only the values 1, 2 and 3 are accepted; the field's initial value of 0 can never be set
        // back.
        if (objectType != OBJECT_TYPE_GS && objectType != OBJECT_TYPE_ACTION && objectType != OBJECT_TYPE_MESSAGE_CENTER) {
            throw new IllegalArgumentException("Type value invalid.");
        }
        this.objectType = objectType;
    }

    /**
     * Set shortDescription.
     * 
     * @param shortDescription The shortDescription to set.
     */
    public void setShortDescription(String shortDescription) {

        ValidationHelper.checkForNullAndBlank(rbh.getText("short_description"), shortDescription);
        ValidationHelper.validateLength(rbh.getText("short_description"), SHORT_DESC_LENGTH, shortDescription);

        this.shortDescription = shortDescription;
    }

    /**
     * Either the authorization list supplies the public authority, with publicAuthorities null and
     * a list name required, or publicAuthorities must be set.
     */
    public void validate() {

        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("object_name"), this.objectName);
        ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("product_code"), this.productCode);

        if (useAutListForPublic()) {

            if (getPublicAuthorities() != null) {
                // The message key is spelled this way in the bundle, so correcting the spelling
                // would break the lookup.
                throw new IllegalStateException(rbh.getText("public_aurhorities_must_be_null"));
            }

            ValidationHelper.validateReqFieldForNullAndBlank(rbh.getText("authorization_list_name"), this.authorizationList);

        } else {
            if (getPublicAuthorities() == null) {
                throw new IllegalStateException(rbh.getText("public_authorities_cannot_be_null"));
            }
        }
    }

    // ************************************************************
    // These methods define how this object is displayed in Packet Editor
    // ************************************************************

    public String getPacketElementDescription() {
        return getShortDescription();
    }

    /**
     * The labels come from the resource bundle, so the property keys are localised text rather
     * than fixed names.
     */
    public Properties getPacketElementProperties() {

        Properties props = new Properties();

        props.put(rbh.getText("secured_object_name"), getShortDescription());
        props.put(rbh.getText("description"), getDescription());

        return props;
    }
}
