/*
 * Holds a module's name, jar file, version, build date and time, init class name, and a set of
 * name suffixes that keep classes from being treated as processors. Values are filled in through
 * the constructor and setters, and isNotAProcessor checks a class name against the collected
 * suffixes.
 */
package com.elratia.common.tl.module;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.io.File;
import java.util.HashSet;

/**
 * This is a data storage class used by modules. It stores data that is
 * typically contained in the module.jar file's manifest.
 */
public class ModuleInfo extends CommonVersionedObject
{
    private static final long serialVersionUID = -8419657975794735646L;

    private String moduleName;
    private File file;
    private String version;
    
    private String buildDate;
    private String buildTime;
    private String initClassname;
    
    /**
     * Suffix keys added by addNonProcessor; being a set, a repeated key is stored once.
     */
    private HashSet<String> notAProcessorSet = new HashSet<String>();

    public ModuleInfo() {
    }
    
    public ModuleInfo(String moduleName, File file, String version) {
        setModuleName(moduleName);
        setFile(file);
        setVersion(version);
    }

    public String getBuildDate() {
        return buildDate;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getInitClassname() {
        return initClassname;
    }

    public String getModuleName() {
        return moduleName;
    }

    public File getFile() {
        return file;
    }

    public String getVersion() {
        return version;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setInitClassname(String initClassname) {
        this.initClassname = initClassname;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addNonProcessor(String key) {
        notAProcessorSet.add(key);
    }

    /**
     * Matches by suffix, not equality: the key "ProcHelper" excludes both "com.x.ProcHelper" and
     * "com.x.MyProcHelper". Each call scans every key until one matches.
     */
    public boolean isNotAProcessor(String classname) {
        for (String k : notAProcessorSet) {
            if (classname.endsWith(k)) {
                return true;
            }
        }
        return false;
    }

}
