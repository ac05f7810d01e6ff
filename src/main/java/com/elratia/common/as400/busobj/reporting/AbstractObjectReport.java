/*
 * Extends the validated report fields of AbstractReport with an object name and an include-details
 * flag. The seven-argument constructor runs all of AbstractReport's checking setters, while the
 * protected no-argument one leaves every field unset. The object name is checked on set; the flag
 * takes any value.
 */
package com.elratia.common.as400.busobj.reporting;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Abstract class representing an object report
 */
public abstract class AbstractObjectReport extends AbstractReport implements ObjectReport 
{
    private static final long serialVersionUID = -5881413395996785756L;

    /**
     * Supplies the field label that setObjectName passes to the validation calls.
     */
    private static ResourceBundleHandler rbh  = ResourceBundleHandler.getHandler(AbstractObjectReport.class.getName());

    /**
     * For example, an 11-character object name fails validateLength.
     */
    private static final int    OBJECT_NAME_MAX_LEN            = 10;
    
    private String  objectName;
    /**
     * Starts as false and is not set by either constructor.
     */
    private boolean includeDetails;

    protected AbstractObjectReport()
    {
        super();
    }

    public AbstractObjectReport(String name, String title, String programName, String scheduleXRKey,
            String scheduleJobName, String scheduleJobDescription, String scheduleJobApplicationName)
    {
        super(name, title, programName, scheduleXRKey, scheduleJobName, scheduleJobDescription, scheduleJobApplicationName);
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.ObjectReport#getObjectName()
     */
    public String getObjectName()
    {
        // This is null until setObjectName is called, because neither constructor assigns it.
        return objectName;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.ObjectReport#setObjectName(java.lang.String)
     */
    public void setObjectName(String objectName)
    {
        final String    FIELD_NAME     = rbh.getText("name");

        // Null and blank values are screened before the length check, and the field is assigned
        // only after both checks return.
        ValidationHelper.checkForNullAndBlank(FIELD_NAME, objectName);
        ValidationHelper.validateLength(FIELD_NAME, OBJECT_NAME_MAX_LEN, objectName);
        
        this.objectName = objectName;
    }
    
    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.ObjectReport#isIncludeDetails()
     */
    public boolean isIncludeDetails()
    {
        return includeDetails;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.ObjectReport#setIncludeDetails(boolean)
     */
    public void setIncludeDetails(boolean includeDetails)
    {
        this.includeDetails = includeDetails;
    }

}
