/*
 * Adds operating-system and processor details to the type, status and id that ClientProxy holds,
 * through plain getters and setters that store each value as given with no checks.
 */
package com.elratia.common.core.client;

public class Client extends ClientProxy {

	private static final long serialVersionUID = -2829839376590112934L;

	/**
	 * Each field starts as null or 0 until its setter is called; nothing in this class fills them.
	 */
	private String OsName;
    private String OsLevel;
    private String OsBuild;
    private String OsInfo;
    private String CpuType;
    /**
     * A short, so a processor count must lie between -32768 and 32767; callers holding an int need
     * an explicit cast, as ClientTest does.
     */
    private short CpuNumber;
    private int CpuSpeed;

    public Client () {

    }

    public String getOsName() {
        return OsName;
    }

    public void setOsName(String OsName) {
        this.OsName = OsName;
    }

    public String getOsLevel() {
        return OsLevel;
    }

    public void setOsLevel(String OsLevel) {
        this.OsLevel = OsLevel;
    }

    public String getOsBuild() {
        return OsBuild;
    }

    public void setOsBuild(String OsBuild) {
        this.OsBuild = OsBuild;
    }

    public String getOsInfo() {
        return OsInfo;
    }

    public void setOsInfo(String OsInfo) {
        this.OsInfo = OsInfo;
    }

    public String getCpuType() {
        return CpuType;
    }

    public void setCpuType(String CpuType) {
        this.CpuType = CpuType;
    }

    public int getCpuSpeed() {
        return CpuSpeed;
    }

    public void setCpuSpeed(int CpuSpeed) {
        this.CpuSpeed = CpuSpeed;
    }

    public short getCpuNumber() {
        return CpuNumber;
    }

    public void setCpuNumber(short CpuNumber) {
        this.CpuNumber = CpuNumber;
    }
}
