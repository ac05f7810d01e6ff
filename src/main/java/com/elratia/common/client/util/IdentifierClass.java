package com.elratia.common.client.util;

/**
 * It must be concrete because HSSwingWorker instantiates copies of its bytes with newInstance().
 */
public class IdentifierClass implements NestedRunnable /* Cannot be abstract */{
    Runnable runner;

    public void setRunnable(Runnable r) {
        runner = r;
    }

    // Delegates to the wrapped runnable.
    public void run() {
        // This frame carries the generated class name in stack traces.
        runner.run();
    }
}
