/*
 * Base for alert business objects. It adds the alert version stamp to version info and keeps a
 * per-instance list of method names reported through doNotInvoke.
 */
package com.elratia.common.core.alert.security;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.TargetVersionInfo;

import java.util.ArrayList;

public abstract class AlertVersionedObject extends CommonVersionedObject {

    private static final long serialVersionUID = 2796724475609794487L;

    /**
     * The list is transient, so the names are not written when the object is serialized.
     */
    private transient ArrayList<String> badMethodList = new ArrayList<String>();

    @Override
    protected void fillInVersion(TargetVersionInfo myVersion) {
        super.fillInVersion(myVersion);
        staticFillInVersion(myVersion);
    }

    public static void staticFillInVersion(TargetVersionInfo someVersion) {

        // AlertProxy also calls this, so proxies and objects report the same version pair.
        someVersion.setVersion(3, 501);
    }

    public final String[] doNotInvoke() {

        // doNotInvoke returns a new array, so callers that change it do not alter the stored list.
        String[] array = new String[this.badMethodList.size()];
        this.badMethodList.toArray(array);
        return array;
    }

    protected void addDoNotInvoke(String methodName) {
        this.badMethodList.add(methodName);
    }
}
