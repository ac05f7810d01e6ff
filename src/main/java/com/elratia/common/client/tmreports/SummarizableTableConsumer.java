/*
 * Single callback telling the implementer to update its selected summary records.
 */
package com.elratia.common.client.tmreports;

public interface SummarizableTableConsumer
{
 public void updateSelectedSummaryRecords();
}
