/*
 * Static equality helpers. Objects are compared with equals after identity and null checks, and
 * byte arrays with Arrays.equals or deepEquals, so content rather than reference decides.
 */
package com.elratia.common.core.util;

import java.util.Arrays;

/**
 * Null-safe equality checks that compare by content.
 */
public final class Equal {

    private Equal() {
    }

    public static boolean isEqual(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        // Reached only for two distinct references; if exactly one of them is null, the result is
        // false.
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    public static boolean isEqual(int i1, int i2) {
        return i1 == i2;
    }

    public static boolean isEqual(byte[] b1, byte[] b2) {
        return Arrays.equals(b1, b2);
    }

    public static boolean isEqual(byte[][] b1, byte[][] b2) {
        return Arrays.deepEquals(b1, b2);
    }
}
