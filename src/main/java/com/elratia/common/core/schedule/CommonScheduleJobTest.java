/*
 * JUnit 3 tests for CommonScheduleJob, each starting from a fresh default job built in setUp. The
 * setter tests pin down which fields are normalised, namely the name (upper-cased and trimmed) and
 * the description and job type (trimmed), and which keep their spaces. The array tests check the
 * fixed 8 run times and 7 run days. The validate tests start from a passing configuration, break
 * one field at a time and expect IllegalArgumentException.
 */
package com.elratia.common.core.schedule;

import java.util.Arrays;

import junit.framework.TestCase;

public class CommonScheduleJobTest extends TestCase {
    
    CommonScheduleJob csj;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        csj=new CommonScheduleJob();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        csj=null;
        super.tearDown();
    }

    public void testSetName() {
        // setName upper-cases and trims, so both the surrounding spaces and the lower case
        // disappear.
        csj.setName("  MyName  ");
        assertEquals("MYNAME",csj.getName());
    }

    public void testSetDescription() {
        csj.setDescription("  Test description  ");
        assertEquals("Test description",csj.getDescription());
    }

    public void testSetJobType() {
        csj.setJobType(" T ");
        assertEquals("T",csj.getJobType());
    }

    public void testSetJobName() {
        csj.setJobName(" MyName ");
        assertEquals("MYNAME",csj.getJobName());
    }

    public void testSetNotes() {
        // Notes, job description, queues, job number, commands and application are stored exactly
        // as given, spaces included.
        csj.setNotes(" My Notes ");
        assertEquals(" My Notes ",csj.getNotes());
    }

    public void testSetJobD() {
        csj.setJobD(" My Job D ");
        assertEquals(" My Job D ",csj.getJobD());
    }

    public void testSetJobDLib() {
        csj.setJobDLib(" My Lib ");
        assertEquals(" My Lib ",csj.getJobDLib());
    }

    public void testSetOutQ() {
        csj.setOutQ(" My Out Q ");
        assertEquals(" My Out Q ", csj.getOutQ());
    }

    public void testSetOutQLib() {
        csj.setOutQLib(" My Out Q Lib ");
        assertEquals(" My Out Q Lib ",csj.getOutQLib());
    }

    public void testSetJobNumber() {
        csj.setJobNumber(" My Job Num ");
        assertEquals(" My Job Num ",csj.getJobNumber());
    }

    public void testSetCommandStrString() {
        csj.setCommandStr(" My Command String ");
        String[] commandStr = csj.getCommandStr();
        assertEquals(1,commandStr.length);
        assertEquals(" My Command String ",commandStr[0]);        
    }

    public void testSetCommandStrStringArray() {
        String[] newCommandStr = {" Cmd String 1 "," Cmd String 2 "};
        csj.setCommandStr(newCommandStr);
        String[] commandStr = csj.getCommandStr();
        assertEquals(2,commandStr.length);
        assertEquals(" Cmd String 1 ",commandStr[0]);
        assertEquals(" Cmd String 2 ",commandStr[1]);
    }

    public void testSetApplication() {
        csj.setApplication(" My Appl ");
        assertEquals(" My Appl ",csj.getApplication());
    }

    public void testSetScheduleJobApplicationName() {
        csj.setScheduleJobApplicationName(" My Sched Job Appl Name ");
        assertEquals(" My Sched Job Appl Name ",csj.getScheduleJobApplicationName());
    }

    public void testSetRunTimes() {
        int[] times={1,2,3,4,5,6,7,8};
        csj.setRunTimes(times);
        // Values 1 to 8 come back in order from the job's internal array.
        int[] times2 = csj.getRunTimes();
        assertEquals(8,times2.length);
        
        for(int i=0; i<8; i++){
            assertEquals(times2[i], i+1);
        }
    }
    
    public void testSetRunTimesRequiresEightValues() {
        
        try {
            // Both a 4-element and a 9-element array must be rejected, since any length other than
            // 8 throws before anything is copied.
            int[] times={1,2,3,4};
            csj.setRunTimes(times);
            fail("setRunTimes() accepted fewer than 8 run times");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    
        try {
            int[] times={1,2,3,4, 5, 6, 7, 8, 9};
            csj.setRunTimes(times);
            fail("setRunTimes() accepted more than 8 run times");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    
    }

    public void testSetRunDays() {
        char[] days = {'1','2','3','4','5','6','7'};
        csj.setRunDays(days);
        char[] days2 = csj.getRunDays();
        assertEquals(7,days2.length);
        
        for(int i=0; i<7; i++){
            // '1'+i is an int, so this compares character codes: for i = 0 both sides are 49, the
            // code of '1', and for i = 6 both are 55, the code of '7'.
            assertEquals(days2[i], '1'+i);
        }
    }
    
    public void testSetRunDaysRequiresEightValues() {
        
        try {
            // Arrays of 4 and 8 characters must both be rejected, because exactly 7 are required.
            char[] days = {'1','2','3','4'};
            csj.setRunDays(days);
            fail("setRunDays() accepted fewer than 7 run days");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    
        try {
            char[] days = {'1','2','3','4', '5', '6', '7', '8'};
            csj.setRunDays(days);
            fail("setRunDays() accepted more than 7 run days");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    
    }

    public void testSetPersistent() {
        csj.setPersistent(false);
        assertFalse(csj.isPersistent());
        csj.setPersistent(true);
        assertTrue(csj.isPersistent());
    }

    public void testValidate() {
        // valid case
        csj.setJobName("ValidName");
        // Twenty characters, well within the 60 allowed for notes.
        csj.setNotes("xxxxxxxxxxxxxxxxxxxx");
        csj.setJobD("jobd");
        csj.setJobDLib("jobdlib");
        csj.setOutQ("outq");
        csj.setOutQLib("outqlib");
        csj.setCommandStr(new String[] { "valid command" });
        csj.setApplication("RBT");
        csj.setJobType("C");
        
        // will throw if invalid
        csj.validate();
        // too long values and invalid setting
        char[] breakIt = new char[61];
        // 61 X characters, one over the notes limit.
        java.util.Arrays.fill(breakIt, 'X');
        csj.setNotes(new String(breakIt));
        try {
            csj.validate();
            fail("validate() accepted too long value for notes");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        // Each broken field is put back before the next check, so only one rule fails at a time.
        csj.setNotes("xxxxxxxxxxxxxxxxxxxx");
        
        // toolongforjobd has 14 characters against a limit of 10; the library and queue cases
        // below break their limits the same way.
        csj.setJobD("toolongforjobd");
        try {
            csj.validate();
            fail("validate() accepted too long value for jobd");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setJobD("jobd");
        
        csj.setJobDLib("toolongforjobdlib");
        try {
            csj.validate();
            fail("validate() accepted too long value for jobdlib");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setJobDLib("jobdlib");
        //check out Q and out Q lib
        csj.setOutQ("toolongforoutq");
        try {
            csj.validate();
            fail("validate() accepted too long value for outq");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setOutQ("outq");
        
        csj.setOutQLib("toolongforoutqlib");
        try {
            csj.validate();
            fail("validate() accepted too long value for outqlib");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setOutQLib("outqlib");
        
        // Seven characters against the 3-character limit for the application code.
        csj.setApplication("toolong");
        try {
            csj.validate();
            fail("validate() accepted too long value for application");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setApplication("RBT");
        
        // X is none of C, G or P.
        csj.setJobType("X");
        try {
            csj.validate();
            fail("validate() accepted invalid value for job type");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        csj.setJobType("C");
        
        
        // single string test
        char[] commands = new char[3001];
        // 3001 characters, one over the 3000 allowed per command after trimming;
        // setCommandStr(String) wraps it in a one-element array.
        java.util.Arrays.fill(commands, 'X');
        
        csj.setCommandStr(new String(commands));
        try {
            csj.validate();
            fail("validate() accepted too long command");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        
        // string array test
        csj.setCommandStr(new String[] { });
        // An empty array falls below the minimum of one command.
        try {
            csj.validate();
            fail("validate() accepted too few commands");
        } catch (IllegalArgumentException e) {
            // Pass
        }
        
        // string array test
        csj.setCommandStr(new String[] { "string 1", "string 2", "string 3",
                "string 4", "string 5", "string 6", "string 7", "string 8",
                "string 9", "string 10", "too many strings" });
        // Eleven strings exceed the maximum of ten.
        try {
            csj.validate();
            fail("validate() accepted too many commands");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    }

    public void testValidateRequiresJobName() {
        // setJobName("") stores an empty name, which validateRequired rejects before any other
        // check runs.
        csj.setJobName("");
        try {
            csj.validate();
            fail("validate() accepted no job name");
        } catch (IllegalArgumentException e) {
            // Pass
        }
    }

    public void testValidateTruncatesDescription() {
        // The other defaults already pass validate(), so setting the job name and type is enough.
        // The 26 letters are more than 25, so validate() keeps only the first 24 and drops y and
        // z.
        csj.setJobName("JOBNAME");
        csj.setJobType("C");
        csj.setDescription("abcdefghijklmnopqrstuvwxyz");
        
        // Setting the description alone does not shorten it; truncation happens only inside
        // validate().
        assertEquals("abcdefghijklmnopqrstuvwxyz", csj.getDescription());
        
        csj.validate();
        
        assertEquals("abcdefghijklmnopqrstuvwx", csj.getDescription());
    }
}
