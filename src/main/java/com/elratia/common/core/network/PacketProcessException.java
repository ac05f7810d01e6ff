package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Feedback;

import java.io.Serializable;

/**
 * Exception thrown when a packet cannot be processed, optionally carrying Feedback.
 */
public class PacketProcessException extends Exception implements Serializable
{
    /**
     * Optional; it stays null unless supplied through a constructor or through setFeedback, which
     * can attach it after construction.
     */
    private Feedback feedback;

    /**
     * Creates a PacketProcessException object. Close to the default constructor.
     *
     */
    public PacketProcessException()
    {
        // The cast selects Exception(Throwable), because a bare null would be ambiguous between
        // the String and Throwable constructors. Passing an explicit null cause leaves message and
        // cause null, and initCause then throws IllegalStateException.
        super((Throwable)null);
    }

    /**
     * Constructs a PacketProcessException with a detail message and no underlying Throwable.
     *
     * @param message - Explanation of what caused this exception to be thrown.
     */
    public PacketProcessException(String message)
    {
        // An explicit null cause fixes the cause as null, so a later initCause call throws
        // IllegalStateException.
        super(message, (Throwable)null);
    }

    /**
     * Constructs a PacketProcessException with a detail message and a Feedback object.
     *
     * @param message - Explanation of what caused this exception to be thrown.
     * @param feedback - Feedback from the packet installer destination
     */
    public PacketProcessException(String message, Feedback feedback)
    {
        super(message, (Throwable)null);
        this.feedback = feedback;
    }

    /**
     * Constructs a PacketProcessException with an underlying Throwable.
     *
     * @param message - Explanation of what caused this exception to be thrown
     * @param cause - The originating Throwable that caused this exception.
     */
    public PacketProcessException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructs a PacketProcessException with a detail message, an underlying Throwable, and a Feedback object.
     *
     * @param message - Explanation of what caused this exception to be thrown.
     * @param cause - The originating Throwable that caused this exception.
     * @param feedback - Feedback from the packet installer destination
     */
    public PacketProcessException(String message, Throwable cause, Feedback feedback)
    {
        super(message, cause);
        this.feedback = feedback;
    }

    /**
     * Retrieves feedback from the destination system.
     *
     * @return feedback - Feedback from the packet installer destination.
     */
    public Feedback getFeedback()
    {
        return feedback;
    }

    /**
     * Sets feedback from the destination system.
     *
     * @param feedback - Feedback from the packet installer destination
     */
    public void setFeedback(Feedback feedback)
    {
        this.feedback = feedback;
    }

}
