/*
 * Base class for ALERT business objects built on AlertProxy. Each new instance gets
 * ProductIID.DIRECT_CONNECT as its identifier and carries a persistence flag and a short I/O
 * counter that cycles from 0 through 9. Subclasses call validateProductIID to require a ProductIID
 * identifier.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.alert.security.AlertProxy;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.network.ProductIID;

public abstract class AbstractBusinessObject extends AlertProxy {

    private static final long serialVersionUID = -9175052417251544188L;

    /**
     * Top of the counter cycle; any current value at or above it makes nextIoCounter wrap to 0.
     */
    private static final short MAX_IO_COUNTER = 9;

    private short ioCounter;
    private boolean persistent = false;

    public AbstractBusinessObject() {

        setIdentifier(ProductIID.DIRECT_CONNECT);
    }

    public short getIoCounter() {
        return ioCounter;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setIoCounter(short ioCounter) {
        this.ioCounter = ioCounter;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Increment the ioCounter, wrapping back to 0 after MAX_IO_COUNTER.
     *
     * @return The next ioCounter value to use. Since it is incremented, it is
     *         not the current value.
     */
    public short nextIoCounter() {
        // Only computes the successor and leaves the field unchanged, so callers store it with
        // setIoCounter. Example: 8 gives 9, and 9 gives 0.
        if (ioCounter < MAX_IO_COUNTER) {
            return (short) (ioCounter + 1);
        } else {
            return 0;
        }
    }
    
    protected void validateProductIID() {
        BasicIdentifier id = getIdentifier();
        if( id != null && id instanceof ProductIID ) {
            return;
        }
        
        throw new IllegalStateException("The ProductIID is invalid");
    }
}
