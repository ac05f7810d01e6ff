package com.elratia.common.core.busobj;

/**
 * A common type for all identifiers.
 */
public interface BasicIdentifier {

}
