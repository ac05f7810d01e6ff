package com.elratia.common.as400.busobj.reporting;

/**
 * Interface representing a Robot Report
 *
 */
public interface Report 
{
    public static final int     NAME_MAX_LEN                            = 10;
    public static final int     TITLE_MAX_LEN                           = 128;
    public static final int     LIBRARY_MAX_LEN                         = 10;
    public static final int     PROGRAM_NAME_MAX_LEN                    = 10;
    public static final int     SCHEDULE_JOB_NAME_MAX_LEN               = 10;
    public static final int     SCHEDULE_JOB_DESC_MAX_LEN               = 25;
    public static final int     SCHEDULE_XRKEY_MAX_LEN                  = 50;
    public static final int     SCHEDULE_JOB_APPLICATION_NAME_MAX_LEN   = 10;
    public static final int     RUN_COMMAND_MAX_LEN                     = 1024;
    /**
     * 21 is a 10-character library, a "/" and a 10-character queue name. Changing either length
     * limit changes this value.
     */
    public static final int     OUTQ_PATH_MAX_LEN                       = 21;        //  Dependent on library and outq max lengths
    
    public static final String  OUTQ_DEFAULT                            = "*JOBD";
    /**
     * {0} is the library and {1} the program. For example, "RPTLIB" and "RPTPGM" give CALL
     * PGM(RPTLIB/RPTPGM).
     */
    public static final String  RUN_COMMAND_DEFAULT                     = "CALL PGM({0}/{1})";
    /**
     * The fields are filled positionally by AbstractReport.getSubmitCommand, so reordering the
     * placeholders changes which value lands in CMD, JOB and OUTQ.
     */
    public static final String  SUBMIT_COMMAND_DEFAULT                  = "SBMJOB CMD({0}) JOB({1}) OUTQ({2}) INLLIBL(*CURRENT) USER(*CURRENT)";
    /**
     * A quoted single blank, for passing an empty parameter in a command string.
     */
    public static final String  NULL_PARM                               = "' '";
    
    /**
     * @return Report Command
     */
    public String getRunCommand(String libName);

    /**
     * @return Report Name
     */
    public String getName();

    /**
     * @return Report Title
     */
    public String getTitle();

    /**
     * @return Report Library
     */
    public String getLibrary();

    /**
     * Return the full command to submit this report to batch
     */
    public String getSubmitCommand(String libName, String outqName, String outqLib);
    
    /**
     * @return the full outq path
     */
    public String getOutqPath(String outqName, String outqLib);

    /**
     * Set the report program name for the instance
     *
     * @param programName new report program name
     */
    public void setProgramName(String programName);

    /**
     * @return Program Name
     */
    public String getProgramName();

    /**
     * Set the report library for the instance
     *
     * @param library new report library
     */
    public void setLibrary(String library);

    /**
     * Set the report name for the instance
     *
     * @param name new report name
     */
    public void setName(String name);

    /**
     * Set the report title for the instance
     *
     * @param title new report title
     */
    public void setTitle(String title);

    /**
     * Set the schedule XR Key
     * @param scheduleXRKey
     */
    public void setScheduleXRKey(String scheduleXRKey);

    /**
     * @return Schedule XR Key
     */
    public String getScheduleXRKey();

    /**
     * Set the schedule job name
     * @param scheduleJobName schedule job name
     */
    public void setScheduleJobName(String scheduleJobName);

    /**
     * @return Schedule Job Name
     */
    public String getScheduleJobName();

    /**
     * Set the schedule job description
     * @param scheduleJobDescription schedule job description
     */
    public void setScheduleJobDescription(String scheduleJobDescription);

    /**
     * @return Schedule Job Description
     */
    public String getScheduleJobDescription();

    /**
     * Set the schedule application name
     * @param scheduleJobApplicationName schedule application name
     */
    public void setScheduleJobApplicationName(String scheduleJobApplicationName);

    /**
     * @return Schedule Job Application Name
     */
    public String getScheduleJobApplicationName();

    //  check everything is set
    public void validate();

}
