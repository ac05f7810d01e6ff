package com.elratia.common.core.service;

/**
 * Thrown when a service cannot be started or used.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message, with no cause attached.
     */
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
