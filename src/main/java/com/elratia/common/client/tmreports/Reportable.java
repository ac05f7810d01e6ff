package com.elratia.common.client.tmreports;

/******************************************************************************
 * 
 * This is a generic interface to a printable object.  A class that can
 * output information of any kind, in any format, can be accessed through
 * a generic Reportable object pointer.
 * 
 *****************************************************************************/
public interface Reportable
{
 /**
  * Name used as the report title.
  */
 public abstract String getReportName();
}
