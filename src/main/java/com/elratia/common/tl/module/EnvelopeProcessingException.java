/*
 * Checked exception for failures while processing an envelope, optionally wrapping the cause.
 */
package com.elratia.common.tl.module;

public class EnvelopeProcessingException extends Exception
{
    public EnvelopeProcessingException(String message) {
        super(message);
    }

    public EnvelopeProcessingException(String message, Exception e) {
        super(message, e);
    }
}
