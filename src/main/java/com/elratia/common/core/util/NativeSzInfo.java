package com.elratia.common.core.util;

import java.util.ArrayList;

/**
 * Collects the errors encountered while NativeSz loads its native library,
 * so that they can be inspected without NativeSz sending them anywhere.
 */

public class NativeSzInfo {
    
    private NativeSzInfo() {
        // Do nothing
    }
    
    private static ArrayList failureList = new ArrayList();

    
    /**
     * Called while NativeSz loads its library. The list is not synchronized.
     */
    static void addFailure(UnsatisfiedLinkError e) {
        failureList.add(e);
    }
    
    /**
     * Lists any UnsatisfiedLinkError's that were generated while NativeSz was
     * loading the native library. If successful, these are informational.
     * If not successful, NativeSz will have thrown its assigned error.
     * @return An array of errors encountered.
     */
    public static UnsatisfiedLinkError[] listFailures() {
        // Returns a copy, so callers cannot change the recorded list.
        UnsatisfiedLinkError[] tempArray = new UnsatisfiedLinkError[failureList.size()];
        
        failureList.toArray(tempArray);
        
        return tempArray; 
    }
}
