/*
 * Declares the schedule job data manager: saving a CommonScheduleJob for a host on behalf of a
 * user, fetching one by job name, number, user and scheduler code, and sending SendRobotData,
 * which returns a String. The two job methods report failures as SchedulePCMLException.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface CommonScheduleJobDM extends IAbstractManager {

    public static final String MANAGER_NAME = "COMMON.CommonScheduleJobDM";
    
    public abstract boolean saveScheduleJob(String aHostName, String doStr, CommonScheduleJob schedJob, UserIdentity currentUser) throws SchedulePCMLException;
    
    public abstract CommonScheduleJob getScheduleJobByXR(String aHostName, String schedJobName, String schedJobNumber, String schedJobUser, String schedulerCode, UserIdentity currentUser) throws SchedulePCMLException;
    
    public abstract String sendRobotData(SendRobotData robotData) throws ResourceUnavailableException;
}
