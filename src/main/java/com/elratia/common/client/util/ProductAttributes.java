package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Holds the fixed product attributes shown in an about box, keyed by Integer; each key may be
 * registered once.
 */
public class ProductAttributes {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProductAttributes.class);
    private static final Logger logger = Logger.getLogger(ProductAttributes.class);

    public static final int ATTR_NAME = 9999;
    public static final int ATTR_VALUE = 9998;

    public static final Integer COPYRIGHT = new Integer(1000);
    public static final Integer FAX = new Integer(1001);
    public static final Integer PHONE = new Integer(1002);
    public static final Integer WEBSITE = new Integer(1003);

    private HashMap<Integer, AboutInfo> attrMap = new HashMap<Integer, AboutInfo>();

    public ProductAttributes() {
        // These four keys are taken here, so adding any of them again through addAttribute throws.
        addAttribute(COPYRIGHT, rbh.getStdMsg("copyright"), "1999, 2008 Example Corp.");
        addAttribute(FAX, rbh.getText("fax"), "(555) 555-0101");
        addAttribute(PHONE, rbh.getText("phone"), "(555) 555-0100");
        addAttribute(WEBSITE, rbh.getText("website"), "www.vendor.example");
    }

    public void addAttribute(Integer key, String name, String value) {

        // Calls key.intValue() before the lookup, so a null key fails here with a
        // NullPointerException.
        logger.trace("Adding Product Attribute (" + key.intValue() + "): " + name + " --> " + value);
        AboutInfo info = attrMap.get(key);
        // A duplicate key is rejected rather than overwritten, keeping the first name and value
        // intact.
        if (info == null) {
            AboutInfo newInfo = new AboutInfo(name, value);
            attrMap.put(key, newInfo);
        } else {
            logger.error("Duplicate Attribute Name: " + info.getName());
            logger.error("Duplicate Attribute Value: " + info.getValue());
            throw new RuntimeException("Duplicate attribute key exists: " + key.intValue());
        }
    }

    /*
     * 
     * @param key the key of the attribute for which we wish the name
     * 
     * @return the name of the attribute
     */
    public String getName(Integer key) {
        // Both getters delegate to getAboutInfo, so an unknown key throws IllegalArgumentException
        // instead of returning null.
        return getAboutInfo(key).getName();
    }

    /*
     * 
     * @param key the key of the attribute for which we wish the value
     * 
     * @return the value of the attribute
     */
    public String getValue(Integer key) {
        return getAboutInfo(key).getValue();
    }

    /*
     * 
     * @param key the key of the attribute for which we wish the info
     * 
     * @return the info of the attribute; throws IllegalArgumentException if the key is not defined
     */
    public AboutInfo getAboutInfo(Integer key) {

        AboutInfo info = attrMap.get(key);
        if (info == null) {
            throw new IllegalArgumentException("Attribute not defined for key: " + key.intValue());
        }
        return info;
    }
}
