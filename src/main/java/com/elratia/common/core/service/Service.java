/*
 * Holds a service's descriptor and an integer status code, and getStatusString turns a code into a
 * display label. setStatus stores whatever value it is given. Nothing checks the value against the
 * three constants or enforces an order of transitions.
 */
package com.elratia.common.core.service;

public abstract class Service {

    public static final int NEVER_STARTED = 0;
    public static final int RUNNING = 1;
    public static final int STOPPED = 2;

    protected ServiceDescriptor descriptor;
    protected int currentStatus;

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public int getStatus() {
        return currentStatus;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setStatus(int status) {
        currentStatus = status;
    }

    /**
     * Any code other than 0, 1 or 2 maps to "Unknown" instead of throwing.
     */
    public static String getStatusString(int statusCode) {
        switch (statusCode) {
            case NEVER_STARTED:
                return "Never started";
            case RUNNING:
                return "Running";
            case STOPPED:
                return "Stopped";
            default:
                return "Unknown";
        }
    }
}
