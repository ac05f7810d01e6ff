/*
 * Constants for ALERT code; as interface fields they are implicitly public static final, and
 * PRODUCT_CODE is computed once at interface initialization.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.InstalledProduct;

/**
 * Global constants for the ALERT product.
 */
public interface AlertGlobals {

    int OBJECT_VERSION = 501;
    int MANAGER_VERSION = 500;

    String ALERT = "ALERT";
    String PRODUCT_CODE = InstalledProduct.getApplCode(2);
    String SECURITY_DEVICE_RECORD_TYPE = "DEVICES";
    String SECURITY_BROADCAST_LIST_RECORD_TYPE = "BROADCAST";
}
