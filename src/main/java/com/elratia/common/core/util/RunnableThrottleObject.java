package com.elratia.common.core.util;

/**
 * A request queued on a {@link RunnableThrottle}, with a description for logging.
 */
public class RunnableThrottleObject {

    private final String description;
    private final Object request;

    /**
     * Both values are stored as given, without checks; a null description makes toString return
     * null.
     */
    public RunnableThrottleObject(String description, Object request) {
        this.description = description;
        this.request = request;
    }

    public String getDescription() { return description; }

    public Object getRequest() { return request; }

    @Override
    public String toString() { return description; }
}
