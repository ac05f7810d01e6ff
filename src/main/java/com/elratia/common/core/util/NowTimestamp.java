package com.elratia.common.core.util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A {@link java.sql.Timestamp} created from the current time, a
 * {@link java.util.Date} or a millisecond value.
 */
public class NowTimestamp extends Timestamp {

    /**
     * Create a Timestamp with the current System milliseconds value.
     */
    public NowTimestamp() {
        // Millisecond precision only; nanoseconds come from the millisecond value.
        super(System.currentTimeMillis());
    }

    /**
     * Create a Timestamp based on the supplied Date object.
     */
    public NowTimestamp(Date d) {
        // A null Date throws NullPointerException.
        super(d.getTime());
    }

    /**
     * Create a Timestamp based on the supplied millisecond value.
     */
    public NowTimestamp(long millis) {
        super(millis);
    }

}
