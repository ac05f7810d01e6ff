/*
 * Drives a product load on a remote IBM i system for the wizard. setFileProps reads the product's
 * properties into FTPProperties. transfer then opens the FTP session and sends the save files, and
 * install restores and runs the product or its loader over remote commands. The client and FTP
 * session that transfer sets are shared with install, getJobLogs and close, so transfer must run
 * first. install fills wizardMessages from the loader's log.xml, which getInstallLog later
 * exposes. Progress and the node prompt go through the shared FtpStatus, whose properties the
 * screen watches.
 */
package com.elratia.prodmaint.pmwizard.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageHandler;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageList;
import com.elratia.prodmaint.pmwizard.clientfx.install.FtpStatus;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Pair;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Load logic of the wizard on IBM i: reads the product file, sends the save files over FTP, runs
 * the product loader by RCMD and fetches its log.xml and the FTP server job's job log.
 * <p>
 * The product file is a java.util.Properties file. Its keys are named after the FTPProperties
 * setters (product, productrelmod, productsavefile, savfuploadlib, launcher, launchersavlib,
 * launchersavefile, launcherparameters, type, packagetype, loadmenu, node11config, sysvaltext,
 * endsbs, aspenabledproduct, nodeinstall, confirmtext, guilist, loadselectionlist). A key
 * prefixed "&lt;silo&gt;." overrides the plain key for that silo. Save files are
 * &lt;name&gt;.savf files beside the product file.
 */
public class FTPPropertiesDA {
    private static Logger logger = LogManager.getLogger(FTPPropertiesDA.class);
    /**
     * Messages and command templates of this class, such as RSTPRD and RSTCMD, filled in with
     * MessageFormat-style arguments.
     */
    private static ResourceBundleHandler rbh =
            ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.access.FTPPropertiesDA");
    /**
     * Transfer error texts, shared with the FTP client's bundle.
     */
    private static ResourceBundleHandler ftpRbh =
            ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.access.HSFTPClient");

    /** IFS directory (plus the save file library) where the loader writes log.xml and the job log goes. */
    public static final String LOG_DIR = "/tmp/";
    /**
     * Written by the loader into LOG_DIR plus the upload library, e.g. /tmp/PRDLIB/log.xml.
     */
    public static final String LOG_XML = "log.xml";
    /**
     * Name the copied job log gets in the same directory as log.xml.
     */
    public static final String JOB_LOG = "joblog.txt";
    /** Library of a loader saved from it: cleared, restored from the loader's save file and deleted after the load. */
    public static final String CDR_LIB = "RBTCDRLIB";

    /**
     * Captures the first word after the "Job name" label and its dot leaders, e.g. "Job name . . .
     * :  ABC123" gives "ABC123".
     */
    private static final Pattern JOB_NAME = Pattern.compile("Job name[ .]*:\\s*(\\S+)");

    /**
     * Shared with the screen, which reads the progress and messages and answers the node prompt
     * through it.
     */
    private FtpStatus ftpStatus;
    /**
     * Created by transfer; install, getText, getFTPLog and getJobLogs all use this instance.
     */
    private HSFTPClient client;
    /**
     * The connected session, kept so close can log out.
     */
    private FTPClient ftp;
    /**
     * Null until install parses a log.xml, and still null when no loader ran or the load was only
     * staged.
     */
    private WizardMessageList wizardMessages;

    public FTPPropertiesDA() {
        // Without a caller-supplied status, progress goes to a private FtpStatus that no screen
        // watches.
        this(new FtpStatus());
    }

    public FTPPropertiesDA(FtpStatus ftpStatus) {
        this.ftpStatus = ftpStatus;
    }

    /**
     * Reads the product file named by ftpProps.getFileName() for the current silo.
     */
    public void setFileProps(FTPProperties ftpProps) throws IllegalArgumentException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(ftpProps.getFileName())) {
            // An unreadable or missing file becomes an IllegalArgumentException with the
            // Props_Error text.
            props.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException(rbh.getMsg("Props_Error") + e.getMessage());
        }
        String silo = ftpProps.getSilo();
        try {
            // Each value goes through get, so a silo-prefixed key wins over the plain key.
            ftpProps.setFilePropsProduct(get(props, silo, "product"));
            ftpProps.setproductrelmod(get(props, silo, "productrelmod"));
            ftpProps.setFilePropsProductSaveFile(get(props, silo, "productsavefile"));
            String value;
            // A non-numeric type throws NumberFormatException, which the IllegalArgumentException
            // catch below rewraps with the Props_Error text.
            if ((value = get(props, silo, "type")) != null)
                ftpProps.settype(Integer.parseInt(value.trim()));
            if ((value = get(props, silo, "packagetype")) != null)
                ftpProps.setFilePropsPackageType(value);
            if ((value = get(props, silo, "savfuploadlib")) != null)
                ftpProps.setsavfuploadlib(value.toUpperCase());
            // A launcher requires launchersavlib and launchersavefile too; a missing one gives a
            // NullPointerException, rethrown below as IllegalArgumentException.
            if ((value = get(props, silo, "launcher")) != null) {
                ftpProps.setlauncher(value.toUpperCase());
                ftpProps.setlaunchersavlib(get(props, silo, "launchersavlib").toUpperCase());
                ftpProps.setlaunchersavefile(get(props, silo, "launchersavefile").toUpperCase());
            }
            if ((value = get(props, silo, "launcherparameters")) != null)
                ftpProps.setFilePropsLauncherParameters(value);
            ftpProps.setFilePropsLoadMenu(get(props, silo, "loadmenu"));
            ftpProps.setFilePropsNode11Config(get(props, silo, "node11config"));
            ftpProps.setSysValText(get(props, silo, "sysvaltext"));
            // Boolean.parseBoolean gives false for an absent key, so these three flags default to
            // off.
            ftpProps.setEndsbs(Boolean.parseBoolean(get(props, silo, "endsbs")));
            ftpProps.setAspEnabledProduct(Boolean.parseBoolean(get(props, silo, "aspenabledproduct")));
            ftpProps.setNodeInstall(Boolean.parseBoolean(get(props, silo, "nodeinstall")));
            ftpProps.setConfirmText(get(props, silo, "confirmtext"));
            String[] list = split(props.getProperty("loadselectionlist"));
            ftpProps.setLoadSelectionList(list);
            // The bundle flag is true exactly when loadselectionlist holds at least one name.
            ftpProps.setBundle(list != null);
            String[] guis = split(get(props, silo, "guilist"));
            if (guis != null) {
                // Each GUI name becomes a path under the configuration directory, e.g. cfg path
                // "cfg" and name "a.ini" give "cfg/a.ini" on a "/" system.
                String[] paths = new String[guis.length];
                for (int i = 0; i < guis.length; i++) {
                    paths[i] = new File(ftpProps.getCfgPath(), guis[i]).getPath();
                }
                ftpProps.setProdList(guis);
                ftpProps.setGuiList(paths);
                // All products start selected and no desktop entries do, since a new boolean array
                // is all false.
                boolean[] selected = new boolean[guis.length];
                java.util.Arrays.fill(selected, true);
                ftpProps.setProdListSelected(selected);
                ftpProps.setDesktopSelected(new boolean[guis.length]);
            }
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(rbh.getMsg("Props_Error") + e.getMessage(), e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(rbh.getMsg("Props_Error") + e.getMessage(), e);
        }
    }

    private static String get(Properties props, String silo, String key) {
        // With silo "EU" and key "type", "EU.type" is returned if set, else "type", else null.
        return props.getProperty(silo + "." + key, props.getProperty(key));
    }

    private static String[] split(String value) {
        // Null or blank yields null rather than an empty array, which callers test for.
        if (value == null || value.trim().isEmpty())
            return null;
        // Commas and the spaces around them separate items, e.g. " a , b,c " gives {"a", "b",
        // "c"}.
        return value.trim().split("\\s*,\\s*");
    }

    /** Library the save files are sent to: the product file's, else the user's choice. */
    private static String uploadLibrary(FTPProperties ftpProps) {
        // The product file's savfuploadlib (already upper-cased) takes precedence over the library
        // the user entered.
        return ftpProps.getsavfuploadlib() != null ? ftpProps.getsavfuploadlib() : ftpProps.getSaveFileLibrary();
    }

    /**
     * Connects, sets the ASP group, creates the save file library and sends the loader and
     * product save files.
     */
    public boolean transfer(FTPProperties ftpProps) throws IOException {
        // Each call makes a new client and clears its log, so the FTP log shows only this run.
        client = new HSFTPClient(ftpProps, ftpStatus);
        client.resetFTPLog();
        ftp = client.connect();
        String lib = uploadLibrary(ftpProps);

        if (ftpProps.isAspEnabledProduct()) {
            String asp = ftpProps.getASPGroupToSet();
            // SYSBAS is passed to SETASPGRP as the NONE value.
            if (FTPProperties.TYPE_SYSBAS.equals(asp))
                asp = FTPProperties.TYPE_NONE;
            if (!client.remoteCommand("SETASPGRP ASPGRP(" + asp + ")")) {
                // A failed SETASPGRP stops the transfer before anything is created or sent; the
                // message key depends on whether NONE was requested.
                throw new IOException(rbh.getMsg(FTPProperties.TYPE_NONE.equals(asp) ? "NONE_ASP_NOT_SET" : "ASP_NOT_SET", asp));
            }
        }
        client.createLibrary(lib);

        if (ftpProps.getlauncher() != null) {
            // The loader's save file goes first, then the product's, both into the same library.
            send(ftpProps, lib, ftpProps.getlaunchersavefile());
        }
        send(ftpProps, lib, ftpProps.getFilePropsProductSaveFile());
        // Small files are stored in one piece without progress events.
        ftpStatus.workDoneProperty().set(ftpStatus.maxProperty().get());
        ftpStatus.messageProperty().set(rbh.getMsg("xfer_log"));
        return true;
    }

    private void send(FTPProperties ftpProps, String lib, String saveFile) throws IOException {
        File local = findSaveFile(ftpProps, saveFile);
        // The remote name is the QSYS path of lib/saveFile with the save file object type.
        if (!client.put(local.getPath(), new QSYSObjectPathName(lib, saveFile, HSFTPClient.SAVEFILE_TYPE))) {
            throw new IOException(ftpRbh.getMsg("Transfer_Failed") + " " + local.getName());
        }
    }

    /** Finds &lt;saveFile&gt;.savf (any case) beside the product file. */
    static File findSaveFile(FTPProperties ftpProps, String saveFile) throws IOException {
        // getAbsoluteFile gives a bare file name a parent directory too.
        File dir = new File(ftpProps.getFileName()).getAbsoluteFile().getParentFile();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The match ignores case, e.g. "PRODSAV" finds "prodsav.SAVF".
                if (f.getName().equalsIgnoreCase(saveFile + ".savf"))
                    return f;
            }
        }
        // Also reached when listFiles returns null because the directory cannot be read.
        throw new IOException(ftpRbh.getMsg("File_Not_Found") + " " + new File(dir, saveFile + ".savf"));
    }

    /**
     * Runs the load on IBM i. Without a loader the product library is restored from its save
     * file. With one, the loader is restored and called; it writes log.xml. Only the loader's own
     * verdict or a cancelled node prompt gives false; failures before it throw.
     */
    public boolean install(FTPProperties ftpProps, boolean saveFilesOnly) throws IOException {
        String lib = uploadLibrary(ftpProps);
        String product = ftpProps.getFilePropsProduct();
        String saveFile = ftpProps.getFilePropsProductSaveFile();
        String system = ftpProps.getSystem();
        // Staging and loading use different opening messages.
        ftpStatus.messageProperty().set(rbh.getMsg(saveFilesOnly ? "preparing_to_stage" : "preparing_to_load", product));

        // Without a loader, a staging run does no remote work and only reaches the staged message
        // at the end.
        if (ftpProps.getlauncher() == null) {
            if (!saveFilesOnly) {
                // The product library is named after the save file. It is created, then emptied; a
                // failed CLRLIB is reported as a locked library.
                client.createLibrary(saveFile);
                if (!client.remoteCommand("CLRLIB LIB(" + saveFile + ")")) {
                    throw new IOException(rbh.getMsg("prdlib-locked", saveFile));
                }
                // The restore command comes from the bundle's RSTPRD template with the upload
                // library and save file filled in.
                String cmd = rbh.getMsg("RSTPRD", lib, saveFile);
                if (!client.remoteCommand(cmd)) {
                    throw new IOException(rbh.getMsg("Pgm_Error") + cmd);
                }
                ftpStatus.restoreCompleteProperty().set(true);
            }
        } else {
            // Only a loader saved from CDR_LIB takes this path. The library is emptied, refilled
            // from the loader's save file, and flagged for deletion after the load.
            if (CDR_LIB.equals(ftpProps.getlaunchersavlib())) {
                ftpStatus.messageProperty().set(rbh.getMsg("clearing_lib"));
                client.createLibrary(CDR_LIB);
                if (!client.remoteCommand("CLRLIB LIB(" + CDR_LIB + ")")) {
                    ftpStatus.messageProperty().set(rbh.getMsg("clean_error_short"));
                    logger.error(rbh.getMsg("clean_error"));
                    throw new IOException(rbh.getMsg("rbtcdlib-locked", product));
                }
                if (!client.remoteCommand(rbh.getMsg("RSTCMD", lib, ftpProps.getlaunchersavefile()))) {
                    throw new IOException(rbh.getMsg("Restore_Error"));
                }
                ftpProps.setWasCDRLibRestored(true);
            }
            ftpStatus.messageProperty().set(rbh.getMsg("restoring_product_loader", product));
            // Restores the loader program into the upload library, which is where the CALL below
            // looks for it.
            String rst = "RSTOBJ OBJ(" + ftpProps.getlauncher() + ") SAVLIB(" + ftpProps.getlaunchersavlib()
                    + ") DEV(*SAVF) SAVF(" + lib + "/" + ftpProps.getlaunchersavefile() + ") RSTLIB(" + lib + ")";
            if (!client.remoteCommand(rst, rbh.getMsg("restoring_product_loader", product))) {
                throw new IOException(rbh.getMsg("product_installer_RSTOBJ_failure"));
            }
            // E.g. library PRDLIB gives /tmp/PRDLIB.
            String logDir = LOG_DIR + lib;
            client.makeDirectory(logDir);
            // Removes any earlier log.xml so one left over from a previous run is never parsed;
            // the result is ignored because the file may not exist.
            client.remoteCommand("RMVLNK OBJLNK('" + logDir + "/" + LOG_XML + "')");

            String host = null;
            String node = null;
            // The node is asked for only on a real load of a node install, before the loader runs.
            if (!saveFilesOnly && ftpProps.isNodeInstall()) {
                Pair<String, String> hostNode = askForNode();
                host = hostNode.getKey();
                node = hostNode.getValue();
            }

            ftpStatus.messageProperty().set(rbh.getMsg("initializing_product_loader", product));
            ftpStatus.messageProperty().set(rbh.getMsg(saveFilesOnly ? "moving_product" : "loading_product", product));
            // Passes six quoted parameters: mode STAGE or LOAD, product save file, upload library,
            // release/modification, full log.xml path and the product's launcher parameters.
            String call = "CALL PGM(" + lib + "/" + ftpProps.getlauncher() + ") PARM('"
                    + (saveFilesOnly ? "STAGE" : "LOAD") + "' '" + saveFile + "' '" + lib + "' '"
                    + ftpProps.getFilePropsRelmod() + "' '" + logDir + "/" + LOG_XML + "' '"
                    + ftpProps.getFilePropsLauncherParameters() + "')";
            // A false here means the command itself failed; the loader's own verdict is read
            // afterwards from log.xml.
            if (!client.remoteCommand(call, rbh.getMsg("loading_product", product))) {
                throw new IOException(rbh.getMsg("Pgm_Error") + ftpProps.getlauncher());
            }
            // The library is kept only when the user asked to keep it.
            if (ftpProps.isCDRLibRestored() && !ftpProps.isSaveCDRLibraryAtEnd()) {
                client.remoteCommand("DLTLIB LIB(" + CDR_LIB + ")");
            }
            if (!saveFilesOnly) {
                ftpStatus.restoreCompleteProperty().set(true);
                // A missing or unparsable log.xml throws, since without it the load's outcome is
                // unknown.
                wizardMessages = fetchLog(lib);
                if (wizardMessages == null) {
                    throw new IOException(rbh.getMsg("no-log.xml") + " "
                            + rbh.getMsg("product_installer_status_reporting_failed"));
                }
                if (host != null && ftpProps.getFilePropsNode11Config() != null) {
                    // {0} is the host and {1} the node, e.g. "CFG H({0}) N({1})" with h1 and n1
                    // gives "CFG H(h1) N(n1)". MessageFormat treats apostrophes in the pattern as
                    // quotes.
                    String cfg = MessageFormat.format(ftpProps.getFilePropsNode11Config(), host, node);
                    if (client.remoteCommand(cfg)) {
                        ftpStatus.messageProperty().set(rbh.getMsg("config_node_successful", host, node));
                    } else {
                        ftpStatus.messageProperty().set(rbh.getMsg("config_node_interrupted"));
                        // A failed node configuration returns false before the loader's severity
                        // is checked.
                        return false;
                    }
                }
                // Only COMP_ERROR counts as the loader's failure; lesser severities still return
                // true.
                if (wizardMessages.getSeverity() == WizardMessageList.COMP_ERROR) {
                    ftpStatus.messageProperty().set(rbh.getMsg("product_intaller_reported"));
                    return false;
                }
                // a node install whose node prompt was cancelled leaves the node unconfigured
                return host != null || !ftpProps.isNodeInstall();
            }
        }
        // Reached by staging with or without a loader, and by a load without one.
        if (saveFilesOnly) {
            ftpStatus.messageProperty().set(rbh.getMsg("staged_successfully", new Object[] { system, product,
                    ftpProps.getFilePropsRelmod(), "<copy>", "</copy>", system }));
        }
        return true;
    }

    /**
     * Hands the node prompt to the screen through pauseNodeInstall and waits for its answer. A
     * pair with a null host means the user gave none.
     */
    private Pair<String, String> askForNode() throws IOException {
        // The listener is added before the pause is raised, so an answer that comes at once still
        // releases the latch.
        CountDownLatch answered = new CountDownLatch(1);
        ftpStatus.pauseNodeInstallProperty().addListener((obs, was, paused) -> {
            if (!paused)
                answered.countDown();
        });
        // Cleared first, so an address left from an earlier prompt is not taken as this answer.
        ftpStatus.setHostAddress("");
        ftpStatus.pauseNodeInstallProperty().set(true);
        try {
            // Blocks the load thread until the screen sets pauseNodeInstall back to false.
            answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the interruption as an IOException.
            Thread.currentThread().interrupt();
            throw new IOException(rbh.getMsg("config_node_interrupted"));
        }
        String host = ftpStatus.getHostAddress();
        // A blank host is the user's cancel; install then skips node configuration and returns
        // false.
        if (host == null || host.trim().isEmpty()) {
            ftpStatus.messageProperty().set(rbh.getMsg("config_node_cancelled"));
            return new Pair<>(null, null);
        }
        return new Pair<>(host.trim(), ftpStatus.getNodeAddress());
    }

    /** Gets and parses the loader's log.xml; null when it cannot be had. */
    private WizardMessageList fetchLog(String lib) {
        try {
            // Any failure, including parse errors, makes fetchLog return null, and install turns
            // that into an IOException.
            String xml = getText(LOG_DIR + lib + "/" + LOG_XML);
            WizardMessageHandler handler = new WizardMessageHandler();
            handler.loadMessages(new InputSource(new StringReader(xml)));
            return handler.getWizardMessageList();
        } catch (Exception e) {
            logger.error(rbh.getMsg("no-log.xml"), e);
            return null;
        }
    }

    private String getText(String path) throws IOException {
        // ASCII mode makes the server send the file as text, and the bytes are then decoded as
        // UTF-8.
        client.setFileType(FTPClient.ASCII_FILE_TYPE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!client.getFileStream(path, out)) {
            throw new IOException(ftpRbh.getMsg("Transfer_Failed") + " " + path);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public String getFTPLog(FTPProperties ftpProps) {
        // Before transfer has created a client, the bundle's FTP_Log text is returned instead.
        return client == null ? rbh.getMsg("FTP_Log") : client.getFTPLog();
    }

    /**
     * The loader's messages from the log.xml that install fetched, or null when no loader ran.
     */
    public ObservableList<WizardMessage> getInstallLog(FTPProperties ftpProps) {
        if (wizardMessages == null) {
            return null;
        }
        // A new list copied from the parsed messages on each call.
        return FXCollections.observableArrayList(wizardMessages.getMessages());
    }

    /**
     * The FTP server job's job log (where RCMD and the loader run), printed and copied to the
     * IFS, one pair of job name and lines.
     */
    public ObservableList<Pair<String, ObservableList<String>>> getJobLogs(FTPProperties ftpProps) throws IOException {
        // The file goes beside log.xml, e.g. /tmp/PRDLIB/joblog.txt.
        String path = LOG_DIR + uploadLibrary(ftpProps) + "/" + JOB_LOG;
        try {
            // JOB(*) is the current job, the FTP server job that ran the commands. Its log is
            // printed, and the newest spool file is copied over the stream file.
            if (!client.remoteCommand("DSPJOBLOG JOB(*) OUTPUT(*PRINT)")
                    || !client.remoteCommand("CPYSPLF FILE(QPJOBLOG) TOFILE(*TOSTMF) JOB(*) SPLNBR(*LAST) TOSTMF('"
                            + path + "') STMFOPT(*REPLACE)")) {
                throw new IOException(rbh.getMsg("Job_Log"));
            }
            String text = getText(path);
            Matcher m = JOB_NAME.matcher(text);
            // The default name is used when the printout has no Job name line.
            String name = m.find() ? m.group(1) : "joblog";
            // Lines split on LF or CRLF.
            ObservableList<String> lines = FXCollections.observableArrayList(text.split("\\r?\\n"));
            ObservableList<Pair<String, ObservableList<String>>> logs = FXCollections.observableArrayList();
            logs.add(new Pair<>(name, lines));
            return logs;
        } catch (IOException e) {
            // Every failure, including the fetch, shows and rethrows the Job_Log message with the
            // original as cause.
            ftpStatus.messageProperty().set(rbh.getMsg("Job_Log"));
            throw new IOException(rbh.getMsg("Job_Log"), e);
        }
    }

    public void close(FTPProperties ftpProps) {
        try {
            // Only a connected session is closed; logout or disconnect errors are logged at debug
            // level and not passed on.
            if (ftp != null && ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        } catch (IOException e) {
            logger.debug("Close failed: " + e.getMessage());
        }
    }
}
