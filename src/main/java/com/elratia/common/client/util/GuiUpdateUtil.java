package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.StreamCopier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.server.file.FileHandleInputStream;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Class used to handle the display and installation of software updates.
 */
public class GuiUpdateUtil {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiUpdateUtil.class);

    private static final Logger logger = Logger.getLogger(GuiUpdateUtil.class);

    /**
     * Stored as epoch milliseconds before which a background check stays quiet: 0 means no delay,
     * and -1 means only forced checks go on.
     */
    public static final String REMINDER_KEY = "GUI_UPDATE_REMINDER";

    public static final String CURRENT_VERSION_KEY = "CurrentVersion";

    public static final String CUTOFF_VERSION_KEY = "CutOffVersion";

    public static final String DOWNLOAD_FILE_NAME = "DownloadFilename";

    public static final String DOWNLOAD_FILE_MD5 = "DownloadFileMD5";

    public static final String PARAMETERS_KEY = "Parameters";

    /**
     * 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms. The product is computed in int and fits below
     * 2,147,483,647.
     */
    public static final long FIVE_DAYS = (5 * 24 * 60 * 60 * 1000);

    private GuiUpdateUtil() {
        // Can't instantiate
    }

    /**
     * Extracts the current version from the specified product's "gui.relmod" file.
     *
     * @param routingID
     *        Where to go for the "gui.relmod" file
     * @param productCode
     *        The product whose name will be used in the full file path
     * @return The relmod properties from the remote host
     * @throws ActionFailedException
     *         if the remote file cannot be accessed
     * @throws FileNotFoundException
     *         if the "gui.relmod" file was not found
     * @throws IOException
     *         if the "gui.relmod" file is corrupted or cannot be read
     */
    public static Properties getUpdateVersion(BasicIdentifier routingID, String productCode) throws ActionFailedException, FileNotFoundException, IOException {
        ValidationHelper.checkForNull("Routing ID", routingID);
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);

        // The upper-cased code becomes part of the remote path, e.g. "abc" reads /Help
        // Systems/installs/ABC/gui.relmod.
        productCode = productCode.toUpperCase();

        InputStream relmodIn = null;
        FileHandle relmodHandle = null;

        try {
            RemoteFileAM remoteFileAM = (RemoteFileAM)ManagerRegistry.getManagerStartsWith(routingID, "COMMON.RemoteFileAM");
            relmodHandle = remoteFileAM.getHandle(UserIdentity.NO_USER_SPECIFIED, "/Help Systems/installs/" + productCode + "/gui.relmod", "r");
            relmodIn = new FileHandleInputStream(relmodHandle);

            Properties relmod = new Properties();
            relmod.load(relmodIn);

            String currentVersion = relmod.getProperty(CURRENT_VERSION_KEY);
            if (currentVersion == null) {
                throw new ActionFailedException(rbh.getMsg("relmod_key_missing"));
            }
            // The parsed result is discarded; only the check of the value matters here.
            RelMod.parse(currentVersion);

            String filename = relmod.getProperty(DOWNLOAD_FILE_NAME);
            if (filename == null) {
                throw new ActionFailedException(rbh.getMsg("filename_key_missing"));
            }

            // All three keys must be present before the properties are returned. CutOffVersion and
            // Parameters stay optional.
            String md5 = relmod.getProperty(DOWNLOAD_FILE_MD5);
            if (md5 == null) {
                throw new ActionFailedException(rbh.getMsg("checksum_missing_in_relmod"));
            }

            return relmod;
        } catch(ActionFailedException afe) {
            // A missing file arrives as the cause of an ActionFailedException. Rethrowing it bare
            // lets checkForUpdate tell "nothing published" apart from other failures.
            Throwable cause = afe.getCause();
            if (cause != null && cause instanceof FileNotFoundException) {
                throw (FileNotFoundException)cause;
            }

            throw afe;
        } finally {
            // Either may still be null if the handle or stream was never obtained. Failures while
            // closing are ignored so they cannot replace an exception already thrown.
            try {
                relmodIn.close();
            } catch(Exception e) {}

            try {
                relmodHandle.close();
            } catch(Exception e) {}
        }
    }

    /**
     * Looks for a later version of the specified product and offers to
     * download it and install it. The update is compared against <code>relMod</code>.
     *
     * @param parent
     *        The parent frame.
     * @param routingID
     *        The location of the configuration file on the remote host
     * @param productCode
     *        The name of the product to update
     * @param relMod
     *        The current version of the application.
     * @param appConfigMgr
     *        Manager to track the reminder time
     * @param check
     *        <code>true</code> if this update is forced
     */
    public static void checkForUpdate(Window parent, BasicIdentifier routingID, String productCode, RelMod relMod, IApplicationConfigManager appConfigMgr, boolean check) {
        ValidationHelper.checkForNull("Parent window", parent);
        ValidationHelper.checkForNull("Routing ID", routingID);
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);
        productCode = productCode.toUpperCase();
        ValidationHelper.checkForNull("RelMod", relMod);

        // load "gui.relmod" file from remote system and compare against passed in relmod //
        // --------------------------------------------------------- //
        // The following options should be honored when the software //
        // is intelligently checking for an update.                  //
        // --------------------------------------------------------- //
        //    OPt #1 - User has selected Never Ask Again             //
        //    OPT #2 - User has selected Remind Me                   //
        //    OPT #3 - User has selected Yes but no way to install   //
        //    OPT #4 - User has selected Yes                         //
        // --------------------------------------------------------- //

        long reminder = 0L;
        // Without a config manager the reminder stays 0, so background checks always reach the
        // prompt.
        if (appConfigMgr != null) {
            // Getting next check time
            String chktm = appConfigMgr.getProperty(REMINDER_KEY);
            try {
                // Long.parseLong throws on null or non-numeric text; the reminder then stays 0.
                reminder = Long.parseLong(chktm);
            } catch(Exception e) {}
        }

        // If not checking, then honor option #1 above
        if (!check && reminder == -1) {
            // Ignore check... Never want to check again
            return;
        }

        // Get destination version information
        RelMod currentVersion = null;
        RelMod cutoffVersion = null;
        String filename = null;
        Throwable throwable = null;
        Properties relmod = null;
        // Any failure other than a missing file is kept in throwable and shown by whichever check
        // below finds its value missing; a version without a filename reaches the filename check.
        try {
            relmod = getUpdateVersion(routingID, productCode);

            currentVersion = RelMod.parse(relmod.getProperty(CURRENT_VERSION_KEY));
            cutoffVersion = RelMod.parse(relmod.getProperty(CUTOFF_VERSION_KEY));
            filename = relmod.getProperty(DOWNLOAD_FILE_NAME);
            if (filename == null) {
                throw new NullPointerException(rbh.getMsg("filename_missing_in_relmod"));
            }
        } catch(FileNotFoundException fnf) {
            // show a message saying there is not a version to be downloaded if the
            // user is manually checking for an update
            if (check) {
                ThrowableDialog.showInformation(parent, rbh.getText("software_update"),
                                                rbh.getText("no_update_available"), fnf);
            }

            // Without a forced check a missing file ends the check silently, as do all the
            // failures below.
            return;
        } catch(Throwable e) {
            throwable = e;
        }

        if (currentVersion == null) {
            // Make sure we received a 'current version'
            if (check) {
                ThrowableDialog.showThrowable(parent, rbh.getText("unable_get_version"), throwable);
            }
            return;
        }

        if (filename == null) {
            // Make sure we received a 'download filename'
            if (check) {
                ThrowableDialog.showThrowable(parent, rbh.getText("unable_to_download"), throwable);
            }
            return;
        }

        // If we don't support this cutoff, then comparisons will cause them to be in a quagmire...
        if ((cutoffVersion != null) && (relMod.compareTo(cutoffVersion) > 0)) {
            // Supported cutoff exists & our version obsolete... Manually upgrade
            if (check) {
                String errmsg = rbh.getMsg("manual_update_required", relMod, currentVersion);
                JOptionPane.showMessageDialog(parent, errmsg, rbh.getText("software_update"), JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        if (relMod.compareTo(currentVersion) < 1) {
            // We are up to snuff... no update required
            // alert the user that a new version is not available
            if (check) {
                JOptionPane.showMessageDialog(parent, rbh.getText("up_to_date"),
                                              rbh.getText("software_update"), JOptionPane.INFORMATION_MESSAGE);
            }
            // Reset the reminder time.
            if (appConfigMgr != null) {
                // Clearing to 0 makes the next newer version prompt at once; a forced check also
                // clears a stored -1 here.
                appConfigMgr.setProperty(REMINDER_KEY, "0");
            }
            return;
        }

        // Yep... We have a later version, lets see if we need to ask to download it

        // getting time to see if we should bother the user or not
        long checkTime = System.currentTimeMillis();
        // A forced check always asks. Otherwise the user is asked only once the stored time has
        // passed; with -1, only forced checks get here.
        if (check || (checkTime > reminder)) {
            // Running forced update, or the reminder time is in the past... Bother user...

            // Get user confirmation of download/install
            if (JOptionPane.showConfirmDialog(parent, rbh.getMsg("new_version_available", relMod, currentVersion),
                                              rbh.getText("update_available"), JOptionPane.YES_NO_OPTION,
                                              JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                if (appConfigMgr != null) {
                    // Declining postpones background prompts by five days, e.g. declining at t
                    // stores t + 432,000,000.
                    appConfigMgr.setProperty(REMINDER_KEY, String.valueOf(checkTime + FIVE_DAYS));
                }
                // User does not want to download right now... remind later.
                return;
            }
        } else {
            // Reminder time is set in the future... don't bother the user yet
            return;
        }

        // Go get the file
        downloadAndInstall(parent, routingID, productCode, relmod);
    }

    /**
     * Downloads and installs the new version of the program <code>productCode</code>.
     *
     * @param parent
     *        The parent frame
     * @param routingID
     *        The location of the configuration file on the remote host
     * @param productCode
     *        The name of the product to install
     * @param relmod
     *        The relmod properties
     */
    public static void downloadAndInstall(Window parent, BasicIdentifier routingID, String productCode, Properties relmod) {
        ValidationHelper.checkForNull("RoutindID", routingID);
        ValidationHelper.checkForNull("Product Code", productCode);
        ValidationHelper.checkForNull("Properties", relmod);

        String updateFilename = relmod.getProperty(DOWNLOAD_FILE_NAME);
        ValidationHelper.checkForNullAndBlank("Update Filename", updateFilename);
        // May be null, in which case the file is run without a checksum check.
        String md5Checksum = relmod.getProperty(DOWNLOAD_FILE_MD5);
        String parameters = relmod.getProperty(PARAMETERS_KEY);
        File updateTemp = null;
        FileHandle fileHandle = null;
        InputStream fileIn = null;
        FileOutputStream tempOut = null;
        boolean errorOccurred = false;
        ProgressBarDialog dialog = null;
        try {
            // Get the file
            RemoteFileAM remoteFileAM = (RemoteFileAM)ManagerRegistry.getManagerStartsWith(routingID, "COMMON.RemoteFileAM");
            fileHandle = remoteFileAM.getHandle(UserIdentity.NO_USER_SPECIFIED,
                                                "/Help Systems/installs/" + productCode + "/" + updateFilename, "r");
            fileIn = new FileHandleInputStream(fileHandle);
            int length = 0;
            try {
                // available() is only an estimate and may be 0 or below the real size. It sets the
                // units and the dialog maximum, not a limit on the copy.
                length = fileIn.available();
            } catch(IOException ignore) {
            }
            // E.g. 2,000,000 bytes shows as 1953 KB, while 400,000 stays in bytes.
            boolean kilo = showKBSize(length);
            String bytesTransferred = rbh.getText("bytes");
            if (kilo) {
                bytesTransferred = rbh.getText("kilobytes");
            }
            dialog = new ProgressBarDialog(parent, rbh.getText("downloading"),
                                           rbh.getMsg("transferringFile", updateFilename),
                                           convertSize(kilo, length), false);

            // File.createTempFile needs a prefix of at least three characters; a shorter download
            // name fails here and is reported as a download error.
            updateTemp = File.createTempFile(updateFilename, null);
            tempOut = new FileOutputStream(updateTemp);
            StreamCopier copier = new StreamCopier(fileIn, tempOut, 50000, false);
            int read = 0;
            int totalRead = 0;
            // copy until finished or the cancel button on the dialog is clicked
            while (!copier.isFinished() && !dialog.isCanceled()) {
                read = copier.copyBlock();
                if (read > 0) {
                    totalRead += read;

                    dialog.setProgress(convertSize(kilo, totalRead), bytesTransferred);
                }
            }

        } catch(Exception e) {
            ThrowableDialog.showThrowable(parent, rbh.getText("unable_to_download"), e);
            errorOccurred = true;
        } finally {
            // The output is closed before the checksum and exec below, so the file on disk is
            // complete when it is hashed and run.
            try {
                fileIn.close();
            } catch(Exception e) {}
            try {
                tempOut.close();
            } catch(Exception e) {}
            try {
                fileHandle.close();
            } catch(Exception e) {}
        }

        if (dialog != null) {
            // A cancelled download is treated as a failure: the partial temp file is deleted and
            // nothing runs.
            if (dialog.isCanceled()) {
                errorOccurred = true;
            }
            dialog.close();
        }

        if (errorOccurred) {
            if (updateTemp != null) {
                updateTemp.delete();
            }
            return;
        }

        // Verify integrity of file.
        if (md5Checksum != null) {
            String calculatedMD5 = null;
            try {
                calculatedMD5 = MD5.hashFile(updateTemp.getAbsolutePath());
            } catch(Exception e) {
                ThrowableDialog.showThrowable(parent, rbh.getMsg("unable_verify_file"), e);
                if (updateTemp != null) {
                    updateTemp.delete();
                }
                return;
            }

            // Case-insensitive, so a checksum in upper- or lower-case hex matches.
            if (!calculatedMD5.equalsIgnoreCase(md5Checksum)) {
                JOptionPane.showMessageDialog(parent, rbh.getMsg("checksum_failed"),
                                              rbh.getText("software_update"), JOptionPane.WARNING_MESSAGE);
                if (updateTemp != null) {
                    updateTemp.delete();
                }
                return;
            }
        }

        String commandLine = updateTemp.getAbsolutePath();
        // Parameters are split on whitespace, e.g. "-q /dir" gives [tempPath, "-q", "/dir"].
        // Quotes are not honoured, so no single argument can contain a space.
        StringTokenizer paramTokens = new StringTokenizer(parameters == null ? "" : parameters);
        String[] commandArray = new String[paramTokens.countTokens() + 1];
        commandArray[0] = commandLine;
        for (int i = 1; i < commandArray.length; i++) {
            commandArray[i] = paramTokens.nextToken();
        }
        // commandLine only feeds the log line; the array is what runs.
        if ((parameters != null) && (parameters.length() > 0)) {
            commandLine += (" " + parameters);
        }

        try {
            logger.trace("Executing command: " + commandLine);
            // The installer runs in the temp file's directory, and exec returns without waiting
            // for it.
            Runtime.getRuntime().exec(commandArray, null, updateTemp.getParentFile());
        } catch(Exception e) {
            ThrowableDialog.showThrowable(parent, rbh.getText("no_installer"), e);
            if (updateTemp != null) {
                updateTemp.delete();
            }
            return;
        }

        // A WINDOW_CLOSING event lets the window's own close handling run. The delayed exit then
        // ends the JVM five seconds later, whatever that handling did.
        parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_CLOSING));

        new DelayedExit(5 * 1000);
    }

    /**
     * Calculates the appropriate size units for the progress dialog. This does not have to
     * be 100% accurate because the size is unknown until the end of the download.
     *
     * @param length
     *        The initial first guess to the approximate file size
     * @return <code>true</code> if the size is greater than 500,000 bytes
     */
    private static boolean showKBSize(int length) {
        // Exactly 500,000 bytes still stays in bytes.
        if (length > 500000) {
            return true;
        }
        return false;
    }

    /**
     * Converts the file size to kilobytes or leaves the size in bytes.
     *
     * @param kilobytes
     *        <code>true</code> if the size should be in kilobytes, otherwise the size will be in
     *        bytes
     * @param size
     *        The number of bytes
     * @return The number of kilobytes (<code>true</code>) or the number of bytes (<code>false</code>)
     */
    private static int convertSize(boolean kilobytes, int size) {
        if (kilobytes) {
            // Integer division truncates, e.g. 1,500 bytes gives 1.
            return (size / 1024);
        }
        return size;
    }

    /**
     * Loads <code>jarPath</code>, looks for the main class defined in the
     * manifest file, and verifies it declares a public static void main method.
     *
     * @param jarPath
     *        The location of the jar file
     * @throws Exception
     *         Any error
     */
    public static void checkJar(String jarPath) throws Exception {
        JarFile jar = new JarFile(jarPath);
        String mainClass = jar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
        if (mainClass == null) {
            throw new NullPointerException(rbh.getMsg("manifest_missing"));
        }

        // E.g. "com.x.Main" becomes "com/x/Main.class", the entry name inside the jar.
        String mainClassPath = mainClass.replaceAll("\\.", "/") + ".class";
        ZipEntry entry = jar.getEntry(mainClassPath);
        if (entry == null) {
            throw new NullPointerException(rbh.getMsg("main_missing", mainClassPath));
        }

        InputStream in = jar.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[50000];
        int read = 0;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }

        in.close();
        byte[] classBuffer = out.toByteArray();

        // A fresh loader is made on each call, since one loader can define a given name only once.
        // Defining the class does not run its static initializer.
        Class main = new InnerClassLoader().defineClassFromBytes(mainClass, classBuffer, 0, classBuffer.length);
        String[] nothing = new String[0];
        // Throws NoSuchMethodException when the class itself declares no main(String[]); an
        // inherited main is not found.
        Method mainMethod = main.getDeclaredMethod("main", nothing.getClass());
        if (!Modifier.isStatic(mainMethod.getModifiers())) {
            throw new Exception(rbh.getMsg("main_not_static", mainClass));
        }
        if (!Modifier.isPublic(mainMethod.getModifiers())) {
            throw new Exception(rbh.getMsg("main_not_public", mainClass));
        }
        if (!mainMethod.getReturnType().equals(Void.TYPE)) {
            throw new Exception(rbh.getMsg("main_not_return_void", mainClass));
        }
    }

    /**
     * This class allows the <code>define</code> method of the {@link ClassLoader}
     * class to be used.
     */
    static class InnerClassLoader extends ClassLoader {

        public Class defineClassFromBytes(String className, byte[] classData, int start, int length) throws ClassFormatError {
            return super.defineClass(className, classData, start, length);
        }

    }

    static class DelayedExit implements ActionListener {

        DelayedExit(int delay) {
            // A Swing Timer fires on the event dispatch thread; with repeats off it fires once.
            Timer timer = new Timer(delay, this);
            timer.setRepeats(false);
            timer.start();
        }

        public void actionPerformed(ActionEvent ae) {
            // Exits with status 0, whatever is still running.
            System.exit(0);
        }

    }

}
