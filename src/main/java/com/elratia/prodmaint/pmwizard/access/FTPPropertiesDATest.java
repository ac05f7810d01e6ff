/*
 * Drives FTPProperties and FTPPropertiesDA end to end. Each test writes a product definition (.HS
 * properties) into a fresh temp folder and builds an FTPProperties on it through props. It then
 * either checks the values read from that definition or runs start against an IbmiFtpServer on a
 * free loopback port, whose root folder holds a QSYS.LIB tree. Results are checked in the server's
 * files and command list, in the FtpStatus flags and messages, and in the install, job and FTP
 * logs. setUp brings the FX toolkit up before any test, and the public static helpers are reused
 * by the screen tests.
 */
package com.elratia.prodmaint.pmwizard.access;

import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;
import com.elratia.prodmaint.pmwizard.clientfx.install.FtpStatus;

import ibmi.ftp.IbmiFtpServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.util.Pair;

import junit.framework.TestCase;

/**
 * Product file reading, install and send-and-save through FTPProperties and FTPPropertiesDA
 * against the IBM i FTP stand-in on a free loopback port.
 */
public class FTPPropertiesDATest extends TestCase {

    /**
     * Fresh temp folder for each test, holding the bundle and, under ibmi, the server's root;
     * tearDown deletes it with everything in it.
     */
    private File dir;
    /**
     * Set only by startStandIn, so it stays null in tests that never connect and tearDown skips
     * stopping it.
     */
    private IbmiFtpServer server;
    /**
     * Port the server listens on, passed into the FTPProperties by props.
     */
    private int port;

    protected void setUp() throws Exception {
        startFx();
        dir = Files.createTempDirectory("pmwiz").toFile();
    }

    protected void tearDown() throws Exception {
        if (server != null)
            server.stop();
        delete(dir);
    }

    /**
     * Starts the FX toolkit once; FTPProperties hands install-log messages to it. The start runs on
     * a thread of its own, so a toolkit that never comes up fails the test instead of hanging it.
     */
    public static void startFx() throws InterruptedException {
        // Released once the FX thread has run a task, or at once when startup fails, so await
        // never waits on a toolkit that could not start.
        CountDownLatch started = new CountDownLatch(1);
        // One-slot array so the lambda can hand its exception back; countDown happens before await
        // returns, so the test thread sees the stored value.
        RuntimeException[] failed = new RuntimeException[1];
        Thread starter = new Thread(() -> {
            try {
                // Platform.startup throws IllegalStateException when the toolkit is already up, as
                // on every call after the first; that case is ignored and falls through to the
                // runLater below, which still proves the FX thread runs.
                Platform.startup(() -> {
                });
            } catch (IllegalStateException alreadyStarted) {
            } catch (RuntimeException e) {
                failed[0] = e;
                started.countDown();
                return;
            }
            // Keeps the toolkit alive when its last window closes, so later tests in the same JVM
            // can still post work to it.
            Platform.setImplicitExit(false);
            // counted down only once the FX thread runs
            Platform.runLater(started::countDown);
        }, "FX start");
        // Daemon, so a start that hangs does not keep the JVM from exiting.
        starter.setDaemon(true);
        starter.start();
        assertTrue("FX toolkit did not start", started.await(20, TimeUnit.SECONDS));
        // Rethrown on the test thread, where JUnit reports it.
        if (failed[0] != null)
            throw failed[0];
    }

    /** A bundle: ROBOT.HS with its loader and a product save file of the given size. */
    public static File writeBundle(File dir, int productSize) throws IOException {
        // The definition names the product save file RBT1305 and the loader HSLOADER in HSLOADMGR;
        // the two .savf files written below carry exactly those names.
        write(new File(dir, "ROBOT.HS"), "product=Robot Schedule\nproductrelmod=R13M05\nproductsavefile=RBT1305\n"
                + "savfuploadlib=HSLOADMGR\nlauncher=HSLOADER\nlaunchersavlib=HSLOADMGR\nlaunchersavefile=HSLOADER\n"
                + "sysvaltext=rbt\nendsbs=true\n");
        // productSize bytes; the tests pass 10 or 100 for quick runs and just over 2 MiB for a
        // larger upload.
        byte[] data = new byte[productSize];
        // i * 31 cut to a byte gives a varying pattern, e.g. i = 9 gives 279, stored as 23, so an
        // upload that drops or shifts bytes fails the byte comparison in testInstall.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31);
        Files.write(new File(dir, "RBT1305.savf").toPath(), data);
        Files.write(new File(dir, "HSLOADER.savf").toPath(), new byte[] { 1, 2, 3 });
        return new File(dir, "ROBOT.HS");
    }

    public static IbmiFtpServer startServer(File root, int port) throws Exception {
        // The server accepts this user and password, so props with "WRONG" is refused at logon.
        IbmiFtpServer s = new IbmiFtpServer(port, root, "QSECOFR", "SECRET");
        s.start();
        return s;
    }

    public static int freePort() throws IOException {
        // Port 0 lets the OS pick a free port; try-with-resources closes the socket before the
        // port is returned, so the server can bind it next.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static FTPProperties props(File productFile, int port, String password) {
        FTPProperties p = new FTPProperties();
        // Folder first, then the file; setFileName reads and checks the definition and throws
        // IllegalArgumentException for a bad one, as testReadProductFile shows.
        p.setCfgPath(productFile.getParent());
        p.setFileName(productFile.getPath());
        // Loopback, so start connects to the server from startServer; tests that never call start
        // pass port 21 and password "x".
        p.setSystem("127.0.0.1");
        p.setFTPPort(port);
        p.setUserID("QSECOFR");
        p.setPassword(password);
        return p;
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    private static void delete(File f) throws IOException {
        // Reverse path order puts every child before its parent, so each folder is empty when
        // File.delete reaches it, e.g. dir/ibmi/QSYS.LIB goes before dir/ibmi.
        if (f != null && f.exists())
            Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
    }

    private File startStandIn() throws Exception {
        // Server root inside the temp folder, so tearDown also removes whatever the load created
        // there.
        File root = new File(dir, "ibmi");
        port = freePort();
        // Kept in fields so tearDown can stop the server and tests can read its command list.
        server = startServer(root, port);
        return root;
    }

    public void testReadProductFile() throws Exception {
        // Port 21 and password "x" are never used here, because the test only reads the
        // definition.
        FTPProperties p = props(writeBundle(dir, 10), 21, "x");
        assertEquals("Robot Schedule", p.getFilePropsProduct());
        assertEquals("R13M05", p.getFilePropsRelmod());
        assertEquals("RBT1305", p.getFilePropsProductSaveFile());
        assertEquals("HSLOADER", p.getlauncher());
        assertEquals("rbt", p.getSysValText());
        assertTrue(p.getEndsbs());
        // ROBOT.HS has no loadselectionlist key, so the list is null rather than empty.
        assertNull(p.getLoadSelectionList());

        // wrong extension and a definition without its save file are refused
        write(new File(dir, "ROBOT.XX"), "product=X\n");
        try {
            // Refused for the .XX extension; ROBOT.XX is written first so the file exists.
            p.setFileName(new File(dir, "ROBOT.XX").getPath());
            fail("extension not checked");
        } catch (IllegalArgumentException expected) {
        }
        write(new File(dir, "BAD.HS"), "product=X\nproductrelmod=R1\n");
        try {
            p.setFileName(new File(dir, "BAD.HS").getPath());
            fail("missing productsavefile accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Error reading Properties"));
        }
    }

    public void testLoadSelectionRereadsSilo() throws Exception {
        File f = new File(dir, "NETWORK.HS");
        // Unprefixed keys hold before a silo is set; the "endpoint." keys replace them once that
        // silo is chosen and the definition is read again.
        write(f, "product=Robot Network\nproductrelmod=R12M00\nloadselectionlist=both,consolidator,endpoint\n"
                + "productsavefile=NETBOTH\nendpoint.productsavefile=NETNODE\nendpoint.nodeinstall=true\n");
        FTPProperties p = props(f, 21, "x");
        assertEquals(Arrays.asList("both", "consolidator", "endpoint"), Arrays.asList(p.getLoadSelectionList()));
        assertEquals("NETBOTH", p.getFilePropsProductSaveFile());
        assertFalse(p.isNodeInstall());

        // Index 2 of the list is "endpoint"; setFileProps then reads the definition again so its
        // prefixed keys apply.
        p.setSilo(p.getLoadSelectionList()[2]);
        new FTPPropertiesDA().setFileProps(p);
        assertEquals("NETNODE", p.getFilePropsProductSaveFile());
        assertTrue(p.isNodeInstall());
    }

    public void testInstall() throws Exception {
        File root = startStandIn();
        // 2 * 1024 * 1024 + 17 = 2,097,169 bytes, so the upload is over 2 MiB and not a whole
        // number of MiB.
        File product = writeBundle(dir, 2 * 1024 * 1024 + 17);
        FTPProperties p = props(product, port, "SECRET");
        FtpStatus status = new FtpStatus();
        // Runs the whole load before returning, so every check below reads finished results.
        p.start(status);

        // The folder comes from savfuploadlib HSLOADMGR and productsavefile RBT1305 under the
        // server root.
        File savf = new File(root, "QSYS.LIB/HSLOADMGR.LIB/RBT1305.SAVF");
        assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "RBT1305.savf").toPath()), Files.readAllBytes(savf.toPath())));
        assertTrue("product library not restored", new File(root, "QSYS.LIB/RBT1305.LIB").isDirectory());
        assertTrue(status.uploadCompleteProperty().get());
        assertTrue(status.restoreCompleteProperty().get());
        // Progress maximum is the save file's byte count, 2,097,169 here.
        assertEquals(status.maxProperty().get(), (double) savf.length());

        ObservableList<WizardMessage> installLog = p.installLogProperty().get();
        assertEquals(2, installLog.size());
        assertTrue(installLog.get(1).getMsgText().contains("restored"));
        // The first job log's lines hold the loader call built from launchersavlib and launcher.
        Pair<String, ObservableList<String>> jobLog = p.jobLogProperty().get().get(0);
        assertTrue(jobLog.getKey().startsWith("QTFTP"));
        assertTrue(String.join("\n", jobLog.getValue()).contains("-CALL PGM(HSLOADMGR/HSLOADER)"));
        assertTrue(p.getFTPLog().contains("CRTSAVF FILE(HSLOADMGR/RBT1305)"));
    }

    public void testSendAndSaveOnly() throws Exception {
        File root = startStandIn();
        FTPProperties p = props(writeBundle(dir, 100), port, "SECRET");
        // Upload and stage only: the save file lands, nothing is restored, and the user is told
        // which command to run.
        p.setSaveFilesOnly(true);
        FtpStatus status = new FtpStatus();
        StringBuilder messages = new StringBuilder();
        // Records each new message text so the one naming HSLOADMGR/HSWRKLOAD can be searched
        // after start returns.
        status.messageProperty().addListener((o, was, now) -> messages.append(now).append('\n'));
        p.start(status);

        assertEquals(100, new File(root, "QSYS.LIB/HSLOADMGR.LIB/RBT1305.SAVF").length());
        assertFalse("staging must not restore", new File(root, "QSYS.LIB/RBT1305.LIB").exists());
        assertFalse(status.restoreCompleteProperty().get());
        assertTrue(messages.toString(), messages.toString().contains("<copy>HSLOADMGR/HSWRKLOAD</copy>"));
        // The loader is still called, with a STAGE parameter, as the server's recorded commands
        // show.
        assertTrue(server.getCommands().toString().contains("PARM('STAGE'"));
    }

    public void testInstallFailures() throws Exception {
        File root = startStandIn();
        // wrong password: nothing is sent
        FTPProperties p = props(writeBundle(dir, 100), port, "WRONG");
        FtpStatus status = new FtpStatus();
        try {
            p.start(status);
            fail("logon with a wrong password succeeded");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("refused"));
        }
        // A refused logon sends nothing and creates no library folder on the server.
        assertFalse(status.uploadCompleteProperty().get());
        assertFalse(new File(root, "QSYS.LIB/HSLOADMGR.LIB").exists());

        // an empty product save file: the loader reports it and the load fails
        Files.write(new File(dir, "RBT1305.savf").toPath(), new byte[0]);
        // A new FTPProperties reads the same ROBOT.HS, now with the right password, so only the
        // emptied save file differs.
        p = props(new File(dir, "ROBOT.HS"), port, "SECRET");
        status = new FtpStatus();
        StringBuilder messages = new StringBuilder();
        status.messageProperty().addListener((o, was, now) -> messages.append(now).append('\n'));
        try {
            p.start(status);
            fail("empty save file loaded");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("HSLOADMGR/HSWRKLOAD"));
        }
        // The restore phase still ends even though the load failed.
        assertTrue(status.restoreCompleteProperty().get());
        assertEquals("99", p.installLogProperty().get().get(1).getMsgType());
        assertTrue(messages.toString(), messages.toString().contains("Product installer reported"));
    }

    public void testNodePromptCancelled() throws Exception {
        startStandIn();
        FTPProperties p = props(writeBundle(dir, 100), port, "SECRET");
        // Asks for a node install, so start pauses through pauseNodeInstallProperty and waits for
        // it to clear.
        p.setNodeInstall(true);
        FtpStatus status = new FtpStatus();
        // the screen's prompt closed with Cancel: no host given
        status.pauseNodeInstallProperty().addListener((o, was, paused) -> {
            // Resumed from a separate thread, not inside this change notification, leaving the
            // flag false with no host given.
            if (paused)
                new Thread(() -> status.pauseNodeInstallProperty().set(false)).start();
        });
        try {
            p.start(status);
            fail("a load whose node was not configured reported success");
        } catch (Exception expected) {
        }
        // A load whose node setup was refused still ends its restore phase.
        assertTrue(status.restoreCompleteProperty().get());
    }

    public void testCdrLibrary() throws Exception {
        File root = startStandIn();
        File product = writeBundle(dir, 100);
        // Moves the loader into RBTCDRLIB, which the load restores from the HSLOADER save file and
        // by default deletes afterwards.
        write(product, new String(Files.readAllBytes(product.toPath()), "UTF-8").replace("launchersavlib=HSLOADMGR",
                "launchersavlib=RBTCDRLIB"));
        FTPProperties p = props(product, port, "SECRET");
        p.start(new FtpStatus());
        File cdr = new File(root, "QSYS.LIB/RBTCDRLIB.LIB");
        assertTrue(server.getCommands().toString().contains("RSTLIB SAVLIB(RBTCDRLIB) DEV(*SAVF) SAVF(HSLOADMGR/HSLOADER)"));
        assertTrue(p.isCDRLibRestored());
        assertFalse("RBTCDRLIB not deleted after the load", cdr.exists());

        // Same p again; keeping the library at the end leaves RBTCDRLIB as a folder under the
        // server root.
        p.setSaveCDRLibraryAtEnd(true);
        p.start(new FtpStatus());
        assertTrue("RBTCDRLIB not kept", cdr.isDirectory());

        // RBTCDRLIB held locked: the load stops before the restore
        new File(cdr, "LOCK").createNewFile();
        try {
            p.start(new FtpStatus());
            fail("a locked RBTCDRLIB was cleared");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("WRKOBJLCK QSYS/RBTCDRLIB *LIB"));
        }
    }
}
