package com.elratia.common.as400.busobj.reporting;

/**
 * Interface representing an object report
 */
public interface ObjectReport extends Report 
{
    /**
     * @return object Name
     */
    public String getObjectName();

    /**
     * Set the object name for the instance
     *
     * @param object the object name
     */
    public void setObjectName(String object);

    /**
     * @return includeDetails
     */
    public boolean isIncludeDetails();

    /**
     * Set the includeDetails for the instance
     *
     * @param includeDetails
     */
    public void setIncludeDetails(boolean includeDetails);
}
