/*
 * Reports identifying details of an IBM i system: serial number, model, processor feature,
 * partition number, system name, date and time. Named system values are read through the injected
 * system value manager, while partition number and system name come from the injected PCML
 * manager. The hardware identifier joins the first four details into one dash-separated string. A
 * static variant builds the same string directly from an AS400 connection without either manager.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.as400.dm.ISystemValueManager;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.LocalizedDate;
import com.elratia.common.core.busobj.LocalizedTime;
import com.elratia.common.core.dm.SystemInformationDM;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;

import java.sql.Date;
import java.sql.Time;

public class SystemInformationDMAS400 extends AbstractManager implements SystemInformationDM {

    private ISystemValueManager sysValMgr = null;
    private IAS400CommonPCMLManager commonMgr = null;

    /**
     * Each manager is checked for null before it is stored, and sysValMgr is checked first, so
     * when both are null the exception message names the system value manager.
     */
    public SystemInformationDMAS400(final ISystemValueManager sysValMgr, final IAS400CommonPCMLManager commonMgr, final String managerName) {
        if (sysValMgr == null) {
            throw new NullPointerException("The ISystemValueManager passed in is null.");
        }
        this.sysValMgr = sysValMgr;

        if (commonMgr == null) {
            throw new NullPointerException("The AS400CommonPCMLManager passed in is null.");
        }
        this.commonMgr = commonMgr;
        this.setName(managerName);
    }

    public String getSerialNumber() throws ResourceUnavailableException {
        String value = (String) sysValMgr.getSystemValue("QSRLNBR");
        // Trimming strips leading and trailing blanks so the value can be joined into the hardware
        // identifier without embedded spaces.
        return value.trim();
    }

    public String getModelNumber() throws ResourceUnavailableException {
        String value = (String) sysValMgr.getSystemValue("QMODEL");
        return value.trim();
    }

    public String getPrcFeature() throws ResourceUnavailableException {
        String value = (String) sysValMgr.getSystemValue("QPRCFEAT");
        return value.trim();
    }

    public int getPartitionNumber() throws ResourceUnavailableException {
        return commonMgr.retrievePartitionNumber();
    }

    public String getHardwareIdentifier() throws ResourceUnavailableException {
        // Each part is a separate lookup through the managers, so building the identifier makes
        // four calls.
        String serialNumber = getSerialNumber();
        String modelNumber = getModelNumber();
        String prcFeature = getPrcFeature();
        int partitionNumber = getPartitionNumber();

        return buildHardwareID(serialNumber, modelNumber, prcFeature, partitionNumber);
    }

    /**
     * Null or blank strings are rejected before concatenation, but the partition number is not
     * checked. For example, serial "1234567", model "520", feature "7354" and partition 2 give
     * "I-1234567-520-7354-2".
     */
    private static String buildHardwareID(String serialNumber, String modelNumber, String prcFeature, int partitionNumber) {
        ValidationHelper.checkForNullAndBlank("Serial Number", serialNumber);
        ValidationHelper.checkForNullAndBlank("Model Number", modelNumber);
        ValidationHelper.checkForNullAndBlank("Processor Feature Code", prcFeature);

        return "I-" + serialNumber + "-" + modelNumber + "-" + prcFeature + "-" + partitionNumber;
    }

    public Date getSystemDate() throws ResourceUnavailableException {
        // The QDATE value must be a java.sql.Date or the cast fails; callers receive the corrected
        // LocalizedDate subclass.
        java.sql.Date value = (java.sql.Date) sysValMgr.getSystemValue("QDATE");
        LocalizedDate lDate = new LocalizedDate(value);
        LocalizedDate.correctTime(lDate);
        return lDate;
    }

    public Time getSystemTime() throws ResourceUnavailableException {
        Time value = (Time) sysValMgr.getSystemValue("QTIME");
        LocalizedTime lTime = new LocalizedTime(value);
        LocalizedDate.correctTime(lTime);
        return lTime;
    }

    public String getSystemName() throws ResourceUnavailableException {
        return commonMgr.retrieveSystemName();
    }

    public int getSystemOSType() {
        // Returns a fixed constant without contacting the system.
        return OS_TYPE_OS400;
    }

    public static String getHardwareIdentifier(AS400 as400) throws ResourceUnavailableException {
        // This call sits outside the try, so its ResourceUnavailableException propagates as
        // thrown. Failures reading the three values below, including cast errors and blank-value
        // checks, are wrapped with the generic message.
        int partitionnumber = AS400CommonPCMLManager.retrievePartitionNumber(as400);

        SystemValue sv_QSRLNBR = new SystemValue(as400, "QSRLNBR");
        SystemValue sv_QMODEL = new SystemValue(as400, "QMODEL");
        SystemValue sv_QPRCFEAT = new SystemValue(as400, "QPRCFEAT");

        try {

            String serialNumber = ((String) sv_QSRLNBR.getValue()).trim();
            String modelNumber = ((String) sv_QMODEL.getValue()).trim();
            String prcFeature = ((String) sv_QPRCFEAT.getValue()).trim();

            return buildHardwareID(serialNumber, modelNumber, prcFeature, partitionnumber);
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to retrieve the hardware identifier.", ex);
        }
    }
}
