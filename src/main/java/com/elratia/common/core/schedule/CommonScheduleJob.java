/*
 * Holds the settings of one scheduled job on top of Proxy and checks them before use. Most setters
 * first pass their argument to ValidationHelper.checkForNull. The name is upper-cased and trimmed,
 * the description and job type are trimmed, and other strings are stored as given. Run times and
 * run days have fixed sizes of 8 and 7. validate() is meant to run after the fields are filled: it
 * shortens an overlong description in place and throws IllegalArgumentException at the first rule
 * a field breaks.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

public class CommonScheduleJob extends Proxy {
    
    private static final long serialVersionUID = -7561574339086124270L;
    
    /**
     * Starts empty, which validate() rejects, so a job type of C, G or P must be set before
     * validation can pass.
     */
    private String type = "";
    private String jobNumber = "";
    
    private String notes = "";
    /**
     * The job description and output queue fields default to the 7-character *RBTDFT, which is
     * inside the 10-character limit that validate() applies.
     */
    private String jobD = "*RBTDFT";
    private String jobDLib = "*RBTDFT";
    
    private String outQ = "*RBTDFT";
    private String outQLib = "*RBTDFT";
    
    /**
     * The setters copy into these 8-slot and 7-slot arrays, so their lengths never change. The
     * getters return the arrays themselves, so writing to a returned array changes this job.
     */
    private int[] runTimes = new int[8];
    private char[] runDays = new char[7];
    
    private String[] commandStr = new String[1];
    private String application = "";
    
    private boolean persistent = false;
    private String scheduleJobApplicationName = "";

    /**
     * Seeds one empty command so that a new job already meets the 1-to-10 command count in
     * validate().
     */
    public CommonScheduleJob() {
        commandStr[0] = "";
    }

    public String getJobType() {
        return type;
    }
    
    public void setJobType(String type) {
        ValidationHelper.checkForNull("Job Type", type);
        this.type = type.trim();
    }
    
    public void setJobName(String jobName) {
        setName(jobName);
    }
    
    /**
     * Upper-cases before trimming, so "  MyName  " is stored as "MYNAME".
     */
    public void setName(String jobName) {
        ValidationHelper.checkForNull("Job Name", jobName);
        super.setName(jobName.toUpperCase().trim());
    }
    
    public String getJobName() {
        return getName();
    }

    public void setDescription(String description) {
        ValidationHelper.checkForNull("Description", description);
        super.setDescription(description.trim());
    }
    
    public void setNotes(String notes) {
        ValidationHelper.checkForNull("Notes", notes);
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setJobD(String jobD) {
        ValidationHelper.checkForNull("Job Description", jobD);
        this.jobD = jobD;
    }

    public String getJobD() {
        return jobD;
    }
    
    public void setJobDLib(String jobDLib) {
        ValidationHelper.checkForNull("Job Description Library", jobDLib);
        this.jobDLib = jobDLib;
    }

    public String getJobDLib() {
        return jobDLib;
    }
    
    public void setOutQ(String outQ) {
        ValidationHelper.checkForNull("Output Queue", outQ);
        this.outQ = outQ;
    }

    public String getOutQ() {
        return outQ;
    }
    
    public void setOutQLib(String outQLib) {
        ValidationHelper.checkForNull("Output Queue Library", outQLib);
        this.outQLib = outQLib;
    }

    public String getOutQLib() {
        return outQLib;
    }
    
    public void setJobNumber(String jobNumber) {
        ValidationHelper.checkForNull("Job Number", jobNumber);
        this.jobNumber = jobNumber;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setCommandStr(String commandStr) {
        ValidationHelper.checkForNull("Job Command", commandStr);
        
        String[] stringArray = new String[1];
        stringArray[0] = commandStr;
        this.commandStr = stringArray;
    }
    
    /**
     * Keeps the caller's array rather than a copy, so later writes to it show up here; the String
     * overload instead wraps its argument in a new one-element array.
     */
    public void setCommandStr(String[] commandStr) {
        ValidationHelper.checkForNull("Job Command", commandStr);
        this.commandStr = commandStr;
    }

    public String[] getCommandStr() {
        return commandStr;
    }

    public void setApplication(String application) {
        ValidationHelper.checkForNull("Application", application);
        this.application = application;
    }

    public void setScheduleJobApplicationName(String scheduleJobApplicationName) {
        ValidationHelper.checkForNull("Application Name", this.scheduleJobApplicationName);
        this.scheduleJobApplicationName = scheduleJobApplicationName;
    }
    
    public String getApplication() {
        return application;
    }
    
    public String getScheduleJobApplicationName() {
        return this.scheduleJobApplicationName;
    }
    
    public void setRunTimes(int[] theTimes) {
        ValidationHelper.checkForNull("Run Times array", theTimes);
        
        // The length is checked before any copying, so a 4-element or 9-element array throws and
        // leaves the old times in place.
        if (theTimes.length != runTimes.length) {
            throw new IllegalArgumentException("Run Times array has " + theTimes.length + " elements when " + runTimes.length + " are required.");
        }
        
        for (int i = 0; i < runTimes.length; i++)
            runTimes[i] = theTimes[i];
    }
    public int[] getRunTimes() {
        return runTimes;
    }
    
    public void setRunDays(char[] theDays) {
        ValidationHelper.checkForNull("Run Days array", theDays);
        
        if (theDays.length != runDays.length) {
            throw new IllegalArgumentException("Run Days array has " + theDays.length + " elements when " + runDays.length + " are required.");
        }
        
        for (int i = 0; i < runDays.length; i++)
            runDays[i] = theDays[i];
    }
    public char[] getRunDays() {
        return runDays;
    }
    
    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
    
    /**
     * Checks the element count against both bounds before looking at the elements. Each length is
     * measured after trim, so surrounding spaces do not count toward maximumLength, unlike in
     * validateLength.
     */
    private void validateCommands(String name, String[] values, int minimumNumber, int maximumNumber, int maximumLength) {
        
        ValidationHelper.checkForNull(name, values);
        
        if (values.length < minimumNumber) {
            throw new IllegalArgumentException(name+" has too few elements.  Minimum "+minimumNumber+" required.");
        }
        
        if (values.length > maximumNumber) {
            throw new IllegalArgumentException(name+" has too many elements.  Maximum "+maximumNumber+" required.");
        }
        
        for (int sub=0; sub < values.length; ++sub) {
            ValidationHelper.checkForNull(name+" string number "+sub, values[sub]);
            
            if (values[sub].trim().length() > maximumLength) {
                throw new IllegalArgumentException(name+" exceeds maximum length of "+maximumLength+".");
            }
        }
    }
    
    private void validateLength(String name, String value, int maximumLength) {
        if (value.length() > maximumLength) {
            throw new IllegalArgumentException(name+" exceeds maximum length of "+maximumLength+".");
        }
    }
    
    private void validateRequired(String name, String value) {
        if (value.length() == 0) {
            throw new IllegalArgumentException(name+" must be specified.");
        }
    }

    // validate values
    public void validate() {
    
        // Checks run in a fixed order and stop at the first failure: name, description truncation,
        // the five length limits, commands, application code, then job type.
        validateRequired("Job Name", getJobName());
        
        // Truncate an overly long Job Description instead of rejecting it
        TruncateJobDesc();
        
        validateLength("Job Notes", getNotes(), 60);
        validateLength("Job Description", getJobD(), 10);
        validateLength("Job Description Library", getJobDLib(), 10);
        
        validateLength("Output Queue", getOutQ(), 10);
        validateLength("Output Queue Library", getOutQLib(), 10);
                
        // Allows 1 to 10 commands of at most 3000 characters each after trimming, so a
        // 3001-character command fails.
        validateCommands("Command String(s)", getCommandStr(), 1, 10, 3000);
        
        validateLength("Application", getApplication(), 3);
        
        // validate Job Type
        String theType = getJobType();
        
        // The comparison is exact and case-sensitive; because setJobType trims, " C " is stored
        // and accepted as C.
        if (theType.equals("C") || theType.equals("G") || theType.equals("P")) {
            // Good Job Type
        } else {
            throw new IllegalArgumentException("Invalid Job Type: " + theType);
        }
    }
    
    /**
     * A description longer than 25 characters is replaced by its first 24, so the 26 letters a to
     * z become a to x, while a description of exactly 25 is kept whole.
     */
    private void TruncateJobDesc() {
        if (getDescription().length() > 25) {
            setDescription(getDescription().substring(0, 24));
        }
    }

}
