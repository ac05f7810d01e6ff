package com.elratia.common.as400.busobj.reporting;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Abstract class representing a Robot Report
 */
public abstract class AbstractReport extends Proxy implements Report 
{
    private static final long serialVersionUID = -5931732701340713992L;

    private static final Logger logger = Logger.getLogger(AbstractReport.class);

    
    private String          programName;
    private String          library;
    private String          scheduleXRKey;
    private String          scheduleJobName;
    private String          scheduleJobDescription;
    private String          scheduleJobApplicationName;

        
    protected AbstractReport()
    {
        super();
    }

    public AbstractReport(String name, String title, String programName, String scheduleXRKey,
            String scheduleJobName, String scheduleJobDescription, String scheduleJobApplicationName)
    {
        // Each value goes through its setter, so a bad argument throws during construction and no
        // half-valid report is returned.
        super();
        
        setName(name);
        setTitle(title);
        setProgramName(programName);
        setScheduleXRKey(scheduleXRKey);
        setScheduleJobName(scheduleJobName);
        setScheduleJobDescription(scheduleJobDescription);
        setScheduleJobApplicationName(scheduleJobApplicationName);
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getTitle()
     */
    public String getTitle()
    {
        // The title is stored as the inherited description, so getTitle and getDescription always
        // agree.
        return getDescription();
    }    

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getLibrary()
     */
    public String getLibrary()
    {
        return library;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getSubmitCommand(java.lang.String, java.lang.String, java.lang.String)
     */
    public String getSubmitCommand(String libName, String outqName, String outqLib)
    {
        // Builds the SBMJOB command from the subclass's run command for libName, this report's
        // name and the resolved output queue path.
        Object  commandData[] = new Object[3];
        
        commandData[0]  = getRunCommand(libName);
        commandData[1]  = getName();
        commandData[2]  = getOutqPath(outqName, outqLib);
                     
        // The three slots of SUBMIT_COMMAND_DEFAULT are filled in order: {0} run command, {1}
        // report name as the job name, {2} output queue. For example, an outqName of "PRT01" in
        // "QUSRSYS" gives OUTQ(QUSRSYS/PRT01).
        String submitCmd = MessageFormat.format(SUBMIT_COMMAND_DEFAULT, commandData);
        
        logger.trace("Report submit command: " + submitCmd);
        
        return submitCmd;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getProgramName()
     */
    public String getProgramName()
    {
        return programName;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getScheduleXRKey()
     */
    public String getScheduleXRKey()
    {
        return scheduleXRKey;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getScheduleJobName()
     */
    public String getScheduleJobName()
    {
        return scheduleJobName;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getScheduleJobDescription()
     */
    public String getScheduleJobDescription()
    {
        return scheduleJobDescription;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getScheduleJobApplicationName()
     */
    public String getScheduleJobApplicationName()
    {
        return scheduleJobApplicationName;
    }

    /* (non-Javadoc)
     * @see com.elratia.common.as400.busobj.reporting.Report#getOutqPath(java.lang.String, java.lang.String)
     */
    public String getOutqPath(String outqName, String outqLib)
    {
        String outqPath;

        // A null queue name falls back to OUTQ_DEFAULT and ignores outqLib. Only the
        // library-qualified form is trimmed, so a lone name is returned exactly as passed.
        if (outqName != null)
        {
            if (outqLib != null)
            {
                // Trimming drops padding so "QUSRSYS   " and "PRT01 " give "QUSRSYS/PRT01". The
                // length is not checked against OUTQ_PATH_MAX_LEN here.
                outqPath = (outqLib.trim() + "/" + outqName.trim());
            }
            else
            {
                outqPath = outqName;
            }
        }
        else
        {
            outqPath = OUTQ_DEFAULT;
        }

        return outqPath;
    }
    
    /**
     * Set the report name for the instance
     *
     * @param name new report name
     */
    public void setName(String name)
    {
        final String    FIELD_NAME     = "Report Name";

        // Null or blank names are rejected before the length check, which allows at most
        // NAME_MAX_LEN (10) characters.
        ValidationHelper.checkForNullAndBlank(FIELD_NAME, name);
        ValidationHelper.validateLength(FIELD_NAME, NAME_MAX_LEN, name);


        super.setName(name);
    }
    
    /**
     * Set the report title for the instance
     *
     * @param title new report title
     */
    public void setTitle(String title)
    {
        // Routed through setDescription so that title validation lives in one place. A direct
        // setDescription call gets the same checks.
        setDescription(title);
    }
    
    /**
     * Set the report title for the instance
     *
     * @param title new report title
     */
    public void setDescription(String title)
    {
        final String    FIELD_NAME     = "Report Title";

        ValidationHelper.checkForNullAndBlank(FIELD_NAME, title);
        ValidationHelper.validateLength(FIELD_NAME, TITLE_MAX_LEN, title);
        
        super.setDescription(title);
    }
    
    /**
     * Set the report library for the instance
     *
     * @param library new report library
     */
    public void setLibrary(String library)
    {
        final String    FIELD_NAME     = "Report Library";

        ValidationHelper.checkForNullAndBlank(FIELD_NAME, library);
        ValidationHelper.validateLength(FIELD_NAME, LIBRARY_MAX_LEN, library);
        
        this.library = library;
    }

    /**
     * Set the program name for the instance
     *
     * @param programName new report program name
     */
    public void setProgramName(String programName)
    {
        final String    FIELD_NAME     = "Report Program Name";

        ValidationHelper.checkForNullAndBlank(FIELD_NAME, programName);
        ValidationHelper.validateLength(FIELD_NAME, PROGRAM_NAME_MAX_LEN, programName);
        
        this.programName = programName;
    }

    /**
     * Set the schedule XR Key
     * @param scheduleXRKey
     */
    public void setScheduleXRKey(String scheduleXRKey)
    {
        final String    FIELD_NAME     = "Robot SCHEDULE XR Key";

        ValidationHelper.checkForNullAndBlank(FIELD_NAME, scheduleXRKey);
        ValidationHelper.validateLength(FIELD_NAME, SCHEDULE_XRKEY_MAX_LEN, scheduleXRKey);
        
        this.scheduleXRKey = scheduleXRKey;
    }

    /**
     * Set the schedule job name
     * @param scheduleJobName schedule job name
     */
    public void setScheduleJobName(String scheduleJobName)
    {
        final String    FIELD_NAME     = "Robot SCHEDULE Job Name";

        ValidationHelper.checkForNullAndBlank(FIELD_NAME, scheduleJobName);
        ValidationHelper.validateLength(FIELD_NAME, SCHEDULE_JOB_NAME_MAX_LEN, scheduleJobName);
        
        this.scheduleJobName = scheduleJobName;
    }

    /**
     * Set the schedule job description
     * @param scheduleJobDescription schedule job description
     */
    public void setScheduleJobDescription(String scheduleJobDescription)
    {
        final String    FIELD_NAME     = "Robot SCHEDULE Job Description";

        // Unlike the other fields, an over-long description is cut to SCHEDULE_JOB_DESC_MAX_LEN
        // rather than rejected. For example, a 30-character value keeps its first 25 characters.
        ValidationHelper.checkForNullAndBlank(FIELD_NAME, scheduleJobDescription);

        //  Longer job descriptions are shortened to the SCHEDULE maximum
        if (scheduleJobDescription.length() > SCHEDULE_JOB_DESC_MAX_LEN)
        {
            this.scheduleJobDescription = scheduleJobDescription.substring(0, SCHEDULE_JOB_DESC_MAX_LEN);
        }
        else
        {
            this.scheduleJobDescription = scheduleJobDescription;
        }        
    }

    /**
     * Set the schedule application name
     * @param scheduleJobApplicationName schedule application name
     */
    public void setScheduleJobApplicationName(String scheduleJobApplicationName)
    {
        final String    FIELD_NAME     = "Robot SCHEDULE Application Name";

        // Only null is rejected here, so a blank application name is accepted, unlike the other
        // schedule fields.
        ValidationHelper.checkForNull(FIELD_NAME, scheduleJobApplicationName);
        ValidationHelper.validateLength(FIELD_NAME, SCHEDULE_JOB_APPLICATION_NAME_MAX_LEN, scheduleJobApplicationName);
        
        this.scheduleJobApplicationName = scheduleJobApplicationName;
    }
    
    /**
     * There is nothing to check here because every setter validates its own input. Any new field
     * without a validating setter would go unchecked.
     */
    public void validate()
    {
        //  Currently all validation is done in property setters
    }
}
