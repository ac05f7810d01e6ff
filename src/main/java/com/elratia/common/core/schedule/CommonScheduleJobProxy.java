/*
 * Lightweight list entry for a scheduled job that adds a job type, schedule code and job number to
 * Proxy, all three null until set. getFullObj loads nothing and returns a new CommonScheduleJob
 * with default values. persistent has no setter, so it stays false.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.Proxy;

public class CommonScheduleJobProxy extends Proxy {
    
    private static final long serialVersionUID = 8760275731244320597L;
    
    private String ROBJobType;
    private String ROBSchedCodeOverride;
    private String ROBJobnumber;
    private boolean persistent = false;

    public static final int SORT_TYPE = 333;

    public String getJobType() {
        return ROBJobType;
    }
    
    public void setJobType(String theType) { 
        this.ROBJobType = theType;
    }

    public void setScheduleCode(String theCode) {
        this.ROBSchedCodeOverride = theCode;
    }
    public String getScheduleCode() {
        return this.ROBSchedCodeOverride;
    }

    public void setJobNumber(String aNumber) {
        this.ROBJobnumber = aNumber;
    }
    public String getJobNumber() {
        return ROBJobnumber;
    }

    public CommonScheduleJob getFullObj() {
        return new CommonScheduleJob();
    }
    public boolean isPersistent() {
        return persistent;
    }

}
