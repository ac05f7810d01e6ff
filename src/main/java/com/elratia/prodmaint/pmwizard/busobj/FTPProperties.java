/*
 * Holds the settings and results of one product upload-and-install run to an IBM i host:
 * connection values, the local package file and the metadata read for it, ASP group and target
 * library choices, and the logs collected afterwards. Setters check their input with
 * validateString, OS400ObjectNameValidator or file-system tests, and throw
 * IllegalArgumentException on a bad value. Many values sit in JavaFX properties so that wizard
 * pages can bind to them. setFileName passes this object to FTPPropertiesDA to load the file
 * metadata. start then launches the selected GUI installers, transfers the file, optionally
 * installs it, copies the FTP, install and job logs into properties, and always closes the access
 * object.
 */
package com.elratia.prodmaint.pmwizard.busobj;

import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.access.FTPPropertiesDA;
import com.elratia.prodmaint.pmwizard.clientfx.install.FtpStatus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FTPProperties {
    private static Logger 	logger = LogManager.getLogger(FTPProperties.class);
    /**
     * Every label and error text used below comes from this bundle; the static message constants
     * further down are resolved from it once, when the class loads.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.busobj.FTPProperties"); //$NON-NLS-1$

    /** ASP group values */
    public static final String TYPE_NONE = "*NONE"; //$NON-NLS-1$
    /**
     * An empty aspGroup is reported as TYPE_NONE by getASPGroupToSet and shown as TYPE_SYSBAS by
     * getDisplayableAspGroup; setAspGroup stores TYPE_SYSBAS without running the object-name
     * check.
     */
    public static final String TYPE_SYSBAS = "*SYSBAS"; //$NON-NLS-1$
    /** Caption for the ASP GROUP Wizard page */
    public static final String TYPE_CAPTION = "- enter ASP group name -"; //$NON-NLS-1$

    /** Package types for PRDINSTALL */
    public static final String TYPE_PACKAGE_LEGACY = "LEGACY"; //$NON-NLS-1$
    /** product package */
    public static final String TYPE_PACKAGE_PRDPKG = "PRDPKG"; //$NON-NLS-1$
    /**
     * Initial value of saveFileLibrary, and the only entry that getSaveFileLibList falls back to
     * when no library list has been set.
     */
    public static final String DESTINATION_LIB = "HSLOADMGR";

    /** Package types for PRDINSTALL */
    public static final int TYPE_INSTALL = 1; // install package
    /**
     * These codes are stored in filePropsType through settype; setFilePropsPackageType overwrites
     * whatever was there with TYPE_LOAD.
     */
    public static final int TYPE_UPDATE = 2; // update package
    public static final int TYPE_CONVERT = 3; // convert package
    public static final int TYPE_I5_CD = 4; // Send I5 FTP and CD libraries
    public static final int TYPE_UPDATE_BAD = 5; // update package with wrong
                                                 // build date
    public static final int TYPE_UNABLE_TO_CLEANUP = 6; // failed to delete
                                                        // HSLOADMGR library when
                                                        // saving the files
    public static final int TYPE_UNABLE_TO_RSTLIB = 7; // failed to restore
                                                       // HSLOADMGR library when
                                                       // saving the files
    public static final int TYPE_LOAD = 8; // For bundle load


    /** Error type */
    public static final int TYPE_NO_ERROR = 0; // manually checked for error
                                               // during upload - no error
    public static final int TYPE_UPLOAD_ERROR = 1; // manually checked for error
                                                   // during upload - error
    public static final int TYPE_PROCESS_ERROR = 2; // error in process when
                                                    // upload completed

    public static final int DEFAULT_FTP_PORT = 21;

    /**
     * Neither bound is checked in this class; ftpSocketTimeout starts at MIN_FTP_SOCKET_TIMEOUT *
     * 1000, which is 25000.
     */
    public static final int MIN_FTP_SOCKET_TIMEOUT = 25;
    public static final int MAX_FTP_SOCKET_TIMEOUT = 1800;


    /**
     * Placeholder FTP log text: resetLogFiles puts it back, and the finally block in start treats
     * a log still equal to it as having no real log yet.
     */
    private final static String DFTLOGMSG = rbh.getText("No_FTP_Log"); //$NON-NLS-1$
    /**
     * showMessage returns false for exactly these three messages.
     */
    private static final String I5_ERRORMSG = rbh.getMsg("I5_Error"); //$NON-NLS-1$
    private static final String UPDATE_ERRORMSG = rbh.getMsg("Update_Error"); //$NON-NLS-1$
    private static final String CONVERT_ERRORMSG = rbh.getMsg("Convert_Error"); //$NON-NLS-1$

    /**
     * Library names that setSaveFileLibrary refuses as a restore target; they are copied into
     * prdMap for lookup the first time that setter runs.
     */
    private String[] ourProductLibs = { "RBTCONLIB", "RBTCDRLIB", "ROBOTLIB", "RBTNETNODE", "RBTALRLIB", "RBTNETLIB", "RBTUPSLIB", "RBSPGMLIB", "RBSDTALIB", "ATLIB", "RBTMRGLIB", "RBTCPALIB", "EZVIEW", "HAWKEYE", "HELPNETLIB", "RBTMTRLIB", "RBTREPLIB", "RBTRBDLIB", "RBTROLLIB", "REPMRGLIB", "RBTRPLYLIB", "RBTSPCLIB", "RBTRBQLIB", "RBTRDMLIB", "RBTTRPLIB", "RBTLPRLIB", "RBTTRNLIB", "RBTPORLIB", "RBTEPRLIB", "RBTRSELIB", "RBTENTLIB", "RBTSYSLIB" };
    /**
     * Stays null until the first call to setSaveFileLibrary builds it from ourProductLibs, with
     * each name mapping to itself.
     */
    private HashMap<String, String> prdMap = null;

    private StringProperty ftpLog = new SimpleStringProperty(DFTLOGMSG);
    /**
     * Filled by start from FTPPropertiesDA.getJobLogs after an install whose restore completed.
     */
    private ListProperty<Pair<String, ObservableList<String>>> jobLogs = new SimpleListProperty<>();
    /**
     * Holds no backing list until start sets one; a JavaFX list property without a list iterates
     * as empty, so getInstallLog then returns "".
     */
    private ListProperty<WizardMessage> installLog = new SimpleListProperty<>();

    /**
     * Starts as "" so that getSystem can upper-case it before any server has been set.
     */
    private StringProperty system = new SimpleStringProperty("");
    private BooleanProperty startFtp = new SimpleBooleanProperty();

    /**
     * The constructor sets it to DEFAULT_FTP_PORT.
     */
    private IntegerProperty ftpPort = new SimpleIntegerProperty();
    private StringProperty userID = new SimpleStringProperty();
    private StringProperty password = new SimpleStringProperty();
    private StringProperty fileName = new SimpleStringProperty();
    private StringProperty directory = new SimpleStringProperty();
    /**
     * Gets its backing list on the first setSystemList call; entries are trimmed, upper-cased and
     * not repeated.
     */
    private ListProperty<String> systemList = new SimpleListProperty<>();
    private StringProperty cfgPath = new SimpleStringProperty();

    private BooleanProperty ftps = new SimpleBooleanProperty(false);
    /**
     * Starts at 25000, which is MIN_FTP_SOCKET_TIMEOUT scaled by 1000.
     */
    private IntegerProperty ftpSocketTimeout = new SimpleIntegerProperty(MIN_FTP_SOCKET_TIMEOUT * 1000);


    /** just the GUI *.exe files */
    private String[] guiList;
    /** complete raw filename for GUI installers - used to find *.exe's on the IBMi */
    private String[] prodList;
    /** is the GUI going to be installed? Selected in Files page. */
    private boolean[] prodListSelected;
    /** does the GUI need a desktop icon? Selected in Files page */
    private boolean[] desktopSelected;
    private String[] prodnameRelmods;
    /** has gui already been installed */
    private boolean guisInstalled = false;

    // Did this file transfer use passive mode?
    //
    private boolean passiveMode = false;

    /** product name from file's properties */
    private StringProperty filePropsProduct = new SimpleStringProperty("");
    /** release modifier from file's properties */
    private String filePropsRelmod;
    /**
     * Set by setsavfuploadlib, at most 10 characters and not blank.
     */
    private String savfuploadlib;
    private int filePropsType;
    private String filePropsProductSaveFile;
    private String launcher;
    private String launchersavlib;
    private String launchersavefile;
    /**
     * Keeps this default text until setFilePropsLauncherParameters stores a checked value.
     */
    private String filePropsLauncherParameters = "NO PARAMETERS";
    private String filePropsLoadMenu;
    private String filePropsNode11Config;
    private StringProperty sysValText = new SimpleStringProperty();
    private BooleanProperty endsbs = new SimpleBooleanProperty(false);
    private boolean isAspEnabled = false;
    /**
     * "" means no group chosen; setAspGroup stores trimmed upper-case names.
     */
    private StringProperty aspGroup = new SimpleStringProperty("");
    private ListProperty<String> aspList = new SimpleListProperty<>();

    /** End user can choose product library name. */
    private String saveFileLibrary = DESTINATION_LIB;
    /* product libraries to list in combobox */
    private String[] saveFileLibraries;

    /* send and save the files only */
    private BooleanProperty sendSaveFilesOnly = new SimpleBooleanProperty(false);

    /* boolean to determine if there is any existing CDR library to add files to
     * the bundle */
    private boolean saveUpdateFiles = false;

    /* Possible confirmation dialog */
    private String confirmText = "";

    private boolean wasCDRLibRestored = false;

    /**
     * Last IOException caught by start, read back through getException; it is not cleared by a
     * later successful run.
     */
    private Throwable ex = null;

    /** where we save the product to */
    private String filePropsPgmSavLib;
    /**
     * The constructor sets it to TYPE_PACKAGE_LEGACY, and setFilePropsPackageType replaces it.
     */
    private String filePropsPackageType;
    private int errorType = TYPE_NO_ERROR;
    /**
     * The last two characters of the file name, lower-cased, as set by setFileName.
     */
    private String silo;
    private boolean bundle = false;
    private String hostSystemName;
    private String nodeSystemName;
    private boolean nodeInstall;
    private BooleanProperty cleanUp = new SimpleBooleanProperty(false);

    private String loadSelectionList[];

    public boolean isNodeInstall() {
        return nodeInstall;
    }

    public void setNodeInstall(boolean nodeinstall) {
        nodeInstall = nodeinstall;
    }

    public String getHostSystemName() {
        return hostSystemName;
    }

    public void setHostSystemName(String host) {
        hostSystemName = host;
    }

    public String getNodeSystemName() {
        return nodeSystemName;
    }

    public void setNodeSystemName(String nodename) {
        nodeSystemName = nodename;
    }


    /**
     * setFileName checks the file name's last two characters, lower-cased, against this list; for
     * example "PRD.HS" gives "hs", which passes.
     */
    public final static List<String> validExtension = Arrays.asList("hs", "sc", "sq", "pt");


    /**
     * Sets the FTP properties from the file's properties.
     *
     */
    public void resetFileProps() {
        // Loads the metadata again for the current file name through FTPPropertiesDA, without
        // rechecking the name or the file.
        setFileProps();
    }

    public String[] getProdnameRelmods() {
        return prodnameRelmods;
    }

    public void setProdnameRelmods(String[] prodnameRelmods) {
        this.prodnameRelmods = prodnameRelmods;
    }

    /*
     * bundle [get/set] - flag set when a dropped/selected object has a bundle
     * silo extension
     */
    public boolean isBundle() {
        return bundle;
    }


    public void setBundle(boolean bundle) {
        this.bundle = bundle;
    }


    public boolean isPassiveMode() {
        return passiveMode;
    }


    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }


    public boolean isFtps() {
        return ftpsProperty().get();
    }


    public void setFtps(boolean ftps) {
        ftpsProperty().set(ftps);
    }


    public void setFtpSocketTimeout(int ftpSocketTimeout) {
        ftpSocketTimeoutProperty().set(ftpSocketTimeout);
    }

    public int getFtpSocketTimeout() {
        return ftpSocketTimeoutProperty().get();
    }


    /**
     * Only the port and the package type get values here; every other field keeps its declared
     * default until a setter runs.
     */
    public FTPProperties() {
        ftpPortProperty().set(DEFAULT_FTP_PORT);
        filePropsPackageType = TYPE_PACKAGE_LEGACY;
    }

    /**
     * Returns the server name.
     *
     * @return Name of the system to FTP the file to.
     */
    public String getSystem() {
        // Upper-cases on read as well, so a value written straight into systemNameProperty, which
        // skips setSystem, still comes back in upper case.
        return systemNameProperty().get().toUpperCase();
    }
    /**
     * Sets the server name.
     *
     * @param server
     *            Name of the system to FTP the file to.
     */
    public void setSystem(String server) {
        // validateString throws on null, blank or more than 256 characters before the property is
        // touched, so a rejected server name leaves the old one in place.
        validateString(rbh.getText("Server"), server, 256, true); //$NON-NLS-1$
        systemNameProperty().set(server.toUpperCase());
    }

    /**
     * Sets the FTP port to connect to.
     *
     * @param ftpPort
     *            Typically port 21
     */
     public void setFTPPort(int ftpPort) {
        // Accepts the TCP port range 1 to 65535; 0 or 65536 throws and leaves the current port
        // unchanged.
        if (ftpPort < 1 || ftpPort > 65535) {
            throw new IllegalArgumentException(rbh.getMsg("Port_Error")); //$NON-NLS-1$
        }
        ftpPortProperty().set(ftpPort);
    }

     public int getFtpPort() {
         // Reads the field directly; it is the same object that ftpPortProperty returns.
         return ftpPort.get();
     }

    /**
     * Sets the user ID to connect as.
     *
     * @param user
     *            Valid i5 User ID.
     */
    public void setUserID(String user) {
        // User IDs are limited to 15 characters and must not be blank.
        validateString(rbh.getText("User"), user, 15, true); //$NON-NLS-1$
        userIDProperty().set(user);
    }
    /**
     * Returns the user ID.
     *
     * @return User ID that will be
     *         used to connect to host.
     */
    public String getUserID() {
        return userIDProperty().get();
    }/**
     * Sets the password for the user ID.
     *
     * @param password
     *            Password for the i5 User ID.
     */
    public void setPassword(String password) {
        validateString(rbh.getText("Password"), password, 256, true); //$NON-NLS-1$
        passwordProperty().set(password);
    }

    public String getPassword() {
        return passwordProperty().get();
    }

    /**
     * Sets the file name to FTP.
     *
     * @param fileName
     *            Name of the PRDFTP file to FTP.
     * @throws IllegalArgumentException if the supplied file name is <code>null</code>, has a length of zero,
     * is too long (more then 255 characters), or the file to be transferred does not exist.
     */
    public void setFileName(String fileName) throws IllegalArgumentException {
        // The name is checked and stored before the file tests run, so a name that fails the
        // existence, directory or extension test still stays in fileNameProperty.
        validateString(rbh.getText("File_Name"), fileName, 255, true); //$NON-NLS-1$
        fileNameProperty().set(fileName);
        File checkFile = new File(fileName);
        if (!checkFile.exists()) {
            throw new IllegalArgumentException(rbh.getMsg("File_not_Found")); //$NON-NLS-1$
        } else if (checkFile.isDirectory()) {
            throw new IllegalArgumentException(rbh.getMsg("File_is_Dir")); //$NON-NLS-1$
        } else {
            // For example "C:\\pkg\\PRD.SQ" yields "sq".
            silo = fileName.substring(fileName.length() - 2).toLowerCase();
            if (!validExtension.contains(silo)) {
                throw new IllegalArgumentException(rbh.getMsg("Invalid_Prd_File")); //$NON-NLS-1$
            }
            setSilo(silo);
        }
        // Runs only after every check passes; an exception raised while the metadata loads
        // propagates to the caller.
        setFileProps();
    }

    public void setSilo(String silo) {
        this.silo = silo;
    }

    public String getSilo() {
        return silo;
    }

    /**
     * Returns the name of the file that will be FTPed.
     *
     * @return Name of the file that will be
     *         FTPed.
     */
    public String getFileName() {
         return fileNameProperty().get();
    }
    /**
     * Sets the target directory on the i5.
     *
     * @param directory
     *            Product Install Directory for the file to be uploaded to on the i5.
     */
    public void setDirectory(String directory) {
        directoryProperty().set(directory);
    }

    public String getDirectory() {
        return directoryProperty().get();
    }

    /**
     * Each entry is trimmed and upper-cased before both the duplicate check and the insert, so ["
     * sysa", "SYSA"] adds "SYSA" once. The backing list is created before the first add, and a
     * null array or element throws NullPointerException.
     */
    public void setSystemList(String[] systemListArray) {
        for (String system : systemListArray) {
            if(!systemList.contains(system.toUpperCase().trim())) {
                ObservableList<String> temp = systemListProperty().get();
                if(temp==null) {
                    systemListProperty().set(FXCollections.observableArrayList());
                }
                systemListProperty().get().add(system.toUpperCase().trim());
            }
        }
    }

    public String[] getSystemList() {
        // Copies the current entries; with no backing list the result has length 0.
        String[] systemListArray = new String[systemList.size()];
        systemListArray = systemList.toArray(systemListArray);
        return systemListArray;
    }

    public void setCfgPath(String cfgPath) throws IllegalArgumentException {
        // The path must be non-empty and must name an existing directory; it is stored untrimmed
        // only when every check passes.
        if (cfgPath == null || cfgPath.length() == 0) {
            throw new IllegalArgumentException(rbh.getMsg("Path_undefined")); //$NON-NLS-1$
        } else {
            File checkPath = new File(cfgPath);
            if (!checkPath.exists()) {
                throw new IllegalArgumentException(rbh.getMsg("Path_not_Found")); //$NON-NLS-1$
            } else if (checkPath.isFile()) {
                throw new IllegalArgumentException(rbh.getMsg("Path_is_File")); //$NON-NLS-1$
            } else {
                cfgPathProperty().set(cfgPath);
            }
        }
    }

    public String getCfgPath() {
        return cfgPathProperty().get();
    }

    /**
     * Get some file properties from the IBMi being FTPed to.
     *
     * @throws IllegalArgumentException
     *             Wrong file type.
     */
    private void setFileProps() throws IllegalArgumentException {
        // Uses a fresh access object on each call; it receives this object and fills the
        // file-props fields for the current file.
        FTPPropertiesDA fileAccess = new FTPPropertiesDA();
        fileAccess.setFileProps(this);
    }

    /**
     * Set product name from properties
     *
     * @param product
     *            String containing the product name.
     */
    public void setFilePropsProduct(String product) {
        // Product names may be up to 80 characters and must not be blank.
        validateString(rbh.getText("Product_Name"), product, 80, true); //$NON-NLS-1$
        filePropsProduct.set(product);

    }

    /**
     * Stores any int without a range check; the expected values are the TYPE_INSTALL to TYPE_LOAD
     * codes.
     */
    public void settype(int type) {
        this.filePropsType = type;
    }

    public void setproductrelmod(String relmod) {
        // Uses a literal label rather than bundle text, so the error message shows
        // "productrelmod".
        validateString("productrelmod", relmod, 13, true); //$NON-NLS-1$
        this.filePropsRelmod = relmod;
    }

    public void setsavfuploadlib(String library) {
        validateString(rbh.getText("Product_Library"), library, 10, true); //$NON-NLS-1$
        this.savfuploadlib = library;
    }

    public void setFilePropsLauncherParameters(String parameters) {
        validateString(rbh.getText("Parms"), parameters, 256, true); //$NON-NLS-1$
        this.filePropsLauncherParameters = parameters;
    }

    public void setlauncher(String program) {
        validateString("launcher", program, 10, true); //$NON-NLS-1$
        this.launcher = program;
    }

    public void setlaunchersavlib(String library) {
        validateString("launchersavlib", library, 10, true); //$NON-NLS-1$
        this.launchersavlib = library;
    }

    public void setlaunchersavefile(String library) {
        validateString("launchersavefile", library, 10, true); //$NON-NLS-1$
        this.launchersavefile = library;
    }

    /**
     * Sets the package type and marks the file as a load type.
     *
     * @param filePropsPackageType
     */
    public void setFilePropsPackageType(String filePropsPackageType) {
        // Also forces filePropsType to TYPE_LOAD, so the order of calls matters: a settype call
        // made afterwards replaces it.
        this.filePropsPackageType = filePropsPackageType;
        this.filePropsType = TYPE_LOAD;
    }

    public String getFilePropsPackageType() {
        return filePropsPackageType;
    }

    public void setFilePropsProductSaveFile(String saveFile) {
        validateString(rbh.getText("Save_File"), saveFile, 10, true); //$NON-NLS-1$
        this.filePropsProductSaveFile = saveFile;
    }

    /**
     * Stored without any check, unlike the other file-props setters.
     */
    public void setFilePropsLoadMenu(String filePropsLoadMenu) {
        this.filePropsLoadMenu  = filePropsLoadMenu;
    }

    public void setFilePropsNode11Config(String filePropsNode11Config) {
        this.filePropsNode11Config  = filePropsNode11Config;
    }

    public void setSysValText(String sysValText) {
        sysValTextProperty().set(sysValText);
    }


    public void setErrorType(int errType) {
        this.errorType = errType;
    }

    public String getFilePropsPgmSavLib() {
        return filePropsPgmSavLib;
    }

    public void setFilePropsPgmSavLib(String savedLibrary) {
        this.filePropsPgmSavLib = savedLibrary;
    }

    public String getFilePropsProduct() {
        return filePropsProduct.get();
    }

    public String getFilePropsRelmod() {
        return filePropsRelmod;
    }

    public int getFilePropsType() {
        return filePropsType;
    }

    public String getsavfuploadlib() {
        return savfuploadlib;
    }

    public String getFilePropsLauncherParameters() {
        return filePropsLauncherParameters;
    }

    public String getlauncher() {
        return launcher;
    }

    public String getlaunchersavlib() {
        return launchersavlib;
    }

    public String getlaunchersavefile() {
        return launchersavefile;
    }

    public String getFilePropsProductSaveFile() {
        return filePropsProductSaveFile;
    }

    public String getFilePropsLoadMenu() {
        return filePropsLoadMenu;
    }

    public String getSysValText() {
        return sysValTextProperty().get();
    }

    public String getFilePropsNode11Config() {
        return filePropsNode11Config;
    }

    public void resetLogFiles() {
        // Resets only the FTP log; installLog and jobLogs keep their contents.
        ftpLog.set(DFTLOGMSG);
    }

    public String getFTPLog() {
        return ftpLogProperty().get();
    }

    public String getInstallLog() {
        // Ends every message with "\n", so two messages "a" and "b" give "a\nb\n".
        String newLine = "\n";
        StringBuilder logStringBuilder = new StringBuilder();
        for(WizardMessage msg : installLog) {
            logStringBuilder.append(msg.getLogString());
            logStringBuilder.append(newLine);
        }
        return logStringBuilder.toString();
    }

    public int getErrorType() {
        return errorType;
    }

    public String[] getGuiList() {
        return guiList;
    }

    public void setGuiList(String[] guiList) {
        this.guiList = guiList;
    }

    public String[] getProdList() {
        return prodList;
    }

    public void setProdList(String[] prodList) {
        this.prodList = prodList;
    }

    public boolean[] getProdListSelected() {
        return prodListSelected;
    }

    public void setProdListSelected(boolean[] prodListSelected) {
        this.prodListSelected = prodListSelected;
    }

    public boolean[] getDesktopSelected() {
        return desktopSelected;
    }

    public void setDesktopSelected(boolean[] desktopSelected) {
        this.desktopSelected = desktopSelected;
    }

    public boolean isInstalled() {
        // Set to true by start before the transfer, and set back to false only when start catches
        // an IOException.
        return guisInstalled;
    }
    public void start(FtpStatus ftpStatus) throws Exception {

        /*
         * This listens for a user cancel action and responds properly
         */
        ftpStatus.cancelInstallProperty().addListener(new ChangeListener<Boolean>() {
            public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean cancelled) {
                if (cancelled) {
                    logger.info("Product load cancelled by the user.");
                    ftpStatus.messageProperty().set("Product load cancelled by the user.");
                    System.exit(0);
                }
            }
        });

        // This access object is tied to ftpStatus and is always closed in the finally block.
        FTPPropertiesDA fileAccess = new FTPPropertiesDA(ftpStatus);
        boolean success = false;
        try {

            /*
             * run the selected GUI installers silently
             */
            String[] guis = getGuiList();
            // Installers are skipped once guisInstalled is true, so a rerun after a successful or
            // non-IOException pass does not launch them again.
            if (!guisInstalled && guis != null) {
                boolean[] sel = getProdListSelected();
                boolean[] desktop = getDesktopSelected();

                // guiList, prodListSelected and desktopSelected are parallel by index, so the two
                // boolean arrays must be at least as long as guis. Runtime.exec does not wait, so
                // the installers run while the transfer proceeds, and a launch failure is printed
                // without stopping the loop.
                for (int ix = 0; ix < guis.length; ++ix) {
                    try {
                        if (sel[ix] == true) {
                            if (desktop[ix]) {
                                Runtime.getRuntime().exec(guis[ix] + " /S /DESKTOP=yes"); //$NON-NLS-1$
                            } else {
                                Runtime.getRuntime().exec(guis[ix] + " /S"); //$NON-NLS-1$
                            }

                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Set even when guis is null or nothing was selected.
            guisInstalled = true;


            // A false result skips the install without throwing, so start returns normally and
            // uploadCompleteProperty stays unset.
            success = fileAccess.transfer(this);
            ftpLogProperty().set(fileAccess.getFTPLog(this));

            if (success) {
                ftpStatus.uploadCompleteProperty().set(true);

                // A full run calls install with false; the save-files-only branch below calls it
                // with true.
                if (!isSaveFilesOnly()) {
                    success = fileAccess.install(this, false);
                    // The install log and the job logs are read only when the restore step has
                    // reported completion.
                    if (ftpStatus.restoreCompleteProperty().get() == true) {
                        ObservableList<WizardMessage> installLog = fileAccess.getInstallLog(this);
                        if (installLog != null) {
                            installLogProperty().set(installLog);
                            // getMsgType must hold an integer string, or NumberFormatException
                            // escapes start. Each qualifying message clears the status list before
                            // it is added, so after the queued UI tasks run only the last type 20,
                            // 30 or 99 message remains.
                            for(WizardMessage wizardMessage : installLog) {
                                // only message types 20, 30 and 99 are shown in the status
                                if(Integer.parseInt(wizardMessage.getMsgType()) == 20 ||
                                        Integer.parseInt(wizardMessage.getMsgType()) == 30 ||
                                        Integer.parseInt(wizardMessage.getMsgType()) == 99 ) {
                                    Platform.runLater(()->{
                                        ftpStatus.getMessageList().clear();
                                        ftpStatus.addMessage(wizardMessage);
                                    });
                                }
                            }
                            // A job-log fetch failure is ignored after a successful install and
                            // becomes the Install_Error IOException after a failed one.
                            try {
                                jobLogProperty().set(fileAccess.getJobLogs(this));
                            } catch (Exception x) {
                                if (!success) {
                                    String errorMsg = rbh.getMsg("Install_Error");
                                    throw new IOException(errorMsg);
                                }
                            }
                            if (!success) {
                                String errorMsg = rbh.getMsg("Install_Error");
                                throw new IOException(errorMsg);
                            }
                        }
                    }
                    // Also covers the paths where the restore did not complete or no install log
                    // came back.
                    if (!success) {
                        String errorMsg = rbh.getMsg("Install_Error");
                        throw new IOException(errorMsg);
                    }
                } else {
                    // The result of the save-only install is not turned into an exception; only
                    // the FTP log is refreshed.
                    success = fileAccess.install(this, true);
                    ftpLogProperty().set(fileAccess.getFTPLog(this));
                }
            }


        } catch (IOException ioex) {
            // Resetting guisInstalled lets a retry launch the installers again; the FTP log is
            // replaced only by a non-empty one.
            guisInstalled = false;
            success = false;
            String log = fileAccess.getFTPLog(this);
            if ((log != null) && (log.length() > 0)) {
                ftpLogProperty().set(log);
            }
            setException(ioex);
            logger.error(ioex.getMessage());
            ftpStatus.messageProperty().set(ioex.getMessage());
            // Rethrown as a plain Exception carrying only the message, so callers do not receive
            // the original IOException as its cause.
            throw new Exception(ioex.getMessage());

        } finally {
            // Fetches the FTP log once more only if it still holds the placeholder, for example
            // when a non-IOException ended the run before the log was copied.
            if (ftpLog == null || DFTLOGMSG.equals(ftpLog.get())) {
                String log = fileAccess.getFTPLog(this);
                if ((log != null) && (log.length() > 0)) {
                    ftpLogProperty().set(log);
                }
            }
            try {
                // Failures while closing are swallowed so that they cannot hide the result or
                // exception of the run.
                fileAccess.close(this);
            } catch (Exception ex) {
                // Ignore
            }
        }
    }

    private void setException(Throwable ex) {
        this.ex = ex;
    }

    /**
     * Checks are applied in order: null gives No_Value; when canNotBeBlank, an all-whitespace
     * value gives Is_Blank; then a length over lengthAllowed gives Too_Long. Length is measured
     * before trimming, so "  ABC  " fails a limit of 5.
     */
    public static void validateString(String property, String value, int lengthAllowed, boolean canNotBeBlank) {
        if (value == null) {
            throw new IllegalArgumentException(rbh.getMsg("No_Value", property)); //$NON-NLS-1$
        }
        if (canNotBeBlank & value.trim().length() == 0) {
            throw new IllegalArgumentException(rbh.getMsg("Is_Blank", property)); //$NON-NLS-1$
        }
        if (value.length() > lengthAllowed) {
            throw new IllegalArgumentException(rbh.getMsg("Too_Long", property)); //$NON-NLS-1$
        }
    }

    public void setAspEnabledProduct(boolean aspEnabled) {
        isAspEnabled =  aspEnabled;
    }

    public boolean isAspEnabledProduct() {
        return isAspEnabled;
    }

    public String getAspGroup() {
        return aspGroupProperty().get();
    }

    /**
     * Returns true when nothing was stored (null input or an invalid name) and false when the
     * group was stored. Input is trimmed and upper-cased, so " grp1 " is stored as "GRP1"; a blank
     * input clears the group to "".
     */
    public boolean setAspGroup(String aspGrp) {

        if (aspGrp == null) {
            return true; // No Change in aspgroup
        }

        String field = null;
        String aspGrpIn = aspGrp.toUpperCase().trim();
        if (!(aspGrpIn.isEmpty())){
            // The field label passed to the validator depends on whether only the files are being
            // sent and saved.
            if (isSaveFilesOnly()) {
                field = rbh.getText("aspgroup-xfer");
            } else {
                field = rbh.getText("aspGroup");
            }

            if (!(aspGrpIn.equals(TYPE_SYSBAS))) {
                /*
                 * Validate the aspgroup name.
                 */
                try {
                    // An invalid name is caught below, and the previous group stays in place.
                    OS400ObjectNameValidator.validateName(aspGrpIn, false, field);
                    aspGroupProperty().set(aspGrpIn);
                    return false;
                } catch (IllegalArgumentException iae) {
                    return true; // Invalid aspgroup name
                }
            }
        }
        aspGroupProperty().set(aspGrpIn);
        return false;

    }

    public String getASPGroupToSet() {
        // Maps the empty "no group" value to TYPE_NONE, for example "" becomes "*NONE", and trims
        // anything else.
        if (aspGroupProperty().get().equals("")) {
            return TYPE_NONE;
        }
        return aspGroupProperty().get().trim();
    }

    public String getDisplayableAspGroup() {
        // Maps the empty value to TYPE_SYSBAS for display; any stored name, including "*SYSBAS",
        // is returned unchanged.
        if (aspGroupProperty().get().equals("")) {
            return TYPE_SYSBAS;
        }
        return aspGroupProperty().get();
    }
    /**
     * Adds the ASP groups that are not yet in the list.
     *
     * @param aspListArray
     *            string array of ASP group names.
     */
    public void setASPList(String[] aspListArray) {
        // Adds only names whose upper-cased form is not already present; the backing list is
        // created before the first add, and a null array or element throws NullPointerException.
        for (String asp : aspListArray) {
            if(!aspList.contains(asp.toUpperCase())) {
                ObservableList<String> temp = aspListProperty().get();
                if(temp==null) {
                    aspListProperty().set(FXCollections.observableArrayList());
                }
                aspListProperty().get().add(asp);
            }
        }
    }

    public String[] getASPList() {
        String[] aspListArray = new String[aspList.size()];
        aspListArray = aspList.toArray(aspListArray);
        return aspListArray;
    }

    /**
     * Returns the current fileLibrary name.
     *
     * @return String contains the new save
     *         file library name
     */
    public String getSaveFileLibrary() {
        return saveFileLibrary;
    }
    /**
     * Sets the fileLibrary name.
     *
     * @param saveFileLibrary
     *            String contains the new save
     *            file library name
     */
    public void setSaveFileLibrary(String saveFileLibrary) {
        // Validate the library name
        String field = rbh.getText("restoreToLibrary"); //$NON-NLS-1$
        // Checked first, so an invalid object name throws before any later rule or state change.
        OS400ObjectNameValidator.validateName(saveFileLibrary, false, field);

        String saveFileLibIn = saveFileLibrary.toUpperCase();

        // can only restore files to a QTEMP or private library
        if (!saveFileLibIn.equalsIgnoreCase("QTEMP") && saveFileLibIn.startsWith("Q")) {
            throw new IllegalArgumentException(rbh.getText("system_library_name")); //$NON-NLS-1$
        }
        // Check for special libraries used by the product
        if (prdMap == null) {
            prdMap = new HashMap<String, String>();
            for (int i = 0; i < ourProductLibs.length; i++) {
                prdMap.put(ourProductLibs[i], ourProductLibs[i]);
            }
        }
        // Compared in upper case, so a lower-case form of any name in ourProductLibs is also
        // refused.
        if (prdMap.containsKey(saveFileLibIn)) {
            throw new IllegalArgumentException(rbh.getText("product_library_name")); //$NON-NLS-1$
        }

        this.saveFileLibrary = saveFileLibIn;
    }

    /**
     * Sets the list of libraries on the i5.
     *
     * @param libList
     *            list of libraries on the i5.
     */
    public void setSaveFileLibList(String[] libList) {
        saveFileLibraries = libList;
    }

    public String[] getSaveFileLibList() {
        // A null or empty list is replaced by the one-element DESTINATION_LIB array, which is
        // kept, so later calls return that same array.
        if (saveFileLibraries == null || saveFileLibraries.length<1 ) {
            saveFileLibraries = new String[1];
            saveFileLibraries[0] = DESTINATION_LIB;
        }
        return saveFileLibraries;
    }

    /**
     * Sets whether the user selected "Send and save the files only".
     *
     * @param selected
     *            whether the user selected
     *            "Send and save the files only"
     */
    public void setSaveFilesOnly(boolean selected) {
        sendSaveFilesOnlyProperty().set(selected);
    }

    public boolean getSaveFilesOnly() {
        return sendSaveFilesOnlyProperty().get();
    }


    /**
     * Same value as getSaveFilesOnly; both read sendSaveFilesOnlyProperty.
     */
    public boolean isSaveFilesOnly() {
        return sendSaveFilesOnlyProperty().get();
    }

    public void setSaveCDRLibraryAtEnd(boolean selected) {
        saveUpdateFiles = selected;
    }

    public boolean getSaveCDRLibraryAtEnd() {
        return saveUpdateFiles;
    }


    public boolean isSaveCDRLibraryAtEnd() {
        return saveUpdateFiles;
    }


    public boolean showMessage(String msg) {
        // Exact equals comparison, so a null or differently worded message returns true.
        if (I5_ERRORMSG.equals(msg) || UPDATE_ERRORMSG.equals(msg)
                || CONVERT_ERRORMSG.equals(msg)) {
            return false;
        }
        return true;
    }


    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }


    public String getConfirmText() {
        // Gives callers "" instead of null after setConfirmText(null).
        if (confirmText == null) {
            return "";
        }
        return confirmText;
    }

    public void setWasCDRLibRestored(boolean wasCDRLibRestored) {
        this.wasCDRLibRestored = wasCDRLibRestored;
    }


    public boolean isCDRLibRestored() {
        return wasCDRLibRestored;
    }

    public Throwable getException() {
        return ex;
    }

    public boolean getEndsbs() {
        return endSbsProperty().get();
    }

    public void setEndsbs(boolean endsbs) {
        endSbsProperty().set(endsbs);
    }

    /* Get/set properties for FXML page */

    public BooleanProperty sendSaveFilesOnlyProperty() {
        // The property accessors below return the live property objects, so bindings see every
        // later setter call, and writes made through them skip the setters' checks.
        return sendSaveFilesOnly;
    }

    public StringProperty aspGroupProperty() {
        return aspGroup;
    }

    public BooleanProperty startFtpProperty() {
        return startFtp;
    }

    public IntegerProperty ftpPortProperty() {
        return ftpPort;
    }

    public StringProperty userIDProperty() {
        return userID;
    }

    public StringProperty passwordProperty() {
        return password;
    }

    public StringProperty fileNameProperty() {
        return fileName;
    }

    public StringProperty directoryProperty() {
        return directory;
    }

    public StringProperty cfgPathProperty() {
        return cfgPath;
    }

    public StringProperty sysValTextProperty() {
        return sysValText;
    }

    public BooleanProperty endSbsProperty() {
        return endsbs;
    }

    public BooleanProperty ftpsProperty() {
        return ftps;
    }

    public IntegerProperty ftpSocketTimeoutProperty() {
        return ftpSocketTimeout;
    }

    public StringProperty ftpLogProperty() {
        return ftpLog;
    }

    public ListProperty<Pair<String, ObservableList<String>>> jobLogProperty() {
        return jobLogs;
    }

    public ListProperty<WizardMessage> installLogProperty() {
        return installLog;
    }

    public ListProperty<String> systemListProperty() {
        return systemList;
    }

    public StringProperty systemNameProperty() {
        return system;
    }

    public ListProperty<String> aspListProperty() {
        return aspList;
    }

    public BooleanProperty cleanUpProperty() {
        return cleanUp;
    }

    public StringProperty productNameProperty() {
        return filePropsProduct;
    }

    public void setLoadSelectionList(String loadSelectionList[]) {
        // Stores the caller's array itself; later changes to that array show through
        // getLoadSelectionList.
        this.loadSelectionList = loadSelectionList;

    }

    public String [] getLoadSelectionList() {
        return loadSelectionList;
    }
}
