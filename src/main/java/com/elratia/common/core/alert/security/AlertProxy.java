/*
 * Proxy base for alert types whose version info carries the alert version stamp.
 */
package com.elratia.common.core.alert.security;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.TargetVersionInfo;

public abstract class AlertProxy extends Proxy {

    private static final long serialVersionUID = -2622697483340137348L;

    @Override
    protected void fillInVersion(TargetVersionInfo myVersion) {
        super.fillInVersion(myVersion);
        // This runs after the parent fill, so the alert setVersion call is applied last.
        AlertVersionedObject.staticFillInVersion(myVersion);
    }
}
