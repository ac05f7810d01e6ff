/*
 * Table model contract that returns its SummaryRecord definitions as an array.
 */
package com.elratia.common.client.tmreports;

public interface SummarizableTableModel
{
 public SummaryRecord[] getSummaryFieldDefinitions();
}
