/*
 * Contract for checking a name of a given kind, signalling rejection with
 * IllegalArgumentException.
 */
package com.elratia.common.core.util;

public interface PlatformSpecificNameValidator
{
    void validateName(String name, String nameType)
            throws IllegalArgumentException;
}
