/*
 * Table model contract giving report column definitions by model index, plus default report
 * columns.
 */
package com.elratia.common.client.tmreports;

public interface ReportableTableModel
{
 public ReportColumnDefinition getReportColDef(int modelIndex);
 public int[] getDefaultReportColumns();
}
