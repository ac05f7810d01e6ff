package com.elratia.common.core.alert.security;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

/**
 * This class represents a proxy for a SecuredObject.
 */
public class SecuredObjectProxy extends Proxy {

    /**
     * Gets the handler by class name, while the other classes pass the Class itself.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SecuredObjectProxy.class.getName());

    private static final long serialVersionUID = -2994713597719465260L;

    /** The value of object type. */
    private int type;

    /** The short description. */
    private String shortDescription = "";

    /** Construct a proxy. */
    public SecuredObjectProxy() {
        super();
    }

    /**
     * Construct a proxy with name, short description, type and description.
     */
    public SecuredObjectProxy(String objectName, String shortDescription, int type, String description) {
        super();

        setName(objectName);
        setShortDescription(shortDescription);
        setType(type);
        setDescription(description);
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
    public int getType() {

        return this.type;
    }

    /**
     * Set name.
     * <p>
     * Throws: IllegalArgumentException if name is null or blank.
     * 
     * @param name The name to set.
     */
    @Override
    public void setName(String name) {

        // Checks only for null and blank; unlike SecuredObject.setObjectName, there is no length
        // limit.
        ValidationHelper.checkForNullAndBlank(rbh.getText("object_name"), name);
        super.setName(name);
    }

    /**
     * Set shortDescription.
     * <p>
     * Throws: IllegalArgumentException if shortDescription is null or blank.
     * 
     * @param shortDescription The shortDescription to set.
     */
    public void setShortDescription(String shortDescription) {

        ValidationHelper.checkForNullAndBlank(rbh.getText("short_description"), shortDescription);
        ValidationHelper.validateLength(rbh.getText("short_description"), SecuredObject.SHORT_DESC_LENGTH, shortDescription);

        this.shortDescription = shortDescription;
    }

    /**
     * Set objectType.
     * <p>
     * Throws: IllegalArgumentException if objectType is invalid.
     * 
     * @param type One of OBJECT_TYPE_GS (GlobalStatus) or OBJECT_TYPE_ACTION
     *        (Action) or OBJECT_TYPE_MESSAGE_CENTER (MessageCenter).
     */
    public void setType(int type) {
        // Reuses SecuredObject's type constants, so both classes accept the same range of 1 to 3.
        if (type != SecuredObject.OBJECT_TYPE_GS && type != SecuredObject.OBJECT_TYPE_ACTION && type != SecuredObject.OBJECT_TYPE_MESSAGE_CENTER) {
            throw new IllegalArgumentException(rbh.getMsg("type_is_invalid", new Integer(type).toString()));
        }

        this.type = type;
    }
}
