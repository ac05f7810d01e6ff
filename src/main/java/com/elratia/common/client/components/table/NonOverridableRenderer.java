package com.elratia.common.client.components.table;

/******************************************************************************
 *  interface NonOverridableRenderer
 * 
 *  Marker interface that defines a column renderer that should not be overridden by the GUI.
 *
 *****************************************************************************/
public interface NonOverridableRenderer
{

}
