/*
 * A Runnable that is handed another Runnable to run.
 */
package com.elratia.common.client.util;

public interface NestedRunnable extends Runnable {
    public void setRunnable(Runnable r);
}
