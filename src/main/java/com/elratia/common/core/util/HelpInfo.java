/*
 * Describes one application's help by its file, path, title and optional URL. All fields are fixed
 * at construction except the help type, which starts as JAVA_HELP and can be changed later with
 * setHelpType.
 */
package com.elratia.common.core.util;

/**
 * Describes where an application's help lives: a JavaHelp set (type 0) or a web page (type 1).
 */
public class HelpInfo {

    public static final int JAVA_HELP = 0;
    public static final int WEB_HELP = 1;

    private final String application;
    private final String helpFile;
    private final String helpFilePath;
    private final String title;
    private final String helpURL;
    /**
     * setHelpType stores any int, and nothing ties the type to whether a helpURL was given.
     */
    private int helpType = JAVA_HELP;

    public HelpInfo(String application, String helpFile, String helpFilePath, String title) {
        // The four-argument form leaves helpURL null.
        this(application, helpFile, helpFilePath, title, null);
    }

    public HelpInfo(String application, String helpFile, String helpFilePath, String title, String helpURL) {
        this.application = application;
        this.helpFile = helpFile;
        this.helpFilePath = helpFilePath;
        this.title = title;
        this.helpURL = helpURL;
    }

    public String getApplication() { return application; }

    public String getHelpFile() { return helpFile; }

    public String getHelpFilePath() { return helpFilePath; }

    public String getHelpURL() { return helpURL; }

    public int getHelpType() { return helpType; }

    public void setHelpType(int helpType) { this.helpType = helpType; }
}
