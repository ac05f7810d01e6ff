/*
 * Declares a single method that returns an int column index.
 */
package com.elratia.common.client.components.table;

public interface EmptyFirstColumn
{
    public int getFirstRealColumn();
}
