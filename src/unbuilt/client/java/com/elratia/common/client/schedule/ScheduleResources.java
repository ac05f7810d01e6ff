/*
 * English resource bundle for the scheduling client's job setup dialog, job chooser, job finder
 * and help manager. Each key joins a prefix naming the screen, a kind (text or msg) and a label
 * name. Text entries are labels and titles; msg entries are validation or error messages.
 * ListResourceBundle answers lookups such as getString from the array that getContents returns.
 */
package com.elratia.common.client.schedule;

import java.util.ListResourceBundle;

public class ScheduleResources extends ListResourceBundle
{
  /**
   * Created as String[][] but held as Object[][], so every key and value must be a String. Storing
   * any other type throws ArrayStoreException, and a null key or value makes the bundle throw
   * NullPointerException when it loads.
   */
  static final private Object[][] contents = new String[][] {
  
    {"ScheduleHelpManager_text_HelpPath","file:../Help/scheduleapihelp.jar"},
    {"ScheduleHelpManager_text_HelpFile","sched.hs"},
    {"ScheduleHelpManager_text_HelpTitle","Robot/Schedule Help"},
    
    
    {"ScheduleJobSetupDialog_text_RDEveryWeek","Every Week"},
    {"ScheduleJobSetupDialog_text_RDFirstWeek","1st Week of the Month"},
    {"ScheduleJobSetupDialog_text_RDSecondWeek","2nd Week of the Month"},
    {"ScheduleJobSetupDialog_text_RDThirdWeek","3rd Week of the Month"},
    {"ScheduleJobSetupDialog_text_RDFourthWeek","4th Week of the Month"},
    {"ScheduleJobSetupDialog_text_RDFifthWeek","5th Week of the Month"},
    {"ScheduleJobSetupDialog_text_RDLastWeek","Last Week of the Month"},
    {"ScheduleJobSetupDialog_text_TitleError","ROBOT Job Entry Error"},
    {"ScheduleJobSetupDialog_text_RunDays","Run Days"},
    {"ScheduleJobSetupDialog_text_RunTimes","Run Times"},
    {"ScheduleJobSetupDialog_text_JobInfo","Job Information"},
    {"ScheduleJobSetupDialog_text_Monday","Monday:"},
    {"ScheduleJobSetupDialog_text_Tuesday","Tuesday:"},
    {"ScheduleJobSetupDialog_text_Wednesday","Wednesday:"},
    {"ScheduleJobSetupDialog_text_Thursday","Thursday:"},
    {"ScheduleJobSetupDialog_text_Friday","Friday:"},
    {"ScheduleJobSetupDialog_text_Saturday","Saturday:"},
    {"ScheduleJobSetupDialog_text_Sunday","Sunday:"},
    {"ScheduleJobSetupDialog_text_JobName","Name:"},
    {"ScheduleJobSetupDialog_text_Description","Description:"},
    {"ScheduleJobSetupDialog_text_JobNumber","Number:"},
    {"ScheduleJobSetupDialog_text_Cancel","Cancel"},
    {"ScheduleJobSetupDialog_text_OK","OK"},
    {"ScheduleJobSetupDialog_text_Title","Robot/SCHEDULE - Job Setup"},
    {"ScheduleJobSetupDialog_msg_RunTimeTooLate","Run times may not be greater than 23:57."},
    {"ScheduleJobSetupDialog_msg_RunTimeInvalid","Invalid Run Time entered."},
    
    {"ScheduleJobChooser_text_job_name","Job Name:"},
    {"ScheduleJobChooser_text_job_number","Job Number:"},
    {"ScheduleJobChooser_text_title","Robot/SCHEDULE Job Information"},
    
    {"ScheduleJobFinderDialog_text_title","Robot/SCHEDULE - Job Finder"},
    
    {"ScheduleJobSetupDialog_text_errSavingJob","Error Saving Robot Job."}
 
  };
  
  

  /**
   *  Called to obtain this ScheduleResources object's content.
   *  @return the content of this ScheduleResources object
   */
  protected Object[][] getContents()
  {
    // Returns the shared array itself. ListResourceBundle copies its pairs into a lookup map on
    // first use.
    return contents;
  }
}
