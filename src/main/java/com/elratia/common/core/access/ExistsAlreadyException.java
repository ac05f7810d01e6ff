/*
 * Signals that an item already exists. Both constructors pass the message, and the cause when
 * given, straight to DataException.
 */
package com.elratia.common.core.access;

public class ExistsAlreadyException extends DataException {

    public ExistsAlreadyException(String message) {
        super(message);
    }

    public ExistsAlreadyException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
